/*
 * Binds ImageBean items to a GridView of recycled cells, each with an image view, a selection
 * checkbox, a selected overlay and an under-size marker. Checking or unchecking a cell updates the
 * bean, adds it to or removes it from the shared ImageSelectionOperation selection and posts
 * REFRESH_COUNT to the handler supplied by the hosting activity. Two taps on the image within 500
 * ms open ImageProcessActivity with the bean's path and isLocal flag. The tap counters are adapter
 * fields shared by all cells.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.image.ImageProcessActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.model.ImageSelectionOperation;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageListAdapter extends BaseAdapter {
    public static final String TAG = ImageListAdapter.class.getSimpleName();

    /**
     * Message code the host's handler receives after every checkbox change so it can refresh its
     * selected count.
     */
    public static final int REFRESH_COUNT = 2000000;

    private Point mPoint = new Point(150, 150);

    /** 绑定的集合. */
    private List<ImageBean> imageList = null;

    private Handler mHandler = null;

    private GridView mGridView = null;

    /**
     * 视图构造器.
     */
    protected LayoutInflater mInflater = null;

    private Context mContext = null;

    public ImageListAdapter(Context context, GridView gridView, Handler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mGridView = gridView;
        this.mHandler = handler;
    }

    /**
     * 设置绑定的集合
     *
     * @param imageBeans
     *            集合
     */
    public void setImageBeans(List<ImageBean> imageBeans) {
        this.imageList = imageBeans;
    }

    @Override
    public int getCount() {
        return (null == imageList) ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageBean mImageBean = (ImageBean) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_imagelist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.showImageInfoMsg(mImageBean);
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;

        public CheckBox checkBox;

        public ImageView layerImageView;

        public ImageView qualifiedImageView;

        public ImageBean bean;

        private ViewHolder(View view) {

            // 绑定控件
            imageView = (ImageView) view
                    .findViewById(R.id.adapter_imageList_imageView);
            checkBox = (CheckBox) view.findViewById(R.id.adapter_imageList_checkbox);
            layerImageView= (ImageView) view.findViewById(R.id.adapter_imageList_layerImageView);
            qualifiedImageView = (ImageView) view.findViewById(R.id.adapter_imageList_qualifiedImageView);

        }

        /**
         * The click and checked listeners are replaced before setChecked, so a state change caused
         * by reusing a recycled cell is applied to the new bean and not to the one the cell showed
         * before.
         */
        public void showImageInfoMsg(ImageBean imageBean) {
            this.bean = imageBean;
            // 以图片路径作为标记
            String imagePath = imageBean.getImagePath();
            imageView.setTag(imagePath);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录此时的点击次数
                    clickCount++;

                    // Each tap starts its own Timer that clears all three counters 500 ms later.
                    // Taps at 0 and 300 ms give clickCount 2 and a gap of 300, which opens the
                    // image; a second tap at 600 ms finds the counters already reset and counts as
                    // a first tap.
                    Timer timer = new Timer();
                    // 500毫秒后重置点击状态
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickCount = 0;
                            firstClick = 0;
                            secondClick = 0;
                        }
                    }, 500);

                    if (clickCount == 1) {
                        firstClick = System.currentTimeMillis();
                    } else if (clickCount == 2) {
                        secondClick = System.currentTimeMillis();
                        if (secondClick - firstClick < 500) {
                            Intent mIntent = new Intent(mContext, ImageProcessActivity.class);
                            mIntent.putExtra("imagePath", bean.getImagePath());
                            mIntent.putExtra("isLocal", bean.isLocal());
                            mContext.startActivity(mIntent);
                        }

                        // Reset at once after a pair, so a third quick tap starts a new pair.
                        clickCount = 0;
                        firstClick = 0;
                        secondClick = 0;
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        bean.setSelected(b);
                        layerImageView.setVisibility(View.VISIBLE);

                        // The contains check keeps a bean from being added twice when the box is
                        // checked for an image that is already selected.
                        if (!ImageSelectionOperation.isContains(bean)) {
                            ImageSelectionOperation.addImageBeanToList(bean);
                        }
                    } else {
                        bean.setSelected(b);
                        layerImageView.setVisibility(View.GONE);

                        ImageSelectionOperation.removeImageBeanFromList(bean);
                    }

                    // Sent for both check and uncheck so the host can redraw the grid and count.
                    mHandler.sendEmptyMessage(REFRESH_COUNT);
                }
            });

            checkBox.setChecked(imageBean.isSelected());

            // setChecked fires the listener only when the state changes, so the overlay is also
            // set here for cells whose box already had the right state.
            if (bean.isSelected()) {
                layerImageView.setVisibility(View.VISIBLE);
            } else {
                layerImageView.setVisibility(View.GONE);
            }

            // The marker shows for images that failed the host's size check.
            if (imageBean.isQualified()) {
                qualifiedImageView.setVisibility(View.GONE);
            } else {
                qualifiedImageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Compresses at JPEG quality 100 and returns Base64 with DEFAULT flags, which wraps the
         * output every 76 characters.
         */
        public String convertIconToString(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩图片
            byte[] appicon = baos.toByteArray();// 转为byte数组
            return Base64.encodeToString(appicon, Base64.DEFAULT);

        }
    }

    /**
     * Double-tap state written by every cell's click listener on the UI thread and cleared by the
     * Timer tasks on their own threads.
     */
    private long firstClick = 0;
    private long secondClick = 0;
    private int clickCount = 0;
}
