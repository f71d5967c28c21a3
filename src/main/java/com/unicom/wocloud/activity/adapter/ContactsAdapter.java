/*
 * Renders the friend contact list with an alphabetical catalog header, a display name, a
 * mobile-or-email line and an avatar, and answers section-index queries by scanning the first
 * letters of each friend's pinyin. An event listener and a Handler turn invite results and
 * add-friend success into toasts. The listener posts a Message whose arg1 selects the case. The
 * handler then removes the listener from the engine, dismisses any progress dialog that is
 * showing, and shows the toast. The engine comes from the Controller singleton at construction
 * time.
 */
package com.unicom.wocloud.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class ContactsAdapter extends ArrayAdapter<FriendBean> implements SectionIndexer {
    private LayoutInflater mInflater;
	private Context context;
	private Handler mHandler;
	private int mActivityFlag;
	 private ProgressDialog progressDialog;

	private Controller controller;
    private Engine engine;
	/**
	 * Field initializers run before the constructor body, so this listener is built with
	 * mActivityFlag still at its default 0, not the value passed to the constructor.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(mActivityFlag){
        
        /**
         * 发送邀请结果消息响应
         */
        public void sendInviteResult(String msg,int activityFlag){
            // A flag of 0 is accepted by every adapter; otherwise only results tagged with this
            // adapter's current flag get through. arg1 0 marks a text result carried in obj.
            if(activityFlag==0||activityFlag==mActivityFlag){
            Message message = new Message();
            message.obj = msg;
            message.arg1 = 0;
            handler.sendMessage(message);
            }
        }
        
        /**
         * 添加好友成功
         */
        public void addFriendSuccess(){
            Message message=new Message();
            message.arg1=1;
            handler.sendMessage(message);
        }
        
    };
    
    
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once any result arrives the listener is detached, so later engine events reach it
            // only if it is added again.
            engine.removeListener(eventAdapter);
            
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            
            switch (msg.arg1) {
            case 0:
                String msgs = (String) msg.obj;
                Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, "请求已发出", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
                    
        }
    };
	public ContactsAdapter(Context context,List<FriendBean> contacts,Handler handler,int activityFlag) {
		super(context, 0, contacts);
        controller = Controller.getInstance();
        engine = controller.creatEngine();
		this.context = context;
		mHandler = handler;
		mActivityFlag=activityFlag;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty default, the first row, or a row after one without pinyin, never matches
		// its predecessor's letter, so it gets a header whenever its own letter is A–Z.
		String strPre = "";
		FriendBean frdBean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_contact_item,null);
		}
		
		TextView tvCatalog = (TextView)convertView.findViewById(R.id.tv_catalog);
		String curStr=frdBean.getPinyin();
		if(curStr==null||curStr.equals("")){
			tvCatalog.setVisibility(View.GONE);
		}else{
			// A header shows only where the first letter changes. For example, "zhang" after
			// "wang" compares Z with W, so a Z header appears, while "zhao" after "zhang" hides
			// it. A leading character outside A–Z, such as a digit, never gets a header.
			String currentItem=curStr.substring(0, 1).toUpperCase();
			if((position-1)>=0){
				String preCurStr=getItem(position-1).getPinyin();
				if(preCurStr!=null&&preCurStr.length()!=0)
					strPre=getItem(position-1).getPinyin().substring(0, 1).toUpperCase();
			}
			if((!strPre.equals(currentItem))&&currentItem.compareTo("A")>=0&&currentItem.compareTo("Z")<=0){
				
				tvCatalog.setVisibility(View.VISIBLE);
				tvCatalog.setText(currentItem);
			}else{
				tvCatalog.setVisibility(View.GONE);
			}
		}
		TextView tvFrdName = (TextView)convertView.findViewById(R.id.tv_frdname);
		tvFrdName.setText(WoCloudUtils.getDisplayName(frdBean));
		TextView tvMobile = (TextView)convertView.findViewById(R.id.tv_mobile);
		String dispalyMoble="";
		// Falls back from mobile to email to a fixed message, so the line is never left blank.
		if(!WoCloudUtils.isNullOrEmpty(frdBean.getMobile())){
            dispalyMoble=frdBean.getMobile();
        }else if(!WoCloudUtils.isNullOrEmpty(frdBean.getEmail())){
            dispalyMoble=frdBean.getEmail();
        }else{
        	dispalyMoble="未获取到手机号和邮箱地址";
        }
		 tvMobile.setText(dispalyMoble);
		 
		final ImageView ivFrdLogo = (ImageView)convertView.findViewById(R.id.iv_frd_logo);
		
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		final FrdFaceBean faceBean = frdBean.getFrdFace();
		// Tagging the view with this row's face bean lets the async callback confirm that a
		// recycled view still shows the same friend (by reference) before drawing. This stops a
		// late image from landing on another row.
		ivFrdLogo.setTag(R.id.iv_frd_logo, faceBean);
		Bitmap userHeadIconBitmap = asyncImageLoader.loadDrawable(context, faceBean, "1", new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String fcodeid) {
                if (ivFrdLogo.getTag(R.id.iv_frd_logo) == faceBean) {
                    ImageManager2.from(context).getUserLogo(ivFrdLogo, faceBean, "1");
                }
            }
        });
        // A null bitmap shows a resource placeholder until the callback fires. The cast requires
        // the context to be a WoCloudBaseActivity.
        if (userHeadIconBitmap == null) {
            ((WoCloudBaseActivity) context).loadBitmapFromResID(ivFrdLogo, R.drawable.album);
        } else {
            ivFrdLogo.setImageBitmap(userHeadIconBitmap);
        }
		return convertView;
	}
	
	 @Override
	    public Object[] getSections() {
	        return null;
	    }

	    @Override
	    public int getPositionForSection(int section) {
	        // Linear scan that returns the first row whose pinyin starts with the char whose code
	        // equals section. For example, section 87 ('W') matches "Wang" but not "wang", because
	        // case matters. Returns -1 when no row matches.
	        for (int i = 0; i < getCount(); i++) {
	        	FriendBean frdBean = getItem(i);
	            String l = frdBean.getPinyin();
	            if (l != null&&!l.equals("")) {
	                char firstChar = l.charAt(0);
	                if (firstChar == section) {
	                    return i;
	                }
	            }
	        }
	        return -1;
	    }

	    @Override
	    public int getSectionForPosition(int position) {
	        return 0;
	    }

}
