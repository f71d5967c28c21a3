/*
 * Shows the user's groups in a pull-to-refresh grid and handles creating, renaming and reloading
 * them. Network work goes through the inherited engine. onCreate registers an event adapter tagged
 * 5 and sends an empty request with code 166. The same request is sent again on pull-down and
 * after a group is created. The adapter's callbacks only post messages to the handler field, and
 * the handler updates the grid, dialogs and toasts. The group list lives in mDataList, which the
 * grid adapter shares by reference, and busy text is shown through WoCloudMainActivity.instance.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.adapter.WoCloudGroupAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.view.PullToRefreshView;
import com.evberia.wocloud.view.RenameGroupDialog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.protocol.request.FriendGroupUpdateRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分组管理界面
 * 
 */
public class WoCloudGroupActivity extends WoCloudBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private WoCloudEventAdapter eventAdapter;
	/**
	 * Filled in place by getGroupSuccess and given to WoCloudGroupAdapter by reference, so this
	 * same list object has to be kept; assigning a new list would leave the grid bound to the old
	 * one.
	 */
	private List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
	private GridView wocloud_group_listview;
	private PullToRefreshView mPullToRefreshView;
	private WoCloudGroupAdapter adapter;
	/**
	 * Set from msg.obj by the GROUP_RENAME message and read when RENAME_GROUP_SURE arrives, so a
	 * rename confirmation depends on an earlier GROUP_RENAME.
	 */
	private GroupBean oldGroupBean;
	private RenameGroupDialog renameGroupDialog;
	private ImageView wocloud_group_titile_two_img;
	/**
	 * Assigned in onCreate, so it refers to the most recently created screen; being static, it is
	 * shared across instances.
	 */
	public static WoCloudGroupActivity instance;
	public static final String TWODIMENSIONAL_ACTION_GROUPS = "two_dimensional_action_groups";
	private ImageView wocloud_group_bg;

	@Override
	public void recycleBitmap() {
		super.recycleBitmap();
	}

	public void showImageView() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is set, which is why this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_group);
		instance = this;
		LinearLayout wocloud_back_linearlayout = (LinearLayout) findViewById(R.id.wocloud_back_linearlayout);
		wocloud_back_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView wocloud_group_create_group_textview = (TextView) findViewById(R.id.wocloud_group_create_group_textview);
		wocloud_group_create_group_textview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CreatGroup();
					}
				});
		wocloud_group_titile_two_img = (ImageView) findViewById(R.id.wocloud_group_titile_two_img);
		RelativeLayout wocloud_group_titile_two_relative = (RelativeLayout) findViewById(R.id.wocloud_group_titile_two_relative);
		wocloud_group_titile_two_relative
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WoCloudGroupActivity.this,
								WoCloudTwoDimensionalActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				});
		// engine.addListener below uses eventAdapter, so this call has to come before it.
		initEventAdapter();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.group_pullToRefreshView_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		wocloud_group_listview = (GridView) findViewById(R.id.wocloud_group_listview);
		wocloud_group_bg = (ImageView) findViewById(R.id.wocloud_group_bg);
		// The listener is registered before the first request is sent so the reply can reach
		// getGroupSuccess; onDestroy removes it again.
		engine.addListener(eventAdapter);
		Request getGroupShareRequest = new Request() {
		};
		// Tag 5 matches the flag the listener was built with and accepts in its error callbacks.
		engine.sendRequest(this, getGroupShareRequest, 166,
				5);
		ImageLoader.decodeResource(wocloud_group_titile_two_img,R.drawable.scan);
	}

	private void CreatGroup() {
		Intent intent = new Intent();
		intent.setClass(this, WoCloudCreatGroupActivity.class);
		startActivity(intent);
	}

	/* 调用查询分组协议 */
	public void sendCreatGroupSuc() {
		// Only posts a message; the CREATE_GROUP_SUCCESS case then shows the busy text and resends
		// the 166 request.
		handler.sendEmptyMessage(HandlerCode.CREATE_GROUP_SUCCESS);
	}

	private void initEventAdapter() {
		// Built with 5, the same tag this screen passes to sendRequest; noConnection and
		// exceptionCaught also accept flag 0, so errors tagged 0 are shown here too. Each callback
		// only posts to the handler, leaving all view work to handleMessage.
		eventAdapter = new WoCloudEventAdapter(5) {

			@Override
			public void renameGroupSuccess() {
				handler.sendEmptyMessage(HandlerCode.RENAME_GROUP_SUCCESS);
			}

			@Override
			public void getGroupSuccess(List<Map<String, String>> groups) {
				// Replaces the contents rather than the list itself, keeping the reference the
				// grid adapter holds; an empty groups list empties the grid.
				mDataList.clear();
				mDataList.addAll(groups);
				handler.sendEmptyMessage(HandlerCode.GET_GROUP_SUCCESS);

			}

			@Override
			public void noConnection(int activityFlag) {
				if (activityFlag == 0 || activityFlag == 5) {
					handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
				}
			}

			@Override
			public void exceptionCaught(String msg, int activityFlag) {
				if (activityFlag == 0 || activityFlag == 5) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		engine.removeListener(eventAdapter);
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, the main
	 * one, and every case below runs there; the same handler is passed to WoCloudGroupAdapter and
	 * RenameGroupDialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerCode.GET_GROUP_SUCCESS:
				WoCloudMainActivity.instance.setMyDialogVisibility(View.GONE,"");
				// The first successful load creates the adapter; later loads only notify it,
				// because mDataList is still the same object.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new WoCloudGroupAdapter(WoCloudGroupActivity.this,
							mDataList, handler);
					wocloud_group_listview.setAdapter(adapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
				break;
			case HandlerCode.GROUP_RENAME:
				if (!isFinishing()) {
					oldGroupBean = (GroupBean) msg.obj;
					renameGroupDialog = new RenameGroupDialog(
							WoCloudGroupActivity.this, handler);
					renameGroupDialog.show();
				}
				break;
			case HandlerCode.RENAME_GROUP_SURE:
				// An empty name keeps the dialog open with a toast, and an unchanged name only
				// closes it. Only a different non-empty name sends the update with code 109. For
				// example, old "Work" and new "Work" just dismiss the dialog.
				String oldGroupName = oldGroupBean.getGrpName();
				String groupId = oldGroupBean.getGrpId();
				String renameGroupName = String.valueOf(msg.obj);
				if (renameGroupName.equals("")) {
					displayToast("分组名称不能为空");

				} else if (renameGroupName.equals(oldGroupName)) {
					renameGroupDialog.dismiss();
				} else {
					renameGroupDialog.dismiss();
					FriendGroupUpdateRequest request = new FriendGroupUpdateRequest();
					request.setGrpId(groupId);
					request.setGrpName(renameGroupName);
					request.encoding();
					WoCloudMainActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在重命名分组...");
					engine.sendRequest(WoCloudGroupActivity.this, request, 109,
							5);
				}
				break;
			case HandlerCode.CREATE_GROUP_SUCCESS:
				WoCloudMainActivity.instance.setMyDialogVisibility(View.VISIBLE, "操作成功，刷新中...");
				Request getGroupShareRequest = new Request() {
				};
				engine.sendRequest(WoCloudGroupActivity.this,
						getGroupShareRequest, 166,
						5);
				break;
			case HandlerCode.GROUP_NEW_GREAT:
				CreatGroup();
				break;
			case HandlerCode.RENAME_GROUP_SUCCESS:
				WoCloudMainActivity.instance.setMyDialogVisibility(View.GONE,"");
				displayToast("群组重命名成功");
				break;
			case HandlerCode.EXCEPTION_CAUGHT:
				WoCloudMainActivity.instance.setMyDialogVisibility(View.GONE,"");
				String error = msg.getData().getString("error");
				// Both failure cases end the header refresh and hide the busy text, so a failed
				// pull-down does not stay in its refreshing state.
				mPullToRefreshView.onHeaderRefreshComplete();
				displayToast(error);
				break;
			case HandlerCode.NO_CONNECTION:
				WoCloudMainActivity.instance.setMyDialogVisibility(View.GONE,"");
				mPullToRefreshView.onHeaderRefreshComplete();
				displayToast("网络未连接");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two-press exit. With exit_int at 1, the first press shows a hint and raises it to 2.
			// A second press within 3000 ms sees an even value and finishes. Otherwise the timer
			// drops it back to 1. The counter is static in Constants, so other screens share it.
			if (Constants.exit_int % 2 == 1) {
				Toast.makeText(getApplicationContext(), "再次点击退出客户端",
						Toast.LENGTH_SHORT).show();
				Constants.exit_int++;
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						Constants.exit_int--;
					}
				}, 3000);
			} else {
				finish();
			}
		}
		// Returns true for every key, not only Back, and never calls super, so no key event gets
		// the default handling.
		return true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		Request getGroupShareRequest = new Request() {
		};
		engine.sendRequest(this, getGroupShareRequest, 166,
				5);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The grid has no further pages, so a footer pull only shows a hint and closes the footer
		// at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WoCloudGroupActivity.this, "没有更多了",
						Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

}
