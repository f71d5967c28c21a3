/*
 * Lists image processing choices, each with a preview bitmap, a title, a selection overlay and a
 * color filter picked by position. The list is supplied after construction through setImageBeans.
 * changeStatus marks one entry selected, and the next getView shows the overlay only on that row.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ImageProcessBean;
import com.brivara.digitalprint.model.ImageColorMatrix;

import java.util.List;

public class ImageProcessAdapter extends BaseAdapter {
    public static final String TAG = ImageProcessAdapter.class
            .getSimpleName();
    public static final int REFRESH_COUNT = 2000000;
    /**
     * Null until setImageBeans is called. getCount reports 0 then, but changeStatus and getItem
     * need it set.
     */
    private List<ImageProcessBean> processList = null;
    protected LayoutInflater mInflater = null;

    public ImageProcessAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

    }

    public void setImageBeans(List<ImageProcessBean> imageBeans) {
        processList = imageBeans;
    }

    @Override
    public int getCount() {
        return (processList == null) ? 0 : processList.size();
    }

    @Override
    public Object getItem(int position) {
        return processList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageProcessBean processBean = (ImageProcessBean) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_imageprocess, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.showProcessInfoMsg(processBean, position);
        return convertView;
    }

    /**
     * Clears every flag, then sets the one at pos, so at most one entry is selected; pos must be
     * within the list. It refreshes no views itself.
     */
    public void changeStatus(int pos) {
        for (int i = 0; i < processList.size(); i++) {
            processList.get(i).setSelected(false);
        }
        processList.get(pos).setSelected(true);
    }

    public class ViewHolder {
        public ImageView imageView, layerImageView;
        public TextView textView;
        public ImageProcessBean bean;

        private ViewHolder(View view) {
            imageView = (ImageView) view
                    .findViewById(R.id.adapter_imageProcess_imageView);
            textView = (TextView) view
                    .findViewById(R.id.adapter_imageProcess_title);
            layerImageView = (ImageView) view.findViewById(R.id.adapter_imageProcess_layerImageView);
        }

        public void showProcessInfoMsg(ImageProcessBean processBean, int pos) {
            imageView.setImageBitmap(processBean.getBitmap());
            textView.setText(processBean.getTitle());
            if (processBean.isSelected()) {
                layerImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the overlay's layout space, unlike GONE.
                layerImageView.setVisibility(View.INVISIBLE);
            }
            ColorMatrix myColorMatrix = new ColorMatrix();
            // The matrix comes from ImageColorMatrix by row position, not from the bean, so
            // reordering the list changes which filter a bean shows.
            myColorMatrix.set(ImageColorMatrix.getColorMatrix(pos));
            //颜色过滤器
            imageView.setColorFilter(new ColorMatrixColorFilter(myColorMatrix));

        }
    }
}
