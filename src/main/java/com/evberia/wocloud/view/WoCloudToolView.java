/*
 * One cell of a tools grid: a LinearLayout that inflates an icon and a label. The drawable id
 * passed in also picks what a click does. The icon is not set at construction; showImageView loads
 * it, so callers control when images load.
 */
package com.evberia.wocloud.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.PictureBackupActivity;
import com.evberia.wocloud.R;
import com.evberia.wocloud.ShortMessageBackupActivity;
import com.evberia.wocloud.VideoBackupActivity;
import com.evberia.wocloud.WoCloudBackupContactActivity;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.activity.WoCloudUDTaskActivity;

public class WoCloudToolView extends LinearLayout {
	
	private Context mContext;
	
	private String mName;
	private int mImageId;
	private int mIndex;
	
	private ImageView wocloud_tool_view_imageview;

	public WoCloudToolView(Context context, int imageId, String name, int index) {
		super(context);
		mContext = context;
		mImageId = imageId;
		mName = name;
		mIndex = index;
		initView();
	}
	
	public void showImageView() {
		ImageLoader.loadLoaclImage(wocloud_tool_view_imageview, mImageId);
	}

	public void initView() {
		setBackgroundResource(R.drawable.tools_button_selector_selector);
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.wocloud_tool_view, this);
		wocloud_tool_view_imageview = (ImageView) view.findViewById(R.id.wocloud_tool_view_imageview);
		TextView wocloud_tool_view_textview = (TextView) view.findViewById(R.id.wocloud_tool_view_textview);
		wocloud_tool_view_textview.setText(mName);
		// The transparent drawable marks an empty filler cell, which gets no click listener.
		if (mImageId != R.drawable.transparent) {
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Matching is by drawable id alone, so two cells with the same icon open the
					// same screen. An icon not listed here does nothing on click.
					if (mImageId == R.drawable.picture_backup_icon) {//图片备份
						mContext.startActivity(new Intent(mContext,
								PictureBackupActivity.class));
					}
					else if (mImageId == R.drawable.transmission_list_icon) {//传输列表
						mContext.startActivity(new Intent(mContext,
								WoCloudUDTaskActivity.class));
					}
					else if (mImageId == R.drawable.contacts_backup_icon) {//通讯录备份
						mContext.startActivity(new Intent(mContext,
								WoCloudBackupContactActivity.class));
					}
					else if (mImageId == R.drawable.download_offline_icon) {//离线下载
						Intent intent = new Intent(mContext,
								WoCloudTwoDimensionalActivity.class);
						// Sends from=1, which the settings fragment's two-dimensional button does
						// not set.
						intent.putExtra("from", 1);
						mContext.startActivity(intent);
					}
					else if (mImageId == R.drawable.video_backup_icon) {//视频备份
						mContext.startActivity(new Intent(mContext,
								VideoBackupActivity.class));
					}
					else if (mImageId == R.drawable.message_backup_icon) {//短信备份
						mContext.startActivity(new Intent(mContext,
								ShortMessageBackupActivity.class));
					}
					else if (mImageId == R.drawable.printing_icon) {//打印服务
						// Printing only shows a not-available toast and opens nothing.
						Toast.makeText(mContext, "暂未开放...", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

}
