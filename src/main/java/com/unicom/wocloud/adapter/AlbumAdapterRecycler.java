/*
 * Binds a list of image folders to RecyclerView rows. Each row shows up to four preview images
 * from the folder, its name, its image count and a marker when it is selected. addList replaces
 * the rows, and onBindViewHolder loads the previews through Glide from the folder directory plus
 * each preview name. Each ViewHolder stores the folder and position it was last bound to, and a
 * click on a row hands those stored values to the listener registered with setOnItemClickListener.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumAdapterRecycler extends RecyclerView.Adapter<AlbumAdapterRecycler.ViewHolder> {
    private List<ImageFloder> list = new ArrayList<>();
    private Context mContext;

    public AlbumAdapterRecycler(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.choose_backup_albums_adapter_new, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageFloder obj = list.get(position);
        // Cached on the holder so the click listener created in the constructor reports the folder
        // of the current binding, not the one the view was first made for.
        holder.forder = obj;
        holder.setVisible(obj.getCount());
        // The click handler reports this stored value, so it changes only when the holder is bound
        // again.
        holder.positon = holder.getAdapterPosition();
        String path = obj.getDir();
        String name1 = obj.getPreviewPic(0);
        String name2 = obj.getPreviewPic(1);
        String name3 = obj.getPreviewPic(2);
        String name4 = obj.getPreviewPic(3);
        setImage(holder.img1, path, name1);
        setImage(holder.img2, path, name2);
        setImage(holder.img3, path, name3);
        setImage(holder.img4, path, name4);

        holder.txtName.setText(obj.getName());
        // Formatted with the default locale, so the count uses that locale's digits.
        holder.txtNum.setText(String.format(Locale.getDefault(), "%d", obj.getCount()));
        if (obj.isSelected()) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the backing list itself; changes made through it are not announced to the
     * RecyclerView until a notify call is made.
     */
    public List<ImageFloder> getList() {
        return list;
    }

    public void addList(List<ImageFloder> list) {
        // A null or empty list is ignored and the current rows stay in place, so this method
        // cannot clear the adapter.
        if (list != null && list.size() > 0) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageFloder forder;
        int positon;

        AppCompatImageView img1;
        AppCompatImageView img2;
        AppCompatImageView img3;
        AppCompatImageView img4;
        TextView txtName;
        TextView txtNum;
        AppCompatImageView selected;
        View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            img1 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview1);
            img2 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview2);
            img3 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview3);
            img4 = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_imageview4);
            selected = (AppCompatImageView) view.findViewById(R.id.choose_backup_albums_selected);
            txtName = (TextView) view.findViewById(R.id.choose_backup_albums_textview);
            txtNum = (TextView) view.findViewById(R.id.choose_backup_albums_numberview);
            // The selection marker image is loaded once per holder; binds only toggle its
            // visibility.
            Glide.with(mContext).load(R.drawable.selected_red_icon).into(selected);
            selected.setVisibility(View.GONE);

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is read at click time, so it may be registered after rows are
                    // bound.
                    if (mListener != null) {
                        mListener.onItemClick(forder, positon);
                    }
                }
            });
        }

        public void setVisible(int count) {
            // The first preview always stays visible; for example, count 2 shows the first two and
            // hides the third and fourth.
            img2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            img3.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
            img4.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
        }

    }

    private void setImage(AppCompatImageView img, String path, String name) {
        // No load is started for a null or empty name. Otherwise the path is dir, separator, then
        // name, so dir /sdcard/DCIM and name a.jpg give /sdcard/DCIM/a.jpg, with the photo icon
        // shown while loading and on failure.
        if (!StringUtil.isNullOrEmpty(name))
            Glide.with(mContext).load(path + File.separator + name).placeholder(R.drawable.icon_photo).error
                    (R.drawable.icon_photo).into(img);
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(ImageFloder imageFloder, int positon);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
