/*
 * Shows the members of one group in a list, lets the group owner open the contacts screen to add
 * members, and lets a member be removed after a confirm dialog. Group id, owner id, engine and
 * member list are all read in init from the static WoCloudGroupDetailActivity.instance, so that
 * activity must be set up before this view is built. Requests go out through the shared engine,
 * and their results come back to the event adapter, which posts codes to the handler. The member
 * adapter posts delete and checkbox clicks to the same handler, so all list and progress updates
 * run there.
 */
package com.evberia.wocloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudContactsActivity;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.adapter.WoCloudMemberAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.protocol.request.FriendUnjoinGroupRequest;
import com.unicom.wocloud.protocol.request.GetFriendInGroupRequest;

import java.util.ArrayList;
import java.util.List;

public class MembersFragment extends Fragment {
	protected View contentView = null;
	private Engine engine;
	private String groupId = "";
	private String ownerId = "";

	/**
	 * Static, so it is shared by every instance of this fragment; init sets it again from the
	 * current user and the group owner each time the view is built.
	 */
	public static boolean userIsGroupOwner = false;
	private WoCloudEventAdapter eventAdapter;
	private ListView wocloud_member_listview;// 成员

	private WoCloudMemberAdapter adapter;

	/**
	 * Holds the same list object as the detail activity when that one is non-null, so isSelect
	 * toggles made here act on the activity's entries too.
	 */
	private List<FriendBean> mGroupMembersList;

	private List<String> deleteFriendIds;

	private LinearLayout group_progress_linear;

