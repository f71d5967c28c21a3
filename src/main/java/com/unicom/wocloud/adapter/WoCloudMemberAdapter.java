/*
 * Backs a ListView of a group's members from a FriendBean list. Each row shows the member's
 * avatar, a display name, a contact line and, only when the signed-in user owns the group, a
 * delete button. Tapping delete does not touch the list itself: it sends message 107 with the
 * member id to the Handler given at construction, and whatever handles that message does the
 * removal. setData then swaps in a new list and redraws the rows.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.obj.group.GroupFriendFace;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.List;

public class WoCloudMemberAdapter extends BaseAdapter {

    private Context mContext;
    private List<FriendBean> mDataList;

    private LayoutInflater mLayoutInflater;
    private Handler mHandler;
    /**
     * Set once in the constructor by comparing the owner id with the signed-in user id, and read
     * on each row to decide whether the delete button appears.
     */
    private boolean isOwner = false;
    private String ownerId;

    public WoCloudMemberAdapter(Context context, List<FriendBean> list, Handler handler, String owner) {
        this.mContext = context;
        this.mDataList = list;
        this.mHandler = handler;
        this.ownerId = owner;
        mLayoutInflater = LayoutInflater.from(mContext);
        // owner must be non-null, since equals is called on it.
        this.isOwner = owner.equals(String.valueOf(AppInitializer.getUserId()));
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Copy captured by the delete listener, so the message names the member in this row.
    	final int mPosition = position;
        ListHolder listHolder = null;
        if (convertView == null) {
            listHolder = new ListHolder();
            // With a null parent, the layout_ attributes on the row's root view are ignored.
            convertView = mLayoutInflater.inflate(R.layout.wocloud_member_list_adapter, null);
            listHolder.CheckImage = (NetworkImageView) convertView.findViewById(R.id.chaeck_image);
            listHolder.CheckText = (TextView) convertView.findViewById(R.id.check_text);
            listHolder.Check_mobile_text= (TextView) convertView.findViewById(R.id.check_mobile_text);
            listHolder.Check_delete_btn= (ImageView) convertView.findViewById(R.id.check_delete_btn);
            convertView.setTag(listHolder);
        } else {
            listHolder = (ListHolder) convertView.getTag();
        }

        // Reset on each bind because rows are recycled.
        listHolder.Check_delete_btn.setImageResource(R.drawable.item_delete);
        if(isOwner){
        	listHolder.Check_delete_btn.setVisibility(View.VISIBLE);
        	// A fresh listener on each bind keeps the member id current for a reused row.
        	listHolder.Check_delete_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// ask the handler to remove this member
					Message msg = new Message();
					// The handler tells this request apart by what == 107, and obj holds the
					// member's id.
					msg.what = 107;
					msg.obj = mDataList.get(mPosition).getId();
					mHandler.sendMessage(msg);
				}
			});
        }else{
        	listHolder.Check_delete_btn.setVisibility(View.GONE);
        }


        final GroupFriendFace faceBean = mDataList.get(position).getFriendFace();
        WoCloudUtils.loadUserLogo(listHolder.CheckImage, faceBean, R.drawable.user_head_pic);

        String dispalyName = "";
        // The alias wins whenever it is present, so the first two branches give the same result.
        // After that come the nickname, then the mobile, and finally the mail, even if the mail is
        // empty. Example: with the alias and nickname empty and the mobile set, the row shows the
        // mobile.
        if(!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getAliasname())&&
        		!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getNickname())){
        	dispalyName = mDataList.get(position).getAliasname();
        } else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getAliasname())) {
        	dispalyName = mDataList.get(position).getAliasname();
        } else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getNickname())) {
        	dispalyName = mDataList.get(position).getNickname();
        } else if (!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getMobile())) {
        	dispalyName = mDataList.get(position).getMobile();
        } else {
        	dispalyName = mDataList.get(position).getMail();
        }

        listHolder.CheckText.setText(dispalyName);

        String diplayMobile = "";
        // The second line prefers the mobile, then the mail, and shows a fixed notice text when
        // both are empty.
        if(!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getMobile())){
        	diplayMobile = mDataList.get(position).getMobile();
        }else if(!WoCloudUtils.isNullOrEmpty(mDataList.get(position).getMail())){
        	diplayMobile = mDataList.get(position).getMail();
        } else {
        	diplayMobile = "未获取到手机号码和邮箱地址";
        }

        listHolder.Check_mobile_text.setText(diplayMobile);
        return convertView;
    }

    class ListHolder {
    	NetworkImageView CheckImage;
    	TextView CheckText;
    	TextView Check_mobile_text;
    	ImageView Check_delete_btn;
    }

    /**
     * Replaces the list reference rather than copying its contents, then redraws. Later edits to
     * the old list no longer show, while edits to the passed list do.
     */
    public void setData(List<FriendBean> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

}
