package com.evberia.wocloud.android.lib.utils;

import com.evberia.wocloud.android.lib.configs.GlobalConfigs;
import com.evberia.wocloud.android.lib.pojos.users.LoginInfo;

/**
 * What the SDK asks of the app: the server addresses, the values of the request headers, and the
 * login events. The app subclasses it and hands it to WoCloudSDK.init. The last token and login
 * are also kept here, for the token interceptor of RetrofitFactory.
 */
public abstract class WoCloudHelper {

    /**
     * Read on OkHttp's threads through the token interceptor and written by onAccessTokenChanged,
     * hence volatile. Package-private so RetrofitFactory reads it directly.
     */
    volatile String accessToken = "";

    /**
     * Null until LoginSuccess; while it is null, a refused token is not renewed.
     */
    volatile LoginInfo loginInfo;

    /**
     * Base address of the v4 REST API, ending in "/v4/".
     */
    public abstract String getServerIPAddress();

    /**
     * Root address of the server, ending in "/".
     */
    public abstract String getServerRootAddress();

    /**
     * Base address of the v4 REST API reached over IPv6, ending in "/v4/".
     */
    public abstract String getServerIPv6Address();

    public String getNetAccessString() {
        return GlobalConfigs.REQUEST_HEADER_NET_ACCESS;
    }

    public String getClientTypeString() {
        return GlobalConfigs.REQUEST_HEADER_CLIENT;
    }

    public String getAppIDString() {
        return GlobalConfigs.REQUEST_HEADER_APPID;
    }

    public String getTenantidString() {
        return GlobalConfigs.REQUEST_HEADER_TENANTID;
    }

    /**
     * Called with each new access token. A subclass that keeps the token calls super.
     */
    public void onAccessTokenChanged(String token) {
        accessToken = token;
    }

    /**
     * Called after a successful login with the name and password used. A subclass that saves them
     * calls super.
     */
    public void LoginSuccess(LoginInfo info) {
        loginInfo = info;
    }
}
