/*
 * A backup list row built from an inflated layout, whose setters fill name, size, date, icons and
 * visibilities while two listener methods tie the row to a MediaMeta. Checkbox taps copy the state
 * into the MediaMeta and post message 1000 to a handler. Taps on the icon container or the row
 * body record the item and index as clicked in the MyBackupAdapter and redraw the list. A row-body
 * tap on a folder also moves WoCloudMyBackupActivity.instance into that folder, and on anything
 * else it passes the item to mediaClickedEvent. The Context must be a WoCloudBaseActivity, since
 * initialize casts it.
 */
package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudMyBackupActivity;
import com.unicom.wocloud.activity.WoCloudMyBackupActivity.MyBackupAdapter;
import com.unicom.wocloud.model.Folder;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.WoCloudUtils;

public class BackupListItem extends LinearLayout {
	private Context mContext;
	/**
	 * The handler given at construction; only the folder branch of the row-body listener posts to
	 * it, with message 122.
	 */
	private Handler mHandler;
	private View view;
	private LinearLayout checklayouot;
	private CheckBox choose;
	
	private LinearLayout sizelayout;
	private LinearLayout pressediconLinearlayout;     //pressedIcon的容器linearlayout
	private ImageView pressedIcon;
	private ImageView localPicture;
	private ImageView backup_collection_img;
	private TextView metaName;
	private TextView metaSize;
	private TextView metaDate;
	private LinearLayout opt_bottom;
	private RelativeLayout relativeLayout;
	private ImageView statusPicture;					//图片
	private MyBackupAdapter adapter;
	
	/**
	 * Both constructors run initialize and then attach the inflated view, so every setter depends
	 * on initialize having filled the fields.
	 */
	public BackupListItem(Context context,AttributeSet attrs,Handler handler){
		super(context, attrs);
		mContext = context;
		mHandler = handler;
		initialize(mContext);
		addView(view);
	}
	
	
	public BackupListItem(Context context,Handler handler){
		super(context);
		mContext = context;
		mHandler = handler;
		initialize(mContext);
		addView(view);
	}
	/**
	 * Inflated with a null parent, so the layout root's own layout attributes are not applied;
	 * addView attaches it with default parameters.
	 */
	private void initialize(Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.wocloud_back_list_item, null);
		checklayouot = (LinearLayout) view.findViewById(R.id.checkll);
		choose = (CheckBox) view.findViewById(R.id.choose);
		sizelayout=(LinearLayout) view.findViewById(R.id.layoutll);
		pressediconLinearlayout=(LinearLayout)view.findViewById(R.id.pressediconLinearlayout);
		pressedIcon=(ImageView)view.findViewById(R.id.pressedicon);
	
		localPicture = (ImageView) view.findViewById(R.id.metapic);
		backup_collection_img= (ImageView) view.findViewById(R.id.backup_collection_img);
		
