/*
 * Shows a read-only preview of a LOMO print order. onCreate parses the template and the user's
 * photo list from JSON intent extras, builds page beans and pair titles, and hands them with a
 * computed page width to the list adapter. Each photo is then fetched by URL through
 * NativeImageLoader, and every finished load, good or failed, marks its ImageBean and posts
 * DOWNLOAD_IMAGE so the handler refreshes the adapter on the main thread. initUserImageList must
 * run before the adapter is built and the downloads start, because both read userImageBeanList.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.LomoProductPreviewAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.bean.ShoppingPhotoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingLomoPreviewActivity extends BaseActivity {
	public static final String TAG = ShoppingLomoPreviewActivity.class.getSimpleName();
	
	private ListView contentListView;
	private LomoProductPreviewAdapter lomoProductPreviewAdapter;
	
	private LomoTemplateInfoDetailBean lomoTemplateInfoDetailBean;
	
	
	/**
	 * Filled once in onCreate, before the adapter receives it.
	 */
	private List<LomoTemplatePageBean> pageBeanList = new ArrayList<LomoTemplatePageBean>();
	private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();
	/**
	 * Holds one title per pair of template pages, built in onCreate.
	 */
	private List<String> titleList = new ArrayList<String>();
	
	private int lomoPageWidth = 0;
	private String titlePre = "LOMO照片";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shoppinglomopreview);
		setTitle("LOMO预览");
		
		JSONArray imageArray = new JSONArray();
		try {
			lomoTemplateInfoDetailBean = new LomoTemplateInfoDetailBean(new JSONObject(getIntent().getStringExtra("templateInfo")));
			
			// Both extras are parsed in one try block, so if either string is not valid JSON the
			// page loop is skipped and pageBeanList and titleList stay empty; a failure here also
			// leaves imageArray as the empty array created above.
			imageArray = new JSONArray(getIntent().getStringExtra("imageArray"));
			JSONArray array = lomoTemplateInfoDetailBean.getPages();
			
			for(int i = 0; i < array.length(); i++){
				LomoTemplatePageBean bean = new LomoTemplatePageBean(array.getJSONObject(i));
				pageBeanList.add(bean);
				// A title is added only at each odd index i, as "LOMO照片i/LOMO照片(i+1)"; four pages
				// give titles at i = 1 and 3, and with five pages the fifth page gets no title
				// entry.
				if(i % 2 == 1){
					titleList.add(titlePre + i + "/" + titlePre + (i + 1));
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Half of what getWidth() leaves after two outer margins and the centre gap, so two pages
		// fit side by side; for example 1080 with margins of 30 and a gap of 20 gives (1080 - 60 -
		// 20) / 2 = 500.
		lomoPageWidth = (getWidth() - (int)getResources().getDimension(R.dimen.lomopreview_content_lr) * 2 - (int)getResources().getDimension(R.dimen.lomopreview_content_center)) / 2;
		
		initUserImageList(imageArray);
		initLomoProductPreviewActivity();
		downloadUserImages();
	}
	
	@Override
	public void backToParent(View view) {
		finish();
	}
	
	private void initLomoProductPreviewActivity() {
		setBackRelativeLayoutVisibility(true);
		
		contentListView = (ListView) findViewById(R.id.listView_activityShoppingLomoPreview);
		lomoProductPreviewAdapter = new LomoProductPreviewAdapter(ShoppingLomoPreviewActivity.this, contentListView, pageBeanList, titleList, userImageBeanList, lomoPageWidth);
		contentListView.setAdapter(lomoProductPreviewAdapter);
	}
	
	
	/**
	 * Turns each ShoppingPhotoBean into a network ImageBean whose crop rectangle and rotation come
	 * from the photo's cX, cY, cW, cH and rotate values; a JSON error stops the loop but keeps the
	 * photos already added.
	 */
	private void initUserImageList(JSONArray array) {
		Log.e(TAG, "initUserImageList");
		try {
			for(int i = 0; i < array.length(); i++){
				ShoppingPhotoBean photoBean = new ShoppingPhotoBean(array.getJSONObject(i));
				PPtakeLog.e(TAG + "-" + i, "photoBean : " + array.getJSONObject(i).toString());
				
				ImageBean imageBean = new ImageBean();
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				
				cropInfoBean.setRotateAngle(photoBean.getRotate());
				cropInfoBean.setLeft(photoBean.getcX());
				cropInfoBean.setTop(photoBean.getcY());
				cropInfoBean.setWidth(photoBean.getcW());
				cropInfoBean.setHeight(photoBean.getcH());
				
				PPtakeLog.e(TAG + "-" + i, "cropInfoBean : " + cropInfoBean.toImageCropString());
				// The photo URL becomes the thumbnail path, which downloadUserImages later loads
				// from.
				imageBean.setImageType(Global.NETWORK);
				imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
				imageBean.setCropBean(cropInfoBean);
				imageBean.setEdit(photoBean.isCut());
				
				userImageBeanList.add(imageBean);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.e("-initUserImageList-", userImageBeanList.size() + "");
	}
	
	/**
	 * Message code the load callbacks send to shoppingLomoHandler.
	 */
	public static final int DOWNLOAD_IMAGE = 50000001;
	
	/**
	 * Starts one load per photo; bean and path are captured as finals so each callback updates its
	 * own ImageBean, and both branches set the download flag so a finished failure can be told
	 * apart from a load still pending.
	 */
	private void downloadUserImages() {
		for(int i = 0; i < userImageBeanList.size(); i++){
				final ImageBean bean = userImageBeanList.get(i);
				final String imagePath = bean.getImageThumbnailPath();
				Log.e("downloadUserImages" + i, imagePath);
				NativeImageLoader.getInstance().loadNetworkImage(imagePath, new NativeImageLoader.NativeImageCallBack() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						if(bitmap != null){
							bean.setDownload(true);
							bean.setDownloadSuccess(true);
							shoppingLomoHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
						}else {
							bean.setDownload(true);
							bean.setDownloadSuccess(false);
							shoppingLomoHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
						}
					}
				});
		}
	}
	
	/**
	 * Created as a field, so it exists before onCreate starts any load and runs on the main
	 * thread's looper; each DOWNLOAD_IMAGE hands the whole image list to the adapter again, so N
	 * photos cause N refreshes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler shoppingLomoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				lomoProductPreviewAdapter.setUserImageIndex(userImageBeanList);
				lomoProductPreviewAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
}
