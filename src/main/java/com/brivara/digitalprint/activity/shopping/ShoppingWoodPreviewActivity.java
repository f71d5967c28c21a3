/*
 * Shows a preview of a wood-print cart item. It reads the item's JSON from the launching intent,
 * fills in the name and price, then downloads the customer's photo. When the photo arrives, its
 * orientation chooses the landscape or portrait background, and the stored X/Y rates are swapped
 * to match that orientation before they size the WoodProductView. A second download then fetches
 * the chosen background. The view receives both bitmaps only after this second load succeeds, so
 * sourceBitmap is already set whenever the background callback runs.
 */
package com.brivara.digitalprint.activity.shopping;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.WoodProductView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWoodPreviewActivity extends BaseActivity {

	public static final String TAG = ShoppingWoodPreviewActivity.class
			.getSimpleName();

	private WoodProductView woodProductview;

	/**
	 * Width and height proportion of the product, read from the cart item as strings; exchangeRate
	 * may swap them so that the longer side follows the photo's orientation.
	 */
	private double xRate = 0.0;

	private double yRate = 0.0;

	private Bitmap topBitmap = null;

	private Bitmap sourceBitmap = null;

	private String topPath = "";

	private String sourcePath = "";

	private ShoppingCartBean cartBean = null;
	
	private TextView productName;
	
	private TextView productPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Activity内容填充View
		setView(R.layout.activity_shoppingwoodpreview);
		// 初始化标题
		setTitle("木版画预览");

		try {
			String info = getIntent().getStringExtra("shoppingProductInfo");
			// The extra holds the whole cart item as JSON text, and only the first photo's
			// PhotoURL is previewed.
			cartBean = new ShoppingCartBean(new JSONObject(info));
			sourcePath = cartBean.getPhotoList().getJSONObject(0)
					.getString("PhotoURL");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.e(TAG, cartBean.toConfirmJSONObject().toString());
		// 显示顶部条返回按钮
		setBackRelativeLayoutVisibility(true);
		
		productName = (TextView) findViewById(R.id.textView_activityShoppingWoodPreview_name);
		productName.setText(cartBean.getProductName());
		
		productPrice = (TextView) findViewById(R.id.textView_activityShoppingWoodPreview_price);
		productPrice.setText("¥" + StringUtils.getFinalPrice(cartBean.getPrice()));

		// 木版画产品视图
		woodProductview = (WoodProductView) findViewById(R.id.woodProductView_activityShoppingWoodPreview_image);
		// 获取木版画产品图片的XY坐标比例
		xRate = Double.valueOf(cartBean.getXRate());
		yRate = Double.valueOf(cartBean.getYRate());
		Log.e("direction", cartBean.getDirection());
		woodProductview.setDirection(cartBean.getDirection());

		Log.e("sourcePath", sourcePath);
		// 加载图片并调整其比例
		NativeImageLoader.getInstance().loadNetworkImage(sourcePath,
				new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						sourceBitmap = bitmap;
						if (sourceBitmap == null) {
							return;
						}
						startDownLoadBackground(sourceBitmap);
					}
				});

	}

	/**
	 * A square photo, with width equal to height, takes the portrait branch. The view width is 80%
	 * of getWidth() and the height follows the rate ratio: with getWidth() 1000, xRate 2 and yRate
	 * 3, the view is 800 by 1200.
	 */
	private void startDownLoadBackground(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int heigth = bitmap.getHeight();
		// 根据图片方向调整木版画最上层的图片路径
		if (width > heigth) {
			// 横版
			topPath = cartBean.getBackgroundURLH();

			exchangeRate(false);
		} else {
			// 竖版
			topPath = cartBean.getBackgroundURLS();
			exchangeRate(true);
		}
		// 调整木版画view的尺寸
		int viewWidth = (int) (getWidth() * 0.8);
		int viewHeigth = (int) (getWidth() * 0.8 * yRate / xRate);

		woodProductview.setWoodProductViewLayout(viewWidth, viewHeigth);
		Log.e("woodProductview", viewWidth + "-" + viewHeigth);
		Log.e("topPath", topPath);

		// 下载木版画重合部分的图片
		NativeImageLoader.getInstance().loadNetworkImage(topPath,
				new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {

						topBitmap = bitmap;
						if (topBitmap == null) {
							return;
						}
						Log.e("topBitmap", topBitmap.getWidth() + "-"
								+ topBitmap.getHeight());
						woodProductview.setTopAndSourceImage(topBitmap,
								sourceBitmap);
					}
				});
	}

	/**
	 * Ensures that portrait ends with xRate <= yRate and landscape ends with xRate >= yRate. For
	 * example, landscape with rates 2 and 3 becomes 3 and 2, while equal rates stay unchanged.
	 */
	private void exchangeRate(boolean isPortrait) {
		if (isPortrait) {
			if (xRate > yRate) {
				exchangeXYRate();
			}
		}
		if (!isPortrait) {
			if (xRate < yRate)
				exchangeXYRate();
		}

	}

	private void exchangeXYRate() {
		double temp = xRate;
		xRate = yRate;
		yRate = temp;
	}

	@Override
	public void backToParent(View v) {
		this.finish();
	}

}
