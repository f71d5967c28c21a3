package com.sdk.base.framework.config;

public class FrameworkConfig {
    public static boolean isDebug = false;
}
