/*
 * Gives subclasses a runtime-permission flow and forwards lifecycle and visibility changes to
 * VdsAgent. requestPermission answers true at once when the permission is already held. Otherwise
 * it either shows a dialog whose confirm button opens the app's system settings page, or asks the
 * system directly. The system's reply arrives in onRequestPermissionsResult, which reduces it to
 * one boolean and calls requestPermissionResult, the empty hook that subclasses override to
 * receive the outcome.
 */
package com.unicom.wocloud.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.permission.PermissionCode;

@Instrumented
public class WoCloudBaseFragment extends Fragment {

    public void showPreviewVideo(MediaMeta mediaMeta) {

    }

    /**
     * 申请权限
     *
     * @param type        权限类型
     * @param requestCode 申请码
     */
    public void requestPermission(PermissionCode type, int requestCode) {
        // When the permission is already granted, success is reported synchronously, before
        // requestPermission returns, and no system request is made.
        if (PermissionCode.isGranted(getContext(), type)) {
            requestPermissionResult(requestCode, true);
        } else {
            // When a prompt is due, the user is sent to settings instead of the system being
            // asked; no requestPermissionResult call follows on this path, because every dialog
            // callback except confirm is empty.
            if (PermissionCode.isShowPrompt(getActivity(), type)) {
                WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getContext(),
                        R.style.wocloud_dialog, PermissionCode.getPromptMsg(type), "取消", "设置",
                        new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                            @Override
                            public void onOkClickLintener() {
                                // The package URI built from this app's own package name makes the
                                // details-settings action open this app's page rather than a
                                // generic list.
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                startActivity(localIntent);
                            }

                            @Override
                            public void onCancelClickLintener() {

                            }

                            @Override
                            public void onOtherClickLintener() {

                            }

                            @Override
                            public void onTouchOutsideLintener() {

                            }
                        });
                dialog.show();
            } else {
                // The outcome comes back later through onRequestPermissionsResult with the same
                // requestCode.
                requestPermissions(PermissionCode.getPermissions(type), requestCode);
            }
        }

    }

    /**
     * 申请权限结果
     *
     * @param requestCode 申请的结果
     * @param isSuccess   是否成功获取了权限
     */
    public void requestPermissionResult(int requestCode, boolean isSuccess) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry decides the result: an empty array counts as success, and {GRANTED,
        // DENIED} also yields true because only index 0 is checked.
        boolean isSuccess = true;
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                isSuccess = false;
            }
        }
        requestPermissionResult(requestCode, isSuccess);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle and visibility override calls super first, then reports the same change
        // to VdsAgent.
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
