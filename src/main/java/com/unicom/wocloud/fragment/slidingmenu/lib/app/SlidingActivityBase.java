/*
 * Declares what an activity hosting a SlidingMenu offers: setting the behind view by layout id, by
 * view, or by view with layout parameters; reaching the menu; and toggling or showing content,
 * menu or secondary menu.
 */
package com.unicom.wocloud.fragment.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.unicom.wocloud.fragment.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
	public void setBehindContentView(int layoutResId);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams lp);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);
}
