/*
 * Lays out a photo book from the chosen image paths and the JSON product description in the
 * "totalMsg" extra, shows it as a page-turning book, and lets the user add, delete, replace, crop
 * and re-lay-out photos on each spread before adding the book to the cart. Per-page state lives in
 * public static maps keyed by page index (paths, image beans, crop info, edited bitmaps, chosen
 * layouts), which the adapter and the activities started from here read and write. onCreate runs
 * getData only when "from" is "cover", then viewInit, which starts albumPreview; a background
 * thread drives the automatic flip through turnPageHandler code 9. Zoom and pan animations post to
 * turnPageHandler, and their end states are applied by pageWidgetChangeHandler. Checkout runs
 * showNoticeAlert, setAllImagesCropRect, photoBookEditHandler, login if needed, uploadImages,
 * setPhotoIDIntoTemplate, addShoppingCart and clearMemory, in that order.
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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.adapter.PhotoBookHelpAdapter;
import com.brivara.digitalprint.adapter.PhotoBookTemplateEditPreviewAdapter;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.GroupMsg;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookCoverBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.PhotoBookRecommendBean;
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
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.SeralizableMap;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.CustomProgressDialog;
import com.brivara.digitalprint.view.PageWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookTemplatePreviewActivity extends BaseActivity implements OnClickListener {
	/**
	 * Whole-spread shadows. turnPageHandler code 0 shows the right one and code 1 the left one,
	 * each loaded from the "Shadow_right" or "Shadow_left" URL of the first product object in
	 * totalMsg.
	 */
	private ImageView Shadow_left, Shadow_right;// 左右两页位置的阴影

	/**
	 * Per-page shadows. turnPageHandler code 2 shows both and hides the whole-spread shadows.
	 */
	private ImageView page_shadow_right, page_shadow_left;

	/**
	 * The upload-failure dialog offers "retry" only while this is true, and the retry handler
	 * clears it, so a second failure leaves only the cancel choice.
	 */
	private boolean firstFail = true;

	/**
	 * Copy of position taken just before the adapter is rebuilt, so the widget can be put back on
	 * the same spread (noResetPos - 1 and noResetPos) after a delete, a layout change or a
	 * replacement.
	 */
	private int noResetPos = 0;

	private Button button_activityPBCover_sure, button_activityBase_rightTextBtn, button_activityBase_backBtn;

	/**
	 * Holds the four bottom button groups, which albumPreview hides for the automatic flip and
	 * turnPageHandler shows again when the flip ends. Order does not matter because they are
	 * always toggled together.
	 */
	private List<LinearLayout> lin_globle = new ArrayList<LinearLayout>();

	/**
	 * Zoom factor set in zoom_add_click as 17/19 of the container-to-widget height ratio. Both
	 * handlers multiply sizes and margins by it while the book is enlarged. Example: container 950
	 * px and widget 500 px give 1.9 * 17 / 19 = 1.7.
	 */
	public static float realProportion = 0;

	/**
	 * Page index to image paths on that page, in slot order. The add, replace and delete flows
	 * change it, setAllImagesCropRect reads it at checkout, and clearMemory empties it.
	 */
	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<Integer, ArrayList<String>>();// 每一页的照片uri

	/**
	 * Index of the tapped image slot on the current page. turnPageHandler codes 7 and 8 set it
	 * from msg.arg1, and the replace listeners, changeToEditActivity and the edit result read it.
	 */
	public static int imageViewNum;

	/**
	 * Page index to group id. In this class it is only cleared, by clearMemory.
	 */
	public static Map<Integer, String> group_id_map = new HashMap<Integer, String>();// 每一页的GroupId

	private TextView text_coveredit, text_automaticpreview, text_globalpreview, textView_activityBase_title;

	private TextView textView_add, textView_delete, textView_change, textView_zoom_add;

	private FrameLayout rel_container;
	/**
	 * Request code for PhotoBookChangeLayoutActivity, matched in onActivityResult.
	 */
	private int changeLayout = 6;// 更换布局的请求码是6
	/**
	 * Request code for PhotoBookInPageImageEditActivity. Its result carries the crop that is
	 * applied to one slot.
	 */
	private int INTENT_EDIT_IMAGE = 9;// 修改图片的请求码是9

	private LinearLayout lin_suiji, lin_globlebutton1, lin_globlebutton2, lin_globlebutton4, lin_progress;

	private LinearLayout pb_edit_preview_set;// 隐藏中间控制框

	private FrameLayout frame_change_edit_layout_container;// 修改布局界面

	private LinearLayout lin_change_edit_left, lin_change_edit_right;

	private ImageView image_zoom_add;

	private TextView page_item_change_left, page_item_change_right, page_item_edit_left, page_item_edit_right;

	private ImageView page_item_change_left_image, page_item_change_right_image, page_item_edit_left_image, page_item_edit_right_image;

	private LinearLayout lin_change_edit_container;// 修改布局的容器

	private LinearLayout pb_item_page_add_image;

	private ImageView image_coveredit, image_automaticpreview, image_globalpreview, image_add, image_delete, image_change, image_add_green, image_add_blue;

	private ImageView image_add_gray_left, image_add_gray_right;

	/**
	 * 确定中间控制
	 */
	private RelativeLayout relativeLayout_activity_pBInPage_sure = null;

	/**
	 * 自动翻页进度条
	 */
	private ProgressBar pb_progressbar;

	/**
	 * 控制界面，中间添加图片界面中的组件
	 */
	private RelativeLayout rel_add_image_center;

	/**
	 * 控制界面，中间添加图片界面中的组件
	 */
	private ImageView image_add_green_center, image_add_blue_center, image_add_gray_center;

	/**
	 * 中间容器
	 */
	private RelativeLayout rel_container_page;
	/**
	 * Screen width in pixels, refreshed by albumPreview and pageWidgetChangeHandler codes 0 and 4.
	 * Codes 1, 3, 5 and 6 reuse the stored value, so it must be set before they run.
	 */
	private int screenWidth;
	/**
	 * Horizontal gap between the screen edge and the page widget, measured at zoom-in as
	 * (screenWidth - widget width) / 2. It is multiplied by realProportion for the enlarged
	 * margins and pan distance.
	 */
	private float mar_left = 0;
	/**
	 * Copy of position taken when a pan or an add finishes; pageWidgetChangeHandler picks the
	 * views to show relative to it.
	 */
	private int noEnlargeposition;

	private ViewPager viewpager_editpreview_help;
	private LinearLayout photoBookCoverDota_editpreview_help;
	private ImageView helpbtn_editpreview;
	/**
	 * True once the help overlay has been seen. It is loaded from SharedPreferences and decides
	 * whether albumPreview starts at once or after the help is closed.
	 */
	private boolean edit_template_preview_in;
	private RelativeLayout rel_editpreview_help;
	private LayoutInflater adLayoutInflater;
	private ImageView[] help_imgs;
	/**
	 * One inflated page per help image, handed to PhotoBookHelpAdapter.
	 */
	private ArrayList<View> advertisementList = new ArrayList<View>();
	/**
	 * Help images in display order. Their count sets both the number of help pages and the number
	 * of indicator dots.
	 */
	private int[] ids = { R.drawable.help_photobook_page_4btn_add, R.drawable.help_photobook_page_4btn_delete, R.drawable.help_photobook_page_4btn_change };

	/**
	 * 该函数的作用就是通过每个页面含有图片的个数以及每个页面划分为几个组得到最后每个页面需要的图片数目，
	 * 最后还分组对每页进行降维处理，即丢弃掉一些PageItemId,这样页码就会减少，会分配下图片数目， 并且将减少的图片进行频率分析，
	 * 首先通过算法得到图片数量与PageItemId的映射，得到这个后进行拼接得到最后的PageItemId集合
	 */
	private void getData() {
		// Reads the selected image paths and the raw product JSON. Both are stored in statics so
		// the adapter and later steps use the same lists.
		images = getIntent().getStringArrayListExtra("images");
		totalMsg = getIntent().getStringExtra("totalMsg");
		try {
			// totalMsg is a JSON array of product objects. All of them are kept in
			// template_info_total, but only the first object drives groups, recommendations and
			// the later checks on image limits.
			JSONArray array = new JSONArray(totalMsg);
			for (int i = 0; i < array.length(); i++) {
				PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(array.getJSONObject(i));
				template_info_total.add(pbpInfoBean);
			}
			// Groups are stored as a JSON string. Each group's "bookpage" list is flattened into
			// group_bookPage_List, so layouts of every group can be searched by id or by group and
			// image count.
			PhotoBookProductInfoBean productInfoBeanTotal = new PhotoBookProductInfoBean(array.getJSONObject(0));
			JSONArray ja = new JSONArray(productInfoBeanTotal.getGroup());
			for (int i = 0; i < ja.length(); i++) {
				GroupMsg groupMsg = new GroupMsg(ja.getString(i));
				groupList.add(groupMsg);
			}
			for (int i = 0; i < groupList.size(); i++) {
				JSONArray groupJa = new JSONArray(groupList.get(i).getBookpage());
				for (int j = 0; j < groupJa.length(); j++) {
					PhotoBookBookPageBean grouPageBean = new PhotoBookBookPageBean(groupJa.getString(j));
					group_bookPage_List.add(grouPageBean);
				}

			}
			// Each recommendation names an image count and a comma-separated list of layout ids,
			// one per page.
			JSONArray recommendJa = new JSONArray(productInfoBeanTotal.getRecommend());
			for (int i = 0; i < recommendJa.length(); i++) {
				PhotoBookRecommendBean bookRecommendBean = new PhotoBookRecommendBean(recommendJa.getJSONObject(i));
				recommend_list.add(bookRecommendBean);
			}
			/**
			 * 选取与图片数量最接近的推荐模板
			 */
			for (int i = 0; i < recommend_list.size(); i++) {
				// Keeps the recommendation whose image count is closest to the number of chosen
				// photos; ties keep the earlier one because the test is strict. Example: 23 photos
				// against recommendations of 20 and 24 gives differences 3 and 1, so index 1 wins
				// and minDiffer becomes 1.
				int differ = Math.abs(images.size() - recommend_list.get(i).getImgnumber());
				if (minDiffer > differ) {
					minDiffer = differ;
					minNum = i;
				}
			}
			// Layout ids for each page of the chosen recommendation. Their count is the page count
			// used for progress and the automatic-flip steps.
			pids = recommend_list.get(minNum).getPids().split(",");
			pageNum = pids.length;
			/**
			 * 将网络布局依次放到memory中的map中
			 */
			for (int i = 0; i < pids.length; i++) {
				// Page i gets the layout whose id equals pids[i]. If several layouts share the id,
				// the last one wins; if none matches, page i is absent from the map.
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (pids[i].equals(group_bookPage_List.get(j).getId())) {
						real_bookPage_map.put(i, group_bookPage_List.get(j));
					}
				}
			}
			/**
			 * 获得PageItemId中拥有图片最多的个数,这个主要为了对每个页码的使用布局图片个数存放做准备
			 */
			for (int i = 0; i < real_bookPage_map.size(); i++) {
				// Largest slot count of any chosen layout. It is computed here but not read
				// elsewhere in this class.
				maxPicNum = Math.max(maxPicNum, Integer.parseInt(real_bookPage_map.get(i).getImgnum()));
			}
			// Buckets pages by slot count: key n (1 to 7) lists the page indices whose layout
			// holds n images. A page with more than 7 slots lands in no bucket. Example: counts
			// [2, 3, 2] give 2 -> [0, 2] and 3 -> [1].
			for (int i = 0; i < 7; i++) {
				ArrayList<Integer> picNumRealBookPageContainer = new ArrayList<Integer>();
				for (int j = 0; j < real_bookPage_map.size(); j++) {
					if (Integer.parseInt(real_bookPage_map.get(j).getImgnum()) == i + 1) {
						picNumRealBookPageContainer.add(j);
					}
				}
				picNumRealBookPageContainerMap.put(i + 1, picNumRealBookPageContainer);
			}

			/**
			 * 针对图片数量和图片数量集合中的PageItemId的多与少来进行分页
			 */
			differ = images.size() - recommend_list.get(minNum).getImgnumber();
			// With more photos than the recommendation expects, each of minDiffer rounds moves the
			// first page of the smallest non-empty bucket n into bucket n + 1, giving that page
			// one more slot. Example: a difference of 2 with 2 -> [0, 2] and 3 -> [1] moves page
			// 0, then page 2, into bucket 3.
			if (differ > 0) {
				for (int i = 0; i < minDiffer; i++) {
					for (int j = 0; j < picNumRealBookPageContainerMap.size(); j++) {
						if (picNumRealBookPageContainerMap.get(j + 1).size() != 0) {
							picNumRealBookPageContainerMap.get((j + 1) + 1).add(picNumRealBookPageContainerMap.get(j + 1).get(0));
							picNumRealBookPageContainerMap.get(j + 1).remove(0);
							break;
						}
					}
				}
			} else {
				// With fewer photos (or equal, where minDiffer is 0 and nothing moves), buckets
				// are scanned from 7 down, and each round moves the first page of the largest
				// non-empty bucket n into n - 1, removing one slot.
				for (int i = 0; i < minDiffer; i++) {
					for (int j = 0; j < picNumRealBookPageContainerMap.size(); j++) {
						if (picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j).size() != 0) {
							picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j - 1).add(
									picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j).get(0));
							picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j).remove(0);
							break;
						}
					}
				}
			}
			/**
			 * 重新组合PageItemId集合
			 */
			for (int i = 0; i < real_bookPage_map.size(); i++) {
				// Rebuilds each page's layout from its new bucket: the page keeps its group but
				// takes the group's layout with the new slot count. If the group has no layout
				// with that count, the page keeps the layout it had.
				String groupId = real_bookPage_map.get(i).getGroupid();
				int imageNum = 0;
				// Finds which bucket now holds page i. imageNum stays 0 if the page is in no
				// bucket, and then no layout matches.
				for (int j = 0; j < picNumRealBookPageContainerMap.size(); j++) {
					for (int j2 = 0; j2 < picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j).size(); j2++) {
						if (picNumRealBookPageContainerMap.get(picNumRealBookPageContainerMap.size() - j).get(j2) == i) {
							imageNum = picNumRealBookPageContainerMap.size() - j;
							break;
						}
					}
				}
				// If several layouts in the group share the count, the last one found is kept.
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (group_bookPage_List.get(j).getGroupid().equals(groupId) && group_bookPage_List.get(j).getImgnum().equals(imageNum + "")) {
						real_bookPage_map.put(i, group_bookPage_List.get(j));
					}
				}
			}
			/**
			 * 针对图片集合初始化
			 **/
			int image_num = 0;
			// Hands out the photos in order: page i takes the next imgnum paths. Each slot gets a
			// blank crop bean, a blank bitmap bean and an ImageBean whose path fields all hold the
			// same path. If the layouts need more slots than there are photos, images.get throws
			// and the outer catch stops setup with the maps partly filled.
			for (int i = 0; i < pids.length; i++) {
				ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
				List<ImageCropInfoBean> cropInfoBeans = new ArrayList<ImageCropInfoBean>();
				ArrayList<BitmapBean> bitmapBeans = new ArrayList<BitmapBean>();
				// The slot count comes from the final layout, so it matches the number of
				// "userimgs" entries read below for the same page.
				for (int j = 0; j < Integer.parseInt(real_bookPage_map.get(i).getImgnum()); j++) {
					ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
					cropInfoBeans.add(imageCropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBeans.add(bitmapBean);
					ImageBean imageBean = new ImageBean();
					imageBean.setImageID(images.get(image_num));
					imageBean.setImagePath(images.get(image_num));
					imageBean.setImageThumbnailPath(images.get(image_num));
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setNullType(false);
					imageBean.setDownload(false);
					PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(i);
					// The page template is parsed again for every slot to read that slot's size
					// from "userimgs".
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(j));
					// Slot aspect ratio, width over height; a 300 by 200 slot gives 1.5.
					// setSingleImageCropRect later center-crops the photo to this ratio.
					imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					imageBeans.add(imageBean);
					image_num++;
				}
				crop_info_map.put(i, cropInfoBeans);
				change_bitMap_map.put(i, bitmapBeans);
				image_bean_map.put(i, imageBeans);
			}
			for (int i = 0; i < real_bookPage_map.size(); i++) {

			}
			// A second pass with the same order fills pic_uri_map, so pic_uri_map.get(i).get(j)
			// and image_bean_map.get(i).get(j) name the same photo.
			image_num = 0;
			for (int i = 0; i < real_bookPage_map.size(); i++) {
				ArrayList<String> item_page_images = new ArrayList<String>();
				for (int j = 0; j < Integer.parseInt(real_bookPage_map.get(i).getImgnum()); j++) {
					item_page_images.add(images.get(image_num));
					image_num++;
				}
				pic_uri_map.put(i, item_page_images);
			}
		} catch (Exception e) {
			// Any parse or index failure is only printed, and the maps stay as far as they were
			// filled.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void viewInit() {

		// Hides the base activity's navigation bar; this screen uses its own title and buttons.
		setNavigationRelativeLayoutVisibility(false);
		button_activityPBCover_sure = (Button) findViewById(R.id.button_activityPBCover_sure);
		button_activityBase_rightTextBtn = (Button) findViewById(R.id.button_activityBase_rightTextBtn);
		// The right title button reopens help only when no animation is running, and it makes the
		// confirm button unclickable while help is shown.
		button_activityBase_rightTextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isfinish) {
					rel_editpreview_help.setVisibility(View.VISIBLE);
					button_activityPBCover_sure.setClickable(false);
				}
			}
		});
		// First-visit check. The flag is written as true at once below, so the help overlay opens
		// by itself only the first time.
		SharedPreferences sp = getSharedPreferences("edit_template_preview_in", Context.MODE_PRIVATE);
		edit_template_preview_in = sp.getBoolean("edit_template_preview_in", false);
		rel_editpreview_help = (RelativeLayout) findViewById(R.id.rel_help_template_preview);
		// On the first visit the confirm button is hidden and help is shown, and albumPreview is
		// postponed until help is closed.
		if (!edit_template_preview_in) {
			button_activityPBCover_sure.setVisibility(View.INVISIBLE);
			rel_editpreview_help.setVisibility(View.VISIBLE);
		}
		helpbtn_editpreview = (ImageView) findViewById(R.id.helpbtn_template_preview);
		viewpager_editpreview_help = (ViewPager) findViewById(R.id.viewpager_help_template_preview);
		// commit writes synchronously, so the first-visit flag is stored before anything else can
		// read it.
		sp.edit().putBoolean("edit_template_preview_in", true).commit();
		// Closing help shows the confirm button again; on the first visit it also starts the
		// automatic preview that viewInit skipped.
		helpbtn_editpreview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rel_editpreview_help.setVisibility(View.GONE);
				button_activityPBCover_sure.setVisibility(View.VISIBLE);
				if (!edit_template_preview_in) {
					edit_template_preview_in = true;
					albumPreview();
				}
			}
		});

		// Builds one indicator dot per help image. Only the first starts selected, matching the
		// pager's first page.
		help_imgs = new ImageView[ids.length];
		adLayoutInflater = LayoutInflater.from(this);
		View v = findViewById(R.id.photoBookCoverDota_help_template_preview);
		for (int i = 0; i < help_imgs.length; i++) {
			ImageView imgView = new ImageView(this);
			int indicatorSize = (int) getResources().getDimension(R.dimen.ad_indicator_size);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			imgView.setLayoutParams(params_linear);
			help_imgs[i] = imgView;
			if (i == 0) {
				help_imgs[i].setBackgroundResource(R.drawable.advertising_select);
			} else {
				help_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
			}
			((ViewGroup) v).addView(help_imgs[i]);
		}

		// Inflates one page view per help image; PhotoBookHelpAdapter receives the views and the
		// drawable ids together.
		for (int i = 0; i < ids.length; i++) {
			View itemView = adLayoutInflater.inflate(R.layout.adapter_advertising, null);
			advertisementList.add(itemView);

		}
		PhotoBookHelpAdapter helpAdapter = new PhotoBookHelpAdapter(advertisementList, this, ids);
		viewpager_editpreview_help.setAdapter(helpAdapter);

		// On every page change all dots are reset and only the selected page's dot is marked, so
		// exactly one dot is highlighted.
		viewpager_editpreview_help.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < help_imgs.length; i++) {
					help_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
				}
				help_imgs[arg0].setBackgroundResource(R.drawable.advertising_select);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Green and blue plus buttons add photos to the left and right page in normal view; the
		// gray ones are shown instead when a page is full.
		image_add_green = (ImageView) findViewById(R.id.image_add_green);
		image_add_blue = (ImageView) findViewById(R.id.image_add_blue);
		image_add_gray_left = (ImageView) findViewById(R.id.image_add_gray_left);
		image_add_gray_right = (ImageView) findViewById(R.id.image_add_gray_right);
		image_add_green.setOnClickListener(this);
		image_add_blue.setOnClickListener(this);

		pb_item_page_add_image = (LinearLayout) findViewById(R.id.pb_item_page_add_image);
		pb_edit_preview_set = (LinearLayout) findViewById(R.id.pb_edit_preview_set);

		// The center add overlay is used while the book is enlarged; pb_item_page_add_image is
		// used in normal view.
		rel_add_image_center = (RelativeLayout) findViewById(R.id.rel_add_image_center);
		pb_item_page_add_image.setOnClickListener(this);
		rel_add_image_center.setOnClickListener(this);
		image_add_green_center = (ImageView) findViewById(R.id.image_add_green_center);
		image_add_blue_center = (ImageView) findViewById(R.id.image_add_blue_center);
		image_add_gray_center = (ImageView) findViewById(R.id.image_add_gray_center);
		image_add_green_center.setOnClickListener(this);
		image_add_blue_center.setOnClickListener(this);

		button_activityBase_backBtn = (Button) findViewById(R.id.button_activityBase_backBtn);
		button_activityBase_backBtn.setOnClickListener(this);

		Shadow_left = (ImageView) findViewById(R.id.Shadow_left);
		Shadow_right = (ImageView) findViewById(R.id.Shadow_right);
		page_shadow_right = (ImageView) findViewById(R.id.page_shadow_right);
		page_shadow_left = (ImageView) findViewById(R.id.page_shadow_left);

		// 翻页图形
		pageWidget = (PageWidget) findViewById(R.id.pagewidget);

		rel_container_page = (RelativeLayout) findViewById(R.id.rel_container_page);

		// 底部总体容器
		rel_container = (FrameLayout) findViewById(R.id.rel_container);

		image_coveredit = (ImageView) findViewById(R.id.image_coveredit);
		image_automaticpreview = (ImageView) findViewById(R.id.image_automaticpreview);
		image_globalpreview = (ImageView) findViewById(R.id.image_globalpreview);
		image_add = (ImageView) findViewById(R.id.image_add);
		image_delete = (ImageView) findViewById(R.id.image_delete);
		image_change = (ImageView) findViewById(R.id.image_change);
		image_zoom_add = (ImageView) findViewById(R.id.image_zoom_add);

		image_coveredit.setOnClickListener(this);
		image_automaticpreview.setOnClickListener(this);
		image_globalpreview.setOnClickListener(this);
		image_add.setOnClickListener(this);
		image_delete.setOnClickListener(this);
		image_zoom_add.setOnClickListener(this);
		image_change.setOnClickListener(this);

		text_coveredit = (TextView) findViewById(R.id.text_coveredit);
		text_automaticpreview = (TextView) findViewById(R.id.text_automaticpreview);
		text_globalpreview = (TextView) findViewById(R.id.text_globalpreview);
		textView_add = (TextView) findViewById(R.id.textView_add);
		textView_delete = (TextView) findViewById(R.id.textView_delete);
		textView_change = (TextView) findViewById(R.id.textView_change);
		textView_zoom_add = (TextView) findViewById(R.id.textView_zoom_add);
		text_coveredit.setOnClickListener(this);
		text_automaticpreview.setOnClickListener(this);
		text_globalpreview.setOnClickListener(this);
		textView_add.setOnClickListener(this);
		textView_delete.setOnClickListener(this);
		textView_change.setOnClickListener(this);
		textView_zoom_add.setOnClickListener(this);

		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);

		button_activityPBCover_sure.setOnClickListener(this);

		frame_change_edit_layout_container = (FrameLayout) findViewById(R.id.frame_change_edit_layout_container);
		frame_change_edit_layout_container.setOnClickListener(this);
		lin_change_edit_left = (LinearLayout) findViewById(R.id.lin_change_edit_left);
		lin_change_edit_right = (LinearLayout) findViewById(R.id.lin_change_edit_right);

		page_item_change_left = (TextView) findViewById(R.id.page_item_change_left);
		page_item_change_right = (TextView) findViewById(R.id.page_item_change_right);
		page_item_edit_left = (TextView) findViewById(R.id.page_item_edit_left);
		page_item_edit_right = (TextView) findViewById(R.id.page_item_edit_right);

		page_item_change_left_image = (ImageView) findViewById(R.id.page_item_change_left_image);
		page_item_edit_left_image = (ImageView) findViewById(R.id.page_item_edit_left_image);
		page_item_change_right_image = (ImageView) findViewById(R.id.page_item_change_right_image);
		page_item_edit_right_image = (ImageView) findViewById(R.id.page_item_edit_right_image);

		page_item_change_left_image.setOnClickListener(this);
		page_item_edit_left_image.setOnClickListener(this);
		page_item_change_right_image.setOnClickListener(this);
		page_item_edit_right_image.setOnClickListener(this);
		page_item_change_left.setOnClickListener(this);
		page_item_change_right.setOnClickListener(this);
		page_item_edit_left.setOnClickListener(this);
		page_item_edit_right.setOnClickListener(this);

		lin_change_edit_container = (LinearLayout) findViewById(R.id.lin_change_edit_container);

		lin_progress = (LinearLayout) findViewById(R.id.lin_progress);
		lin_suiji = (LinearLayout) findViewById(R.id.lin_suiji);
		lin_globlebutton1 = (LinearLayout) findViewById(R.id.lin_globlebutton1);
		lin_globlebutton2 = (LinearLayout) findViewById(R.id.lin_globlebutton2);
		lin_globlebutton4 = (LinearLayout) findViewById(R.id.lin_globlebutton4);
		relativeLayout_activity_pBInPage_sure = (RelativeLayout) findViewById(R.id.relativeLayout_activity_pBInPage_sure);

		// These groups are hidden together during the automatic flip and shown again at its last
		// step.
		lin_globle.add(lin_suiji);
		lin_globle.add(lin_globlebutton1);
		lin_globle.add(lin_globlebutton2);
		lin_globle.add(lin_globlebutton4);

		// On later visits the automatic preview starts right away; on the first visit the help
		// close handler starts it.
		if (edit_template_preview_in) {
			albumPreview();
		}
	}

	/**
	 * Restores the unzoomed state, because the preview rebuilds the adapter in normal size and the
	 * zoom button must offer "enlarge" again.
	 */
	public void albumPreview() {
		image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);
		textView_zoom_add.setText("放大");
		is_zoom_add = true;

		// isfinish stays false until turnPageHandler code 9 reaches its last step. Until then
		// back, cover, preview and the image buttons do nothing.
		pb_edit_preview_set.setVisibility(View.INVISIBLE);
		isfinish = false;
		try {
			// The book area is sized from the first page's background: width is screen width minus
			// both side margins, and height is width * bgH / 2 / bgW. Example: screen 1080 and
			// margin 40 give width 1000; a 2000 by 1400 background then gives height 350.
			BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo()).getJSONObject("backgroundimg"));
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			float width = screenWidth - 2 * marWidth;
			float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
			layoutParams.gravity = Gravity.CENTER;
			rel_container_page.setLayoutParams(layoutParams);
			lin_change_edit_container.setLayoutParams(layoutParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A fresh unzoomed adapter, so the flip starts from the first spread with the current
		// layouts and photos.
		adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, images, false, totalMsg,
				turnPageHandler, true);
		pageWidget.setAdapter(adapter);
		pageWidget.setIsEnlarge(false);
		// The bottom buttons are hidden and the progress bar is shown for the length of the flip.
		for (int i = 0; i < lin_globle.size(); i++) {
			lin_globle.get(i).setVisibility(View.GONE);
		}
		lin_progress.setVisibility(View.VISIBLE);
		relativeLayout_activity_pBInPage_sure.setVisibility(View.INVISIBLE);
		// A background thread posts code 9 every 800 ms with arg1 running from 0 to pids.length /
		// 2 + 2. Views are changed only in turnPageHandler on the main thread. Example: 20 pages
		// give steps 0 to 10 flipping spreads, step 11 rebuilding the adapter and step 12
		// finishing.
		new Thread(new Runnable() {// 逐页翻动加载要显示的页面

					@Override
					public void run() {
						for (int i = 0; i <= pids.length / 2 + 2; i++) {
							try {

								Thread.sleep(800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// arg1 carries the step number, which selects the spread to show or
							// one of the two final steps.
							Message msg = new Message();
							msg.what = 9;
							msg.arg1 = i;
							turnPageHandler.sendMessage(msg);
						}
					}
				}).start();
	}

	/**
	 * Main-thread handler for page-turn events. Codes 0 to 2 switch shadows, 3 to 6 pan the
	 * enlarged book, 7 and 8 open the change or edit chooser for a slot, and 9 runs the automatic
	 * flip. albumPreview's thread and the adapter constructor receive it, and zoom_add_click hands
	 * it to the page widget with setUIhandler.
	 */
	private Handler turnPageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_right.setVisibility(View.VISIBLE);
					Shadow_left.setVisibility(View.INVISIBLE);
					// totalMsg is parsed again on each message; the shadow URL comes from its
					// first product object and is loaded through Glide with the application
					// context.
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext()).load(jsonArray.getJSONObject(0).getString("Shadow_right"))
							.into(Shadow_right);
					Shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				// Unlike code 0, any exception here is caught without being printed.
				try {
					page_shadow_left.setVisibility(View.GONE);
					page_shadow_right.setVisibility(View.GONE);
					Shadow_left.setVisibility(View.VISIBLE);
					Shadow_right.setVisibility(View.INVISIBLE);
					JSONArray jsonArray = new JSONArray(totalMsg);
					Glide.with(getApplicationContext()).load(jsonArray.getJSONObject(0).getString("Shadow_left"))
							.into(Shadow_left);
					Shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {
				// Shows the per-page shadows and hides the whole-spread shadows.
				Shadow_left.setVisibility(View.GONE);
				Shadow_right.setVisibility(View.GONE);
				page_shadow_left.setVisibility(View.VISIBLE);
				page_shadow_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page_shadow_right.setVisibility(View.VISIBLE);
				page_shadow_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else if (msg.what == 3) {
				// Code 3 slides the enlarged book left to reveal its right half. Input is blocked
				// until the slide ends.
				isfinish = false;
				// Slide distance: widget width plus both scaled margins minus screen width.
				// Example: widget 1000, mar_left 40, realProportion 1.7 and screen 1080 give 1000
				// + 136 - 1080 = 56 px.
				float scrollwidth = pageWidget.getWidth() + 2 * mar_left * realProportion - screenWidth;
				// The widget is disabled during the one-second slide, so a page turn cannot start
				// mid-move.
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation animation = new TranslateAnimation(0, -scrollwidth, 0, 0);
				animation.setDuration(1000);
				animationSet.addAnimation(animation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				// At the end, pageWidgetChangeHandler replaces the temporary translation with real
				// layout parameters; clearAnimation then drops the fill-after offset so it is not
				// applied twice.
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						// Hands over to pageWidgetChangeHandler code 3, which anchors the enlarged
						// book to the right edge.
						pageWidgetChangeHandler.sendEmptyMessage(3);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						// Tells the adapter the right half is now showing.
						adapter.setisLeft(false);
					}
				});
			} else if (msg.what == 4) {
				// Code 4 mirrors code 3: it slides right to reveal the left half and ends with
				// pageWidgetChangeHandler code 4 and the adapter's left flag set to true.
				isfinish = false;
				float scrollwidth = pageWidget.getWidth() + 2 * mar_left * realProportion - screenWidth;
				pageWidget.setEnabled(false);
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation animation = new TranslateAnimation(0, scrollwidth, 0, 0);
				animation.setDuration(1000);
				animationSet.addAnimation(animation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(4);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
						adapter.setisLeft(true);
					}
				});
			} else if (msg.what == 5) {
				// Codes 5 and 6 slide like 3 and 4 but leave the adapter's left flag unchanged,
				// and their end handlers show the spread at position - 1 and position.
				isfinish = false;
				float scrollwidth = pageWidget.getWidth() + 2 * mar_left * realProportion - screenWidth;
				pageWidget.setEnabled(false);
				float f = pageWidget.getWidth() / 2;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation animation = new TranslateAnimation(0, -scrollwidth, 0, 0);
				animation.setDuration(1000);
				animationSet.addAnimation(animation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(5);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 6) {
				isfinish = false;
				float scrollwidth = pageWidget.getWidth() + 2 * mar_left * realProportion - screenWidth;
				pageWidget.setEnabled(false);
				float f = pageWidget.getWidth() / 2;
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation animation = new TranslateAnimation(0, scrollwidth, 0, 0);
				animation.setDuration(1000);
				animationSet.addAnimation(animation);
				animationSet.setFillAfter(true);
				rel_container_page.startAnimation(animationSet);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isfinish = true;
						pageWidgetChangeHandler.sendEmptyMessage(6);
						rel_container_page.clearAnimation();
						pageWidget.setEnabled(true);
					}
				});
			} else if (msg.what == 7) {// 动画执行完毕后修改按钮显示
				// Codes 7 and 8 act only when no pan is running and the page-curl scroller is
				// idle, so a tap during a turn does not open the chooser.
				if (isfinish) {
					if (pageWidget.mScroller.isFinished()) {
						// The slot index comes from arg1 and is kept for the replace and edit
						// actions that follow.
						imageViewNum = msg.arg1;
						frame_change_edit_layout_container.setVisibility(View.VISIBLE);
						lin_change_edit_left.setVisibility(View.VISIBLE);
						// Only the half that belongs to the tapped page is shown: left for code 7,
						// right for code 8.
						lin_change_edit_right.setVisibility(View.INVISIBLE);
					}
				}
			} else if (msg.what == 8) {// 动画执行完毕后修改按钮显示
				if (isfinish) {
					if (pageWidget.mScroller.isFinished()) {
						imageViewNum = msg.arg1;
						frame_change_edit_layout_container.setVisibility(View.VISIBLE);
						lin_change_edit_left.setVisibility(View.INVISIBLE);
						lin_change_edit_right.setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == 9) {
				// Step pids.length / 2 + 1 rebuilds the adapter so the book returns to its first
				// spread after the flip.
				if (msg.arg1 == (pids.length / 2 + 1)) {
					adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, images, false, totalMsg,
							turnPageHandler, true);
					pageWidget.setAdapter(adapter);
				} else if (msg.arg1 == (pids.length / 2 + 2)) {

					// Last step: shows spread 0, curls it into place, then ends the automatic mode
					// by setting isfinish and restoring the controls.
					pageWidget.abortAnimation();
					// The same fixed corner point is passed to calcCornerXY before every
					// programmatic turn in this class.
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// Both the next view and its transcript copy are given to the widget from the
					// adapter, here for position 0.
					pageWidget.setNextView(PageWidget.mAdapter.getView(0, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(0, pageWidget.getNextViewTranscript(), null));

					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth();
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float difference = getResources().getDimension(R.dimen.pb_edit_preview_book_difference);
					float height_rel_pb_edit_preview_title_relativelayout = getResources().getDimension(R.dimen.navigation_title_height);
					float height_pageWidget_mar_top = getResources().getDimension(R.dimen.pb_preview_widget_mar_top);
					float height_rel_container = rel_container.getHeight();
					float pagewidget_hei = pageWidget.getHeight();
					float pageWidget_mar_top = (height_rel_container - pagewidget_hei) / 2;
					float difference_height = getResources().getDimension(R.dimen.pb_edit_preview_book_difference_height);
					// The curl starts at the book's lower right: y adds the title bar height, a
					// top margin and twice the vertical centering gap, then subtracts an offset; x
					// is the right edge of the book area minus an offset. This branch reads
					// pb_preview_widget_mar_top where the per-spread branch reads
					// pb_inpage_pr_mar_left.
					int y = (int) (height_rel_pb_edit_preview_title_relativelayout + height_pageWidget_mar_top + pageWidget_mar_top + pageWidget_mar_top - difference_height);
					int x = (int) ((marWidth + width) - difference);
					pageWidget.startAnimationOut(300, x, y);
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
					// isfinish goes back to true only here, which enables the buttons that check
					// it again.
					isfinish = true;
					lin_progress.setVisibility(View.GONE);
					relativeLayout_activity_pBInPage_sure.setVisibility(View.VISIBLE);
					pb_edit_preview_set.setVisibility(View.VISIBLE);
					for (int i = 0; i < lin_globle.size(); i++) {
						lin_globle.get(i).setVisibility(View.VISIBLE);
					}
				} else {

					// Ordinary step: loads spread arg1 into the widget and curls it out from the
					// lower right over 300 ms.
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					pageWidget.setNextView(PageWidget.mAdapter.getView(msg.arg1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(msg.arg1, pageWidget.getNextViewTranscript(), null));

					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = wm.getDefaultDisplay().getWidth();
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float difference = getResources().getDimension(R.dimen.pb_edit_preview_book_difference);
					float height_rel_pb_edit_preview_title_relativelayout = getResources().getDimension(R.dimen.navigation_title_height);
					float height_pageWidget_mar_top = getResources().getDimension(R.dimen.pb_inpage_pr_mar_left);
					float height_rel_container = rel_container.getHeight();
					float pagewidget_hei = pageWidget.getHeight();
					float pageWidget_mar_top = (height_rel_container - pagewidget_hei) / 2;
					float difference_height = getResources().getDimension(R.dimen.pb_edit_preview_book_difference_height);
					int y = (int) (height_rel_pb_edit_preview_title_relativelayout + height_pageWidget_mar_top + pageWidget_mar_top + pageWidget_mar_top - difference_height);
					int x = (int) ((marWidth + width) - difference);
					pageWidget.startAnimationOut(300, x, y);
					PageWidget.isAnimated = true;
					// Progress is the share of pages passed, two per spread: arg1 * 2 / pageNum *
					// 100. Example: 20 pages and step 5 give 50.
					float arg1 = msg.arg1 * 2.0f;
					float d = arg1 / pageNum;
					int progress = (int) (100 * d);
					pb_progressbar.setProgress(progress);
				}
			}
		}

	};

	/**
	 * Applies the final layout after a zoom or pan animation, replacing the animation's fill-after
	 * transform with real sizes and margins, then reseats the widget on the right spread. Code 0
	 * follows zoom-in, code 1 zoom-out, codes 3 to 6 the matching pans.
	 */
	private Handler pageWidgetChangeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// After zoom-in the book area is enlarged by realProportion, anchored left with a
			// scaled left margin, and the widget fills it.
			if (msg.what == 0) {
				try {
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// The screen width is refreshed here and the stored value is then used by
					// codes 1, 3, 5 and 6.
					screenWidth = wm.getDefaultDisplay().getWidth();
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					// Example: a 1000 by 350 book at realProportion 1.7 becomes 1700 by 595, with
					// a left margin of 40 * 1.7 = 68.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * realProportion), (int) (height * realProportion));
					layoutParams.setMargins((int) (mar_left * realProportion), 0, 0, 0);
					layoutParams.gravity = (Gravity.LEFT | Gravity.CENTER);
					// The widget takes the full size of its enlarged parent, aligned left.
					RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					// Any running curl is stopped before the views are swapped, so the widget does
					// not draw a half-finished turn over the new spread.
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					// The widget's current position and its two views are set together; the views
					// are fetched from the static adapter for position - 1 and position.
					PageWidget.currentPosition = position - 1;
					// getView receives the widget's existing views, so the adapter can reuse them.
					pageWidget.setNextView(PageWidget.mAdapter.getView(position - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
					pageWidget.startAnimationToright(10);
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				try {
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					// This branch reuses the stored screenWidth instead of querying the display.
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
					layoutParams.gravity = Gravity.CENTER;
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = position - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(position - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(position, pageWidget.getNextViewTranscript(), null));
					pageWidget.startAnimationToright(10);
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			} else if (msg.what == 3) {

				try {
					// After panning left the book is anchored to the right with a scaled right
					// margin, and spreads noEnlargeposition and noEnlargeposition + 1 are shown.
					noEnlargeposition = position;
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					// Same enlarged size as code 0; only the anchoring side and the margin side
					// differ.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * realProportion), (int) (height * realProportion));
					float f = pageWidget.getWidth();
					layoutParams.setMargins(0, 0, (int) (mar_left * realProportion), 0);
					layoutParams.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition + 1, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			} else if (msg.what == 4) {

				try {
					// After panning right the book is anchored left again, and the widget is
					// reseated two positions back, at noEnlargeposition - 2 and - 1.
					noEnlargeposition = position;
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// This branch refreshes screenWidth like code 0 does.
					screenWidth = wm.getDefaultDisplay().getWidth();
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * realProportion), (int) (height * realProportion));
					layoutParams.setMargins((int) (mar_left * realProportion), 0, 0, 0);
					layoutParams.gravity = (Gravity.LEFT | Gravity.CENTER);
					RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition - 2;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 2, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			} else if (msg.what == 5) {
				try {
					// Code 5 anchors right like code 3, but shows noEnlargeposition - 1 and
					// noEnlargeposition.
					noEnlargeposition = position;
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * realProportion), (int) (height * realProportion));
					float f = pageWidget.getWidth() / 2;
					layoutParams.setMargins(0, 0, (int) (mar_left * realProportion), 0);
					layoutParams.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			} else if (msg.what == 6) {
				try {
					// Code 6 anchors left like code 4, but shows noEnlargeposition - 1 and
					// noEnlargeposition.
					noEnlargeposition = position;
					BackGroundImg backGroundImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(0).getTempinfo())
							.getJSONObject("backgroundimg"));
					float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
					float width = screenWidth - 2 * marWidth;
					float height = width * backGroundImg.getH() / 2 / backGroundImg.getW();
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * realProportion), (int) (height * realProportion));
					layoutParams.setMargins((int) (mar_left * realProportion), 0, 0, 0);
					layoutParams.gravity = (Gravity.LEFT | Gravity.CENTER);
					RelativeLayout.LayoutParams rel_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					rel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					pageWidget.setLayoutParams(rel_params);
					rel_container_page.setLayoutParams(layoutParams);
					lin_change_edit_container.setLayoutParams(layoutParams);
					pageWidget.abortAnimation();
					pageWidget.calcCornerXY(1197.102f, 723.3948f);
					PageWidget.currentPosition = noEnlargeposition - 1;
					pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
					pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
					PageWidget.isAnimated = true;
					pageWidget.postInvalidate();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * 放大缩小标识符
	 */
	private boolean is_zoom_add = true;

	/**
	 * 动画是否执行完毕
	 */
	private boolean isfinish = true;

	/**
	 * 编辑模板个信息集合对象
	 */
	public static ArrayList<PhotoBookProductInfoBean> template_info_total = new ArrayList<PhotoBookProductInfoBean>();

	/**
	 * 组中布局集合
	 */
	public static List<PhotoBookBookPageBean> group_bookPage_List = new ArrayList<PhotoBookBookPageBean>();

	/**
	 * 实际每一页的tempInfo的bookPage
	 */
	public static Map<Integer, PhotoBookBookPageBean> real_bookPage_map = new HashMap<Integer, PhotoBookBookPageBean>();

	/**
	 * Main-thread handler for the checkout pipeline: crop completion first, then per-image and
	 * final upload results from UploadManager.
	 */
	private Handler photoBookEditHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Crops are ready. A logged-in user goes straight to upload; otherwise login starts
			// and loginListener resumes the upload.
			if (msg.what == EDIT_ALL_IMAGE_OVER) {
				dismissProgressDialog();
				if (Global.userInfo != null) {
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					// Every image queued in ImageSelectionOperation is to be uploaded, and the
					// counters are reset so progress starts from 1.
					uploadCount = ImageSelectionOperation.getCount();

					uploadImages();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(PhotoBookTemplatePreviewActivity.this);
				}
			} else if (msg.what == UploadManager.UPLOAD_REFRESH) {// 单张图片上传结果
				// msg.obj is the Boolean result of one image. The dialog shows the next index, so
				// 3 successes and 1 failure display 5 of uploadCount.
				boolean isSuccess = (Boolean) msg.obj;
				if (isSuccess) {
					uploadSuccessCount++;
				} else {
					uploadFailCount++;
				}
				showCustomProgressDialog(uploadSuccessCount + uploadFailCount + 1);
			} else if (msg.what == UploadManager.UPLOAD_OVER) {// 全部图片上传结束
				dismissCustomProgressDialog();
				uploadManager = null;
				// Only a complete success builds the template and adds it to the cart. After a
				// retry, uploadCount holds just the number retried, so the comparison is against
				// that batch.
				if (uploadSuccessCount == uploadCount) {
					button_activityPBCover_sure.setClickable(true);
					setPhotoIDIntoTemplate();
					addShoppingCart();

				} else {
					// Otherwise the user is told how many failed and offered retry or cancel.
					showUploadMessageAlert("有" + uploadFailCount + "张上传失败");
				}
			}
		}
	};

	/**
	 * 登录完成后开始上传图片
	 */
	private OnLoginListener loginListener = new OnLoginListener() {
		// Called after login: stores the returned user JSON globally and starts the same upload as
		// the logged-in path. A malformed string is only printed, and no upload starts.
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
	 * 存储模板图片信息集合
	 */
	public static List<String> images = null;

	/**
	 * 存放每个页面对应的图片
	 */
	public static Map<Integer, ArrayList<ImageBean>> image_bean_map = new HashMap<Integer, ArrayList<ImageBean>>();

	/**
	 * 存放每个页面对应的切图信息
	 */
	public static Map<Integer, List<ImageCropInfoBean>> crop_info_map = new HashMap<Integer, List<ImageCropInfoBean>>();

	/**
	 * 存放每个页面对应的改图
	 */
	public static Map<Integer, ArrayList<BitmapBean>> change_bitMap_map = new HashMap<Integer, ArrayList<BitmapBean>>();

	/**
	 * 新页码数
	 */
	public static int pageNum = 0;

	/**
	 * Layout ids for each page, set in getData. Their count sets the step count of the automatic
	 * flip.
	 */
	public static String[] pids;
	/**
	 * 图片数量与推荐模板图片数的差值
	 */
	private int differ = 0;

	/**
	 * Both start far above any real value, so the first recommendation always wins the first
	 * comparison in getData.
	 */
	private int minNum = 10000;
	private int minDiffer = 10000;

	/**
	 * Largest slot count among the chosen layouts, set in getData.
	 */
	private int maxPicNum = 0;

	/**
	 * Slot count (1 to 7) to the page indices using that count, built and rebalanced in getData.
	 */
	private Map<Integer, ArrayList<Integer>> picNumRealBookPageContainerMap = new HashMap<Integer, ArrayList<Integer>>();

	/**
	 * Request code for PhotoBookDeletePicActivity, matched in onActivityResult.
	 */
	private int intentToDelete = 7;

	/**
	 * Current book adapter. It is replaced whenever page data changes, and the widget is then read
	 * back through the static PageWidget.mAdapter.
	 */
	private PhotoBookTemplateEditPreviewAdapter adapter;

	/**
	 * 切图完成消息码
	 */
	private int EDIT_ALL_IMAGE_OVER = 10;

	/**
	 * Raw JSON array of product objects, kept as text and parsed again wherever product fields or
	 * shadow URLs are needed.
	 */
	public static String totalMsg;

	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * 成功上传照片的数量
	 */
	private int uploadSuccessCount = 0;
	/**
	 * 失败上传照片的数量
	 */
	private int uploadFailCount = 0;
	/**
	 * 需要上传的照片的数量
	 */
	private int uploadCount = 0;

	/**
	 * Upload progress dialog, created once by showCustomProgressDialog and reused for retries.
	 */
	private CustomProgressDialog customProgressDialog = null;

	/**
	 * 上传图片管理对象
	 */
	private UploadManager uploadManager = null;

	/**
	 * Page templates with photo ids, appended to by setPhotoIDIntoTemplate and serialized into the
	 * template detail.
	 */
	private List<PhotoBookTempInfoBean> templateInfoBeanList = new ArrayList<PhotoBookTempInfoBean>();

	/**
	 * Final book description that addShoppingCart sends; setPhotoIDIntoTemplate fills it.
	 */
	private PhotoBookTemplateInfoDetailBean photoBookTemplateInfoDetailBean = new PhotoBookTemplateInfoDetailBean();

	private PageWidget pageWidget;

	/**
	 * Groups from the first product object, filled by getData.
	 */
	private List<GroupMsg> groupList = new ArrayList<GroupMsg>();

	/**
	 * Recommendations from the first product object; getData picks the one whose image count is
	 * closest to the number of photos.
	 */
	private List<PhotoBookRecommendBean> recommend_list = new ArrayList<PhotoBookRecommendBean>();

	/**
	 * The title view must be found before setTitleCenter writes to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_book_template_preview);
		textView_activityBase_title = (TextView) findViewById(R.id.textView_activityBase_title);
		setTitleCenter("编辑预览");
		// Page data is built from the intent only when coming from the cover screen; otherwise the
		// static maps are used as they already are.
		if (getIntent().getStringExtra("from").equals("cover")) {
			getData();
		}
		// viewInit runs after getData because albumPreview reads real_bookPage_map and pids.
		viewInit();

	}

	/**
	 * Back is always consumed, but it closes the screen only when no animation is running and no
	 * upload dialog is open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isfinish && !isShowDialog) {
				finish();
			}
			onKeyDown = true;

		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}

		return onKeyDown;
	}

	private void setTitleCenter(String titleString) {
		textView_activityBase_title.setText(titleString);
	}

	/**
	 * Current spread index, -1 when none is selected. Spread p holds pages 2p (left) and 2p + 1
	 * (right); position 3 covers pages 6 and 7. Edit actions are refused when position is -1 or
	 * pageNum / 2.
	 */
	public static int position = -1;

	/**
	 * Decodes a reduced bitmap in two passes: the first reads only the size, the second decodes
	 * with a sample size. A missing or undecodable file gives null.
	 */
	private Bitmap decodePanoramaBitmapForFile(String localFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled, so the size is known
		// without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localFile, options);

		int minlength = 0;
		int height = options.outHeight;
		int width = options.outWidth;
		int in_PanoramaBitmap = 1;
		minlength = Math.min(height, width);
		// Images whose shorter side is at most 300 px are decoded at full size. Larger ones use
		// floor(shorter side / 180). Example: 3000 by 4000 gives 16, about 187 by 250 px.
		// BitmapFactory rounds the sample size down to a power of two.
		if (minlength > 300) {
			float ratio = minlength / 180f;
			in_PanoramaBitmap = (int) ratio;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = in_PanoramaBitmap;
		return BitmapFactory.decodeFile(localFile, options);
	}

	/**
	 * Applies the results of the delete, change-layout and edit-image screens. Each branch matches
	 * both the request code and RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Delete: removes the returned slot indices from the left and right page in all four
		// per-page maps, then rebuilds the adapter for the current zoom state.
		if (resultCode == RESULT_OK && requestCode == intentToDelete) {
			Bundle bundle = data.getExtras();
			ArrayList<Integer> leftDelte = bundle.getIntegerArrayList("leftDelete");
			ArrayList<Integer> rightDelete = bundle.getIntegerArrayList("rightDelete");
			for (int i = 0; i < leftDelte.size(); i++) {
				// intValue() makes List.remove(int) delete by position instead of looking for an
				// equal Integer object.
				crop_info_map.get(position * 2).remove(leftDelte.get(i).intValue());
				image_bean_map.get(position * 2).remove(leftDelte.get(i).intValue());
				change_bitMap_map.get(position * 2).remove(leftDelte.get(i).intValue());
				pic_uri_map.get(position * 2).remove(leftDelte.get(i).intValue());
			}
			for (int i = 0; i < rightDelete.size(); i++) {
				crop_info_map.get(position * 2 + 1).remove(rightDelete.get(i).intValue());
				image_bean_map.get(position * 2 + 1).remove(rightDelete.get(i).intValue());
				change_bitMap_map.get(position * 2 + 1).remove(rightDelete.get(i).intValue());
				pic_uri_map.get(position * 2 + 1).remove(rightDelete.get(i).intValue());
			}
			// pic_uri_map and real_bookPage_map are then replaced by the copies the delete screen
			// returns; the crop, bean and bitmap maps keep the removals made above.
			SeralizableMap seralizableMap = (SeralizableMap) bundle.getSerializable("pic_uri_map");
			pic_uri_map = seralizableMap.getMap();
			real_bookPage_map = seralizableMap.getReal_bookPage_map();

			// The new adapter matches the current zoom state, so the enlarged view stays enlarged
			// after a delete.
			if (pageWidget.getIsEnlarge()) {

				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map,
						images, true, totalMsg, turnPageHandler, false);
			} else {
				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map,
						images, false, totalMsg, turnPageHandler, false);
			}
			// The widget is put back on the same spread and a short rightward curl is started so
			// the changed pages are redrawn.
			noResetPos = position;
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetPos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetPos - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetPos, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		} else if (resultCode == RESULT_CANCELED && requestCode == intentToDelete) {

		} else if (resultCode == RESULT_OK && requestCode == changeLayout) {
			// Change layout: only the layouts are replaced. Paths and crops stay, and the widget
			// is reseated without starting a curl.
			SeralizableMap seralizableMap = (SeralizableMap) data.getSerializableExtra("real_bookPage_map");
			real_bookPage_map = seralizableMap.getReal_bookPage_map();
			noResetPos = position;
			if (pageWidget.getIsEnlarge()) {

				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map,
						images, true, totalMsg, turnPageHandler, false);
			} else {
				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map,
						images, false, totalMsg, turnPageHandler, false);
			}
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetPos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetPos - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetPos, pageWidget.getNextViewTranscript(), null));
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		} else if (resultCode == RESULT_OK && requestCode == INTENT_EDIT_IMAGE) {
			// Edit image: the chooser is hidden, and the returned crop is applied to the stored
			// slot index on the left or right page.
			frame_change_edit_layout_container.setVisibility(View.GONE);
			boolean edit_image_isleft = data.getBooleanExtra("isleft", true);
			String cropInfo = data.getStringExtra("cropInfo");
			// imageIndex defaults to -1 when absent, and then the lookup below throws.
			int imageIndex = data.getIntExtra("imageIndex", -1);
			ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean(cropInfo);
			String pathsString = "";

			if (edit_image_isleft) {
				pathsString = pic_uri_map.get(position * 2).get(imageIndex);
			} else {

				pathsString = pic_uri_map.get((position * 2) + 1).get(imageIndex);
			}

			// A reduced decode keeps memory down; the crop below uses fractions, so it does not
			// depend on the decoded size.
			Bitmap bitmap = decodePanoramaBitmapForFile(pathsString);
			// A non-zero degree from ImageUtils rotates the bitmap first, so the crop fractions
			// apply to the upright image.
			int degree = ImageUtils.getOrientationByPath(pathsString);

			if (degree != 0) {
				// 旋转图片
				Matrix m = new Matrix();
				m.postRotate(degree);
				try {

					// If rotation runs out of memory, a toast is shown and the unrotated bitmap is
					// kept.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "手机内存不足，请谨慎选择照片", Toast.LENGTH_LONG).show();
				}
			}
			// A null bitmap means the file could not be decoded, and only a toast is shown.
			if (bitmap != null) {
				try {
					bitmap = getCropUserImage(bitmap, imageCropInfoBean);
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, "手机内存不足，请谨慎选择照片", Toast.LENGTH_LONG).show();
				}
				if (edit_image_isleft) {
					// The adapter's static view map holds the image views of the left (key 0) and
					// right (key 1) page; the cropped bitmap is shown at once.
					ImageView imageView = PhotoBookTemplateEditPreviewAdapter.all_image_view_map.get(0).get(imageViewNum);
					imageView.setImageBitmap(bitmap);
					// isChange marks the crop as set by the user, so setAllImagesCropRect keeps it
					// instead of computing a center crop.
					imageCropInfoBean.setIsChange(true);
					crop_info_map.get(position * 2).set(imageIndex, imageCropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBean.setBitmap(bitmap);
					bitmapBean.setEdit(true);
					change_bitMap_map.get(position * 2).set(imageIndex, bitmapBean);
				} else {
					ImageView imageView = PhotoBookTemplateEditPreviewAdapter.all_image_view_map.get(1).get(imageViewNum);
					imageView.setImageBitmap(bitmap);
					imageCropInfoBean.setIsChange(true);
					crop_info_map.get(position * 2 + 1).set(imageIndex, imageCropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					bitmapBean.setBitmap(bitmap);
					bitmapBean.setEdit(true);
					change_bitMap_map.get(position * 2 + 1).set(imageIndex, bitmapBean);
				}
			} else {
				Toast.makeText(this, "不存在这张照片", Toast.LENGTH_LONG).show();
			}

		} else if (resultCode == RESULT_CANCELED && requestCode == INTENT_EDIT_IMAGE) {
			frame_change_edit_layout_container.setVisibility(View.GONE);

		}
	}

	/**
	 * The slot chooser is hidden whenever the screen returns to the front, for example after the
	 * picker or the edit screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		frame_change_edit_layout_container.setVisibility(View.GONE);
	}

	/**
	 * 对图片进行切图
	 * 
	 * @param source
	 *            源图片
	 * @param cropBean
	 *            切图信息
	 * @return
	 */
	private Bitmap getCropUserImage(Bitmap source, ImageCropInfoBean cropBean) {
		// Rotates around the image center first, then cuts out the rectangle given as fractions of
		// the rotated size. Example: 1000 by 800 with left 0.1, top 0.2, width 0.5 and height 0.5
		// gives x 100, y 160, 500 by 400.
		if (source == null)
			return null;
		// A rotation creates a new bitmap whose size can differ from the source, which is why
		// width and height are read afterwards.
		if (cropBean.getRotateAngle() != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(cropBean.getRotateAngle(), source.getWidth() / 2, source.getHeight() / 2);
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}

		int w = source.getWidth();
		int h = source.getHeight();

		int cropX = (int) (w * cropBean.getLeft());
		int cropY = (int) (h * cropBean.getTop());

		int cropW = (int) (w * cropBean.getWidth());
		int cropH = (int) (h * cropBean.getHeight());

		// The rectangle must lie inside the bitmap; otherwise Bitmap.createBitmap throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(source, cropX, cropY, cropW, cropH);
		return bitmap;

	}

	/**
	 * 将指定路径的图片转化为600像素的小图
	 * @param pathString
	 * @return
	 */
	private Bitmap getBitmap(String pathString) {
		// Decodes the file at full size, then scales it to 600 px wide. Both scale factors come
		// from the width, so the aspect ratio is kept: 1200 by 900 becomes 600 by 450.
		Bitmap bitmap = null;
		File file = new File(pathString);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(pathString);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 600;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newWidth) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return (new BitmapDrawable(resizedBitmap)).getBitmap();
	}

	/**
	 * Closes the screen only when no animation is running.
	 */
	public void backToParent() {
		if (isfinish) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		// Each action has a text and an icon variant. The icon variants of add, delete, change and
		// zoom also require isfinish, while the text variants check only the position.
		int id = v.getId();
		if (id == R.id.text_coveredit) {// 回到封面
			if (isfinish) {
				finish();
			}

		} else if (id == R.id.text_automaticpreview) {// 分页预览
			if (isfinish) {
				albumPreview();
			}
		} else if (id == R.id.text_globalpreview) {// 整体预览
			if (isfinish) {
				Intent intent = new Intent();
				intent.setClass(PhotoBookTemplatePreviewActivity.this, OverAllActivity.class);
				intent.putExtra("isSimple", false);
				// Overall preview receives the template of page 4 and the page count.
				intent.putExtra("pageItemMsg", real_bookPage_map.get(4).getTempinfo());
				intent.putExtra("pageNum", pageNum);
				startActivityForResult(intent, 5);
			}

		} else if (id == R.id.textView_add) {// 添加图片
			// Position -1 means no spread is selected, and position pageNum / 2 is also excluded;
			// with 20 pages that is spread 10.
			if (position != -1 && position != pageNum / 2) {
				addPic();
			}

		} else if (id == R.id.textView_delete) {// 删除图片
			if (position != -1 && position != pageNum / 2) {
				turnToDeletePicAct();
			}
		} else if (id == R.id.textView_change) {// 更换布局
			if (position != -1 && position != pageNum / 2) {
				turnToChangeLayout();
			}
		} else if (id == R.id.textView_zoom_add) {// 放大缩小
			if (position != -1 && position != pageNum / 2) {
				zoom_add_click();
			}
		} else if (id == R.id.image_coveredit) {// 回到封面
			if (isfinish) {
				finish();
			}
		} else if (id == R.id.image_automaticpreview) {// 分页预览
			if (isfinish) {
				albumPreview();
			}
		} else if (id == R.id.image_globalpreview) {// 整体预览
			if (isfinish) {
				Intent intent = new Intent();
				intent.setClass(PhotoBookTemplatePreviewActivity.this, OverAllActivity.class);
				intent.putExtra("isSimple", false);
				intent.putExtra("pageItemMsg", real_bookPage_map.get(4).getTempinfo());
				intent.putExtra("pageNum", pageNum);
				startActivityForResult(intent, 5);
			}

		} else if (id == R.id.image_add) {// 添加图片
			if (isfinish && position != -1 && position != pageNum / 2) {
				addPic();
			}

		} else if (id == R.id.image_delete) {// 删除图片
			if (isfinish && position != -1 && position != pageNum / 2) {
				turnToDeletePicAct();
			}
		} else if (id == R.id.image_change) {// 更换布局
			if (isfinish && position != -1 && position != pageNum / 2) {
				turnToChangeLayout();
			}
		} else if (id == R.id.image_zoom_add) {// 放大缩小
			if (isfinish && position != -1 && position != pageNum / 2) {
				zoom_add_click();
			}
		} else if (id == R.id.button_activityPBCover_sure) {// 预览完成

			// The confirm button asks before starting cropping and upload.
			showNoticeAlert();
		} else if (id == R.id.button_activityBase_backBtn) {
			if (isfinish) {
				finish();
			}
		} else if (id == R.id.image_add_green) {
			/**
			 * 每一页的li_add_images中加号添加图片
			 */
			int showNum = pic_uri_map.get(position * 2).size();
			// Room left on the page is the product's maximum image count minus the photos already
			// on it; the picker is opened with that limit. Example: a maximum of 6 with 4 shown
			// allows 2 more.
			int imgNum = Integer.parseInt(template_info_total.get(0).getImgNum());
			SDKTools.setOnSelectedListener(pBEditPreviewLeftAddPicListener);
			SDKTools.getSelectImageView(PhotoBookTemplatePreviewActivity.this, template_info_total.get(0).getXminpt(),
					template_info_total.get(0).getYminpt(), imgNum - showNum, 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
		} else if (id == R.id.image_add_blue) {
			// Same for the right page, handled by the right-page listener.
			int showNum = pic_uri_map.get(position * 2 + 1).size();
			int imgNum = Integer.parseInt(template_info_total.get(0).getImgNum());
			SDKTools.setOnSelectedListener(pBEditPreviewRightAddPicListener);
			SDKTools.getSelectImageView(PhotoBookTemplatePreviewActivity.this, template_info_total.get(0).getXminpt(),
					template_info_total.get(0).getYminpt(), imgNum - showNum, 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
		} else if (id == R.id.image_add_green_center) {
			// The center variants are used while enlarged; their listeners rebuild the adapter in
			// enlarged mode.
			int showNum = pic_uri_map.get(position * 2).size();
			int imgNum = Integer.parseInt(template_info_total.get(0).getImgNum());
			SDKTools.setOnSelectedListener(pBEditPreviewCenterLeftAddPicListener);
			SDKTools.getSelectImageView(PhotoBookTemplatePreviewActivity.this, template_info_total.get(0).getXminpt(),
					template_info_total.get(0).getYminpt(), imgNum - showNum, 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
		} else if (id == R.id.image_add_blue_center) {
			int showNum = pic_uri_map.get(position * 2 + 1).size();
			int imgNum = Integer.parseInt(template_info_total.get(0).getImgNum());
			SDKTools.setOnSelectedListener(pBEditPreviewCenterRightAddPicListener);
			SDKTools.getSelectImageView(PhotoBookTemplatePreviewActivity.this, template_info_total.get(0).getXminpt(),
					template_info_total.get(0).getYminpt(), imgNum - showNum, 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
		} else if (id == R.id.rel_add_image_center) {
			// Tapping the overlay background closes it without adding anything.
			rel_add_image_center.setVisibility(View.GONE);
		} else if (id == R.id.pb_item_page_add_image) {
			pb_item_page_add_image.setVisibility(View.GONE);
		} else if (id == R.id.frame_change_edit_layout_container) {
			frame_change_edit_layout_container.setVisibility(View.GONE);
		} else if (id == R.id.page_item_change_left || id == R.id.page_item_change_left_image) {
			replaceOneUserImage(true);
		} else if (id == R.id.page_item_edit_left || id == R.id.page_item_edit_left_image) {
			changeToEditActivity(true);
		} else if (id == R.id.page_item_change_right || id == R.id.page_item_change_right_image) {
			replaceOneUserImage(false);
		} else if (id == R.id.page_item_edit_right || id == R.id.page_item_edit_right_image) {
			changeToEditActivity(false);
		}
	}

	/**
	 * 提示加入购物车对话框
	 */
	public void showNoticeAlert() {
		// Only the positive button continues to cropping and upload; the negative button just
		// closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确定加入购物车？");
		builder.setMessage(R.string.diy_product_addshoppoing_notice);
		builder.setPositiveButton("加入购物车", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAllImagesCropRect();
			}
		});
		builder.setNegativeButton("返回编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	/*************************** 整合imageSelection相关对象 **********************************/
	/**
	 * 加入购物车，设置切图信息并上传图片
	 */
	private void setAllImagesCropRect() {

		// Queues every page's photos in page and slot order into ImageSelectionOperation.
		// setPhotoIDIntoTemplate later reads upload ids back by a running index across the cover
		// and then these pages, so this order must match.
		for (int i = 0; i < pic_uri_map.size(); i++) {
			for (int j = 0; j < pic_uri_map.get(i).size(); j++) {
				// The bean, layout, path and crop at (i, j) all describe the same slot, which
				// holds as long as the four maps were changed together.
				ImageBean imageBean = image_bean_map.get(i).get(j);
				PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(i);
				try {
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(j));
					// A slot edited by the user carries its own crop and isEdit true, so the
					// background pass skips it.
					if (crop_info_map.get(i).get(j).getIsChange()) {
						imageBean.setEdit(true);
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
						imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
						imageBean.setCropBean(crop_info_map.get(i).get(j));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					} else {
						imageBean.setImagePath(pic_uri_map.get(i).get(j));
						imageBean.setImageThumbnailPath(pic_uri_map.get(i).get(j));
						imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
						ImageSelectionOperation.addImageBeanToList(imageBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Every queued bean, including any queued before this call, starts with no upload result.
		for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
			ImageSelectionOperation.getImageBean(i).setUploadResult(false);
		}
		showProgressDialog();
		// Measuring each photo means decoding bitmaps, so it runs off the main thread;
		// EDIT_ALL_IMAGE_OVER is posted when all are done.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
					ImageBean imageBean = ImageSelectionOperation.getImageBean(i);
					// Beans already marked edited keep their crop; setSingleImageCropRect marks
					// the others edited when it sets one.
					if (!imageBean.isEdit()) {
						setSingleImageCropRect(ImageSelectionOperation.getImageBean(i), i);
					}
				}
				photoBookEditHandler.sendEmptyMessage(EDIT_ALL_IMAGE_OVER);
			}
		}).start();
	}

	/**
	 * 加入购物车
	 */
	private void addShoppingCart() {
		// Sends the serialized book description, then clears the static state, so it must run
		// after setPhotoIDIntoTemplate has filled the description.
		AddShoppingCartManager addManager = new AddShoppingCartManager(this);
		addManager.setTemplateInfoDetail(photoBookTemplateInfoDetailBean.toJSONObject().toString());
		addManager.addShoppingCart(2);
		// Runs after the cart request is started, so the next book begins with empty statics.
		clearMemory();
	}

	/**
	 * 清除内存
	 */

	public void clearMemory() {

		// Resets static state kept by the cover, edit-preview and this screen, including the cover
		// adapter's maps, so a new book does not see pages or photos of this one.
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
		PhotoBookEditPreviewActivity.colorGroupListTotal.clear();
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
		change_bitMap_map.clear();
		crop_info_map.clear();
		pic_uri_map.clear();
		group_bookPage_List.clear();
		image_bean_map.clear();
		group_id_map.clear();
		real_bookPage_map.clear();
		images = null;
		template_info_total.clear();
	}

	/**
	 * 判断是否有弹窗打开
	 */
	private boolean isShowDialog = false;

	/**
	 * isShowDialog keeps back from closing the screen while this dialog is open.
	 */
	public void showUploadMessageAlert(String msg) {
		isShowDialog = true;
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		String selectMsg = "取消上传";
		// Retry is offered once. It uploads again with uploadCount set to the number that failed;
		// for example 3 failures out of 30 make the next success check compare against 3.
		if (firstFail) {
			builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isShowDialog = false;
					uploadCount = uploadFailCount;
					uploadSuccessCount = 0;
					uploadFailCount = 0;
					uploadImages();
					firstFail = false;
				}
			});
			selectMsg = "取消上传";
		}
		// Cancel rebuilds the upload queue from the cover screen's photos alone, applying any crop
		// stored for them.
		builder.setNegativeButton(selectMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowDialog = false;
				ImageSelectionOperation.clearAllImageBean();
				Map<Integer, List<ImageBean>> list_image_map = PhotoBookCoverActivity.list_image_map;
				int scrollSelect = PhotoBookCoverActivity.scrollSelect;
				for (int i = 0; i < list_image_map.get(scrollSelect).size(); i++) {
					// Cover crops are keyed by the scroll index concatenated with the photo index,
					// so index 1 and photo 2 give "12".
					if (PhotoBookCoverAdapter.cropInfoMap.containsKey(scrollSelect + "" + i)) {
						ImageBean imageBean = list_image_map.get(scrollSelect).get(i);
						imageBean.setEdit(true);
						imageBean.setCropBean(PhotoBookCoverAdapter.cropInfoMap.get(scrollSelect + "" + i));
						ImageSelectionOperation.addImageBeanToList(imageBean);
					} else {
						ImageSelectionOperation.addImageBeanToList(list_image_map.get(scrollSelect).get(i));
					}
				}
			}
		});

		builder.create().show();
	}

	/**
	 * Builds the book description: entry 0 is the cover from the cover screen's selected page with
	 * its edited texts, and entries 1 to pageNum come from real_bookPage_map. Every image slot
	 * gets a "photoid" from the queued beans by running index. Example: a cover with 2 slots and
	 * page 0 with 3 slots use ids 0 to 1 and 2 to 4.
	 */
	@SuppressLint("NewApi")
	private void setPhotoIDIntoTemplate() {
		int index = 0;
		JSONArray jsonaArray = new JSONArray();
		for (int i = 0; i < pageNum + 1; i++) {
			// For the cover, the page id list records the selected cover index as text; for the
			// other pages it records the layout id.
			if (i == 0) {
				List<PhotoBookCoverBean.PagesBean> Pagelist = PhotoBookCoverActivity.Pagelist;
				int scroll = PhotoBookCoverActivity.scrollSelect;
				try {
					jsonaArray.put(i, scroll + "");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The cover template is copied from the cover screen's page list at the selected
				// index.
				PhotoBookTempInfoBean photoBookTempInfoBean = new PhotoBookTempInfoBean(Pagelist.get(scroll).toJsonObject().toString());
				try {
					JSONArray jsonArrayPtexts = photoBookTempInfoBean.getPtexts();
					for (int j = 0; j < jsonArrayPtexts.length(); j++) {
						// Each cover text slot j takes the text stored under key j in the cover
						// screen's edit map; slots without an entry keep their template text.
						for (Map.Entry<Integer, String> entry : PhotoBookCoverActivity.editTextMap.entrySet()) {
							if (entry.getKey() == j) {
								jsonArrayPtexts.getJSONObject(j).put("textvalue", entry.getValue());
								System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
								break;
							}
						}

					}
					JSONArray jsonArray = photoBookTempInfoBean.getUserimgs();
					// The cover's photo ids come first in the queue, so index continues from here
					// into the inner pages.
					for (int k = 0; k < jsonArray.length(); k++) {
						jsonArray.getJSONObject(k).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());

						index++;
					}
					photoBookTempInfoBean.setPtexts(jsonArrayPtexts);
					photoBookTempInfoBean.setUserimgs(jsonArray);
					templateInfoBeanList.add(photoBookTempInfoBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				try {
					// Inner entry i uses page i - 1, since entry 0 is the cover.
					jsonaArray.put(i, real_bookPage_map.get(i - 1).getId());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				PhotoBookTempInfoBean photoBookTempInfoBean = null;
				JSONArray userImgsArray = null;
				try {
					// The page's layout JSON is parsed into a new bean, so the stored layout
					// string itself is not changed.
					photoBookTempInfoBean = new PhotoBookTempInfoBean(real_bookPage_map.get(i - 1).getTempinfo());
					photoBookTempInfoBean.getBackgroundimg();
					userImgsArray = photoBookTempInfoBean.getUserimgs();
					for (int k = 0; k < userImgsArray.length(); k++) {
						userImgsArray.getJSONObject(k).put("photoid", ImageSelectionOperation.getImageBean(index).getUploadID());
						index++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				photoBookTempInfoBean.setUserimgs(userImgsArray);
				templateInfoBeanList.add(photoBookTempInfoBean);
			}
		}
		JSONArray newPages = new JSONArray();
		for (int i = 0; i < templateInfoBeanList.size(); i++) {
			JSONObject obj = templateInfoBeanList.get(i).toJsonObject();
			newPages.put(obj);
		}
		photoBookTemplateInfoDetailBean.setPages(newPages);
		photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
		// Print settings such as bleed, shadows and template id are copied from the first product
		// object.
		photoBookTemplateInfoDetailBean.setBleed(template_info_total.get(0).getBleed());
		photoBookTemplateInfoDetailBean.setIsSimple(template_info_total.get(0).getIssimple());
		photoBookTemplateInfoDetailBean.setPageBleed(template_info_total.get(0).getPageBleed());
		photoBookTemplateInfoDetailBean.setShadowAll(template_info_total.get(0).getShadow_all());
		photoBookTemplateInfoDetailBean.setShadowLeft(template_info_total.get(0).getShadow_left());
		photoBookTemplateInfoDetailBean.setPageNum(pageNum + "");
		photoBookTemplateInfoDetailBean.setShadowRight(template_info_total.get(0).getShadow_right());
		photoBookTemplateInfoDetailBean.setTemplateID(template_info_total.get(0).getTemplateID());
		// The image count is the size of the selected images list from ImageSelectionOperation.
		photoBookTemplateInfoDetailBean.setImgNum(ImageSelectionOperation.getSelectedImages().size() + "");
		// The page id list has the same order as the pages array: cover first, then inner pages.
		photoBookTemplateInfoDetailBean.setPageids(jsonaArray);
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 关闭自定义Dialog
	 */
	public void dismissCustomProgressDialog() {
		// Closes the upload dialog if it was ever created.
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * Shows progress at 1 and starts UploadManager, which reports each image and the end through
	 * photoBookEditHandler.
	 */
	private void uploadImages() {
		showCustomProgressDialog(1);
		// The upload is tagged with the selected print product's id.
		uploadManager = new UploadManager(Global.selectedPrintProduct.getProductID(), "image", "3", photoBookEditHandler);
		uploadManager.uploadImages();
	}

	/**
	 * Creates the upload dialog once. It cannot be dismissed by touch or by cancel, and back goes
	 * to onKeyListener instead.
	 */
	public void showCustomProgressDialog(int index) {
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(this);
			customProgressDialog.setCancelable(false);
			customProgressDialog.setCanceledOnTouchOutside(false);
			customProgressDialog.setOnKeyListener(onKeyListener);
		}
		if (customProgressDialog != null) {
			// Shows "index of uploadCount", so uploadCount must be set before the first call.
			customProgressDialog.setCustomIndex(index, uploadCount);
			customProgressDialog.setCustomNotice("正在上传图片");
		}
		// show is called only when the dialog is not already visible, so repeated progress updates
		// do not stack dialogs.
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}

	}

	/**
	 * 设置监听
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		// Back while uploading asks for confirmation instead of closing the dialog. Only
		// ACTION_DOWN is handled, so one key press opens one prompt.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean onKey = false;
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				showStopAlert();

				onKey = true;
			}
			return onKey;
		}
	};

	/**
	 * Confirming stops the upload, trims the queue to its first bean, closes the dialog and leaves
	 * the screen.
	 */
	public void showStopAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// uploadManager is null once the upload has finished, and then the queue is left
				// as it is.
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
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 设置单张图像切图信息
	 */
	private void setSingleImageCropRect(ImageBean bean, int position) {
		// Sets a centered crop that fits the photo to the slot's aspect ratio, as fractions of the
		// image size. The photo is measured from a bitmap loaded by the path source in
		// Global.SDK_FOR; if no bitmap is obtained, the bean keeps no crop and stays unedited.
		Bitmap bitmap = null;
		// For local photos the thumbnail path is decoded to a 600 px wide bitmap, and an empty
		// path stops here.
		if (Global.SDK_FOR.equals(Global.PPTAKE)) {
			String filePath = bean.getImageThumbnailPath();
			if (filePath == null || TextUtils.equals(filePath, "")) {
				return;
			}
			bitmap = ImageUtils.getWidth600ImageBitmap(filePath);
		} else if (Global.SDK_FOR.equals(Global.WO_YUN)) {
			bitmap = ImageUtils.getNetworkImageBitmap(ImageUtils.getImageLocalPath(bean.getImageThumbnailPath()));
		}
		if (bitmap == null) {
			return;
		}

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		// Only the size is needed, so the bitmap is recycled right after it is read.
		bitmap.recycle();
		float imageRatio = (float) imageWidth / (float) imageHeight;

		ImageCropInfoBean cropInfo = new ImageCropInfoBean();
		cropInfo.setRotateAngle(0);
		// A photo wider than the slot keeps its full height and is trimmed at the sides; a taller
		// one keeps its full width and is trimmed top and bottom.
		if (imageRatio > bean.getUserArerRatio()) {
			cropInfo.setTop(0f);
			cropInfo.setHeight(1f);
			// Example: a 600 by 400 photo in a square slot gives w 400, width 0.667 and left (600
			// - 400) / 2 / 600 = 0.167.
			int w = (int) (imageHeight * bean.getUserArerRatio());
			cropInfo.setWidth((float) w / (float) imageWidth);
			cropInfo.setLeft((imageWidth - w) / 2.0f / imageWidth);

		} else {
			cropInfo.setLeft(0f);
			cropInfo.setWidth(1f);
			// Example: a 600 by 400 photo in a 2.0 slot gives h 300, height 0.75 and top (400 -
			// 300) / 2 / 400 = 0.125.
			int h = (int) (imageWidth / bean.getUserArerRatio());
			cropInfo.setHeight((float) h / (float) imageHeight);
			cropInfo.setTop((imageHeight - h) / 2.0f / imageHeight);
		}

		// Marking the bean edited tells later steps the crop is set.
		bean.setCropBean(cropInfo);
		bean.setEdit(true);
	}

	/**
	 * Creates the spinner once and shows it only if it is not already visible; it cannot be
	 * cancelled by the user.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 替换单张图片
	 * 
	 * @param isleft
	 */
	private void replaceOneUserImage(boolean isleft) {
		// Picks exactly one photo. The listener chosen by side overwrites the slot at imageViewNum
		// on that page.
		if (isleft) {
			SDKTools.setOnSelectedListener(photoBookSelectedImagesLeftListener);
		} else {
			SDKTools.setOnSelectedListener(photoBookSelectedImagesRightListener);
		}
		SDKTools.getSelectImageView(PhotoBookTemplatePreviewActivity.this, template_info_total.get(0).getXminpt(),
				template_info_total.get(0).getYminpt(), 1, 1, PPtakeManager.getInstance().getCallbackInfo(), false, "photoBook");
	}
	/**
	 * 跳转到编辑界面
	 * 
	 * @param isleft
	 */
	private void changeToEditActivity(boolean isleft) {
		// Opens the crop screen for the tapped slot with the slot's aspect ratio, read from the
		// page layout's "userimgs" entry at imageViewNum.
		Intent intent = new Intent();
		intent.setClass(PhotoBookTemplatePreviewActivity.this, PhotoBookInPageImageEditActivity.class);
		intent.putExtra("imageIndex", imageViewNum);
		intent.putExtra("isleft", isleft);
		intent.putExtra("isSimple", false);
		float aspectRatio = 0;
		if (isleft) {
			try {
				// The left page is 2 * position and the right page is 2 * position + 1.
				JSONObject jsonObject = new JSONObject(real_bookPage_map.get(position * 2).getTempinfo());
				JSONArray jsonArray = new JSONArray(jsonObject.getString("userimgs"));
				UserImgs userimgs = new UserImgs(jsonArray.getJSONObject(imageViewNum));
				aspectRatio = (float) userimgs.getW() / (float) userimgs.getH();
			} catch (Exception e) {
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject(real_bookPage_map.get(position * 2 + 1).getTempinfo());
				JSONArray jsonArray = new JSONArray(jsonObject.getString("userimgs"));
				UserImgs userimgs = new UserImgs(jsonArray.getJSONObject(imageViewNum));
				aspectRatio = (float) userimgs.getW() / (float) userimgs.getH();
			} catch (Exception e) {
			}
		}
		// If the layout cannot be read, the ratio sent stays 0.
		intent.putExtra("aspectRatio", aspectRatio);
		startActivityForResult(intent, INTENT_EDIT_IMAGE);
	}

	/**
	 * 修改布局点击事件
	 */
	public void turnToChangeLayout() {
		// Sends the product JSON, the spread index and the current layouts; the result replaces
		// real_bookPage_map.
		Intent intent = new Intent();
		intent.setClass(PhotoBookTemplatePreviewActivity.this, PhotoBookChangeLayoutActivity.class);
		intent.putExtra("totalMsg", totalMsg);
		intent.putExtra("position", position);
		SeralizableMap seralizableMap = new SeralizableMap();
		seralizableMap.setReal_bookPage_map(real_bookPage_map);
		intent.putExtra("real_bookPage_map", seralizableMap);
		startActivityForResult(intent, changeLayout);
	}

	/**
	 * 删除图片点击事件
	 */
	public void turnToDeletePicAct() {
		// Sends paths and layouts for the current spread. The result carries the removed indices
		// for each side and the updated maps.
		if (isfinish) {
			if (position != -1 && position != pageNum / 2) {
				Intent intent = new Intent();
				intent.setClass(PhotoBookTemplatePreviewActivity.this, PhotoBookDeletePicActivity.class);
				Bundle bundle = new Bundle();
				SeralizableMap tmpmap = new SeralizableMap();
				tmpmap.setMap(pic_uri_map);
				tmpmap.setReal_bookPage_map(real_bookPage_map);
				bundle.putBoolean("issimple", true);
				bundle.putInt("position", position);
				bundle.putSerializable("pic_uri_map", tmpmap);
				intent.putExtras(bundle);
				startActivityForResult(intent, intentToDelete);
			}
		}
	}

	/**
	 * 放大缩小点击事件
	 */
	private void zoom_add_click() {
		// Both zoom controls are disabled until the animation ends, so a second tap cannot start
		// another zoom.
		image_zoom_add.setClickable(false);
		textView_zoom_add.setClickable(false);
		// Zoom-in scales the book so its height fits the container, animating around a pivot left
		// of the widget; pageWidgetChangeHandler code 0 then applies the real enlarged layout.
		if (is_zoom_add) {
			is_zoom_add = false;
			AnimationSet animationSet = new AnimationSet(true);
			float height_rel_container = rel_container.getHeight();
			float pagewidget_hei = pageWidget.getHeight();
			float pageWidget_wid = pageWidget.getWidth();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			// The ratio of container height to widget height is the factor that would fill the
			// height exactly.
			float proportion = height_rel_container / pagewidget_hei;

			// The side gap is measured before scaling and reused for every enlarged margin and pan
			// distance.
			mar_left = (screenWidth - pageWidget_wid) / 2;

			// 17/19 of the full-height factor leaves some room above and below. Example: a ratio
			// of 1.9 gives 1.7.
			realProportion = (17 * proportion) / 19;

			// Pivot values are pixels relative to the view: the left edge minus the side gap, at
			// half the height.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, realProportion, 1, realProportion, -mar_left, pagewidget_hei / 2);
			scaleAnimation.setDuration(1000);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setFillAfter(true);
			rel_container_page.startAnimation(animationSet);
			textView_zoom_add.setText("缩小");
			pageWidget.setIsEnlarge(true);
			adapter.setEnlarge(true);
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_reduce);
			pageWidget.setUIhandler(turnPageHandler);
			// The real layout is applied and the controls are re-enabled only when the animation
			// has ended.
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					pageWidgetChangeHandler.sendEmptyMessage(0);
					rel_container_page.clearAnimation();
					image_zoom_add.setClickable(true);
					textView_zoom_add.setClickable(true);
				}
			});
		} else {
			// Zoom-out shrinks by 1/realProportion around the side that is showing, then
			// pageWidgetChangeHandler code 1 restores the centered size.
			is_zoom_add = true;
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = null;
			// 加载动画
			if (pageWidget.getIsLeft()) {
				// Left half showing: the pivot sits the scaled side gap left of the view.
				scaleAnimation = new ScaleAnimation(1, 1 / realProportion, 1, 1 / realProportion,

						-mar_left * realProportion, pageWidget.getHeight() / 2);
			} else {
				// Right half showing: the pivot sits the scaled side gap past the right edge.
				scaleAnimation = new ScaleAnimation(1, 1 / realProportion, 1, 1 / realProportion,
						pageWidget.getWidth() + mar_left * realProportion, pageWidget.getHeight() / 2);
			}
			scaleAnimation.setDuration(1000);
			animationSet.addAnimation(scaleAnimation);
			animationSet.setFillAfter(true);
			rel_container_page.startAnimation(animationSet);
			textView_zoom_add.setText("放大");
			adapter.setEnlarge(false);
			pageWidget.setIsEnlarge(false);
			// After zoom-out the widget is reset to the left side, ready for the next zoom-in.
			pageWidget.setIsLeft(true);
			image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Code 1 applies the normal-size layout and reseats the current spread.
					pageWidgetChangeHandler.sendEmptyMessage(1);
					rel_container_page.clearAnimation();
					image_zoom_add.setClickable(true);
					textView_zoom_add.setClickable(true);
				}
			});
		}
	}

	/**
	 * 每一页的li_add_images中加号添加图片
	 */
	public void addPic() {
		// Opens the add-photo overlay that fits the zoom state and shows a gray plus instead of
		// the green or blue one on any page already at the product's maximum image count.
		if (pageWidget.getIsEnlarge()) {
			// Adding is refused with no spread selected or on spread pageNum / 2.
			if (position != -1 && position != pageNum / 2) {
				rel_add_image_center.setVisibility(View.VISIBLE);
				try {
					// totalMsg is parsed again and appended to template_info_total on each call;
					// only element 0 is read, so the extra entries do not change the checks.
					JSONArray array = new JSONArray(totalMsg);
					for (int i = 0; i < array.length(); i++) {
						PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(array.getJSONObject(i));
						template_info_total.add(pbpInfoBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Enlarged, only the visible half gets an add button. The left check compares the
				// layout's slot count; the right check compares the number of paths.
				if (pageWidget.getIsLeft()) {
					int showNumLeft = Integer.parseInt(real_bookPage_map.get(position * 2).getImgnum());
					int imgNumLeft = Integer.parseInt(template_info_total.get(0).getImgNum());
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
					int showNumLeft = pic_uri_map.get(position * 2 + 1).size();
					int imgNumLeft = Integer.parseInt(template_info_total.get(0).getImgNum());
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
			}
		} else {
			if (position != -1 && position != pageNum / 2) {
				pb_item_page_add_image.setVisibility(View.VISIBLE);
				try {
					JSONArray array = new JSONArray(totalMsg);
					for (int i = 0; i < array.length(); i++) {
						PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(array.getJSONObject(i));
						template_info_total.add(pbpInfoBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Normal view checks both pages by their layout slot count against the product
				// maximum.
				int showNumLeft = Integer.parseInt(real_bookPage_map.get(position * 2).getImgnum());
				int imgNumLeft = Integer.parseInt(template_info_total.get(0).getImgNum());
				if (showNumLeft == imgNumLeft) {
					image_add_green.setVisibility(View.GONE);
					image_add_gray_left.setVisibility(View.VISIBLE);
				} else {
					image_add_green.setVisibility(View.VISIBLE);
					image_add_gray_left.setVisibility(View.GONE);
				}
				int showNumRight = Integer.parseInt(real_bookPage_map.get(position * 2 + 1).getImgnum());
				int imgNumRight = Integer.parseInt(template_info_total.get(0).getImgNum());
				if (showNumRight == imgNumRight) {
					image_add_blue.setVisibility(View.GONE);
					image_add_gray_right.setVisibility(View.VISIBLE);
				} else {
					image_add_blue.setVisibility(View.VISIBLE);
					image_add_gray_right.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 每一页的li_add_images中左边加号添加图片选择图片回调
	 */
	private OnSelectedImagesListener pBEditPreviewLeftAddPicListener = new OnSelectedImagesListener() {

		// Adds each picked photo to the left page. After each one, the page switches to its
		// group's layout with one more slot, and blank crop and bitmap beans plus a new ImageBean
		// keep all four maps the same length. Then the picker closes and the unzoomed view is
		// rebuilt on the same spread.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			for (int i = 0; i < images.size(); i++) {
				// The path is added first so the layout lookup below uses the new count. Example:
				// a page with 3 photos and 2 picks looks for 4-slot and then 5-slot layouts.
				pic_uri_map.get(position * 2).add(images.get(i));
				// If the group has no layout for the new count, the page keeps its current layout.
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (group_bookPage_List.get(j).getGroupid().equals(real_bookPage_map.get(position * 2).getGroupid())
							&& group_bookPage_List.get(j).getImgnum().equals((pic_uri_map.get(position * 2).size() + ""))) {
						real_bookPage_map.put(position * 2, group_bookPage_List.get(j));
					}
				}
				try {
					BitmapBean bitmapBean = new BitmapBean();
					change_bitMap_map.get(position * 2).add(bitmapBean);
					ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
					crop_info_map.get(position * 2).add(cropInfoBean);
					ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
					ImageBean imageBean = new ImageBean();
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(position * 2);
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					// The new photo's aspect ratio comes from the last slot of the page layout now
					// in use.
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(userImgsArray.length() - 1));
					imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setNullType(false);
					imageBean.setImageID(images.get(i));
					imageBean.setImagePath(images.get(i));
					imageBean.setImageThumbnailPath(images.get(i));
					imageBeans.add(imageBean);
					image_bean_map.put(position * 2, imageBeans);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The spread is captured before the adapter is rebuilt, so the widget can be put back
			// on it.
			noEnlargeposition = position;
			adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, false, totalMsg,
					turnPageHandler, false);
			// The context passed in is the picker, which is closed here so this screen is shown
			// again.
			pageWidget.setAdapter(adapter);
			((Activity) context).finish();
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noEnlargeposition - 1;
			// The widget is reseated on noEnlargeposition - 1 and noEnlargeposition, and a short
			// rightward curl redraws it.
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			// The normal-view add overlay is closed once the photos are placed.
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};

	/**
	 * 每一页的li_add_images中右边加号添加图片选择图片回调
	 */
	private OnSelectedImagesListener pBEditPreviewRightAddPicListener = new OnSelectedImagesListener() {

		// Same as the left-page listener, for the right page at 2 * position + 1.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			for (int i = 0; i < images.size(); i++) {

				// The path is added first so the layout lookup matches the new count.
				pic_uri_map.get(position * 2 + 1).add(images.get(i));
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (group_bookPage_List.get(j).getGroupid().equals(real_bookPage_map.get(position * 2 + 1).getGroupid())
							&& group_bookPage_List.get(j).getImgnum().equals((pic_uri_map.get(position * 2 + 1).size() + ""))) {
						real_bookPage_map.put(position * 2 + 1, group_bookPage_List.get(j));
					}
				}
				try {
					BitmapBean bitmapBean = new BitmapBean();
					change_bitMap_map.get(position * 2 + 1).add(bitmapBean);
					ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
					crop_info_map.get(position * 2 + 1).add(imageCropInfoBean);
					ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2 + 1);
					ImageBean imageBean = new ImageBean();
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					imageBean.setImageType(Global.SDK_FOR);
					PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(position * 2 + 1);
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(userImgsArray.length() - 1));
					imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
					imageBean.setNullType(false);
					imageBean.setImageID(images.get(i));
					imageBean.setImagePath(images.get(i));
					imageBean.setImageThumbnailPath(images.get(i));
					imageBeans.add(imageBean);
					image_bean_map.put(position * 2 + 1, imageBeans);
				} catch (Exception e) {
				}

			}
			((Activity) context).finish();
			noEnlargeposition = position;
			adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, false, totalMsg,
					turnPageHandler, false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			pb_item_page_add_image.setVisibility(View.GONE);
		}
	};

	/**
	 * 放大状态下左页加号添加图片选择图片回调
	 */
	private OnSelectedImagesListener pBEditPreviewCenterLeftAddPicListener = new OnSelectedImagesListener() {

		// Enlarged-view left-page add. The data steps match the normal-view listener, but the
		// adapter is rebuilt in enlarged mode and the center overlay is closed.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			for (int i = 0; i < images.size(); i++) {
				pic_uri_map.get(position * 2).add(images.get(i));
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (group_bookPage_List.get(j).getGroupid().equals(real_bookPage_map.get(position * 2).getGroupid())
							&& group_bookPage_List.get(j).getImgnum().equals((pic_uri_map.get(position * 2).size() + ""))) {
						real_bookPage_map.put(position * 2, group_bookPage_List.get(j));
					}
				}
				try {
					// The same list objects are put back into the maps after being changed in
					// place.
					ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2);
					List<ImageCropInfoBean> cropInfoBeans = crop_info_map.get(position * 2);
					ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
					cropInfoBeans.add(imageCropInfoBean);
					BitmapBean bitmapBean = new BitmapBean();
					change_bitMap_map.get(position * 2).add(bitmapBean);
					crop_info_map.put(position * 2, cropInfoBeans);
					ImageBean imageBean = new ImageBean();
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(position * 2);
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(userImgsArray.length() - 1));
					imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setNullType(false);
					imageBean.setImageID(images.get(i));
					imageBean.setImagePath(images.get(i));
					imageBean.setImageThumbnailPath(images.get(i));
					imageBeans.add(imageBean);
					image_bean_map.put(position * 2, imageBeans);
				} catch (Exception e) {
				}

			}
			((Activity) context).finish();
			noEnlargeposition = position;
			// Enlarged flag true keeps the zoomed presentation after the rebuild.
			adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, true, totalMsg,
					turnPageHandler, false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			rel_add_image_center.setVisibility(View.GONE);
		}
	};

	/**
	 * 放大状态下右页加号添加图片选择图片回调
	 */
	private OnSelectedImagesListener pBEditPreviewCenterRightAddPicListener = new OnSelectedImagesListener() {

		// Enlarged-view right-page add, matching the left variant but working on page 2 * position
		// + 1.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			for (int i = 0; i < images.size(); i++) {
				pic_uri_map.get(position * 2 + 1).add(images.get(i));
				for (int j = 0; j < group_bookPage_List.size(); j++) {
					if (group_bookPage_List.get(j).getGroupid().equals(real_bookPage_map.get(position * 2 + 1).getGroupid())
							&& group_bookPage_List.get(j).getImgnum().equals((pic_uri_map.get(position * 2 + 1).size() + ""))) {
						real_bookPage_map.put(position * 2 + 1, group_bookPage_List.get(j));
					}
				}
				try {
					BitmapBean bitmapBean = new BitmapBean();
					change_bitMap_map.get(position * 2 + 1).add(bitmapBean);
					ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
					crop_info_map.get(position * 2 + 1).add(imageCropInfoBean);
					ArrayList<ImageBean> imageBeans = image_bean_map.get(position * 2 + 1);
					ImageBean imageBean = new ImageBean();
					imageBean.setDownload(false);
					imageBean.setDownloadSuccess(false);
					imageBean.setEdit(false);
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setNullType(false);
					PhotoBookBookPageBean photoBookBookPageBean = real_bookPage_map.get(position * 2 + 1);
					JSONObject object = new JSONObject(photoBookBookPageBean.getTempinfo());
					JSONArray userImgsArray = new JSONArray(object.getString("userimgs"));
					UserImgs userImgs = new UserImgs(userImgsArray.getJSONObject(userImgsArray.length() - 1));
					imageBean.setUserArerRatio((float) userImgs.getW() / userImgs.getH());
					imageBean.setImageID(images.get(i));
					imageBean.setImagePath(images.get(i));
					imageBean.setImageThumbnailPath(images.get(i));
					imageBeans.add(imageBean);
					image_bean_map.put(position * 2 + 1, imageBeans);
				} catch (Exception e) {
				}
			}
			((Activity) context).finish();
			noEnlargeposition = position;
			// Rebuilt in enlarged mode, and the widget is reseated on the same spread.
			adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, true, totalMsg,
					turnPageHandler, false);
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noEnlargeposition - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noEnlargeposition - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noEnlargeposition, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
			rel_add_image_center.setVisibility(View.GONE);
		}
	};

	/**
	 * 替换左页单张图片的选择回调
	 */
	private OnSelectedImagesListener photoBookSelectedImagesLeftListener = new OnSelectedImagesListener() {

		// Replaces the tapped left-page slot with the picked photo. A fresh bean, a blank crop and
		// a blank bitmap discard any earlier edit of that slot, and the slot's aspect ratio is
		// kept from the old bean.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			((Activity) context).finish();
			// Only the first picked path is used; the picker was opened with a limit of 1.
			pic_uri_map.get(position * 2).set(imageViewNum, images.get(0));
			ImageBean imageBean = new ImageBean();
			imageBean.setImageID(images.get(0));
			imageBean.setImagePath(images.get(0));
			imageBean.setImageThumbnailPath(images.get(0));
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setNullType(false);
			imageBean.setDownload(false);
			imageBean.setDownloadSuccess(false);
			imageBean.setEdit(false);
			// The slot size does not change, so the new bean takes the old bean's ratio.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2).get(imageViewNum).getUserArerRatio());
			image_bean_map.get(position * 2).set(imageViewNum, imageBean);
			BitmapBean bitmapBean = new BitmapBean();
			// A blank crop has isChange unset, so checkout computes a fresh center crop for the
			// new photo.
			change_bitMap_map.get(position * 2).set(imageViewNum, bitmapBean);
			ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2).set(imageViewNum, imageCropInfoBean);
			frame_change_edit_layout_container.setVisibility(View.GONE);
			// The adapter is rebuilt for the current zoom state and the same spread is shown
			// again.
			noResetPos = position;
			if (pageWidget.getIsEnlarge()) {

				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, true,
						totalMsg, turnPageHandler, false);
			} else {
				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, false,
						totalMsg, turnPageHandler, false);
			}
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetPos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetPos - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetPos, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		}
	};

	/**
	 * 替换右页单张图片的选择回调
	 */
	private OnSelectedImagesListener photoBookSelectedImagesRightListener = new OnSelectedImagesListener() {

		// Right-page replacement, working on page 2 * position + 1 like the left listener.
		@Override
		public void setSelectedImages(Context context, List<String> images, String cloumnName, String isLocal) {
			((Activity) context).finish();
			// Removing and then inserting at the same index leaves the list length and the other
			// slots' order unchanged, just as set would.
			pic_uri_map.get(position * 2 + 1).remove(imageViewNum);
			pic_uri_map.get(position * 2 + 1).add(imageViewNum,images.get(0));
			ImageBean imageBean = new ImageBean();
			imageBean.setImageID(images.get(0));
			imageBean.setImagePath(images.get(0));
			imageBean.setImageThumbnailPath(images.get(0));
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setNullType(false);
			imageBean.setDownload(false);
			imageBean.setDownloadSuccess(false);
			imageBean.setEdit(false);
			// The slot keeps its aspect ratio from the bean being replaced.
			imageBean.setUserArerRatio(image_bean_map.get(position * 2 + 1).get(imageViewNum).getUserArerRatio());
			image_bean_map.get(position * 2 + 1).set(imageViewNum, imageBean);
			BitmapBean bitmapBean = new BitmapBean();
			change_bitMap_map.get(position * 2 + 1).set(imageViewNum, bitmapBean);
			ImageCropInfoBean imageCropInfoBean = new ImageCropInfoBean();
			crop_info_map.get(position * 2 + 1).set(imageViewNum, imageCropInfoBean);
			frame_change_edit_layout_container.setVisibility(View.GONE);
			noResetPos = position;
			if (pageWidget.getIsEnlarge()) {

				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, true,
						totalMsg, turnPageHandler, false);
			} else {
				adapter = new PhotoBookTemplateEditPreviewAdapter(PhotoBookTemplatePreviewActivity.this, real_bookPage_map, PhotoBookTemplatePreviewActivity.images, false,
						totalMsg, turnPageHandler, false);
			}
			pageWidget.setAdapter(adapter);
			pageWidget.abortAnimation();
			pageWidget.calcCornerXY(1197.102f, 723.3948f);
			PageWidget.currentPosition = noResetPos - 1;
			pageWidget.setNextView(PageWidget.mAdapter.getView(noResetPos - 1, pageWidget.getNextView(), null));
			pageWidget.setNextViewTranscript(PageWidget.mAdapter.getView(noResetPos, pageWidget.getNextViewTranscript(), null));
			pageWidget.startAnimationToright(10);
			PageWidget.isAnimated = true;
			pageWidget.postInvalidate();
		}
	};
}
