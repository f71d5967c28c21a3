/*
 * Collects a new privacy-space password twice and registers it with PrivacyApi.registerPrivacy.
 * The two text watchers share the confirm button, the error label mPwdText and each field's clear
 * button: the button is enabled only while both fields hold text, and any edit hides the error
 * label again. On confirm, the input is checked for equality, a length of 6 to 16 and a mix of
 * letters and digits before the first entry is sent. A failed check shows a message in mPwdText
 * and stops. The registration callback closes the activity only on success.
 */
package com.unicom.wocloud.privacy;

import android.os.Build;
import android.os.Bundle;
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
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SystemBarTintManager;

/**
 * 设置隐私空间密码界面
 * 
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mPwd holds the first entry and mPwd2 the confirmation; only mPwd's text is sent once they
     * match.
     */
    private EditText mPwd, mPwd2;
    private TextView mPwdText;
    /**
     * The selected state of each eye icon records whether its field currently shows plain text.
     */
    private ImageView mSeePwd, mSeePwdAgin;
    private Button mBtnOk;
    /**
     * Each clear button is visible only while its own field has text.
     */
    private LinearLayout mCleanPwd,mCleanPwdRe;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar tinting is applied only on API 19 and above, and before the content view is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);
        }

        setContentView(R.layout.privacy_activity_register);

        // The toolbar home view closes the screen without registering anything.
        findViewById(android.support.design.R.id.home).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPwd = (EditText)findViewById(R.id.pwd_edt_pwd);
        mPwd2 = (EditText)findViewById(R.id.pwd_edt_repwd);
        mPwdText = (TextView)findViewById(R.id.pwd_txt_pwd);
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the form does not
        // shift when an error appears.
        mPwdText.setVisibility(View.INVISIBLE);
        mBtnOk = (Button)findViewById(R.id.bt_ok);
        mSeePwd = (ImageView)findViewById(R.id.pwd_img_pwd);
        mSeePwdAgin = (ImageView)findViewById(R.id.pwd_img_repwd);
        mCleanPwd = (LinearLayout)findViewById(R.id.wocloud_privacy_password_clean);
        mCleanPwdRe = (LinearLayout)findViewById(R.id.wocloud_privacy_password_clean_re);

        // These checks cover text already present when the layout is built; the watchers added
        // below handle only later edits.
        if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
            mCleanPwd.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(mPwd2.getText().toString())) {
            mCleanPwdRe.setVisibility(View.VISIBLE);
        }

        mSeePwd.setOnClickListener(this);
        mSeePwdAgin.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mCleanPwd.setOnClickListener(this);
        mCleanPwdRe.setOnClickListener(this);

        mPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The two conditions are complementary, so exactly one of them applies. For
                // example, "abc" with an empty second field disables the button, and filling both
                // enables it.
                if (!TextUtils.isEmpty(mPwd.getText().toString())
                        && !TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(true);
                }
                if (TextUtils.isEmpty(mPwd.getText().toString())
                        || TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(false);
                }
                mPwdText.setVisibility(View.INVISIBLE);
                // This watcher only updates the first field's clear button; the second watcher
                // mirrors it for mPwd2.
                if (!StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
                    mCleanPwd.setVisibility(View.VISIBLE);
                }else{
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
                // The same enable rule is repeated here so that typing in either field updates the
                // button.
                if (!TextUtils.isEmpty(mPwd.getText().toString())
                        && !TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(true);
                }
                if (TextUtils.isEmpty(mPwd.getText().toString())
                        || TextUtils.isEmpty(mPwd2.getText().toString())) {
                    mBtnOk.setEnabled(false);
                }
                mPwdText.setVisibility(View.INVISIBLE);
                if (!StringUtil.isNullOrEmpty(mPwd2.getText().toString())) {
                    mCleanPwdRe.setVisibility(View.VISIBLE);
                }else{
                    mCleanPwdRe.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 注册隐私空间密码
     * 
     * @param password
     */
    private void registerPrivacy(String password) {
        // Only onSuccess finishes the activity. On error the screen stays open for a retry, and
        // errcode and errmsg are not used.
        PrivacyApi.getInstance().registerPrivacy(password, new PrivacyApi.RegisterPrivacyListener() {

            @Override
            public void onSuccess() {
                Toast.makeText(RegisterActivity.this, "\u9690\u79c1\u7a7a\u95f4\u5f00\u542f\u6210\u529f\uff0c\u6bcf\u6b21\u8fdb\u5165\u9700\u8f93\u5165\u5bc6\u7801",
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                Toast.makeText(RegisterActivity.this, "\u9690\u79c1\u7a7a\u95f4\u5f00\u542f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断String是字母和数字的组合
     * 
     * @param str
     * @return
     */
    private boolean isLetterDigit(String str) {
        // The loop records whether at least one digit and one letter occur. The regex then limits
        // the string to ASCII letters and digits, because Character.isLetter also accepts
        // non-ASCII letters. For example, "abc123" passes, "abcdef" fails for lack of a digit, and
        // "abc_12" fails the regex.
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) { // 循环遍历字符串
            if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        boolean isRight = isDigit && isLetter && str.matches(regex);
        return isRight;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.pwd_img_pwd:
            // Selected means the field was showing plain text, so tapping it masks the field
            // again; otherwise the text is revealed.
            boolean isShowRe = mSeePwd.isSelected();
            mSeePwd.setSelected(!isShowRe);
            if (isShowRe) {
                mPwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            } else {
                mPwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            // The cursor is placed back at the end after the transformation method is swapped.
            mPwd.setSelection(mPwd.length(), mPwd.length());
            break;

        case R.id.pwd_img_repwd:
            boolean isShowRe2 = mSeePwdAgin.isSelected();
            mSeePwdAgin.setSelected(!isShowRe2);
            if (isShowRe2) {
                mPwd2.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            } else {
                mPwd2.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            mPwd2.setSelection(mPwd2.length(), mPwd2.length());
            break;

        case R.id.wocloud_privacy_password_clean:
            // Clearing the text fires the watcher, which hides this clear button and disables the
            // confirm button.
            mPwd.setText("");
            break;
        case R.id.wocloud_privacy_password_clean_re:
            mPwd2.setText("");
            break;




        case R.id.bt_ok:
            String pwd = mPwd.getText().toString();
            String pwd2 = mPwd2.getText().toString();
            // Checks run in order: match, then length, then composition, and only the first
            // failure is shown. Since both entries are equal past this point, checking pwd alone
            // covers pwd2. For example, "abc12" entered twice fails on length 5.
            if (!pwd.equals(pwd2)) {
                mPwdText.setText("\u4e24\u6b21\u5bc6\u7801\u4e0d\u76f8\u540c");
                mPwdText.setVisibility(View.VISIBLE);
                return;
            }
            if (pwd.length() < 6 || pwd.length() > 16) {
                mPwdText.setText("\u5bc6\u7801\u957f\u5ea6\u4e3a6-16\u4f4d");
                mPwdText.setVisibility(View.VISIBLE);
                return;
            }
            if (!isLetterDigit(pwd)) {
                mPwdText.setText("\u5bc6\u7801\u5e94\u8be5\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57");
                mPwdText.setVisibility(View.VISIBLE);
                return;
            }
            // Reached only after all three checks pass.
            registerPrivacy(pwd);
            break;

        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to Umeng analytics so it can track sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
