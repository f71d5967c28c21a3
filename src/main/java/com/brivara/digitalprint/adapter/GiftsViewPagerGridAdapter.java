/*
 * Binds a list of gift products to grid cells showing a name, a coupon price, a struck-through
 * list price and a network image. The constructor pads the caller's list to an even length with a
 * blank bean, and getView leaves that blank cell unfilled. The nested ViewHolder.get finds each
 * cell's child views once and caches them in a SparseArray stored as the cell's tag. Images arrive
 * through NativeImageLoader callbacks, which check a path tag on the image view before setting a
 * bitmap.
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
import com.brivara.digitalprint.bean.GiftsProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

public class GiftsViewPagerGridAdapter extends BaseAdapter {
    public static final String TAG = GiftsViewPagerGridAdapter.class
            .getSimpleName();

    public static final int REFRESH_COUNT = 2000000;

    /**
     * The caller's list, held by reference. The constructor may append to it, so the caller sees
     * the extra bean too.
     */
    private List<GiftsProductBean> wooBeans = null;
    // 每个组件(ListView)中应该持有一个LayoutInflater对象
    protected LayoutInflater mInflater = null;
    private Context context = null;

    public GiftsViewPagerGridAdapter(Context context,
                                     List<GiftsProductBean> wooBeans) {
        mInflater = LayoutInflater.from(context);
        this.wooBeans = wooBeans;
        this.context = context;
        // An odd size gets one default-constructed bean appended, so 5 products become 6 items and
        // getCount is even at construction. This relies on a new bean reporting an empty product
        // id, which getView treats as padding.
        if (wooBeans.size() % 2 != 0) {
            this.wooBeans.add(new GiftsProductBean());
        }
    }

    @Override
    public int getCount() {
        return (wooBeans == null) ? 0 : wooBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return wooBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only for a real product. The padding cell is inflated anew
        // each time, so no earlier product's content shows in it.
        if (convertView == null || wooBeans.get(position).getProductid().equals("")) {
            convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid,
                    null);
        }
        // Padding beans are told apart by an empty product id, and their views are not filled. Such
        // a cell always gets a freshly inflated view, so it stays empty.
        if (!wooBeans.get(position).getProductid().equals("")) {
            GiftsProductBean woodBean = wooBeans.get(position);
            final ImageView photo = (ImageView) (ViewHolder.get(convertView,
                    R.id.imageView_adapter_wood_viewpager_grid_image));
            TextView name = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_name));
            TextView sale = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_saleprice));
            TextView price = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_price));
            TextView pricePre = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_pricepre));


            pricePre.setVisibility(View.VISIBLE);
            // The list price is drawn crossed out, while the sale field carries the coupon price.
            // Both are formatted by StringUtils.getFinalPrice and prefixed with Global.SYMBOL.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            name.setText(woodBean.getProductname());
            sale.setText(Global.SYMBOL + StringUtils.getFinalPrice((woodBean.getCouponprice())));
            price.setText(Global.SYMBOL + StringUtils.getFinalPrice((woodBean.getPrice())));


            String path = woodBean.getPictureurl();
            // The callback may run after this view is recycled for another position, so the image
            // view is tagged with its current path and a late bitmap for an older path is dropped.
            final String requestedPath = path;
            // Clears the image left over from the recycled cell, so it is not shown until the new
            // bitmap arrives.
            photo.setImageBitmap(null);
            photo.setTag(requestedPath);
            NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {

                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    // The test compares references, so only the String stored by the latest
                    // tagging of this view matches. A null bitmap leaves the view blank.
                    if (bitmap != null && photo != null && photo.getTag() == requestedPath) {
                        photo.setImageBitmap(bitmap);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * convertVie存储结构
     */
    private static class ViewHolder {
        /**
         * SparseArray<View>表示一个稀疏数组，对象属于View
         * 根据convertVie以及id，对item中的控件进行定位
         * 目的是提高效率，不用每次通过findViewbyid的方式进行定位
         * */
        public static View get(View view, int id) {
            // The cell's own tag holds the id-to-view cache. The first lookup on a fresh view
            // creates it and stores it there, so later calls on the same cell skip findViewById.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }

            View childView = viewHolder.get(id);

            // A miss, including a cached null, falls back to findViewById and caches the result.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }

            return childView;
        }
    }
}
