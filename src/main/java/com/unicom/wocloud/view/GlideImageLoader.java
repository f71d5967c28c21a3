/*
 * Implements the banner's image loader with Glide, showing the same drawable while loading and on
 * failure.
 */
package com.unicom.wocloud.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;

/**
 * Loads the banner pictures with Glide.
 */
public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide does the fetching and caching off the UI thread and puts the result into the
        // ImageView.
        Glide.with(context).load(path).placeholder(R.drawable.default_lotter_img)
                .error(R.drawable.default_lotter_img).into(imageView);
    }
}
