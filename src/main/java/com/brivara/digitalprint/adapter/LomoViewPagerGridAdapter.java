/*
 * Lists Lomo products in a two-column grid, each cell showing the product picture, name, coupon
 * price and struck-through original price. The constructor pads an odd-length list with one blank
 * bean, and getView recognises that bean by its empty product id and clears its cell. Pictures
 * load asynchronously, and a tag check on the image view drops results that arrive after the cell
 * has been reused. Child views are looked up through a per-row SparseArray cache kept in the row
 * view's tag.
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
import com.brivara.digitalprint.bean.LomoProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

/**
 * LOMO产品列表适配器
 * 
 */
public class LomoViewPagerGridAdapter extends BaseAdapter {
	public static final String TAG = LomoViewPagerGridAdapter.class.getSimpleName();
	/**
	 * Shared with the caller; the constructor may append to this same list.
	 */
	private List<LomoProductBean> wooBeans = null;
	protected LayoutInflater mInflater = null;
	private Context context = null;
	
	public static final int REFRESH_COUNT = 2000000;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param wooBeans
	 */
	public LomoViewPagerGridAdapter(Context context, List<LomoProductBean> wooBeans) {
		mInflater = LayoutInflater.from(context);
		this.wooBeans = wooBeans;
		this.context = context;
		
		//用于显示空行
		if(wooBeans.size()%2 != 0){
			this.wooBeans.add(new LomoProductBean());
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid, null);
		}
	    
			// The padding bean is recognized by an empty product id; its cell is cleared. A null
			// product id throws here.
			if(!wooBeans.get(position).getProductid().equals("")){
				
				final LomoProductBean wooBean = wooBeans.get(position);
				final ImageView photo = (ImageView) ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
				TextView text = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name);
				TextView text1 = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice);
				final TextView text2 = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price);
				final TextView text3 = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre);
			
				// Made visible again because a reused row may come from a padding cell, which
				// hides it.
				text3.setVisibility(View.VISIBLE);
				// Draws the original price struck through, next to the coupon price.
				text2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				text.setText(wooBean.getProductname());
				text1.setText(Global.SYMBOL + StringUtils.getFinalPrice(wooBean.getCouponprice()));
				text2.setText(Global.SYMBOL + StringUtils.getFinalPrice(wooBean.getPrice()));
				
        String path = wooBean.getPictureurl();
        // The callback can arrive after the cell has been reused, so the image is set only while
        // the view still shows this product.
        photo.setTag(wooBean);
        // Removes the previous product's bitmap from a reused cell until the new picture arrives.
        photo.setImageBitmap(null);
        NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
     	 	 @Override
           public void onImageLoader(Bitmap bitmap, String path) {
           	 if(bitmap != null && photo != null && photo.getTag() == wooBean){
           		photo.setImageBitmap(bitmap);
           	 }
           }
        });
			} else {
				ImageView photo = (ImageView) ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
				// Clearing the tag makes any still-pending callback for an earlier product fail
				// its tag check.
				photo.setTag(null);
				photo.setImageBitmap(null);
				((TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name)).setText("");
				((TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice)).setText("");
				((TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price)).setText("");
				ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre).setVisibility(View.INVISIBLE);
			}
		return convertView;
	}
	
	/**
	 * The cache is kept in the row view's own tag, so each id goes through findViewById once per
	 * row view; that tag must hold nothing else or the cast fails.
	 */
	@SuppressWarnings("unchecked")
	private static class ViewHolder {
		public static View get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			// The first lookup on a row view creates its cache.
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
