/*
 * Shows the user's delivery addresses as list rows. Each row shows the recipient, phone and full
 * address, plus a default label for the address marked "1". It also shows an optional selection
 * area whose check image and text colour follow the bean's selected flag. A ViewHolder per
 * inflated row keeps its views and the position it was last bound to. Its click listener sends
 * MAA_SELECT for the select image or MAA_ARROW_NEXT for the edit button to mHandler, with that
 * position in arg1.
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

/**
 * 管理收货地址的列表请求适配器
 * 
 */
public class ManagerAddrAdapter extends BaseAdapter {
	public static final String TAG = ManagerAddrAdapter.class.getSimpleName();
	private List<UserAddrBean> addrList = null;
	private Handler mHandler = null;
	private Context mContext = null;
	protected LayoutInflater mInflater = null;
	/**
	 * Shows or hides every row's selection area.
	 */
	private boolean isShowSelect = false;
	private int colorID = 0;
	
	/**
	 * Message.what codes sent to mHandler; arg1 carries the row position.
	 */
	public static final int MAA_SELECT = 1000001;
	public static final int MAA_ARROW_NEXT = 1000002;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param addrBeans
	 */
	public ManagerAddrAdapter(Context context, List<UserAddrBean> addrBeans, Handler handler, boolean isShowSelect) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.addrList = addrBeans;
		this.mHandler = handler;
		this.isShowSelect = isShowSelect;
		
		// Chooses the notice text colour by the configured SDK target.
		if(Global.SDK_FOR.equals(Global.WO_YUN)){
			colorID = context.getResources().getColor(R.color.woyun_notice_text);
		}else{
			colorID = context.getResources().getColor(R.color.baidu_notice_text);
		}
	}
	
  /**
   * Only swaps the list reference; rows change once the adapter is notified of the new data.
   */
  public void setUserAddrBeans(List<UserAddrBean> addrBeans){
  	this.addrList = addrBeans;
  }


	@Override
	public int getCount() {
		return addrList == null ? 0 : addrList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.adapter_addr, null);
      // A holder is created once per inflated row and stored in its tag, so recycled rows reuse
      // it.
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
      // Binding on every call also refreshes the holder's stored position, which the click
      // listener reports after the row is recycled.
      holder.showProductInfoMsg(position);
		
		return convertView;
	}
	
	public class ViewHolder{
		/**
		 * Position this row was last bound to; -1 until showProductInfoMsg first runs.
		 */
		public int selectPosition = -1;
		public RelativeLayout selectRelativeLayout;
		public ImageView selectedImageView;
		public TextView personTextView;
		public TextView mobileTextView;
		public TextView defaultTextView;
		public TextView addrTextView;
		public Button editBtn;
		public Button clickBtn;
		
	  private ViewHolder(View convertView){
	  	 //名称
     personTextView = (TextView)convertView.findViewById(R.id.textView_adapterAddr_acceptPerson);  
     mobileTextView = (TextView)convertView.findViewById(R.id.textView_adapterAddr_acceptMobile);  
     defaultTextView = (TextView)convertView.findViewById(R.id.textView_adapterAddr_default);  
     addrTextView = (TextView)convertView.findViewById(R.id.textView_adapterAddr_acceptAddress);  
     selectRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout_adapterAddr_select);     
     selectedImageView = (ImageView)convertView.findViewById(R.id.imageView_adapterAddr_select);
     // Instance field initializers run before the constructor body, so manageAddrAdapterListener
     // is already set here though declared further down.
     selectedImageView.setOnClickListener(manageAddrAdapterListener);
     editBtn = (Button)convertView.findViewById(R.id.button_adapterAddr_edit);  
     editBtn.setOnClickListener(manageAddrAdapterListener);

    }
	  
  	  //1.设置好每组显示的值
    public void showProductInfoMsg(int position){
    	this.selectPosition = position;
    	UserAddrBean addrBean = addrList.get(position);
    	personTextView.setText(addrBean.getAcceptPerson());
    	mobileTextView.setText(addrBean.getMobile());
    	// Default addresses get this run of spaces in front of the address text; others show the
    	// address alone.
    	String preAddr = "           ";
    	String realAdrr = addrBean.getProVName() + addrBean.getCityName() + addrBean.getCountyName() + addrBean.getAddress();
    	// "1" marks the default address; a null value would throw here.
    	if(addrBean.getIsDefault().equals("1")){ //默认
    		defaultTextView.setVisibility(View.VISIBLE);
    		addrTextView.setText(preAddr + realAdrr);
    	}else{ // 非默认
    		defaultTextView.setVisibility(View.GONE);
    		addrTextView.setText(realAdrr);
    	}    	
    	
    	//设置选择状态
    	if(isShowSelect == true){
    		selectRelativeLayout.setVisibility(View.VISIBLE);
    	}else{
    		selectRelativeLayout.setVisibility(View.GONE);
    	}
    	
    	// A selected address gets the checked image and the highlight colour on name and phone;
    	// every other state resets both, which a recycled row needs.
    	if(addrBean.isSelected() == true){
    		selectedImageView.setBackgroundResource(R.drawable.addr_checked);
    		personTextView.setTextColor(mContext.getResources().getColor(R.color.text_f93b42));
    		mobileTextView.setTextColor(mContext.getResources().getColor(R.color.text_f93b42));
    	}else{
    		selectedImageView.setBackgroundResource(R.drawable.addr_uncheck);
    		personTextView.setTextColor(mContext.getResources().getColor(R.color.text_020202));
    		mobileTextView.setTextColor(mContext.getResources().getColor(R.color.text_020202));
    	}
    }
    
  	/**
  	 * Each holder has its own listener, and as a member of this inner class it reads that holder's
  	 * selectPosition.
  	 */
  	public View.OnClickListener manageAddrAdapterListener = new View.OnClickListener() {
			
			@Override
      @Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Message message = new Message();
				// Only the select image and the edit button use this listener; any other id would
				// leave what at 0.
				if(v.getId() == R.id.imageView_adapterAddr_select){
					message.what = MAA_SELECT;
				}else if(v.getId() == R.id.button_adapterAddr_edit){
					message.what = MAA_ARROW_NEXT;
				}
				
				message.arg1 = selectPosition;
				mHandler.sendMessage(message);
			}
		};

  }
}
