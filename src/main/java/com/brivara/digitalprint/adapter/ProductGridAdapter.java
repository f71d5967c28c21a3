/*
 * Binds product beans to grid cells showing the name, the coupon price and a picture loaded by
 * Universal Image Loader. getView inflates or recycles a cell together with its ViewHolder. The
 * holder finds the child views once and does each bind in showProductInfoMsg. The ImageView's tag
 * holds the URL it last requested, so a recycled cell that already shows the same picture skips
 * the reload.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductGridAdapter extends BaseAdapter {
	
	public static final String TAG = ProductGridAdapter.class.getSimpleName();
	
	public static final int REFRESH_COUNT = 2000000;
	
	private List<ProductBean> productList = null;
	private GridView mGridView = null;
	protected LayoutInflater mInflater = null;
	
	public ProductGridAdapter(Context context, List<ProductBean> productBeans, GridView mGridView) {
		mInflater = LayoutInflater.from(context);
		this.productList = productBeans;
		this.mGridView = mGridView;
	}
	
	@Override
	public int getCount() {
		if (productList == null) {
			return 0;
		}else {
			return productList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_productgrid, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.showProductInfoMsg(position);
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView imageView;
		public TextView sizeName, price;
		public ProductBean bean;
		private ViewHolder(View view){
			imageView = (ImageView) view.findViewById(R.id.imageView_adapterProductGrid_content);
			// Starting with an empty-string tag lets the comparison in showProductInfoMsg call
			// equals without a null check and forces a load for any URL other than the empty
			// string.
			imageView.setTag("");
			sizeName = (TextView) view.findViewById(R.id.textView_adapterProductGrid_sizeName);
			price = (TextView) view.findViewById(R.id.textView_adapterProductGrid_price);
		}
		
		/**
		 * Each bind records its product in bean, so the holder always refers to the product it
		 * currently shows.
		 */
		public void showProductInfoMsg(int position) {
			bean = productList.get(position);
			sizeName.setText(bean.getProductName());
			price.setText(Global.SYMBOL + StringUtils.getFinalPrice(bean.getCouponPrice()));
			final String productPath = bean.getPictureURL();
			// only reload when the recycled view shows a different picture
			if(!imageView.getTag().equals(productPath)) {
				imageView.setTag(productPath);
				imageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(productPath, imageView);
			}
		}
	}
	
}
