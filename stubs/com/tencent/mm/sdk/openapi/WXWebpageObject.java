package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): a web page link to share.
 */
public class WXWebpageObject {

    public String webpageUrl;
}
