/*
 * Finishes a password reset: it takes a username, session id and code from the launching intent,
 * checks two typed passwords, then posts them with the code to the server on a background task.
 * okListener validates and builds the JSON body, ResetPassTask sends it with jsessionId and turns
 * the reply into a status number, and onPostExecute shows a message for that number. The progress
 * dialog opened in okListener is closed in every onPostExecute branch. The back button returns to
 * WoCloudResetPasswdActivity with the username and session id.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.unicom.wocloud.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudResetPasswdActivity;
import com.unicom.wocloud.manage.sapi.WoCloudSapiHandler;
import com.unicom.wocloud.utils.Constants;

import java.io.IOException;
import java.util.Hashtable;

public class WoCloudSetNewPasswordActivity extends WoCloudBaseActivity {
	private EditText wocloud_setnewpassword_password;
	private EditText wocloud_setnewpassword_password_new;
	private String username;
	private String jsessionId;
	/**
	 * code is sent to the server as "authcode".
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_set_new_password);
		getExtras();
		initViews();
	}

	/**
	 * getStringExtra returns null for a missing extra; a null jsessionId is tested in
	 * doInBackground.
	 */
	private void getExtras() {
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		jsessionId = intent.getStringExtra("jsessionId");
		code = intent.getStringExtra("code");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		ImageView wocloud_setnewpassword_back_img = (ImageView) this
				.findViewById(R.id.wocloud_setnewpassword_back_img);
		loadBitmapFromResID(wocloud_setnewpassword_back_img,
				R.drawable.wocloud_register_back_img);
		Button back = (Button) this.findViewById(R.id.wocloud_setnewpassword_back);
		back.setOnClickListener(backListener);
		ImageView wocloud_setnewpassword_submit_img = (ImageView) this
				.findViewById(R.id.wocloud_setnewpassword_submit_img);
		loadBitmapFromResID(wocloud_setnewpassword_submit_img,
				R.drawable.wocloud_register_submit_img);
		Button next = (Button) this.findViewById(R.id.wocloud_setnewpassword_submit);
		next.setOnClickListener(okListener);
		wocloud_setnewpassword_password = (EditText) this
				.findViewById(R.id.wocloud_setnewpassword_password);
		ImageView wocloud_setnewpassword_clean = (ImageView) this
				.findViewById(R.id.wocloud_setnewpassword_clean);
		loadBitmapFromResID(wocloud_setnewpassword_clean,
				R.drawable.wocloud_register_clean);
		wocloud_setnewpassword_clean
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wocloud_setnewpassword_password.setText("");
					}
				});
		wocloud_setnewpassword_password_new = (EditText) this
				.findViewById(R.id.wocloud_setnewpassword_password_new);
		ImageView wocloud_setnewpassword_clean_new = (ImageView) this
				.findViewById(R.id.wocloud_setnewpassword_clean_new);
		loadBitmapFromResID(wocloud_setnewpassword_clean_new,
				R.drawable.wocloud_register_clean);
		wocloud_setnewpassword_clean_new
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wocloud_setnewpassword_password_new.setText("");
					}
				});
	}

	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both inputs are trimmed, so a value of only spaces counts as empty and outer spaces
			// are never sent.
			String newpass = wocloud_setnewpassword_password.getText().toString()
					.trim();
			String renewpass = wocloud_setnewpassword_password_new.getText()
					.toString().trim();
			// Checks run in order: empty new, empty confirm, over 20, under 6, then mismatch.
			// Example: "abc" and "abcdef" trip the under-6 check before the mismatch is ever
			// compared.
			if (newpass.equals("")) {
				displayToast("新密码不能空");
			} else if (renewpass.equals("")) {
				displayToast("确认密码不能空");
			} else if (newpass.length()>20||renewpass.length()>20) {
				displayToast("密码长度不能超过20位！");
			} else if (newpass.length()<6||renewpass.length()<6) {
				displayToast("密码长度不能低于6位！");
			} else {
			    if (newpass.equals(renewpass)) {
			    	showProgressDialog("数据处理中...", false);
			    	try {
			    		// Body shape is
			    		// {"data":{"user":{"generic":{"authcode","password","confpassword"}}}}.
			    		JSONObject requestJson = new JSONObject();
			    		JSONObject data = new JSONObject();
			    		JSONObject user = new JSONObject();
			    		JSONObject generic = new JSONObject();
			    		generic.put("authcode", code);
			    		generic.put("password", newpass);
			    		generic.put("confpassword", renewpass);
			    		user.put("generic", generic);
			    		data.put("user", user);
			    		requestJson.put("data", data);
			    		
			    		ResetPassTask passTask = new ResetPassTask();
			    		passTask.execute(requestJson);
					} catch (JSONException e) {
						e.printStackTrace();
						displayToast("发生未知错误，请重试！");
						openActivity(WoCloudResetPasswdActivity.class);
						finish();
					}
			    	
				} else {
				    displayToast("新密码和确认密码不一样！");
			    }
		    }
		}
	};
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back carries username and jsessionId but not code.
			Intent intent = new Intent(WoCloudSetNewPasswordActivity.this, WoCloudResetPasswdActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("jsessionId", jsessionId);
			startActivity(intent);
			WoCloudSetNewPasswordActivity.this.finish();
		}
	};
	/**
	 * Returns -1 when no usable reply arrives, otherwise the status from the reply.
	 */
	private class ResetPassTask extends AsyncTask<JSONObject, Void, Integer>{
		private static final int REGISTER_PENDING_ACTIVE = 1;
		private static final int SUCCESS = 0;
		@Override
		protected Integer doInBackground(JSONObject... params) {
			// -1 remains if a call throws, the reply is null, carries an "error" key, or lacks
			// data/user/status; onPostExecute shows its default message for it.
			int tag = -1;
			WoCloudSapiHandler sapiHandler = null;
			try {
				// The host address is extracted from Constants.SERVERIP.
				String url = StringUtil.extractAddressFromUrl(Constants.SERVERIP);
				sapiHandler = new WoCloudSapiHandler(url);
				// Session authentication is switched on only when a session id was passed in.
				if (jsessionId != null) {
					sapiHandler.enableJSessionAuthentication(true);
					sapiHandler.forceJSessionId(jsessionId);
				}
				
				Hashtable headers = new Hashtable();
				// The session id is also sent directly as a JSESSIONID cookie.
				headers.put("Cookie", "JSESSIONID="+jsessionId);
				
				JSONObject result = sapiHandler.query("POST", "profile", "resetpassword", null, headers,
						params[0]);
				if(result != null){  
                    try {  
                    	// A reply with an "error" key is not parsed and leaves tag at -1.
                    	if (!result.has("error")) {  
                    		JSONObject data = result.getJSONObject("data");  
                    		JSONObject user = data.getJSONObject("user");
                    		int status = user.getInt("status");
                    		// Every branch ends with tag equal to status; the two named constants
                    		// are the values onPostExecute names.
                    		switch (status) {
                    		case SUCCESS:
                    			tag = SUCCESS;
                    			break;
                    		case REGISTER_PENDING_ACTIVE:
                    			tag = REGISTER_PENDING_ACTIVE;
                    			break;
                    		default:
                    			tag = status;
                    			break;
                    		}
                    	} 
                    } catch (JSONException e) {  
                    	e.printStackTrace();  
                    }  
                } 
		     }  catch (NotSupportedCallException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return tag;
	 	}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Maps the status to a message: 0 finishes with a success toast, 1, 2, 3, 9, 10, 11
			// and 12 each show their own text, and anything else, including -1, shows a generic
			// retry message. Example: status 12 yields tag 12 and the passwords-differ toast while
			// the screen stays open.
			switch (result) {
			case SUCCESS:
				hideProgressDialog();
				displayToast("修改密码成功,请重新登录");
				// Only success closes the screen; the other branches leave it open so the user can
				// retry.
				finish();
				break;
			case REGISTER_PENDING_ACTIVE:
				hideProgressDialog();
				displayToast("等待激活状态 ");
				break;
			case 2:
				hideProgressDialog();
				displayToast("验证码无效 ");
				break;
			case 3:
				hideProgressDialog();
				displayToast("输入必须是手机号和邮箱  ");
				break;
			case 9:
				hideProgressDialog();
				displayToast("授权码丢失  ");
				break;
			case 10:
				hideProgressDialog();
				displayToast("手机号或邮箱丢失 ");
				break;
			case 11:
				hideProgressDialog();
				displayToast("随机密码无效");
				break;
			case 12:
				hideProgressDialog();
				displayToast("两次输入密码不相同");
				break;
			default:
				hideProgressDialog();
				displayToast("发生未知错误，请重新尝试");
				break;
			}
		}
	}
}
