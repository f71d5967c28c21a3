/*
 * Drives editing of a LOMO print template where each template page holds one user image. onCreate
 * reads the template JSON and slot count from the intent, sets each image slot's aspect ratio,
 * builds the pager and starts loading the chosen images. Loaders, the page adapter and
 * UploadManager all report back through lomoEditHandler. That handler keeps the download and
 * upload counters that decide when previewing or adding to the cart is allowed. Page i and image
 * bean i in the shared static ImageSelectionOperation list always refer to the same slot. The
 * add-to-cart path runs in order: auto-crop on a worker thread, login if needed, upload every
 * image, write photo IDs into the template, then add the cart item.
 */
package com.brivara.digitalprint.activity.lomo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.image.ImageEditActivity;
import com.brivara.digitalprint.adapter.LomoViewPagerAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.interfaces.OnGetTokenListener;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ImageUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LomoProductEditActivity extends BaseActivity implements CallService.CallServiceListener {
	
	public static final String TAG = LomoProductEditActivity.class.getSimpleName();
	
	/**
	 * These codes serve both as request codes for started activities and as the what values of
	 * lomoEditHandler messages. They must stay distinct from UploadManager.UPLOAD_REFRESH and
	 * UPLOAD_OVER, which share the same switch.
	 */
	public static final int LOMO_EDIT_BIANJI = 30000000;
	public static final int LOMO_EDIT_TIHUAN = 30000001;
	public static final int GET_WOYUN_TOKEN = 30000002;
	public static final int DOWNLOAD_IMAGE = 30000003;
	public static final int USER_OPERATION = 30000004;
	public static final int EDIT_ALL_IMAGE_OVER = 30000005;
	public static final int LomoProductPreview = 30000006;
	
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach the running
	 * editor.
	 */
	public static LomoProductEditActivity instance = null;
	
	private LomoViewPagerAdapter lomoViewPagerAdapter = null;
	private ViewPager viewPager = null;
	/**
	 * One inflated view per template page, each tagged with its page index as text.
	 */
	private List<View> pagerViewList = new ArrayList<View>();
	
	private PopupWindow lomoEditPopupWindow;
	private LayoutInflater lomoLayoutInflater;
	
	private Button preBtn;
	private Button nextBtn;
	private Button addShoppingBtn;
	private Button replaceBtn;
	private Button editBtn;
	
	private LomoTemplateInfoDetailBean lomoTemplateInfoDetailBean;
	/**
	 * Number of image slots, parsed from the "ImageNum" extra. A full reselection rebuilds exactly
	 * this many beans.
	 */
	private int imageNum = 0;
	private CustomProgressDialog customProgressDialog = null;
	private UploadManager uploadManager = null;
	
	/**
	 * Screen width minus the horizontal pager margin on both sides; passed to the adapter to size
	 * pages.
	 */
	private int viewPagerWidth = 0;
	private int viewPagerCount = 0;
	private int popupWindowTop = 0;
	private int popupWindowLeft = 0;
	/**
	 * Filled by the GET_WOYUN_TOKEN message before cloud thumbnails are requested.
	 */
	private String wy_token = "";
	
	/**
	 * Index and aspect ratio of the slot last tapped. The edit intent, onActivityResult and the
	 * single-replace callback all read them, so they must not change while those are pending.
	 */
	private int selectIndex = 0;
	private float selectAspectRatio = 0;
	
	/**
	 * Counts slots whose loading has finished, whether it succeeded or failed, plus slots already
	 * loaded. Only when it equals ImageSelectionOperation.getCount() may the user preview or add
	 * to the cart.
	 */
	private int downloadCount = 0;
	private int uploadSuccessCount = 0;
	private int uploadFailCount = 0;
	/**
	 * Total shown in the upload progress dialog; it must be set before uploadImages runs.
	 */
	private int uploadCount = 0;
	/**
	 * Only the first upload failure offers a re-upload; later failures only offer reselection.
	 */
	private boolean firstFail = true;
	/**
	 * Tells lomoEditSelectedImagesListener whether to replace one slot or rebuild all of them.
	 */
	private boolean isReplaceOne = true;
	/**
	 * Set when the user stops the upload, so late progress messages do not reopen the dialog.
	 */
	private boolean uploadCancle = false;
	/**
	 * Ensures the notice about default centered photos is shown only once per activity.
	 */
	private boolean isShowNotice = false;
	
	@SuppressLint("HandlerLeak")
	private Handler lomoEditHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the crop thread once every slot has a crop. A logged-in user goes straight
			// to uploading. Otherwise loginListener is registered and repeats the same counter
			// reset and upload after login.
			case EDIT_ALL_IMAGE_OVER:
				dismissProgressDialog();
				if (Global.userInfo != null) {
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadCount = ImageSelectionOperation.getCount();
					uploadImages();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(LomoProductEditActivity.this);
				}
				break;
			// arg1 is the slot index and obj is a Boolean success flag. The bean is marked
			// downloaded even on failure, so the counter reaches the total and the failed slot is
			// later caught as unusable.
			case DOWNLOAD_IMAGE:
				if (!isShowNotice) {
					showSingleButtonMessageAlert("提示", "系统默认照片居中显示，请点击照片自行编辑调整", "知道了");
					isShowNotice = true;
				}
				downloadCount++;
				Log.e(TAG, "DOWNLOAD_IMAGE " + msg.arg1 + " - " + msg.obj);
				ImageSelectionOperation.getImageBean(msg.arg1).setDownload(true);
				ImageSelectionOperation.getImageBean(msg.arg1).setDownloadSuccess((Boolean) msg.obj);
				refreshPagerViewList(msg.arg1);
				break;
			// An empty token only shows an alert. No loads start, so downloadCount stays below the
			// total and later checks keep reporting that images are still downloading.
			case GET_WOYUN_TOKEN:
				wy_token = (String) msg.obj;
				if ("".equals(wy_token)) {
					PPtakeLog.e("getWoCloudImage", "token is null");
					showSingleButtonMessageAlert("提示", "获取token失败！", "知道了");
				} else {
					getWoCloudImage(wy_token);
				}
				break;
			// Posted by the adapter (it receives this handler) with the tapped slot and its area
			// ratio. An empty or failed slot opens the picker directly. A loaded one dims the
			// window to half alpha and shows the replace/edit popup, whose dismiss listener
			// restores it.
			case USER_OPERATION:
				selectIndex = msg.arg1;
				selectAspectRatio = (Float) msg.obj;
				Log.e(TAG, "USER_OPERATION : " + selectIndex);
				ImageBean bean = ImageSelectionOperation.getImageBean(selectIndex);
				if (bean.isNullType() || !bean.isDownloadSuccess()) {
					replaceOneUserImage();
				} else {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					int[] location = new int[2];
					viewPager.getLocationOnScreen(location);
					lomoEditPopupWindow.showAtLocation(viewPager, Gravity.TOP | Gravity.LEFT,
							popupWindowLeft, popupWindowTop);
				}
				break;
			// Progress shows the image now in flight as finished+1. Example: 2 succeeded and 1
			// failed gives 4 of uploadCount.
			case UploadManager.UPLOAD_REFRESH:
				// one image upload finished
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					uploadSuccessCount++;
				} else {
					uploadFailCount++;
				}
				if (!uploadCancle) {
					showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
				}
				break;
			// The manager reference is dropped so showStopAlert no longer cancels a finished
			// upload. Only a run with zero failures writes photo IDs and adds the cart item; any
			// failure shows the retry alert with the failure count.
			case UploadManager.UPLOAD_OVER:
				// all image uploads finished
				dismissCustomProgressDialog();
				uploadManager = null;
				if (uploadFailCount == 0) {
					// Undoes the non-clickable state set when the user confirmed adding to the
					// cart.
					addShoppingBtn.setClickable(true);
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
	 * 登录控制
	 */
	private OnLoginListener loginListener = new OnLoginListener() {
		
		// Stores the returned user JSON globally and starts a full upload. If the JSON does not
		// parse, nothing is uploaded.
		@Override
		public void loginComplete(String userInfo) {
			Log.e(TAG, "loginListener : " + userInfo);
			try {
				Global.userInfo = new JSONObject(userInfo);
				uploadSuccessCount = 0;
				uploadFailCount = 0;
				uploadCount = ImageSelectionOperation.getCount();
				uploadImages();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Shared by the pager arrows, the add-to-cart button and both popup buttons, told apart by
	 * view id.
	 */
	private View.OnClickListener lomoEditListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int clickID = v.getId();
			// The arrows move one page. refreshTopContentView disables them at the ends.
			if (clickID == R.id.button_activityLomoProductEdit_pre) {
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index - 1);
			} else if (clickID == R.id.button_activityLomoProductEdit_next) {
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index + 1);
			} else if (clickID == R.id.button_activityLomoProductEdit_addShopping) {
				// Cart entry requires every slot to have finished loading, and then requires that
				// no slot is empty or failed. Only then does the confirmation dialog appear.
				if (downloadCount == ImageSelectionOperation.getCount()) {
					int nullNum = 0;
					for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
						if (ImageSelectionOperation.getImageBean(i).isNullType()
								|| !ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
							nullNum++;
						}
					}
					if (nullNum == 0) {
						showNoticeAlert();
					} else {
						showMessageAlertWithTitle("无法加入购物车", "照片数量不足，请继续添加照片");
					}
				} else {
					showSingleButtonMessageAlert("提示", "正在下载图片", "知道了");
				}
			} else if (clickID == R.id.button_popwindowUserImageEdit_replace) {
				replaceOneUserImage();
				lomoEditPopupWindow.dismiss();
			} else if (clickID == R.id.button_popwindowUserImageEdit_edit) {
				// The edit screen gets the slot index and area ratio. Its crop result comes back
				// under LOMO_EDIT_BIANJI.
				Intent editIntent = new Intent(LomoProductEditActivity.this, ImageEditActivity.class);
				editIntent.putExtra("imagePathIndex", selectIndex);
				editIntent.putExtra("aspectRatio", selectAspectRatio);
				startActivityForResult(editIntent, LOMO_EDIT_BIANJI);
				lomoEditPopupWindow.dismiss();
			}
		}
	};
	
	private OnSelectedImagesListener lomoEditSelectedImagesListener = new OnSelectedImagesListener() {
		
		// The picker passes itself as context and is closed here first.
		@Override
		public void setSelectedImages(Context context,
				List<String> selectedImages, String imageType, String callbackInfo) {
			PPtakeLog.e(TAG, "setSelectedImages");
			((Activity) context).finish();
			// A full reselection clears the list and builds imageNum fresh beans. Example:
			// imageNum 5 with 3 picks fills slots 0-2 and makes slots 3-4 empty placeholders with
			// an empty ID, which block the cart until filled. Ratios are then reassigned because
			// new beans carry none.
			if (!isReplaceOne) {
				ImageSelectionOperation.clearAllImageBean();
				for (int i = 0; i < imageNum; i++) {
					ImageBean imageBean = new ImageBean();
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					if (i < selectedImages.size()) {
						imageBean.setNullType(false);
						imageBean.setImageID(selectedImages.get(i));
					} else {
						imageBean.setNullType(true);
						imageBean.setImageID("");
					}
					ImageSelectionOperation.addImageBeanToList(imageBean);
				}
				initUserAreaRatioList();
			} else {
				// A single replace uses only the first pick and copies the old bean's area ratio,
				// since that ratio comes from the page rather than the image.
				Log.e("setSelectedImages", selectedImages.get(0));
				ImageBean tar = new ImageBean();
				tar.setImageID(selectedImages.get(0));
				tar.setImageType(Global.SDK_FOR);
				tar.setNullType(false);
				tar.setDownload(false);
				tar.setDownloadSuccess(false);
				tar.setEdit(false);
				tar.setUserArerRatio(ImageSelectionOperation.getImageBean(selectIndex).getUserArerRatio());
				ImageSelectionOperation.replaceImageBeanByIndex(selectIndex, tar);
			}
			// Reloads with downloadCount reset; slots already loaded are just counted.
			downloadUserImages();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.activity_lomoproductedit);
		
		instance = this;
		
		// A JSON parse failure here is only logged, leaving the template and counts unset.
		try {
			lomoTemplateInfoDetailBean = new LomoTemplateInfoDetailBean(new JSONObject(getIntent().getStringExtra("TemplateInfoDetail")));
			viewPagerCount = lomoTemplateInfoDetailBean.getPages().length();
			imageNum = Integer.valueOf(getIntent().getStringExtra("ImageNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: a 1080-pixel-wide screen with a 30-pixel margin gives 1020.
		viewPagerWidth = getWidth() - (int) getResources().getDimension(R.dimen.lomoedit_viewpager_lr) * 2;
		Log.e(TAG, "viewPagerWidth : " + viewPagerWidth);
		// Half of the height left after the status bar, title bar, bottom button bar, popup offset
		// and popup button size. This places the edit popup vertically within the pager area.
		popupWindowTop = (int) ((getHeight() - getStatusHeight() - getResources().getDimension(R.dimen.navigation_title_height)
				- getResources().getDimension(R.dimen.calendarinfo_btn_height) - getResources().getDimension(R.dimen.popupwindow_btn_top)
				- getResources().getDimension(R.dimen.popupwindow_btn_size)) / 2);
		popupWindowLeft = (int) getResources().getDimension(R.dimen.lomoedit_viewpager_lr);
		Log.e(TAG, "popupWindowTop : " + popupWindowTop);
		Log.e(TAG, "popupWindowLeft : " + popupWindowLeft);
		
		setTitle("LOMO(1/" + viewPagerCount +")");
		
		initUserAreaRatioList();
		initLomoProductEditActivity();
		initLomoViewPager();
		initPopupWindow();
		
		downloadUserImages();
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		
	}
	
	/**
	 * 返回响应事件的处理方法
	 */
	@Override
	public void backToParent(View v) {
		showBackMessageAlert();
	}
	
	@Override
	public void rightTextBtnClick(View v) {
		if (downloadCount == ImageSelectionOperation.getCount()) {
			int nullNum = 0;
			for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
				if (ImageSelectionOperation.getImageBean(i).isNullType()
						|| !ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
					nullNum++;
				}
			}
			if (nullNum == 0) {
				Intent preview = new Intent(LomoProductEditActivity.this, LomoProductPreviewActivity.class);
				preview.putExtra("TemplateInfoDetail", lomoTemplateInfoDetailBean.toJSONObject().toString());
				startActivityForResult(preview, LomoProductPreview);
			} else {
				showMessageAlertWithTitle("提示", "照片数量不足，请继续添加照片");
			}
		} else {
			showSingleButtonMessageAlert("提示", "正在下载图片", "知道了");
		}
	}
	
	private void initLomoProductEditActivity() {
		setBackRelativeLayoutVisibility(true);
		setRightTextRelativeLayoutVisibility(true);
		setRightTextContent("全局预览");
		
		preBtn = (Button) findViewById(R.id.button_activityLomoProductEdit_pre);
		preBtn.setOnClickListener(lomoEditListener);
		// The pager starts on page 0, so "previous" begins disabled.
		preBtn.setEnabled(false);
		preBtn.setBackgroundResource(R.drawable.diyedit_pre_enable);
		nextBtn = (Button) findViewById(R.id.button_activityLomoProductEdit_next);
		nextBtn.setOnClickListener(lomoEditListener);
		nextBtn.setEnabled(true);
		nextBtn.setBackgroundResource(R.drawable.diyedit_next);
		addShoppingBtn = (Button) findViewById(R.id.button_activityLomoProductEdit_addShopping);
		addShoppingBtn.setOnClickListener(lomoEditListener);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager_activityLomoProductEdit);
		
		lomoLayoutInflater = LayoutInflater.from(this);
	}
	
	/**
	 * 图片编辑操作弹窗
	 */
	private void initPopupWindow() {
		// The popup width uses the same formula as viewPagerWidth, so it lines up with the pager.
		View view = getLayoutInflater().inflate(R.layout.popwindow_userimage_edit, null);
		int contentWidth = getWidth() - (int) getResources().getDimension(R.dimen.lomoedit_viewpager_lr) * 2;
		lomoEditPopupWindow = new PopupWindow(view, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the focusable popup can be dismissed by an outside
		// touch.
		ColorDrawable dw = new ColorDrawable(0x0000000);   
		lomoEditPopupWindow.setFocusable(true);
		lomoEditPopupWindow.setTouchable(true);
		lomoEditPopupWindow.setBackgroundDrawable(dw);
		
		replaceBtn = (Button) view.findViewById(R.id.button_popwindowUserImageEdit_replace);
		replaceBtn.setOnClickListener(lomoEditListener);
		editBtn = (Button) view.findViewById(R.id.button_popwindowUserImageEdit_edit);
		editBtn.setOnClickListener(lomoEditListener);
		
		// Restores full window alpha on every dismiss path, undoing the dimming from
		// USER_OPERATION.
		lomoEditPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	private void initUserAreaRatioList() {
		// For each page, it takes the first user-image area and divides w by h as floats. Example:
		// w 300 and h 400 give 0.75, stored on bean i. An h of 0 yields Infinity rather than an
		// exception. A page whose JSON fails only logs, and its bean keeps its old ratio.
		PPtakeLog.e(TAG, "initUserAreaList");
		for (int i = 0; i < viewPagerCount; i++) {
			try {
				LomoTemplatePageBean bean = new LomoTemplatePageBean(lomoTemplateInfoDetailBean.getPages().getJSONObject(i));
				JSONObject userImageInfo = bean.getUserImgs().getJSONObject(0);
				float ratio = (float)userImageInfo.getInt("w") / userImageInfo.getInt("h");
				ImageSelectionOperation.getImageBean(i).setUserArerRatio(ratio);
			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog.e(TAG, "initUserAreaList : " + e.getMessage());
			}
		}
	}
	
	/**
	 * 下载用户选择图片，多平台适用
	 */
	private void downloadUserImages() {
		// Branches on Global.SDK_FOR. A source matching none of the three starts no loading and
		// counts nothing.
		downloadCount = 0;
		if (Global.SDK_FOR.equals(Global.BAI_DU)) {
			getBaiduImage();
		} else if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			PPtakeCallService getToken = new PPtakeCallService(this);
			getToken.getToken(PPtakeManager.getInstance().getUserID(), new OnGetTokenListener() {
				
				@Override
				public void getToken(String token) {
					Message message = Message.obtain();
					message.obj = token;
					message.what = GET_WOYUN_TOKEN;
					lomoEditHandler.sendMessage(message);
				}
			});
		} else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			// For this source nothing is fetched, so each slot not yet loaded immediately queues a
			// success message.
			for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
				if (ImageSelectionOperation.getImageBean(i).isDownload()) {
					downloadCount++;
				} else {
					Message msg = new Message();
					msg.what = DOWNLOAD_IMAGE;
					msg.arg1 = i;
					msg.obj = true;
					lomoEditHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Each finished load is mapped back to its slot through its thumbnail path. A path not found
	 * (-1) is dropped, so that slot never counts as finished.
	 */
	private void getBaiduImage() {
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageBean bean = ImageSelectionOperation.getImageBean(i);
			if (bean.isDownload()) {
				downloadCount++;
			} else {
				String imagePath = bean.getImageThumbnailPath();
				NativeImageLoader.getInstance().loadNetworkImage(imagePath, new NativeImageLoader.NativeImageCallBack() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						int index = ImageSelectionOperation.getIndexByThumbnailPath(path);
						if (index != -1) {
							Message msg = new Message();
							msg.what = DOWNLOAD_IMAGE;
							msg.arg1 = index;
							if (bitmap != null) {
								msg.obj = true;
							} else {
								msg.obj = false;
							}
							lomoEditHandler.handleMessage(msg);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Unlike the other network branch, empty slots are counted as finished without loading. The
	 * slot index travels with the request and comes back in the callback.
	 */
	private void getWoCloudImage(String token) {
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageBean bean = ImageSelectionOperation.getImageBean(i);
			if (bean.isDownload() || bean.isNullType()) {
				downloadCount++;
			} else {
				String imagePath = bean.getImageThumbnailPath();
				NativeImageLoader.getInstance().loadWoCloudImage(imagePath, token, i,
						new NativeImageLoader.WoyunImageCallBack() {
					
					@Override
					public void onImageLoader(Bitmap bitmap, String path, int index) {
						if (index != -1) {
							Message msg = new Message();
							msg.what = DOWNLOAD_IMAGE;
							msg.arg1 = index;
							if (bitmap != null) {
								msg.obj = true;
							} else {
								msg.obj = false;
							}
							lomoEditHandler.handleMessage(msg);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 刷新标题内容
	 * @param postion
	 */
	private void refreshTopContentView(int postion) {
		// Both arrows are enabled first, then the one at the current edge is disabled.
		setTitle("LOMO(" + (postion + 1) +"/" + viewPagerCount +")");
		preBtn.setEnabled(true);
		preBtn.setBackgroundResource(R.drawable.diyedit_pre);
		nextBtn.setEnabled(true);
		nextBtn.setBackgroundResource(R.drawable.diyedit_next);
		if (postion == 0) {
			preBtn.setEnabled(false);
			preBtn.setBackgroundResource(R.drawable.diyedit_pre_enable);
		} else if (postion == viewPagerCount - 1) {
			nextBtn.setEnabled(false);
			nextBtn.setBackgroundResource(R.drawable.diyedit_next_enable);
		}
	}
	
	/**
	 * 刷新图片集合，仅刷新对应的子界面
	 * @param sourceViewIndex
	 */
	private void refreshPagerViewList(int sourceViewIndex) {
		// Hands the adapter the current bean list and rebuilds only the given page before
		// notifying it.
		Log.e(TAG, "sourceViewIndex : " + sourceViewIndex);
		lomoViewPagerAdapter.setUserImageList(ImageSelectionOperation.getSelectedImages());
		lomoViewPagerAdapter.updateViewPagerItem(sourceViewIndex);
		lomoViewPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化LomoViewPager
	 */
	private void initLomoViewPager() {
		Log.e(TAG, "initLomoViewPager");
		pagerViewList.clear();
		for (int i = 0; i < lomoTemplateInfoDetailBean.getPages().length(); i++) {
			View item = lomoLayoutInflater.inflate(R.layout.adapter_lomoproductedit_viewpager, null);
			item.setTag(i + "");
			pagerViewList.add(item);
		}
		
		lomoViewPagerAdapter = new LomoViewPagerAdapter(this, pagerViewList, lomoTemplateInfoDetailBean,
				viewPagerWidth, lomoEditHandler);
		lomoViewPagerAdapter.setUserImageList(ImageSelectionOperation.getSelectedImages());
		viewPager.setAdapter(lomoViewPagerAdapter);
		// Keeps two pages on each side of the current one alive, so their views survive swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int postion) {
				refreshTopContentView(postion);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	/**
	 * 添加单张照片
	 */
	private void replaceOneUserImage() {
		// Opens the picker for one image, with the selected product's minimum dimensions. The
		// result replaces slot selectIndex.
		PPtakeLog.e(TAG, "replaceOneUserImage");
		isReplaceOne = true;
		SDKTools.setOnSelectedListener(lomoEditSelectedImagesListener);
		SDKTools.getSelectImageView(this, String.valueOf(Global.selectedPrintProduct.getMinX()),
				String.valueOf(Global.selectedPrintProduct.getMinY()),
				1, 1, PPtakeManager.getInstance().getCallbackInfo(), false,
				"lomo");
	}
	/**
	 * 替换所有照片，已上传的照片默认选中
	 */
	private void replaceAllUserImage() {
		// Resets the upload counters and re-enables the cart button for a fresh run. Images whose
		// previous upload succeeded are passed under "images" so the picker preselects them.
		PPtakeLog.e(TAG, "replaceOneUserImage");
		isReplaceOne = false;
		uploadCount = 0;
		uploadSuccessCount = 0;
		uploadFailCount = 0;
		addShoppingBtn.setClickable(true);
		List<String> images = new ArrayList<String>();
		for (ImageBean bean : ImageSelectionOperation.getSelectedImages()) {
			if (bean.getUploadResult()) {
				images.add(bean.getImagePath());
			}
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("images", images);
		SDKTools.setOnSelectedListener(lomoEditSelectedImagesListener);
		SDKTools.getSelectImageView(LomoProductEditActivity.this,
				String.valueOf(Global.selectedPrintProduct.getMinX()),
				String.valueOf(Global.selectedPrintProduct.getMinY()),
				imageNum, 1, map, false, "lomo");
	}
	/**
	 * 获取PhotoID后赋值到模版中
	 */
	private void setPhotoIDIntoTemplate() {
		// Writes each slot's upload ID into the first "userimgs" entry of page i. It must run
		// before addShoppingCart, which serializes the template.
		PPtakeLog.e(TAG, "setPhotoIDIntoTemplate");
		JSONArray pageArray = lomoTemplateInfoDetailBean.getPages();
		for (int i = 0; i < viewPagerCount; i++) {
			try {
				JSONObject object = pageArray.getJSONObject(i).getJSONArray("userimgs").getJSONObject(0);
				object.put("photoid", ImageSelectionOperation.getImageBean(i).getUploadID());
				PPtakeLog.e(TAG, new StringBuilder().append(i).append("-")
						.append(ImageSelectionOperation.getImageBean(i).getUploadID()).append("-")
						.append(ImageSelectionOperation.getImageBean(i).getUploadUrl()).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog.e(TAG, "setPhotoIDIntoTemplate : " + e.getMessage());
			}
		}
		PPtakeLog.e("setPhotoIDIntoTemplate", lomoTemplateInfoDetailBean.toJSONObject().toString());
	}
	/**
	 * 设置所有图片的剪切框
	 */
	private void setAllImagesCropRect() {
		// Bitmaps are decoded off the main thread. Slots already marked edited keep their crop,
		// whether set by the user or by an earlier pass. The finish message is posted to the
		// handler.
		PPtakeLog.e(TAG, "setAllImagesCropRect");
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean imageBean = ImageSelectionOperation.getImageBean(i);
					if (!imageBean.isEdit()) {
						setSingleImageCropRect(ImageSelectionOperation.getImageBean(i));
					}
				}
				lomoEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}
	/**
	 * 单张图片自动调整到模版最佳显示尺寸
	 * @param bean
	 */
	private void setSingleImageCropRect(ImageBean bean) {
		// Builds a centered crop as fractions of the image. Example: a 1200x800 image (1.5) in a
		// 0.75 area is wider, so it gets full height, w = 600, width 0.5 and left 0.25. A 600x800
		// image (0.75) in a 1.0 area gets full width, h = 600, height 0.75 and top 0.125.
		PPtakeLog.e(TAG, "setSingleImageCropRect");
		Bitmap bitmap = null;
		if (Global.SDK_FOR.equals(Global.WO_YUN) || Global.SDK_FOR.equals(Global.BAI_DU)) {
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils.getImageLocalPath(bean.getImageThumbnailPath()));
		} else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			bitmap = ImageUtils.getWidth600ImageBitmap(bean.getImageThumbnailPath());
		}
		// Only the size is needed, so the bitmap is recycled right after reading it. If no bitmap
		// could be obtained, the image keeps its current crop information.
		if (bitmap == null)
			return;
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		bitmap.recycle();
		float imageRatio = (float)imageWidth / (float)imageHeight;
		PPtakeLog.e(TAG, new StringBuilder().append(imageRatio).append("-")
				.append(bean.getUserArerRatio()).append("-")
				.append(imageWidth).append("-").append(imageHeight).toString());
		ImageCropInfoBean cropInfo = new ImageCropInfoBean();
		cropInfo.setRotateAngle(0);
		if (imageRatio > bean.getUserArerRatio()) {
			cropInfo.setTop(0);
			cropInfo.setHeight(1.0f);
			int w = (int) (imageHeight * bean.getUserArerRatio());
			cropInfo.setWidth((float)w / imageWidth);
			cropInfo.setLeft(((float)(imageWidth - w) / 2) / imageWidth);
		} else {
			cropInfo.setLeft(0);
			cropInfo.setWidth(1.0f);
			int h = (int) ((float)imageWidth / bean.getUserArerRatio());
			cropInfo.setHeight((float)h / imageHeight);
			cropInfo.setTop(((float)(imageHeight - h) / 2) / imageHeight);
		}
		bean.setCropBean(cropInfo);
		// Marking the slot edited stops later passes from recomputing it.
		bean.setEdit(true);
		PPtakeLog.e(TAG, new StringBuilder().append(cropInfo.getLeft()).append("-").append(cropInfo.getTop())
				.append("-").append(cropInfo.getWidth()).append("-").append(cropInfo.getHeight()).toString());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful edit returns its crop as a string under "cropInfo". The slot is marked
		// edited so the automatic crop leaves it alone.
		if (requestCode == LOMO_EDIT_BIANJI) {
			if (resultCode == RESULT_OK) {
				String content = data.getStringExtra("cropInfo");
				PPtakeLog.e(TAG, "onActivityResult : " + content);
				ImageCropInfoBean cropBean = new ImageCropInfoBean(content);
				ImageSelectionOperation.getImageBean(selectIndex).setEdit(true);
				ImageSelectionOperation.getImageBean(selectIndex).setCropBean(cropBean);
				refreshPagerViewList(selectIndex);
			}
		} else if (requestCode == LomoProductPreview) {
			if (resultCode == RESULT_OK) {
				// Only a preview returning selectAgain true triggers a full reselection.
				boolean selectAgain = data.getBooleanExtra("selectAgain", false);
				if (selectAgain) {
					replaceAllUserImage();
				}
			}
		}
	}
	/**
	 * 所有用户选择照片上传
	 */
	private void uploadImages() {
		PPtakeLog.e(TAG, "uploadImages");
		// The dialog opens at 1 of uploadCount before the manager starts. The manager then reports
		// UPLOAD_REFRESH for each image and UPLOAD_OVER at the end.
		showCustomProgressDialog(1);
		uploadManager = new UploadManager(Global.selectedPrintProduct.getProductID(),
				"image",
				"3",
				lomoEditHandler);
		uploadManager.uploadImages();
	}
	/**
	 * 添加到购物车
	 */
	private void addShoppingCart() {
		PPtakeLog.e(TAG, "addShoppingCart");
		// Sends the template JSON, which by now carries the photo IDs.
		AddShoppingCartManager addManager = new AddShoppingCartManager(this);
		addManager.setTemplateInfoDetail(lomoTemplateInfoDetailBean.toJSONObject().toString());
		addManager.addShoppingCart(5);
	}
	/**
	 * 显示上传照片进度对话框
	 * @param index
	 */
	@SuppressLint("InlinedApi")
	public void showCustomProgressDialog(int index) {
		// The dialog is created once and reused for later uploads. It cannot be cancelled; the
		// back key goes to onKeyListener instead.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(this);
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
	/**
	 * 上传进度框的返回键监听
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down of back is consumed and turned into the stop prompt; every other
			// key returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				showStopAlert();
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * 隐藏上传照片进度对应框
	 */
	public void dismissCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}
	
	/**
	 * 终止上传
	 */
	public void showStopAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// The manager is null when no upload is running. uploadCancle blocks progress
				// messages that arrive after finish.
				if (uploadManager != null) {
					uploadManager.uploadCancle();
				}
				dismissCustomProgressDialog();
				uploadCancle = true;
				finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 上传照片失败提示框，其中回调只作用于第一次上传
	 * @param msg
	 */
	public void showUploadMessageAlert(String msg) {
		// The re-upload choice sets uploadCount to the number that failed, so the dialog total
		// matches the retry. Once used, later failures only offer reselection, under the longer
		// label.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		String selectMsg = "重新选择照片";
		if (firstFail) {
			builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					uploadCount = uploadFailCount;
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadImages();
					firstFail = false;
				}
			});
			selectMsg = "重新选择";
		}
		builder.setNegativeButton(selectMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				replaceAllUserImage();
			}
		});
		builder.create().show();
	}
	/**
	 * 放弃编辑
	 */
	public void showBackMessageAlert() {
		// Confirming closes the editor with nothing saved.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("放弃编辑");
		builder.setMessage(R.string.diy_product_edit_cancle);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 带标题的提示框
	 * @param title
	 * @param msg
	 */
	public void showMessageAlertWithTitle(String title, String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				// Jumps the pager to the first empty or failed slot after the alert.
				int index = -1;
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					if (ImageSelectionOperation.getImageBean(i).isNullType()
							|| !ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
						index = i;
						break;
					}
				}
				viewPager.setCurrentItem(index);
			}
		});
		builder.create().show();
	}
	/**
	 * 购物车信息提示
	 */
	public void showNoticeAlert() {
		// Confirming blocks repeated taps on the cart button until a successful upload or a full
		// reselection re-enables it, then starts the crop pass.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确认加入购物车？");
		builder.setMessage(R.string.diy_product_addshoppoing_notice);
		builder.setPositiveButton("加入购物车", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				addShoppingBtn.setClickable(false);
				setAllImagesCropRect();
			}
		});
		builder.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
