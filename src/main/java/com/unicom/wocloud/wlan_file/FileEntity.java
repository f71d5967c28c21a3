/*
 * Serializable record for one file shown in a chooser; selected carries the user's choice between
 * activities.
 */
package com.unicom.wocloud.wlan_file;

import java.io.Serializable;

public class FileEntity implements Serializable {
	public String name;
	public String size;
	public String parentDir;
	public String path;
	public int num;
	public long numSize;
	public String tag;
	public int flag;
	public String id;
	public String thumb;
	public boolean selected = false;
}
