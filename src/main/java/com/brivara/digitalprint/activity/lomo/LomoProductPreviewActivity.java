/*
 * Shows a scrollable preview of a multi-page LOMO print template filled with the user's selected
 * images, and runs the add-to-cart flow behind its button. After the user confirms, a worker
 * thread gives every unedited image a centered crop and posts EDIT_ALL_IMAGE_OVER to
 * lomoEditHandler. The handler then logs the user in if needed and starts UploadManager, which
 * reports each finished image and the end of the batch back to the same handler. When every upload
 * succeeds, each image's upload ID is written into its page's JSON and the template is sent to the
 * cart; otherwise a dialog offers one retry or a return to image selection. Image i is always
 * paired with page i, and the upload counters are reset before every upload pass.
 */
package com.brivara.digitalprint.activity.lomo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.LomoProductPreviewAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.CustomProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LomoProductPreviewActivity extends BaseActivity {
	public static final String TAG = LomoProductPreviewActivity.class
			.getSimpleName();
	public static final int GET_WOYUN_TOKEN = 40000001;
	/**
	 * Posted by the crop thread; it shares the handler's switch with UploadManager's message
	 * codes, so its value must differ from theirs.
	 */
	public static final int EDIT_ALL_IMAGE_OVER = 40000002;

	private LomoTemplateInfoDetailBean lomoTemplateInfoDetailBean;
	/**
	 * Holds one bean per template page, in JSON order; the adapter renders these pages.
	 */
	private List<LomoTemplatePageBean> pageBeanList = new ArrayList<LomoTemplatePageBean>();
	/**
	 * Holds one title per pair of pages, built in onCreate.
	 */
	private List<String> titleList = new ArrayList<String>();
	private ListView contentListView;
	private Button addShoppingBtn;// 加入购物车
	private LomoProductPreviewAdapter lomoProductPreviewAdapter;
	/**
	 * Width of one page when two pages sit side by side; computed in onCreate from the screen
	 * width.
	 */
	private int lomoPageWidth = 0;
	private String titlePre = "LOMO照片";
	private CustomProgressDialog customProgressDialog = null;
	private UploadManager uploadManager = null;
	/**
	 * Page count from the template JSON; it also bounds the loop in setPhotoIDIntoTemplate.
	 */
	private int viewPagerCount = 0;// 模板页数
	private int uploadSuccessCount = 0;// 上传成功数量
	private int uploadFailCount = 0;// 上传失败数量
	/**
	 * Number of uploads the current pass expects; the progress dialog and the success check in
	 * UPLOAD_OVER both compare against it.
	 */
	private int uploadCount = 0;// 上传数量
	/**
	 * Only the first failed pass offers a retry; later failures can only lead back to image
	 * selection.
	 */
	private boolean firstFail = true;// 第一次失败:默认是第一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置当前布局文件 */
		setView(R.layout.activity_lomoproductpreview);
		/** 设置Title */
		setTitle("全局预览");
		// A JSONException is only logged, so the page and title lists keep whatever was parsed
		// before it.
		try {
			lomoTemplateInfoDetailBean = new LomoTemplateInfoDetailBean(
					new JSONObject(getIntent().getStringExtra(
							"TemplateInfoDetail")));
			JSONArray pages = lomoTemplateInfoDetailBean.getPages();
			viewPagerCount = pages.length();
			for (int i = 0; i < viewPagerCount; i++) {
				LomoTemplatePageBean pageBean = new LomoTemplatePageBean(
						pages.getJSONObject(i));
				pageBeanList.add(pageBean);
				// A title is added after each odd page and names the pair in 1-based form: i = 1
				// gives "LOMO照片1/LOMO照片2". With an odd page count, the last page gets no title.
				if (i % 2 == 1)
					titleList.add(titlePre + i + "/" + titlePre + (i + 1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Screen width minus both side margins and the center gap, split between two pages; for
		// example (1080 - 2*30 - 20) / 2 = 500.
		lomoPageWidth = (getWidth()
				- (int) getResources().getDimension(
						R.dimen.lomopreview_content_lr)
				* 2 - (int) getResources().getDimension(
				R.dimen.lomopreview_content_center)) / 2;
		initLomoProductPreviewActivity();
	}

	@Override
	public void backToParent(View v) {
		Intent intent = new Intent();
		// selectAgain false tells the caller the user is leaving normally, unlike the reselect
		// button in showUploadMessageAlert.
		intent.putExtra("selectAgain", false);
		setResult(RESULT_OK, intent);
		finish();
	}
	

	/** 初始化LomoProductPreviewActivity */
	private void initLomoProductPreviewActivity() {
		setBackRelativeLayoutVisibility(true);
		addShoppingBtn = (Button) findViewById(R.id.button_activityLomoProductPreview_addShoppingCart);
		addShoppingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				showNoticeAlert();
			}
		});
		contentListView = (ListView) findViewById(R.id.listView_activityLomoProductPreview);
		// The adapter gets the shared selected-image list, so crops set later on these beans are
		// the same objects it displays.
		lomoProductPreviewAdapter = new LomoProductPreviewAdapter(this,
				contentListView, pageBeanList, titleList,
				ImageSelectionOperation.getSelectedImages(), lomoPageWidth);
		contentListView.setAdapter(lomoProductPreviewAdapter);
	}

	/** 将图片上传ID写入模板中 */
	private void setPhotoIDIntoTemplate() {
		PPtakeLog.e(TAG, "setPhotoIDIntoTemplate");
		JSONArray pages = lomoTemplateInfoDetailBean.getPages();
		// Writes image i's upload ID into the first "userimgs" entry of page i, so there is one
		// image per page and images are in page order. A page whose JSON fails is logged and
		// skipped while the rest continue.
		for (int i = 0; i < viewPagerCount; i++) {
			try {
				JSONObject page = pages.getJSONObject(i);
				JSONArray userImages = page.getJSONArray("userimgs");
				JSONObject userImage = userImages.getJSONObject(0);
				userImage.put("photoid", ImageSelectionOperation
						.getImageBean(i).getUploadID());
				PPtakeLog.e(
						TAG,
						i
								+ "-"
								+ ImageSelectionOperation.getImageBean(i)
										.getUploadID()
								+ "-"
								+ ImageSelectionOperation.getImageBean(i)
										.getUploadUrl());
			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog.e(TAG, "setPhotoIDIntoTemplate : " + e.getMessage());
			}
		}
		PPtakeLog.e("setPhotoIDIntoTemplate",
				lomoTemplateInfoDetailBean.toJSONObject().toString());
	}

	/** 写入所有照片的剪裁信息 */
	private void setAllImagesCropRect() {
		PPtakeLog.e(TAG, "setAllImagesCropRect");
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread and changes the shared image beans. Images the user
				// already edited keep their crop; only the others get a default one.
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean imageBean = ImageSelectionOperation
							.getImageBean(i);
					if (!imageBean.isEdit())
						setSingleImageCropRect(ImageSelectionOperation
								.getImageBean(i));
				}
				// The handler was created on the main thread during field initialization, so the
				// upload flow continues on the UI thread.
				lomoEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}

	/** 写入单个照片的剪裁信息 */
	private void setSingleImageCropRect(ImageBean imageBean) {
		PPtakeLog.e(TAG, "setSingleImageCropRect");
		Bitmap bitmap = null;
		// If SDK_FOR matches neither value, bitmap stays null and the method returns without
		// changing the image.
		if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			// 沃云SDK,图片可能是网络图片
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils
					.getImageLocalPath(imageBean.getImageThumbnailPath()));
		} else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			// PPTake SDK,使用缩略图
			bitmap = ImageUtils.getWidth600ImageBitmap(imageBean
					.getImageThumbnailPath());
		}
		// Only the pixel size is needed, so the bitmap is recycled right after reading it. If
		// no bitmap could be obtained, the image keeps its current crop information.
		if (bitmap == null)
			return;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		bitmap.recycle();
		float imageRatio = (float) width / height;

		PPtakeLog.e(TAG, imageRatio + "-" + imageBean.getUserArerRatio());
		PPtakeLog.e(TAG, width + "-" + height);
		ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
		cropInfoBean.setRotateAngle(0);
		// 按用户区域比例居中剪裁
		if (imageRatio > imageBean.getUserArerRatio()) {
			cropInfoBean.setTop(0);
			cropInfoBean.setHeight(1);
			int clipWidth = (int) (height * imageBean.getUserArerRatio());
			cropInfoBean.setWidth((float) clipWidth / width);
			cropInfoBean.setLeft((width - clipWidth) / 2f / width);
		} else {
			cropInfoBean.setLeft(0);
			cropInfoBean.setWidth(1);
			// When the ratios are equal this branch runs, and clipHeight is about the full height,
			// so top is about 0.
			int clipHeight = (int) (width / imageBean.getUserArerRatio());
			cropInfoBean.setHeight((float) clipHeight / height);
			cropInfoBean.setTop((height - clipHeight) / 2f / height);
		}
		imageBean.setCropBean(cropInfoBean);
		imageBean.setEdit(true);
		PPtakeLog.e(TAG, cropInfoBean.getLeft() + "-" + cropInfoBean.getTop()
				+ "-" + cropInfoBean.getWidth() + "-" + cropInfoBean.getHeight());
	}

	/** 上传图片 */
	private void uploadImages() {
		PPtakeLog.e(TAG, "uploadImages");
		// Index 1 is shown before any result arrives, meaning the first image is in progress.
		showCustomProgressDialog(1);
		// The manager reports UPLOAD_REFRESH per image and UPLOAD_OVER at the end to
		// lomoEditHandler.
		uploadManager = new UploadManager(
				Global.selectedPrintProduct.getProductID(), "image", "3",
				lomoEditHandler);
		uploadManager.uploadImages();
	}

	/** 加入购物车 */
	private void addShoppingCart() {
		PPtakeLog.e(TAG, "addShoppingCart");
		AddShoppingCartManager addShoppingCartManager = new AddShoppingCartManager(
				LomoProductPreviewActivity.this);
		// Serialized after setPhotoIDIntoTemplate has written the upload IDs into the same bean.
		addShoppingCartManager.setTemplateInfoDetail(lomoTemplateInfoDetailBean
				.toJSONObject().toString());
		addShoppingCartManager.addShoppingCart(5);
	}

	@SuppressLint("HandlerLeak")
	private Handler lomoEditHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDIT_ALL_IMAGE_OVER:
				// Closes the dialog opened by setAllImagesCropRect. Without a logged-in user, the
				// upload is started later by loginListener instead.
				dismissProgressDialog();
				if (Global.userInfo == null) {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(LomoProductPreviewActivity.this);
				} else {
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadCount = ImageSelectionOperation.getCount();
					uploadImages();
				}
				break;
			case UploadManager.UPLOAD_REFRESH:// 单张图片上传结束
				// msg.obj carries the Boolean result. The dialog index is the number finished plus
				// one: after 2 successes and 1 failure it shows 4 of uploadCount.
				boolean uploadSuccess = (Boolean) msg.obj;
				if (uploadSuccess)
					uploadSuccessCount++;
				else
					uploadFailCount++;
				showCustomProgressDialog(uploadSuccessCount + uploadFailCount
						+ 1);
				break;
			case UploadManager.UPLOAD_OVER:// 全部图片上传结束
				dismissCustomProgressDialog();
				uploadManager = null;
				// The template is finished and sent only if every upload in this pass succeeded;
				// any failure leads to the message dialog.
				if (uploadSuccessCount == uploadCount) {
					setPhotoIDIntoTemplate();
					addShoppingCart();
				} else {
					showUploadMessageAlert("有" + uploadFailCount + "张上传失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores the returned user JSON and starts the same upload pass as the logged-in branch. If
	 * the result cannot be parsed, it is only logged and no upload starts.
	 */
	private OnLoginListener loginListener = new OnLoginListener() {

		@Override
		public void loginComplete(String result) {
			Log.e(TAG, "loginListener : " + result);
			try {
				Global.userInfo = new JSONObject(result);
				uploadSuccessCount = 0;
				uploadFailCount = 0;
				uploadCount = ImageSelectionOperation.getCount();
				uploadImages();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/** 终止上传监听器 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				flag = true;
				showStopAlert();
			}
			return flag;
		}
	};

	/** 显示Custom进度条 */
	@SuppressLint("InlinedApi")
	public void showCustomProgressDialog(int index) {
		// Created once and reused for later passes; the key listener must be attached before the
		// dialog is first shown.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog
					.createDialog(LomoProductPreviewActivity.this);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setOnKeyListener(onKeyListener);
		}
		if (customProgressDialog != null) {
			customProgressDialog.setCustomIndex(index, uploadCount);
			customProgressDialog.setCustomNotice("正在上传图片");
		}
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}

	/** 关闭Custom进度条 */
	public void dismissCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	/** 显示终止提示框 */
	public void showStopAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// Confirming stops any active upload and closes the activity without setting a
				// result.
				if (uploadManager != null)
					uploadManager.uploadCancle();
				if (customProgressDialog != null)
					customProgressDialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.create().show();
	}

	/** 显示上传成功失败提示框 */
	public void showUploadMessageAlert(String text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(text);
		String selectMessage = "重新选择照片";
		// The first failure offers a retry; pressing it clears firstFail, so a second failure only
		// offers reselection, under a longer label.
		if (firstFail) {
			builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					// The retry pass expects as many uploads as failed last time, so progress and
					// the success check count only those.
					uploadCount = uploadFailCount;
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadImages();
					firstFail = false;
				}
			});
			selectMessage = "重新选择";
		}
		builder.setNegativeButton(selectMessage, new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				Intent intent = new Intent();
				// selectAgain true asks the caller to go back to image selection.
				intent.putExtra("selectAgain", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		builder.create().show();
	}

	/** 显示加入购物车提示框 */
	public void showNoticeAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确定加入购物车？");
		builder.setMessage(R.string.diy_product_addshoppoing_notice);
		builder.setPositiveButton("加入购物车", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// Confirming starts the chain: crop, then login if needed, then upload, then add
				// to cart.
				setAllImagesCropRect();
			}
		});
		builder.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.create().show();
	}
}
