/*
 * Shows a wood-print product preview. It fills the views from a product bean taken from the
 * intent, then loads a source photo. Once the photo arrives, it picks a landscape or portrait
 * background by the photo's shape, sizes the preview view to the product's ratio and layers both
 * bitmaps. The photo is the product's default picture when PPtakeManager holds no image list;
 * otherwise it is the user's selection, fetched with a token or from local storage. Token and
 * upload results reach mHandler as messages, a successful upload leads to an AddShoppingCartReq
 * call, and callFinish opens the cart when that call succeeds.
 */
package com.brivara.digitalprint.activity.wood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.WoodProductBean;
import com.brivara.digitalprint.bean.response.AddShoppingCartResponseBean;
import com.brivara.digitalprint.interfaces.OnGetTokenListener;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.ConnectionDetector;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.brivara.digitalprint.view.WoodProductView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoodProductPreviewActivity extends BaseActivity implements CallService.CallServiceListener,View.OnClickListener{

	public static final String TAG = WoodProductPreviewActivity.class.getSimpleName();

	/**
	 * Filled in onCreate from the intent and read afterwards for URLs, prices, ratios and
	 * direction.
	 */
	private WoodProductBean productBean = null;
	
	private ScrollView scrollView;
	private WoodProductView woodProductview;
	private TextView productName;
	private TextView productPrice;
	private TextView productPre;
	private TextView productSalePrice;
	private Button addShoppingCart;
	private Button choosePicture;
	private ImageView qualifiedImageView;
	private WebView mWebView;
	
	/**
	 * The id returned by callOAService is kept so that callFinish can tell the cart reply apart
	 * from other calls; it stays 0 until the first request.
	 */
	private PPtakeCallService addShoppingCartCaller = null;
	private int addShoppingCartCallId = 0;
	/**
	 * The loading spinner. Dismissing it sets the field to null, so the next show builds a new
	 * dialog with the new message.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog uploadProgressDialog = null;
	/**
	 * Width and height ratio of the printed product, parsed in onCreate. exchangeRate may swap
	 * them to match the photo's orientation before startDownLoadBackground sizes the view from
	 * them.
	 */
	private double xRate = 0;
	private double yRate = 0;
	/**
	 * "wood" means the intent carries a serialized bean; "main" means it carries the bean as a
	 * JSON string.
	 */
	private String fromType = "";
	/**
	 * The background overlay and the user's photo. The load callbacks set both, and the view draws
	 * topBitmap over sourceBitmap.
	 */
	private Bitmap topBitmap = null;
	private Bitmap sourceBitmap = null;
	/**
	 * topPath is the background URL chosen by orientation; sourcePath is the default picture URL
	 * chosen by the bean's index.
	 */
	private String topPath = "";
	private String sourcePath = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				String token = (String) msg.obj;
				PPtakeLog.e("token", "token : " + token);
				// An empty token counts as a failed fetch: the spinner closes, and the user gets
				// an alert when offline or a network toast otherwise.
				if(!"".equals(token)){
					getWoCloudImage(token);
				}else {
					dismissWoodProgressDialog();
					if(!ConnectionDetector.isNetworkAvailable(WoodProductPreviewActivity.this)){
						showSingleButtonMessageAlert("提示", "图片处理失败", "知道了");
					}else {
						showNetErrorToast();
					}
					PPtakeLog.e("getWoCloudImage","token is null");
				}
				break;
				// what UPLOAD_REFRESH carries a Boolean upload result from UploadManager. Only success
				// moves on to adding the item to the cart.
				case UploadManager.UPLOAD_REFRESH:
					dismissWoodProgressDialog();
					dismissUploadProgressDialog();
					boolean isSuccess = (boolean) msg.obj;
					if(isSuccess){
						addShoppingCart();
					}else {
						showUploadResultAlert();
					}
					break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loads the first selected image with the token. On success it starts the background step and
	 * runs the size check on a path built from the MD5 of the returned URL plus ".jpg" under
	 * PPtakeManager's image parent directory.
	 */
	private void getWoCloudImage(String token){
		String imagePath = ImageSelectionOperation.getImageBean(0).getImagePath();
		PPtakeLog.e("imagePath", "imagePath : " + imagePath);
		NativeImageLoader.getInstance().loadWoCloudImage(imagePath,token,0, new NativeImageLoader.WoyunImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url,int index) {
				sourceBitmap = bitmap;
				if(bitmap != null){
					startDownLoadBackground(sourceBitmap);
					String name = StringUtils.getMd5Password(url) + ".jpg";
					File parent = PPtakeManager.getInstance().getImageParentFile();
					File file = new File(parent, name);
					checkQualified(file.getAbsolutePath());
				}else {
					dismissWoodProgressDialog();
					if(!ConnectionDetector.isNetworkAvailable(WoodProductPreviewActivity.this)){
						showSingleButtonMessageAlert("提示", "图片处理失败", "知道了");
					}else {
						showNetErrorToast();
					}
					PPtakeLog.e("getWoCloudImage","原图下载失败");
				}
			}
		});
	}
	
	/**
	 * Same flow as getWoCloudImage, but the photo is a local preview, and the URL the loader
	 * returns is used directly as the file path for the size check.
	 */
	private void getPPtakeImage(){
		PPtakeLog.e("getPPtakeImage", "size : " + ImageSelectionOperation.getCount());
		String imagePath = ImageSelectionOperation.getImageBean(0).getImagePath();
		NativeImageLoader.getInstance().loadNativePreviewImage(imagePath, new NativeImageLoader.NativeImageCallBack() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				sourceBitmap = bitmap;
				if(bitmap != null){
					startDownLoadBackground(sourceBitmap);
					checkQualified(url);
				}else {
					dismissWoodProgressDialog();
					if(!ConnectionDetector.isNetworkAvailable(WoodProductPreviewActivity.this)){
						showSingleButtonMessageAlert("提示", "图片处理失败", "知道了");
					}else {
						showNetErrorToast();
					}
					PPtakeLog.e("getPPtakeImage","原图下载失败");
				}
			}
		});
	}
	
	/**
	 * Sets a warning marker's visibility by comparing the photo's pixel size with the product's
	 * minimum size.
	 */
	private void checkQualified(String filePath){
		Log.e(TAG, "checkQualified - filePath : " + filePath);
		BitmapFactory.Options bmpF = new BitmapFactory.Options();
		// With inJustDecodeBounds only the width and height are read and no pixels are decoded, so
		// this check costs no bitmap memory.
		bmpF.inJustDecodeBounds = true;	
		BitmapFactory.decodeFile(filePath, bmpF);
		int smallEdge = Math.min(bmpF.outHeight,bmpF.outWidth);
		int bigEdge = Math.max(bmpF.outHeight, bmpF.outWidth);
		int quglifiedBig = Math.max(
				Integer.valueOf(Global.selectedPrintProduct.getMinX()), Integer.valueOf(Global.selectedPrintProduct.getMinY()));
		int quglifiedSmaill = Math.min(
				Integer.valueOf(Global.selectedPrintProduct.getMinX()), Integer.valueOf(Global.selectedPrintProduct.getMinY()));
		Log.e(TAG, "imageSize  : " + smallEdge + "-" + bigEdge);
		Log.e(TAG, "quglifiedSize  : " + quglifiedSmaill + "-" + quglifiedBig);
		// Short edge is compared with the smaller minimum and long edge with the larger one, so
		// orientation does not matter. Example: a 3000x2000 photo against minX 1800 and minY 2400
		// gives 2000>=1800 and 3000>=2400, so it passes and the marker is hidden.
		if(smallEdge >= quglifiedSmaill && bigEdge >= quglifiedBig){
			PPtakeLog.e(TAG, "合格");
			qualifiedImageView.setVisibility(View.INVISIBLE);
		}else {
			PPtakeLog.e(TAG, "不合格");
			qualifiedImageView.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Reads the product from the intent, binds views, shows prices and starts loading the
		// photo from one of three sources.
		super.onCreate(savedInstanceState);
		
		this.setView(R.layout.activity_wood_preview);
		this.setTitle("木版画");
		fromType = getIntent().getStringExtra("woodPreviewFrom");
		if(fromType.equals("wood")){
			productBean = (WoodProductBean) getIntent().getSerializableExtra("woodPreviewInfo");
		}else if (fromType.equals("main")) {
			try {
				productBean = new WoodProductBean(new JSONObject(getIntent().getStringExtra("woodPreviewInfo")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.setBackRelativeLayoutVisibility(true);
		this.setRightTextContent("更换照片");
		
		scrollView = (ScrollView) findViewById(R.id.scrollView_activityWoodProductPreview);
		woodProductview = (WoodProductView) findViewById(R.id.imageView_activityWoodProductPreview_image);
		productName = (TextView) findViewById(R.id.textView_activityWoodProductPreview_name);
		productPrice = (TextView) findViewById(R.id.textView_activityWoodProductPreview_price);
		// The list price is struck through because the coupon price below is the one charged.
		productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		productPre = (TextView) findViewById(R.id.textView_activityWoodProductPreview_pricePre);
		productSalePrice = (TextView) findViewById(R.id.textView_activityWoodProductPreview_sale);
		addShoppingCart = (Button) findViewById(R.id.button_activityWoodProductPreview_addShoppingCart);
		addShoppingCart.setOnClickListener(this);
		choosePicture = (Button) findViewById(R.id.button_activityWoodProductPreview_choosePicture);
		choosePicture.setOnClickListener(this);
		qualifiedImageView= (ImageView) findViewById(R.id.imageView_activityWoodProductPreview_qualified);
		mWebView = (WebView) findViewById(R.id.webView_activityWoodProductPreview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// Together with the wide viewport, a scale of 1 opens the info page at its most zoomed-out
		// scale.
		mWebView.setInitialScale(1);
		mWebView.loadUrl(productBean.getProductinfourl());
		woodProductview.setOnClickListener(this);
		
		productName.setText(productBean.getProductname());
		// An empty price hides the price prefix and leaves the field empty; otherwise the price
		// gets the currency symbol and the formatted amount.
		if(productBean.getPrice().equals("")){
			productPre.setVisibility(View.GONE);
			productPrice.setText(productBean.getPrice());
		}else {
			productPrice.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getPrice()));
		}
		productSalePrice.setText(Global.SYMBOL + StringUtils.getFinalPrice(productBean.getCouponprice()));
		sourcePath = showDefImageByIndex(productBean);
		// The ratios must be parsed here, before any load callback reaches
		// startDownLoadBackground, which reads them.
		xRate = Double.valueOf(productBean.getXrate());
		yRate = Double.valueOf(productBean.getYrate());
		woodProductview.setDirection(productBean.getDirection());
		
		// The image-loading callbacks close this spinner on success or on failure.
		this.showWoodProgressDialog("正在加载图片");
		// A non-null list means images were handed in: the selection is rebuilt from their ids and
		// a token is fetched, and the page switches to add-to-cart mode. With no list, the default
		// picture is shown and the choose-picture button is offered.
		if (PPtakeManager.getInstance().getImageList() != null) {
			if(Global.SDK_FOR.equals(Global.WO_YUN)){
				ImageSelectionOperation.clearAllImageBean();
				List<String> imageList = PPtakeManager.getInstance().getImageList();
				for (int i = 0; i < imageList.size(); i++) {
					ImageBean imageBean = new ImageBean();
					imageBean.setImageType(Global.SDK_FOR);
					imageBean.setImageID(imageList.get(i));
					ImageSelectionOperation.addImageBeanToList(imageBean);
				}
				// The token comes back through a what 16 message, so handling continues in
				// mHandler on the main thread.
				PPtakeCallService getToken = new PPtakeCallService(this);
				getToken.getToken(PPtakeManager.getInstance().getUserID(), new OnGetTokenListener() {
					
					@Override
					public void getToken(String token) {
						Message message = Message.obtain();
						message.obj = token;
						message.what = 16;
						mHandler.sendMessage(message);
					}
				});
				
				addShoppingCart.setVisibility(View.VISIBLE);
				choosePicture.setVisibility(View.GONE);
				this.setRightTextRelativeLayoutVisibility(true);
			}else if(Global.SDK_FOR.equals(Global.BAI_DU)){
				
			}
		}else {
			this.setRightTextRelativeLayoutVisibility(false);
			addShoppingCart.setVisibility(View.GONE);
			choosePicture.setVisibility(View.VISIBLE);
			// The default picture goes straight to the background step; it gets no size check.
			NativeImageLoader.getInstance().loadNetworkImage(sourcePath, new NativeImageLoader.NativeImageCallBack() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url) {
					sourceBitmap = bitmap;
					if(bitmap != null){
						startDownLoadBackground(sourceBitmap);
					}else {
						dismissWoodProgressDialog();
						if(!ConnectionDetector.isNetworkAvailable(WoodProductPreviewActivity.this)){
							showSingleButtonMessageAlert("提示", "图片处理失败", "知道了");
						}else {
							showNetErrorToast();
						}
						PPtakeLog.e("getWoCloudImage","原图下载失败");
					}
				}
			});
		}
	}

	//	原图加载成功后，按图片方向下载对应的背景图
	private void startDownLoadBackground(Bitmap bitmap ) {
		// Photos wider than tall take the landscape background (backgroundurlh); square or taller
		// photos take the portrait one. The ratios are aligned first because the view size is
		// computed from them.
		int width = bitmap.getWidth();
		int heigth = bitmap.getHeight();
		Log.e("startDownLoadBackground", "source : " + width + "--" + heigth);
		if (width > heigth) {
			topPath = productBean.getBackgroundurlh();
			exchangeRate(false);
		} else {
			topPath = productBean.getBackgroundurls();
			exchangeRate(true);
		}
		// The longer ratio side gets 90% of getWidth(). Example: getWidth() 1080 gives size 972,
		// and xRate 3 with yRate 2 then gives a 972x648 view; 2 and 3 would give 648x972.
		int size = (int)(getWidth() * 0.9);
		int viewWidth,viewHeigth;
		if (xRate > yRate) {
			viewWidth = size;
			viewHeigth = (int) (viewWidth * yRate / xRate);
		} else {
			viewHeigth = size;
			viewWidth = (int) (viewHeigth * xRate / yRate);
		}
		woodProductview.setWoodProductViewLayout(viewWidth, viewHeigth);

		// The view receives the two bitmaps only when the background loads, and sourceBitmap has
		// already been set by the caller's callback.
		NativeImageLoader.getInstance().loadNetworkImage(topPath, new NativeImageLoader.NativeImageCallBack() {

			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				topBitmap = bitmap;
				if (topBitmap != null) {
					dismissWoodProgressDialog();
					woodProductview.setTopAndSourceImage(topBitmap, sourceBitmap);
				} else {
					dismissWoodProgressDialog();
					if(!ConnectionDetector.isNetworkAvailable(WoodProductPreviewActivity.this)){
						showSingleButtonMessageAlert("提示", "图片处理失败", "知道了");
					}else {
						showNetErrorToast();
					}
					PPtakeLog.e("getWoCloudImage","背景图下载失败");
				}
			}
		});
	}

	/**
	 * Swaps the ratios so the larger one lies along the photo's long axis. Example: a portrait
	 * photo with xRate 3 and yRate 2 becomes 2 and 3. Equal ratios are never swapped.
	 */
	private void exchangeRate(boolean isPortrait) {
		if (isPortrait && xRate > yRate) {
			exchangeXYRate();
		}

		if (!isPortrait && xRate < yRate) {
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
	
	@Override
	public void rightTextBtnClick(View v) {
		
		this.chooseWoodProductImage();
	}

	/**
	 * Index 1 to 4 picks the matching default picture URL; any other index falls back to the
	 * first.
	 */
	private String showDefImageByIndex(WoodProductBean productBean) {
		int index = productBean.getIndex();
		String path = productBean.getDefaultpicurl1();
		if(index == 1){
			path = productBean.getDefaultpicurl1();
		}else if (index == 2) {
			path = productBean.getDefaultpicurl2();
		}else if (index == 3) {
			path = productBean.getDefaultpicurl3();
		}else if (index == 4) {
			path = productBean.getDefaultpicurl4();
		}
		return path;
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// Only the reply to the last cart request is handled. A non-200 code shows a network
		// toast; status 1 clears the image list and selection and opens the cart; any other status
		// shows the server's error message.
		if (addShoppingCartCallId == callData.id) {
			dismissProgressDialog();
			if (callData.responseCode != 200) {
				this.showNetErrorToast();
			} else {
				AddShoppingCartResponseBean addRsp = new AddShoppingCartResponseBean(new String(callData.responseBody));
				if (addRsp.status == 1) {
					PPtakeManager.getInstance().clearImageList();
					ImageSelectionOperation.clearAllImageBean();
					Intent shopping = new Intent(this,ShoppingCartActivity.class);
					startActivity(shopping);
				} else {
					this.showSingleButtonMessageAlert("提示", addRsp.errorMsg, "知道了");
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		switch (v.getId()) {
			case R.id.button_activityWoodProductPreview_addShoppingCart:
				// Fast repeat taps are ignored. Without a logged-in user, the login listener is
				// registered before login starts, so a completed login resumes the upload.
				if(!ClickUtils.isFastDoubleClick()){
					if (Global.userInfo != null) {
						this.startUploadImages();
					} else {
						SDKTools.setOnLoginListener(loginListener);
						SDKTools.loginToSystem(this);
					}
				}
			break;
			case R.id.button_activityWoodProductPreview_choosePicture:
				this.chooseWoodProductImage();
			break;
			case R.id.imageView_activityWoodProductPreview_image:
				this.chooseWoodProductImage();
			break;
		}
	}

	/**
	 * Stores the login result as Global.userInfo, which addShoppingCart later reads for UserID. If
	 * the JSON cannot be parsed, only the stack trace is printed and no upload starts.
	 */
	private OnLoginListener loginListener = new OnLoginListener() {

		@Override
		public void loginComplete(String userInfo) {
			
			Log.e(TAG, "loginListener : " + userInfo);
			try {
				Global.userInfo = new JSONObject(userInfo);
				startUploadImages();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	};
	
	private void startUploadImages() {
		// The product id comes from Global.selectedPrintProduct, not from productBean.
		Log.e(TAG, "startUploadImages");
		this.showUploadProgressDialog();
		// Results come back through mHandler as what UPLOAD_REFRESH.
		UploadManager upload = new UploadManager(Global.selectedPrintProduct.getProductID(), "image", "3", mHandler);
		upload.uploadImages();
	}

	/**
	 * Called by the image picker. It closes the picker activity passed in as context, rebuilds the
	 * selection from the returned ids and reloads the preview from the matching source.
	 */
	private OnSelectedImagesListener woodSelectedImagesListener = new OnSelectedImagesListener() {
		
		@Override
		public void setSelectedImages(Context context, List<String> imageList,String cloudToken ,String intoType) {

			PPtakeLog.e(TAG, "setSelectedImages");
			((Activity)context).finish();
			ImageSelectionOperation.clearAllImageBean();
			for (int i = 0; i < imageList.size(); i++) {
				PPtakeLog.e(TAG, "i : "+imageList.get(i));
				ImageBean imageBean = new ImageBean();
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setImageID(imageList.get(i));
				ImageSelectionOperation.addImageBeanToList(imageBean);
			}
			// Scrolls back to the top so the new preview is visible while it loads.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			showWoodProgressDialog("正在加载图片");
			if(Global.SDK_FOR.equals(Global.WO_YUN)){
				PPtakeCallService getToken = new PPtakeCallService(WoodProductPreviewActivity.this);
				getToken.getToken(PPtakeManager.getInstance().getUserID(), new OnGetTokenListener() {
					
					@Override
					public void getToken(String token) {
						Message message = Message.obtain();
						message.obj = token;
						message.what = 16;
						mHandler.sendMessage(message);
					}
				});
			}else if(Global.SDK_FOR.equals(Global.BAI_DU)){
				
			}else {
				getPPtakeImage();
			}
			// After a pick the page is in add-to-cart mode, as in onCreate when images were handed
			// in.
			addShoppingCart.setVisibility(View.VISIBLE);
			choosePicture.setVisibility(View.GONE);
			setRightTextRelativeLayoutVisibility(true);
		}
	};
	
	private void chooseWoodProductImage(){
		// The listener is registered before the picker opens so that its result returns to
		// woodSelectedImagesListener; the product's minimum size goes along as strings.
		SDKTools.setOnSelectedListener(woodSelectedImagesListener);
		SDKTools.getSelectImageView(this, String.valueOf(Global.selectedPrintProduct.getMinX()), String.valueOf(Global.selectedPrintProduct.getMinY()), 1, 1,
				PPtakeManager.getInstance().getCallbackInfo(), false,"wood");
	}

	private void addShoppingCart(){
		// Only images whose upload succeeded go into PhotoList; the other request fields are fixed
		// values for this product type.
		JSONArray array = new JSONArray();
		for (ImageBean bean : ImageSelectionOperation.getSelectedImages()) {
			if(bean.getUploadResult()){
				array.put(bean.toUploadSucessObject());
			}
		}
		this.showProgressDialog();
		addShoppingCartCaller = new PPtakeCallService(this);
		JSONObject object = new JSONObject();
		try {
			object.put("ProductID", Global.selectedPrintProduct.getProductID());
			object.put("ProductName", Global.selectedPrintProduct.getProductName());
			object.put("ProductType", "3");
			object.put("PhotoList", array);
			object.put("Number", "1");
			// Uploads start only once Global.userInfo is set, either already on click or through
			// loginListener, so it is available here.
			object.put("UserID", Global.userInfo.get("UserID"));
			object.put("CutType", "2");
			object.put("TemplateID", "0");
			object.put("DiyID", "0");
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still sent with the fields added
			// before the error.
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		Log.e(TAG, object.toString());
		// The returned id is matched against callData.id in callFinish.
		addShoppingCartCallId = addShoppingCartCaller.callOAService("", "AddShoppingCartReq", object);
	
	}
	
	/**
	 * Reuses an existing dialog, and the message is applied only when a new one is built, so a
	 * call while a dialog exists keeps the old text. The dialog is not cancelable, so it stays
	 * until code dismisses it.
	 */
	public void showWoodProgressDialog(String message){
		Log.e(TAG, "showWoodProgressDialog");
		if(progressDialog == null){
			Log.e("-------", "progressDialog null");
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
		}
		if(!progressDialog.isShowing()){
			Log.e("-------", "progressDialog isShowing not");
			VdsAgent.showDialog(progressDialog);
		}
		Log.e("-------", "progressDialog.show()");
	}
	
	/**
	 * Nulling the field makes a second call do nothing and lets the next show build a new dialog.
	 */
	public void dismissWoodProgressDialog(){
		Log.e(TAG, "dismissWoodProgressDialog");
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * The dialog is shown only when it is created here; if one already exists, this call does not
	 * show it again.
	 */
	public void showUploadProgressDialog(){
		Log.e(TAG, "showUploadProgressDialog");
		if(uploadProgressDialog == null){
			uploadProgressDialog = new ProgressDialog(this);
			uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			uploadProgressDialog.setMessage("正在优化图片");
			uploadProgressDialog.setCancelable(false);
			VdsAgent.showDialog(uploadProgressDialog);
		}
		
		Log.e("-------", "progressDialog.show()");
	}
	
	/**
	 * Called with dismissWoodProgressDialog when UPLOAD_REFRESH arrives, so both spinners close
	 * whatever the upload result.
	 */
	public void dismissUploadProgressDialog(){
		Log.e(TAG, "dismissUploadProgressDialog");
		if(uploadProgressDialog != null){
			uploadProgressDialog.dismiss();
			uploadProgressDialog = null;
		}
	}
	
	private void showUploadResultAlert() {

		// Offered only after a failed upload. The positive button's listener does nothing beyond
		// the click hook; the retry path is the negative button below.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("上传失败。");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
					}
				});
				
				// A retry uploads again through the same handler, so its result also arrives as
				// what UPLOAD_REFRESH. It shows the wood progress dialog, which that message closes.
				builder.setNegativeButton("重新处理",
		new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						UploadManager upload = new UploadManager(Global.selectedPrintProduct.getProductID(), "image", "3", mHandler);
						upload.uploadImages();

						showWoodProgressDialog("正在优化图片");
					}
				});

		builder.create().show();
	}
}
