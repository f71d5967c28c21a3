package com.unicom.wocloud.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.evberia.wocloud.R;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.permission.PermissionCode;

/**
 * Base of the app's screens: asks for runtime permissions and reports the outcome to
 * requestPermissionResult; showPromptDialog sends the user to the app's settings after a refusal.
 */
public class WoCloudBaseActivity extends FragmentActivity {

    /** The settings prompt while it is shown */
    protected WoCloudDefaultDialog dialog;

    /**
     * 申请权限
     *
     * @param type        权限类型
     * @param requestCode 申请码
     */
    public void requestPermission(PermissionCode type, int requestCode) {
        if (PermissionCode.isGranted(this, type)) {
            requestPermissionResult(requestCode, true);
        } else {
            ActivityCompat.requestPermissions(this, PermissionCode.getPermissions(type), requestCode);
        }
    }

    /**
     * 一次申请多项权限，全部获得时结果为成功
     */
    public void requestPermission2(int requestCode, PermissionCode... types) {
        if (PermissionCode.isGranted2(this, types)) {
            requestPermissionResult(requestCode, true);
        } else {
            ActivityCompat.requestPermissions(this, PermissionCode.getPermissions2(types), requestCode);
        }
    }

    /**
     * 申请权限结果
     *
     * @param requestCode 申请码
     * @param isSuccess   是否获得了权限
     */
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isSuccess = grantResults.length > 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isSuccess = false;
            }
        }
        requestPermissionResult(requestCode, isSuccess);
    }

    /**
     * 权限被拒绝后提示到设置中开启
     */
    public void showPromptDialog(PermissionCode type, int requestCode) {
        dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(type),
                "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                configPermission();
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
    }

    /**
     * 打开本应用的设置页，以便开启权限
     */
    public void configPermission() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }
}
