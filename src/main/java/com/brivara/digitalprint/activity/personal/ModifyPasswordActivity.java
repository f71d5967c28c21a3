/*
 * Changes the logged-in user's password using three fields (old, new, confirm), each with its own
 * show/hide button, plus a submit button. One click listener routes every button by view ID. A
 * text watcher shared by the three fields enables submit only when all of them are filled. On
 * submit the new password is checked for length and for a match with the confirmation. Old and new
 * passwords are then hashed with StringUtils.getMd5Password and sent as "ChangePwdReq" through
 * PPtakeCallService. callFinish handles the reply and shows either an error or a success dialog
 * that closes the screen. onDestroy cancels a request that is still pending.
 */
package com.brivara.digitalprint.activity.personal;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.response.CommonResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements CallService.CallServiceListener{

	public static final String TAG = ModifyPasswordActivity.class.getSimpleName();
	
	/*
	 * 修改密码Caller
	 */
	private PPtakeCallService modifyPWDCaller = null;
	/**
	 * ID returned by callOAService; callFinish matches on it, and onDestroy uses it to cancel.
	 */
	private int modifyPWDCallId = 0;
	
	
	/*
	 * 用于显示用
	 */
	private Button modifyPWDBtn;
	
	private Button oldPWDBtn;				//旧密码显示隐藏
	private EditText oldPWDEditText;		//旧密码输入框
	private Button newPWDBtn;				//新密码显示隐藏
	private EditText newPWDEditText;		//新密码输入框
	private Button configPWDBtn;			//密码确认显示隐藏
	private EditText configPWDEditText;	//密码确认输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_modifypassword);
		setTitle("修改密码");
		
		initModifyPasswordActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//取消接口调用请求
		if (modifyPWDCaller != null) {
			modifyPWDCaller.cancelCallService(modifyPWDCallId);
			modifyPWDCaller = null;
		}
		
	}

	@Override
	public void backToParent(View view) {
		finish();		
	}
	
	private void initModifyPasswordActivity()
	{
		setBackRelativeLayoutVisibility(true);
		
		modifyPWDBtn = (Button)findViewById(R.id.button_activityModifyPWD_modifyPWD);
		modifyPWDBtn.setOnClickListener(modifyListener);
		
		oldPWDBtn = (Button)findViewById(R.id.button_activityModifyPWD_oldPWD);
		oldPWDBtn.setOnClickListener(modifyListener);
		// A button's selected state records whether its password is shown. All three start as
		// false (hidden), and onClick reads the state to toggle it.
		oldPWDBtn.setSelected(false);
		
		newPWDBtn = (Button)findViewById(R.id.button_activityModifyPWD_newPWD);
		newPWDBtn.setOnClickListener(modifyListener);
		newPWDBtn.setSelected(false);
		
		configPWDBtn = (Button)findViewById(R.id.button_activityModifyPWD_configPWD);
		configPWDBtn.setOnClickListener(modifyListener);
		configPWDBtn.setSelected(false);
		
		oldPWDEditText = (EditText)findViewById(R.id.edittext_activityModifyPWD_oldPWD);
		oldPWDEditText.addTextChangedListener(watcher);
		
		newPWDEditText = (EditText)findViewById(R.id.edittext_activityModifyPWD_newPWD);
		newPWDEditText.addTextChangedListener(watcher);
		
		configPWDEditText = (EditText)findViewById(R.id.edittext_activityModifyPWD_configPWD);
		configPWDEditText.addTextChangedListener(watcher);
		
	}
	
	private View.OnClickListener modifyListener = new View.OnClickListener() {
		
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if (clickID == R.id.button_activityModifyPWD_modifyPWD){
				
				if (checkRegisterInfo()) {
					modifyPassword();
				}
				
			}else if(clickID == R.id.button_activityModifyPWD_oldPWD){
				
				// canSee is the opposite of the current selected state, so each tap flips it: the
				// first tap shows the text, the next one hides it again.
				boolean canSee = oldPWDBtn.isSelected()?false:true;
				
				if (canSee) {
					oldPWDBtn.setBackgroundResource(R.drawable.icon_see_enable);
					// Showing sets the visible-password variation flags; hiding sets
					// TYPE_CLASS_TEXT with the password variation.
					oldPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);	//显示密码
				}else {
					oldPWDBtn.setBackgroundResource(R.drawable.icon_see_unable);
					oldPWDEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);					//隐藏密码
				}
				
				oldPWDBtn.setSelected(canSee);
				
				// Focus goes back to the field and the cursor is placed at the end of its text,
				// e.g. index 6 for a six-character password.
				oldPWDEditText.setFocusable(true);
				oldPWDEditText.requestFocus();
				oldPWDEditText.setSelection(oldPWDEditText.getText().toString().length());
				
			}else if (clickID == R.id.button_activityModifyPWD_newPWD){
				
				boolean canSee = newPWDBtn.isSelected()?false:true;
				
				if (canSee) {
					newPWDBtn.setBackgroundResource(R.drawable.icon_see_enable);
					newPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);	//显示密码
				}else {
					newPWDBtn.setBackgroundResource(R.drawable.icon_see_unable);
					newPWDEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);					//隐藏密码
				}
				
				newPWDBtn.setSelected(canSee);
				
				newPWDEditText.setFocusable(true);
				newPWDEditText.requestFocus();
				newPWDEditText.setSelection(newPWDEditText.getText().toString().length());
				
			}else if (clickID == R.id.button_activityModifyPWD_configPWD){
				
				boolean canSee = configPWDBtn.isSelected()?false:true;
				
				if (canSee) {
					configPWDBtn.setBackgroundResource(R.drawable.icon_see_enable);
					configPWDEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);	//显示密码
				}else {
					configPWDBtn.setBackgroundResource(R.drawable.icon_see_unable);
					configPWDEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);					//隐藏密码
				}
				
				configPWDBtn.setSelected(canSee);
				
				configPWDEditText.setFocusable(true);
				configPWDEditText.requestFocus();
				configPWDEditText.setSelection(configPWDEditText.getText().toString().length());
				
			}
		}
	};
	
	private TextWatcher watcher  = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {

			// Shared by all three fields, so an edit in any one re-checks all of them. Submit is
			// enabled only when none of the three is empty.
			if (oldPWDEditText.getText().toString().equals("") || newPWDEditText.getText().toString().equals("")
					|| configPWDEditText.getText().toString().equals("")) {
				
				modifyPWDBtn.setTextColor(getResources().getColor(R.color.text_b5b5b8));
				modifyPWDBtn.setBackgroundResource(R.drawable.big_btn_unable);
				modifyPWDBtn.setEnabled(false);
			}else {
				
				modifyPWDBtn.setTextColor(getResources().getColor(R.color.white));
				modifyPWDBtn.setBackgroundResource(R.drawable.big_btn_enable);
				modifyPWDBtn.setEnabled(true);
			}
		}
	};
	
	/**
	 * Only the new password is validated. Its length must be 6 to 16 inclusive (5 is rejected, 16
	 * accepted), and it must then match the confirmation exactly. The old password is checked only
	 * for non-emptiness, through the watcher. The first failure shows an alert and returns false.
	 */
	private boolean checkRegisterInfo()
	{
		boolean result = false;
		
		if(newPWDEditText.getText().toString().length() < 6 || newPWDEditText.getText().toString().length() > 16)
		{
			showSingleButtonMessageAlert("提示", "密码长度不符合要求", "知道了");
		}else if(!newPWDEditText.getText().toString().equals(configPWDEditText.getText().toString()))
		{
			showSingleButtonMessageAlert("提示", "两次密码不一致", "知道了");
		}else{
			result = true;
		}
		return result;
	}
	
	private void modifyPassword()
	{
		showProgressDialog();
		
		modifyPWDCaller = new PPtakeCallService(this);
		
		JSONObject modifyPWDObject = new JSONObject();
		
		try {
			
			/*
			 * 密码加密后请求接口
			 */
			String olePWD = StringUtils.getMd5Password(oldPWDEditText.getText().toString());
			
			String newPWD = StringUtils.getMd5Password(newPWDEditText.getText().toString());
			
			// getString throws JSONException if UserID is absent. The catch below prints the
			// trace, and the request is still sent with the fields added before the throw.
			modifyPWDObject.put("UserID", Global.userInfo.getString("UserID"));
			modifyPWDObject.put("OldPassword", olePWD);
			modifyPWDObject.put("NewPassword", newPWD);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		modifyPWDCallId = modifyPWDCaller.callOAService("", "ChangePwdReq", modifyPWDObject);
	}
	
	
	@SuppressLint("ShowToast") @Override
	public void callFinish(CallService.CallData callData) {
		//加载完成，去除进度条显示
		dismissProgressDialog();
		
		// Only the password call is handled, recognised by its saved ID.
		if (modifyPWDCallId == callData.id) {

			// Cleared so that onDestroy does not try to cancel a call that has already finished.
			modifyPWDCaller = null;
			
			if (callData.responseCode != 200) {
				showNetErrorToast();
				
			}else{
				CommonResponseBean response = new CommonResponseBean(new String(callData.responseBody));
				
				if (response.status != 1) {
					showSingleButtonMessageAlert("提示", response.errorMsg, "知道了");
				}else{
					// On success the screen stays open until the user confirms the dialog.
					showSuccessMessageAlert("密码修改成功");
				}
			}
		
		}
		
	}
	
	/**
	 * Builds a CustomDialog with the given message and a single "确定" button whose click finishes
	 * the activity. Because finishing happens only through that button, the success message is
	 * seen before the screen closes.
	 */
	public void showSuccessMessageAlert(String msg)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(ModifyPasswordActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which)
			{
				VdsAgent.onClick(this, dialog, which);
				finish();
			}
		});
		builder.create().show();
	}
	
}
