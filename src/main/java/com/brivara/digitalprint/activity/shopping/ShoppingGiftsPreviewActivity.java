/*
 * Shows a read-only preview of a product of type 1, 2 or 3 from intent data: the template JSON,
 * the product type and the user's photos with their crop settings. onCreate first derives item
 * sizes from the screen and fixed dimensions. It then builds the photo list and the page list,
 * creates the adapter, and last starts network downloads of every photo. Each finished download,
 * whether it succeeded or failed, posts DOWNLOAD_IMAGE to giftsEditHandler, which gives the
 * adapter the photo list again and redraws.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.GiftsProductEditAdapter;
import com.brivara.digitalprint.bean.GiftsEditItemInfoBean;
import com.brivara.digitalprint.bean.GiftsTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.GiftsTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.ShoppingPhotoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingGiftsPreviewActivity extends BaseActivity implements CallService.CallServiceListener {

	public static final String TAG = ShoppingGiftsPreviewActivity.class.getSimpleName();

	/**
	 * Handled by giftsEditHandler to refresh the list after each photo download.
	 */
	public static final int DOWNLOAD_IMAGE = 300000011; // 下载图片

	private ListView contentListView;

	/**
	 * Selects which branch of initGiftsEditInfo runs; it stays empty when parsing fails before the
	 * extra is read.
	 */
	private String giftsType = "";// 文创产品类型

	private GiftsTemplateInfoDetailBean templateInfoDetailBean;
	private List<GiftsTemplatePageBean> pageBeanList = new ArrayList<GiftsTemplatePageBean>();
	private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();
	private GiftsEditItemInfoBean giftsEditInfoBean;
	private GiftsProductEditAdapter giftsProductEditAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_shoppinggiftspreview);
		setTitle("产品预览");

		JSONArray imageArray = new JSONArray();// 需要显示的图片列表
		// The extras are read in order inside one try, so a bad TemplateInfoDetail skips reading
		// GiftsType and imageArray, leaving both empty.
		try {
			templateInfoDetailBean = new GiftsTemplateInfoDetailBean(new JSONObject(getIntent().getStringExtra("TemplateInfoDetail")));
			giftsType = getIntent().getStringExtra("GiftsType");
			imageArray = new JSONArray(getIntent().getStringExtra("imageArray"));
			Log.e("imageArray", imageArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Vertical content space is the screen height minus the status bar, title bar and bottom
		// button area; for example 1920 - 60 - 130 - 150 = 1580.
		int giftsPageContentHeight = (int) (getHeight() - getStatusHeight() - getResources().getDimension(R.dimen.navigation_title_height) - getResources().getDimension(R.dimen.bigger_btn_background_height));
		Log.e(TAG, "giftsPageContentHeight : " + giftsPageContentHeight);
		// Each item gets half of that space less the top margin: 1580 / 2 = 790, minus a 20 px
		// margin gives 770; the halving is integer division, so an odd height loses its half
		// pixel.
		int giftsItemContentHeight = (int) (giftsPageContentHeight / 2 - getResources().getDimension(R.dimen.calendaredit_content_top));
		Log.e(TAG, "giftsItemContentHeight : " + giftsItemContentHeight);
		// Item width is the screen width less the left and right content margins.
		int giftsPageWidth = getWidth() - (int) getResources().getDimension(R.dimen.calendaredit_content_left) - (int) getResources().getDimension(R.dimen.calendaredit_content_right);
		Log.e("giftsPageWidth", giftsPageWidth + "");
		// Needs the parsed template for getGLocal, so it must come after the parsing above and
		// before the adapter that takes it.
		giftsEditInfoBean = new GiftsEditItemInfoBean(templateInfoDetailBean.getGLocal(), giftsPageWidth, giftsItemContentHeight, giftsType, "edit");

		initUserImageList(imageArray);// 已经获得了图片列表userImageBeanList
		initGiftsEditInfo(giftsType, templateInfoDetailBean.getPages());// 已经获得了页面列表pageBeanList

		// The adapter must exist before downloads start, since every callback ends in a handler
		// call into it.
		initGiftsProductEditActivity();
		downloadUserImages();
	}

	@SuppressLint("HandlerLeak")
	private Handler giftsEditHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// The list is passed again before notifyDataSetChanged so that the adapter sees
				// the new download flags.
				giftsProductEditAdapter.setUserImageIndex(userImageBeanList);
				giftsProductEditAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void initGiftsProductEditActivity() {
		setBackRelativeLayoutVisibility(true);
		contentListView = (ListView) findViewById(R.id.listView_activityShoppingGiftsPreview);

		giftsProductEditAdapter = new GiftsProductEditAdapter(this, pageBeanList, giftsEditHandler, giftsEditInfoBean, giftsType);
		giftsProductEditAdapter.setUserImageIndex(userImageBeanList);
		contentListView.setAdapter(giftsProductEditAdapter);
	}

	@Override
	public void backToParent(View parent) {
		finish();
	}

	/**
	 * 
	 * 方法说明: 初始化用户图片列表，根据传入的图片JSON数组及其裁剪信息进行初始化
	 */
	private void initUserImageList(JSONArray imageArray) {
		Log.e(TAG, "initUserImageList");
		try {
			// One network ImageBean per element, with crop box and rotation taken from the photo
			// JSON; a bad element stops the loop and keeps the images converted before it.
			for (int i = 0; i < imageArray.length(); i++) {
				ShoppingPhotoBean photoBean = new ShoppingPhotoBean(imageArray.getJSONObject(i));
				PPtakeLog.e(TAG + "-" + i, "photoBean : " + imageArray.getJSONObject(i).toString());
				ImageBean imageBean = new ImageBean();
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				cropInfoBean.setRotateAngle(photoBean.getRotate());
				cropInfoBean.setLeft(photoBean.getcX());
				cropInfoBean.setTop(photoBean.getcY());
				cropInfoBean.setWidth(photoBean.getcW());
				cropInfoBean.setHeight(photoBean.getcH());

				PPtakeLog.e(TAG + "-" + i, "cropInfoBean : " + cropInfoBean.toImageCropString());
				imageBean.setImageType(Global.NETWORK);
				imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
				imageBean.setCropBean(cropInfoBean);
				imageBean.setEdit(photoBean.isCut());
				userImageBeanList.add(imageBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("-initUserImageList-", userImageBeanList.size() + "");
	}

	/**
	 * 
	 * 方法说明: 根据大模板的pages和文创产品的类型获取pageBeanList
	 */
	private void initGiftsEditInfo(String giftsType, JSONArray pageArray) {
		Log.e(TAG, "initGiftsEditInfo");
		// Cleared so that the list holds only the pages of this template.
		pageBeanList.clear();
		int giftsPageCount = pageArray.length();
		try {
			// Types 1, 2 and 3 each map every page JSON to one page bean, in order; any other
			// type, including the empty default, leaves the list empty and the adapter gets no
			// pages.
			if (giftsType.equals("1")) {
				for (int i = 0; i < giftsPageCount; i++) {
					GiftsTemplatePageBean pageBean = new GiftsTemplatePageBean(pageArray.getJSONObject(i));
					pageBeanList.add(pageBean);
				}
			} else if (giftsType.equals("2")) {
				for (int i = 0; i < giftsPageCount; i++) {
					GiftsTemplatePageBean pageBean = new GiftsTemplatePageBean(pageArray.getJSONObject(i));
					pageBeanList.add(pageBean);
				}
			} else if (giftsType.equals("3")) {
				for (int i = 0; i < giftsPageCount; i++) {
					GiftsTemplatePageBean pageBean = new GiftsTemplatePageBean(pageArray.getJSONObject(i));
					pageBeanList.add(pageBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void downloadUserImages() {
		for (int i = 0; i < userImageBeanList.size(); i++) {
			final ImageBean imageBean = userImageBeanList.get(i);
			String urlPath = imageBean.getImageThumbnailPath();
			Log.e("downloadUserImages" + i, urlPath);
			NativeImageLoader.getInstance().loadNetworkImage(urlPath, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bmp, String path) {
					if (null != bmp) {
						// Both outcomes set download to true and post one refresh; only
						// downloadSuccess differs between them.
						imageBean.setDownload(true);
						imageBean.setDownloadSuccess(true);
						giftsEditHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
					} else {
						imageBean.setDownload(true);
						imageBean.setDownloadSuccess(false);
						giftsEditHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
					}
				}
			});
		}
	}

	@Override
	public void callFinish(CallService.CallData callData) {

	}

}
