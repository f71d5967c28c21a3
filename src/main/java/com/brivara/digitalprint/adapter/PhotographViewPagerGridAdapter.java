/*
 * Binds photograph products to the same grid cell layout, showing a name, a coupon price, a
 * struck-through list price and a picture loaded by Universal Image Loader. The constructor pads
 * the passed-in list with a blank bean when its size is odd, and getView recognises padding by its
 * empty product ID. Child views are cached per cell in a SparseArray stored in the cell's tag
 * through ViewHolder. Real products reuse recycled cells, while padding entries get a freshly
 * inflated one.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.PhotographProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotographViewPagerGridAdapter extends BaseAdapter {

public final static String TAG = PhotographViewPagerGridAdapter.class.getSimpleName();
	
	public final static int REFRESH_COUNT = 2000000;
	
	private List<PhotographProductBean> wooBeans = null;
	protected LayoutInflater mInflater = null;
	private Context context = null;
	
	/**
	 * The caller's list is padded in place, so a list of three products becomes four entries there
	 * and in getCount.
	 */
	public PhotographViewPagerGridAdapter(Context context, List<PhotographProductBean> wooBeans) {
		mInflater = LayoutInflater.from(context);
		this.wooBeans = wooBeans;
		this.context = context;
		// pad to an even count so every row of the grid is full
		if(this.wooBeans.size() % 2 != 0){
			this.wooBeans.add(new PhotographProductBean());
		}
	}
	
	@Override
	public int getCount() {
		if(wooBeans == null){
			return 0;
		}else{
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
		// A recycled cell is replaced for padding entries because a reused one would still hold
		// the last product's text and picture.
		if(convertView == null || wooBeans.get(position).getProductid().equals("")){
			convertView = mInflater.inflate(R.layout.adapter_wood_viewpager_grid, null);
		}
		
		// Padding beans have an empty product ID and are skipped; they always get a freshly
		// inflated view, so they stay empty.
		if(!wooBeans.get(position).getProductid().equals("")){
			PhotographProductBean woodBean = wooBeans.get(position);
			ImageView photo = (ImageView) ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
			TextView name = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name);
			TextView sale = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice);
			TextView pre = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre);
			TextView price = (TextView) ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price);
			((TextView)ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre)).setVisibility(View.VISIBLE);
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
			
			name.setText(woodBean.getProductname());
			// An empty coupon price leaves the sale text blank instead of passing an empty string
			// to getFinalPrice.
			if(!woodBean.getCouponprice().equals("")){
				sale.setText(Global.SYMBOL + StringUtils.getFinalPrice(woodBean.getCouponprice()));
			}else{
				sale.setText("");
			}
			// Without a list price, both the prefix and the struck price disappear, leaving only
			// the sale price visible.
			if(!woodBean.getPrice().equals("")){
				price.setText(Global.SYMBOL + StringUtils.getFinalPrice(woodBean.getPrice()));
			}else{
				pre.setVisibility(View.GONE);
				price.setText("");
			}
			// With no picture URL the image is cleared, so a recycled cell does not keep the
			// previous product's photo.
			if(!woodBean.getPictureurl().equals("")){
				ImageLoader.getInstance().displayImage(woodBean.getPictureurl(), photo);
			}else{
				photo.setImageBitmap(null);
			}
		}
		
		return convertView;
	}
	

	//优化后的ViewHolder
	private static class ViewHolder {  
      
        @SuppressWarnings("unchecked")  
        public static View get( View view, int id) {  
            // The cast relies on the cell's tag being set only here. Each ID is found with
            // findViewById once per cell and then served from the cache on later binds.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();  
            if(viewHolder == null) {  
                viewHolder = new SparseArray<View>();  
                view.setTag(viewHolder);  
            }  
            View childView = viewHolder.get(id);  
            if(childView == null) {  
                childView = view.findViewById(id);  
                viewHolder.put(id, childView);  
            }  
            return childView;  
        }  
    } 
}
