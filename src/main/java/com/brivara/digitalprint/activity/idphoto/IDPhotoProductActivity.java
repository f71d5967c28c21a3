/*
 * Fills the tabbed product screen for ID photos. It names the list request and, for each type
 * object it is given, builds a grid page of that type's products. A tapped product is passed on as
 * JSON text under "ProductInfo" to one of two screens, chosen by its product type; any other type
 * opens nothing.
 */
package com.brivara.digitalprint.activity.idphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.ProductTabsActivity;
import com.brivara.digitalprint.adapter.IDPhotoViewPagerGridAdapter;
import com.brivara.digitalprint.bean.IDPhotoProductBean;
import com.brivara.digitalprint.bean.IDPhotoTypeProductBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 证件照: the ID photo products (GetIDPhotoProductListReq), one tab per kind. A product of type
 * "0" opens its details, one of type "1" (visa photos) first asks for the country.
 */
public class IDPhotoProductActivity extends ProductTabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("证件照");
	}

	@Override
	protected String getListRequest() {
		return "GetIDPhotoProductListReq";
	}

	@Override
	protected View getPage(JSONObject typeObject) {
		// The same final list backs both the adapter and the click listener, so a grid position
		// indexes it directly.
		final List<IDPhotoProductBean> products = new IDPhotoTypeProductBean(typeObject).getList();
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
				// The product crosses as JSON text, which IDPhotoProductInfoActivity parses back
				// into an IDPhotoProductBean.
				intent.putExtra("ProductInfo", product.toJSONObject().toString());
				startActivity(intent);
			}
		});
		return view;
	}
}
