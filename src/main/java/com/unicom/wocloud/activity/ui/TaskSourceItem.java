/*
 * Builds one row of a transfer task list: a LinearLayout that inflates the task item layout, adds
 * it as its child, and offers setters to fill in name, size, date, progress, status icons and
 * selection state. Clicks and long clicks on the inner row are not handled here; they are
 * forwarded to a caller-supplied Handler as messages carrying the row position. The current and
 * total byte counts are kept as shared state so that either setter can redraw the combined size
 * label.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.text.DecimalFormat;

public class TaskSourceItem  extends LinearLayout{

	private TextView metaName;
	private View view;
	private TextView metaSize;
	private TextView metaDate;
	private ImageView localPicture;
	private ImageView statusPicture;
	private ImageView download_selpic;
	private ImageView download_status_img;
	private TextView changeText;
	private Context mContext;
	private ProgressBar progressBar;
	private RelativeLayout UDtask_item_relative;
	private RelativeLayout progressLayout;
	/**
	 * Both counters start at zero, so until setMetaSize is called the label shows the current size
	 * over 0.00K.
	 */
	private long totalBytes = 0L;
	private long currentBytes = 0L;
	private Button statusBtn;
	
	public TaskSourceItem(Context context) {
		super(context);
		initialize(context);
		// The layout was inflated with a null parent, so it must be added here explicitly or the
		// row stays empty.
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}

	public TaskSourceItem(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize(context);
		addView(view);
		setBackgroundResource(R.drawable.common_item_selector);
	}
	
	private void initialize(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.wocloud_task_list_item,null);
		UDtask_item_relative = (RelativeLayout) view.findViewById(R.id.UDtask_item_relative);
		download_selpic = (ImageView) view.findViewById(R.id.download_selpic);
		localPicture = (ImageView) view.findViewById(R.id.localpic);
		statusPicture = (ImageView) view.findViewById(R.id.statusimg);
		download_status_img = (ImageView) view.findViewById(R.id.download_status_img);
		metaName = (TextView) view.findViewById(R.id.name_tv);
		metaSize = (TextView) view.findViewById(R.id.size_tv);
		metaDate = (TextView) view.findViewById(R.id.date_tv);
		changeText = (TextView) view.findViewById(R.id.change_text);
		progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mContext = context;
	}
	/**
	 * Long-pressing the row sends what 11 with the position in arg1 and returns true to consume
	 * the event; handler is used without a null check, so it must not be null.
	 */
	public void setItemOnLongClickListener(final Handler handler,final int position){
		UDtask_item_relative.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Message msg = new Message();
				msg.what = 11;
				msg.arg1 = position;
				handler.sendMessage( msg );
				return true;
			}
		});
		
	}
	/**
	 * A null handler removes any click listener; otherwise each click sends what 10 with the
	 * position in arg1, which lets the receiver tell clicks from long clicks (11).
	 */
	public void setItemOnClickListener(final Handler handler,final int position){
		if (handler == null) {
			UDtask_item_relative.setOnClickListener(null);
		}else{
			UDtask_item_relative.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 10;
					msg.arg1 = position;
					handler.sendMessage( msg );
				}
			});	
		}
		
	}
	
	public void setCheckImageVisibility(int visible){
		download_selpic.setVisibility(visible);
	}
	/**
	 * true shows the selected check icon and false the unselected one, applied as the background
	 * rather than the image content.
	 */
	public void setCheckedStatus(boolean flag)
	{
		if (flag) {
			download_selpic.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		}else{
			download_selpic.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}
	}
	
	public ImageView getDownLoadStatusImageView()
	{
		return download_status_img;
	}
	
	public void setMetaName(String str)
	{
		metaName.setText(str);
	}
	/**
	 * Stores the total and redraws with the last current size, so this and setMetaCurrentSize can
	 * be called in any order.
	 */
	public void setMetaSize(long size)
	{
		totalBytes = size;
		setMetaString(currentBytes, totalBytes);

	}

	public void setMetaCurrentSize(long size)
	{
		currentBytes = size;
		setMetaString(currentBytes, totalBytes);
	}
	/**
	 * Each value is scaled on its own: K below 1024*1024 bytes and M from there up, with two
	 * decimals, joined by a slash. For example, current 512000 and total 2097152 give
	 * 500.00K/2.00M.
	 */
	private void setMetaString(long curSize,long totalSize)
	{
		String totalEndString = "K";
		// One megabyte, the K/M switch point.
		long bytesPerMB = 1024 * 1024;
		if (totalSize<bytesPerMB)
			totalEndString = "K";
		else
			totalEndString = "M";
		String curEndString = "K";
		if (curSize<bytesPerMB)
			curEndString = "K";
		else
			curEndString = "M";
		String curString = "0.00";
		// The pattern keeps at least one integer digit and exactly two decimals, so 0 bytes prints
		// 0.00.
		DecimalFormat _Format = new DecimalFormat("###0.00");
		if (curSize<bytesPerMB)
			curString = _Format.format(Double.valueOf(curSize).doubleValue()/Math.pow(1024, 1));
		else
			curString = _Format.format(Double.valueOf(curSize).doubleValue()/Math.pow(1024, 2));
		curString =  curString + curEndString;
		String totalString = "0.00";
		if (totalSize<bytesPerMB)
			totalString = _Format.format(Double.valueOf(totalSize).doubleValue()/Math.pow(1024, 1));
		else
			totalString = _Format.format(Double.valueOf(totalSize).doubleValue()/Math.pow(1024, 2));
		totalString = totalString + totalEndString;
		metaSize.setText(curString+"/"+totalString);

	}
	
	
	public void setMetaDate(String str)
	{
		metaDate.setText(str);
	}
	
	/**
	 * Null or empty input leaves the previous text in place instead of clearing it.
	 */
	public void setChangeInfo(String str)
	{
		if (str!=null && !str.equals(""))
			changeText.setText(str);
	}

	
	/**
	 * Null or empty sets the maximum to 0; any other text must parse as an int, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	public void setMaxProgressSize(String str)
	{
		int size = 0;
		if (str!=null && !str.equals(""))
			size = Integer.parseInt(str);
		progressBar.setMax(size);
	}
	
	/**
	 * The long is narrowed to int, so values outside the int range wrap. Progress is measured
	 * against the maximum set by setMaxProgressSize.
	 */
	public void setProgessSize(long currentSize){
		progressBar.setProgress((int)currentSize);
	}
	
	/**
	 * The context is cast to WoCloudBaseActivity, so any other Context throws ClassCastException.
	 * The icon is chosen from the media type derived from path.
	 */
	public void setLocalPicture(String itemType,String path,Context context)
	{
		String mediaType = WoCloudUtils.getMediaType(path);
		
		WoCloudBaseActivity.showImageItem(localPicture,mediaType,(WoCloudBaseActivity)context);
		
	}
	/**
	 * Same cast rule as setLocalPicture; the cache flag, metadata and callback go straight to
	 * WoCloudBaseActivity.showImageItemShow.
	 */
	public void setLocalPictureShow(String path,Context context,Boolean diskCacheFlag,MediaMeta mediaMeta,ImageLoaderCallback imgCallback)
	{
		String mediaType = WoCloudUtils.getMediaType(path);
		
		WoCloudBaseActivity.showImageItemShow(localPicture,mediaType,(WoCloudBaseActivity)context,diskCacheFlag,mediaMeta,imgCallback);
	}
	/**
	 * fromWhere 101 shows the download icon; every other value shows the upload icon.
	 */
	public void setStatusPicture(String path,int fromWhere)
	{
		if (fromWhere == 101)
			this.statusPicture.setImageResource(R.drawable.download_icon);
		else
			this.statusPicture.setImageResource(R.drawable.upload_icon);
		
	}
	
	/**
	 * Action "R" shows the pause image whatever fromWhere is; "W", null, empty or any other action
	 * shows the start image.
	 */
	public void setDownloadStatus(String action,int fromWhere){
		
		if (!WoCloudUtils.isNullOrEmpty(action) && action.equals("R")) {
			if (fromWhere == 101) {
				this.download_status_img.setImageResource(R.drawable.download_pause);
			}else{
				this.download_status_img.setImageResource(R.drawable.download_pause);
			}	
		}else if(!WoCloudUtils.isNullOrEmpty(action) && action.equals("W")){
			this.download_status_img.setImageResource(R.drawable.download_start);
		}else{
			this.download_status_img.setImageResource(R.drawable.download_start);
		}
	}
	
	
	
	/**
	 * Applies the same visibility to both the container and the bar itself.
	 */
	public void setProgressLayoutVisibility(int visibility)
	{
		progressLayout.setVisibility(visibility);
		progressBar.setVisibility(visibility);
		
	}
	
	public void setDownLoadButtonVisibility(int visibility)
	{
		download_status_img.setVisibility(visibility);
	}
	
	public void setMetaDateVisibility(int visibility)
	{
		metaDate.setVisibility(visibility);
	}

	public void setStatusPictureVisibility(int visibility)
	{
		statusPicture.setVisibility(visibility);
	}

	

}
