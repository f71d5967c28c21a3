/*
 * Password-change screen: three password fields, each with an eye icon that toggles masked and
 * plain display, and a save action in the header. Save checks the input locally (all fields
 * non-empty, the new password accepted by ToolsUtils.isPassword, the confirmation equal to it),
 * then sends an UpdateUserPasswordRequest through UserApi while the progress dialog is shown. On
 * success a dialog that back cannot dismiss reports the change, and its other button runs quit,
 * which stops background work, wipes stored account data and local tables, and reopens
 * MainActivity. On an HTTP 400 error the JSON err_code picks which toast is shown.
 */
package com.unicom.wocloud.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserPasswordRequest;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.locker.view.AppLocker;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WoCloudSettinPwdUpdateActivity extends WoCloudStausLabelBaseActivity implements
        View.OnClickListener {
    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private EditText mNewAginPwdEdit;

    private LinearLayout mBackLinear;

    private Context mContext;
    private WoCloudProgressBarDialog mProgressDialog;

    private NetworkStatus networkStatus;

    private TextView mTitleText;
    private LinearLayout mSaveLin ;
    private TextView mSaveText;
    private AppCompatImageView mImg;
    /**
     * Eye icons; the selected state of each records whether its matching field currently shows
     * plain text.
     */
    private ImageView imgOld, imgNew,imgReNew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        mContext = this;
        networkStatus = new NetworkStatus(mContext);
        // Back may cancel the dialog, touches outside may not; the message is set later by
        // displayProgressDialog.
        mProgressDialog = new WoCloudProgressBarDialog(mContext,
                R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mOldPwdEdit = (EditText) findViewById(R.id.et_password_old);
        mNewPwdEdit = (EditText) findViewById(R.id.et_password_new);
        mNewAginPwdEdit=(EditText) findViewById(R.id.et_password_new_ok);
        mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);

        mTitleText=(TextView)findViewById(R.id.head_title_text);
        mSaveText=(TextView)findViewById(R.id.detail_activity_text);
        mSaveLin=(LinearLayout)findViewById(R.id.detail_activity_linear);
        mImg=(AppCompatImageView)findViewById(R.id.detail_right_guide_img);
        mTitleText.setText("修改密码");
        mSaveText.setText("保存");
        mSaveText.setVisibility(View.VISIBLE);
        mImg.setVisibility(View.GONE);


        imgOld = (ImageView) findViewById(R.id.old_img);
        imgNew = (ImageView) findViewById(R.id.new_img);
        imgReNew = (ImageView) findViewById(R.id.new_img_ok);

        mBackLinear.setOnClickListener(this);
        mSaveLin.setOnClickListener(this);
        imgOld.setOnClickListener(this);
        imgNew.setOnClickListener(this);
        imgReNew.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.old_img:
                clickSeePwd(imgOld, mOldPwdEdit);
                break;
            case R.id.new_img:
                clickSeePwd(imgNew, mNewPwdEdit);
                break;
            case R.id.new_img_ok:
                clickSeePwd(imgReNew, mNewAginPwdEdit);
                break;
            case R.id.detail_activity_linear:
                final String mOldPwd = mOldPwdEdit.getText().toString().trim();
                String mNewPwd = mNewPwdEdit.getText().toString().trim();
                String mNewAginPwd = mNewAginPwdEdit.getText().toString().trim();
                // Values are trimmed, so leading or trailing spaces never reach the server. Checks
                // stop at the first failure in this order: empty old, empty new, empty
                // confirmation, new password format, then match. Only the new password is
                // format-checked; the confirmation passes only by equalling it.
                if (TextUtils.isEmpty(mOldPwd)) {
                    displayToast("旧密码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(mNewPwd)) {
                    displayToast("新密码不能为空!");
                    return;
                }

                if (TextUtils.isEmpty(mNewAginPwd)) {
                    displayToast("确认密码不能为空!");
                    return;
                }

                if(!ToolsUtils.isPassword(mNewPwd)){
                    displayToast("请输入8-20位数字母或组合的密码");
                    return;
                }

                if(!mNewPwd.equals(mNewAginPwd)){
                    displayToast("新密码和确认不一致，请重新输入!");
                    return;
                }

                if (networkStatus.isConnected()) {
                    displayProgressDialog(true, "请稍后");
                    // The confirmation is sent with the new password even though equality was
                    // already checked here.
                    UpdateUserPasswordRequest request = new UpdateUserPasswordRequest(mOldPwd, mNewPwd,
                            mNewAginPwd);
                    UserApi.getInstance().updateUserPassword(request, new UserApi.UpdateUserPasswordListener() {
                        @Override
                        public void onSuccess() {
                            displayProgressDialog(false, "");
                            // The account name is read from shared data now, before quit clears
                            // it, and handed to the dialog.
                            showCancelDialog(DataTool.getShareData("USERNAME", ""));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // FLAG maps the server err_code to one of the toasts below; for
                            // example a 400 body {"err_code":"MED-3017"} gives FLAG 3 and the
                            // toast 新旧密码一致, while an unlisted code gives -1.
                            int FLAG=0;
                            displayProgressDialog(false, "");
                            // Only HTTP 400 is examined; for any other code the dialog is hidden
                            // and no toast appears.
                            switch (code) {
                                case HttpURLConnection.HTTP_BAD_REQUEST:
                                    try {
                                        // The message is parsed as a JSON object; if it is not
                                        // one, or lacks err_code, the JSONException is printed and
                                        // no toast is shown.
                                        JSONObject jsonObject = new JSONObject(message);
                                        String errorCode = jsonObject.getString("err_code");
                                        // A switch on String compares with equals, so the match is
                                        // exact and case-sensitive.
                                        switch (errorCode) {
                                            case "MED-3000":
                                                FLAG=1;
                                                break;
                                            case "MED-2001":
                                                FLAG=0;

                                                break;
                                            case "MED-3016":
                                                FLAG=2;
                                                break;
                                            case "MED-3017":
                                                FLAG=3;
                                                break;
                                            default:
                                                FLAG=-1;
                                                break;
                                        }

                                        // FLAG 0 and -1 both end in the same generic failure
                                        // toast; the separate values only tell listed and unlisted
                                        // codes apart inside this method.
                                        switch (FLAG){
                                            case 0:
                                                displayToast("修改密码失败");
                                                break;
                                            case 1:
                                                displayToast("账号与密码不匹配");
                                                break;
                                            case 2:
                                                displayToast("密码不一致");
                                                break;
                                            case 3:
                                                displayToast("新旧密码一致");
                                                break;
                                            case -1:
                                            default:
                                                displayToast("修改密码失败");
                                                break;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    displayToast("网络未连接");
                }
                break;

            default:
                break;
        }
    }
    /**
     * Toggles one field between masked and plain display, using the icon's selected state as the
     * flag: selected means plain text through HideReturnsTransformationMethod, not selected means
     * masked characters.
     */
    private void clickSeePwd(ImageView image, EditText editText) {
        if (image.isSelected()) {
            image.setSelected(false);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            image.setSelected(true);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        editText.setSelection(editText.length(), editText.length());
    }
    public void displayToast(String s){
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works like the feedback screen's helper; callers hide the dialog by passing false with an
     * empty string, since a null message returns early.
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


    /**
     * Shows the success dialog. It cannot be dismissed with back, and of its four callbacks only
     * the other-button one does anything, so leaving this state goes through quit with the name
     * captured here.
     */
    private void showCancelDialog(String phone){
        final String name = phone ;
        WoCloudDefaultDialog cancelDialog = new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog,
                "修改成功，请使用新密码重新登录", false, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOtherClickLintener() {
               quit(name);
            }

            @Override
            public void onCancelClickLintener() {

            }
        });

        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }


    private void quit(String phone) {

        // Network requests, posted notifications and BackUpService are stopped before any stored
        // data is wiped below.
        WoCloudNetManager.getInstance().cancelAllRequest();
        //结束备份任务
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Intent stopIntent = new Intent(this, BackUpService.class);
        stopService(stopIntent);

        // Clears the app-lock passcode, then all shared data, then the favorite, file, folder,
        // transfer-task, group, group-file and group-member tables of the greenDAO session.
        AppLocker.getInstance().getAppLock().setPasscode(null);
        DataTool.clearShareData();
        GreenDaoHelper.getInstance().getDaoSession().getFavoriteDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getFileDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getFolderDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao().deleteAll();

        GreenDaoHelper.getInstance().getDaoSession().getGroupDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getGroupFileDao().deleteAll();
        GreenDaoHelper.getInstance().getDaoSession().getGroupMemberDao().deleteAll();
        // CLEAR_TOP removes activities above an existing MainActivity in the task; the extras
        // carry setting_quit set to true and the account name captured before the wipe.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("setting_quit",true);
        intent.putExtra("acount_phone", phone);
        startActivity(intent);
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
