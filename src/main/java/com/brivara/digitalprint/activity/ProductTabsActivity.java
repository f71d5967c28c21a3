/*
 * Requests a product list once on creation and, when the answer arrives, builds one radio-button
 * tab and one pager page per entry, with subclasses supplying the request type and each page's
 * view. The tab group and the pager stay in step both ways: checking a tab selects the page whose
 * index equals the tab's id, and selecting a page checks the tab at that position.
 */
package com.brivara.digitalprint.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.response.WoodResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product list screen with one tab per kind of product: the list request's ProductList holds
 * one entry per kind (its ProductType names the tab, its TypeList the products), and each tab
 * pages to a grid of that kind's products.
 */
public abstract class ProductTabsActivity extends BaseActivity implements CallService.CallServiceListener {

	/**
	 * Non-null only while the list request is outstanding, and cleared once its answer arrives.
	 */
	private PPtakeCallService productListCaller;
	private int productListCallId = 0;
	private RadioGroup tabGroup;
	private ViewPager viewPager;

	/** The list request's message type. */
	protected abstract String getListRequest();

	/** The page of one kind of product, from its entry in ProductList. */
	protected abstract View getPage(JSONObject typeObject);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_typeproducts);
		setBackRelativeLayoutVisibility(true);
		tabGroup = (RadioGroup) findViewById(R.id.rg_activityTypeProducts_tabs);
		viewPager = (ViewPager) findViewById(R.id.vp_activityTypeProducts_pages);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This works because each tab's id is set to its page index when the tabs are
				// built.
				viewPager.setCurrentItem(checkedId);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
			}
		});
		showProgressDialog();
		productListCaller = new PPtakeCallService(this);
		JSONObject object = new JSONObject();
		try {
			object.put("Pfor", Global.SDK_FOR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// callFinish uses the returned id to tell this request's answer from any other call
		// delivered to the same listener.
		productListCallId = productListCaller.callOAService("", getListRequest(), object);
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	@Override
	public void callFinish(CallService.CallData callData) {
		super.callFinish(callData);
		if (callData.id != productListCallId) {
			return;
		}
		productListCaller = null;
		if (callData.responseCode != 200) {
			showNetErrorToast();
			return;
		}
		WoodResponseBean response = new WoodResponseBean(new String(callData.responseBody));
		if (response.status != 1) {
			showSingleButtonMessageAlert("提示", response.errorMsg, "知道了");
			return;
		}
		List<View> pages = new ArrayList<View>();
		int count = response.productList.length();
		for (int i = 0; i < count; i++) {
			JSONObject typeObject = response.productList.optJSONObject(i);
			if (typeObject == null) {
				continue;
			}
			RadioButton tab = new RadioButton(this);
			// The id comes from the page count rather than from i, so skipped null entries leave
			// no gaps: entries A, null and B give tab ids 0 and 1, which match pages 0 and 1.
			tab.setId(pages.size());
			tab.setButtonDrawable(android.R.color.transparent);
			tab.setText(typeObject.optString("ProductType"));
			// Each tab gets getWidth() divided by the entry count, so 1080 across 3 entries gives
			// 360 each.
			tabGroup.addView(tab, new RadioGroup.LayoutParams(getWidth() / count, RadioGroup.LayoutParams.WRAP_CONTENT));
			pages.add(getPage(typeObject));
		}
		viewPager.setAdapter(new WoodViewPagerAdapter(pages));
		// Checking the first tab fires the change listener, which moves the pager to page 0.
		if (!pages.isEmpty()) {
			((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		}
	}
}
