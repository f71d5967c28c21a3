/*
 * Shows the members of one group in a list under a header that holds the owner's picture, name and
 * member count, and lets the owner add members through the contacts screen or remove them after a
 * confirm dialog. It takes the group id, owner id and member list from the host
 * GroupDetailActivity, so removals change the same list object the activity holds. Requests go to
 * the shared event center, and their results come back through a callback registered from onCreate
 * to onDestroy. The list adapter reports taps through the handler as message 107 (delete) or 108
 * (toggle selection).
 */
package com.unicom.wocloud.groupshare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.WoCloudContactsActivity;
import com.unicom.wocloud.adapter.WoCloudMemberAdapter;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.obj.group.FriendBean;
import com.unicom.wocloud.obj.group.GroupFriendFace;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupAddFriendResult;
import com.unicom.wocloud.result.GroupDeleteFriendResult;
import com.unicom.wocloud.result.GroupGetFriendsResult;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MembersFragment_new extends Fragment {

    /**
     * 父布局View
     */
    protected View contentView = null;


    /**
     * Host activity, read in init. Every later read of group, owner and member data goes through
     * it.
     */
    private GroupDetailActivity activity;

    /**
     * 群组ID
     */
    private String groupId = "";

    /**
     * 群主id
     */
    private String ownerId = "";


    /**
     * 要删除的成员id
     */
    private List<String> deleteFriendIds;
    /**
     * 群成员列表
     */
    private List<FriendBean> mGroupMembersList = new ArrayList<FriendBean>();


    private IWoCloudEvent woCloudEvent;
    /**
     * Created with the fragment so the same instance is added in onCreate and removed in
     * onDestroy; a new instance there would leave the registered one in place.
     */
    private MyWocloudEventCallbackCommon mCallback = new MyWocloudEventCallbackCommon();
    private ListView wocloud_member_listview;
    private WoCloudMemberAdapter adapter;
    private View headerView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 事件对象
        woCloudEvent = WoCloudEventCenter.getInstance();
        // Registered once per fragment instance, not per view, so result callbacks keep arriving
        // while the fragment exists, even between view rebuilds.
        woCloudEvent.addListener(mCallback);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.wocloud_group_memeber_delete, container, false);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here, not in onCreate, because it needs both the inflated contentView and a host
        // activity that can be cast to GroupDetailActivity.
        init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        woCloudEvent.removeListener(mCallback);

    }


    private void init() {
        activity = (GroupDetailActivity) getActivity();
        // 当前组ID
        groupId = activity.groupID;
        // 获取群主ID
        ownerId = activity.ownerId;

        // Takes the activity's list by reference: removals in handlerDelFriend and selection flags
        // set by the handler are seen by the activity too.
        mGroupMembersList = activity.mGroupMembersList;


        // Creates the shared progress dialog up front, so showProgressDialog only changes its
        // message later.
        progressDialog = new WoCloudProgressBarDialog(getActivity(), R.style.wocloud_dialog, "加载中...");


        // 添加成员布局
        LinearLayout wocloud_group_member_addmember_linearlayout = (LinearLayout) contentView.findViewById(R.id.wocloud_group_member_addmember_linearlayout);
        wocloud_group_member_addmember_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), WoCloudContactsActivity.class);
                intent.putExtra("groupId", groupId);

                startActivity(intent);
            }
        });
        // The add-member row stays visible only when the logged-in user id matches ownerId,
        // ignoring case. Every other member gets it hidden.
        if (!ownerId.equalsIgnoreCase(String.valueOf(AppInitializer.getUserId()))) {//群主显示添加好友布局 员工不显示
            wocloud_group_member_addmember_linearlayout.setVisibility(View.GONE);
        }


        wocloud_member_listview = (ListView) contentView.findViewById(R.id.wocloud_member_listview);

        // Inflated with the activity as context and no parent, then attached as a list header, so
        // it scrolls with the members.
        headerView = View.inflate(activity, R.layout.wocloud_group_space_list_adapter_new_header, null);
        wocloud_member_listview.addHeaderView(headerView);
        setHeaderView();
        // A kept adapter (the view rebuilt, the fragment kept) is set on the new list view too; on
        // the first init it is still null here and is set below.
        wocloud_member_listview.setAdapter(adapter);
        if (adapter == null) {
            if (mGroupMembersList == null) {
                mGroupMembersList = new ArrayList<FriendBean>();
            }
            // The adapter is handed the handler so it can post 107/108 messages back here, and
            // ownerId so it can tell the owner's view apart.
            adapter = new WoCloudMemberAdapter(getActivity(), mGroupMembersList, handler, ownerId);
            wocloud_member_listview.setAdapter(adapter);

        }


    }

    private void setHeaderView() {
        NetworkImageView mGroupImageView = (NetworkImageView) headerView.findViewById(R.id.ownerPic);
        if (activity.owner != null) {
            GroupFriendFace faceBean = activity.owner.getFriendFace();

            WoCloudUtils.loadUserLogo(mGroupImageView, faceBean, R.drawable.user_head_pic);
        } else {
            ImageLoader.loadDrawableImage(mGroupImageView, R.drawable.user_head_pic);
        }
        ((TextView) headerView.findViewById(R.id.group_number)).setText("成员" + (activity.mGroupMembersList.size() + 1) + "人");

        ((TextView) headerView.findViewById(R.id.group_Name)).setText(activity.groupOwnerName);
    }


    /**
     * 显示删除好友提示的对话框
     *
     * @param frdID 要删除的好友的id
     */
    public void showDeletDialog(final String frdID) {


        WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {
                // A fresh one-element list per confirmation, because the delete request takes a
                // list of ids.
                deleteFriendIds = new ArrayList<String>();
                deleteFriendIds.add(frdID);
                woCloudEvent.deleteFriendFromGroup(groupId, deleteFriendIds);
                // Shown after the request is sent. The delete result callback or an HTTP error
                // hides it again.
                showProgressDialog("正在删除成员");
            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onCancelClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        };

        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, "是否删除该好友?", true, listener);
        dialog.show();
    }


    /**
     * 处理删除好友和选择好友的消息
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first closes any open progress dialog, whatever its type.
            hideProgressDialog();
            switch (msg.what) {

                // 删除好友
                case 107:
                    showDeletDialog(String.valueOf(msg.obj));
                    break;

                // 切换好友选中状态
                case 108:
                    // The loop does not stop at the first match, so every member whose id equals
                    // msg.obj has its flag flipped.
                    for (int i = 0; i < mGroupMembersList.size(); i++) {
                        if (mGroupMembersList.get(i).getId().equals(String.valueOf(msg.obj))) {
                            if (mGroupMembersList.get(i).isSelect()) {
                                mGroupMembersList.get(i).setSelect(false);
                            } else {
                                mGroupMembersList.get(i).setSelect(true);
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public void refreshList(GroupGetFriendsResult result) {
        hideProgressDialog();
        // On success the header count is redrawn before the adapter gets the list; on failure the
        // server's error text is toasted and the list is left as it was.
        if (result.isRequestSuccess()) {
            setHeaderView();
            if (adapter != null) {
                notifyDataChanged();
            }
        }
        else {
            WoCloudUtils.displayToast(result.getErrorString());
        }
    }


    private class MyWocloudEventCallbackCommon extends WocloudEventCallbackCommon {


        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String errorMessage) {
            hideProgressDialog();
        }

        @Override
        public void groupDeleteFriendResult(GroupDeleteFriendResult result) {
            hideProgressDialog();
            if (result.isRequestSuccess()) {
                List<String> deleteFriendList = result.getDelFriendIdList();
                String groupId = result.getGroupid();
                // Passes the group id from the result, not the fragment's own, so handlerDelFriend
                // can ignore results for other groups.
                handlerDelFriend(groupId, deleteFriendList);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void groupAddFriendResult(GroupAddFriendResult result) {
            hideProgressDialog();
            if (result.isRequestSuccess()) {
                showProgressDialog("正在获取群组成员");
                // After a successful add, asks again for members starting at 0, at most 200, with
                // the progress dialog shown until the result arrives.
                woCloudEvent.getGroupFriends(groupId, 0, 200);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }

        }
    }


    protected void handlerDelFriend(String delGroupId, List<String> deleteFriendList) {
        // Results for any other group id are ignored, compared ignoring case.
        if (delGroupId.equalsIgnoreCase(groupId)) {

            for (String delId : deleteFriendList) {

                for (FriendBean friendBean : mGroupMembersList) {
                    String theId = friendBean.getId();
                    if (theId.equalsIgnoreCase(delId)) {
                        mGroupMembersList.remove(friendBean);
                        // Needed: after remove, going on with the for-each over the same list
                        // would throw ConcurrentModificationException. Only the first member with
                        // that id is removed per deleted id.
                        break;
                    }
                }
            }

            // Called without a null check, so a delete result must not arrive before init has
            // built the adapter.
            adapter.setData(mGroupMembersList);
            setHeaderView();
            WoCloudUtils.displayToast("移除成员成功");
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.setData(mGroupMembersList);
        }
        hideProgressDialog();
    }


    private WoCloudProgressBarDialog progressDialog;

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new WoCloudProgressBarDialog(getActivity(), R.style.wocloud_dialog, msg);
        }

        // 先关闭之前的progress弹出框
        hideProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();

    }

    public void hideProgressDialog() {
        // Safe to call any number of times: it does nothing when the dialog was never built or is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
