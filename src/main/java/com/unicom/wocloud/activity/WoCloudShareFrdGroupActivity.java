/*
 * Lets the user pick friend groups to share an item with, then hands the choice on to
 * WoCloudShareMsgActivity. onCreate registers one ContentObserver on the friend, group and
 * friend-group provider URIs, reads the ShareBean from the "meta" extra, and then calls
 * initalizer. initalizer fills listData from DbAdapter and binds it to ShareFriendAdapter. Row
 * checkboxes add to or remove from checkList, and the OK listener attaches checkList to the
 * ShareBean. Engine callbacks are turned into messages for the main-thread handler, which shows
 * errors as toasts.
 */
package com.unicom.wocloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.model.ShareBean;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.store.DbAdapter;
import com.unicom.wocloud.store.FriendDAO;

import java.util.ArrayList;
import java.util.List;

public class WoCloudShareFrdGroupActivity extends WoCloudBaseActivity {
	/**
	 * Codes for the handler's what field. GET_GROUPANDFRIEND_SUCCESS reaches the default branch,
	 * so it only triggers the listener removal and progress-dialog hiding that run for every
	 * message.
	 */
	private static final int EXCEPTION_CAUGHT = 0;
	private static final int NOCONNECTION=1;

	private static final int GET_GROUPANDFRIEND_SUCCESS = 2;
	
	private Button cancel;
	private Button ok;
	
	private DbAdapter dbAdapter;
	
	private List<GroupBean> listData = new ArrayList<GroupBean>();
	/**
	 * Selected groups, in tick order. contains and remove rely on GroupBean equality, and a group
	 * is never added twice.
	 */
	private List<GroupBean> checkList = new ArrayList<GroupBean>();
	
	private ShareBean share;
	
	private ShareFriendAdapter friendAdapter;
	private ListView sharefriendList;
	
	private WoCloudEventAdapter eventAdapter;
	private ContactObserverListener contactObserverListener;
			
	private class ContactObserverListener extends ContentObserver{

		public ContactObserverListener(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// listData is the same list object the adapter holds, so after getGroup refills it,
			// notifyDataSetChanged is enough to redraw the rows.
			dbAdapter.getGroup(listData);
			friendAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can show toasts. Every message removes eventAdapter from the engine, so after the first one
	 * this screen gets no more engine callbacks.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			engine.removeListener(eventAdapter);
			hideProgressDialog();
			switch(msg.what){
			case EXCEPTION_CAUGHT:
				String error = msg.getData().getString("error");
				displayToast(error);
				break;
			case NOCONNECTION:
				displayToast("网络未连接");
				break;
			default:
				break;
			}
		}
		
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WoCloudShareFrdGroupActivity.this.finish();
		}
	};
	
	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sharing goes ahead only with at least one group ticked. The ShareBean from "meta"
			// goes out again as "share", with type "group".
			if(checkList.size() > 0){
				Intent intent = new Intent(WoCloudShareFrdGroupActivity.this, WoCloudShareMsgActivity.class);
				share.setGroupList(checkList);
				intent.putExtra("share", share);
				intent.putExtra("type", "group");
				startActivity(intent);
			}else{
				// Dialog id 0 is mapped by onCreateDialog to showNoDialog. As a managed dialog, it
				// is built on the first call and reused after that.
				showDialog(0);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wocloud_share_frdgroup_screen);
		controller.addShareActivity(this);
		
		// The Handler is created on the main thread, so onChange runs there as well, which it
		// needs because it touches the adapter.
		this.contactObserverListener = new ContactObserverListener(new Handler());
		// With notifyForDescendants set to true, changes to any URI under each content URI also
		// fire the observer.
		getContentResolver().registerContentObserver(FriendProvider.Friend.CONTENT_URI, true, contactObserverListener);
		getContentResolver().registerContentObserver(FriendProvider.Group.CONTENT_URI, true, contactObserverListener);
		getContentResolver().registerContentObserver(FriendProvider.FrdGrp.CONTENT_URI, true, contactObserverListener);
		
		share = (ShareBean) this.getIntent().getSerializableExtra("meta");
		this.initalizer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void initalizer(){
		cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(cancelListener);
		ok = (Button) this.findViewById(R.id.ok);
		ok.setOnClickListener(okListener);
		
		sharefriendList = (ListView) this.findViewById(R.id.sharefrdgrouplist);
		
		// dbAdapter has to be assigned before the observer's onChange can use it to reload groups.
		this.dbAdapter = engine.getDbAdapter();
		this.dbAdapter.getGroup(listData);
		
		friendAdapter = new ShareFriendAdapter(this, this.listData);
		sharefriendList.setAdapter(friendAdapter);
		
		FriendDAO dao = new FriendDAO(this);
		dao.createDefaultGroupIfNotExist();
		
		initEventAdapter();
		engine.addListener(eventAdapter); 
	}
	
	private void initEventAdapter() {
		// 31 tags this adapter with this screen's flag. The callbacks below forward only events
		// whose activityFlag is 0 or 31.
		eventAdapter = new WoCloudEventAdapter(31){
			
			@Override
			public void getGroupsAndFriendsDataSuccess(){
				handler.sendEmptyMessage(GET_GROUPANDFRIEND_SUCCESS);
			}
			
			@Override
			public void noConnection(int activityFlag){
				if(activityFlag==0
						||activityFlag==31)
				handler.sendEmptyMessage(NOCONNECTION);
			}

			@Override
			public void exceptionCaught(String error, int activityFlag) {
				if(activityFlag==0
						||activityFlag==31){
				Bundle bundle = new Bundle();
				bundle.putString("error", error);
				Message msg = new Message();
				msg.what = EXCEPTION_CAUGHT;
				msg.setData(bundle);
				handler.sendMessage(msg);
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// One unregister call removes the observer from all three URIs it was registered on.
		getContentResolver().unregisterContentObserver(contactObserverListener);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = showNoDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	private Dialog showNoDialog(){
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.settings_alertdialog_style)).setTitle("分享提示")
				.setMessage("没有选择好友组").setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		return dialog;
	}
	
	private class ShareFriendAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<GroupBean> listData;
		
		public ShareFriendAdapter(Context context,List<GroupBean> list){
			inflater = LayoutInflater.from(context);
			this.listData = list;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupBean group=listData.get(position);
			if(group!=null){
			// A fresh row is inflated on each call and convertView is not reused, so listeners
			// from a recycled row never carry over.
			convertView=inflater.inflate(R.layout.wocloud_share_frdgroup_item,null);
			final CheckBox checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
			// The box is set from checkList before its listener is attached, so restoring the
			// state does not add to or remove from checkList.
			checkBox.setChecked(checkList.contains(group));
		 
			final TextView gname=(TextView)convertView.findViewById(R.id.groupname);
			// Label is the group name followed by its member count in brackets, for example
			// "Family[3]".
			gname.setText(group.getGrpName()+"["+group.getMemberCount()+"]");
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						// A group with 0 members is refused. setChecked(false) runs the listener
						// again with isChecked false, and remove then does nothing because the
						// group was never added.
						if(group.getMemberCount()>0){
						if(!checkList.contains(group)){
							checkList.add(group);
						}
					}else{
						displayToast("该组没有成员，无法分享");
						checkBox.setChecked(false);
					}}else{
						checkList.remove(group);
					}
				}
			});
			}
			return convertView;
		}
	} 
}
