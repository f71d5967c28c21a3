/*
 * Shows one group's detail screen with three tabs (a group space, a member list and a settings
 * page) inside one content container. onCreate reads the group id, owner id, name and id list from
 * the launching intent. It then builds the header and tab bar, shows the space tab and asks the
 * event center for the group's friends when getAllFriendsInfo returns true. Results come back
 * through an event-center callback that splits out the owner, fills the shared member list and
 * refreshes whichever fragment is in front. A broadcast receiver passes matching finished upload
 * tasks to the space fragment, and both the listener and the receiver are released in onDestroy.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.fragment.GroupSpaceFragment;
import com.unicom.wocloud.fragment.MembersFragment;
import com.unicom.wocloud.fragment.SettingFragment;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupDeleteFriendResult;
import com.unicom.wocloud.result.GroupGetFriendsResult;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.SystemBarTintManager;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.videoplayer.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the three tab fragments and keeps group state (ids, name, owner, members) in public fields
 * that the fragments and other callers can read.
 */
public class WoCloudGroupDetailActivity extends WoCloudBaseFragmentActivity {

    /**
     * Request code for the camera capture result handled in onActivityResult; the file opened
     * there is named from GroupSpaceFragment's static photo name.
     */
    public static final int TAKEPHOTO = 0x07;
    /**
     * Full-screen tip image for the group space, shown once per user by show_tip_cover and
     * dismissed by a tap set up in initView.
     */
    private NetworkImageView groupshare_tip_cover;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_group_detail);

        // The callback is registered before the friends request below, so its reply reaches
        // groupGetFriendsResult; it is removed again in onDestroy.
        woCloudEvent = WoCloudEventCenter.getInstance();
        woCloudEvent.addListener(callback);

        progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "加载中...");

        // fm and sp must be set before showFragment and the tip logic use them; initVariables runs
        // before initView because the header title is taken from groupName.
        fm = getSupportFragmentManager();
        sp = getSharedPreferences("MyFirst", MODE_PRIVATE);
        initVariables();
        initView();
        initListener();
        // Tab 0 matches the initial value of current_index and pageIndex, so the share tab starts
        // selected and tapping it first does nothing.
        showFragment(0);
        // getGroupFriends is called with 0 and 200 only when getAllFriendsInfo(groupID) returns
        // true; the reply arrives in callback.groupGetFriendsResult.
        if (woCloudEvent.getAllFriendsInfo(groupID)){
            woCloudEvent.getGroupFriends(groupID, 0, 200);
        }
        initBroadCast();
    }

    /**
     * The flag is stored per user in the MyFirst preferences under the user id plus _groupshare,
     * e.g. user 42 gives key 42_groupshare; once the tip is tapped the flag is true and the tip
     * stays hidden.
     */
    public void show_tip_cover(){
        boolean showtip_group = sp.getBoolean(AppInitializer.getUserId() + "_groupshare", false);
        if (groupshare_tip_cover != null && !showtip_group) {
            groupshare_tip_cover.setVisibility(View.VISIBLE);
            ImageLoader.loadDrawableImage(groupshare_tip_cover,R.drawable.groupshare_tipcover);
        }
    }

    /**
     * 更改状态栏背景颜色
     * colorVal为-1时使用默认主题色
     */
    public void setUpdateStatus(int colorVal) {
        // A new tint manager is made on each call; any value other than -1 is used directly as the
        // color.
        SystemBarTintManager tintManager = new SystemBarTintManager(WoCloudGroupDetailActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(colorVal == -1 ? getResources().getColor(R.color.main_color) : colorVal);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Umeng analytics; each onResume here is paired with the onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private FragmentManager fm;
    private Fragment currentFragment;
    /**
     * Hides the fragment currently in front, then adds the chosen one on first use or shows it
     * again, so each tab fragment is created once and keeps its state while hidden. All steps go
     * into one transaction committed at the end; an index other than 0, 1 or 2 only hides the
     * current fragment and leaves currentFragment unchanged.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        switch (index) {
            case SHARE:
                upload_iamge.setVisibility(View.GONE);
                txtRight.setVisibility(View.VISIBLE);
                if (shareFragment == null) {
                    shareFragment = new GroupSpaceFragment();
                    transaction.add(R.id.tab_rl_content, shareFragment);
                } else {
                    transaction.show(shareFragment);
                }
                // Group and owner ids are passed on every show, not only on creation; the members
                // fragment gets no parameters here.
                shareFragment.initParams(groupID, ownerId);
                currentFragment = shareFragment;
                break;
            case MEMBER:
                upload_iamge.setVisibility(View.VISIBLE);
                txtRight.setVisibility(View.GONE);
                if (membersFragment == null) {
                    membersFragment = new MembersFragment();
                    transaction.add(R.id.tab_rl_content, membersFragment);
                } else {
                    transaction.show(membersFragment);
                }
                currentFragment = membersFragment;
                break;
            // Unlike the other cases, this one leaves the header buttons as they are; the settings
            // tab listener hides both before calling here.
            case SETTING:
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.tab_rl_content, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }

                // The settings fragment gets the current groupName on each show, so a name changed
                // in onActivityResult reaches it the next time it is shown; the id list is passed
                // as a raw List.
                settingFragment.initParams(groupID, ownerId, groupName, (List) mGroupIdList);
                currentFragment = settingFragment;
                break;
        }
        transaction.commit();
    }

    /**
     * Tab indices used by showFragment and switchContainerContent; they must stay 0, 1 and 2 to
     * match the pageIndex values set in the tab listeners.
     */
    private final int SHARE = 0;
    private final int MEMBER = 1;
    private final int SETTING = 2;
    /**
     * pageIndex decides what the shared header button does: 0 opens the upload dialog, 1 opens the
     * contacts screen, and any other value does nothing.
     */
    private int pageIndex = 0;
    private TextView txtRight;

    /**
     * 注册广播接收
     */
    private void initBroadCast() {
        // Only the upload_action_name action is listened for; the receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upload_action_name");
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("upload_action_name")) {
                // A missing response extra defaults to 555, so only intents that explicitly carry
                // 333 go on to the task check.
                int response = intent.getIntExtra("response", 555);

                if (response == 333) {
                    Task extra_task = intent.getParcelableExtra("task");
                    if(shareFragment != null) {
                        // 本群组上传完成的任务，更新到群组空间列表
                        String concret_task_extras = extra_task.getGroupjson();
                        // Every check must pass: the group json is non-null and equals this
                        // groupID ignoring case, and the action is 102, the category 1 and done
                        // 301, all compared as strings. The group json is null-checked first so
                        // equalsIgnoreCase is never called on null.
                        if (concret_task_extras != null && extra_task.getAction().equalsIgnoreCase(String.valueOf(102))
                                && extra_task.getTask_category().equalsIgnoreCase("1")
                                && extra_task.getDone().equalsIgnoreCase(String.valueOf(301))
                                && concret_task_extras.equalsIgnoreCase(groupID)) {
                            shareFragment.updateNewUploadTask(extra_task);
                        }
                    }
                }
            }
        }
    };

    /**
     * Header views: the title, the back area, the invite icon on the right and txtRight, which
     * share one click listener.
     */
    View wocloud_group_detail_back_linearlayout;
    private TextView wocloud_group_detail_title_textview;
    private AppCompatImageView upload_iamge;

    /**
     * Tab bar: each tab has a container, an icon and a label; the selected tab gets its
     * highlighted icon and colour #fe9f00, the others grey #9e9e9e.
     */
    private LinearLayout group_detail_opt_share;
    private NetworkImageView group_detail_opt_share_img;
    private TextView group_detail_opt_share_txt;

    private LinearLayout group_detail_opt_members;
    private NetworkImageView group_detail_opt_members_img;
    private TextView group_detail_opt_members_txt;

    private LinearLayout group_detail_opt_setting;
    private NetworkImageView group_detail_opt_setting_img;
    private TextView group_detail_opt_setting_txt;

    /**
     * Download and delete actions for the share list; they only send broadcasts.
     */
    private LinearLayout group_detail_share_opt_download;
    private LinearLayout group_detail_share_opt_delete;

    /**
     * Reads the group context from the launching intent; only groupName has a fallback, so the ids
     * and the list stay null if the caller omits them.
     */
    private void initVariables() {
        groupName = getIntent().getStringExtra("groupName");
        groupName = StringUtil.isNullOrEmpty(groupName) ? "家庭云空间" : groupName;
        groupID = getIntent().getStringExtra("groupid");
        ownerId = getIntent().getStringExtra("ownerId");
        groupOwnerName = getIntent().getStringExtra("groupOwnerName");
        mGroupIdList = getIntent().getSerializableExtra("groupidList");
    }

    private void initView() {
        findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);
        wocloud_group_detail_title_textview = (TextView) findViewById(R.id.mybackup_head_title);
        txtRight = (TextView) findViewById(R.id.mybackup_head_right);
        txtRight.setText("上传");
        wocloud_group_detail_back_linearlayout = findViewById(R.id.mybackup_head_cancle);
        wocloud_group_detail_back_linearlayout.setVisibility(View.VISIBLE);
        upload_iamge = (AppCompatImageView) findViewById(R.id.mybackup_head_right_icon);
        // The invite icon is loaded through Glide by resource id; showFragment(0) hides it right
        // after initView.
        Glide.with(this).load(Integer.valueOf(R.drawable.group_join_member_icon)).into(upload_iamge);
        wocloud_group_detail_title_textview.setText(groupName);

        group_detail_opt_share = (LinearLayout) findViewById(R.id.group_detail_opt_share);
        group_detail_opt_share_img = (NetworkImageView) findViewById(R.id.group_detail_opt_share_img);
        group_detail_opt_share_txt = (TextView) findViewById(R.id.group_detail_opt_share_txt);
        group_detail_opt_members = (LinearLayout) findViewById(R.id.group_detail_opt_members);
        group_detail_opt_members_img = (NetworkImageView) findViewById(R.id.group_detail_opt_members_img);
        group_detail_opt_members_txt = (TextView) findViewById(R.id.group_detail_opt_members_txt);
        group_detail_opt_setting = (LinearLayout) findViewById(R.id.group_detail_opt_setting);
        group_detail_opt_setting_img = (NetworkImageView) findViewById(R.id.group_detail_opt_setting_img);
        group_detail_opt_setting_txt = (TextView) findViewById(R.id.group_detail_opt_setting_txt);

        group_detail_share_opt_download = (LinearLayout) findViewById(R.id.group_detail_share_opt_download);
        group_detail_share_opt_delete = (LinearLayout) findViewById(R.id.group_detail_share_opt_delete);

        // Icons start in the share-selected state also set by the share tab listener; label
        // colours are left to the layout.
        ImageLoader.loadDrawableImage(group_detail_opt_share_img,R.drawable.qzgxiang);
        ImageLoader.loadDrawableImage(group_detail_opt_members_img,R.drawable.cygl);
        ImageLoader.loadDrawableImage(group_detail_opt_setting_img,R.drawable.qzsz);

        groupshare_tip_cover = (NetworkImageView) findViewById(R.id.groupshare_tip_cover);
        groupshare_tip_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the flag asynchronously; clearing the bitmap after hiding releases
                // the view's reference to the tip image.
                sp.edit().putBoolean(AppInitializer.getUserId() + "_groupshare", true).apply();
                groupshare_tip_cover.setVisibility(View.GONE);
                groupshare_tip_cover.setImageBitmap(null);
            }
        });
    }

    private void initListener() {
        group_detail_opt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener updates pageIndex, the header buttons, the title and the tab
                // styling before switching, so the header matches the tab even when
                // switchContainerContent returns early.
                pageIndex = 0;
                upload_iamge.setVisibility(View.GONE);
                txtRight.setVisibility(View.VISIBLE);
                wocloud_group_detail_title_textview.setText(groupName);
                ImageLoader.loadDrawableImage(group_detail_opt_share_img,R.drawable.qzgxiang);
                group_detail_opt_share_txt.setTextColor(Color.parseColor("#fe9f00"));
                ImageLoader.loadDrawableImage(group_detail_opt_members_img,R.drawable.cygl);
                group_detail_opt_members_txt.setTextColor(Color.parseColor("#9e9e9e"));
                ImageLoader.loadDrawableImage(group_detail_opt_setting_img,R.drawable.qzsz);
                group_detail_opt_setting_txt.setTextColor(Color.parseColor("#9e9e9e"));

                switchContainerContent(SHARE);
            }
        });
        group_detail_opt_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                upload_iamge.setVisibility(View.VISIBLE);
                txtRight.setVisibility(View.GONE);
                // The members and settings tabs show their own title; groupName is restored only
                // when the share tab is chosen.
                wocloud_group_detail_title_textview.setText("成员");
                ImageLoader.loadDrawableImage(group_detail_opt_share_img,R.drawable.qzgx);
                group_detail_opt_share_txt.setTextColor(Color.parseColor("#9e9e9e"));
                ImageLoader.loadDrawableImage(group_detail_opt_setting_img,R.drawable.qzsz);
                group_detail_opt_setting_txt.setTextColor(Color.parseColor("#9e9e9e"));
                ImageLoader.loadDrawableImage(group_detail_opt_members_img,R.drawable.cygli);
                group_detail_opt_members_txt.setTextColor(Color.parseColor("#fe9f00"));

                switchContainerContent(MEMBER);
            }
        });
        group_detail_opt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 2;
                upload_iamge.setVisibility(View.GONE);
                txtRight.setVisibility(View.GONE);
                wocloud_group_detail_title_textview.setText("设置");
                ImageLoader.loadDrawableImage(group_detail_opt_members_img,R.drawable.cygl);
                group_detail_opt_members_txt.setTextColor(Color.parseColor("#9e9e9e"));
                ImageLoader.loadDrawableImage(group_detail_opt_share_img,R.drawable.qzgx);
                group_detail_opt_share_txt.setTextColor(Color.parseColor("#9e9e9e"));
                ImageLoader.loadDrawableImage(group_detail_opt_setting_img,R.drawable.qzszhi);
                group_detail_opt_setting_txt.setTextColor(Color.parseColor("#fe9f00"));

                switchContainerContent(SETTING);
            }
        });
        wocloud_group_detail_back_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shared by the invite icon and the upload text, only one of which is visible on a given
        // tab; on tab 0 shareFragment exists because showFragment(0) created it in onCreate.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageIndex == 0) {
                    shareFragment.showUploadDialog(v);
                }else if (pageIndex == 1){
                    Intent intent = new Intent(WoCloudGroupDetailActivity.this,WoCloudContactsActivity.class);
                    intent.putExtra("groupId",groupID);
                    startActivity(intent);
                }
            }
        };
        upload_iamge.setOnClickListener(listener);
        txtRight.setOnClickListener(listener);

        group_detail_share_opt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity's own receiver does not handle these broadcasts, since it listens
                // only for upload_action_name.
                Intent intent = new Intent("com.wocloud.group.share.download");
                sendBroadcast(intent);
            }
        });
        group_detail_share_opt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.wocloud.group.share.delete");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Index of the fragment in front; kept apart from pageIndex but set to the same values by the
     * tab listeners.
     */
    private int current_index = 0;

    /**
     * Skips the transaction when the tab is already in front. For example, from the start state
     * (0), tapping members sets 1 and calls showFragment(1), while tapping share at the start
     * returns at once.
     */
    protected void switchContainerContent(int toIndex) {
        if (toIndex == current_index) {
            return;
        }
        current_index = toIndex;
        showFragment(current_index);
    }

    /**
     * Created lazily by showFragment and null until their tab is first shown, hence the null
     * checks in the handler, the receiver and the preview code.
     */
    public GroupSpaceFragment shareFragment;
    public MembersFragment membersFragment;
    public SettingFragment settingFragment;

    public String groupID;
    public String ownerId;
    public String groupName;
    public String groupOwnerName;
    public GroupFriend owner;
    /**
     * Group members without the owner, refilled by each successful friends result; owner holds the
     * owner separately and stays null until a result containing ownerId arrives.
     */
    public List<FriendBean> mGroupMembersList = new ArrayList<>();

    private IWoCloudEvent woCloudEvent;
    private WoCloudProgressBarDialog progressDialog;

    /**
     * Listens to the shared event center for the life of the activity; it is set to null in
     * onDestroy after removal.
     */
    IWoCloudEventCallback callback = new WocloudEventCallbackCommon(){

        @Override
        public void taskOnFinish(Task task) {
            // Hides the progress dialog through baseObj when any task ends.
            baseObj.hideProgressDialog();
        }

        @Override
        public void taskOnSuccess(Task task) {
            // Every successful task triggers a group-share sync.
            woCloudEvent.syncByType(SyncType.GROUPSHARE);
        }

        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String message) {
            baseObj.hideProgressDialog();
        }

        @Override
        public void groupDeleteFriendResult(GroupDeleteFriendResult result) {
            // The refresh goes through handler with message 121, so the fragments are notified on
            // the thread whose looper the handler was created with.
            handler.sendEmptyMessage(121);
        }

        @Override
        public void groupGetFriendsResult(GroupGetFriendsResult result) {
            Log.d("member_log"," groupGetFriendsResult value = "+result.isRequestSuccess());
            if (result.isRequestSuccess()) {
                List<GroupFriend> friends = result.getFriends();
                // Removes only the first friend whose id equals ownerId and stops at once, so the
                // index shift after remove never matters. If no friend matches, owner keeps its
                // earlier value.
                for (int i = 0; i < friends.size(); i++) {
                    if (friends.get(i).getId().equals(ownerId)) {
                        owner = friends.get(i);
                        friends.remove(i);
                        break;
                    }
                }

                // Cleared and refilled in place rather than replaced, so any holder of this list
                // reference sees the new members.
                mGroupMembersList.clear();
                mGroupMembersList.addAll(FriendBean.getFriendBeanList(friends));

                // Only the fragment in front gets the result; a hidden fragment is not refreshed
                // here, and a failed result changes nothing.
                if (currentFragment instanceof MembersFragment) {
                    membersFragment.refreshList(result);
                }else if (currentFragment instanceof GroupSpaceFragment){
                    shareFragment.refreshView(result);
                }
            }
        }
    };

    /**
     * Request code for the group edit screen; its result carries newGroupName.
     */
    public static final int SETTING_EDIT_GROUP = 0x08;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        woCloudEvent.removeListener(callback);
        callback = null;
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No extra handling here; back presses with a showing dialog are taken in
        // dispatchKeyEvent.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built with the looper of the thread that creates the activity, so messages run there;
     * message 121 tells each existing fragment its data changed, and other codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 121:
                    if(shareFragment != null){
                        shareFragment.notifyDataChanged();
                    }
                    if(membersFragment != null){
                        membersFragment.notifyDataChanged();
                    }
                    break;
            }
        }

    };

    /**
     * Group id list from the intent, handed on to the settings fragment as a raw List.
     */
    public Serializable mGroupIdList;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            String photoPath;
            switch (requestCode) {
                case TAKEPHOTO:
                    // Builds the capture path from the external storage root and the fragment's
                    // static temp name, e.g. name img1 gives root/img1.jpg. It then opens the
                    // photo view in group mode with the folder name, folder id and groupID.
                    photoPath = Environment.getExternalStorageDirectory().toString()
                            + "/" + GroupSpaceFragment.photoNameTemp+".jpg";
                    Intent intentPhotoView = new Intent(this,
                            WoCloudPhotoViewActivity.class);
                    intentPhotoView.putExtra("foldorName",
                            GroupSpaceFragment.folderName);
                    intentPhotoView.putExtra("folderId",
                            GroupSpaceFragment.folderId);
                    intentPhotoView.putExtra("photoPath",
                            photoPath);
                    intentPhotoView.putExtra("isFromGroup",true);
                    intentPhotoView.putExtra("groupId",groupID);
                    startActivity(intentPhotoView);
                    break;
                case SETTING_EDIT_GROUP:
                    Bundle extras = intent.getExtras();
                    String newGroupName = extras.getString("newGroupName");
                    // Stores the new name for later share-tab switches and settings shows; the
                    // header title is not changed here.
                    this.groupName = newGroupName;
                    if (settingFragment != null) {
                        settingFragment.setGroupName(newGroupName);
                    }
                    break;
            }
        }
    }

    SharedPreferences sp;

    /**
     * Creates a dialog only if none exists, and dismisses a showing dialog before changing the
     * message and showing it again, so repeated calls just replace the text.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, msg);
        }
        hideProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isActionHandle = false;
        // Back closes only a showing progress dialog and that event is not passed to super;
        // otherwise the event goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    isActionHandle = true;
                }
            }
        }
        if (!isActionHandle) {
            isActionHandle = super.dispatchKeyEvent(event);
        }
        return isActionHandle;
    }

    /**
     * Looks up a member by id. The owner's id returns owner, which is null until a friends result
     * has named it; other ids are matched linearly in mGroupMembersList, and null is returned when
     * none matches. ownerid must not be null, since equals is called on it.
     */
    public GroupFriend findFriendInfoInMembers(String ownerid) {
        GroupFriend result = null;
        if (!ownerid.equals(ownerId)) {
            for (FriendBean friendBean : mGroupMembersList) {
                GroupFriend fb = friendBean.getFriend();
                if (fb != null && ownerid.equals(fb.getId())) {
                    result = fb;
                    break;
                }
            }
        }else{
            result = owner;
        }
        return result;
    }

    @Override
    public void showPreviewPopup(MediaMeta mediaMeta) {
        if(shareFragment != null){
            shareFragment.showPreviewPopup(mediaMeta);
        }
    }

    @Override
    public void showPreviewVideo(final MediaMeta meta) {
        Log.i("video_log", "showPreviewVideo: ");
        // Touching outside cannot close the dialog while the play address is fetched; the back key
        // can still dismiss it through dispatchKeyEvent.
        if(progressDialog != null){
            progressDialog.setMessage("获取播放地址...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        // This local callback shadows the field of the same name and is passed straight to
        // getVideoPlayUrl rather than added as a listener.
        final IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
            @Override
            public void httpExceptionError(BaseRequest request, NetroidError error, String message) {
                super.httpExceptionError(request, error, message);
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(WoCloudGroupDetailActivity.this, "获取播放地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getVideoPlayUrl(JSONObject obj) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Only type "6" sets the view url from the reply and opens PlayerActivity with
                // action false; any other type shows the reply's tips, or a fallback message when
                // tips is absent.
                if (obj.getString("type").equals("6")) {
                    meta.setViewurl(obj.getString("url"));
                    Intent i = new Intent(WoCloudGroupDetailActivity.this,PlayerActivity.class);
                    i.putExtra("meta",meta);
                    i.putExtra("action",false);
                    startActivity(i);
                }else {
                    String tip = obj.getString("tips");
                    if (tip == null) {
                        tip = "无法获取播放地址";
                    }
                    WoCloudUtils.displayToast(tip);
                }
            }
        };
        // The request pairs the media id with the group owner's id.
        WoCloudEventCenter.getInstance().getVideoPlayUrl(meta.getId(), ownerId, callback);
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean isAllGranted) {
        // Only forwards to the base class.
        super.requestPermissionResult(requestCode, isAllGranted);
    }

}
