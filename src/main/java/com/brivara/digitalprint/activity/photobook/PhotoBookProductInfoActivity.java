/*
 * Shows a photo book template's product options and opens the cover step for the chosen product.
 * onCreate binds the views, then sends one GetPhotoBookTemplateInfoReq carrying the TemplateID
 * extra. callFinish matches the reply by call ID, turns each entry into a PhotoBookProductInfoBean
 * and hands the list to ADDProductInfo. That method fills three linked grids (size, style, page
 * count), each narrowed by the picks above it, and keeps the current pick in tSize, style and
 * pageNumber. Each tap looks for the product matching all three picks to refresh the name, prices,
 * preview pager and web template, and the begin button passes that product on to
 * PhotoBookCoverActivity.
 */
package com.brivara.digitalprint.activity.photobook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.AdvertisingAdapter;
import com.brivara.digitalprint.adapter.PhotoBookStyleAdapter;
import com.brivara.digitalprint.bean.PhotoBookProductInfoBean;
import com.brivara.digitalprint.bean.response.PhotoResponseBean;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.view.ADViewPager;
import com.brivara.digitalprint.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses setView, the progress dialog, alerts and the callFinish callback, which it inherits from
 * BaseActivity.
 */
public class PhotoBookProductInfoActivity extends BaseActivity{

	private PPtakeCallService pBProductInfoService = null;
	/**
	 * ID returned by callOAService for the template request. callFinish ignores replies whose ID
	 * differs, and -1 means no request has been sent yet.
	 */
	private int getPhotoBookListcallID = -1;
	private String Tag = PhotoBookProductInfoActivity.class.getSimpleName();
	private ADViewPager adViewPager;
	private LayoutInflater adLayoutInflater;
	private ImageView[] indicator_imgs;
	private AdvertisingAdapter advertisingadapter;
	/**
	 * Holds one inflated view per preview image URL and is rebuilt on every initADInfo call.
	 */
	List<View> advertisementList;
	private TextView tv_name;
	private TextView tv_prize;
	private Button button_activityPB_Pdinfo_begin;
	private WebView webView_Tempurl;
	private TextView tv_CouponPrice;
	
	private PhotoBookStyleAdapter sizeAdapter;
	private PhotoBookStyleAdapter styleAdapter;
	private PhotoBookStyleAdapter pageNumAdapter;
	

	private MyGridView gridView_size;
	private MyGridView gridView_Style;
	private MyGridView gridView_Pagenum;
	
	private String templateID = "";
	private JSONArray totalArray;
	/**
	 * Products parsed from the reply, in server order. callFinish only appends to it, so its first
	 * entry drives the default selection.
	 */
	private List<PhotoBookProductInfoBean> productInfoList = new ArrayList<PhotoBookProductInfoBean>();

	private List<String> sizeList;  //存放尺寸
	private List<String> styleList; //存放风格
	private List<String> pageNumList; //存放页数
	
	private Boolean isSize = false;
	
	/**
	 * Current selection, shared by the three grid handlers and the begin button. pageNumber is
	 * kept as the stored page count plus two, so a product with page count "20" gives "22", and
	 * every comparison subtracts two before matching.
	 */
	private String tSize = null; 
	private String style = null; 
	private String pageNumber = null; 
	
