/*
 * Shows one ID photo product and carries the user from picking a picture to the cart. The product
 * arrives as JSON text in the intent. choosePicture records it in Global.selectedPrintProduct and
 * opens the SDK picker with the product's minimum size. The selection listener keeps only the
 * first picture in ImageSelectionOperation and asks for a login first when Global.userInfo is
 * null. upload then sends the picture with uploadHandler as the callback, and the handler adds the
 * product to the cart only when the uploaded count equals the selected count.
 */
package com.brivara.digitalprint.activity.idphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.IDPhotoProductInfoAdapter;
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 证件照详情: one ID photo product ("ProductInfo", an IDPhotoProductBean). Its description is
 * shown row by row (rows split at new lines, each "title:text", two per row joined by "!@#"). The
 * user chooses one picture of at least the product's minimum size; it is uploaded and the product
 * goes into the cart (product type 7).
 */
public class IDPhotoProductInfoActivity extends BaseActivity {

	/**
	 * Used both as the upload's type string and as the cart's product type, so the two stay in
	 * step.
	 */
	private static final int PRODUCT_TYPE = 7;
	private IDPhotoProductBean productBean;

	/**
	 * Built with no looper argument while the activity's fields are initialised, so it runs on the
	 * main thread. Only UPLOAD_OVER is handled: it closes the dialog opened in upload. With one
	 * picture selected and one uploaded, the product goes to the cart; any shortfall shows the
	 * retry alert instead.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UploadManager.UPLOAD_OVER) {
				dismissProgressDialog();
				if (ImageSelectionOperation.getUploadCount() == ImageSelectionOperation.getCount()) {
					new AddShoppingCartManager(IDPhotoProductInfoActivity.this).addShoppingCart(PRODUCT_TYPE);
				} else {
					showSingleButtonMessageAlert("提示", "照片上传失败，请重新选择", "知道了");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_idphotoproductinfo);
		setTitle("产品信息");
		setBackRelativeLayoutVisibility(true);
		// Malformed JSON falls back to an empty bean rather than stopping the screen.
		try {
			productBean = new IDPhotoProductBean(new JSONObject(getIntent().getStringExtra("ProductInfo")));
		} catch (JSONException e) {
			productBean = new IDPhotoProductBean();
		}
		((TextView) findViewById(R.id.textView_activityIDPhotoProductInfo_name)).setText(productBean.getProductname());
		TextView price = (TextView) findViewById(R.id.textView_activityIDPhotoProductInfo_price);
		price.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getPrice()));
		// The list price is struck through so that the coupon price set below reads as the current
		// one.
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.textView_activityIDPhotoProductInfo_couponPrice))
				.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getCouponprice()));
		ImageLoader.getInstance().displayImage(productBean.getPictureurl(),
				(ImageView) findViewById(R.id.imageView_activityIDPhotoProductInfo_picture));
		List<String> rows = new ArrayList<String>();
		// A null description counts as empty, and lines without a colon are dropped, so only
		// title:text rows reach the adapter. For example, "a:1\nb" splits into "a:1" and "b", and
		// only "a:1" is kept.
		String description = productBean.getDesciption() == null ? "" : productBean.getDesciption();
		for (String row : Arrays.asList(description.split("\n"))) {
			if (row.contains(":")) {
				rows.add(row);
			}
		}
		((ListView) findViewById(R.id.listView_activityIDPhotoProductInfo_descrip))
				.setAdapter(new IDPhotoProductInfoAdapter(this, rows));
		findViewById(R.id.button_activityIDPhotoProductInfo_selectPic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicture();
			}
		});
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	/**
	 * Global.selectedPrintProduct is shared state: it is created if absent and overwritten with
	 * this product before the picker opens. The listener is registered first so that the picker's
	 * result comes back to this screen.
	 */
	private void choosePicture() {
		if (Global.selectedPrintProduct == null) {
			Global.selectedPrintProduct = new SelectedPrintProdctuBean();
		}
		Global.selectedPrintProduct.setProductID(productBean.getProductid());
		Global.selectedPrintProduct.setProductName(productBean.getProductname());
		Global.selectedPrintProduct.setTemplateID(productBean.getTemplateID());
		Global.selectedPrintProduct.setMinX(Integer.valueOf(productBean.getxMinpt()));
		Global.selectedPrintProduct.setMinY(Integer.valueOf(productBean.getyMinpt()));
		SDKTools.setOnSelectedListener(selectedImagesListener);
		SDKTools.getSelectImageView(this, productBean.getxMinpt(), productBean.getyMinpt(), 1, 1,
				PPtakeManager.getInstance().getCallbackInfo(), false, "idPhoto");
	}

	private OnSelectedImagesListener selectedImagesListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images, String token, String type) {
			// An empty selection leaves the previous selection and the cart untouched.
			if (images.isEmpty()) {
				return;
			}
			// Clearing first leaves exactly one picture in the selection, which the upload
			// handler's count check relies on.
			ImageSelectionOperation.clearAllImageBean();
			ImageBean imageBean = new ImageBean();
			imageBean.setImageType(Global.SDK_FOR);
			imageBean.setImageID(images.get(0));
			ImageSelectionOperation.addImageBeanToList(imageBean);
			// Without a logged-in user the upload waits for loginListener, which stores the user
			// and then uploads.
			if (Global.userInfo == null) {
				SDKTools.setOnLoginListener(loginListener);
				SDKTools.loginToSystem(IDPhotoProductInfoActivity.this);
			} else {
				upload();
			}
		}
	};

	private OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginComplete(String userInfo) {
			// If the login result is not JSON, the trace is printed and nothing is uploaded, so no
			// progress dialog is left open.
			try {
				Global.userInfo = new JSONObject(userInfo);
				upload();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the progress dialog that uploadHandler closes on UPLOAD_OVER.
	 */
	private void upload() {
		showProgressDialog();
		new UploadManager(productBean.getProductid(), productBean.getTemplateID(), String.valueOf(PRODUCT_TYPE),
				uploadHandler).uploadImages();
	}
}
