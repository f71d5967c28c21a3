/*
 * Hosts the backed-up photo list. onCreate creates MyBackupFragment with argument 2, wires a
 * MyBackupPresenter to it over a repository built from the remote and local data sources, and
 * places the fragment in main_content. The fragment calls back through onFragmentInteraction
 * string commands, and back key presses go to the presenter first.
 */
package com.unicom.wocloud.toolsetting.picturebackup;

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

/**
 * 自动备份的相片
 */
public class ShowUploadedPictureActivity extends WoCloudBaseFragmentActivity implements OnFragmentInteractionListener {

	private MyBackupFragment mMyBackupFragment;

	private MyBackupPresenter mBackupPresenter;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		setContentView(R.layout.activity_show_uploadpicture);

		mMyBackupFragment = MyBackupFragment.newInstance(2);
		MyBackupRepository repository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(),
				MyBackupLocalDataSource.getInstance(getApplicationContext()));
		// Kept in a field because onKeyDown hands back presses to it.
		mBackupPresenter = new MyBackupPresenter(repository, mMyBackupFragment);
		FragmentManager mFragmentManager = getSupportFragmentManager();
		mFragmentManager.beginTransaction()
				.replace(R.id.main_content, mMyBackupFragment, mMyBackupFragment.getClass().getName()).commit();
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
	}

	@Override
	public void onFragmentInteraction(String uri) {
		// Only the exact strings "Close SoftKeyboard" and "finish" act; any other value is
		// ignored.
		switch (uri) {
		case "Close SoftKeyboard":
			closeSoftKeyboard();
			break;

		case "finish":
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A false result means the presenter did not handle back, so the activity finishes;
			// either way, returning true consumes the key.
			boolean result = mBackupPresenter.onBackKeyPressed();
			if (!result) {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
