/*
 * Shows a group's members inside WoCloudGroupDetailActivity, taking the group id, owner id and
 * member list from that activity once the view exists. init puts a header (owner avatar, member
 * count, owner name) above a ListView backed by WoCloudMemberAdapter. The adapter reports back
 * through handler messages: 107 asks to delete a member and 108 toggles a member's selection. A
 * delete runs from the confirm dialog to deleteFriendFromGroup on the event center, then to
 * groupDeleteFriendResult in callback, and finally to handlerDelFriend, which prunes the shared
 * list and recounts. The callback is registered in init and removed in onDestroyView, and a
 * progress dialog stays up while a request is pending.
 */
package com.unicom.wocloud.fragment;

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
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.adapter.WoCloudMemberAdapter;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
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

/**
 * @Title: MembersFragment
 * @Description: 群组成员Fragment
 */
@Instrumented
public class MembersFragment extends Fragment {


    /**
     * Set in onCreateView; init looks up every view through it, so init must run after
     * onCreateView.
     */
    protected View contentView = null;

    /**
     * The host must be a WoCloudGroupDetailActivity, or the cast in init throws
     * ClassCastException.
     */
    private WoCloudGroupDetailActivity activity;

    /**
     * 群组 Id
     */
    private String groupId = "";

    /**
     * 群主 id
     */
    private String ownerId = "";

    /**
     * 群组成员列表
     */
    private List<FriendBean> mGroupMembersList = new ArrayList<FriendBean>();

    private ListView wocloud_member_listview;
    private View headerView;
    /**
     * Stays null until the first init; a kept fragment reuses it when its view is rebuilt.
     */
    private WoCloudMemberAdapter adapter;
    private WoCloudProgressBarDialog progressDialog;

    /**
     * The event center singleton, used both to send group requests and to deliver their results to
     * callback.
     */
    private IWoCloudEvent woCloudEvent;

