/*
 * Fills grid cells with calendar products, each showing a name, a sale price from the coupon
 * price, a struck-through list price and a picture fetched through NativeImageLoader. The
 * constructor pads the given list to an even length. getView fills only entries whose product id
 * is non-empty, so any other entry renders as a bare inflated cell. Child views are found through
 * the static ViewHolder helper, which caches them in a SparseArray stored as the row view's tag.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.CalendarProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

/**
 * 产品列表
 */
public class CalendarViewPagerGridAdapter extends BaseAdapter {
    public static final String TAG = CalendarViewPagerGridAdapter.class.getSimpleName();
    public static final int REFRESH_COUNT = 2000000;
    /**
     * Holds the List object the caller passed in, not a copy, so the padding entry added by the
     * constructor also appears in the caller's list.
     */
    private List<CalendarProductBean> wooBeans = null;
    protected LayoutInflater mInflater = null;
    private Context context = null;

    public CalendarViewPagerGridAdapter(Context context, List<CalendarProductBean> wooNewBean) {
        mInflater = LayoutInflater.from(context);
        wooBeans = wooNewBean;
        this.context = context;
        // An odd-sized list gets one default-constructed bean appended, so the cell count is even.
        // For example, 5 products give getCount() 6. An even-sized list is left untouched.
        if (wooBeans.size() % 2 != 0) {
            wooBeans.add(new CalendarProductBean());
        }
    }

    @Override
    public int getCount() {
        return wooBeans == null ? 0 : wooBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return wooBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are only filled when the product id is non-empty, so the padding bean shows the bare
     * inflated layout; it always gets a freshly inflated view, so it stays empty.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || wooBeans.get(position).getProductid().equals("")) {
            convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid, null);
        }

        if (!wooBeans.get(position).getProductid().equals("")) {
            CalendarProductBean bean = wooBeans.get(position);
            final ImageView photo = (ImageView) ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
            TextView title = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name);
            TextView saleprice = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice);
            TextView price = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price);
            TextView pricepre = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre);

            // Every filled cell shows pricepre and draws price struck through, beside the sale
            // price taken from getCouponprice().
            pricepre.setVisibility(View.VISIBLE);
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            title.setText(bean.getProductname());
            saleprice.setText(Global.SYMBOL + StringUtils.getFinalPrice(bean.getCouponprice()));
            price.setText(Global.SYMBOL + StringUtils.getFinalPrice(bean.getPrice()));

            final String path = bean.getPictureurl();
            // The image view is tagged with its current path, so a late bitmap for an older path
            // (the cell was reused meanwhile) is dropped.
            photo.setImageBitmap(null);
            photo.setTag(path);
            NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    // A null bitmap is ignored, so the image cleared before the request stays
                    // empty instead of showing a previous product's picture.
                    if (bitmap != null) {
                        if (photo != null && path.equals(photo.getTag())) {
                            photo.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        return convertView;
    }
    /**
     * The row root's tag holds a SparseArray keyed by view id, so findViewById runs once per id
     * per row and later calls hit the cache. The root's tag must be unset or already this
     * SparseArray, because any other tag fails the cast.
     */
    private static class ViewHolder{
        @SuppressWarnings("unchecked")
        public static View get(View view, int id){
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null){
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return childView;
            
        }
    }
    
}
