/*
 * Binds photo book products to grid cells, showing a name, a coupon price, a struck-through list
 * price and a picture loaded through NativeImageLoader. The constructor pads the caller's list
 * with one blank bean when its size is odd, and getView treats a bean with an empty product ID as
 * that padding. Cells are recycled. ViewHolder caches each cell's child views in a SparseArray
 * kept in the cell's tag, and the ImageView's own tag holds the bean it currently shows so late
 * image callbacks can be matched to it.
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
import com.brivara.digitalprint.bean.PhotoBookProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

public class PhotoBookViewPagerGridAdapter extends BaseAdapter {
	
	public static final String TAG = PhotoBookViewPagerGridAdapter.class.getSimpleName();
	public static final int REFRESH_COUNT = 2000000;
	
	private List<PhotoBookProductBean> wooBeans = null;
	protected LayoutInflater mInflater = null;
	private Context context = null;
	
	/**
	 * The list reference is stored, not copied, so the blank bean is added to the caller's own
	 * list: five products become six entries there and in getCount. Padding happens only here, so
	 * entries added to the list later are not re-padded.
	 */
	public PhotoBookViewPagerGridAdapter(Context context, List<PhotoBookProductBean> bean) {
		this.mInflater = LayoutInflater.from(context);
		this.wooBeans = bean;
		this.context = context;
		// pad to an even count so every row of the grid is full
		if(this.wooBeans.size() % 2 != 0) {
			this.wooBeans.add(new PhotoBookProductBean());
		}
	}
	
	@Override
	public int getCount() {
		if(wooBeans == null) {
			return 0;
		}else {
			return wooBeans.size();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid, null);
		}
		
		// An empty product ID marks the padding bean, and its recycled view is hidden rather than
		// filled, so no previous product's content shows.
		convertView.setVisibility(this.wooBeans.get(position).getProductID().equals("") ? View.INVISIBLE : View.VISIBLE);
		if (!this.wooBeans.get(position).getProductID().equals("")) {
			final PhotoBookProductBean woodBean = wooBeans.get(position);
			final ImageView photo = (ImageView) ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
			final TextView name = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name);
			final TextView sale = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice);
			final TextView pricePre = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre);
			final TextView price = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price);
			pricePre.setVisibility(View.VISIBLE);
			// setFlags replaces the paint's whole flag set with strike-through alone rather than
			// adding the flag to the existing ones.
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
			name.setText(woodBean.getProductName());
			sale.setText(Global.SYMBOL + StringUtils.getFinalPrice(woodBean.getCouponPrice()));
			price.setText(Global.SYMBOL + StringUtils.getFinalPrice(woodBean.getPrice()));
			final String path = woodBean.getPictureURL();
			// Clearing before tagging keeps the cell blank until this bean's bitmap arrives. The
			// tag set next is the identity the callback checks.
			photo.setImageDrawable(null);
			photo.setTag(woodBean);
	        // The callback can arrive after this view has been recycled for another position, so a
	        // late bitmap is only set if the view still shows this bean.
	        NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
	        	@Override
        		public void onImageLoader(Bitmap bitmap, String path) {						
	        		// The tag is compared with ==, so only this exact bean instance matches, not
	        		// an equal-looking bean bound later.
	        		if (bitmap != null && photo != null && photo.getTag() == woodBean) {
	        			photo.setImageBitmap(bitmap);
	        		}
				}
			});			
		}
		
		return convertView;
	}
	
	// 优化后的ViewHolder
	private static class ViewHolder {

		public static View get(View view, int id) {
			// The cast relies on the cell's tag being set only by this method. The first lookup of
			// each ID runs findViewById and stores the result, and later binds of the same cell
			// reuse the cached child.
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
