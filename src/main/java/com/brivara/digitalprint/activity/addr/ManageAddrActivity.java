/*
 * Shows the user's saved delivery addresses, lets rows be ticked, and deletes the ticked ones one
 * request at a time. Every onResume asks the server for the list with GetUserAddrListReq.
 * callFinish tells the two request kinds apart by the call id each start returned, and it rebuilds
 * the list and adapter from the reply. Pressing delete fills delAddrIdList with the ticked IDs,
 * and after confirmation delUserAddr sends the first one. Each successful reply drops that ID,
 * redraws from the returned addresses and sends the next, stopping when the queue is empty.
 */
package com.brivara.digitalprint.activity.addr;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.brivara.digitalprint.adapter.ManagerAddrAdapter;
import com.brivara.digitalprint.bean.UserAddrBean;
import com.brivara.digitalprint.bean.response.DelAddrResponseBean;
import com.brivara.digitalprint.bean.response.UserAddrListResponseBean;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.network.CallService;
import com.brivara.digitalprint.network.PPtakeCallService;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddrActivity extends BaseActivity implements CallService.CallServiceListener {
	
	public final static String TAG = ManageAddrActivity.class.getSimpleName();
	
	/**
	 * Backs the adapter and is cleared and refilled from each server reply, so row positions from
	 * the adapter index into it.
	 */
	private List<UserAddrBean> userAddrBeanList = new ArrayList<UserAddrBean>();
	/**
	 * Deletion queue: index 0 is the ID whose request is in flight or goes next. Its contents stay
	 * after a failed or cancelled run until the delete button clears it.
	 */
	private List<String> delAddrIdList = new ArrayList<String>();
	private Button addAddrBtn;   
	private Button delAddrBtn; 
	private ListView userAddrListView;
	private ManagerAddrAdapter manageAddrAdapter;
	private RelativeLayout emptyRelativeLayout;
	
	/**
	 * Each caller is paired with the id its call returned. callFinish compares ids to route the
	 * reply, and the caller is nulled once its reply arrives.
	 */
	private PPtakeCallService getUserAddrCaller = null;
	private int getUserAddrCallId = 0;
	
	private PPtakeCallService delUserAddrCaller = null;
	private int delUserAddrCallId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_manageaddr);
		setTitle("收货地址");
        initManageAddrActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Reloading on each resume shows changes made in EditAddrActivity once the user comes
		// back.
		getUserAddrList();
	}
	
	@Override
	public void backToParent(View view){
		this.finish();
	}
	
	@Override
	protected void onDestroy()
    {
        dismissProgressDialog();
        // Cancels any request still open, by the id it was started with, before the activity goes
        // away.
        if (getUserAddrCaller != null)
        {
            getUserAddrCaller.cancelCallService(getUserAddrCallId);
            getUserAddrCaller = null;
        }
        if (delUserAddrCaller != null)
        {
        	delUserAddrCaller.cancelCallService(delUserAddrCallId);
            delUserAddrCaller = null;
        }
        super.onDestroy();
    }
	
	private void initManageAddrActivity() {
		setBackRelativeLayoutVisibility(true);
    	addAddrBtn  = (Button) findViewById(R.id.button_activityManageAddr_add);
    	addAddrBtn.setOnClickListener(clickListener);
    	delAddrBtn  = (Button) findViewById(R.id.button_activityManageAddr_del);
    	delAddrBtn.setOnClickListener(clickListener);
    	emptyRelativeLayout  = (RelativeLayout) findViewById(R.id.relativeLayout_activityManageAddr_empty);
    	userAddrListView = (ListView)findViewById(R.id.listView_activityManageAddr);
    }
	
	// Keeps addresses still queued for deletion marked as selected
	private boolean getDelState(String id) {
		boolean isDel = false;
		// The result is true exactly when id is in delAddrIdList; an empty queue gives false
		// without searching.
		if(delAddrIdList.size()!=0){
			for (int i = 0; i < delAddrIdList.size(); i++) {
				if (delAddrIdList.contains(id)) {
					isDel = true;
					break;
				}
			}
		}
		return isDel;
	}

	private void getUserAddrList() {
		Log.e(TAG, "getUserAddrList");
		// The dialog is dismissed in callFinish, whichever reply comes back.
		showProgressDialog();
		getUserAddrCaller = new PPtakeCallService(this);
    	JSONObject getObject = new JSONObject();
    	try {
    		// A JSONException here is only printed, so the request is still sent with whatever was
    		// put.
    		getObject.put("UserID", Global.userInfo.get("UserID"));
			Log.e("getObject", getObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	// The returned id is how callFinish recognises this reply.
    	getUserAddrCallId = getUserAddrCaller.callOAService("", "GetUserAddrListReq", getObject);
	}
	
	private void delUserAddr() {
		// An empty queue makes this a no-op, which is what ends the chain of deletions continued
		// from callFinish.
		if(delAddrIdList.size()!=0){
	        showProgressDialog();
	        delUserAddrCaller = new PPtakeCallService(this);
	    	JSONObject delObject = new JSONObject();
	    	try {
	    		delObject.put("UserID", Global.userInfo.get("UserID"));
	    		// Only the head of the queue is sent, one address per request.
	    		delObject.put("AddrID", delAddrIdList.get(0));
				Log.e("cartObject", delObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	delUserAddrCallId = delUserAddrCaller.callOAService("", "DelUserAddrReq", delObject);
		}
	}
	
	private void initUserAddrListView(JSONArray addrArray){
		Log.e(TAG, "initUserAddrBeanList");
    	// Rebuilt from scratch. An entry that fails to parse is logged and left out, so the list
    	// can be shorter than the array.
    	userAddrBeanList.clear();
        if (addrArray.length()==0) {
        	emptyRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			emptyRelativeLayout.setVisibility(View.INVISIBLE);
	        for (int i = 0; i < addrArray.length(); i++) {
    			try {
    				JSONObject addrObject = addrArray.getJSONObject(i);
    				UserAddrBean userAddrBean = new UserAddrBean(addrObject);
    				// Addresses still queued for deletion stay ticked after the redraw.
    				userAddrBean.setSelected(getDelState(userAddrBean.getAddrID()));
    				userAddrBeanList.add(userAddrBean);
    			} catch (JSONException e) {
    				e.printStackTrace();
    				Log.e("initUserAddrBeanList", e.getMessage());
    			}
	        }
		}
        // A new adapter is set each time rather than updating the old one's data.
        manageAddrAdapter = new ManagerAddrAdapter(this,userAddrBeanList,manageAddrHandler, false);
        userAddrListView.setAdapter(manageAddrAdapter);
	}
	
	@Override
	public void callFinish(CallService.CallData callData) {
		// Dismissed before routing, so a non-200 reply or an error status also closes it.
		dismissProgressDialog();
		if (getUserAddrCallId == callData.id) {
			getUserAddrCaller = null;
			// Only HTTP 200 is parsed; status 1 in the body means success, and any other value
			// shows errorMsg.
			if(callData.responseCode!=200){
				showNetErrorToast();
			}else{
	        	UserAddrListResponseBean editProduct = new UserAddrListResponseBean( new String(callData.responseBody));
	        	if(editProduct.status==1){
	        		initUserAddrListView(editProduct.addrList);
	        	}else{
					showSingleButtonMessageAlert("提示", editProduct.errorMsg,"知道了");
	        	}
			}
		}else if (delUserAddrCallId == callData.id) {
			delUserAddrCaller = null;
			if(callData.responseCode!=200){
				showNetErrorToast();
			}else{
	        	DelAddrResponseBean editProduct = new DelAddrResponseBean(new String(callData.responseBody));
	        	if(editProduct.status==1){
	        		// The head ID is done. AddrInfo holds the addresses that remain, and
	        		// delUserAddr then sends the next queued ID.
	        		delAddrIdList.remove(0);
	        		initUserAddrListView(editProduct.AddrInfo);
	        		delUserAddr();
	        	}else{
					// The failed ID and the rest of the queue stay queued and are not sent, and
					// they stay ticked on later redraws.
					showSingleButtonMessageAlert("提示", editProduct.errorMsg,"知道了");
	        	}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Messages come from ManagerAddrAdapter: MAA_SELECT toggles the tick on row arg1, and MAA_ARROW_NEXT
	 * opens that row for editing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler manageAddrHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ManagerAddrAdapter.MAA_SELECT:
				// arg1 is a row index into userAddrBeanList.
				int pos = msg.arg1;
				boolean state = userAddrBeanList.get(pos).isSelected();
				userAddrBeanList.get(pos).setSelected(!state);
				manageAddrAdapter.setUserAddrBeans(userAddrBeanList);
				manageAddrAdapter.notifyDataSetChanged();
				break;
				
			case ManagerAddrAdapter.MAA_ARROW_NEXT:
				Log.e(TAG, "next "+msg.arg1);
				Intent intent = new Intent(ManageAddrActivity.this, EditAddrActivity.class);
	    		intent.putExtra("addrType", "modify");
	    		// The editor gets the row as JSON together with addrType "modify", and onResume
	    		// reloads the list on return.
	    		intent.putExtra("content", userAddrBeanList.get(msg.arg1).toJSONObject().toString());
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			int clickID = v.getId();
			if(clickID == R.id.button_activityManageAddr_add){
				Intent intent = new Intent(ManageAddrActivity.this, EditAddrActivity.class);
				intent.putExtra("addrType", "manageCreate");
				startActivity(intent);
			}else if (clickID ==R.id.button_activityManageAddr_del) {
				// Cleared first so IDs left from an earlier failed run are not sent again.
				delAddrIdList.clear();
				for(int i=0;i<userAddrBeanList.size();i++){
					if(userAddrBeanList.get(i).isSelected()){
						// Inserting at index 0 reverses row order. Ticks on rows 0, 2 and 3 give
						// the queue [row 3, row 2, row 0], so row 3 is deleted first.
						delAddrIdList.add(0,userAddrBeanList.get(i).getAddrID());
					}
				}
				// With nothing ticked there is no dialog and no request.
				if(delAddrIdList.size()>0){
					showDelAddrAlert();
				}
			}
		}
	};
	
	private void showDelAddrAlert(){
       	CustomDialog.Builder builder = new CustomDialog.Builder(ManageAddrActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除选中的地址么？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Starts the sequential deletion; callFinish sends the rest of the queue.
						delUserAddr();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the queue filled, but the next delete press clears and
						// rebuilds it.
						VdsAgent.onClick(this, dialog, which);
					}
				});
		builder.create().show();
	}
}
