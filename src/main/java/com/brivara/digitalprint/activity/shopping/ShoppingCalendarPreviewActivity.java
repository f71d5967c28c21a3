/*
 * Shows a read-only preview of a desk calendar built from intent data: the template JSON, the
 * user's photos with their crop settings, a start date, a ring and a color. onCreate parses these
 * into a photo list, a date list and a size bean in a fixed order, hands them to a list adapter,
 * and only then starts fetching every photo over the network. Each finished fetch, whether it
 * succeeded or failed, posts DOWNLOAD_IMAGE to calendarEditHandler. The handler passes the photo
 * list to the adapter again and redraws the list, so pages fill in as images arrive.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.CalendarProductEditAdapter;
import com.brivara.digitalprint.bean.CalendarDateBean;
import com.brivara.digitalprint.bean.CalendarEditItemInfoBean;
import com.brivara.digitalprint.bean.CalendarTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.ShoppingPhotoBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.PPtakeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCalendarPreviewActivity extends BaseActivity {

	public static final String TAG = ShoppingCalendarPreviewActivity.class.getSimpleName();

	public static final int CALENDAR_EDIT_BIANJI = 20000000; // 进行编辑
	public static final int CALENDAR_EDIT_TIHUAN = 20000001; // 进行替换图片
	public static final int GET_WOYUN_TOKEN = 20000002;
	public static final int DOWNLOAD_IMAGE = 20000003; // 下载图片
	public static final int EDIT_ALL_IMAGE_OVER = 20000004; // 编辑完了所有显示图片

	private ListView contentListView;

	/**
	 * Filled in imageArray order; download callbacks set flags on these same objects, and the
	 * handler then passes the list to the adapter again.
	 */
	private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();
	
	private CalendarTemplateInfoDetailBean templateInfoDetailBean;
	/**
	 * Cover first, then each month's entry or entries; built by initCalendarDateBeanList and
	 * passed to the adapter.
	 */
	private List<CalendarDateBean> dateBeanList = new ArrayList<CalendarDateBean>();
	private CalendarEditItemInfoBean calendarEditItemInfoBean;
	private CalendarProductEditAdapter calendarProductEditAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.activity_shoppingcalendarpreview);
		setTitle("台历预览");
		
		String startDate = getIntent().getStringExtra("startDate");
		String templateRing = getIntent().getStringExtra("templateRing");
		String templateColor = getIntent().getStringExtra("templateColor");
		JSONArray imageArray = new JSONArray();
		// If either JSON extra fails to parse, the exception is only printed and imageArray stays
		// empty.
		try {
			templateInfoDetailBean = new CalendarTemplateInfoDetailBean(
					new JSONObject(getIntent().getStringExtra("templateInfo")));
			imageArray = new JSONArray(getIntent().getStringExtra("imageArray"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PPtakeLog.e(TAG, "templateInfo : " + templateInfoDetailBean.toJSONObject().toString());
		initUserImageList(imageArray);// 已经获得了图片列表userImageBeanList
		// The template's page count decides whether each month gets one entry or two.
		initCalendarDateBeanList(startDate, templateInfoDetailBean.getPages().length());// 已经获得了日期列表dateBeanList
		initCalendarEditItemInfo(templateInfoDetailBean.getALocalWidth(), templateInfoDetailBean.getALocalHeight(), templateColor, templateRing);// 初始化编辑界面的尺寸

		// The adapter must exist before downloads start, because every download callback ends in a
		// handler message that calls into it.
		initShoppingCalendarPreviewActivity();
		downloadUserImages();
	}


	private void initShoppingCalendarPreviewActivity() {
		setBackRelativeLayoutVisibility(true);

		contentListView = (ListView) findViewById(R.id.listView_activityShoppingCalendarPreview);

		calendarProductEditAdapter = new CalendarProductEditAdapter(this, dateBeanList, templateInfoDetailBean, calendarEditItemInfoBean, contentListView, calendarEditHandler, false);
		calendarProductEditAdapter.setUserImageIndex(userImageBeanList);
		contentListView.setAdapter(calendarProductEditAdapter);
	}

	@Override
	public void backToParent(View parent) {
		finish();
	}

	/**
	 * 
	 * 方法说明: 初始化用户图片列表，根据传入的图片JSON数组及其裁剪信息进行初始化
	 */
	private void initUserImageList(JSONArray imageArray) {
		Log.e(TAG, "initUserImageList");
		try {
			// Each array element becomes one network ImageBean whose crop box (x, y, width,
			// height) and rotation come straight from the photo JSON; a bad element stops the loop
			// and keeps the images converted before it.
			for (int i = 0; i < imageArray.length(); i++) {
				ShoppingPhotoBean photoBean = new ShoppingPhotoBean(imageArray.getJSONObject(i));
				PPtakeLog.e(TAG + "-" + i, "photoBean : " + imageArray.getJSONObject(i).toString());
				ImageBean imageBean = new ImageBean();
				ImageCropInfoBean cropInfoBean = new ImageCropInfoBean();
				cropInfoBean.setRotateAngle(photoBean.getRotate());
				cropInfoBean.setLeft(photoBean.getcX());
				cropInfoBean.setTop(photoBean.getcY());
				cropInfoBean.setWidth(photoBean.getcW());
				cropInfoBean.setHeight(photoBean.getcH());

				PPtakeLog.e(TAG + "-" + i, "cropInfoBean : " + cropInfoBean.toImageCropString());
				imageBean.setImageType(Global.NETWORK);
				imageBean.setImageThumbnailPath(photoBean.getPhotoUrl());
				imageBean.setCropBean(cropInfoBean);
				imageBean.setEdit(photoBean.isCut());
				userImageBeanList.add(imageBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("-initUserImageList-", userImageBeanList.size() + "");
	}

	/**
	 * 
	 * 方法说明: 先生成封面，再根据startDate获得起始年月，按时间先后顺序生成12个月的CalendarDateBean；
	 * 如果大模板pages数量为13，则每月只有一页，否则每月再追加一页背面
	 */
	private void initCalendarDateBeanList(String startDate, int templateCount) {
		Log.e(TAG, "initCalendarDateBeanList");
		// Cleared first so that a repeated call rebuilds the list instead of appending a second
		// calendar.
		dateBeanList.clear();
		boolean haveContent = false;
		// A 13-page template gives a cover plus one entry per month, 13 in all; any other count
		// adds a second entry per month, 25 in all.
		if (templateCount == 13)// 每月一页
			haveContent = true;
		else
			// 每月两页
			haveContent = false;
		CalendarDateBean coverJSONBean = new CalendarDateBean("", "封面", true);
		dateBeanList.add(coverJSONBean);

		// startDate must hold a four-digit year at positions 0-3 and a two-digit month at
		// positions 5-6; a shorter or non-numeric string throws here.
		int year_Start = Integer.valueOf(startDate.substring(0, 4));
		int month_Start = Integer.valueOf(startDate.substring(5, 7));
		for (int i = 0; i < 12; i++) {
			CalendarDateBean contentDateBean;
			// Months past 12 roll into the next year: with month_Start 11, i=0 gives month 11, i=1
			// gives 12, and i=2 gives 11+2-12 = 1 with year_Start + 1.
			if (month_Start + i <= 12) {
				contentDateBean = new CalendarDateBean(String.valueOf(year_Start), String.valueOf(month_Start + i) + "月", true);
			} else {
				contentDateBean = new CalendarDateBean(String.valueOf(year_Start + 1), String.valueOf(month_Start + i - 12) + "月", true);
			}
			dateBeanList.add(contentDateBean);
			if (!haveContent) {
				// The companion entry copies the year and month text and carries false instead of
				// true.
				CalendarDateBean contentJSONBean = new CalendarDateBean(contentDateBean.getYear(), contentDateBean.getMonth(), false);
				dateBeanList.add(contentJSONBean);
			}
		}
	}

	private void initCalendarEditItemInfo(int templateWidth, int templateHeight, String templateColor, String templateRing) {
		Log.e(TAG, "calculateItemSize");
		// Item width is the full screen width; the drawable area is that width minus the left and
		// right content margins.
		int contentWidth = getWidth();

		int itemWidth = getWidth();
		int itemHeight = getWidth() - (int) getResources().getDimension(R.dimen.calendaredit_content_left) - (int) getResources().getDimension(R.dimen.calendaredit_content_right);
		// Height keeps the template's aspect ratio: with a 1020 px drawable width and a 2000x1000
		// template, itemHeight is 510, and then the top margin is added.
		itemHeight = (int) (itemHeight * ((float) templateHeight / templateWidth));
		itemHeight += (int) getResources().getDimension(R.dimen.calendaredit_content_top);
		// device is the scale of screen pixels per unit of template width; in the same example it
		// is 1020 / 2000 = 0.51.
		float device = ((float) (contentWidth - (int) getResources().getDimension(R.dimen.calendaredit_content_left) - (int) getResources().getDimension(R.dimen.calendaredit_content_right)) / (float) templateWidth);
		calendarEditItemInfoBean = new CalendarEditItemInfoBean(itemWidth, itemHeight, device, templateColor, templateRing);
	}

	@SuppressLint("HandlerLeak")
	private Handler calendarEditHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_IMAGE:
				// The list is handed over again before notifyDataSetChanged so that the adapter
				// sees the updated download flags.
				calendarProductEditAdapter.setUserImageIndex(userImageBeanList);
				calendarProductEditAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void downloadUserImages() {
		for (int i = 0; i < userImageBeanList.size(); i++) {
			final ImageBean imageBean = userImageBeanList.get(i);
			String urlPath = imageBean.getImageThumbnailPath();
			Log.e("downloadUserImages" + i, urlPath);
			NativeImageLoader.getInstance().loadNetworkImage(urlPath, new NativeImageLoader.NativeImageCallBack() {
				@Override
				public void onImageLoader(Bitmap bmp, String path) {
					if (null != bmp) {
						// Both branches set download to true and post one refresh; only
						// downloadSuccess differs between them.
						imageBean.setDownload(true);
						imageBean.setDownloadSuccess(true);
						calendarEditHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
					} else {
						imageBean.setDownload(true);
						imageBean.setDownloadSuccess(false);
						calendarEditHandler.sendEmptyMessage(DOWNLOAD_IMAGE);
					}
				}
			});
		}
	}
	
}
