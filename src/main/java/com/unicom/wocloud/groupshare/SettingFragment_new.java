/*
 * Shows the settings of one group: its name, a QR-code entry, a rename entry and a button that
 * either dissolves the group (owner) or leaves it (other members). initParams must be called
 * before the view is created, because initView writes groupName into the title and init compares
 * ownerId with the logged-in user to choose the owner or member layout. The event-center callback
 * is added when the view is built and removed in onDestroyView. It closes the host activity's
 * progress dialog, updates the title after a rename, and finishes the host activity once a delete
 * or leave request succeeds. reName offers an in-place rename dialog that checks the new name
 * before sending it.
 */
package com.unicom.wocloud.groupshare;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.WoCloudEditGroupActivity;
import com.unicom.wocloud.activity.WoCloudtTwoDimensionActivity;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupDeleteResult;
import com.unicom.wocloud.result.GroupRenameResult;
import com.unicom.wocloud.result.GroupUnjoinResult;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class SettingFragment_new extends Fragment {

    private String groupId;
    private String groupName;
    private String ownerId;
    TextView group_setting_top_name;
    View group_two_dimension;

    View lay_change_name;


    /**
     * The groups whose names a new name may not repeat. It is passed to the edit screen and
     * scanned in reName.
     */
    private List<GroupBean> mGroupIdList;

    Button group_setting_btn_quit;

    /**
     * 父布局View
     */
    protected View contentView = null;

    /**
     * Host activity, used for its progress dialog and finished once leaving or dissolving
     * succeeds.
     */
    GroupDetailActivity parentActivity;
    IWoCloudEvent woCloudEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs here, during view creation, so the listener is registered once per view,
        // matching the removal in onDestroyView.
        contentView = inflater.inflate(R.layout.wo_cloud_group_setting, null);
        init();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in init, so a rebuilt view does not leave a second callback
        // registered.
        woCloudEvent.removeListener(callback);
    }


    private void init() {
        woCloudEvent = WoCloudEventCenter.getInstance();
        // The event center is a singleton; the callback receives results of every request sent
        // through it, not only this fragment's.
        woCloudEvent.addListener(callback);
        parentActivity = (GroupDetailActivity) getActivity();
        initView();
        initListener();


        // A null or empty ownerId, or any id other than the logged-in user's, gives the member
        // layout: no rename row and a leave button.
        if (!StringUtil.isNullOrEmpty(ownerId) && ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
            lay_change_name.setVisibility(View.VISIBLE);
            group_setting_btn_quit.setText("解散群组");
        } else {
            lay_change_name.setVisibility(View.GONE);
            group_setting_btn_quit.setText("退出群组");
        }
    }

    public void onResume() {
        VdsAgent.onFragmentResume(this);  //埋点
        super.onResume();
    }

    private void initView() {
        group_setting_btn_quit = (Button) contentView.findViewById(R.id.group_setting_btn_quit);
        group_two_dimension = contentView.findViewById(R.id.group_setting_lay_scancode);
        lay_change_name = contentView.findViewById(R.id.group_setting_change);
        group_setting_top_name = (TextView) contentView.findViewById(R.id.group_setting_lay_group_name);

        // Shows whatever groupName held at view creation, so initParams has to come first or the
        // title is empty.
        group_setting_top_name.setText(groupName);

        lay_change_name.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), WoCloudEditGroupActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("ownerId", ownerId);
                // The cast needs the list object to be Serializable at run time, or it throws
                // ClassCastException; a null list passes through.
                intent.putExtra("groupidList", (Serializable) mGroupIdList);
                // Started for a result with request code 8, carrying the group id, name, owner and
                // the list of group names.
                startActivityForResult(intent, 8);
            }
        });
    }

    /**
     * 删除群成员
     */
    public void del_group_member() {
        // Exact, case-sensitive comparison: any id other than the logged-in user's sends a leave
        // request, and only the owner's sends a delete.
        if (!ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
            // 不是群主退群组
            parentActivity.showProgressDialog("正在发送退出群组请求，请稍等...");
            woCloudEvent.unjoinGroup(groupId);
        } else {
            //是群主解散群组
            parentActivity.showProgressDialog("正在发送解散群组请求，请稍等...");
            woCloudEvent.deleteGroup(groupId);
        }
    }

    private void initListener() {
        group_setting_btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 退出或解散群组

                WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

                    @Override
                    public void onOkClickLintener() {
                        del_group_member();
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
                String msg;
                // The wording is chosen ignoring case, while the request in del_group_member
                // compares case-sensitively.
                if (!ownerId.equalsIgnoreCase(String.valueOf(AppInitializer.getUserId()))) {
                    msg = "确定要退出群组吗？";
                } else {
                    msg = "确定要解散群组吗？";
                }
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, msg, true, listener);
                dialog.show();


            }
        });

        // 显示群二维码
        group_two_dimension.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), WoCloudtTwoDimensionActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("ownerId", ownerId);
                startActivity(intent);
            }
        });


    }


    /**
     * Every handler here closes the host's progress dialog first, including network errors, so no
     * request leaves it open.
     */
    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String errorMessage) {
            parentActivity.hideProgressDialog();
        }

        @Override
        public void groupRenameResult(GroupRenameResult result) {
            parentActivity.hideProgressDialog();
            if (result.isRequestSuccess()) {
                WoCloudUtils.displayToast("修改成功");
                // The server's new name replaces groupName, so later rename checks and the edit
                // screen compare against it.
                groupName = result.getNewName();
                group_setting_top_name.setText(groupName);
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void groupDeleteResult(GroupDeleteResult result) {
            parentActivity.hideProgressDialog();
            if (result.isRequestSuccess()) {// 成功的话
                // Success closes the whole group detail screen, since the group is gone for this
                // user.
                parentActivity.finish();
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }

        }

        @Override
        public void groupUnjoinResult(GroupUnjoinResult result) {
            parentActivity.hideProgressDialog();
            if (result.isRequestSuccess()) {// 成功的话
                parentActivity.finish();
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }
    };

    /***
     * 修改群名称
     */
    public void reName() {
        View viewDialog = View.inflate(getActivity(), R.layout.wocloud_group_rename_dialog, null);

        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.group_rename_cancel_btn);
        Button btn_Ok = (Button) viewDialog.findViewById(R.id.group_rename_ok_btn);
        final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.group_rename_tv);
        encrypt_et.setText(groupName);
        // Puts the cursor after the current name so the user can edit from its end.
        encrypt_et.setSelection(encrypt_et.getText().length());
        encrypt_et.addTextChangedListener(new TextWatchEdit(35, encrypt_et));
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 验证网络
                if (!PhoneBaseUtil.isConnectingToInternet(parentActivity)) {
                    WoCloudUtils.displayToast("网络未连接");
                    return;
                }

                // Leading and trailing spaces are removed before every check, so a name of only
                // spaces counts as empty.
                String groupName_new = encrypt_et.getText().toString().trim();
                // 验证
                if (WoCloudUtils.isNullOrEmpty(groupName_new)) {
                    WoCloudUtils.displayToast("请输入新的家庭空间名");
                    return;
                }

                // A non-owner gets a toast and the dialog stays open. Only the owner's name goes
                // through the checks below.
                if (ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
                    // 含有特殊字符，提示输入错误
                    if (!WoCloudUtils.StringFilter(groupName_new)) {
                        WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
                        return;
                    }
                    // 跟原命名相同 不发送修改
                    if (groupName.equals(groupName_new)) {
                        WoCloudUtils.displayToast("您还没有修改名称");
                        return;
                    } else {
                        // 名字不能超15个长度字符
                        if (groupName_new.length() <= 15) {
                            boolean isSame = false;
                            // Exact, case-sensitive match against every listed group name. One hit
                            // stops the scan and rejects the name.
                            for (GroupBean groupBean : mGroupIdList) {
                                if (groupBean.getName().equals(groupName_new)) {
                                    isSame = true;
                                    break;
                                }
                            }
                            // 与其他群组名称相同
                            if (isSame) {
                                WoCloudUtils.displayToast("与其他群组名称重复");
                                return;
                            }
                        } else {
                            WoCloudUtils.displayToast("名称不能超过15个长度字符");
                            return;
                        }
                    }
                    // The dialog closes only after every check has passed. The empty third
                    // argument goes with the rename request, and the callback hides the progress
                    // dialog.
                    dialog.dismiss();
                    woCloudEvent.renameGroup(groupId, groupName_new,"");
                    parentActivity.showProgressDialog("正在发送重命名请求，请稍等...");
                } else {
                    WoCloudUtils.displayToast("只有创建者可以修改家庭空间名称");
                }
            }
        });

        btn_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        // The dialog is shown through the analytics agent, which also tracks it.
        VdsAgent.showDialog(dialog);
    }

    /**
     * Must run before the view is created. It keeps the list by reference, so later changes by the
     * caller are seen in the duplicate-name check.
     */
    public void initParams(String groupId, String ownerId, String groupName, List<GroupBean> groupIdList) {
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.groupName = groupName;
        this.mGroupIdList = groupIdList;

    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * These overrides only forward lifecycle state to the analytics agent after the normal super
     * call.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}
