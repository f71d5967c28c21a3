/*
 * Hosts child activities inside one window as a stack: each child started here gets a string id
 * recorded in historyId, and the group shows the decor view of the child on top.
 * startActivityInTab pushes a child, back returns to the previous one, and backToFront collapses
 * the stack to its first entry. All three work through the LocalActivityManager of the static
 * group instance, and key presses are forwarded to the top child.
 */
package com.unicom.wocloud.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WoCloudActivityGroup extends ActivityGroup {
	/**
	 * Ids of the stacked children, bottom first; the last entry is the child on screen.
	 */
	public ArrayList<String> historyId;
	public static WoCloudActivityGroup group = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		historyId = new ArrayList<String>();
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

	public void back() {
		if (historyId.size() > 1) {
			String id = historyId.get(historyId.size() - 2);
			String pressId = historyId.get(historyId.size() - 1);
			// Builds an intent for the class of the child under the previous id, so the manager
			// brings that child back under its existing id before the top one is destroyed and
			// popped.
			Intent intent = new Intent(this, group.getLocalActivityManager()
					.getActivity(id).getClass());
			Window window = group.getLocalActivityManager().startActivity(id,
					intent);
			View view_cur = window.getDecorView();
			setContentView(view_cur);
			group.getLocalActivityManager().destroyActivity(pressId, true);
			historyId.remove(historyId.size() - 1);
		} else {
			finish();
		}
	}

	public void backToFront() {

		String id = "";

		if (historyId.size() > 0) {
			id = historyId.get(0);

			Intent intent = new Intent(this, group.getLocalActivityManager()
					.getActivity(id).getClass());
			Window window = group.getLocalActivityManager().startActivity(id,
					intent);
			View view_cur = window.getDecorView();
			setContentView(view_cur);
		}

		// Stops before index 0, so the first child survives; with an empty history, id stays empty
		// and the history becomes a single empty-string entry.
		for (int i = historyId.size() - 1; i > 0; --i) {
			group.getLocalActivityManager().destroyActivity(historyId.get(i),
					true);
		}

		historyId.clear();
		historyId.add(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return group
				.getLocalActivityManager()
				.getActivity(historyId.get(historyId.size() - 1))
				.onKeyDown(keyCode, event);
	}

	public void startActivityInTab(Intent intent, int flags) {
		intent.putExtra("IsHasTab", true);
		String id = null;
		if (historyId.size() != 0) {
			// Both branches give the current size as the new id; for example, a history of "0" and
			// "1" gives "2".
			id = String.valueOf(historyId.size());
		} else {
			id = String.valueOf(0);
		}
		Window window = group.getLocalActivityManager().startActivity(id,
				intent.addFlags(flags));
		View view = window.getDecorView();
		historyId.add(id);
		setContentView(view);

	}
}
