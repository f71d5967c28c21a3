/*
 * Loads one desk calendar template by id and shows its name, prices, product page and colour
 * choices, and the user can step the starting month before choosing pictures. The template request
 * starts on creation, and its answer fills templateInfoBean and colorList. Until both of them and
 * a colour adapter exist, the begin button does nothing. Choosing pictures copies the template's
 * sizes into the shared Global.selectedPrintProduct. The picker's callback then fills
 * ImageSelectionOperation with exactly ImgNum slots and opens the edit screen with the start
 * month, the colour and the template details.
 */
package com.brivara.digitalprint.activity.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.ColorGridAdapter;
import com.brivara.digitalprint.bean.CalendarTemplateInfoBean;
import com.brivara.digitalprint.bean.CalendarTemplateInfoColorBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.response.TemplateInfoResponseBean;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 台历产品信息: a desk calendar template ("TemplateID" from the calendar list), fetched with
 * GetCalendarTemplateInfoReq (its TemplateList holds the template). The user reads the product
 * page, picks a colour and the first month, chooses the pictures (ImgNum of them) and goes on to
 * CalendarProductEditActivity.
 */
public class CalendarProductInfoActivity extends BaseActivity implements CallService.CallServiceListener {

	/**
	 * Non-null only while the template request is outstanding.
	 */
	private PPtakeCallService templateInfoCaller;
	/**
	 * callFinish matches this id to pick this screen's answer out of all those delivered to the
	 * listener.
	 */
	private int templateInfoCallId = 0;
	private CalendarTemplateInfoBean templateInfoBean;
	/**
	 * The template's parsed colours, in answer order; the adapter's selected index points into
	 * this list.
	 */
	private final List<CalendarTemplateInfoColorBean> colorList = new ArrayList<CalendarTemplateInfoColorBean>();
	private ColorGridAdapter colorAdapter;
	private GridView colorGridView;
	private WebView webView;
	private TextView nameTextView;
	private TextView priceTextView;
	private TextView couponPriceTextView;
	private TextView startDateTextView;
	private final Calendar startMonth = Calendar.getInstance();

