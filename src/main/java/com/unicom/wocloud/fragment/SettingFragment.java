/*
 * Group settings screen hosted by WoCloudGroupDetailActivity. It shows the group name, lets the
 * owner rename or dismiss the group and lets other members leave it. initParams must store the
 * group data before onCreateView runs, because init reads ownerId at once to choose the visible
 * controls and button label. Requests go out through the shared IWoCloudEvent center. Their
 * results come back to the callback field, which hides the parent's progress dialog and then
 * updates the shown name or finishes the parent activity. The callback is registered in init and
 * removed in onDestroyView.
 */
package com.unicom.wocloud.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.WoCloudEditGroupActivity;
import com.unicom.wocloud.activity.WoCloudGroupDetailActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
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
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class SettingFragment extends Fragment {
    /**
     * Root of the inflated settings layout; every view lookup in initView goes through it.
     */
    protected View contentView = null;

    private String groupId;
    private String ownerId;
    private String groupName;
    /**
     * Groups the user has joined, shared with the edit screen and used by reName to reject a name
     * another group already has.
     */
    private List<GroupBean> mGroupIdList;

    /**
     * Taken from getActivity() with a cast, so this fragment only works when hosted by
     * WoCloudGroupDetailActivity; it supplies the progress dialog and is finished after a
     * successful leave or dismiss.
     */
    WoCloudGroupDetailActivity parentActivity;

    IWoCloudEvent woCloudEvent;

    Button group_setting_btn_quit;
    TextView group_setting_top_name;
    View group_two_dimension;
    View lay_change_name;//修改群名

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // the container.
        contentView = inflater.inflate(R.layout.wo_cloud_group_setting, null);
        init();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // woCloudEvent is assigned in init, which runs from onCreateView, so this removal pairs
        // with the addListener call made when the view was built.
        woCloudEvent.removeListener(callback);
    }

    private void init() {
        woCloudEvent = WoCloudEventCenter.getInstance();
        // callback is a field initializer, so it already exists when the fragment is constructed
        // and can be registered here.
        woCloudEvent.addListener(callback);
        parentActivity = (WoCloudGroupDetailActivity) getActivity();
        initView();
        initListener();
        // Ownership is decided by comparing ownerId to the current user id as a string; a null
        // ownerId (initParams not called) throws here.
        if (ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
            lay_change_name.setVisibility(View.VISIBLE);
            group_setting_btn_quit.setText("解散群组");
        } else {
            lay_change_name.setVisibility(View.GONE);
            group_setting_btn_quit.setText("退出群组");
        }
    }

    private void initView() {
        group_setting_btn_quit = (Button) contentView.findViewById(R.id.group_setting_btn_quit);
        group_two_dimension = contentView.findViewById(R.id.group_setting_lay_scancode);//二维码
        lay_change_name = contentView.findViewById(R.id.group_setting_change);//修改群名

        group_setting_top_name = (TextView) contentView.findViewById(R.id.group_setting_lay_group_name);
        group_setting_top_name.setText(groupName);

        lay_change_name.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), WoCloudEditGroupActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("ownerId", ownerId);
                intent.putExtra("groupidList", (Serializable) mGroupIdList);
                // Request code 8 identifies this launch when the edit screen returns a result.
                startActivityForResult(intent, 8);
            }
        });
    }

    /**
     * Called from the confirm dialog's OK handler. The owner dismisses the group; anyone else only
     * leaves it. The answer arrives later in groupDeleteResult or groupUnjoinResult.
     */
    public void del_group_member() {
        if (!ownerId.equals(String.valueOf(AppInitializer.getUserId()))) {
            parentActivity.showProgressDialog("正在发送退出群组请求，请稍等...");
            woCloudEvent.unjoinGroup(groupId);
        } else {
            parentActivity.showProgressDialog("正在发送解散群组请求，请稍等...");
            woCloudEvent.deleteGroup(groupId);
        }
    }

    private void initListener() {
        group_setting_btn_quit.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String msg;
                // Only OK acts; cancel, touch-outside and other clicks just close the dialog
                // without a request.
                WoCloudDefaultDialog.OnClickDefaultLinstener listener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

                    @Override
                    public void onTouchOutsideLintener() {

                    }

                    @Override
                    public void onOtherClickLintener() {

                    }

                    @Override
                    public void onOkClickLintener() {
                        del_group_member();
                    }

                    @Override
                    public void onCancelClickLintener() {

                    }
                };
                // Here the ownership test ignores case, unlike the equals comparisons in init,
                // del_group_member and reName.
                if (!ownerId.equalsIgnoreCase(String.valueOf(AppInitializer.getUserId()))) {
                    msg = "确定要退出群组吗？";

                } else {
                    msg = "确定要解散群组吗？";
                }
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, msg, true, listener);
                dialog.show();
            }
        });
        group_two_dimension.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getActivity(), WoCloudTwoDimensionalActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("ownerId", ownerId);
                startActivity(intent);
            }
        });
    }

    /**
     * Subclasses WocloudEventCallbackCommon and overrides only the events this screen handles.
     * Each handler first hides the progress dialog opened before the matching request.
     */
    private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {

        @Override
        public void httpExceptionError(BaseRequest be, NetroidError ne, String errorString) {
            // A network failure only closes the progress dialog; it shows no message and leaves
            // the screen as it is.
            parentActivity.hideProgressDialog();
        }

        @Override
        public void groupRenameResult(GroupRenameResult grr) {
            parentActivity.hideProgressDialog();
            if (grr.isRequestSuccess()) {
                WoCloudUtils.displayToast("修改成功");
                // The name is taken from the result rather than the dialog text, so the header and
                // later rename checks use the value the server reports.
                groupName = grr.getNewName();
                group_setting_top_name.setText(groupName);
            } else {
                WoCloudUtils.displayToast(grr.getErrorString());
            }
        }

        @Override
        public void groupDeleteResult(GroupDeleteResult gdr) {
            parentActivity.hideProgressDialog();
            if (gdr.isRequestSuccess()) {
                // Once dismissed the group no longer exists, so the whole detail activity closes
                // rather than just this fragment.
                parentActivity.finish();
            } else {
                WoCloudUtils.displayToast(gdr.getErrorString());
            }
        }

        @Override
        public void groupUnjoinResult(GroupUnjoinResult gur) {
            parentActivity.hideProgressDialog();
            if (gur.isRequestSuccess()) {
                // After leaving, the user can no longer see the group, so the detail activity is
                // closed.
                parentActivity.finish();
            } else {
                WoCloudUtils.displayToast(gur.getErrorString());
            }
        }

    };

    /**
     * 重命名对话框
     */
    public void reName() {
        // Checks run in a fixed order, and the first failure shows a toast and keeps the dialog
        // open: network, empty input, ownership, special characters, unchanged name, length, then
        // a duplicate among mGroupIdList.
        View viewDialog = View.inflate(getActivity(), R.layout.wocloud_group_rename_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_setting_password);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.addContentView(viewDialog, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.group_rename_cancel_btn);
        Button btn_Ok = (Button) viewDialog.findViewById(R.id.group_rename_ok_btn);
        final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.group_rename_tv);
        encrypt_et.setText(groupName);
        // Places the cursor after the current name so typing appends to it.
        encrypt_et.setSelection(encrypt_et.getText().length());
        // TextWatchEdit is given 35 and the field. The separate 15-character check below is
        // applied only when OK is pressed.
        encrypt_et.addTextChangedListener(new TextWatchEdit(35, encrypt_et));
        btn_Ok.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (PhoneBaseUtil.isConnectingToInternet(parentActivity) == false) {
                    WoCloudUtils.displayToast("网络未连接");
                    return;
                }
                // Input is trimmed first, so "  Home  " is compared and sent as "Home", and input
                // of only spaces counts as empty.
                String groupName_new = encrypt_et.getText().toString().trim();
                if (WoCloudUtils.isNullOrEmpty(groupName_new) == true) {
                    WoCloudUtils.displayToast("请输入新的家庭空间名");
                    return;
                }
                if (ownerId.equals(String.valueOf(AppInitializer.getUserId())) == false) {
                    WoCloudUtils.displayToast("只有创建者可以修改家庭空间名称");
                    return;
                } else {
                    if (WoCloudUtils.StringFilter(groupName_new) == false) {
                        WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
                        return;
                    } else if (groupName.equals(groupName_new)) {
                        WoCloudUtils.displayToast("您还没有修改名称");
                        return;
                    } else {
                        // Counts Java chars: a 15-character name passes, a 16-character one is
                        // rejected.
                        if (groupName_new.length() > 15) {
                            WoCloudUtils.displayToast("名称不能超过15个长度字符");
                            return;
                        } else {
                            //判断修改保存的家庭名称是否与其他已加入家庭名称重复
                            boolean isSame = false;
                            for (GroupBean groupBean : mGroupIdList) {
                                // Exact, case-sensitive match against each joined group's name;
                                // the loop stops at the first hit.
                                if (groupBean.getName().equals(groupName_new)) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (isSame) {
                                WoCloudUtils.displayToast("与其他群组名称重复");
                                return;
                            }
                        }
                    }
                }
                // The dialog closes before the request is sent, and the progress dialog is closed
                // again by groupRenameResult or httpExceptionError.
                dialog.dismiss();
                woCloudEvent.renameGroup(groupId, groupName_new, "");
                parentActivity.showProgressDialog("正在发送重命名请求，请稍等...");
            }
        });
        btn_CANCEL.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // dialog is declared as Dialog, so the instanceof test always holds and the dialog is
        // shown through VdsAgent.showDialog.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    /**
     * Must be called before the fragment's view is created. The list reference is stored as given
     * and also passed to the edit screen as a Serializable extra.
     */
    public void initParams(String groupId, String ownerId, String groupName, List<GroupBean> mGroupIdList) {
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.groupName = groupName;
        this.mGroupIdList = mGroupIdList;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Changes only the field. The header TextView keeps its text until groupRenameResult or a new
     * view sets it.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void onResume() {
        // VdsAgent is notified before the superclass resume, while onPause below notifies it after
        // the superclass call.
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
