package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a request to the Weibo client.
 */
public abstract class BaseRequest {

    public String transaction;
}
