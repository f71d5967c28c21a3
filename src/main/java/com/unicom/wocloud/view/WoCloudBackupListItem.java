/*
 * Builds one list row for backup media by inflating a row layout and keeping its check box,
 * thumbnail, status and favourite icons and text fields. Callers bind a MediaMeta to the row
 * through the setters. Two click hooks write the new checked state back into the MediaMeta, then
 * notify either a Handler (what 1000) or the MyBackupAdapter, so selection is kept in the data
 * rather than in the view.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.adapter.MyBackupAdapter;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.WoCloudUtils;

public class WoCloudBackupListItem extends LinearLayout{

	private View view;
	private CheckBox choose;
	private Context mContext;
	private NetworkImageView statusPicture;		//上传箭头
	private NetworkImageView localPicture;		//本地图片
	private NetworkImageView backup_collection_img;	
	private TextView metaName;				//文件名
	private TextView metaSize;
	private TextView metaDate;
	private LinearLayout sizelayout;		//大小布局
	private LinearLayout checklayouot;		//选择框布局
	private NetworkImageView pressedIcon;	//按压图标
	private LinearLayout pressediconLinearlayout;

	private Handler mHandler;
	public WoCloudBackupListItem(Context context,Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		initialize(mContext);
		this.addView(view);
	}
	
	private void initialize(Context context) {	
		view = LayoutInflater.from(context).inflate(R.layout.mybackup_listitem_adapter, null);
		
		checklayouot = (LinearLayout) view.findViewById(R.id.checkll);
		choose = (CheckBox) view.findViewById(R.id.choose);
		sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
		
		pressediconLinearlayout = (LinearLayout) view.findViewById(R.id.pressediconLinearlayout);
		pressedIcon = (NetworkImageView) view.findViewById(R.id.pressedicon);
		
		localPicture = (NetworkImageView) view.findViewById(R.id.metapic);		// 图片
		localPicture.setDefaultImageResId(R.drawable.icon_photo);
		backup_collection_img = (NetworkImageView) view.findViewById(R.id.backup_collection_img);
		statusPicture = (NetworkImageView) view.findViewById(R.id.flag_img);	// 上传箭头
		
		metaName = (TextView) view.findViewById(R.id.metaname);					// 文件名
		metaSize = (TextView) view.findViewById(R.id.metasize);					// 文件大小
		metaDate = (TextView) view.findViewById(R.id.metadate);					// 文件时间
		
		// The status and favourite icons get fixed drawables once here; later calls only change
		// their visibility.
		ImageLoader.loadDrawableImage(statusPicture, R.drawable.download_icon);	// 上传箭头
		ImageLoader.loadDrawableImage(backup_collection_img, R.drawable.backup_collection_img);
		
	}

	public void setChecked(boolean checked) {
		choose.setChecked(checked);
	}
	
	/**
	 * 设置收藏图标的显示
	 */
	public void setCollectionImgVisible(int isVisible){
		backup_collection_img.setVisibility(isVisible);
	}

	/**
	 * Replaces any earlier click listener, so a reused row reports to the meta bound last. A click
	 * listener is used rather than a change listener, so setChecked from code never fires it.
	 */
	public void setOnCheckedChangeListener(
			final MediaMeta meta, final Handler handler) {
			choose.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					// By the time onClick runs, the CheckBox has already toggled itself, so
					// isChecked returns the new state, which is copied into the meta.
					meta.setChecked(choose.isChecked());
					Message msg = new Message();
					msg.what = 1000;
					// Sends what 1000 to the handler passed to this method, not to mHandler.
					handler.sendMessage(msg);
				}
			});
	}
	
	/**
	 * CheckBox的显示
	 */
	public void setChecklayouotVisibility(int visibility){
		checklayouot.setVisibility(visibility);
	}
	
	/**
	 * 设置按压icon显示和隐藏
	 * @param visibility
	 */
	public void setPressedIconVisibility(int visibility){
		pressedIcon.setVisibility(visibility);
	}

	/**
	 * 修改按压icon的背景
	 * @param b
	 */
	public void setPressedIcon(Boolean b) {
		if(b == false){
			ImageLoader.loadDrawableImage(pressedIcon, R.drawable.list_pressed_icon_new);
		} else {
			ImageLoader.loadDrawableImage(pressedIcon, R.drawable.list_pressed_icon_new_selected);
		}
	}

	/**
	 * 大小布局的显示
	 */
	public void setSizelayoutVisibility(int visibility){
		sizelayout.setVisibility(visibility);
	}
	
	/**
	 * 加载文件名
	 */
	public void setMetaName(String name) {
		// A null or empty name leaves the previous text in place, which on a reused row is the
		// last file's name.
		if (!WoCloudUtils.isNullOrEmpty(name)) {							// 判断 name 不为空
			// The contacts file gets a fixed label and its box is disabled; every other name
			// enables it again, so a reused row stays selectable.
			choose.setEnabled(true);
			if (name.equals("通讯录.cards")) {							// 如果联系人
				metaName.setText("通讯录");
                choose.setEnabled(false);						// 不可选择
			}else if (name.length() > 20) {
				int index = name.lastIndexOf(".");							// 文件后缀分隔符
				if (index < 0) {											// 如果没有后缀                      
					metaName.setText(name);									// 设置不带后缀的文件名
				} else {
					// The suffix is kept whole whatever its length, so a long suffix can make the
					// shown name longer than 20 chars.
					String end = name.substring(index, name.length()).toLowerCase();	// 后缀名小写
					String temp = name.substring(0, 12) + "..." + end;	// 截取前12个字符并拼接后缀
					metaName.setText(temp);									// 设置省略文件名称
				}
			} else {
				metaName.setText(name);
			}
		}
	}
	
	/**
	 * 加载大小名
	 */
	public void setMetaSize(String size){
		metaSize.setText(size);
	}

	/**
	 * 加载时间
	 */
	public void setMetaDate(String date){
		metaDate.setText(date);
	}
	
	/**
	 * 获取图片视图
	 */
	public NetworkImageView getPicImageView(){
		// The "picture" case of setLocalPicture changes only this view's border and loads no
		// image.
		return localPicture;
	}
	@SuppressLint("NewApi")
	public void setLocalPicture(String type, String name,Context context) {
		// type must be non-null. The non-folder, non-picture case picks an icon by the media type
		// that WoCloudUtils derives from name.
		if (type.equals("folder")) {
            ImageLoader.loadDrawableImage(localPicture, R.drawable.dir_icon);	// 加载文件夹
            localPicture.setBackgroundResource(R.drawable.action_border_action_two);
		}else if(type.equals("picture")){
        	localPicture.setBackgroundResource(R.drawable.action_border_shape);
		}else{
			String mediaType = WoCloudUtils.getMediaType(name);
			WoCloudUtils.showImageItem(localPicture, mediaType);
			localPicture.setBackgroundResource(R.drawable.action_border_action_two);
		}
	}

	/**
	 * 设置localPicture的背景
	 */
	public void setLocalPictureBorder(boolean boo){
		if(boo){
			ImageLoader.loadDrawableImage(localPicture, R.drawable.action_border_shape);
		}else{
			ImageLoader.loadDrawableImage(localPicture, 0);
		}
		
	}
	
	/**
	 * 时间布局的显示
	 */
	public void setMetaDateVisibility(int visibility){
		metaDate.setVisibility(visibility);			
	}
	
	/**
	 * statusPicture的显示
	 */
	public void setStatusPictureVisibility(int visibility){
		statusPicture.setVisibility(visibility);	// 上传箭头的显示
	}
	
	/**
	 * 设置点击事件
	 */
	public void setMyItemClickListener(final MediaMeta meta,final MyBackupAdapter adpter,final int index){
		// index is captured when the listener is set, so it stays correct only while the row is
		// rebound whenever positions change.
		pressediconLinearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				// Only the meta's flag is toggled, not the CheckBox; notifyDataSetChanged at the
				// end asks the adapter to redraw its rows.
				meta.setChecked(!meta.isChecked());
				adpter.setClickMediaMeta(meta);
				adpter.setClickIndex(index);
				adpter.setBackupBottomVisible(false,meta.getFolderid());
				adpter.notifyDataSetChanged();
			}
		});
	}	

	
}
