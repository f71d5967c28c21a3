package com.sdk.base.module.manager;

/**
 * The developer's own server, used in develop mode (SdkConfig.isDevelop) when set, e.g.
 * http://127.0.0.1:8090.
 */
public class SDKManager {
    public static String testHost;
}
