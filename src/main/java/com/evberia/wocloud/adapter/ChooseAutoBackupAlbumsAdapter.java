/*
 * Lists albums one per row, each with up to four thumbnails, a check mark, and its name with an
 * image count; tapping a row posts the album's path to the given handler. Each row is read from a
 * Map using the keys "imagePath1" to "imagePath4", "IsCheck", "albumsNmae", "imageNum" and
 * "albumsPath". The adapter never changes the check state itself. It only reflects what the map
 * holds when a row is bound, so whoever handles the message must update the map and refresh the
 * list. Row views are recycled, with their child lookups cached in a ListHolder stored as the
 * view's tag.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.utils.ImageManager2;

import java.util.List;
import java.util.Map;

public class ChooseAutoBackupAlbumsAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, not copied, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mDataList;
	private Context mContext;
	private LayoutInflater mInflater;
	private Handler mHandler;
	
	public ChooseAutoBackupAlbumsAdapter(Context context,List<Map<String, Object>> dataMap, Handler handler){
		this.mContext = context;
		this.mDataList = dataMap;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map; code that needs row data must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListHolder listHolder = null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// saved in its tag.
		if(convertView == null)
		{
			listHolder = new ListHolder();
			convertView = mInflater.inflate(R.layout.choose_auto_backup_albums_adapter, null);
			
			listHolder.choose_auto_backup_albums_linearlayout = (LinearLayout)convertView.findViewById(R.id.choose_auto_backup_albums_linearlayout);
			
			listHolder.choose_auto_backup_albums_imageview1 = (ImageView)convertView.findViewById(R.id.choose_auto_backup_albums_imageview1);
			listHolder.choose_auto_backup_albums_imageview2 = (ImageView)convertView.findViewById(R.id.choose_auto_backup_albums_imageview2);
			listHolder.choose_auto_backup_albums_imageview3 = (ImageView)convertView.findViewById(R.id.choose_auto_backup_albums_imageview3);
			listHolder.choose_auto_backup_albums_imageview4 = (ImageView)convertView.findViewById(R.id.choose_auto_backup_albums_imageview4);
			
			listHolder.choose_auto_backup_albums_checkbox_imageview = (ImageView)convertView.findViewById(R.id.choose_auto_backup_albums_checkbox_imageview);
			
			listHolder.choose_auto_backup_albums_textview = (TextView)convertView.findViewById(R.id.choose_auto_backup_albums_textview);
			
			convertView.setTag(listHolder);
		}
		else
		{
			listHolder = (ListHolder)convertView.getTag();
		}
		
		// A slot with no path is cleared to null so a recycled row does not keep another album's
		// thumbnails; for example, an album with two paths fills slots 1 and 2 and clears 3 and 4.
		if(mDataList.get(position).get("imagePath1") != null)
		{
			listHolder.choose_auto_backup_albums_imageview1.setImageBitmap(ImageManager2.from(mContext).loadSDCardBitmapThumbnail(String.valueOf(mDataList.get(position).get("imagePath1"))));
		}
		else
		{
			listHolder.choose_auto_backup_albums_imageview1.setImageBitmap(null);
		}
		
		if(mDataList.get(position).get("imagePath2") != null)
		{
			listHolder.choose_auto_backup_albums_imageview2.setImageBitmap(ImageManager2.from(mContext).loadSDCardBitmapThumbnail(String.valueOf(mDataList.get(position).get("imagePath2"))));
		}
		else
		{
			listHolder.choose_auto_backup_albums_imageview2.setImageBitmap(null);
		}
		
		if(mDataList.get(position).get("imagePath3") != null)
		{
			listHolder.choose_auto_backup_albums_imageview3.setImageBitmap(ImageManager2.from(mContext).loadSDCardBitmapThumbnail(String.valueOf(mDataList.get(position).get("imagePath3"))));
		}
		else
		{
			listHolder.choose_auto_backup_albums_imageview3.setImageBitmap(null);
		}
		
		if(mDataList.get(position).get("imagePath4") != null)
		{
			listHolder.choose_auto_backup_albums_imageview4.setImageBitmap(ImageManager2.from(mContext).loadSDCardBitmapThumbnail(String.valueOf(mDataList.get(position).get("imagePath4"))));
		}
		else
		{
			listHolder.choose_auto_backup_albums_imageview4.setImageBitmap(null);
		}
		
		// Goes through String.valueOf, so a Boolean true or the string "true" in any case counts
		// as checked, while a missing key becomes "null" and parses as false.
		boolean IsCheck = Boolean.valueOf(String.valueOf(mDataList.get(position).get("IsCheck")));
		if(IsCheck)
		{
			listHolder.choose_auto_backup_albums_checkbox_imageview.setBackgroundResource(R.drawable.checkbox_2_yes);
		}
		else
		{
			listHolder.choose_auto_backup_albums_checkbox_imageview.setBackgroundResource(R.drawable.checkbox_2_no);
		}
		
		// Name then count in full-width parentheses, for example "Camera（12）"; a missing key
		// prints as "null".
		listHolder.choose_auto_backup_albums_textview.setText(String.valueOf(mDataList.get(position).get("albumsNmae")) + "（" + String.valueOf(mDataList.get(position).get("imageNum")) + "）");
		
		// Reattached on every bind so a recycled row posts the path for its current position,
		// which the final parameter captures.
		listHolder.choose_auto_backup_albums_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = HandlerCode.AUTO_BACKUP_ALBUMS_SELECT;
				// The path is sent as the stored Object, not converted to a String.
				msg.obj = mDataList.get(position).get("albumsPath");
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	class ListHolder{
		LinearLayout choose_auto_backup_albums_linearlayout;
		
		ImageView choose_auto_backup_albums_imageview1, choose_auto_backup_albums_imageview2;
		ImageView choose_auto_backup_albums_imageview3, choose_auto_backup_albums_imageview4;
		ImageView choose_auto_backup_albums_checkbox_imageview;
		
		TextView choose_auto_backup_albums_textview;
	}

}
