/*
 * Feeds a grid of products, each cell showing a name, a sale price, a struck-through original
 * price and a picture loaded over the network. The constructor pads an odd-length list with an
 * empty bean so that the count is even, and getView clears any cell bound to that padding. Child
 * views are found through ViewHolder.get, which caches them per cell in the cell view's tag.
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
import com.brivara.digitalprint.bean.WoodProductBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;

import java.util.List;

/**  
 * @ClassName: WoodViewPagerGridAdapter 
 * @Description: 印艺馆，首页，gridview列表
 */
public class WoodViewPagerGridAdapter extends BaseAdapter{
	public static final String TAG = WoodViewPagerGridAdapter.class.getSimpleName();

	public static final int REFRESH_COUNT = 2000000;

	private List<WoodProductBean> wooBeans = null;
	protected LayoutInflater mInflater = null;

	private Context context = null;

	/**
	 * The padding bean is added to the caller's own list, so that list must be non-null and
	 * modifiable. For example, 5 products become 6 entries, while an even count is left as it is.
	 */
	public WoodViewPagerGridAdapter(Context context,List<WoodProductBean> wooBeans) {
		this.mInflater = LayoutInflater.from(context);
		this.wooBeans = wooBeans;
		this.context = context;
		//如果为单数则再添加一个空商品
		if((wooBeans.size() % 2) != 0){
			WoodProductBean woodProductBean = new WoodProductBean();
			this.wooBeans.add(woodProductBean);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only for a new cell; recycled cells keep their cached child views in
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_wood_viewpager_grid, null);
		}

		// The padding bean is recognised by its empty product id, and its recycled view is cleared
		// below. A null product id throws here.
		if (!wooBeans.get(position).getProductid().equals("")) {
			WoodProductBean woodBean = wooBeans.get(position);

			final ImageView photo = ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
			TextView name = ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_name);
			TextView sale = ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice);
			TextView price = ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_price);

			TextView pricePre = ViewHolder.get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre);

			pricePre.setVisibility(View.VISIBLE);
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


			name.setText(woodBean.getProductname());
			sale.setText(Global.SYMBOL+StringUtils.getFinalPrice(woodBean.getCouponprice()));
			price.setText(Global.SYMBOL+StringUtils.getFinalPrice(woodBean.getPrice()));
		
			final String path = woodBean.getPictureurl();
			// The callback sets the image only if the view still shows the product whose picture
			// was requested.
			if(photo != null){
				// Tagging the view with the path and clearing the old picture first keeps a
				// recycled cell from showing the previous product while the new one loads.
				photo.setTag(path);
				photo.setImageDrawable(null);
			}
			NativeImageLoader.getInstance().loadNetworkImage(path,new NativeImageLoader.NativeImageCallBack() {

				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					// A null bitmap is ignored, so the cell stays blank.
					if(bitmap != null){
						if(photo != null && path != null && path.equals(photo.getTag())){
							photo.setImageBitmap(bitmap);
						}
					}
				}
			});
		} else {
			ImageView photo = ViewHolder.get(convertView, R.id.imageView_adapter_wood_viewpager_grid_image);
			// A null tag makes any pending callback for this cell's earlier product fail its path
			// check, so that picture is dropped.
			photo.setTag(null);
			photo.setImageDrawable(null);
			ViewHolder.<TextView>get(convertView, R.id.textView_adapter_wood_viewpager_grid_name).setText("");
			ViewHolder.<TextView>get(convertView, R.id.textView_adapter_wood_viewpager_grid_saleprice).setText("");
			ViewHolder.<TextView>get(convertView, R.id.textView_adapter_wood_viewpager_grid_price).setText("");
			// INVISIBLE keeps the price prefix's space, unlike GONE, so the padding cell keeps the
			// layout of a product cell.
			ViewHolder.<TextView>get(convertView, R.id.textView_adapter_wood_viewpager_grid_pricepre).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}


	/**
	 * get creates the cache on first use and stores it as the view's tag, so that tag must hold
	 * nothing else. Each id is looked up with findViewById once and then served from the
	 * SparseArray. The cast to T is unchecked, so asking for the wrong view type fails with a
	 * ClassCastException at the caller.
	 */
	private static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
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
			return (T) childView;
		}
	}

}
