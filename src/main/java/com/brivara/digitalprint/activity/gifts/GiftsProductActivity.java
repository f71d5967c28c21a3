package com.brivara.digitalprint.activity.gifts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.GiftsViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.GiftsProductBean;
import com.brivara.digitalprint.bean.GiftsTypeProductBean;
import com.brivara.digitalprint.bean.response.WoodResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店自产: the shop's own gift products (GetGiftsProductListReq), one tab per kind; a product
 * opens its details.
 */
public class GiftsProductActivity extends BaseActivity implements CallService.CallServiceListener {

	private PPtakeCallService productListCaller;
	private int productListCallId = 0;
	private RadioGroup tabGroup;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_typeproducts);
		setTitle("门店自产");
		setBackRelativeLayoutVisibility(true);
		tabGroup = (RadioGroup) findViewById(R.id.rg_activityTypeProducts_tabs);
		viewPager = (ViewPager) findViewById(R.id.vp_activityTypeProducts_pages);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
		productListCallId = productListCaller.callOAService("", "GetGiftsProductListReq", object);
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	private void initTabs(List<GiftsTypeProductBean> types) {
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < types.size(); i++) {
			RadioButton tab = new RadioButton(this);
			tab.setId(i);
			tab.setButtonDrawable(android.R.color.transparent);
			tab.setText(types.get(i).getProductType());
			tabGroup.addView(tab, new RadioGroup.LayoutParams(getWidth() / types.size(),
					RadioGroup.LayoutParams.WRAP_CONTENT));
			pages.add(getGridView(types.get(i).getList()));
		}
		viewPager.setAdapter(new WoodViewPagerAdapter(pages));
		if (!types.isEmpty()) {
			((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		}
	}

	private View getGridView(final List<GiftsProductBean> products) {
		View view = getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_wood_viewpager);
		gridView.setAdapter(new GiftsViewPagerGridAdapter(this, products));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GiftsProductBean product = products.get(position);
				if (product.getProductid().length() == 0) {
					// the padding cell of an odd row
					return;
				}
				Intent intent = new Intent(GiftsProductActivity.this, GiftsProductInfoActivity.class);
				intent.putExtra("ProductInfo", product.toJSONObject().toString());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void callFinish(CallService.CallData callData) {
		super.callFinish(callData);
		if (callData.id == productListCallId) {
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
			List<GiftsTypeProductBean> types = new ArrayList<GiftsTypeProductBean>();
			for (int i = 0; i < response.productList.length(); i++) {
				JSONObject object = response.productList.optJSONObject(i);
				if (object != null) {
					types.add(new GiftsTypeProductBean(object));
				}
			}
			initTabs(types);
		}
	}
}
