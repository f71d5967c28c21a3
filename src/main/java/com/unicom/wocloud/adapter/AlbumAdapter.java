/*
 * Feeds album folders to a list on the backup screen. Each row shows up to four preview thumbnails
 * loaded from the folder on storage, plus the album name, the image count and a selection mark.
 * addList replaces the whole backing list. getView reuses rows through the Holder kept in each
 * row's tag, and Holder.setVisible hides preview slots beyond the album's image count.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份界面，相册 adapter
 */

public class AlbumAdapter extends BaseAdapter
{

    private List<ImageFloder> list = new ArrayList<ImageFloder>();
    private Context context;

    public AlbumAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void addList(List<ImageFloder> list)
    {
        // A null or empty list is ignored, so the adapter keeps showing its earlier albums and
        // cannot be emptied through this method.
        if (null != list && list.size() > 0)
        {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public ImageFloder getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids do not tell albums apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;
        // A new Holder inflates the row layout in its field initializers. Reused rows get their
        // Holder back from the tag set here.
        if (null == convertView)
        {
            holder = new Holder();
            convertView = holder.view;
            convertView.setTag(holder);
        }
        else
            holder = (Holder) convertView.getTag();
        ImageFloder item = getItem(position);
        holder.setVisible(item.getCount());
        String dir = item.getDir();
        String id1 = item.getPreviewPic(0);
        String id2 = item.getPreviewPic(1);
        String id3 = item.getPreviewPic(2);
        String id4 = item.getPreviewPic(3);
        // Each non-empty id is joined to the folder with the platform separator, so dir
        // /sdcard/DCIM and id a.jpg give /sdcard/DCIM/a.jpg. A null or empty id leaves that image
        // view as it was.
        setImage(holder.img1, dir, id1);
        setImage(holder.img2, dir, id2);
        setImage(holder.img3, dir, id3);
        setImage(holder.img4, dir, id4);
        holder.txtName.setText(item.getName());
        // Appending "" turns the count into a string. Passing the int alone would be taken as a
        // string resource id.
        holder.txtNum.setText(item.getCount() + "");
        if (item.isSelected())
        {
            holder.selected.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void setImage(NetworkImageView img, String dir, String id)
    {
        if (!StringUtil.isNullOrEmpty(id))
            ImageLoader.loadSdcardImage(img, dir + File.separator + id);
    }

    private class Holder
    {
        /**
         * Field initializers run before the constructor body, so the view and the image views
         * already exist when the constructor sets their defaults.
         */
        View view = View.inflate(context, R.layout.choose_backup_albums_adapter, null);
        NetworkImageView img1 = (NetworkImageView) view.findViewById(R.id.choose_backup_albums_imageview1);
        NetworkImageView img2 = (NetworkImageView) view.findViewById(R.id.choose_backup_albums_imageview2);
        NetworkImageView img3 = (NetworkImageView) view.findViewById(R.id.choose_backup_albums_imageview3);
        NetworkImageView img4 = (NetworkImageView) view.findViewById(R.id.choose_backup_albums_imageview4);
        NetworkImageView selected = (NetworkImageView) view.findViewById(R.id.choose_backup_albums_selected);
        TextView txtName;
        TextView txtNum;

        public Holder()
        {
            img1.setDefaultImageResId(R.drawable.icon_photo);
            img2.setDefaultImageResId(R.drawable.icon_photo);
            img3.setDefaultImageResId(R.drawable.icon_photo);
            img4.setDefaultImageResId(R.drawable.icon_photo);
            txtName = (TextView) view.findViewById(R.id.choose_backup_albums_textview);
            txtNum = (TextView) view.findViewById(R.id.choose_backup_albums_numberview);
            ImageLoader.loadDrawableImage(selected, R.drawable.wocloud_selected);
            selected.setVisibility(View.GONE);
        }

        /**
         * img1 stays visible for any count, including 0. Slot n+1 is shown only when count exceeds
         * n, so a count of 2 shows img1 and img2.
         */
        public void setVisible(int count)
        {
            img2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            img3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
            img4.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
        }
    }
}
