/*
 * Shows the signed-in user's personal centre: the name, avatar, order-count badges, the cart count
 * and the coupon icon, all filled from one GetPersonInfoReq call. onResume starts that call
 * through PPtakeCallService, and the result comes back in callFinish. callFinish matches the call
 * id, parses the response and passes the info object to refreshPersonInfo. refreshPersonInfo
 * stores it in personInfoBean, which several click branches need before they do anything. One
 * click listener dispatches every button by view id: it opens order, address, coupon and account
 * screens, toggles the setting and service panels, places a customer-service call or opens a QQ
 * chat, copies the user info, clears caches and logs out.
 */
package com.brivara.digitalprint.activity.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.ProductInfoActivity;
import com.brivara.digitalprint.activity.addr.ManageAddrActivity;
import com.brivara.digitalprint.activity.order.MyOrderListActivity;
import com.brivara.digitalprint.bean.PersonInfoBean;
import com.brivara.digitalprint.bean.response.GetPersonInfoResponseBean;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.model.NativeImageLoader.NativeImageCallBack;
import com.brivara.digitalprint.network.CallService.CallData;
import com.brivara.digitalprint.network.CallService.CallServiceListener;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * Description: 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements
		CallServiceListener{
	
	/**
	 * Request code passed to requestPermissions for CALL_PHONE; onRequestPermissionsResult matches
	 * on it to know the answer belongs to the service-phone button.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 111;
	
	/**
	 * Log tag shared by refreshPersonInfo and createCircleImage.
	 */
	public static final String TAG = PersonalCenterActivity.class.getSimpleName();
	
	/**
	 * Avatar view; it is only set when logintype is not "pptake", and then asynchronously from the
	 * network image callback.
	 */
	private ImageView userPhotoImageView;
	
	/**
	 * Shows the username from personInfoBean, cut to 20 characters plus "..." when longer.
	 */
	private TextView userInfoTextView;
	private Button copyUserInfoButton;
	
	/**
	 * Badge container for the fukuan count; refreshPersonInfo shows it with the number only when
	 * getWaitpay() is nonzero.
	 */
	private RelativeLayout fukuanRelativeLayout;
	private TextView fukuanTextView;
	private Button fukuanButton;
	
	/**
	 * Badge for the fahuo count, driven by getWaitsend() the same way.
	 */
	private RelativeLayout fahuoRelativeLayout;
	private TextView fahuoTextView;
	private Button fahuoButton;
	
	/**
	 * Badge for the shouhuo count, driven by getWaitreceive() the same way.
	 */
	private RelativeLayout shouhuoRelativeLayout;
	private TextView shouhuoTextView;
	private Button shouhuoButton;
	
	private Button myOrderButton;
	private Button addrButton;
	private Button quanButton;
	/**
	 * Its background switches between the enabled and disabled coupon drawables depending on
	 * whether getCardnum() is nonzero.
	 */
	private ImageView quanImageView;
	
	private Button settingButton;
	/**
	 * Collapsible panel toggled by settingButton; opening it hides serviceLinearLayout, and the
	 * service button does the reverse.
	 */
	private LinearLayout settingLinearLayout;
	
	/**
	 * Row shown only when the login type is "pptake", hidden for every other login type.
	 */
	private RelativeLayout passwordRelativeLayout;
	private Button passwordButton;
	
	/**
	 * Row shown only when getIsphone() returns 1.
	 */
	private RelativeLayout phoneRelativeLayout;
	private Button phoneButton;
	
	private Button aboutButton;
	private Button disclaimerButton;
	private Button clearButton;
	
	private Button serviceButton;
	private LinearLayout serviceLinearLayout;
	
	private Button phoneServiceButton;
	private Button qqServiceButton;
	private Button exitButton;
	
	/**
	 * setView must come before initPersonalCenterActivity, because the findViewById calls there
	 * look up ids in this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.activity_personalcenter);
		setTitle("个人中心");
		initPersonalCenterActivity();
	}
	
	/**
	 * Runs on every return to this screen, so counts and badges refresh after a child activity
	 * changes orders or the cart. The trolley count is hidden first; refreshPersonInfo shows it
	 * again only if the response has a nonzero cart count.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		setTrolleyCountViewVisibility(false);
		
		getPersonInfo();
	}

	/**
	 * Back simply finishes this activity.
	 */
	@Override
	public void backToParent(View v) {
		finish();
	}
	
	/**
	 * Binds every view once and gives each clickable button the same personalCenterClickListener,
	 * which tells them apart by view id.
	 */
	private void initPersonalCenterActivity() {
		setBackRelativeLayoutVisibility(true);
		setTrolleyRelativeLayoutVisibility(true);
		
		//头像
		userPhotoImageView = (ImageView) findViewById(R.id.imageView_activityPersonalCenter_userinfo);
		
		//用户ID
		userInfoTextView = (TextView) findViewById(R.id.textView_activityPersonalCenter_userinfo);
		copyUserInfoButton = (Button) findViewById(R.id.button_activityPersonalCenter_copyUserInfo);
		copyUserInfoButton.setOnClickListener(personalCenterClickListener);
		
		//待付款
		fukuanRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityPersonalCenter_fukuanCount);
		fukuanTextView = (TextView) findViewById(R.id.textView_activityPersonalCenter_fukuanCount);
		fukuanButton = (Button) findViewById(R.id.button_activityPersonalCenter_fukuan);
		fukuanButton.setOnClickListener(personalCenterClickListener);
		
		//待发货
		fahuoRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityPersonalCenter_fahuoCount);
		fahuoTextView = (TextView) findViewById(R.id.textView_activityPersonalCenter_fahuoCount);
		fahuoButton = (Button) findViewById(R.id.button_activityPersonalCenter_fahuo);
		fahuoButton.setOnClickListener(personalCenterClickListener);
		
		//待收货
		shouhuoRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityPersonalCenter_shouhuoCount);
		shouhuoTextView = (TextView) findViewById(R.id.textView_activityPersonalCenter_shouhuoCount);
		shouhuoButton = (Button) findViewById(R.id.button_activityPersonalCenter_shouhuo);
		shouhuoButton.setOnClickListener(personalCenterClickListener);
		
		//我的订单
		myOrderButton = (Button) findViewById(R.id.button_activityPersonalCenter_myOrder);
		myOrderButton.setOnClickListener(personalCenterClickListener);
		
		//地址管理
		addrButton = (Button) findViewById(R.id.button_activityPersonalCenter_addr);
		addrButton.setOnClickListener(personalCenterClickListener);
		
		//优惠券
		quanButton = (Button) findViewById(R.id.button_activityPersonalCenter_quan);
		quanButton.setOnClickListener(personalCenterClickListener);
		quanImageView = (ImageView) findViewById(R.id.imageView_activityPersonalCenter_quan);
		
		//设置
		settingButton = (Button) findViewById(R.id.button_activityPersonalCenter_setting);
		settingButton.setOnClickListener(personalCenterClickListener);
		settingLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_activityPersonalCenter_setting);
		
		//修改密码
		passwordRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityPersonalCenter_password);
		passwordButton = (Button) findViewById(R.id.button_activityPersonalCenter_password);
		passwordButton.setOnClickListener(personalCenterClickListener);
		
		//绑定/更换手机号
		phoneRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activityPersonalCenter_phone);
		phoneButton = (Button) findViewById(R.id.button_activityPersonalCenter_phone);
		phoneButton.setOnClickListener(personalCenterClickListener);
		
		//关于我们
		aboutButton = (Button) findViewById(R.id.button_activityPersonalCenter_about);
		aboutButton.setOnClickListener(personalCenterClickListener);
		
		//免责声明
		disclaimerButton = (Button) findViewById(R.id.button_activityPersonalCenter_disclaimer);
		disclaimerButton.setOnClickListener(personalCenterClickListener);
		
		//清空缓存
		clearButton = (Button) findViewById(R.id.button_activityPersonalCenter_clear);
		clearButton.setOnClickListener(personalCenterClickListener);
		
		//客服
		serviceButton = (Button) findViewById(R.id.button_activityPersonalCenter_service);
		serviceButton.setOnClickListener(personalCenterClickListener);
		serviceLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_activityPersonalCenter_service);
		
		//客服电话
		phoneServiceButton = (Button) findViewById(R.id.button_activityPersonalCenter_phoneService);
		phoneServiceButton.setOnClickListener(personalCenterClickListener);
		//客服QQ
		qqServiceButton = (Button) findViewById(R.id.button_activityPersonalCenter_QQService);
		qqServiceButton.setOnClickListener(personalCenterClickListener);
		
		//退出登录
		exitButton = (Button) findViewById(R.id.button_activityPersonalCenter_exit);
		exitButton.setOnClickListener(personalCenterClickListener);
	}
	
	/**
	 * Single dispatcher for all buttons. Branches that also test personInfoBean != null (phone,
	 * about, disclaimer) fall through and do nothing until the first successful GetPersonInfoReq
	 * response has arrived.
	 */
	private OnClickListener personalCenterClickListener = new OnClickListener() {

		@SuppressLint("InlinedApi")
		public void onClick(View v) {
			int clickID = v.getId();
			if(clickID == R.id.button_activityPersonalCenter_fukuan){
				//待付款
				
				Intent intent = new Intent(PersonalCenterActivity.this, MyOrderListActivity.class);
				// The three badge buttons open the same order list and differ only in the
				// orderType extra: "1", "2" or "3".
				intent.putExtra("orderType", "1");
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_fahuo){
				//待发货
				
				Intent intent = new Intent(PersonalCenterActivity.this, MyOrderListActivity.class);
				intent.putExtra("orderType", "2");
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_shouhuo){
				//待收货
				
				Intent intent = new Intent(PersonalCenterActivity.this, MyOrderListActivity.class);
				intent.putExtra("orderType", "3");
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_myOrder){
				//我的订单
				Intent intent = new Intent(PersonalCenterActivity.this, MyOrderListActivity.class);
				// No orderType extra here, unlike the three badge buttons.
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_addr){
				//地址管理
				Intent intent = new Intent(PersonalCenterActivity.this, ManageAddrActivity.class);
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_quan){
				//优惠券
				Intent intent = new Intent(PersonalCenterActivity.this, MyCouponAcitiviy.class);
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_setting){
				//设置
				
				serviceLinearLayout.setVisibility(View.GONE);
				if(settingLinearLayout.getVisibility() == View.GONE){
					settingLinearLayout.setVisibility(View.VISIBLE);
				}else{
					settingLinearLayout.setVisibility(View.GONE);
				}
				
			}else if(clickID == R.id.button_activityPersonalCenter_password){
				//修改密码
				Intent phone = new Intent(PersonalCenterActivity.this, ModifyPasswordActivity.class);
				startActivity(phone);
				
			}else if(clickID == R.id.button_activityPersonalCenter_phone && personInfoBean != null){
				//绑定/更换手机号
				
				if (personInfoBean.getPhoneno().equals("")) {
					
					// An empty phone number sends the user to bind one (BindType "bind");
					// otherwise PhoneActivity receives the current number to change it.
					Intent bind = new Intent(PersonalCenterActivity.this,BindPhoneActivity.class);
					bind.putExtra("BindType", "bind");
					startActivity(bind);
					
				} else {
					Intent phone = new Intent(
							PersonalCenterActivity.this,PhoneActivity.class);
					phone.putExtra("phoneNo", personInfoBean.getPhoneno());
					startActivity(phone);
					
				}
				
			}else if(clickID == R.id.button_activityPersonalCenter_about && personInfoBean != null){
				//关于我们
				
				Intent intent = new Intent(PersonalCenterActivity.this, ProductInfoActivity.class);
				intent.putExtra("productTitle", "关于我们");
				// The page URL comes from the server response (getAboutus), so it can only be
				// opened once personInfoBean is set.
				intent.putExtra("productUrl", personInfoBean.getAboutus());
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_disclaimer && personInfoBean != null){
				//免责声明
				
				Intent intent = new Intent(PersonalCenterActivity.this, ProductInfoActivity.class);
				intent.putExtra("productTitle", "免责声明");
				// Same screen as "about", with the URL from getRelief instead.
				intent.putExtra("productUrl", personInfoBean.getRelief());
				startActivity(intent);
				
			}else if(clickID == R.id.button_activityPersonalCenter_clear){
				//清空缓存
				
				PPtakeManager.getInstance().clearCache(PersonalCenterActivity.this);
				NativeImageLoader.getInstance().createNewCache();
				showSingleButtonMessageAlert("提示", "清空成功", "知道了");
				
			}else if(clickID == R.id.button_activityPersonalCenter_service){
				//客服
				
				settingLinearLayout.setVisibility(View.GONE);
				// Mirror of the setting branch: the setting panel is hidden, then this panel's
				// visibility flips.
				if(serviceLinearLayout.getVisibility() == View.GONE){
					serviceLinearLayout.setVisibility(View.VISIBLE);
				}else{
					serviceLinearLayout.setVisibility(View.GONE);
				}
				
			}else if(clickID == R.id.button_activityPersonalCenter_phoneService){
				//客服电话
				
				if (ContextCompat.checkSelfPermission(PersonalCenterActivity.this,
						Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
					// No CALL_PHONE grant yet. If the system says a rationale should be shown, the
					// user is sent to this app's details page in system settings. Otherwise the
					// system permission dialog is shown, and its answer arrives in
					// onRequestPermissionsResult.
					Log.e("phoneService", "---------");
					if (ActivityCompat.shouldShowRequestPermissionRationale(PersonalCenterActivity.this, 
															Manifest.permission.CALL_PHONE)) {
						Log.e("phoneService", "没有获得授权，申请授权");
		                //这里是被拒绝的叫法，给用户提供支持，一般都是弹窗
		                Toast.makeText(PersonalCenterActivity.this, "请授权！", Toast.LENGTH_LONG).show();
		                // 跳转到系统设置权限页面，或者直接弹窗 授权。
		                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		                Uri uri = Uri.fromParts("package", PersonalCenterActivity.this.getPackageName(), null);
		                mIntent.setData(uri);
		                PersonalCenterActivity.this.startActivity(mIntent);
	          		} else {
	                	Log.e("phoneService", "不需要解释为何需要该权限，直接请求授权");
	                //申请授权,可以直接去申请
	                	ActivityCompat.requestPermissions(PersonalCenterActivity.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
	            	}
			  	}else{
	        		//有权限,打电话
	           		Log.e("phoneService", "已经获得授权，可以打电话");
	           			// Already granted, so the call is placed at once without a prompt.
	           			CallPhone();
	   		 	}
				
			}else if(clickID == R.id.button_activityPersonalCenter_QQService){
				//客服QQ
				
				startQQService(1);
				
			}else if(clickID == R.id.button_activityPersonalCenter_copyUserInfo){
				//复制用户信息
				
				copyUserInfo();
				
			}else if(clickID == R.id.button_activityPersonalCenter_exit){
				//退出登录
				
				SDKTools.logoutSystem(PersonalCenterActivity.this, personInfoBean != null ? personInfoBean.getLogintype() : "");
				// logoutSystem gets the login type, or "" when no info has loaded yet.
				// Global.userInfo is then cleared, which is the shared login state that
				// getPersonInfo and copyUserInfo read.
				Global.userInfo = null;
				finish();
				
			}
			
		}
		
	};
	
	/**
	 * Handles only the CALL_PHONE request code. An empty grantResults array, which happens when
	 * the dialog is cancelled, counts as denied and shows the failure toast.
	 */
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
					 int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:
				//用户成功返回以后，请求是成功的（虽然是通过返回值来体现的）
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//权限请求成功，打电话
					CallPhone();
				} else {
					// Permission Denied
					Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	/**
	 * ACTION_CALL dials immediately without the dialer UI, so it needs CALL_PHONE. Both callers
	 * reach it only after that permission is known to be granted. The URI is "tel:" followed by
	 * Global.serviceNum.
	 */
	private void CallPhone(){
		Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Global.serviceNum));
		startActivity(intent1);
	}
	
	/**
	 * Caller and id of the pending GetPersonInfoReq; callFinish compares callData.id with the id
	 * to pick out this request's response.
	 */
	private PPtakeCallService getPersonInfoCaller = null;
	private int getPersonInfoCallId = 0;
	/**
	 * getPersonInfo
	 *Summary 获取用户信息
	 */
	private void getPersonInfo(){
		
		// Dismissed in callFinish, which runs once the request completes.
		showProgressDialog();
		
		// A fresh caller for each request, with this activity as its CallServiceListener so the
		// response comes back to callFinish.
		getPersonInfoCaller = new PPtakeCallService(this);
	    JSONObject personInfoObject = new JSONObject();
	    try {
	    	// A JSONException here is only printed, so the request is still sent with whatever
	    	// fields were added before it.
	    	personInfoObject.put("UserID", Global.userInfo.get("UserID"));
	    	personInfoObject.put("Pfor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    Log.e("getPersonInfo", personInfoObject.toString());
	    
	    // The returned id replaces any earlier one, so only the response of the latest request is
	    // acted on.
	    getPersonInfoCallId = getPersonInfoCaller.callOAService("", "GetPersonInfoReq", personInfoObject);
			  
	}
	
	/**
	 * Stays null until the first successful response; the click guards and copyUserInfo depend on
	 * that.
	 */
	private PersonInfoBean personInfoBean = null;
	/**
	 * refreshPersonInfo
	 *Summary 刷新界面显示
	 */
	private void refreshPersonInfo(JSONObject personInfoObject){
		PPtakeLog.e(TAG, "refreshPersonInfo : " + personInfoObject);
		
		// Replaced on every refresh, so the click branches always see the latest response.
		personInfoBean = new PersonInfoBean(personInfoObject);
		
		String userInfo = personInfoBean.getUsername();
		// Example: a 25-character name keeps its first 20 characters and gains "...", giving 23
		// characters.
		if(userInfo.length() > 20){
			userInfo = userInfo.substring(0, 20) + "...";
		}
		userInfoTextView.setText(userInfo);
		
		//修改手机号控制
		if (personInfoBean.getIsphone() == 1) {
			phoneRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			phoneRelativeLayout.setVisibility(View.GONE);
		}
		
		//PPtake注册显示修改密码，第三方登录不显示修改密码
		if (personInfoBean.getLogintype().equals("pptake")) {
			passwordRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			// For logins other than "pptake", the avatar is loaded from UserPhoto in
			// Global.userInfo, not from the response. A JSONException here skips only the avatar;
			// the rest of the refresh goes on.
			passwordRelativeLayout.setVisibility(View.GONE);
			
			try {
				String UserPhoto = Global.userInfo.getString("UserPhoto");
				NativeImageLoader.getInstance().loadNetworkImage(UserPhoto, new NativeImageCallBack() {
					public void onImageLoader(Bitmap bitmap, String path) {
						// A failed load leaves whatever image the view already has.
						if(bitmap == null){
							return;
						}
						userPhotoImageView.setImageBitmap(createCircleImage(bitmap));
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// A nonzero cart count shows the trolley badge with the number as text; zero hides it
		// again after onResume's hide.
		int trolleyCount = personInfoBean.getCartnum();
		//购物车数量更新
		if(trolleyCount != 0){
			setTrolleyCountViewVisibility(true);
			
			refreshTrolleyTextViewContent(personInfoBean.getCartnum() + "");
		}else{
			setTrolleyCountViewVisibility(false);
		}
		
		// Only zero versus nonzero matters; the coupon count itself is not displayed.
		int coupon = personInfoBean.getCardnum();
		//优惠券
		if(coupon != 0){
			quanImageView.setBackgroundResource(R.drawable.personal_quan_enable);
		}else{
			quanImageView.setBackgroundResource(R.drawable.personal_quan_unable);
		}
		
		//待付款
		if(personInfoBean.getWaitpay() != 0){
			// Each badge is shown with its count when nonzero and hidden when zero, so stale
			// counts disappear on refresh.
			fukuanRelativeLayout.setVisibility(View.VISIBLE);
			fukuanTextView.setText(personInfoBean.getWaitpay() + "");
		}else{
			fukuanRelativeLayout.setVisibility(View.GONE);
		}
		
		//待收货
		if(personInfoBean.getWaitreceive() != 0){
			shouhuoRelativeLayout.setVisibility(View.VISIBLE);
			shouhuoTextView.setText(personInfoBean.getWaitreceive() + "");
		}else{
			shouhuoRelativeLayout.setVisibility(View.GONE);
		}
		
		//待发货
		if(personInfoBean.getWaitsend() != 0){
			fahuoRelativeLayout.setVisibility(View.VISIBLE);
			fahuoTextView.setText(personInfoBean.getWaitsend() + "");
		}else{
			fahuoRelativeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * createCircleImage
	 *Summary 生成圆形头像
	 * @param source
	 */
	private Bitmap createCircleImage(Bitmap source){
		Log.e(TAG, "createCircleImage");
		Log.e(TAG, source.getWidth() + "-" + source.getHeight());
		
		// Builds a square ARGB_8888 bitmap whose side is the source width. It draws an opaque
		// circle, then draws the source with SRC_IN, which keeps source pixels only where the
		// circle is. Example: a 200×300 source gives a 200×200 target with the circle centred at
		// (100,100), radius 100; the source's bottom 100 rows lie outside the target. Integer
		// division makes a width of 201 give centre 100 and radius 100.
		Paint p = new Paint();
		p.setAntiAlias(true);
		int size = source.getWidth();
		Bitmap target = Bitmap.createBitmap(size, size, Config. ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(size / 2, size / 2, size / 2, p);
		// The mode must be set after drawCircle: the circle has to be the destination that SRC_IN
		// masks against.
		p.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, p);
		
		Log.e(TAG, target.getWidth() + "-" + target.getHeight());
		return target;
	}
	
	/**
	 * startQQService
	 *Summary 跳转到qq
	 * @param type : 跳转类型，分为1:私聊，2:加好友，3:加群
	 */
	public void startQQService(int type){
		
		// Only type 1 is used in this class, by the QQ button and by the copy dialog.
		String url = null;
		
		switch (type) {
		case 1:
			//私聊
			url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Global.serviceQQ;
			break;
			
		case 2:
			//加好友
			url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="+ Global.serviceQQ +"&card_type=person&source=qrcode";
			break;
			
		case 3:
			//加群
			url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="+ Global.serviceQQ +"&card_type=group&source=qrcode";
			break;
		default:
			break;
		}
		
		// Opens the chosen mqq URI through whatever app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
		startActivity(intent);
		
	}
	
	/**
	 * copyUserInfo
	 *Summary 复制用户信息
	 */
	@SuppressWarnings("deprecation")
	public void copyUserInfo(){
		// Does nothing until the first successful response has set personInfoBean.
		if(personInfoBean == null){
			return;
		}
		
		// Example: UserID 42, login type "pptake" and username "user1" give
		// "用户ID:42(pptake:user1)". opt returns null for a missing key, which then prints as
		// "null".
		String copyContent = "用户ID:" + Global.userInfo.opt("UserID") + "(" + personInfoBean.getLogintype() + ":" + personInfoBean.getUsername() + ")";
		
		// Uses the deprecated android.text.ClipboardManager, which is why the method carries
		// @SuppressWarnings("deprecation").
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
        cm.setText(copyContent); 
        
        showCopyUserInfoMessageAlert(copyContent);
	}
	
	/**
	 * showCopyUserInfoMessageAlert
	 *Summary copyUserInfo()弹出提示框
	 * @param msg
	 */
	public void showCopyUserInfoMessageAlert(String msg){
		// The text is already on the clipboard. The positive button also opens the QQ chat, and
		// the negative button only closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("已复制【" + msg + "】");
		builder.setPositiveButton("联系qq客服", new android.content.DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				startQQService(1);
				
			}
			
		});
		builder.setNegativeButton("仅复制", new android.content.DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
			
		});
		builder.create().show();
	}
	
	/**
	 * callFinish
	 *Summary 接口请求完成回调
	 * @param callData
	 */
	@Override
	public void callFinish(CallData callData) {
		// Runs before the id check, so the progress dialog closes for any completed call.
		dismissProgressDialog();
		
		if(getPersonInfoCallId == callData.id){
			getPersonInfoCaller = null;
			// A non-200 HTTP code shows the network-error toast. A 200 response with status other
			// than 1 shows the server's errorMsg. Only status 1 updates the screen.
			if(callData.responseCode != 200){
		    	showNetErrorToast();
			}else{
				// new String(byte[]) decodes the body with the platform default charset.
				GetPersonInfoResponseBean getPersonInfoResponseBean = new GetPersonInfoResponseBean(new String(callData.responseBody));
				if(getPersonInfoResponseBean.status != 1){
		    		showSingleButtonMessageAlert("提示", getPersonInfoResponseBean.errorMsg, "知道了");
		    	}else{
		    		refreshPersonInfo(getPersonInfoResponseBean.personInfo);
		    	}
			}
		}
	}
}
