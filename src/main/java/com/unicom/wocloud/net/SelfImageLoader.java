/*
 * Extends the netroid ImageLoader so an image URL can also point at an app asset, a file on
 * storage or a drawable resource, chosen by its prefix in buildRequest. Local sources get an
 * ImageRequest subclass whose perform reads the bytes itself instead of using the network; any
 * read failure gives a one-byte body. Plain http and https URLs become normal network requests
 * that carry the shared listener and headers. Every built request gets a one-hour cache expiry.
 */
package com.unicom.wocloud.net;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SelfImageLoader extends ImageLoader {

    public static final String RES_ASSETS = "assets://";
    public static final String RES_SDCARD = "sdcard://";
    public static final String RES_DRAWABLE = "drawable://";

    public static final String RES_HTTP = "http://";
    public static final String RES_HTTPS = "https://";

    private Resources mResources;
    private AssetManager mAssetManager;
    /**
     * Set through setHeaders and added to http and https requests only.
     */
    private HashMap<String, String> headers;

    public SelfImageLoader(RequestQueue queue, ImageCache imageCache, Resources resources, AssetManager assetManager) {
        super(queue, imageCache);
        mResources=resources;
        mAssetManager=assetManager;
    }

    /**
     * Only http and https requests receive this listener. WoCloudNetManager sets it around a
     * single load and clears it again afterwards.
     */
    private Listener<Bitmap> listener=null;
    @Override
    public ImageRequest buildRequest(final String requestUrl, int maxWidth, int maxHeight){
        ImageRequest request=null;
        // Prefixes are tested in this order. A URL matching none of them that is also not http or
        // https falls to the icon_photo drawable branch.
        if(requestUrl.startsWith(RES_ASSETS)){
            request=new ImageRequest(requestUrl.substring(RES_ASSETS.length()), maxWidth, maxHeight) {
                @Override
                public NetworkResponse perform() {
                    try {
                        return new NetworkResponse(mAssetManager.open(getUrl()), "UTF-8");
                    } catch (IOException e) {
                        // An IOException is answered with a one-byte body rather than thrown out
                        // of perform.
                        return new NetworkResponse(new byte[1], "UTF-8");
                    }
                }
            };
            // Every local source is marked force-update, whereas network URLs follow the loader's
            // isForceUpdate flag.
            request.setForceUpdate(true);
        }else if(requestUrl.startsWith(RES_SDCARD)){
            request=new ImageRequest(requestUrl.substring(RES_SDCARD.length()), maxWidth,maxHeight) {
                @Override
                public NetworkResponse perform() {
                    try {
                        InputStream bitmapStream = new FileInputStream(getUrl());
                        return new NetworkResponse(bitmapStream, "UTF-8");
                    } catch (IOException e) {
                        return new NetworkResponse(new byte[1], "UTF-8");
                    }
                }
            };
            request.setForceUpdate(true);
        }else if(requestUrl.startsWith(RES_DRAWABLE)){
            request=new ImageRequest(requestUrl.substring(RES_DRAWABLE.length()), maxWidth, maxHeight) {
                @Override
                public NetworkResponse perform() {
                    try {
                        int resId = Integer.valueOf(getUrl());
                        Bitmap btp = BitmapFactory.decodeResource(mResources, resId);
                        return new NetworkResponse(bitmap2Bytes(btp), "UTF-8");
                    }catch(Exception e){
                    }
                    return new NetworkResponse(new byte[1], "UTF-8");
                }
            };
            request.setForceUpdate(true);
        }else if(!requestUrl.startsWith(RES_HTTP) && !requestUrl.startsWith(RES_HTTPS)){
            // The request URL is the icon_photo resource id as text, so every unmatched URL
            // produces the same request URL.
            request=new ImageRequest(R.drawable.icon_photo+"", maxWidth, maxHeight) {
                @Override
                public NetworkResponse perform() {
                    try {
                        int resId = R.drawable.icon_photo;
                        Bitmap btp = BitmapFactory.decodeResource(mResources, resId);
                        return new NetworkResponse(bitmap2Bytes(btp), "UTF-8");
                    }catch(Exception e){
                    }
                    return new NetworkResponse(new byte[1], "UTF-8");
                }
            };
            request.setForceUpdate(true);
        }else {
            // Only this branch passes the listener. Headers are copied from the map when the
            // request is built, so a later setHeaders affects only later requests.
            request=new ImageRequest(requestUrl, listener, maxWidth, maxHeight);
            if(headers!=null){
                Set<String> keyset = headers.keySet();
                for(String key:keyset){
                    String value = headers.get(key);
                    request.addHeader(key, value);
                }
            }

            // isForceUpdate is the flag WoCloudNetManager.loadImage sets just before loading.
            request.setForceUpdate(isForceUpdate());
        }
        // Every request, local or network, passes through makeRequest before it is returned.
        makeRequest(request);
        return request;
    }

    public void makeRequest(ImageRequest request){
        // Applies a one-hour cache expiry to every request the loader builds.
        request.setCacheExpireTime(TimeUnit.HOURS, 1);
    }
    
    public static byte[] bitmap2Bytes(Bitmap bm) {   
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        // PNG is lossless, so the quality value 100 has no effect. A null bitmap throws here,
        // which the drawable branches catch.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);   
        return baos.toByteArray();   
    }

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public Listener<Bitmap> getListener() {
		return listener;
	}

	public void setListener(Listener<Bitmap> listener) {
		this.listener = listener;
	}

}
