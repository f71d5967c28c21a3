/*
 * Creates the Retrofit clients for the cloud SDK's services; they differ in base address, token
 * handling, timeouts and whether a Gson converter is attached. All token clients share one static
 * interceptor, which reads the helper's current access token and, when asked for a new one, runs
 * login. login builds its own token-free client, so its renewal calls do not pass through that
 * interceptor. The helper is fetched from WoCloudSDK on every call, so each client uses the server
 * addresses in effect when it is created.
 */
package com.evberia.wocloud.android.lib.utils;

import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.interceptors.HttpTokenInterceptor;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.users.LoginInfo;
import com.evberia.wocloud.android.lib.pojos.users.LoginRequest;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.evberia.wocloud.android.lib.services.UserService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the API classes. The flag says whether the calls read JSON
 * bodies: with it the Gson converter is added and bodies are logged; without it the calls move
 * raw bytes (files, thumbnails, 204 answers), so only headers are logged.
 * <ul>
 * <li>create: the v4 API, with the access token;</li>
 * <li>create0: the v4 API without the token, for calls made before login;</li>
 * <li>create2: the v4 API with the token and long timeouts, for uploads and downloads;</li>
 * <li>createV3: the v3 API under the server root ("sapi/"), with the token;</li>
 * <li>createIPv6: the v4 API at the server's IPv6 address, with the token.</li>
 * </ul>
 */
public class RetrofitFactory {

    private static final String TAG = "tempa";

    /**
     * Built once and shared by every token client; both callbacks read the helper at call time, so
     * a token stored through onAccessTokenChanged reaches all of them.
     */
    private static final HttpTokenInterceptor TOKEN_INTERCEPTOR =
            new HttpTokenInterceptor(new HttpTokenInterceptor.TokenCallback() {
                @Override
                public String getToken() {
                    return WoCloudSDK.getmHelper().accessToken;
                }

                @Override
                public String getNewToken() {
                    return login(WoCloudSDK.getmHelper());
                }
            });

    public static Retrofit create(boolean json) {
        return build(WoCloudSDK.getmHelper().getServerIPAddress(), json, true, 10);
    }

    public static Retrofit create0(boolean json) {
        return build(WoCloudSDK.getmHelper().getServerIPAddress(), json, false, 10);
    }

    public static Retrofit create2(boolean json) {
        return build(WoCloudSDK.getmHelper().getServerIPAddress(), json, true, 60);
    }

    public static Retrofit createV3(boolean json) {
        return build(WoCloudSDK.getmHelper().getServerRootAddress() + "sapi/", json, true, 10);
    }

    public static Retrofit createIPv6(boolean json) {
        return build(WoCloudSDK.getmHelper().getServerIPv6Address(), json, true, 10);
    }

    /**
     * The same timeout applies to connect, read and write: 10 s for API calls, 60 s for create2's
     * transfers.
     */
    private static Retrofit build(String baseUrl, boolean json, boolean withToken, int timeoutSeconds) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        if (withToken) {
            // Only the token clients carry the interceptor, so create0 and login make their calls
            // without it.
            builder.addInterceptor(TOKEN_INTERCEPTOR);
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i(TAG, message);
            }
        });
        // The calls without the token (the login again, the mobile number check) log nothing, so
        // that no name, password hash or new token goes to the system log.
        logging.setLevel(!withToken ? HttpLoggingInterceptor.Level.NONE
                : json ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.HEADERS);
        // Added after the token interceptor, so the logger sees the request as that interceptor
        // passes it on.
        builder.addInterceptor(logging);
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(builder.build());
        if (json) {
            // Without the converter, the service methods can only use raw types such as
            // ResponseBody.
            retrofit.addConverterFactory(GsonConverterFactory.create());
        }
        return retrofit.build();
    }

    /**
     * Logs in again with the last name and password (users/md5, then users/tokens), after the
     * server refused the token. Keeps the old token when there was no login or it fails.
     */
    private static String login(WoCloudHelper helper) {
        // A new login needs a stored name and password; without them the old token is returned
        // unchanged.
        LoginInfo info = helper.loginInfo;
        if (info == null) {
            return helper.accessToken;
        }
        try {
            // A fresh client without the token, so this call cannot start another renewal, and it
            // logs nothing.
            UserService service = build(helper.getServerIPAddress(), true, false, 10).create(UserService.class);
            Map<String, String> headers = new HashMap<>();
            headers.put("x-wocloud-net-access", helper.getNetAccessString());
            headers.put("x-wocloud-client", helper.getClientTypeString());
            headers.put("x-wocloud-appid", helper.getAppIDString());
            headers.put("x-wocloud-tenantid", helper.getTenantidString());
            Response<okhttp3.ResponseBody> md5 = service.getMD5(headers).execute();
            // The md5 step returns a session cookie that is sent back with the login, cut at the
            // first ';' so only name=value remains.
            String cookie = md5.headers().get("Set-Cookie");
            if (!md5.isSuccessful() || cookie == null) {
                return helper.accessToken;
            }
            JSONObject data = new JSONObject(md5.body().string()).getJSONObject("data");
            headers.put("Cookie", cookie.split(";")[0]);
            LoginRequest request = new LoginRequest("", info.getUname(),
                    MD5.getMD5(info.getUpwd() + data.getString("md5")), data.getString("uuid"));
            Response<CommonPojo<LoginResult>> login = service.login(headers, new CommonPojo<>(request)).execute();
            // Only a 200 with a body stores the new token; any other code keeps the old one.
            if (login.code() == 200 && login.body() != null) {
                helper.onAccessTokenChanged(login.body().getData().getAccess_token());
            }
        } catch (Exception e) {
            // Any failure, whether network or JSON, is logged, and the token held at that moment
            // is returned.
            Log.v(TAG, "login again failed: " + e.getMessage());
        }
        return helper.accessToken;
    }
}
