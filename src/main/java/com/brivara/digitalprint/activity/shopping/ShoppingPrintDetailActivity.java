/*
 * Lists the photos of one print item in the shopping cart and lets the user change them before
 * confirming. onCreate reads the item JSON into ShoppingCartDetailBean rows, and the adapter
 * reports deletes, preview taps and quantity-limit hits through detailHandler. Preview opens
 * ShoppingPrintPreviewActivity with request code 512, and the list it returns replaces the rows.
 * The confirm button returns to the caller either the edited photo list as JSON or, when no rows
 * remain, a delete operation.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.ShoppingPrintDetailAdapter;
import com.brivara.digitalprint.bean.ShoppingCartDetailBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPrintDetailActivity extends BaseActivity {
	public static final String TAG = ShoppingPrintDetailActivity.class.getSimpleName();
	
	private ListView detailListView;
	private ShoppingPrintDetailAdapter detailAdapter;
	
	private ArrayList<ShoppingCartDetailBean> detailBeanList = new ArrayList<ShoppingCartDetailBean>();
	private String detailName;
	private String detailPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shoppingprintdetail);
		setTitle("商品详情");
		
		WindowManager wm = this.getWindowManager();
		 
		int width = wm.getDefaultDisplay().getWidth();
		
		Log.e("屏幕宽度", "宽度:" + width);
		
		Intent intent = getIntent();
		
		try {
			// Every field is read with getString, so a missing key throws and skips the rest; rows
			// added before the failure stay, and detailName or detailPrice may remain null.
			JSONObject detailObject = new JSONObject(intent.getStringExtra("shoppingProductInfo"));
			JSONArray array = detailObject.getJSONArray("PhotoList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ShoppingCartDetailBean detailBean = new ShoppingCartDetailBean();
				detailBean.setPhotoID(object.getString("PhotoID"));
				detailBean.setPhotoUrl(object.getString("PhotoURL"));
				detailBean.setPhotoNum(object.getString("PhotoNum"));
				detailBeanList.add(detailBean);
			}
			detailName = detailObject.getString("ProductName");
			detailPrice = detailObject.getString("ProductPrice");
			// ProductType "1" appends 冲印 to the displayed name; any other type leaves the name
			// unchanged.
			if (detailObject.getString("ProductType").equals("1")) {
				detailName += "冲印";
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		intiShoppingCartDetailActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the "list" extra on any OK result; the only activity started for a result here is
		// the preview. clear and addAll keep the same list object that was passed to the adapter's
		// constructor, which is why a notify follows instead of a new adapter.
		if (RESULT_OK == resultCode) {
			@SuppressWarnings("unchecked")
			ArrayList<ShoppingCartDetailBean> list = (ArrayList<ShoppingCartDetailBean>) data.getSerializableExtra("list");
			
			detailBeanList.clear();
			detailBeanList.addAll(list);
			
			Log.e(TAG, list.size() + "");
			
			detailAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void backToParent(View view) {
		Log.e(TAG, "backToParent");
		// Back returns OK with shoppingNoOperation so the caller can tell it apart from a confirm.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		intent.putExtra("shoppingPrintOperation", "shoppingNoOperation");
		
		finish();
	}
	
	@Override
	public void rightTextBtnClick(View view) {
		// With photos left, the operation is shoppingPrintEdit and photoList holds each bean's
		// toJSONObject in list order; an empty list means every photo was deleted, so
		// shoppingPrintDel is returned instead.
		Intent intent = new Intent();
		
		if (detailBeanList.size() != 0) {
			intent.putExtra("shoppingPrintOperation", "shoppingPrintEdit");
			JSONArray array = new JSONArray();
			for (int i = 0; i < detailBeanList.size(); i++) {
				array.put(detailBeanList.get(i).toJSONObject());
			}
			intent.putExtra("photoList", array.toString());
		}else {
			intent.putExtra("shoppingPrintOperation", "shoppingPrintDel");
		}
		
		setResult(RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void intiShoppingCartDetailActivity() {
		setBackRelativeLayoutVisibility(true);
		setRightTextRelativeLayoutVisibility(true);
		setRightTextContent("确认");
		
		detailListView = (ListView) findViewById(R.id.listView_activityShoppingPrintDetail);
		detailAdapter = new ShoppingPrintDetailAdapter(this, detailBeanList, detailName, detailPrice, detailListView, detailHandler);
		detailListView.setAdapter(detailAdapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler detailHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// arg1 carries the adapter position of the row to drop; the same list is then handed
			// back to the adapter.
			case ShoppingPrintDetailAdapter.SHOPPING_PRINT_DETAIL_DELETE:		//	删除数据
				Log.e(TAG, "detailHandler REFRESH_DELETE");
				int delPos = msg.arg1;
				detailBeanList.remove(delPos);
				detailAdapter.setCartBeans(detailBeanList);
				detailAdapter.notifyDataSetChanged();
				break;
				
			case ShoppingPrintDetailAdapter.SHOPPING_PRINT_DETAIL_PREVIEW:		//	预览
				Intent intent = new Intent(ShoppingPrintDetailActivity.this, ShoppingPrintPreviewActivity.class);
				// The whole list and the tapped position go to the preview, which can delete
				// photos and sends the remaining list back to onActivityResult.
				intent.putExtra("list", detailBeanList);
				intent.putExtra("position", msg.arg1);
				startActivityForResult(intent, 512);
				break;
				
			// Shown when the adapter reports a quantity change past the limits named in the
			// messages, 9999 at most and 1 at least.
			case ShoppingPrintDetailAdapter.SHOPPING_PRINT_DETAIL_ADD:
				showSingleButtonMessageAlert("提示", "数量做多为9999", "确定");
				break;
				
			case ShoppingPrintDetailAdapter.SHOPPING_PRINT_DETAIL_REDUCE:
				showSingleButtonMessageAlert("提示", "数量最少为1", "确定");
				break;

			default:
				break;
			}
		}
		
	};
}
