/*
 * Lets the user pick another page template for the two facing pages of one photo-book spread, and
 * previews the choice with the pages' photos placed into the template's slots. getData reads the
 * spread index and the product JSON from the launching intent, and it picks one of two modes. In
 * the simple mode, templates and group ids come from static maps of PhotoBookEditPreviewActivity.
 * Otherwise they come from a serialized page map and the static template list of
 * PhotoBookTemplatePreviewActivity. viewInit draws both pages and fills a thumbnail strip with the
 * templates that hold as many photos as the left page. A horizontal swipe slides the spread by
 * half its width, and uiHandler then rebuilds the strip for the page now in front; tapping a
 * thumbnail redraws that page through changePageBack, and confirming writes the chosen group ids
 * back before finishing.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.GroupMsg;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.utils.SeralizableMap;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [产品][编辑预览]选择单页页面
 */
public class PhotoBookChangeLayoutActivity extends BaseActivity implements OnClickListener {

	/**
	 * The left page of the spread is page position * 2 and the right page is position * 2 + 1, so
	 * position 3 covers pages 6 and 7.
	 */
	private int position; // 当前item页
	/**
	 * Template JSON whose backgroundimg gives the page aspect ratio used to size the spread
	 * container; in template mode it is the left page's tempinfo.
	 */
	private String pageItemMsg; // 整页模板的json字符串
	private RelativeLayout relativelayout_activityBase_back;
	private Button button_activityPBCover_sure, button_activityPBCover_cancle; // 确定,
																				// 取消
																				// 按钮
	private HorizontalScrollView scrollView;
	private LinearLayout lin_page_container, lin_layout_container;
	/**
	 * The seven photo slot views of the left page, filled from index 0 upward; slots past the
	 * page's photo count are hidden.
	 */
	private List<ImageView> topImaageList;
	/**
	 * The seven photo slot views of the right page, handled the same way as the left page's list.
	 */
	private List<ImageView> bottomImageList;
	private ImageView image_left, image_right, image_one, image_two, image_three, image_four, image_five, image_six,
			image_seven, image_bottom_one, image_bottom_two, image_bottom_three, image_bottom_four, image_bottom_five,
			image_bottom_six, image_bottom_seven;
	private RelativeLayout rel_container_left, rel_container_right;
	private String totalMsg = null; // 传入的产品总页数Json字符串
	private ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<PhotoBookProductInfoBean>();
	/**
	 * Every page template of every group in the product, flattened in group order; it is filled
	 * and read only in the simple mode.
	 */
	private List<PhotoBookBookPageBean> bpList = new ArrayList<>();
	/**
	 * Used in template mode only: it maps a page number to the chosen page template, and it is
	 * received from and returned to the caller through a SeralizableMap.
	 */
	private Map<Integer, PhotoBookBookPageBean> real_bookPage_map = new HashMap<>(); // [产品]图片分组信息
																						// map

	private String TAG = "PhotoBookChangeLayoutActivity";

	private int screenWidth, screenHeight;
	/**
	 * True while the left page is in front; swipes only turn toward the other side, and the
	 * thumbnail strip is built for the page in front.
	 */
	private boolean isleft = true;
	
