/*
 * Builds the transfer screen as a TabActivity with two tabs: the running-task group under
 * tagArray[0] and the history group under tagArray[2]. The newest instance is kept in a static
 * field and returned by CloudTabActivity(). When the tab changes, the listener casts the tab's
 * current activity and stores it in the static group field of WoCloudTaskGroup or
 * WoCloudTaskHistoryGroup. The cast for each tag matches the content class given to that tag in
 * onCreate.
 */
package com.unicom.wocloud.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 云传输tab界面 <br/>
 */
public class WoCloudTransferTabActivity extends  TabActivity {
	
	/**
	 * These public static strings start empty and are never assigned in this class.
	 */
	public static String strquota ="";
	public static String strusedSpace ="";
	public static String strfreeSpace ="";
	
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

	/**
	 * Stays null until onCreate runs and then holds the most recently created instance.
	 */
	private static WoCloudTransferTabActivity cloudTab = null;
	public static WoCloudTransferTabActivity CloudTabActivity() {
		return cloudTab;
	}
	
	
	
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * There are five tags, but only indices 0 and 2 are given to tabs; the tags in the listener
	 * must match these.
	 */
	private final String[] tagArray = new String[] { "first tab", "second tab",
			"third tab", "fourth tab","fineth tab" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_transfer_tab_screen);
		cloudTab = this;
		
		mTabHost = getTabHost();
		mTabWidget = mTabHost.getTabWidget();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View taskView = inflater.inflate(R.layout.wocloud_task_tab, mTabWidget,
				false);

		String tag = tagArray[0];
		Intent intent = new Intent(this, WoCloudTaskGroup.class);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(taskView).setContent(intent);
		mTabHost.addTab(tabSpec);

		
		View thatTaskView = inflater.inflate(
				R.layout.wocloud_task_history_tab, mTabWidget, false);
		// The second tab uses tagArray[2], not [1], so the listener matches the history tab
		// through tag2.
		String tag4 = tagArray[2];
		Intent intent4 = new Intent(this, WoCloudTaskHistoryGroup.class);
		TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec(tag4)
				.setIndicator(thatTaskView).setContent(intent4);
		mTabHost.addTab(tabSpec3);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				String tag0 = tagArray[0];
				String tag1 = tagArray[1];
				String tag2 = tagArray[2];
				String tag3 = tagArray[3];
				String tag5 = tagArray[4];
				// tag1, tag3 and tag5 never match, because no tab was added with those tags. A
				// change to either of the two real tabs records the activity shown in that tab.
				if (tabId.equals(tag0)) {
					
					WoCloudTaskGroup.group = (WoCloudTaskGroup)getCurrentActivity();
                } else if (tabId.equals(tag2)) {
					WoCloudTaskHistoryGroup.group =  (WoCloudTaskHistoryGroup)getCurrentActivity();

				}
			}
		});
	}

}
