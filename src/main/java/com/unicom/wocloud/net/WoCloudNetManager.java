/*
 * Owns the app's shared netroid request queue, the in-memory bitmap cache and the SelfImageLoader,
 * and is the entry point for JSON API calls and image loads. init must run before any request,
 * image load, cancel or cache clear, because it creates the queue, cache and loader those methods
 * use. JSON calls pass through sendJsonRequest, which wraps the caller's listener so every
 * callback is null-checked. An "auth" retry message runs the token handling in handleAuthException
 * before netroid retries. sendRequest adds Gson parsing on top to deliver a typed result.
 */
package com.unicom.wocloud.net;

import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.duowan.mobile.netroid.request.PostFormStringRequest;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.utils.DataTool;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudNetManager {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static WoCloudNetManager instance;
    private RequestQueue commonRQ;
    private BitmapImageCache bitmapCache;
    private SelfImageLoader imageLoader;
    /**
     * Number of network dispatcher threads given to the queue.
     */
    private final int commonPoolSize=4;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, kept in a "wocloud" directory under the
     * path given to init.
     */
    private final int diskCacheSize=50 * 1024 * 1024;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes for the in-memory bitmap cache.
     */
    private final int memoryCacheSize=5*1024*1024;
    
    private String jsessionId=null;

    ///////////////// token控制/////////////////////
    enum TokenStatus{VALID, INVALID, RESETTING};
    /**
     * Starts INVALID, so the first "auth" retry asks for a token before any access-token header is
     * added.
     */
    private TokenStatus tokenStatus = TokenStatus.INVALID;
    private long tokenTime = 0L;

    private final long TOKEN_TIMEOUT_THRESHOLD = 1*1000;//1 second
    /////////////////////////////////////////////

    private WoCloudNetManager(){

    }

	public void init(String diskCacheDir) {
		// The factory starts the queue's dispatchers, so requests added from here on are
		// processed.
		commonRQ=RequestQueueFactory.newRequestQueue(new DiskCache(new File(diskCacheDir, "wocloud"), diskCacheSize), commonPoolSize);
        bitmapCache= new BitmapImageCache(memoryCacheSize);
        // The loader uses the same queue, so image requests and JSON requests share the same four
        // dispatcher threads.
        imageLoader=new SelfImageLoader(commonRQ, bitmapCache, WoCloudApplication.i().getResources(), WoCloudApplication.i().getAssets());
    }

    public static WoCloudNetManager getInstance(){
        // Creates the instance on the first call; init is separate and must still be called once.
        if(instance==null){
            instance=new WoCloudNetManager();
        }
        return instance;
    }

    public void sendJsonRequest(BaseRequest request, Listener<JSONObject> listener){
        // This public form always builds a JSON-body request, never the post-form one.
        sendJsonRequest(request, false, listener);
    }

    /**
     * Sends the request and reads its JSON answer into a responseClass object with Gson (field
     * names as the server's keys, so an {"error":{...}} answer fills BaseResponse's error).
     */
    public <T> void sendRequest(BaseRequest request, final Class<T> responseClass, final Listener<T> listener) {
        // The given listener is called without a null check, so it must be non-null. Only these
        // five callbacks are forwarded to it.
        sendJsonRequest(request, new Listener<JSONObject>() {
            @Override
            public void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            public void onSuccess(JSONObject response) {
                T result;
                try {
                    result = new Gson().fromJson(response.toString(), responseClass);
                } catch (JsonParseException e) {
                    listener.onError(new ParseError(e));
                    return;
                }
                listener.onSuccess(result);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onError(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    private void sendJsonRequest(BaseRequest request, Boolean isPostForm, final Listener<JSONObject> listener){
        try {
            // Forwards each callback only when listener is non-null, so a caller may pass null and
            // still send the request.
            final Listener<JSONObject> finalListener = new Listener<JSONObject>() {
                @Override
                public void onResponseHeaders(Header[] headers) {
                    if (listener != null) listener.onResponseHeaders(headers);
                }

                @Override
                public void onPreExecute() {
                    if (listener != null) listener.onPreExecute();
                }

                @Override
                public void onFinish() {
                        if (listener != null) listener.onFinish();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    if (listener != null) listener.onSuccess(response);
                }

                @Override
                public void onError(NetroidError error) {
                    if (listener != null) listener.onError(error);
                }

                @Override
                public void onCancel() {
                    if (listener != null) listener.onCancel();
                }

                @Override
                public void onNetworking() {
                    if (listener != null) listener.onNetworking();
                }

                @Override
                public void onUsedCache() {
                    if (listener != null) listener.onUsedCache();
                }

                @Override
                public boolean onRetrySync(Request<?> request, String message) {
                    // Retries by default. Only an "auth" message, in any letter case, can stop the
                    // retry, and only when handleAuthException fails. The wrapped listener is told
                    // about the retry, but its return value is ignored.
                    boolean re = true;
                    if (message != null && message.equalsIgnoreCase("auth")) {
                        re = handleAuthException(request);
                    }
                    if (listener != null)
                        listener.onRetrySync(request, message);
                    return re;
                }

                @Override
                public void onRetry(Request<?> request, String message) {
                    if (listener != null) listener.onRetry(request, message);
                }

                @Override
                public void onProgressChange(long fileSize, long downloadedSize) {
                    if (listener != null) listener.onProgressChange(fileSize, downloadedSize);
                }
            };
            Request<?> re = null;
            if (isPostForm) {
                // The request is cast to MediaGetChangeSignRequest to read its form params, so
                // this branch needs that type.
                re = new PostFormStringRequest(request.getUrl(), ((MediaGetChangeSignRequest) request).getmParams(), listener);
            } else {
                // A null JSON string sends no body. A malformed string throws JSONException, which
                // is caught below, so the request is never queued and no listener callback fires.
                JSONObject jobject = request.getJsonString() == null ? null : new JSONObject(request.getJsonString());
                re = new JsonObjectRequest(request.getUrl(), jobject, finalListener);
            }

            // 2,500 ms initial timeout, at most 5 retries, backoff multiplier 1.0.
            re.setRetryPolicy(new DefaultRetryPolicy(2500, 5, 1.0f));
            // Force-update, tag and headers are all copied from the BaseRequest before the request
            // is queued.
            re.setForceUpdate(request.ismForceUpdate());
            re.setTag(request.getTag());
            HashMap<String, String> hashHeaders = request.getmHashHeaders();
            if (hashHeaders != null) {
                Set<String> keyset = hashHeaders.keySet();
                for (String key : keyset) {
                    String value = hashHeaders.get(key);
                    re.addHeader(key, value);
                }
            }
            commonRQ.add(re);
        }catch(JSONException e){
            e.printStackTrace();
        };
    }

    public void name(){

    }

    /**
     * Runs during a retry after an "auth" message and returns whether to retry. From INVALID it
     * marks RESETTING and asks for a token. On success it adds the stored token as the
     * access-token header and becomes VALID; on failure it returns to INVALID and answers false.
     * VALID only adds the header, and RESETTING adds nothing and answers true.
     */
    private boolean handleAuthException(Request<?> request) {
        boolean result=true;
        synchronized (tokenStatus) {
            switch (tokenStatus) {
                case INVALID:
                    tokenStatus = TokenStatus.RESETTING;
                    boolean re = requestToken();
                    if (re) {
                        request.addHeader("access-token", getAccessToken());
                        tokenStatus = TokenStatus.VALID;

                    } else {
                        tokenStatus = TokenStatus.INVALID;
                    }
                    result=re;
                    break;
                case VALID:
                    request.addHeader("access-token", getAccessToken());
                    break;
            }
            return result;
        }
    }

    private boolean requestToken(){
        boolean result = true;
        return result;
    }
    
    public String getAccessToken(){
        // Read through DataTool.getShareData under the key pre_user_login_token, with "" when
        // nothing is stored.
        return DataTool.getShareData("pre_user_login_token", "");
    }
    
    public String getJsessionId(){
    	return jsessionId;
    }

    public void loadImage(NetworkImageView imgV, String url){
        loadImage(imgV, url, false);
    }
    /**
     * Loads the url into the view; the listener (may be null) hears a network load. The loader's
     * listener is handed to the request it builds, so it is cleared again after.
     */
    public void loadImage(NetworkImageView imgV, String url, boolean isForceUpdate, Listener<Bitmap> listener){
        imageLoader.setListener(listener);
        try {
            loadImage(imgV, url, isForceUpdate);
        } finally {
            imageLoader.setListener(null);
        }
    }

    private void loadImage(NetworkImageView imgV, String url, boolean isForceUpdate){
        // A null view does nothing. Otherwise the loader's force-update flag is set first, because
        // buildRequest reads it for http and https URLs.
        if(imgV!=null) {
            imageLoader.setForceUpdate(isForceUpdate);
            if(isForceUpdate){
                imgV.setImageUrlForceUpdate(url, imageLoader);
            }else {
                imgV.setImageUrl(url, imageLoader);
            }
        }
    }

    public void cancelAllRequest(){
        cancelCommonReq();
    }
    /**
     * Matches every request, so cancelAll drops every request in the common queue, image loads
     * included.
     */
    private RequestQueue.RequestFilter allReqFilter = new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    };
    private void cancelCommonReq(){
        commonRQ.cancelAll(allReqFilter);
    }

    public void addCustomCommonRequest(Request<?> re){
        // Adds a caller-built request straight to the shared queue, without the retry policy,
        // headers or listener wrapping that sendJsonRequest applies.
        commonRQ.add(re);
    }
    public void clearCache(){
        // Empties only the in-memory bitmap cache; the queue's disk cache is left as it is.
        bitmapCache.evictAll();
    }
}
