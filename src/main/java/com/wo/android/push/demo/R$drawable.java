package com.wo.android.push.demo;

/**
 * Holds the drawable resource id for the app icon.
 */
public final class R$drawable {

    public static int icon = 2130837504;
}
