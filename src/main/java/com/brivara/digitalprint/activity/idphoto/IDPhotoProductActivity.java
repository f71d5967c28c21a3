package com.brivara.digitalprint.activity.idphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.IDPhotoViewPagerGridAdapter;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.bean.IDPhotoTypeProductBean;
import com.brivara.digitalprint.bean.response.WoodResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件照: the ID photo products (GetIDPhotoProductListReq), one tab per kind. A product of type
 * "0" opens its details, one of type "1" (visa photos) first asks for the country.
 */
public class IDPhotoProductActivity extends BaseActivity implements CallService.CallServiceListener {

	private PPtakeCallService productListCaller;
	private int productListCallId = 0;
	private RadioGroup tabGroup;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_typeproducts);
		setTitle("证件照");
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
		productListCallId = productListCaller.callOAService("", "GetIDPhotoProductListReq", object);
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	private void initTabs(List<IDPhotoTypeProductBean> types) {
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

	private View getGridView(final List<IDPhotoProductBean> products) {
		View view = getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_wood_viewpager);
		gridView.setAdapter(new IDPhotoViewPagerGridAdapter(this, products));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				IDPhotoProductBean product = products.get(position);
				Intent intent;
				if (TextUtils.equals(product.getProductType(), "0")) {
					intent = new Intent(IDPhotoProductActivity.this, IDPhotoProductInfoActivity.class);
				} else if (TextUtils.equals(product.getProductType(), "1")) {
					intent = new Intent(IDPhotoProductActivity.this, IDPhotoChooseCountryActivity.class);
				} else {
					// the padding cell of an odd row
					return;
				}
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
			List<IDPhotoTypeProductBean> types = new ArrayList<IDPhotoTypeProductBean>();
			for (int i = 0; i < response.productList.length(); i++) {
				JSONObject object = response.productList.optJSONObject(i);
				if (object != null) {
					types.add(new IDPhotoTypeProductBean(object));
				}
			}
			initTabs(types);
		}
	}
}
