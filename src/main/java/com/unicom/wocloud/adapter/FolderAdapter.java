/*
 * Lists media entries by name, marking entries of type folder with a folder icon and entries of
 * type up with a back icon.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.database.entity.MediaMeta;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<MediaMeta> {
	
	private LayoutInflater mInflater;

	public FolderAdapter(Context context, List<MediaMeta> objects) {
		// Resource 0 is passed because getView inflates its own row layout and never uses the
		// ArrayAdapter default.
		super(context, 0, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder holder = null;
		View v = convertView;
		// New rows get a FolderHolder stored as the view tag, and recycled rows reuse it to skip
		// the findViewById lookups.
		if(convertView == null){
			v = mInflater.inflate(R.layout.wocloud_folder_item, null);
			holder = new FolderHolder(v);
			v.setTag(holder);
		}else{
			holder = (FolderHolder)v.getTag();
		}
		MediaMeta item = getItem(position);
		holder.getFileNameItem().setText(item.getName());
		// Media types are compared exactly, with null checked first; any other type, null
		// included, sets no icon here.
		if(item.getMediatype()!=null&&item.getMediatype().equals("folder")){
		    holder.getFileIconItem().setImageResource(R.drawable.folder_icon);
		}else if(item.getMediatype()!=null&&item.getMediatype().equals("up")){
		    holder.getFileIconItem().setImageResource(R.drawable.back_icon);
		}
		return v;
	}
	
	private class FolderHolder{
		private View baseView;
		private ImageView fileIconItem;
		private TextView fileNameItem;

		public FolderHolder(View view){
			baseView = view;
			fileIconItem = (ImageView) baseView.findViewById(R.id.file_icon_item);
			fileNameItem = (TextView) baseView.findViewById(R.id.file_name_item);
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
