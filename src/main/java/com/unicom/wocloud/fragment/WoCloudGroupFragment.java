/*
 * Runs the group-sharing screen: three tabs swap child fragments that show all groups, groups the
 * current user owns, and groups owned by others, and all three read from one list held here. That
 * list is filled from group sync results, which arrive through a listener registered with the
 * event center in onCreate and removed in onDestroy. Create, rename, delete and leave results
 * change the list, and each change is pushed to whichever child fragments exist through
 * refreshSonFragment. Group ids are saved per user to shared data after a sync and after a delete.
 * A scan-to-join button asks for camera permission and, once it is granted, opens the QR scanner.
 */
package com.unicom.wocloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudCreatGroupActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.Group;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.groupshare.GroupAllFragment;
import com.unicom.wocloud.groupshare.GroupOtherFragment;
import com.unicom.wocloud.groupshare.GroupOwnerFragment;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.MediaSlowSyncRequest;
import com.unicom.wocloud.result.BaseResult;
import com.unicom.wocloud.result.GroupCreateResult;
import com.unicom.wocloud.result.GroupDeleteResult;
import com.unicom.wocloud.result.GroupRenameResult;
import com.unicom.wocloud.result.GroupUnjoinResult;
import com.unicom.wocloud.result.GroupsInfoResult;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;

import java.util.ArrayList;
import java.util.List;