		statusPicture=(ImageView) view.findViewById(R.id.flag_img);
		((WoCloudBaseActivity)mContext).loadBitmapFromResID(statusPicture,R.drawable.download_icon);
		metaName = (TextView) view.findViewById(R.id.metaname);
		metaSize = (TextView) view.findViewById(R.id.metasize);
		metaDate = (TextView) view.findViewById(R.id.metadate);
		relativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout);
		opt_bottom = (LinearLayout) view.findViewById(R.id.opt_bottom);
		
		((WoCloudBaseActivity)mContext).loadBitmapFromResID(backup_collection_img,R.drawable.backup_collection_img);
	}
	
	
	public void setChecked(boolean checked) {
		choose.setChecked(checked);
	}
	
	public void setOptItemVisible(int isVisible){
		opt_bottom.setVisibility(isVisible);
	}
	
	public void setCollectionImgVisible(int isVisible){
		backup_collection_img.setVisibility(isVisible);
	}
	
	public int getOptItemVisible(){
		return opt_bottom.getVisibility();
	}
	
	public void setChecklayouotVisibility(int visibility) {
		checklayouot.setVisibility(visibility);
	}
	
	public void setPressedIconVisibility(int visibility) {
		pressedIcon.setVisibility(visibility);
	}
	
	public void setPressedIcon(Boolean b){

		if(!b){
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new);
		}else{
			pressedIcon.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
		}
	}
	
	public void setEncryptIcon(){
		pressedIcon.setVisibility(View.VISIBLE);
		pressedIcon.setImageResource(R.drawable.encrypt);
		// The right padding is 16 raw pixels, not scaled by screen density.
		pressedIcon.setPadding(0,0,(int)(16),0);
	}


	public void setSizelayoutVisibility(int visibility) {
		sizelayout.setVisibility(visibility);
	}

	/**
	 * Null or empty names return early and leave the previous text in place. The contacts file
	 * gets a short label and a disabled checkbox, and any other name re-enables it. A name over 20
	 * characters that has a dot keeps its first 12 characters, then ..., then the lower-cased
	 * extension, so a 25-character name ending .JPG ends in ....jpg. A long name with no dot is
	 * shown whole.
	 */
	public void setMetaName(String name) {
		if(WoCloudUtils.isNullOrEmpty(name))
			return;
		if(name.equals("通讯录.cards")){
			metaName.setText("通讯录");
			choose.setEnabled(false);
		}else{
			choose.setEnabled(true);
			if(name.length()>20){
				int index=name.lastIndexOf(".");
				if(index<0){
					metaName.setText(name);
					return;
				}
				String end=name.substring(index, name.length()).toLowerCase();
				String temp=name.substring(0,12)+"..."+end;
				metaName.setText(temp);
			}else{
				metaName.setText(name);
			}
		}
		
	}

	public void setMetaSize(String size) {
		metaSize.setText(size);
	}

	public void setMetaDate(String date) {
		metaDate.setText(date);
	}

	public ImageView getPicImageView() {
		return localPicture;
	}
	

	/**
	 * type must not be null. Folder, picture and video map to fixed icons, while any other type
	 * derives a media type from the name and lets showImageItem pick the icon, which needs context
	 * to be a WoCloudBaseActivity.
	 */
	public void setLocalPicture(String type,String name, Context context) {
		if(type.equals("folder")){
			localPicture.setImageResource(R.drawable.dir_icon);
		}else if(type.equals("picture")){
			localPicture.setImageResource(R.drawable.icon_photo);
		}else if(type.equals("video")){
			localPicture.setImageResource(R.drawable.icon_video);
		}else {
			String mediaType = WoCloudUtils.getMediaType(name);
			WoCloudBaseActivity.showImageItem(localPicture, mediaType, (WoCloudBaseActivity) context);
		}
	}

	
	
	/**
	 * A click listener is used rather than a checked-change listener, so setChecked calls from
	 * code neither touch the meta nor post message 1000. Only user taps do, and the meta is
	 * updated before the message is sent.
	 */
	public void setOnCheckedChangeListener(final MediaMeta meta,final Handler handler){
		choose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				meta.setChecked(choose.isChecked());
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg);
			}
			
		});
	}
	
	public void setMyItemClickListener(final MediaMeta meta,final MyBackupAdapter adpter,final int index){
		
		// Whatever getFtype returns, the container ends up visible.
		if(meta.getFtype()!=null && meta.getFtype().equals("D"))
			 pressediconLinearlayout.setVisibility(View.VISIBLE);
		else if(meta.getFtype()!=null && meta.getFtype().equals("S"))
			pressediconLinearlayout.setVisibility(View.VISIBLE);
		else
			pressediconLinearlayout.setVisibility(View.VISIBLE);
		pressediconLinearlayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				 // Toggles the meta's checked flag, records this item and index as clicked, hides
				 // the backup bottom bar, then redraws the list.
				 meta.setChecked(!meta.isChecked());
				 
				 WoCloudMyBackupActivity.instance.setIsFromFolder(false);
				 adpter.setClickMediaMeta(meta);
			     adpter.setClickIndex(index);
			     adpter.setBackupBottomVisible(false);
			     adpter.notifyDataSetChanged();
			}
			
		});
		
		relativeLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The item is marked as clicked and the list redrawn before the media type is
				// examined; a null media type counts as empty and so goes to mediaClickedEvent.
				WoCloudMyBackupActivity.instance.setIsFromFolder(false);
				 adpter.setClickMediaMeta(meta);
			     adpter.setClickIndex(index);
			     adpter.notifyDataSetChanged();
				
				String mediaType = meta.getMediatype();
				if (mediaType == null) {
					mediaType = "";
				}

				if (mediaType.equals("folder")) {
					WoCloudMyBackupActivity.instance.cleanText();
					mHandler.sendEmptyMessage(122);
					// The Folder entry is built before folderName is overwritten, so it pairs the
					// opened folder's id and parent id with the name that was showing. The title
					// then switches to the new name, and the page counter is reset to 0 before
					// loadData.
					Folder folder = new Folder(meta.getId(), WoCloudMyBackupActivity.folderName,meta.getFolderId());
					WoCloudMyBackupActivity.instance.setFolderId(meta.getId());
					WoCloudMyBackupActivity.folderName = meta.getName();
					WoCloudMyBackupActivity.instance.backupTitleText.setText(WoCloudMyBackupActivity.folderName);
					WoCloudMyBackupActivity.folderList.add(folder);
					WoCloudMyBackupActivity.instance.nowPage =0;
					WoCloudMyBackupActivity.instance.loadData(meta.getId());
					
					// Clears the checked flag on every item in the activity's listData, then shows
					// the bottom bar again.
					for(MediaMeta meta:WoCloudMyBackupActivity.instance.listData){
						if(meta.isChecked()){
							meta.setChecked(false); 
						}
					}
					adpter.setBackupBottomVisible(true);
				
				}else{
					WoCloudMyBackupActivity.instance.mediaClickedEvent(meta);
				}
				
			}
			
		});
	}

	public void setMetaDateVisibility(int visibility) {
		metaDate.setVisibility(visibility);
	}
	


	public void setStatusPictureVisibility(int visibility) {
		statusPicture.setVisibility(visibility);
	}


	public void setAdapter(MyBackupAdapter adapter) {
		this.adapter=adapter;
	}

}
