/*
 * Maps the app's permission codes onto Android permission strings, wraps the support-library grant
 * and rationale checks around them, and supplies prompt text. Every helper goes through getName,
 * so a code's mapping there decides what is checked, requested and logged. The varargs variants
 * apply the same per-code logic across several codes. STORAGE_SMS_CONTACT has no mapping of its
 * own, and only isGroupGranted expands it, into three separate checks.
 */
package com.unicom.wocloud.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

public enum PermissionCode {
    READ_PHONE_STATE,
    WRITE_CONTACTS,
    GET_ACCOUNTS,
    READ_CONTACTS,
    CAMERA,
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE,
    SEND_SMS,
    READ_SMS,
    WRITE_SMS,
    ACCESS_FINE_LOCATION,
    STORAGE_SMS_CONTACT,
    ;

    /**
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both resolve to the write-storage
     * permission, so either code checks and requests the same string. WRITE_SMS returns the SMS
     * permission group name, and STORAGE_SMS_CONTACT falls to the default, giving an empty string.
     */
    public static String getName(PermissionCode code) {
        switch (code) {
            case READ_PHONE_STATE:
                return Manifest.permission.READ_PHONE_STATE;
            case WRITE_CONTACTS:
                return Manifest.permission.WRITE_CONTACTS;
            case CAMERA:
                return Manifest.permission.CAMERA;
            case READ_EXTERNAL_STORAGE:
            case WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case READ_SMS:
                return Manifest.permission.READ_SMS;
            case READ_CONTACTS:
                return Manifest.permission.READ_CONTACTS;
            case WRITE_SMS:
                return Manifest.permission_group.SMS;
            case ACCESS_FINE_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case SEND_SMS:
                return Manifest.permission.SEND_SMS;
            case GET_ACCOUNTS:
                return Manifest.permission.GET_ACCOUNTS;
            default:
                return "";
        }
    }

    /**
     * 判断权限是否开启
     */
    public static boolean isGranted(Context context, PermissionCode permissionCode) {
        // Evaluates checkSelfPermission once for the log line and again for the returned value.
        Log.i("txx", "isGranted: " + getName(permissionCode) + "=>" + (PermissionChecker.checkSelfPermission(context, getName(permissionCode)) == PermissionChecker.PERMISSION_GRANTED));
        return PermissionChecker.checkSelfPermission(context, getName(permissionCode)) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * True only if every given code is granted. The &= keeps checking after a denial, so each code
     * is still logged. With no codes the result stays true.
     */
    public static boolean isGranted2(Context context, PermissionCode... permissionCode) {
        boolean bool = true;
        for (PermissionCode code : permissionCode) {
            Log.i("txx", "isGranted2: " + getName(code) + "=>" + (PermissionChecker.checkSelfPermission(context, getName(code)) == PermissionChecker.PERMISSION_GRANTED));
            bool &= PermissionChecker.checkSelfPermission(context, getName(code)) == PermissionChecker.PERMISSION_GRANTED;
        }
        return bool;
    }

    /**
     * For STORAGE_SMS_CONTACT, returns three flags in fixed order: storage, SMS, contacts. For
     * example, {true,false,true} means only SMS is missing. Any other code gives an empty array,
     * so callers must check the length before indexing.
     */
    public static boolean[] isGroupGranted(Context context, PermissionCode permissionCode) {
        boolean[] booleans;
        switch (permissionCode) {
            case STORAGE_SMS_CONTACT:
                booleans = new boolean[]{
                        isGranted(context, READ_EXTERNAL_STORAGE),
                        isGranted(context, READ_SMS),
                        isGranted(context, READ_CONTACTS)
                };
                break;
            default:
                booleans = new boolean[0];
        }
        return booleans;
    }

    /**
     * 是否需要提示打开权限 (从权限弹窗第二次之后，又选了不再提示，就要手动开启权限)
     */
    public static boolean isShowPrompt(Activity activity, PermissionCode code) {
        // The support library returns true after the user has denied the permission without
        // choosing not to ask again. It returns false once they have chosen that, and also before
        // any request has been made.
        Log.i("txx", "shouldShowRequestPermissionRationale: " + getName(code) + "=>" + ActivityCompat.shouldShowRequestPermissionRationale(activity, getName(code)));
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, getName(code));
    }

    /**
     * Stops at the first code that wants no rationale and returns false. It returns true when all
     * codes want one, and also for an empty argument list. The reassignment to true inside the
     * loop does not change the outcome.
     */
    public static boolean isShowPrompt2(Activity activity, PermissionCode... code) {
        boolean b = true;
        for (PermissionCode permissionCode : code) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, getName(permissionCode))) {
                b = false;
                break;
            }
            b = true;
        }
        return b;
    }

    /**
     * 获取权限
     *
     * @param code PermissionCode
     * @return permissions
     */
    public static String[] getPermissions(PermissionCode code) {
        // The switch has only a default branch, so the result is always a one-element array
        // holding getName(code).
        String[] permissions;
        switch (code) {
            default:
                permissions = new String[]{getName(code)};
        }
        return permissions;
    }

    public static String[] getPermissions2(PermissionCode... code) {
        // Keeps argument order with one entry per code. Passing both storage codes therefore
        // yields the same string twice.
        String[] permissions = new String[code.length];
        for (int i = 0; i < code.length; i++) {
            permissions[i] = (getName(code[i]));
        }
        return permissions;
    }

    public static String getPromptMsg(PermissionCode code) {
        String msg;
        // Storage, SMS and contact codes each share one message per group. STORAGE_SMS_CONTACT
        // gets the generic fallback.
        switch (code) {
            case READ_PHONE_STATE:
                msg = "需要获取您的手机信息，用于登录时记录您的设备，请到权限设置中开启“手机”权限";
                break;
            case CAMERA:
                msg = "需要获取拍照权限，请到权限设置中开启“相机”权限";
                break;
            case READ_EXTERNAL_STORAGE:
            case WRITE_EXTERNAL_STORAGE:
                msg = "需要获取读写权限，用于访问手机存储的文件，请到权限设置中开启“存储空间”权限";
                break;
            case READ_SMS:
            case WRITE_SMS:
            case SEND_SMS:
                msg = "需要获取短信权限，用于获取短信信息，请到权限设置中开启“短信”权限";
                break;
            case READ_CONTACTS:
            case WRITE_CONTACTS:
            case GET_ACCOUNTS:
                msg = "需要获取联系人相关权限，用于获取联系人信息，请到权限设置中开启“通讯录”相关权限";
                break;
            case ACCESS_FINE_LOCATION:
                msg = "需要获取定位权限，用于连接热点，请到权限设置中开启“位置信息”权限";
                break;
            default:
                msg = "请到权限设置中开启应用所需的权限";
        }
        return msg;
    }
}
