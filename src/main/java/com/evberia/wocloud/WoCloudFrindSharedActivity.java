/*
 * Friends-and-sharing hub screen that shows the friend count and opens the friends, contacts,
 * groups and shares screens. Before counting, it makes sure a default group exists through
 * FriendDAO. The back key uses the shared counter Constants.exit_int, so one press warns and a
 * second press within three seconds closes the screen.
 */
package com.evberia.wocloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudShareActivity;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class WoCloudFrindSharedActivity extends Activity {

	private RelativeLayout shared_Relativelayout;
	private RelativeLayout myfrind_Relativelayout;
	private TextView firndNumber;
	private TextView sharedNumber;
	private Button addFrindButton;

	private RelativeLayout contacts_Relativelayout;

	private FriendDAO dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frind_shared_activity);

		shared_Relativelayout = (RelativeLayout) findViewById(R.id.myshared_Relativelayout);
		myfrind_Relativelayout = (RelativeLayout) findViewById(R.id.myfrind_Relativelayout);
		contacts_Relativelayout = (RelativeLayout) findViewById(R.id.contacts_Relativelayout);
		RelativeLayout group_Relativelayout= (RelativeLayout) findViewById(R.id.group_Relativelayout);
		dao = new FriendDAO(this);
		// Runs before getFriendsCount, so the default group is present when the count is read.
		dao.createDefaultGroupIfNotExist();
		firndNumber = (TextView) findViewById(R.id.myfrind_txt_number);
		// Fills the friends_num format string with the DAO's friend count.
		firndNumber.setText(String.format(
				getString(R.string.friends_num), dao.getFriendsCount()));

		myfrind_Relativelayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WoCloudFrindSharedActivity.this,
						WoCloudMyContactsActivity.class);
				startActivity(intent);
			}
		});
		contacts_Relativelayout
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						Intent intent = new Intent(
								WoCloudFrindSharedActivity.this,
								WoCloudContactsActivity.class);
						startActivity(intent);
					}
				});
		
		
		group_Relativelayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(WoCloudFrindSharedActivity.this,
						WoCloudGroupActivity.class);
				startActivity(intent);
			}
		});
		
		shared_Relativelayout
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(WoCloudFrindSharedActivity.this,
								WoCloudShareActivity.class); // 跳转 转发界面
						startActivity(intent);
					}
				});

	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		if (keyCode == event.KEYCODE_BACK) {
			// With an odd counter, for example 1, the press shows a toast and the counter becomes
			// 2. A second press within 3000 ms sees an even value and finishes.
			if (Constants.exit_int % 2 == 1) {
				Toast.makeText(getApplicationContext(), "再次点击退出客户端",
						Toast.LENGTH_SHORT).show();
				Constants.exit_int++;
				Timer timer = new Timer();
				// Runs on the Timer's own thread and sets the counter back to odd after 3000 ms,
				// so a later press warns again.
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						Constants.exit_int--;
					}
				};
				timer.schedule(task, 3000);
			} else {
				finish();
			}

		} else {
			// Keys other than back fall through to the default Activity handling and its return
			// value.
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
}
