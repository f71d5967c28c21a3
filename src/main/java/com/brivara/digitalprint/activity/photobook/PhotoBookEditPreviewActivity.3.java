package com.brivara.digitalprint.activity.photobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.PageWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor for one photo book spread. The static maps are keyed by position * 2 and hold one list
 * slot per image view, so a replaced image must be written at the same index in every map.
 */
public class PhotoBookEditPreviewActivity extends BaseActivity implements View.OnClickListener{
	/** 页码 */
	public static int position;
	/** 实际缩放比例 */
	public static float realProportion = 0.0f;
	/** 图片资源集合 */
	public static ArrayList<String> images = null;
	/** 相册信息 */
	public static String pageItemMsg = null;
	/** 用于显示的Bitmap */
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();
	/** 图片路径 */
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	/** 图片Bean */
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();
	/** 所有照片的crop信息 */
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();
	
	private float mar_left = 0;
	private int screenWidth;
	private int noEnlargeposition;
	private int EDIT_ALL_IMAGE_OVER = 10;
	/** 翻页 */
	private PageWidget pageWidget;
	private FrameLayout frame_change_edit_layout_container;
	private RelativeLayout rel_container_page;
	private LinearLayout lin_change_edit_container;
	private Button button_activityPBCover_sure;
	private UploadManager uploadManager = null;
	private int uploadSuccessCount = 0; 
	private int uploadFailCount = 0; 
	private int uploadCount = 0;
	private int imageViewNum;
	
	
	// 3、5：页面靠右显示；4、6：页面靠左显示
	private Handler changePageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (5 == msg.what) {
				try {
					noEnlargeposition = position;
					JSONObject mObject = new JSONObject(pageItemMsg);
					BackGroundImg bgImg = new BackGroundImg(mObject.getJSONObject("backgroundimg"));
					float margin = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float landWidth = screenWidth - margin * 2; 
					// The page height keeps the background aspect ratio over half the spread
					// width. For example, landWidth 1000, h 600 and w 1200 give 1000 * 600 / 2 /
					// 1200 = 250.
					float abc = landWidth * bgImg.getH() / 2;
					float height = abc / bgImg.getW() ;
					Log.e("height", "" + height);  
					// Both sizes are scaled by realProportion. While it is still 0.0f, the
					// container gets a size of zero.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins(0, 0, (int)(mar_left * realProportion), 0);
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					// The running flip is stopped before the next views are swapped. Otherwise the
					// old animation would draw with the new views.
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition-1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition-1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
					
					// Both containers get the same params object, so the edit overlay stays on top
					// of the page.
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
				} catch (Exception e) { 
				}
			} else if (6 == msg.what) {
				try {
					noEnlargeposition = position;
					JSONObject mObject = new JSONObject(pageItemMsg);
					BackGroundImg bgImg = new BackGroundImg(mObject.getJSONObject("backgroundimg"));
					float margin = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float landWidth = screenWidth - margin * 2; 
					float abc = landWidth * bgImg.getH() / 2;
					float height = abc / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins((int)(mar_left * realProportion), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
					
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (3 == msg.what) {
				try {
					noEnlargeposition = position;
					JSONObject mObject = new JSONObject(pageItemMsg);
					BackGroundImg bgImg = new BackGroundImg(mObject.getJSONObject("backgroundimg"));
					float margin = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float landWidth = screenWidth - margin * 2; 
					float abc = landWidth * bgImg.getH() / 2;
					float height = abc / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins(0, 0, (int)(mar_left * realProportion), 0);
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("handlermsg = 3", "---position- - -   " + (noEnlargeposition -1));  
					PageWidget.currentPosition = noEnlargeposition;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition + 1, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated= true;
					pageWidget.postInvalidate();
					
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (4 == msg.what) {
				try {
					noEnlargeposition = position;
					JSONObject mObject = new JSONObject(pageItemMsg);
					BackGroundImg bgImg = new BackGroundImg(mObject.getJSONObject("backgroundimg"));
					float margin = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float landWidth = screenWidth - margin * 2; 
					float abc = landWidth * bgImg.getH() / 2;
					float height = abc / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins((int)(mar_left * realProportion), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("noEnlargeposition < pageNum / 2", "-----    noEnlargeposition < pageNum / 2    -----");
					PageWidget.currentPosition = noEnlargeposition - 2;
					// At position 0 or 1 this asks the adapter for a negative index.
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 2, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated= true;
					pageWidget.postInvalidate();
					
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	int selectEnlarge = 0;
	
	private Handler photoBookEditHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EDIT_ALL_IMAGE_OVER) { 			//	图片替换处理完成
				dismissProgressDialog();
				if (null != Global.userInfo) {
					uploadSuccessCount = 0; 
					uploadFailCount = 0; 
					// The expected total is read again before every upload round. Success is then
					// judged against this count.
					uploadCount = ImageSelectionOperation.getCount();
					uploadImages();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(PhotoBookEditPreviewActivity.this);
				}
			} else if (msg.what == 131072) {	// 单张上传结束
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					uploadSuccessCount++;
				} else {
					uploadFailCount++;
				}
				// The dialog shows the number of the upload now in progress, which is the finished
				// count plus one.
				showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
			} else if (msg.what == 131073) {	// 上传图片全部完成
				dismissCustomProgressDialog();
				// The manager is dropped so a later round creates a new one.
				uploadManager = null;
				// The cart step runs only when every image succeeded. Any failure shows a message
				// instead.
				if (uploadSuccessCount == uploadCount) {	//所有图片全部上传成功
					button_activityPBCover_sure.setClickable(true);
					setPhotoIDIntoTemplate();
					addShoppingCart();
				} else {									//有图片上传失败
					// The message says that uploadFailCount images failed to upload.
					showUploadMessageAlert("有"+ uploadFailCount +"张上传失败");
				}
			}
		}
	};
	
	private OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginComplete(String userInfo) {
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
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {  
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
            boolean keyResult = false;  
            if ((keyCode == KeyEvent.KEYCODE_BACK)  
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) { 
            	showStopAlert();
            	keyResult = true;  
            }  
            return keyResult;  
        }  
    };
    
	private OnSelectedImagesListener photoBookSelectedImagesLeftListener = new OnSelectedImagesListener() {

		@Override
		public void setSelectedImages(Context context, List<String> fileList,
				String source, String entryID) {
			
			// 关闭父级页面
			((Activity) context).finish();
			// imageViewNum must already index the slot being replaced, and position * 2 must be a
			// key present in every map. Otherwise get() returns null and set() throws.
			Log.e(" imageViewNum ", "imageViewNum  : " + imageViewNum);
			
			// ---------------------- 重新设置缓存的数据 ----------------------
			// ---------------------- 图片路径 ----------------------
			pic_uri_map.get(position * 2).set(imageViewNum, fileList.get(0));
			// ---------------------- Bean处理数据 ----------------------
			ImageBean imageBean = new ImageBean();
			imageBean.setImageID(fileList.get(0));
			imageBean.setImagePath(fileList.get(0));
			imageBean.setImageThumbnailPath(fileList.get(0));
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setNullType(false);
			imageBean.setDownload(false);
			imageBean.setDownloadSuccess(false);
			imageBean.setEdit(false);
			// The new bean keeps the aspect ratio of the slot it replaces. That read must happen
			// before the set on the next line overwrites the slot.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2).get(imageViewNum).getUserArerRatio());
			image_bean_map.get(position * 2).set(imageViewNum, imageBean);
			// ---------------------- 用于显示的Bitmap ----------------------
			BitmapBean bitmapBean = new BitmapBean();
			// An empty BitmapBean and crop info clear any cached display and crop of the old
			// image.
			change_bitMap_map.get(position * 2).set(imageViewNum, bitmapBean);
			// ---------------------- 重置剪切信息 ----------------------
			final ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2).set(imageViewNum, imageCropInfoBean);
			
			// 重画当前页面
			frame_change_edit_layout_container.setVisibility(View.GONE);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = position-1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(position-1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
			// The current spread is redrawn with an animation from position - 1 and position,
			// after the overlay is hidden.
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated= true;
			pageWidget.postInvalidate();
		}
	};
}
