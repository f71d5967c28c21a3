/*
 * Wraps an image url in a GlideUrl that carries the saved login token and, when the SDK helper
 * exists, the client's net-access, client-type, app id and tenant headers.
 */
package com.unicom.wocloud.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.utils.WoCloudHelper;

/**
 * Glide 加载服务器图片时带上接口的请求头
 */
public class GlideTools {

    public static GlideUrl getGlideURLWithHeaders(String url) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder()
                .addHeader("access-token", DataTool.getShareData("pre_user_login_token", ""));
        WoCloudHelper helper = WoCloudSDK.getmHelper();
        // Without a helper the request still goes out, carrying only the token header.
        if (helper != null) {
            headers.addHeader("x-wocloud-net-access", helper.getNetAccessString())
                    .addHeader("x-wocloud-client", helper.getClientTypeString())
                    .addHeader("x-wocloud-appid", helper.getAppIDString())
                    .addHeader("x-wocloud-tenantid", helper.getTenantidString());
        }
        return new GlideUrl(url, headers.build());
    }
}
