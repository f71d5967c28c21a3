/*
 * Receives a loaded Drawable together with the image URL string it belongs to.
 */
package com.unicom.wocloud.event;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
