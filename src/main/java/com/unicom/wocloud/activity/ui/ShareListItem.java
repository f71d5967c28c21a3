/*
 * A shared-file list row. initialize inflates the layout and finds its views, then setters fill
 * name, size, date, sharer and icons. The visibility setters here can only switch views on, never
 * off.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

public class ShareListItem extends LinearLayout {
	private View view;
	private TextView fromFriend;
	private ImageView localPicture;
	private ImageView flagImage;
	private TextView metaName;
	private TextView metaSize;
	private TextView metaDate;

	/**
	 * Unlike the context-only constructor, this one does not apply the item selector background.
	 */
	public ShareListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		addView(view);
	}

	public ShareListItem(Context context) {
		super(context);
		initialize(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}

	private void initialize(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.wocloud_myshare_list_item, null);

		localPicture = (ImageView) view.findViewById(R.id.localpic);
		flagImage = (ImageView) view.findViewById(R.id.flag_img);
		metaName = (TextView) view.findViewById(R.id.name);
		metaSize = (TextView) view.findViewById(R.id.size);
		metaDate = (TextView) view.findViewById(R.id.date);
		fromFriend = (TextView) view.findViewById(R.id.from_friend);
	}
	
	/**
	 * Shows the sharer after a fixed label. A null name changes nothing, so the view keeps its
	 * earlier visibility and text.
	 */
	public void setFromFriend(String friendName){
		if(friendName!=null){
			fromFriend.setVisibility(View.VISIBLE);
			fromFriend.setText("分享人："+friendName);
		}
	}

	public void setMetaName(String name) {
		metaName.setText(name);
	}

	public void setMetaSize(String size) {
		metaSize.setText(size);
	}

	public void setMetaDate(String date) {
		metaDate.setText(date);
	}
	/**
	 * Only whether path is null matters; its value is not read.
	 */
	public void setFlagImage(String  path) {
		if(path!=null){
			flagImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * type goes straight to showImageItem, and context must be a WoCloudBaseActivity for the cast
	 * to succeed.
	 */
	public void setLocalPicture(String type, Context context) {
		WoCloudBaseActivity.showImageItem(localPicture, type, (WoCloudBaseActivity) context);
	}

}
