/*
 * Asks the server for the per-country kinds of one ID photo product and lists them by name.
 * Tapping a row opens IDPhotoProductInfoActivity with that kind as JSON. countryList and the
 * adapter's names are appended together, so a row's position indexes the matching bean.
 */
package com.brivara.digitalprint.activity.idphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.bean.response.ChooseCountryResponseBean;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家: a visa photo product ("ProductInfo") comes in one kind per country. The kinds come
 * from GetIDPhotoTypeInfoReq (IDPhotoTypeInfo, each an ID photo product named for its country);
 * choosing one opens its details.
 */
public class IDPhotoChooseCountryActivity extends BaseActivity implements CallService.CallServiceListener {

	private PPtakeCallService countryCaller;
	private int countryCallId = 0;
	/**
	 * Kept parallel to countryAdapter's rows, so index i in both is the same kind.
	 */
	private final List<IDPhotoProductBean> countryList = new ArrayList<IDPhotoProductBean>();
	private ArrayAdapter<String> countryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_idphotochoosecountry);
		setTitle("选择国家");
		setBackRelativeLayoutVisibility(true);
		IDPhotoProductBean productBean;
		try {
			productBean = new IDPhotoProductBean(new JSONObject(getIntent().getStringExtra("ProductInfo")));
		} catch (JSONException e) {
			// A JSONException while parsing the extra falls back to the no-argument bean, and its
			// ids are sent as they are.
			productBean = new IDPhotoProductBean();
		}
		ListView listView = (ListView) findViewById(R.id.listView_activityIDPhotoChooseCountry);
		// The adapter starts with an empty list and is filled in callFinish.
		countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(countryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IDPhotoChooseCountryActivity.this, IDPhotoProductInfoActivity.class);
				// position maps straight into countryList because both lists get the same entries
				// in the same order.
				intent.putExtra("ProductInfo", countryList.get(position).toJSONObject().toString());
				startActivity(intent);
			}
		});
		showProgressDialog();
		countryCaller = new PPtakeCallService(this);
		JSONObject object = new JSONObject();
		try {
			// The request names both the product and its template.
			object.put("ProductID", productBean.getProductid());
			object.put("TemplateID", productBean.getTemplateID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		countryCallId = countryCaller.callOAService("", "GetIDPhotoTypeInfoReq", object);
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	@Override
	public void callFinish(CallService.CallData callData) {
		super.callFinish(callData);
		if (callData.id == countryCallId) {
			countryCaller = null;
			if (callData.responseCode != 200) {
				showNetErrorToast();
				return;
			}
			ChooseCountryResponseBean response = new ChooseCountryResponseBean(new String(callData.responseBody));
			if (response.status != 1) {
				showSingleButtonMessageAlert("提示", response.errorMsg, "知道了");
				return;
			}
			// Non-object entries are skipped for both lists at once, so they stay aligned: entries
			// A, null and B give rows 0 and 1 for A and B.
			for (int i = 0; i < response.countryList.length(); i++) {
				JSONObject object = response.countryList.optJSONObject(i);
				if (object != null) {
					IDPhotoProductBean country = new IDPhotoProductBean(object);
					countryList.add(country);
					// ArrayAdapter.add notifies the list view, so each row appears as it is added.
					countryAdapter.add(country.getProductname());
				}
			}
		}
	}
}
