/*
 * Shows one group's members and lets the group owner add members or remove one after a confirm
 * dialog. onCreate registers an engine listener and sends a member fetch for the group. The
 * listener's getFriendInGroupSuccess moves the owner to the front, flags each member, and posts
 * the list to the handler. The handler then refills mDataList and refreshes the list view. A
 * confirmed removal, or a join reported by the engine, triggers the same fetch again. The shared
 * progress dialog lives on WoCloudGroupDetailActivity.instance, so that screen must already exist,
 * and the listener is removed on back and in onDestroy.
 */
package com.evberia.wocloud;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.adapter.WoCloudMemberAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendUnjoinGroupRequest;
import com.unicom.wocloud.protocol.request.GetFriendInGroupRequest;
import com.unicom.wocloud.store.FriendDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 指定群组 成员显示（长按可删除）
 */

public class WoCloudFrindMemberDelete extends WoCloudBaseActivity {

	/**
	 * 成员数据
	 */
	public List<FriendBean> mDataList = new ArrayList<FriendBean>();
	/**
	 * 用于删除组成员
	 */
	private List<String> deleteFriendIds;

	/**
	 * 群组成员事件监听器
	 */
	private WoCloudEventAdapter eventAdapter;

	private FriendDAO dao;

	private WoCloudMemberAdapter adapter;

	private LinearLayout wocloud_back_linearlayout;

	private ListView wocloud_member_listview;

	/**
	 * Replaced in onCreate by the "groupId" intent extra and sent with every fetch and removal
	 * request.
	 */
	private String groupId = "";
	
	/**
	 * Compared with the current user's id to decide ownership, and with each member's FrdId to
	 * find and tag the owner.
	 */
	private String ownerId = "";
	
	public static WoCloudFrindMemberDelete instance;
	
	/**
	 * Static and recomputed in each onCreate; true only when AppInitializer.userId equals ownerId.
	 */
	public static boolean userIsGroupOwner = false;

