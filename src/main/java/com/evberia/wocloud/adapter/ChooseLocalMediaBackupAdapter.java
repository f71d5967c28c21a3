/*
 * Shows local albums for backup selection, with each album described by a map under the keys
 * imagePath1–imagePath4, albumsNmae, imageNum and albumsPath. getView reuses rows through a
 * ListHolder, draws the shadow image and loads up to four thumbnails asynchronously through the
 * WoCloudBaseActivity context. It then fills in the album name and count. Tapping a row keeps no
 * selection in the adapter; instead it sends an AUTO_BACKUP_ALBUMS_SELECT message carrying the
 * album path to the supplied handler, whose owner decides what happens next. The context must be a
 * WoCloudBaseActivity, because getView casts it.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.evberia.wocloud.util.AnsyImageLoaderCallback;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.util.List;
import java.util.Map;

public class ChooseLocalMediaBackupAdapter extends BaseAdapter 
{
	private Context mContext;
	/**
	 * Each map is one album; the key names must match exactly, including "albumsNmae", or the
	 * lookups return null.
	 */
	private List<Map<String, Object>> mDataList;
	private LayoutInflater mInflater;
	/**
	 * Receives one message per row tap; the adapter never reads anything back from it.
	 */
	private Handler mHandler;

	public ChooseLocalMediaBackupAdapter(Context context,
			List<Map<String, Object>> dataMap,Handler handler)
	{
		mContext = context;
		mDataList = dataMap;
		mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() 
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the album map, so callers that need the data must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListHolder listHolder;
		// A null convertView means the row is new: inflate it once and cache its child views in a
		// ListHolder stored as the view's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) 
		{
			listHolder = new ListHolder();
			convertView = mInflater.inflate(R.layout.choose_backup_albums_adapter, null);
			listHolder.choose_auto_backup_albums_linearlayout = (LinearLayout)convertView.findViewById(R.id.choose_backup_albums_linearlayout);
			listHolder.choose_backup_albums_shadow = (ImageView)convertView.findViewById(R.id.choose_backup_albums_shadow);
			listHolder.choose_auto_backup_albums_imageview1 = (ImageView)convertView.findViewById(R.id.choose_backup_albums_imageview1);
			listHolder.choose_auto_backup_albums_imageview2 = (ImageView)convertView.findViewById(R.id.choose_backup_albums_imageview2);
			listHolder.choose_auto_backup_albums_imageview3 = (ImageView)convertView.findViewById(R.id.choose_backup_albums_imageview3);
			listHolder.choose_auto_backup_albums_imageview4 = (ImageView)convertView.findViewById(R.id.choose_backup_albums_imageview4);
			listHolder.choose_auto_backup_albums_checkbox_imageview = (ImageView)convertView.findViewById(R.id.choose_backup_albums_checkbox_imageview);
			listHolder.choose_auto_backup_albums_textview = (TextView)convertView.findViewById(R.id.choose_backup_albums_textview);
			listHolder.choose_auto_backup_albums_numberview = (TextView)convertView.findViewById(R.id.choose_backup_albums_numberview);
			
			convertView.setTag(listHolder);
		}else 
		{
			listHolder = (ListHolder) convertView.getTag();
		}
		
		// This cast fails unless the adapter was built with a WoCloudBaseActivity as its context.
		WoCloudBaseActivity woCloudBaseActivity = (WoCloudBaseActivity) mContext;
		woCloudBaseActivity.loadBitmapFromResID(listHolder.choose_backup_albums_shadow,R.drawable.choose_backup_albums_shadow);
		
		// A missing thumbnail key clears the slot to transparent, so a recycled row does not keep
		// the previous album's picture; a present value is turned into text with String.valueOf
		// before loading.
		if(mDataList.get(position).get("imagePath1")!=null) 
		{ 
			String thumbnails= String.valueOf(mDataList.get(position).get("imagePath1"));
			ImageView imageView = listHolder.choose_auto_backup_albums_imageview1;
			woCloudBaseActivity.loadBitmapFromLocalPath(new AnsyImageLoaderCallback(imageView, thumbnails, null), false);
		}else 
		{
			listHolder.choose_auto_backup_albums_imageview1.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		if(mDataList.get(position).get("imagePath2")!=null) 
		{ 
			String thumbnails = String.valueOf(mDataList.get(position).get("imagePath2"));
			ImageView imageView = listHolder.choose_auto_backup_albums_imageview2;
			woCloudBaseActivity.loadBitmapFromLocalPath(new AnsyImageLoaderCallback(imageView, thumbnails, null), false);
		}else 
		{
			listHolder.choose_auto_backup_albums_imageview2.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		if(mDataList.get(position).get("imagePath3")!=null) 
		{ 
			String thumbnails = String.valueOf(mDataList.get(position).get("imagePath3"));
			ImageView imageView = listHolder.choose_auto_backup_albums_imageview3;
			woCloudBaseActivity.loadBitmapFromLocalPath(new AnsyImageLoaderCallback(imageView, thumbnails, null), false);
		}else 
		{
			listHolder.choose_auto_backup_albums_imageview3.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		if(mDataList.get(position).get("imagePath4")!=null) 
		{ 
			String thumbnails = String.valueOf(mDataList.get(position).get("imagePath4"));
			ImageView imageView = listHolder.choose_auto_backup_albums_imageview4;
			woCloudBaseActivity.loadBitmapFromLocalPath(new AnsyImageLoaderCallback(imageView, thumbnails, null), false);
		}else 
		{
			listHolder.choose_auto_backup_albums_imageview4.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
	    // String.valueOf shows a missing key as the text "null" rather than throwing.
	    listHolder.choose_auto_backup_albums_textview.setText(String.valueOf(mDataList.get(position).get("albumsNmae")));
	    listHolder.choose_auto_backup_albums_numberview.setText(String.valueOf(String.valueOf(mDataList.get(position).get("imageNum"))));
	    
		// The listener captures the final position, so each bind re-targets the row to the album
		// now shown there.
		listHolder.choose_auto_backup_albums_linearlayout.setOnClickListener(new View.OnClickListener() {          //上传相册-- 路径切换
			public void onClick(View v) {
	    		// A fresh Message is built per tap; what identifies the event, and obj carries the
	    		// raw albumsPath value, which may be null if the map lacks that key.
	    		Message msg=new Message();
				msg.what=HandlerCode.AUTO_BACKUP_ALBUMS_SELECT;
				msg.obj=mDataList.get(position).get("albumsPath");
				mHandler.sendMessage(msg);	
			}	
		});
		return convertView;
	}

	/**
	 * Caches a row's child views once per inflated row, so later binds reuse them instead of
	 * searching the layout again.
	 */
	class ListHolder
	{
		ImageView choose_backup_albums_shadow;
		ImageView choose_auto_backup_albums_imageview1;
		ImageView choose_auto_backup_albums_imageview2;
		ImageView choose_auto_backup_albums_imageview3;
		ImageView choose_auto_backup_albums_imageview4;
		ImageView choose_auto_backup_albums_checkbox_imageview;
		TextView choose_auto_backup_albums_textview;
		TextView choose_auto_backup_albums_numberview;
		LinearLayout choose_auto_backup_albums_linearlayout;
	}
}
