package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a failed Weibo request.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
