package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the UMShare SDK (not served by any registry): one entry of the share board.
 * The app tells the WeChat favourite entry by its keyword "weichat_fav".
 */
public class SnsPlatform {

    public final String mKeyword;
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(String keyword, SHARE_MEDIA platform) {
        mKeyword = keyword;
        mPlatform = platform;
    }
}
