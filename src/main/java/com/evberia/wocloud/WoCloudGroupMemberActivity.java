/*
 * Shows the members of one group, lets the user open the add-member screen, mark a row, and remove
 * a member through a server request. Members are loaded from FriendDAO into mDataList, and the
 * list adapter is bound to that same list, so a reload followed by notifyDataSetChanged redraws
 * the rows. The list adapter and the engine event listener both report through one Handler, and
 * handleMessage makes every list and dialog change. The event listener is added to engine in
 * onCreate and removed in onDestroy.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.adapter.WoCloudGroupMenberAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendUnjoinGroupRequest;
import com.unicom.wocloud.store.FriendDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WoCloudGroupMemberActivity extends WoCloudBaseActivity {
	private ListView wocloud_group_member_listview;
	private List<FriendBean> mDataList;
	private WoCloudGroupMenberAdapter adapter;
	private FriendDAO dao;
	private WoCloudEventAdapter eventAdapter;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_group_member);
		// groupId keys every DAO query and the unjoin request, and is passed on to the add-member
		// screen.
		groupId = getIntent().getStringExtra("groupId");
		LinearLayout wocloud_group_member_back_linearlayout = (LinearLayout) this
				.findViewById(R.id.wocloud_group_member_back_linearlayout);
		TextView wocloud_group_member_add_textview = (TextView) this
				.findViewById(R.id.wocloud_group_member_add_textview);
		wocloud_group_member_listview = (ListView) this
				.findViewById(R.id.wocloud_group_member_listview);
		wocloud_group_member_back_linearlayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WoCloudGroupMemberActivity.this.finish();
					}
				});

		wocloud_group_member_add_textview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								WoCloudGroupMemberActivity.this,
								WoCloudGroupAddMemberActivity.class);
						// The cast compiles because mDataList is an ArrayList; putting it in the
						// intent also needs its FriendBean elements to be serializable.
						intent.putExtra("friendList",
								(Serializable) mDataList);
						intent.putExtra("groupId", groupId);
						startActivity(intent);
					}
				});
		// The list exists before the adapter and is filled in place, so the adapter and the
		// handler share one instance.
		mDataList = new ArrayList<FriendBean>();
		dao = new FriendDAO(WoCloudGroupMemberActivity.this);
		dao.getFriendListInGroup(mDataList, "", groupId);
		adapter = new WoCloudGroupMenberAdapter(WoCloudGroupMemberActivity.this,
				mDataList, handler);
		wocloud_group_member_listview.setAdapter(adapter);

		// eventAdapter must be built here before addListener, or a null listener would be
		// registered.
		initEventAdapter();
		engine.addListener(eventAdapter);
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

	@Override
	protected void onDestroy() {
		// Removing the listener first stops engine callbacks from posting to this handler once the
		// activity is gone.
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	/**
	 * A Handler created without a Looper argument uses the creating thread's looper, here the main
	 * thread, so all updates below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 邀请好友成功型消息
			case HandlerCode.JOIN_MEMBER_SUCCESS:
				dao.getFriendListInGroup(mDataList, "", groupId);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				hideProgressDialog();
				break;
			// 移除成员成功
			case HandlerCode.DELETE_MEMBER_SUCCESS:
				dao.getFriendListInGroup(mDataList, "", groupId);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				displayToast("移除成员成功");
				hideProgressDialog();
				break;
			// 网络未连接
			case HandlerCode.NO_CONNECTION:
				displayToast("网络未连接");
				hideProgressDialog();
				break;
			// 异常捕获
			case HandlerCode.EXCEPTION_CAUGHT:
				String error = msg.getData().getString("error");
				displayToast(error);
				hideProgressDialog();
				break;
			// Flips the clicked row and clears all others. Example: rows A (selected) and B;
			// clicking B gives A false and B true; clicking B again gives both false.
			case HandlerCode.GROUP_MEMBER_CLICK_MENU:
				// String.valueOf accepts any obj type; a null obj becomes the text "null".
				String clickId = String.valueOf(msg.obj);
				for (int i = 0; i < mDataList.size(); i++) {
					if (mDataList.get(i).getFrdId().equals(clickId)) {
						if (mDataList.get(i).getIsSelect()) {
							mDataList.get(i).setIsSelect(false);
						} else {
							mDataList.get(i).setIsSelect(true);
						}
					} else {
						mDataList.get(i).setIsSelect(false);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case HandlerCode.GROUP_MEMBER_CLICK_DELETE:
				String deleteId = String.valueOf(msg.obj);
				// The request takes an array of ids; here it holds the single clicked id.
				String[] frdIdArray = { deleteId };
				FriendUnjoinGroupRequest request = new FriendUnjoinGroupRequest();
				request.setGroupId(groupId);
				request.setFrdId(frdIdArray);
				request.encoding();
				// The dialog is hidden again by DELETE_MEMBER_SUCCESS, NO_CONNECTION or
				// EXCEPTION_CAUGHT.
				showProgressDialog("正在删除成员...");
				engine.sendRequest(WoCloudGroupMemberActivity.this, request,
						117, 7);
				break;
			default:
				break;
			}
		}
	};

	private void initEventAdapter() {

		// Each callback only posts a message, so list and UI work happens in handleMessage.
		eventAdapter = new WoCloudEventAdapter(7) {

			@Override
			public void friendJoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.JOIN_MEMBER_SUCCESS);
			}

			@Override
			public void friendUnjoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.DELETE_MEMBER_SUCCESS);
			}

			@Override
			public void noConnection(int activityFlag) {
				// Only flags 0 or 7 are handled; 7 is the value given to this adapter's
				// constructor and to sendRequest.
				if (activityFlag == 0 || activityFlag == 7) {
					handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
				}
			}

			@Override
			public void exceptionCaught(String msg, int activityFlag) {
				if (activityFlag == 0 || activityFlag == 7) {
					// The text goes under "error", the key EXCEPTION_CAUGHT reads back.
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

}
