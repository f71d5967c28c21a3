package com.sdk.base.framework.utils.app;

public class JarUtils {
    private static final String JAR_NAME = "sdk-mobile-base";

    /** The name of the SDK library, written into crash reports. */
    public static String getJarName() {
        return JAR_NAME;
    }
}
