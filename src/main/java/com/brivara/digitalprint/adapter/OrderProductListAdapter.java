/*
 * Fills each product row of an order with the product name, unit price times quantity, the line
 * total and a picture fetched by NativeImageLoader. The constructor reads the screen width from
 * the Context cast to BaseActivity, so it must be given a BaseActivity. Pictures arrive through a
 * callback; a keyed tag on the ImageView pairs each callback with the bind that requested it.
 * Child views are cached per row in a SparseArray kept as the row's plain tag, as in the order
 * list.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.OrderProductListBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

/**
 * 订单列表中的产品列表
 */
public class OrderProductListAdapter extends BaseAdapter {

    public static final String TAG = OrderProductListAdapter.class.getSimpleName();
    public static final int REFRESH_COUNT = 2000000;
    private List<OrderProductListBean> productListBeans = null;
    protected LayoutInflater mInflater = null;

    private Context context = null;
    public OrderProductListAdapter(Context context,
                                   List<OrderProductListBean> productListBeans) {
        this.mInflater = LayoutInflater.from(context);
        this.productListBeans = productListBeans;
        this.context = context;
        // The cast throws ClassCastException if the context is not a BaseActivity, so the adapter
        // cannot be built from a plain Context.
        width = ((BaseActivity) context).getWidth();
    }

    @Override
    public int getCount() {
        return productListBeans == null ? 0 : productListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return productListBeans.get(position);
    }

    /** 按住当前position作为id */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private int width = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.adapter_myorderlist_productlist,
                    null);
        }

        OrderProductListBean listBean=productListBeans.get(position);
        final ImageView photo = (ImageView) ViewHolder.get(view, R.id.iv_adapter_myorderlist_item_ico);
        TextView name = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_item_name);
        TextView count = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_item_count);
        TextView price = (TextView) ViewHolder.get(view, R.id.tv_adapter_myorderlist_item_price);
        name.setText(listBean.getProductname());
        // With price "12" and num "3" this shows SYMBOL + getFinalPrice("12") + "x3".
        count.setText(new StringBuffer().append(Global.SYMBOL).append(StringUtils.getFinalPrice(listBean.getPrice())).append("x" + listBean.getNum()).toString());
        // Quantity and unit price are parsed and multiplied, so "3" and "12" give 36.0, displayed
        // through getFinalPrice("36.0").
        double sprice=Double.valueOf(listBean.getNum())*Double.valueOf(listBean.getPrice());
        price.setText(Global.SYMBOL + StringUtils.getFinalPrice(sprice + ""));
        String path=listBean.getProductpicture();
        // The image arrives asynchronously; the ImageView is tagged with the requested path so a
        // result for a row that has since been recycled is ignored.
        final String requestedPath = path;
        // The keyed tag is separate from the plain tag that ViewHolder uses on the row, so the two
        // do not overwrite each other.
        photo.setTag(R.id.iv_adapter_myorderlist_item_ico, requestedPath);
        // Clearing first keeps a recycled row from showing the previous product's picture while
        // the new one loads.
        photo.setImageDrawable(null);
        NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String path) {
                // A null bitmap leaves the row without an image; the previous one was cleared.
                if(bitmap!=null&&photo!=null
                        &&photo.getTag(R.id.iv_adapter_myorderlist_item_ico)==requestedPath){
                    // The tag check uses ==, so only the exact String object stored by the latest
                    // bind matches; a callback from an earlier bind of this recycled view finds a
                    // different object and is dropped.
                    photo.setImageBitmap(bitmap);
                }
            }
        });
        return view;
    }

    private static class ViewHolder {

        public static View get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return childView;
        }
    }

}
