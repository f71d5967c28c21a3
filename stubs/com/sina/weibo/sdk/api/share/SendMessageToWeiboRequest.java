package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for the Weibo SDK (not served by any registry): share one item through the Weibo client.
 */
public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
