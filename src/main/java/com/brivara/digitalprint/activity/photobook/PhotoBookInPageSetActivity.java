/*
 * Lets the user choose how many photos go on each inner page of a photo book and which color
 * scheme the page panels use, and previews the result as a vertical stack of two-panel spreads.
 * getData unpacks the intent's product JSON, page count and photo paths. onCreate then builds the
 * color list, the group list and a lookup from groupid plus photo count to a layout template, and
 * ViewInit wires the count buttons, the color bar and the seek bar. Every count button, random
 * button, seek bar band or panel tap runs setImageBookColor, which discards and rebuilds all
 * spreads from the shared fields imageNum, progressNum and isclick, and can also recompute the
 * per-page counts in PageItemImageNum. The confirm button returns those counts, the template map,
 * the selected group, the colors and the chosen template JSON as the activity result; back and
 * cancel return RESULT_CANCELED with a clickBtn marker.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.ColorGroupBean;
import com.brivara.digitalprint.bean.GroupMsg;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.SeekProgressColor;
import com.brivara.digitalprint.bean.UserImgs;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that owns all state for the inner-page editor. Its fields are written by
 * onCreate and ViewInit, read by setImageBookColor on every redraw, and finally packed into the
 * result intent by the confirm branch of onClick.
 */
public class PhotoBookInPageSetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The back bar, the navigation bar and the first-run help overlay. The overlay and navigation
	 * are only swapped when ViewInit sees the first-run flag unset.
	 */
	private RelativeLayout relativelayout_activityBase_back, relativeLayout_activityBase_navigation,
			rel_help_inpageset;
	private ImageView helpbtn_inpageset;
	/**
	 * The layout_* rows wrap the random button and the seven count buttons; lin_book_container
	 * receives one inflated spread per pair of groups, and lin_color_container receives one
	 * colored strip per color scheme, lined up under the seek bar.
	 */
	private LinearLayout layout_suiji, layout_one_image, layout_two_image, layout_three_image, layout_four_image,
			layout_five_image, layout_six_image, layout_seven_image, lin_book_container, lin_color_container;
	/**
	 * Clickable icons inside the rows above; their background is swapped between the normal and
	 * selected drawables to mark the current choice.
	 */
	private ImageView imageView_suiji, imageView_one, imageView_two, imageView_three, imageView_four, imageView_five,
			imageView_six, imageView_seven;
	/**
	 * sure confirms and returns data; cancle is made visible only when the caller passed clickBtn
	 * "topBtnInpage".
	 */
	private Button button_activityPBCover_sure, button_activityPBCover_cancle;
	private SeekBar seekBar;
	/**
	 * Product array parsed from the "totalMsg" extra. It is returned unchanged in the confirm
	 * result so the caller can reuse it.
	 */
	private JSONArray totalArray;
	/**
	 * One bean per element of totalArray. Only element 0 supplies the groups, while the last
	 * element supplies tempcolor and ImgNum.
	 */
	private List<PhotoBookProductInfoBean> listTotal = new ArrayList<>();
	/**
	 * GroupMsg objects parsed from the first product's group JSON, in the same order as
	 * imageGroupList.
	 */
	private List<GroupMsg> groupMsgsList = new ArrayList<>();
	/**
	 * Color values of the scheme at progressNum. The list is refreshed on every spread drawn, and
	 * its size (1, 2 or 3) decides how the panel layers are tinted.
	 */
	private ArrayList<ColorGroupBean> colorGroupBeansList;// 当前选中的颜色组
	/**
	 * Upper limit of photos per page, taken from the product's imgNum. It also decides how many
	 * count buttons stay visible: rows 0..ImgNum are shown.
	 */
	private int ImgNum = 0;// imgNum 一页最多能放多少照片
	/**
	 * Page count from the "pageNumber" field of the inpage extra. It is parsed again inside each
	 * spread of setImageBookColor.
	 */
	private int pageNum; // 总共的页数
	/**
	 * Rows in button order: index 0 is the random button and index n is the n-photo button, so a
	 * row index equals the photo count it selects.
	 */
	private List<LinearLayout> linLay_List = new ArrayList<>();
	private List<ImageView> image_List = new ArrayList<>();
	/**
	 * Normal and selected drawables indexed like image_List. Index 0 belongs to the random button
	 * and index n to the n-photo button.
	 */
	private int[] backGround = { R.drawable.suiji, R.drawable.globalbtn1, R.drawable.globalbtn2, R.drawable.globalbtn3,
			R.drawable.globalbtn4, R.drawable.globalbtn5, R.drawable.globalbtn6, R.drawable.globalbtn7 };
	private int[] backGroundSelect = { R.drawable.suijiselect, R.drawable.globalbtnselected1,
			R.drawable.globalbtnselected2, R.drawable.globalbtnselected3, R.drawable.globalbtnselected4,
			R.drawable.globalbtnselected5, R.drawable.globalbtnselected6, R.drawable.globalbtnselected7 };
	/**
	 * Photo paths from the "images" extra. Each path is prefixed with
	 * PhotoBookCoverActivity.sdCardTitle before loading, and its size is the photo count used in
	 * every layout calculation.
	 */
	private ArrayList<String> images;
	private SeekProgressColor seekProgressColor;
	/**
	 * Static list of color schemes parsed from tempcolor. onCreate clears it first so schemes from
	 * an earlier instance do not pile up.
	 */
	public static List<SeekProgressColor> seekProgressColorsList = new ArrayList<SeekProgressColor>();
	/**
	 * Index into seekProgressColorsList of the scheme in use. It changes only when the seek bar
	 * enters a different band.
	 */
	private int progressNum = 0;// 用来记录sp中图的索引
	/**
	 * Number of groups in the product, passed as num to setImageBookColor. Its parity decides
	 * whether the last spread has a bottom panel.
	 */
	private int groupSize = 0; // 用来记录group的数
	// 将相应的tempinfo保存在map集合中 <groupid+imgnum,tempinfo>
	private Map<String, String> tempInfoMap = new HashMap<String, String>();
	/**
	 * The clickable panel containers of the current drawing. Index 2k is the top panel and 2k+1
	 * the bottom panel of spread k. The list is emptied on each redraw, and onClick matches a
	 * tapped view against it.
	 */
	private List<RelativeLayout> thumbnailList = new ArrayList<>();
	/**
	 * First groupid of each group. Entry 2k feeds the top panel and entry 2k+1 the bottom panel of
	 * spread k.
	 */
	private List<String> imageGroupList = new ArrayList<>();
	/**
	 * Photo count per panel used by the preview. It is set by a count button, by the divisibility
	 * check in onClick, or by the first page of a random spread.
	 */
	private int imageNum = 1;// 点击第几个图标生成的图片在页上存取 默认为1
	/**
	 * Raw JSON string of the "inpage" extra. Only its "pageNumber" field is read.
	 */
	private String inPage = null;
	/**
	 * Photo count for each page, in page order, sent back as "pageItemImgNum". The entries are
	 * expected to add up to images.size(); it is rebuilt only when setImageBookColor gets
	 * isChangePageNum true, or by clickSuiji.
	 */
	private ArrayList<Integer> PageItemImageNum = new ArrayList<>(); // 每页上放入的图片数
	/**
	 * JSON text of the template the user picked, returned as "pageItemMsg". A panel tap copies it
	 * from the panel's tag, and a redraw copies it from the template of the selected panel.
	 */
	private String pageItemMsg = null;// 保存点击后相应页的样式
	/**
	 * The selected panel, written as its thumbnailList index followed by "top" or "bottom", for
	 * example "3bottom" for the bottom panel of spread 1. The default "0top" selects the first
	 * panel.
	 */
	private String isclick = "0top";// 记录点击后到的图片及位置
	/**
	 * Selection markers, kept in the same index order as thumbnailList, so index i marks panel i.
	 */
	private List<ImageView> selectImageList = new ArrayList<ImageView>();
	/**
	 * Groupid of the selected panel, filled during a redraw and returned as "groupId".
	 */
	private String groupId = null;


	/**
	 * Setup order matters. getData must run before the templates are parsed because it fills
	 * listTotal, and the cancel button must be found before getData because getData may show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_in_page_set);
		setTitle("内页设置");
		// The list is static, so without this clear, reopening the activity would append a second
		// copy of every color scheme, and the seek bar bands would be computed over the wrong
		// count.
		seekProgressColorsList.clear();
		// getData reads this field to apply the "topBtnInpage" visibility rule, so the lookup has
		// to come first.
		button_activityPBCover_cancle = (Button) findViewById(R.id.button_activityPBCover_cancle);
		relativelayout_activityBase_back = (RelativeLayout) findViewById(R.id.relativelayout_activityBase_back);
		relativelayout_activityBase_back.setVisibility(View.VISIBLE);
		getData();
		JSONArray tempColorArray;
		try {
			// Each element of the tempcolor array becomes one SeekProgressColor, which carries a
			// display color name and a list of color values. If parsing fails, the list stays
			// empty and the error is only printed.
			tempColorArray = new JSONArray(initTempcolor());
			for (int i = 0; i < tempColorArray.length(); i++) {
				SeekProgressColor progressColor = new SeekProgressColor(tempColorArray.getString(i));
				seekProgressColorsList.add(progressColor);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// Only the first product bean's group array is read. groupSize records how many groups
			// exist, and therefore how many panels the preview draws.
			JSONArray array = new JSONArray(listTotal.get(0).getGroup());
			groupSize = array.length();
			// 获取每一个group中的模板和tempinfo
			for (int i = 0; i < array.length(); i++) {
				GroupMsg groupMsg = new GroupMsg(array.getString(i));
				groupMsgsList.add(groupMsg);
				List<PhotoBookBookPageBean> bpList = groupMsg.getBpList();
				// Only the first page bean of each group becomes that group's representative id.
				// Panel k of the preview uses imageGroupList.get(k).
				imageGroupList.add(bpList.get(0).getGroupid());// 将各个组的第一个groupid添加到集合中
				for (int j = 0; j < bpList.size(); j++) {
					// Each page bean of each group is stored by groupid plus imgnum, so one group
					// can offer a different template for every photo count. The redraw looks up
					// the template matching the count it needs.
					tempInfoMap.put(bpList.get(j).getGroupid() + bpList.get(j).getImgnum(), bpList.get(j).getTempinfo());
				}
			}
			for (int i = 0; i < imageGroupList.size(); i++) {
				Log.e("---groupid---", imageGroupList.get(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs last because it triggers the first drawing, which needs groups, templates, colors
		// and images to be ready.
		ViewInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件，
	 * 
	 */
	private void ViewInit() {
		// Finds the widgets, shows the one-time help overlay, draws an initial random layout,
		// builds the color strips and installs the seek bar listener.
		button_activityPBCover_sure = (Button) findViewById(R.id.button_activityPBCover_sure);
		relativeLayout_activityBase_navigation = (RelativeLayout) findViewById(
				R.id.relativeLayout_activityBase_navigation);
		// The first-run flag lives in its own private preferences file. It is written with commit
		// before the overlay is dismissed, so the help appears only once even if the user leaves
		// without tapping it.
		SharedPreferences sp = getSharedPreferences("edit_inpageset_in", MODE_PRIVATE);
		boolean edit_inpageset_in = sp.getBoolean("edit_inpageset_in", false);
		if (edit_inpageset_in == false) {
			button_activityPBCover_sure.setVisibility(View.INVISIBLE);
			sp.edit().putBoolean("edit_inpageset_in", true).commit();
			relativeLayout_activityBase_navigation.setVisibility(View.GONE);
			helpbtn_inpageset = (ImageView) findViewById(R.id.helpbtn_inpageset);
			rel_help_inpageset = (RelativeLayout) findViewById(R.id.rel_help_inpageset);
			rel_help_inpageset.setVisibility(View.VISIBLE);
			// Dismissing the help restores the navigation bar and the confirm button, which were
			// hidden so the overlay could be seen on its own.
			helpbtn_inpageset.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					relativeLayout_activityBase_navigation.setVisibility(View.VISIBLE);
					rel_help_inpageset.setVisibility(View.GONE);
					button_activityPBCover_sure.setVisibility(View.VISIBLE);
				}
			});
		}
		button_activityPBCover_cancle.setOnClickListener(this);
		button_activityPBCover_sure.setOnClickListener(this);
		lin_color_container = (LinearLayout) findViewById(R.id.lin_color_container);

		layout_suiji = (LinearLayout) findViewById(R.id.lin_suiji);
		layout_one_image = (LinearLayout) findViewById(R.id.lin_globlebutton1);
		layout_two_image = (LinearLayout) findViewById(R.id.lin_globlebutton2);
		layout_three_image = (LinearLayout) findViewById(R.id.lin_globlebutton3);
		layout_four_image = (LinearLayout) findViewById(R.id.lin_globlebutton4);
		layout_five_image = (LinearLayout) findViewById(R.id.lin_globlebutton5);
		layout_six_image = (LinearLayout) findViewById(R.id.lin_globlebutton6);
		layout_seven_image = (LinearLayout) findViewById(R.id.lin_globlebutton7);

		lin_book_container = (LinearLayout) findViewById(R.id.lin_container);

		imageView_suiji = (ImageView) findViewById(R.id.image_tuijian);
		imageView_one = (ImageView) findViewById(R.id.image_bt_1);
		imageView_two = (ImageView) findViewById(R.id.image_bt2);
		imageView_three = (ImageView) findViewById(R.id.image_bt3);
		imageView_four = (ImageView) findViewById(R.id.image_bt4);
		imageView_five = (ImageView) findViewById(R.id.image_bt5);
		imageView_six = (ImageView) findViewById(R.id.image_bt6);
		imageView_seven = (ImageView) findViewById(R.id.image_bt7);
		seekBar = (SeekBar) findViewById(R.id.pbips_seekBar);
		// Insertion order defines the index-to-count mapping that the visibility loop and the
		// highlight loops rely on.
		linLay_List.add(layout_suiji);
		linLay_List.add(layout_one_image);
		linLay_List.add(layout_two_image);
		linLay_List.add(layout_three_image);
		linLay_List.add(layout_four_image);
		linLay_List.add(layout_five_image);
		linLay_List.add(layout_six_image);
		linLay_List.add(layout_seven_image);

		image_List.add(imageView_suiji);
		image_List.add(imageView_one);
		image_List.add(imageView_two);
		image_List.add(imageView_three);
		image_List.add(imageView_four);
		image_List.add(imageView_five);
		image_List.add(imageView_six);
		image_List.add(imageView_seven);
		try {
			// pageNum must be known before clickSuiji, which sizes its per-page array with it. If
			// parsing fails, pageNum stays 0.
			JSONObject pageObject = new JSONObject(inPage);
			pageNum = Integer.parseInt(pageObject.getString("pageNumber").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Draws the first preview with a random photo count per page. This happens before the
		// color strips and button listeners exist, which the drawing does not need.
		clickSuiji();
		// 通过sp颜色的数量设置滑动条颜色
		for (int i = 0; i < seekProgressColorsList.size(); i++) {
			// Each scheme gets a strip of equal weight 1f, so the strips split the width evenly
			// and sit above the seek bar bands that select the same scheme.
			ImageView imageView = new ImageView(this);
			int height = (int) getResources().getDimension(R.dimen.pb_inpage_seek_image_hei);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					height, 1f);
			int color = Color.parseColor(seekProgressColorsList.get(i).getColorname());
			imageView.setBackgroundColor(color);
			lin_color_container.addView(imageView, params);
		}
		for (int i = 0; i < image_List.size(); i++) {
			image_List.get(i).setOnClickListener(this);
		}
		// Hides the count buttons that exceed the per-page maximum. With ImgNum 4, rows 5 to 7
		// become GONE and the random row plus rows 1 to 4 remain.
		for (int i = 0; i < 8; i++) {
			if (i > ImgNum) {
				linLay_List.get(i).setVisibility(View.GONE);
			}
		}
		// Only onProgressChanged does work; the start and stop callbacks forward nothing beyond
		// the analytics hook.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			@Instrumented
			public void onStopTrackingTouch(SeekBar bar) {
				VdsAgent.onStopTrackingTouch(this, bar);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Splits 0–100 into equal bands with integer division, band i being (i*100/n,
				// (i+1)*100/n]. With 3 schemes the bands are (0,33], (33,66] and (66,100], so
				// progress 50 picks scheme 1 and progress 0 picks none. A redraw happens only when
				// the band differs from progressNum, so sliding within one band does not rebuild
				// the views.
				for (int i = 0; i < seekProgressColorsList.size(); i++) {
					// 通过sp的数量分割progress 0~100；
					// 将progress百分比切割成0~1 1~2 2~3 ，从0~1 表示第一个颜色，1~2 表示第2个颜色
					if ((i * 100 / seekProgressColorsList.size() < progress)
							&& (progress <= ((i + 1) * 100 / seekProgressColorsList.size()))
							&& i != progressNum) {
						progressNum = i; // 此处赋值给对应的sp的位置
						// Passes false so a color change keeps the per-page counts already chosen.
						setImageBookColor(groupSize, imageNum, false);
					}
				}

			}
		});

		// Marks the random button as selected, since the initial drawing came from clickSuiji.
		// Only the ImgNum+1 visible buttons are touched.
		for (int i = 0; i < ImgNum + 1; i++) {
			if (i == 0) {
				image_List.get(i).setBackgroundResource(backGroundSelect[i]);
			} else {
				image_List.get(i).setBackgroundResource(backGround[i]);
			}
		}

	}

	/**
	 * @param imageNum
	 *            每个版面上的照片数
	 */
	@SuppressLint("NewApi")
	private void setImageBookColor(int num, int imageNum, Boolean isChangePageNum) {
        // Rebuilds every spread from scratch. num is the group count, imageNum the photo count
        // shown per panel, and isChangePageNum tells the method whether to rewrite
        // PageItemImageNum. Clearing the views and the thumbnail list first keeps the onClick
        // indices aligned with the newly inflated panels.
        lin_book_container.removeAllViews();
        thumbnailList.clear();// 移除所有的view和list中的所有视图
		// The display width and height are read here but their values are not kept.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// 图册实际的高度
		float real_height = getResources().getDimension(R.dimen.pb_inpage_book_hei_240);
		// An even group count fills num/2 spreads completely, one group per panel. The odd branch
		// below adds one more spread whose bottom panel is hidden.
		if (num % 2 == 0) { // 每一页有两个版面
			thumbnailList.clear();
			selectImageList.clear();
			// Each inflation creates one spread view with a top and a bottom panel. Every panel
			// container has the same id in each spread, so onClick tells panels apart by object
			// identity, not by id.
			for (int i = 0; i < num / 2; i++) {// i 代表第几页，第几组 相当于group
				View view = LayoutInflater.from(this).inflate(R.layout.activity_book, null);
				lin_book_container.addView(view);
				FrameLayout frameLayout_top = (FrameLayout) view.findViewById(R.id.frame_container_top);
				ImageView imageView_two_top = (ImageView) view.findViewById(R.id.image_two_top);
				ImageView imageView_one_top = (ImageView) view.findViewById(R.id.image_one_top);
				RelativeLayout imageView_zero_top = (RelativeLayout) view.findViewById(R.id.image_zero_top);

				FrameLayout frameLayout_bottom = (FrameLayout) view.findViewById(R.id.frame_container_bottom);
				ImageView imageView_two_bottom = (ImageView) view.findViewById(R.id.image_two_bottom);
				ImageView imageView_one_bottom = (ImageView) view.findViewById(R.id.image_one_bottom);
				RelativeLayout imageView_zero_bottom = (RelativeLayout) view.findViewById(R.id.image_zero_bottom);
				ImageView imageView_select_top = (ImageView) view.findViewById(R.id.image_choose_top);
				ImageView imageView_select_bottom = (ImageView) view.findViewById(R.id.image_choose_bottom);

				// The activity itself handles panel taps; onClick finds the panel index in
				// thumbnailList.
				imageView_zero_top.setOnClickListener(this);
				imageView_zero_bottom.setOnClickListener(this);
				// 根据isclick判断被选中的是哪一组的哪个版面
				if (isclick == null) {
					if (i == 0) {
						imageView_select_top.setVisibility(View.VISIBLE);
						imageView_select_bottom.setVisibility(View.GONE);
					} else {
						imageView_select_top.setVisibility(View.GONE);
						imageView_select_bottom.setVisibility(View.GONE);
					}
				} else {
                    // The first character of isclick is the panel index, and dividing it by 2
                    // gives the spread, so "3bottom" selects spread 1. For the selected spread,
                    // the template of its top or bottom group for the current imageNum becomes
                    // pageItemMsg, and that group becomes groupId.
                    if(i == Integer.parseInt(isclick.substring(0, 1))/2){  // 如果点击的是第几组
                    	if("top".equals(isclick.substring(1))){
                    		String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
                    		groupId = imageGroupList.get(i * 2);
                    		try {
                    			pageItemMsg = new JSONObject(tempInfoTop).toString();
                    		}catch (JSONException e) {
                    			e.printStackTrace();
                    		}
                    		imageView_select_top.setVisibility(View.VISIBLE);
                    		imageView_select_bottom.setVisibility(View.GONE);
                    	}else{
                    		// The bottom panel of spread i uses group 2i+1, matching the order in
                    		// which the panels are added to thumbnailList.
                    		groupId = imageGroupList.get(i * 2 + 1);
                    		String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) +
                        			imageNum);
                    		try {
                    			pageItemMsg = new JSONObject(tempInfoBottom).toString();
                    		} catch (JSONException e) {
                    			e.printStackTrace();
                    		}
                    		imageView_select_top.setVisibility(View.GONE);
                    		imageView_select_bottom.setVisibility(View.VISIBLE);
                    	}
						
					}else{
						imageView_select_top.setVisibility(View.GONE);
						imageView_select_bottom.setVisibility(View.GONE);
					}
				}
				// Top is added before bottom, so selection index 2i is the top panel and 2i+1 the
				// bottom panel, the same rule onClick and isclick use.
				selectImageList.add(imageView_select_top);// 第0个图标存取的是top
				selectImageList.add(imageView_select_bottom);
				thumbnailList.add(imageView_zero_top);
				thumbnailList.add(imageView_zero_bottom);

				// The scheme is looked up again on every spread, so a redraw after a seek bar
				// change picks up the new progressNum.
				colorGroupBeansList = seekProgressColorsList.get(progressNum).getColorGroupList();  //获取之前存的colorgroup组的colorvalue
				// The three branches below compare the photo count against pageNum*imageNum:
				// exactly enough, fewer, or more photos than an even fill needs.
				int photoNum = images.size();
				try {
					// pageNum is parsed again from inPage for each spread; a parse failure keeps
					// the previous value.
					JSONObject inPageObject = new JSONObject(inPage);
					pageNum = Integer.parseInt(inPageObject.getString("pageNumber").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Exact fit: every page gets imageNum photos. With 10 pages, 3 per page and 30
				// photos, PageItemImageNum becomes ten 3s, and each panel uses its group's
				// template for 3 photos.
				if (photoNum == pageNum * imageNum) {
					if (isChangePageNum) {
						PageItemImageNum.clear();
						for (int j = 0; j < pageNum; j++) {
							PageItemImageNum.add(imageNum);
						}
					}
					// 获取top
					String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
					JSONObject object;				
					try {																					
						object = new JSONObject(tempInfoTop);																							
						BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
						// Template coordinates are scaled to screen size by the panel height. A
						// background 1200 units tall shown at 240 px gives a proportion of 0.2, so
						// a photo slot 500 wide placed at x=100 becomes 100 px wide with a 20 px
						// left margin.
						float proportion = real_height / backGroundImg.getH();
						// One slot per photo. Slot j comes from userimgs[j] and shows
						// images.get(j), so every panel previews the same first photos. A template
						// with fewer than imageNum slots throws, and the catch ends the panel
						// early.
						for (int j = 0; j < imageNum; j++) {
							JSONArray array = new JSONArray(object.getString("userimgs"));
							UserImgs userImgs = new UserImgs(array.getJSONObject(j));
							ImageView imageView = new ImageView(this);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
									(int) (userImgs.getW() * proportion),
									(int) (userImgs.getH() * proportion));
							imageParams.setMargins((int) (userImgs.getX() * proportion),
									(int) (userImgs.getY() * proportion), 0, 0);
							// Photos are loaded asynchronously by Universal Image Loader from the
							// local prefix plus the path; CENTER_CROP fills each slot without
							// distortion.
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
							imageView_zero_top.addView(imageView, imageParams);
						}
						
						
						// sub and sub_one are size offsets from resources. They make the two
						// layers behind the panel narrower than the panel, by different amounts.
						float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
						float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
						ImageView imageView = new ImageView(this);
						// The width keeps the background's aspect ratio at the fixed height. A
						// background 900 by 1200 shown 240 px high gives 900*240/1200 = 180 px.
						float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								(int) (real_width), (int) (real_height));
						layoutParams.gravity = Gravity.BOTTOM;				
						imageView_zero_top.setGravity(Gravity.BOTTOM);
						imageView_zero_top.setLayoutParams(layoutParams);			
						// Top object
						RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams((int)(real_width),
								(int) (real_height + sub));
						// Both frame containers get the panel width and a height taller by sub,
						// with the same left margin. The bottom frame also gets a top margin and
						// is placed below the top frame, so the two panels stack vertically inside
						// the spread.
						paramsFrame_top.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								0, 0, 0);
						// Bottom object
			             RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
								(int) (real_width),
			            		 (int) (real_height + sub));
			             paramsFrame_bottom.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
			             paramsFrame_bottom.addRule(RelativeLayout.BELOW,R.id.frame_container_top);
		         		
			             RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(int) (real_width),
								 (int) (real_height));
			             										
						// The layers behind the panel have the same height but are narrower by sub
						// or sub_one. With bottom gravity they line up at the foot of the frame,
						// while the panel is full width.
						FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
								(int) (real_width - sub), (int) (real_height));
						FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
								(int) (real_width - sub_one), (int) (real_height));
						params_sub.gravity = Gravity.BOTTOM;
						params_sub_one.gravity = Gravity.BOTTOM;
						
						frameLayout_top.setLayoutParams(paramsFrame_top);
						frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
						imageView_two_top.setLayoutParams(params_sub);
						imageView_one_top.setLayoutParams(params_sub_one);				
					
						// The template background is loaded from the server URL prefix and added
						// after the photos. In a RelativeLayout, later children draw on top, so it
						// covers the photo views.
						ImageLoader.getInstance()
								.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);                           
						imageView_zero_top.addView(imageView,params);
						// The template JSON is kept as the tag; a later tap copies its text into
						// pageItemMsg without looking it up again.
						imageView_zero_top.setTag(object);
						// The first spread's top template becomes the default pageItemMsg only
						// when no selection string exists.
						if (i == 0 && isclick == null) {
							pageItemMsg = object.toString(); // 第一个模板
						}
					} catch (Exception e) {
					}
					// 获取bottom
					String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum);
					// The bottom panel repeats the top-panel steps with group 2i+1; any exception
					// stops that panel's build quietly, and the other panel is unaffected.
					try {
						object = new JSONObject(tempInfoBottom);
						BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
						float proportion = real_height / backGroundImg.getH();
						for (int j = 0; j < imageNum; j++) {
							JSONArray array = new JSONArray(object.getString("userimgs"));
							UserImgs userImgs = new UserImgs(array.getJSONObject(j));
							ImageView imageView = new ImageView(this);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
									(int) (userImgs.getW() * proportion),
									(int) (userImgs.getH() * proportion));
							imageParams.setMargins((int) (userImgs.getX() * proportion),
									(int) (userImgs.getY() * proportion), 0, 0);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
							imageView_zero_bottom.addView(imageView, imageParams);
						}
						// The bottom panel rewrites the frame parameters of both panels again with
						// its own template's width, so the bottom template's width decides the
						// final frame size.
						float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
						ImageView imageView = new ImageView(this);
						float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
						
						
						
						float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
						// Top object
			             RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
			            		 (int) (real_width),
			            		 (int) (real_height + sub));
			             paramsFrame_top.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								0, 0, 0);;
			             // Bottom object
			             RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
			            		 (int) (real_width),
			            		 (int) (real_height + sub));
			             paramsFrame_bottom.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
			             paramsFrame_bottom.addRule(RelativeLayout.BELOW,R.id.frame_container_top);
					
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								(int) (real_width), (int) (real_height));
						// Only the bottom panel's own container and its two layers get these
						// params; the bottom frames were already set above.
						layoutParams.gravity = Gravity.BOTTOM;
						imageView_zero_bottom.setGravity(Gravity.BOTTOM);
						imageView_zero_bottom.setLayoutParams(layoutParams);
						
						FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
								(int) (real_width - sub), (int) (real_height));
						FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
								(int) (real_width - sub_one), (int) (real_height));
						params_sub.gravity = Gravity.BOTTOM;
						params_sub_one.gravity = Gravity.BOTTOM;
						frameLayout_top.setLayoutParams(paramsFrame_top);
						frameLayout_bottom.setLayoutParams(paramsFrame_bottom);

						imageView_two_bottom.setLayoutParams(params_sub);
						imageView_one_bottom.setLayoutParams(params_sub_one);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(int) (real_width), (int) (real_height));
						ImageLoader.getInstance()
								.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
						imageView_zero_bottom.addView(imageView, params);
						imageView_zero_bottom.setTag(object);
					} catch (Exception e) {
					}
				} else if (photoNum < pageNum * imageNum) { // 少于标准的
					// Fewer photos than an even fill: each page starts with one photo, and the
					// surplus fills pages up to imageNum one page at a time.
					if (isChangePageNum) {
						PageItemImageNum.clear();
					}										
					// x counts pages that can be filled to imageNum from the surplus over one per
					// page, and y is what remains. With 10 pages, 3 per page and 15 photos, the
					// surplus 5 gives x=2, y=1, so the counts become 3,3,2 followed by seven 1s,
					// which adds up to 15.
					int x = (photoNum - pageNum) / (imageNum-1);
					int y = (photoNum - pageNum) % (imageNum-1); // y 是要放的照片数目
					if (x >= 1) {
						// With x at least 1 and no more photos than one panel holds, every panel
						// uses the template for photoNum photos instead of imageNum.
						if (photoNum <= imageNum) {// 每个版面上放一张，其他的版面少于一张
							if (isChangePageNum) {
								// Count list: x full pages, then one page of y+1, then
								// single-photo pages for the rest, so the list has pageNum
								// entries.
								for (int j = 0; j < x; j++) {
									PageItemImageNum.add(imageNum);
								}
								PageItemImageNum.add(y+1);
								for (int j = 0; j < pageNum- (x+1); j++) {
									PageItemImageNum.add(1);
								}
							}
							// 获取top
							String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + photoNum);
							// The lookup uses photoNum as the count part of the key, so the group
							// must have a template for that exact photo count, or the panel stays
							// empty.
							JSONObject object;
							try {
								object = new JSONObject(tempInfoTop);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								// The slot loop still runs imageNum times, so the template needs
								// at least imageNum entries in userimgs for all photos to appear.
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_top.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								imageView_zero_top.setGravity(Gravity.BOTTOM);
								imageView_zero_top.setLayoutParams(layoutParams);
								RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_top.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
								// Bottom object
								RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_bottom.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
								paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								frameLayout_top.setLayoutParams(paramsFrame_top);
								frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
								imageView_two_top.setLayoutParams(params_sub);
								imageView_one_top.setLayoutParams(params_sub_one);
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_top.addView(imageView, params);
								imageView_zero_top.setTag(object);
								if (i == 0 && isclick == null) {
									pageItemMsg = object.toString(); // 第一个模板
								}
							} catch (Exception e) {
							}

							// 获取bottom
							String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + photoNum);
							try {
								object = new JSONObject(tempInfoBottom);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_bottom.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								imageView_two_bottom.setLayoutParams(params_sub);
								imageView_one_bottom.setLayoutParams(params_sub_one);
								imageView_zero_bottom.setLayoutParams(layoutParams);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_bottom.addView(imageView, params);
								imageView_zero_bottom.setTag(object);
							} catch (Exception e) {
							}
						} else { // 每一页都少x张
							// Same count list as the branch above, but here the panels preview the
							// imageNum template, the count of the full pages at the start of the
							// book.
							if (isChangePageNum) {
								PageItemImageNum.clear();
								for (int j = 0; j < x; j++) {
									PageItemImageNum.add(imageNum);
								}
								PageItemImageNum.add(y+1);
								for (int j = 0; j < pageNum - (x+1); j++) {
									PageItemImageNum.add(1);
								}
							}
							// 获取top
							String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
							// The top panel uses the template for imageNum photos, matching the x
							// pages filled first.
							JSONObject object;
							try {
								object = new JSONObject(tempInfoTop);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_top.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								imageView_zero_top.setGravity(Gravity.BOTTOM);
								imageView_zero_top.setLayoutParams(layoutParams);
								RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_top.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
								// Bottom object
								RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_bottom.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
								paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								frameLayout_top.setLayoutParams(paramsFrame_top);
								frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
								imageView_two_top.setLayoutParams(params_sub);
								imageView_one_top.setLayoutParams(params_sub_one);
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_top.addView(imageView, params);
								imageView_zero_top.setTag(object);
								if (i == 0 && isclick == null) {
									pageItemMsg = object.toString();
								}
							} catch (Exception e) {
							}
							// 获取bottom
							String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum);
							try {
								object = new JSONObject(tempInfoBottom);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_bottom.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								imageView_two_bottom.setLayoutParams(params_sub);
								imageView_one_bottom.setLayoutParams(params_sub_one);
								imageView_zero_bottom.setLayoutParams(layoutParams);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_bottom.addView(imageView, params);
								imageView_zero_bottom.setTag(object);
							} catch (Exception e) {
							}
						}
					} else {// 当x不足一次的情况
						// The surplus cannot fill even one page: with 10 pages, 3 per page and 11
						// photos, x=0 and y=1, so the counts become 2 followed by nine 1s. The
						// panels preview the (y+1)-photo template.
						if (isChangePageNum) {
							PageItemImageNum.clear();
							PageItemImageNum.add(y+1);
							for (int j = 0; j < pageNum - (x+1); j++) {
								PageItemImageNum.add(1);
							}
						}
						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + (y+1));
						// Only y+1 slots are filled, matching the fuller first page of this
						// distribution.
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < (y+1); j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString();
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + (y + 1));
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < (y + 1); j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {									
						}
					}
				} else if (photoNum > pageNum * imageNum) { //多张图的情况

					// More photos than an even fill: every page keeps imageNum photos and the
					// surplus tops pages up to ImgNum. With 10 pages, 2 per page, a maximum of 4
					// and 27 photos, the surplus 7 over a step of 2 gives x=3, y=1.
					int x = (photoNum - pageNum * imageNum) / (ImgNum - imageNum);
					int y = (photoNum - pageNum * imageNum) % (ImgNum - imageNum); // y是要填的照片数目
					// When only one page is left below the maximum, that page is listed first with
					// imageNum+y photos and all others at ImgNum, and the panels use the
					// imageNum+y template.
					if (pageNum - x == 1) {
						if (isChangePageNum) {
							PageItemImageNum.clear();
							PageItemImageNum.add(imageNum + y);
							for (int j = 0; j < pageNum - 1; j++) {
								PageItemImageNum.add(ImgNum);
							}
						}
						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + (imageNum + y));
						// The template key is imageNum+y, but the slot loop below still places
						// only imageNum photos.
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString();
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + (imageNum + y));
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {
						}
					} else {
						// Otherwise the list is pageNum-x-1 pages of imageNum, one page of
						// imageNum+y, then x pages at ImgNum. For the example above that is six
						// 2s, one 3 and three 4s, which adds up to 27.
						if (isChangePageNum) {
							PageItemImageNum.clear();
							for (int j = 0; j < pageNum - x - 1; j++) {
								PageItemImageNum.add(imageNum);
							}
							PageItemImageNum.add(imageNum + y);
							for (int j = 0; j < x; j++) {
								PageItemImageNum.add(ImgNum);
							}
						}

						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
						// The panels preview the imageNum template, the count of the leading
						// pages.
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								// Logs each photo path placed on the top panel.
								Log.e("sdCardURl", images.get(j));
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString();
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum);
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {
						}
					}

				}
				// Tints by scheme size. With 3 colors, the panel, the middle layer and the back
				// layer get colors 0, 1 and 2. With 2 colors, the back layer reuses color 0. With
				// 1 color, all layers share it. Any other size leaves the layout's own
				// backgrounds. Each pass of the loop assigns the same values.
				if (colorGroupBeansList.size() == 3) {
					for (int j = 0; j < colorGroupBeansList.size(); j++) {
						imageView_zero_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
						imageView_zero_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
						imageView_one_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
						imageView_one_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
						imageView_two_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(2).getColorvalue()));
						imageView_two_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(2).getColorvalue()));
					}
				}else if(colorGroupBeansList.size() == 2){
	                  // Two-color scheme: the panel and back layer use color 0, and the middle
	                  // layer uses color 1.
	                  for(int j= 0;j<colorGroupBeansList.size();j++){
	                	  imageView_zero_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_zero_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
	  					imageView_one_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
	  					imageView_two_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	                  }
				}else if(colorGroupBeansList.size() == 1){
					  // One-color scheme: every layer of both panels gets color 0.
					  for(int j= 0;j<colorGroupBeansList.size();j++){
	                	  imageView_zero_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_zero_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	                  }
				}

			}
		} else if (num % 2 != 0) { // group数为奇数
			// An odd group count needs num/2+1 spreads. For 5 groups that is 3 spreads, the last
			// holding only group 4 on its top panel.
			thumbnailList.clear();
			selectImageList.clear();
			for (int i = 0; i < num / 2 + 1; i++) { //书籍最后一部分如果是1的话，最后一部分只有top上有布局
				View view = LayoutInflater.from(this).inflate(R.layout.activity_book, null);
				lin_book_container.addView(view);
				FrameLayout frameLayout_bottom = (FrameLayout) view.findViewById(R.id.frame_container_bottom);
				FrameLayout frameLayout_top = (FrameLayout) view.findViewById(R.id.frame_container_top);
				// The last spread has no group for its bottom panel, so that frame is made
				// INVISIBLE. It still takes up space, which keeps the spreads the same height.
				if (i == num / 2) {
					frameLayout_bottom.setVisibility(View.INVISIBLE);
					frameLayout_top.setVisibility(View.VISIBLE);

				}
				ImageView imageView_two_top = (ImageView) view.findViewById(R.id.image_two_top);
				ImageView imageView_one_top = (ImageView) view.findViewById(R.id.image_one_top);
				RelativeLayout imageView_zero_top = (RelativeLayout) view.findViewById(R.id.image_zero_top);
				ImageView imageView_two_bottom = (ImageView) view.findViewById(R.id.image_two_bottom);
				ImageView imageView_one_bottom = (ImageView) view.findViewById(R.id.image_one_bottom);
				RelativeLayout imageView_zero_bottom = (RelativeLayout) view.findViewById(R.id.image_zero_bottom);
				ImageView imageView_select_top = (ImageView) view.findViewById(R.id.image_choose_top);
				ImageView imageView_select_bottom = (ImageView) view.findViewById(R.id.image_choose_bottom);

				imageView_zero_top.setOnClickListener(this);
				imageView_zero_bottom.setOnClickListener(this);
				if (isclick == null) {
					if (i == 0) {
						imageView_select_top.setVisibility(View.VISIBLE);
						imageView_select_bottom.setVisibility(View.GONE);
					} else {
						imageView_select_top.setVisibility(View.GONE);
						imageView_select_bottom.setVisibility(View.GONE);
					}
				} else {
					// Same spread rule as the even branch, but here only groupId is updated.
					// pageItemMsg is left to the panel tap, which copies it from the tag.
					if (i == Integer.parseInt(isclick.substring(0, 1)) / 2) {
						if ("top".equals(isclick.substring(1))) {
							imageView_select_top.setVisibility(View.VISIBLE);
							imageView_select_bottom.setVisibility(View.GONE);

						} else {
							imageView_select_top.setVisibility(View.GONE);
							imageView_select_bottom.setVisibility(View.VISIBLE);
						}
						// groupId is the clicked panel's group: the top one 2*i, the bottom one 2*i+1.
						groupId = imageGroupList.get("top".equals(isclick.substring(1)) ? i * 2 : i * 2 + 1);
					} else if (i == (Integer.parseInt(isclick.substring(0, 1)) / 2 + 1)) {
						// The spread after the selected one gets no markers, the same as any other
						// spread.
						imageView_select_top.setVisibility(View.GONE);
						imageView_select_bottom.setVisibility(View.GONE);
					} else {
						imageView_select_top.setVisibility(View.GONE);
						imageView_select_bottom.setVisibility(View.GONE);
					}
				}

				selectImageList.add(imageView_select_top);
				selectImageList.add(imageView_select_bottom);
				thumbnailList.add(imageView_zero_top);
				thumbnailList.add(imageView_zero_bottom); 

				// From here each case matches the even branch, except that bottom-panel lookups
				// are guarded against the missing last group.
				colorGroupBeansList = seekProgressColorsList.get(progressNum).getColorGroupList();
				int photoNum = images.size();
				try {
					JSONObject inPageObject = new JSONObject(inPage);
					pageNum = Integer.parseInt(inPageObject.getString("pageNumber").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Exact fit, as in the even branch: PageItemImageNum becomes pageNum copies of
				// imageNum when requested.
				if (photoNum == pageNum * imageNum) {
					if (isChangePageNum) {
						PageItemImageNum.clear();
						for (int j = 0; j < pageNum; j++) {
							PageItemImageNum.add(imageNum);
						}
					}
					// 获取top
					String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
					JSONObject object;
					try {
						object = new JSONObject(tempInfoTop);
						BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
						float proportion = real_height / backGroundImg.getH();
						for (int j = 0; j < imageNum; j++) {
							JSONArray array = new JSONArray(object.getString("userimgs"));
							UserImgs userImgs = new UserImgs(array.getJSONObject(j));
							ImageView imageView = new ImageView(this);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
									(int) (userImgs.getW() * proportion),
									(int) (userImgs.getH() * proportion));
							imageParams.setMargins((int) (userImgs.getX() * proportion),
									(int) (userImgs.getY() * proportion), 0, 0);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
							imageView_zero_top.addView(imageView, imageParams);
						}
						float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
						float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
						ImageView imageView = new ImageView(this);
						float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								(int) (real_width), (int) (real_height));
						layoutParams.gravity = Gravity.BOTTOM;
						imageView_zero_top.setGravity(Gravity.BOTTOM);
						imageView_zero_top.setLayoutParams(layoutParams);
						RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
								(int) (real_width), (int) (real_height + sub));
						paramsFrame_top
								.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
						// Bottom object
						RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
								(int) (real_width), (int) (real_height + sub));
						paramsFrame_bottom.setMargins(
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
						paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
								(int) (real_height));
						FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
								(int) (real_width - sub), (int) (real_height));
						FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
								(int) (real_width - sub_one), (int) (real_height));
						params_sub.gravity = Gravity.BOTTOM;
						params_sub_one.gravity = Gravity.BOTTOM;
						frameLayout_top.setLayoutParams(paramsFrame_top);
						frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
						imageView_two_top.setLayoutParams(params_sub);
						imageView_one_top.setLayoutParams(params_sub_one);
						ImageLoader.getInstance()
								.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
						imageView_zero_top.addView(imageView, params);
						imageView_zero_top.setTag(object);
						if (i == 0 && isclick == null) {
							pageItemMsg = object.toString();
						}
					} catch (Exception e) {
					}
					// 获取bottom
					String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum) : null;
					try {
						object = new JSONObject(tempInfoBottom);
						BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
						float proportion = real_height / backGroundImg.getH();
						for (int j = 0; j < imageNum; j++) {
							JSONArray array = new JSONArray(object.getString("userimgs"));
							UserImgs userImgs = new UserImgs(array.getJSONObject(j));
							ImageView imageView = new ImageView(this);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
									(int) (userImgs.getW() * proportion),
									(int) (userImgs.getH() * proportion));
							imageParams.setMargins((int) (userImgs.getX() * proportion),
									(int) (userImgs.getY() * proportion), 0, 0);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
							imageView_zero_bottom.addView(imageView, imageParams);
						}
						float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
						ImageView imageView = new ImageView(this);
						float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
						float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								(int) (real_width), (int) (real_height));
						layoutParams.gravity = Gravity.BOTTOM;
						imageView_zero_bottom.setGravity(Gravity.BOTTOM);
						imageView_zero_bottom.setLayoutParams(layoutParams);
						RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
								(int) (real_width), (int) (real_height + sub));
						paramsFrame_top
								.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
						// Bottom object
						RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
								(int) (real_width), (int) (real_height + sub));
						paramsFrame_bottom.setMargins(
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
								(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
						paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);
						FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
								(int) (real_width - sub), (int) (real_height));
						FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
								(int) (real_width - sub_one), (int) (real_height));
						params_sub.gravity = Gravity.BOTTOM;
						params_sub_one.gravity = Gravity.BOTTOM;
						frameLayout_top.setLayoutParams(paramsFrame_top);
						frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
						imageView_two_bottom.setLayoutParams(params_sub);
						imageView_one_bottom.setLayoutParams(params_sub_one);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
								(int) (real_height));
						ImageLoader.getInstance()
								.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
						imageView_zero_bottom.addView(imageView, params);
						imageView_zero_bottom.setTag(object);
					} catch (Exception e) {
					}
				} else if (photoNum < pageNum * imageNum) {
					// Fewer photos: x and y split the surplus over one photo per page exactly as
					// in the even branch; this branch clears PageItemImageNum only inside each
					// sub-case.
					int x = (photoNum - pageNum) / (imageNum-1);
					int y = (photoNum - pageNum) % (imageNum-1); // y 是要放的照片数目
		            Log.e("----y的值是----  : ", y+"--");
					if (x >= 1) {
						if (photoNum <= imageNum) {// 每个版面上放一张，其他的版面少于一张
							if (isChangePageNum) {
								PageItemImageNum.clear();
								for (int j = 0; j < x; j++) {
									PageItemImageNum.add(imageNum);
								}
								PageItemImageNum.add(y+1);
								for (int j = 0; j < pageNum- (x+1); j++) {
									PageItemImageNum.add(1);
								}
							}

							// 获取top
							String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + photoNum);
							JSONObject object;
							try {
								object = new JSONObject(tempInfoTop);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									
									Log.e("-书籍里面加入用户选择的照片-", j + "imageNum");
									
										
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_top.addView(imageView, imageParams);		
									
									
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								imageView_zero_top.setGravity(Gravity.BOTTOM);
								imageView_zero_top.setLayoutParams(layoutParams);
								RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_top.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
								// Bottom object
								RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_bottom.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
								paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								frameLayout_top.setLayoutParams(paramsFrame_top);
								frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
								imageView_two_top.setLayoutParams(params_sub);
								imageView_one_top.setLayoutParams(params_sub_one);
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_top.addView(imageView, params);
								imageView_zero_top.setTag(object);
								// Unlike the sibling branches, this one makes the first spread's
								// top template the pageItemMsg whatever isclick holds.
								if(i==0){
									pageItemMsg = object.toString(); // 第一个模板
								}
							} catch (Exception e) {
							}

							// 获取bottom
							String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + photoNum) : null;
							// Bottom panel, guarded for the missing last group and keyed by
							// photoNum like the top panel.
							try {
								object = new JSONObject(tempInfoBottom);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_bottom.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								imageView_two_bottom.setLayoutParams(params_sub);
								imageView_one_bottom.setLayoutParams(params_sub_one);
								imageView_zero_bottom.setLayoutParams(layoutParams);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_bottom.addView(imageView, params);
								imageView_zero_bottom.setTag(object);
							} catch (Exception e) {
							}
						} else { // 每一页都少x张
							if (isChangePageNum) {
								PageItemImageNum.clear();
								for (int j = 0; j < x; j++) {
									PageItemImageNum.add(imageNum);
								}
								PageItemImageNum.add(y+1);
								for (int j = 0; j < pageNum - (x+1); j++) {
									PageItemImageNum.add(1);
								}
							}

							// 获取top
							String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
							JSONObject object;
							try {
								object = new JSONObject(tempInfoTop);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_top.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								imageView_zero_top.setGravity(Gravity.BOTTOM);
								imageView_zero_top.setLayoutParams(layoutParams);
								RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_top.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
								// Bottom object
								RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height + sub));
								paramsFrame_bottom.setMargins(
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
										(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
								paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								frameLayout_top.setLayoutParams(paramsFrame_top);
								frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
								imageView_two_top.setLayoutParams(params_sub);
								imageView_one_top.setLayoutParams(params_sub_one);
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_top.addView(imageView, params);
								imageView_zero_top.setTag(object);
								if (i == 0 && isclick == null) {
									pageItemMsg = object.toString(); // 第一个模板
								}
							} catch (Exception e) {
							}
							// 获取bottom
							String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum) : null;
							try {
								object = new JSONObject(tempInfoBottom);
								BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
								float proportion = real_height / backGroundImg.getH();
								for (int j = 0; j < imageNum; j++) {
									JSONArray array = new JSONArray(object.getString("userimgs"));
									UserImgs userImgs = new UserImgs(array.getJSONObject(j));
									ImageView imageView = new ImageView(this);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
											(int) (userImgs.getW() * proportion),
											(int) (userImgs.getH() * proportion));
									imageParams.setMargins((int) (userImgs.getX() * proportion),
											(int) (userImgs.getY() * proportion), 0, 0);
									ImageLoader.getInstance()
											.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
									imageView_zero_bottom.addView(imageView, imageParams);
								}
								float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
								ImageView imageView = new ImageView(this);
								float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
								float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								layoutParams.gravity = Gravity.BOTTOM;
								FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
										(int) (real_width - sub), (int) (real_height));
								FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
										(int) (real_width - sub_one), (int) (real_height));
								params_sub.gravity = Gravity.BOTTOM;
								params_sub_one.gravity = Gravity.BOTTOM;
								imageView_two_bottom.setLayoutParams(params_sub);
								imageView_one_bottom.setLayoutParams(params_sub_one);
								imageView_zero_bottom.setLayoutParams(layoutParams);

								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										(int) (real_width), (int) (real_height));
								ImageLoader.getInstance().displayImage(
										PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(), imageView);
								imageView_zero_bottom.addView(imageView, params);
								imageView_zero_bottom.setTag(object);
							} catch (Exception e) {
							}
						}
					} else {// 当x不足一次的情况
						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + (y+1));
						// The count list is built after the top lookup but before parsing; with x
						// below 1 the first loop adds nothing, giving y+1 followed by pageNum-1
						// ones.
						if (isChangePageNum) {
							PageItemImageNum.clear();
							for (int j = 0; j < x; j++) {
								PageItemImageNum.add(imageNum);
							}
							PageItemImageNum.add(y+1);
							for (int j = 0; j < pageNum - (x+1); j++) {
								PageItemImageNum.add(1);
							}
						}
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < (y+1); j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString(); // 第一个模板
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + (y + 1)) : null;
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < (y + 1); j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {
						}
					}
				} else if (photoNum > pageNum * imageNum) {

					// More photos: same x and y split as the even branch, over the step between
					// imageNum and ImgNum.
					int x = (photoNum - pageNum * imageNum) / (ImgNum - imageNum);
					int y = (photoNum - pageNum * imageNum) % (ImgNum - imageNum); // y是要填的照片数目
					// Only one page below the maximum: imageNum+y first, then the rest at ImgNum,
					// and the panels use the imageNum+y template.
					if (pageNum - x == 1) {
						if (isChangePageNum) {
							PageItemImageNum.clear();
							PageItemImageNum.add(imageNum + y);
							for (int j = 0; j < pageNum - 1; j++) {
								PageItemImageNum.add(ImgNum);
							}
						}
						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + (imageNum + y));
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString(); // 第一个模板
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + (imageNum + y)) : null;
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {
						}
					} else {
						// General surplus case: leading pages of imageNum, one page of imageNum+y,
						// then x pages at ImgNum.
						if (isChangePageNum) {
							PageItemImageNum.clear();
							for (int j = 0; j < pageNum - x - 1; j++) {
								PageItemImageNum.add(imageNum);
							}
							PageItemImageNum.add(imageNum + y);
							for (int j = 0; j < x; j++) {
								PageItemImageNum.add(ImgNum);
							}
						}

						// 获取top
						String tempInfoTop = tempInfoMap.get(imageGroupList.get(i * 2) + imageNum);
						JSONObject object;
						try {
							object = new JSONObject(tempInfoTop);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_top.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);// 差值
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							imageView_zero_top.setGravity(Gravity.BOTTOM);
							imageView_zero_top.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams paramsFrame_top = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_top
									.setMargins((int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0, 0);
							// Bottom object
							RelativeLayout.LayoutParams paramsFrame_bottom = new RelativeLayout.LayoutParams(
									(int) (real_width), (int) (real_height + sub));
							paramsFrame_bottom.setMargins(
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)),
									(int) (getResources().getDimension(R.dimen.pb_inpage_book_96)), 0, 0);
							paramsFrame_bottom.addRule(RelativeLayout.BELOW, R.id.frame_container_top);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							frameLayout_top.setLayoutParams(paramsFrame_top);
							frameLayout_bottom.setLayoutParams(paramsFrame_bottom);
							imageView_two_top.setLayoutParams(params_sub);
							imageView_one_top.setLayoutParams(params_sub_one);
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_top.addView(imageView, params);
							imageView_zero_top.setTag(object);
							if (i == 0 && isclick == null) {
								pageItemMsg = object.toString(); // 第一个模板
							}
						} catch (Exception e) {
						}
						// 获取bottom
						String tempInfoBottom = i * 2 + 1 < imageGroupList.size() ? tempInfoMap.get(imageGroupList.get(i * 2 + 1) + imageNum) : null;
						try {
							object = new JSONObject(tempInfoBottom);
							BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
							float proportion = real_height / backGroundImg.getH();
							for (int j = 0; j < imageNum; j++) {
								JSONArray array = new JSONArray(object.getString("userimgs"));
								UserImgs userImgs = new UserImgs(array.getJSONObject(j));
								ImageView imageView = new ImageView(this);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
										(int) (userImgs.getW() * proportion),
										(int) (userImgs.getH() * proportion));
								imageParams.setMargins((int) (userImgs.getX() * proportion),
										(int) (userImgs.getY() * proportion), 0, 0);
								ImageLoader.getInstance()
										.displayImage(PhotoBookCoverActivity.sdCardTitle + images.get(j), imageView);
								imageView_zero_bottom.addView(imageView, imageParams);
							}
							float sub = getResources().getDimension(R.dimen.pb_inpage_image_sub);
							ImageView imageView = new ImageView(this);
							float real_width = (backGroundImg.getW() * real_height / backGroundImg.getH());
							float sub_one = getResources().getDimension(R.dimen.pb_inpage_image_sub_one);
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									(int) (real_width), (int) (real_height));
							layoutParams.gravity = Gravity.BOTTOM;
							FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams(
									(int) (real_width - sub), (int) (real_height));
							FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams(
									(int) (real_width - sub_one), (int) (real_height));
							params_sub.gravity = Gravity.BOTTOM;
							params_sub_one.gravity = Gravity.BOTTOM;
							imageView_two_bottom.setLayoutParams(params_sub);
							imageView_one_bottom.setLayoutParams(params_sub_one);
							imageView_zero_bottom.setLayoutParams(layoutParams);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (real_width),
									(int) (real_height));
							ImageLoader.getInstance()
									.displayImage(PhotoBookCoverActivity.serverUrl + backGroundImg.getBackimg(),
											imageView);
							imageView_zero_bottom.addView(imageView, params);
							imageView_zero_bottom.setTag(object);
						} catch (Exception e) {
						}
					}
				}
				// Same scheme-size tinting as the even branch, applied to both panels of each
				// spread, including the hidden bottom panel of the last one.
				if (colorGroupBeansList.size() == 3) {
					for (int j = 0; j < colorGroupBeansList.size(); j++) {
						imageView_zero_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
						imageView_zero_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
						imageView_one_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
						imageView_one_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
						imageView_two_top
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(2).getColorvalue()));
						imageView_two_bottom
								.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(2).getColorvalue()));
					}
				}else if(colorGroupBeansList.size() == 2){
	                  for(int j= 0;j<colorGroupBeansList.size();j++){
	                	  imageView_zero_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_zero_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
	  					imageView_one_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(1).getColorvalue()));
	  					imageView_two_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	                  }
				}else if(colorGroupBeansList.size() == 1){
					  for(int j= 0;j<colorGroupBeansList.size();j++){
	                	  imageView_zero_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_zero_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_one_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_top.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	  					imageView_two_bottom.setBackgroundColor(Color.parseColor(colorGroupBeansList.get(0).getColorvalue()));
	                  }
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the scheme's color list when the activity is destroyed.
		colorGroupBeansList.clear();
	}
	/**
	 * 将资源图片缩放到指定大小
	 */
	public BitmapDrawable getNewDrawable(Activity context, int restId, int dstWidth, int dstHeight) {
		// Decodes the resource and scales it to exactly dstWidth by dstHeight with filtering,
		// ignoring the source aspect ratio.
		Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), restId), dstWidth,
				dstHeight, true);

		BitmapDrawable d = new BitmapDrawable(bmp);

		Bitmap oldBitmap = d.getBitmap();

		// If the bitmap carries no density, the drawable is given the display's density so it is
		// sized for the screen.
		if (oldBitmap.getDensity() == Bitmap.DENSITY_NONE) {
			d.setTargetDensity(context.getResources().getDisplayMetrics());
		}

		return d;
	}

	private String initTempcolor() {
		// Returns the tempcolor of the last product bean, or null when listTotal is empty; the
		// loop overwrites the value on each bean.
		String tempcolor = null;
		for (int i = 0; i < listTotal.size(); i++) {
			tempcolor = listTotal.get(i).getTempcolor();
		}
		return tempcolor;
	}

	private void getData() {
		// Reads the launch extras. clickBtn must be present, since equals is called on it
		// directly.
		Intent intent = getIntent();
		// Only a launch with "topBtnInpage" shows the cancel button; other launches leave it as
		// the layout sets it.
		if (getIntent().getStringExtra("clickBtn").equals("topBtnInpage")) {
			button_activityPBCover_cancle.setVisibility(View.VISIBLE);
		}
		try {
			inPage = intent.getStringExtra("inpage");
			images = intent.getStringArrayListExtra("images");
			// Malformed totalMsg stops the reads here and leaves totalArray unset, after inPage
			// and images were already read.
			totalArray = new JSONArray(intent.getStringExtra("totalMsg"));
			Log.e("totalArray", totalArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < totalArray.length(); i++) {
			try {
				JSONObject object = totalArray.getJSONObject(i);
				PhotoBookProductInfoBean infoBean = new PhotoBookProductInfoBean(object);
				listTotal.add(infoBean);
				// ImgNum is overwritten by each bean, so the last product decides the per-page
				// maximum.
				ImgNum = Integer.parseInt(listTotal.get(i).getImgNum());
				listTotal.get(i).getGroup();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: it sets a canceled result and finishes, returning false. Every
		// other key goes to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The clickBtn extra tells the caller how the user left: "back" when the screen was
			// opened with "noClick", otherwise "cancle".
			if(getIntent().getStringExtra("clickBtn").equals("noClick")){
				Intent intent = new Intent();
				intent.putExtra("clickBtn", "back");
				setResult(Activity.RESULT_CANCELED, intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("clickBtn", "cancle");
				setResult(Activity.RESULT_CANCELED, intent);
			}				
			finish();
		} else {
			// Non-back keys keep their platform behavior through the superclass.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void backToParent(View view) {
		// The on-screen back control returns the same canceled result as the hardware back key, so
		// the caller handles both exits alike.
		if(getIntent().getStringExtra("clickBtn").equals("noClick")){
			Log.e("noClick", "noClick");
			Intent intent = new Intent();
			intent.putExtra("clickBtn", "back");
			setResult(Activity.RESULT_CANCELED, intent);
		}else{
			Log.e("else   noClick", " else  noClick");
			Intent intent = new Intent();
			intent.putExtra("clickBtn", "cancle");
			setResult(Activity.RESULT_CANCELED, intent);
		}	
		finish();
	}

	// 添加随机按钮的点击事件
	public void clickSuiji() {
		// 设置数组来存放随机分布的数目
		int[] imageNumArray;
		int photoNum;
		// Random distribution: every page gets one photo, then each remaining photo goes to a
		// random page still under ImgNum. With 3 pages, 7 photos and a maximum of 4, four photos
		// are spread over [1,1,1], for example to [3,2,2]. The loop ends only if the photos fit,
		// that is photoNum <= pageNum*ImgNum.
		imageNumArray = new int[pageNum];	
		photoNum = images.size();
		for (int i = 0; i < pageNum; i++) {
			// Giving each page one photo first means no page is empty when there are at least as
			// many photos as pages; with fewer photos the remainder goes negative and the random
			// loop is skipped.
			imageNumArray[i] = 1;
			photoNum--;
		}
		while (photoNum > 0) {
			Random random = new Random();
			// 每一页的image数加1
			int i = random.nextInt(pageNum);
			// Pages already at the maximum are skipped without using up a photo, so the loop
			// retries with another random page.
			if (imageNumArray[i] < ImgNum) {
				imageNumArray[i] = imageNumArray[i] + 1;
				photoNum--;
			}
		}
		// The preview shows the first page's count, drawn with false so the drawing does not
		// overwrite the random counts.
		imageNum = imageNumArray[0];
		setImageBookColor(groupSize, imageNum, false);
		// The random counts replace the page list after the drawing, since the call above left it
		// untouched.
		PageItemImageNum.clear();   //数量变化就清空摆放的所有照片排列数组
		for (int i = 0; i < imageNumArray.length; i++) {
			PageItemImageNum.add(imageNumArray[i]);
		}
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		// Handles the count buttons, the panel taps, confirm and cancel. Each count change and
		// each panel tap redraws the whole preview.
		VdsAgent.onClick(this, v);
		int i;
		switch (v.getId()) {

		case R.id.image_tuijian:
			Log.e("imagenum", String.valueOf(ImgNum));
			// A new random distribution is drawn each time the button is tapped; afterwards only
			// the random button is shown as selected.
			clickSuiji();
			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 0) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt_1:
			// Sets the chosen count, but if the photos divide evenly by the page count into a
			// value from 1 to ImgNum, that even value wins. With 10 pages and 30 photos, any count
			// button yields 3 per page.
			imageNum = 1;
			// 如果图片均匀排列刚好是每页的数目，就按该数目摆放
			boolean justRight = false;
			int photoNum = images.size();
			// Only one i can match, because pageNum*(i+1) grows with i, so the view is drawn at
			// most once in this loop.
			for (i = 0; i < ImgNum; i++) {  
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true; 
					imageNum = i + 1;
				}
			}
			// With no even split, the chosen count is drawn, and the fewer or more branch of
			// setImageBookColor spreads the photos.
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}

			// Marks the button that was tapped, even when the even split replaced its count.
			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 1) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt2:
			// Two-photo button: same even-split override as the one-photo case, then button 2 is
			// highlighted.
			imageNum = 2;

			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;
				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}
			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 2) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt3:
			// Three-photo button, handled like the others; only the default count and the
			// highlighted index change.
			imageNum = 3;

			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;
				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}

			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 3) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt4:
			// Four-photo button; its row is visible only when ImgNum is at least 4.
			imageNum = 4;

			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;
				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}

			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 4) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt5:
			// Five-photo button, with the same divisibility override and highlight.
			imageNum = 5;

			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1)  == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;

				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);

			}

			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 5) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt6:
			// Six-photo button, with the same divisibility override and highlight.
			imageNum = 6;
			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;
				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}

			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 6) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_bt7:
			// Seven-photo button, the last entry of the drawable arrays.
			imageNum = 7;
			photoNum = images.size();
			justRight = false;
			for (i = 0; i < ImgNum; i++) {
				if (pageNum * (i+1) == photoNum) {
					setImageBookColor(groupSize, i + 1, true);
					justRight = true;
					imageNum = i + 1;
				}
			}
			if (justRight == false) {
				setImageBookColor(groupSize, imageNum, true);
			}

			for (i = 0; i < ImgNum + 1; i++) {
				if (i == 7) {
					image_List.get(i).setBackgroundResource(backGroundSelect[i]);
				} else {
					image_List.get(i).setBackgroundResource(backGround[i]);
				}

			}
			break;
		case R.id.image_zero_top:
			// Every top panel shares one id, so the tapped view is found by identity in
			// thumbnailList, and its index becomes the selection string.
			RelativeLayout layout = (RelativeLayout) v;
			for (i = 0; i < thumbnailList.size(); i++) {
				if (layout == thumbnailList.get(i)) {
					// Even indices are top panels, so isclick becomes for example "2top" for
					// spread 1.
					isclick = i + "top";
					Log.e("---isclick---", isclick);
					selectImageList.get(i).setVisibility(View.VISIBLE);
					// Copies the tapped panel's template JSON; a panel whose build failed before
					// setTag keeps the previous message.
					pageItemMsg = layout.getTag() != null ? layout.getTag().toString() : pageItemMsg;
				} else {					
					selectImageList.get(i).setVisibility(View.GONE);
				}
			}
			// Redrawing with false keeps the page counts and redraws the selection markers from
			// isclick.
			setImageBookColor(groupSize, imageNum, false);
			break;
		case R.id.image_zero_bottom:
			// Bottom panels work the same way, with odd indices and the "bottom" suffix.
			RelativeLayout layout1 = (RelativeLayout) v;
			for (i = 0; i < thumbnailList.size(); i++) {
				if (layout1 == thumbnailList.get(i)) {
					isclick = i + "bottom";
					Log.e("---isclick---", isclick);
					selectImageList.get(i).setVisibility(View.VISIBLE);
					pageItemMsg = layout1.getTag() != null ? layout1.getTag().toString() : pageItemMsg;   //将tag中的json传给上一页
				} else {
					selectImageList.get(i).setVisibility(View.GONE);
				}
			}
			setImageBookColor(groupSize, imageNum, false);
			break;
		// 点击确定按钮，传递值，并跳转到书籍预览界面
		case R.id.button_activityPBCover_sure:
			// The intent names the preview activity but is only handed back through setResult as
			// the OK result; the caller receives every choice in it.
			Intent intent = new Intent(this, PhotoBookEditPreviewActivity.class);
			intent.putExtra("from", "inPageSet");
			intent.putStringArrayListExtra("images", images);
			// The per-page counts, the full template map as a JSON object and the selected groupId
			// let the receiver rebuild every page.
			intent.putIntegerArrayListExtra("pageItemImgNum", PageItemImageNum);
			intent.putExtra("tempInfoMap", new JSONObject(tempInfoMap).toString());
			Log.e("---groupId---", "---groupId   " + groupId);
			intent.putExtra("groupId", groupId);
			// Only the color values of the current scheme are sent, in scheme order.
			ArrayList<String>  colorList = new  ArrayList<String> ();  //收集当前颜色组的颜色值传给后面的类
			for (i = 0; i < colorGroupBeansList.size(); i++) {
				colorList.add(colorGroupBeansList.get(i).getColorvalue());
			}
			intent.putStringArrayListExtra("colorGroupBeansList", colorList);	
			intent.putExtra("pageNum", pageNum); // 传递总页数，为了预览需要总页数
			// The page count and the chosen template text go with the counts, so the receiver can
			// lay out a preview.
			intent.putExtra("pageItemMsg", pageItemMsg);   //传递选中的内页的信息给上一个页面
			// The unchanged product array goes back with the result.
			intent.putExtra("totalMsg", totalArray.toString());  //传递总的json数组，便于给上一个页设置信息			
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.button_activityPBCover_cancle:
            // Explicit cancel always reports "cancle", whatever clickBtn value opened the screen.
            Intent intent11 = new Intent();
            intent11.putExtra("clickBtn","cancle");
            setResult(Activity.RESULT_CANCELED,intent11);
			finish();
			break;
		default:
			break;
		}

	}

}
