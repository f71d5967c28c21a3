/*
 * Gives ProductTabsActivity the gift list request and builds each tab's page as a grid of that
 * kind's gift products. Tapping a real product opens GiftsProductInfoActivity with the product
 * serialized as JSON.
 */
package com.brivara.digitalprint.activity.gifts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.ProductTabsActivity;
import com.brivara.digitalprint.adapter.GiftsViewPagerGridAdapter;
import com.brivara.digitalprint.bean.GiftsProductBean;
import com.brivara.digitalprint.bean.GiftsTypeProductBean;

import org.json.JSONObject;

import java.util.List;

/**
 * 门店自产: the shop's own gift products (GetGiftsProductListReq), one tab per kind; a product
 * opens its details.
 */
public class GiftsProductActivity extends ProductTabsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set after super.onCreate, which has already installed the layout and sent
		// the list request.
		setTitle("门店自产");
	}

	@Override
	protected String getListRequest() {
		return "GetGiftsProductListReq";
	}

	@Override
	protected View getPage(JSONObject typeObject) {
		// The list is final so that the click listener indexes the same list the adapter shows.
		final List<GiftsProductBean> products = new GiftsTypeProductBean(typeObject).getList();
		View view = getLayoutInflater().inflate(R.layout.gridview_wood_viewpager, null);
		GridView gridView = (GridView) view.findViewById(R.id.grid_wood_viewpager);
		gridView.setAdapter(new GiftsViewPagerGridAdapter(this, products));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GiftsProductBean product = products.get(position);
				// Cells with an empty product id open nothing.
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
}
