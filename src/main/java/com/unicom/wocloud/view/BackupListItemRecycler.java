/*
 * A row view for the backup list. The constructor picks one of three layouts by the integer media
 * type (1, 0 or any other value), looks up its child views once, and adds the inflated view as its
 * only child. The adapter then calls the setters to fill in the row each time it is bound. The
 * click listeners write selection state back into the bound MediaMeta and tell the adapter which
 * row was touched. Tapping a folder row opens that folder through the fragment: it updates the
 * fragment's static folderName and pushes an entry onto its static folderList, so the back stack
 * is shared across every row.
 */
package com.unicom.wocloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.adapter.MyBackupRecyclerAdapter;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.fragment.WoCloudMyBackupFragment;
import com.unicom.wocloud.model.Folder;
import com.unicom.wocloud.utils.WoCloudUtils;

public class BackupListItemRecycler extends LinearLayout{

	private AppCompatImageView localPicture;
	private TextView metaName;
	private TextView metaSize;
	private TextView metaDate;
	private AppCompatImageView statusPicture;
	private AppCompatImageView backup_collection_img;
	private CheckBox choose;
	private AppCompatImageView pressedIcon;
	private LinearLayout checklayouot;
	private LinearLayout sizelayout;
	private LinearLayout pressediconLinearlayout;
	private LinearLayoutCompat mMainLayout;
	private Context mContext;
	private Handler mHandler;
	private View view;
	private WoCloudMyBackupFragment fragment;

	/**
	 * fragment is stored only after the layout is built and attached; that is enough because it is
	 * read only inside click listeners, never during construction.
	 */
	public BackupListItemRecycler(WoCloudMyBackupFragment fragment, Context context, Handler handler, ViewGroup viewGroup, int mediatype){
		super(context);
		mContext = context;
		mHandler = handler;
		initialize(mContext, viewGroup, mediatype);
		addView(view);
		this.fragment = fragment;
	}

	private BackupListItemRecycler(Context context) {
		super(context);
	}

