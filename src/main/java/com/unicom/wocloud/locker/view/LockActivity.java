/*
 * Runs a passcode screen as a small state machine. onCreate picks the first step from the "type"
 * extra, and each press of OK in onClick moves between checking, entering and confirming.
 * AppLocker's AppLock holds the outcome. A new passcode is saved only after a second, matching
 * entry. The screen ends with RESULT_OK on success, or with RESULT_CANCELED and the
 * "isLockerPressed" pref on back.
 */
package com.unicom.wocloud.locker.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.utils.DataTool;

/**
 * The app lock screen. Extra "type": 0 sets a new passcode (entered twice), 1 checks the passcode
 * and turns the lock off (only checks it when opened from the files tab, extra "frome"), 2 checks
 * the old passcode and sets a new one, 3 unlocks the app at start. Leaving with the back key sets
 * the pref "isLockerPressed", which the callers read.
 */
public class LockActivity extends WoCloudBaseActivity implements View.OnClickListener {

    /**
     * Values of step: they say which entry the next press of OK is for.
     */
    private static final int STEP_CHECK = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int type;
    private int step;
    /**
     * The first of the two new-passcode entries, compared against the second one in STEP_CONFIRM.
     */
    private String firstEntry;
    private TextView messageText;
    private EditText passcodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity);
        messageText = (TextView) findViewById(R.id.lock_message);
        passcodeEdit = (EditText) findViewById(R.id.lock_passcode);
        findViewById(R.id.lock_ok).setOnClickListener(this);
        // A missing extra falls back to 3, a plain unlock check that keeps the passcode.
        type = getIntent().getIntExtra("type", 3);
        // Cleared on every open, so a back press from an earlier run is not read as belonging to
        // this one.
        DataTool.setShareData("isLockerPressed", false);
        if (type == 0) {
            setStep(STEP_NEW, "请设置解锁密码");
        } else {
            String message = getIntent().getStringExtra("message");
            setStep(STEP_CHECK, TextUtils.isEmpty(message) ? "请输入解锁密码" : message);
        }
    }

    private void setStep(int step, String message) {
        this.step = step;
        messageText.setText(message);
        passcodeEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        String passcode = passcodeEdit.getText().toString();
        // The length rule runs before the step switch, so it applies to checks as well as to new
        // passcodes, and it leaves the step unchanged.
        if (passcode.length() < 4) {
            messageText.setText("密码至少4位");
            return;
        }
        AppLocker.AppLock lock = AppLocker.getInstance().getAppLock();
        switch (step) {
            case STEP_CHECK:
                if (!lock.checkPasscode(passcode)) {
                    setStep(STEP_CHECK, "密码错误，请重新输入");
                } else if (type == 2) {
                    setStep(STEP_NEW, "请设置新的解锁密码");
                } else {
                    // Type 1 clears the stored passcode after a correct entry unless "frome" is
                    // "mybackupfragment". Other types just finish with the passcode kept.
                    if (type == 1 && !"mybackupfragment".equals(getIntent().getStringExtra("frome"))) {
                        lock.setPasscode(null);
                    }
                    done();
                }
                break;
            case STEP_NEW:
                firstEntry = passcode;
                setStep(STEP_CONFIRM, "请再次输入解锁密码");
                break;
            case STEP_CONFIRM:
                // Example: 1234 then 1234 saves and finishes. 1234 then 1243 returns to STEP_NEW,
                // and the next entry replaces firstEntry.
                if (passcode.equals(firstEntry)) {
                    lock.setPasscode(passcode);
                    done();
                } else {
                    setStep(STEP_NEW, "两次输入不一致，请重新设置");
                }
                break;
        }
    }

    private void done() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        DataTool.setShareData("isLockerPressed", true);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
