/*
 * Binds cloud-disk entries (MediaMeta) to rows that show an icon, a name and a selection marker.
 * Tapping the marker area flips the entry's checked flag and calls notifyDataSetChanged, so every
 * visible row is rebound and redrawn with its marker. Entries of type "folder" and "up" get fixed
 * icons; every other type is handed to WoCloudBaseActivity.showImageItemNew.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.adapter.CommonAdapter;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;

public class CloudDiskFileAdapter extends CommonAdapter<MediaMeta> {
	/**
	 * Holds the marker of the row bound most recently; setPressedIcon acts on this view, so it
	 * must be called after convert has assigned it.
	 */
	ImageView pressedIcon;
	LinearLayout pressediconLinearlayout;
	public CloudDiskFileAdapter(Context context, List<MediaMeta> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

	}

	@Override
	public void convert(ViewHolder helper, final MediaMeta meta) {
		// Entries with no meta or no media type return early, which leaves whatever a recycled row
		// last showed.
		if (meta == null || meta.getMediatype() == null) {
			return;
		}
		ImageView imageView1 = (ImageView) helper.getView(R.id.head_pic);
		TextView metaName = (TextView) helper.getView(R.id.metaname);
		 pressedIcon= (ImageView)helper.getView(R.id.pressedicon1);
		 pressediconLinearlayout =(LinearLayout)helper.getView(R.id.pressediconLinearlayout);
		pressediconLinearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				meta.setChecked(!meta.isChecked());
				notifyDataSetChanged();
			}
		});
		metaName.setText(meta.getName());
		String mediaType = meta.getMediatype();
		
		if(meta.isChecked()){
			setPressedIcon(true);
		}
		else{
			setPressedIcon(false);
			}
		if (mediaType.equals("folder")) {
			imageView1.setImageResource(R.drawable.folder_icon);

		} else if (mediaType.equals("up")) {
			imageView1.setImageResource(R.drawable.back_icon);
		} else {
			WoCloudBaseActivity.showImageItemNew(imageView1, mediaType, meta);
		}
	}
	
	public void isCheckBox() {
		
	}
	/**
	 * False draws the normal marker and true the selected one; a null Boolean would throw when
	 * unboxed in the comparison.
	 */
	public void setPressedIcon(Boolean pressed){
		if(pressed==false){
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}
		else{
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		}
	
    }
}
