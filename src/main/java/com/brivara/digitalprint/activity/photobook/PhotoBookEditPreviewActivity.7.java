package com.brivara.digitalprint.activity.photobook;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.brivara.digitalprint.bean.BackGroundImg;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.utils.SDKTools;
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

public class PhotoBookEditPreviewActivity extends BaseActivity implements
View.OnClickListener {

    private TextView text_zoom_add;
    private LinearLayout lin_color_container;

	public static float realProportion = 0f;
	private int noEnlargeposition;
	int selectEnlarge = 0;
	private PageWidget pageWidget;
	private int screenWidth;
	private float mar_left = 0;
	private LinearLayout lin_set = null;
	public static String pageItemMsg = null;
	public static ArrayList<String> images = null;
	public static ArrayList<Integer> PageItemImageNum = null;
	public static Map<String, String> tempInfoMap = new HashMap<>();
	public static String groupId = null;
	public static int position;
	public static List<String> colorListTotal;
	private RelativeLayout rel_container_page;
	private RelativeLayout rel_add_image_center;
	private FrameLayout frame_change_edit_layout_container;
	private RelativeLayout rel_editpreview_help;

	private PbEditPreviewPageWidgetAdapter adapter;

	/* 总共有多少页 */
	public static int pageNum;

	private int intentToHoleColorChange = 3;

	public static SeekBar pb_seekBar;
	private ProgressBar pb_progressbar;

	private Button button_activityPBCover_sure;

	private ImageView image_zoom_add;

	private LinearLayout lin_progressbar = null;

	public static Map<Integer, ArrayList<String>> pic_uri_map = new HashMap<>();

	private LinearLayout pb_item_page_add_image = null;

	private FrameLayout rel_container;

	public static String totalMsg = null;
	public static ArrayList<String> colorGroupListTotal = new ArrayList<>();

	public static ArrayList<PhotoBookProductInfoBean> listTotal = new ArrayList<>();

	private RelativeLayout relativeLayout_activity_pBInPage_sure = null;

	private List<LinearLayout> lin_globle = new ArrayList<>();

	private boolean isfinish = false;

    
	/**
	 * Any non-negative horizontal movement, including zero, counts as a swipe to the right.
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

		return false;
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		// The analytics agent is told about the item first and given the handled result before
		// each return.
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
	 * Resets to the unzoomed state, rebuilds the adapter from the static book data and plays an
	 * automatic page-through; isfinish stays false until set again elsewhere, so most buttons are
	 * ignored meanwhile.
	 */
	public void albumPreview() {
		image_zoom_add.setBackgroundResource(R.drawable.pagebtn_zoom_add);

		text_zoom_add.setText("放大");
		/** 在此初始化选中画册中的哪个POSITION **/
		selectEnlarge = 0;
		lin_set.setVisibility(View.INVISIBLE);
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
		pageWidget.setIsEnlarge(false);
		
		try {
			JSONObject in = new JSONObject(pageItemMsg);
			BackGroundImg backGroundImg = new BackGroundImg(in
					.getJSONObject("backgroundimg"));

			float marWidth = getResources().getDimension(
					R.dimen.pb_edit_preview_book_mar_left);
			// The page container spans the screen minus the margin on both sides, e.g. 1080 - 2 *
			// 40 = 1000 px.
			float width = (screenWidth - 2 * marWidth);
			// Height keeps the background's aspect ratio, halved: width 1000 with a 2000 x 1400
			// background gives 1000 * 1400 / 2 / 2000 = 350 px.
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

		// Hides every global panel while the preview runs; the progress bar shows in their place.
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
				// Sends pageNum/2 + 3 messages, one every 800 ms, with msg.what counting up from
				// 0; for pageNum 20 that is what 0..12, 13 messages over about 10.4 s.
				for (int i = 0; i <= pageNum/2 + 2; i++) {
					try {
						Thread.sleep(800);
						// A fresh Message is built per step because each one is handed over to the
						// handler when sent.
						Message msg = new Message();
						msg.what = i;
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
			// -1 means no spread is selected; the spread at pageNum/2 gets no add, delete or
			// change action.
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
			// The color bar only toggles on a valid spread once loading is done; otherwise it is
			// just hidden if showing.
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
				showNoticeAlertEdit("内页重新设置", "内页重新设置将清空你的编辑内容，确定吗？", "取消", "确定");
			}
			break;
		case R.id.text_globalset:
			if (isfinish) {
				showNoticeAlertEdit("内页重新设置", "内页重新设置将清空你的编辑内容，确定吗？", "取消", "确定");
			}
			break;
		case R.id.image_holecolorchange:
			if (isfinish) {
				Intent intent = new Intent(this,
						PhotoBookHoleColorChangeActivity.class);

				intent.putStringArrayListExtra("images", images);
				intent.putIntegerArrayListExtra("PageItemImageNum",
						PhotoBookEditPreviewActivity.PageItemImageNum);
				// The map travels as a JSON string since the intent has no extra for a Map.
				intent.putExtra("tempInfoMap", new JSONObject(tempInfoMap)
						.toString());
				intent.putExtra("groupId", groupId);
				intent.putExtra("pageItemMsg", pageItemMsg);

				// Request code 3 identifies the whole-color-change result; the global preview uses
				// 5.
				startActivityForResult(intent, intentToHoleColorChange);
			}
			break;
		case R.id.text_holecolorchange:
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

			// Only the first product entry supplies the image limit and minimum size.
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
				// Each click parses totalMsg again and appends to listTotal, so the list grows per
				// click while only element 0 is read.
				JSONArray in1 = new JSONArray(totalMsg);

				for (int i = 0; i < in1.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							in1.getJSONObject(i));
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
				JSONArray in1 = new JSONArray(totalMsg);

				for (int i = 0; i < in1.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							in1.getJSONObject(i));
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
				JSONArray in1 = new JSONArray(totalMsg);

				for (int i = 0; i < in1.length(); i++) {
					PhotoBookProductInfoBean pbpInfoBean = new PhotoBookProductInfoBean(
							in1.getJSONObject(i));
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
		// Text and image variants share one handler; true selects the left page, false the right.
		case R.id.page_item_change_left:
		case R.id.page_item_change_left_image:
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

			showNoticeAlert();
			break;
		}
	}

	/**
	 * Toggles zoom on the current spread; an odd selectEnlarge means zoomed in, an even one zoomed
	 * out.
	 */
	private void zoom_add_click() {
		// Position -1 and position pageNum/2 are never zoomed, the same guard the add, delete and
		// change buttons use.
		if (position != -1 && position != pageNum/2) {
			// Both zoom buttons stay unclickable until onAnimationEnd, so a second tap cannot
			// start a new scale mid-animation.
			text_zoom_add.setClickable(false);
			image_zoom_add.setClickable(false);

			/** 记录有一个没没有放大的位置-》用于在放大和缩小的时候调用 **/
			noEnlargeposition = position;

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

				// Scale factor fills the container height, trimmed by 17/19: container 950 over
				// widget 500 gives 1.9, then 1.9 * 17 / 19 = 1.7.
				float proportion = height_container / pagewidget_hei;

				// Horizontal gap between screen edge and page widget; used as a negative pivot x
				// so the scale grows from outside the left edge.
				mar_left = (myMaxXget - pageWidget_wid) / 2;

				// Stored in a static field because the zoom-out branch divides by it; zoom-out
				// only runs after a zoom-in has set it.
				realProportion = proportion * 17f / 19f;

				ScaleAnimation scaleAnimation = null;

				scaleAnimation = new ScaleAnimation(1, realProportion, 1,
						realProportion, -mar_left, pagewidget_hei / 2);

				pageWidget.setIsEnlarge(true);
				pageWidget.setUIhandler(uiHandler);

				scaleAnimation.setDuration(1000);
				animationSet.addAnimation(scaleAnimation);
				// Fill-after keeps the scaled look until the handler redraws at the new size,
				// after which the animation is cleared.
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

				// The pivot depends on which half was enlarged: left uses the scaled left margin,
				// right the widget width plus it, so the page shrinks back toward where it grew
				// from.
				if (pageWidget.getIsLeft()) {

					// 1 / realProportion undoes the zoom-in, e.g. 1 / 1.7 returns the page from
					// 1.7x to about 1x.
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
			// Called after the counter changes so the shown image matches the new zoom state.
			setImage(selectEnlarge);
		}
	}

}
