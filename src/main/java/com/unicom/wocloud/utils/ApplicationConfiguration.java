/*
 * Three public static final boolean flags, each true; javac inlines such constants into the code
 * that reads them.
 */
package com.unicom.wocloud.utils;

/**
 * 应用级属性配置
 * 此处应该放开发者不需要过多关注，不需要经常变动的属性
 *
 */
public class ApplicationConfiguration {
    public final static boolean USE_VIP = true;

    public final static boolean USE_PRIVACY = true;

    public final static boolean GROUPSHARE_SHOW_VIDEO=true;
}
