/*
 * Lists the user's coupons, rebinding a recycled row's views for each position. The list is
 * supplied after construction through setUserCouponList, and until then the adapter counts zero
 * rows. Row 0 shows only the coupon content, while other rows show the content with its memo and
 * the validity range. Each row's background and selection mark follow the coupon's status and
 * selected flag.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.UserCouponCodeBean;

import java.util.List;

/**  
 * @ClassName: UserCouponAdapter 
 * @Description: 我的优惠券列表
 */
public class UserCouponAdapter extends BaseAdapter{
	public static final String TAG = UserCouponAdapter.class.getSimpleName();

	private List<UserCouponCodeBean> couponList = null;
	protected LayoutInflater mInflater = null;

	private Context mContext = null;

	public UserCouponAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Only swaps the reference; rows already drawn change only when they are rebound.
	 */
	public void setUserCouponList(List<UserCouponCodeBean> couponList) {
		this.couponList = couponList;
	}

	@Override
	public int getCount() {
		return couponList == null ? 0 : couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Each new row view gets one holder, kept in its tag, and recycled views reuse it.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_usercoupon, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.showProductInfoMsg(position);
		
		return convertView;
	}

	public class ViewHolder{

		/**
		 * Each row shows either contentTextView alone or infoTextView with timeTextView, chosen by
		 * position.
		 */
		public RelativeLayout relativeLayout = null;
		/** 优惠券内容(仅 头部用) */
		public TextView contentTextView = null;
		/** 优惠券内容(仅 列表用)*/
		public TextView infoTextView = null;
		/** 优惠券时间 */
		public TextView timeTextView = null;
		/** 选中的样式 */
		public ImageView selectedImageView = null;

		/**  
		 * 构造函数
		 * @param convertView
		 */
		private ViewHolder(View convertView) {
			
			this.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_adapterUserCoupon_content);
			this.contentTextView = (TextView) convertView.findViewById(R.id.textView_adapterUserCoupon_content);
			this.infoTextView = (TextView)convertView.findViewById(R.id.textView_adapterUserCoupon_info);
			this.timeTextView = (TextView)convertView.findViewById(R.id.textView_adapterUserCoupon_time);
			this.selectedImageView = (ImageView) convertView.findViewById(R.id.imageView_adapterUserCoupon_select);
		}

		/**  
		 * 设置数据
		 * @param position
		 */
		public void showProductInfoMsg(int position) {
			
			
			UserCouponCodeBean couponBean = couponList.get(position);
			
			// Status "1" gives a white background and any other value gives grey; a null status
			// throws here.
			if(couponBean.getStatus().equals("1")){
				this.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}else{
				this.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.text_e5e5e5));
			}
			
			
			// Row 0 is laid out as a header. Both branches set all three visibilities, so a
			// recycled view switches cleanly between the two layouts. Other rows read like
			// "content(memo)" above "start-end".
			if(position == 0){
				this.contentTextView.setVisibility(View.VISIBLE);
				this.infoTextView.setVisibility(View.GONE);
				this.timeTextView.setVisibility(View.GONE);
				
				this.contentTextView.setText(couponBean.getCcontent());
			}else{
				this.contentTextView.setVisibility(View.GONE);
				this.infoTextView.setVisibility(View.VISIBLE);
				this.timeTextView.setVisibility(View.VISIBLE);
				
				this.infoTextView.setText(couponBean.getCcontent()+"("+couponBean.getMemo()+")");
				this.timeTextView.setText(couponBean.getStarttime()+"-"+couponBean.getEndtime());
			}
			
			// Visibility is set for every row, so a recycled view that showed the mark hides it
			// for unselected coupons.
			if(couponBean.isSelect()){
				selectedImageView.setVisibility(View.VISIBLE);
			}else{
				selectedImageView.setVisibility(View.GONE);
			}
		}
		
	}
}
