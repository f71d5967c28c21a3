package com.umeng.socialize.bean;

/**
 * Stand-in for the UMShare SDK (not served by any registry): the share targets the app names.
 */
public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SMS, EMAIL
}
