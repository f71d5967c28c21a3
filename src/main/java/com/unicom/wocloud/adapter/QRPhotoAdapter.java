/*
 * Grid adapter over one folder's pictures. It keeps the folder path and the AlbumPhoto list, and
 * getPhotoPath joins the two. A cell and a caller asking for the same position therefore name the
 * same file.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.obj.local.AlbumPhoto;

import java.io.File;
import java.util.List;

/**
 * Grid of the pictures of one local folder, for picking the picture of a QR code.
 */
public class QRPhotoAdapter extends BaseAdapter {

    private final Context context;
    private final String path;
    private final List<AlbumPhoto> photos;

    public QRPhotoAdapter(Context context, String path, List<AlbumPhoto> photos) {
        this.context = context;
        this.path = path;
        // Kept by reference, not copied; the grid reflects later changes only once the adapter is
        // notified.
        this.photos = photos;
    }

    /** The file of the picture at this position: the folder joined with the picture's name. */
    public String getPhotoPath(int position) {
        return path + File.separator + photos.get(position).get_name();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public AlbumPhoto getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qrphoto_grid_item, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.qrphoto_item_img);
        // Each bind starts a new Glide load from the file into the cell's image; Glide replaces
        // any earlier load on the same view.
        Glide.with(context).load(new File(getPhotoPath(position))).into(img);
        return convertView;
    }
}
