/*
 * Asks for the existing privacy-space password and checks it with PrivacyApi.validatePassword. A
 * check starts from the confirm text view or the Enter key, and either path first hides the soft
 * keyboard. The caller supplies mobile, email and privacyFolderId extras. A non-null success
 * result returns RESULT_OK with the privacy token and the unchanged folder id, then finishes. A
 * 400 error carries a JSON body whose err_code selects the message shown in tv_pwdText; any other
 * error code shows a toast.
 */
package com.unicom.wocloud.privacy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.pojos.privacy.ValidatePasswordResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SystemBarTintManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证密码界面
 * 
 */
public class ValidateActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_pwdText, tv_OK, tv_forgotpwd;
    private EditText mPwd;
    private LinearLayout mCleanPwd;

    /**
     * These are read from the launching intent and stay null when an extra is absent. The mobile
     * and email values are used only in error text and are forwarded to ForgotPwdActivity;
     * mPrivacyFolderId is only passed back in the result.
     */
    private String mUserMobile;
    private String mUserEmail;
    private String mPrivacyFolderId;
    private ImageView mSeePwdImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);
        }
        // The extras are read before the layout is inflated, so the fields are set before any
        // listener can run.
        Intent intent = getIntent();
        if (intent != null) {
            mUserMobile = intent.getStringExtra("mobile");
            mUserEmail = intent.getStringExtra("email");
            mPrivacyFolderId = intent.getStringExtra("privacyFolderId");
        }
        setContentView(R.layout.privacy_activity_validate);

        findViewById(android.support.design.R.id.home).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPwd = (EditText)findViewById(R.id.pwd_edt_pwd);
        tv_OK = (TextView)findViewById(R.id.tv_ok);
        tv_forgotpwd = (TextView)findViewById(R.id.forgot_pwd);
        tv_pwdText = (TextView)findViewById(R.id.pwd_txt_pwd);
        mCleanPwd = (LinearLayout)findViewById(R.id.wocloud_privacy_password_clean);
        mSeePwdImg = (ImageView)findViewById(R.id.pwd_img_pwd);

        tv_pwdText.setVisibility(View.INVISIBLE);
        // This matches the clear button to any initial text; the watcher below handles later
        // edits.
        if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
            mCleanPwd.setVisibility(View.VISIBLE);
        }

        mPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_pwdText.setVisibility(View.INVISIBLE);
                if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
                    mCleanPwd.setVisibility(View.VISIBLE);
                }else{
                    mCleanPwd.setVisibility(View.GONE);
                }
            }
        });


        // The key listener lets the Enter key trigger the same validation as the confirm view.
        mPwd.setOnKeyListener(onKeyListener);
        tv_OK.setOnClickListener(this);
        tv_forgotpwd.setOnClickListener(this);
        mCleanPwd.setOnClickListener(this);
        mSeePwdImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Hides any stale error when the screen comes back, for example after returning from
        // ForgotPwdActivity.
        tv_pwdText.setVisibility(View.INVISIBLE);
    }

    /**
     * 验证密码
     */
    private void validatePwd() {
        String pwd = mPwd.getText().toString();
        // An empty password is rejected locally and no request is sent.
        if (TextUtils.isEmpty(pwd)) {
            tv_pwdText.setText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            tv_pwdText.setVisibility(View.VISIBLE);
            return;
        }
        PrivacyApi.getInstance().validatePassword(pwd,
                new PrivacyApi.ValidatePasswordListener() {

                    @Override
                    public void onSuccess(ValidatePasswordResult result) {

                        // A null result leaves the screen open with no message shown.
                        if (result != null) {
                            // 验证密码成功
                            Log.v("tempa",
                                    "validatePassword onSuccess");

                            // The caller receives this intent in onActivityResult only if it
                            // started this activity for a result.
                            Intent intent = new Intent();
                            intent.putExtra("privacy_token",
                                    result.getPrivacy_token());
                            intent.putExtra("privacyFolderId", mPrivacyFolderId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        // Only errcode 400 has its errmsg parsed as JSON; every other code falls
                        // through to the generic toast.
                        switch (errcode) {
                        case 400:
                            Log.v("tempa", "validatePassword onError = "
                                    + errmsg);
                            try {
                                JSONObject errJson = new JSONObject(errmsg);
                                String errCode = errJson.getString("err_code");

                                // The string err_code is mapped to an int. Any code other than the
                                // three listed leaves it at -1, and no message is shown.
                                int switchCode = -1;
                                switch (errCode) {
                                case "MED-0000":
                                    switchCode = 0;
                                    break;
                                case "MED-4005":
                                    switchCode = 1;
                                    break;
                                case "MED-4002":
                                    switchCode = 2;
                                    break;
                                default:
                                    break;
                                }
                                switch (switchCode) {
                                // Shows the server's err_message followed by a fixed local suffix.
                                case 0:
                                    // 提示后台返回的错误信息
                                    tv_pwdText.setText(errJson
                                            .getString("err_message")
                                            + "\n5\u6b21\u8f93\u5165\u9519\u8bef\u5c06\u9501\u5b9a\u9690\u79c1\u7a7a\u95f4\uff01");
                                    tv_pwdText.setVisibility(View.VISIBLE);
                                    break;
                                // Codes 1 and 2 share one message built from the mobile number if
                                // present, otherwise from the email. If both are empty, errorMsg
                                // stays "" and the label shows blank text.
                                case 1:
                                case 2:
                                    String errorMsg = "";
                                    // The mobile value is masked by keeping characters 0 to 2 and
                                    // everything from index 7 onward. An 11-character value
                                    // therefore shows its first 3 and last 4 characters around
                                    // "****".
                                    if (!TextUtils.isEmpty(mUserMobile)) {
                                        errorMsg = "\u9690\u79c1\u7a7a\u95f4\u5bc6\u7801\u591a\u6b21\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u70b9\u51fb\u5fd8\u8bb0\u5bc6\u7801\n"
                                                + "\u901a\u8fc7\u624b\u673a\u53f7"
                                                + mUserMobile
                                                        .substring(0, 3)
                                                + "****"
                                                + mUserMobile.substring(7)
                                                + "\u627e\u56de\u5bc6\u7801\u540e\uff0c\u8fdb\u884c\u767b\u5f55\uff01";

                                    } else if (!TextUtils.isEmpty(mUserEmail)) {
                                        errorMsg = "\u9690\u79c1\u7a7a\u95f4\u5bc6\u7801\u591a\u6b21\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u70b9\u51fb\u5fd8\u8bb0\u5bc6\u7801\n"
                                                + "\u901a\u8fc7\u90ae\u7bb1"
                                                + mUserEmail
                                                + "\u627e\u56de\u5bc6\u7801\u540e\uff0c\u8fdb\u884c\u767b\u5f55\uff01";
                                    }
                                    tv_pwdText.setText(errorMsg);
                                    tv_pwdText.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            Toast.makeText(ValidateActivity.this, "\u9a8c\u8bc1\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                });

    }

    /**
     * 隐藏软键盘
     */
    private void closeSoftKeyboard() {

        // Hiding the keyboard needs the focused view's window token, so nothing happens when no
        // view has focus.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // This uses the same show/hide toggle as registration: selected means the password was
        // visible, so tapping masks it again.
        case R.id.pwd_img_pwd:
            boolean isShowRe = mSeePwdImg.isSelected();
            mSeePwdImg.setSelected(!isShowRe);
            if (isShowRe) {
                mPwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            } else {
                mPwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation changes.
            mPwd.setSelection(mPwd.length(), mPwd.length());
            break;

        case R.id.tv_ok:
            // 隐藏键盘
            closeSoftKeyboard();
            validatePwd();
            break;

        // Clearing the text fires the watcher, which hides the clear button and the error label.
        case R.id.wocloud_privacy_password_clean:
            // 删除密码
            mPwd.setText("");

            break;
        // This activity is not finished here, so the user returns to this screen after
        // ForgotPwdActivity closes.
        case R.id.forgot_pwd:
            // 忘记密码
            Intent intent = new Intent(ValidateActivity.this,
                    ForgotPwdActivity.class);
            intent.putExtra("mobile", mUserMobile);
            intent.putExtra("email", mUserEmail);
            startActivity(intent);

            break;

        }

    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Acting only on ACTION_DOWN means one Enter press validates once rather than on both
            // down and up. The key is consumed by returning true, and every other key passes
            // through.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏键盘
                closeSoftKeyboard();

                validatePwd();
                result = true;
            }
            return result;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so Umeng analytics can close the session.
        MobclickAgent.onPause(this);
    }
}
