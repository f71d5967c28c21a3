package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

import org.apache.http.Header;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * An ImageView that shows the image at a URL through an ImageLoader: the default image while it
 * loads, the error image (if set) when it fails. A new URL cancels the load of the old one.
 */
public class NetworkImageView extends ImageView {

    /** Hears the response headers of the image's HTTP answer. */
    public interface NetworkImageListener {
        void onGetResponseHeaders(Header[] headers);
    }

    /** Hears that an image was shown (ok) and that the view left the window (finish). */
    public interface LoadDateListener {
        void ok();

        void finish();
    }

    private String url;
    private boolean shown;
    private ImageRequest inFlight;
    private int defaultImageId;
    private int errorImageId;
    private NetworkImageListener networkImageListener;
    private LoadDateListener loadDateListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        load(url, imageLoader, false);
    }

    /** Loads the URL again even if it is shown, past every cache. */
    public void setImageUrlForceUpdate(String url, ImageLoader imageLoader) {
        load(url, imageLoader, true);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
        if (!shown) {
            setImageResource(defaultImage);
        }
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    public void setNetworkImageListener(NetworkImageListener listener) {
        networkImageListener = listener;
    }

    public void setLoadDateListener(LoadDateListener listener) {
        loadDateListener = listener;
    }

    private void load(final String requestUrl, ImageLoader imageLoader, boolean force) {
        if (!force && requestUrl != null && requestUrl.equals(url) && (shown || inFlight != null)) {
            return;
        }
        if (inFlight != null) {
            inFlight.cancel();
            inFlight = null;
        }
        url = requestUrl;
        shown = false;
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        inFlight = imageLoader.get(requestUrl, new Listener<Bitmap>() {
            @Override
            public void onResponseHeaders(Header[] headers) {
                if (networkImageListener != null) {
                    networkImageListener.onGetResponseHeaders(headers);
                }
            }

            @Override
            public void onSuccess(Bitmap response) {
                if (requestUrl.equals(url)) {
                    shown = true;
                    setImageBitmap(response);
                    if (loadDateListener != null) {
                        loadDateListener.ok();
                    }
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (requestUrl.equals(url) && errorImageId != 0) {
                    setImageResource(errorImageId);
                }
            }

            @Override
            public void onFinish() {
                if (requestUrl.equals(url)) {
                    inFlight = null;
                }
            }
        }, getWidth(), getHeight(), force);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadDateListener != null) {
            loadDateListener.finish();
        }
    }
}
