/*
 * Shows MediaMeta entries as folder rows with a name and, for folder or parent-directory entries,
 * an icon. Each row view is inflated once and paired with a FolderHolder kept in its tag. The
 * holder finds its icon and name views in its constructor, so recycled rows skip those lookups.
 */
package com.unicom.wocloud.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<MediaMeta> {
	private LayoutInflater mInflater;
	public FolderAdapter(Context context,List<MediaMeta> objects) {
		super(context, 0,objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder folderHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wocloud_folder_item, null);
			folderHolder = new FolderHolder(convertView);
			convertView.setTag(folderHolder);
		} else {
			folderHolder = (FolderHolder) convertView.getTag();
		}
		MediaMeta meta = getItem(position);
		folderHolder.getFileNameItem().setText(meta.getName());
		// Only the media types "folder" and "up" set an icon. Any other type, or null, leaves
		// whatever image the recycled row already held.
		if(meta.getMediatype()!=null&&meta.getMediatype().equals("folder")){
			folderHolder.getFileIconItem().setImageResource(R.drawable.folder_icon);
		}else if (meta.getMediatype()!=null&&meta.getMediatype().equals("up")) {
			folderHolder.getFileIconItem().setImageResource(R.drawable.back_icon);
		}
		return convertView;
	}
	private class FolderHolder{
		private View baseView;
		//文件图标
		private ImageView fileIconItem;
		//文件名称
		private TextView fileNameItem;
		/**
		 * Both lookups run once per inflated view, which is why the holder lives in the view's
		 * tag.
		 */
		public FolderHolder(View baseView){
			this.baseView = baseView;
			fileIconItem = (ImageView)baseView.findViewById(R.id.file_icon_item);
			fileNameItem = (TextView)baseView.findViewById(R.id.file_name_item);
		}
		public View getBaseView() {
			return baseView;
		}
		public ImageView getFileIconItem() {
			return fileIconItem;
		}
		public TextView getFileNameItem() {
			return fileNameItem;
		}
		
	}
}