public class WoCloudGroupFragment extends WoCloudBaseFragment implements View.OnClickListener {
    TextView tab_1;
    TextView tab_2;
    TextView tab_3;
    /**
     * Child fragments are kept in these fields so refreshSonFragment can reach them. Each stays
     * null until its tab is first shown and is cleared in onDestroyView, so only tabs opened since
     * the view was created get refreshed.
     */
    private GroupAllFragment groupAllFragment;
    private GroupOwnerFragment groupOwnerFragment;
    private GroupOtherFragment groupOtherFragment;
    /**
     * The child fragment now visible, so switchContent can hide it before showing another and can
     * skip the transaction when the same tab is picked again.
     */
    private Fragment currentFragment;
    /**
     * The shared group list: child fragments read it through getmDataList and get_data. It is
     * created in onCreate and set to null in onDestroy.
     */
    private List<GroupBean> mDataList = null;
    View create_group;
    private WoCloudProgressBarDialog progressDialog;
    /**
     * Kept in a field so the same instance that was added to the event center can later be removed
     * from it.
     */
    private MyWocloudEventCallbackCommon mCallback = null;
    private NetworkStatus networkStatus;
    private Context mContext;
    private View scanjoin;


    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Log.e("tempa", "WoCloudGroupFragment onCreate");
        // The null check stops the listener from being registered a second time while one is still
        // held.
        if (mCallback == null) {
            mCallback = new MyWocloudEventCallbackCommon();
            WoCloudEventCenter.getInstance().addListener(mCallback);
        }
        mDataList = new ArrayList<>();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context backs the NetworkStatus that isNetConnected asks.
        this.mContext = context;
        networkStatus = new NetworkStatus(mContext);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tempa", "WoCloudGroupFragment onViewCreated");
        tab_1 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_1);
        tab_2 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_2);
        tab_3 = (TextView) view.findViewById(R.id.wocloud_group_act_tab_3);
        create_group = view.findViewById(R.id.wocloud_group_create_group_relalay);
        scanjoin = view.findViewById(R.id.wocloud_group_titile_two_relative);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        create_group.setOnClickListener(this);


        // The all-groups child is shown before the sync starts, so it already exists and is
        // refreshed when the group results arrive.
        showFragment(0);


        // Starts a group sync; its result comes back later, on the listener's slowSyncResult.
        WoCloudEventCenter.getInstance().syncByType(SyncType.GROUP);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallback != null) {
            WoCloudEventCenter.getInstance().removeListener(mCallback);
            mCallback = null;
        }
        mDataList.clear();
        mDataList = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_ui2017, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once these references are dropped, refreshSonFragment skips these children; showFragment
        // finds any that still exist by tag in the child fragment manager when their tab is shown
        // again.
        groupAllFragment = null;
        groupOwnerFragment = null;
        groupOtherFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GROUP");
        // The scan-join listener is set again on each resume and replaces the earlier one. A tap
        // requests camera permission, and the outcome arrives in requestPermissionResult.
        scanjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                requestPermission(PermissionCode.CAMERA, PermissionRequestCode.CAMERA);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GROUP");
    }

    /**
     * Does nothing unless a dialog exists and is showing; otherwise it dismisses the dialog and
     * drops the reference.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Opens the group creation screen; the outcome comes back later as groupCreateResult, which
     * starts a full group resync.
     */
    public void CreatGroup() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WoCloudCreatGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Finds the first group whose id matches, ignoring case, renames it in the shared list and
     * refreshes the children. When no id matches, nothing changes and no refresh happens.
     */
    protected void renameGroupName(String groupId, String groupName) {
        for (GroupBean groupBean : mDataList) {
            if (groupId.equalsIgnoreCase(groupBean.getId())) {
                groupBean.setName(groupName);

                refreshSonFragment(true);
                break;
            }
        }
    }

    /**
     * Each id is followed by a comma, so ids 7 and 9 give "7,9,". The key is the user id joined to
     * "groupIds", which gives each user a separate entry. The ids here come from
     * getGroup().getId(), not from getId().
     */
    protected void saveGroupIds() {
        StringBuilder sb = new StringBuilder();
        for (GroupBean obj : mDataList) {
            sb.append(obj.getGroup().getId()).append(",");
        }
        DataTool.setShareData(AppInitializer.getUserId() + "groupIds", sb.toString());
    }

    /**
     * Removes the first group whose id matches, ignoring case, then saves the ids and refreshes
     * the children. The break straight after remove is required: going on with the for-each loop
     * after the list changed would make its iterator throw ConcurrentModificationException.
     */
    protected void delGroupData(String delId) {

        for (GroupBean groupBean : mDataList) {
            if (delId.equalsIgnoreCase(groupBean.getId())) {
                mDataList.remove(groupBean);
                saveGroupIds();
                refreshSonFragment(true);
                break;
            }
        }
    }

    /**
     * The flag is passed to each existing child's refreshData: true after the list was updated,
     * false after a failed sync or a sync network error.
     */
    private void refreshSonFragment(boolean isSuccess) {
        if (groupAllFragment != null) {
            groupAllFragment.refreshData(isSuccess);
        }
        if (groupOwnerFragment != null) {
            groupOwnerFragment.refreshData(isSuccess);
        }
        if (groupOtherFragment != null) {
            groupOtherFragment.refreshData(isSuccess);
        }

    }

    /**
     * Each index first reuses a fragment of that tag already held by the child fragment manager
     * and creates one only if none is found. An index other than 0, 1 or 2 does nothing.
     */
    private void showFragment(int index) {
        switch (index) {
            case 0:
                groupAllFragment = (GroupAllFragment) getChildFragmentManager().findFragmentByTag("GroupAllFragment");
                if (groupAllFragment == null) {
                    groupAllFragment = GroupAllFragment.newInstance();
                }
                switchContent(groupAllFragment, "GroupAllFragment");
                break;
            case 1:
                groupOwnerFragment = (GroupOwnerFragment) getChildFragmentManager().findFragmentByTag("GroupOwnerFragment");
                if (groupOwnerFragment == null) {
                    groupOwnerFragment = new GroupOwnerFragment();
                }
                switchContent(groupOwnerFragment, "GroupOwnerFragment");
                break;
            case 2:
                groupOtherFragment = (GroupOtherFragment) getChildFragmentManager().findFragmentByTag("GroupOtherFragment");
                if (groupOtherFragment == null) {
                    groupOtherFragment = new GroupOtherFragment();
                }
                switchContent(groupOtherFragment, "GroupOtherFragment");
                break;
        }
    }

    /**
     * 切换Fragment，先隐藏其它Fragment在判断是否已经被加载过，如果已经被加载过
     * 就显示它，否则就添加进去
     */
    protected void switchContent(Fragment to, String fragment_tag) {
        // Compared by reference, so tapping the tab already shown does nothing. The current child
        // is hidden in the same transaction that adds or shows the new one, which keeps only one
        // child visible in the container.
        if (currentFragment != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.add(R.id.wocloud_group_fra_lay, to, fragment_tag).commit();
            } else {
                transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each tab case sets its own tab to the selected background with main-color text, sets the
        // other two to the unselected style with white text, and then shows the matching child.
        // The create button opens the creation screen.
        switch (v.getId()) {
            case R.id.wocloud_group_act_tab_1:
                tab_1.setBackgroundResource(R.drawable.action_shape_common_left_selected);
                tab_2.setBackgroundResource(R.drawable.action_shape_common_middle);
                tab_3.setBackgroundResource(R.drawable.action_shape_common_right);
                tab_1.setTextColor(getResources().getColor(R.color.main_color));
                tab_2.setTextColor(Color.WHITE);
                tab_3.setTextColor(Color.WHITE);
                showFragment(0);
                break;
            case R.id.wocloud_group_act_tab_2:
                tab_1.setBackgroundResource(R.drawable.action_shape_common_left);
                tab_2.setBackgroundResource(R.drawable.action_shape_common_middle_selected);
                tab_3.setBackgroundResource(R.drawable.action_shape_common_right);
                tab_1.setTextColor(Color.WHITE);
                tab_2.setTextColor(getResources().getColor(R.color.main_color));
                tab_3.setTextColor(Color.WHITE);
                showFragment(1);

                break;
            case R.id.wocloud_group_act_tab_3:
                tab_1.setBackgroundResource(R.drawable.action_shape_common_left);
                tab_2.setBackgroundResource(R.drawable.action_shape_common_middle);
                tab_3.setBackgroundResource(R.drawable.action_shape_common_right_selected);
                tab_1.setTextColor(Color.WHITE);
                tab_2.setTextColor(Color.WHITE);
                tab_3.setTextColor(getResources().getColor(R.color.main_color));

                showFragment(2);
                break;
            case R.id.wocloud_group_create_group_relalay:
                CreatGroup();
                break;
        }

    }


    /**
     * Splits the shared list by owner, comparing each group's user id string with the current user
     * id turned into a string. For user 42 with groups owned by "42" and "15", true returns the
     * first and false the second. Each call builds a new list and leaves the shared list as it
     * was.
     */
    public List<GroupBean> get_data(boolean isowner) {

        List<GroupBean> data = new ArrayList<>();
        for (GroupBean groupBean : mDataList) {
            if (isowner) {
                if (groupBean.getUserId().equals(String.valueOf(AppInitializer.getUserId()))) {
                    data.add(groupBean);
                }
            } else {
                if (!groupBean.getUserId().equals(String.valueOf(AppInitializer.getUserId()))) {
                    data.add(groupBean);
                }
            }
        }
        return data;
    }


    /**
     * Returns the field itself, so a caller that changes the list changes this fragment's data.
     */
    public List<GroupBean> getmDataList() {
        return mDataList;
    }

    public boolean isNetConnected() {
        return networkStatus.isConnected();
    }

    /**
     * Receives request results from the event center. On success a handler updates the shared
     * list; on failure most handlers show the error text.
     */
    private class MyWocloudEventCallbackCommon extends WocloudEventCallbackCommon {

        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String message) {
            // Only a network failure of a sync request tells the children to refresh with false;
            // failures of other requests are ignored here.
            if (request instanceof MediaSlowSyncRequest) {
                refreshSonFragment(false);
            }
        }

        @Override
        public void groupCreateResult(GroupCreateResult result) {
            // A successful create adds nothing to the list here; it runs a full group sync, and
            // slowSyncResult then replaces the list.
            if (result.isRequestSuccess()) {
                WoCloudEventCenter.getInstance().slowSync(SyncType.GROUP);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void groupRenameResult(GroupRenameResult result) {
            if (result.isRequestSuccess()) {
                String groupId = result.getGroupId();
                String groupName = result.getNewName();
                // Renames the group only in the local list, without a resync.
                renameGroupName(groupId, groupName);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void groupDeleteResult(GroupDeleteResult result) {
            if (result.isRequestSuccess()) {
                // A null or empty request id is skipped. A failed delete shows nothing.
                String delId = result.getRequestId();
                if (!StringUtil.isNullOrEmpty(delId)) {
                    delGroupData(delId);
                }
            }
        }

        @Override
        public void groupUnjoinResult(GroupUnjoinResult result) {
            if (result.isRequestSuccess()) {
                String delId = result.getRequestId();
                // Leaving a group removes it from the list the same way a delete does, keyed by
                // the request id.
                if (!StringUtil.isNullOrEmpty(delId))
                    delGroupData(delId);
            }
        }

        @Override
        public void slowSyncResult(BaseResult<?, ?> result, SyncType type) {
            // Results of other sync types are ignored. The cast assumes that a successful group
            // sync always produces a GroupsInfoResult.
            if (type == SyncType.GROUP) {
                if (result.isRequestSuccess()) {
                    GroupsInfoResult groupResult = (GroupsInfoResult) result;
                    List<Group> groups = groupResult.getGroupsInfo();

                    // The list is cleared before the null check, so a null group list leaves it
                    // empty and the children unrefreshed, while saveGroupIds still runs and stores
                    // an empty id string.
                    mDataList.clear();
                    hideProgressDialog();

                    if (groups != null) {
                        mDataList.addAll(GroupBean.getGroupList(groups));
                        refreshSonFragment(true);
                    }
                    saveGroupIds();
                } else {
                    // On failure the old list is kept as it was and the children are only told the
                    // refresh failed.
                    WoCloudUtils.displayToast(result.getErrorString());
                    refreshSonFragment(false);
                }
            }
        }
    }


    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        // Only the camera request code is handled: a grant opens the scanner, and a denial shows
        // the message that PermissionRequestCode gives for that code.
        switch (requestCode) {
            case PermissionRequestCode.CAMERA:
                if (isSuccess) {
                    joinByQRcode();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
        }
    }

    private void joinByQRcode() {
        // Reached only after camera permission is granted, through requestPermissionResult.
        Intent intent = new Intent(getActivity(), WoCloudTwoDimensionalActivity.class);
        intent.putExtra("from", 3);
        startActivity(intent);

    }


}
