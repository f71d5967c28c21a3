/*
 * Lets the user choose a brand-category and a material for one print product, then hands the
 * choice back to the caller. onCreate reads the product as JSON from the launching Intent, shows
 * its name and size, and sends a GetMaterialListReq request keyed by the product's size name.
 * callFinish accepts only the reply whose id matches that request and, on success, fills two
 * single-row grids: brand-categories, and the materials of the selected brand. brandSelected and
 * materialSelected index into brandBeanList and that brand's Materials array, and they drive the
 * preview image and the prices. The confirm button copies the product and the choice into
 * Global.selectedPrintProduct and finishes with RESULT_OK; close finishes with RESULT_CANCELED.
 */
package com.brivara.digitalprint.activity.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.adapter.PrintBrandMaterialAdapter;
import com.brivara.digitalprint.bean.BrandBean;
import com.brivara.digitalprint.bean.ProductBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.response.BrandResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMaterialActivity extends Activity implements CallService.CallServiceListener {

	public static final String TAG = SelectMaterialActivity.class.getSimpleName();

	/**
	 * Created on the first request and reused afterwards; onDestroy dismisses it and drops the
	 * reference.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Non-null only while a request is pending: callFinish and onDestroy both clear it, so
	 * onDestroy cancels only a call that has not finished.
	 */
	private PPtakeCallService materialCaller = null;
	/**
	 * Id returned by callOAService; callFinish ignores any result carrying a different id.
	 */
	private int materialCallId = 0;

	/**
	 * Parsed brand entries; brandCategoryList holds their grid labels at the same indices, so a
	 * grid position indexes both lists.
	 */
	private List<BrandBean> brandBeanList =  new ArrayList<BrandBean>();
	private List<String> brandCategoryList = new ArrayList<String>();
	private PrintBrandMaterialAdapter brandCategoryAdapter = null;
	/**
	 * Stays -1 until a non-empty reply is parsed, and the confirm button refuses to proceed while
	 * it is -1.
	 */
	private int brandSelected = -1;
	/**
	 * Names of the currently selected brand's materials; the brand click handler clears and
	 * refills this same list.
	 */
	private List<String> materialList = new ArrayList<String>();
	private PrintBrandMaterialAdapter materialAdapter = null;
	private int materialSelected = -1;

	private ProductBean productBean = null;

	/**
	 * Screen width in pixels, captured in onCreate and used to size the grid items.
	 */
	private int width = 0;

	private Button closeBtn = null;
	private Button sureBtn = null;
	private ImageView imageView = null;
	private TextView sizeNametextView = null;
	private TextView sizeTextView = null;
	private TextView couponPriceView = null;
	private TextView priceView = null;
	private TextView pricePreView = null;
	private GridView brandGridView = null;
	private GridView materialGridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectmaterial);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		// The extra is a JSON string, not a parcelable; a parse failure is only logged, leaving
		// productBean null.
		String productName = getIntent().getStringExtra("ProductBean");
		try {
			productBean = new ProductBean(new JSONObject(productName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, productBean.toJSONObject().toString());

		initSelectMaterialActivity();

		getMaterialList();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		this.progressDialog = null;
		if (this.materialCaller != null) {
			this.materialCaller.cancelCallService(this.materialCallId);
			this.materialCaller = null;
		}
		super.onDestroy();
	}

	private void initSelectMaterialActivity() {
		this.closeBtn = (Button) findViewById(R.id.button_activitySelectMaterial_close);
		this.closeBtn.setOnClickListener(this.listener);

		this.sureBtn = (Button) findViewById(R.id.button_activitySelectMaterial_sure);
		this.sureBtn.setOnClickListener(this.listener);
		this.imageView = (ImageView) findViewById(R.id.imageView_activitySelectMaterial);

		this.sizeNametextView = (TextView) findViewById(R.id.textView_activitySelectMaterial_sizeName);
		this.sizeTextView = (TextView) findViewById(R.id.textView_activitySelectMaterial_size);
		this.couponPriceView = (TextView) findViewById(R.id.textView_activitySelectMaterial_couponPrice);
		this.priceView = (TextView) findViewById(R.id.textView_activitySelectMaterial_price);
		this.pricePreView = (TextView) findViewById(R.id.textView_activitySelectMaterial_pricePre);
		this.brandGridView = (GridView) findViewById(R.id.gridView_activitySelectMaterial_BrandCategory);
		this.materialGridView = (GridView) findViewById(R.id.gridView_activitySelectMaterial_material);

		this.sizeNametextView.setText(productBean.getProductName());
		// Shows the size as width by height, e.g. rateX 15.2 and rateY 10.2 give "15.2*10.2cm".
		this.sizeTextView.setText(new StringBuilder().append(productBean.getRateX()).append("*").append(productBean.getRateY()).append("cm").toString());

	}

	private void getMaterialList() {
		Log.e(TAG, "getMaterialList");
		this.materialCaller = new PPtakeCallService(this);
		JSONObject callContent = new JSONObject();
		try {
			// The product name is sent as the size name the server filters materials by.
			callContent.put("SizeName", this.productBean.getProductName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The first argument is passed as an empty string; the id is kept so callFinish can match
		// the reply.
		this.materialCallId = this.materialCaller.callOAService("", "GetMaterialListReq", callContent);
		showProgressDialog();
	}

	private void refeshBrandCategoryImageView(String file) {
		// ImageLoader loads the image asynchronously into the preview view.
		ImageLoader.getInstance().displayImage(file, this.imageView);
	}
	
	/**
	 * Shows the prices of material j within brand i, reading the CouponPrice and Price fields from
	 * the brand's Materials array.
	 */
	private void refeshPriceTextView(int i, int j) {
		JSONObject jsonObject = null;
		try {
			jsonObject = this.brandBeanList.get(i).getMaterials().getJSONObject(j);
			String couponPriceValue = jsonObject.getString("CouponPrice");
			this.couponPriceView.setText(couponPriceValue);
			String priceValue = jsonObject.getString("Price");
			this.priceView.setText(priceValue);
			// An empty Price hides the label before it; any other value is struck through so the
			// coupon price reads as the current one.
			if(priceValue.equals("")){
				this.pricePreView.setVisibility(View.INVISIBLE);
			}else{
				this.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void initBrandMaterialListView(JSONArray brandJsonArray) {
		// An empty reply builds nothing and keeps both selections at -1.
		if (brandJsonArray.length() == 0) {
			return;
		}

		for (int i = 0; i < brandJsonArray.length(); i++) {
			JSONObject brandJsonObject = null;
			try {
				brandJsonObject = brandJsonArray.getJSONObject(i);
				Log.e(TAG, new StringBuilder("initBrandMaterialListView : ").append(i).append(" - ").append(brandJsonObject.toString()).toString());
				BrandBean brandBean = new BrandBean();
				brandBean.setImagePath(brandJsonObject.getString("Picture"));
				brandBean.setBrand(brandJsonObject.getString("Brand"));
				brandBean.setCategory(brandJsonObject.getString("Category"));
				// Materials arrives as a string holding a JSON array, so it is parsed separately.
				String materialsStr = brandJsonObject.getString("Materials");
				JSONArray materialsJsonArray = new JSONArray(materialsStr);
				brandBean.setMaterials(materialsJsonArray);
				this.brandBeanList.add(brandBean);

				// Label is brand and category joined with no separator, e.g. "A" and "B" give
				// "AB".
				this.brandCategoryList.add(new StringBuilder().append(brandBean.getBrand()).append(brandBean.getCategory()).toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
				Log.e("initBrandMaterialListView1", e1.getMessage());
			}

		}

		// The first brand is preselected, so its materials fill the second grid initially.
		for (int i = 0; i < this.brandBeanList.get(0).getMaterials().length(); i++) {
			try {
				this.materialList.add(this.brandBeanList.get(0).getMaterials().getJSONObject(i).getString("Material"));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("initBrandMaterialListView2", e.getMessage());
			}
		}

		// Initial state matches the preselection: brand 0's image and material 0's prices.
		refeshBrandCategoryImageView(this.brandBeanList.get(0).getImagePath());
		refeshPriceTextView(0, 0);
		this.brandSelected = 0;
		this.materialSelected = 0;

		// Item width makes three items plus two gaps fill the padded screen width; e.g. 1080 px
		// wide, 30 px side padding and 15 px gaps give containerWidth 1020 and brandWidth (1020 -
		// 30) / 3 = 330.
		int containerWidth = this.width - (int) getResources().getDimension(R.dimen.page_layout_leftright) * 2;
		int brandHorizontalSpace = (int) getResources().getDimension(R.dimen.material_grid_item_horizontal_space);
		int brandWidth = (containerWidth - 2 * brandHorizontalSpace) / 3;
		int brandNumber = this.brandCategoryList.size();
		// The grid is made exactly as wide as all items in one row; with 4 labels and the numbers
		// above that is 4 * 330 + 3 * 15 = 1365 px.
		int brandGridViewWidth = brandWidth * brandNumber + (brandNumber - 1) * brandHorizontalSpace;
		LinearLayout.LayoutParams brandLay = (LinearLayout.LayoutParams) this.brandGridView.getLayoutParams();
		brandLay.width = brandGridViewWidth;
		this.brandGridView.setLayoutParams(brandLay);
		this.brandCategoryAdapter = new PrintBrandMaterialAdapter(this, this.brandCategoryList, brandWidth,
				(int) getResources().getDimension(R.dimen.material_grid_item_content_height));
		this.brandGridView.setAdapter(this.brandCategoryAdapter);
		// One column per label keeps every label on a single row.
		this.brandGridView.setNumColumns(this.brandCategoryList.size());
		this.brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reports the click to the GrowingIO agent before handling it.
				VdsAgent.onItemClick(this, parent, view, position, id);
				SelectMaterialActivity.this.brandSelected = position;
				// The adapter draws the highlight from the selected item, so it is set and the
				// grid redrawn.
				SelectMaterialActivity.this.brandCategoryAdapter.setSelectedItem(position);
				SelectMaterialActivity.this.brandCategoryAdapter.notifyDataSetChanged();

				refeshBrandCategoryImageView(SelectMaterialActivity.this.brandBeanList.get(position).getImagePath());
				// The material index is reset to the first material of the new brand before the
				// price is refreshed.
				SelectMaterialActivity.this.materialSelected = 0;
				refeshPriceTextView(SelectMaterialActivity.this.brandSelected, SelectMaterialActivity.this.materialSelected);
				// change material list
				materialList.clear();
				// Reads material names from the clicked brand's Materials array; entries lacking a
				// Material field are logged and skipped.
				for (int i = 0; i < brandBeanList.get(position).getMaterials().length(); i++) {
					try {
						materialList.add(brandBeanList.get(position).getMaterials().getJSONObject(i).getString("Material"));
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("initBrandMaterialListView2", e.getMessage());
					}
				}

				// A fresh adapter is built over the refilled list, using the same item width as
				// the brand grid.
				SelectMaterialActivity.this.materialAdapter = new PrintBrandMaterialAdapter(SelectMaterialActivity.this, materialList, brandWidth, (int) getResources()
						.getDimension(R.dimen.material_grid_item_content_height));
				SelectMaterialActivity.this.materialGridView.setAdapter(materialAdapter);
				// The material selection index was reset to 0 for the new brand above.
				SelectMaterialActivity.this.materialAdapter.setSelectedItem(SelectMaterialActivity.this.materialSelected);
				SelectMaterialActivity.this.materialAdapter.notifyDataSetChanged();

			}

		});
		// Transparent selector leaves the adapter's own selected-item styling as the only
		// highlight.
		this.brandGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		int materialNumber = this.materialList.size();
		// Same single-row sizing as the brand grid, using the first brand's material count.
		int materialGridViewWidth = brandWidth * materialNumber + (materialNumber - 1) * brandHorizontalSpace;
		LinearLayout.LayoutParams materialLay = (LinearLayout.LayoutParams) this.materialGridView.getLayoutParams();
		materialLay.width = materialGridViewWidth;
		this.materialGridView.setLayoutParams(materialLay);
		this.materialAdapter = new PrintBrandMaterialAdapter(this, this.materialList, brandWidth, (int) getResources().getDimension(R.dimen.material_grid_item_content_height));
		this.materialGridView.setAdapter(this.materialAdapter);
		this.materialGridView.setNumColumns(this.materialList.size());
		this.materialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Only the material changes here; the brand index is kept, so prices come from the
				// current brand.
				SelectMaterialActivity.this.materialSelected = position;
				SelectMaterialActivity.this.materialAdapter.setSelectedItem(SelectMaterialActivity.this.materialSelected);
				SelectMaterialActivity.this.materialAdapter.notifyDataSetChanged();

				refeshPriceTextView(SelectMaterialActivity.this.brandSelected, SelectMaterialActivity.this.materialSelected);
			}
		});
		this.materialGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void callFinish(CallService.CallData result) {
		if (this.materialCallId == result.id) {
			// Cleared first so onDestroy will not try to cancel a call that has already completed.
			this.materialCaller = null;
			dismissProgressDialog();
			// Any HTTP code other than 200 shows the image toast; the body is parsed only on 200.
			if (result.responseCode != 200) {
				showNetErrorToast();
			} else {
				BrandResponseBean brandResponseBean = new BrandResponseBean(new String(result.responseBody));
				// Status 1 means success; anything else shows the server's error message in a
				// dialog.
				if (brandResponseBean.status == 1) {
					initBrandMaterialListView(brandResponseBean.materialList);
				} else {
					showErrorMsgAlert(brandResponseBean.errorMsg);
				}
			}
		}

	}

	/**
	 * Shows a dialog whose single button only reports the click, so the dialog simply closes.
	 */
	private void showErrorMsgAlert(String content) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("提示");
		alertBuilder.setMessage(content);
		alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
		VdsAgent.showAlertDialogBuilder(alertBuilder);

	}

	/**
	 * Shows the network-error image as a short toast centered on screen.
	 */
	public void showNetErrorToast() {
		// A text toast has no view of its own from Android 11 on, so a horizontal container with a
		// transparent background is given to it and the network error image is appended there.
		Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 在中间
		LinearLayout toastView = new LinearLayout(getApplicationContext());
		toast.setView(toastView);
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		toastView.setGravity(Gravity.CENTER_VERTICAL);
		toastView.setBackgroundColor(Color.TRANSPARENT);
		ImageView errorImageView = new ImageView(getApplicationContext());
		// Image size comes from dimension resources, converted to whole pixels.
		errorImageView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.neterror_background_width), (int) getResources().getDimension(
				R.dimen.neterror_background_height)));
		errorImageView.setImageResource(R.drawable.neterror);

		toastView.addView(errorImageView);
		VdsAgent.showToast(toast);
	}

	private void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage("请稍后...");
			// Back can cancel the spinner, but a touch outside it cannot.
			this.progressDialog.setCancelable(true);
			this.progressDialog.setCanceledOnTouchOutside(false);
		} else {
			// An already visible dialog is dismissed before being shown again through the agent.
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			VdsAgent.showDialog(this.progressDialog);
		}
	}

	private void dismissProgressDialog() {
		// Guards the case where no request was ever started.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (v.getId() == R.id.button_activitySelectMaterial_close) {
				// Close returns RESULT_CANCELED with no data.
				SelectMaterialActivity.this.setResult(RESULT_CANCELED);
				finish();
			} else if (v.getId() == R.id.button_activitySelectMaterial_sure) {
				// Both indices are -1 until data loads, so confirming before then only shows an
				// alert.
				if(brandSelected == -1 || materialSelected == -1){
					showErrorMsgAlert("数据错误");
					return;
				}
				BrandBean brand = brandBeanList.get(brandSelected);
				PPtakeLog.e(TAG, "productBean : "+productBean.toJSONObject().toString());
				PPtakeLog.e(TAG, "brand : "+productBean.toJSONObject().toString());
				// The shared object is created once and then overwritten field by field on each
				// confirm.
				if (Global.selectedPrintProduct == null) {
					Global.selectedPrintProduct = new SelectedPrintProdctuBean();
				}
				// Size and minimums come from the product passed in; brand, category, material and
				// product id come from the chosen brand at materialSelected.
				Global.selectedPrintProduct.setRateX(Float.valueOf(productBean.getRateX()));
				Global.selectedPrintProduct.setRateY(Float.valueOf(productBean.getRateY()));
				Global.selectedPrintProduct.setMinX(Integer.valueOf(productBean.getMinX()));
				Global.selectedPrintProduct.setMinY(Integer.valueOf(productBean.getMinY()));
				Global.selectedPrintProduct.setProductName(productBean.getProductName());
				Global.selectedPrintProduct.setBrand(brand.getBrand());
				Global.selectedPrintProduct.setCategory(brand.getCategory());
				Global.selectedPrintProduct.setMaterial(brand.getMaterial(materialSelected));
				Global.selectedPrintProduct.setProductID(brand.getSizeID(materialSelected));
				Log.e(TAG, Global.selectedPrintProduct.toString());
				
				// The result Intent carries no extras; the caller reads the choice from
				// Global.selectedPrintProduct.
				Intent intent = new Intent();
				SelectMaterialActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
}
