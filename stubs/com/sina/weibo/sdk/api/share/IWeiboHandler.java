package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (not served by any registry).
 */
public interface IWeiboHandler {

    /** Hears the Weibo client's answer to a share. */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
