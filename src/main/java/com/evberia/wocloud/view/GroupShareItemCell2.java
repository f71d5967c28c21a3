/*
 * Shows one square grid cell for an item shared into a group: a thumbnail or type icon, a bottom
 * upload-progress bar and an optional name label. init stores the bean and width and must come
 * before resetUI, which sizes the views and picks local-upload or server rendering from the bean's
 * URL. For uploads, the cell registers progressListener with the TaskEngine; its callbacks arrive
 * as messages to ItemUIHandler, which resizes or hides the bar. A tap builds a MediaMeta and
 * passes it to WoCloudGroupDetailActivity.instance, and a long press offers deletion to the item's
 * owner.
 */
package com.evberia.wocloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.GroupSpaceDeleteRequest;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupShareItemCell2 extends RelativeLayout{
	private Context mContext;
	private TaskEngine mTaskEngine;
	private Engine mEngine;
	
	private ImageView contentView;
	private TextView nameTextView;
	
	private GroupShareBean mBean;
	
	private ItemUIHandler mItemUIHandler;
	private RelativeLayout mPercentLayout;
	private ImageView mPercentView;
	/**
	 * Set by init; setUsed lets the caller clear or set it, and nothing else in this class reads
	 * it.
	 */
	private boolean isUsed = false;
	private int mViewWidth; 
	
	private TextView video_tx;
	private Dialog delDialog;
	private MediaMeta delMeta;
	
	
	/**
	 * Bar height in dip, converted to pixels with DensityUtil wherever the bar or its fill is
	 * sized.
	 */
	private static int UPLOADPROGRESS_HEIGHT = 4;
	private static int UPLOADPROGRESS_BG_COLOR = Color.GRAY;
	private static int UPLOADPROGRESS_COLOR = Color.parseColor("#FF7F50");
	public GroupShareItemCell2(Context context,TaskEngine taskEngine, Engine engine) {
		super(context);
		this.mContext = context;
		this.mTaskEngine = taskEngine;
		this.mEngine = engine;
		initUI();
	}
	
	/**
	 * Runs once from the constructor; resetUI later replaces the image's fill-parent params with a
	 * fixed square of mViewWidth.
	 */
	public void initUI(){
		contentView = new ImageView(mContext);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(contentView);
		
		mPercentLayout = new RelativeLayout(mContext);
		mPercentLayout.setBackgroundColor(UPLOADPROGRESS_BG_COLOR);
		// The progress strip spans the cell's width and sits on its bottom edge over the image;
		// mPercentView inside it is the coloured fill whose width tracks the percent.
		RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(mContext, UPLOADPROGRESS_HEIGHT));
		percentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mPercentLayout.setLayoutParams(percentParams);
		
		mPercentView = new ImageView(mContext);
		mPercentView.setBackgroundColor(UPLOADPROGRESS_COLOR);
		mPercentLayout.addView(mPercentView);
		addView(mPercentLayout);
		
		
		contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Items whose URL starts with "local:" are still uploading and are not offered for
				// deletion.
				boolean isUpload = mBean.getUrl().startsWith("local:") ? true:false;
				if (!isUpload){
					
				final MediaMeta meta = getMediaMeta(mBean);
				// The owner id is copied into friendIdJson by getMediaMeta, so only the user who
				// uploaded the item reaches the delete dialog.
				if (!AppInitializer.userId.equals(meta.getFriendIdJson())) {
					Toast.makeText(mContext, "成员不能删除非本人上传的共享", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog is built once and reused; its OK listener deletes the meta
					// stored at the latest long press.
					delMeta = meta;
					if(delDialog == null){
						View delView = LayoutInflater.from(mContext).inflate(R.layout.wocloud_download_dialog_screen, null);
						delDialog = new Dialog(mContext,R.style.dialog_setting_password);
						delDialog.setCancelable(true);
						delDialog.getWindow().setGravity(Gravity.CENTER);
						delDialog.addContentView(delView, new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						final Button del_btn_cancel = (Button) delView.findViewById(R.id.cancel_btn);
						final Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
						TextView del_detail_text = (TextView) delView.findViewById(R.id.detail_text);
						del_detail_text.setText("提示：是否删除?");
						del_btn_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								GroupSpaceDeleteRequest request = new GroupSpaceDeleteRequest();
								List<MediaMeta> list = new ArrayList<MediaMeta>();
								// Reads delMeta when OK is tapped, not when the dialog was built,
								// so the item from the most recent long press is the one sent.
								list.add(delMeta);
								request.setSource(list);
								mEngine.sendRequest(mContext, request, 158, 8);
								WoCloudGroupDetailActivity.instance.setMyDialogVisibility(0, "数据处理中...");
								delDialog.dismiss();
							}
						});
						del_btn_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								delDialog.dismiss();
							}
						});
					}
					delDialog.show();
				}
			}
				// Returning true consumes the long press, including for uploading items, so the
				// tap listener does not also fire.
				return true;
			}
		});
		
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mediaType = WoCloudUtils.getMediaType(mBean.getName());
				// Unlike getMediaMeta, this keeps the full media type from WoCloudUtils and adds
				// upload, encrypt and local-path fields. The path is looked up by item id in the
				// task engine's database.
				MediaMeta meta = new MediaMeta();
				meta.setDate(mBean.getDate());
				meta.setMediatype(mediaType);
				meta.setFolderId(mBean.getFolderid());
				meta.setGroupIdJson(mBean.getGroupid());
				meta.setId(mBean.getId());
				meta.setName(mBean.getName());
				meta.setSize(mBean.getSize());
				meta.setUrl(mBean.getMediaserverurl() + mBean.getUrl());
				meta.setUploadStatus("U");
				meta.setEncryptStatus("N");
				String path = mTaskEngine.getDbAdapter().getFilePath(meta.getId());
				meta.setPath(path);
				WoCloudGroupDetailActivity.instance.mediaClickedEvent(meta);
			}
		});
	}
	
	/**
	 * Creates the Handler here, so it is tied to the looper of the thread calling init. Any
	 * messages still queued for a previous handler are not carried over.
	 */
	public void init(GroupShareBean bean,int viewWidth){
		isUsed = true;
		this.mViewWidth = viewWidth;
		mBean = bean;
		mItemUIHandler = new ItemUIHandler();
	}
	
	/**
	 * Depends on init having set mBean and mViewWidth; with no earlier init, mBean is null and the
	 * first bean access throws.
	 */
	public void resetUI(){
		contentView.setLayoutParams(new LayoutParams(mViewWidth, mViewWidth));
		ViewGroup.LayoutParams layoutPara = mPercentLayout.getLayoutParams();
		// Changes the existing params object in place rather than setting new params.
		layoutPara.width = mViewWidth;		
		
		String mediaType = WoCloudUtils.getMediaType(mBean.getName());
		MediaMeta meta = getMediaMeta(mBean);
		String url = mBean.getUrl();
		boolean isUpload = url.startsWith("local:") ? true:false;
		if (isUpload) {
			// Drops the six-character "local:" prefix, e.g. "local:/sdcard/a.jpg" becomes
			// "/sdcard/a.jpg", which the picture loader reads directly.
			String path = url.substring(6);
			// Registered only for uploading items, and again on every resetUI of such an item.
			mTaskEngine.registerProgressListener(progressListener);
			if (mediaType != null && mediaType.equals("picture")) {
				ImageLoaderCallback loaderCallback = new AnsyListViewImageLoaderCallback(mContext,contentView, path);
				ImageLoader.getInstance().loadImage(mContext,loaderCallback, false);
			} else if (mediaType != null && mediaType.equals("video")) {
				ImageLoader.loadLoaclImage(contentView, R.drawable.video);
			} else {
				ImageLoader.loadLoaclImage(contentView, R.drawable.other);
			}
			contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// The percent is stored as a string; a non-numeric value throws NumberFormatException
			// here. Example: width 300 at "45" gives a 300*45/100 = 135 px fill, while "100" hides
			// the bar.
			if(Integer.valueOf(mBean.getPercent()).intValue() != 100){
				mPercentLayout.setVisibility(View.VISIBLE);
				mPercentView.setLayoutParams(new RelativeLayout.LayoutParams(mViewWidth * Integer.valueOf(mBean.getPercent()).intValue() / 100,DensityUtil.dipToPx(mContext, UPLOADPROGRESS_HEIGHT)));
			}else{
				mPercentLayout.setVisibility(View.GONE);
			}
		} else {
			mPercentLayout.setVisibility(View.GONE);
			showImageItemNew((WoCloudBaseActivity) mContext, contentView,mediaType, meta,mViewWidth,mViewWidth);
		}
		
		
		
		// Created on first reset and added last, so it draws above the image and the progress
		// strip.
		if(nameTextView == null){
			nameTextView = new TextView(mContext);
			nameTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			nameTextView.setTextSize(10L);
			nameTextView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			nameTextView.setMaxLines(1);
			nameTextView.setEllipsize(TextUtils.TruncateAt.END);
			nameTextView.setPadding(0, 0, 0, 10);
			addView(nameTextView);
		}
		
		// Hides the name only for the "picture" type; a null type falls to the else branch and
		// shows the name.
		if(mediaType != null && (mediaType == null || mediaType.equals("picture"))){
			nameTextView.setVisibility(View.GONE);
		}else{
			nameTextView.setVisibility(View.VISIBLE);
			nameTextView.setText(mBean.getName());
		}
		
	}
	
	/**
	 * The parameter mContext shadows the field and must be a WoCloudBaseActivity, which fetches
	 * the thumbnail. Icons for other types are set on the cell's own contentView.
	 */
	public void showImageItemNew(WoCloudBaseActivity mContext, ImageView imageView,String mediaType,MediaMeta meta,int width,int height){
		if (mediaType!=null&& mediaType.equals("picture")) {// 图片类型
			// Asks the server for a thumbnail of the given size, e.g. width and height 200 append
			// "&thumbnail=200x200" to the item URL.
			String thumbnails = meta.getUrl() + "&thumbnail=" + width + "x" + height;
			ImageLoaderCallback callback = new AnsyListViewImageLoaderCallback(mContext, imageView, thumbnails);
			mContext.loadBitmapFromNet(callback, true, meta);
		} else if (mediaType!=null&& mediaType.equals("video")) {// 视频类型
			ImageLoader.loadLoaclImage(contentView, R.drawable.video);
		} else if (mediaType!=null&& mediaType.equals("music")) {// 音乐类型
			ImageLoader.loadLoaclImage(contentView, R.drawable.music);
		} else if (mediaType!=null&& mediaType.equals("doc")) {// word
			ImageLoader.loadLoaclImage(contentView, R.drawable.word);
		} else if (mediaType!=null&& mediaType.equals("ppt")) {// ppt
			ImageLoader.loadLoaclImage(contentView, R.drawable.ppt);
		} else if ((mediaType!=null&& mediaType.equals("zip")) || (mediaType!=null&& mediaType.equals("rar"))) {// zip
			ImageLoader.loadLoaclImage(contentView, R.drawable.zip);
		} else if (mediaType!=null&& mediaType.equals("xls")) {// xls
			ImageLoader.loadLoaclImage(contentView, R.drawable.excel);
		} else if (mediaType!=null&& mediaType.equals("txt")) {// txt
			ImageLoader.loadLoaclImage(contentView, R.drawable.wenben);
		} else if (mediaType!=null&& mediaType.equals("pdf")) {// pdf
			ImageLoader.loadLoaclImage(contentView, R.drawable.pdf);
		} else {
			ImageLoader.loadLoaclImage(contentView, R.drawable.other);
		}
	}
	
	
	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	/**
	 * Runs progress updates on the handler's looper, since the listener callbacks may arrive on
	 * another thread. Message 0 carries a "percent" int and resizes the fill with the same width
	 * formula as resetUI; message 1 hides the strip.
	 */
	private class ItemUIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				Bundle data = msg.getData();
				mPercentView.setLayoutParams(new RelativeLayout.LayoutParams(mViewWidth * data.getInt("percent") / 100,DensityUtil.dipToPx(mContext, UPLOADPROGRESS_HEIGHT)));
				mPercentLayout.invalidate();
			}else if(msg.what == 1){
				mPercentLayout.setVisibility(View.GONE);
			}
		};
	};
	
	ProgressListener progressListener = new ProgressListener() {

		public void shareError(String msgError) {

		}

		public void progressChangeStatus(String index, String msg) {

		}

		public void downloadContactFaild(MediaMeta meta, int activityFlag) {
		}

		@Override
		public void preview(String path) {
		}

		@Override
		public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		}

		@Override
		public void downloadContaactSuccess(String path, int activityFlag) {
		}

		@Override
		public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {

		}

		@Override
		public void encryptError(MediaMeta meta, String encryptError) {

		}

		@Override
		public void encryptRight(final String itemId) {

		}

		// Matches events to this cell by bean id, so callbacks for other tasks are ignored; mBean
		// is null until init.
		@Override
		public void progressEnded(String index) {
			if(mBean != null && index.equals(mBean.getId())){
				mItemUIHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void progressStarted(String index,int progress) {

		}

		@Override
		public void taskProgress(String index, long progress, String rate) {
			if(mBean != null && index.equals(mBean.getId())){
				// Strips the last character, e.g. "45%" becomes "45"; an empty rate throws
				// StringIndexOutOfBoundsException.
				String percent = rate.substring(0,rate.length()-1);
				// Storing the percent in the bean lets the next resetUI redraw the bar at the
				// latest value.
				mBean.setPercent(percent);
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putInt("percent", Integer.valueOf(percent));
				msg.setData(data);
				mItemUIHandler.sendMessage(msg);
			}
		}

		@Override
		public void notifyResult(String index, MyException e) {
		}

		@Override
		public void notifyChangeSetData() {
		}

		@Override
		public int activityFlag() {
			// Returns the same number passed as the last argument to sendRequest in the delete
			// handler.
			return 8;
		}

		@Override
		public void error(String id, String errorMsg) {
		}

		@Override
		public void saveMediaSuccess(String msg, String title) {
		}
	};
	
	/**
	 * Collapses the media type to "picture" or "file" and sets both url and viewurl to the server
	 * base plus the bean's relative URL. The owner id goes into friendIdJson, which the long-press
	 * check reads.
	 */
	private MediaMeta getMediaMeta(GroupShareBean fromGroupShareBean) {
		String mediaType = WoCloudUtils.getMediaType(fromGroupShareBean.getName());
		MediaMeta meta = new MediaMeta();
		meta.setEncryptStatus(fromGroupShareBean.getEncryptStatus());
		if (mediaType != null && mediaType.equals("picture")) {
			meta.setMediatype("picture");
		} else {
			meta.setMediatype("file");
		}
		meta.setName(fromGroupShareBean.getName());
		meta.setId(fromGroupShareBean.getId());
		meta.setDate(fromGroupShareBean.getDate());
		meta.setUrl(fromGroupShareBean.getMediaserverurl() + fromGroupShareBean.getUrl());
		meta.setViewurl(fromGroupShareBean.getMediaserverurl() + fromGroupShareBean.getUrl());
		meta.setGroupIdJson(fromGroupShareBean.getGroupid());
		meta.setFriendIdJson(fromGroupShareBean.getOwnerid());
		return meta;
	}
	
	
}