	private int groupSize = 0;
	/**
	 * down and up hold the X of the last touch press and release; proportion converts template
	 * units to pixels for one page, which is half the spread width.
	 */
	private float down, up, realproportion, proportion;
	/**
	 * Thumbnail paths and their group ids, built in the same order so that entry i of one belongs
	 * with entry i of the other.
	 */
	private List<String> uriList = new ArrayList<>();
	private List<String> groupIdList = new ArrayList<>();
	/**
	 * Thumbnail image views and their frame views, added in the same order; a tap finds its own
	 * index here to move the highlight frame.
	 */
	private List<ImageView> layoutImageList = new ArrayList<>();
	private List<RelativeLayout> layoutLineList = new ArrayList<>();
	/**
	 * Template group of the left and right page: read in getData, changed by thumbnail taps, and
	 * written back when the user confirms.
	 */
	private String groupIdLeft;
	private String groupIdRight;
	/**
	 * Set in getData from the first product's issimple flag; it decides which preview activity's
	 * static data every method reads.
	 */
	private boolean issimple = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_change_layout);
		setTitle("编辑预览");
		relativelayout_activityBase_back = (RelativeLayout) findViewById(R.id.relativelayout_activityBase_back);
		relativelayout_activityBase_back.setVisibility(View.VISIBLE);
		// Must run before viewInit, which reads the mode, pageItemMsg and both group ids that
		// getData sets.
		getData(); // 获取上一页传过来的数据
		viewInit();

	}

	@SuppressLint("NewApi")
	private void viewInit() {
		
		button_activityPBCover_sure = (Button) findViewById(R.id.button_activityChangeLayoutCover_sure); // 确定按钮
		button_activityPBCover_cancle = (Button) findViewById(R.id.button_activityPBCover_cancle); // 取消按钮
		button_activityPBCover_sure.setOnClickListener(this);
		button_activityPBCover_cancle.setOnClickListener(this);
		scrollView = (HorizontalScrollView) findViewById(R.id.horzt_scroll_view);
		lin_page_container = (LinearLayout) findViewById(R.id.lin_page_container);
		rel_container_left = (RelativeLayout) findViewById(R.id.rel_container_left);
		rel_container_right = (RelativeLayout) findViewById(R.id.rel_container_right);


		topImaageList = new ArrayList<>();
		image_left = (ImageView) findViewById(R.id.image_left);
		image_one = (ImageView) findViewById(R.id.image_one);
		image_two = (ImageView) findViewById(R.id.image_two);
		image_three = (ImageView) findViewById(R.id.image_three);
		image_four = (ImageView) findViewById(R.id.image_four);
		image_five = (ImageView) findViewById(R.id.image_five);
		image_six = (ImageView) findViewById(R.id.image_six);
		image_seven = (ImageView) findViewById(R.id.image_seven);
		image_left.setScaleType(ScaleType.CENTER_CROP);
		topImaageList.add(image_one);
		topImaageList.add(image_two);
		topImaageList.add(image_three);
		topImaageList.add(image_four);
		topImaageList.add(image_five);
		topImaageList.add(image_six);
		topImaageList.add(image_seven);

		bottomImageList = new ArrayList<>();
		image_right = (ImageView) findViewById(R.id.image_right);
		image_bottom_one = (ImageView) findViewById(R.id.image_bottom_one);
		image_bottom_two = (ImageView) findViewById(R.id.image_bottom_two);
		image_bottom_three = (ImageView) findViewById(R.id.image_bottom_three);
		image_bottom_four = (ImageView) findViewById(R.id.image_bottom_four);
		image_bottom_five = (ImageView) findViewById(R.id.image_bottom_five);
		image_bottom_six = (ImageView) findViewById(R.id.image_bottom_six);
		image_bottom_seven = (ImageView) findViewById(R.id.image_bottom_seven);
		image_right.setScaleType(ScaleType.CENTER_CROP);
		bottomImageList.add(image_bottom_one);
		bottomImageList.add(image_bottom_two);
		bottomImageList.add(image_bottom_three);
		bottomImageList.add(image_bottom_four);
		bottomImageList.add(image_bottom_five);
		bottomImageList.add(image_bottom_six);
		bottomImageList.add(image_bottom_seven);
		
		lin_layout_container = (LinearLayout) findViewById(R.id.lin_layout_container);
		// The page container takes all touches and treats each press and release as one swipe; any
		// movement in between is ignored.
		lin_page_container.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					down = event.getX();

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					up = event.getX();
					// A rightward swipe (code 1) brings back the left page only while the right
					// page is in front, and a leftward swipe (code 2) moves to the right page only
					// from the left; repeated swipes in the same direction do nothing.
					if (isToleft(down, up) == 1) {
						if (!isleft) {
							// turnPage receives the old side, and the flag flips right after; the
							// animation ends later, so the handler and the taps already see the
							// new value.
							turnPage((LinearLayout) v, isleft);
							isleft = true;

						}
					} else if (isToleft(down, up) == 2) {
						if (isleft) {
							turnPage((LinearLayout) v, isleft);
							isleft = false;

						}

					}
				}
				// Returning true keeps this listener receiving the MOVE and UP events of the same
				// gesture.
				return true;
			}
		});
		
		float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// The spread width is the screen minus the side margin on both sides, and each page takes
		// half of it; a 1080 px screen with a 40 px margin gives 1000, so each page is 500 px.
		float width = screenWidth - marWidth * 2;
		
		try {
			JSONObject pageTemp = new JSONObject(pageItemMsg);
			BackGroundImg bgInfo = new BackGroundImg(pageTemp.getJSONObject("backgroundimg"));
			// Page height keeps the background's aspect ratio at half the width: a 600 × 800
			// background with width 1000 gives 800 × 1000 / 2 / 600 ≈ 666.7.
			float height = ((float) bgInfo.getH()) * width / 2 / ((float) (bgInfo.getW()));
			float changeHeight = getResources().getDimension(R.dimen.pb_layout_change_height);
			float infoBtnHeight =getResources().getDimension(R.dimen.calendarinfo_btn_height);
			float viewheight = screenHeight - changeHeight-infoBtnHeight;
			realproportion = viewheight*63f/80f / height;
			// The container is 1.7 times the spread size (1700 × 1133 in the example) and is
			// pinned to the left with an offset of twice the margin; the slot layout below uses
			// the same 1.7 factor, so the photos line up with the background.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (width * 1.7), (int) (height * 1.7));
			float top = getResources().getDimension(R.dimen.pb_book_mar_top);
			lp.setMargins((int) marWidth * 2, 0, 0, 0);
			lp.gravity = Gravity.LEFT | Gravity.CENTER;
			lin_page_container.setLayoutParams(lp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject pageImgsObject;
			BackGroundImg bImg;
			JSONArray userimgsarray ;
			if (issimple) {
				 // In the simple mode the template key is the group id joined with the page's
				 // photo count, so group "A" with 3 photos gives "A3"; template mode reads the
				 // page's stored tempinfo instead.
				 pageImgsObject = new JSONObject(
						PhotoBookEditPreviewActivity.tempInfoMap.get(
								groupIdLeft + PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size()));
				 bImg = new BackGroundImg(pageImgsObject.getJSONObject("backgroundimg"));
				 userimgsarray = new JSONArray(pageImgsObject.getString("userimgs"));
				// The page background colour comes from the spread's entry in colorGroupListTotal,
				// which is indexed by spread and not by page.
				rel_container_left.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
			} else {

				bImg = new BackGroundImg(new JSONObject(real_bookPage_map.get(position * 2).getTempinfo())
						.getJSONObject("backgroundimg"));
				 userimgsarray = new JSONArray(new JSONObject(real_bookPage_map.get(position * 2).getTempinfo())
						.getString("userimgs"));

			}
			// A 500 px page over a background 600 units wide gives about 0.833 pixels per template
			// unit.
			proportion = width / 2 / bImg.getW();
			image_left.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + bImg.getBackimg(), image_left);
			int num = 0;
			if (issimple) {
				num = PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size();
			} else {
				num = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();

			}
			// Slot i takes its geometry from userimgs[i], so the template needs at least num
			// entries; a shortfall throws, and the catch below stops drawing both pages.
			for (int i = 0; i < num; i++) {
				UserImgs uImg = new UserImgs(userimgsarray.getJSONObject(i));
				topImaageList.get(i).setScaleType(ScaleType.CENTER_CROP);
				topImaageList.get(i).setVisibility(View.VISIBLE);
				if (issimple) {
					// A photo that was edited earlier is shown from its stored bitmap; any other
					// photo is loaded from local storage by its path.
					if (PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
						topImaageList.get(i).setImageBitmap(
								PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2).get(i).getBitmap());
					}else{
						ImageLoader.getInstance().displayImage(
								PhotoBookCoverActivity.sdCardTitle
										+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).get(i),
								topImaageList.get(i));
					}

				} else {
					if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
						topImaageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map
								.get(position * 2).get(i).getBitmap());
					}else{
						ImageLoader.getInstance().displayImage(
								PhotoBookCoverActivity.sdCardTitle
										+ PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).get(i),
								topImaageList.get(i));
					}
				}
				// Size and top-left margin scale by proportion and by 1.7: a slot 300 units wide
				// at x 150 becomes 300 × 0.833 × 1.7 ≈ 425 px wide, with a left margin of about
				// 212 px.
				LayoutParams lp1 = new LayoutParams((int) (uImg.getW() * proportion * 1.7f),
						(int) (uImg.getH() * proportion * 1.7f));
				lp1.setMargins((int) (uImg.getX() * proportion * 1.7f), (int) (uImg.getY() * proportion * 1.7f), 0, 0);
				topImaageList.get(i).setLayoutParams(lp1);
			}
			// Hides the unused slots from the end: with num 3 it hides indexes 6, 5, 4 and 3, and
			// with num 7 it hides none.
			for (int i = 0; i < 7 - num; i++) {
				topImaageList.get(6 - i).setVisibility(ImageView.GONE);
			}

			if (issimple) {
				rel_container_right.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
			}
			BackGroundImg bImg2;
			JSONArray userImgs2;
			if (issimple) {
				// The right page is built like the left page, but from page position * 2 + 1 and
				// groupIdRight.
				JSONObject pageImgs2 = new JSONObject(
						PhotoBookEditPreviewActivity.tempInfoMap.get(groupIdRight
								+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).size()));
				bImg2 = new BackGroundImg(pageImgs2.getJSONObject("backgroundimg"));
				userImgs2 = new JSONArray(pageImgs2.getString("userimgs"));

			} else {
				bImg2 = new BackGroundImg(new JSONObject(real_bookPage_map.get(position * 2 + 1).getTempinfo())
						.getJSONObject("backgroundimg"));
				userImgs2 = new JSONArray(new JSONObject(real_bookPage_map.get(position * 2 + 1).getTempinfo())
						.getString("userimgs"));

			}
			int num2 = 0;
			if (issimple) {
				num2 = PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).size();
			} else {
				num2 = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();

			}
			image_right.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + bImg2.getBackimg(), image_right);
			for (int i = 0; i < num2; i++) {
				UserImgs uImg2 = new UserImgs(userImgs2.getJSONObject(i));
				bottomImageList.get(i).setScaleType(ScaleType.CENTER_CROP);
				bottomImageList.get(i).setVisibility(View.VISIBLE);
				if (issimple) {
					if (PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
						bottomImageList.get(i).setImageBitmap(PhotoBookEditPreviewActivity.change_bitMap_map
								.get(position * 2 + 1).get(i).getBitmap());

					}else{
						ImageLoader.getInstance().displayImage(
								PhotoBookCoverActivity.sdCardTitle
										+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).get(i),
								bottomImageList.get(i));
					}
				} else {
					if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
						bottomImageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map
								.get(position * 2 + 1).get(i).getBitmap());
					}else{
						ImageLoader
								.getInstance().displayImage(
										PhotoBookCoverActivity.sdCardTitle
												+ PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1)
														.get(i),
								bottomImageList.get(i));
					}
				}

				// Scales with the proportion computed from the left page's background width.
				LayoutParams lp2 = new LayoutParams((int) (uImg2.getW() * proportion * 1.7f),
						(int) (uImg2.getH() * proportion * 1.7f));
				lp2.setMargins((int) (uImg2.getX() * proportion * 1.7f), (int) (uImg2.getY() * proportion * 1.7f), 0, 0);
				bottomImageList.get(i).setLayoutParams(lp2);
			}
			for (int i = 0; i < 7 - num2; i++) {
				bottomImageList.get(6 - i).setVisibility(ImageView.GONE);
			}

		} catch (Exception e) {
			Log.e("error", "catch_error");
			e.printStackTrace();
		}

		// 筛选出与左页图片数相同的版式缩略图，当前分组排在最前
		
		if (issimple) {
			// The first pass takes only the current group's templates, and the second takes every
			// template with the same photo count, the current group's again included; the dedup
			// below keeps the first copies.
			for (int i = 0; i < bpList.size(); i++) {
				// imgnum must parse as an integer; this block has no catch, so a non-numeric value
				// makes the exception leave viewInit.
				if (Integer.parseInt(bpList.get(i).getImgnum()) == PhotoBookEditPreviewActivity.pic_uri_map
						.get(position * 2).size() && bpList.get(i).getGroupid().equals(groupIdLeft)) {
					uriList.add(bpList.get(i).getThumbnail());
					groupIdList.add(bpList.get(i).getGroupid());
				}

			}

			for (int i = 0; i < bpList.size(); i++) {

				if (Integer.parseInt(bpList.get(i).getImgnum()) == PhotoBookEditPreviewActivity.pic_uri_map
						.get(position * 2).size()) {
					uriList.add(bpList.get(i).getThumbnail());
					groupIdList.add(bpList.get(i).getGroupid());
				}
			}
		} else {

			for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {
				if (Integer.parseInt(
						PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
								.get(position * 2).size()
						&& groupIdLeft.equals(
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid())) {
					uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
					groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

				}

			}

			for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

				if (Integer.parseInt(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
						.get(position * 2).size()) {
					uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
					groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

				}
			}

		}

		// The two lists are deduplicated separately, so tile i is tagged with group id i; that id
		// matches thumbnail i only while both lists drop the same positions.
		uriList = removeDuplicates(uriList);
		groupIdList = removeDuplicates(groupIdList);
		for (int i = 0; i < uriList.size(); i++) {

			// One tile per remaining thumbnail; each tile is an image inside a frame whose
			// background acts as the selection highlight.
			View myView = LayoutInflater.from(this).inflate(R.layout.pbotobook_layoutset_item, null);
			ImageView image_item = (ImageView) myView.findViewById(R.id.image_item);
			// The tag carries the group id that a tap on this tile selects.
			image_item.setTag(groupIdList.get(i));
			final RelativeLayout item_relativelayout = (RelativeLayout) myView.findViewById(R.id.rel_line_item);
			image_item.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Log.e("image_onclick", "onlcick");
					ImageView tempImg = (ImageView) v;

					// Walks every tile, puts the highlight frame on the tapped one and clears the
					// others; the tapped tile's group becomes the left page's group, and that page
					// is redrawn.
					for (int j = 0; j < layoutLineList.size(); j++) {
						if (tempImg == layoutImageList.get(j)) {

							layoutLineList.get(j).setBackground(getResources().getDrawable(R.drawable.photobook_layout_line));
							groupIdLeft = tempImg.getTag().toString();
							changePageBack(isleft);
						} else {
							layoutLineList.get(j).setBackground(getResources().getDrawable(R.drawable.photobook_layout_noline));
						}
					}
				}
			});
			// Added in the same order as uriList, so the index of a tile in both lists matches its
			// thumbnail.
			layoutImageList.add(image_item);
			layoutLineList.add(item_relativelayout);
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + uriList.get(i), image_item);
			lin_layout_container.addView(myView);
		}
		// Highlights the first tile, which the two passes above make a template of the page's
		// current group.
		setnoOneselected();
	}

	// 移除重复项，保留每个值第一次出现的位置
	private List<String> removeDuplicates(List<String> list) {

		// Checks each later index from the end, so a removal never shifts an element that is still
		// to be compared: ["a","b","a","c","b"] becomes ["a","b","c"]. The list is changed in
		// place and returned, and empty or one-item lists pass through unchanged.
		for (int i = 0; i < list.size() - 1; i++) {

			for (int j = list.size() - 1; j > i; j--) {

				if (list.get(j).equals(list.get(i))) {

					list.remove(j);
				}

			}
		}
		return list;
	}

	/**
	 * 使页面翻页
	 * 
	 * @param relativeLayout
	 * @param isleft
	 */
	public void turnPage(final LinearLayout relativeLayout, final boolean isleft) {
		
		// Turning to the right page slides the container left by half its width, so the right page
		// moves into the place of the left page.
		if (isleft) {
			final int offsetPageWidth = lin_page_container.getWidth();
			// getWidth returns an int, so the halving is done in integer arithmetic before the
			// float conversion: 1700 gives 850, and 1701 also gives 850.
			float moveWidth = offsetPageWidth / 2;
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(0, -moveWidth, 0, 0);
			animation.setDuration(1000);
			animationSet.addAnimation(animation);
			// Fill-after keeps the slid position on screen until the handler lays the container
			// out again.
			animationSet.setFillAfter(true);
			lin_page_container.startAnimation(animationSet);

			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Message 1 tells uiHandler that the right page is now in front; clearing the
					// animation drops the slide offset once the new layout takes over.
					uiHandler.sendEmptyMessage(1);
					lin_page_container.clearAnimation();
				}
			});

		} else {
			final int offsetPageWidth = lin_page_container.getWidth();
			float moveWidth = offsetPageWidth / 2;
			AnimationSet animationSet = new AnimationSet(true);
			// Turning back to the left page slides the container right by the same half width.
			TranslateAnimation animation = new TranslateAnimation(0, moveWidth, 0, 0);
			animation.setDuration(1000);
			animationSet.addAnimation(animation);
			animationSet.setFillAfter(true);
			lin_page_container.startAnimation(animationSet);

			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Message 2 tells uiHandler that the left page is in front again.
					uiHandler.sendEmptyMessage(2);
					lin_page_container.clearAnimation();

				}
			});

		}
	}

	/**
	 * Redraws one page after its group changed: true redraws the left page from groupIdLeft, and
	 * false redraws the right page from groupIdRight. Template mode uses the last entry of
	 * group_bookPage_List whose group id and photo count match; the simple mode uses tempInfoMap's
	 * entry for the group id joined with the count.
	 */
	public void changePageBack(boolean isleft) {
		
		float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
		float width = screenWidth - marWidth * 2;
		if (isleft) {

			try {
				JSONObject pageImgsObject = null;
				BackGroundImg bImg = null;
				JSONArray userimgsarray = null;
				if (!issimple) {

					// The loop does not stop at a match; when nothing matches, bImg stays null,
					// and the null dereference below is caught and only logged, so the page stays
					// as it was.
					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

						int num = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();
						if (groupIdLeft.equals(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid())
								&& num == Integer.parseInt(
										PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum())) {
							bImg = new BackGroundImg(
									new JSONObject(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getTempinfo()).getJSONObject("backgroundimg"));

							userimgsarray = new JSONArray(
									new JSONObject(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getTempinfo()).getString("userimgs"));

						}

					}

				} else {
					pageImgsObject = new JSONObject(
							PhotoBookEditPreviewActivity.tempInfoMap.get(
									groupIdLeft + PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size()));
					bImg = new BackGroundImg(pageImgsObject.getJSONObject("backgroundimg"));
					userimgsarray = new JSONArray(pageImgsObject.getString("userimgs"));
					rel_container_left.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
				}
				// This local proportion is used only by this branch; the field keeps the value set
				// in viewInit.
				float proportion = width / 2 / bImg.getW();
				image_left.setScaleType(ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + bImg.getBackimg(), image_left);
				int num = 0;
				if (issimple) {
					num = PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size();
				} else {
					num = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();

				}
				// Refills the slots as viewInit does, taking an edited bitmap when one exists and
				// otherwise the file on local storage.
				for (int i = 0; i < num; i++) {
					UserImgs uImg = new UserImgs(userimgsarray.getJSONObject(i));
					topImaageList.get(i).setScaleType(ScaleType.CENTER_CROP);
					topImaageList.get(i).setVisibility(View.VISIBLE);

					if (issimple) {
						if (PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
							topImaageList.get(i)
									.setImageBitmap(PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2).get(i).getBitmap());
						}else{
							ImageLoader.getInstance().displayImage(
									PhotoBookCoverActivity.sdCardTitle
											+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).get(i),
									topImaageList.get(i));
						}

					} else {
						if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2).get(i).getisEdit()) {
							topImaageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map
									.get(position * 2).get(i).getBitmap());
						}else{
							ImageLoader.getInstance().displayImage(
									PhotoBookCoverActivity.sdCardTitle
											+ PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).get(i),
									topImaageList.get(i));
						}
					}

					LayoutParams lp1 = new LayoutParams((int) (uImg.getW() * proportion * 1.7f),
							(int) (uImg.getH() * proportion * 1.7f));
					lp1.setMargins((int) (uImg.getX() * proportion * 1.7f), (int) (uImg.getY() * proportion * 1.7f), 0,
							0);
					topImaageList.get(i).setLayoutParams(lp1);

				}
				for (int i = 0; i < 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size(); i++) {
					topImaageList.get(6 - i).setVisibility(ImageView.GONE);
				}

			} catch (Exception e) {
				Log.e("出错了", "error");
			}

		} else {
			Log.e("isright", "change-right");
			try {
				BackGroundImg bImg2 = null;
				JSONArray userimgsarray2 = null;

				if (!issimple) {

					// Same search as the left branch, but matched against groupIdRight and the
					// right page's photo count.
					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

						int num1 = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();
						if (groupIdRight.equals(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid())
								&& num1 == Integer.parseInt(
										PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum())) {

							bImg2 = new BackGroundImg(
									new JSONObject(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getTempinfo()).getJSONObject("backgroundimg"));
							userimgsarray2 = new JSONArray(
									new JSONObject(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getTempinfo()).getString("userimgs"));
						}

					}

				} else {
					// In the simple mode the right page's background is recoloured with the
					// spread's colour before its template is read.
					rel_container_right.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
					JSONObject pageImgsObject3 = new JSONObject(
							PhotoBookEditPreviewActivity.tempInfoMap.get(groupIdRight
									+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).size()));
					bImg2 = new BackGroundImg(pageImgsObject3.getJSONObject("backgroundimg"));
					userimgsarray2 = new JSONArray(pageImgsObject3.getString("userimgs"));
				}
				image_right.setScaleType(ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + bImg2.getBackimg(),
						image_right);
				int num2 = 0;

				if (issimple) {
					num2 = PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).size();
				} else {
					num2 = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();

				}
				// Fills the right page's slots from the chosen template's userimgs, which must
				// hold at least num2 entries or the catch below ends the redraw.
				for (int i = 0; i < num2; i++) {
					UserImgs uImg2 = new UserImgs(userimgsarray2.getJSONObject(i));
					bottomImageList.get(i).setScaleType(ScaleType.CENTER_CROP);
					bottomImageList.get(i).setVisibility(View.VISIBLE);
					if (issimple) {
						if (PhotoBookEditPreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
							bottomImageList.get(i).setImageBitmap(PhotoBookEditPreviewActivity.change_bitMap_map
									.get(position * 2 + 1).get(i).getBitmap());
						}else{
							ImageLoader.getInstance().displayImage(
									PhotoBookCoverActivity.sdCardTitle
											+ PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).get(i),
									bottomImageList.get(i));
						}

					} else {
						if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(position * 2 + 1).get(i).getisEdit()) {
							bottomImageList.get(i).setImageBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map
									.get(position * 2 + 1).get(i).getBitmap());
						}else{
							ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle
											+ PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).get(i),
									bottomImageList.get(i));
						}
					}

					// Scales with the proportion field set in viewInit, so both pages use the same
					// factor.
					LayoutParams lp2 = new LayoutParams((int) (uImg2.getW() * proportion * 1.7f),
							(int) (uImg2.getH() * proportion * 1.7f));
					lp2.setMargins((int) (uImg2.getX() * proportion * 1.7f), (int) (uImg2.getY() * proportion * 1.7f),
							0, 0);
					bottomImageList.get(i).setLayoutParams(lp2);

				}
				for (int i = 0; i < 7 - PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size(); i++) {
					bottomImageList.get(6 - i).setVisibility(ImageView.GONE);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
	
	
	

	/**
	 * Does the second half of a page turn after the slide ends: message 1 means the right page is
	 * now in front, and message 2 means the left page is. Each message clears the strip, lays the
	 * container out on the matching side, and rebuilds the strip for that page's photo count with
	 * its current group first. It then highlights the first tile and redraws the page.
	 */
	public Handler uiHandler = new Handler() {
		
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				// Clearing both index lists together with the views keeps tile indexes in step
				// with the new strip.
				layoutImageList.clear();
				layoutLineList.clear();
				lin_layout_container.removeAllViews();
				
				float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - marWidth * 2;
				try {
					JSONObject PageTem = new JSONObject(pageItemMsg);

					BackGroundImg bImg = new BackGroundImg(PageTem.getJSONObject("backgroundimg"));
					float height = ((float) bImg.getH()) * width / 2 / ((float) (bImg.getW()));

					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (width * 1.7), (int) (height * 1.7));
					float top = getResources().getDimension(R.dimen.pb_book_mar_top);
					// Pinned to the right with the margin on the right, the mirror of viewInit, so
					// the right half stays where the slide left it.
					lp.setMargins(0, 0, (int) marWidth * 2, 0);
					lp.gravity = Gravity.RIGHT | Gravity.CENTER;

					lin_page_container.setLayoutParams(lp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				uriList.clear();
				groupIdList.clear();
				if (issimple) {
					for (int i = 0; i < bpList.size(); i++) {
						// This first pass compares imgnum with the count as text, while the second
						// pass parses it as a number; the current group's templates still come
						// first.
						if (bpList.get(i).getImgnum().equals(
								PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2 + 1).size() + "")
								&& bpList.get(i).getGroupid().equals(groupIdRight)) {
							uriList.add(bpList.get(i).getThumbnail());
							groupIdList.add(bpList.get(i).getGroupid());

						}
					}

					for (int i = 0; i < bpList.size(); i++) {

						if (Integer.parseInt(bpList.get(i).getImgnum()) == PhotoBookEditPreviewActivity.pic_uri_map
								.get(position * 2 + 1).size()) {
							uriList.add(bpList.get(i).getThumbnail());
							groupIdList.add(bpList.get(i).getGroupid());

						}
					}

				} else {

					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {
						if (Integer.parseInt(
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
										.get(position * 2 + 1).size()
								&& PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid()
										.equals(groupIdRight)) {
							uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
							groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

						}

					}

					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

						if (Integer.parseInt(
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
										.get(position * 2 + 1).size()) {
							uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
							groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

						}
					}

				}

				uriList = removeDuplicates(uriList);
				groupIdList = removeDuplicates(groupIdList);
				for (int i = 0; i < uriList.size(); i++) {

					View myView = LayoutInflater.from(PhotoBookChangeLayoutActivity.this).inflate(R.layout.pbotobook_layoutset_item, null);
					ImageView image_item = (ImageView) myView.findViewById(R.id.image_item);
					image_item.setTag(groupIdList.get(i));
					final RelativeLayout item_relativelayout = (RelativeLayout) myView.findViewById(R.id.rel_line_item);
					image_item.setOnClickListener(new OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							ImageView tempImg = (ImageView) v;
							
							for (int j = 0; j < layoutLineList.size(); j++) {
								if (tempImg == layoutImageList.get(j)) {
									layoutLineList.get(j).setBackground(
											getResources().getDrawable(R.drawable.photobook_layout_line));
									// Tiles built here change the right page's group and redraw
									// only the right page.
									groupIdRight = tempImg.getTag().toString();
									changePageBack(false);
									Log.e("isright", "isright");
								} else {
									layoutLineList.get(j).setBackground(
											getResources().getDrawable(R.drawable.photobook_layout_noline));
								}
							}

						}
					});
					layoutImageList.add(image_item);
					layoutLineList.add(item_relativelayout);
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + uriList.get(i),
							image_item);
					lin_layout_container.addView(myView);
				}
				setnoOneselected();
				// Redraws the right page with its current group, so the preview matches the
				// highlighted first tile.
				changePageBack(false);

			} else if (msg.what == 2) {
				layoutImageList.clear();
				layoutLineList.clear();
				lin_layout_container.removeAllViews();
				float marWidth = getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
				float width = screenWidth - marWidth * 2;
				try {
					JSONObject PageTem = new JSONObject(pageItemMsg);

					BackGroundImg bImg = new BackGroundImg(PageTem.getJSONObject("backgroundimg"));
					float height = ((float) bImg.getH()) * width / 2 / ((float) (bImg.getW()));

					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (width * 1.7), (int) (height * 1.7));
					float top = getResources().getDimension(R.dimen.pb_book_mar_top);
					// Back in viewInit's left-pinned layout, so the left half of the spread is in
					// view again.
					lp.setMargins((int) marWidth * 2, 0, 0, 0);
					lp.gravity = Gravity.LEFT | Gravity.CENTER;

					lin_page_container.setLayoutParams(lp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				uriList.clear();
				groupIdList.clear();

				if (issimple) {
					for (int i = 0; i < bpList.size(); i++) {
						if (bpList.get(i).getImgnum().equals(
								PhotoBookEditPreviewActivity.pic_uri_map.get(position * 2).size() + "")
								&& bpList.get(i).getGroupid().equals(groupIdLeft)) {
							uriList.add(bpList.get(i).getThumbnail());
							groupIdList.add(bpList.get(i).getGroupid());
						}

					}

					for (int i = 0; i < bpList.size(); i++) {

						if (Integer.parseInt(bpList.get(i).getImgnum()) == PhotoBookEditPreviewActivity.pic_uri_map
								.get(position * 2).size()) {
							uriList.add(bpList.get(i).getThumbnail());
							groupIdList.add(bpList.get(i).getGroupid());

						}
					}
				} else {

					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

						if (Integer.parseInt(
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
										.get(position * 2).size()
								&& PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid()
										.equals(groupIdLeft)) {
							uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
							groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

						}

					}

					for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {

						if (Integer.parseInt(
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum()) == PhotoBookTemplatePreviewActivity.pic_uri_map
										.get(position * 2).size()) {
							uriList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getThumbnail());
							groupIdList.add(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid());

						}
					}

				}

				uriList = removeDuplicates(uriList);
				groupIdList = removeDuplicates(groupIdList);
				for (int i = 0; i < uriList.size(); i++) {

					View myView = LayoutInflater.from(PhotoBookChangeLayoutActivity.this).inflate(R.layout.pbotobook_layoutset_item, null);
					ImageView image_item = (ImageView) myView.findViewById(R.id.image_item);
					image_item.setTag(groupIdList.get(i));
					final RelativeLayout item_relativelayout = (RelativeLayout) myView.findViewById(R.id.rel_line_item);
					image_item.setOnClickListener(new OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							ImageView tempImg = (ImageView) v;

							for (int j = 0; j < layoutLineList.size(); j++) {
								if (tempImg == layoutImageList.get(j)) {
									layoutLineList.get(j).setBackground(
											getResources().getDrawable(R.drawable.photobook_layout_line));
									// Tiles built here change the left page's group and redraw the
									// left page.
									groupIdLeft = tempImg.getTag().toString();
									changePageBack(true);
								} else {
									layoutLineList.get(j).setBackground(
											getResources().getDrawable(R.drawable.photobook_layout_noline));
								}
							}

						}
					});
					layoutImageList.add(image_item);
					layoutLineList.add(item_relativelayout);
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl + uriList.get(i),
							image_item);

					lin_layout_container.addView(myView);

				}

				setnoOneselected();
				// Redraws the left page with its current group after the strip is rebuilt.
				changePageBack(true);

			}
		}
	};

	

	/**
	 * Highlights the first tile and clears the frame of every other tile; with an empty strip
	 * nothing changes.
	 */
	public void setnoOneselected() {
		for (int i = 0; i < layoutLineList.size(); i++) {
			if (i == 0) {
				layoutLineList.get(i).setBackgroundResource(R.drawable.photobook_layout_line);
				Log.e("image_back_set", "image_back_set");
			} else {
				layoutLineList.get(i).setBackgroundResource(R.drawable.photobook_layout_noline);
				Log.e("image_back_set_noline", "image_back_set_noline");
			}
		}

	}

	// 1: 向右滑动, 2: 向左滑动, 0: 未移动
	public int isToleft(float down, float up) {
		// Returns 0 when the press and release X are equal; a NaN difference matches no branch and
		// also leaves 0.
		int rtNum = 0;
		if (up - down > 0) {
			rtNum = 1;
		} else if (up - down < 0) {
			rtNum = 2;
		} else if (up - down == 0) {
			rtNum = 0;
		}
		return rtNum;
	}

	private void getData() {
		Intent intent = getIntent();
		// A missing extra gives position 0, the first spread.
		position = intent.getIntExtra("position", 0);
		totalMsg = intent.getStringExtra("totalMsg");
		try {
			// An unparsable or empty totalMsg leaves listTotal empty, and then get(0) below
			// throws.
			JSONArray totalJsonArray = new JSONArray(totalMsg);
			for (int i = 0; i < totalJsonArray.length(); i++) {
				PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(totalJsonArray.getJSONObject(i));
				listTotal.add(pbpInfoBean);
			}
			// listTotal可能获得的就是多个数据
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The mode comes from the first product only; only the exact string "1" selects the simple
		// mode.
		issimple = ("1".equals(listTotal.get(0).getIssimple()) ? true : false);
		if (issimple) {
			pageItemMsg = intent.getStringExtra("pageItemMsg");
			// The simple mode reads the current group of each page from the static map that the
			// edit preview keeps, keyed by page number.
			groupIdLeft = PhotoBookEditPreviewActivity.group_id_map.get(position*2);
			groupIdRight = PhotoBookEditPreviewActivity.group_id_map.get(position*2+1);
			try {
				JSONArray groupArray = new JSONArray(listTotal.get(0).getGroup());
				groupSize = groupArray.length();
				Log.e("groupSize", "groupSize  :  " + groupSize);
				// Each group entry and each of its bookpage entries is read as a JSON string, and
				// all pages are appended to bpList in order.
				for (int i = 0; i < groupArray.length(); i++) {
					GroupMsg groupMsg = new GroupMsg(groupArray.getString(i));
					JSONArray bpArray = new JSONArray(groupMsg.getBookpage());
					for (int j = 0; j < bpArray.length(); j++) {
						PhotoBookBookPageBean pageBean = new PhotoBookBookPageBean(bpArray.getString(j));
						bpList.add(pageBean);
					}

				}
				Log.e(TAG, "  bpList.size : " + bpList.size());
				for (int i = 0; i < bpList.size(); i++) {

					Log.e(TAG, "  Thumbnail : " + bpList.get(i).getThumbnail());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Template mode needs the real_bookPage_map extra, and it must hold both pages of this
			// spread; pageItemMsg becomes the left page's tempinfo.
			SeralizableMap seralizableMap = (SeralizableMap) intent.getSerializableExtra("real_bookPage_map");
			real_bookPage_map = seralizableMap.getReal_bookPage_map();
			Log.e("real_bookPage_map .size", real_bookPage_map.size() + "");
			pageItemMsg = real_bookPage_map.get(position * 2).getTempinfo();
			groupIdLeft = real_bookPage_map.get(position * 2).getGroupid();
			groupIdRight = real_bookPage_map.get(position * 2 + 1).getGroupid();
		}
	}

	/******************************** 重写父类方法 **********************************************/
	// 1.backToParent()按钮点击事件
	@Override
	public void backToParent(View view) {
		// Leaving through the back control discards the choice, the same as the cancel button.
		super.backToParent(view);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.button_activityChangeLayoutCover_sure: // 确定
			if(!issimple){
				// For each page, the last template whose group id and photo count match replaces
				// that page's entry; with no match the entry stays as it was received.
				for (int i = 0; i < PhotoBookTemplatePreviewActivity.group_bookPage_List.size(); i++) {
					int leftnum = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2).size();
					int rightnum = PhotoBookTemplatePreviewActivity.pic_uri_map.get(position * 2 + 1).size();
					if (groupIdLeft.equals(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid())
							&& leftnum == Integer.parseInt(
									PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum())) {
						real_bookPage_map.put(position * 2, PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i));
					}
					if (groupIdRight.equals(PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getGroupid())
							&& rightnum == Integer.parseInt(
									PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i).getImgnum())) {
						real_bookPage_map.put(position * 2 + 1,
								PhotoBookTemplatePreviewActivity.group_bookPage_List.get(i));
					}
				}
				// The whole map goes back to the caller, including pages that were not touched
				// here.
				Intent intent = new Intent();
				SeralizableMap seralizableMap = new SeralizableMap();
				seralizableMap.setReal_bookPage_map(real_bookPage_map);
				intent.putExtra("real_bookPage_map",seralizableMap);
				setResult(RESULT_OK,intent);
				
			}else{
				// The simple mode puts nothing in the result: the caller's static group_id_map is
				// updated directly before RESULT_OK is set.
				PhotoBookEditPreviewActivity.group_id_map.put(position*2, groupIdLeft);
				PhotoBookEditPreviewActivity.group_id_map.put(position*2+1, groupIdRight);
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.button_activityPBCover_cancle:
			// Cancelling leaves every group id as it was received and returns RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
