/*
 * Binds a list of ImageAlbumBean folders to a ListView, with one recycled row per folder showing
 * its name, its image count and a cover-path tag. Each row's ViewHolder keeps the bean it last
 * showed, so a tap on the row's arrow image reports that bean to the ItemClickedListener given
 * through setItemClickListener. With no listener set, such taps are ignored. setImageBeans only
 * stores the reference, and the rows update when the caller notifies the adapter.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ImageAlbumBean;

import java.util.List;

public class ImageAlbumAdapter extends BaseAdapter {

    private ListView listView = null;

    /** 绑定的集合. */
    private List<ImageAlbumBean> list = null;

    /**
     * 视图构造器.
     */
    protected LayoutInflater mInflater = null;

    /**
     * 条目点击监听.
     */
    private ItemClickedListener mListener = null;

    public ImageAlbumAdapter(Context context, ListView listView) {
        mInflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * 设置条目点击监听
     * @param listener
     */
    public void setItemClickListener(ItemClickedListener listener) {
        mListener = listener;
    }

    /**
     * 设置绑定的集合
     *
     * @param imageBeans
     *            集合
     */
    public void setImageBeans(List<ImageAlbumBean> imageBeans) {
        this.list = imageBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for any position
        // before setImageBeans supplies a list.
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAlbumBean mImageBean = (ImageAlbumBean) getItem(position);
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused and rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_imagealbum, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.showGroupPhotoMsg(mImageBean);
        return convertView;
    }

    public interface ItemClickedListener {
        void onItemClicked(ImageAlbumBean mImageBean);
    }

    public class ViewHolder {
        public ImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewCounts;
        public ImageView mNextPageView;


        /**
         * Updated on every bind, so a recycled row's click reports the bean it shows now, not the
         * one it was created for.
         */
        public ImageAlbumBean group;

        private ViewHolder(View view) {

            // 绑定控件
            mImageView = (ImageView) view.findViewById(R.id.adapter_imageAlbum_imageView);
            mTextViewTitle = (TextView) view.findViewById(R.id.adapter_imageAlbum_title);
            mTextViewCounts = (TextView) view.findViewById(R.id.adapter_imageAlbum_count);
            mNextPageView = (ImageView) view.findViewById(R.id.adapter_imageAlbum_next_imageView);
        }



        public void showGroupPhotoMsg(ImageAlbumBean imageBean) {
            this.group = imageBean;

            // 显示标题
            mTextViewTitle.setText(imageBean.getFolderName());

            // 显示图片数量
            mTextViewCounts.setText("(" + imageBean.getImageCounts() + ")");

            // 以封面图片路径作为标记
            String imagePath = imageBean.getTopImagePath();

            // Only the cover path is set as the tag; no bitmap is loaded here.
            mImageView.setTag(imagePath);

            // The same listener instance is reattached on each bind and reads group only at click
            // time.
            mNextPageView.setOnClickListener(onClickListener);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onItemClicked(group);
                }

            }
        };
    }
}
