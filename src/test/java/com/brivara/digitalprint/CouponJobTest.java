/*
 * One test opens the coupon list from the settings popup and binds codes through bind(), which
 * types a code, presses the use button and settles. Each result is read from the latest toast, the
 * checked tab and the list's rows. List counts subtract the footer views, so only coupon rows are
 * counted.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.personal.MyCouponAcitiviy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * "My coupons" from the settings menu. A red-packet code is bound (the list turns to red
 * packets and shows it), a second binding of it and an unknown code are refused. In this host's
 * configuration (and_woyun) the settings button opens this menu; the personal centre
 * (PersonalCenterActivity and the phone and password screens) is reached only in the shop's own
 * app configuration, so it is not part of this job.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void couponCodeIsBoundOnceAndListed() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityBase_settingBtn).performClick();
		// The coupons entry sits in the settings popup, so it is reached through the app's latest
		// popup window.
		shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_PopWindow_coupon)
				.performClick();
		MyCouponAcitiviy coupons = run.next(MyCouponAcitiviy.class);
		ListView list = (ListView) coupons.findViewById(R.id.listView_activityMyCoupon);
		// The user starts with no coupons. Footer views are left out of the count.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());

		// Binding a red-packet code switches the list to the red packet tab, where the code shows
		// as the only row.
		bind(coupons, "hb10");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) coupons.findViewById(R.id.radioButton_activityMyCoupon_tab_hb)).isChecked());
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(PrintShopRun.texts(list.getAdapter().getView(0, null, list)).contains("满30减10元红包"));

		// The same code in capitals is refused as already bound, so matching ignores letter case.
		bind(coupons, "HB10");
		assertEquals("该优惠码已绑定", ShadowToast.getTextOfLatestToast());
		// An unknown code gets its own refusal message.
		bind(coupons, "NO-SUCH-CODE");
		assertEquals("优惠码不存在", ShadowToast.getTextOfLatestToast());
	}

	private void bind(MyCouponAcitiviy coupons, String code) {
		((EditText) coupons.findViewById(R.id.editText_activityMyCoupon_content)).setText(code);
		coupons.findViewById(R.id.button_activityMyCoupon_use).performClick();
		// settle lets the bind request finish before its toast and list are checked.
		run.settle();
	}
}
