/*
 * Shows already backed-up content by hosting a MyBackupFragment built with argument 3. The
 * fragment is wired to a presenter over a repository made from remote and local data sources. It
 * calls back through onFragmentInteraction with string commands to hide the keyboard or close the
 * screen. The back key is offered to the presenter first, and Umeng analytics are told about
 * resume and pause.
 */
package com.unicom.wocloud.toolsetting.videobackup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.activity.WoCloudBaseFragmentActivity;
import com.unicom.wocloud.mybackup.MyBackupFragment;
import com.unicom.wocloud.mybackup.MyBackupPresenter;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;

public class ShowUploadedVideoActivity extends WoCloudBaseFragmentActivity implements
        OnFragmentInteractionListener {
    private MyBackupFragment mMyBackupFragment;
    /**
     * Kept so the back key can be routed to the presenter.
     */
    private MyBackupPresenter mBackupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_uploadpicture);
        mMyBackupFragment = MyBackupFragment.newInstance(3);
        // The local source is given the application context rather than this activity.
        MyBackupRepository repository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(),
                MyBackupLocalDataSource.getInstance(getApplicationContext()));
        mBackupPresenter = new MyBackupPresenter(repository, mMyBackupFragment);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // The fragment is tagged with its class name, so it can be looked up by that name later.
        mFragmentManager.beginTransaction()
                .replace(R.id.main_content, mMyBackupFragment, mMyBackupFragment.getClass().getName()).commit();
    }

    @Override
    public void requestPermissionResult(int code, boolean success) {
        super.requestPermissionResult(code, success);
    }

    @Override
    public void onFragmentInteraction(String uri) {
        // Any other string is ignored.
        switch (uri) {
            case "Close SoftKeyboard":
                closeSoftKeyboard();
                break;
            case "finish":
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key-down is handled. When the presenter returns false, the screen closes;
        // returning true skips the default back handling in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean flag = mBackupPresenter.onBackKeyPressed();
            if (!flag) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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

}
