/*
 * Shows a grid of template colors, each a fixed-size cell with a swatch image loaded from a URL.
 * The selection is tracked in a boolean array parallel to the list. A click on a cell's button
 * leaves the selection unchanged. Instead it sends a COLOR_SELECT message carrying the cell's
 * position to the Handler given to the constructor, and the selection changes through
 * setSelectedItem. Each row view stores its ViewHolder as its tag, and the holder remembers the
 * position it last bound so the click can report it.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.CalendarTemplateInfoColorBean;
import com.brivara.digitalprint.bean.ProductBean;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 模板中颜色列表
 */
public class ColorGridAdapter extends BaseAdapter {
    public static final String TAG = ColorGridAdapter.class.getSimpleName();
    public static final int COLOR_SELECT = 2000111;
    private List<CalendarTemplateInfoColorBean> colorList = null;
    /**
     * 各项的选中状态
     */
    private boolean[] isSelected = null;
    protected LayoutInflater mInflater = null;
    private GridView mGridView = null;
    private Handler mHandler = null;
    private int itemWidth = 0;
    private int itemHeigth = 0;

    public ColorGridAdapter(Context context, List<CalendarTemplateInfoColorBean> colorList, GridView gridView, Handler handler, int itemwidth, int itemheigth) {
        mInflater = LayoutInflater.from(context);
        this.colorList = colorList;
        this.mGridView = gridView;
        this.mHandler = handler;
        this.itemWidth = itemwidth;
        this.itemHeigth = itemheigth;
        // Sized once here, from the list's size at construction.
        this.isSelected = new boolean[colorList.size()];
        for(int index = 0; index < colorList.size(); index++){
            this.isSelected[index] = false;
        }
        //默认选中第一个
        this.isSelected[0] = true;
    }

    @Override
    public int getCount() {
        return colorList == null ? 0 : colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_colorgrid, null);
            // Every new cell gets the fixed itemWidth by itemHeigth size from the constructor, and
            // reused cells keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeigth));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.showColorInfoMsg(position);
        return convertView;
    }
    
    public void setSelectedItem(int selectedItem){  
        // Clears every flag before setting one, so at most one cell is selected. It only updates
        // the array, so the grid shows the change only after getView runs again.
        for(int index = 0; index < this.isSelected.length; index++){
            this.isSelected[index] = false;  
        }  
        this.isSelected[selectedItem] = true;
    }
    
    /**
     * Returns the first selected position, or -1 if no flag is set.
     */
    public int getSelectedIndex() {
        int index = -1;
        for(int i = 0; i < this.isSelected.length; i++){
            if(isSelected[i]){
                index = i;
                break;
            }
        }
        return index;
    }
    
    public class ViewHolder{
        public ImageView colorImageView = null;
        public Button colorBtn = null;
        public ImageView noticeImageView = null;
        public ProductBean bean = null;
        private int selectPosition = -1;

        private ViewHolder(View view) {
            colorImageView = (ImageView)view.findViewById(R.id.imageView_adapterColorGrid_color);
            // Starts with an empty tag so that the first equals call in showColorInfoMsg has a
            // non-null tag to run on.
            colorImageView.setTag("");
            colorBtn = (Button)view.findViewById(R.id.button_adapterColorGrid_color);
            // adapterColorClickListener is an instance field initializer, which Java runs before
            // this constructor body, so the listener is already set here.
            colorBtn.setOnClickListener(this.adapterColorClickListener);
            noticeImageView = (ImageView)view.findViewById(R.id.imageView_adapterColorGrid_notice);
        }

        public void showColorInfoMsg(int position) {
            this.selectPosition = position;
            CalendarTemplateInfoColorBean bean = colorList.get(position);
            final String colorPath = bean.getColorValue();
            // A request is made only when this cell's swatch path has changed, so rebinding the
            // same color keeps the current bitmap. The callback finds its target in the grid by
            // tag. If the cell was reused for another color meanwhile, the lookup finds either no
            // view or whichever view is now tagged with that path.
            if (!colorImageView.getTag().equals(colorPath)) {
                colorImageView.setTag(colorPath);
                NativeImageLoader.getInstance().loadNetworkImage(colorPath, new NativeImageLoader.NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                        if (bitmap != null && mImageView != null) {
                           mImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            // Selected cells show the notice icon and the selected button background. Others hide
            // the icon with INVISIBLE, which keeps its space in the layout.
            if(isSelected[position]){
                this.noticeImageView.setVisibility(View.VISIBLE);
                this.colorBtn.setBackgroundResource(R.drawable.color_select);
            }else{
                this.noticeImageView.setVisibility(View.INVISIBLE);
                this.colorBtn.setBackgroundResource(R.drawable.color_disselect);
            }
        }

        public View.OnClickListener adapterColorClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Message msg = new Message();
                switch (v.getId()) {
                case R.id.button_adapterColorGrid_color:
                    msg.what = COLOR_SELECT;
                    break;
                }
                // arg1 carries the position this holder last bound. what is COLOR_SELECT for the
                // color button, the only view given this listener.
                msg.arg1 = selectPosition;
                mHandler.sendMessage(msg);
            }
        };
    }
}
