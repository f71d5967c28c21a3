/*
 * Shows the first page of a photo book with one colour group applied, lets the user choose a group
 * on a seek bar, and returns that group's colour values to the caller. getData must run before
 * viewInit, because viewInit calls ChangePageColor, which reads tempInfoMap, groupId,
 * PageItemImageNum and images. viewInit builds a colour strip and the seek bar listener. Each time
 * the seek bar moves into a new bucket, ChangePageColor runs again: it lays out the background and
 * up to seven user images, then paints three layers from the chosen group. The confirm button
 * returns colorGroupList as the result.
 */
package com.brivara.digitalprint.activity.photobook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.UserImgs;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 整本调色页面
 */
public class PhotoBookHoleColorChangeActivity extends BaseActivity  implements View.OnClickListener {
	
	/**
	 * Index into PhotoBookInPageSetActivity.seekProgressColorsList. It starts at 0, so the first
	 * group is drawn before the user touches the seek bar.
	 */
	private int progressNum = 0 ;//偏色步数
	private	ImageView image_six,image_five,image_four,image_three,image_two,image_one,image_zero,image_two_top,image_one_top;
	private RelativeLayout image_zero_top;
	private Button button_activityPBCover_cancle,button_activityPBCover_sure;
	private String pageItemMsg ;
	/**
	 * Only element 0 is read: the number of user images on the page. It must not exceed 7, the
	 * number of slots in imageViewsList.
	 */
	private ArrayList<Integer> PageItemImageNum = null;
	private ArrayList<String> images = null;;
	private ArrayList<ImageView> imageViewsList = new ArrayList<ImageView>();
	private FrameLayout frameLayout_top ;
	/**
	 * Template JSON strings, keyed by groupId followed by an image count.
	 */
	private Map<String, String> tempInfoMap = new HashMap<String, String>();
	private String groupId = null; //传递过来的页码组ID
	/**
	 * Refilled by ChangePageColor with the selected group's colour values, and returned on
	 * confirm.
	 */
	private ArrayList<String> colorGroupList = new ArrayList<String>();//颜色集合
	private SeekBar pb_seekBar;         //调色进度条
	private LinearLayout lin_color_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_hole_color_change);
		setTitle("整本调色");
		getData();
		viewInit();
	}
	
	//json转入map中
	private Map<String, String> toHashMap(JSONObject tempInfoMapObject){
		// Every value must be a JSON string, because each one is cast to String.
		Map<String, String> tempInfoMap = new HashMap<String, String>();
		Iterator<String> it = tempInfoMapObject.keys();
		
		while(it.hasNext()){
			String key ;
			try {
				key = String.valueOf(it.next());
				String value = (String) tempInfoMapObject.get(key);
				tempInfoMap.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tempInfoMap;
	}
	
	@Override
	public void backToParent(View view) {
		super.backToParent(view);
		// Returning RESULT_CANCELED tells the caller that no colour group was chosen.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void viewInit() {

		image_zero = (ImageView)findViewById(R.id.image_zero);
		image_one = (ImageView)findViewById(R.id.image_one);
		image_two = (ImageView)findViewById(R.id.image_two);
		image_three = (ImageView)findViewById(R.id.image_three);
		image_four = (ImageView)findViewById(R.id.image_four);
		image_five = (ImageView)findViewById(R.id.image_five);
		image_six = (ImageView)findViewById(R.id.image_six);
		
		// The order matters: ChangePageColor places the i-th user image into the i-th entry of
		// this list.
		imageViewsList.add(image_zero);
		imageViewsList.add(image_one);
		imageViewsList.add(image_two);
		imageViewsList.add(image_three);
		imageViewsList.add(image_four);
		imageViewsList.add(image_five);
		imageViewsList.add(image_six);
		
		image_one_top = (ImageView)findViewById(R.id.image_one_top);
		image_two_top = (ImageView)findViewById(R.id.image_two_top);
		image_zero_top = (RelativeLayout)findViewById(R.id.image_zero_top);
		
		frameLayout_top = (FrameLayout)findViewById(R.id.frame_container_top);
	
		pb_seekBar = (SeekBar)findViewById(R.id.pb_seekBar);
		lin_color_container = (LinearLayout)findViewById(R.id.lin_color_container);
		button_activityPBCover_sure = (Button)findViewById(R.id.button_activityPBCover_sure);
		button_activityPBCover_sure.setOnClickListener(this);
		
		button_activityPBCover_cancle = (Button)findViewById(R.id.button_activityPBCover_cancle);
		button_activityPBCover_cancle.setOnClickListener(this);
		// Adds one coloured cell per colour entry. Each cell has weight 1, so the cells share the
		// strip width equally and line up with the seek bar buckets.
		for(int i = 0 ; i < PhotoBookInPageSetActivity.seekProgressColorsList.size();i++){
			ImageView image = new ImageView(this);
			int imageHeiNum = (int) getResources().getDimension(R.dimen.pb_inpage_seek_image_hei);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					imageHeiNum, 1);
			int color = Color.parseColor(PhotoBookInPageSetActivity.seekProgressColorsList.get(i).getColorname());
			image.setBackgroundColor(color);
			lin_color_container.addView(image, param);
		}
		// Draws group 0 once before the listener exists, so the preview is filled before any seek
		// bar movement.
		ChangePageColor();
		
		pb_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {	
				for(int i = 0 ; i < PhotoBookInPageSetActivity.seekProgressColorsList.size();i++){
					// Treats progress as 0 to 100 and splits it into equal buckets, so bucket i
					// covers (i*100/n, (i+1)*100/n]. With n = 4 and progress 60, only i = 2
					// matches, since 50 < 60 <= 75. Progress 0 matches no bucket, so progressNum
					// keeps its old value.
					if( i * 100 / PhotoBookInPageSetActivity.seekProgressColorsList.size() < progress
							&& progress<= (i+1) * 100 / PhotoBookInPageSetActivity.seekProgressColorsList.size()
							&& i != progressNum ){//防止重绘
						progressNum = i;
						ChangePageColor();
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
	}
	
	/**
	 * Description:偏色方法
	 */
	public void ChangePageColor(){
		// The preview height is fixed by a dimension, and the width follows the background's
		// aspect ratio. For example, height 240 with a 1000x800 background gives width
		// 240*1000/800 = 300.
		float real_height = getResources().getDimension(R.dimen.pb_hole_book_color_change_wid_240);
		float sub = getResources().getDimension(R.dimen.pb_hole_book_color_change_sub);
		float sub_one = getResources().getDimension(R.dimen.pb_hole_book_color_change_sub_one);
		//设置图像对象
		try {
			// The key concatenates groupId with the page's image count. For example, groupId "g"
			// and 3 images look up "g3".
			JSONObject mOriItemMsg =  new JSONObject(tempInfoMap.get(groupId+PageItemImageNum.get(0)));//模板整合信息获取整个照片模板
			BackGroundImg backGroundImg = new BackGroundImg(mOriItemMsg.getJSONObject("backgroundimg"));
			float real_width = real_height * backGroundImg.getW() / backGroundImg.getH();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)real_width,(int)real_height);
			layoutParams.gravity=Gravity.BOTTOM;
			// The top frame is taller than the page by sub.
			RelativeLayout.LayoutParams params_top = new RelativeLayout.LayoutParams((int)real_width,(int)(real_height+sub));
			RelativeLayout.LayoutParams params_bottom = new RelativeLayout.LayoutParams((int)real_width,(int)(real_height+sub));
			params_bottom.addRule(RelativeLayout.BELOW,R.id.frame_container_top);
			// The two top layers share the bottom edge but are narrowed by sub and sub_one, so
			// their widths differ from the page and from each other.
			FrameLayout.LayoutParams params_sub = new FrameLayout.LayoutParams((int)(real_width-sub),(int)real_height);
			FrameLayout.LayoutParams params_sub_one = new FrameLayout.LayoutParams((int)(real_width-sub_one),(int)real_height);
			params_sub.gravity = Gravity.BOTTOM;
			params_sub_one.gravity = Gravity.BOTTOM;
			frameLayout_top.setLayoutParams(params_top);
			
			//加载背景
			image_two_top.setLayoutParams(params_sub);
			image_one_top.setLayoutParams(params_sub_one);
			image_zero_top.setGravity(Gravity.BOTTOM);
			image_zero_top.setLayoutParams(layoutParams);
			// The background is loaded from the server URL prefix into a new child ImageView of
			// image_zero_top, which is added on each call.
			ImageView image_one_top_img = new ImageView(this);
			Glide.with(this).load(PhotoBookCoverActivity.serverUrl+backGroundImg.getBackimg()).into(image_one_top_img);
			image_zero_top.addView(image_one_top_img, layoutParams);
			JSONArray mOriItemUSerImgs = new JSONArray(
					mOriItemMsg.getString("userimgs"));
			//根据父视图的大小调整所有元素
			float proportion = real_height / backGroundImg.getH();
			//用户图片资源
			UserImgs userImgs;
			
			// Each user image is scaled by proportion = real_height / background height. With
			// height 800 and real_height 240, proportion is 0.3, so an image at x = 100 with width
			// 400 gets a left margin of 30 and a width of 120.
			for(int i = 0 ; i < PageItemImageNum.get(0);i++ ){ //该页的图片数量
				userImgs = new UserImgs(mOriItemUSerImgs.getJSONObject(i));
				imageViewsList.get(i).setVisibility(View.VISIBLE);
				// User images are loaded from the local path prefix, so images must hold at least
				// as many entries as the page's image count.
				Glide.with(this).load(PhotoBookCoverActivity.sdCardTitle+images.get(i)).into(imageViewsList.get(i));
				RelativeLayout.LayoutParams  layout = new RelativeLayout.LayoutParams(
						(int) (userImgs.getW() * proportion),
						(int) (userImgs.getH() * proportion));
				layout.setMargins((int) (userImgs.getX() * proportion),
						(int) (userImgs.getY() * proportion),0,0);
				imageViewsList.get(i).setLayoutParams(layout);
			}
			
			// Hides the slots left unused. For example, with 3 images it hides indices 3 to 6.
			for(int i = 0 ; i < 7 - PageItemImageNum.get(0);i++ ){ //隐藏多余的图片位置
				imageViewsList.get(PageItemImageNum.get(0)+i).setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("Colorgroup", PhotoBookInPageSetActivity.seekProgressColorsList.get(progressNum).getColorgroup());
		try {
			// The list is cleared first, so it holds only the current group's values and never an
			// accumulation of past selections.
			colorGroupList.clear();
			JSONArray array = new JSONArray(PhotoBookInPageSetActivity.seekProgressColorsList.get(progressNum).getColorgroup());
			for(int i = 0 ; i < array.length();i++){
				colorGroupList.add(array.getJSONObject(i).getString("colorvalue"));
			}
			// How colours are assigned by count: one colour paints all three layers; with two,
			// entry 0 goes to zero and two and entry 1 goes to one; with three, entries 0, 1 and 2
			// go to zero, one and two. A group of more than three still fills colorGroupList but
			// leaves the layers unchanged.
			if(array.length() == 1){
				image_one_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
				image_two_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
				image_zero_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
			}else if(array.length() == 2){
				image_one_top.setBackgroundColor(Color.parseColor(array.getJSONObject(1).getString("colorvalue")));
				image_two_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
				image_zero_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
			}else if(array.length() == 3){
				image_one_top.setBackgroundColor(Color.parseColor(array.getJSONObject(1).getString("colorvalue")));
				image_two_top.setBackgroundColor(Color.parseColor(array.getJSONObject(2).getString("colorvalue")));
				image_zero_top.setBackgroundColor(Color.parseColor(array.getJSONObject(0).getString("colorvalue")));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Description: 获取页面传递过来的数据
	 */
	private void getData() {
		pageItemMsg = getIntent().getStringExtra("pageItemMsg");
		PageItemImageNum = getIntent().getIntegerArrayListExtra("PageItemImageNum");
		images = getIntent().getStringArrayListExtra("images");
		try {
			// If parsing throws a JSONException, tempInfoMap keeps its empty initial map.
			tempInfoMap = toHashMap(new JSONObject(getIntent().getStringExtra("tempInfoMap")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		groupId = getIntent().getStringExtra("groupId");
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.button_activityPBCover_sure: {
			Intent intent = new Intent();
			// The colour values are returned in the same order as they appear in the group's JSON
			// array.
			intent.putStringArrayListExtra("colorGroupList", colorGroupList);
			setResult(RESULT_OK,intent);
			finish();
		}
			break;
			
		case R.id.button_activityPBCover_cancle: {
			// Cancelling behaves like backToParent: RESULT_CANCELED is returned with no data.
			setResult(RESULT_CANCELED);
			finish();
		}
			break;
			
		default:
			break;
		}
	}
}
