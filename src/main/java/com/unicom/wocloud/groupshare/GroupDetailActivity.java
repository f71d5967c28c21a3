/*
 * Runs one group's detail screen, which swaps a share-space, a members and a settings fragment
 * inside one container as the bottom bar is tapped. onCreate reads the group's name, id, owner id
 * and id list from the launching intent, builds the views and listeners, registers an event-center
 * callback and an upload broadcast receiver, may request the group's friends, and then shows the
 * share tab. Tab clicks restyle the bar and go through switchContainerContent to showFragment,
 * which hides the current fragment and adds or shows the chosen one. Friend results fill
 * mGroupMembersList and owner, which findFriendInfoInMembers reads. The header's right button acts
 * on the tab recorded in pageIndex, and onDestroy undoes both registrations.
 */
package com.unicom.wocloud.groupshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseFragmentActivity;
import com.unicom.wocloud.activity.WoCloudContactsActivity;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.fragment.GroupSpaceFragment;
import com.unicom.wocloud.fragment.MembersFragment;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupDeleteFriendResult;
import com.unicom.wocloud.result.GroupGetFriendsResult;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.SystemBarTintManager;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.videoplayer.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupDetailActivity extends WoCloudBaseFragmentActivity {

	/**
	 * Tab indices passed to showFragment and switchContainerContent; SHARE being 0 matches the
	 * starting values of pageIndex and current_index, so the first tab counts as selected without
	 * a click.
	 */
	private final int SHARE = 0;
	private final int MEMBER = 1;
	private final int SETTING = 2;

	View wocloud_group_detail_back_linearlayout;
	private TextView wocloud_group_detail_title_textview;

	private LinearLayout group_detail_opt_share, group_detail_opt_members, group_detail_opt_setting;
	private AppCompatImageView group_detail_opt_share_img, group_detail_opt_members_img;
	private TextView group_detail_opt_share_txt, group_detail_opt_members_txt;
	private AppCompatImageView group_detail_opt_setting_img, upload_iamge, groupshare_tip_cover;
	private TextView group_detail_opt_setting_txt;

	// 详情页底部选项栏
	private LinearLayout mFootBar;

	private TextView txtRight;

	/**
	 * pageIndex is set by the bar clicks and decides what the right header button does;
	 * current_index is what switchContainerContent compares against, so tapping the tab already
	 * shown does not run another transaction.
	 */
	private int pageIndex = 0;
	private int current_index = 0;

	/**
	 * Values stored as txtRight's tag; the shared right-button listener switches on them, and
	 * setHeaderTextTag lets callers swap them.
	 */
	public static final String TAG_UPLOAD = "tag_upload";
	public static final String TAG_SELECT_ALL = "tag_select_all";
	public static final String TAG_SELECT_NONE = "tag_select_none";
	/**
	 * Request code that onActivityResult matches to pick up a renamed group.
	 */
	public static final int SETTING_EDIT_GROUP = 8;

	public String groupName;
	public String groupID;
	public String ownerId;
	public String groupOwnerName;

	/**
	 * Read as a Serializable extra and cast to List when handed to the settings fragment.
	 */
	public Serializable mGroupIdList;

	/**
	 * The owner's record, taken out of each successful friends result so it is not part of
	 * mGroupMembersList.
	 */
	public GroupFriend owner;

	private Fragment currentFragment;
	private FragmentManager fm;
	private WoCloudProgressBarDialog progressDialog;

	public GroupSpaceFragment_new shareFragment;
	public MembersFragment_new membersFragment;
	public SettingFragment_new settingFragment;

	/**
	 * Members other than the owner, replaced wholesale on every successful friends result.
	 */
	public List<FriendBean> mGroupMembersList = new ArrayList<FriendBean>();

	private MyWocloudEventCallbackCommon mCallback = null;
	private MyBroadcastReceiver mBroadcastReceiver = null;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tempa", "GroupDetailActivity onCreate");
		setContentView(R.layout.activity_group_detail);

		// Registered here and removed in onDestroy; it has to be in place before the friends
		// request below so the result reaches groupGetFriendsResult.
		if (mCallback == null) {
			mCallback = new MyWocloudEventCallbackCommon();
			WoCloudEventCenter.getInstance().addListener(mCallback);
		}

		this.progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载中...");
		this.fm = this.getSupportFragmentManager();
		// Preferences file holding the per-user flag that records the tip overlay as dismissed.
		sp = getSharedPreferences("MyFirst", Context.MODE_PRIVATE);

		Intent intent = getIntent();
		Log.e("tempa", "intent = " + intent);
		if (intent != null) {
			this.groupName = intent.getStringExtra("groupName");
			// A missing or empty name falls back to a fixed default title.
			this.groupName = StringUtil.isNullOrEmpty(groupName) ? "家庭云空间" : groupName;
			this.groupID = intent.getStringExtra("groupid");
			this.ownerId = intent.getStringExtra("ownerId");
			this.groupOwnerName = intent.getStringExtra("groupOwnerName");
			this.mGroupIdList = intent.getSerializableExtra("groupidList");
			Log.e("tempa", "groupName = " + groupName + " , mGroupIdList = " + mGroupIdList);

			this.initView();
			this.initListener();
			Log.v("tempa", "1-groupID = " + groupID);
			// The friends list is requested only when getAllFriendsInfo returns true, with
			// arguments 0 and 200.
			if(WoCloudEventCenter.getInstance().getAllFriendsInfo(this.groupID)){
				Log.v("tempa", "2-groupID = " + groupID);
				WoCloudEventCenter.getInstance().getGroupFriends(this.groupID,0,200);
			}
			this.initBroadCast();
			// Called directly rather than through switchContainerContent, because current_index
			// already equals SHARE and that comparison would skip the first display.
			this.showFragment(SHARE);
		} else {
			WoCloudUtils.displayToast("参数不完整");
			finish();
		}
	}



	/**
	 * Shows the tip overlay until it has been tapped once for the current user: the key is the
	 * user id plus "_groupshare", and the overlay's click listener writes true under it. The null
	 * check covers calls made before initView has found the view.
	 */
	public void show_tip_cover() {
		boolean showtip_group = sp.getBoolean(AppInitializer.getUserId() + "_groupshare", false);
		if(groupshare_tip_cover!=null&&!showtip_group) {
			groupshare_tip_cover.setVisibility(View.VISIBLE);
			Glide.with(this).load(R.drawable.groupshare_tipcover).into(groupshare_tip_cover);
		}

	}

	
	/**
	 * A color of -1 means the app's main_color resource; any other value is used as the status bar
	 * tint directly.
	 */
	public void setUpdateStatus(int color){
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		if(color == -1){
			color = this.getResources().getColor(R.color.main_color);
		}
		tintManager.setStatusBarTintColor(color);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Each tab's fragment is created once and afterwards only hidden or shown, so its state
	 * survives tab switches. The share fragment is looked up by tag, so an instance the fragment
	 * manager already holds under that tag is reused instead of adding a second one; the other two
	 * are tracked only through their fields. The previous fragment is hidden and the new one added
	 * or shown in a single transaction committed at the end.
	 */
	private void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		if (this.currentFragment != null) {
			ft.hide(this.currentFragment);
		}

		switch (index) {

			case SHARE:
				Log.e("tempa", "new GroupSpaceFragment_new();");
				this.upload_iamge.setVisibility(View.GONE);
				this.txtRight.setVisibility(View.VISIBLE);

				this.shareFragment = (GroupSpaceFragment_new) fm.findFragmentByTag("GroupSpaceFragment_new");
				if (this.shareFragment == null) {
					this.shareFragment = new GroupSpaceFragment_new();
					ft.add(R.id.tab_rl_content, this.shareFragment, "GroupSpaceFragment_new");
				} else {
					ft.show(this.shareFragment);
				}
				// Parameters are handed over on every display, before the transaction commits.
				this.shareFragment.initParams(this.groupID, this.ownerId);
				this.currentFragment = this.shareFragment;
				break;
			case MEMBER:
				this.upload_iamge.setVisibility(View.VISIBLE);
				this.txtRight.setVisibility(View.GONE);

				if (this.membersFragment == null) {
					this.membersFragment = new MembersFragment_new();
					ft.add(R.id.tab_rl_content, this.membersFragment);
				} else {
					ft.show(this.membersFragment);
				}
				this.currentFragment = this.membersFragment;
				break;
			case SETTING:
				if (this.settingFragment == null) {
					this.settingFragment = new SettingFragment_new();
					ft.add(R.id.tab_rl_content, this.settingFragment);
				} else {
					ft.show(this.settingFragment);
				}
				// The settings fragment receives the current groupName each time, so a rename
				// stored by onActivityResult appears the next time this tab is shown.
				this.settingFragment.initParams(this.groupID, this.ownerId, this.groupName, (List) this.mGroupIdList);
				this.currentFragment = this.settingFragment;
				break;
		}

		ft.commit();
	}

	/**
	 * Registered once from onCreate and unregistered in onDestroy; the filter lets through only
	 * "upload_action_name" broadcasts.
	 */
	private void initBroadCast() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MyBroadcastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_action_name");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initView() {
		findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);

		this.wocloud_group_detail_title_textview = (TextView) findViewById(R.id.mybackup_head_title);
		this.txtRight = (TextView) findViewById(R.id.mybackup_head_right);
		this.txtRight.setText(R.string.upload);
		// The tag starts as TAG_UPLOAD, so on the share tab the right button opens the upload
		// dialog until a fragment changes it.
		this.txtRight.setTag(TAG_UPLOAD);

		wocloud_group_detail_back_linearlayout = findViewById(R.id.mybackup_head_cancle);
		wocloud_group_detail_back_linearlayout.setVisibility(View.VISIBLE);

		upload_iamge = (AppCompatImageView) findViewById(R.id.mybackup_head_right_icon);
		Glide.with(this).load(R.drawable.group_join_member_icon).into(upload_iamge);

		this.wocloud_group_detail_title_textview.setText(this.groupName);

		this.group_detail_opt_share = (LinearLayout) findViewById(R.id.group_detail_opt_share);
		this.group_detail_opt_share_img = (AppCompatImageView) findViewById(R.id.group_detail_opt_share_img);
		this.group_detail_opt_share_txt = (TextView) findViewById(R.id.group_detail_opt_share_txt);

		this.group_detail_opt_members = (LinearLayout) findViewById(R.id.group_detail_opt_members);
		this.group_detail_opt_members_img = (AppCompatImageView) findViewById(R.id.group_detail_opt_members_img);
		this.group_detail_opt_members_txt = (TextView) findViewById(R.id.group_detail_opt_members_txt);

		this.group_detail_opt_setting = (LinearLayout) findViewById(R.id.group_detail_opt_setting);
		this.group_detail_opt_setting_img = (AppCompatImageView) findViewById(R.id.group_detail_opt_setting_img);
		this.group_detail_opt_setting_txt = (TextView) findViewById(R.id.group_detail_opt_setting_txt);
		Glide.with(this).load(R.drawable.qzgxiang).into(this.group_detail_opt_share_img);
		Glide.with(this).load(R.drawable.cygl).into(this.group_detail_opt_members_img);
		Glide.with(this).load(R.drawable.qzsz).into(this.group_detail_opt_setting_img);

		groupshare_tip_cover = (AppCompatImageView) findViewById(R.id.groupshare_tip_cover);
		groupshare_tip_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				// Tapping the overlay stores the flag with apply, so show_tip_cover will not show
				// it again for this user, then hides the overlay and drops its bitmap.
				sp.edit().putBoolean(AppInitializer.getUserId() + "_groupshare", true).apply();
				groupshare_tip_cover.setVisibility(View.GONE);
				groupshare_tip_cover.setImageBitmap(null);
			}
		});
		this.mFootBar = (LinearLayout) findViewById(R.id.group_detail_opt_bottom);
	}

	private void initListener() {
		// Each tab listener records pageIndex, sets the header buttons and title, and redraws all
		// three bar items, with the selected label in #fe9f00 and the other two in #9e9e9e, before
		// switching the content.
		this.group_detail_opt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				pageIndex = SHARE;
				upload_iamge.setVisibility(View.GONE);
				txtRight.setVisibility(View.VISIBLE);
				wocloud_group_detail_title_textview.setText(groupName);
				// Each icon has a selected and an unselected drawable that are swapped on every
				// click; dontAnimate stops Glide from animating the swap.
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzgxiang).dontAnimate().into(group_detail_opt_share_img);
				group_detail_opt_share_txt.setTextColor(Color.parseColor("#fe9f00"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.cygl).dontAnimate().into(group_detail_opt_members_img);
				group_detail_opt_members_txt.setTextColor(Color.parseColor("#9e9e9e"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzsz).dontAnimate().into(group_detail_opt_setting_img);
				group_detail_opt_setting_txt.setTextColor(Color.parseColor("#9e9e9e"));
				switchContainerContent(SHARE);
			}
		});
		this.group_detail_opt_members.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				pageIndex = MEMBER;
				upload_iamge.setVisibility(View.VISIBLE);
				txtRight.setVisibility(View.GONE);
				wocloud_group_detail_title_textview.setText("成员");
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzgx).dontAnimate().into(group_detail_opt_share_img);
				group_detail_opt_share_txt.setTextColor(Color.parseColor("#9e9e9e"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzsz).dontAnimate().into(group_detail_opt_setting_img);
				group_detail_opt_setting_txt.setTextColor(Color.parseColor("#9e9e9e"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.cygli).dontAnimate().into(group_detail_opt_members_img);
				group_detail_opt_members_txt.setTextColor(Color.parseColor("#fe9f00"));
				switchContainerContent(MEMBER);
			}
		});
		this.group_detail_opt_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				pageIndex = SETTING;
				upload_iamge.setVisibility(View.GONE);
				txtRight.setVisibility(View.GONE);
				wocloud_group_detail_title_textview.setText("设置");
				Glide.with(GroupDetailActivity.this).load(R.drawable.cygl).dontAnimate().into(group_detail_opt_members_img);
				group_detail_opt_members_txt.setTextColor(Color.parseColor("#9e9e9e"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzgx).dontAnimate().into(group_detail_opt_share_img);
				group_detail_opt_share_txt.setTextColor(Color.parseColor("#9e9e9e"));
				Glide.with(GroupDetailActivity.this).load(R.drawable.qzszhi).dontAnimate().into(group_detail_opt_setting_img);
				group_detail_opt_setting_txt.setTextColor(Color.parseColor("#fe9f00"));
				switchContainerContent(SETTING);
			}
		});
		this.wocloud_group_detail_back_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				finish();
			}
		});
		// One listener serves both the image and the text button, and in both cases it reads the
		// tag from txtRight. On the members tab, with the tag at TAG_UPLOAD, it opens the contacts
		// screen with this group's id.
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				String tag = (String) txtRight.getTag();
				// A null tag makes the click do nothing.
				if (tag != null) {
					switch (tag) {
						case TAG_UPLOAD:
							if (pageIndex == SHARE) {
								shareFragment.showUploadDialog(v);
							} else if (pageIndex == MEMBER) {
								Intent intent = new Intent(GroupDetailActivity.this, WoCloudContactsActivity.class);
								intent.putExtra("groupId", groupID);
								startActivity(intent);
							}
							break;
						case TAG_SELECT_ALL:
							shareFragment.checkAllOrNoneItem(true);
							break;
						case TAG_SELECT_NONE:
							shareFragment.checkAllOrNoneItem(false);
							break;
					}
				}
			}
		};
		this.upload_iamge.setOnClickListener(rightListener);
		this.txtRight.setOnClickListener(rightListener);
	}

	/**
	 * Lets callers replace the right button's text and tag, which switches its click between
	 * upload and select-all or select-none on the share fragment.
	 */
	public void setHeaderTextTag(String text, Object tag) {
		this.txtRight.setText(text);
		this.txtRight.setTag(tag);
	}

	/**
	 * 切换导航选项卡显示的子类Fragment
	 */
	protected void switchContainerContent(int item) {

		// A tap on the tab already current is ignored, so no fragment is hidden and shown again.
		if (item != this.current_index) {
			this.current_index = item;
			showFragment(this.current_index);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.e("tempa", "GroupDetailActivity onRestoreInstanceState 1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("tempa", "GroupDetailActivity onDestroy");
		if (mCallback != null) {
			WoCloudEventCenter.getInstance().removeListener(mCallback);
			mCallback = null;
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the share tab is current and its fragment exists, every key event goes to that
		// fragment, and its return value decides whether the event is consumed; on other tabs the
		// default handling applies.
		if (this.current_index == 0 && this.shareFragment != null) {
			return this.shareFragment.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for SETTING_EDIT_GROUP is handled: the new name is stored and pushed
		// to the settings fragment if one exists. The header title takes it up the next time the
		// share tab is clicked.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SETTING_EDIT_GROUP:
					Bundle bundle = data.getExtras();
					String newGroupName = bundle.getString("newGroupName");
					this.groupName = newGroupName;
					if (this.settingFragment != null) {
						this.settingFragment.setGroupName(newGroupName);
					}

					break;
			}
		}
	}

	/**
	 * The dialog is recreated if it was cleared, and any open dialog is dismissed before the new
	 * message is set and it is shown again.
	 */
	public void showProgressDialog(String text) {
		if (this.progressDialog == null) {
			this.progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, text);
		}
		this.hideProgressDialog();
		this.progressDialog.setMessage(text);
		this.progressDialog.show();
	}

	public void hideProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent kevent) {
		// Back while the progress dialog is showing only closes the dialog and consumes the event,
		// so it never reaches onKeyDown or the share fragment.
		if (kevent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& this.progressDialog != null
				&& this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			return true;
		}

		return super.dispatchKeyEvent(kevent);
	}

	/**
	 * Activity-wide listener on the event center: task finish and HTTP errors hide the progress
	 * dialog through baseObj, task success starts a GROUPSHARE sync, and friend results rebuild
	 * the member data.
	 */
	private class MyWocloudEventCallbackCommon extends
			WocloudEventCallbackCommon {
		@Override
		public void taskOnFinish(Task task) {
			Log.v("tempa", "taskOnFinish");
			baseObj.hideProgressDialog();
		}

		@Override
		public void taskOnSuccess(Task task) {
			Log.v("tempa", "taskOnSuccess");
			WoCloudEventCenter.getInstance().syncByType(SyncType.GROUPSHARE);
		}

		@Override
		public void httpExceptionError(BaseRequest request,
										NetroidError error, String msg) {
			Log.v("tempa", "httpExceptionError request= " + request + " , error = " + error + " , msg = " + msg);
			baseObj.hideProgressDialog();
		}

		/**
		 * 删除好友关系返回
		 */
		@Override
		public void groupDeleteFriendResult(GroupDeleteFriendResult result) {
			Log.v("tempa", "groupDeleteFriendResult");
			// The refresh is posted to handler rather than run here; handler is bound to the
			// thread that constructed the activity.
			handler.sendEmptyMessage(121);
		}

		/**
		 * 获取家庭云通讯录结果返回
		 */
		@Override
		public void groupGetFriendsResult(GroupGetFriendsResult result) {
			Log.d("tempa", " groupGetFriendsResult value = " + result.isRequestSuccess());
			if (result.isRequestSuccess()) {
				List<GroupFriend> friends = result.getFriends();
				// Finds the owner by id, takes it out of the list and stops at the first match.
				// Example: friends [A, owner, B] leaves owner set and friends [A, B]. With no
				// match, owner keeps its earlier value and all friends become members.
				for (int i = 0; i < friends.size(); i++) {
					if (friends.get(i).getId().equals(ownerId)) {
						owner = friends.get(i);
						friends.remove(i);
						break;
					}
				}
				// Cleared and refilled in place, so code holding a reference to this list sees the
				// new contents.
				mGroupMembersList.clear();
				mGroupMembersList.addAll(FriendBean.getFriendBeanList(friends));
				// Only the fragment currently shown is refreshed, picked by its type.
				if (currentFragment instanceof MembersFragment) {
					// 成员变更
					membersFragment.refreshList(result);
				} else if (currentFragment instanceof GroupSpaceFragment) {
					// 刷新家庭空间
					shareFragment.refreshView(result);
				}
			}
		}
	}

	/**
	 * An id equal to the group's owner id returns the stored owner; any other id is searched
	 * linearly among the members' friend records, and null comes back when nothing matches. The
	 * argument must not be null, because equals is called on it.
	 */
	public GroupFriend findFriendInfoInMembers(String ownerid) {
		GroupFriend group = null;
		if (!ownerid.equals(this.ownerId)) {
			Iterator<FriendBean> iterator = this.mGroupMembersList.iterator();
			while (iterator.hasNext()) {
				FriendBean temp = iterator.next();
				GroupFriend friend = temp.getFriend();
				if (friend != null
						&& ownerid.equals(friend.getId())) {
					group = friend;
					break;
				}
			}
		} else {
			group = this.owner;
		}
		return group;
	}

	/**
	 * Message 121 makes each tab fragment that exists refresh its data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 121://更新界面
					if (shareFragment != null) {
						shareFragment.notifyDataChanged();
					}
					if (membersFragment != null) {
						membersFragment.notifyDataChanged();
					}
					break;
			}
		};
	};



	@Override
	public void showPreviewPopup(MediaMeta meta) {
		if(this.shareFragment != null) {
			this.shareFragment.showPreviewPopup(meta);
		}
	}

	@Override
	public void showPreviewVideo(final MediaMeta meta) {
		Log.i("xxc", "showPreviewVideo: ");
		// Touching outside cannot close this dialog, though the back key still does through
		// dispatchKeyEvent.
		if (this.progressDialog != null) {
			this.progressDialog.setMessage("获取播放地址...");
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
		}
		// A one-off callback handed in with the request, separate from the activity's registered
		// listener. Errors close the dialog and show a toast; a reply whose type is "6" stores the
		// returned url on the media record and opens the player with action set to false, and any
		// other type shows the reply's tips, or a fixed message when tips is absent.
		IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
			@Override
			public void httpExceptionError(BaseRequest request, NetroidError error, String msg) {
				super.httpExceptionError(request, error, msg);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast toast = Toast.makeText(GroupDetailActivity.this, "获取播放地址失败", Toast.LENGTH_SHORT);
				VdsAgent.showToast(toast);
			}

			@Override
			public void getVideoPlayUrl(JSONObject result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String type = result.getString("type");
				if (type.equals("6")) {
					meta.setViewurl(result.getString("url"));
					Intent i = new Intent(GroupDetailActivity.this, PlayerActivity.class);
					i.putExtra("meta", meta);
					i.putExtra("action", false);
					startActivity(i);
				} else {
					String tips = result.getString("tips");
					if (tips == null) {
						tips = "无法获取播放地址";
					}
					WoCloudUtils.displayToast(tips);
				}
			}
		};
		// The request carries the media id and the group's owner id.
		WoCloudEventCenter.getInstance().getVideoPlayUrl(meta.getId(), ownerId, callback);

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a response extra of 333 is handled; an intent without that extra reads as 555
			// and is ignored. The task is passed to the share fragment only when its group json
			// equals this group's id ignoring case and its action, category and done fields match
			// 102, "1" and 301.
			if (intent.getAction().equals("upload_action_name")) {
				int res = intent.getIntExtra("response", 555);
				if (res == 333) {
					Task uploadItem = intent.getParcelableExtra("task");
					if (shareFragment != null) {
						String groupjson = uploadItem.getGroupjson();
						if (groupjson != null
								&& uploadItem.getAction().equalsIgnoreCase(String.valueOf(102))
								&& uploadItem.getTask_category().equalsIgnoreCase("1")
								&& uploadItem.getDone().equalsIgnoreCase(String.valueOf(301))
								&& groupjson.equalsIgnoreCase(groupID)) {
							shareFragment.updateNewUploadTask(uploadItem);
						}
					}
				}
			}
		}
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean permission) {
		super.requestPermissionResult(requestCode, permission);
	}

	/**
	 * Lets callers hide or restore the bottom tab bar; hiding it uses GONE, so the container can
	 * take up its space.
	 */
	public void showOrHideFootBar(boolean show) {
		mFootBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
