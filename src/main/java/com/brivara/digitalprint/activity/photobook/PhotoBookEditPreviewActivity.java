/*
 * Edits and previews one photo book as a two-page spread inside a page-flip widget. onCreate asks
 * getData whether the inner-page setup screen must run first. Otherwise, or once that screen
 * returns, viewInit splits the flat image list into static per-side maps and installs the page
 * adapter. Zoom, slide and image-picker callbacks change those maps, rebuild the adapter and point
 * the widget back at the current spread through uiHandler and changePageHandler. Confirming
 * computes crops on a worker thread, then photoBookEditHandler uploads the images, logging in
 * first if needed. It then writes the photo IDs into the page templates, adds the book to the
 * shopping cart and clears the shared static state.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PbEditPreviewPageWidgetAdapter;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.adapter.PhotoBookHelpAdapter;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.BitmapSerializationBean;
import com.brivara.digitalprint.bean.GroupMsg;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTempInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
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
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview screen for a photo book. The book is shown as a two-page spread whose layout, page-turn
 * slides and shadows are driven by uiHandler messages 1 to 11.
 *
 * Editor for one photo book spread. The static maps are keyed by position * 2 and hold one list
 * slot per image view, so a replaced image must be written at the same index in every map.
 *
 * Photo book edit preview; page content lives in static maps keyed by page side index, where
 * spread position p has left side p*2 and right side p*2+1. Every side key must be present in all
 * of pic_uri_map, image_bean_map, change_bitMap_map and crop_info_map before a listener runs, or
 * get() returns null and the call throws.
 *
 * 相册编辑页面预览
 */
public class PhotoBookEditPreviewActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Read from the "edit_preview_in" preference in viewInit. It is false only before the first
	 * visit has been recorded. In that case the help overlay is shown and the automatic preview
	 * waits until the help button closes the overlay.
	 */
	private boolean edit_preview_in;
	private Button button_activityBase_backBtn = null;
	private Button button_activityBase_rightTextBtn = null;
	private TextView textView_activityBase_title = null;
	/**
	 * Replaced by a fresh PbEditPreviewPageWidgetAdapter after almost every data change, because
	 * the shown code never updates an existing adapter in place. The last constructor argument is
	 * true for the builds made in viewInit, in albumPreview and in the preview's final handler
	 * message. It is false for every rebuild after an edit.
	 */
	private PbEditPreviewPageWidgetAdapter adapter;
	/** 实际缩放比例 */
	public static float realProportion = 0f;//当前实际图片宽高比例
	/**
	 * JSON array text. Element 0 supplies TemplateID, Shadow_all, Shadow_left and Shadow_right,
	 * and each element is parsed into listTotal. Every access parses the text again, so it must
	 * stay valid JSON for as long as the screen is open.
	 */
	public static String totalMsg = null;
	/**
	 * 图片地址列表
	 */
	/** 图片资源集合 */
	public static ArrayList<String> images = null;

	/**
	 * Static view reference that nothing in this class reads or writes.
	 */
	public static ImageView image_back = null;

	/** 相册信息 */
	public static String pageItemMsg = null;

	// 内页规格ID
	public static String groupId = null;

	// 编辑内页
	public static Map<String, String> tempInfoMap = new HashMap<String, String>();

	/* 总共有多少页 */
	public static int pageNum;

	/** 页码 */
	public static int position;

	/**
	 * These fields are static, so they are shared with other classes and outlive this activity
	 * instance. Per-page maps are keyed by page index: position*2 is the left page and
	 * position*2+1 the right page.
	 */
	//用来定义进度SeekBar
	public static SeekBar pb_seekBar;
	/** 用于显示的Bitmap */
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();

	/**
	 * Base colour cycle from the setup or hole-colour screen. Spread i gets colorGroupList.get(i %
	 * size). For example, 3 colours over 5 spreads give A, B, C, A, B.
	 */
	public static ArrayList<String> colorGroupList = new ArrayList<String>();
	
	/**
	 * One background colour per spread, indexed by spread position. The seek bar overwrites single
	 * entries. setPhotoIDIntoTemplate reads entry (side - 1) / 2 for each page side, so the list
	 * needs at least pageNum / 2 entries.
	 */
	public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();
	/**
	 * Deduplicated colour strings from addColor. The seek bar's 0 to 100 range is split into equal
	 * bands, one per entry, in this order.
	 */
	public static List<String> colorListTotal;
	/**
	 * Static list that the shown code never fills or reads.
	 */
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	/**
	 * 存放模板每页含有图片的数量
	 */
	public static ArrayList<Integer> PageItemImageNum = null;
	/**
	 * The "inpage" extra saved in getData so that a later global reset can send it back to
	 * PhotoBookInPageSetActivity.
	 */
	private static String inpage = null;
	// 获取单个内页模板所有参数
	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();
	/**
	 * Set to true by the seek bar's touch listener. onProgressChanged does nothing while it is
	 * false.
	 */
	public static boolean seekbarTouch = true;
	// 存放编辑的模板内容
	public static List<PhotoBookBookPageBean> pageBeanList = new ArrayList<PhotoBookBookPageBean>();

	/**
	 * Per page, the local image paths in slot order. These are kept aligned by index with
	 * image_bean_map, crop_info_map and change_bitMap_map.
	 */
	//每一页的图片链接信息 key 为左右页序号 0 1 2 3
	/** 图片路径 */
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	//每页组id
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();
	/** 图片Bean */
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();
	private ImageView image_add;
	private ImageView image_zoom_add;
	private ImageView image_delete;
	private ImageView image_change;
	private ImageView image_color;
	private TextView text_add;
	private TextView text_zoom_add;
	private TextView text_delete;
	private TextView text_change;
	private TextView text_color;
	/** 所有照片的crop信息 */
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();
	/**
	 * Receives the timed messages from albumPreview's worker thread, with msg.what running from 0
	 * to pageNum / 2 + 2. Values 0 to pageNum / 2 flip to that spread and advance the progress
	 * bar. pageNum / 2 + 1 installs a fresh adapter. pageNum / 2 + 2 returns to spread 0 and
	 * unlocks the controls.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Appends one colour per spread to colorGroupListTotal, cycling through
			// colorGroupList, before rebuilding the adapter. The list is not cleared first, so
			// earlier entries stay in place.
			if (pageNum / 2 + 1 == msg.what) {
				for(int i=0;i<pageNum / 2;i++){
					colorGroupListTotal.add(colorGroupList.get(i%colorGroupList.size()));
				}
				adapter = new PbEditPreviewPageWidgetAdapter(
						pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId,
						PhotoBookEditPreviewActivity.this,
						totalMsg,colorGroupListTotal,pic_uri_map,pb_seekBar,colorListTotal,false,uiHandler,true);
				pageWidget.setAdapter(adapter);
				

			}else if(pageNum / 2 + 2 == msg.what){
				
				pageWidget.abortAnimation();
				// The same two fixed corner coordinates go to calcCornerXY before every
				// re-pointing of the page views in this class.
				pageWidget.calcCornerXY(1197.102f,
						723.3948f);
				// Both the next view and its transcript come from adapter position 0, so the
				// animation lands on the first spread.
				pageWidget.setNextView(pageWidget.mAdapter.getView(0, pageWidget.getNextView(), null));
				pageWidget.setNextViewTranscript(pageWidget.mAdapter.getView(0, pageWidget.getNextViewTranscript(), null));
				WindowManager wm = (WindowManager) PhotoBookEditPreviewActivity.this
						.getSystemService(Context.WINDOW_SERVICE);

				int screenWidth = wm.getDefaultDisplay().getWidth();
				float marWidth = getResources().getDimension(
						R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - 2 * marWidth;
				float difference = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference);
				float height = getResources().getDimension(
						R.dimen.navigation_title_height);
				float height1 = getResources().getDimension(
						R.dimen.pb_preview_widget_mar_top);
				float height_container = rel_container.getHeight();
				float pagewidget_hei = pageWidget.getHeight();
				float pageWidget_mar_top = (height_container - pagewidget_hei)/2;
				float difference_height = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference_height);
				// Vertical start point of the turn: title height, plus the top margin, plus twice
				// the gap above the widget, minus a fixed offset. For example, title 48, margin
				// 20, container 600 and widget 400 give a gap of 100; with an offset of 30, y = 48
				// + 20 + 100 + 100 - 30 = 238.
				int y = (int) (height + height1 + pageWidget_mar_top + pageWidget_mar_top - difference_height);
				// Horizontal start point near the right edge of the book. For example, screen 1080
				// and margin 40 give a book width of 1000; with a difference of 60, x = 40 + 1000
				// - 60 = 980.
				int x = (int) (marWidth + width - difference);
				Log.e(" touch  y ", y + "-----");
				pageWidget.startAnimationOut(300, x, y);
				PageWidget.isAnimated = true;
				pageWidget.postInvalidate();
				// Most buttons in onClick, the back key and the delete screen all check isfinish,
				// so they stay locked until this point.
				isfinish = true;
				for(int i = 0;i<lin_globle.size();i++){
					lin_globle.get(i).setVisibility(View.VISIBLE);
				}
				// The settings bar, the bottom buttons and the confirm bar come back, and the
				// progress row hides, only on this final message.
				lin_set.setVisibility(View.VISIBLE);
				lin_progressbar.setVisibility(View.GONE);
				relativeLayout_activity_pBInPage_sure.setVisibility(View.VISIBLE);
			}
			else {
				pageWidget.abortAnimation();
				pageWidget.calcCornerXY(1197.102f,
						723.3948f);
				// In this branch msg.what itself is the spread index that is shown next.
				pageWidget.setNextView(pageWidget.mAdapter.getView(msg.what, pageWidget.getNextView(), null));
				pageWidget.setNextViewTranscript(pageWidget.mAdapter.getView(msg.what, pageWidget.getNextViewTranscript(), null));
				WindowManager wm = (WindowManager) PhotoBookEditPreviewActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
			
				int screenWidth = wm.getDefaultDisplay().getWidth();
				float marWidth = getResources().getDimension(
						R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - 2 * marWidth;
				float difference = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference);
				float height = getResources().getDimension(
						R.dimen.navigation_title_height);
				// This branch takes its top offset from pb_inpage_pr_mar_left, while the final
				// branch takes it from pb_preview_widget_mar_top.
				float height1 = getResources().getDimension(
						R.dimen.pb_inpage_pr_mar_left);
				float height_container = rel_container.getHeight();
				float pagewidget_hei = pageWidget.getHeight();
				float pageWidget_mar_top = (height_container - pagewidget_hei)/2;
				float difference_height = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference_height);
				int y = (int) (height + height1 + pageWidget_mar_top + pageWidget_mar_top - difference_height);
				int x = (int) (marWidth + width - difference);
				Log.e(" touch  y ", y + "-----");
				pageWidget.startAnimationOut(300, x, y);
				PageWidget.isAnimated = true;
				// Fraction of page sides already flipped, as a percentage. With pageNum 20 and
				// msg.what 4: 2 * 4 / 20 * 100 = 40.
				int progress = (int) ((2 * msg.what) / (float)pageNum*100);
				pb_progressbar.setProgress(progress);
			}

		}

	};
	private ImageView image_holecolorchange;
	private TextView text_holecolorchange;
	private ImageView image_globalpreview;
	private TextView text_globalpreview;
	private ImageView image_globalset;
	private TextView text_globalset;
	private ImageView image_automaticpreview;
	private TextView text_automaticpreview;
	private ImageView image_coveredit;
	private TextView text_coveredit;
	private ImageView image_add_gray_left;
	private ImageView image_add_blue;
	private ImageView image_add_green;
	private ImageView image_add_gray_center;
	private ImageView image_add_blue_center;
	private ImageView image_add_green_center;
	private ImageView image_add_gray_right;
	/**
	 * 相册底部按钮：
	 * 随机排版	lin_suiji;
	 *   			全局设置	lin_globlebutton1；
	 */
	private LinearLayout lin_set;
	private LinearLayout lin_num_img;
	/**
	 * 进度条和数字
	 */
	private LinearLayout lin_progressbar;
	private LinearLayout lin_suiji;
	private LinearLayout pb_item_page_add_image;
	private LinearLayout lin_globlebutton1;
	private LinearLayout lin_globlebutton2;
	private LinearLayout lin_globlebutton3;
	private LinearLayout lin_globlebutton4;
	private RelativeLayout relativeLayout_activity_pBInPage_sure;
	private Map<Integer, ArrayList<BitmapSerializationBean>> SerializationBean = new HashMap<Integer, ArrayList<BitmapSerializationBean>>();

	private Map<String, ImageCropInfoBean> cropInfoMap = new HashMap<String, ImageCropInfoBean>();
	private List<LinearLayout> lin_globle = new ArrayList<LinearLayout>();
	private List<ImageView> functionList = new ArrayList<ImageView>();
	private RelativeLayout rel_add_image_center;
	private boolean isfinish = false;
	private boolean firstFail = true;
	private LinearLayout lin_change_edit_left;
	private LinearLayout lin_change_edit_right;
	private TextView page_item_change_left;
	private TextView page_item_change_right;
	private TextView page_item_edit_left;
	private TextView page_item_edit_right;
	private FrameLayout rel_container;
	private ImageView page_item_edit_left_image;
	private ImageView page_item_edit_right_image;
	private ImageView page_item_change_left_image;
	private ImageView page_item_change_right_image;
	private LinearLayout lin_change_edit_container;
	private FrameLayout frame_change_edit_layout_container;
	private RelativeLayout rel_container_page;
	private LinearLayout lin_color_container;
	/** 翻页 */
	private PageWidget pageWidget;
	private ProgressBar pb_progressbar;
	private int imageViewNum;
	private int noEnlargeposition;
	private int noResetpos = 0;
	private float mar_left = 0f;
	private String TAG = "PhotoBookEditPreviewActivity";

	private RelativeLayout rel_editpreview_help;
	private ViewPager viewpager_editpreview_help;
	private LinearLayout photoBookCoverDota_editpreview_help;
	private ImageView helpbtn_editpreview;
	private ImageView page_shadow_left;
	private ImageView page_shadow_right;
	private Button button_activityPBCover_sure;
	// 页面悬浮元素
	private ImageView Shadow_left;
	private ImageView Shadow_right;

	private int intentToInPageSet = 2;// 模板分页参数
	private int intentToHoleColorChange = 3;// 孔洞颜色改变
	private int intentToDelete = 7;

	private int INTENT_CHANGE_LAYOUT = 8;
	private int INTENT_EDIT_IMAGE = 9;

	private int screenWidth;

	private int EDIT_ALL_IMAGE_OVER = 10;

	private int progressNum = 0;
	float down = 0;
	private LayoutInflater adLayoutInflater;

	private ProgressDialog progressDialog = null;
	/*** template upload ***/
	private CustomProgressDialog customProgressDialog = null;
	
	private UploadManager uploadManager = null;
	private int uploadSuccessCount = 0;
	private int uploadFailCount = 0;
	private int uploadCount = 0;
	
	// 模板分页信息Bean
	private List<PhotoBookTempInfoBean> templateInfoBeanList = new ArrayList<PhotoBookTempInfoBean>();
	// 封面信息Bean
	private PhotoBookTemplateInfoDetailBean photoBookTemplateInfoDetailBean = new PhotoBookTemplateInfoDetailBean();
	
	private int[] ids = { R.drawable.help_photobook_editpreview_btn_add,
			R.drawable.help_photobook_editpreview_btn_delete,
			R.drawable.help_photobook_editpreview_btn_change,
			R.drawable.help_photobook_editpreview_btn_color,
			R.drawable.help_photobook_page_global_setting2,
			R.drawable.help_photobook_page_global_color };
	private ImageView[] help_imgs;
	private ArrayList<View> advertisementList = new ArrayList<View>();

	/** Drives page layout, page-turn slide animations and shadow images. */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			// Runs after the zoom-in animation ends. It replaces the scaled animation with real
			// layout parameters: the book is enlarged by realProportion and left-aligned with a
			// margin of realProportion * mar_left. The left page is shown.
			if (msg.what == 1) {
				try {
					JSONObject jsonObject = new JSONObject(pageItemMsg);
					BackGroundImg img = new BackGroundImg(jsonObject
							.getJSONObject("backgroundimg"));
					float book_mar_left = getResources()
							.getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float bookWidth = screenWidth - 2 * book_mar_left;
					// Each page is half the book width, so the height follows the background's
					// aspect ratio over half the width. For example, a 1000 px book over an 800 x
					// 600 background gives 600 * 1000 / 2 / 800 = 375.
					float bookHeight = img.getH() * bookWidth / 2
							/ img.getW();
					Log.e("height", bookHeight + "");
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int) (bookWidth * realProportion),
							(int) (bookHeight * realProportion));
					RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.setMargins(
							(int) (realProportion * mar_left), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
					int pagesize = pageNum / 2;
					// Marks the left page as the one in view. zoom_add_click reads this to choose
					// the pivot for zooming out, and addPic reads it to choose the side.
					pageWidget.setIsLeft(true);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// Three cases. At spread 0 or below, views -1 and 0 are shown. At pageNum / 2
					// or beyond, the fixed positions 9 and 8 are shown with currentPosition 8,
					// whatever pageNum is. Otherwise views noEnlargeposition - 1 and
					// noEnlargeposition are shown.
					if (noEnlargeposition - 1 <= -1) {
						PageWidget.currentPosition = -1;
						pageWidget.setNextView(PageWidget.mAdapter.getView(-1, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(0, pageWidget.getNextViewTranscript(), null));
						
					} else if (noEnlargeposition >= pageNum / 2) {
						Log.e("noEnlargeposition >= pageNum / 2", "noEnlargeposition  " + noEnlargeposition);
						PageWidget.currentPosition = 8;
						pageWidget.setNextView(PageWidget.mAdapter.getView(9, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(8, pageWidget.getNextViewTranscript(), null));
					} else {
						PageWidget.currentPosition = noEnlargeposition - 1;
						pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
						pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					}
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				try {
					JSONObject jsonObject = new JSONObject(pageItemMsg);
					BackGroundImg img = new BackGroundImg(jsonObject
							.getJSONObject("backgroundimg"));
					float book_mar_left = getResources()
							.getDimension(
									R.dimen.pb_edit_preview_book_mar_left);
					float bookWidth = screenWidth - 2 * book_mar_left;
					float bookHeight = img.getH() * bookWidth / 2
							/ img.getW();
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							(int) bookWidth, (int) bookHeight);
					params.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL;
					rel_container_page.setLayoutParams(params);
					lin_change_edit_container.setLayoutParams(params);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("noEnlargeposition", "noEnlargeposition   "
							+ noEnlargeposition);
					PageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				// 向左滑动
				isfinish = false;
				// Distance by which the enlarged book overhangs the screen. For example, widget
				// width 1700, mar_left 40 and realProportion 1.7 give 1700 + 136 - 1080 = 756 on a
				// 1080 px screen.
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				// The widget is disabled for the whole 1000 ms slide, so a touch cannot start a
				// page turn while the container is moving.
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, -moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				// fillAfter keeps the shifted position drawn until onAnimationEnd clears the
				// animation and changePageHandler applies the matching layout parameters.
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						// The message is only queued here. clearAnimation therefore runs first,
						// and the new gravity and margins are applied right after it on the same
						// looper.
						changePageHandler.sendEmptyMessage(3);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});

			} else if (msg.what == 4) {
				// 向右滑动
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						changePageHandler.sendEmptyMessage(4);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 5) {
				// Same slide to the left as message 3, but it ends in changePageHandler case 5,
				// which shows position - 1 and position instead of position and position + 1.
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, -moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						changePageHandler.sendEmptyMessage(5);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						isfinish = true;
					}
				});
			} else if (msg.what == 6) {
				// Same slide to the right as message 4, but it ends in changePageHandler case 6,
				// which shows position - 1 and position instead of position - 2 and position - 1.
				isfinish = false;
				float moveDistance = pageWidget.getWidth() + 2 * mar_left
						* realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, moveDistance, 0, 0);
				translateAnimation.setDuration(1000);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						changePageHandler.sendEmptyMessage(6);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						isfinish = true;
					}
				});
			} else if (msg.what == 7) {
				// Acts only when no slide or page-turn scroll is running. arg1 carries the tapped
				// slot index, which the replace listeners and changeToEditActivity later read from
				// imageViewNum.
				if (isfinish && pageWidget.mScroller.isFinished()) {
					imageViewNum = msg.arg1;
					frame_change_edit_layout_container.setVisibility(View.VISIBLE);
					// Shows the replace and edit buttons for the left page only.
					lin_change_edit_left.setVisibility(View.VISIBLE);
					lin_change_edit_right.setVisibility(View.INVISIBLE);
					pageWidget.getIsEnlarge();

				}
			} else if (msg.what == 8) {
				if (isfinish && pageWidget.mScroller.isFinished()) {
					imageViewNum = msg.arg1;
					frame_change_edit_layout_container.setVisibility(View.VISIBLE);
					// Shows the replace and edit buttons for the right page only.
					lin_change_edit_left.setVisibility(View.INVISIBLE);
					lin_change_edit_right.setVisibility(View.VISIBLE);
					pageWidget.getIsEnlarge();
				}
			} else if (msg.what == 9) {
				try {
					// Swaps the two page shadows for the single right-hand shadow image named in
					// totalMsg, loaded with Glide.
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_right.setVisibility(View.VISIBLE);
					Shadow_left.setVisibility(View.INVISIBLE);
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext())
							.load(jsonArray.getJSONObject(0).getString(
									"Shadow_right")).into(Shadow_right);
					Shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 10) {
				try {
					// Mirror of message 9 for the left-hand shadow. Any exception here is ignored,
					// whereas message 9 catches only JSONException.
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_left.setVisibility(View.VISIBLE);
					Shadow_right.setVisibility(View.INVISIBLE);
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext())
							.load(jsonArray.getJSONObject(0).getString(
									"Shadow_left")).into(Shadow_left);
					Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} catch (Exception e) {
				}

			} else if (msg.what == 11) {
				// Hides both single-side shadows and shows the two page shadows again.
				Shadow_left.setVisibility(View.GONE);
				Shadow_right.setVisibility(View.GONE);
				page_shadow_left.setVisibility(View.VISIBLE);
				page_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page_shadow_right.setVisibility(View.VISIBLE);
				page_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		};
	};
	
	
	// 3、5：页面靠右显示；4、6：页面靠左显示
	private Handler changePageHandler = new Handler(){
		// Runs after a slide from uiHandler ends. It sets noEnlargeposition to the current spread,
		// keeps the enlarged size and anchors the book to one side with a margin of mar_left *
		// realProportion. Each case then points the widget at its own pair of adapter positions.
		@Override
		public void handleMessage(Message msg) {
			if (5 == msg.what) {
				try {
					noEnlargeposition = position;
					JSONObject mObject = new JSONObject(pageItemMsg);
					BackGroundImg bgImg = new BackGroundImg(mObject.getJSONObject("backgroundimg"));
					float margin = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float landWidth = screenWidth - margin * 2; 
					float height = landWidth * bgImg.getH() / 2 / bgImg.getW() ;
					Log.e("height", "" + height);  
					// The same enlarged size as uiHandler message 1. Only the gravity and the side
					// that takes the margin change between cases.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins(0, 0, (int)(mar_left * realProportion), 0);
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// Case 5 shows adapter positions noEnlargeposition - 1 and noEnlargeposition.
					PageWidget.currentPosition = noEnlargeposition-1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition-1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
					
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
					float height = landWidth * bgImg.getH() / 2 / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins((int)(mar_left * realProportion), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// Case 6 shows the same pair as case 5, but with the book anchored left.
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
					float height = landWidth * bgImg.getH() / 2 / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins(0, 0, (int)(mar_left * realProportion), 0);
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("handlermsg = 3", "---position- - -   " + (noEnlargeposition -1));  
					// Case 3 moves one step forward: positions noEnlargeposition and
					// noEnlargeposition + 1.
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
					float height = landWidth * bgImg.getH() / 2 / bgImg.getW() ;
					Log.e("height", "" + height);  
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(landWidth * realProportion), (int)(height * realProportion));
					params.setMargins((int)(mar_left * realProportion), 0, 0, 0);
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					Log.e("noEnlargeposition < pageNum / 2", "-----    noEnlargeposition < pageNum / 2    -----");
					// Case 4 moves one step back: positions noEnlargeposition - 2 and
					// noEnlargeposition - 1.
					PageWidget.currentPosition = noEnlargeposition - 2;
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

	/**
	 * Counts zoom clicks; an odd value means the book is enlarged. albumPreview resets it to 0 so
	 * that the next click zooms in.
	 */
	int selectEnlarge = 0;
	
	/**
	 * Drives the confirm-and-upload sequence: crops finished, then one message per finished
	 * upload, then all uploads over. The messages arrive from the crop worker thread and from
	 * UploadManager, and are handled on the main thread.
	 */
	private Handler photoBookEditHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EDIT_ALL_IMAGE_OVER) { 			//	图片替换处理完成
				dismissProgressDialog();
				// Without a logged-in user, the login flow runs first and loginListener repeats
				// the three upload steps below once it returns.
				if (null != Global.userInfo) {
					uploadSuccessCount = 0; 
					uploadFailCount = 0; 
					// Every image currently in ImageSelectionOperation is uploaded, cover images
					// included.
					uploadCount = ImageSelectionOperation.getCount();
					uploadImages();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(PhotoBookEditPreviewActivity.this);
				}
			} else if (msg.what == UploadManager.UPLOAD_REFRESH) {	// 单张上传结束
				// msg.obj must be a Boolean. The dialog then shows the next image number: after 3
				// successes and 1 failure it shows 5 of uploadCount.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					uploadSuccessCount++;
				} else {
					uploadFailCount++;
				}
				showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
			} else if (msg.what == UploadManager.UPLOAD_OVER) {	// 上传图片全部完成
				dismissCustomProgressDialog();
				uploadManager = null;
				// Only a complete success goes on to write photo IDs and add to the cart. Any
				// failure instead shows an alert with the failure count.
				if (uploadSuccessCount == uploadCount) {	//所有图片全部上传成功
					button_activityPBCover_sure.setClickable(true);
					setPhotoIDIntoTemplate();
					addShoppingCart();
				} else {									//有图片上传失败
					showUploadMessageAlert("有"+ uploadFailCount +"张上传失败");
				}
			}
		}
	};
	
	/**
	 * Stores the returned user JSON in Global.userInfo, then resets the counters and starts the
	 * upload exactly as the handler does. Malformed JSON is only logged, so nothing is uploaded.
	 */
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
	
	/**
	 * Attached to the upload progress dialog. The back key asks whether to stop the upload;
	 * returning true consumes the key.
	 */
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
    
	/**
	 * Replaces the slot imageViewNum on the left page (side position * 2). The same index is
	 * written in all four per-side maps so they stay aligned, and then the current spread is
	 * redrawn.
	 */
	private OnSelectedImagesListener photoBookSelectedImagesLeftListener = new OnSelectedImagesListener() {

		@Override
		public void setSelectedImages(Context context, List<String> fileList,
				String source, String entryID) {
			
			// 关闭父级页面
			((Activity) context).finish();
			// The picker is closed first. Only the first returned path is used, since
			// replaceOneUserImage asks for a single image.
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
			// The slot's aspect ratio is copied from the old bean before it is overwritten, so the
			// new image keeps the template slot's shape.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2).get(imageViewNum).getUserArerRatio());
			image_bean_map.get(position * 2).set(imageViewNum, imageBean);
			// ---------------------- 用于显示的Bitmap ----------------------
			BitmapBean bitmapBean = new BitmapBean();
			// An empty BitmapBean and a fresh ImageCropInfoBean discard the old image's cached
			// bitmap and crop, so the new image is drawn and cropped from scratch.
			change_bitMap_map.get(position * 2).set(imageViewNum, bitmapBean);
			// ---------------------- 重置剪切信息 ----------------------
			final ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2).set(imageViewNum, imageCropInfoBean);
			
			// 重画当前页面
			frame_change_edit_layout_container.setVisibility(View.GONE);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			// Redraws the same spread: view position - 1 and its transcript at position, followed
			// by a short turn animation of 10.
			PageWidget.currentPosition = position-1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(position-1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated= true;
			pageWidget.postInvalidate();
		}
	};

	//替换右侧页指定位置的图片
	private OnSelectedImagesListener photoBookSelectedImagesRightListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			((Activity) context).finish();
			//删除指定的图片 然后替换
			pic_uri_map.get(position * 2 + 1).remove(imageViewNum);
			pic_uri_map.get(position * 2 + 1).add(imageViewNum, images.get(0));
			//新建一个ImageBean
			ImageBean imageBean = new ImageBean();
			imageBean.setImageID(images.get(0));
			imageBean.setImagePath(images.get(0));
			imageBean.setImageThumbnailPath(images.get(0));
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setNullType(false);
			imageBean.setDownload(false);
			imageBean.setDownloadSuccess(false);
			//是否编辑过
			imageBean.setEdit(false);
			// As on the left side, the old bean's slot ratio is read before the bean at
			// imageViewNum is replaced.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2 + 1).get(imageViewNum).getUserArerRatio());
			Log.e("image_bean_map", "" + image_bean_map.get(position * 2 + 1).size());
			//替换
			image_bean_map.get(position * 2 + 1).set(imageViewNum, imageBean);
			//新建空的BitmapBean
			BitmapBean bitmapBean = new BitmapBean();
			change_bitMap_map.get(position * 2 + 1).set(imageViewNum, bitmapBean);
			//新的裁剪信息
			ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2 + 1).set(imageViewNum, imageCropInfoBean);
			frame_change_edit_layout_container.setVisibility(View.GONE);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = position - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(position - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		}
	};
	//新添加左侧图集页的图片
	private OnSelectedImagesListener pBEditPreviewLeftAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			// Appends each picked path to all four maps of the left side in the same iteration, so
			// that index k refers to the same image in every map.
			for (int i = 0; i < images.size(); i++) {
				//添加页的图片信息
				pic_uri_map.get(position * 2).add(images.get(i));
				//空白信息
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position * 2).add(bitmapBean);
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				crop_info_map.get(position * 2).add(cropInfoBean);
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					//按组id加图片数取模板信息，得出新图片位置的宽高比
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2) +pic_uri_map.get(position*2).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2).size() - 1));
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// imageBeans is the list already held in the map, so the put only stores the same
				// object again.
				imageBeans.add(imageBean);
				image_bean_map.put(position * 2, imageBeans);
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			// images here is the callback parameter holding the newly picked paths, not the static
			// field of the same name.
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, false, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			// Hides the bottom add panel that addPic opened for the unzoomed book.
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};
	//新添加右侧添加图片
	private OnSelectedImagesListener pBEditPreviewRightAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			for (int i = 0; i < images.size(); i++) {
				pic_uri_map.get(position * 2 + 1).add(images.get(i));
				//空白信息
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position * 2 + 1).add(bitmapBean);
				ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
				crop_info_map.get(position * 2 + 1).add( imageCropInfoBean);
				
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2 + 1);
				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2+1) +pic_uri_map.get(position*2+1).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2+1).size() - 1));
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageBeans.add(imageBean);
				image_bean_map.put(position * 2 + 1, imageBeans);
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, false, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};
	
	//中间添加左侧图集页的图片
	private OnSelectedImagesListener pBEditPreviewCenterLeftAddPicListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,String token, String type) {
			// Zoomed-in version of the left add, reached through the centre panel that addPic
			// shows when the book is enlarged. It appends to all four left-side maps like the
			// other add listeners.
			for (int i = 0; i < images.size(); i++) {
				//添加页的图片信息
				pic_uri_map.get(position * 2).add(images.get(i));
				ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
				List<ImageCropInfoBean> cropInfoBeans = crop_info_map.get(position * 2);
				//新建ImageCropInfoBean进入集合
				ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
				cropInfoBeans.add(imageCropInfoBean);
				BitmapBean bitmapBean = new BitmapBean();
				change_bitMap_map.get(position*2).add(bitmapBean);
				crop_info_map.put(position * 2, cropInfoBeans);

				//新建一个ImageBean
				ImageBean imageBean = new ImageBean();
				imageBean.setDownload(false);
				imageBean.setDownloadSuccess(false);
				//是否编辑过
				imageBean.setEdit(false);
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setNullType(false);
				imageBean.setImageID(images.get(i));
				imageBean.setImagePath(images.get(i));
				imageBean.setImageThumbnailPath(images.get(i));
				try {
					JSONObject cntJson = new JSONObject(tempInfoMap.get(group_id_map.get(position*2) +pic_uri_map.get(position*2).size()));
					JSONArray userImgJson = new JSONArray(cntJson.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgJson.getJSONObject(pic_uri_map.get(position*2).size() - 1));
					// The slot ratio uses the page's new image count in the template key, as in
					// the unzoomed add listener.
					imageBean.setUserArerRatio((float)userImgs.getW()/userImgs.getH());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				imageBeans.add(imageBean);
				image_bean_map.put(position * 2, imageBeans);
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			// The adapter is rebuilt with the enlarge flag set to true, so the enlarged layout
			// stays in place. Unlike the unzoomed adds, no turn animation is started.
			adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum, 
					pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, 
					colorGroupListTotal, pic_uri_map, pb_seekBar,
					colorListTotal, true, uiHandler,false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102F, 723.3948F);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			rel_add_image_center.setVisibility(View.GONE);
		}
	};

    private OnSelectedImagesListener pBEditPreviewCenterRightAddPicListener = new OnSelectedImagesListener() {
        @Override
        public void setSelectedImages(Context context, final List<String> mSelectedImg_Uri, String from, String PhotoBookEditPreviewActivitypagePosition) {

            // Zoomed-in version of the right add. It appends to the right side's four maps in the
            // same order so their indices stay aligned.
            for (int i = 0; i < mSelectedImg_Uri.size(); i++) {
                pic_uri_map.get(position * 2 + 1).add(mSelectedImg_Uri.get(i));

                BitmapBean bit_info = new BitmapBean();
                change_bitMap_map.get(position * 2 + 1).add(bit_info);
                ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
                crop_info_map.get(position * 2 + 1).add(imageCropInfoBean);
                ArrayList<ImageBean> preset_image_list = image_bean_map.get(position * 2 + 1);
                ImageBean iamgeBean = new ImageBean();


                iamgeBean.setDownload(false);
                iamgeBean.setDownloadSuccess(false);
                iamgeBean.setEdit(false);
                iamgeBean.setImageType(Global.SDK_FOR);
                iamgeBean.setNullType(false);
                iamgeBean.setImageID(mSelectedImg_Uri.get(i));
                iamgeBean.setImagePath(mSelectedImg_Uri.get(i));
                iamgeBean.setImageThumbnailPath(mSelectedImg_Uri.get(i));
                try {
                    JSONObject cuJSONObject = new JSONObject(tempInfoMap.get(group_id_map.get(position * 2 + 1) + pic_uri_map.get(position * 2 + 1).size()));
                    // 这是被操作图片的id信息
                    JSONArray jSONArray = new JSONArray(cuJSONObject.getString("userimgs"));
                    UserImgs curUserImgsBean = new UserImgs(jSONArray.getJSONObject(pic_uri_map.get(position * 2 + 1).size() - 1));

                    float W = curUserImgsBean.getW();
                    float hei = curUserImgsBean.getH();
                    // Slot aspect ratio as width over height. For example, a 300 x 200 slot gives
                    // 1.5.
                    float image_uerAreaRatio = W / hei;

                    iamgeBean.setUserArerRatio(image_uerAreaRatio);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                preset_image_list.add(iamgeBean);
                image_bean_map.put(position * 2 + 1, preset_image_list);
            }
            ((Activity) context).finish();
            noEnlargeposition = position;
            // The adapter receives the picked paths and the enlarge flag true, matching the zoomed
            // state this listener is reached from.
            adapter = new PbEditPreviewPageWidgetAdapter(pageNum, mSelectedImg_Uri, PageItemImageNum, pageItemMsg, tempInfoMap, groupId, PhotoBookEditPreviewActivity.this, totalMsg, colorGroupListTotal, pic_uri_map, pb_seekBar, colorListTotal, true, uiHandler, false);
            pageWidget.setAdapter(adapter);
            pageWidget.abortAnimation();
            pageWidget.calcCornerXY(1197.102f, 723.3948f);
            PageWidget.currentPosition = noEnlargeposition - 1;// 手动设置当前显示的图片
            pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));// 向前翻前--奇数页
            pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));// 偶数页
            pageWidget.startAnimationToright(10);// 动画开始
            PageWidget.isAnimated = true;
            pageWidget.postInvalidate();
            rel_add_image_center.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_book_edit_preview);
        textView_activityBase_title = (TextView) this.findViewById(R.id.textView_activityBase_title);
        setTitlecenter("编辑预览");
        // When getData returns false it has already launched the setup screen, and viewInit runs
        // later from onActivityResult.
        if (getData()) {
            try {
                viewInit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setTitlecenter(String titleString) {
        textView_activityBase_title.setText(titleString);

    }

    /**
     * Expects a "from" extra, because equals is called on it directly. Only an entry from the
     * cover screen with no page layout yet (PageItemImageNum null) sends the user to
     * PhotoBookInPageSetActivity first.
     */
    private boolean getData() {
        boolean canIntoThis = true;
        if ((getIntent().getStringExtra("from")).equals("cover")) {
            if (PageItemImageNum == null) {
                canIntoThis= false;
                Intent toInPageIntent = new Intent(this, PhotoBookInPageSetActivity.class);
                toInPageIntent.putExtra("clickBtn", "noClick");

                inpage = getIntent().getStringExtra("inpage");
                String totalMsgExtra = getIntent().getStringExtra("totalMsg");
                String inpage_singleGroup = getIntent().getStringExtra("inpage");
                toInPageIntent.putExtra("totalMsg", totalMsgExtra);
                toInPageIntent.putExtra("inpage", inpage_singleGroup);

                // A local list that shadows the static images field. It is only forwarded to the
                // setup screen.
                ArrayList<String> images = getIntent().getStringArrayListExtra("images");
                toInPageIntent.putStringArrayListExtra("images", images);

                startActivityForResult(toInPageIntent, intentToInPageSet);

            }
        }
        return canIntoThis;
    }

    /**
     * Copies every top-level key into a String map. Each value must be a JSON string: the cast
     * throws ClassCastException otherwise, and the catch covers only JSONException.
     */
    private Map<String, String> toHashMap(JSONObject demoJSONObject) {
        Map<String, String> tempInfoMap = new HashMap<String, String>();
        Iterator<String> it = demoJSONObject.keys();
        while (it.hasNext()) {
            try {
                String TEM1 = String.valueOf(it.next());
                String TEM2 = (String) demoJSONObject.get(TEM1);
                tempInfoMap.put(TEM1, TEM2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return tempInfoMap;
    }



    /**
     * Collects every "colorvalue" from every colour group of
     * PhotoBookInPageSetActivity.seekProgressColorsList and removes duplicates. It then redraws
     * the colour strip as one equally weighted view per colour and returns the list that the seek
     * bar bands are based on.
     */
    public List<String> addColor() throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < PhotoBookInPageSetActivity.seekProgressColorsList.size(); i++) {
            JSONArray jSONArray = new JSONArray(PhotoBookInPageSetActivity.seekProgressColorsList.get(i).getColorgroup());
            for (int j = 0; j < jSONArray.length(); j++) {
                list.add(jSONArray.getJSONObject(j).getString("colorvalue"));
            }
        }

        list = removeDuplicates(list);
        lin_color_container.removeAllViews();
        for (int k = 0; k < list.size(); k++) {
            ImageView iv = new ImageView(this);
            int innrMargin_hei = (int) this.getResources().getDimension(R.dimen.pb_inpage_seek_image_hei);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, innrMargin_hei, 1.0f);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, which
            // would end viewInit.
            int backColor = Color.parseColor(list.get(k));
            iv.setBackgroundColor(backColor);
            lin_color_container.addView(iv, lp);
        }
        return list;
    }

    /**
     * Removes later duplicates in place and keeps each first occurrence. [red, blue, red, green,
     * blue] becomes [red, blue, green]: the i = 0 pass drops the second red, and the i = 1 pass
     * drops the last blue.
     */
    private List<String> removeDuplicates(List<String> list) {
        for (int i = 0; i < list.size() - 1; i++)
            for (int j = list.size() - 1; j > i; j--)
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
        return list;
    }

	/**
	 * Runs from onCreate and again after the setup screen returns. Each run looks up the views
	 * again, re-registers listeners, rebuilds the per-side maps when pic_uri_map is empty and
	 * installs a new adapter. Each run also appends to listTotal and pageBeanList.
	 */
	private void viewInit() throws JSONException{
		button_activityPBCover_sure = (Button) findViewById(R.id.button_activityPBCover_sure);
		this.setNavigationRelativeLayoutVisibility(false);
		SharedPreferences sp = getSharedPreferences("edit_preview_in",MODE_PRIVATE);
		edit_preview_in = sp.getBoolean("edit_preview_in",false);
		rel_editpreview_help = (RelativeLayout) findViewById(R.id.rel_editpreview_help);
		if(!edit_preview_in){
			rel_editpreview_help.setVisibility(View.VISIBLE);
			// While the help overlay is up, the confirm button ignores clicks.
			button_activityPBCover_sure.setClickable(false);
		}

		photoBookCoverDota_editpreview_help = (LinearLayout) findViewById(R.id.photoBookCoverDota_editpreview_help);
		helpbtn_editpreview = (ImageView) findViewById(R.id.helpbtn_editpreview);
		viewpager_editpreview_help = (ViewPager) findViewById(R.id.viewpager_editpreview_help);
		// The flag is saved as soon as the screen is set up, so the help overlay appears on its
		// own only on the first visit.
		sp.edit().putBoolean("edit_preview_in",true).commit();
		helpbtn_editpreview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				rel_editpreview_help.setVisibility(View.GONE);
				button_activityPBCover_sure.setClickable(true);
				// On a first visit, closing the help starts the automatic preview that viewInit
				// skipped.
				if(!edit_preview_in){
					edit_preview_in = true;
					albumPreview();
				}
			}
		});

		help_imgs = new ImageView[ids.length];
		adLayoutInflater = LayoutInflater.from(this);
		View v = findViewById(R.id.photoBookCoverDota_editpreview_help);
		// Adds one indicator dot per help image to the indicator row; the first dot starts as
		// selected.
		for(int i=0;i<help_imgs.length;++i){
			ImageView imgView = new ImageView(PhotoBookEditPreviewActivity.this);
			int indicatorSize = (int) getResources().getDimension(R.dimen.ad_indicator_size);
			android.widget.LinearLayout.LayoutParams params_linear =
					new android.widget.LinearLayout.LayoutParams(indicatorSize, indicatorSize);

			imgView.setLayoutParams(params_linear);
			help_imgs[i] = imgView;
			if(i == 0){
				help_imgs[i].setBackgroundResource(R.drawable.advertising_select);
			} else {
				help_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
			}

			((ViewGroup)v).addView(help_imgs[i]);
		}
		for (int i=0;i<ids.length;i++){
			View advertismentLayout = adLayoutInflater.inflate(R.layout.adapter_advertising, null);
			advertisementList.add(advertismentLayout);
		}
		PhotoBookHelpAdapter helpAdapter = new PhotoBookHelpAdapter(advertisementList,this,ids);

		viewpager_editpreview_help.setAdapter(helpAdapter);
		viewpager_editpreview_help.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clears every indicator, then marks only the page now selected.
				for(int i=0;i<help_imgs.length;++i){
					help_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
				}
				help_imgs[position].setBackgroundResource(R.drawable.advertising_select);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		rel_add_image_center = (RelativeLayout) findViewById(R.id.rel_add_image_center);
		image_add_green_center = (ImageView) findViewById(R.id.image_add_green_center);
		image_add_blue_center = (ImageView) findViewById(R.id.image_add_blue_center);
		image_add_gray_center = (ImageView) findViewById(R.id.image_add_gray_center);

		rel_add_image_center.setOnClickListener(this);
		image_add_green_center.setOnClickListener(this);
		image_add_blue_center.setOnClickListener(this);

		button_activityPBCover_sure.setOnClickListener(this);
		frame_change_edit_layout_container = (FrameLayout) findViewById(R.id.frame_change_edit_layout_container);
		frame_change_edit_layout_container.setOnClickListener(this);
		lin_change_edit_left = (LinearLayout) findViewById(R.id.lin_change_edit_left);
		lin_change_edit_right = (LinearLayout) findViewById(R.id.lin_change_edit_right);
		pb_seekBar = (SeekBar) findViewById(R.id.pb_seekBar);
		lin_color_container = (LinearLayout) findViewById(R.id.lin_color_container);

		pb_seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seekbarTouch = true;
				// Returning false leaves the touch to the seek bar, so its normal dragging still
				// works.
				return false;
			}
		});

		pb_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekbarTouch) {
					for (int i = 0; i < colorListTotal.size(); i++) {
						// Colour i owns the progress range (i * 100 / n, (i + 1) * 100 / n], using
						// integer division. With 3 colours the ranges are (0,33], (33,66] and
						// (66,100]: progress 50 picks colour 1, and progress 0 matches no colour.
						if (i * 100 / colorListTotal.size() < progress
								&& progress <= (i + 1) * 100 / colorListTotal.size()) {
							// Picking the colour the current spread already has returns early, so
							// the page is rebuilt only when that spread's colour actually changes.
							if (position != -1 && position != pageNum/2
									&& colorListTotal.get(i).equals(colorGroupListTotal.get(position))) {
								return;
							}
							else{
								progressNum = i;
							}
							// The colour can change only while a real spread is in view, not at
							// position -1 or pageNum / 2.
							if (position != -1 && position != pageNum/2) {

								Log.e("PbEditPreviewPageWidgetAdapter.position", "PbEditPreviewPageWidgetAdapter.position+++" + position+"  "+i);

								colorGroupListTotal.set(position, colorListTotal.get(i));//对应当前页所改变的颜色

								pageWidget.abortAnimation();
								pageWidget.calcCornerXY(1197.102F,723.3948F);
								// The rebuilt adapter takes the widget's current zoom state, so an
								// enlarged book stays enlarged after the colour change.
								if(pageWidget.getIsEnlarge()){
									adapter = new PbEditPreviewPageWidgetAdapter(pageNum,
											images,
											PageItemImageNum,
											pageItemMsg,
											tempInfoMap,
											groupId,
											PhotoBookEditPreviewActivity.this,
											totalMsg,
											colorGroupListTotal,
											pic_uri_map,
											pb_seekBar,
											colorListTotal,true,uiHandler,false);
								}else {
									adapter = new PbEditPreviewPageWidgetAdapter(pageNum,
											images,
											PageItemImageNum,
											pageItemMsg,
											tempInfoMap,
											groupId,
											PhotoBookEditPreviewActivity.this,
											totalMsg,
											colorGroupListTotal,
											pic_uri_map,
											pb_seekBar,
											colorListTotal,false,uiHandler,false);

								}

								// Remembers the spread so that, after the adapter swap, the widget
								// is pointed back at views noResetpos - 1 and noResetpos.
								noResetpos = position;
								pageWidget.setAdapter(adapter);
								pageWidget.abortAnimation();
								pageWidget.calcCornerXY(1197.102F,723.3948F);
								PageWidget.currentPosition = noResetpos - 1;
								pageWidget.setNextView(PageWidget.mAdapter.getView(noResetpos - 1, pageWidget.getNextView(), null));
								pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetpos, pageWidget.getNextViewTranscript(), null));
								PageWidget.isAnimated = true;
								pageWidget.postInvalidate();

							}
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			@Instrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				VdsAgent.onStopTrackingTouch(this, seekBar);
			}
		});
		// colorListTotal must be filled before the adapter built later in viewInit receives it.
		colorListTotal = addColor();
		Shadow_left = (ImageView) findViewById(R.id.Shadow_left);
		Shadow_right = (ImageView) findViewById(R.id.Shadow_right);
		page_shadow_left = (ImageView) findViewById(R.id.page_shadow_left);
		page_shadow_right = (ImageView) findViewById(R.id.page_shadow_right);
		page_item_change_left = (TextView) findViewById(R.id.page_item_change_left);
		page_item_change_right = (TextView) findViewById(R.id.page_item_change_right);
		page_item_edit_left = (TextView) findViewById(R.id.page_item_edit_left);
		page_item_edit_right = (TextView) findViewById(R.id.page_item_edit_right);

		page_item_change_left_image = (ImageView) findViewById(R.id.page_item_change_left_image);
		page_item_edit_left_image = (ImageView) findViewById(R.id.page_item_edit_left_image);
		page_item_change_right_image = (ImageView) findViewById(R.id.page_item_change_right_image);
		page_item_edit_right_image = (ImageView) findViewById(R.id.page_item_edit_right_image);

		page_item_change_left.setOnClickListener(this);
		page_item_change_right.setOnClickListener(this);
		page_item_edit_left.setOnClickListener(this);
		page_item_edit_right.setOnClickListener(this);

		page_item_change_left_image.setOnClickListener(this);
		page_item_edit_left_image.setOnClickListener(this);
		page_item_change_right_image.setOnClickListener(this);
		page_item_edit_right_image.setOnClickListener(this);

		image_coveredit = (ImageView) findViewById(R.id.image_coveredit);
		image_globalset = (ImageView) findViewById(R.id.image_globalset);
		image_holecolorchange = (ImageView) findViewById(R.id.image_holecolorchange);
		image_automaticpreview = (ImageView) findViewById(R.id.image_automaticpreview);
		image_globalpreview = (ImageView) findViewById(R.id.image_globalpreview);

		image_coveredit.setOnClickListener(this);
		image_globalset.setOnClickListener(this);
		image_holecolorchange.setOnClickListener(this);
		image_automaticpreview.setOnClickListener(this);
		image_globalpreview.setOnClickListener(this);

		text_coveredit = (TextView) findViewById(R.id.text_coveredit);
		text_globalset = (TextView) findViewById(R.id.text_globalset);
		text_holecolorchange = (TextView) findViewById(R.id.text_holecolorchange);
		text_automaticpreview = (TextView) findViewById(R.id.text_automaticpreview);
		text_globalpreview = (TextView) findViewById(R.id.text_globalpreview);

		text_coveredit.setOnClickListener(this);
		text_globalset.setOnClickListener(this);
		text_holecolorchange.setOnClickListener(this);
		text_automaticpreview.setOnClickListener(this);
		text_globalpreview.setOnClickListener(this);

		pb_item_page_add_image = (LinearLayout) findViewById(R.id.pb_item_page_add_image);
		pb_item_page_add_image.setOnClickListener(this);
		lin_suiji = (LinearLayout) findViewById(R.id.lin_suiji);

		lin_globlebutton1 = (LinearLayout) findViewById(R.id.lin_globlebutton1);
		lin_globlebutton2 = (LinearLayout) findViewById(R.id.lin_globlebutton2);
		lin_globlebutton3 = (LinearLayout) findViewById(R.id.lin_globlebutton3);
		lin_globlebutton4 = (LinearLayout) findViewById(R.id.lin_globlebutton4);
		lin_change_edit_container = (LinearLayout) findViewById(R.id.lin_change_edit_container);

		lin_globle.add(lin_suiji);
		lin_globle.add(lin_globlebutton1);
		lin_globle.add(lin_globlebutton2);
		lin_globle.add(lin_globlebutton3);
		lin_globle.add(lin_globlebutton4);

		image_add = (ImageView) findViewById(R.id.image_add);
		image_delete = (ImageView) findViewById(R.id.image_delete);
		image_change = (ImageView) findViewById(R.id.image_change);
		image_color = (ImageView) findViewById(R.id.image_color);
		image_zoom_add = (ImageView) findViewById(R.id.image_zoom_add);

		text_add = (TextView) findViewById(R.id.textView_add);
		text_delete = (TextView) findViewById(R.id.textView_delete);
		text_change = (TextView) findViewById(R.id.textView_change);
		text_color = (TextView) findViewById(R.id.textView_color);
		text_zoom_add = (TextView) findViewById(R.id.textView_zoom_add);

		text_add.setOnClickListener(this);
		text_delete.setOnClickListener(this);
		text_change.setOnClickListener(this);
		text_color.setOnClickListener(this);
		text_zoom_add.setOnClickListener(this);

		image_add_blue = (ImageView) findViewById(R.id.image_add_blue);
		image_add_green = (ImageView) findViewById(R.id.image_add_green);
		image_add_gray_left = (ImageView) findViewById(R.id.image_add_gray_left);
		image_add_gray_right = (ImageView) findViewById(R.id.image_add_gray_right);

		image_add_blue.setOnClickListener(this);
		image_add_green.setOnClickListener(this);

		functionList.add(image_add);
		functionList.add(image_delete);
		functionList.add(image_change);
		functionList.add(image_color);
		functionList.add(image_zoom_add);

		image_add.setOnClickListener(this);
		image_delete.setOnClickListener(this);
		image_change.setOnClickListener(this);
		image_color.setOnClickListener(this);
		image_zoom_add.setOnClickListener(this);

		button_activityBase_backBtn = (Button) findViewById(R.id.button_activityBase_backBtn);
		button_activityBase_backBtn.setOnClickListener(this);

		button_activityBase_rightTextBtn = (Button) findViewById(R.id.button_activityBase_rightTextBtn);
		button_activityBase_rightTextBtn.setOnClickListener(this);

		lin_set = (LinearLayout) findViewById(R.id.pb_edit_preview_set);
		lin_num_img = (LinearLayout) findViewById(R.id.lin_num_img);

		relativeLayout_activity_pBInPage_sure = (RelativeLayout) findViewById(R.id.relativeLayout_activity_pBInPage_sure);
		// Stays hidden until the preview's final handler message shows it.
		relativeLayout_activity_pBInPage_sure.setVisibility(View.INVISIBLE);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);

		lin_progressbar = (LinearLayout) findViewById(R.id.lin_progress);

		pageWidget = (PageWidget) findViewById(R.id.pagewidget);
		rel_container_page = (RelativeLayout) findViewById(R.id.rel_container_page);
		rel_container = (FrameLayout) findViewById(R.id.rel_container);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Stored for every later width calculation in the layout handlers, zoom code and preview.
		screenWidth = wm.getDefaultDisplay().getWidth();

		wm.getDefaultDisplay().getHeight();

		try {
			JSONArray jsonArray = new JSONArray(totalMsg);
			Log.e("TemplateID",jsonArray.getJSONObject(0).getString("TemplateID"));
			Log.e("Shadow_all",jsonArray.getJSONObject(0).getString("Shadow_all"));
			JSONObject object = new JSONObject(pageItemMsg);
			float height3 = 0;
			BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
			float padding = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			float width = screenWidth - 2*padding;
			// 两页并排展示，每页宽度为总宽的一半
			height3 = backGroundImg.getH() * width / 2.0f / backGroundImg.getW();

			Log.e("height",height3+"");
			// Sets the initial centred book size. For example, screen 1080 and margin 40 give
			// width 1000; a 1200 x 900 background gives a height of 900 * 1000 / 2 / 1200 = 375.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(width),(int)(height3));
			layoutParams.gravity = Gravity.CENTER;
			rel_container_page.setLayoutParams(layoutParams);
			getResources().getDimension(R.dimen.pb_inpage_pr_mar_left);
			FrameLayout.LayoutParams layoutParams_change_edit = new FrameLayout.LayoutParams((int)(width),(int)(height3));
			layoutParams_change_edit.gravity = Gravity.CENTER;
			lin_change_edit_container.setLayoutParams(layoutParams_change_edit);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		/**pic_uri_map为空时，初始化各页的Map**/
		if(pic_uri_map.size()==0){
			// Runs on the first entry, or after onActivityResult cleared pic_uri_map. num1 and num
			// move through images together, page by page: PageItemImageNum [2, 1, 3] over paths a
			// to f gives side 0 [a, b], side 1 [c] and side 2 [d, e, f]. images must hold at least
			// the sum of the counts.
			int num = 0;
			int num1 = 0;
			for (int i = 0;i<pageNum;++i){
				ArrayList<String> pic_uri_list = new ArrayList<>();
				ArrayList<ImageBean> imageBeans = new ArrayList<>();
				List<ImageCropInfoBean> cropInfoBeans = new ArrayList<>();
				ArrayList<BitmapBean> bitmapBeans = new ArrayList<>();
				// Every side starts in the single group groupId. Later template keys and page id
				// lookups combine this entry with the side's image count.
				group_id_map.put(i,groupId);
				for (int j = 0;j<PageItemImageNum.get(i);j++){

					pic_uri_list.add(images.get(num1));
					num1 = num1+1;
				}
				pic_uri_map.put(i,pic_uri_list);
				for(int k = 0;k<PageItemImageNum.get(i);k++){

					ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
					cropInfoBeans.add(imageCropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBeans.add(bitmapBean);
					ImageBean imageBean = new ImageBean();
					imageBean.setImageID(images.get(num));
					imageBean.setImagePath(images.get(num));
					imageBean.setImageThumbnailPath(images.get(num));
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setNullType(false);
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					float userImgWidth=0.0f;
					float userImgHeight=0.0f;
					// The template for this side is found by group id plus image count, and slot
					// k's width and height give the ratio; a 300 x 200 slot gives 1.5. A
					// JSONException here leaves viewInit, so this side and all later sides are
					// left unfilled.
					JSONObject object = new JSONObject(tempInfoMap.get(group_id_map.get(i) + pic_uri_map.get(i).size()));
					JSONArray array = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(array.getJSONObject(k));
					userImgWidth = userImgs.getW();
					userImgHeight = userImgs.getH();
					imageBean.setUserArerRatio(userImgWidth/userImgHeight);
					imageBeans.add(imageBean);
					num = num + 1;
				}
				image_bean_map.put(i,imageBeans);
				crop_info_map.put(i,cropInfoBeans);
				change_bitMap_map.put(i,bitmapBeans);
			}
		}
		// Colours are filled only when the list is empty. onActivityResult clears and refills it
		// before calling viewInit again.
		if (colorGroupListTotal.size()==0){
			for (int i=0;i<pageNum/2;i++){
				colorGroupListTotal.add(colorGroupList.get(i%colorGroupList.size()));
			}
		}
		adapter = new PbEditPreviewPageWidgetAdapter(pageNum,
				images,
				PageItemImageNum,
				pageItemMsg,
				tempInfoMap,
				groupId,
				this,
				totalMsg,
				colorGroupListTotal,
				pic_uri_map,
				pb_seekBar,
				colorListTotal,false,uiHandler,true);

		pageWidget.setAdapter(adapter);

		// Appends one product bean per element of totalMsg. Each viewInit call and each add click
		// appends again, but the code only ever reads index 0.
		try {
			JSONArray array = new JSONArray(totalMsg);
			for (int i = 0; i < array.length(); i++) {
				PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(array.getJSONObject(i));
				listTotal.add(pbpInfoBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Collects every book page of every group of the first product. setPhotoIDIntoTemplate
		// later matches these by group id and image count to find each side's page id.
		try {
			JSONArray array = new JSONArray(listTotal.get(0).getGroup());

			for (int i = 0; i < array.length(); i++) {
				GroupMsg groupMsg = new GroupMsg(array.getString(i));
				JSONArray array1 = new JSONArray(groupMsg.getBookpage());
				for (int j = 0; j < array1.length(); j++) {
					Log.e(TAG, "length  : " + array1.length());
					PhotoBookBookPageBean pageBean = new PhotoBookBookPageBean(array1.getString(j));
					pageBeanList.add(pageBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Visitors who already saw the help go straight into the automatic preview.
		if(edit_preview_in){
			albumPreview();
		}
	}

    
	/**
	 * True when the finger moved right or not at all (up >= down). For example, down 100 and up
	 * 250 give true; down 250 and up 100 give false.
	 */
	public boolean moveToright(float down, float up) {
		boolean istoright = true;
		if (up - down >= 0) {// 向右滑
			return istoright;
		} else {// 向左滑
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false leaves every touch unconsumed at activity level.
		return false;
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}

		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	
	/**
	 * Resets the zoom state and hides the colour bar and bottom controls. It then installs a fresh
	 * adapter, recentres the book and starts a worker thread that posts one message to handler
	 * every 800 ms. With pageNum 10, messages 0 to 7 arrive over about 6.4 s: 0 to 5 flip through
	 * the spreads, 6 rebuilds the adapter and 7 ends the preview.
	 */
	public void albumPreview() {
		image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);

		text_zoom_add.setText("放大");
		/** 在此初始化选中画册中的哪个POSITION **/
		selectEnlarge = 0;
		lin_set.setVisibility(View.INVISIBLE);
		// isfinish stays false, which locks most buttons and the back key, until the preview's
		// last message arrives.
		isfinish = false;
		/** 在此初始化选中画册中的哪个POSITION **/
		selectEnlarge = 0;


		setImage(selectEnlarge);


		if (pb_seekBar.getVisibility() == View.VISIBLE) {
			pb_seekBar.setVisibility(View.INVISIBLE);
            lin_color_container.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < pic_uri_map.size(); i++) {
			Log.e("pic_uri_map", "pic_uri_map    " + i);
		}

		adapter = new PbEditPreviewPageWidgetAdapter(pageNum,
				PhotoBookEditPreviewActivity.images,
				PhotoBookEditPreviewActivity.PageItemImageNum,
				PhotoBookEditPreviewActivity.pageItemMsg,
				PhotoBookEditPreviewActivity.tempInfoMap,
				PhotoBookEditPreviewActivity.groupId,
				PhotoBookEditPreviewActivity.this,
				PhotoBookEditPreviewActivity.totalMsg,
				PhotoBookEditPreviewActivity.colorGroupListTotal,
                PhotoBookEditPreviewActivity.pic_uri_map, pb_seekBar,
                PhotoBookEditPreviewActivity.colorListTotal, false,
				uiHandler, true);

		pageWidget.setAdapter(adapter);
		// The book is forced to the unzoomed state so that the preview always starts from the
		// normal size.
		pageWidget.setIsEnlarge(false);
		
		try {
			JSONObject in = new JSONObject(pageItemMsg);
			BackGroundImg backGroundImg = new BackGroundImg(in
					.getJSONObject("backgroundimg"));

			float marWidth = getResources().getDimension(
					R.dimen.pb_edit_preview_book_mar_left);
			float width = (screenWidth - 2 * marWidth);
			float height = (width * backGroundImg.getH() / 2 / backGroundImg
					.getW());
			Log.e("height", height + "");
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width,
					(int) height);
			layoutParams.gravity = Gravity.CENTER;
			rel_container_page.setLayoutParams(layoutParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < lin_globle.size(); i++) {
			lin_globle.get(i).setVisibility(View.GONE);
		}
		lin_progressbar.setVisibility(View.VISIBLE);
		pb_progressbar.setVisibility(View.VISIBLE);
		relativeLayout_activity_pBInPage_sure.setVisibility(View.INVISIBLE);
		
		/** 模拟触壳整本预览效果 **/
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The bound is inclusive, so pageNum / 2 + 3 messages are sent in all.
				for (int i = 0; i <= pageNum/2 + 2; i++) {
					try {
						// Each message follows its own pause. An interrupted sleep skips that
						// message, because the send is inside the same try.
						Thread.sleep(800);
						Message msg = new Message();
						msg.what = i;
						// handler was created on the main thread with the activity, so the view
						// work in handleMessage runs on the main thread even though the messages
						// are sent from this worker thread.
						handler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.textView_add:// pagewidget拥有的自己的按钮事件
			// Page edit actions are ignored at position -1 and at pageNum / 2.
			if (position != -1) {
				if (position != pageNum/2) {
					addPic();
				}
			}
			break;
		case R.id.textView_delete:// pagewidget拥有的自己的按钮事件
			if (position != -1) {
				if (position != pageNum/2) {
					turnToDeletePicAct();
				}
			}
			break;
		case R.id.textView_change:// pagewidget拥有的自己的按钮事件
			if (position != -1) {
				if (position != pageNum/2) {
					changeBackGround();
				}
			}
			break;
		case R.id.textView_color:// pagewidget拥有的自己的按钮事件
			// The colour bar can be opened only after the preview ends and while a real spread is
			// shown; any other press just closes it.
			if (isfinish && position != -1 && position != pageNum/2) {
				if (pb_seekBar.getVisibility() == View.INVISIBLE) {
					pb_seekBar.setVisibility(View.VISIBLE);
                    lin_color_container.setVisibility(View.VISIBLE);
				} else {
					pb_seekBar.setVisibility(View.INVISIBLE);
                    lin_color_container.setVisibility(View.INVISIBLE);
				}
			} else {
				if (pb_seekBar.getVisibility() == View.VISIBLE) {
					pb_seekBar.setVisibility(View.INVISIBLE);
                    lin_color_container.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.textView_zoom_add:

			if (isfinish) {
				zoom_add_click();
			}

			break;

		case R.id.image_coveredit:
			if (isfinish) {
				finish();
			}
			break;
		case R.id.text_coveredit:
			if (isfinish) {
				finish();
			}
			break;
		case R.id.image_globalset:
			if (isfinish) {
				// Confirming reopens PhotoBookInPageSetActivity with request code
				// intentToInPageSet, and its result rebuilds the whole book.
				showNoticeAlertEdit("内页重新设置", "内页重新设置将清空你的编辑内容，确定吗？", "取消", "确定");
			}
			break;
		case R.id.text_globalset:
			if (isfinish) {
				showNoticeAlertEdit("内页重新设置", "内页重新设置将清空你的编辑内容，确定吗？", "取消", "确定");
			}
			break;
		// Sends the current images, layout and template data to the hole-colour screen. Its result
		// replaces the spread colours.
		case R.id.image_holecolorchange:
			if (isfinish) {
				Intent intent = new Intent(this,
						PhotoBookHoleColorChangeActivity.class);

				intent.putStringArrayListExtra("images", images);
				intent.putIntegerArrayListExtra("PageItemImageNum",
						PhotoBookEditPreviewActivity.PageItemImageNum);
				intent.putExtra("tempInfoMap", new JSONObject(tempInfoMap)
						.toString());
				intent.putExtra("groupId", groupId);
				intent.putExtra("pageItemMsg", pageItemMsg);

				startActivityForResult(intent, intentToHoleColorChange);
			}
			break;
		case R.id.text_holecolorchange:
			// Unlike the icon above, the text label opens the hole-colour screen without checking
			// isfinish.
			Intent intent = new Intent(this,
					PhotoBookHoleColorChangeActivity.class);

			intent.putStringArrayListExtra("images", images);
			intent.putIntegerArrayListExtra("PageItemImageNum",
					PhotoBookEditPreviewActivity.PageItemImageNum);
			intent.putExtra("tempInfoMap", new JSONObject(tempInfoMap)
					.toString());
			intent.putExtra("groupId", groupId);
			intent.putExtra("pageItemMsg", pageItemMsg);

			startActivityForResult(intent, intentToHoleColorChange);
			break;
		case R.id.image_automaticpreview:
			if (isfinish) {
				albumPreview();
			}
			break;

		case R.id.text_automaticpreview:
			if (isfinish) {
				albumPreview();
			}
			break;
		case R.id.image_globalpreview:
			if (isfinish) {
				Intent i = new Intent();
				i.setClass(this, OverAllActivity.class);
				// The icon sends isSimple true and the text label does not. Both use request code
				// 5, which onActivityResult does not handle.
				i.putExtra("isSimple", true);
				i.putExtra("pageItemMsg",
						PhotoBookEditPreviewActivity.pageItemMsg);
				i.putExtra("pageNum", PhotoBookEditPreviewActivity.pageNum);

				startActivityForResult(i, 5);
			}
			break;
		case R.id.text_globalpreview:
			if (isfinish) {
				Intent i = new Intent();
				i.setClass(this, OverAllActivity.class);
				i.putExtra("pageItemMsg",
						PhotoBookEditPreviewActivity.pageItemMsg);
				i.putExtra("pageNum", PhotoBookEditPreviewActivity.pageNum);

				startActivityForResult(i, 5);
			}
			break;
		case R.id.image_add:// 附在pageWidget上的按钮事件
			if (position != -1) {
				if (position != pageNum/2) {
					addPic();
				}
			}
			break;
		case R.id.image_delete:// 附在pageWidget上的按钮事件
			if (position != -1) {
				if (position != pageNum/2) {
					turnToDeletePicAct();
				}
			}
			break;
		case R.id.image_change:// 附在pageWidget上的按钮事件
			if (isfinish && position != -1) {

				if (position != pageNum/2) {
					changeBackGround();
				}
			}
			break;

		case R.id.image_color:// 附在pageWidget上的按钮事件
			if (isfinish && position != -1 && position != pageNum/2) {
				if (pb_seekBar.getVisibility() == View.INVISIBLE) {
					pb_seekBar.setVisibility(View.VISIBLE);
                    lin_color_container.setVisibility(View.VISIBLE);
				} else {
					pb_seekBar.setVisibility(View.INVISIBLE);
                    lin_color_container.setVisibility(View.INVISIBLE);
				}
			} else {
				if (pb_seekBar.getVisibility() == View.VISIBLE) {
					pb_seekBar.setVisibility(View.INVISIBLE);
                    lin_color_container.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.image_zoom_add:// 附在pageWidget上的按钮事件

			if (isfinish) {
				zoom_add_click();
			}

			break;
		case R.id.button_activityBase_backBtn:
			if (isfinish) {
				finish();
			}
			break;
		case R.id.button_activityBase_rightTextBtn:
			if (isfinish) {
				rel_editpreview_help.setVisibility(View.VISIBLE);
				/** 帮助蒙版隐藏后点击下一步就不应该出现 **/
				button_activityPBCover_sure.setClickable(false);
			}
			break;
		case R.id.pb_item_page_add_image:// 添加新图片
			pb_item_page_add_image.setVisibility(View.GONE);

			break;
		case R.id.image_add_blue:

			/** 算出已经有多少张图片啦 */
			int alReadyAdd = pic_uri_map.get(position * 2 + 1).size();

			int totalNum = Integer.parseInt(listTotal.get(0).getImgNum());

			// 设置返回照片
			SDKTools.setOnSelectedListener(pBEditPreviewRightAddPicListener);
			// 打开照相或选择相册
			SDKTools.getSelectImageView(this, listTotal.get(0).getXminpt(),
					listTotal.get(0).getYminpt(), totalNum - alReadyAdd, 1,
					PPtakeManager.getInstance().getCallbackInfo(), false,
					"photoBook");

			break;

		case R.id.image_add_green:

			try {
				// Appends the products parsed from totalMsg to listTotal again before index 0 is
				// read.
				JSONArray totalArray = new JSONArray(totalMsg);

				for (int i = 0; i < totalArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							totalArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			/** 算出已经有多少张图片啦 */
			int alReadyAddl = pic_uri_map.get(position * 2).size();

			int totalNuml = Integer.parseInt(listTotal.get(0).getImgNum());

			// 设置返回照片
			SDKTools.setOnSelectedListener(pBEditPreviewLeftAddPicListener);
			// 打开照相或选择相册
			SDKTools.getSelectImageView(this, listTotal.get(0).getXminpt(),
					listTotal.get(0).getYminpt(), totalNuml - alReadyAddl, 1,
					PPtakeManager.getInstance().getCallbackInfo(), false,
					"photoBook");
			break;

		case R.id.image_add_green_center:

			try {
				JSONArray totalArray = new JSONArray(totalMsg);

				for (int i = 0; i < totalArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							totalArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			/** 算出已经有多少张图片啦 */
			int alReadyAdd11 = pic_uri_map.get(position * 2).size();

			int totalNum1 = Integer.parseInt(listTotal.get(0).getImgNum());

			// 设置返回照片
			SDKTools.setOnSelectedListener(pBEditPreviewCenterLeftAddPicListener);
			// 打开照相或选择相册
			SDKTools.getSelectImageView(this, listTotal.get(0).getXminpt(),
					listTotal.get(0).getYminpt(), totalNum1 - alReadyAdd11, 1,
					PPtakeManager.getInstance().getCallbackInfo(), false,
					"photoBook");

			break;
		case R.id.image_add_blue_center:

			try {
				JSONArray totalArray = new JSONArray(totalMsg);

				for (int i = 0; i < totalArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							totalArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			/** 算出已经有多少张图片啦 */
			int alReadyAdd12 = pic_uri_map.get(position * 2 + 1).size();

			int totalNum12 = Integer.parseInt(listTotal.get(0).getImgNum());

			// 设置返回照片
			SDKTools.setOnSelectedListener(pBEditPreviewCenterRightAddPicListener);
			// 打开照相或选择相册
			SDKTools.getSelectImageView(this, listTotal.get(0).getXminpt(),
					listTotal.get(0).getYminpt(), totalNum12 - alReadyAdd12, 1,
					PPtakeManager.getInstance().getCallbackInfo(), false,
					"photoBook");

			break;
		case R.id.rel_add_image_center:
			rel_add_image_center.setVisibility(View.GONE);
            break;
        case R.id.frame_change_edit_layout_container:
            frame_change_edit_layout_container.setVisibility(View.GONE);
            break;
		case R.id.page_item_change_left:
		case R.id.page_item_change_left_image:
			// The change and edit overlays act on the slot stored in imageViewNum by uiHandler
			// messages 7 and 8.
			replaceOneUserImage(true);
			break;
		case R.id.page_item_change_right:
		case R.id.page_item_change_right_image:
			replaceOneUserImage(false);
			break;

		case R.id.page_item_edit_left:
		case R.id.page_item_edit_left_image:
			changeToEditActivity(true);
			break;
		case R.id.page_item_edit_right:
		case R.id.page_item_edit_right_image:
			changeToEditActivity(false);
			break;
		case R.id.button_activityPBCover_sure:

			// Only the dialog's "add to cart" button goes on to setAllImagesCropRect and the
			// upload.
			showNoticeAlert();
			break;
		}
	}

	/**
	 * Toggles zoom on the current spread. Both zoom buttons are disabled until the 1000 ms scale
	 * animation ends, and then uiHandler message 1 or 2 replaces the animation with real layout
	 * parameters.
	 */
	private void zoom_add_click() {
		if (position != -1 && position != pageNum/2) {
			text_zoom_add.setClickable(false);
			image_zoom_add.setClickable(false);

			/** 记录有一个没没有放大的位置-》用于在放大和缩小的时候调用 **/
			noEnlargeposition = position;

			// An odd count after the increment means zooming in, an even count means zooming out.
			selectEnlarge = selectEnlarge + 1;
			// 判断当前有没有放大
			if (selectEnlarge % 2 == 1) {
				text_zoom_add.setText("缩小");
				adapter.setIsEnlarge(true);

				AnimationSet animationSet = new AnimationSet(true);

				float height_container = rel_container.getHeight();
				float pagewidget_hei = pageWidget.getHeight();
				float pageWidget_wid = pageWidget.getWidth();

				WindowManager wm = (WindowManager) getSystemService("window");
				int myMaxXget = wm.getDefaultDisplay().getWidth();

				// realProportion is the container to widget height ratio scaled by 17/19. For
				// example, container 950 and widget 500 give 1.9, then 1.7. mar_left is the
				// widget's side gap: (1080 - 1000) / 2 = 40.
				float proportion = height_container / pagewidget_hei;

				mar_left = (myMaxXget - pageWidget_wid) / 2;

				realProportion = proportion * 17f / 19f;

				ScaleAnimation scaleAnimation = null;

				// The pivot lies mar_left to the left of the widget at half its height, so the
				// book grows rightward from the screen's left edge.
				scaleAnimation = new ScaleAnimation(1, realProportion, 1,
						realProportion, -mar_left, pagewidget_hei / 2);

				pageWidget.setIsEnlarge(true);
				// The widget gets uiHandler so that its own code can post the slide, overlay and
				// shadow messages.
				pageWidget.setUIhandler(uiHandler);

				scaleAnimation.setDuration(1000);
				animationSet.addAnimation(scaleAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);

				scaleAnimation
						.setAnimationListener(new ScaleAnimation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {

								// 告诉UI线程做刷新
                                uiHandler.sendEmptyMessage(1);
								// 清空动画
								rel_container_page.clearAnimation();
								/** 动画结束后-新监听该容器的点击移动事件 **/
								text_zoom_add.setClickable(true);
								image_zoom_add.setClickable(true);
							}
						});
			} else {
                text_zoom_add.setText("放大");
				pageWidget.setIsEnlarge(false);
				adapter.setIsEnlarge(false);

				AnimationSet animationSet = new AnimationSet(true);

				ScaleAnimation scaleAnimation = null;

				// The pivot for zooming out depends on the page in view: left of the book for the
				// left page, past its right edge for the right page. This undoes the side the book
				// was anchored to.
				if (pageWidget.getIsLeft()) {

					scaleAnimation = new ScaleAnimation(1,
							1f / realProportion, 1, 1f / realProportion,
							-mar_left * realProportion,
							pageWidget.getHeight() / 2);
				} else {
					scaleAnimation = new ScaleAnimation(1,
							1f / realProportion, 1, 1f / realProportion,
							pageWidget.getWidth() + mar_left * realProportion,
							pageWidget.getHeight() / 2);
				}

				scaleAnimation.setDuration(1000);
				animationSet.addAnimation(scaleAnimation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);

				scaleAnimation
						.setAnimationListener(new ScaleAnimation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {

								// 告诉UI线程做刷新
								uiHandler.sendEmptyMessage(2);
                                // 清空动画
                                rel_container_page.clearAnimation();
                                /** 动画结束后-新监听该容器的点击移动事件 **/
                                text_zoom_add.setClickable(true);
                                image_zoom_add.setClickable(true);
                            }
						});
			}
			// setImage receives the zoom counter here, not a spread index, and swaps the zoom
			// icon.
			setImage(selectEnlarge);
		}
	}

	public void showNoticeAlert() {
		// Simple confirm dialog; the negative button only closes it and leaves all data unchanged.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确定加入购物车？");
		builder.setMessage(R.string.diy_product_addshoppoing_notice);
		builder.setPositiveButton("加入购物车",
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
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

	/**
	 * Confirming closes the dialog and opens PhotoBookInPageSetActivity with "topBtnInpage". A
	 * returned result rebuilds every page and drops the edits.
	 */
	public void showNoticeAlertEdit(String title, String msg,
			String leftBtn, String rightBtn) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(rightBtn,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();

						Intent intent = new Intent();
						intent.setClass(PhotoBookEditPreviewActivity.this,
								PhotoBookInPageSetActivity.class);
						intent.putExtra("clickBtn", "topBtnInpage");
						intent.putExtra("totalMsg", totalMsg);
						intent.putExtra("inpage", inpage);

						intent.putStringArrayListExtra("images", images);
						startActivityForResult(intent, intentToInPageSet);
					}
				});
		builder.setNegativeButton(leftBtn,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 模板中所有图片都裁剪设置
	 */
	private void setAllImagesCropRect() {
		// setPhotoIDIntoTemplate takes upload IDs with one running index: cover slots first, then
		// side 0, 1 and so on, slot by slot. The beans appended here therefore have to follow the
		// entries already in ImageSelectionOperation, in this same side and slot order.
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageSelectionOperation.getImageBean(i).setUploadResult(false);
		}

		// Keys are walked from 0 to size - 1, so the sides must be stored under consecutive keys
		// starting at 0, as viewInit stores them.
		for (int i = 0; i < pic_uri_map.size(); i++) {

			for (int j = 0; j < pic_uri_map.get(i).size(); j++) {
				try {
					JSONObject object = new JSONObject(
							tempInfoMap.get(group_id_map.get(i)
									+ pic_uri_map.get(i).size() + ""));
					JSONArray array = new JSONArray(object.getString("userimgs"));
					UserImgs userImg = new UserImgs(array.getJSONObject(j));
					// A crop made in the image editor is kept, and the bean is marked edited.
					// Other beans stay unedited, so the worker thread below gives them a centred
					// default crop.
					if (crop_info_map.get(i).get(j).getIsChange()) {
						ImageBean imageBean = image_bean_map.get(i).get(j);
						imageBean.setEdit(true);
						imageBean.setUserArerRatio((float) userImg.getW()
								/ userImg.getH());
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setImageThumbnailPath(pic_uri_map.get(i)
								.get(j));
						imageBean.setCropBean(crop_info_map.get(i).get(j));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					} else {
						ImageBean imageBean = image_bean_map.get(i).get(j);
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setUserArerRatio((float) userImg.getW()
								/ userImg.getH());
						imageBean.setImageThumbnailPath(pic_uri_map.get(i)
								.get(j));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
		// Reset again so the beans just appended also start with no upload result.
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageSelectionOperation.getImageBean(i).setUploadResult(false);
		}
		Log.e("list.size", "list.size : "
				+ ImageSelectionOperation.getSelectedImages().size());

		showProgressDialog();
		// Decoding bitmaps for the default crops runs off the main thread. Only the final message
		// returns control to photoBookEditHandler on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean ib = ImageSelectionOperation.getImageBean(i);
					Log.e("Thread", " setAllImagesCropRect : " + i);
					// Every unedited bean gets a default crop, including entries that were in the
					// list before this method ran.
					if (!ib.isEdit()) {
						setSingleImageCropRect(ImageSelectionOperation
								.getImageBean(i));
					}
				}

				photoBookEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}

	/**
	 * @Description: 添加到购物车
	 */
	private void addShoppingCart() {
		// Sends the finished template detail with type 2, then clears the static book state right
		// away, without waiting for the call to finish.
		Log.e("addShoppingCart",
				"templateid : " + photoBookTemplateInfoDetailBean.getTemplateID());
		AddShoppingCartManager addManager = new AddShoppingCartManager(this);
		addManager.setTemplateInfoDetail(photoBookTemplateInfoDetailBean.toJSONObject()
				.toString());
		addManager.addShoppingCart(2);
		clearMemory();
	}
	
	/**
	 * Resets the static state shared by the cover screen, its adapter, this screen and the
	 * template preview, so the next book starts empty. position goes back to 0 and the static
	 * lists and maps are cleared or set to null.
	 */
	public void clearMemory(){
		PhotoBookCoverActivity.txtMap.clear();
		PhotoBookCoverActivity.list_image_map = null;
		PhotoBookCoverAdapter.imageViewClickMap.clear();
		PhotoBookCoverAdapter.poLiMap.clear();
		PhotoBookCoverAdapter.poLieditMap.clear();
		PhotoBookCoverAdapter.pictureList.clear();
		PhotoBookCoverAdapter.editTextClickList.clear();
		PhotoBookCoverAdapter.editproduct.clear();
		PhotoBookCoverAdapter.imageViewEditMap.clear();
		PhotoBookCoverAdapter.editPictureMap.clear();
		PhotoBookCoverAdapter.pictureMap.clear();
		PhotoBookCoverAdapter.scrollEditPictureMap.clear();
		colorGroupListTotal.clear();
		PhotoBookEditPreviewActivity.images = null;
		PhotoBookEditPreviewActivity.PageItemImageNum = null;
		PhotoBookEditPreviewActivity.groupId = null;
		PhotoBookEditPreviewActivity.pageItemMsg = null;
		PhotoBookEditPreviewActivity.colorGroupList.clear();
		PhotoBookEditPreviewActivity.position = 0;
		PhotoBookEditPreviewActivity.tempInfoMap.clear();
		PhotoBookEditPreviewActivity.pic_uri_map.clear();
		PhotoBookEditPreviewActivity.group_id_map.clear();
		PhotoBookEditPreviewActivity.change_bitMap_map.clear();
		PhotoBookEditPreviewActivity.crop_info_map.clear();
		PhotoBookEditPreviewActivity.listTotal.clear();
		
		PhotoBookTemplatePreviewActivity.change_bitMap_map.clear();
		PhotoBookTemplatePreviewActivity.crop_info_map.clear();
		PhotoBookTemplatePreviewActivity.pic_uri_map.clear();
		PhotoBookTemplatePreviewActivity.group_bookPage_List.clear();
		PhotoBookTemplatePreviewActivity.image_bean_map.clear();
		PhotoBookTemplatePreviewActivity.group_id_map.clear();
		PhotoBookTemplatePreviewActivity.real_bookPage_map.clear();
		PhotoBookTemplatePreviewActivity.images = null;
		PhotoBookTemplatePreviewActivity.template_info_total.clear();		
	}

	public void showUploadMessageAlert(String msg) {
		// firstFail allows one retry per activity instance; after that only the cancel button is
		// offered.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		String selectMsg = "取消上传";
		if (firstFail) {
			builder.setPositiveButton("重新上传",
					new DialogInterface.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							// The retry uploads only the failed count, so success is again
							// measured against that smaller uploadCount.
							uploadCount = uploadFailCount;
							uploadSuccessCount = 0;
							uploadFailCount = 0;
							uploadImages();
							firstFail = false;
						}
					});
			selectMsg = "取消上传";
		}

		builder.setNegativeButton(selectMsg,
				new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Cancelling rebuilds the selection from the cover images alone. Any image
						// with an entry in the cover adapter's crop map, keyed by scroll index
						// plus slot index (index 2, slot 5 gives "25"), is added with that crop.
						ImageSelectionOperation.clearAllImageBean();
						Map<Integer, List<ImageBean>> imageMap = PhotoBookCoverActivity.list_image_map;
						// 取消上传, 将所有选中的图片赋值给imageBeanList
						int index = PhotoBookCoverActivity.scrollSelect;
						for (int i = 0; i < imageMap.get(index).size(); i++) {
							if (PhotoBookCoverAdapter.cropInfoMap
									.containsKey(index + "" + i)) {
								ImageBean imageBean = imageMap.get(index).get(
										i);
								imageBean.setEdit(true);
								imageBean
										.setCropBean(PhotoBookCoverAdapter.cropInfoMap
												.get(index + "" + i));
								ImageSelectionOperation
										.addImageBeanToList(imageBean);
								Log.e("----编辑过的相片---",
										"----编辑过的相片--- scrollSelect : " + index
												+ "  i  :" + i);
							} else {
								ImageSelectionOperation
										.addImageBeanToList(imageMap.get(index)
												.get(i));
							}
						}

					}
				});
		builder.create().show();
	}

	/**
	 * @Description: 将上传图片后获得的photoID放入相应的模板
	 */
	@SuppressLint("NewApi")
	private void setPhotoIDIntoTemplate() {
		// Builds the final template. pageids[0] holds the cover's scroll index, and
		// pageids[1..pageNum] hold the matched page ids. The pages list has the cover first and
		// then one entry per side. One index moves through the uploaded image IDs in the same
		// order setAllImagesCropRect appended them.
		JSONArray jsonaArray = new JSONArray();

		int index = 0;
		for (int i = 0; i < pageNum + 1; i++) {
			if (i == 0) {

				List<PhotoBookCoverBean.PagesBean> Pagelist = PhotoBookCoverActivity.Pagelist;

				int scroll = PhotoBookCoverActivity.scrollSelect;
				try {
					// The cover entry of pageids is the selected cover index written as text.
					jsonaArray.put(i, new StringBuilder(String.valueOf(scroll))
							.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(
						Pagelist.get(scroll).toJsonObject().toString());

				try {
					JSONArray jsonArray = photoBookTempInfoBean.getUserimgs();
					JSONArray jsonArrayPtexts = photoBookTempInfoBean
							.getPtexts();
					
					// For each cover text slot j, an edited text stored under key j in editTextMap
					// replaces its "textvalue"; slots without an edit keep their template text.
					for (int j = 0; j < jsonArrayPtexts.length(); j++) {
						Log.e("ptexts-----object", jsonArrayPtexts
								.getJSONObject(j).toString());

						int key;
						for (Map.Entry<Integer, String> entry : PhotoBookCoverActivity.editTextMap
								.entrySet()) {

							// The Integer key is unboxed for the comparison with j, so the values,
							// not the object references, are compared.
							if (entry.getKey() == j) {
								key = entry.getKey();

								jsonArrayPtexts.getJSONObject(j).put(
										"textvalue", entry.getValue());

								System.out.println("key= " + key
										+ " and value= " + entry.getValue());
								break;
							}
						}
					}

					int size = jsonArray.length();
					// Each cover image slot takes the upload ID at the running index, so cover IDs
					// must come first in ImageSelectionOperation.
					for (int j = 0; j < size; j++) {
						jsonArray.getJSONObject(j).put("photoid",
								ImageSelectionOperation.getImageBean(index)
										.getUploadID());
						index++;
					}
					photoBookTempInfoBean.setPtexts(jsonArrayPtexts);
					photoBookTempInfoBean.setUserimgs(jsonArray);
					Log.e("info", " info : " + photoBookTempInfoBean.getPtexts());
					templateInfoBeanList.add(photoBookTempInfoBean);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// Looks for the first book page with the same group id and the same image count,
				// both compared as strings, and stores its id at pageids[i]. If nothing matches,
				// that entry is not written.
				for (int j = 0; j < pageBeanList.size(); j++) {
					String groupId = group_id_map.get(i - 1);
					Log.e(TAG, "pageNum" + (i - 1));
					String imgNum = pic_uri_map.get(i - 1).size() + "";
					if (groupId.equals(pageBeanList.get(j).getGroupid())
							&& imgNum.equals(pageBeanList.get(j).getImgnum())) {

						try {
							jsonaArray.put(i, pageBeanList.get(j).getId());
							break;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}

				PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(
						tempInfoMap.get(group_id_map.get(i - 1)
								+ pic_uri_map.get(i - 1).size() + ""));
				Log.e(TAG, "index : " + index);
				JSONArray userImgsArray = null;
				JSONObject backGroundObject = null;
				try {
					backGroundObject = photoBookTempInfoBean.getBackgroundimg();
					// Side i - 1 belongs to spread (i - 1) / 2; for i = 4, side 3 takes the colour
					// of spread 1.
					backGroundObject.put("backcolor", colorGroupListTotal.get((i-1)/2));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// One upload ID goes into each image slot of this side, and the index keeps
				// running across sides.
				for (int j = 0; j < pic_uri_map.get(i - 1).size(); j++) {

					try {
						userImgsArray = photoBookTempInfoBean.getUserimgs();

						userImgsArray.getJSONObject(j).put("photoid",
								ImageSelectionOperation.getImageBean(index)
										.getUploadID());
						index++;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				photoBookTempInfoBean.setBackgroundimg(backGroundObject);
				photoBookTempInfoBean.setUserimgs(userImgsArray);
				templateInfoBeanList.add(photoBookTempInfoBean);
			}
		}

		JSONArray newPages = new JSONArray();

		// templateInfoBeanList is an instance field, so every call appends to the pages left by
		// earlier calls.
		for (int i = 0; i < templateInfoBeanList.size(); i++) {
			JSONObject object = templateInfoBeanList.get(i).toJsonObject();
			newPages.put(object);
		}
		photoBookTemplateInfoDetailBean.setPages(newPages);
		photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
		photoBookTemplateInfoDetailBean.setBleed(listTotal.get(0).getBleed());
		photoBookTemplateInfoDetailBean.setIsSimple(listTotal.get(0)
				.getIssimple());
		photoBookTemplateInfoDetailBean.setPageBleed(listTotal.get(0)
				.getPageBleed());
		photoBookTemplateInfoDetailBean.setShadowAll(listTotal.get(0)
				.getShadow_all());
		photoBookTemplateInfoDetailBean.setShadowLeft(listTotal.get(0)
				.getShadow_left());
		photoBookTemplateInfoDetailBean.setShadowRight(listTotal.get(0)
				.getShadow_right());
		photoBookTemplateInfoDetailBean.setTemplateID(listTotal.get(0)
				.getTemplateID());
		// The image count is the whole selection, cover images included.
		photoBookTemplateInfoDetailBean.setImgNum(ImageSelectionOperation
				.getSelectedImages().size() + "");
		photoBookTemplateInfoDetailBean.setPageids(jsonaArray);
	}


	public void dismissCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * @Description: 动态设置模板时上传图片
	 */
	private void uploadImages() {
		// Opens the dialog at image 1 and starts UploadManager. Its messages come back to
		// photoBookEditHandler as UPLOAD_REFRESH and UPLOAD_OVER.
		showCustomProgressDialog(1);
		uploadManager = new UploadManager(
				Global.selectedPrintProduct.getProductID(),
				"image", "3", photoBookEditHandler);
		uploadManager.uploadImages();
	}

	/**
	 * @Description: 图片上传加载dialog
	 * @param index 上传进度序号
	 */
	public void showCustomProgressDialog(int index) {
		// Created once and then reused. It cannot be cancelled by touch or by the back key,
		// because the back key goes through onKeyListener to the stop dialog.
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog
					.createDialog(PhotoBookEditPreviewActivity.this);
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
	public void showStopAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// While an upload is running it is cancelled, and only the first bean in the
				// selection is kept before the screen closes.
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

	/**
	 * Gives an unedited bean a centred crop that fills its slot's aspect ratio, using only the
	 * image dimensions. If no bitmap can be loaded, the bean stays unedited without a crop.
	 */
	private void setSingleImageCropRect(ImageBean imageBean) {
		Bitmap bitmap = null;
		if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			bitmap = ImageUtils.getWidth600ImageBitmap(imageBean
					.getImageThumbnailPath());
		} else if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils
					.getImageLocalPath(imageBean.getImageThumbnailPath()));
		}
		if (bitmap == null) {
			return;
		}
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Only the width and height are needed, so the bitmap is recycled straight away.
		bitmap.recycle();
		float imageAreaRatio = (float) imageWidth / (float) imageHeight;
		ImageCropInfoBean cropBean = new ImageCropInfoBean();
		cropBean.setRotateAngle(0);
		// For an image wider than its slot, the full height is kept and the width is trimmed
		// equally on both sides. A 1200 x 800 image in a square slot gives cropWidth 800, width
		// 0.667 and left 0.167.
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
			// For an image taller than its slot, the full width is kept instead. An 800 x 1200
			// image in a square slot gives cropHeight 800, height 0.667 and top 0.167.
			int cropHeight = (int) (imageWidth / imageBean.getUserArerRatio());
			cropBean.setHeight((float) cropHeight / imageHeight);
			cropBean.setTop((float) ((imageHeight - cropHeight) / 2.0)
					/ imageHeight);
		}
		imageBean.setCropBean(cropBean);
		imageBean.setEdit(true);
		PPtakeLog.e("setsinglecropinfo", cropBean.getLeft() + "-"
				+ cropBean.getTop() + "-" + cropBean.getWidth() + "-"
				+ cropBean.getHeight());
	}

	@SuppressLint("InlinedApi")
	@Override
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(PhotoBookEditPreviewActivity.this, 3);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			VdsAgent.showDialog(progressDialog);
		}
	}

	/**
	 * Opens the image editor for slot imageViewNum on one side and passes the slot's aspect ratio
	 * from the side's template. If the template cannot be read, the ratio is sent as 0.0.
	 */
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
				JSONObject jsonObject = new JSONObject(
						tempInfoMap.get(group_id_map.get(position * 2)
								+ pic_uri_map.get(position * 2).size()));
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("userimgs"));
				UserImgs userImgs = new UserImgs(jsonArray.getJSONObject(imageViewNum));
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
	
	/**
	 * Registers the side's replace listener before opening the picker, which asks for exactly one
	 * image with the first product's minimum size values.
	 */
	private void replaceOneUserImage(boolean isleft) {
		if (isleft) {
			SDKTools.setOnSelectedListener(photoBookSelectedImagesLeftListener);
		} else {
			SDKTools.setOnSelectedListener(photoBookSelectedImagesRightListener);
		}

		SDKTools.getSelectImageView(PhotoBookEditPreviewActivity.this,
				listTotal.get(0).getXminpt(), listTotal.get(0).getYminpt(), 1,
				1, PPtakeManager.getInstance().getCallbackInfo(),
				false, "photoBook");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The setup screen returned a new layout. Every piece of book state is replaced, the
		// spread colours are rebuilt, and pic_uri_map is cleared so that viewInit rebuilds the
		// per-side maps from the new image list.
		if (resultCode == RESULT_OK && requestCode == intentToInPageSet) {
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
			for (int i = 0; i < pageNum / 2; i++) {
				colorGroupListTotal.add(colorGroupList.get(i% colorGroupList.size()));
			}
			pic_uri_map.clear();
			try {
				viewInit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_CANCELED && requestCode == intentToInPageSet) {
			String result = data.getStringExtra("clickBtn");
			Log.e("result_back", "clickBtn   " + result);
			// A cancel with the "back" choice closes this screen too, since there is no book to
			// show without a layout.
			if (result.equals("back")) {
				Log.e("result_back", "back");
				finish();
			}
		} else if (resultCode == RESULT_OK && requestCode == intentToHoleColorChange) {
			colorGroupList = data.getStringArrayListExtra("colorGroupList");
			colorGroupListTotal.clear();
			for (int i = 0; i < pageNum / 2; i++) {
				colorGroupListTotal.add(colorGroupList.get(i% colorGroupList.size()));
			}
			// New hole colours need a new adapter. It keeps the current zoom state, and both views
			// are then pointed at position itself.
			if (pageWidget.getIsEnlarge()) {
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
			pageWidget.setNextView(PageWidget.mAdapter.getView(position,
							pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(
					position, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();

		} else if (resultCode == RESULT_CANCELED && requestCode == intentToHoleColorChange) {
		} else if (resultCode == RESULT_OK && requestCode == intentToDelete) {

			Bundle bundle = data.getExtras();
			ArrayList<Integer> leftDeleteList = bundle.getIntegerArrayList("leftDelete");
			ArrayList<Integer> rightDeleteList = bundle.getIntegerArrayList("rightDelete");
			// Each index applies to the list as already shortened by the earlier removals, so the
			// order of the returned list decides which slots are removed.
			for (int i = 0; i < leftDeleteList.size(); i++) {
				// intValue() makes this remove(int), which drops by index, instead of
				// remove(Object), which would look for an equal Integer.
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
			SeralizableMap s_pic_uri_map = (SeralizableMap) bundle.getSerializable("pic_uri_map");
			// The static field is replaced by the map returned from the delete screen after the
			// in-place removals above.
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
			// After a layout change the adapter is rebuilt with the current zoom state, and the
			// widget returns to the same spread.
			if (pageWidget.getIsEnlarge()) {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, true, uiHandler, false);
			} else {
				adapter = new PbEditPreviewPageWidgetAdapter(pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId, this, totalMsg,
						colorGroupListTotal,pic_uri_map,pb_seekBar, colorListTotal, false, uiHandler, false);
			}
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
			frame_change_edit_layout_container.setVisibility(View.GONE);
			boolean isleft = data.getBooleanExtra("isleft", true);
			String mCropInfo = data.getStringExtra("cropInfo");
			// The editor sends back the side, the slot index and the crop as JSON text. The slot's
			// path is found again in pic_uri_map.
			int imageIndex = data.getIntExtra("imageIndex", -1);
			ImageCropInfoBean cropInfoBean = new ImageCropInfoBean(mCropInfo);
			String mImgLocalPath = "";
			if (isleft) {
				mImgLocalPath = pic_uri_map.get(position * 2).get(imageIndex);
			} else {
				mImgLocalPath = pic_uri_map.get(position * 2 + 1).get(imageIndex);
			}
			Bitmap bitmap = decodePanoramaBitmapForFile(mImgLocalPath);
			int degree = ImageUtils.getOrientationByPath(mImgLocalPath);
			// Rotates the decoded bitmap by the orientation that ImageUtils reports for the path.
			// If memory runs out, the unrotated bitmap is kept.
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), m, true);
				} catch (OutOfMemoryError e) {
					Toast toast = Toast.makeText(PhotoBookEditPreviewActivity.this, "手机内存不足，请谨慎选择照片",
							Toast.LENGTH_LONG);
					// toast is always a Toast here, so the VdsAgent branch is the one that runs.
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
				}
			}
			if (bitmap != null) {
				try {
					// If cropping runs out of memory, the uncropped bitmap is shown instead.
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
					// The adapter's view map holds the left page's image views under key 0 and the
					// right page's under key 1. The view is looked up with imageViewNum, while the
					// maps are written at imageIndex.
					ImageView imageView = PbEditPreviewPageWidgetAdapter.all_image_view_map.get(0).get(imageViewNum);
					imageView.setImageBitmap(bitmap);
					// isChange true makes setAllImagesCropRect keep this crop instead of computing
					// a centred one.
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
			// Any return from the editor, including a cancel, hides the change and edit overlay.
			frame_change_edit_layout_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rotates the bitmap about its centre if needed, then cuts out the crop rectangle given as
	 * fractions of the rotated size. For example, 1000 x 800 with left 0.1, top 0.25, width 0.5
	 * and height 0.5 gives x 100, y 200 and a 500 x 400 result. A null bitmap gives null.
	 */
	private Bitmap getCropUserImage(Bitmap bitmap, ImageCropInfoBean imageCropInfoBean) {
		Bitmap targetBitmap = null;
		if (bitmap != null) {
			if (imageCropInfoBean.getRotateAngle() != 0) {
				Matrix mMatrix = new Matrix();
				mMatrix.postRotate(imageCropInfoBean.getRotateAngle(),
						bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), mMatrix, true);

			}
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			int x = (int) (bitmapWidth * imageCropInfoBean.getLeft());
			int y = (int) (bitmapHeight * imageCropInfoBean.getTop());

			int cropW = (int) (bitmapWidth * imageCropInfoBean.getWidth());
			int cropH = (int) (bitmapHeight * imageCropInfoBean.getHeight());

			targetBitmap = Bitmap.createBitmap(bitmap, x, y, cropW, cropH);
		}

		return targetBitmap;

	}
	
	private Bitmap decodePanoramaBitmapForFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into opts, without allocating pixels.
		BitmapFactory.decodeFile(path, opts);

		final int minSideLength = 300;

		int h = opts.outHeight;
		int w = opts.outWidth;
		
		int inSampleSize = 1;
		int shortLength = h;
		
		
		if (h <= w) {
			shortLength = h;
		} else {
			shortLength = w;
		}

		// Images whose shorter side is over 300 px are sampled down by floor(shorter side / 180).
		// A 3000 x 4000 photo gives 16 and decodes at about 187 x 250. BitmapFactory rounds
		// factors that are not powers of two down, so 10 would act as 8.
		if (shortLength > minSideLength) {
			float scale = shortLength / 180f;
			inSampleSize = (int) scale;
		}
		
		Log.e("inSampleSize", "inSampleSize:  " + inSampleSize);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize; // 缩放的比例，缩放后的bitmap的大小为outWidth/options.inSampleSize，
											// outHeight/options.inSampleSize。
		return BitmapFactory.decodeFile(path, opts);
	}
	
	/**
	 * Scales the image at pathString to a width of 200 with the same factor for the height; 1000 x
	 * 750 becomes 200 x 150. The file must exist, because the dimensions are read without a null
	 * check.
	 */
	private Bitmap getBitmap(String pathString) // 把图片按比例缩放到宽度200
	{
		Bitmap bitmap = null;
		File file = new File(pathString);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(pathString);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 200;

		float scaleWidth = ((float) newWidth) / width;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap reBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);// 产生reSize后的Bitmap对象
		BitmapDrawable bd = new BitmapDrawable(reBitmap);
		return  bd.getBitmap();
	}
	
	public void changeBackGround() {
		// Sends the spread index and template data to the layout screen. Its result rebuilds the
		// adapter at the same spread.
		Intent intent =new Intent(PhotoBookEditPreviewActivity.this, PhotoBookChangeLayoutActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("totalMsg", totalMsg);
		intent.putExtra("pageItemMsg", pageItemMsg);
		intent.putExtra("groupId", groupId);
		startActivityForResult(intent,INTENT_CHANGE_LAYOUT);
	}
	
	public void turnToDeletePicAct() {
		// Deleting is allowed only after the preview has ended and while a real spread is shown.
		if (!isfinish){
			return;
		}
		if (position == -1 || position == pageNum / 2) {
			return ;
		}
		JSONObject jsonObject = new JSONObject(tempInfoMap);
		Intent takePictureIntent = new Intent();
		takePictureIntent.setClass(PhotoBookEditPreviewActivity.this,
				PhotoBookDeletePicActivity.class);
		Bundle bundle = new Bundle();
		SeralizableMap tmpmap = new SeralizableMap();
		// The full per-side path map goes to the delete screen. On return, the chosen indices are
		// removed from every map and this map is replaced by the returned one.
		tmpmap.setMap(pic_uri_map);
		bundle.putBoolean("issimple", false);
		bundle.putInt("position", position);
		bundle.putString("pageItemMsg", pageItemMsg);
		bundle.putSerializable("pic_uri_map", tmpmap);
		bundle.putString("tempInfoMap", jsonObject.toString());
		bundle.putString("groupId", groupId);

		takePictureIntent.putExtras(bundle);
		startActivityForResult(takePictureIntent, intentToDelete);
	}
	
	public byte[] getBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 does not reduce the image.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
	return baos.toByteArray();
    }
	
	/**
	 * Shows an add panel whose buttons depend on free capacity. An enlarged book gets the centre
	 * panel with one button for the side in view; otherwise the bottom panel shows one button per
	 * side. A side whose path count equals the first product's imgNum shows the grey button
	 * instead.
	 */
	public void addPic() {
		if (pageWidget.getIsEnlarge()) {
			if (position == -1 || position == pageNum / 2) {
				return ;
			}
			rel_add_image_center.setVisibility(View.VISIBLE);
			try {
				// listTotal is appended to again before its index 0 supplies the capacity.
				JSONArray jsonArray = new JSONArray(totalMsg);
				for (int i = 0; i < jsonArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(jsonArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (pageWidget.getIsLeft()) {
				int showNumLeft = pic_uri_map.get(position * 2).size();
				int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
				if (showNumLeft == imgNumLeft) {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.VISIBLE);
				} else {
					image_add_green_center.setVisibility(View.VISIBLE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.GONE);
				}
				
			} else {
				int showNumLeft = pic_uri_map.get(position * 2 +1).size();
				int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
				if (showNumLeft == imgNumLeft) {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.GONE);
					image_add_gray_center.setVisibility(View.VISIBLE);
				} else {
					image_add_green_center.setVisibility(View.GONE);
					image_add_blue_center.setVisibility(View.VISIBLE);
					image_add_gray_center.setVisibility(View.GONE);
				}
			}
		} else {
			if (position == -1 || position == pageNum / 2) {
				return ;
			}
			pb_item_page_add_image.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = new JSONArray(totalMsg);
				for (int i = 0; i < jsonArray.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(jsonArray.getJSONObject(i));
					listTotal.add(pbpInfoBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int showNumLeft = pic_uri_map.get(position * 2).size();
			int imgNumLeft = Integer.parseInt(listTotal.get(0).getImgNum());
			if (showNumLeft == imgNumLeft) {
				image_add_green.setVisibility(View.GONE);
				image_add_gray_left.setVisibility(View.VISIBLE);
			} else {
				image_add_green.setVisibility(View.VISIBLE);
				image_add_gray_left.setVisibility(View.GONE);
			}
			int showNumRight = pic_uri_map.get(position * 2 +1).size();
			int imgNumRight = Integer.parseInt(listTotal.get(0).getImgNum());
			if (showNumRight == imgNumRight) {
				image_add_blue.setVisibility(View.GONE);
				image_add_gray_right.setVisibility(View.VISIBLE);
			} else {
				image_add_blue.setVisibility(View.VISIBLE);
				image_add_gray_right.setVisibility(View.GONE);
			}
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it closes the screen only when isfinish is true, so it
		// does nothing during the preview or while a slide is running.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (isfinish){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The parameter shadows the static spread position and holds the zoom counter: odd shows the
	 * zoom-out icon, even the zoom-in icon.
	 */
	private void setImage(int position) {
		if (position % 2 == 1) {
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_reduce);
		} else {
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);
		}
	}}
