package com.wo.android.push.demo;

/**
 * Holds the string resource id for the app name.
 */
public final class R$string {

    public static int app_name = 2130968576;
}
