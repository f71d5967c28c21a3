package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a several-item Weibo share.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
}
