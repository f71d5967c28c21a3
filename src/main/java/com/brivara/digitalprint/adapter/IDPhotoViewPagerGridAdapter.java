/*
 * Binds ID photo product beans to grid cells with a name, a coupon price, a struck-through list
 * price and a network image. The constructor pads the caller's list to an even size with a blank
 * bean. getView inflates a fresh view for that blank cell and fills only real products, looking up
 * child views through a SparseArray cached on each cell's tag. Image loads are asynchronous and
 * are matched back to the cell by path.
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
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

public class IDPhotoViewPagerGridAdapter extends BaseAdapter {
    public static final String TAG = IDPhotoViewPagerGridAdapter.class
            .getSimpleName();

    public static final int REFRESH_COUNT = 2000000;

    /**
     * Held by reference, so the padding bean added in the constructor also appears in the caller's
     * list.
     */
    private List<IDPhotoProductBean> wooBeans = null;
    // 每个组件(ListView)中应该持有一个LayoutInflater对象
    protected LayoutInflater mInflater = null;
    private Context context = null;

    public IDPhotoViewPagerGridAdapter(Context context,
                                       List<IDPhotoProductBean> wooBeans) {
        mInflater = LayoutInflater.from(context);
        this.wooBeans = wooBeans;
        this.context = context;
        // An odd count gains one default bean, so 3 products become 4 items. getView treats that
        // bean as padding because its product id is expected to be empty.
        if (wooBeans.size() % 2 != 0) {
            this.wooBeans.add(new IDPhotoProductBean());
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
        // Reusing convertView only for real products means a padding cell never shows an earlier
        // product's name, price or image.
        if (convertView == null || wooBeans.get(position).getProductid().equals("")) {
            convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid,
                    null);
        }
        // An empty product id marks the padding cell. Its view is not filled; it always gets a
        // freshly inflated view, so it stays empty.
        if (!wooBeans.get(position).getProductid().equals("")) {
            IDPhotoProductBean woodBean = wooBeans.get(position);
            final ImageView photo = (ImageView) (ViewHolder.get(convertView,
                    R.id.imageView_adapter_wood_viewpager_grid_image));
            TextView name = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_name));
            TextView sale = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_saleprice));
            TextView pricePre = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_pricepre));
            TextView price = (TextView) (ViewHolder.get(convertView,
                    R.id.textView_adapter_wood_viewpager_grid_price));

            pricePre.setVisibility(View.VISIBLE);
            // Crosses out the list price, and the coupon price goes in the sale field. Both pass
            // through StringUtils.getFinalPrice and get Global.SYMBOL in front.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            name.setText(woodBean.getProductname());
            sale.setText(Global.SYMBOL + StringUtils.getFinalPrice((woodBean.getCouponprice())));
            price.setText(Global.SYMBOL + StringUtils.getFinalPrice((woodBean.getPrice())));


            String path = woodBean.getPictureurl();
            // The image view is tagged with its current path, so a late bitmap for an older path
            // (the row was recycled meanwhile) is dropped.
            photo.setImageBitmap(null);
            photo.setTag(path);
            NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {

                @Override
                public void onImageLoader(Bitmap bitmap, String path) {
                    // Here path is the callback's own argument, which shadows the local one. The
                    // match therefore depends on the loader passing back the requested path, and
                    // it compares by string equality with the tag.
                    if (bitmap != null && photo != null && path.equals(photo.getTag())) {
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
            // The cache of child views lives in the cell's tag and is created on the first lookup,
            // so the cell's tag must hold nothing else.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }

            View childView = viewHolder.get(id);

            // On a miss the view is found by id and stored, so each id costs one findViewById per
            // cell.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }

            return childView;
        }
    }
}
