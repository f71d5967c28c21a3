/*
 * Lets the user pick a print size, then a brand/category, then a material from a server-supplied
 * list, shows the matching picture and prices, and turns the choice into a cart order. onResume
 * requests the list and the cart count, and callFinish routes each reply by its call id.
 * Confirming stores the choice in Global.selectedPrintProduct. It then either uploads images
 * already held by PPtakeManager or opens the SDK picker, whose listener starts the same upload.
 * mHandler counts per-image results; once all are in, it adds the uploaded photos to the cart or
 * asks whether to ignore or retry the failures.
 */
package com.brivara.digitalprint.activity.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.adapter.PrintBrandMaterialAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.ImageCropInfoBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.bean.SizeMaterialBean;
import com.brivara.digitalprint.bean.response.AddShoppingCartResponseBean;
import com.brivara.digitalprint.bean.response.CartNumResponseBean;
import com.brivara.digitalprint.bean.response.PrintSizeMaterialResponseBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.interfaces.OnSelectedImagesListener;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.manager.UploadManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.utils.ClickUtils;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>选择冲印尺寸和材质页面</b>
 */
public class SelectPrintSizeMaterialActivity extends BaseActivity implements
		CallService.CallServiceListener {
	public static final String TAG = SelectPrintSizeMaterialActivity.class
			.getSimpleName();// tag
	// 数据
	private int successNum = 0;// 上传成功数量
	/**
	 * failNum also holds the number of images waiting to upload: the confirm button and the picker
	 * listener set it to the selected count just before startUploadImages moves it into countNum.
	 */
	private int failNum = 0;// 上传失败数量
	/**
	 * Number of results the Handler waits for in the current upload pass.
	 */
	private int countNum = 0;// 上传数量
	/**
	 * Context used for the upload progress display and the failure dialog. It is either this
	 * activity or the picker screen that delivered the images, and addShoppingCart finishes it
	 * when it is not this activity.
	 */
	private Context lastContext = null;// last调用onSelectedImagesListener的Context

	// controller
	private PPtakeCallService sizeMaterialCaller = null;// 接口调用对象：照片冲印获取品牌材质列表
	/**
	 * The ids returned by callOAService are kept so that callFinish can compare data.id against
	 * them and tell which request a reply belongs to.
	 */
	private int sizeMaterialCallId = 0;// 接口id：照片冲印获取品牌材质列表
	private PPtakeCallService cartNumCaller = null;// 接口调用对象：获取订货车商品数量
	private int cartNumCallId = 0;// 接口id: 获取订货车商品数量
	private PPtakeCallService addShoppingCartCaller = null;// 接口调用对象：加入购物车
	private int addShoppingCartCallId = 0;// 接口id：加入购物车

	// view
	private Button sureBtn;// 确定按钮
	private ImageView imageView;// 图片
	private TextView sizeNametextView;// 尺寸名称
	private TextView sizeTextView;// 尺寸
	private TextView couponPriceView;// 优惠价格
	private TextView pricePreView;// 价格
	private TextView priceView;// 价格
	private GridView sizeGridView;// 尺寸列表
	private GridView brandGridView;// 品牌和类型列表
	private GridView materialGridView;// 材质列表

	// controller3
	private List<SizeMaterialBean> sizeMaterialList = new ArrayList<>();// 尺寸材质列表
	private List<String> sizeList = new ArrayList<>();// 尺寸材质列表:尺寸列表
	private PrintBrandMaterialAdapter sizeAdapter = null;// 尺寸适配器
	/**
	 * sizeSelected indexes sizeMaterialList, brandSelected indexes that size's brand list and
	 * materialSelected indexes that brand's material list. Each click handler resets the lower
	 * indexes to 0 so they stay in range.
	 */
	private int sizeSelected = 0;// 已选择的尺寸
	private List<String> brandCategoryList = new ArrayList<>();// 品牌和类型列表
	private PrintBrandMaterialAdapter brandCategoryAdapter = null;// 品牌和类型适配器
	private int brandSelected = 0;// 已选择的品牌和类型
	private List<String> materialList = new ArrayList<>();// 材质列表
	private PrintBrandMaterialAdapter materialAdapter = null;// 材质适配器
	private int materialSelected = 0;// 已选择的材质

	// tool
	private boolean isGetDataSuccess = true;// 是否拿到数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_selectprintsizematerial);
		setTitle("照片冲印");

		initSelectPringSizeMaterialActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");

		// Both requests are sent on every resume, so returning from the picker or login screen
		// reloads the list and rebuilds the grids. The cart badge stays hidden until the count
		// reply says it is nonzero.
		getPrintSizeMaterialList();
		setTrolleyCountViewVisibility(false);
		getCartNum();
	}

	@Override
	public void backToParent(View v) {
		finish();
	}

	/**
	 * 网络操作1：获取品牌材质列表
	 */
	private void getPrintSizeMaterialList() {
		Log.e(TAG, "getPrintSizeMaterialList");
		showProgressDialog();
		sizeMaterialCaller = new PPtakeCallService(this);
		JSONObject req = new JSONObject();
		sizeMaterialCallId = sizeMaterialCaller.callOAService("",
				"GetPrintSizeMaterialReq", req);
	}

	/**
	 * 网络操作2_1：获取订货车商品数量
	 */
	private void getCartNum() {
		Log.e(TAG, "getCartNum");
		// Without a logged-in user no count is requested and the badge stays hidden.
		if (Global.userInfo != null) {
			showProgressDialog();
			cartNumCaller = new PPtakeCallService(this);
			JSONObject req = new JSONObject();
			try {
				req.put("UserID", Global.userInfo.get("UserID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cartNumCallId = cartNumCaller.callOAService("",
					"GetCartNumReq", req);
		}
	}

	/**
	 * 网络操作3：加入购物车
	 */
	private void addShoppingCart() {
		PPtakeLog.e(TAG, "addShoppingCart");

		// When the images came from the SDK picker, lastContext is that picker screen and it is
		// closed here before the cart request. When they came from PPtakeManager, it is this
		// activity and stays open.
		if (!(lastContext instanceof SelectPrintSizeMaterialActivity)) {
			((Activity) lastContext).finish();
		}

		JSONArray photoList = new JSONArray();
		List<ImageBean> imageList = ImageSelectionOperation
				.getSelectedImages();
		// Only images whose upload succeeded go into PhotoList, so after choosing "忽略" the failed
		// ones are left out.
		for (ImageBean bean : imageList) {
			if (bean.getUploadResult()) {
				photoList.put(bean.toUploadSucessObject());
			}
		}

		showProgressDialog();
		addShoppingCartCaller = new PPtakeCallService(this);
		JSONObject req = new JSONObject();
		try {
			// Fields are read from the product saved by the confirm button, so this must run after
			// that step has filled Global.selectedPrintProduct; Global.userInfo must be set as
			// well.
			req.put("ProductID", Global.selectedPrintProduct.getProductID());
			req.put("ProductName", Global.selectedPrintProduct.getProductName());
			req.put("ProductType", "1");
			req.put("PhotoList", photoList);
			req.put("Number", "0");
			req.put("UserID", Global.userInfo.get("UserID"));
			req.put("CutType", "2");
			req.put("TemplateID", "0");
			req.put("DiyID", "0");
		} catch (JSONException e) {
			PPtakeLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		PPtakeLog.e(TAG, req.toString());
		addShoppingCartCallId = addShoppingCartCaller.callOAService("",
				"AddShoppingCartReq", req);

	}

	@Override
	protected void onDestroy() {
		// Pending list and count requests are cancelled and their callers dropped when the
		// activity goes away.
		dismissProgressDialog();
		if (sizeMaterialCaller != null) {
			sizeMaterialCaller.cancelCallService(sizeMaterialCallId);
			sizeMaterialCaller = null;
		}
		if (cartNumCaller != null) {
			cartNumCaller.cancelCallService(cartNumCallId);
			cartNumCaller = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化页面
	 */
	private void initSelectPringSizeMaterialActivity() {
		// activity
		setBackRelativeLayoutVisibility(true);
		setTrolleyRelativeLayoutVisibility(true);
		setSettingRelativeLayoutVisibility(true);

		// button
		sureBtn = (Button) findViewById(R.id.button_activitySelectPrintSizeMaterial_sure);
		sureBtn.setOnClickListener(listener);

		// view
		imageView = (ImageView) findViewById(R.id.imageView_activitySelectPrintSizeMaterial);
		sizeNametextView = (TextView) findViewById(R.id.textView_activitySelectPrintSizeMaterial_sizeName);
		sizeTextView = (TextView) findViewById(R.id.textView_activitySelectPrintSizeMaterial_size);
		couponPriceView = (TextView) findViewById(R.id.textView_activitySelectPrintSizeMaterial_couponPrice);
		pricePreView = (TextView) findViewById(R.id.textView_activitySelectPrintSizeMaterial_pricePre);
		priceView = (TextView) findViewById(R.id.textView_activitySelectPrintSizeMaterial_price);
		sizeGridView = (GridView) findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Size);
		brandGridView = (GridView) findViewById(R.id.gridView_activitySelectPrintSizeMaterial_BrandCategory);
		materialGridView = (GridView) findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Material);

	}

	/**
	 * 初始化品牌材质列表
	 * 
	 * @param array
	 *            品牌材质列表数据
	 */
	private void initSizeMaterialListView(JSONArray array) {
		Log.e(TAG, "initSizeMaterialListView");

		// Both lists are cleared first because onResume reloads the data each time. An entry is
		// added to both lists only after all its fields parse, so a malformed entry is skipped and
		// the two lists stay index-aligned.
		sizeMaterialList.clear();
		sizeList.clear();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object2 = array.getJSONObject(i);
				Log.e(TAG, object2.toString());
				SizeMaterialBean bmBean = new SizeMaterialBean();
				bmBean.setSizeName(object2.getString("SizeName"));
				bmBean.setPicture(object2.getString("Picture"));
				bmBean.setPrice(StringUtils.getFinalPrice(object2
						.getString("Price")));
				bmBean.setRateX(object2.getString("Xrate"));
				bmBean.setRateY(object2.getString("Yrate"));
				bmBean.setMinX(object2.getString("Xminpt"));
				bmBean.setMinY(object2.getString("Yminpt"));
				String brandListStr = object2.getString("BrandlList");
				PPtakeLog.e(bmBean.getSizeName(), brandListStr);
				// BrandlList arrives as a JSON string and is parsed into an array; all later
				// brand, category, material and price lookups read from it.
				bmBean.setBrandList(new JSONArray(brandListStr));
				sizeMaterialList.add(bmBean);
				sizeList.add(bmBean.getSizeName());

			} catch (JSONException e) {
				e.printStackTrace();
				PPtakeLog
						.e("initBrandMaterialListView1", e.getMessage());
			}
		}
		// 品牌列表与材质列表占满横屏
		sizeSelected = 0;
		// The first size is shown by default; this reads index 0, so the reply needs at least one
		// entry that parsed.
		sizeNametextView.setText(sizeMaterialList.get(0).getSizeName());
		sizeTextView.setText(sizeMaterialList.get(0).getRateX() + "x"
				+ sizeMaterialList.get(0).getRateY() + "cm");
		SizeMaterialBean bmBean = sizeMaterialList.get(sizeSelected);
		brandCategoryList.clear();
		for (int i = 0; i < bmBean.getBrandList().length(); i++) {
			brandCategoryList.add(bmBean.getBrandCategoryName(i));
		}
		brandSelected = 0;
		// The brand and material lists shown at first belong to size 0, brand 0.
		materialList = sizeMaterialList.get(sizeSelected).getMaterialList(
				brandSelected);
		materialSelected = 0;
		refeshBrandCategoryImageView(sizeSelected, brandSelected);
		refeshPriceTextView(sizeSelected, brandSelected, materialSelected);
		int sizeMaterialInfo = (int) getResources().getDimension(
				R.dimen.page_layout_leftright);
		// Usable width is the screen width minus the page margin on each side, e.g. 1080 px with
		// 30 px margins gives 1020.
		int sizeMaterialWidth = getWidth() - sizeMaterialInfo * 2;
		// 品牌/材质每行3列，尺寸每行4列
		int itemSpaceHorizontalBMTmp = (int) getResources().getDimension(
				R.dimen.sizematerial_grid_item_mb_horizontal_space);
		// Three brand/material columns share two gaps: with 1020 px and a 15 px gap, (1020 - 30) /
		// 3 = 330 px per column.
		int columnWidthBMTmp = (sizeMaterialWidth - itemSpaceHorizontalBMTmp
				* 2)
				/ 3;
		int itemSpaceHorizontalSizeTmp = (int) getResources().getDimension(
				R.dimen.sizematerial_grid_item_size_horizontal_space);
		// Four size columns share three gaps: with 1020 px and a 20 px gap, (1020 - 60) / 4 = 240
		// px per column.
		int columnWidthSizeTmp = (sizeMaterialWidth - itemSpaceHorizontalSizeTmp
				* 3)
				/ 4;

		// 设置GridView尺寸
		// size
		int sizeSize = sizeList.size();
		int sizeGridViewWidth = sizeMaterialWidth;
		// The multiplication happens before the division: with a 100 px item height and 5 sizes,
		// 100 * 8 / 4 = 200, then the vertical spacing is added; 6 sizes give 100 * 9 / 4 = 225.
		int sizeGridViewHeight = (int) getResources().getDimension(
				R.dimen.sizematerial_grid_item_content_height) * (sizeSize + 3) / 4
				+ (int) getResources().getDimension(
						R.dimen.sizematerial_grid_item_size_vertical_space);
		RelativeLayout.LayoutParams lp11 = (RelativeLayout.LayoutParams) sizeGridView.getLayoutParams();
		lp11.height = sizeGridViewHeight;
		lp11.width = sizeGridViewWidth;
		sizeGridView.setLayoutParams(lp11);
		// size adapter

		sizeAdapter = new PrintBrandMaterialAdapter(this, sizeList,
				columnWidthSizeTmp,
				(int) getResources().getDimension(
						R.dimen.sizematerial_grid_item_content_height));
		sizeGridView.setAdapter(sizeAdapter);
		sizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// A new size resets brand and material to the first entry, because the old indexes
				// may not exist in the new size's lists.
				sizeSelected = position;
				brandSelected = 0;
				materialSelected = 0;
				sizeAdapter.setSelectedItem(position);
				sizeAdapter.notifyDataSetChanged();
				// 名称/尺寸
				sizeNametextView.setText(sizeMaterialList.get(sizeSelected)
						.getSizeName());
				sizeTextView.setText(sizeMaterialList.get(sizeSelected)
						.getRateX()
						+ "x"
						+ sizeMaterialList.get(sizeSelected).getRateY() + "cm");
				// 品牌图片
				refeshBrandCategoryImageView(sizeSelected, brandSelected);

				// 价格
				refeshPriceTextView(sizeSelected, brandSelected,
						materialSelected);
				// 品牌和类型列表
				brandCategoryList.clear();
				SizeMaterialBean bmBean = sizeMaterialList.get(sizeSelected);
				for (int i = 0; i < bmBean.getBrandList().length(); i++) {
					brandCategoryList.add(bmBean.getBrandCategoryName(i));
				}
				// The brand adapter is rebuilt from the new size's brand list.
				brandCategoryAdapter = new PrintBrandMaterialAdapter(
						SelectPrintSizeMaterialActivity.this,
						brandCategoryList,
						columnWidthBMTmp,
						(int) getResources()
								.getDimension(
										R.dimen.sizematerial_grid_item_content_height));
				brandGridView.setAdapter(brandCategoryAdapter);
				// The brand and material indexes are reset to the first entry on a size change.
				brandCategoryAdapter.setSelectedItem(brandSelected);
				brandCategoryAdapter.notifyDataSetChanged();
				// 材质列表
				materialList.clear();
				materialList = sizeMaterialList.get(sizeSelected)
						.getMaterialList(brandSelected);
				// The material adapter is likewise rebuilt for brand 0 of the new size.
				materialAdapter = new PrintBrandMaterialAdapter(
						SelectPrintSizeMaterialActivity.this, materialList,
						columnWidthBMTmp,
						(int) getResources()
								.getDimension(
										R.dimen.sizematerial_grid_item_content_height));
				materialGridView.setAdapter(materialAdapter);
				materialAdapter.setSelectedItem(materialSelected);
				materialAdapter.notifyDataSetChanged();

			}
		});
		sizeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置GridView尺寸
		// brand
		int bmCloumn = brandCategoryList.size();
		// The brand grid is sized to hold its items and gaps on one row, e.g. 2 brands of 330 px
		// with a 15 px gap give 330 * 2 + 15 = 675 px. setNumColumns below uses the same count, so
		// the brands sit in a single row.
		int bmGridViewWidth = columnWidthBMTmp * bmCloumn
				+ itemSpaceHorizontalBMTmp * (bmCloumn - 1);
		LinearLayout.LayoutParams lp12 = (LinearLayout.LayoutParams) brandGridView
				.getLayoutParams();
		lp12.width = bmGridViewWidth;
		brandGridView.setLayoutParams(lp12);
		// brand adapter
		brandCategoryAdapter = new PrintBrandMaterialAdapter(this,
				brandCategoryList,
				columnWidthBMTmp,
				(int) getResources().getDimension(
						R.dimen.sizematerial_grid_item_content_height));
		brandGridView.setAdapter(brandCategoryAdapter);
		brandGridView.setNumColumns(brandCategoryList.size());
		brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// A new brand resets material to the first entry and rebuilds the material grid
				// from that brand's list.
				brandSelected = position;
				materialSelected = 0;
				brandCategoryAdapter.setSelectedItem(position);
				brandCategoryAdapter.notifyDataSetChanged();
				refeshBrandCategoryImageView(sizeSelected, brandSelected);
				// 价格
				refeshPriceTextView(sizeSelected, brandSelected,
						materialSelected);

				// 材质列表
				materialList.clear();
				materialList = sizeMaterialList.get(sizeSelected)
						.getMaterialList(brandSelected);
				materialAdapter = new PrintBrandMaterialAdapter(
						SelectPrintSizeMaterialActivity.this, materialList,
						columnWidthBMTmp,
						(int) getResources()
								.getDimension(
										R.dimen.sizematerial_grid_item_content_height));
				materialGridView.setAdapter(materialAdapter);
				materialAdapter.setSelectedItem(materialSelected);
				materialAdapter.notifyDataSetChanged();

			}
		});
		brandGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置GridView尺寸
		// material
		int materialCloumn = materialList.size();
		// Materials use the same single-row sizing: 3 materials give 330 * 3 + 15 * 2 = 1020 px,
		// the full usable width.
		int materialGridViewWidth = columnWidthBMTmp * materialCloumn
				+ itemSpaceHorizontalBMTmp * (materialCloumn - 1);
		LinearLayout.LayoutParams lp13 = (LinearLayout.LayoutParams) materialGridView
				.getLayoutParams();
		lp13.width = materialGridViewWidth;
		materialGridView.setLayoutParams(lp13);
		// material adapter
		materialAdapter = new PrintBrandMaterialAdapter(this, materialList,
				columnWidthBMTmp,
				(int) getResources().getDimension(
						R.dimen.sizematerial_grid_item_content_height));
		materialGridView.setAdapter(materialAdapter);
		materialGridView.setNumColumns(materialList.size());
		materialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Choosing a material changes only the price; the picture depends on size and
				// brand only.
				materialSelected = position;
				materialAdapter.setSelectedItem(position);
				materialAdapter.notifyDataSetChanged();
				refeshPriceTextView(sizeSelected, brandSelected,
						materialSelected);

			}
		});
		materialGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 刷新品牌图片
	 */
	private void refeshBrandCategoryImageView(int sizePos,int brandPos) {
		// The picture path comes from the selected size and brand. The load is asynchronous, and a
		// null bitmap leaves the previous picture in place.
		String path = sizeMaterialList.get(sizePos).getBrandCategoryImagePath(brandPos);
		NativeImageLoader.getInstance().loadNetworkImage(path, new NativeImageLoader.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * 刷新价格Text
	 */
	private void refeshPriceTextView(int sizePos, int brandPos,int materialPos) {
		// 优惠价格
		String material_coupon_price = sizeMaterialList.get(sizePos).getMaterialCouponPrice(brandPos,materialPos);
		couponPriceView.setText(material_coupon_price);
		// If the regular price is empty, the label in front of it is hidden; otherwise the price
		// is drawn struck through.
		String materials_price = sizeMaterialList.get(sizePos).getMaterialPrice(brandPos,materialPos);
		priceView.setText(materials_price);
		if (materials_price.equals("")) {
			// 没有价格
			pricePreView.setVisibility(View.INVISIBLE);
		}else{
			// 中间横线
			priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * Called after the SDK login started by the confirm button or the picker listener. The
	 * returned user info is stored globally and the pending upload begins; if it is not valid
	 * JSON, nothing is uploaded.
	 */
	private OnLoginListener loginListener = new OnLoginListener() {
		@Override
		public void loginComplete(String userInfo) {
			Log.e(TAG, "loginListener : " + userInfo);
			try {
				Global.userInfo = new JSONObject(userInfo);
				startUploadImages();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.button_activitySelectPrintSizeMaterial_sure:
				// ClickUtils ignores rapid repeated taps.
				if (!ClickUtils.isFastDoubleClick()) {
					// isGetDataSuccess is true at startup and is cleared only by a failed list
					// request; an empty list also shows the error.
					if (!isGetDataSuccess || sizeMaterialList.isEmpty()) {
						showSingleButtonMessageAlert(
								"提示",
								"网络连接错误",
								"知道了");
					} else {
						// The current size/brand/material selection is copied into the shared
						// product object, which the picker, UploadManager and addShoppingCart read
						// later.
						SizeMaterialBean bmBean = sizeMaterialList
								.get(sizeSelected);
						if (Global.selectedPrintProduct == null) {
							Global.selectedPrintProduct = new SelectedPrintProdctuBean();
						}
						Global.selectedPrintProduct.setRateX(Float
								.valueOf(bmBean.getRateX()));
						Global.selectedPrintProduct.setRateY(Float
								.valueOf(bmBean.getRateY()));
						Global.selectedPrintProduct.setMinX(Integer
								.valueOf(bmBean.getMinX()));
						Global.selectedPrintProduct.setMinY(Integer
								.valueOf(bmBean.getMinY()));
						Global.selectedPrintProduct.setProductName(bmBean
								.getSizeName());
						Global.selectedPrintProduct.setBrand(bmBean
								.getBrandName(brandSelected));
						Global.selectedPrintProduct.setCategory(bmBean
								.getCategoryName(brandSelected));
						Global.selectedPrintProduct.setMaterial(bmBean
								.getMaterial(brandSelected, materialSelected));
						// ProductID is the id of the chosen size, brand and material combination,
						// and it is sent with both the upload and the cart request.
						Global.selectedPrintProduct.setProductID(bmBean
								.getSizeID(brandSelected, materialSelected));
						Log.e(TAG, Global.selectedPrintProduct.toString());

						// Images already handed over through PPtakeManager skip the picker and are
						// uploaded from this activity.
						if (PPtakeManager.getInstance().getImageList() != null) {
							// 包含图片：本地/SDK图片（直接上传）
							// 本地图片
							lastContext = SelectPrintSizeMaterialActivity.this;
							ImageSelectionOperation.clearAllImageBean();
							List<String> orgList = PPtakeManager.getInstance()
									.getImageList();
							for (int i = 0; i < orgList.size(); i++) {
								ImageBean imageBean = new ImageBean();
								imageBean
										.setImageType(Global.SDK_FOR);
								imageBean.setImageID(orgList.get(i));
								ImageSelectionOperation
										.addImageBeanToList(imageBean);
							}
							// Seeds failNum with the image count, which startUploadImages copies
							// into countNum; for example, 4 images give countNum 4.
							failNum = ImageSelectionOperation.getCount();
							if (Global.userInfo != null) {
								startUploadImages();
							} else {
								// Without a user, login runs first and loginListener starts the
								// upload afterwards.
								SDKTools.setOnLoginListener(loginListener);
								SDKTools.loginToSystem(SelectPrintSizeMaterialActivity.this);
							}
						} else {
							// The picker receives the chosen print ratio and minimum sizes, and
							// hands its selection back through printSelectedImagesListener.
							SDKTools.setOnSelectedListener(printSelectedImagesListener);
							SDKTools.setImageRatioInfo(Global.selectedPrintProduct.getRateX(),Global.selectedPrintProduct.getRateY());
							// 不包含图片：直接跳转相册页面
							SDKTools.getSelectImageView(
									SelectPrintSizeMaterialActivity.this,
									String.valueOf(Global.selectedPrintProduct
											.getMinX()),
									String.valueOf(Global.selectedPrintProduct
											.getMinY()), 300, 1, PPtakeManager.getInstance()
											.getCallbackInfo(), false, "photo");
						}
					}
				}
			}
		}
	};

	/**
	 * 开始上传照片
	 */
	private void startUploadImages() {
		Log.e(TAG, "startUploadImages");
		// countNum takes failNum before the counters reset. On the first pass it holds the image
		// count; on a retry it holds the previous pass's failures, e.g. 5 images with 2 failures
		// give countNum 2 on the next pass.
		countNum = failNum;
		successNum = 0;
		failNum = 0;
		// Progress starts at "0" of countNum on the context that showed the images.
		SDKTools.setUploadProcess(lastContext,
				String.valueOf(successNum + failNum), String.valueOf(countNum));
		// Results come back as UPLOAD_REFRESH messages on mHandler, each carrying a Boolean in
		// msg.obj.
		UploadManager upload = new UploadManager(
				Global.selectedPrintProduct.getProductID(),
				"image", "1", mHandler);
		upload.uploadImages();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UploadManager.UPLOAD_REFRESH:// 单张上传结果
				// Each message counts one image as succeeded or failed and refreshes the progress
				// display.
				boolean bFlag = (Boolean) msg.obj;
				if (bFlag) {
					successNum++;
				} else {
					failNum++;
				}
				SDKTools.setUploadProcess(lastContext,
						String.valueOf(successNum + failNum),
						String.valueOf(countNum));
				// This acts only once every expected result has arrived: with no failures it goes
				// straight to the cart, otherwise the user decides. For example, countNum 5 with 4
				// successes and 1 failure leads to the dialog reporting 1 failed photo.
				if ((successNum + failNum) == countNum) {
					if (failNum == 0) {
						addShoppingCart();
					} else {
						showUploadResultAlert();
					}
				}
				break;
			}
		}
	};

	/**
	 * 显示上传文件结果提示框
	 */
	private void showUploadResultAlert() {
		// Built on lastContext, so the dialog appears over the picker screen when the images came
		// from there.
		CustomDialog.Builder builder = new CustomDialog.Builder(lastContext);
		builder.setTitle("提示");
		builder.setMessage("有" + failNum + "张照片上传失败。");
		builder.setPositiveButton("忽略", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				// With no successful uploads (in any pass) there is nothing to put in the cart, so
				// ignoring the failures adds nothing.
				for (ImageBean bean : ImageSelectionOperation.getSelectedImages()) {
					if (bean.getUploadResult()) {
						addShoppingCart();
						break;
					}
				}
			}
		});
		builder.setNegativeButton("重新处理",
				new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// startUploadImages takes the current failNum as the new expected count.
						startUploadImages();
					}
				});
		builder.create().show();
	}

	@Override
	public void callFinish(CallService.CallData data) {
		// Replies are told apart by comparing data.id with each stored call id, and the matching
		// caller reference is then dropped.
		super.callFinish(data);
		if (sizeMaterialCallId == data.id) {
			sizeMaterialCaller = null;
			// A non-200 response marks the list as missing, so the confirm button shows the
			// network error until a later reload succeeds.
			if (data.responseCode != 200) {
				isGetDataSuccess = false;
				showNetErrorToast();
			} else {
				isGetDataSuccess = true;
				PrintSizeMaterialResponseBean brandMaterialRsp = new PrintSizeMaterialResponseBean(
						new String(data.responseBody));

				if (brandMaterialRsp.status == 1) {
					initSizeMaterialListView(brandMaterialRsp.sizeMaterialList);
				} else {
					// 品牌材质获取失败
					showSingleButtonMessageAlert(
							"提示",
							brandMaterialRsp.errorMsg,
							"知道了");
				}
			}

		} else if (cartNumCallId == data.id) {
			cartNumCaller = null;
			if (data.responseCode != 200) {
				showNetErrorToast();
			} else {
				CartNumResponseBean cartNumRsp = new CartNumResponseBean(
						new String(data.responseBody));
				if (cartNumRsp.status == 1) {
					try {
						// The badge shows the count as sent when it has at most two characters,
						// e.g. "7" or "99", and shows "..." for longer strings such as "120"; "0"
						// leaves it hidden.
						String cartNum = cartNumRsp.cartNum.getString("CartNum");
						if (!cartNum.equals("0")) {
							setTrolleyCountViewVisibility(true);
							if (cartNum.length() > 2) {
								refreshTrolleyTextViewContent("...");
							} else {
								refreshTrolleyTextViewContent(cartNum);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						PPtakeLog.e("GetCartNumReq",
								e.getMessage());
					}
				} else {
					showSingleButtonMessageAlert("提示",
							cartNumRsp.errorMsg,
							"知道了");
				}
			}

		} else if (data.id == addShoppingCartCallId) {
			addShoppingCartCaller = null;
			if (data.responseCode != 200) {
				showNetErrorToast();
			} else {
				AddShoppingCartResponseBean addCartRsp = new AddShoppingCartResponseBean(
						new String(data.responseBody));

				// On success the pending images from both sources are cleared, so a later visit
				// starts empty, then the cart page opens.
				if (addCartRsp.status == 1) {
					PPtakeManager.getInstance().clearImageList();
					ImageSelectionOperation.clearAllImageBean();
					startShoppingActivity();
				} else {
					showSingleButtonMessageAlert("提示",
							addCartRsp.errorMsg,
							"知道了");
				}
			}
		}
	}

	/**
	 * 跳转到订货车页面
	 */
	private void startShoppingActivity() {
		// This activity finishes right after starting the cart page, so it is removed from the
		// back stack.
		Intent intent = new Intent(this, ShoppingCartActivity.class);
		startActivity(intent);
		finish();
	}

	private OnSelectedImagesListener printSelectedImagesListener = new OnSelectedImagesListener() {
		@Override
		public void setSelectedImages(Context context, List<String> images,
				String token, String type) {
			Log.e(TAG, "setSelectedImages");
			// The picker's own context is kept so that progress, the failure dialog and the finish
			// in addShoppingCart apply to the picker screen.
			lastContext = context;
			Log.e("OnSelectedImagesListener", lastContext.getClass().getName());
			ImageSelectionOperation.clearAllImageBean();
			for (int i = 0; i < images.size(); i++) {
				PPtakeLog.e(TAG, i + " : " + images.get(i));
				ImageBean imageBean = new ImageBean();
				imageBean.setImageType(Global.SDK_FOR);
				imageBean.setImageID(images.get(i));
				// Every picked image gets the same crop info and is marked as edited before being
				// queued.
				ImageCropInfoBean cropBean = new ImageCropInfoBean(0, 0.0F, 0.0F, 1.0F,
						1.0F);
				imageBean.setCropBean(cropBean);
				imageBean.setEdit(true);
				ImageSelectionOperation.addImageBeanToList(imageBean);

			}
			// As on the confirm path, failNum holds the image count for startUploadImages to turn
			// into countNum.
			failNum = ImageSelectionOperation.getCount();
			if (Global.userInfo != null) {
				startUploadImages();
			} else {
				SDKTools.setOnLoginListener(loginListener);
				SDKTools.loginToSystem(SelectPrintSizeMaterialActivity.this);
			}
		}
	};

}
