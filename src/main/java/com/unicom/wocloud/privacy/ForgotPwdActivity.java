/*
 * Runs a password-reset screen: the user requests an SMS or mail verification code, enters a new
 * password twice, and submits it through PrivacyApi. Text watchers keep the clear buttons and the
 * OK button in step with the fields, and onClick sends each tapped view to its action. The request
 * callbacks never change the countdown themselves; they post messages to MyHandler, which runs the
 * 60-second resend countdown and can reveal the image-captcha row. When a request fails with
 * certain error codes, showBitmapCaptchaDialog loads an image captcha, and its session id is sent
 * with the next code request.
 */
package com.unicom.wocloud.privacy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.CaptchaApi;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.pojos.privacy.GetCaptchaResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SystemBarTintManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the ten tappable views registered in onCreate; only the home
 * button uses its own anonymous listener.
 */
public class ForgotPwdActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText mCaptcha;
    private EditText mPwd;
    private EditText mPwd2;
    private Button mBtnOk;
    private LinearLayout mCleanPwd;
    private LinearLayout mCleanPwdRe;
    private LinearLayout mCleanPwdBit;
    private LinearLayout mCleanPwdVal;
    private ImageView mSeePwdVal;
    private TextView mBtnPin;
    private ImageView mSeePwd;
    private ImageView mSeePwdRe;
    private TextView mPwdText;
    private LinearLayout mLayoutBitmapCaptcha;
    private ImageView mImgBitmapCaptcha;
    private EditText mEtBitmapCaptcha;
    /**
     * Session id returned with the latest image captcha. It is empty until an image has loaded,
     * and it is sent with the code request only while the image-captcha row is visible.
     */
    private String mSessionId = "";
    /**
     * Set in onDestroy so that messages still queued in mHandler are dropped instead of touching
     * the views of a finished activity.
     */
    private boolean mDestroyed = false;

    /**
     * Created during field initialization, so it is bound to the Looper of the thread building the
     * activity. This lets the API callbacks hand UI work to that thread as messages.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so delayed messages in the queue do not keep the
     * activity alive. The value 1 is the countdown tick; the request callbacks post the named
     * constants.
     */
    private static class MyHandler extends Handler {
        static final int MSG_SENDCAPTCHA_OK = 10;
        static final int MSG_GETBITMAP_CAPTCHA = 11;
        static final int MSG_CLEAR_TIMER = 12;

        private final WeakReference<ForgotPwdActivity> mWeakRef;
        /**
         * Seconds left on the resend countdown. It lives in the handler rather than the activity,
         * and clearTimer resets it to 60.
         */
        private int mTime = 60;

        MyHandler(ForgotPwdActivity ref) {
            mWeakRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ForgotPwdActivity ref = mWeakRef.get();
            // Either the activity has been garbage-collected or onDestroy has run; in both cases
            // no view may be touched.
            if (ref == null || ref.mDestroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // countdown tick of the "get captcha" button, once per second
                    ref.mBtnPin.setText((--mTime) + "s");
                    // The count is decremented before display. The first tick, sent at once by the
                    // get-code click, shows "59s"; after 59 more ticks 1000 ms apart the value
                    // reaches 0, and clearTimer replaces the "0s" label in the same pass.
                    if (mTime <= 0) {
                        clearTimer(ref);
                    } else {
                        // The button is locked only here, on each tick, because onClick itself
                        // never disables it.
                        ref.mBtnPin.setEnabled(false);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case MSG_SENDCAPTCHA_OK:
                    // msg.obj is the text built in getCaptcha's onSuccess; it is empty when the
                    // result has neither a mobile number nor a mail address.
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(ref, R.style.dialog, (String) msg.obj, false, null);
                    dialog.show();
                    break;
                case MSG_GETBITMAP_CAPTCHA:
                    // The countdown is cancelled first so the user can request a new code right
                    // after filling in the image captcha.
                    clearTimer(ref);
                    ref.showBitmapCaptchaDialog();
                    break;
                case MSG_CLEAR_TIMER:
                    clearTimer(ref);
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes only the pending ticks (what 1), then resets the count and restores the button
         * label and enabled state on the given activity.
         */
        private void clearTimer(ForgotPwdActivity ref) {
            removeMessages(1);
            mTime = 60;
            ref.mBtnPin.setText("获取验证码");
            ref.mBtnPin.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status-bar tinting is applied only on API 19 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);
        }
        setContentView(R.layout.privacy_activity_forgot_pwd);
        mCaptcha=findViewById(R.id.tv_validatenumber);
        mLayoutBitmapCaptcha = findViewById(R.id.layout_bitmapCaptcha);
        mEtBitmapCaptcha = findViewById(R.id.tv_validateBitmap);
        mImgBitmapCaptcha = findViewById(R.id.img_bitmapcaptcha);
        mCleanPwd = findViewById(R.id.wocloud_privacy_password_clean);
        mCleanPwdRe = findViewById(R.id.wocloud_privacy_password_clean_re);
        mCleanPwdVal = findViewById(R.id.wocloud_privacy_password_val);
        mCleanPwdBit = findViewById(R.id.wocloud_privacy_password_bit);
        mSeePwdVal = findViewById(R.id.pwd_img_rep_val);
        mSeePwd = findViewById(R.id.pwd_img_pwd);
        mSeePwdRe = findViewById(R.id.pwd_img_repwd);
        findViewById(android.support.design.R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPwdActivity.this.finish();
            }
        });
        mBtnPin=(TextView)findViewById(R.id.btn_getpin);
        mPwd=(EditText)findViewById(R.id.pwd_edt_pwd);
        mPwd2=(EditText)findViewById(R.id.pwd_edt_repwd);
        mPwdText=(TextView)findViewById(R.id.pwd_txt_pwd);
        mPwdText.setVisibility(View.INVISIBLE);
        mBtnOk=(Button)findViewById(R.id.bt_ok);
        // Covers text already present in the fields before the watchers below are attached, since
        // watchers fire only on later edits.
        if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
            mCleanPwd.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mPwd2.getText().toString())) {
            mCleanPwdRe.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mCaptcha.getText().toString())) {
            mCleanPwdVal.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mEtBitmapCaptcha.getText().toString())) {
            mCleanPwdBit.setVisibility(View.VISIBLE);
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
                // The two checks are mutually exclusive and together cover every case, so OK ends
                // up enabled only when both password fields have text. The second field's watcher
                // repeats this logic so an edit to either field updates the button.
                if (!TextUtils.isEmpty(mPwd.getText().toString())
                        &&!TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(true);
                }
                if (TextUtils.isEmpty(mPwd.getText().toString())
                        ||TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(false);
                }
                // Any edit hides the validation message left by the last OK click.
                mPwdText.setVisibility(View.INVISIBLE);
                if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
                    mCleanPwd.setVisibility(View.VISIBLE);
                } else {
                    mCleanPwd.setVisibility(View.GONE);
                }
            }
        });
        mPwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mPwd.getText().toString())
                        &&!TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(true);

                }
                if (TextUtils.isEmpty(mPwd.getText().toString())
                        ||TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(false);
                }
                mPwdText.setVisibility(View.INVISIBLE);
                if (!StringUtil.isNullOrEmpty(mPwd2.getText().toString())) {
                    mCleanPwdRe.setVisibility(View.VISIBLE);
                } else {
                    mCleanPwdRe.setVisibility(View.GONE);
                }
            }
        });
        mCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(mCaptcha.getText().toString())) {
                    mCleanPwdVal.setVisibility(View.VISIBLE);
                } else {
                    mCleanPwdVal.setVisibility(View.GONE);
                }
            }
        });
        mEtBitmapCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isNullOrEmpty(mEtBitmapCaptcha.getText().toString())) {
                    mCleanPwdBit.setVisibility(View.VISIBLE);
                } else {
                    mCleanPwdBit.setVisibility(View.GONE);
                }
            }
        });
        mImgBitmapCaptcha.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnPin.setOnClickListener(this);
        mCleanPwd.setOnClickListener(this);
        mCleanPwdRe.setOnClickListener(this);
        mSeePwd.setOnClickListener(this);
        mSeePwdRe.setOnClickListener(this);
        mCleanPwdVal.setOnClickListener(this);
        mSeePwdVal.setOnClickListener(this);
        mCleanPwdBit.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {

        // Cases are keyed by view id; each of the ten ids registered in onCreate has a case here.
        switch(view.getId()){
            case R.id.wocloud_privacy_password_bit:
                mEtBitmapCaptcha.setText("");
                break;
            case R.id.img_bitmapcaptcha:
                showBitmapCaptchaDialog();
                break;
            case R.id.btn_getpin:
                String captchaOne = "";
                String sessionid = "";
                // While the image-captcha row is hidden, both values are sent as empty strings.
                // Once the row is shown, the typed image text and its session id are sent.
                if (mLayoutBitmapCaptcha.getVisibility() == View.VISIBLE) {
                    captchaOne = mEtBitmapCaptcha.getText().toString();
                    sessionid = mSessionId;
                }
                getCaptcha(captchaOne, sessionid);
                // The countdown starts at once, before the request result is known. Failure paths
                // stop it through MSG_CLEAR_TIMER or MSG_GETBITMAP_CAPTCHA.
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.wocloud_privacy_password_val:
                mCaptcha.setText("");
                break;
            case R.id.pwd_img_rep_val:
                // The selected state also means "plain text is shown": if the view was selected,
                // masking is restored; otherwise the text is revealed. The two password toggles
                // below follow the same pattern.
                boolean isShowVal = mSeePwdVal.isSelected();
                mSeePwdVal.setSelected(!isShowVal);
                if(isShowVal){
                    mCaptcha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    mCaptcha.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Places the cursor at the end of the text after the transformation changes.
                mCaptcha.setSelection(mCaptcha.length(), mCaptcha.length());
                break;
            case R.id.pwd_img_pwd:
                boolean isShow = mSeePwd.isSelected();
                mSeePwd.setSelected(!isShow);
                if(isShow){
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPwd.setSelection(mPwd.length(), mPwd.length());
                break;
            case R.id.pwd_img_repwd:
                boolean isShowRe = mSeePwdRe.isSelected();
                mSeePwdRe.setSelected(!isShowRe);
                if(isShowRe){
                    mPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    mPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPwd2.setSelection(mPwd2.length(), mPwd2.length());
                break;
            case R.id.wocloud_privacy_password_clean:
                mPwd.setText("");
                break;
            case R.id.wocloud_privacy_password_clean_re:
                mPwd2.setText("");
                break;
            case R.id.bt_ok:
                // The checks run in order and stop at the first failure, each showing its message
                // in mPwdText: match, then length, then character mix, then the SMS code. For
                // example, "abc12" typed the same in both fields fails at the length check.
                String pwd1=mPwd.getText().toString();
                String pwd2=mPwd2.getText().toString();
                if(!pwd1.equals(pwd2)){
                    mPwdText.setText("两次密码不相同");
                    mPwdText.setVisibility(View.VISIBLE);
                    return;
                }
                // The bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
                if(pwd1.length()<6||pwd1.length()>16){
                    mPwdText.setText("密码长度为6-16位");
                    mPwdText.setVisibility(View.VISIBLE);
                    return;
                }
                if(!isLetterDigit(pwd1)){
                    mPwdText.setText("密码应该包含字母和数字");
                    mPwdText.setVisibility(View.VISIBLE);
                    return;
                }
                // The image captcha is not checked here; only the SMS or mail code is required.
                String captcha=mCaptcha.getText().toString();
                if(TextUtils.isEmpty(captcha)){
                    mPwdText.setText("请输入短信验证码");
                    mPwdText.setVisibility(View.VISIBLE);
                    return;
                }
                updatePwd(pwd1,captcha);
                break;
        }
    }

    /**
     * On success, shows a dialog whose OK button closes the activity. On failure, only status 400
     * with a parsable body and status 404 give feedback; other codes are ignored.
     */
    private void updatePwd(String pwd1,String captcha){
        PrivacyApi.getInstance().updatePassword(pwd1, captcha, new PrivacyApi.UpdatePasswordListener() {
            @Override
            public void onSuccess() {

                WoCloudDefaultDialog dialog=new WoCloudDefaultDialog(ForgotPwdActivity.this,
                        R.style.dialog,"密码修改成功",true,new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                    @Override
                    public void onOkClickLintener() {
                        ForgotPwdActivity.this.finish();
                    }

                    @Override
                    public void onCancelClickLintener() {
                    }

                    @Override
                    public void onOtherClickLintener() {

                    }

                    @Override
                    public void onTouchOutsideLintener() {

                    }
                });
                dialog.show();
            }
            @Override
            public void onError(int errcode, String errmsg) {
                // For status 400, errmsg is parsed as JSON with an err_code field. A body that is
                // not JSON or lacks the field only gets a stack trace printed.
                switch (errcode){
                    case 400:
                        try {
                            JSONObject object=new JSONObject(errmsg);
                            String err=object.getString("err_code");
                            switch (err){
                                case "MED-3006":
                                    Toast.makeText(ForgotPwdActivity.this,
                                            "验证码输入错误",Toast.LENGTH_SHORT).show();
                                    // On MED-3006 the image captcha is requested again and all
                                    // four input fields are cleared, so the user starts over with
                                    // a new code.
                                    mHandler.sendEmptyMessage(MyHandler.MSG_GETBITMAP_CAPTCHA);
                                    mCaptcha.setText("");
                                    mEtBitmapCaptcha.setText("");
                                    mPwd.setText("");
                                    mPwd2.setText("");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 404:
                        Toast.makeText(ForgotPwdActivity.this,"修改密码失败，请重试",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
    /**
     * Sends the code request. Results go through mHandler, so the dialog and timer changes happen
     * in the handler rather than in the callback.
     */
    private void getCaptcha(String bitmapCaptcha,String sessionId){
        PrivacyApi.getInstance().getCaptcha(bitmapCaptcha, sessionId, new PrivacyApi.GetCaptchaListener() {
            @Override
            public void onSuccess(GetCaptchaResult result) {

                // A null result produces no dialog, and the countdown keeps running.
                if (result != null) {
                    String mobile = result.getMobile();
                    String mail = result.getMail();
                    String msg = "";
                    if (!TextUtils.isEmpty(mobile)) {
                        // Keeps the first three characters and everything from index 7 on, so
                        // 13812345678 shows as 138****5678. A mobile number takes precedence over
                        // a mail address.
                        msg = "发送成功！\n验证码已经发送到您\n" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "的手机上";
                    } else if (!TextUtils.isEmpty(mail)) {
                        msg = "发送成功！\n验证码已经发送到您\n" + mail + "的邮箱里";
                    }
                    // obtainMessage reuses a pooled Message; the text travels in obj to the
                    // MSG_SENDCAPTCHA_OK case.
                    Message msgs = mHandler.obtainMessage();
                    msgs.what = MyHandler.MSG_SENDCAPTCHA_OK;
                    msgs.obj = msg;
                    mHandler.sendMessage(msgs);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                switch (errcode){
                    case 400:
                        try {
                            JSONObject object=new JSONObject(errmsg);
                            String err=object.getString("err_code");
                            switch (err){
                                case "MED-2001":
                                case "MED-3018":
                                    // The row's visibility chooses the wording: hidden means no
                                    // image captcha has been shown yet, visible means the typed
                                    // one was rejected.
                                    if (mLayoutBitmapCaptcha.getVisibility() == View.GONE)
                                        Toast.makeText(ForgotPwdActivity.this, "请输入图形验证码",Toast.LENGTH_SHORT).show();
                                    else
                                        Toast.makeText(ForgotPwdActivity.this, "图形验证码错误，请重新输入",Toast.LENGTH_SHORT).show();

                                    // Both codes lead to showing or refreshing the image captcha;
                                    // this message also clears the countdown.
                                    mHandler.sendEmptyMessage(MyHandler.MSG_GETBITMAP_CAPTCHA);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 404:
                        // Only 404 stops the countdown without showing the image captcha. Other
                        // status codes, and 400 bodies with other err_code values, leave the timer
                        // running.
                        mHandler.sendEmptyMessage(MyHandler.MSG_CLEAR_TIMER);
                        Toast.makeText(ForgotPwdActivity.this, "获取验证码失败，请重试",Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once set, the handler's guard drops every later message. Removing the ticks also ends
        // the chain of 1-second reschedules.
        mDestroyed = true;
        mHandler.removeMessages(1);
    }
    /**
     * Shows the image row first, then loads a new image. Each call replaces mSessionId when its
     * image arrives, so the id sent belongs to the most recently loaded image.
     */
    private void showBitmapCaptchaDialog() {
        mLayoutBitmapCaptcha.setVisibility(View.VISIBLE);
        mEtBitmapCaptcha.requestFocus();
        CaptchaApi.getInstance().getBitmapCaptcha(new CaptchaApi.GetBitmapCaptchaListener() {
            @Override
            public void onSuccess(final Bitmap bitmap, String jsonid) {
                mSessionId = jsonid;
                // setImageBitmap is posted to the view's message queue, while mSessionId is
                // assigned directly in the callback.
                mImgBitmapCaptcha.post(new Runnable() {
                    @Override
                    public void run() {
                        mImgBitmapCaptcha.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // On failure the previous image and session id stay in place; tapping the image
                // calls this method again.
                Toast.makeText(ForgotPwdActivity.this,"获取图形验证码失败，请点击图片重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only for strings made entirely of ASCII letters and digits with at least one of
     * each. For example, "abc123" passes, "abcdef" fails for lack of a digit, and "abc12!" fails
     * the regex.
     */
    private boolean isLetterDigit(String str)
    {
        boolean have_digit = false;
        boolean have_letter = false;
        for (int i=0;i<str.length();i++){
            if(Character.isDigit(str.charAt(i))){
                have_digit = true;
            }else if(Character.isLetter(str.charAt(i))){
                have_letter = true;
            }
        }
        // The regex also rejects non-ASCII letters and digits that Character.isLetter and isDigit
        // accept, so the loop flags alone are not enough.
        String regex = "^[a-zA-Z0-9]+$";
        return have_digit&&have_letter&&str.matches(regex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
