/*
 * Fills each album-folder row used to choose what to back up: up to four preview thumbnails, the
 * folder name, its picture count, and a click that hands the folder to the caller's handler.
 * Thumbnails load through the hosting activity, using a callback tied to each image view and file
 * path, so the context passed in must be a WoCloudBaseActivity. Row inflation and view lookup
 * belong to the CommonAdapter base, which calls convert once for each bound row.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.unicom.wocloud.adapter.CommonAdapter;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.File;
import java.util.List;

/**
 * 选择备份的文件夹
 */
public class WoCloudAlbumAdapter extends CommonAdapter<ImageFloder> {
	private Handler mHandler;
	private Context context;

	public WoCloudAlbumAdapter(Context context, List<ImageFloder> mDatas, int itemLayoutId, Handler mHandler) {
		super(context, mDatas, itemLayoutId);
		this.mHandler = mHandler;
		this.context = context;
	}

	/**
	 * For each preview index 0 to 3, a non-null file name is joined to the folder directory and
	 * queued for loading; for example, "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg". A
	 * null name means the folder has fewer previews, so that slot gets a transparent drawable
	 * instead, which also clears a thumbnail left on a recycled row.
	 */
	@Override
	public void convert(ViewHolder helper, final ImageFloder item) {

		helper.setImageResource(R.id.choose_backup_albums_shadow, R.drawable.choose_backup_albums_shadow);
		helper.getPosition();
		ImageView imageView1 = helper.getView(R.id.choose_backup_albums_imageview1);
		ImageView imageView2 = helper.getView(R.id.choose_backup_albums_imageview2);
		ImageView imageView3 = helper.getView(R.id.choose_backup_albums_imageview3);
		ImageView imageView4 = helper.getView(R.id.choose_backup_albums_imageview4);

		final String  itemDirString = item.getDir();
		String picName = item.getPreviewPic(0);

		if (picName != null) {
			String picPath1 = itemDirString + File.separator
					+ picName;
			// The callback carries both the target view and the path, so the loaded bitmap lands
			// on this slot. The cast throws ClassCastException for any other kind of context.
			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity) context, imageView1, picPath1);
			((WoCloudBaseActivity) context).loadBitmapFromLocalPath(callback, false);
		} else {
			helper.setImageDrawable(R.id.choose_backup_albums_imageview1, new ColorDrawable(Color.parseColor("#00000000")));
		}

		picName = item.getPreviewPic(1);
		if (picName != null) {
			String picPath2 = itemDirString + File.separator
					+ picName;
			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity) context, imageView2, picPath2);
			((WoCloudBaseActivity) context).loadBitmapFromLocalPath(callback, false);
		} else {
			helper.setImageDrawable(R.id.choose_backup_albums_imageview2, new ColorDrawable(Color.parseColor("#00000000")));
		}

		picName = item.getPreviewPic(2);
		if (picName != null) {
			String picPath3 = itemDirString + File.separator
					+ picName;
			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity) context, imageView3, picPath3);
			((WoCloudBaseActivity) context).loadBitmapFromLocalPath(callback, false);
		} else {
			helper.setImageDrawable(R.id.choose_backup_albums_imageview3, new ColorDrawable(Color.parseColor("#00000000")));
		}

		picName = item.getPreviewPic(3);
		if (picName != null) {
			String picPath4 = itemDirString + File.separator
					+ picName;
			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity) context, imageView4, picPath4);
			((WoCloudBaseActivity) context).loadBitmapFromLocalPath(callback, false);
		} else {
			helper.setImageDrawable(R.id.choose_backup_albums_imageview4, new ColorDrawable(Color.parseColor("#00000000")));
		}

		TextView albums_textView = helper.getView(R.id.choose_backup_albums_textview);
		albums_textView.setText(item.getName());
		TextView albums_numberview = helper.getView(R.id.choose_backup_albums_numberview);
		// Appending "" makes the count a String; an int passed to setText would be read as a
		// string resource id.
		albums_numberview.setText(item.getCount() + "");

		LinearLayout albums_linearlayout = helper.getView(R.id.choose_backup_albums_linearlayout);

		final ImageFloder currentFloder = item;
		albums_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole ImageFloder object travels as the message payload, so the receiver
				// gets the directory, name and count without another lookup.
				Message msg = new Message();
				msg.what = HandlerCode.AUTO_BACKUP_ALBUMS_SELECT;
				msg.obj = currentFloder;
				mHandler.sendMessage(msg);
			}
		});



	}


}