	/**
	 * Receives colour taps from ColorGridAdapter: COLOR_SELECT carries the tapped index in arg1,
	 * which becomes the selected item before the grid is redrawn.
	 */
	@SuppressLint("HandlerLeak")
	private Handler colorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ColorGridAdapter.COLOR_SELECT) {
				colorAdapter.setSelectedItem(msg.arg1);
				colorAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_calendarproductinfo);
		setTitle("产品信息");
		setBackRelativeLayoutVisibility(true);
		webView = (WebView) findViewById(R.id.webView_activityCalendarProductInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient());
		nameTextView = (TextView) findViewById(R.id.textView_activityCalendarProductInfo_name);
		priceTextView = (TextView) findViewById(R.id.textView_activityCalendarProductInfo_price);
		// The list price is drawn struck through, next to the coupon price.
		priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		couponPriceTextView = (TextView) findViewById(R.id.textView_activityCalendarProductInfo_couponPrice);
		colorGridView = (GridView) findViewById(R.id.gridView_activityCalendarProductInfo_color);
		startDateTextView = (TextView) findViewById(R.id.textView_activityCalendarProductInfo_startDate);
		// The day is fixed at 1, so every later month step lands on the first of a month.
		startMonth.set(Calendar.DAY_OF_MONTH, 1);
		showStartMonth();
		findViewById(R.id.button_activityCalendarProductInfo_prevMonth).setOnClickListener(clickListener);
		findViewById(R.id.button_activityCalendarProductInfo_nextMonth).setOnClickListener(clickListener);
		((Button) findViewById(R.id.button_activityCalendarProductInfo_begin)).setOnClickListener(clickListener);
		getTemplateInfo(getIntent().getStringExtra("TemplateID"));
	}

	private void showStartMonth() {
		startDateTextView.setText(getStartDate());
	}

	/** The first month as "yyyy-MM". */
	private String getStartDate() {
		// Calendar months count from 0, hence the +1, and the year is zero-padded, so YEAR 987
		// with MONTH 0 gives "0987-01".
		return String.format(Locale.US, "%04d-%02d", startMonth.get(Calendar.YEAR), startMonth.get(Calendar.MONTH) + 1);
	}

	private void getTemplateInfo(String templateID) {
		showProgressDialog();
		templateInfoCaller = new PPtakeCallService(this);
		JSONObject object = new JSONObject();
		try {
			object.put("TemplateID", templateID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The returned id ties the answer in callFinish to this request.
		templateInfoCallId = templateInfoCaller.callOAService("", "GetCalendarTemplateInfoReq", object);
	}

	private void initTemplateInfo(JSONObject object) {
		templateInfoBean = new CalendarTemplateInfoBean(object);
		nameTextView.setText(templateInfoBean.getProductName());
		// Each price is formatted by getFinalPrice with Global.SYMBOL in front.
		priceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(templateInfoBean.getPrice()));
		couponPriceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(templateInfoBean.getCouponPrice()));
		webView.loadUrl(templateInfoBean.getTempUrl());
		colorList.clear();
		// A null colour array gives an empty colour list and no adapter, which keeps chooseImages
		// a no-op.
		for (int i = 0; templateInfoBean.getTempColor() != null && i < templateInfoBean.getTempColor().length(); i++) {
			JSONObject color = templateInfoBean.getTempColor().optJSONObject(i);
			if (color != null) {
				colorList.add(new CalendarTemplateInfoColorBean(color));
			}
		}
		if (!colorList.isEmpty()) {
			// The dimension resource is converted to whole pixels and used for both the cell width
			// and the cell height.
			int size = (int) getResources().getDimension(R.dimen.calendarinfo_color_size);
			colorAdapter = new ColorGridAdapter(this, colorList, colorGridView, colorHandler, size, size);
			colorGridView.setAdapter(colorAdapter);
		}
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.button_activityCalendarProductInfo_prevMonth) {
				// Calendar.add rolls the year, so stepping back from January shows December of the
				// year before.
				startMonth.add(Calendar.MONTH, -1);
				showStartMonth();
			} else if (id == R.id.button_activityCalendarProductInfo_nextMonth) {
				startMonth.add(Calendar.MONTH, 1);
				showStartMonth();
			} else if (id == R.id.button_activityCalendarProductInfo_begin) {
				chooseImages();
			}
		}
	};

	private void chooseImages() {
		// Returns silently until the template has loaded and has at least one colour.
		if (templateInfoBean == null || colorAdapter == null) {
			return;
		}
		if (Global.selectedPrintProduct == null) {
			Global.selectedPrintProduct = new SelectedPrintProdctuBean();
		}
		Global.selectedPrintProduct.setProductID(templateInfoBean.getProductID());
		Global.selectedPrintProduct.setProductName(templateInfoBean.getProductName());
		Global.selectedPrintProduct.setTemplateID(templateInfoBean.getTemplateID());
		// The template's rates and minimum sizes arrive as strings, and Float.valueOf and
		// Integer.valueOf throw NumberFormatException on text that is not a number.
		Global.selectedPrintProduct.setRateX(Float.valueOf(templateInfoBean.getXRate()));
		Global.selectedPrintProduct.setRateY(Float.valueOf(templateInfoBean.getYRate()));
		Global.selectedPrintProduct.setMinX(Integer.valueOf(templateInfoBean.getXMinpt()));
		Global.selectedPrintProduct.setMinY(Integer.valueOf(templateInfoBean.getYMinpt()));
		int count = Integer.valueOf(templateInfoBean.getImgNum());
		// The listener is registered before the picker opens, so its callback reaches this screen.
		SDKTools.setOnSelectedListener(selectedImagesListener);
		// Passes the minimum width and height, ImgNum and 1 as the two picture counts, the shared
		// callback info and the "calendar" tag.
		SDKTools.getSelectImageView(this, String.valueOf(Global.selectedPrintProduct.getMinX()),
				String.valueOf(Global.selectedPrintProduct.getMinY()), count, 1,
				PPtakeManager.getInstance().getCallbackInfo(), false, "calendar");
	}

	/** Exactly ImgNum slots: the chosen pictures first, empty slots after them. */
	private OnSelectedImagesListener selectedImagesListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images, String token, String type) {
			// If the context passed in is another activity, such as the picker screen, it is
			// closed; this screen stays open.
			if (context instanceof Activity && context != CalendarProductInfoActivity.this) {
				((Activity) context).finish();
			}
			// The shared selection is emptied first so that pictures from earlier products do not
			// remain.
			ImageSelectionOperation.clearAllImageBean();
			int count = Integer.valueOf(templateInfoBean.getImgNum());
			// With ImgNum 12 and 5 pictures chosen, slots 0 to 4 hold the picture ids and slots 5
			// to 11 are marked null with an empty id.
			for (int i = 0; i < count; i++) {
				ImageBean imageBean = new ImageBean();
				imageBean.setImageType(Global.SDK_FOR);
				if (i < images.size()) {
					imageBean.setNullType(false);
					imageBean.setImageID(images.get(i));
				} else {
					imageBean.setNullType(true);
					imageBean.setImageID("");
				}
				ImageSelectionOperation.addImageBeanToList(imageBean);
			}
			Intent intent = new Intent(CalendarProductInfoActivity.this, CalendarProductEditActivity.class);
			intent.putExtra("startDate", getStartDate());
			intent.putExtra("templateImgNum", templateInfoBean.getImgNum());
			// Sends the colour at the adapter's selected index, serialized back to JSON text.
			intent.putExtra("colorBean", colorList.get(colorAdapter.getSelectedIndex()).toJSONObject().toString());
			intent.putExtra("templateInfoDetail", templateInfoBean.getTempInfo().toString());
			startActivity(intent);
		}
	};

	@Override
	public void callFinish(CallService.CallData callData) {
		super.callFinish(callData);
		// Answers to other calls are ignored here once the base class has seen them.
		if (callData.id == templateInfoCallId) {
			templateInfoCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
				return;
			}
			TemplateInfoResponseBean response = new TemplateInfoResponseBean(new String(callData.responseBody));
			// Only the first entry of TemplateList is used, and a success with an empty list is
			// shown as an alert with the server's message.
			if (response.status == 1 && response.templateInfoList.length() > 0) {
				initTemplateInfo(response.templateInfoList.optJSONObject(0));
			} else {
				showSingleButtonMessageAlert("提示", response.errorMsg, "知道了");
			}
		}
	}
}
