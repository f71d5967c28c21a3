/*
 * Feedback screen: the user picks one of four categories, which clears the message box and swaps
 * its hint, types a message watched by a TextWatchEdit, and enters an email address. Tapping the
 * header's submit area checks both fields and, when connected, sends a UserSuggestionsRequest
 * through UserApi, keeping the progress dialog up until a callback hides it. Success closes the
 * screen; an error toasts the server message and leaves the inputs in place for another try. The
 * chosen category shapes only the hint and is not part of the request.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.users.UserSuggestionsRequest;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

public class WoCloudSettinAboutIdeaActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    private LinearLayout mBackLinear;
    private Context mContext;
    private WoCloudProgressBarDialog mProgressDialog;
    private NetworkStatus networkStatus;
    private TextView mTitleText;
    private LinearLayout mSaveLin;
    private TextView mSaveText;
    private AppCompatImageView mImg;
    private EditText message_et, mail_et;
    private TextView count_tv;
    private TextWatchEdit mTextWatchEdit;

    private LinearLayout mComplanit, mError, mDont, mOther;//建议，错误等布局
    /**
     * Label and underline for each category, in the same order as the layouts above; setAttri
     * recolours the label and shows or hides the underline.
     */
    private TextView mComTv, mErrorTv, mDontTv, mOtherTv;
    private View mComView, mErrorView, mDontView, mOtherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_idea);
        mContext = this;
        networkStatus = new NetworkStatus(mContext);
        // Created once with an empty message; displayProgressDialog sets the real text before each
        // show. Back can cancel it, touches outside cannot.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
        mTitleText = (TextView) findViewById(R.id.head_title_text);
        mSaveText = (TextView) findViewById(R.id.detail_activity_text);
        mSaveLin = (LinearLayout) findViewById(R.id.detail_activity_linear);
        mTitleText.setText("意见反馈");
        mSaveText.setText("提交");
        mSaveText.setVisibility(View.VISIBLE);

        mImg = (AppCompatImageView) findViewById(R.id.detail_right_guide_img);
        mImg.setVisibility(View.GONE);

        message_et = (EditText) findViewById(R.id.message_et);
        mail_et = (EditText) findViewById(R.id.email_et);
        count_tv = (TextView) findViewById(R.id.count_tv);
        // Kept in a field so onDestroy can detach the same watcher from message_et.
        mTextWatchEdit = new TextWatchEdit(140, message_et, 1);
        message_et.addTextChangedListener(mTextWatchEdit);


        mComplanit = (LinearLayout) findViewById(R.id.complaint_sub);
        mError = (LinearLayout) findViewById(R.id.error_sub);
        mDont = (LinearLayout) findViewById(R.id.dont_sub);
        mOther = (LinearLayout) findViewById(R.id.other_sub);
        mComTv = (TextView) findViewById(R.id.complaint_tv);
        mErrorTv = (TextView) findViewById(R.id.error_tv);
        mDontTv = (TextView) findViewById(R.id.dont_tv);
        mOtherTv = (TextView) findViewById(R.id.other_tv);
        mComView = findViewById(R.id.complaint_view);
        mErrorView = findViewById(R.id.error_view);
        mDontView = findViewById(R.id.dont_view);
        mOtherView = findViewById(R.id.other_view);

        mBackLinear.setOnClickListener(this);
        mSaveLin.setOnClickListener(this);
        mComplanit.setOnClickListener(this);
        mError.setOnClickListener(this);
        mDont.setOnClickListener(this);
        mOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complaint_sub:
                // Switching category discards text typed under the previous one, so the new hint
                // becomes visible.
                message_et.setText("");
                // Exactly one category is highlighted at a time: the chosen one gets the accent
                // colour, underline and its hint, and the other three are reset. The empty strings
                // passed for those three are never read, because setAttri uses s only when isUse
                // is true.
                setAttri(mComTv, mComView, true, "留下您的建议...");
                setAttri(mErrorTv, mErrorView, false, "");
                setAttri(mDontTv, mDontView, false, "");
                setAttri(mOtherTv, mOtherView, false, "");
                break;
            case R.id.error_sub:
                message_et.setText("");
                setAttri(mErrorTv, mErrorView, true, "发现错误了？");
                setAttri(mComTv, mComView, false, "");
                setAttri(mDontTv, mDontView, false, "");
                setAttri(mOtherTv, mOtherView, false, "");
                break;
            case R.id.dont_sub:
                message_et.setText("");
                setAttri(mDontTv, mDontView, true, "说说看...");
                setAttri(mComTv, mComView, false, "");
                setAttri(mErrorTv, mErrorView, false, "");
                setAttri(mOtherTv, mOtherView, false, "");
                break;
            case R.id.other_sub:
                message_et.setText("");
                setAttri(mOtherTv, mOtherView, true, "还有什么问题呢？");
                setAttri(mComTv, mComView, false, "");
                setAttri(mErrorTv, mErrorView, false, "");
                setAttri(mDontTv, mDontView, false, "");
                break;
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.detail_activity_linear:
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                String content = message_et.getText().toString().trim();
                String mail = mail_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    displayToast("请输入您的宝贵意见");
                    return;
                }
                // Checks run message first, then email, and only the first failure is toasted;
                // whether an address is well formed is decided by ToolsUtils.isMail alone.
                if (TextUtils.isEmpty(mail) || !ToolsUtils.isMail(mail)) {
                    displayToast("请输入正确邮箱");
                    return;
                }

                if (networkStatus.isConnected()) {
                    displayProgressDialog(true, "正在提交您的宝贵意见");
                    // The subject is a fixed English string; the selected category is not sent.
                    UserSuggestionsRequest request = new UserSuggestionsRequest(mail, "I have a suggestion", content);
                    UserApi.getInstance().userSuggestions(request, new UserApi.UserSuggestionsListener() {
                        @Override
                        public void onSuccess() {
                            // Passing false with an empty string hides the dialog; a null message
                            // would be stopped by the guard and leave it showing.
                            displayProgressDialog(false, "");
                            displayToast("提交成功");
                            // Closing on success returns to the previous screen, whereas onError
                            // below keeps the screen open so the typed text can be resubmitted.
                            finish();
                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            displayProgressDialog(false, "");
                            displayToast("提交失败:" + errmsg);
                        }
                    });

                } else {
                    displayToast("网络未连接!");
                }
                break;
        }
    }

    /**
     * Any dialog already showing is dismissed first, so calling with show true replaces its message
     * rather than stacking a second dialog. A null message leaves the dialog as it is, including a
     * visible one.
     */
    private void displayProgressDialog(boolean show, String message) {
        if (mProgressDialog == null)
            return;
        if (message == null)
            return;

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (show) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void displayToast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Highlights or resets one category. When isUse is true the label and underline take colour
     * tv_gr, the underline becomes visible and s becomes the message hint; when false the label
     * turns black and the underline is INVISIBLE, so it keeps its space and the row does not
     * shift.
     */
    private void setAttri(TextView textView, View view, boolean isUse, String s) {
        if (isUse) {
            textView.setTextColor(getResources().getColor(R.color.tv_gr));
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(getResources().getColor(R.color.tv_gr));
            SpannableString ss = new SpannableString(s);
            // The hint is wrapped as a SpannedString, which setHint takes as a CharSequence.
            message_et.setHint(new SpannedString(ss));
        } else {
            textView.setTextColor(getResources().getColor(com.brivara.digitalprint.R.color.black));
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addTextChangedListener in onCreate, detaching the watcher before the activity
        // is torn down.
        message_et.removeTextChangedListener(mTextWatchEdit);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is matched by MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
