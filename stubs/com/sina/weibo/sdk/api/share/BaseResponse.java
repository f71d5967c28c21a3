package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the Weibo client's answer to a share.
 */
public class BaseResponse {

    public int errCode;
}
