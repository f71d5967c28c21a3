/*
 * Lets the user pick friends to add to one group. onCreate loads every friend from FriendDAO,
 * drops those whose mobile number matches an entry in the passed friendList, and lists the rest
 * unselected. Checkbox toggles come back as handler messages. The add button sends the selected
 * friend ids in a FriendJoinGroupRequest with code 116 and tag 6, registering the event adapter
 * just before sending. On every message the handler unregisters the adapter and hides the progress
 * dialog, then toggles a selection, reports an error or reports success and closes the screen.
 */
package com.evberia.wocloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.adapter.WoCloudGroupAddMemberAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendJoinGroupRequest;
import com.unicom.wocloud.store.FriendDAO;

import java.util.ArrayList;
import java.util.List;

public class WoCloudGroupAddMemberActivity extends WoCloudBaseActivity {
	private ListView wocloud_group_add_member_listview;
	/**
	 * Holds only friends not already in the group; each bean's isSelect flag is the selection
	 * state that the add button reads.
	 */
	private List<FriendBean> mDataList = new ArrayList<FriendBean>();
	private WoCloudGroupAddMemberAdapter adapter;
	private String groupId;
	private WoCloudEventAdapter eventAdapter;
	private List<String> addFriendIds;
	private FriendDAO dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_group_add_member);
		List<FriendBean> havedFriend = (List<FriendBean>) getIntent().getSerializableExtra("friendList");
		groupId = getIntent().getStringExtra("groupId");
		LinearLayout wocloud_group_add_member_back_linearlayout = (LinearLayout) findViewById(R.id.wocloud_group_add_member_back_linearlayout);
		wocloud_group_add_member_back_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView wocloud_group_add_member_addmember_textview = (TextView) findViewById(R.id.wocloud_group_add_member_addmember_textview);
		wocloud_group_add_member_addmember_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selection is read from the beans, not from the row views: for beans A, B, C with
				// only B selected, frdIds becomes B's friend id alone.
				addFriendIds = new ArrayList<String>();
				for(int i = 0;i<mDataList.size();i++){
					if(mDataList.get(i).getIsSelect()){
						addFriendIds.add(mDataList.get(i).getFrdId());
					}
				}
				if(addFriendIds.size() == 0){
					displayToast("请选择要添加的好友");
				}else{
					String frdIds[] = addFriendIds.toArray(new String[0]);
					FriendJoinGroupRequest request = new FriendJoinGroupRequest();
					request.setGroupId(groupId);
					request.setFriendNumbers(frdIds);
					request.encoding();
					showProgressDialog("正在添加到分组...");
					// The listener is added on each send because the handler removes it again on
					// whatever message it handles next.
					engine.addListener(eventAdapter);
					engine.sendRequest(WoCloudGroupAddMemberActivity.this, request,
							116,6);
				}
			}
		});
		wocloud_group_add_member_listview = (ListView) findViewById(R.id.wocloud_group_add_member_listview);
		List<FriendBean> dataList = new ArrayList<FriendBean>();
		dao = new FriendDAO(this);
		dao.getFriendList(dataList, "");
		// Nested match on mobile number: with all friends A, B, C and an existing member sharing
		// B's mobile, only A and C are shown, and isSelect is reset so no row starts checked.
		for(int i = 0;i<dataList.size();i++){
			boolean IsHaveFriend = false;
			for(int j = 0;j<havedFriend.size();j++){
				if(dataList.get(i).getMobile().equals(havedFriend.get(j).getMobile())){
					IsHaveFriend = true;
					break;
				}
				
			}
			if(!IsHaveFriend){
				dataList.get(i).setIsSelect(false);
				mDataList.add(dataList.get(i));
			}
		}
		adapter = new WoCloudGroupAddMemberAdapter(this, mDataList, handler);
		wocloud_group_add_member_listview.setAdapter(adapter);
		// Runs at the end of onCreate; the click handler that uses eventAdapter can only fire
		// after onCreate returns, so the adapter exists by then.
		initEventAdapter();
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
	private void initEventAdapter(){
		// Tag 6 matches the flag sent with the join request; the error callbacks also accept flag
		// 0.
		eventAdapter = new WoCloudEventAdapter(6) {

			@Override
			public void friendJoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.JOIN_MEMBER_SUCCESS);
			}

			@Override
			public void noConnection(int activityFlag) {
				if (activityFlag == 0
						|| activityFlag == 6) {
					handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
				}
			}

			@Override
			public void exceptionCaught(String msg, int activityFlag) {
				if (activityFlag == 0
						|| activityFlag == 6) {
					Bundle bundle = new Bundle();
					bundle.putString("error", msg);
					Message message = new Message();
					message.what = HandlerCode.EXCEPTION_CAUGHT;
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		
		};
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, checkbox toggles included, so any message stops listening
			// for the join reply and hides the progress dialog.
			engine.removeListener(eventAdapter);
			hideProgressDialog();
			switch (msg.what) {
			case HandlerCode.GROUP_ADD_MEMBER_CHECKBOX_SELECT:
				String selectId = String.valueOf(msg.obj);
				for(int i = 0;i<mDataList.size();i++){
					// msg.obj is compared with get_id(), not getFrdId(), and only the first
					// matching bean is flipped.
					if(selectId.equals(mDataList.get(i).get_id())){
						if(mDataList.get(i).getIsSelect()){
							mDataList.get(i).setIsSelect(false);
						}else{
							mDataList.get(i).setIsSelect(true);
						}
						break;
					}
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
			case HandlerCode.JOIN_MEMBER_SUCCESS:
				// Counts the friends still outside the group after the join. At zero showDialog(0)
				// is called, otherwise a toast is shown, and the screen finishes in both cases.
				int count = dao.getFriendCountNotInGroup(groupId);
				if(count == 0){
					showDialog(0);
				}else{
					displayToast("添加成员成功");
				}
				finish();
				break;
			case HandlerCode.NO_CONNECTION:
				displayToast("网络未连接");
				break;
			case HandlerCode.EXCEPTION_CAUGHT:
				String error = msg.getData().getString("error");
				displayToast(error);
				break;
			default:
				break;
			}
		}
	};
}
