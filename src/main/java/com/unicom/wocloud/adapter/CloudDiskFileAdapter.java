/*
 * Binds each LocalMedia of a file list into a row with its name, a check mark and an icon picked
 * by media type. Folders get the folder icon, the "up" entry gets the back icon, and any other
 * type is drawn by WoCloudUtils from the item's media meta. Tapping the check area flips the
 * checked flag stored on the item, then rebinds the list so that convert redraws the mark from
 * that flag.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

//文件管理适配
public class CloudDiskFileAdapter extends CommonAdapter<LocalMedia> {
	/**
	 * These hold the views of the row bound most recently; setPressedIcon draws on pressedIcon, so
	 * it only works after convert has set it for the current row.
	 */
	LinearLayout pressediconLinearlayout ;
	ImageView pressedIcon ;
	public CloudDiskFileAdapter(Context context, List<LocalMedia> mDatas,int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final ViewHolder helper, final LocalMedia meta) {

		// Items without a media type return before any view is touched, so the row's views are not
		// updated for them.
		if (meta == null || meta.getMediatype() == null) {
			return;
		}
		
		NetworkImageView headPic = helper.getView(R.id.head_pic);
		TextView metaName = helper.getView(R.id.metaname);
		
		pressedIcon = helper.getView(R.id.pressedicon1);
		pressediconLinearlayout = helper.getView(R.id.pressediconLinearlayout);
		// A new listener is set on each bind, so a reused row view always toggles the item it
		// currently shows.
		pressediconLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The selection lives on the item, not the view, so it survives scrolling;
				// notifyDataSetChanged makes every visible row redraw its mark.
				meta.setChecked(!meta.isChecked());
				notifyDataSetChanged();
			}
		});
		metaName.setText(meta.getName());

		String mediaType = meta.getMediatype();
		if (meta.isChecked()) {
			setPressedIcon(true);
		}else {
			setPressedIcon(false);
		}

		// The folder test runs first, then the "up" entry; only other types reach the per-type
		// image.
		if (mediaType.equals(SyncType.valueOfTypeString(SyncType.FOLDER))) {
			// 文件夹的样式
			ImageLoader.loadDrawableImage(headPic, R.drawable.folder_icon);
		} else if (mediaType.equals("up")) {
			// 返回的样式
			ImageLoader.loadDrawableImage(headPic, R.drawable.back_icon);
		} else {
			WoCloudUtils.showImageItemNew(headPic, mediaType, meta.getMediaMeta());
		}
	}


	public void isCheckBox(){

	}
	public void setPressedIcon(Boolean isSelected){

		if (!isSelected) {
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}else {
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		}

	}

}