	private int[] gridPosition = new int [3];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photo_book_product_info);
		setTitle("产品信息");

		// The service reports back through callFinish, which is why it is given this activity.
		pBProductInfoService = new PPtakeCallService(PhotoBookProductInfoActivity.this);
		
		Intent intent = getIntent();
		
		templateID = intent.getStringExtra("TemplateID");
		Log.e("onCreate", "templateID : " + templateID );
		// Views must be bound before the request goes out, because callFinish writes to them.
		initProductInfoActivity();
		getProductInfo();
	}
	
	private void initProductInfoActivity() {
		setBackRelativeLayoutVisibility(true);		
		adLayoutInflater = LayoutInflater.from(this); 
		adViewPager = (ADViewPager)findViewById(R.id.viewPager_activityPhotoBookProduct_advertisement);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_CouponPrice = (TextView) findViewById(R.id.tv_CouponPrice);
		tv_prize = (TextView) findViewById(R.id.tv_prize);
		// The struck-through text is the list price, and the coupon price is shown in its own
		// view.
		tv_prize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		button_activityPB_Pdinfo_begin = (Button) findViewById(R.id.button_activityPB_Pdinfo_begin);
		webView_Tempurl = (WebView) findViewById(R.id.webview_Tempurl);
		webView_Tempurl.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript
		webView_Tempurl.getSettings().setSupportZoom(true);
		webView_Tempurl.getSettings().setBuiltInZoomControls(true);
		webView_Tempurl.getSettings().setUseWideViewPort(true);
		
		
		webView_Tempurl.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView_Tempurl.getSettings().setLoadWithOverviewMode(true);
		WebSettings webSettings = webView_Tempurl.getSettings();
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		button_activityPB_Pdinfo_begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (pageNumber == null) {
					return;
				}
				Map<String, String> inPageMsg = new HashMap<String, String>();
				inPageMsg.put("tSize", tSize);
				inPageMsg.put("style", style);
				// Turns the plus-two form back into the stored count, so "22" becomes "20" and the
				// next screen gets the value the product list holds.
				inPageMsg.put("pageNumber", Integer.parseInt(pageNumber) -2 +"");
				Intent intent = new Intent(PhotoBookProductInfoActivity.this, PhotoBookCoverActivity.class);
				
				for(int i = 0; i < productInfoList.size(); i++){
					Log.e("-Pdinfo_begin-", "i + " + i);
					Log.e("tSize", productInfoList.get(i).getTsize());
					Log.e("style", productInfoList.get(i).getFaces());
					Log.e("pageNumber", productInfoList.get(i).getPageNum());
					Log.e("tSize", tSize);
					Log.e("style", style);
					Log.e("pageNumber", pageNumber);
					// Every product whose size, style and stored page count all match starts the
					// cover activity, so duplicate rows in the list would start it more than once.
					// tSize, style and pageNumber are null until the response has been handled, so
					// a click before then is ignored.
					if (tSize.equals(productInfoList.get(i).getTsize()) && style.equals(productInfoList.get(i).getFaces()) && (Integer.parseInt(pageNumber) - 2 +"").equals(productInfoList.get(i).getPageNum())) {
						
						Log.e("totalMsg", "productInfoList   "+productInfoList.get(i).getTempcolor());
						// totalMsg carries the whole matched product as a JSON array string, and
						// inPageMsg carries the chosen size, style and stored page count.
						intent.putExtra("totalMsg", productInfoList.get(i).toJsonArray().toString());
						intent.putExtra("inPageMsg", new JSONObject(inPageMsg).toString());
						
						startActivity(intent);
					}
				}
			}
		});
		
		gridView_size = (MyGridView) findViewById(R.id.gridView_activityPhotoBook_Size);
		gridView_Style = (MyGridView) findViewById(R.id.gridView_activityPhotoBook_Style);
		gridView_Pagenum = (MyGridView) findViewById(R.id.gridView_activityPhotoBook_Pagenum);
		
	}
	
	/** 返回按钮 */
	@Override
	public void backToParent(View view) {
		finish();
	}
	
	private void getProductInfo(){

		// callFinish closes this dialog on every outcome of the call.
		showProgressDialog();
		
		JSONObject calendarObject = new JSONObject();
		
		try {
			calendarObject.put("TemplateID", templateID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The ID is kept so that callFinish can tell this reply from any other call's.
		getPhotoBookListcallID = pBProductInfoService.callOAService(
				"",
				"GetPhotoBookTemplateInfoReq",
				calendarObject);
	}

	/**数据返回*/
	@Override
	public void callFinish(CallService.CallData callData) {

		dismissProgressDialog();

		// Only the reply to the template request is handled. The service is dropped afterwards
		// because no further call goes through it.
		if (getPhotoBookListcallID == callData.id) {
			
			pBProductInfoService = null;

			 // Any HTTP status other than 200 shows the call's error message and stops, leaving
			 // the grids empty.
			 if (callData.responseCode != 200) {
				 
				showSingleButtonMessageAlert("提示", callData.errorMsg, "知道了");
				return;
				 
			} else { 

				// The body bytes are decoded with the platform default charset, and each entry of
				// the bean's productList becomes one PhotoBookProductInfoBean.
				PhotoResponseBean woodResponseBean = new PhotoResponseBean(new String(callData.responseBody));
				
				totalArray = woodResponseBean.productList;
				
				try {
					for (int i = 0; i < totalArray.length(); i++) {
						
						JSONObject object;
						
						object = totalArray.getJSONObject(i);

						Log.e(Tag , "object:" + object.toString());
						
						PhotoBookProductInfoBean infoBean = new PhotoBookProductInfoBean(object);
						productInfoList.add(infoBean);
						Log.e("viewimage", infoBean.getViewimg());
						//加载网页模版
						webView_Tempurl.loadUrl(productInfoList.get(0).getTempurl());
					}
					// Runs only when every entry parsed and at least one product arrived; otherwise
					// the grids are not built and the selection fields stay null.
					if (!productInfoList.isEmpty()) {
						ADDProductInfo(productInfoList);
					}

				} catch (JSONException e) {
					// Entries parsed before the bad one stay in productInfoList.
					Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
					Log.e("数据解析失败", totalArray.toString());
					e.printStackTrace();
				}
				
				// The status check runs after parsing. A reply with a status other than 1 still
				// fills the grids from whatever products it carried, then shows its error message.
				if (woodResponseBean.status != 1) {
					
					showSingleButtonMessageAlert("提示", woodResponseBean.errorMsg, "知道了");
				
				}	
			}  
		}
	}
	
	/** 将产品信息设置控件上 */
	private void ADDProductInfo(final List<PhotoBookProductInfoBean> productInfoList) {
		
		//直接选择第一个
		sizeList = new ArrayList<String>();
		// Collects every product's size. After removeDuplicates, the first entry is the first
		// product's size, which becomes the default.
		for(int i = 0; i < productInfoList.size(); i++){
			sizeList.add(productInfoList.get(i).getTsize());
		}
		
		sizeList = removeDuplicates(sizeList);
		
		// Requires a non-empty list, and callFinish only calls this method when productInfoList
		// has entries.
		tSize = sizeList.get(0);
		
		styleList = new ArrayList<String>();
		

			
			//第一个尺寸type所有风格
			for(int i = 0; i < productInfoList.size(); i++){
				// Lists the styles offered for the default size, in the order the products first
				// show them.
				if (productInfoList.get(i).getTsize().equals(sizeList.get(0))) {
					styleList.add(productInfoList.get(i).getFaces());
				}
			}
			
			styleList = removeDuplicates(styleList);
			
			//第一个尺寸第一个风格所有页数
			style = styleList.get(0);
			
			pageNumList = new ArrayList<String>();
			for(int i = 0; i < productInfoList.size(); i++){
				// productInfoList.get(0).getTsize() equals sizeList.get(0) here because
				// removeDuplicates keeps the first occurrence in place. So this lists the page
				// counts for the default size and style.
				if (productInfoList.get(i).getTsize().equals(productInfoList.get(0).getTsize()) && productInfoList.get(i).getFaces().equals(styleList.get(0))) {
					pageNumList.add(productInfoList.get(i).getPageNum());
				}
			}
			
			pageNumList = removeDuplicates(pageNumList);
			
			// A stored "20" becomes "22". The page grid is built from the stored values with its
			// last flag true, and its click handler treats the tile text as this plus-two form.
			pageNumber = (Integer.parseInt(pageNumList.get(0)) + 2)+ "";
			
			for(int i = 0; i < productInfoList.size(); i++){
				String tSizeString = productInfoList.get(i).getTsize();
				String style = productInfoList.get(i).getFaces();
				String pageNumber = productInfoList.get(i).getPageNum();
				
				// Fills the name, prices and preview images from each product that matches the
				// default picks. When several products match, the last one wins.
				if (sizeList.get(0).equals(tSizeString) && styleList.get(0).equals(style) && pageNumList.get(0).equals(pageNumber)) {
					tv_name.setText(productInfoList.get(i).getProductName());
					tv_prize.setText("¥"+productInfoList.get(i).getPrice());
					tv_CouponPrice.setText("¥"+productInfoList.get(i).getCouponPrice());
					
					initADInfo(productInfoList.get(i).getViewimg());
					
				}
			}
			
		//尺寸
		
		int itemWidth = (int) getResources().getDimension(R.dimen.pb_gridview_item_width);
		int itemHeight = (int) getResources().getDimension(R.dimen.pb_gridview_item_height);
			
		// The size grid uses info type 0, style uses 1 and page count uses 2. styleAdapter and
		// pageNumAdapter are created further down. The size handler reaches them only on a tap,
		// after this method has returned, so both exist by then.
		sizeAdapter = new PhotoBookStyleAdapter(this, sizeList, itemWidth, itemHeight,false);
		sizeAdapter.setInfoType(0);
		gridView_size.setAdapter(sizeAdapter);

		gridView_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// gridPosition records the last tapped index for each grid: 0 for size, 1 for
				// style, 2 for page count.
				gridPosition[0] = position;
				
				sizeAdapter.setSelectItem(position);
				sizeAdapter.notifyDataSetChanged();
				TextView tv_num = (TextView) view.findViewById(R.id.adapter_printBrandMaterial_content);

				// The pick is read from the tapped tile's text rather than by indexing sizeList
				// with the position.
				tSize = tv_num.getText().toString();
				
				Log.e("tSize", tSize);
				
				
				
				// Changing size resets the style to the first one offered for that size. It then
				// resets the page count to the first one for that size and style, so the three
				// picks always name a product in the list.
				List<String> styleList_change = new ArrayList<String>();
				//重新布局风格
				  for(int i = 0; i < productInfoList.size(); i++){
					 
					if (productInfoList.get(i).getTsize().equals(tSize)) {
						
						styleList_change.add(productInfoList.get(i).getFaces());
					}
				}
				styleList_change = removeDuplicates(styleList_change);
				
				styleAdapter.changeType(styleList_change);
				styleAdapter.setSelectItem(0);
				styleAdapter.notifyDataSetChanged();
				
				style = styleList_change.get(0);
				
				Log.e("style", style);
				
				
				List<String> pageNumList_change = new ArrayList<String>();
				//重新布局页数
				for(int i = 0; i < productInfoList.size(); i++){
					if (   tSize.equals(productInfoList.get(i).getTsize()) 
						&& style.equals(productInfoList.get(i).getFaces())) {
						
						pageNumList_change.add(productInfoList.get(i).getPageNum());
					}
				}
				pageNumList_change = removeDuplicates(pageNumList_change);
				
				// Uses the same plus-two form as ADDProductInfo, so a stored first entry "20"
				// becomes "22".
				pageNumber = (Integer.parseInt(pageNumList_change.get(0)) + 2)+"";
				
				Log.e("pageNumber", pageNumber);
				
				pageNumAdapter.changeType(pageNumList_change);
				
				//设置页数第一个选中
				pageNumAdapter.setSelectItem(0);
				pageNumAdapter.notifyDataSetChanged();
				
				//改变价格
				for(int i = 0; i < productInfoList.size(); i++){
					
					String tSizeString = tSize;
					
					String style2 = style;
					String pageNumber2 = pageNumber;
					
					// Matching turns pageNumber back into the stored form, "22" to "20". Each
					// match refreshes the name, prices, preview pager and web template.
					if ((productInfoList.get(i).getTsize().equals(tSizeString)) 
							&& (productInfoList.get(i).getFaces().equals(style2))
							&& (productInfoList.get(i).getPageNum().equals((Integer.parseInt(pageNumber2) - 2)+"") )) {
						
						tv_name.setText(productInfoList.get(i).getProductName());
						tv_prize.setText("¥"+productInfoList.get(i).getPrice());
						tv_CouponPrice.setText("¥"+productInfoList.get(i).getCouponPrice());
						
						initADInfo(productInfoList.get(i).getViewimg());
						
						webView_Tempurl.loadUrl(productInfoList.get(i).getTempurl());//加载网页模版
					}
				}
			}
		});
		gridView_size.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		//风格
		
		styleAdapter = new PhotoBookStyleAdapter(this, styleList, itemWidth, itemHeight,false);
		styleAdapter.setInfoType(1);
		gridView_Style.setAdapter(styleAdapter);

		gridView_Style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				gridPosition[1] = position;
				styleAdapter.setSelectItem(position);
				styleAdapter.notifyDataSetChanged();
				TextView tv_num = (TextView) view.findViewById(R.id.adapter_printBrandMaterial_content);

				// Changing style keeps the size and resets only the page count list, with its
				// first entry selected.
				style = tv_num.getText().toString();
				
				
				
				
				List<String> pageNumList_change = new ArrayList<String>();
				//重新布局页数
				for(int i = 0; i < productInfoList.size(); i++){
					if (productInfoList.get(i).getTsize().equals(tSize)
							&& productInfoList.get(i).getFaces().equals(style)) {
						
						pageNumList_change.add(productInfoList.get(i).getPageNum());
					}
				}
				pageNumList_change = removeDuplicates(pageNumList_change);
				
				// Uses the plus-two form again, so the refresh loop below subtracts two before
				// comparing.
				pageNumber = (Integer.parseInt(pageNumList_change.get(0)) + 2)+"";
				
				pageNumAdapter.changeType(pageNumList_change);
				//设置页数第一个选中
				pageNumAdapter.setSelectItem(0);
				pageNumAdapter.notifyDataSetChanged();
			//改变图片
				for(int i = 0; i < productInfoList.size(); i++){
					
					String tSizeString = tSize;
					String style2 = style;
					String pageNumber2 = pageNumber;
					
					if ((productInfoList.get(i).getTsize().equals(tSizeString)) && (productInfoList.get(i).getFaces().equals( style2)) && (productInfoList.get(i).getPageNum().equals((Integer.parseInt(pageNumber2) - 2)+""))) {
						
						tv_CouponPrice.setText("¥"+productInfoList.get(i).getCouponPrice());
						tv_prize.setText("¥"+productInfoList.get(i).getPrice());
						tv_name.setText(productInfoList.get(i).getProductName());
						
						initADInfo(productInfoList.get(i).getViewimg());
						
						webView_Tempurl.loadUrl(productInfoList.get(i).getTempurl());//加载网页模版
						
					}
				}
			}
		});
		gridView_Style.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		//页数
		
		
		pageNumAdapter = new PhotoBookStyleAdapter(this, pageNumList, itemWidth, itemHeight,true);
		pageNumAdapter.setInfoType(2);
		gridView_Pagenum.setAdapter(pageNumAdapter);

		gridView_Pagenum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				TextView tv_num = (TextView) view.findViewById(R.id.adapter_printBrandMaterial_content);

				// The tile's text is taken in the plus-two form, which the match below converts
				// back with a parse and a subtraction.
				pageNumber = tv_num.getText().toString();
				
				Log.e("--pageNumber--", "pageNumber : " + pageNumber);
				
				gridPosition[2] = position;
				pageNumAdapter.setSelectItem(position);
				pageNumAdapter.notifyDataSetChanged();
				
				for(int i = 0; i < productInfoList.size(); i++){
					
					String tSizeString = tSize;
					String style2 = style;
					String pageNumber2 = pageNumber;
					
					if (productInfoList.get(i).getTsize().equals(tSizeString) && productInfoList.get(i).getFaces().equals(style2) && productInfoList.get(i).getPageNum().equals((Integer.parseInt(pageNumber2) - 2)+"")) {
						
						tv_CouponPrice.setText("¥"+productInfoList.get(i).getCouponPrice());
						tv_prize.setText("¥"+productInfoList.get(i).getPrice());
						tv_name.setText(productInfoList.get(i).getProductName());
						
						initADInfo(productInfoList.get(i).getViewimg());
						
						webView_Tempurl.loadUrl(productInfoList.get(i).getTempurl());//加载网页模版

					}
				}
			}
		});
		gridView_Pagenum.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Logs the first product, whose values set the defaults.
		Log.e("pageSize", productInfoList.get(0).getTsize());
		Log.e("Faces", productInfoList.get(0).getFaces());
		Log.e("PageNum", productInfoList.get(0).getPageNum());
	}
	
	/**
	 * Removes repeats in place and returns the same list, keeping each value at its first
	 * position. For each i, it scans from the end down to i+1 and removes equal items. [A,B,A,C,B]
	 * becomes [A,B,C,B] after i=0 and [A,B,C] after i=1. An empty list is returned unchanged.
	 */
	private List<String> removeDuplicates(List<String> list_repeat){   
		
        for ( int i = 0 ; i < list_repeat.size() - 1 ; i ++ )   {   
            // Walking j downward means a removal never shifts an index that is still to be
            // checked.
            for ( int j = list_repeat.size() - 1 ; j > i; j -- )   {   
                if  (list_repeat.get(j).equals(list_repeat.get(i)))   {   
                	
                	list_repeat.remove(j);   
                }   
            }   
        }  
        
		return list_repeat;
  }  
	
	/**
	 * Splits a comma-separated image list into one pager view per URL, each tagged with its URL,
	 * and rebuilds the dot indicators to match. It runs again on every selection change, replacing
	 * the adapter and the dots.
	 */
	private void initADInfo(String ad){
		Log.e("advertisement", ad);

		String[] url = ad.split(",");
		
		advertisementList = new ArrayList<View>();
		
		for(int i = 0;i < url.length;i++)
		{
			View imageView = adLayoutInflater.inflate(R.layout.adapter_advertising, null);
			imageView.setTag(url[i]);
			advertisementList.add(imageView);
		}
		advertisingadapter = new AdvertisingAdapter(advertisementList, this, false);
		adViewPager.setAdapter(advertisingadapter);
		// The listener reads indicator_imgs when a page is selected, so it sees the array built
		// below rather than the one present at registration. The position is used directly as an
		// index into that array.
		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for(int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
				}
				indicator_imgs[position].setBackgroundResource(R.drawable.advertising_select);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		adViewPager.start();
		//初始化指示灯
		indicator_imgs = new ImageView[advertisementList.size()];
		int indicator_size = (int) getResources().getDimension(R.dimen.ad_indicator_size);
		View indicator_group = findViewById(R.id.linearLayout_activityPhotoBookProductInfo_ad);
		((ViewGroup) indicator_group).removeAllViews();
		for(int i = 0; i< advertisementList.size(); i++){
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicator_size, indicator_size);
			imageView.setLayoutParams(params);
			indicator_imgs[i] = imageView;
			if(i == 0){
				indicator_imgs[i].setBackgroundResource(R.drawable.advertising_select);
			} else{
				indicator_imgs[i].setBackgroundResource(R.drawable.advertising_disselect);
			}
			((ViewGroup) indicator_group).addView(indicator_imgs[i]);
		}
	}
	
}
