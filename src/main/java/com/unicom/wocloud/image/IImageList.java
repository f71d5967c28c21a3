/*
 * Parcelable contract for an indexed image collection, with lookup by position, Uri or instance,
 * removal, and thumbnail checks by position. It is opened with a ContentResolver and later closed
 * or deactivated, and it exposes bucket ids as a String-to-String map.
 */
package com.unicom.wocloud.image;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    public IImage getImageAt(int i);

    public IImage getImageForUri(Uri uri);

    public int getImageIndex(IImage iimage);

    public int getCount();

    public void open(ContentResolver contentresolver);

    public void close();

    public boolean isEmpty();

    public boolean removeImageAt(int i);

    public boolean removeImage(IImage iimage);

    public void checkThumbnail(int i) throws IOException;

    public void deactivate();

    public HashMap<String, String> getBucketIds();
}
