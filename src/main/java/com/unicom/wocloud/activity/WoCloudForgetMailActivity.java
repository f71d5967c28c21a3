/*
 * Lets the user ask for a password-reset mail. The typed address is checked on every edit, and the
 * confirm button is enabled only when the address is well-formed and the server has not reported
 * it unregistered. The two flags isMail and isRegisted are shared between the text watcher and the
 * server callbacks, and checkState combines them into the button state. Pressing confirm sends a
 * ForgetUserPasswordRequest through UserApi behind a progress dialog. Success opens a dialog
 * leading to login; a "not registered" error marks the field and disables the button until the
 * text changes.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.users.ForgetUserPasswordRequest;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class WoCloudForgetMailActivity extends WoCloudStausLabelBaseActivity {
    /**
     * Result of the latest checkMail call; starts false so the button stays disabled before any
     * input.
     */
    private boolean isMail = false;
    /**
     * Set false only when the server reports the address unregistered, and reset to true on every
     * edit so a changed address can be submitted again.
     */
    private boolean isRegisted = true;

    private ClearEditText edtMail;
    private TextView txtMail;
    private Button btnSure;

    private NetworkStatus networkStatus;
    private WoCloudProgressBarDialog progressDialog;

    /**
     * Kept so onDestroy can detach the same watcher instance.
     */
    private TextWatchEdit mTextWatchEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_forgetpassword_mail);
        networkStatus = new NetworkStatus(this);
        // Created once here; the request callbacks close it through hideProgressDialog.
        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "处理中...");
        // Must run before the listeners below, since it assigns btnSure and edtMail.
        initView();

        this.findViewById(R.id.activity_cancel_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoCloudForgetMailActivity.this.finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSure();
            }
        });
        // On each edit the watcher clears the unregistered state, revalidates the address, then
        // refreshes the button, in that order so checkState sees both fresh flags.
        edtMail.addTextChangedListener(mTextWatchEdit = new TextWatchEdit(35, edtMail, 0) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                isRegisted = true;//ture表示已注册
                isMail = checkMail();//false表示验证不通过
                checkState();
            }
        });
    }

    private void checkState() {
        // Both flags must hold; a well-formed address the server rejected (isRegisted false) keeps
        // the button disabled.
        if (isMail && isRegisted) {
            btnSure.setEnabled(true);
        } else {
            btnSure.setEnabled(false);
        }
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


    @Override
    protected void onDestroy() {
        // The watcher is removed before the base teardown.
        edtMail.removeTextChangedListener(mTextWatchEdit);
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title_text)).setText("找回密码");
        edtMail = (ClearEditText) findViewById(R.id.pwdmail_edt_mail);
        txtMail = (TextView) findViewById(R.id.pwdmail_txt_mail);
        // The error label starts hidden and the button disabled until the watcher's first valid
        // check.
        txtMail.setVisibility(View.INVISIBLE);
        btnSure = (Button) findViewById(R.id.pwdmail_btn_sure);
        btnSure.setEnabled(false);
    }

    /**
     * Three outcomes: empty text returns false with no error shown; text containing "@" and "."
     * that also passes WoCloudUtils.isMail returns true and clears the error; anything else shows
     * the error and returns false. For example "a@b" lacks "." and fails before isMail is called.
     */
    private boolean checkMail() {//ture表示验证通过
        String mail;
        boolean isMail = false;
        mail = edtMail.getText().toString();
        //判断空
        if (mail.length() == 0) {
            // Clearing the field disables the button without showing an error.
            edtMail.setSelected(false);
            txtMail.setVisibility(View.INVISIBLE);
        } else if (mail.contains("@") && mail.contains(".") && WoCloudUtils.isMail(mail)) {//验证格式
            txtMail.setVisibility(View.INVISIBLE);
            edtMail.setSelected(false);
            isMail = true;
        } else {
            showTxtMail("请输入正确的邮箱");
        }
        return isMail;
    }

    private void showTxtMail(String msg) {
        txtMail.setText(msg);
        txtMail.setVisibility(View.VISIBLE);
        // Marks the input selected, the state the other branches of checkMail clear.
        edtMail.setSelected(true);
    }

    private void clickSure() {
        // Without a connection only a toast is shown and no request is made.
        if (networkStatus.isConnected()) {
            progressDialog.show();
            // Captured as final so the callbacks use the address as it was when sent.
            final String email = edtMail.getText().toString();
            // Only the email is filled in; the other three fields are empty strings.
            ForgetUserPasswordRequest request = new ForgetUserPasswordRequest("",
                    "", "", email);
            UserApi.getInstance().forgetUserPassword(request, new UserApi.UpdateUserPasswordListener() {

                @Override
                public void onSuccess() {
                    // The progress dialog is closed in both callbacks before any result is
                    // handled.
                    hideProgressDialog();
                    handleResult(0, email);
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    hideProgressDialog();
                    switch (errcode) {
                        case 404:
                            // For 404 the raw errmsg is shown as is, without JSON parsing.
                            Toast.makeText(WoCloudForgetMailActivity.this, errmsg, Toast.LENGTH_SHORT).show();

                            break;
                        default:
                            try {
                                // Other codes expect errmsg to be a JSON object with "err_code"
                                // and "err_message"; a parse failure or missing key is caught and
                                // only printed.
                                JSONObject obj = new JSONObject(errmsg);
                                String code = obj.getString("err_code");
                                String message = obj.getString("err_message");
                                int type = -1;
                                // MED-3015 and MED-3014 go to handleResult(2), marking the address
                                // unregistered; MED-3004 ends handling; any other code shows
                                // err_message.
                                switch (code) {//根据错误码决定处理方式，其余错误码弹提示
                                    case "MED-3015":
                                        type = 0;
                                        break;
                                    case "MED-3014":
                                        type = 1;
                                        break;
                                    case "MED-3004":
                                        type = 2;
                                        break;
                                }
                                switch (type) {
                                    case 0:
                                    case 1:
                                        handleResult(2, email);
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        Toast.makeText(WoCloudForgetMailActivity.this, message, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

            });
        } else {
            WoCloudUtils.displayToast(this.getString(R.string.embed_browser_no_connection));
        }
    }

    private void showDialog(final String user) {
        // Only the "other" click acts: it opens the login screen with FLAG_ACTIVITY_CLEAR_TASK and
        // passes the email under the "acount_phone" extra.
        WoCloudDefaultDialog d = new WoCloudDefaultDialog(this, R.style.wocloud_dialog,
                "找回密码相关链接已发送至您的邮箱，请您查看邮箱", false, new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onTouchOutsideLintener() {
            }

            @Override
            public void onOtherClickLintener() {
                Intent intent = new Intent(WoCloudForgetMailActivity.this, WoCloudLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("acount_phone", user);
                startActivity(intent);
            }

            @Override
            public void onOkClickLintener() {

            }

            @Override
            public void onCancelClickLintener() {
            }
        });
        // The back key cannot dismiss the dialog.
        d.setCancelable(false);
        d.show();
    }

    private void handleResult(int i, String user) {
        // 0 shows the sent dialog; 2 clears isRegisted, shows the error and recomputes the button
        // so it turns disabled; any other value shows a generic failure toast.
        switch (i) {
            case 0:
                showDialog(user);
                break;
            case 2:
                isRegisted = false;
                showTxtMail("该邮箱尚未注册");
                checkState();
                break;
            default:
                WoCloudUtils.displayToast("邮箱验证失败，请重试");
                break;
        }
    }

    public void hideProgressDialog() {
        // Safe to call when the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
