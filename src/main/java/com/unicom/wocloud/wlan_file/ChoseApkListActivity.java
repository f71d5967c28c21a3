/*
 * Shows a checkable list of application archives passed in through the "apks" intent extra and
 * hands the list back as the activity result. onCreate runs initView then initData. initData
 * copies the entries into lists and records the already checked ones in beforeSelected, so leaving
 * without confirming can restore them. Row taps and the select-all button flip FileEntity.selected
 * in place, rebuild selected and call formatListSize to refresh the button texts and the
 * all_unselect flag. Icons are parsed from each archive on a background executor, kept in a
 * kilobyte-sized BitmapLruCache and posted to the row through handler, and onTrimMemory shrinks
 * that cache.
 */
package com.unicom.wocloud.wlan_file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.ion.Ion;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述： 应用展示列表
 */

public class ChoseApkListActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	ListView listitem;
	BitmapLruCache cache;
	TextView cancle;
	TextView medianame;
	TextView local_allcheck;
	TextView surebtn;
	View wlan_file_video_lay;
	View selectdir;
	private LinearLayout mSelectGroup;
	/**
	 * Entries currently checked; formatListSize sums their numSize and compares their count with
	 * lists.
	 */
	List<FileEntity> selected = new ArrayList<FileEntity>();
	/**
	 * Entries that were checked on arrival; returnManagerAct checks them again when the screen is
	 * left without confirming.
	 */
	List<FileEntity> beforeSelected = new ArrayList<FileEntity>();
	List<FileEntity> lists = new ArrayList<FileEntity>();
	private WoCloudProgressBarDialog progressDialog;
	Context mContext;
	AQuery aq;
	/**
	 * Created on the main thread, so Runnables posted from the icon loader run there.
	 */
	Handler handler = new Handler();
	PackageManager pm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_localmedia_screen);
		pm = getPackageManager();
		mContext = this;
		
		initView();
		initData();
	}
	
	public void initView(){
		aq = new AQuery(this);
		medianame = (TextView) findViewById(R.id.medianame);
		medianame.setText("应用");
		cancle = (TextView) findViewById(R.id.cancle);
		local_allcheck = (TextView) findViewById(R.id.local_allcheck);
		surebtn = (TextView) findViewById(R.id.wlan_file_video_lay_surebtn);
		selectdir = findViewById(R.id.selectdir);
		wlan_file_video_lay = findViewById(R.id.wlan_file_video_lay);
		selectdir.setVisibility(View.GONE);
		wlan_file_video_lay.setVisibility(View.VISIBLE);
		findViewById(R.id.griditem).setVisibility(View.GONE);
		listitem = (ListView)findViewById(R.id.listitem);
		
		mSelectGroup = (LinearLayout) findViewById(R.id.selectdirgroup);
		mSelectGroup.setVisibility(View.GONE);
		
		cancle.setOnClickListener(this);
		local_allcheck.setOnClickListener(this);
		surebtn.setOnClickListener(this);
		
        // maxMemory is in bytes, and dividing by 1024 gives kilobytes to match
        // BitmapLruCache.sizeOf; a 192 MB heap gives 196608 KB and a cache of 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 6;
        cache = new BitmapLruCache(cacheSize);
	}
	
	public void initData(){
		// Nothing is listed if the extra is missing or empty; the cast expects the sender to have
		// put a List of FileEntity.
		Serializable apks = getIntent().getSerializableExtra("apks");
		if(apks != null){
			List<FileEntity> items = (List<FileEntity>) apks;
			if(!items.isEmpty()){
				lists.addAll(items);
			}
		}

		// Must run before any tap changes the flags, since it records the starting selection.
		for (FileEntity item : lists) {
			if(item.selected && !beforeSelected.contains(item)){
				beforeSelected.add(item);
			}
		}
		
		adapter = new DataAdapter();
		listitem.setAdapter(adapter);
		// selected must be filled before formatListSize reads it for the initial button texts.
		getSelectList();
		formatListSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
    	MobclickAgent.onPause(this);
	}
	
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}
		

		@Override
		public Object getItem(int position) {
			FileEntity item = lists.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileEntity itemData = (FileEntity) getItem(position);
			Holder gridHolder;
			
			if(convertView == null){
				gridHolder = new Holder();
				convertView = LayoutInflater.from(ChoseApkListActivity.this).inflate(
						R.layout.file_chose_list_item, null);
				
				gridHolder.imgitem = (ImageView)convertView.findViewById(R.id.file_chose_list_item_img);
				gridHolder.ischeck = (AppCompatImageView)convertView.findViewById(R.id.file_chose_list_item_checked);
				gridHolder.textitem = (TextView)convertView.findViewById(R.id.file_chose_list_item_name);
				gridHolder.sizeitem = (TextView)convertView.findViewById(R.id.file_chose_list_item_size);
				gridHolder.ischeck.setOnClickListener(ChoseApkListActivity.this);
				
				convertView.setTag(R.id.glide_tag,gridHolder);
			}else{
				gridHolder = (Holder) convertView.getTag(R.id.glide_tag); 
			}
			// The check icon's keyed tag carries the row position (Glide keeps the plain tag of the
			// view it loads into), and onClick uses it to find the item.
			// It has to be set again on every bind because rows are recycled.
			gridHolder.ischeck.setTag(R.id.glide_tag, Integer.valueOf(position));

			if(itemData.selected){
				Glide.with(mContext).load(R.drawable.icon_wlanfile_checked).into(gridHolder.ischeck);
			}else{
				Glide.with(mContext).load(R.drawable.icon_wlanfile_check_blank).into(gridHolder.ischeck);
			}
			
			String name = itemData.name;
			// Names longer than 18 characters are cut to 15 plus three dots, so a 19-character
			// name shows 15 characters and the dots, while one of exactly 18 is shown whole.
			if(name.length() > 18){
				gridHolder.textitem.setText(name.substring(0,15) +"...");
			}else{
				gridHolder.textitem.setText(name);
			}

			gridHolder.sizeitem.setText(itemData.size);
			showApkIcon(itemData.path, gridHolder.imgitem);
			
			return convertView; 
		}
		
	}
	
	class Holder{
		TextView textitem;
		ImageView imgitem;
		AppCompatImageView ischeck;
		TextView sizeitem;
	}
	
	DataAdapter adapter;
	
	/**
	 * Parsing the archive runs on Ion's bitmap executor, and the result is posted back through
	 * handler because the view may only be touched on the main thread. When no usable bitmap comes
	 * back, the generic file drawable is loaded through an android.resource URI instead.
	 */
	public void showApkIcon(final String filePath, final ImageView view) {
		Ion.getBitmapLoadExecutorService().execute(new Runnable() {
			Bitmap bitmap = null;
			@Override
			public void run() {
				//此处加载apk的图标
				ApplicationInfo info = getPackageNameByPath(filePath);
				if(info != null){
					bitmap = getBitmapByPackage(info);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(bitmap != null && !bitmap.isRecycled()){
							view.setImageBitmap(bitmap);
						}else{
							Ion.with(mContext).load("android.resource://" + ChoseApkListActivity.this.getPackageName() + "/" + R.drawable.pic_nomal_file).
							withBitmap()
							.fitCenter()
							.intoImageView(view);
						}
					}
				});
			}
		});
		
	}
	
	//根据apk文件路径得到该apk的应用信息
	//@return info
	public ApplicationInfo getPackageNameByPath(String filePath) {
		  // Returns null when the archive cannot be parsed, and showApkIcon then shows the
		  // fallback drawable.
		  PackageInfo pInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		  ApplicationInfo appInfo = null;
		  if(pInfo != null){
			  appInfo = pInfo.applicationInfo;
			  // The parsed ApplicationInfo is pointed at the archive path so that loadIcon reads
			  // the icon out of this file.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {   
				   appInfo.sourceDir = filePath;
				   appInfo.publicSourceDir = filePath;
			  }
		  }

		  return appInfo;
	}
	
	//加载apk的图标
	@SuppressWarnings("deprecation")
	public Bitmap getBitmapByPackage(ApplicationInfo info){
		Bitmap bitmap = null;
		if(info != null){
			// Bitmaps are keyed by package name, so archives of the same package share one cached
			// icon; a recycled bitmap is removed and loaded again.
			bitmap = cache.get(info.packageName);
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}else{
				cache.remove(info.packageName);
			}
			
			 
		    Drawable icon = info.loadIcon(getPackageManager());   
		    // An icon that is the very bitmap of the system default activity icon is neither
		    // cached nor returned, which makes showApkIcon use its own fallback. Icons that are
		    // not a BitmapDrawable also yield null.
		    if(icon != null && icon instanceof BitmapDrawable && pm.getDefaultActivityIcon() instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() == ((BitmapDrawable)pm.getDefaultActivityIcon()).getBitmap()){
		    }else if(icon instanceof BitmapDrawable){
		      bitmap = ((BitmapDrawable) icon).getBitmap();
		      
		      cache.put(info.packageName, bitmap);
		    }
		}
		
		return bitmap;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.cancle://返回上一页
			// Any code other than -1 makes returnManagerAct restore the arrival selection.
			returnManagerAct(0);
			break;
		case R.id.local_allcheck://全选or全不选
			// all_unselect is true only after every entry was checked, so one press checks
			// everything and the next clears everything.
			for (FileEntity entity : lists) {
				entity.selected = !all_unselect;
			}
			
			adapter.notifyDataSetChanged();
			selected.clear();
			// selected is rebuilt to match: all of lists when checking everything, empty when
			// clearing.
			if(!all_unselect){
				selected.addAll(lists);
			}
			formatListSize();
			break;
		case R.id.wlan_file_video_lay_surebtn://返回管理页
			// -1 keeps the current selection in the result.
			returnManagerAct(-1);
			break;
		case R.id.file_chose_list_item_checked://单个选择apk
			// The position comes from the keyed tag set in getView. selected is then cleared and
			// rebuilt from lists, so an unchecked entry drops out and the order follows the list.
			int pos = (Integer) v.getTag(R.id.glide_tag);
			FileEntity item = lists.get(pos);
			item.selected = !item.selected;
			adapter.notifyDataSetChanged();
			selected.clear();
			getSelectList();
			formatListSize();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only adds checked entries not yet present, so callers clear selected first whenever the
	 * selection may have shrunk.
	 */
	public void getSelectList(){
		for (FileEntity item : lists) {
			if(item.selected && !selected.contains(item)){
				selected.add(item);
			}
		}
	}
	boolean all_unselect = false;
	/**
	 * With three checked entries of 1 MB each, the button shows the count 3 and the formatted
	 * total; with nothing checked, or only zero-byte entries, it shows the bare label.
	 */
	public void formatListSize(){
		long size = 0;
		for (FileEntity item : selected) {
			size += item.numSize;
		}
		if(size > 0){
			String sizestr = WoCloudUtils.size2format(size);
			surebtn.setText("确定(" +selected.size() + "个 " + sizestr + ")");
		}else{
			surebtn.setText("确定");
		}
		
		
		// When lists is empty both counts are 0, but the isEmpty check leaves the label and
		// all_unselect unchanged.
		if(selected.size() == lists.size()){
			if(!selected.isEmpty()){
				local_allcheck.setText("全不选");
				all_unselect = true;
			}
		}else{
			local_allcheck.setText("全选");
			all_unselect = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always reverts the selection to the arrival state before the default handling runs.
		returnManagerAct(0);
		super.onBackPressed();
	}
	
	/**
	 * The intent that started this screen is reused as the result, and the same FileEntity objects
	 * go back under the "apk" key with their selected flags. For any code other than -1 the flags
	 * are reset first: everything now checked is cleared, then every entry in beforeSelected is
	 * checked again.
	 */
	public void returnManagerAct(int code){
		Intent intentVideo = getIntent();
		
		if(code != -1){
			
			for (FileEntity selectedItem : selected) {
				selectedItem.selected = false;
			}
			
			for (FileEntity beforeItem : beforeSelected) {
				beforeItem.selected = true;
			}
		}
		
		intentVideo.putExtra("apk", (Serializable)lists);
		setResult(code, intentVideo);
		finish();
	}

    @SuppressLint("NewApi")
	@Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	
    	clearBitmap(level);
    }


    /**
     * From TRIM_MEMORY_MODERATE upward the cache is emptied. Between TRIM_MEMORY_BACKGROUND and
     * that level it is halved, so 10000 KB in use trims to 5000 KB, and lower levels leave it
     * untouched.
     */
    public void clearBitmap(int level) {
        if (level >= TRIM_MEMORY_MODERATE) {
            cache.evictAll();
        }else if (level >= TRIM_MEMORY_BACKGROUND) {
        	int afterCacheSize = cache.size() / 2;
            cache.trimToSize(afterCacheSize);
        }
    }
    
}
