/*
 * Hosts one group's detail screen, with three tabs (shared space, members, settings) shown as
 * fragments that are created once and then hidden or shown in a single container. Bottom-tab
 * clicks set pageIndex, restyle the tab bar and swap fragments, and pageIndex also decides what
 * the title-bar action does. A background thread sends a member-list request whose event-adapter
 * callbacks reorder the members and hand a message to the main-thread handler, which tells the
 * created fragments to refresh. Broadcasts from other parts of the app switch the bottom bar to
 * share download/delete actions and hide the progress overlay. The share fragment is always
 * created in onCreate, and onDestroy relies on that.
 */
package com.evberia.wocloud;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.view.GroupSpaceFragment;
import com.evberia.wocloud.view.MembersFragment;
import com.evberia.wocloud.view.SettingFragment;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.GetFriendInGroupRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WoCloudGroupDetailActivity extends WoCloudBaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it points at the live activity only between
	 * those calls.
	 */
	public static WoCloudGroupDetailActivity instance = null;

	private final int SHARE = 0;
	private final int MEMBER = 1;
	private final int SETTING = 2;
	/**
	 * Which tab the title-bar action applies to; it is set by the tab click handlers before
	 * switching fragments.
	 */
	private int pageIndex = 0;
	/**
	 * Index of the fragment on show. It starts at SHARE because onCreate shows that tab directly,
	 * without going through switchContainerContent.
	 */
	private int current_index = 0;
	private static final int TAKEPHOTO = 7;

	private FragmentManager fm;
	private LinearLayout wocloud_group_detail_back_linearlayout;
	private TextView wocloud_group_detail_title_textview,
			wocloud_group_detail_right_textview;
	private ImageView upload_iamge;

	private LinearLayout group_detail_opt_bottom;
	private LinearLayout group_detail_opt_share;
	private ImageView group_detail_opt_share_img;
	private TextView group_detail_opt_share_txt;
	private LinearLayout group_detail_opt_members;
	private ImageView group_detail_opt_members_img;
	private TextView group_detail_opt_members_txt;
	private LinearLayout group_detail_opt_setting;
	private ImageView group_detail_opt_setting_img;
	private TextView group_detail_opt_setting_txt;
	private LinearLayout group_detail_share_opt_bottom;
	private LinearLayout group_detail_share_opt_download;
	private LinearLayout group_detail_share_opt_delete;

	public GroupSpaceFragment shareFragment;
	public MembersFragment membersFragment;
	public SettingFragment settingFragment;
	private Fragment currentFragment;
	public String groupName;
	public String groupID;
	public String ownerId;
	public Serializable mGroupIdList;

	/**
	 * Computed in initVariables from the current user id and the intent's owner id.
	 */
	private boolean userIsGroupOwner;
	private LinearLayout group_progress_linear;
	private TextView group_progress_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wocloud_group_detail);
		// Published before the views and fragments are set up, so other code reading instance
		// during onCreate sees a half-built screen.
		instance = this;
		fm = getSupportFragmentManager();// 获取Fragment管理器

		initVariables();
		initView();
		initListener();
		// Shows the share tab before the receiver is registered. Broadcasts sent during this
		// window are not received.
		showFragment(SHARE);
		initBroadCast();
		// The request is started off the main thread. Results come back through eventAdapter and
		// reach the UI only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFriendInfoInGroup();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(WoCloudGroupDetailActivity.this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(WoCloudGroupDetailActivity.this);
	}

	/**
	 * The previous fragment is hidden, not removed, so each tab keeps its fragment and its state.
	 * A fragment is added on first use and only shown afterwards, all in one committed
	 * transaction.
	 */
	private void showFragment(int index) {
		FragmentTransaction transaction = fm.beginTransaction();

		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		switch (index) {
		case SHARE:
			if (shareFragment == null) {
				shareFragment = new GroupSpaceFragment();
				// Only the share fragment gets the activity's broadcast registration, and
				// onDestroy undoes it.
				shareFragment.registerBroadcast(this);
				transaction.add(R.id.tab_rl_content, shareFragment);
			} else {
				transaction.show(shareFragment);
			}
			currentFragment = shareFragment;
			break;
		case MEMBER:
			if (membersFragment == null) {
				membersFragment = new MembersFragment();
				transaction.add(R.id.tab_rl_content, membersFragment);
			} else {
				transaction.show(membersFragment);
			}
			currentFragment = membersFragment;
			break;
		case SETTING:
			if (settingFragment == null) {
				settingFragment = new SettingFragment();
				transaction.add(R.id.tab_rl_content, settingFragment);
			} else {
				transaction.show(settingFragment);
			}
			currentFragment = settingFragment;
			break;
		}

		// commit() is asynchronous, so the swap happens on a later main-loop pass, not before this
		// method returns.
		transaction.commit();
	}

	/**
	 * Both actions go to mBroadcastReceiver. The registration is removed in onDestroy.
	 */
	private void initBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wocloud.group.isShowMenu");
		intentFilter.addAction("upload_action_name");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initVariables() {
		groupName = getIntent().getStringExtra("groupName");
		groupID = getIntent().getStringExtra("groupid");
		ownerId = getIntent().getStringExtra("ownerId");
		mGroupIdList = getIntent().getSerializableExtra("groupidList");
		// The comparison calls equals on the app-wide user id, so a null owner extra just gives
		// false.
		if (AppInitializer.userId.equals(ownerId)) {
			userIsGroupOwner = true;
		} else {
			userIsGroupOwner = false;
		}
	}

	private void initView() {

		/* title begin */
		wocloud_group_detail_back_linearlayout = (LinearLayout) findViewById(R.id.wocloud_group_detail_back_linearlayout);
		ImageView wocloud_group_detail_back_img = (ImageView) findViewById(R.id.wocloud_group_detail_back_img);
		loadBitmapFromResID(wocloud_group_detail_back_img, R.drawable.cancel);
		wocloud_group_detail_right_textview = (TextView) findViewById(R.id.wocloud_group_detail_right_textview);
		upload_iamge = (ImageView) findViewById(R.id.upload_iamge);
		wocloud_group_detail_title_textview = (TextView) findViewById(R.id.wocloud_group_detail_title_textview);
		wocloud_group_detail_title_textview.setText("家庭云空间");
		/* title end */

		/* bottom begin */
		group_detail_opt_bottom = (LinearLayout) findViewById(R.id.group_detail_opt_bottom);
		// 共享tab
		group_detail_opt_share = (LinearLayout) findViewById(R.id.group_detail_opt_share);
		group_detail_opt_share_img = (ImageView) findViewById(R.id.group_detail_opt_share_img);
		group_detail_opt_share_txt = (TextView) findViewById(R.id.group_detail_opt_share_txt);
		// 成员tab
		group_detail_opt_members = (LinearLayout) findViewById(R.id.group_detail_opt_members);
		group_detail_opt_members_img = (ImageView) findViewById(R.id.group_detail_opt_members_img);
		group_detail_opt_members_txt = (TextView) findViewById(R.id.group_detail_opt_members_txt);
		// 设置tab
		group_detail_opt_setting = (LinearLayout) findViewById(R.id.group_detail_opt_setting);
		group_detail_opt_setting_img = (ImageView) findViewById(R.id.group_detail_opt_setting_img);
		group_detail_opt_setting_txt = (TextView) findViewById(R.id.group_detail_opt_setting_txt);

		/* bottom end */

		/* ======共享的=下载/删除========= */
		group_detail_share_opt_bottom = (LinearLayout) findViewById(R.id.group_detail_share_opt_bottom);
		group_detail_share_opt_download = (LinearLayout) findViewById(R.id.group_detail_share_opt_download);
		group_detail_share_opt_delete = (LinearLayout) findViewById(R.id.group_detail_share_opt_delete);
		/* ===========下载/删除==end===== */

		/* 提示进度 */
		group_progress_linear = (LinearLayout) findViewById(R.id.group_progress_linear);
		group_progress_text = (TextView) findViewById(R.id.group_progress_text);
		// The progress overlay starts hidden. setMyDialogVisibility and the upload broadcasts
		// toggle it later.
		group_progress_linear.setVisibility(View.GONE);

		// Sets the initial tab icons. The colour highlight comes only from a tab click.
		loadBitmapFromResID(group_detail_opt_share_img, R.drawable.qzgxiang);
		loadBitmapFromResID(group_detail_opt_members_img, R.drawable.cygl);
		loadBitmapFromResID(group_detail_opt_setting_img, R.drawable.qzsz);

	}

	private void initListener() {
		/* bottom begin */
		group_detail_opt_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// pageIndex is set before switchContainerContent, so the title-bar action already
				// targets the new tab.
				pageIndex = SHARE;
				wocloud_group_detail_title_textview.setText("家庭云空间");
				loadBitmapFromResID(group_detail_opt_share_img,
						R.drawable.qzgxiang);
				// The active tab text uses the orange colour and the other two use grey. Each tab
				// handler repeats this for all three tabs.
				group_detail_opt_share_txt.setTextColor(Color
						.parseColor("#fe9f00"));
				loadBitmapFromResID(group_detail_opt_members_img,
						R.drawable.cygl);
				group_detail_opt_members_txt.setTextColor(Color
						.parseColor("#9e9e9e"));
				loadBitmapFromResID(group_detail_opt_setting_img,
						R.drawable.qzsz);
				group_detail_opt_setting_txt.setTextColor(Color
						.parseColor("#9e9e9e"));

				wocloud_group_detail_right_textview.setVisibility(View.VISIBLE);

				wocloud_group_detail_right_textview.setText("上传");
				// Right after onCreate, current_index is already SHARE, so this click restyles the
				// bar but does not touch the fragments.
				switchContainerContent(SHARE);
			}
		});

		group_detail_opt_members.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageIndex = MEMBER;
				wocloud_group_detail_title_textview.setText("成员");
				loadBitmapFromResID(group_detail_opt_share_img, R.drawable.qzgx);
				group_detail_opt_share_txt.setTextColor(Color
						.parseColor("#9e9e9e"));
				loadBitmapFromResID(group_detail_opt_setting_img,
						R.drawable.qzsz);
				group_detail_opt_setting_txt.setTextColor(Color
						.parseColor("#9e9e9e"));
				loadBitmapFromResID(group_detail_opt_members_img,
						R.drawable.cygli);
				group_detail_opt_members_txt.setTextColor(Color
						.parseColor("#fe9f00"));

				// The members tab hides the upload image and reuses the right text view as the
				// add-member action.
				upload_iamge.setVisibility(View.GONE);
				wocloud_group_detail_right_textview.setVisibility(View.VISIBLE);
				wocloud_group_detail_right_textview.setText("添加成员");
				switchContainerContent(MEMBER);
			}
		});

		group_detail_opt_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageIndex = SETTING;
				wocloud_group_detail_title_textview.setText("设置");
				// The settings tab has no title-bar action. Both action views are hidden, and the
				// action listeners ignore SETTING anyway.
				wocloud_group_detail_right_textview.setVisibility(View.GONE);
				upload_iamge.setVisibility(View.GONE);
				loadBitmapFromResID(group_detail_opt_members_img,
						R.drawable.cygl);
				group_detail_opt_members_txt.setTextColor(Color
						.parseColor("#9e9e9e"));
				loadBitmapFromResID(group_detail_opt_share_img, R.drawable.qzgx);
				group_detail_opt_share_txt.setTextColor(Color
						.parseColor("#9e9e9e"));
				loadBitmapFromResID(group_detail_opt_setting_img,
						R.drawable.qzszhi);
				group_detail_opt_setting_txt.setTextColor(Color
						.parseColor("#fe9f00"));
				switchContainerContent(SETTING);
			}
		});

		/* bottom end */

		wocloud_group_detail_back_linearlayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		/* 上传按钮 */
		upload_iamge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Routes by pageIndex. On the members tab it opens the contacts screen with this
				// group's id, and on settings it does nothing.
				if (pageIndex == SHARE) {
					shareFragment.showUploadPopup();
				}
				/* 添加成员的 */
				else if (pageIndex == MEMBER) {
					Intent i = new Intent(WoCloudGroupDetailActivity.this,
							WoCloudContactsActivity.class);
					i.putExtra("groupId", groupID);
					startActivity(i);
				}
			}
		});

		// Same routing as the upload image, so either title-bar control triggers the tab's action.
		wocloud_group_detail_right_textview
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (pageIndex == SHARE) {
							shareFragment.showUploadPopup();
						} else if (pageIndex == MEMBER) {
							Intent i = new Intent(
									WoCloudGroupDetailActivity.this,
									WoCloudContactsActivity.class);
							i.putExtra("groupId", groupID);
							startActivity(i);
						}
					}
				});

		/* 共享的==下载 */
		group_detail_share_opt_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These broadcasts carry no extras. Whoever registers for the action must know the
				// current selection.
				Intent i = new Intent("com.wocloud.group.share.download");
				sendBroadcast(i);

			}
		});

		/* 共享的==删除 */
		group_detail_share_opt_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				Intent i = new Intent(
						"com.wocloud.group.share.delete");
				sendBroadcast(i);
			}
		});

	}

	/**
	 * Calls with the index already shown are ignored, which keeps repeated tab clicks from
	 * building needless transactions.
	 */
	protected void switchContainerContent(int toIndex) {
		if (toIndex != current_index) {
			current_index = toIndex;
			showFragment(current_index);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first, so code that checks instance stops using this activity before teardown.
		instance = null;
		super.onDestroy();
		// Unregistered after super.onDestroy(). The receiver object is still valid, so the call
		// order does not matter to it.
		unregisterReceiver(mBroadcastReceiver);
		engine.removeListener(4);
		engine.removeListener(8);
		engine.removeListener(43);
		engine.removeListener(eventAdapter);
		eventAdapter = null;

		// The progress listener is removed from the engine returned by createTaskEngine. This code
		// only sees that method's result, not whether it is shared.
		TaskEngine taskEngine = controller.createTaskEngine();
		taskEngine
				.removeProgressListener(8);

		// Safe to call without a null check because onCreate always creates shareFragment through
		// showFragment(SHARE).
		shareFragment.unregisterBroadcast(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A true extra hides the tab bar and shows the download/delete bar. INVISIBLE keeps
			// the hidden bar's space so the layout does not shift. A missing extra counts as
			// false.
			if (action.equals("com.wocloud.group.isShowMenu")) {
				Boolean isShowMenu = intent.getBooleanExtra(
						"com.wocloud.group.isShowMenu", false);
				if (isShowMenu) {
					group_detail_opt_bottom.setVisibility(View.INVISIBLE);
					group_detail_share_opt_bottom.setVisibility(View.VISIBLE);
				} else {
					group_detail_opt_bottom.setVisibility(View.VISIBLE);
					group_detail_share_opt_bottom.setVisibility(View.INVISIBLE);
				}
			} else if (action.equals("upload_action_name")) {
				// A missing response extra defaults to 555, which is one of the handled codes, so
				// the overlay is still hidden. Codes not listed leave the overlay as it is.
				int response = intent.getIntExtra("response", 555);
				switch (response) {
				case 444:
					hideProgressDialog();
					break;

				case 555:
					hideProgressDialog();
					break;
				case 666:

					hideProgressDialog();
					break;
				case 888:
					// Only code 888 refreshes the shared list before hiding the overlay.
					shareFragment.updateGroupShare();
					hideProgressDialog();
					break;
				case 999:

					hideProgressDialog();
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Only the TAKEPHOTO request code is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case TAKEPHOTO:// 相片方式

				// The path is the external storage root plus the fragment's static temporary name
				// plus ".jpg". So a temp name "p1" gives "<root>/p1.jpg".
				String photoPath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ GroupSpaceFragment.photoNameTemp
						+ ".jpg";
				Intent i = new Intent(WoCloudGroupDetailActivity.this,
						WoCloudPhotoViewActivity.class);
				// The folder values come from static fields of GroupSpaceFragment, so they are
				// whatever that fragment set last.
				i.putExtra("foldorName", GroupSpaceFragment.folderName);
				i.putExtra("folderId", GroupSpaceFragment.folderId);
				i.putExtra("photoPath", photoPath);
				i.putExtra("isFromGroup", true);
				i.putExtra("groupid", groupID);
				
				startActivity(i);
				break;

			}
		}
	}

	/**
	 * Any value other than View.GONE, INVISIBLE included, shows the overlay and replaces its text
	 * with msg.
	 */
	public void setMyDialogVisibility(int isVisible, String msg) {
		if (isVisible == View.GONE) {
			group_progress_linear.setVisibility(View.GONE);
		} else {
			group_progress_linear.setVisibility(View.VISIBLE);
			group_progress_text.setText(msg);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the overlay is visible, both the down and up events of the back key are consumed,
		// so the user cannot leave mid-operation.
		if (((event.getKeyCode() == KeyEvent.KEYCODE_BACK))
				&& (group_progress_linear.getVisibility() == View.VISIBLE)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run on the UI thread
	 * even when the event adapter calls in from elsewhere.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerCode.EXCEPTION_CAUGHT:
				Bundle b = msg.getData();
				// The error text comes from the bundle that exceptionCaught builds under the key
				// "error".
				String error = b.getString("error");
				displayToast(error);
				break;
			case HandlerCode.NO_CONNECTION:
				displayToast("网络未连接");
				break;
			case HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS:
				// Each fragment is refreshed only if its tab has been opened, because unopened
				// tabs have no fragment yet.
				if (shareFragment != null) {
					shareFragment.notifyDataChanged();
				}
				if (membersFragment != null) {
					membersFragment.notifyDataChanged();
				}
				break;
			}
		}
	};

	/**
	 * Removed from the engine and set to null in onDestroy, so later callbacks have no adapter to
	 * reach.
	 */
	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(4) {

		@Override
		public void getFriendInGroupSuccess(List<FriendBean> friends,
				int activityFlag) {
			// Locks the incoming list while it is reordered, flagged and copied, so it is not
			// changed mid-pass by code that syncs on the same list.
			synchronized (friends) {
				for (int i = 0; i < friends.size(); i++) {
					Log.e("FrdId", friends.get(i).getFrdId() + ","
							+ friends.get(i).getMobile());
				}
				FriendBean fb_owner = null;
				// Moves the first member whose id equals ownerId to the front. For example, [A, B,
				// O, C] becomes [O, A, B, C]. Only that first match is moved.
				Iterator<FriendBean> it = friends.iterator();
				while (it.hasNext()) {
					FriendBean fb = it.next();
					if (fb.getFrdId().equals(ownerId)) {
						fb_owner = fb;
						it.remove();
						break;
					}
				}
				// If no member has an id equal to ownerId, fb_owner stays null and nothing is put
				// at index 0.
				if (fb_owner != null) {
					friends.add(0, fb_owner);
				}

				// Flags every non-null member. A null id counts as not the owner, and any later
				// duplicate of the owner id is also flagged as owner.
				for (int i = 0; i < friends.size(); i++) {
					if (friends.get(i) != null) {
						if (friends.get(i).getFrdId() != null) {
							if (friends.get(i).getFrdId().equals(ownerId)) {
								friends.get(i).setGroupOwner(true);
							} else {
								friends.get(i).setGroupOwner(false);
							}
						} else {
							friends.get(i).setGroupOwner(false);
						}
					}
				}
				// Replaces the shared list in place, so any reference to mGroupMembersList stays
				// valid. The handler message then tells the fragments to reread it.
				mGroupMembersList.clear();
				mGroupMembersList.addAll(friends);
				Message msg = new Message();
				msg.what = HandlerCode.GET_FRIEND_IN_GROUP_SUCCESS;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void noConnection(int activityFlag) {
			// Only flags 0 and 4 are handled. 4 is the value this activity passes both to the
			// adapter and to sendRequest.
			if (activityFlag == 0
					|| activityFlag == 4) {
				handler.sendEmptyMessage(HandlerCode.NO_CONNECTION);
			}
		}

		@Override
		public void exceptionCaught(String msg, int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 4) {
				Bundle bundle = new Bundle();
				bundle.putString("error", msg);
				Message message = new Message();
				message.what = HandlerCode.EXCEPTION_CAUGHT;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * 发送获取群成员的请求
	 */
	private void getFriendInfoInGroup() {
		// The listener is added before the request is sent, so a fast reply cannot arrive with no
		// listener.
		engine.addListener(eventAdapter);
		final GetFriendInGroupRequest request = new GetFriendInGroupRequest();
		// Asks for one page of at most 200 members starting at offset 0. No further pages are
		// requested.
		request.setLimit(200);
		request.setOffset(0);
		request.setGroupId(groupID);
		// The request is encoded before it is handed to the engine.
		request.encoding();
		engine.sendRequest(App.i().getApplicationContext(), request,
				165,
				4);
	}

	/**
	 * 群成员列表，群主始终为第一个
	 */
	public List<FriendBean> mGroupMembersList = new ArrayList<FriendBean>();

	/**
	 * 依据分享发布者的id，查找到其详细信息
	 */
	public FriendBean findFriendInfoInMembers(String ownerid) {
		// Returns null for a null or empty id, or when no member matches. Otherwise it returns the
		// first member with that id, skipping null entries.
		FriendBean result = null;
		if (!WoCloudUtils.isNullOrEmpty(ownerid)) {
			for (FriendBean fb : mGroupMembersList) {
				if (fb != null) {
					if (ownerid.equals(fb.getFrdId())) {
						result = fb;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 预览图片
	 * 
	 * @param meta
	 *            需要预览的图片的MediaMeta对象
	 */
	@Override
	public void showPreviewPopup(MediaMeta meta) {

		// Ignored until the share fragment exists, which is only false before onCreate has run.
		if (shareFragment != null) {
			shareFragment.showPreviewPopup(meta);
		}
	}

	@Override
	public void newTask(MediaMeta meta) {

		// Hands the download to the share fragment under the same condition as the preview.
		if (shareFragment != null) {
			shareFragment.downloadGroupSign(meta);
		}
	}

}
