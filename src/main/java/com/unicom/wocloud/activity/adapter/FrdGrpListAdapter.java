/*
 * Backs an expandable list of friend groups: each FrdGrpBean is a group, and its friends list
 * supplies the children. Group rows show a fixed heading, the member count from getChildrenCount
 * and an expand/collapse indicator. Child rows show a display name and an avatar loaded through
 * AsyncImageLoader, with a resource placeholder until the image arrives. Group and child ids are
 * their positions, and hasStableIds reports true.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FrdGrpBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class FrdGrpListAdapter extends BaseExpandableListAdapter {

    private final List<FrdGrpBean> frdGrpList;

    private LayoutInflater layoutInflater;

    private final Context context;

    public FrdGrpListAdapter(Context context, List<FrdGrpBean> frdGrpList) {
        this.frdGrpList = frdGrpList;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	 // Requires both positions to be in range and the group's friend list to be non-null,
    	 // since the list is indexed directly.
    	 FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
         List<FriendBean> curFriendList = frdGrp.getFriends();
         return curFriendList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group, so the same child id appears in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        
        final FriendBean friend = (FriendBean) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wocloud_friend_group_item, null);
        }
        
        ImageView wocloud_friend_group_item_checkbox_imageview = (ImageView) convertView.findViewById(R.id.wocloud_friend_group_item_checkbox_imageview);
        // This layout is the same one the search adapter inflates; here its selection box is
        // hidden.
        wocloud_friend_group_item_checkbox_imageview.setVisibility(View.GONE);
        wocloud_friend_group_item_checkbox_imageview.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
        	
        });
        
        TextView tvFrdName = (TextView) convertView.findViewById(R.id.tv_frdname);
        String dispalyName = "";
        // Name priority: alias when present (the first two branches both yield it), then nick,
        // then mobile, then email. For example, an empty alias with nick "Tom" gives "Tom".
        if(!WoCloudUtils.isNullOrEmpty(friend.getAlias())&&!WoCloudUtils.isNullOrEmpty(friend.getNick())){
            dispalyName=friend.getAlias();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getAlias())){
        	dispalyName=friend.getAlias();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getNick())){
        	dispalyName=friend.getNick();
        }else if(!WoCloudUtils.isNullOrEmpty(friend.getMobile())){
        	dispalyName=friend.getMobile();
        }else{
        	dispalyName=friend.getEmail();
        }
        tvFrdName.setText(dispalyName);
        String mobile = friend.getMobile();
        TextView tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
        // The mobile view is hidden, but its text is still set: the mobile number when non-empty,
        // otherwise the email, so a null or empty mobile both fall back.
        tvMobile.setVisibility(View.GONE);
        if (mobile != null) {
            if (mobile.length() > 0) {
                tvMobile.setText(mobile);
            } else {
                tvMobile.setText(friend.getEmail());
            }
        } else {
            tvMobile.setText(friend.getEmail());
        }
        
        final ImageView ivFrdLogo = (ImageView)convertView.findViewById(R.id.iv_frd_logo);
        
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        final FrdFaceBean faceBean = friend.getFrdFace();
        // The tag lets the callback check that this recycled view still belongs to the same face
        // bean before drawing, so a late image cannot land on another friend's row.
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

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        // A negative position returns 0 without reading the list.
        if (groupPosition >= 0) {
            FrdGrpBean frdGrp = frdGrpList.get(groupPosition);
            List<FriendBean> friendList = frdGrp.getFriends();
            if (friendList != null) {
                result = friendList.size();
            }
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return frdGrpList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return frdGrpList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wocloud_friend_group, null);
        }
        FrdGrpBean frdGrp = (FrdGrpBean) getGroup(groupPosition);
        frdGrp.getGroup();
        
        TextView tvGrpName = (TextView) convertView.findViewById(R.id.tvGroupName);
        // Every group row shows the same fixed heading; only the bracketed count differs, e.g.
        // "[3]".
        tvGrpName.setText("我的好友");
        TextView tvGrpMemberCount = (TextView) convertView.findViewById(R.id.tv_group_member_count);
        // A null friend list counts as 0 members.
        tvGrpMemberCount.setText("[" + getChildrenCount(groupPosition) + "]");
        
        ImageView ivGroupIndicator = (ImageView) convertView.findViewById(R.id.iv_group_indicator);
        // The indicator is set on every bind because convertView may come from a group in the
        // opposite state.
        if (isExpanded) {
            ivGroupIndicator.setImageResource(R.drawable.group_indicator_collapse);
        } else {
            ivGroupIndicator.setImageResource(R.drawable.group_indicator_expand);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
