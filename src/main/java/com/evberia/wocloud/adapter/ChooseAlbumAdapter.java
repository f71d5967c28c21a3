/*
 * Binds each album folder to a list row that shows up to four preview thumbnails, a checkbox image
 * and a "name（count）" label, and flips the folder's checked flag when the row is tapped. Every row
 * except position 0 loads its previews asynchronously through the hosting activity. Each ImageView
 * is tagged with the path it should show. Position 0 instead decodes all four previews at once
 * with ImageLoader.decodeFromPath and stores them in the static bitmap1–bitmap4 fields, which
 * every instance shares. The context given to the constructor must be a WoCloudBaseActivity,
 * because convert casts it for each asynchronous load.
 */
package com.evberia.wocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.unicom.wocloud.adapter.CommonAdapter;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.File;
import java.util.List;

public class ChooseAlbumAdapter extends CommonAdapter<ImageFloder>
{
	private Handler mHandler;
	/**
	 * These static fields are overwritten each time row 0 is bound, whichever adapter instance
	 * binds it, and being public they can be read from outside the adapter.
	 */
	public static Bitmap bitmap1;
	public static Bitmap bitmap2;
	public static Bitmap bitmap3;
	public static Bitmap bitmap4;
	/**
	 * Kept separately because convert casts it to WoCloudBaseActivity to reach
	 * loadBitmapFromLocalPath; a plain Context would fail that cast.
	 */
	private Context context;//添加的一个上下文
	
	public ChooseAlbumAdapter(Context context, List<ImageFloder> mDatas,
			 int itemLayoutId, Handler handler)
	{
		super(context, mDatas, itemLayoutId);

		this.mHandler = handler;
		this.context = context;
		
	}
	
	@Override
	public void convert(ViewHolder helper, final ImageFloder item)
	{
		// The row position decides the loading strategy: 0 takes the synchronous branch, any other
		// value takes the asynchronous per-slot branch.
		int thePosition = helper.getPosition();
	    ImageView imageView1 = (ImageView)helper.getView(R.id.choose_auto_backup_albums_imageview1);
	    ImageView imageView2 = (ImageView)helper.getView(R.id.choose_auto_backup_albums_imageview2);
	    ImageView imageView3 = (ImageView)helper.getView(R.id.choose_auto_backup_albums_imageview3);
	    ImageView imageView4 = (ImageView)helper.getView(R.id.choose_auto_backup_albums_imageview4);
	    	String itemDirString = item.getDir();
	    	// Each of the four slots is handled on its own, so an album with two previews fills
	    	// slots 1–2 and clears slots 3–4.
	    	if(thePosition!=0) {
	    		String picName = item.getPreviewPic(0);
	    		if(picName!=null) {
	    			String picPath = itemDirString+File.separator+picName;
	    			// The tag records the path this view is now meant to show; the callback is
	    			// built with the same view and path.
	    			imageView1.setTag(picPath);
	    			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity)context, imageView1, picPath);
	    			((WoCloudBaseActivity)context).loadBitmapFromLocalPath(callback, false);
	    		}else {
    				// A fully transparent drawable wipes any thumbnail left in a recycled row from
    				// the album previously bound there.
    				helper.setImageDrawable(R.id.choose_auto_backup_albums_imageview1, new ColorDrawable(Color.parseColor("#00000000")));
	    		}
	    		picName =  item.getPreviewPic(1);
	    		if(picName!=null) {
	    			String picPath = itemDirString+File.separator+picName;
	    			imageView2.setTag(picPath);
	    			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity)context, imageView2, picPath);
	    			((WoCloudBaseActivity)context).loadBitmapFromLocalPath(callback, false);
	    		}else {
    				helper.setImageDrawable(R.id.choose_auto_backup_albums_imageview2, new ColorDrawable(Color.parseColor("#00000000")));
	    		}
	    		picName =  item.getPreviewPic(2);
	    		if(picName!=null) {
	    			String picPath =itemDirString+File.separator+picName;
	    			imageView3.setTag(picPath);
	    			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity)context, imageView3, picPath);
	    			((WoCloudBaseActivity)context).loadBitmapFromLocalPath(callback, false);
	    		}else {
    				helper.setImageDrawable(R.id.choose_auto_backup_albums_imageview3, new ColorDrawable(Color.parseColor("#00000000")));
	    		}
	    		picName =  item.getPreviewPic(3);
	    		if(picName!=null) {
	    			String picPath =itemDirString+File.separator+picName;
	    			imageView4.setTag(picPath);
	    			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback((WoCloudBaseActivity)context, imageView4, picPath);
	    			((WoCloudBaseActivity)context).loadBitmapFromLocalPath(callback, false);
	    		}else {
    				helper.setImageDrawable(R.id.choose_auto_backup_albums_imageview4, new ColorDrawable(Color.parseColor("#00000000")));
	    		}
	    	}else {
	    		// Unlike the other branch, there is no null check here; the four decodes run on
	    		// the calling thread, in order, before the method continues.
	    		String picName1 = item.getPreviewPic(0);
	    		String picName2 = item.getPreviewPic(1);
	    		String picName3 = item.getPreviewPic(2);
	    		String picName4 = item.getPreviewPic(3);
    			String picPath1 =itemDirString+File.separator+picName1;
    			String picPath2 =itemDirString+File.separator+picName2;
    			String picPath3 =itemDirString+File.separator+picName3;
    			String picPath4 =itemDirString+File.separator+picName4;
    			bitmap1 = ImageLoader.decodeFromPath(imageView1, picPath1, false);
    			bitmap2 = ImageLoader.decodeFromPath(imageView2, picPath2, false);
    			bitmap3 = ImageLoader.decodeFromPath(imageView3, picPath3, false);
    			bitmap4 = ImageLoader.decodeFromPath(imageView4, picPath4, false);
	    	}
     		
		// The checkbox image is set on every bind, so a recycled row never keeps the previous
		// album's checked state.
		boolean IsCheck = item.isChecked();
		if(IsCheck)
	    	helper.setImageResource(R.id.choose_auto_backup_albums_checkbox_imageview, R.drawable.checkbox_2_yes);
    	else
    		helper.setImageResource(R.id.choose_auto_backup_albums_checkbox_imageview, R.drawable.checkbox_2_no);

		TextView albums_textView = (TextView)helper.getView(R.id.choose_auto_backup_albums_textview);
	    // The label uses full-width parentheses; for example, name "Camera" with count 12 shows as
	    // "Camera（12）".
	    albums_textView.setText(item.getName()+"（"+String.valueOf(item.getCount())+"）");   			     		
		// Final copies let the click listener below capture this row's holder and folder.
		final ViewHolder temHolder = helper;
		final ImageFloder currentFloder = item;
		LinearLayout albums_linearlayout = (LinearLayout)helper.getView(R.id.choose_auto_backup_albums_linearlayout);
		// A new listener replaces the old one on every bind, so a tap on a recycled row acts on
		// the folder currently bound to it.
		albums_linearlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The model flag is flipped first and the checkbox image is then updated directly
				// from it, without a full adapter refresh.
				currentFloder.setChecked(!currentFloder.isChecked());
				boolean IsCheck = currentFloder.isChecked();
				if(IsCheck)
		    		temHolder.setImageResource(R.id.choose_auto_backup_albums_checkbox_imageview, R.drawable.checkbox_2_yes);
		    	else
		    		temHolder.setImageResource(R.id.choose_auto_backup_albums_checkbox_imageview, R.drawable.checkbox_2_no);
			}		
		});
	}
}
