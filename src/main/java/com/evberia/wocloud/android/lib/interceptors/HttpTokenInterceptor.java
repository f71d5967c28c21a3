/*
 * OkHttp interceptor that sets access headers on every request and retries once after a 401 with a
 * refreshed token. The headers include a token loaded from TokenCallback. The first thread to see
 * a 401 sets requestTokenning under authlock and fetches the new token. Other threads wait on
 * authlock until the flag is cleared and notified, whether they are starting a request or have hit
 * a 401, and then use the shared mToken.
 */
package com.evberia.wocloud.android.lib.interceptors;

import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access headers and refreshes the token on a 401 response.
 */
public class HttpTokenInterceptor implements Interceptor {

    /**
     * getToken is called before each request. getNewToken is called once per refresh, while
     * authlock is held.
     */
    public interface TokenCallback{
        String getToken();
        String getNewToken();
    }

    private TokenCallback mCallback = null;

    /**
     * Volatile so the unlocked checks can see a refresh in progress; it is only changed inside
     * authlock.
     */
    private volatile boolean requestTokenning = false;

    private final Object authlock = new Object();

    private String TAG = "tempa";

    /**
     * Shared by all threads. Each request overwrites it from the callback, so headers carry
     * whichever token was loaded last; the initial value is only sent when the callback is null.
     */
    private String mToken = "temptoken";

    public HttpTokenInterceptor(TokenCallback callback){
        mCallback = callback;
    }



    @Override
    public Response intercept(Chain chain) throws IOException {

        if(requestTokenning){
            Log.d(TAG, "intercept: wait## url=>" + chain.request().url().toString());
            synchronized (authlock){
                // The loop guards against spurious wakeups. An interrupt is printed and waiting
                // resumes.
                while (requestTokenning){
                    try {
                        authlock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "intercept: wait## retry url=>" + chain.request().url().toString());
        }
        if(mCallback != null){
            // Read again on every request, so a token the callback changed elsewhere is picked up.
            mToken = mCallback.getToken();
            Log.d(TAG, "intercept: mToken loaded");
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        configHeaders(builder);
        request = builder.build();
        Response response = chain.proceed(request);
        if(response.code() == 401){
            Log.d(TAG, "intercept: 401");
            // The discarded 401 response is closed before the chain is called again.
            response.close();
            boolean refresh = false;
            synchronized (authlock){
                // Test-and-set under the lock. With three parallel 401s, only the first refreshes,
                // and the other two wait and then retry.
                if(!requestTokenning && mCallback != null){
                    requestTokenning = true;
                    refresh = true;
                }
            }
            if(refresh){
                synchronized (authlock){
                    Log.d(TAG, "intercept: 401 ## url=>" + chain.request().url().toString());
                    mToken = mCallback.getNewToken();
                    Log.d(TAG, "intercept: 401 new Token loaded");
                    requestTokenning = false;
                    authlock.notifyAll();
                }
                Request.Builder nbuilder = chain.request().newBuilder();
                configHeaders(nbuilder);
                // The retry happens once, and a second 401 is returned to the caller unchanged.
                response = chain.proceed(nbuilder.build());
            }else {
                Log.d(TAG, "intercept: 401 wait## url=>" + chain.request().url().toString());
                // If the refresh has already finished, the request is retried at once with the new
                // mToken. With a null callback, it is retried once with the same token.
                if(requestTokenning){
                    synchronized (authlock){
                        while (requestTokenning){
                            try {
                                authlock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Log.d(TAG, "intercept: 401 retry ## url=>" + chain.request().url().toString());
                Request.Builder nbuilder = chain.request().newBuilder();
                configHeaders(nbuilder);
                response = chain.proceed(nbuilder.build());
            }
        }else{
        	Log.d(TAG, "response.code() is not 401");
		}

        return response;
    }

    /**
     * header() replaces any header with the same name, so values set by the caller are
     * overwritten. Helper values are read on every call.
     */
    private void configHeaders(Request.Builder builder) {
        builder.header("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
        builder.header("x-wocloud-client", WoCloudSDK.getmHelper().getClientTypeString());
        builder.header("access-token", mToken);
        builder.header("x-wocloud-appid", WoCloudSDK.getmHelper().getAppIDString());
        builder.header("x-wocloud-tenantid", WoCloudSDK.getmHelper().getTenantidString());
    }
}
