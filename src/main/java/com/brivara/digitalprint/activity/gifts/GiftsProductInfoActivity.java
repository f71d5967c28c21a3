/*
 * Shows one gift product passed in as JSON and fetches its template at creation. Choosing pictures
 * fills the shared Global.selectedPrintProduct from the product and the template. The picker
 * callback then fills ImageSelectionOperation, asks the user to log in when no one is, and starts
 * the upload. When UploadManager reports that it is over, a complete upload writes the uploaded
 * ids into the template's picture places and adds the product to the cart with that template,
 * while a partial upload asks the user to choose again.
 */
package com.brivara.digitalprint.activity.gifts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.GiftsProductBean;
import com.brivara.digitalprint.bean.GiftsTemplateInfoBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.response.GiftsTemplateInfoResponseBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 门店自产详情: one gift product ("ProductInfo", a GiftsProductBean) with its template
 * (GetGiftsTemplateInfoReq). The user chooses the template's number of pictures (ImgNum); they
 * are uploaded and the gift goes into the cart with its template (product type 6).
 */
public class GiftsProductInfoActivity extends BaseActivity implements CallService.CallServiceListener {

	/**
	 * This type is sent to the uploader as text and to the cart manager as a number.
	 */
	private static final int PRODUCT_TYPE = 6;
	/**
	 * Parsed from the "ProductInfo" extra; a JSONException while parsing gives the no-argument
	 * bean instead.
	 */
	private GiftsProductBean productBean;
	/**
	 * Null until a successful template answer arrives, and choosePictures does nothing while it is
	 * null.
	 */
	private GiftsTemplateInfoBean templateInfoBean;
	private PPtakeCallService templateInfoCaller;
	private int templateInfoCallId = 0;

	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only UPLOAD_OVER is handled; the upload counts then decide between adding to the
			// cart and asking for a retry.
			if (msg.what == UploadManager.UPLOAD_OVER) {
				dismissProgressDialog();
				// Every selected picture must have uploaded, so with 3 of 4 uploaded the retry
				// alert is shown and nothing is added.
				if (ImageSelectionOperation.getUploadCount() == ImageSelectionOperation.getCount()) {
					putPhotosIntoTemplate();
					AddShoppingCartManager manager = new AddShoppingCartManager(GiftsProductInfoActivity.this);
					// putPhotosIntoTemplate runs first, so the photo ids are written before the
					// template text is taken.
					manager.setTemplateInfoDetail(templateInfoBean.getTempInfo().toString());
					manager.addShoppingCart(PRODUCT_TYPE);
				} else {
					showSingleButtonMessageAlert("提示", "照片上传失败，请重新选择", "知道了");
				}
			}
		}
	};

	/** Each picture place of the template (its pages' userimgs) takes the next uploaded picture's id. */
	private void putPhotosIntoTemplate() {
		// Places are filled in page order and then in order within each page until the pictures
		// run out, and a missing pages or userimgs array is skipped. With pages of 2 and 3 places
		// and 4 pictures, pictures 0 and 1 fill page one, pictures 2 and 3 fill the first two
		// places of page two, and the last place keeps its old photoid.
		JSONArray pages = templateInfoBean.getTempInfo().optJSONArray("pages");
		int next = 0;
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONArray places = pages.optJSONObject(i).optJSONArray("userimgs");
			for (int j = 0; places != null && j < places.length() && next < ImageSelectionOperation.getCount(); j++) {
				try {
					places.getJSONObject(j).put("photoid", ImageSelectionOperation.getImageBean(next++).getUploadID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_giftsproductinfo);
		setTitle("产品信息");
		setBackRelativeLayoutVisibility(true);
		try {
			productBean = new GiftsProductBean(new JSONObject(getIntent().getStringExtra("ProductInfo")));
		} catch (JSONException e) {
			productBean = new GiftsProductBean();
		}
		((TextView) findViewById(R.id.textView_activityGiftsProductInfo_name)).setText(productBean.getProductname());
		TextView price = (TextView) findViewById(R.id.textView_activityGiftsProductInfo_price);
		// The price is formatted by getFinalPrice with Global.SYMBOL in front and drawn struck
		// through; the coupon price below is not struck through.
		price.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getPrice()));
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.textView_activityGiftsProductInfo_couponPrice))
				.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getCouponprice()));
		WebView webView = (WebView) findViewById(R.id.webView_activityGiftsProductInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(productBean.getProductInfoURL());
		findViewById(R.id.button_activityGiftsProductInfo_selectPic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePictures();
			}
		});
		// The template request starts at once, and its id lets callFinish find the answer.
		showProgressDialog();
		templateInfoCaller = new PPtakeCallService(this);
		JSONObject object = new JSONObject();
		try {
			object.put("TemplateID", productBean.getTemplateID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		templateInfoCallId = templateInfoCaller.callOAService("", "GetGiftsTemplateInfoReq", object);
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	private void choosePictures() {
		if (templateInfoBean == null) {
			return;
		}
		if (Global.selectedPrintProduct == null) {
			Global.selectedPrintProduct = new SelectedPrintProdctuBean();
		}
		Global.selectedPrintProduct.setProductID(productBean.getProductid());
		Global.selectedPrintProduct.setProductName(productBean.getProductname());
		Global.selectedPrintProduct.setTemplateID(templateInfoBean.getTemplateID());
		Global.selectedPrintProduct.setRateX(Float.valueOf(templateInfoBean.getXRate()));
		Global.selectedPrintProduct.setRateY(Float.valueOf(templateInfoBean.getYRate()));
		Global.selectedPrintProduct.setMinX(Integer.valueOf(templateInfoBean.getXMinpt()));
		Global.selectedPrintProduct.setMinY(Integer.valueOf(templateInfoBean.getYMinpt()));
		int count = Integer.valueOf(templateInfoBean.getImgNum());
		SDKTools.setOnSelectedListener(selectedImagesListener);
		// ImgNum is given as both picture counts, with the "gifts" tag.
		SDKTools.getSelectImageView(this, templateInfoBean.getXMinpt(), templateInfoBean.getYMinpt(), count, count,
				PPtakeManager.getInstance().getCallbackInfo(), false, "gifts");
	}

	private OnSelectedImagesListener selectedImagesListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images, String token, String type) {
			// The previous selection is cleared, then the chosen ids are added in picker order.
			ImageSelectionOperation.clearAllImageBean();
			for (String id : images) {
				ImageBean imageBean = new ImageBean();
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setImageID(id);
				ImageSelectionOperation.addImageBeanToList(imageBean);
			}
			// When no user is logged in, the upload waits for loginComplete; otherwise it starts
			// at once.
			if (Global.userInfo == null) {
				SDKTools.setOnLoginListener(loginListener);
				SDKTools.loginToSystem(GiftsProductInfoActivity.this);
			} else {
				upload();
			}
		}
	};

	private OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginComplete(String userInfo) {
			try {
				// Text that fails to parse leaves Global.userInfo unchanged and starts no upload.
				Global.userInfo = new JSONObject(userInfo);
				upload();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void upload() {
		// The dialog stays up until uploadHandler receives UPLOAD_OVER.
		showProgressDialog();
		new UploadManager(productBean.getProductid(), templateInfoBean.getTemplateID(), String.valueOf(PRODUCT_TYPE),
				uploadHandler).uploadImages();
	}

	@Override
	public void callFinish(CallService.CallData callData) {
		super.callFinish(callData);
		if (callData.id == templateInfoCallId) {
			templateInfoCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
				return;
			}
			GiftsTemplateInfoResponseBean response = new GiftsTemplateInfoResponseBean(new String(callData.responseBody));
			// A successful answer only stores the template, and nothing from it is shown on this
			// screen.
			if (response.status == 1) {
				templateInfoBean = new GiftsTemplateInfoBean(response.templateInfo);
			} else {
				showSingleButtonMessageAlert("提示", response.errorMsg, "知道了");
			}
		}
	}
}
