/*
 * Renders friend search results in the friend group row layout. Each row has a selection box that
 * reflects the friend's isSelect flag, a display name, the mobile number and an avatar. Tapping
 * the box changes no state here: it sends the Handler passed in a message with what 102 and the
 * friend id in obj. The box image changes only when the row is bound again after getIsSelect
 * changes.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class FriendSearchAdapter extends ArrayAdapter<FriendBean>  {
	private LayoutInflater mInflater;
    private Context context;
	private Handler mHandler;

	public FriendSearchAdapter(Context context,List<FriendBean> contacts,Handler handler) {
		super(context, 0, contacts);
        this.context = context;
		mHandler = handler;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FriendBean friend = getItem(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_friend_group_item,null);
		}
		

        ImageView wocloud_friend_group_item_checkbox_imageview = (ImageView) convertView.findViewById(R.id.wocloud_friend_group_item_checkbox_imageview);
        // Both branches set the background, because a recycled row may carry the previous friend's
        // selection image.
        if (friend.getIsSelect()) {
            wocloud_friend_group_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
        } else {
            wocloud_friend_group_item_checkbox_imageview.setBackgroundResource(R.drawable.list_pressed_icon_new);
        }        
		
        // Each bind replaces the row's listener, so the message carries the friend currently
        // shown, not the one the view last held.
        wocloud_friend_group_item_checkbox_imageview.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 102;
				msg.obj = friend.getFrdId();
				mHandler.sendMessage(msg);
			}
        	
        });        
		TextView tvFrdName = (TextView)convertView.findViewById(R.id.tv_frdname);
		
        String dispalyName = "";
        // Name priority: alias with nick in parentheses when both exist, e.g. "Bob(bobby)"; then
        // alias, nick, friend name and mobile; and finally email, which is used even if empty.
        if(!WoCloudUtils.isNullOrEmpty(friend.getAlias())&&!WoCloudUtils.isNullOrEmpty(friend.getNick())){
            dispalyName=new StringBuilder(friend.getAlias()).append("(").append(friend.getNick()).append(")").toString();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getAlias())){
        	dispalyName=friend.getAlias();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getNick())){
        	dispalyName=friend.getNick();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getFrdName())){
        	dispalyName=friend.getFrdName();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getMobile())){
        	dispalyName=friend.getMobile();
        }else{
        	dispalyName=friend.getEmail();
        }
        tvFrdName.setText(dispalyName);
		TextView tvMobile = (TextView)convertView.findViewById(R.id.tv_mobile);
		String mobile=friend.getMobile();
		// The mobile number is shown as is; a null or empty value leaves the line blank, with no
		// email fallback in this adapter.
		tvMobile.setText(mobile);
		
        final ImageView ivFrdLogo = (ImageView)convertView.findViewById(R.id.iv_frd_logo);
        
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        final FrdFaceBean faceBean = friend.getFrdFace();
        // The face-bean tag lets the callback skip drawing if this recycled view has since been
        // bound to another friend.
        ivFrdLogo.setTag(R.id.iv_frd_logo, faceBean);
        Bitmap userHeadIconBitmap = asyncImageLoader.loadDrawable(context, faceBean, "1", new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String fcodeid) {
                if (ivFrdLogo.getTag(R.id.iv_frd_logo) == faceBean) {
                    ImageManager2.from(context).getUserLogo(ivFrdLogo, faceBean, "1");
                }
            }
        });
        // A null bitmap shows a placeholder until the callback fires. The cast requires the
        // context to be a WoCloudBaseActivity.
        if (userHeadIconBitmap == null) {
            ((WoCloudBaseActivity) context).loadBitmapFromResID(ivFrdLogo, R.drawable.album);
        } else {
            ivFrdLogo.setImageBitmap(userHeadIconBitmap);
        }
        
		return convertView;
	}

}