	private TextView group_progress_text;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		contentView = inflater.inflate(R.layout.wocloud_group_memeber_delete,
				null);
		init();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addListener in init, so a destroyed view no longer gets engine events passed
		// on to the handler.
		engine.removeListener(eventAdapter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 初始化页面
	 */
	private void init() {

		// These four values must already be set on the detail activity instance; a null instance
		// throws here.
		engine = WoCloudGroupDetailActivity.instance.engine;
		groupId = WoCloudGroupDetailActivity.instance.groupID;
		ownerId = WoCloudGroupDetailActivity.instance.ownerId;
		mGroupMembersList = WoCloudGroupDetailActivity.instance.mGroupMembersList;
		if (mGroupMembersList != null) {
			for (FriendBean f : mGroupMembersList) {
				if (App.ISDEUG)
					Log.i("xxc", "f.get_id()---" + f.get_id());
				if (App.ISDEUG)
					Log.i("xxc", "f.getFrdId()---" + f.getFrdId());
			}
		}
		// Only the user whose id equals the group's ownerId is treated as owner.
		if (AppInitializer.userId.equals(ownerId)) {
			userIsGroupOwner = true;
		} else {
			userIsGroupOwner = false;
		}

		// 添加成员
		LinearLayout wocloud_group_member_addmember_linearlayout = (LinearLayout) contentView
				.findViewById(R.id.wocloud_group_member_addmember_linearlayout);
		wocloud_group_member_addmember_linearlayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								WoCloudContactsActivity.class);
						intent.putExtra("groupId", groupId);
						startActivity(intent);
					}
				});
		// Non-owners never see the add-member row.
		if (!userIsGroupOwner) {
			wocloud_group_member_addmember_linearlayout.setVisibility(View.GONE);
		}
		initEventAdapter();
		group_progress_linear = (LinearLayout) contentView
				.findViewById(R.id.group_progress_linear);
		group_progress_text = (TextView) contentView
				.findViewById(R.id.group_progress_text);
		wocloud_member_listview = (ListView) contentView
				.findViewById(R.id.wocloud_member_listview);

		// Registered after the progress views are bound, because every event ends in
		// setMyDialogVisibility, which needs them.
		engine.addListener(eventAdapter);

		// A null or empty list is taken to mean members are still being fetched, so the progress
		// panel is shown with its text.
		if (null == mGroupMembersList || 0 == mGroupMembersList.size()) {
			setMyDialogVisibility(View.VISIBLE, "正在获取群成员...");
		} else {
			setMyDialogVisibility(View.GONE, "");
		}
		// The adapter is built once per fragment instance; a null list is replaced by a new empty
		// ArrayList so the adapter never gets null, though that list is not the activity's.
		if (adapter == null) {
			if (null == mGroupMembersList) {
				mGroupMembersList = new ArrayList<FriendBean>();
			}
			adapter = new WoCloudMemberAdapter(getActivity(),
					mGroupMembersList, handler);
			wocloud_member_listview.setAdapter(adapter);
		}
	}

	/**
	 * 删除成员dialog
	 * 
	 * @param frdID
	 */
	public void showDeletDialog(final String frdID) {

		// Builds a cancelable dialog centered on screen; OK sends the removal request, while
		// Cancel only dismisses.
		View delView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wocloud_download_dialog_screen, null);
		final Dialog delDialog = new Dialog(getActivity(),
				R.style.dialog_setting_password);
		delDialog.setCancelable(true);
		Window dialogWindow = delDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		delDialog.addContentView(delView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

		Button del_btn_cancel = (Button) delView.findViewById(R.id.cancel_btn);
		Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
		TextView del_text = (TextView) delView.findViewById(R.id.detail_text);
		del_text.setText("是否删除该好友?");
		delDialog.show();

		del_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();

				// The request takes an array of friend ids, so the one id is wrapped: for id "abc"
				// the array sent is {"abc"}.
				deleteFriendIds = new ArrayList<String>();
				deleteFriendIds.add(frdID);
				String[] frdIdArray = deleteFriendIds.toArray(new String[0]);

				FriendUnjoinGroupRequest request = new FriendUnjoinGroupRequest();
				request.setGroupId(groupId);
				request.setFrdId(frdIdArray);
				request.encoding();
				// The progress panel stays up until the handler gets the outcome; flag 4 is the
				// value the event adapter was built with and checks for.
				setMyDialogVisibility(View.VISIBLE, "正在删除成员");
				engine.sendRequest(App.i().getApplicationContext(), request, 117,
						4);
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
		// Each callback only posts a code, with the error text where there is one, to the handler.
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
			public void getFriendInGroupSuccess(List<FriendBean> friends,
					int activityFlag) {
				// The friends argument is not forwarded; the handler only redraws what the adapter
				// already holds.
				Message msg = new Message();
				msg.what = HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS;
				handler.sendMessage(msg);
			}

			@Override
			public void noConnection(int activityFlag) {
				// Only flags 0 and 4 are handled, so failures reported with any other flag never
				// reach this screen.
				if ((activityFlag == 0)
						|| (activityFlag == 4)) {
					handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
				}
			}

			@Override
			public void exceptionCaught(String msg, int activityFlag) {
				if ((activityFlag == 0)
						|| (activityFlag == 4)) {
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
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first hides the progress panel; the cases that start a new request
			// show it again.
			setMyDialogVisibility(View.GONE, "");
			switch (msg.what) {
			case HandlerCode.GROUP_MEMBERDELETE:
				showDeletDialog(String.valueOf(msg.obj));
				break;
			case HandlerCode.GROUP_DELETE_MEMBER_CHECKBOX_SELECT:
				// Matches on get_id, not getFrdId, and flips every entry whose id equals the text
				// of msg.obj.
				for (int j = 0; j < mGroupMembersList.size(); j++) {
					// 点击删除复选框

					if (mGroupMembersList.get(j).get_id()
							.equals(String.valueOf(msg.obj))) {
						// The flag is read as text: only "true", in any case, counts as selected,
						// so null or any other value makes the member selected on this click.
						boolean checkfriendflag = Boolean
								.valueOf(String.valueOf(mGroupMembersList
										.get(j).getIsSelect()));
						if (checkfriendflag) {
							mGroupMembersList.get(j).setIsSelect(false);
						} else {
							mGroupMembersList.get(j).setIsSelect(true);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case HandlerCode.JOIN_MEMBER_SUCCESS:// 添加成功
				// After a member is added, the list is fetched again from offset 0, asking for up
				// to 200 members in one page.
				GetFriendInGroupRequest addRequest = new GetFriendInGroupRequest();
				addRequest.setLimit(200);
				addRequest.setOffset(0);
				addRequest.setGroupId(groupId);
				addRequest.encoding();
				setMyDialogVisibility(View.VISIBLE, "正在获取群组成员");
				engine.sendRequest(App.i().getApplicationContext(), addRequest, 165,
						4);
				break;
			case HandlerCode.DELETE_MEMBER_SUCCESS:
				WoCloudGroupDetailActivity.instance.displayToast("移除成员成功");
				// Same refetch as after an add, following a toast that confirms the removal.
				GetFriendInGroupRequest delectRequest = new GetFriendInGroupRequest();
				delectRequest.setLimit(200);
				delectRequest.setOffset(0);
				delectRequest.setGroupId(groupId);
				delectRequest.encoding();
				setMyDialogVisibility(View.VISIBLE, "正在获取群成员...");
				engine.sendRequest(App.i().getApplicationContext(), delectRequest, 165,
						4);
				break;
			case HandlerCode.EXCEPTION_CAUGHT:
				// The text was stored under the "error" key by exceptionCaught in the event
				// adapter.
				String error = msg.getData().getString("error");
				WoCloudGroupDetailActivity.instance.displayToast(error);
				break;
			case HandlerCode.NO_CONNECTION:
				WoCloudGroupDetailActivity.instance.displayToast("网络未连接");
				break;
			case HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				setMyDialogVisibility(View.GONE, "");
				break;
			default:
				break;
			}
		}
	};

	// notifyDataSetChanged
	public void notifyDataChanged() {
		// Points the adapter at whatever list the detail activity holds now; with no adapter yet,
		// only the progress panel is hidden.
		if (adapter != null) {
			// 从群组详情页获取成员列表
			adapter.setData(WoCloudGroupDetailActivity.instance.mGroupMembersList);
		}
		setMyDialogVisibility(View.GONE, "");
	}

	public void setMyDialogVisibility(int isVisible, String msg) {
		// Any value other than GONE, INVISIBLE included, shows the panel; the text is only updated
		// when it is shown.
		if (isVisible == View.GONE) {
			group_progress_linear.setVisibility(View.GONE);
		} else {
			group_progress_linear.setVisibility(View.VISIBLE);
			group_progress_text.setText(msg);
		}
	}
}
