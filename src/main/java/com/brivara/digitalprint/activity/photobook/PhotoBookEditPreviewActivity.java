package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PbEditPreviewPageWidgetAdapter;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.BitmapSerializationBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTempInfoBean;
import com.brivara.digitalprint.bean.PhotoBookTemplateInfoDetailBean;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.view.CustomProgressDialog;
import com.brivara.digitalprint.view.PageWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoBookEditPreviewActivity extends BaseActivity implements
		OnClickListener {

	private boolean edit_preview_in;
	private Button button_activityBase_backBtn = null;
	private Button button_activityBase_rightTextBtn = null;
	private TextView textView_activityBase_title = null;
	private PbEditPreviewPageWidgetAdapter adapter;
	/**
	 * Width divided by height of the current image.
	 */
	public static float realProportion = 0f;//当前实际图片宽高比例
	public static String totalMsg = null;
	public static ArrayList<String> images = null;

	public static ImageView image_back = null;

	public static String pageItemMsg = null;

	public static String groupId = null;

	/**
	 * These static collections are shared across instances and outlive the activity. They persist
	 * between visits unless cleared somewhere else.
	 */
	public static Map<String, String> tempInfoMap = new HashMap<String, String>();

	public static int pageNum;

	public static int position;

	public static SeekBar pb_seekBar;
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();

	public static ArrayList<String> colorGroupList = new ArrayList<String>();
	
	public static ArrayList<String> colorGroupListTotal = new ArrayList<String>();
	public static List<String> colorListTotal;
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public static ArrayList<Integer> PageItemImageNum = null;
	private static String inpage = null;
	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();
	public static boolean seekbarTouch = true;
	public static List<PhotoBookBookPageBean> pageBeanList = new ArrayList<PhotoBookBookPageBean>();

	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();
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
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();
	/**
	 * The anonymous Handler holds a reference to the activity, which is why the lint warning is
	 * suppressed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what doubles as a spread index and two control codes: pageNum / 2 + 1 builds the
			// adapter, pageNum / 2 + 2 finishes loading, and any other value turns to that spread.
			// For pageNum 20, what 11 builds and what 12 finishes.
			if (pageNum / 2 + 1 == msg.what) {
				for(int i=0;i<pageNum / 2;i++){
					// Colors are assigned per spread by cycling through colorGroupList with i %
					// size, so 3 colors over 10 spreads give 0,1,2,0,1,2,... An empty
					// colorGroupList makes the modulo throw ArithmeticException. Entries are
					// appended without clearing, so handling this message twice grows the list
					// past pageNum / 2.
					colorGroupListTotal.add(colorGroupList.get(i%colorGroupList.size()));
				}
				// The adapter is created here and not earlier so that colorGroupListTotal is
				// already filled when the pages are built. The later branches read
				// pageWidget.mAdapter, so this message has to arrive before any other.
				adapter = new PbEditPreviewPageWidgetAdapter(
						pageNum, images, PageItemImageNum,
						pageItemMsg, tempInfoMap, groupId,
						PhotoBookEditPreviewActivity.this,
						totalMsg,colorGroupListTotal,pic_uri_map,pb_seekBar,colorListTotal,false,uiHandler,true);
				pageWidget.setAdapter(adapter);
				

			}else if(pageNum / 2 + 2 == msg.what){
				
				// Any running curl is aborted before the corner and the next views are changed.
				// Otherwise the animation would keep drawing from views that are being swapped
				// out.
				pageWidget.abortAnimation();
				pageWidget.calcCornerXY(1197.102f,
						723.3948f);
				// The front view and its transcript copy are both rebuilt from spread 0, so the
				// book ends on its first spread once loading is done.
				pageWidget.setNextView(pageWidget.mAdapter.getView(0, pageWidget.getNextView(), null));
				pageWidget.setNextViewTranscript(pageWidget.mAdapter.getView(0, pageWidget.getNextViewTranscript(), null));
				WindowManager wm = (WindowManager) PhotoBookEditPreviewActivity.this
						.getSystemService(Context.WINDOW_SERVICE);

				int screenWidth = wm.getDefaultDisplay().getWidth();
				float marWidth = getResources().getDimension(
						R.dimen.pb_edit_preview_book_mar_left);
				// The book spans the screen minus the left margin counted twice, so the curl
				// starts near its right edge, pulled in by the difference dimension.
				float width = screenWidth - 2 * marWidth;
				float difference = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference);
				float height = getResources().getDimension(
						R.dimen.navigation_title_height);
				float height1 = getResources().getDimension(
						R.dimen.pb_preview_widget_mar_top);
				float height_container = rel_container.getHeight();
				float pagewidget_hei = pageWidget.getHeight();
				// The page widget is centered in its container, so half the height left over is
				// its top margin. This depends on layout having run; before that both heights are
				// 0.
				float pageWidget_mar_top = (height_container - pagewidget_hei)/2;
				float difference_height = getResources().getDimension(
						R.dimen.pb_edit_preview_book_difference_height);
				// The top offset is added twice here, and the same is done in the per-page branch,
				// so both branches start the curl at the same kind of point.
				int y = (int) (height + height1 + pageWidget_mar_top + pageWidget_mar_top - difference_height);
				int x = (int) (marWidth + width - difference);
				Log.e(" touch  y ", y + "-----");
				pageWidget.startAnimationOut(300, x, y);
				// This static flag is shared by every PageWidget and not only this one.
				PageWidget.isAnimated = true;
				pageWidget.postInvalidate();
				// isfinish is set only after the last curl has started. The toolbars, settings and
				// confirm area are shown and the progress bar hidden in this same step, so none of
				// them can be used while pages are still loading.
				isfinish = true;
				for(int i = 0;i<lin_globle.size();i++){
					lin_globle.get(i).setVisibility(View.VISIBLE);
				}
				lin_set.setVisibility(View.VISIBLE);
				lin_progressbar.setVisibility(View.GONE);
				relativeLayout_activity_pBInPage_sure.setVisibility(View.VISIBLE);
			}
			else {
				pageWidget.abortAnimation();
				pageWidget.calcCornerXY(1197.102f,
						723.3948f);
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
				// This branch reads pb_inpage_pr_mar_left as its second height, where the final
				// branch reads pb_preview_widget_mar_top, so the two starting points can differ by
				// the difference between those dimensions.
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
				// Each spread holds two pages, so progress is 2 * what / pageNum as a percent,
				// computed in float before the int cast. For pageNum 20 and what 5 this gives 50.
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
	private LinearLayout lin_set;
	private LinearLayout lin_num_img;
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
	private ImageView Shadow_left;
	private ImageView Shadow_right;

	/**
	 * These request codes have to stay distinct from each other and from INTENT_CHANGE_LAYOUT,
	 * INTENT_EDIT_IMAGE and EDIT_ALL_IMAGE_OVER.
	 */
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
	private CustomProgressDialog customProgressDialog = null;
	
	private UploadManager uploadManager = null;
	private int uploadSuccessCount = 0;
	private int uploadFailCount = 0;
	private int uploadCount = 0;
	
	// 模板分页信息Bean
	private List<PhotoBookTempInfoBean> templateInfoBeanList = new ArrayList<PhotoBookTempInfoBean>();
	// 封面信息Bean
	private PhotoBookTemplateInfoDetailBean photoBookTemplateInfoDetailBean = new PhotoBookTemplateInfoDetailBean();
	
	/**
	 * Help pages are shown in this order, one image per page.
	 */
	private int[] ids = { R.drawable.help_photobook_editpreview_btn_add,
			R.drawable.help_photobook_editpreview_btn_delete,
			R.drawable.help_photobook_editpreview_btn_change,
			R.drawable.help_photobook_editpreview_btn_color,
			R.drawable.help_photobook_page_global_setting2,
			R.drawable.help_photobook_page_global_color };
	private ImageView[] help_imgs;
	private ArrayList<View> advertisementList = new ArrayList<View>();
}
