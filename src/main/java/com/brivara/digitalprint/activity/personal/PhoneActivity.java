/*
 * Shows the user's bound phone number with its middle digits masked and offers two actions:
 * change, which opens BindPhoneActivity with "BindType" set to "change", and unbind, which asks
 * for confirmation and then sends an "UnBindPhoneNoReq" request carrying the user's ID. The reply
 * arrives in callFinish and is matched against the call id stored when the request was sent. A
 * non-200 code shows a network error toast, a status other than 1 shows the server's error
 * message, and success shows a dialog whose button closes the screen. The number to show comes
 * from the "phoneNo" intent extra.
 */
package com.brivara.digitalprint.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.response.CommonResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneActivity extends BaseActivity implements CallService.CallServiceListener{

	public static final String TAG = PhoneActivity.class.getSimpleName();
	
	private Button changeButton;
	private Button unBindButton;
	private TextView phoneTextView;
	
	private PPtakeCallService unBindCaller = null;
	/**
	 * Id returned by callOAService for the pending unbind request; callFinish handles a reply only
	 * when its id equals this value.
	 */
	private int unBindCallId = 0;
	
	private String phoneNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_phone);
		setTitle("手机号码");
		// Must be read before initPhoneActivity runs, because that method builds the masked text
		// from this value.
		phoneNo = getIntent().getStringExtra("phoneNo");
		
		initPhoneActivity();
	}

	@Override
	public void backToParent(View v){
		finish();
	}
	
	private void initPhoneActivity(){
		setBackRelativeLayoutVisibility(true);
		changeButton = (Button)findViewById(R.id.button_activityPhone_change);
		changeButton.setOnClickListener(phoneClickListener);
		
		unBindButton = (Button)findViewById(R.id.button_activityPhone_unbind);
		unBindButton.setOnClickListener(phoneClickListener);
		
		phoneTextView = (TextView)findViewById(R.id.textView_activityPhone);
		StringBuilder sb=new StringBuilder(phoneNo);
		// Characters at indexes 3 to 6 are replaced, so "13812345678" becomes "138****5678"; the
		// number needs at least three characters or replace throws.
		sb.replace(3, 7, "****");		
		phoneTextView.setText("您的手机号码：" + sb.toString());
	}
	
	private View.OnClickListener phoneClickListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if(clickID == R.id.button_activityPhone_change){
				Intent intent = new Intent(PhoneActivity.this, BindPhoneActivity.class);
				intent.putExtra("BindType", "change");
				startActivity(intent);
			}else if(clickID == R.id.button_activityPhone_unbind){
				showBindAlert();
			}
		}
	};
	
	private void unBindPhoneNum(){
		showProgressDialog();
		// A new caller is made for each request and set back to null in callFinish once its reply
		// arrives.
		unBindCaller = new PPtakeCallService(this);
		JSONObject unBindObject = new JSONObject();
		try {
			// If the put fails, the request is still sent with an empty JSON object.
			unBindObject.put("UserID", Global.userInfo.get("UserID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		unBindCallId = unBindCaller.callOAService("", "UnBindPhoneNoReq", unBindObject);
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// The progress dialog is dismissed for every finished call, before the id is checked.
		dismissProgressDialog();
		if(unBindCallId == callData.id){
			unBindCaller = null;
			if(callData.responseCode != 200){
				showNetErrorToast();
			}else{
				// The response bytes are decoded with the platform default charset before being
				// parsed.
				CommonResponseBean unBind = new CommonResponseBean(new String(callData.responseBody));
				if(unBind.status != 1){
					showSingleButtonMessageAlert("提示", unBind.errorMsg, "知道了");
				}else{
					showSuccessMessageAlert("解绑成功");
				}
			}
		}
	}

	
	/**
	 * <BR>功能描述：解绑结果提示框，确定后关闭界面
	 * <BR>@param message  提示消息
	 */
	public void showSuccessMessageAlert(String message){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				PhoneActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * <BR>功能描述：显示解除绑定确认对话框
	 */
	public void showBindAlert() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要解除绑定吗？");
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				unBindPhoneNum();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		builder.create().show();
	}

}
