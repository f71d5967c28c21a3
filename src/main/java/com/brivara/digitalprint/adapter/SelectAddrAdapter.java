/*
 * Lists the user's delivery addresses and reports button taps back to the owning screen as Handler
 * messages. Each cell's ViewHolder binds one UserAddrBean and marks the default address. When the
 * adapter is built with isShow true, the holder also highlights the bean flagged as selected. The
 * edit and select buttons share one listener. It posts a Message whose what is SELECT_EDIT or
 * SELECT_SELECT and whose arg1 is the position the holder last bound, so the Handler reads arg1 as
 * an index into this same list.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.UserAddrBean;
import com.brivara.digitalprint.model.Global;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SelectAddrAdapter extends BaseAdapter {
	
	public final static String TAG = SelectAddrAdapter.class.getSimpleName();
	
	/**
	 * Distinct message codes let the owner's Handler tell an edit tap from a select tap.
	 */
	public static final int SELECT_EDIT = 2000001;
	public static final int SELECT_SELECT = 2000002;
	
	private Context mContext = null;
	protected LayoutInflater mInflater = null;
	private List<UserAddrBean> addrList = null;
	private Handler mHandler = null;
	private boolean isShowSelect = false; //是否显示选中的地址
	private int colorID = 0;
	
	public SelectAddrAdapter(Context context, List<UserAddrBean> addrBeans, Handler handler, boolean isShow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		addrList = addrBeans;
		mHandler = handler;
		isShowSelect = isShow;
		// Any SDK_FOR value other than WO_YUN takes the alternative notice colour.
		if(Global.SDK_FOR.equals(Global.WO_YUN)){
			colorID = context.getResources().getColor(R.color.woyun_notice_text);
		}else {
			colorID = context.getResources().getColor(R.color.baidu_notice_text);
		}
	}
	
	@Override
	public int getCount() {
		if (addrList == null) {
			return 0;
		}else {
			return addrList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return addrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_addr, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.showProductInfoMsg(position);
		return convertView;
	}
	
	public class ViewHolder {
		public TextView personTextView, mobileTextView, defaultTextView, addrTextView;
		public Button editBtn, clickBtn;
		public ImageView selectedImageView;
		public RelativeLayout selectRelativeLayout;
		/**
		 * Holds the position last bound by showProductInfoMsg and stays -1 until the first bind.
		 * The listener reads it at click time, so a recycled cell reports the position it
		 * currently shows.
		 */
		public int selectPosition = -1;
		private ViewHolder(View view){
			personTextView = (TextView) view.findViewById(R.id.textView_adapterAddr_acceptPerson);
			mobileTextView = (TextView) view.findViewById(R.id.textView_adapterAddr_acceptMobile);
			defaultTextView = (TextView) view.findViewById(R.id.textView_adapterAddr_default);
			addrTextView = (TextView) view.findViewById(R.id.textView_adapterAddr_acceptAddress);
			selectRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_adapterAddr_select);
			selectedImageView = (ImageView) view.findViewById(R.id.imageView_adapterAddr_select);
			editBtn= (Button) view.findViewById(R.id.button_adapterAddr_edit);
			// Both buttons share a listener that belongs to this holder, which is how a click
			// reaches this holder's selectPosition.
			editBtn.setOnClickListener(selectAddrAdapterListener);
			clickBtn = (Button) view.findViewById(R.id.button_adapterAddr_click);
			clickBtn.setOnClickListener(selectAddrAdapterListener);
		}
		
		/**
		 * Instance field initializers run before the constructor body, so this listener already
		 * exists when the constructor attaches it to the buttons.
		 */
		public View.OnClickListener selectAddrAdapterListener = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Message nextMsg = new Message();
				// Only the two buttons are given this listener, so one of these branches sets
				// what.
				if(v.getId() == R.id.button_adapterAddr_edit) {
					nextMsg.what = SELECT_EDIT;
				}else if(v.getId() == R.id.button_adapterAddr_click) {
					nextMsg.what = SELECT_SELECT;
				}
				nextMsg.arg1 = selectPosition;
				// sendMessage queues the message on the Handler's looper, and the owner handles it
				// after this click returns.
				mHandler.sendMessage(nextMsg);
			}
		};
		
		public void showProductInfoMsg(int position) {
			selectPosition = position;
			UserAddrBean bean = addrList.get(position);
			personTextView.setText(bean.getAcceptPerson());
			mobileTextView.setText(bean.getMobile());
			// Only the default address gets this blank prefix, in the same branch that shows
			// defaultTextView.
			String pre = "           ";
			String addr = bean.getProVName() + bean.getCityName() + bean.getCountyName() + bean.getAddress();
			// isDefault is compared as the string "1"; any other value, such as "0", counts as not
			// default.
			if(bean.getIsDefault().equals("1")) {
				defaultTextView.setVisibility(View.VISIBLE);
				addrTextView.setText(pre + addr);
			}else{
				defaultTextView.setVisibility(View.GONE);
				addrTextView.setText(addr);
			}
			// The highlight needs both the adapter's isShowSelect and the bean's own flag. The
			// else branch hides the marker and resets the colours so a recycled cell loses an
			// earlier highlight.
			if(isShowSelect && bean.isSelected()) {
				selectRelativeLayout.setVisibility(View.VISIBLE);
				selectedImageView.setBackgroundResource(R.drawable.addr_checked);
				personTextView.setTextColor(mContext.getResources().getColor(R.color.text_f93b42));
				mobileTextView.setTextColor(mContext.getResources().getColor(R.color.text_f93b42));
			}else{
				selectRelativeLayout.setVisibility(View.GONE);
				personTextView.setTextColor(mContext.getResources().getColor(R.color.text_020202));
				mobileTextView.setTextColor(mContext.getResources().getColor(R.color.text_020202));
			}
		}
	}
}
