/*
 * Drives the calendar product editor: it builds the month-page list from a start date and template
 * JSON, loads the user's chosen photos, lets the user swap or re-crop any photo, and then uploads
 * everything and adds the product to the shopping cart. The photos live in the shared
 * ImageSelectionOperation list, whose order matches the template's user image slots counted page
 * by page. Background work (token fetch, image loads, crop computation, uploads, adapter taps)
 * reports back as messages to calendarEditHandler, which updates counters and the adapter on the
 * main thread. The add-to-cart path runs in order: download check, crop rectangles, login if
 * needed, upload, write photo IDs into the template, then add to the cart.
 */
package com.brivara.digitalprint.activity.calendar;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.image.ImageEditActivity;
import com.brivara.digitalprint.adapter.CalendarProductEditAdapter;
import com.brivara.digitalprint.bean.CalendarDateBean;
import com.brivara.digitalprint.bean.CalendarEditItemInfoBean;
import com.brivara.digitalprint.bean.CalendarTemplateInfoColorBean;
import com.brivara.digitalprint.bean.CalendarTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.CalendarTemplatePageBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.ImageEditBean;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarProductEditActivity extends BaseActivity implements CallService.CallServiceListener {
	public static final String TAG = CalendarProductEditActivity.class.getSimpleName();
	/**
	 * These values share one switch with UploadManager.UPLOAD_REFRESH, UPLOAD_OVER and
	 * CalendarProductEditAdapter.USER_OPERATION, so they must stay distinct from those constants
	 * or the switch will not compile.
	 */
	public static final int CALENDAR_EDIT_BIANJI = 20000000;
	public static final int CALENDAR_EDIT_TIHUAN = 20000001;
	public static final int GET_WOYUN_TOKEN = 20000002;
	public static final int DOWNLOAD_IMAGE = 20000003;
	public static final int EDIT_ALL_IMAGE_OVER = 20000004;
	
	private CalendarEditItemInfoBean calendarEditItemInfoBean;
	private CalendarTemplateInfoColorBean templateInfoColorBean;
	private CalendarTemplateInfoDetailBean templateInfoDetailBean;
	/**
	 * Number of user photo slots, read from the intent; a full reselection rebuilds the image list
	 * to exactly this length.
	 */
	private int templateImgNum = 0;
	/**
	 * Holds the cover entry followed by the month entries built in initCalendarDateBeanList; the
	 * adapter is given this same list.
	 */
	private List<CalendarDateBean> dateBeanList = new ArrayList<CalendarDateBean>();
	/**
	 * Counts images that are finished, whether they succeeded or failed; add-to-cart is refused
	 * until it equals ImageSelectionOperation.getCount().
	 */
	private int downloadCount = 0;
	private ListView contentListView;
	private CalendarProductEditAdapter calendarProductEditAdapter;
	private Button addShoppingCart;
	private PopupWindow calendarEditPopupWindow;
	private Button replaceBtn;
	private Button editBtn;
	private ImageEditBean imageEditBean;
	private int uploadSuccessCount = 0;
	private int uploadFailCount = 0;
	/**
	 * Denominator of the upload progress dialog: the full image count for a normal upload, or the
	 * failure count on a retry.
	 */
	private int uploadCount = 0;
	/**
	 * The retry-upload button is offered only while this is true; it is cleared after the first
	 * retry.
	 */
	private boolean firstFail = true;
	/**
	 * Tells calendarEditSelectedImagesListener whether to replace the single slot at
	 * imageEditBean's index (true) or rebuild the whole list (false).
	 */
	private boolean isReplaceOne = true;
	/**
	 * Set when the user quits during an upload, so that late UPLOAD_REFRESH messages do not reopen
	 * the progress dialog.
	 */
	private boolean uploadCancle = false;
	private CustomProgressDialog customProgressDialog = null;
	private UploadManager uploadManager = null;
	/**
	 * Makes the photos-centered notice appear only on the first DOWNLOAD_IMAGE of this activity
	 * instance.
	 */
	private boolean isShowNotice = false;
	
	@SuppressLint("HandlerLeak")
	private Handler calendarEditHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case GET_WOYUN_TOKEN:
				String token = (String) msg.obj;
				// An empty token shows the failure alert instead of starting the WoCloud
				// downloads.
				if(!"".equals(token)){
					getWoCloudImage(token);
				} else {
					PPtakeLog.e("getWoCloudImage", "token is null");
					showSingleButtonMessageAlert("提示", "获取token失败！", "知道了");
				}
				break;
			case DOWNLOAD_IMAGE:
				if(!isShowNotice) {
					showSingleButtonMessageAlert("提示", "系统默认照片居中显示，请点击照片自行编辑调整", "知道了");
					isShowNotice = true;
				}
				
				// Each message stands for one image that has finished downloading, so the count
				// grows on success and failure alike; the adapter is refreshed so the new bitmap
				// or failure state shows.
				downloadCount++;
				calendarProductEditAdapter.setUserImageIndex(ImageSelectionOperation.getSelectedImages());
				calendarProductEditAdapter.notifyDataSetChanged();
				break;
			case EDIT_ALL_IMAGE_OVER:
				// Crop rectangles are done at this point. Uploading needs a logged-in user;
				// otherwise loginListener resets the same counters and starts the upload after
				// login.
				dismissProgressDialog();
				if (Global.userInfo != null) {
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadCount = ImageSelectionOperation.getCount();
					uploadImages();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(CalendarProductEditActivity.this);
				}
				break;
			case UploadManager.UPLOAD_REFRESH:
				// result of a single photo upload
				boolean isSuccess = (Boolean) msg.obj;
				if(isSuccess) {
					uploadSuccessCount ++;
				} else {
					uploadFailCount ++;
				}
				
				if(!uploadCancle) {
					showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
				}
				break;
			case UploadManager.UPLOAD_OVER:
				// all photo uploads finished
				dismissCustomProgressDialog();
				// Clearing the field means a later quit from the stop alert no longer tries to
				// cancel a finished manager.
				uploadManager = null;
				// Photo IDs are written into the template and the cart call is made only when no
				// photo failed; otherwise the alert offers a retry or a reselection.
				if (uploadFailCount == 0) {
					addShoppingCart.setClickable(true);
					setPhotoIDIntoTemplate();
					addShoppingCart();
				} else {
					showUploadMessageAlert("有"+uploadFailCount+"张上传失败");
				}
				break;
			case CalendarProductEditAdapter.USER_OPERATION:
				// a user image in the list was tapped
				imageEditBean = (ImageEditBean) msg.obj;
				ImageBean imageBean = ImageSelectionOperation.getImageBean(imageEditBean.getImageBeanIndex());
				// A slot with a downloaded photo gets the replace/edit popup at the tapped
				// position, with the window dimmed to half alpha until the popup's dismiss
				// listener restores it; an empty or failed slot goes straight to the picker.
				if(!imageBean.isNullType() && imageBean.isDownloadSuccess()) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.5f;
					getWindow().setAttributes(lp);
					PopupWindow window = calendarEditPopupWindow;
					View parent = contentListView;
					int x = imageEditBean.getXLocation();
					int y = imageEditBean.getYLocation();
					if (!(window instanceof PopupWindow)) {
						window.showAtLocation(parent, Gravity.TOP + Gravity.LEFT, x, y);
					} else {
						VdsAgent.showAtLocation(window, parent, Gravity.TOP + Gravity.LEFT, x, y);
					}
				} else {
					replaceOneUserImage();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	private OnLoginListener loginListener = new OnLoginListener() {

		@Override
		public void loginComplete(String userInfo) {
			Log.e(TAG, "loginListener : " + userInfo);
			try {
				Global.userInfo = new JSONObject(userInfo);
				uploadSuccessCount = 0;
				uploadFailCount = 0;
				uploadCount = ImageSelectionOperation.getCount();
				uploadImages();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

	/**
	 * Serves the add-to-cart button and both popup buttons, dispatching on the clicked view's id.
	 */
	private View.OnClickListener calendarClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if (clickID == R.id.button_activityCalendarProductEdit_addShoppingCart) {
				Log.e("-calendarClickListener-", "add");
				// Every image's upload flag is reset on each press, even when the checks below
				// then refuse to continue.
				for(int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageSelectionOperation.getImageBean(i).setUploadResult(false);
				}
				// All downloads must be finished, and then every slot must hold a successfully
				// downloaded photo; e.g. 12 slots with one failed download give nullNum 1 and the
				// shortage alert.
				if(downloadCount == ImageSelectionOperation.getCount()) {
					int nullNum = 0;
					for(int i = 0; i < ImageSelectionOperation.getCount(); i++) {
						if(ImageSelectionOperation.getImageBean(i).isNullType() || !ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
							nullNum ++;
						}
					}
					
					if(nullNum == 0) {
						showNoticeAlert();
					} else {
						showSingleButtonMessageAlert("无法加入购物车", "照片数量不足，请继续添加照片", "知道了");
					}
				} else {
					showSingleButtonMessageAlert("提示", "正在下载图片", "知道了");
				}
			} else if (clickID == R.id.button_popwindowUserImageEdit_replace) {
				replaceOneUserImage();
				calendarEditPopupWindow.dismiss();
			} else if (clickID == R.id.button_popwindowUserImageEdit_edit) {
				// The slot's edit size fixes the crop ratio passed to ImageEditActivity, e.g. 600
				// by 400 gives 1.5; the result returns through onActivityResult under
				// CALENDAR_EDIT_BIANJI.
				float aspectRatio = (float) imageEditBean.getEditWidth() / (float) imageEditBean.getEditHeight();
				Intent editIntent = new Intent(CalendarProductEditActivity.this, ImageEditActivity.class);
				editIntent.putExtra("imagePathIndex", imageEditBean.getImageBeanIndex());
				editIntent.putExtra("aspectRatio", aspectRatio);
				startActivityForResult(editIntent, CALENDAR_EDIT_BIANJI);
				calendarEditPopupWindow.dismiss();
			}	

			
		}
		
	};

	private OnSelectedImagesListener calendarEditSelectedImagesListener = new OnSelectedImagesListener() {

		@Override
		public void setSelectedImages(Context context, List<String> selectedImages,
				String result, String imageType) {
			PPtakeLog.e(TAG, "setSelectedImages");
			((Activity) context).finish();
			if(!isReplaceOne) {
				// Rebuilds the list to exactly templateImgNum beans: picks beyond that are
				// dropped, and missing ones become null-type beans with an empty ID, e.g. 13 slots
				// and 10 picks leave 3 null beans. initUserAreaList then sets the slot ratios on
				// the new beans.
				ImageSelectionOperation.clearAllImageBean();
				for(int i=0; i<templateImgNum; i++) {
					ImageBean bean = new ImageBean();
					bean.setImageType(Global.SDK_FOR);
					bean.setDownload(false);
					bean.setDownloadSuccess(false);
					bean.setEdit(false);
					if(i < selectedImages.size()) {
						bean.setNullType(false);
						bean.setImageID(selectedImages.get(i));
					} else {
						bean.setNullType(true);
						bean.setImageID("");
					}
					
					ImageSelectionOperation.addImageBeanToList(bean);
				}
				
				initUserAreaList();
			} else {
				// The new bean takes over the old bean's slot ratio, which setSingleImageCropRect
				// needs to center the crop.
				ImageBean tar = new ImageBean();
				tar.setImageID(selectedImages.get(0));
				tar.setImageType(Global.SDK_FOR);
				tar.setNullType(false);
				tar.setDownload(false);
				tar.setDownloadSuccess(false);
				tar.setEdit(false);
				tar.setUserArerRatio(ImageSelectionOperation.getImageBean(imageEditBean.getImageBeanIndex()).getUserArerRatio());
				ImageSelectionOperation.replaceImageBeanByIndex(imageEditBean.getImageBeanIndex(), tar);
			}
			
			calendarProductEditAdapter.setUserImageIndex(ImageSelectionOperation.getSelectedImages());
			calendarProductEditAdapter.notifyDataSetChanged();
			// Restarts the download pass; beans already downloaded are counted directly and new
			// ones report through DOWNLOAD_IMAGE.
			downloadUserImages();
		}
		
	};
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only back-key presses are consumed (true is returned) and turned into the quit
			// confirmation; all other keys fall through to the dialog.
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				showStopAlert();
				flag = true;
			}
			return flag;
		}
	};
	
	/*
	 * activity生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initUserAreaList needs the parsed template and an ImageSelectionOperation
		// entry for every user slot, and the adapter built in initCalendarProductEditActivity
		// needs calendarEditItemInfoBean. Downloads start last so their messages find the adapter
		// in place.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_calendarproductedit);
		setTitle("台历编辑");
		
		String startDate = getIntent().getStringExtra("startDate");
		// The extra is a string; a non-numeric value throws NumberFormatException here.
		templateImgNum = Integer.valueOf(getIntent().getStringExtra("templateImgNum"));
		// If parsing fails, the exception is only printed and both template fields stay null.
		try {
			templateInfoColorBean = new CalendarTemplateInfoColorBean(new JSONObject(getIntent().getStringExtra("colorBean")));
			templateInfoDetailBean = new CalendarTemplateInfoDetailBean(new JSONObject(getIntent().getStringExtra("templateInfoDetail")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		initUserAreaList();
		// The template's page count is passed as the style; 13 pages selects the single layout in
		// initCalendarDateBeanList.
		initCalendarDateBeanList(startDate, templateInfoDetailBean.getPages().length());
		initCalendarEditItemInfo(templateInfoDetailBean.getALocalWidth(), templateInfoDetailBean.getALocalHeight(), templateInfoColorBean.getColorBig(), templateInfoColorBean.getRingImg());
		
		initCalendarProductEditActivity();
		initPopupWindow();
		
		downloadUserImages();
	}
		
	private void initCalendarProductEditActivity() {
		setBackRelativeLayoutVisibility(true);
		
		addShoppingCart = (Button) findViewById(R.id.button_activityCalendarProductEdit_addShoppingCart);
		// The adapter gets calendarEditHandler, so taps on user images come back as USER_OPERATION
		// messages.
		addShoppingCart.setOnClickListener(calendarClickListener);
		
		contentListView = (ListView) findViewById(R.id.listView_activityCalendarProductEdit);
		calendarProductEditAdapter = new CalendarProductEditAdapter(this, dateBeanList, templateInfoDetailBean, calendarEditItemInfoBean, contentListView, calendarEditHandler, true);
		calendarProductEditAdapter.setUserImageIndex(ImageSelectionOperation.getSelectedImages());
		contentListView.setAdapter(calendarProductEditAdapter);
	}
	
	/*
	 * 抽象BaseActivity中的方法
	 */
	@Override
	public void backToParent(View v) {
		// The title-bar back button asks for confirmation before finishing, instead of leaving at
		// once.
		showBackMessageAlert();
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		
	}
	
	/**
	 * 封装项目内具体方法
	 */
	private void initUserAreaList() {
		// Numbers user image slots in one flat sequence across pages and gives bean k the w/h
		// ratio of slot k, e.g. w 400 and h 300 give 1.333. setPhotoIDIntoTemplate walks slots in
		// the same order. A JSON error skips the rest of that page's slots, and index continues
		// from where it stopped.
		PPtakeLog.e(TAG, "initUserAreaList");
		JSONArray pageArray = templateInfoDetailBean.getPages();
		int index = 0;
		for (int i = 0; i < pageArray.length(); i ++) {
			try {
				CalendarTemplatePageBean pageBean = new CalendarTemplatePageBean(pageArray.getJSONObject(i));
				JSONArray userArray = pageBean.getUserImgs();
				for (int j = 0; j < userArray.length(); j ++) {
					JSONObject object = userArray.getJSONObject(j);
					float w = (float) object.getInt("w");
					float h = (float) object.getInt("h");
					float aspectRatio = w / h;
					ImageSelectionOperation.getImageBean(index).setUserArerRatio(aspectRatio);
					index++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog.e(TAG, "initUserAreaList : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Reads the year from the first four characters of startTime and the month from characters 5
	 * to 6. Months past 12 wrap into the next year: starting at month 11, the entries are 11 and
	 * 12, then 1 and onward of the following year.
	 */
	private void initCalendarDateBeanList(String startTime,  int calendarStyle) {
		PPtakeLog.e(TAG, "initCalendarDateBeanList");
		dateBeanList.clear();
		boolean isSingle = false;
		if(calendarStyle == 13) {
			isSingle = true;
		} else {
			isSingle = false;
		}
		
		// The cover entry always comes first, so the list holds 13 entries for the single style
		// and 25 otherwise (cover plus two entries per month).
		CalendarDateBean fengmianBean = new CalendarDateBean("", "封面", true);
		dateBeanList.add(fengmianBean);
		
		int startYear = Integer.valueOf(startTime.substring(0, 4));
		int startMonth = Integer.valueOf(startTime.substring(5, 7));
		for(int i = 0; i < 12; i ++) {
			CalendarDateBean bean = null;
			if(startMonth + i <= 12) {
				bean = new CalendarDateBean(String.valueOf(startYear), String.valueOf(startMonth+i)+"月", true);
			} else {
				bean = new CalendarDateBean(String.valueOf(startYear + 1), String.valueOf(startMonth + i - 12)+"月", true);
			}
			
			dateBeanList.add(bean);
			
			// In the non-single style, each month gets a second entry with the same year and month
			// but the flag set to false.
			if(!isSingle) {
				CalendarDateBean tatolBean = new CalendarDateBean(bean.getYear(), bean.getMonth(), false);
				dateBeanList.add(tatolBean);
			}
		}
	}
	
	private void initCalendarEditItemInfo(int templateWidth, int templateHeight, String backGroundColor, String imageID) {
		/*
		 * 计算UI控件的大小
		 * 目前方案是根据ListView的Item中的模板和信息的宽度设置的Item的宽度，然后按照模板的比例进行缩放
		 */
		PPtakeLog.e(TAG, "calculateItemSize");
		// The item takes the full screen width, and the template image takes that width minus the
		// left and right margins, scaled to the template's aspect. E.g. width 1080 with 40 and 40
		// margins gives 1000; a 2000 by 1500 template then gives height 750, item height 750 plus
		// the top margin, and ratio 0.5.
		int calendarItemWidth = getWidth();
		int calendarContentImageWidth = getWidth() - (int) getResources().getDimension(R.dimen.calendaredit_content_left) - (int) getResources().getDimension(R.dimen.calendaredit_content_right);
		int calendarContentImageHeight = (int)(calendarContentImageWidth * ((float)templateHeight / (float)templateWidth));
		int calendarItemHeight = calendarContentImageHeight + (int) getResources().getDimension(R.dimen.calendaredit_content_top);
		float calendarContentImageRatio = ((float)calendarContentImageWidth / (float) templateWidth);
		
		calendarEditItemInfoBean = new CalendarEditItemInfoBean(calendarItemWidth, calendarItemHeight, calendarContentImageRatio, backGroundColor, imageID);
	}
	
	/**
	 * The popup uses the same content width as the list images; its dismiss listener restores the
	 * window alpha lowered in USER_OPERATION.
	 */
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popwindow_userimage_edit, null);
		int width = getWidth() - (int) getResources().getDimension(R.dimen.calendaredit_content_left) - (int) getResources().getDimension(R.dimen.calendaredit_content_right);
		calendarEditPopupWindow = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		
		calendarEditPopupWindow.setFocusable(true);
		calendarEditPopupWindow.setTouchable(true);
		calendarEditPopupWindow.setBackgroundDrawable(dw);

		replaceBtn = (Button)view.findViewById(R.id.button_popwindowUserImageEdit_replace);
		replaceBtn.setOnClickListener(calendarClickListener);
		editBtn = (Button)view.findViewById(R.id.button_popwindowUserImageEdit_edit);
		editBtn.setOnClickListener(calendarClickListener);
		
		calendarEditPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	private void downloadUserImages() {
		// The count is reset on each pass so that it restarts after a replacement. If
		// Global.SDK_FOR matches none of the three sources, nothing is counted and add-to-cart
		// stays blocked.
		downloadCount = 0;
		if(Global.SDK_FOR.equals(Global.BAI_DU)){
			getBaiduImage();
		} else if (Global.SDK_FOR.equals(Global.WO_YUN)){
			PPtakeCallService getToken = new PPtakeCallService(this);
			// The token arrives through a callback and is forwarded as GET_WOYUN_TOKEN, so
			// getWoCloudImage runs from the handler.
			getToken.getToken(PPtakeManager.getInstance().getUserID(), new OnGetTokenListener() {
				
				@Override
				public void getToken(String token) {
					Message message = Message.obtain();
					message.obj = token;
					message.what = GET_WOYUN_TOKEN;
					calendarEditHandler.sendMessage(message);
				}
			});
		} else if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			// Local images need no network load: each new one is marked downloaded and successful
			// right away, and one message is posted for it.
			for(int i = 0; i < ImageSelectionOperation.getCount(); i++) {
				ImageBean bean = ImageSelectionOperation.getImageBean(i);
				if(bean.isDownload()) {
					downloadCount++;
				} else {
					bean.setDownload(true);
					bean.setDownloadSuccess(true);
					calendarEditHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
				}
			}
		}
	}
	
	/**
	 * Both outcomes mark the bean downloaded and post DOWNLOAD_IMAGE, so downloadCount still
	 * reaches the image count when a load fails; a failure shows only as isDownloadSuccess false,
	 * which later blocks add-to-cart.
	 */
	private void getBaiduImage(){
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageBean bean = ImageSelectionOperation.getImageBean(i);
			if (bean.isDownload()) {
				downloadCount++;
			} else {
				String imagePath = bean.getImageThumbnailPath();
				NativeImageLoader.getInstance().loadNetworkImage(imagePath,
						new NativeImageLoader.NativeImageCallBack() {

							@Override
							public void onImageLoader(Bitmap bitmap, String path) {
								if (bitmap != null) {
									bean.setDownload(true);
									bean.setDownloadSuccess(true);
									calendarEditHandler
											.sendEmptyMessage(DOWNLOAD_IMAGE);
								} else {
									bean.setDownload(true);
									bean.setDownloadSuccess(false);
									calendarEditHandler
											.sendEmptyMessage(DOWNLOAD_IMAGE);
								}

							}
						});
			}
		}
	}
	
	private void getWoCloudImage(String token) {
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageBean bean = ImageSelectionOperation.getImageBean(i);
			String imagePath = bean.getImageThumbnailPath();
			// Unlike getBaiduImage, this tests isDownloadSuccess and null type, so earlier
			// failures are retried while empty slots and earlier successes are counted at once.
			// The callback looks the bean up again by the index passed through the loader.
			if (!bean.isDownloadSuccess() && !bean.isNullType()) {
				NativeImageLoader.getInstance().loadWoCloudImage(imagePath,
						token, i,
						new NativeImageLoader.WoyunImageCallBack() {

							@Override
							public void onImageLoader(Bitmap bitmap,
									String path, int index) {
								if (bitmap != null) {
									ImageSelectionOperation.getImageBean(index).setDownload(true);
									ImageSelectionOperation.getImageBean(index).setDownloadSuccess(true);
									calendarEditHandler
											.sendEmptyMessage(DOWNLOAD_IMAGE);
								} else {
									ImageSelectionOperation.getImageBean(index).setDownload(true);
									ImageSelectionOperation.getImageBean(index).setDownloadSuccess(false);
									calendarEditHandler
											.sendEmptyMessage(DOWNLOAD_IMAGE);
								}

							}
						});
			} else {
				downloadCount++;
			}
		}
	}
	
	/**
	 * Decodes bitmaps on a worker thread while the progress dialog is shown. Only beans not yet
	 * edited get a centered crop, so crops the user set in ImageEditActivity are kept.
	 * EDIT_ALL_IMAGE_OVER then dismisses the dialog and starts the upload.
	 */
	private void setAllImagesCropRect() {
		PPtakeLog.e(TAG, "setAllImagesCropRect");
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean bean = ImageSelectionOperation.getImageBean(i);
					if (!bean.isEdit()) {
						setSingleImageCropRect(ImageSelectionOperation
								.getImageBean(i));
					}
				}

				calendarEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}
	
	/**
	 * Sets a centered crop as fractions of the image. For a 1200 by 600 image (ratio 2) in a 1.5
	 * slot: full height, oneEdit 900, width 0.75, left 0.125. For a 600 by 1200 image: full width,
	 * oneEdit 400, height and top both about 0.333.
	 */
	private void setSingleImageCropRect(ImageBean bean) {
		PPtakeLog.e(TAG, "setSingleImageCropRect");
		Bitmap bitmap = null;
		if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			bitmap = ImageUtils.getWidth600ImageBitmap(bean
					.getImageThumbnailPath());
		} else if (Global.SDK_FOR.equals(Global.WO_YUN) || Global.SDK_FOR.equals(Global.BAI_DU)) {
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils
					.getImageLocalPath(bean.getImageThumbnailPath()));
		}
		if (bitmap == null) {
			// A bitmap that fails to decode leaves the bean unedited, with no crop set.
			return;
		}

		int width = 0;
		int height = 0;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Only the dimensions are needed, so the bitmap is recycled before the ratio math.
		bitmap.recycle();
		float ratio = (float) width / (float) height;
		PPtakeLog.e(TAG, ratio + "-" + bean.getUserArerRatio());
		PPtakeLog.e(TAG, width + "-" + height);
		ImageCropInfoBean cropBean = new ImageCropInfoBean();
		cropBean.setRotateAngle(0);
		if (ratio > bean.getUserArerRatio()) {
			cropBean.setTop(0.0f);
			cropBean.setHeight(1.0f);
			int oneEdit = (int) (((float) height) * bean.getUserArerRatio());
			cropBean.setWidth((float) oneEdit / (float) width);
			cropBean.setLeft(((float) (width - oneEdit)) / 2.0f / (float) width);
		} else {
			cropBean.setLeft(0.0f);
			cropBean.setWidth(1.0f);
			int oneEdit = (int) (((float) width) / bean.getUserArerRatio());
			cropBean.setHeight((float) oneEdit / (float) height);
			cropBean.setTop(((float) (height - oneEdit)) / 2.0f / (float) height);
		}
		bean.setCropBean(cropBean);
		bean.setEdit(true);
		PPtakeLog
				.e(TAG, cropBean.getLeft() + "-" + cropBean.getTop() + "-"
						+ cropBean.getWidth() + "-" + cropBean.getHeight());
	}
	
	/**
	 * Puts each bean's upload ID into the "photoid" of the matching slot, using the same flat
	 * page-by-page order as initUserAreaList. The template's JSON is then logged and later
	 * serialized by addShoppingCart.
	 */
	private void setPhotoIDIntoTemplate() {
		PPtakeLog.e(TAG, "setPhotoIDIntoTemplate");
		JSONArray pageArray = templateInfoDetailBean.getPages();
		int index = 0;
		for (int i = 0; i < pageArray.length(); i ++) {
			try {
				JSONArray userArray = pageArray.getJSONObject(i).getJSONArray("userimgs");
				for (int j = 0; j < userArray.length(); j ++) {
					JSONObject object = userArray.getJSONObject(j);
					
					object.put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
					
					PPtakeLog.e(TAG, index + "-" + ImageSelectionOperation.getImageBean(index).getUploadID() + "-" + ImageSelectionOperation.getImageBean(index).getUploadUrl());
					index++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog.e(TAG, "setPhotoIDIntoTemplate : " + e.getMessage());
			}
		}
		
		PPtakeLog.e("setPhotoIDIntoTemplate", templateInfoDetailBean.toJSONObject().toString());
	}
	
	private void uploadImages() {
		PPtakeLog.e(TAG, "uploadImages");
		// Progress starts at 1 of uploadCount. The manager gets calendarEditHandler for
		// UPLOAD_REFRESH and UPLOAD_OVER, and it is kept in a field so the stop alert can cancel
		// it.
		showCustomProgressDialog(1);
		uploadManager = new UploadManager(Global.selectedPrintProduct.getProductID(), "image", "3", calendarEditHandler);
		uploadManager.uploadImages();
	}
	
	private void addShoppingCart() {
		PPtakeLog.e(TAG, "addShoppingCart");
		// Sends the serialized template and the chosen color's name to the cart manager.
		AddShoppingCartManager addManager = new AddShoppingCartManager(this);
		addManager.setTemplateInfoDetail(templateInfoDetailBean.toJSONObject().toString());
		addManager.setGiftSize(templateInfoColorBean.getColorName());
		addManager.addShoppingCart(4);
	}

	private void replaceOneUserImage() {
		PPtakeLog.e(TAG, "replaceOneUserImage");
		// Opens the picker for exactly one image; with isReplaceOne set, the listener swaps only
		// the slot at imageEditBean's index.
		isReplaceOne = true;
		SDKTools.setOnSelectedListener(calendarEditSelectedImagesListener);
		SDKTools.getSelectImageView(this, 
				String.valueOf(Global.selectedPrintProduct.getMinX()),
				String.valueOf(Global.selectedPrintProduct.getMinY()),
				1,
				1, 
				PPtakeManager.getInstance().getCallbackInfo(), false, "calendar");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from ImageEditActivity counts. Its cropInfo string becomes the
		// bean's crop, and marking the bean edited stops setAllImagesCropRect from overwriting it.
		if(requestCode == CALENDAR_EDIT_BIANJI) {
			if(resultCode == RESULT_OK) {
				String content = data.getStringExtra("cropInfo");
				ImageCropInfoBean cropBean = new ImageCropInfoBean(content);
				Log.e("--CALENDAR_EDIT_BIANJI-", cropBean.toImageCropString());
				int index = imageEditBean.getImageBeanIndex();
				ImageSelectionOperation.getImageBean(index).setEdit(true);
				ImageSelectionOperation.getImageBean(index).setCropBean(cropBean);
				calendarProductEditAdapter.setUserImageIndex(ImageSelectionOperation.getSelectedImages());
				calendarProductEditAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	public void showCustomProgressDialog(int curIndex) {
		// The dialog is created lazily, cannot be cancelled by touch, and routes the back key to
		// onKeyListener. Each call updates position and total, and dismissCustomProgressDialog
		// nulls the field so the next upload builds a fresh dialog.
		if(customProgressDialog == null){
			customProgressDialog = CustomProgressDialog.createDialog(this);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setOnKeyListener(onKeyListener);
		}
		
		if(customProgressDialog != null) {
			customProgressDialog.setCustomIndex(curIndex, uploadCount);
			customProgressDialog.setCustomNotice("正在上传图片");
		}
		
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}
	
	public void dismissCustomProgressDialog() {
		if(customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
	
	/*
	 * 弹框封装
	 */
	public void showUploadMessageAlert(String message) {
		CustomDialog.Builder b = new CustomDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage(message);
		String selectMsg = "重新选择照片";
		// The first failure offers a retry whose progress total becomes the failure count, e.g. 2
		// of 12 failed shows progress out of 2. After that, only reselection remains.
		if(firstFail) {
			b.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
		
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					uploadCount = uploadFailCount;
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadImages();
					firstFail = false;
				}
			});
			selectMsg = "重新选择";
		} 
		
		// Reselecting clears the upload counters, re-enables the cart button and opens the picker
		// for the whole image count, with isReplaceOne false so the list is rebuilt.
		b.setNegativeButton(selectMsg, new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				PPtakeLog.e(TAG, "replaceOneUserImage");
				isReplaceOne = false;
				uploadCount = 0;
				uploadSuccessCount = 0;
				uploadFailCount = 0;
				addShoppingCart.setClickable(true);
				SDKTools.setOnSelectedListener(calendarEditSelectedImagesListener);
				SDKTools.getSelectImageView(CalendarProductEditActivity.this, 
						String.valueOf(Global.selectedPrintProduct.getMinX()),
						String.valueOf(Global.selectedPrintProduct.getMinY()),
						ImageSelectionOperation.getCount(),
						1, 
						PPtakeManager.getInstance().getCallbackInfo(), false, "calendar");
			}
		});
		b.create().show();
	}
	
	public void showBackMessageAlert() {
		CustomDialog.Builder b = new CustomDialog.Builder(this);
		b.setTitle("放弃编辑");
		b.setMessage(R.string.diy_product_edit_cancle);
		// Confirming drops all edits and finishes the activity; cancelling only closes the dialog.
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				finish();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		b.create().show();
	}
	
	public void showStopAlert() {
		CustomDialog.Builder b = new CustomDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("确定退出？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// The running upload is cancelled before leaving, and uploadCancle keeps any late
				// progress message from reopening the dialog.
				if(uploadManager != null) {
					uploadManager.uploadCancle();
				}
				dismissCustomProgressDialog();
				uploadCancle = true;
				finish();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		b.create().show();
	}
	
	public void showNoticeAlert() {
		CustomDialog.Builder b = new CustomDialog.Builder(this);
		b.setTitle("确认加入购物车？");
		b.setMessage(R.string.diy_product_addshoppoing_notice);
		b.setPositiveButton("加入购物车", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				// The cart button stays unclickable until the upload succeeds or the user
				// reselects photos, so repeated presses cannot start a second pass.
				addShoppingCart.setClickable(false);
				setAllImagesCropRect();
			}
		});
		b.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
			}
		});
		b.create().show();
	}
}
