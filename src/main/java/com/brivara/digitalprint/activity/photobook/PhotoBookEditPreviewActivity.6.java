package com.brivara.digitalprint.activity.photobook;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.brivara.digitalprint.adapter.PhotoBookHelpAdapter;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.GroupMsg;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.model.Global;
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

/**
 * 相册编辑页面预览
 */
public class PhotoBookEditPreviewActivity extends BaseActivity implements View.OnClickListener{
	public static int pageNum;
	private String TAG = "PhotoBookEditPreviewActivity";

	private Button button_activityBase_backBtn = null;
	private Button button_activityBase_rightTextBtn = null;

	private ImageView image_add;
	private ImageView image_delete;
	private ImageView image_change;
	private ImageView image_color;
	private ImageView image_zoom_add;

	private TextView text_add;
	private TextView text_delete;
	private TextView text_change;
	private TextView text_color;
	private TextView text_zoom_add;

	private ImageView image_add_blue;
	private ImageView image_add_green;
	private ImageView image_add_blue_center;
	private ImageView image_add_green_center;
	private ImageView image_add_gray_center;
	private ImageView image_add_gray_left;
	private ImageView image_add_gray_right;
	private RelativeLayout rel_add_image_center;

	// 页面悬浮元素
	private ImageView Shadow_left;
	private ImageView Shadow_right;
	private ImageView page_shadow_left;
	private ImageView page_shadow_right;
	public static SeekBar pb_seekBar;
	private LinearLayout lin_color_container;
	private TextView page_item_change_left;
	private TextView page_item_change_right;
	private TextView page_item_edit_left;
	private TextView page_item_edit_right;

	private ImageView page_item_change_left_image;
	private ImageView page_item_edit_left_image;
	private ImageView page_item_change_right_image;
	private ImageView page_item_edit_right_image;
	private FrameLayout frame_change_edit_layout_container;
	private LinearLayout lin_change_edit_container;
	private LinearLayout lin_change_edit_left;
	private LinearLayout lin_change_edit_right;

	private ImageView image_coveredit;
	private ImageView image_globalset;
	private ImageView image_holecolorchange;
	private ImageView image_automaticpreview;
	private ImageView image_globalpreview;

	private TextView text_coveredit;
	private TextView text_globalset;
	private TextView text_holecolorchange;
	private TextView text_automaticpreview;
	private TextView text_globalpreview;

	/**
	 * 相册底部按钮：
	 * 随机排版	lin_suiji;
	 *   			全局设置	lin_globlebutton1；
	 */
	private LinearLayout lin_set = null;
	private LinearLayout lin_num_img = null;
	private LinearLayout lin_suiji;
	private LinearLayout lin_globlebutton1;
	private LinearLayout lin_globlebutton2;
	private LinearLayout lin_globlebutton3;
	private LinearLayout lin_globlebutton4;

	private Button button_activityPBCover_sure;
	public static int position;
	private LinearLayout pb_item_page_add_image = null;
	private RelativeLayout relativeLayout_activity_pBInPage_sure;
	private List<LinearLayout> lin_globle = new ArrayList<>();
	private List<ImageView> functionList = new ArrayList<>();
	private int screenWidth;
	/**
	 * 进度条和数字
	 */
	private LinearLayout lin_progressbar;
	private ProgressBar pb_progressbar;
	private int noResetpos = 0;

	private PageWidget pageWidget;
	private RelativeLayout rel_container_page;
	private FrameLayout rel_container;
	public static boolean seekbarTouch = true;
	/**
	 * 图片地址列表
	 */
	public static ArrayList<String> images = null;

	/**
	 * 存放模板每页含有图片的数量
	 */
	public static ArrayList<Integer> PageItemImageNum = null;
	public static String pageItemMsg = null;
	public static Map<String, String> tempInfoMap = new HashMap<>();
	public static String groupId = null;
	public static String totalMsg = null;
	private PbEditPreviewPageWidgetAdapter adapter;
	private boolean edit_preview_in;
	private int[] ids = {R.drawable.help_photobook_editpreview_btn_add,
			R.drawable.help_photobook_editpreview_btn_delete,
			R.drawable.help_photobook_editpreview_btn_change,
			R.drawable.help_photobook_editpreview_btn_color,
			R.drawable.help_photobook_page_global_setting2,
			R.drawable.help_photobook_page_global_color};
	private ImageView[] help_imgs;
	private LayoutInflater adLayoutInflater;

	private ArrayList<View> advertisementList = new ArrayList<>();

	public static Map<Integer,ArrayList<BitmapBean>> change_bitMap_map = new HashMap<>();
	public static ArrayList<String> colorGroupList = new ArrayList<>();
	public static ArrayList<String> colorGroupListTotal = new ArrayList<>();
	public static List<String> colorListTotal;
	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<>();
	public static List<PhotoBookBookPageBean> pageBeanList = new ArrayList<>();
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<>();
	public static Map<Integer, String> group_id_map = new HashMap<>();
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<>();
	public static HashMap<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<>();

