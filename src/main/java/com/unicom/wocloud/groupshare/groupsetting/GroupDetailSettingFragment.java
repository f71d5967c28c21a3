/*
 * Shows the settings page for one group, whose id arrives in the fragment arguments and is used to
 * read the group from the local database. From here the user can rename the group, open its QR
 * screen, list its members, or leave or dismiss it. Ownership, meaning the stored user id equals
 * the group's user id, decides whether the rename row appears and whether the bottom button
 * dismisses or quits. A rename goes through EditGroupActivity; the new name is then sent to the
 * server, the group is fetched again, and the local copy is re-read. The host activity must
 * implement OnFragmentInteractionListener and receives the "finish" and "updateGroup" messages.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupsResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.OnFragmentInteractionListener;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.groupshare.GroupUtils;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GroupDetailSettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Instrumented
public class GroupDetailSettingFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle key under which newInstance stores the group id and onCreate reads it back.
     */
    private static final String ARG_GROUPID = "GROUPID";

    /**
     * Request code matched in onActivityResult to pick up the name returned by EditGroupActivity.
     */
    private static final int REQUEST_EDIT_GROUP = 101;

    private String mGroupId;

    /**
     * Signed-in user id from shared data, or an empty string if absent; compared with the group's
     * user id to decide ownership.
     */
    private String mUserId;

    /**
     * Stays null until updateGroupInfo finds a matching row, and while it is null onClick ignores
     * every button except back.
     */
    private Group mCurrGroup;

    /**
     * Set in onAttach, so it is available from onViewCreated onward for the dialog and toasts.
     */
    private Context mContext;

    private ImageView mIvBack;

    /**
     * A single dialog is reused by every request, and displayProgressDialog dismisses it before
     * showing a new message.
     */
    private WoCloudProgressBarDialog mProgressDialog;

    private GroupDao mGroupDao;

    private View lay_change_name;
    private View group_two_dimension;
    private View group_setting_member;
    private Button group_setting_btn_quit;

    /**
     * Cleared in onDetach, which is why the request callbacks check it for null before sending
     * messages.
     */
    private OnFragmentInteractionListener mListener;

    public GroupDetailSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param groupid ID
     * @return A new instance of fragment GroupDetailSettingFragment.
     */
    public static GroupDetailSettingFragment newInstance(String groupid) {
        // Keeping the id in the arguments rather than a field lets the platform restore it when it
        // recreates the fragment.
        GroupDetailSettingFragment fragment = new GroupDetailSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUPID, groupid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mGroupId stays null, and onViewCreated then skips loading the group.
        if (getArguments() != null) {
            mGroupId = getArguments().getString(ARG_GROUPID);
        }
        mGroupDao = GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
        mUserId = DataTool.getShareData("userinfo_userid", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_detail_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is already set here because onAttach runs before onViewCreated.
        mProgressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but a touch outside it cannot.
        mProgressDialog.setCancelable(true);

        mIvBack = (ImageView) view.findViewById(R.id.mybackup_head_cancle);
        mIvBack.setOnClickListener(this);

        lay_change_name = view.findViewById(R.id.group_setting_change);
        lay_change_name.setOnClickListener(this);

        group_two_dimension = view.findViewById(R.id.group_setting_lay_scancode);
        group_two_dimension.setOnClickListener(this);

        group_setting_member = view.findViewById(R.id.group_setting_group_member);
        group_setting_member.setOnClickListener(this);

        group_setting_btn_quit = (Button) view.findViewById(R.id.group_setting_btn_quit);
        group_setting_btn_quit.setOnClickListener(this);

        // Both ids are needed to load the group and judge ownership. If either is empty, or no row
        // matches, mCurrGroup stays null and the layout keeps its default visibility and button
        // text.
        if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mGroupId)) {
            if (!updateGroupInfo()) {
                // The owner sees the rename row and a dismiss button, and any other member gets no
                // rename row and a quit button.
                if (mCurrGroup.getUserid().equals(mUserId)) {
                    lay_change_name.setVisibility(View.VISIBLE);
                    group_setting_btn_quit.setText("解散群组");
                } else {
                    lay_change_name.setVisibility(View.GONE);
                    group_setting_btn_quit.setText("退出群组");
                }
            }
        }
    }

    // 获取最新的群组
    private boolean updateGroupInfo() {
        // Returns true on failure, not on success: true when no local row has this group id, and
        // false after storing the first match in mCurrGroup. Only the first row is used if several
        // rows share the id.
        boolean error = false;
        List<Group> groups = mGroupDao.queryBuilder()
                .where(GroupDao.Properties.Groupid.eq(mGroupId))
                .list();
        if (groups.isEmpty()) {
            error = true;
        } else {
            mCurrGroup = groups.get(0);
        }
        return error;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once if the host cannot receive the messages sent from onClick and the request
        // callbacks.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from EditGroupActivity carries a name, so backing out of that screen
        // sends nothing to the server.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_EDIT_GROUP:
                    if (data != null) {
                        String newname = data.getStringExtra("newname");
                        // An empty or missing "newname" extra is ignored, so no request is made.
                        if (!TextUtils.isEmpty(newname)) {
                            updateGroup(newname);
                        }
                    }
                    break;
            }
        }
    }

    // 修改名称
    private void updateGroup(final String newname) {
        // Two requests are chained: the rename, then a fetch of the group by the id the server
        // returns. The progress dialog stays up across both and is closed in each success and
        // error branch.
        displayProgressDialog(true, "请稍等...");
        GroupApi.getInstance().updateGroup(mGroupId, "", newname, new GroupApi.UpdateGroupListener() {
            @Override
            public void onSuccess(CreateGroupResult result) {
                String groupId = result.getId();
                // A success without an id ends quietly: the dialog closes, but no refresh, toast
                // or listener call happens.
                if (TextUtils.isEmpty(groupId)) {
                    displayProgressDialog(false, "");
                    return;
                }
                List<Long> groupIdList = new ArrayList<>(0);
                // The fetch takes a list of numeric ids, so the returned id string is parsed and
                // sent as a one-element list, e.g. "1234" becomes 1234L.
                groupIdList.add(Long.parseLong(groupId));
                // 更改成功，再次获取群组信息
                GroupApi.getInstance().getGroupsById(groupIdList, new GroupApi.GetGroupsListener() {
                    @Override
                    public void onSuccess(GetGroupsResult result) {
                        // The fetched group data is handled first, and then updateGroupInfo
                        // re-reads the local row so that mCurrGroup carries the new name for later
                        // clicks.
                        GroupUtils.handleGetGroupResult(result);
                        displayProgressDialog(false, "");
                        WoCloudUtils.displayLongToast("更新名称成功");
                        // The host is told "updateGroup" only while the fragment is still
                        // attached.
                        if (mListener != null) {
                            mListener.onFragmentInteraction("updateGroup");
                        }
                        updateGroupInfo();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        displayProgressDialog(false, "");
                        switch (errcode) {
                            // A 400 response carries a JSON body whose err_message is shown; if
                            // the body does not parse, a fixed message is shown instead.
                            case 400:
                                try {
                                    JSONObject obj = new JSONObject(errmsg);
                                    WoCloudUtils.displayToast("修改群组名称失败：" + obj.getString("err_message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    WoCloudUtils.displayToast("未知的群组删除失败错误");
                                }
                                break;
                            default:
                                // Any other code shows the raw error text after the fixed prefix.
                                Toast.makeText(mContext, "修改群组名称失败：" + errmsg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                switch (errcode) {
                    // Rename errors are handled the same way as the errors from the fetch above.
                    case 400:
                        try {
                            JSONObject obj = new JSONObject(errmsg);
                            WoCloudUtils.displayToast("修改群组名称失败：" + obj.getString("err_message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            WoCloudUtils.displayToast("未知的群组删除失败错误");
                        }
                        break;
                    default:
                        Toast.makeText(mContext, "修改群组名称失败：" + errmsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Before the group is loaded only back works, which keeps the other branches from reading
        // a null mCurrGroup.
        if (mCurrGroup == null && view.getId() != R.id.mybackup_head_cancle) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.mybackup_head_cancle:
                // The fragment does not close itself; the host acts on the "finish" message.
                mListener.onFragmentInteraction("finish");
                break;
            case R.id.group_setting_change:
                intent = new Intent(getActivity(), EditGroupActivity.class);
                intent.putExtra("groupName", mCurrGroup.getGroup_name());
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with REQUEST_EDIT_GROUP.
                startActivityForResult(intent, REQUEST_EDIT_GROUP);
                break;
            case R.id.group_setting_lay_scancode:
                displayProgressDialog(true, "请稍后...");
                // The server is asked whether the group and the user's membership still exist
                // before the QR screen opens. If the group is gone or the user is no longer a
                // member, the group is deleted locally and the host is told to finish.
                GroupUtils.checkGroupValidate(mCurrGroup.getGroupid(), new GroupUtils.CheckGroupValidateCallback() {
                    @Override
                    public void checkOK() {
                        displayProgressDialog(false, "");
                        Intent intent = new Intent(mContext, ShareQRCodeActivity.class);
                        intent.putExtra("groupId", mCurrGroup.getGroupid());
                        intent.putExtra("groupName", mCurrGroup.getGroup_name());
                        intent.putExtra("ownerId", mCurrGroup.getUserid());
                        startActivity(intent);
                    }

                    @Override
                    public void groupNotExist() {
                        displayProgressDialog(false, "");
                        displayToast("该群组不存在，可能已被删除");
                        GroupUtils.deleteOneGroup(mCurrGroup.getGroupid());
                        if (mListener != null) {
                            mListener.onFragmentInteraction("finish");
                        }
                    }

                    @Override
                    public void memberNotExist() {
                        displayProgressDialog(false, "");
                        displayToast("您已不是该群组成员");
                        GroupUtils.deleteOneGroup(mCurrGroup.getGroupid());
                        if (mListener != null) {
                            mListener.onFragmentInteraction("finish");
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        displayProgressDialog(false, "");
                        displayToast(errmsg);
                    }
                });
                break;
            case R.id.group_setting_group_member:
                intent = new Intent(getActivity(), GroupDetailMemberActivity.class);
                // Passes mGroupId, which matches the loaded group's id because the row was looked
                // up by it.
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("groupName", mCurrGroup.getGroup_name());
                startActivity(intent);

                break;
            case R.id.group_setting_btn_quit:
                confirmQuiteOrDismiss();
                break;
        }
    }

    private void confirmQuiteOrDismiss() {
        // Ownership is checked again when OK is tapped to choose between dismissing and quitting,
        // while cancel, outside touches and other clicks do nothing.
        WoCloudDefaultDialog.OnClickDefaultLinstener callback = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                if (mCurrGroup.getUserid().equals(mUserId)) {
                    dismissGroup();
                } else {
                    quiteGroup();
                }
            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onCancelClickLintener() {

            }

            @Override
            public void onOtherClickLintener() {

            }
        };
        String msg = "";
        // The confirmation text follows the same ownership rule as the action that runs on OK.
        if (mCurrGroup.getUserid().equals(mUserId)) {
            msg = "确定要解散群组吗？";
        } else {
            msg = "确定要退出群组吗？";
        }
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, msg, true, callback);
        dialog.show();
    }

    // 退出群组
    private void quiteGroup() {
        // Removes the current user from the group on the server. The local group is deleted and
        // the host finished only after success, so a failure leaves both local data and the screen
        // unchanged.
        displayProgressDialog(true, "正在发送退出群组请求，请稍等...");
        GroupApi.getInstance().deleteMemberById(mGroupId, mUserId, new GroupApi.DeleteGroupListener() {

            @Override
            public void onSuccess() {
                GroupUtils.deleteOneGroup(mGroupId);
                displayProgressDialog(false, "");
                if (mListener != null) {
                    mListener.onFragmentInteraction("finish");
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                Toast.makeText(mContext, "退出群组失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    // 解散群组
    private void dismissGroup() {
        displayProgressDialog(true, "正在发送解散群组请求，请稍等...");
        // Deletes the whole group on the server, and as with quitting, local data is removed only
        // on success.
        GroupApi.getInstance().deleteGroup(mGroupId, new GroupApi.DeleteGroupListener() {
            @Override
            public void onSuccess() {
                // 删除本地群
                GroupUtils.deleteOneGroup(mGroupId);
                displayProgressDialog(false, "");
                if (mListener != null) {
                    mListener.onFragmentInteraction("finish");
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                displayProgressDialog(false, "");
                Toast.makeText(mContext, "解散群组失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayProgressDialog(boolean display, String message) {
        // Any visible dialog is dismissed first, so passing display true swaps the message and
        // passing false just hides it. A null message makes the call do nothing, which is why
        // callers pass "" to hide the dialog.
        if (mProgressDialog == null || message == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (display) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    private void displayToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are reported to the analytics agent after the platform has handled
        // them.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
