/*
 * Binds a list of maps to a photo grid. Each cell shows the map's "bitmap" value. A check mark,
 * taken from the map's "IsCheck" value, appears only while the static
 * PictureBackupActivity.IsCheckImage flag is on. Views are reused through a holder stored in the
 * view's tag. Tapping a picture posts its "imagePath" to the supplied handler instead of acting
 * here, so selection state lives in the caller's maps.
 */
package com.evberia.wocloud.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evberia.wocloud.PictureBackupActivity;
import com.evberia.wocloud.R;
import com.evberia.wocloud.util.HandlerCode;

import java.util.List;
import java.util.Map;

/**
 * 图片Gridview 适配器
 */
public class PictureBackupGridviewAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList;
	private Handler mHandler;

	public PictureBackupGridviewAdapter(Activity activity, List<Map<String, Object>> dataList, Handler handler) {
		this.mActivity = activity;
		this.mDataList = dataList;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(mActivity);
	}

	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Returns the position itself, not the row map, so callers reach row data only through the
	 * list they passed in.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		ListHolder listHolder = null;
		// Inflating only when convertView is null, and caching the lookups in the holder, keeps
		// scrolling from repeating findViewById. A reused view still carries the previous cell's
		// state, so each branch below resets visibility and background.
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mInflater.inflate(R.layout.picture_backup_gridview_adapter, null);
			listHolder.picture_backup_gridview_adapter_imageview = (ImageView) convertView.findViewById(R.id.picture_backup_gridview_adapter_imageview);
			listHolder.picture_backup_gridview_adapter_chexkbox_imageview = (ImageView) convertView.findViewById(R.id.picture_backup_gridview_adapter_chexkbox_imageview);
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}

		if (PictureBackupActivity.IsCheckImage) {
			listHolder.picture_backup_gridview_adapter_chexkbox_imageview
					.setVisibility(View.VISIBLE);
			// String.valueOf turns a missing entry into "null", which Boolean.valueOf reads as
			// false. Only a Boolean true, or a string equal to "true" ignoring case, marks the
			// cell checked.
			boolean IsCheck = Boolean.valueOf(String
					.valueOf(mDataList.get(position).get("IsCheck")));
			if (IsCheck) {
				listHolder.picture_backup_gridview_adapter_chexkbox_imageview
						.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
			} else {
				listHolder.picture_backup_gridview_adapter_chexkbox_imageview
						.setBackgroundResource(R.drawable.list_pressed_icon_new);
			}
		} else {
			// Besides hiding the overlay, its background is set to a fully transparent color,
			// dropping any check drawable this recycled view may carry.
			listHolder.picture_backup_gridview_adapter_chexkbox_imageview
					.setVisibility(View.GONE);
			listHolder.picture_backup_gridview_adapter_chexkbox_imageview
					.setBackgroundColor(Color.parseColor("#00000000"));
		}
		listHolder.picture_backup_gridview_adapter_imageview.setImageBitmap((Bitmap) mDataList.get(position).get("bitmap"));
		// A fresh listener is attached on each bind, so a recycled view reports the path of the
		// row it now shows rather than the row it was created for.
		listHolder.picture_backup_gridview_adapter_imageview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = HandlerCode.PIC_BACKUP_SELECT_PIC;
						msg.obj = mDataList.get(position).get("imagePath");
						mHandler.sendMessage(msg);
					}
				});

		return convertView;
	}

	class ListHolder {
		ImageView picture_backup_gridview_adapter_imageview;
		ImageView picture_backup_gridview_adapter_chexkbox_imageview;
	}
}