    /**
     * Rebuilt on every delete confirmation, holding exactly one friend id.
     */
    private List<String> deleteFriendIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the root element's layout params from the XML are not applied.
        contentView = inflater.inflate(R.layout.wocloud_group_memeber_delete, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in init, which runs once per view, so each view lifetime adds and
        // removes one listener and results stop reaching a fragment whose views are gone.
        woCloudEvent.removeListener(callback);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void init() {
        activity = (WoCloudGroupDetailActivity) getActivity();
        groupId = activity.groupID;
        ownerId = activity.ownerId;
        // This is the activity's own list object, so removals in handlerDelFriend also change what
        // the activity sees.
        mGroupMembersList = activity.mGroupMembersList;

        woCloudEvent = WoCloudEventCenter.getInstance();
        woCloudEvent.addListener(callback);

        // Created with a default message; showProgressDialog later replaces the text before each
        // show.
        progressDialog = new WoCloudProgressBarDialog(getActivity(), R.style.wocloud_dialog, "加载中...");

        LinearLayout wocloud_group_member_addmember_linearlayout = (LinearLayout) contentView.findViewById(R.id.wocloud_group_member_addmember_linearlayout);
        wocloud_group_member_addmember_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO analytics SDK before handling it.
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), WoCloudContactsActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });

        // Only the group owner keeps the add-member entry; the ids are compared as strings,
        // ignoring case, so owner "123" and user id 123 leave it visible.
        if (!ownerId.equalsIgnoreCase(String.valueOf(AppInitializer.getUserId()))) {
            wocloud_group_member_addmember_linearlayout.setVisibility(View.GONE);
        }
        wocloud_member_listview = (ListView) contentView.findViewById(R.id.wocloud_member_listview);

        headerView = View.inflate(activity, R.layout.wocloud_group_space_list_adapter_new_header, null);
        // The header is added before any setAdapter call, because older ListView versions reject
        // addHeaderView once an adapter is set.
        wocloud_member_listview.addHeaderView(headerView);

        setHeaderView();

        // A kept adapter (the view rebuilt, the fragment kept) is set on the new list view too; on
        // the first init it is still null here and is set below.
        wocloud_member_listview.setAdapter(adapter);
        if (adapter == null) {
            if (mGroupMembersList == null) {
                mGroupMembersList = new ArrayList<>();
            }
            // The handler lets the adapter post its 107 and 108 messages back here; ownerId is
            // passed through to the adapter.
            adapter = new WoCloudMemberAdapter(getActivity(), mGroupMembersList, handler, ownerId);
            wocloud_member_listview.setAdapter(adapter);
        }
    }

    private void setHeaderView() {
        NetworkImageView mGroupImageView = (NetworkImageView) headerView.findViewById(R.id.ownerPic);
        // With no owner object, the default head picture is shown instead of the owner's avatar.
        if (activity.owner != null) {
            GroupFriendFace faceBean = activity.owner.getFriendFace();
            WoCloudUtils.loadUserLogo(mGroupImageView, faceBean, R.drawable.user_head_pic);
        } else {
            ImageLoader.loadDrawableImage(mGroupImageView, R.drawable.user_head_pic);
        }

        TextView group_number = (TextView) headerView.findViewById(R.id.group_number);
        // The owner is not counted in the member list, so one is added: 4 members gives "成员5人".
        group_number.setText("成员" + (activity.mGroupMembersList.size() + 1) + "人");
        TextView group_Name = (TextView) headerView.findViewById(R.id.group_Name);
        group_Name.setText(activity.groupOwnerName);
    }

    /**
     * 显示删除朋友对话框 showDeletDialog
     *
     * @param frdID
     */
    public void showDeletDialog(final String frdID) {
        /* 删除好友dialog */
        WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {


            @Override
            public void onOkClickLintener() {

                deleteFriendIds = new ArrayList<String>();
                deleteFriendIds.add(frdID);

                // The request is sent first and the dialog is then shown; groupDeleteFriendResult
                // or httpExceptionError hides it when the reply arrives.
                woCloudEvent.deleteFriendFromGroup(groupId, deleteFriendIds);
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
     * @Title: refreshList
     * @Description: 刷新所有成员
     */
    public void refreshList(GroupGetFriendsResult result) {
        // Hides any dialog left up, such as the one shown while members are reloaded after an add.
        hideProgressDialog();
        if (result.isRequestSuccess()) {
            // The header count is recomputed from the activity's list before the adapter is reset
            // with this fragment's list.
            setHeaderView();
            if (adapter != null) {
                notifyDataChanged();
            }
        } else {
            WoCloudUtils.displayToast(result.getErrorString());
        }
    }

    protected void handlerDelFriend(String delGroupId, List<String> deleteFriendList) {
        // Results for another group are ignored; the ids are compared ignoring case.
        if (delGroupId.equalsIgnoreCase(groupId)) {
            for (String delId : deleteFriendList) {
                for (FriendBean friendBean : mGroupMembersList) {
                    String theId = friendBean.getId();
                    if (theId.equalsIgnoreCase(delId)) {
                        // Breaking right after the remove means the inner for-each never calls
                        // next() on the modified list, which would throw
                        // ConcurrentModificationException; each id removes only its first match.
                        mGroupMembersList.remove(friendBean);
                        break;
                    }
                }
            }
            adapter.setData(mGroupMembersList);
            // Keeps the activity pointing at this same list, including when init replaced a null
            // list.
            activity.mGroupMembersList = mGroupMembersList;
            TextView group_number = (TextView) headerView.findViewById(R.id.group_number);
            group_number.setText("成员" + (mGroupMembersList.size() + 1) + "人");
            WoCloudUtils.displayToast("移除成员成功");

        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.setData(mGroupMembersList);
        }
        hideProgressDialog();
    }


    /**
     * The dialog is created lazily if it is null, then hidden before the message is set, so a
     * dialog already on screen is reshown with the new text.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new WoCloudProgressBarDialog(getActivity(), R.style.wocloud_dialog, msg);
        }
        hideProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // The isShowing check skips dismissing a dialog that was never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every adapter message first closes any open progress dialog.
            hideProgressDialog();
            switch (msg.what) {
                // delete request from the member adapter
                case 107:

                    // msg.obj holds the member id; String.valueOf turns a null obj into "null".
                    showDeletDialog(String.valueOf(msg.obj));
                    break;

                // selection toggle from the member adapter
                case 108:

                    // The loop does not break, so every member whose id matches is toggled;
                    // notifyDataSetChanged then redraws the rows without replacing the data.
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
            }

        }
    };


    /**
     * Overrides only three results; every other event falls through to WocloudEventCallbackCommon.
     */
    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String errorMsg) {
            // Any HTTP failure just closes the dialog, with no message shown.
            hideProgressDialog();
        }

        @Override
        public void groupDeleteFriendResult(GroupDeleteFriendResult result) {
            hideProgressDialog();
            if (result.isRequestSuccess()) {
                List<String> deleteFriendList = result.getDelFriendIdList();
                // This local groupId shadows the field; handlerDelFriend checks it against the
                // fragment's own group.
                String groupId = result.getGroupid();
                handlerDelFriend(groupId, deleteFriendList);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }

        }

        @Override
        public void groupAddFriendResult(GroupAddFriendResult result) {
            hideProgressDialog();
            if (result.isRequestSuccess()) {
                // After a successful add, the member list for this group is requested again with
                // the arguments 0 and 200, under a new progress dialog.
                showProgressDialog("正在获取群组成员");
                woCloudEvent.getGroupFriends(groupId, 0, 200);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle and visibility override forwards the event to the GrowingIO agent after
        // calling super.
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
