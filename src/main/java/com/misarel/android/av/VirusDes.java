/*
 * Serializable detection record passed as an Intent extra from the list to the detail screen; the
 * icon is transient, so the detail screen reloads it.
 */
package com.misarel.android.av;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class VirusDes implements Serializable{
    public String name;
    public String alias;
    public String type;
    public String level;
    public String pkgName;
    public String apkName;
    public String filePath;
    public byte[] description;
    public byte[] summary;
    public transient Drawable iconDw;
    public boolean checked = true;
    public boolean deleted = false;
}
