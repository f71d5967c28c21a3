package com.wo.android.push.demo;

/**
 * Layout id passed to setContentView in DemoActivity.onCreate.
 */
public final class R$layout {

    public static int layout_demo_activity = 2130903040;
}