	/**
	 * 初始化item布局文件
	 * @param context
	 */
	private void initialize(Context context, ViewGroup viewGroup, int mediatype) {
		if(mediatype == 1){
			view = LayoutInflater.from(context).inflate(R.layout.mybackup_listitem_zip, viewGroup, false);
		}else if(mediatype == 0){
			view = LayoutInflater.from(context).inflate(R.layout.mybackup_listitem_folder, viewGroup, false);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.mybackup_listitem_other, viewGroup, false);
		}
		checklayouot = (LinearLayout) view.findViewById(R.id.checkll);
		choose = (CheckBox) view.findViewById(R.id.choose);
		sizelayout = (LinearLayout) view.findViewById(R.id.layoutll);
		pressediconLinearlayout = (LinearLayout) view.findViewById(R.id.pressediconLinearlayout);
		pressedIcon = (AppCompatImageView) view.findViewById(R.id.pressedicon);
		localPicture = (AppCompatImageView) view.findViewById(R.id.metapic);
		backup_collection_img = (AppCompatImageView) view.findViewById(R.id.backup_collection_img);
		statusPicture = (AppCompatImageView) view.findViewById(R.id.flag_img);
		metaName = (TextView) view.findViewById(R.id.metaname);
		metaSize = (TextView) view.findViewById(R.id.metasize);
		metaDate = (TextView) view.findViewById(R.id.metadate);
		mMainLayout = (LinearLayoutCompat) view.findViewById(R.id.mainLayout);
		// Default images for the status and pressed icons; setPressedIcon later swaps the pressed
		// icon between its normal and selected drawables.
		Glide.with(mContext).load(R.drawable.download_icon).into(statusPicture);
		Glide.with(mContext).load(R.drawable.list_pressed_icon_new).into(pressedIcon);

	}

	/**
	 * 改变CheckBox的状态
	 */
	public void setChecked(boolean flag) {
		choose.setChecked(flag);
	}

	public void setCollectionImgVisible(int isVisible){
		backup_collection_img.setVisibility(isVisible);
	}
	/**
	 * 设置CheckBox监听
	 */
	public void setOnCheckedChangeListener(final MediaMeta meta, final Handler handler) {
		// A click listener is used rather than a checked-change listener, so only user taps reach
		// the handler, not setChecked calls made while binding. The message goes to the handler
		// passed in here, which can differ from the one given to the constructor.
		choose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				meta.setChecked(choose.isChecked());
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * 设置checklayouot的显示状态
	 */
	public void setChecklayouotVisibility(int visibility){
		checklayouot.setVisibility(visibility);
	}

	/**
	 * 设置prssedicon的显示状态
	 */
	public void setPressedIconVisibility(int visibility){
		pressedIcon.setVisibility(visibility);
	}

	/**
	 * 设置prssedicon的显示图片
	 */
	public void setPressedIcon(Boolean b){
		if(b==false){
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new).into(pressedIcon);
		}else{
			Glide.with(mContext).load(R.drawable.list_pressed_icon_new_selected).into(pressedIcon);
		}
	}
	/**
	 * 设置sizelayout的显示状态
	 */
	public void setSizelayoutVisibility(int visibility){
		sizelayout.setVisibility(visibility);
	}

	/**
	 * 设置文件名
	 */
	public void setMetaName(String name){
		if(!WoCloudUtils.isNullOrEmpty(name)){
			// This one file name gets a fixed display label and a disabled checkbox, so it can
			// never be selected. Every other name enables it again, so a reused row stays
			// selectable.
			if(name.equals("通讯录.cards")){
				metaName.setText("通讯录");
				choose.setEnabled(false);
			}else{
				choose.setEnabled(true);
				// Long names keep their first 15 characters plus the lowercased extension.
				// Example: "abcdefghijklmnopqrstuv.TXT" (26 chars) has its last dot at 22 and
				// shows as "abcdefghijklmno....txt". A long name with no dot is shown in full.
				if(name.length() > 20){
					int index = name.lastIndexOf(".");
					if(index < 0){
						metaName.setText(name);
					}else{
						String end = name.substring(index, name.length()).toLowerCase();
						String temp = name.substring(0, 15)+"..."+end;
						metaName.setText(temp);
					}
				}else{
					metaName.setText(name);
				}
			}
		}
	}
	/**
	 * 设置文件大小
	 */
	public void setMetaSize(String size){
		metaSize.setText(size);
	}

	public AppCompatImageView getPicImageView(){
		return localPicture;
	}
	/**
	 * 设置时间
	 */
	public void setMetaDate(String date){
		metaDate.setText(date);
	}
	/**
	 * 设置图标
	 */
	@SuppressLint("NewApi")
	public void setLocalPicture(String meidatype, String name, Context context) {
		// All three arguments must be non-null for anything to change, but images are loaded with
		// mContext rather than the context argument.
		if(meidatype!=null&&name!=null&&context!=null){
			switch (meidatype) {
				case "folder": {
					Glide.with(mContext).load(R.drawable.dir_icon).into(localPicture);
					break;
				}

				case "picture": {
					// A "picture" row leaves localPicture as it is; getPicImageView exposes that
					// view to the caller.
					break;
				}
				default: {
					// Any other type gets its icon from the file name's extension, plus a bordered
					// background.
					String mediaType = WoCloudUtils.getMediaType(name);
					WoCloudUtils.showImageItem(localPicture, mediaType, mContext);
					localPicture.setBackgroundResource(R.drawable.action_border_action_two);
					break;
				}
			}
		}
	}

	/** 设置日期的可见状态 **/

	public void setMetaDateVisibility(int visibility){
		metaDate.setVisibility(visibility);
	}

	/** 设置状态icon的可见状态 **/
	public void setStatusPictureVisibility(int visibility){
		statusPicture.setVisibility(visibility);
	}

	/**
	 * 设置itemclicklistener
	 */

	public void setMyItemClickListener(final MediaMeta meta, final MyBackupRecyclerAdapter adpter, final int index){
		// Tapping the pressed-icon area toggles the item's selection, records it as the adapter's
		// clicked item and index, and hides the bottom bar. The icon is redrawn from the new
		// checked state.
		pressediconLinearlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				meta.setChecked(!meta.isChecked());
				adpter.setClickMediaMeta(meta);
				adpter.setClickIndex(index);
				adpter.setBackupBottomVisible(false, meta.getFolderid());
				setPressedIcon(meta.isChecked());
			}
		});
		mMainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adpter.setClickMediaMeta(meta);
				adpter.setClickIndex(index);
				String mediaType = meta.getMediatype();
				if (mediaType==null){
					mediaType = "";
				}
				if(!mediaType.equals("folder")){
					fragment.mediaClickedEvent(meta);
				}else{
					fragment.cleanText();
					// The order matters: the new Folder entry is built from the folder name still
					// held in the static field, which is the folder being left. Only then is the
					// field set to this folder's name.
					Folder folder = new Folder(meta.getId(),WoCloudMyBackupFragment.folderName,meta.getFolderid());
					fragment.setFolderId(meta.getId());
					WoCloudMyBackupFragment.folderName = meta.getName();
					WoCloudMyBackupFragment.folderList.add(folder);
					fragment.setCurMeta(meta);
					// Once the folder's contents load, every selection in the fragment's media
					// list is cleared, so no checks carry over into the new folder.
					fragment.loadData(meta.getId(),true);
					for (MediaMeta meta1:fragment.mListMedia){
						if (meta1.isChecked()){
							meta1.setChecked(false);
						}
					}
					adpter.setBackupBottomVisible(true, meta.getFolderid());
				}
			}
		});

	}
	public void setDefaultPrivateFolder(){

	}
}
