/*
 * RecyclerView version of the photo grid: photos under path are loaded with Glide, and each holder
 * keeps the AlbumPhoto it is bound to. The click listener is installed once per holder and reads
 * holder.photo, so onBindViewHolder must set photo before any tap. checkedNum is recounted from
 * the flags in setList, set to all or none in selectAll, and shifted by one on each tap. Each
 * change is reported through CheckedNumCallback along with the list size.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.local.AlbumPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapterRecycler extends RecyclerView.Adapter<PhotoAdapterRecycler.ViewHolder> {
    private CheckedNumCallback callback;
    private String path;

    public interface CheckedNumCallback
    {
        void changeCheckedNum(int checkedNum, int totalNum);
    }

    private int checkedNum = 0;
    private Context mContext;
    private int itemWidth;

    private List<AlbumPhoto> list = new ArrayList<>();

    public PhotoAdapterRecycler(Context context, String path, int itemWidth, CheckedNumCallback callback){
        mContext = context;
        this.path = path;
        this.itemWidth = itemWidth;
        this.callback = callback;
        // The constructor and setList check the callback for null, but selectAll and the tap
        // handler call it directly.
        if(this.callback != null){
            this.callback.changeCheckedNum(0, list.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView adds the view itself.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.wocloud_grid_media_image_item_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AlbumPhoto obj = list.get(position);

        // Set on every bind so the holder's single click listener acts on the item now shown.
        holder.photo = obj;
        Glide.with(mContext).load(path + File.separator + obj.get_name()).placeholder(R.drawable.icon_photo)
                .error(R.drawable.icon_photo).into(holder.imgPhoto);

        if (obj.isChecked())
        {
            holder.imgChk.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgChk.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<AlbumPhoto> l)
    {
        if (l != null)
        {
            list = l;
            // Recounted from the flags, so a list that arrives with photos already checked is
            // counted; for example, 2 checked of 20 reports (2, 20).
            checkedNum = getCheckedList().size();
            if(callback != null) {
                // It reports the checked count of the new list.
                this.callback.changeCheckedNum(checkedNum, list.size());
            }
            notifyDataSetChanged();
        }
    }

    public List<AlbumPhoto> getCheckedList()
    {
        List<AlbumPhoto> checkedList = new ArrayList<>();
        for (AlbumPhoto obj : list)
        {
            if (obj.isChecked())
            {
                checkedList.add(obj);
            }
        }
        return checkedList;
    }

    public void selectAll(boolean b)
    {
        for (AlbumPhoto obj : list)
        {
            obj.setChecked(b);
        }
        // All or nothing: with 20 photos, true reports (20, 20) and false reports (0, 20).
        checkedNum = b ? list.size() : 0;
        callback.changeCheckedNum(checkedNum, list.size());
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        AlbumPhoto photo;
        View view;
        AppCompatImageView imgChk;
        AppCompatImageView imgPhoto;

        ViewHolder(View view){
            super(view);
            this.view = view;
            imgChk = (AppCompatImageView) view.findViewById(R.id.ischeck);
            // The check mark image is loaded once per holder; binding only toggles its visibility.
            Glide.with(mContext).load(R.drawable.selected_red_icon).into(imgChk);
            imgPhoto = (AppCompatImageView) view.findViewById(R.id.imgitem);
            // The photo view is forced to an itemWidth square.
            imgPhoto.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            imgPhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View view)
                {
                    VdsAgent.onClick(this, view);
                    // Toggles the bound photo, moves the count by one and shows or hides the mark
                    // to match.
                    boolean isCheck = !photo.isChecked();
                    photo.setChecked(isCheck);
                    if (isCheck)
                    {
                        checkedNum++;
                        imgChk.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        checkedNum--;
                        imgChk.setVisibility(View.GONE);
                    }
                    callback.changeCheckedNum(checkedNum, list.size());
                }
            });
        }
    }
}
