package com.wo.android.push.demo;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
