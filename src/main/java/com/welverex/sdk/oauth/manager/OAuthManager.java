/*
 * An OAuth entry point. init sets up the base manager, with debug mode taken from whether the app
 * is debuggable. login checks the context and normalises the type and timeout. It then starts a
 * countdown timer stored in a callback holder and builds an encrypted POST to the nmuis path. The
 * request task is registered under the same key as the timer.
 */
package com.welverex.sdk.oauth.manager;

import android.content.Context;

import com.welverex.sdk.base.api.CallBack;
import com.welverex.sdk.base.core.manager.BaseManager;
import com.welverex.sdk.base.framework.bean.DataInfo;
import com.welverex.sdk.base.framework.net.HttpMethod;
import com.welverex.sdk.base.framework.net.RequestTask;
import com.welverex.sdk.base.framework.util.app.AppUtils;
import com.welverex.sdk.base.framework.util.digest.Md5Utils;
import com.welverex.sdk.oauth.handler.OAuthCallbackHolder;
import com.welverex.sdk.oauth.handler.OAuthCountDownTimer;
import com.welverex.sdk.oauth.handler.OAuthTimeoutListener;
import com.welverex.sdk.oauth.request.OAuthRequestBuilder;

import java.util.List;
import java.util.TreeMap;

public class OAuthManager extends BaseManager {


    public static void init(Context context) {
        init(context, AppUtils.isDebuggable(context));
    }

    /**
     * A null context is reported through the callback with code 100002, and no request is built.
     */
    public static <T> void login(final Context context, String is, String ic,
                                 int type, int timeout, final CallBack<T> callback) {

        if (context == null) {
            toFailer(callback, 100002, "context不能为空");
        } else {

            // 超出 0~2 范围的类型按 1 处理
            int loginType;
            if (type < 0 || type > 2) {
                loginType = 1;
            } else {
                loginType = type;
            }

            // A timeout of zero or less falls back to DEFAULT_TIMEOUT. The value is in seconds, so
            // a timeout of 30 gives a 30000 ms countdown with a 30000 ms tick.
            if (timeout <= 0) {
                timeout = OAuthCallbackHolder.DEFAULT_TIMEOUT;
            }

            OAuthCallbackHolder holder = new OAuthCallbackHolder(context, callback);
            OAuthCountDownTimer timer = new OAuthCountDownTimer(holder, timeout * 1000, timeout * 1000);
            String timerKey = OAuthCallbackHolder.TIMER_KEY;

            // The timer is stored and started only when the holder has a timers map.
            if (holder.timers != null) {
                holder.timers.put(timerKey, timer);
                timer.start();
            }

            // The builder gets a timeout listener that wraps the same holder that owns the timer.
            OAuthRequestBuilder requestBuilder = new OAuthRequestBuilder(holder.context, loginType, new OAuthTimeoutListener(holder));

            // A TreeMap keeps the parameters sorted by key, so "data" comes before "unikey".
            TreeMap<String, Object> params = new TreeMap<>();


            // is and ic travel only inside the AES-encrypted data field, which also carries
            // DataInfo's r timestamp.
            DataInfo jsonObject = new DataInfo();

            jsonObject.putSafely("is", is);
            jsonObject.putSafely("ic", ic);
            params.put("data", jsonObject.toEncryptedString());
            // unikey is the MD5 of the builder's uniKeySource, and its name is also listed in the
            // unikeyParams passed to build.
            params.put("unikey", Md5Utils.encrypt(requestBuilder.uniKeySource));
            List<String> unikeyParams = OAuthRequestBuilder.NEW_LIST();
            unikeyParams.add("unikey");

                    RequestTask task = requestBuilder.build(requestBuilder.host,
                            "/api/oauth/v3.0/nmuis",
                            params,
                            requestBuilder.buildHeaders(false),
                            unikeyParams,
                            0,
                            HttpMethod.POST);
        // The task is registered under TIMER_KEY, the key the timer was stored under, which ties
        // the request to its countdown in the holder.
        holder.addTask(timerKey, task);
        }

    }



}
