/*
 * Drives one user through the address screens: the settings popup opens the manage list, and its
 * add button opens the edit screen, where name, phone, street and the region wheels are filled in
 * and saved. Each save is checked on screen and also through the server's stored list, which
 * addresses() reads back. The same run then changes the street of the stored address and deletes
 * the address after selecting its row. Each click that starts asynchronous work is followed by
 * run.settle() before anything is asserted.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.addr.EditAddrActivity;
import com.brivara.digitalprint.activity.addr.ManageAddrActivity;
import com.brivara.digitalprint.model.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Addresses from the settings menu. One is added with the province, city and county
 * wheels, edited, and deleted. (Choosing one for an order is part of the checkout job.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void addressIsAddedWithTheWheelsEditedAndDeleted() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityBase_settingBtn).performClick();
		// The settings button opens a popup window, so the addresses entry is found through the
		// app's latest popup rather than the activity's views.
		shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_PopWindow_addr)
				.performClick();
		ManageAddrActivity manage = run.next(ManageAddrActivity.class);
		manage.findViewById(R.id.button_activityManageAddr_add).performClick();

		EditAddrActivity edit = run.next(EditAddrActivity.class);
		((EditText) edit.findViewById(R.id.editText_activityEditAddr_name)).setText("张三");
		((EditText) edit.findViewById(R.id.editText_activityEditAddr_mobile)).setText("13800000001");
		((EditText) edit.findViewById(R.id.editText_activityEditAddr_addr)).setText("福华路1号");
		edit.findViewById(R.id.button_activityEditAddr_ssq).performClick();
		// settle lets the wheel panel open before any wheel is touched.
		run.settle();
		// Province, city and county are turned in that order, each by one row, which gives the
		// region text checked below.
		turn((WheelView) edit.findViewById(R.id.wheelView_activityEditAddr_province), 1);
		turn((WheelView) edit.findViewById(R.id.wheelView_activityEditAddr_city), 1);
		turn((WheelView) edit.findViewById(R.id.wheelView_activityEditAddr_county), 1);
		edit.findViewById(R.id.button_activityEditAddr_wheel_sure).performClick();
		assertEquals("广东省 深圳市 福田区",
				((TextView) edit.findViewById(R.id.button_activityEditAddr_ssq)).getText().toString());
		edit.findViewById(R.id.button_activityEditAddr_btns_save).performClick();
		run.settle();
		// A finishing edit screen shows that the save was accepted.
		assertEquals(true, edit.isFinishing());
		JSONObject added = addresses().getJSONObject(0);
		// The first address saved for the user is marked as the default, with IsDefault "1".
		assertEquals("190302", added.getString("CountyID"));
		assertEquals("1", added.getString("IsDefault"));

		// manage was in the background while the address was added, so it is resumed before its
		// list is counted.
		run.resume(manage);
		ListView list = (ListView) manage.findViewById(R.id.listView_activityManageAddr);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row for position 0, and its edit button
		// carries the adapter's click handling.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button_adapterAddr_edit).performClick();
		run.settle();
		edit = run.next(EditAddrActivity.class);
		((EditText) edit.findViewById(R.id.editText_activityEditAddr_addr)).setText("深南大道2号");
		edit.findViewById(R.id.button_activityEditAddr_btns_save).performClick();
		run.settle();
		assertEquals("深南大道2号", addresses().getJSONObject(0).getString("Address"));
		// Only the street was changed, so the county chosen earlier must survive the second save.
		assertEquals("福田区", addresses().getJSONObject(0).getString("CountyName"));

		run.resume(manage);
		// Selecting the row gives the delete button something to act on, and the deletion happens
		// only after the confirm dialog's positive button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView_adapterAddr_select).performClick();
		run.settle();
		manage.findViewById(R.id.button_activityManageAddr_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button_dialogCustom_positive).performClick();
		run.settle();
		assertFalse(confirm.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, addresses().length());
	}

	/**
	 * The server returns AddrList as a string that holds a JSON array, so it is parsed a second
	 * time here.
	 */
	private JSONArray addresses() throws Exception {
		return new JSONArray(run.call("GetUserAddrListReq", new JSONObject().put("UserID", PrintShopRun.USER))
				.getString("AddrList"));
	}

	/** Swipes a wheel up by whole rows, as a finger would. */
	private void turn(WheelView wheel, int rows) {
		// One row is taken as twice 16sp, converted to pixels for this display, so a swipe of rows
		// * row moves by whole rows at any screen density.
		float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		float y = 400;
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger moves upward and stops one pixel past the whole-row distance. Down, move and
		// up all share the down time t, with later event times.
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - rows * row - 1, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y - rows * row - 1, 0));
		// settle lets the wheel finish scrolling and report its selection.
		run.settle();
	}
}
