package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a one-item Weibo share.
 */
public class WeiboMessage {

    public TextObject mediaObject;
}