	/**
	 * Built on the thread that constructs the activity, so the engine callbacks below only post
	 * messages and all view work happens here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every message first hides the shared progress dialog; the two refetch cases below
			// reopen it with their own text.
			WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");

			switch (msg.what) {
			case HandlerCode.EXCEPTION_CAUGHT:
				String erro = msg.getData().getString("error");
				displayToast(erro);

				break;
			case HandlerCode.NO_CONNECTION:
				displayToast("网络未连接");

				break;
			case HandlerCode.GROUP_MEMBERDELETE:
				showDeletDialog(String.valueOf(msg.obj));

				break;
			case HandlerCode.GROUP_DELETE_MEMBER_CHECKBOX_SELECT:
				// 切换对应成员的选中状态
				for (int i = 0; i < mDataList.size(); i++) {
					// msg.obj carries a member id; the loop has no break, so every entry with that
					// id is toggled.
					if (mDataList.get(i).get_id().equals(String.valueOf(msg.obj))) {
						// A null select flag becomes "null", which parses to false, so the first
						// tap selects the member.
						if (Boolean.valueOf(String.valueOf(mDataList.get(i).getIsSelect()))) {
							mDataList.get(i).setIsSelect(false);
						} else {
							mDataList.get(i).setIsSelect(true);
						}
					}
				}
				// The adapter is null until the first fetch reply arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				break;
			case HandlerCode.DELETE_MEMBER_SUCCESS:
				displayToast("移除成员成功");
				// After a removal the list is fetched again with the same page as onCreate (offset
				// 0, limit 200), so the removed member drops out of the view.
				GetFriendInGroupRequest delectRequest = new GetFriendInGroupRequest();
				delectRequest.setLimit(200);
				delectRequest.setOffset(0);
				delectRequest.setGroupId(groupId);
				delectRequest.encoding();
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在获取群成员...");
				engine.sendRequest(WoCloudFrindMemberDelete.this, delectRequest, 165, 4);
				break;
			// Sent by friendJoinSuccess; it refreshes the list the same way as a removal.
			case HandlerCode.JOIN_MEMBER_SUCCESS:
				GetFriendInGroupRequest addRequest = new GetFriendInGroupRequest();
				addRequest.setLimit(200);
				addRequest.setOffset(0);
				addRequest.setGroupId(groupId);
				addRequest.encoding();
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在获取群组成员");
				engine.sendRequest(WoCloudFrindMemberDelete.this, addRequest, 165, 4);

				break;

			// Runs on the main thread with the list already reordered by getFriendInGroupSuccess;
			// the owner, when present, sits at index 0.
			case HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS:
				Log.e("GET_FRIEND_IN_GROUP_SUCCESS", "GET_FRIEND_IN_GROUP_SUCCESS");
				// The object is the in-place reordered List<FriendBean> that
				// getFriendInGroupSuccess posts.
				List<FriendBean> friends = (List<FriendBean>) msg.obj;
				//为保证数据更新，所以先清空
				mDataList.clear();
				mDataList.addAll(friends);
				
				// The adapter holds the same mDataList object, which is why the list is cleared
				// and refilled instead of reassigned; later replies only need a notify.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					/*********************初始化adapter*************************/
					adapter = new WoCloudMemberAdapter(WoCloudFrindMemberDelete.this, mDataList, handler);
					wocloud_member_listview.setAdapter(adapter);
				}
				/********************取消进度条******************/
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				// The group space screen's adapter is refreshed too, through its static instance.
				if(WoCloudGroupSpaceActivity.instance.adapter!=null){
					WoCloudGroupSpaceActivity.instance.adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * requestWindowFeature must run before setContentView, which is why it comes first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_group_memeber_delete);
		
		   instance = this;
		   
		   groupId = getIntent().getStringExtra("groupId");
		   ownerId = getIntent().getStringExtra("ownerId");

		   // If the "ownerId" extra is missing, equals(null) is false and the user is treated as a
		   // regular member.
		   if (AppInitializer.userId.equals(ownerId)) {//群组创建者
				userIsGroupOwner = true;
			} else {//其他组员
				userIsGroupOwner = false;
			}
		   
		  
		  
		LinearLayout wocloud_group_member_addmember_linearlayout=(LinearLayout)findViewById(R.id.wocloud_group_member_addmember_linearlayout);
		wocloud_group_member_addmember_linearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WoCloudFrindMemberDelete.this, WoCloudContactsActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);

			}
		});
		
		// Only the owner keeps the add-member row, which opens the contacts screen with this
		// groupId.
		if (!userIsGroupOwner) {//非群组创建者不能添加成员
			wocloud_group_member_addmember_linearlayout.setVisibility(View.GONE);
		}
		
		// The listener must exist before addListener below, and the list view must be found before
		// a fetch reply can reach the handler.
		initEventAdapter();
		wocloud_member_listview = (ListView) findViewById(R.id.wocloud_member_listview);

		engine.addListener(eventAdapter);

		// The initial fetch asks for at most 200 members, starting at offset 0.
		GetFriendInGroupRequest request = new GetFriendInGroupRequest();
		request.setLimit(200);
		request.setOffset(0);
		request.setGroupId(groupId);
		request.encoding();
		WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在获取群成员...");
		engine.sendRequest(
				WoCloudFrindMemberDelete.this,
				request, 165,
				4);

	}

	/**
	 * 移除成员的对话框
	 * 
	 * @param frdID
	 *            好友ID
	 */
	public void showDeletDialog(final String frdID) {
		// Builds a confirm dialog from the download dialog layout, reusing its cancel, ok and text
		// views.
		LayoutInflater ll = LayoutInflater.from(WoCloudFrindMemberDelete.this);
		final View delView = ll.inflate(R.layout.wocloud_download_dialog_screen, null);

		final Dialog delDialog = new Dialog(WoCloudFrindMemberDelete.this, R.style.dialog_setting_password);
		delDialog.setCancelable(true);
		delDialog.getWindow().setGravity(Gravity.CENTER);
		delDialog.addContentView(delView, new WindowManager.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		Button del_btn_cancel = (Button) delView.findViewById(R.id.cancel_btn);
		Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
		TextView del_tv = (TextView) delView.findViewById(R.id.detail_text);
		del_tv.setText("是否删除该好友?");

		delDialog.show();

		del_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				// 获取好友ID
				deleteFriendIds = new ArrayList<String>();
				deleteFriendIds.add(frdID);
				String frdId[] = deleteFriendIds.toArray(new String[] {});

				FriendUnjoinGroupRequest request = new FriendUnjoinGroupRequest();
				request.setGroupId(groupId);
				request.setFrdId(frdId);
				request.encoding();
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在删除成员");
				// The result comes back through friendUnjoinSuccess, which triggers the refetch in
				// the handler.
				engine.sendRequest(WoCloudFrindMemberDelete.this, request, 117, 4);

			}
		});

		del_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});

	}

	private void initEventAdapter() {
		// Flag 4 identifies this screen; the error callbacks act only on 0 or 4.
		eventAdapter = new WoCloudEventAdapter(4) {

			@Override
			public void friendUnjoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.DELETE_MEMBER_SUCCESS);
			}

			@Override
			public void friendJoinSuccess() {
				handler.sendEmptyMessage(HandlerCode.JOIN_MEMBER_SUCCESS);
			}

			@Override
			public void getFriendInGroupSuccess(List<FriendBean> friends, int activityFlag) {
				Log.e("activityFlag", activityFlag+"");
				for(int i =0;i<friends.size();i++){
					Log.e("FrdId", String.valueOf(friends.get(i).getFrdId()) + "," + friends.get(i).getMobile());
				}
				
				/**把组主移到列表首位****/
				FriendBean fb_owner = null;
				
				// The list is changed in place. For example, [A, B, Owner, C] becomes [Owner, A,
				// B, C]: the first match is removed and then reinserted at index 0.
				Iterator<FriendBean> iterator = friends.iterator();
				while (iterator.hasNext()) {
					FriendBean fb = iterator.next();
					if(fb.getFrdId().equals(ownerId)){
						fb_owner = fb;
						iterator.remove();
						break;
					}
				}
				
				// When the owner is missing from the reply, fb_owner is null and nothing is
				// inserted at index 0.
				if (fb_owner != null) {
					friends.add(0, fb_owner);
				}
				/*************/
				
				for (int i = 0; i < friends.size(); i++) {
					// Null entries are skipped, a null FrdId counts as not the owner, and only ids
					// equal to ownerId are flagged as owner.
					if(friends.get(i)==null){
					}else if(friends.get(i).getFrdId()==null){
						friends.get(i).setGroupOwner(false);
					}else if(friends.get(i).getFrdId().equals(ownerId)){
						friends.get(i).setGroupOwner(true);
					}else{
						friends.get(i).setGroupOwner(false);
					}
				}
				
				Message msg = new Message();
				msg.what = HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS;
				msg.obj = friends;
				handler.sendMessage(msg);
			}

			@Override
			public void noConnection(int activityFlag) {
				if (activityFlag == 0 || activityFlag == 4) {
					handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
				}
			}

			@Override
			public void exceptionCaught(String msg, int activityFlag) {
				if (activityFlag == 0 || activityFlag == 4) {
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

	/**
	 * The listener is dropped before finishing so that no further callbacks post to a closing
	 * screen; onDestroy removes it again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("onKeyDown", "onKeyDown");
			engine.removeListener(eventAdapter);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 engine.removeListener(eventAdapter);
	}

}
