package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PbEditPreviewPageWidgetAdapter;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.SeralizableMap;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.CustomProgressDialog;
import com.brivara.digitalprint.view.PageWidget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookEditPreviewActivity extends BaseActivity implements
View.OnClickListener {
	/**
	 * Spread to restore after the page widget is given a new adapter.
	 */
	private int noResetpos = 0;
	private FrameLayout frame_change_edit_layout_container;
	private int intentToDelete = 7;
	private int INTENT_CHANGE_LAYOUT = 8;
	private int INTENT_EDIT_IMAGE = 9;

	private ProgressDialog progressDialog = null;
	private CustomProgressDialog customProgressDialog = null;
	private UploadManager uploadManager = null;
	public void showStopAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// Cancelling the upload also trims the shared selection back to its first image
				// bean. Later screens then start from that single image.
				if (uploadManager != null) {
					uploadManager.uploadCancle();
					ImageBean imageBean = ImageSelectionOperation.getImageBean(0);
					ImageSelectionOperation.clearAllImageBean();
					ImageSelectionOperation.addImageBeanToList(imageBean);
				}
				
				if (customProgressDialog != null) {
					customProgressDialog.dismiss();
					
				}
				finish();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
					}
				});
		builder.create().show();
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void setSingleImageCropRect(ImageBean imageBean) {
		Bitmap bitmap = null;
		if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			bitmap = ImageUtils.getWidth600ImageBitmap(imageBean
					.getImageThumbnailPath());
		} else if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils
					.getImageLocalPath(imageBean.getImageThumbnailPath()));
		}
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Only the dimensions are needed, so the bitmap is recycled as soon as they are read.
		bitmap.recycle();
		float imageAreaRatio = (float) imageWidth / (float) imageHeight;
		ImageCropInfoBean cropBean = new ImageCropInfoBean();
		cropBean.setRotateAngle(0);
		// Crop values are fractions of the image (0..1), centred on the axis that is cut. Example:
		// a 600x400 image (ratio 1.5) with a user ratio of 1.0 is wider, so height = 1, cropWidth
		// = 400, width = 400/600 ≈ 0.667 and left = (200/2)/600 ≈ 0.167.
		if (imageAreaRatio > imageBean.getUserArerRatio()) {
			cropBean.setTop(0);
			cropBean.setHeight(1);
			int cropWidth = (int) (imageHeight * imageBean.getUserArerRatio());
			cropBean.setWidth((float) cropWidth / imageWidth);
			cropBean.setLeft((float) ((imageWidth - cropWidth) / 2.0)
					/ imageWidth);
		} else {
			cropBean.setLeft(0);
			cropBean.setWidth(1);
			// Taller-than-slot case. Example: 400x600 (ratio ≈ 0.667) at ratio 1.0 gives
			// cropHeight = 400, height ≈ 0.667 and top = (200/2)/600 ≈ 0.167.
			int cropHeight = (int) (imageWidth / imageBean.getUserArerRatio());
			cropBean.setHeight((float) cropHeight / imageHeight);
			cropBean.setTop((float) ((imageHeight - cropHeight) / 2.0)
					/ imageHeight);
		}
		imageBean.setCropBean(cropBean);
		// Marking the bean as edited makes the centred crop count as its crop info.
		imageBean.setEdit(true);
		PPtakeLog.e("setsinglecropinfo", cropBean.getLeft() + "-"
				+ cropBean.getTop() + "-" + cropBean.getWidth() + "-"
				+ cropBean.getHeight());
	}

	@SuppressLint("InlinedApi")
	@Override
	public void showProgressDialog() {
		if (progressDialog == null) {
			// One dialog is created lazily and reused. It cannot be cancelled by the user, so it
			// must be closed through dismissProgressDialog().
			progressDialog = new ProgressDialog(PhotoBookEditPreviewActivity.this, 3);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
		}
		// Avoids showing the same dialog twice when calls overlap.
		if (!progressDialog.isShowing()) {
			VdsAgent.showDialog(progressDialog);
		}
	}

	private void changeToEditActivity(boolean isleft) {
		Intent it = new Intent();
		it.setClass(this, PhotoBookInPageImageEditActivity.class);
		it.putExtra("imageIndex", imageViewNum);
		Log.e("imageViewNum", imageViewNum + "");
		it.putExtra("isleft", isleft);
		it.putExtra("isSimple", true);
		float aspectRatio = 0.0f;
		if (isleft) {
			try {
				// The left page of spread `position` is page position*2, and the right page is
				// position*2+1. The template key is the page's group id followed by its picture
				// count.
				JSONObject jsonObject = new JSONObject(
						tempInfoMap.get(group_id_map.get(position * 2)
								+ pic_uri_map.get(position * 2).size()));
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("userimgs"));
				UserImgs userImgs = new UserImgs(jsonArray.getJSONObject(imageViewNum));
				// The slot's aspect ratio is w/h from the template's "userimgs" entry at
				// imageViewNum. If any lookup or parse fails, the exception is swallowed and 0.0
				// is sent.
				aspectRatio = (float) (userImgs.getW()) / userImgs.getH();
			} catch (Exception e) {
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(
						tempInfoMap.get(group_id_map.get(position * 2 + 1)
								+ pic_uri_map.get(position * 2 + 1).size()));
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("userimgs"));
				UserImgs userImgs = new UserImgs(jsonArray.getJSONObject(imageViewNum));
				aspectRatio = (float) (userImgs.getW()) / userImgs.getH();
			} catch (Exception e) {
			}
		}
		it.putExtra("aspectRatio", aspectRatio);
		startActivityForResult(it, INTENT_EDIT_IMAGE);
	}
	
	private void replaceOneUserImage(boolean isleft) {
		if (isleft) {
			// Which listener is registered decides whether the picked image replaces a slot on the
			// left or the right page.
			SDKTools.setOnSelectedListener(photoBookSelectedImagesLeftListener);
		} else {
			SDKTools.setOnSelectedListener(photoBookSelectedImagesRightListener);
		}

		// Selection is limited to exactly one image, using the first product's minimum pixel
		// sizes.
		SDKTools.getSelectImageView(PhotoBookEditPreviewActivity.this,
				listTotal.get(0).getXminpt(), listTotal.get(0).getYminpt(), 1,
				1, PPtakeManager.getInstance().getCallbackInfo(),
				false, "photoBook");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			pageNum = data.getIntExtra("pageNum", 0);
			PageItemImageNum = data.getIntegerArrayListExtra("pageItemImgNum");
			images = data.getStringArrayListExtra("images");
			pageItemMsg = data.getStringExtra("pageItemMsg");
			try {
				tempInfoMap = toHashMap(new JSONObject(data.getStringExtra("tempInfoMap")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < PageItemImageNum.size(); i++) {
				Log.e("--------------", "" + PageItemImageNum.get(i));
			}
			groupId = data.getStringExtra("groupId");
			totalMsg = data.getStringExtra("totalMsg");
			colorGroupList = data.getStringArrayListExtra("colorGroupBeansList");
			colorGroupListTotal.clear();
			// colorGroupListTotal holds one entry per spread (pageNum / 2), cycling through
			// colorGroupList. Example: pageNum 10 with 3 colours gives c0, c1, c2, c0, c1.
			for (int i = 0; i < pageNum / 2; i++) {
				colorGroupListTotal.add(colorGroupList.get(i% colorGroupList.size()));
			}
			// pic_uri_map is emptied before viewInit() so that the view rebuild starts from an
			// empty map.
			pic_uri_map.clear();
			try {
				viewInit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_CANCELED && requestCode == 2) {
			// A cancelled request 2 only finishes this screen when the returned button is "back".
			String result = data.getStringExtra("clickBtn");
			Log.e("result_back", "clickBtn   " + result);
			if (result.equals("back")) {
				Log.e("result_back", "back");
				finish();
			}
		} else if (resultCode == RESULT_OK && requestCode == 3) {
			colorGroupList = data.getStringArrayListExtra("colorGroupList");
			colorGroupListTotal.clear();
			for (int i = 0; i < pageNum / 2; i++) {
				colorGroupListTotal.add(colorGroupList.get(i% colorGroupList.size()));
			}
			if (pageWidget.getIsEnlarge()) {
				// The adapter is rebuilt so that the new colour groups reach every page. The
				// enlarge flag is carried over so the zoom state is kept.
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, true, uiHandler, false);
			} else {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, false, uiHandler, false);
			}
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			// Both the next view and its transcript are filled from the new adapter at the current
			// spread, and then a redraw is forced.
			pageWidget.setNextView(PageWidget.mAdapter.getView(position,
							pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(
					position, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();

		} else if (resultCode == RESULT_CANCELED && requestCode == 3) {
		} else if (resultCode == RESULT_OK && requestCode == intentToDelete) {

			Bundle bundle = data.getExtras();
			ArrayList<Integer> leftDeleteList = bundle.getIntegerArrayList("leftDelete");
			ArrayList<Integer> rightDeleteList = bundle.getIntegerArrayList("rightDelete");
			// The four per-page lists are parallel and are indexed by the same image position.
			// They must have the same index removed together, or later lookups by imageIndex will
			// point at different images. Each removal shifts later entries down, so every index is
			// applied to the list as already shortened.
			for (int i = 0; i < leftDeleteList.size(); i++) {
				crop_info_map.get(position * 2).remove(leftDeleteList.get(i).intValue());
				image_bean_map.get(position * 2).remove(leftDeleteList.get(i).intValue());
				change_bitMap_map.get(position * 2).remove(leftDeleteList.get(i).intValue());
				pic_uri_map.get(position * 2).remove(leftDeleteList.get(i).intValue());
			}
			for (int i = 0; i < rightDeleteList.size(); i++) {
				crop_info_map.get(position * 2 + 1).remove(rightDeleteList.get(i).intValue());
				image_bean_map.get(position * 2 + 1).remove(rightDeleteList.get(i).intValue());
				change_bitMap_map.get(position * 2 + 1).remove(rightDeleteList.get(i).intValue());
				pic_uri_map.get(position * 2 + 1).remove(rightDeleteList.get(i).intValue());
			}
			// The pic_uri_map returned by the delete screen replaces the local one after the
			// removals above.
			SeralizableMap s_pic_uri_map = (SeralizableMap) bundle.getSerializable("pic_uri_map");
			pic_uri_map = s_pic_uri_map.getMap();
			Log.e("0位置的是否编辑", change_bitMap_map.get(position * 2 + 1).size() + "");
			if (pageWidget.getIsEnlarge()) {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, true, uiHandler, false);
			} else {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, false, uiHandler, false);
			}
			// The spread to stay on is saved before setAdapter, so the widget can be put back on
			// it. currentPosition and the base view use noResetpos - 1, and the transcript view
			// uses noResetpos.
			noResetpos = position;
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetpos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetpos - 1,
							pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(
					noResetpos, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();

		} else if (resultCode == RESULT_CANCELED && requestCode == intentToDelete) {
		} else if (resultCode == RESULT_OK && requestCode == INTENT_CHANGE_LAYOUT) {
			if (pageWidget.getIsEnlarge()) {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, true, uiHandler, false);
			} else {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, false, uiHandler, false);
			}
			// Same reset sequence as after a delete, so the layout change keeps the user on the
			// current spread.
			noResetpos = position;
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetpos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetpos - 1,
							pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(
					noResetpos, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();

		} else if (resultCode == RESULT_CANCELED && requestCode == INTENT_CHANGE_LAYOUT) {
		} else if (resultCode == RESULT_OK && requestCode == INTENT_EDIT_IMAGE) {
			// The edit/change-layout overlay is hidden whether the edit was confirmed or
			// cancelled.
			frame_change_edit_layout_container.setVisibility(View.GONE);
			boolean isleft = data.getBooleanExtra("isleft", true);
			String mCropInfo = data.getStringExtra("cropInfo");
			int imageIndex = data.getIntExtra("imageIndex", -1);
			ImageCropInfoBean cropInfoBean = new ImageCropInfoBean(mCropInfo);
			String mImgLocalPath = "";
			if (isleft) {
				mImgLocalPath = pic_uri_map.get(position * 2).get(imageIndex);
			} else {
				mImgLocalPath = pic_uri_map.get(position * 2 + 1).get(imageIndex);
			}
			// The file is rotated upright by its orientation tag before the crop is applied, so
			// the crop fractions refer to the upright image. If rotation runs out of memory, the
			// unrotated bitmap is kept and a toast is shown.
			Bitmap bitmap = decodePanoramaBitmapForFile(mImgLocalPath);
			int degree = ImageUtils.getOrientationByPath(mImgLocalPath);
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), m, true);
				} catch (OutOfMemoryError e) {
					Toast toast = Toast.makeText(PhotoBookEditPreviewActivity.this, "手机内存不足，请谨慎选择照片",
							Toast.LENGTH_LONG);
					// A Toast from makeText is always an instance of Toast, so this check always
					// takes the VdsAgent branch.
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
				}
			}
			// A null bitmap means the file could not be decoded. Nothing is updated in that case,
			// and only a toast is shown.
			if (bitmap != null) {
				try {
					bitmap = getCropUserImage(bitmap, cropInfoBean);
				} catch (OutOfMemoryError e) {
					Toast toast = Toast.makeText(PhotoBookEditPreviewActivity.this, "手机内存不足，请谨慎选择照片",
							Toast.LENGTH_LONG);
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
				}
				if (isleft) {
					// all_image_view_map key 0 holds the left page's image views and key 1 the
					// right page's. They are indexed by imageViewNum, not by the returned
					// imageIndex.
					ImageView imageView = PbEditPreviewPageWidgetAdapter.all_image_view_map.get(0).get(imageViewNum);
					imageView.setImageBitmap(bitmap);
					// The new crop is stored with isChange set. The cropped bitmap is also cached
					// as edited in change_bitMap_map at the same index.
					cropInfoBean.setIsChange(true);
					crop_info_map.get(position * 2).set(imageIndex, cropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBean.setBitmap(bitmap);
					bitmapBean.setEdit(true);
					change_bitMap_map.get(position * 2).set(imageIndex, bitmapBean);
				} else {
					ImageView imageView = PbEditPreviewPageWidgetAdapter.all_image_view_map.get(1).get(imageViewNum);
					imageView.setImageBitmap(bitmap);
					cropInfoBean.setIsChange(true);
					crop_info_map.get(position * 2 + 1).set(imageIndex,cropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBean.setBitmap(bitmap);
					bitmapBean.setEdit(true);
					Log.e("imageIndex", "imageIndex : " + imageIndex);
					change_bitMap_map.get(position * 2 + 1).set(imageIndex, bitmapBean);
				}
			} else {
				Toast toast = Toast.makeText(PhotoBookEditPreviewActivity.this, "不存在这张照片",
						Toast.LENGTH_LONG);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
			}
		} else if (resultCode == RESULT_CANCELED && requestCode == INTENT_EDIT_IMAGE) {
			frame_change_edit_layout_container.setVisibility(View.GONE);
		}
	}

	private PageWidget pageWidget;

	private PbEditPreviewPageWidgetAdapter adapter;

	/**
	 * These fields are static, so they are shared with other classes and outlive this activity
	 * instance. Per-page maps are keyed by page index: position*2 is the left page and
	 * position*2+1 the right page.
	 */
	public static SeekBar pb_seekBar;

	private int imageViewNum;

	/**
	 * Index of the spread currently shown; the pages on it are position*2 and position*2+1.
	 */
	public static int position;

	public static int pageNum;

	public static ArrayList<String> images = null;

	public static ArrayList<Integer> PageItemImageNum = null;

	public static String pageItemMsg = null;

	public static Map<String, String> tempInfoMap = new HashMap<String, String>();

	public static String groupId = null;

	public static String totalMsg = null;

	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();

	public static List<String> colorListTotal;

	public static ArrayList<String> colorGroupList = new ArrayList<String>();

	public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();

	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();
	
	/**
	 * Per page, the local image paths in slot order. These are kept aligned by index with
	 * image_bean_map, crop_info_map and change_bitMap_map.
	 */
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();
	
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();
	
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();

}