	private RelativeLayout rel_editpreview_help;
	private LinearLayout photoBookCoverDota_editpreview_help;
	private ImageView helpbtn_editpreview;
	private ViewPager viewpager_editpreview_help;
	private int progressNum = 0;

	private void viewInit() throws JSONException{
		button_activityPBCover_sure = (Button) findViewById(R.id.button_activityPBCover_sure);
		this.setNavigationRelativeLayoutVisibility(false);
		// The flag is read before it is written back as true below, so the help overlay appears
		// only on the first entry to this screen.
		SharedPreferences sp = getSharedPreferences("edit_preview_in",MODE_PRIVATE);
		edit_preview_in = sp.getBoolean("edit_preview_in",false);
		rel_editpreview_help = (RelativeLayout) findViewById(R.id.rel_editpreview_help);
		if(!edit_preview_in){
			rel_editpreview_help.setVisibility(View.VISIBLE);
			// While the help overlay is up, the confirm button is made unclickable; the help
			// button's handler makes it clickable again.
			button_activityPBCover_sure.setClickable(false);
		}

		photoBookCoverDota_editpreview_help = (LinearLayout) findViewById(R.id.photoBookCoverDota_editpreview_help);
		helpbtn_editpreview = (ImageView) findViewById(R.id.helpbtn_editpreview);
		viewpager_editpreview_help = (ViewPager) findViewById(R.id.viewpager_editpreview_help);
		// The flag is stored as true straight away, so the overlay will not show on later entries
		// even if this one is left without dismissing it.
		sp.edit().putBoolean("edit_preview_in",true).commit();
		helpbtn_editpreview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				rel_editpreview_help.setVisibility(View.GONE);
				button_activityPBCover_sure.setClickable(true);
				// On a first entry, albumPreview is not run at the end of viewInit but is deferred
				// until the overlay is dismissed. Setting the field to true makes that happen only
				// once.
				if(!edit_preview_in){
					edit_preview_in = true;
					albumPreview();
				}
			}
		});

		// There is one indicator dot per help image, so in onPageSelected the page position always
		// falls inside help_imgs.
		help_imgs = new ImageView[ids.length];
		adLayoutInflater = LayoutInflater.from(this);
		View v = findViewById(R.id.photoBookCoverDota_editpreview_help);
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
		// The help pager gets one inflated page per drawable in ids. The adapter receives both
		// lists and expects them to be the same length.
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
				// The touch listener returns false, so the SeekBar still handles the touch. It
				// only sets seekbarTouch so that the next progress change is treated as a colour
				// pick.
				seekbarTouch = true;
				return false;
			}
		});

		pb_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekbarTouch) {
					// The 0..100 progress range is split into colorListTotal.size() equal buckets,
					// and bucket i covers (i*100/n, (i+1)*100/n]. With 4 colours the buckets are
					// (0,25], (25,50], (50,75] and (75,100]. Progress 0 falls in no bucket and
					// changes nothing. The integer division also leaves some buckets one point
					// wider when n does not divide 100.
					for (int i = 0; i < colorListTotal.size(); i++) {
						if (i * 100 / colorListTotal.size() < progress
								&& progress <= (i + 1) * 100 / colorListTotal.size()) {
							// Moving within the same bucket returns early, so the page is rebuilt
							// only when the colour index actually changes. progressNum starts at
							// 0, so the first colour cannot be picked until another bucket has
							// been chosen.
							if (i == progressNum) {
								return;
							}
							else{
								progressNum = i;
							}
							// colorGroupListTotal has pageNum/2 entries, one per spread, so
							// position pageNum/2 would be out of range for set(). -1 is also
							// excluded.
							if (position != -1 && position != pageNum/2) {

								Log.e("PbEditPreviewPageWidgetAdapter.position", "PbEditPreviewPageWidgetAdapter.position+++" + position+"  "+i);

								colorGroupListTotal.set(position, colorListTotal.get(i));//对应当前页所改变的颜色

								// Any running page-turn animation is stopped before the adapter is
								// replaced, so the widget does not go on drawing views from the
								// old adapter.
								pageWidget.abortAnimation();
								pageWidget.calcCornerXY(1197.102F,723.3948F);
								// The new adapter keeps the widget's current enlarge state. The
								// two branches differ only in that flag.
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

								// position is saved before setAdapter, and the two views below are
								// rebuilt for noResetpos - 1 and noResetpos, so the newly coloured
								// spread stays on screen. If noResetpos is 0, the first getView
								// call is passed -1.
								noResetpos = position;
								pageWidget.setAdapter(adapter);
								pageWidget.abortAnimation();
								pageWidget.calcCornerXY(1197.102F,723.3948F);
								PageWidget.currentPosition = noResetpos - 1;
								pageWidget.setNextView(PageWidget.mAdapter.getView(noResetpos - 1, pageWidget.getNextView(), null));
								pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetpos, pageWidget.getNextViewTranscript(), null));
								// The widget is marked as animated and asked to redraw, so the
								// freshly set views are painted without a user gesture.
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
		// colorListTotal is assigned here, after the progress listener has been registered. A
		// progress change that reached the listener earlier would find the list unset.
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
		relativeLayout_activity_pBInPage_sure.setVisibility(View.INVISIBLE);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);

		lin_progressbar = (LinearLayout) findViewById(R.id.lin_progress);

		pageWidget = (PageWidget) findViewById(R.id.pagewidget);
		rel_container_page = (RelativeLayout) findViewById(R.id.rel_container_page);
		rel_container = (FrameLayout) findViewById(R.id.rel_container);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// This is the full display width in pixels. The book area below subtracts a
		// dimension-based margin from each side.
		screenWidth = wm.getDefaultDisplay().getWidth();

		wm.getDefaultDisplay().getHeight();

		try {
			// totalMsg and pageItemMsg must be valid JSON. If they are not, the exception is
			// caught here, and the book container and the change/edit container keep their layout
			// sizes.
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
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(width),(int)(height3));
			layoutParams.gravity = Gravity.CENTER;
			rel_container_page.setLayoutParams(layoutParams);
			getResources().getDimension(R.dimen.pb_inpage_pr_mar_left);
			// The change/edit overlay gets the same size and centring as the page container, so
			// its left and right halves line up with the two pages.
			FrameLayout.LayoutParams layoutParams_change_edit = new FrameLayout.LayoutParams((int)(width),(int)(height3));
			layoutParams_change_edit.gravity = Gravity.CENTER;
			lin_change_edit_container.setLayoutParams(layoutParams_change_edit);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		/**pic_uri_map为空时，初始化各页的Map**/
		if(pic_uri_map.size()==0){
			int num = 0;
			int num1 = 0;
			// images must hold at least the sum of PageItemImageNum over all pages, because images
			// are handed out to pages in order. For example, counts [2,1] take images 0 and 1 for
			// page 0 and image 2 for page 1.
			for (int i = 0;i<pageNum;++i){
				ArrayList<String> pic_uri_list = new ArrayList<>();
				ArrayList<ImageBean> imageBeans = new ArrayList<>();
				List<ImageCropInfoBean> cropInfoBeans = new ArrayList<>();
				ArrayList<BitmapBean> bitmapBeans = new ArrayList<>();
				// Every page starts out in the same group; group_id_map can later map individual
				// pages to other groups.
				group_id_map.put(i,groupId);
				for (int j = 0;j<PageItemImageNum.get(i);j++){

					// num1 and num both advance once per image slot, so the URI list and the
					// ImageBean list for a page refer to the same images in the same order.
					pic_uri_list.add(images.get(num1));
					num1 = num1+1;
				}
				pic_uri_map.put(i,pic_uri_list);
				// The crop-info, bitmap and image bean lists get one entry per image slot,
				// matching pic_uri_list in length and order.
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
					// A template is looked up by the group id concatenated with the page's image
					// count, so pic_uri_map must be filled for page i before this line runs. For
					// example, group "g1" with 3 images gives the key "g1" + "3". A missing key or
					// bad JSON throws a JSONException out of viewInit.
					JSONObject object = new JSONObject(tempInfoMap.get(group_id_map.get(i) + pic_uri_map.get(i).size()));
					JSONArray array = new JSONArray(object.getString("userimgs"));
					// The k-th userimgs entry describes slot k, so the template must have at least
					// as many userimgs as the page has images.
					UserImgs userImgs = new UserImgs(array.getJSONObject(k));
					userImgWidth = userImgs.getW();
					userImgHeight = userImgs.getH();
					// The aspect ratio is w/h of the template slot. A slot height of 0 gives an
					// infinite or NaN ratio.
					imageBean.setUserArerRatio(userImgWidth/userImgHeight);
					imageBeans.add(imageBean);
					num = num + 1;
				}
				image_bean_map.put(i,imageBeans);
				crop_info_map.put(i,cropInfoBeans);
				change_bitMap_map.put(i,bitmapBeans);
			}
		}
		// One colour is given per spread, pageNum/2 in all, cycling through colorGroupList. With 3
		// group colours and 8 pages the spreads get colours 0, 1, 2, 0. An empty colorGroupList
		// makes the modulo throw when pageNum is 2 or more.
		if (colorGroupListTotal.size()==0){
			for (int i=0;i<pageNum/2;i++){
				colorGroupListTotal.add(colorGroupList.get(i%colorGroupList.size()));
			}
		}
		// This adapter differs from the ones built in the seekbar listener only in its last
		// argument, which is true here and false there.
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

		try {
			// listTotal is static and is appended to without being cleared, so every call adds the
			// products from totalMsg again.
			JSONArray array = new JSONArray(totalMsg);
			for (int i = 0; i < array.length(); i++) {
				PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(array.getJSONObject(i));
				listTotal.add(pbpInfoBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Only the first product's groups are read. Each group's book pages are flattened in
			// order into the static pageBeanList, which is also never cleared here.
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
		// On later entries the preview starts immediately. On the first entry it waits for the
		// help overlay to be dismissed.
		if(edit_preview_in){
			albumPreview();
		}
	}


}
