/*
 * Shows a list of MediaMeta entries with a type icon, a name, and a check mark when the entry is
 * checked. Views are cached per row in a ListHolder stored as the row's tag. Icons come either
 * from local drawables or, for pictures, from a thumbnail fetched through the hosting activity's
 * network loader. Entries whose type field is none of the handled values fall back to a type
 * derived from the file name, handled by showImageItemNew. The activity passed in must be a
 * WoCloudBaseActivity, since image loading goes through casts to it.
 */
package com.unicom.wocloud.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;

public class ShareBackupAdapter extends BaseAdapter {
	private Activity mActivity;
	private Handler mHandler;
	private LayoutInflater mLayoutInflater; // 利用LayoutInflater获得View
	private List<MediaMeta> mListData;
	

	public ShareBackupAdapter(Activity activity, List<MediaMeta> data,
			Handler handler  ) {
		this.mListData = data;
		this.mHandler = handler;
	
		this.mActivity = activity;

		this.mLayoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListHolder listHolder;
		// The first use of a row inflates it and caches its three views in a holder, and later
		// calls reuse the recycled view and its holder. Every field below must therefore be set
		// again for each row.
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.share_backup_adpater, null);
			listHolder.shareBackup_img_icon=(ImageView)convertView.findViewById(R.id.shareBackup_img_icon);
			listHolder.shareBacup_img_check=(ImageView)convertView.findViewById(R.id.shareBacup_img_check); 
			listHolder.shareBackup_txt_name=(TextView)convertView.findViewById(R.id.shareBackup_txt_name);
			convertView.setTag(listHolder);
		}else{
			listHolder = (ListHolder) convertView.getTag();
		}
		listHolder.position = position;
		MediaMeta media= mListData.get(position);
		// The stored type decides the icon first; a null type shows a broken-file placeholder.
		if (media.getMediatype() != null) {
			if (media.getMediatype().equals("folder")) {
				ImageLoader.loadLoaclImage(listHolder.shareBackup_img_icon,
						R.drawable.dir_icon);
			} else if (media.getMediatype().equals("video")) {
				ImageLoader.loadLoaclImage(listHolder.shareBackup_img_icon,
						R.drawable.icon_video);
			} else if (media.getMediatype().equals("music")) {
				ImageLoader.loadLoaclImage(listHolder.shareBackup_img_icon,
						R.drawable.icon_music);
			} else if (media.getMediatype().equals("picture")) {
				
				ImageView iconView = listHolder.shareBackup_img_icon;
				// The thumbnail address is the media URL plus a suffix that netBitMapString
				// derives from the activity and the icon view. The callback receives both the view
				// and this address, and the load itself is started through the activity.
				String thumbnails = media.getUrl()
						+ WoCloudUtils.netBitMapString(this.mActivity, iconView);
		
				ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(((WoCloudBaseActivity)mActivity),
						iconView, thumbnails);
				
				((WoCloudBaseActivity)mActivity).loadBitmapFromNet(callback, true, media);
			} else {
				String mediaType = WoCloudUtils.getMediaType(media.getName());
				showImageItemNew(mActivity, listHolder, mediaType,media);
			}
		} else {
			
			((WoCloudBaseActivity)mActivity).loadBitmapFromResID(listHolder.shareBackup_img_icon, R.drawable.break_icon);
		}
		// Visibility is set in both branches because a recycled row may still carry the previous
		// entry's check state.
		if (media.isChecked()) {
			listHolder.shareBacup_img_check.setVisibility(View.VISIBLE);
		}else {
			listHolder.shareBacup_img_check.setVisibility(View.GONE);
		}
		listHolder.shareBackup_txt_name.setText(media.getName());
		
		return convertView;
	}
	/**
	 * Per-row cache of the looked-up views; position records which row the view currently shows.
	 */
	public class ListHolder {
		public ImageView shareBackup_img_icon;
		private ImageView shareBacup_img_check;
		private TextView shareBackup_txt_name;
		
		public int position;

	}
	

	/**
	 * Maps a media type string to an icon. "picture" starts the same network thumbnail load as
	 * getView, and a null or unrecognised type gets the generic file icon. For example, a
	 * name-derived type of "pdf" yields the pdf icon.
	 */
	public void showImageItemNew(Context mContext, ListHolder holder,
			String mediaType,MediaMeta media) {
		ImageView imageView = holder.shareBackup_img_icon;
		if (mediaType != null && mediaType.equals("music")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.icon_music);
		} else if (mediaType != null && mediaType.equals("picture")) {

			ImageView iconView = imageView;
			
			String thumbnails = media.getUrl()
					+ WoCloudUtils.netBitMapString(this.mActivity, iconView);
			
			ImageLoaderCallback callback =  new AnsyListViewImageLoaderCallback(((WoCloudBaseActivity)mActivity),
					iconView, thumbnails);

			((WoCloudBaseActivity)mActivity).loadBitmapFromNet(callback, true, media);
		} else if (mediaType != null && mediaType.equals("video")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.icon_video);
		} else if (mediaType != null && mediaType.equals("doc")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.doc_icon);
		} else if (mediaType != null && mediaType.equals("ppt")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.ppt_icon);
		} else if (mediaType != null && mediaType.equals("xls")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.xls_icon);
		} else if (mediaType != null && mediaType.equals("pdf")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.pdf_icon);
		} else if (mediaType != null && mediaType.equals("exe")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.exe_icon);
		} else if (mediaType != null && mediaType.equals("txt")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.txt_icon);
		} else if (mediaType != null && mediaType.equals("html")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.html_icon);
		} else if (mediaType != null && mediaType.equals("jar")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.jar_icon);
		} else if (mediaType != null &&  mediaType.equals("apk")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.apk_icon);
		} else if (mediaType != null && mediaType.equals("rar") ) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.rar_icon);
		} else if (mediaType != null && mediaType.equals("sms")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.smsmsg_icon);
		} else if (mediaType != null && mediaType.equals("card")) {
			ImageLoader.loadLoaclImage(imageView, R.drawable.icon_contacts);
		} else {
			ImageLoader.loadLoaclImage(imageView, R.drawable.icon_files);
		} 

	}

	
}
