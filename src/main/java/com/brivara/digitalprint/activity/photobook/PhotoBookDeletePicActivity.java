/*
 * Shows one spread of a photo book, a left and a right page, with a delete marker over each user
 * photo, and lets the user remove photos before returning the reduced selection to the caller.
 * onCreate copies the per-page edit state from a preview screen's static map. It then lays out the
 * spread either from page template beans when issimple is true, or from a JSON map of layouts
 * keyed by group id and photo count when issimple is false. Each delete tap removes that slot from
 * pic_uri and change_bitMap_map, picks a layout for the new photo count and redraws only that
 * page. Confirm returns pic_uri, the deleted slot indices and, in template mode, the chosen page
 * beans; page keys are position*2 for the left page and position*2+1 for the right.
 */
package com.brivara.digitalprint.activity.photobook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.BitmapBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.PhotoBookBookPageBean;
import com.brivara.digitalprint.bean.UserImgs;
import com.brivara.digitalprint.utils.SeralizableMap;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoBookDeletePicActivity extends BaseActivity implements View.OnClickListener{
	private String groupId,pageItemMsg;//传过来的groupId和页面信息
	/**
	 * Layout JSON strings keyed by a group id joined with a photo count; filled from the
	 * tempInfoMap extra only when issimple is false.
	 */
	private Map<String, String> tempInfo;
	private Button button_activityPBDeletePic_cancle,button_activityPBDeletePic_sure;
	/**
	 * Seven photo slots and seven delete markers per page, plus one background view per page;
	 * after init they are reached through the index lists below rather than by name.
	 */
	private ImageView image_one_left,image_two_left,image_three_left,image_four_left,
	image_five_left,image_six_left,image_seven_left,image_one_right,image_two_right,
	image_three_right,image_four_right,image_five_right,image_six_right,
	image_seven_right,image_delete_left_one,image_delete_left_two,image_delete_left_three,
	image_delete_left_four,image_delete_left_five,image_delete_left_six,image_delete_left_seven,
	image_delete_right_one,image_delete_right_two,image_delete_right_three,
	image_delete_right_four,image_delete_right_five,image_delete_right_six,image_delete_right_seven,
	image_backGround_left,image_backGround_right;
	private LinearLayout lin_total;//整个layout
	private RelativeLayout relativelayout_activityBase_back,rel_left_container,
	rel_right_container;//整个页面的导航栏，左右container放置点击落空的ImageView;
	/**
	 * Per-page edit state, private to this screen: each BitmapBean list runs parallel to the path
	 * list of the same page in pic_uri, so a delete must remove the same index from both.
	 */
	public Map<Integer, ArrayList<BitmapBean>> change_bitMap_map=new HashMap<Integer, ArrayList<BitmapBean>>();//编辑完成后的 存储用户照片的bitmap的Map
	/**
	 * Page index to ordered photo paths, from the pic_uri_map extra; list index i feeds slot i,
	 * and the shrunk map is what confirm returns.
	 */
	private Map<Integer, ArrayList<String>> pic_uri;//存放用户选择的一组ImageBean的map序列化数据
	private Map<Integer, List<ImageCropInfoBean>> crop_info_map;//裁剪的数据，，，直接用传过来的
	private Map<Integer, ArrayList<ImageBean>> image_bean_map;//页数 -- 图片序列的Map 一整套用户选择的图片数据
	/**
	 * Index i in these lists matches index i of the page's pic_uri list and of the userimgs frame
	 * array of its layout.
	 */
	private List<ImageView> image_list_left=new ArrayList<ImageView>(),image_list_right=new ArrayList<ImageView>();//左右页面的图片ImageView
	private List<ImageView> image_list_left_delete=new ArrayList<ImageView>(),image_list_right_delete=new ArrayList<ImageView>();//左右页面删除按钮的ImageView
	private int position;//第position页，，，简单模板是双页，position代表第几对页面，，，复杂模板单页，position指第几个
	/**
	 * Selects the template-bean path or the tempInfo JSON path, both for the first layout and for
	 * every later delete.
	 */
	private boolean issimple=true;
	/**
	 * Candidate templates shared with PhotoBookTemplatePreviewActivity; searched by group id and
	 * image count when a template-mode page loses a photo.
	 */
	public List<PhotoBookBookPageBean> group_bookPage_List = new ArrayList<PhotoBookBookPageBean>();//实际使用的packagetemplate中的模板打包集合
	/**
	 * Entries at position*2 and position*2+1 are replaced as photos are deleted, and the whole map
	 * goes back to the caller on confirm in template mode.
	 */
	private Map<Integer, PhotoBookBookPageBean> real_bookPage_map=new HashMap<Integer, PhotoBookBookPageBean>();//用户实际选择的模板（数据来传过来的）
	/**
	 * Slot indices in click order, each relative to the page as it was at that click: deleting
	 * slot 0 twice on a three-photo page records [0, 0], so a consumer must replay them in order.
	 */
	private ArrayList<Integer> leftDelete=new ArrayList<Integer>();//删除的左页的图片下标
	/**
	 * Same rule as leftDelete, for the right page of the spread.
	 */
	private ArrayList<Integer> rightDelete=new ArrayList<Integer>();//删除的右页的图片下标
	private String TAG="PhotoBookDeletePicActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_delete_pic);
		setTitle("编辑预览");
		relativelayout_activityBase_back=(RelativeLayout)findViewById(R.id.relativelayout_activityBase_back);
		relativelayout_activityBase_back.setVisibility(View.VISIBLE);
		/*
		 * issimple为真表示当前模板为双页模板
		 */
		Bundle bundle=getIntent().getExtras();
		// getBoolean yields false when the extra is absent, which selects the tempInfo JSON path.
		issimple=bundle.getBoolean("issimple");
		if(!issimple)
		{
			position=bundle.getInt("position",0);
			pageItemMsg=bundle.getString("pageItemMsg");
			String tempInfoMap = bundle.getString("tempInfoMap");
			groupId = bundle.getString("groupId");
			SeralizableMap seralizablemap = (SeralizableMap)bundle.get("pic_uri_map");
			pic_uri = seralizablemap.getMap();
			// Builds fresh lists and beans from the edit-preview screen's static map, so removals
			// here leave its lists untouched; only edited entries carry their Bitmap reference,
			// others stay unedited. Keys are read as 0..size-1, so the source map must have
			// contiguous integer keys.
			for (int i = 0; i < PhotoBookEditPreviewActivity.change_bitMap_map.size(); i++) {
				ArrayList<BitmapBean> bitmapBeans=new ArrayList<BitmapBean>();
				for (int j = 0; j < PhotoBookEditPreviewActivity.change_bitMap_map.get(i).size(); j++) {
					BitmapBean bitmapBean=new BitmapBean();  
					if (PhotoBookEditPreviewActivity.change_bitMap_map.get(i).get(j).getisEdit()) {
						bitmapBean.setEdit(true);
						bitmapBean.setBitmap(PhotoBookEditPreviewActivity.change_bitMap_map.get(i).get(j).getBitmap());
					}
					bitmapBeans.add(bitmapBean);
				}
				change_bitMap_map.put(i, bitmapBeans);
			}
			
			Log.e("change_bitmap_map", "change_bitmap_map : "+change_bitMap_map.size());
			for (int i = 0; i < change_bitMap_map.size(); i++) {
				Log.e("list.size", "list.size : "+change_bitMap_map.get(i).size());
			}
			
			// These fields refer to the same static maps as PhotoBookEditPreviewActivity;
			// assignment makes no copy.
			image_bean_map = PhotoBookEditPreviewActivity.image_bean_map;
			crop_info_map = PhotoBookEditPreviewActivity.crop_info_map;
			// If tempInfoMap is not valid JSON the exception is only printed and viewInit never
			// runs, so no view is bound or positioned.
			try {
				JSONObject object1 = new JSONObject(tempInfoMap);
				tempInfo = toHashMap(object1);
				viewInit(position, pageItemMsg, groupId, tempInfo, pic_uri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Template mode takes both the photo paths and the page templates currently in use
			// from the same SeralizableMap extra.
			SeralizableMap seralizablemap = (SeralizableMap)bundle.get("pic_uri_map");
			pic_uri = seralizablemap.getMap();
			real_bookPage_map=seralizablemap.getReal_bookPage_map();


			// A shared reference to the template screen's list; this class only reads it.
			group_bookPage_List = PhotoBookTemplatePreviewActivity.group_bookPage_List;

			// Same copying as the other branch, but from the template preview screen's static map.
			for (int i = 0; i < PhotoBookTemplatePreviewActivity.change_bitMap_map.size(); i++) {
				ArrayList<BitmapBean> bitmapBeans=new ArrayList<BitmapBean>();
				for (int j = 0; j < PhotoBookTemplatePreviewActivity.change_bitMap_map.get(i).size(); j++) {
					BitmapBean bitmapBean=new BitmapBean();
					if (PhotoBookTemplatePreviewActivity.change_bitMap_map.get(i).get(j).getisEdit()) {
						bitmapBean.setEdit(true);
						bitmapBean.setBitmap(PhotoBookTemplatePreviewActivity.change_bitMap_map.get(i).get(j).getBitmap());
					}
					bitmapBeans.add(bitmapBean);
				}
				change_bitMap_map.put(i, bitmapBeans);
			}
			Log.e("group_bookPage_List.size", "group_bookPage_List : "+group_bookPage_List.size());
			
			// Read before viewIntTemplate, which uses it to pick page keys position*2 and
			// position*2+1.
			position=bundle.getInt("position",0);
			
			viewIntTemplate(position);
		}
		
	}
	@Override
	public void backToParent(View v) {
		// Runs the base handling, then finishes without setting a result in this method.
		super.backToParent(v);
		finish();
	}
//	byte[] mContent是byte字节数据   
	public Bitmap getBitmap(byte[] mContent)
	{
	     return BitmapFactory.decodeByteArray(mContent, 0, mContent.length);
	}

	/**
	 * Binds every view for template mode and draws both pages of the spread from
	 * real_bookPage_map. Each call appends the seven slot and seven marker views to the lists
	 * again, and onCreate calls it once.
	 */
	@SuppressLint("NewApi")
	private void viewIntTemplate(int position){

		lin_total=(LinearLayout)findViewById(R.id.lin_total);
		button_activityPBDeletePic_sure=(Button)findViewById(R.id.button_activityPBDeletePic_sure);
		button_activityPBDeletePic_sure.setOnClickListener(this);
		button_activityPBDeletePic_cancle=(Button)findViewById(R.id.button_activityPBDeletePic_cancle);
		button_activityPBDeletePic_cancle.setOnClickListener(this);
		rel_left_container=(RelativeLayout)findViewById(R.id.rel_left_container);
		rel_right_container=(RelativeLayout)findViewById(R.id.rel_right_container);

		image_backGround_left=(ImageView)findViewById(R.id.image_backGround_left);
		image_backGround_right=(ImageView)findViewById(R.id.image_backGround_right);

		image_one_left=(ImageView)findViewById(R.id.image_one_left);
		image_two_left=(ImageView)findViewById(R.id.image_two_left);
		image_three_left=(ImageView)findViewById(R.id.image_three_left);
		image_four_left=(ImageView)findViewById(R.id.image_four_left);
		image_five_left=(ImageView)findViewById(R.id.image_five_left);
		image_six_left=(ImageView)findViewById(R.id.image_six_left);
		image_seven_left=(ImageView)findViewById(R.id.image_seven_left);
		image_list_left.add(image_one_left);
		image_list_left.add(image_two_left);
		image_list_left.add(image_three_left);
		image_list_left.add(image_four_left);
		image_list_left.add(image_five_left);
		image_list_left.add(image_six_left);
		image_list_left.add(image_seven_left);

		image_one_right=(ImageView)findViewById(R.id.image_one_right);
		image_two_right=(ImageView)findViewById(R.id.image_two_right);
		image_three_right=(ImageView)findViewById(R.id.image_three_right);
		image_four_right=(ImageView)findViewById(R.id.image_four_right);
		image_five_right=(ImageView)findViewById(R.id.image_five_right);
		image_six_right=(ImageView)findViewById(R.id.image_six_right);
		image_seven_right=(ImageView)findViewById(R.id.image_seven_right);
		image_list_right.add(image_one_right);
		image_list_right.add(image_two_right);
		image_list_right.add(image_three_right);
		image_list_right.add(image_four_right);
		image_list_right.add(image_five_right);
		image_list_right.add(image_six_right);
		image_list_right.add(image_seven_right);


		image_delete_left_one=(ImageView)findViewById(R.id.image_delete_left_one);
		image_delete_left_two=(ImageView)findViewById(R.id.image_delete_left_two);
		image_delete_left_three=(ImageView)findViewById(R.id.image_delete_left_three);
		image_delete_left_four=(ImageView)findViewById(R.id.image_delete_left_four);
		image_delete_left_five=(ImageView)findViewById(R.id.image_delete_left_five);
		image_delete_left_six=(ImageView)findViewById(R.id.image_delete_left_six);
		image_delete_left_seven=(ImageView)findViewById(R.id.image_delete_left_seven);
		image_list_left_delete.add(image_delete_left_one);
		image_list_left_delete.add(image_delete_left_two);
		image_list_left_delete.add(image_delete_left_three);
		image_list_left_delete.add(image_delete_left_four);
		image_list_left_delete.add(image_delete_left_five);
		image_list_left_delete.add(image_delete_left_six);
		image_list_left_delete.add(image_delete_left_seven);
		// All delete markers share onClick, which identifies them by comparing the clicked view
		// against these lists.
		for (int i = 0; i < image_list_left_delete.size(); i++) {
			image_list_left_delete.get(i).setOnClickListener(this);
		}

		image_delete_right_one=(ImageView)findViewById(R.id.image_delete_right_one);
		image_delete_right_two=(ImageView)findViewById(R.id.image_delete_right_two);
		image_delete_right_three=(ImageView)findViewById(R.id.image_delete_right_three);
		image_delete_right_four=(ImageView)findViewById(R.id.image_delete_right_four);
		image_delete_right_five=(ImageView)findViewById(R.id.image_delete_right_five);
		image_delete_right_six=(ImageView)findViewById(R.id.image_delete_right_six);
		image_delete_right_seven=(ImageView)findViewById(R.id.image_delete_right_seven);
		image_list_right_delete.add(image_delete_right_one);
		image_list_right_delete.add(image_delete_right_two);
		image_list_right_delete.add(image_delete_right_three);
		image_list_right_delete.add(image_delete_right_four);
		image_list_right_delete.add(image_delete_right_five);
		image_list_right_delete.add(image_delete_right_six);
		image_list_right_delete.add(image_delete_right_seven);
		for (int i = 0; i < image_list_right_delete.size(); i++) {
			image_list_right_delete.get(i).setOnClickListener(this);
		}

		// Only the width is used for scaling; the height call's result is discarded.
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		try {
			// The left page's template sets the scale for the whole spread. Example: screen width
			// 1080 px and margin 40 px give topWidth 1000; a background of W 500 and H 700 gives
			// proportion 1000/2/500 = 1.0 and height 1000*700/2/500 = 700, so each page view is
			// 500 by 700 px.
			JSONObject object = new JSONObject(real_bookPage_map.get((position*2)).getTempinfo());
			BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
			// getDimension returns the resource value converted to pixels as a float.
			float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			float marTop=this.getResources().getDimension(R.dimen.pb_inpage_pr_mar_left);
			//第一部分，，整个画布的layoutparams的构造
			float topWidth=screenWidth-2*marWidth;
			float proportion = topWidth/2/backGroundImg.getW();
			float height = topWidth*backGroundImg.getH()/2/backGroundImg.getW();
			Log.e("height", height+"");
			LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)topWidth, (int)height);
			// Only the template path adds this top margin.
			layoutParams.setMargins(0, (int)marTop, 0, 0);
			lin_total.setLayoutParams(layoutParams);
			// Reparsed from the same left tempinfo: backgroundimg gives the page image path and
			// userimgs one frame per photo slot.
			BackGroundImg backGroundImgLeft = new BackGroundImg(new JSONObject(real_bookPage_map.get(position*2).getTempinfo()).getJSONObject("backgroundimg"));
			JSONArray arrayLeft = new JSONArray(new JSONObject(real_bookPage_map.get(position*2).getTempinfo()).getString("userimgs"));
			LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
			//整个布局的初始化，包括整个背景的铺设。
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgLeft.getBackimg(), image_backGround_left);
			image_backGround_left.setLayoutParams(layoutParamsItem);
			//将左边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2).size(); i++) {
				UserImgs userImgs = new UserImgs(arrayLeft.getJSONObject(i));
				image_list_left.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_left.get(i).setVisibility(View.VISIBLE);
				if (change_bitMap_map.get(position*2).get(i).getisEdit()) {
					image_list_left.get(i).setImageBitmap(change_bitMap_map.get(position*2).get(i).getBitmap());
				}else{
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2).get(i), image_list_left.get(i));
				}
				// Template coordinates are scaled by proportion and truncated to int: at
				// proportion 1.0 a frame at x 50, y 60, w 200, h 300 becomes a 200 by 300 view
				// with margins 50 and 60. The marker reuses these params so it covers its photo
				// exactly.
				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_left.get(i).setLayoutParams(params);


				//删除
				image_list_left_delete.get(i).setVisibility(View.VISIBLE);
				image_list_left_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_left_delete.get(i).setLayoutParams(params);
			}

			// Hides unused slots from the end: with three photos, 7-3 = 4 passes hide indices 6,
			// 5, 4 and 3. Over seven photos would already fail at image_list_left.get(i) above.
			for (int i = 0; i < 7-pic_uri.get(position*2).size(); i++) {
				image_list_left.get(6-i).setVisibility(View.GONE);
				//删除
				image_list_left_delete.get(6-i).setVisibility(View.GONE);
			}

			// The right page uses its own background and frames but keeps the proportion and page
			// size computed from the left page.
			BackGroundImg backGroundImgRight = new BackGroundImg(new JSONObject(real_bookPage_map.get(position*2+1).getTempinfo()).getJSONObject("backgroundimg"));
			JSONArray arrayRight = new JSONArray(new JSONObject(real_bookPage_map.get(position*2+1).getTempinfo()).getString("userimgs"));
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgRight.getBackimg(), image_backGround_right);
			image_backGround_right.setLayoutParams(layoutParamsItem);
			//将右边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2+1).size(); i++) {
				UserImgs  userImgs = new UserImgs(arrayRight.getJSONObject(i));
				image_list_right.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_right_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_right.get(i).setVisibility(View.VISIBLE);
				image_list_right_delete.get(i).setVisibility(View.VISIBLE);
				if (change_bitMap_map.get(position*2+1).get(i).getisEdit()) {
					image_list_right.get(i).setImageBitmap(change_bitMap_map.get(position*2+1).get(i).getBitmap());
				}else{
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2+1).get(i), image_list_right.get(i));
				}
				// Only the right markers get their drawable set in code; the left markers keep
				// what the layout gives them.
				image_list_right_delete.get(i).setImageResource(R.drawable.pageicon_delete);

				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_right.get(i).setLayoutParams(params);
				image_list_right_delete.get(i).setLayoutParams(params);
			}
			for (int i = 0; i < 7-pic_uri.get(position*2+1).size(); i++) {
				image_list_right.get(6-i).setVisibility(View.GONE);
				image_list_right_delete.get(6-i).setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			// Any JSON error is printed and the views not yet reached keep their layout defaults.
			e.printStackTrace();
		}



	}


	/**
	 * tempInfo-mode counterpart of viewIntTemplate: binds the same views, takes the spread scale
	 * from pageItemMsg's background, then picks each page's layout from tempInfo. JSON errors
	 * propagate to the try in onCreate.
	 */
	private void viewInit(int position, String pageItemMsg, String groupId, Map<String, String> tempInfo,
			Map<Integer, ArrayList<String>> pic_uri) throws JSONException {

		lin_total=(LinearLayout)findViewById(R.id.lin_total);
		button_activityPBDeletePic_sure=(Button)findViewById(R.id.button_activityPBDeletePic_sure);
		button_activityPBDeletePic_sure.setOnClickListener(this);
		button_activityPBDeletePic_cancle=(Button)findViewById(R.id.button_activityPBDeletePic_cancle);
		button_activityPBDeletePic_cancle.setOnClickListener(this);
		rel_left_container=(RelativeLayout)findViewById(R.id.rel_left_container);
		rel_right_container=(RelativeLayout)findViewById(R.id.rel_right_container);

		image_backGround_left=(ImageView)findViewById(R.id.image_backGround_left);
		image_backGround_right=(ImageView)findViewById(R.id.image_backGround_right);

		image_one_left=(ImageView)findViewById(R.id.image_one_left);
		image_two_left=(ImageView)findViewById(R.id.image_two_left);
		image_three_left=(ImageView)findViewById(R.id.image_three_left);
		image_four_left=(ImageView)findViewById(R.id.image_four_left);
		image_five_left=(ImageView)findViewById(R.id.image_five_left);
		image_six_left=(ImageView)findViewById(R.id.image_six_left);
		image_seven_left=(ImageView)findViewById(R.id.image_seven_left);
		image_list_left.add(image_one_left);
		image_list_left.add(image_two_left);
		image_list_left.add(image_three_left);
		image_list_left.add(image_four_left);
		image_list_left.add(image_five_left);
		image_list_left.add(image_six_left);
		image_list_left.add(image_seven_left);

		image_one_right=(ImageView)findViewById(R.id.image_one_right);
		image_two_right=(ImageView)findViewById(R.id.image_two_right);
		image_three_right=(ImageView)findViewById(R.id.image_three_right);
		image_four_right=(ImageView)findViewById(R.id.image_four_right);
		image_five_right=(ImageView)findViewById(R.id.image_five_right);
		image_six_right=(ImageView)findViewById(R.id.image_six_right);
		image_seven_right=(ImageView)findViewById(R.id.image_seven_right);
		image_list_right.add(image_one_right);
		image_list_right.add(image_two_right);
		image_list_right.add(image_three_right);
		image_list_right.add(image_four_right);
		image_list_right.add(image_five_right);
		image_list_right.add(image_six_right);
		image_list_right.add(image_seven_right);


		image_delete_left_one=(ImageView)findViewById(R.id.image_delete_left_one);
		image_delete_left_two=(ImageView)findViewById(R.id.image_delete_left_two);
		image_delete_left_three=(ImageView)findViewById(R.id.image_delete_left_three);
		image_delete_left_four=(ImageView)findViewById(R.id.image_delete_left_four);
		image_delete_left_five=(ImageView)findViewById(R.id.image_delete_left_five);
		image_delete_left_six=(ImageView)findViewById(R.id.image_delete_left_six);
		image_delete_left_seven=(ImageView)findViewById(R.id.image_delete_left_seven);
		image_list_left_delete.add(image_delete_left_one);
		image_list_left_delete.add(image_delete_left_two);
		image_list_left_delete.add(image_delete_left_three);
		image_list_left_delete.add(image_delete_left_four);
		image_list_left_delete.add(image_delete_left_five);
		image_list_left_delete.add(image_delete_left_six);
		image_list_left_delete.add(image_delete_left_seven);
		for (int i = 0; i < image_list_left_delete.size(); i++) {
			image_list_left_delete.get(i).setOnClickListener(this);
		}

		image_delete_right_one=(ImageView)findViewById(R.id.image_delete_right_one);
		image_delete_right_two=(ImageView)findViewById(R.id.image_delete_right_two);
		image_delete_right_three=(ImageView)findViewById(R.id.image_delete_right_three);
		image_delete_right_four=(ImageView)findViewById(R.id.image_delete_right_four);
		image_delete_right_five=(ImageView)findViewById(R.id.image_delete_right_five);
		image_delete_right_six=(ImageView)findViewById(R.id.image_delete_right_six);
		image_delete_right_seven=(ImageView)findViewById(R.id.image_delete_right_seven);
		image_list_right_delete.add(image_delete_right_one);
		image_list_right_delete.add(image_delete_right_two);
		image_list_right_delete.add(image_delete_right_three);
		image_list_right_delete.add(image_delete_right_four);
		image_list_right_delete.add(image_delete_right_five);
		image_list_right_delete.add(image_delete_right_six);
		image_list_right_delete.add(image_delete_right_seven);
		for (int i = 0; i < image_list_right_delete.size(); i++) {
			image_list_right_delete.get(i).setOnClickListener(this);
		}
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		// Scale is computed as in template mode: proportion = topWidth/2/W and height =
		// topWidth*H/2/W of this background.
		JSONObject object = new JSONObject(pageItemMsg);
		BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));
		float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
		//第一部分，，整个画布的layoutparams的构造
		float topWidth=screenWidth-2*marWidth;
		float proportion = topWidth/2/backGroundImg.getW();
		float height = topWidth*backGroundImg.getH()/2/backGroundImg.getW();
		Log.e("height", height+"");
		LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)topWidth, (int)height);
		// No top margin is applied on this path.
		lin_total.setLayoutParams(layoutParams);
		// Key is the page's group_id_map entry joined with its photo count, so the chosen layout
		// has one frame per remaining photo; the key must exist in tempInfo or the parse fails.
		JSONObject objectLeft = new JSONObject(tempInfo.get(PhotoBookEditPreviewActivity.group_id_map.get(position*2) + pic_uri.get(position*2).size()));
		BackGroundImg backGroundImgLeft = new BackGroundImg(objectLeft.getJSONObject("backgroundimg"));
		JSONArray arrayLeft = new JSONArray(objectLeft.getString("userimgs"));
		LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
		//整个布局的初始化，包括整个背景的铺设。
		ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgLeft.getBackimg(), image_backGround_left);
		image_backGround_left.setLayoutParams(layoutParamsItem);
		//将左边一半页的图片加载完成
		for (int i = 0; i < pic_uri.get(position*2).size(); i++) {
			UserImgs userImgs = new UserImgs(arrayLeft.getJSONObject(i));
			image_list_left.get(i).setScaleType(ScaleType.CENTER_CROP);
			image_list_left.get(i).setVisibility(View.VISIBLE);
			if (change_bitMap_map.get(position*2).get(i).getisEdit()) {
				image_list_left.get(i).setImageBitmap(change_bitMap_map.get(position*2).get(i).getBitmap());
			}else{
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2).get(i), image_list_left.get(i));
			}
			// Both containers are tinted from colorGroupListTotal at the spread index position,
			// not a page index; Color.parseColor throws IllegalArgumentException on an
			// unrecognised colour string, which the JSONException handling does not catch.
			rel_left_container.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
			LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
			params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
			image_list_left.get(i).setLayoutParams(params);


			//删除
			image_list_left_delete.get(i).setVisibility(View.VISIBLE);
			image_list_left_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
			image_list_left_delete.get(i).setLayoutParams(params);
		}

		// Same end-first hiding as in template mode: with five photos, two passes hide indices 6
		// and 5.
		for (int i = 0; i < 7-pic_uri.get(position*2).size(); i++) {
			image_list_left.get(6-i).setVisibility(View.GONE);
			//删除
			image_list_left_delete.get(6-i).setVisibility(View.GONE);

		}

		// The right page's key uses its own group_id_map entry and its own photo count.
		JSONObject objectRight = new JSONObject(tempInfo.get(PhotoBookEditPreviewActivity.group_id_map.get(position*2+1) + pic_uri.get(position*2+1).size()));
		BackGroundImg backGroundImgRight = new BackGroundImg(objectRight.getJSONObject("backgroundimg"));
		JSONArray arrayRight = new JSONArray(objectRight.getString("userimgs"));
		ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgRight.getBackimg(), image_backGround_right);
		image_backGround_right.setLayoutParams(layoutParamsItem);
		//将右边一半页的图片加载完成
		rel_right_container.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
		for (int i = 0; i < pic_uri.get(position*2+1).size(); i++) {
			UserImgs  userImgs = new UserImgs(arrayRight.getJSONObject(i));
			image_list_right.get(i).setScaleType(ScaleType.CENTER_CROP);
			image_list_right_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
			image_list_right.get(i).setVisibility(View.VISIBLE);
			image_list_right_delete.get(i).setVisibility(View.VISIBLE);

			if (change_bitMap_map.get(position*2+1).get(i).getisEdit()) {
				image_list_right.get(i).setImageBitmap(change_bitMap_map.get(position*2+1).get(i).getBitmap());
			}else{
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2+1).get(i), image_list_right.get(i));
			}
			image_list_right_delete.get(i).setImageResource(R.drawable.pageicon_delete);

			LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
			params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
			image_list_right.get(i).setLayoutParams(params);
			image_list_right_delete.get(i).setLayoutParams(params);
		}
		for (int i = 0; i < 7-pic_uri.get(position*2+1).size(); i++) {
			image_list_right.get(6-i).setVisibility(View.GONE);
			image_list_right_delete.get(6-i).setVisibility(View.GONE);

		}

	}

	/*
	 * 
	 * 将JSONObect转化为Map此方法来用于change_bitmapBeanMapObject 
	 */
	private Map<Integer, ArrayList<BitmapBean>> toChangeBitmapHashMap(JSONObject changeBitmapBeanMapObject) {

		// Keys go through Integer.parseInt, so a non-numeric key throws NumberFormatException,
		// which the JSONException catch does not handle.
		Map<Integer, ArrayList<BitmapBean>> data = new HashMap<Integer, ArrayList<BitmapBean>>();
		Iterator<String> it = changeBitmapBeanMapObject.keys();
		while (it.hasNext()) {
			String key;
			try {
				key = String.valueOf(it.next());
				// key+"" is the key itself; the value is cast without a type check.
				ArrayList<BitmapBean> value = (ArrayList<BitmapBean>) changeBitmapBeanMapObject.get(key+"");
				data.put(Integer.parseInt(key), value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data;
	}
	/**
	 * 将JSONObject转化为Map
	 * @param tempInfoMapObject
	 */
	private Map<String, String> toHashMap(JSONObject tempInfoMapObject) {

		// Copies each pair of the JSON object; values are cast to String, so a nested object or
		// number throws ClassCastException outside the catch, while a JSONException skips only
		// that key.
		Map<String, String> data = new HashMap<String, String>();
		// 获取所有的keyString
		Iterator<String> it = tempInfoMapObject.keys();
		// 遍历jsonObject数据，添加到Map对象
		while (it.hasNext()) {
			String key;
			try {
				key = String.valueOf(it.next());
				String value = (String) tempInfoMapObject.get(key);
				data.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * 重新建立界面
	 * @param deleteImgNum
	 */
	@SuppressLint("NewApi")
	public void reBuildLeftViewTemplate(int deleteImgNum){
		// Removes the slot from both parallel lists first, so every count below is already one
		// lower. Example: deleting slot 1 of three photos leaves two, and the photo that was in
		// slot 2 moves into slot 1.
		pic_uri.get(position*2).remove(deleteImgNum);
		change_bitMap_map.get(position*2).remove(deleteImgNum);
		//处理实际使用的模板
		for (int i = 0; i < group_bookPage_List.size(); i++) {
			int imageNum = pic_uri.get(position*2).size();
			String groupId = real_bookPage_map.get(position*2).getGroupid();
			if (group_bookPage_List.get(i).getGroupid().equals(groupId)&&(group_bookPage_List.get(i).getImgnum().equals(imageNum+""))) {
				PhotoBookBookPageBean photoBookBookPageBean = group_bookPage_List.get(i);
				real_bookPage_map.put(position*2, photoBookBookPageBean);
			}
		}
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		// Any exception in this redraw is swallowed without a log, leaving the left page partly
		// drawn while the data removal above stands.
		try {
			BackGroundImg backGroundImgLeft = new BackGroundImg(new JSONObject(real_bookPage_map.get(position*2).getTempinfo()).getJSONObject("backgroundimg"));
			JSONArray arrayLeft = new JSONArray(new JSONObject(real_bookPage_map.get(position*2).getTempinfo()).getString("userimgs"));

			float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			//第一部分，，整个画布的layoutparams的构造
			float topWidth=screenWidth-2*marWidth;
			// Only the left page is redrawn, scaled by the new template's own background, so the
			// right page keeps its earlier sizes.
			float proportion = topWidth/2/backGroundImgLeft.getW();
			float height = topWidth*backGroundImgLeft.getH()/2/backGroundImgLeft.getW();
			LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
			//整个布局的初始化，包括整个背景的铺设。
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgLeft.getBackimg(), image_backGround_left);
			image_backGround_left.setLayoutParams(layoutParamsItem);
			//将左边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2).size(); i++) {
				UserImgs userImgs = new UserImgs(arrayLeft.getJSONObject(i));
				image_list_left.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_left.get(i).setVisibility(View.VISIBLE);
				if (change_bitMap_map.get(position*2).get(i).getisEdit()) {
					image_list_left.get(i).setImageBitmap(change_bitMap_map.get(position*2).get(i).getBitmap());
				}else{
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2).get(i), image_list_left.get(i));
				}
				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_left.get(i).setLayoutParams(params);
				//删除
				image_list_left_delete.get(i).setVisibility(View.VISIBLE);
				image_list_left_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_left_delete.get(i).setLayoutParams(params);
			}
			// Hides the slot freed by the deletion as well: going from three photos to two hides
			// indices 6 down to 2.
			for (int i = 0; i < 7-pic_uri.get(position*2).size(); i++) {
				image_list_left.get(6-i).setVisibility(View.GONE);
				//删除
				image_list_left_delete.get(6-i).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 重新调整模板
	 * @param deleteImgNum
	 */
	@SuppressLint("NewApi")
	public void reBuildRightViewTemplate(int deleteImgNum){
		// Same parallel removal as on the left page, applied to key position*2+1.
		pic_uri.get(position*2+1).remove(deleteImgNum);
		change_bitMap_map.get(position*2+1).remove(deleteImgNum);
		PhotoBookBookPageBean photoBookBookPageBean = null;//此处为实际使用的template模板
		// Takes the first template of the same group whose imgnum equals the new count. With no
		// match null is stored, and the redraw below then throws inside the silent catch after the
		// photo has already left the data.
		for (int i = 0; i < group_bookPage_List.size(); i++) {
			int imageNum = pic_uri.get(position*2+1).size();
			String groupId = real_bookPage_map.get(position*2+1).getGroupid();
			if (group_bookPage_List.get(i).getGroupid().equals(groupId)&&(group_bookPage_List.get(i).getImgnum().equals(imageNum+""))) {
			Log.e(TAG, "imageNum : "+imageNum);
			photoBookBookPageBean = group_bookPage_List.get(i);
			break;
			}
		}
		real_bookPage_map.put(position*2+1, photoBookBookPageBean);
		
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Right page is redrawn with a scale from its new template's background; the left page is
		// not touched.
		try {
			BackGroundImg backGroundImgRight = new BackGroundImg(new JSONObject(real_bookPage_map.get(position*2+1).getTempinfo()).getJSONObject("backgroundimg"));
			JSONArray arrayRight = new JSONArray(new JSONObject(real_bookPage_map.get(position*2+1).getTempinfo()).getString("userimgs"));

			float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			//第一部分，，整个画布的layoutparams的构造
			float topWidth=screenWidth-2*marWidth;
			float proportion = topWidth/2/backGroundImgRight.getW();
			float height = topWidth*backGroundImgRight.getH()/2/backGroundImgRight.getW();
			LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
			//整个布局的初始化，包括整个背景的铺设。
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgRight.getBackimg(), image_backGround_right);
			image_backGround_right.setLayoutParams(layoutParamsItem);
			//将右边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2+1).size(); i++) {
				UserImgs userImgs = new UserImgs(arrayRight.getJSONObject(i));
				image_list_right.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_right_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_right.get(i).setVisibility(View.VISIBLE);
				image_list_right_delete.get(i).setVisibility(View.VISIBLE);

				if (change_bitMap_map.get(position*2+1).get(i).getisEdit()) {
					image_list_right.get(i).setImageBitmap(change_bitMap_map.get(position*2+1).get(i).getBitmap());
				}else{
					ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2+1).get(i), image_list_right.get(i));
				}
				image_list_right_delete.get(i).setImageResource(R.drawable.pageicon_delete);
				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_right.get(i).setLayoutParams(params);
				image_list_right_delete.get(i).setLayoutParams(params);
			}
			// With two photos left on the right page this hides indices 6 down to 2.
			for (int i = 0; i < 7-pic_uri.get(position*2+1).size(); i++) {
				image_list_right.get(6-i).setVisibility(View.GONE);
				image_list_right_delete.get(6-i).setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * tempInfo-mode delete on the left page: removes the slot from both parallel lists, then
	 * redraws that page from the layout for the new count.
	 */
	public void reBuilLeftdView(int deleteImgNum){
		pic_uri.get(position*2).remove(deleteImgNum);
		change_bitMap_map.get(position*2).remove(deleteImgNum);
		/*
		 * change_bitmap_map中包括所有页面的照片bitmap相关信息，各个list代表某页的所有照片bitmapBean，
		 * 包括该照片是否被编辑 --getisEdit;和编辑后的bitmap--getBitmap；
		 */
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		try {
			// groupId comes from the extras and is used for both pages here; for example groupId
			// "12" with two photos left gives key "122".
			JSONObject objectLeft = new JSONObject(tempInfo.get(groupId + pic_uri.get(position*2).size()));
			BackGroundImg backGroundImgLeft = new BackGroundImg(objectLeft.getJSONObject("backgroundimg"));
			JSONArray arrayLeft = new JSONArray(objectLeft.getString("userimgs"));

			float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			//第一部分，，整个画布的layoutparams的构造
			float topWidth=screenWidth-2*marWidth;
			// Scale comes from the new left layout's background, so a layout with a different size
			// changes the left slots' scale only.
			float proportion = topWidth/2/backGroundImgLeft.getW();
			float height = topWidth*backGroundImgLeft.getH()/2/backGroundImgLeft.getW();
			LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
			//整个布局的初始化，包括整个背景的铺设。
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgLeft.getBackimg(), image_backGround_left);
			image_backGround_left.setLayoutParams(layoutParamsItem);
			//将左边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2).size(); i++) {
				UserImgs userImgs = new UserImgs(arrayLeft.getJSONObject(i));
				image_list_left.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_left.get(i).setVisibility(View.VISIBLE);
				// Photos are always loaded from their paths here; edited bitmaps kept in
				// change_bitMap_map are not displayed on this path.
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2).get(i), image_list_left.get(i));
				// Sets the same colour on each pass, from the spread index position.
				rel_left_container.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_left.get(i).setLayoutParams(params);

				//删除
				image_list_left_delete.get(i).setVisibility(View.VISIBLE);
				image_list_left_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_left_delete.get(i).setLayoutParams(params);
			}
			// After one deletion from four photos, four passes hide indices 6 down to 3.
			for (int i = 0; i < 7-pic_uri.get(position*2).size(); i++) {
				image_list_left.get(6-i).setVisibility(View.GONE);
				//删除
				image_list_left_delete.get(6-i).setVisibility(View.GONE);

			}
		} catch (JSONException e) {
			// A missing or malformed layout is only printed; the photo stays removed from both
			// lists.
			e.printStackTrace();
		}

	}
	/**
	 * 删除右页图片后重新建立右页界面
	 * @param deleteImgNum
	 */
	public void reBuilRightdView(int deleteImgNum){

		// Same parallel removal as reBuilLeftdView, for the right page key.
		pic_uri.get(position*2+1).remove(deleteImgNum);
		change_bitMap_map.get(position*2+1).remove(deleteImgNum);
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		try {
			// Key is groupId joined with the right page's new photo count.
			JSONObject objectRight = new JSONObject(tempInfo.get(groupId + pic_uri.get(position*2+1).size()));

			BackGroundImg backGroundImgRight = new BackGroundImg(objectRight.getJSONObject("backgroundimg"));
			JSONArray arrayRight = new JSONArray(objectRight.getString("userimgs"));

			// The slot scale is taken from pageItemMsg's background, as in viewInit, while the
			// page image comes from the right layout.
			JSONObject object = new JSONObject(pageItemMsg);
			BackGroundImg backGroundImg = new BackGroundImg(object.getJSONObject("backgroundimg"));

			float marWidth=this.getResources().getDimension(R.dimen.pb_edit_preview_book_mar_left);
			//第一部分，，整个画布的layoutparams的构造
			float topWidth=screenWidth-2*marWidth;
			float proportion = topWidth/2/backGroundImg.getW();
			float height = topWidth*backGroundImg.getH()/2/backGroundImg.getW();
			LayoutParams layoutParamsItem = new RelativeLayout.LayoutParams((int)topWidth/2, (int)height);
			//整个布局的初始化，包括整个背景的铺设。
			ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.serverUrl+backGroundImgRight.getBackimg(), image_backGround_right);
			image_backGround_right.setLayoutParams(layoutParamsItem);
			// Tint uses the spread index position, matching viewInit.
			rel_right_container.setBackgroundColor(Color.parseColor(PhotoBookEditPreviewActivity.colorGroupListTotal.get(position)));
			//将右边一半页的图片加载完成
			for (int i = 0; i < pic_uri.get(position*2+1).size(); i++) {
				UserImgs userImgs = new UserImgs(arrayRight.getJSONObject(i));
				image_list_right.get(i).setScaleType(ScaleType.CENTER_CROP);
				image_list_right_delete.get(i).setScaleType(ScaleType.CENTER_INSIDE);
				image_list_right.get(i).setVisibility(View.VISIBLE);
				image_list_right_delete.get(i).setVisibility(View.VISIBLE);
				// As on the left page in this mode, photos always load from their paths rather
				// than from edited bitmaps.
				ImageLoader.getInstance().displayImage(PhotoBookCoverActivity.sdCardTitle+pic_uri.get(position*2+1).get(i), image_list_right.get(i));
				image_list_right_delete.get(i).setImageResource(R.drawable.pageicon_delete);

				LayoutParams params = new LayoutParams((int)(userImgs.getW()*proportion),(int)(userImgs.getH()*proportion));
				params.setMargins((int)(userImgs.getX()*proportion),(int)( userImgs.getY()* proportion), 0, 0);
				image_list_right.get(i).setLayoutParams(params);
				image_list_right_delete.get(i).setLayoutParams(params);
			}
			// Hides slots from index 6 down to the new photo count.
			for (int i = 0; i < 7-pic_uri.get(position*2+1).size(); i++) {
				image_list_right.get(6-i).setVisibility(View.GONE);
				image_list_right_delete.get(6-i).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is passed to VdsAgent before any handling.
		VdsAgent.onClick(this, v);
		int i = v.getId();
		if (i == R.id.button_activityPBDeletePic_sure) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			SeralizableMap seralizableMap = new SeralizableMap();
			// pic_uri already reflects every deletion made on this screen, so the caller receives
			// the reduced lists directly.
			seralizableMap.setMap(pic_uri);
			bundle.putIntegerArrayList("leftDelete", leftDelete);
			bundle.putIntegerArrayList("rightDelete", rightDelete);
			// Only template mode sends page beans back, since only that path replaces them.
			if (issimple) {
				seralizableMap.setReal_bookPage_map(real_bookPage_map);
			}
			bundle.putSerializable("pic_uri_map", seralizableMap);
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
			finish();
		} else if (i == R.id.button_activityPBDeletePic_cancle) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Any other click is treated as a delete marker; markers are matched by identity, left
			// list first, and the cast assumes an ImageView.
			ImageView imageView = (ImageView) v;
			for (int j = 0; j < image_list_left_delete.size(); j++) {
				if (imageView == image_list_left_delete.get(j)) {
					Log.e("imageView", "imageview-----" + j);
					// Each page must keep at least one photo: with one left an alert is shown and
					// nothing changes. Only markers with index below the page's count are visible,
					// so j is a valid index.
					if (pic_uri.get(position * 2).size() == 1) {
						this.showSingleButtonMessageAlert("不能再删除了", "每页至少保留一张用户照片", "知道了");
						return;
					}
					if (issimple) {
						reBuildLeftViewTemplate(j);
					} else {
						reBuilLeftdView(j);
					}
					// Recorded after the rebuild, as the slot index the page had before this
					// removal.
					leftDelete.add(j);
					return;
				}
			}
			for (int j = 0; j < image_list_right_delete.size(); j++) {
				if (imageView == image_list_right_delete.get(j)) {
					Log.e("imageView", "imageview-----" + j);
					// Same one-photo minimum, checked against the right page's count.
					if (pic_uri.get(position * 2 + 1).size() == 1) {
						this.showSingleButtonMessageAlert("不能再删除了", "每页至少保留一张用户照片", "知道了");
						return;
					}
					if (issimple) {
						reBuildRightViewTemplate(j);
					} else {
						reBuilRightdView(j);
					}
					// Right-page index, recorded in click order just like leftDelete.
					rightDelete.add(j);
					return;
				}
			}
		}
	}

}
