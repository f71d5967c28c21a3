/*
 * Lets the user pick a delivery address and returns it as JSON in the "UserAddr" result extra. The
 * caller passes the current address ID as "selectedAddrID". The string "null" there sends the user
 * straight to EditAddrActivity for a new address, and the editor's result is passed back
 * unchanged. Otherwise each onResume fetches the list, and callFinish rebuilds it with the
 * matching row marked selected. Tapping a row, or going back, ends the activity with an address,
 * and the list reloads after the editor or manage screen returns.
 */
package com.brivara.digitalprint.activity.addr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.SelectAddrAdapter;
import com.brivara.digitalprint.bean.UserAddrBean;
import com.brivara.digitalprint.bean.response.UserAddrListResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddrActivity extends BaseActivity implements CallService.CallServiceListener {
	
	public final static String TAG = SelectAddrActivity.class.getSimpleName();
	
	private List<UserAddrBean> userAddrBeanList = new ArrayList<UserAddrBean>();
	private Button addAddrBtn; 
	private SelectAddrAdapter selectAddrAdapter; 
	private ListView userAddrListView;
	/**
	 * Must be present in the starting intent. It is compared with equals in onCreate and
	 * initUserAddrListView, so a missing extra throws NullPointerException.
	 */
	private String selectedAddrID;
	private RelativeLayout emptyRelativeLayout;  
	
	private PPtakeCallService getUserAddrCaller = null;
	private int getUserAddrCallId = 0;	

	/**
	 * Request code for the new-address editor started from onCreate; onActivityResult acts only on
	 * this code.
	 */
	public final static int NULL_ADDR_EDIT = 0x111;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_selectaddr);
		setTitle("收货地址");
        selectedAddrID = getIntent().getStringExtra("selectedAddrID");
        // The literal string "null", not a Java null, marks a caller with no address yet. The
        // editor is launched for a result while this screen keeps setting itself up underneath.
        if (selectedAddrID.equals("null")) {
        	Intent intent2 = new Intent(this, EditAddrActivity.class);
        	intent2.putExtra("addrType", "orderCreate");
        	startActivityForResult(intent2, NULL_ADDR_EDIT);
		}
		Log.e(TAG, selectedAddrID+"");
        
        initSelectAddrActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the editor or the manage screen shows fresh
		// data.
		getUserAddrList();
	}
	
	@Override
	public void backToParent(View view){
		backToNewPage();
	}
	
	/**
	 * Returns the address matching selectedAddrID (the first one when none matches), or the string
	 * "null" when the list is empty.
	 */
	private void backToNewPage() {
		Intent intent = new Intent();
        if (userAddrBeanList.size()>0) {
			UserAddrBean chosenAddr = userAddrBeanList.get(0);
			for (UserAddrBean bean : userAddrBeanList) {
				// Matches on the AddrID field of the row's JSON; with no match the first row is
				// returned.
				if (bean.toJSONObject().optString("AddrID").equals(selectedAddrID)) {
					chosenAddr = bean;
					break;
				}
			}
			intent.putExtra("UserAddr", chosenAddr.toJSONObject().toString());
		}else{
			intent.putExtra("UserAddr", "null");
		}
		// RESULT_OK is set even for an empty list, in which case the caller receives the string
		// "null".
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void rightTextBtnClick(View view) {
    	// Plain startActivity, so nothing comes back, and onResume reloads the list afterwards.
    	Intent intent = new Intent(SelectAddrActivity.this, ManageAddrActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy()
    {
        dismissProgressDialog();
        if (getUserAddrCaller != null)
        {
            getUserAddrCaller.cancelCallService(getUserAddrCallId);
            getUserAddrCaller = null;
        }
        super.onDestroy();
    }
	
	private void initSelectAddrActivity() {
		setBackRelativeLayoutVisibility(true);
		emptyRelativeLayout  = (RelativeLayout) findViewById(R.id.relativeLayout_activitySelectAddr_empty);
		userAddrListView = (ListView)findViewById(R.id.listView_activitySelectAddr);
		addAddrBtn  = (Button) findViewById(R.id.button_activitySelectAddr_add);
        addAddrBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(SelectAddrActivity.this, EditAddrActivity.class);
				// addrType "selectCreate" with no result expected; the new address shows up when
				// onResume reloads.
				intent.putExtra("addrType", "selectCreate");
				startActivity(intent);
			}
		});
	}
	
	private void getUserAddrList() {
		Log.e(TAG, "getUserAddrList");
		getUserAddrCaller = new PPtakeCallService(this);
    	JSONObject addrObject = new JSONObject();
    	try {
    		addrObject.put("UserID", Global.userInfo.get("UserID"));
			Log.e("cartObject", addrObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	getUserAddrCallId = getUserAddrCaller.callOAService("", "GetUserAddrListReq", addrObject);
    	// Dismissed in callFinish.
    	showProgressDialog();
	}
	
	private void initUserAddrListView(JSONArray addrArray){
		Log.e(TAG, "initUserAddrBeanList");
    	userAddrBeanList.clear();
        if (addrArray.length()==0) {
        	emptyRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			emptyRelativeLayout.setVisibility(View.INVISIBLE);
			// Tracks whether any row matched selectedAddrID. With selectedAddrID "7" and rows
			// whose AddrID is 3 and 7, the second row is marked; if no row has 7, the first is.
			boolean isSelectExist = false;
			for (int i = 0; i < addrArray.length(); i++) {
				try {
					JSONObject addrObject = addrArray.getJSONObject(i);
					UserAddrBean userAddrBean = new UserAddrBean(addrObject);
					// getString throws when AddrID is missing, so that row is skipped by the catch
					// below.
					if (selectedAddrID.equals(addrObject.getString("AddrID"))) {
						userAddrBean.setSelected(true);
						isSelectExist = true;
					}else{
						userAddrBean.setSelected(false);  
					}
					userAddrBeanList.add(userAddrBean);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("initUserAddrBeanList", e.getMessage());
				}
			}
			// Fall back to the first address when the preselected one is gone
			if(!isSelectExist && userAddrBeanList.size() > 0){
				userAddrBeanList.get(0).setSelected(true);
			}
		}
    	// A new adapter is set on each reload rather than refreshing the old one.
    	selectAddrAdapter = new SelectAddrAdapter(this,userAddrBeanList, selectAddrHandler, true);
    	userAddrListView.setAdapter(selectAddrAdapter);
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		dismissProgressDialog();
		// Only the list request exists here. A reply with any other id is ignored, though the
		// dialog is still dismissed.
		if(getUserAddrCallId == callData.id){
			getUserAddrCaller = null;
			if(callData.responseCode != 200){
				showNetErrorToast();
			}else{
				UserAddrListResponseBean addrRsp = new UserAddrListResponseBean( new String(callData.responseBody));
				if(addrRsp.status == 1){
					initUserAddrListView(addrRsp.addrList);
				}else{
					showSingleButtonMessageAlert("提示", addrRsp.errorMsg,"知道了");
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed new-address edit ends this screen; on any other result the list stays
		// open for a normal pick.
		if(resultCode == RESULT_OK&& requestCode == NULL_ADDR_EDIT){
			// The editor's "UserAddr" value is forwarded as this activity's own result without
			// parsing.
			String addrInfo = data.getStringExtra("UserAddr") ;
			Log.e("onActivityResult", "selectaddr : " + addrInfo);
	    	Intent intent = new Intent();
	    	intent.putExtra("UserAddr", addrInfo);
	    	setResult(RESULT_OK, intent);
	    	finish();
		}
	}
	
	/**
	 * Messages come from SelectAddrAdapter: SELECT_SELECT returns row arg1 to the caller, and SELECT_EDIT
	 * opens it for editing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler selectAddrHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelectAddrAdapter.SELECT_SELECT:
				Log.e(TAG, "select "+msg.arg1);
				// Returns the tapped row whatever its selected flag, ending the activity.
				UserAddrBean userAddr = userAddrBeanList.get(msg.arg1);
				Intent intent = new Intent();
				intent.putExtra("UserAddr", userAddr.toJSONObject().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
				
			case SelectAddrAdapter.SELECT_EDIT:
				Log.e(TAG, "edit "+msg.arg1);
				Intent intent2 = new Intent(SelectAddrActivity.this, EditAddrActivity.class);
				// Opens the row in the editor with nothing returned; the reload on resume picks up
				// changes.
				intent2.putExtra("addrType", "modify");
				intent2.putExtra("content", userAddrBeanList.get(msg.arg1).toJSONObject().toString());
				startActivity(intent2);
				break;
				
			default:
				break;
			}
		}
	};
}
