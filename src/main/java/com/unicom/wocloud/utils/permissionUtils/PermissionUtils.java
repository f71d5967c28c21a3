/*
 * Runs Android runtime-permission requests for activities through one shared instance, and keeps
 * each caller's PermissionCallback in a map keyed by request code. on_permission_exc checks the
 * permissions and then does one of three things: it reports success at once, it asks the system
 * directly, or it asks the system after the callback's on_rationale step. The activity must
 * forward its onRequestPermissionsResult to onPermissionsResult. That method finds the callback by
 * the same code and reports on_granted, reports on_denied, or requests again. Separate helpers
 * show non-cancelable dialogs that lead to the app settings page or the write-settings page, check
 * the write-settings grant and cache the target SDK.
 */
package com.unicom.wocloud.utils.permissionUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.evberia.wocloud.R;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**6.0动态权限
 *
 * eg;封装使用该工具的方式：
 * PermissionUtils.getIntance().on_permission_exc(ConnectActApActivity.this, init_login_permissions, RequestCode.init_login_code, true, new PermissionCallback() {
            @Override
            public void on_granted() {
                doByInitLogin();
            }

            @Override
            public void on_denied() {
            }

            @Override
            public void on_rationale(IF isConfirm) {
                isConfirm.on_granted();
            }
        });
        public void onRequestPermissionsResult(final int requestCode, final  String[] permissions, int[] grantResults){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils.getIntance().onPermissionsResult(this, permissions, requestCode);
        }
 *
 *
 *
 **/
public class PermissionUtils {
    /**
     * The single instance is created eagerly, so the callback map, the dialog fields and the
     * cached target SDK are shared by every activity that uses it.
     */
    private static PermissionUtils permissionUtils=new PermissionUtils();

    private PermissionUtils() {
        map=new HashMap<Integer,PermissionCallback>();
        targetSdkVersion=-1;
    }

    public static PermissionUtils getIntance(){
        return permissionUtils;
    }

    /**
     * Hold the most recently created rationale and settings dialogs; each call replaces the stored
     * one, and the rationale buttons dismiss whichever dialog the field holds at click time.
     */
    WoCloudDefaultDialog rationaleDialog;
    WoCloudDefaultDialog denyAfterDialog;
    /**
     * These match the values checkPermission returns: 0 granted, -1 refused by the plain
     * permission check, -2 blocked by app ops.
     */
    public final int PERMISSION_GRANTED=0;
    public final int PERMISSION_DENIED=-1;
    public final int PERMISSION_DENIED_APP_OP=-2;
    /**
     * Maps a request code to its callback. A later request with the same code replaces the earlier
     * callback, and entries stay here after their result arrives.
     */
    private Map<Integer,PermissionCallback> map;

    /**
     * Two-stage check. It first takes the plain permission result, then, for permissions that map
     * to an app-op, checks whether noting that op as a proxy is allowed. Example: a permission
     * that passes the first check but whose op mode is not MODE_ALLOWED yields -2; one with no op
     * yields 0.
     */
    private int checkPermission(@NonNull Context context, @NonNull String permission, int pid, int uid,
                                String packageName) {
        if (context.checkPermission(permission, pid, uid) == PERMISSION_DENIED) {
            return -1;
        }

        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return 0;
        }

        // 未指定包名时取该uid下的第一个包名，没有包则视为拒绝
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }

        // Any mode other than MODE_ALLOWED counts as blocked and gives -2.
        return AppOpsManagerCompat.noteProxyOp(context, op, packageName)
                != AppOpsManagerCompat.MODE_ALLOWED
                ? -2 : 0;
    }

    /**
     * Returns true only when every permission passes PermissionChecker.checkSelfPermission. An
     * empty array returns true.
     */
    public boolean check_permission_exc(Activity target, String[] permissions){
        //当前进程id
        int pid = android.os.Process.myPid();
        //当前进程uid
        int uid = android.os.Process.myUid();
        String packageName=target.getPackageName();
        boolean bool=true;
        for(String p:permissions){
            @PermissionChecker.PermissionResult
            int code= PermissionChecker.checkSelfPermission(target, p);
            Log.i("xxc", "check_permission_exc: p=>"+p+",code=>"+code);
            // Once one permission fails, bool stays false, but the loop still checks and logs the
            // rest.
            bool = (bool&&code==PermissionChecker.PERMISSION_GRANTED)?true:false;
        }
        Log.e("xxc", "check_permission_test: bool=>"+bool);
        return bool;
    }
    /**
     * When every permission is already granted, on_granted runs synchronously and no system dialog
     * appears. Otherwise, if isShowRationale is true and at least one permission should show
     * rationale, on_rationale receives an IF whose on_granted sends the system request and whose
     * on_denied does nothing. In all other cases the request goes out at once, and the outcome
     * comes back later through onPermissionsResult with the same requestCode.
     */
    public void on_permission_exc(Activity target, final String[] permissions, final int requestCode, boolean isShowRationale,PermissionCallback callback){
        //按请求码记录回调，方便结果返回时使用
        map.put(requestCode,callback);
        // The rationale step can finish after the activity is gone. The deferred request therefore
        // reaches the activity only through this weak reference and is skipped if it has been
        // collected.
        final WeakReference<Activity> weakTarget=new WeakReference<Activity>(target);
        boolean bool = check_permission_exc(target, permissions);
        if(bool){
            callback.on_granted();
        }else{
            boolean bool1 = shouldShowRequestPermissionRationale(target, permissions);
            if(isShowRationale&&bool1){
                //是否要显示使用权限的描述
                callback.on_rationale(new IF() {
                    @Override
                    public void on_granted() {
                        if(weakTarget.get()!=null){
                            ActivityCompat.requestPermissions(weakTarget.get(),permissions,requestCode);
                        }
                    }

                    @Override
                    public void on_denied() {

                    }
                });
            }else{
                //必须使用的权限
                ActivityCompat.requestPermissions(target,permissions,requestCode);
            }
        }
    }
    //实现类需要实现的onRequestResult
    public void onPermissionsResult(Activity target, String[] permissions, int requestCode) {
        // Result codes with no stored callback are ignored. The grant is read again from the
        // system, because the grantResults array is not passed in.
        if(map.get(requestCode)!=null){
            PermissionCallback callback=map.get(requestCode);
            //校验当前权限
            boolean bool = check_permission_exc(target, permissions);
            if(bool){
                callback.on_granted();
            }else{
                //不再提醒以后
                boolean sRationale = shouldShowRequestPermissionRationale(target, permissions);
                Log.i("xxc", "onPermissionsResult: denied sRationale=>"+sRationale);
                // When no permission asks for rationale any more, on_denied is reported. Otherwise
                // the request repeats with isShowRationale false, which skips on_rationale and
                // shows the system dialog again; this can cycle as long as the user keeps denying.
                if(!sRationale){
                    //以后没有了再提示，否则再等待机会下次提示，永久拒绝了再请求就没意义了
                    callback.on_denied();
                }else{
                    //可以提示再次请求
                    on_permission_exc(target, permissions, requestCode,false ,callback);
                }
            }
        }
    }
    /**
     * Stops at the first permission that should show rationale and returns true. It returns false
     * for an empty list or when none does. Example: for {A, B} where only B returns true, the loop
     * checks A (false), then B (true), and returns true.
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions){
        boolean result=false;
        for(String permission:permissions){
            result=ActivityCompat.shouldShowRequestPermissionRationale(activity,permission);

            if(result){
                break;
            }
        }
        return result;
    }
    //弹出对话框，提醒允许
    public void rationaleDialog(Context context, String msg, final IF interf){
        // Ok forwards to interf.on_granted and cancel to interf.on_denied, and each then dismisses
        // the dialog. Outside touches and the other button do nothing, and setCancelable(false)
        // blocks the back key, so one of the two buttons must be pressed.
        WoCloudDefaultDialog.OnClickDefaultLinstener l=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                interf.on_granted();
                rationaleDialog.dismiss();
            }

            @Override
            public void onCancelClickLintener() {
                interf.on_denied();
                rationaleDialog.dismiss();
            }
        };
        rationaleDialog=new WoCloudDefaultDialog(context,R.style.dialog,msg,"拒绝","允许",l);
        rationaleDialog.setCancelable(false);
        rationaleDialog.show();
    }

    //再也不被允许，提醒开启
    public void denyAfterDialog(Activity activity,String msg,int requestCode){
        // Same as the full form with isfinish false and no extra listener.
        denyAfterDialog(activity,msg,false,requestCode);
    }
    public void denyAfterDialog(Activity activity,String msg,boolean isfinish,int requestCode){
        denyAfterDialog(activity,msg,isfinish,requestCode,null);
    }
    /**
     * Ok calls the optional listener first, then opens the app settings page with requestCode if
     * the activity still exists. Cancel calls the listener, then finishes the activity only when
     * isfinish is true. Outside touches are ignored even when a listener is given.
     */
    public void denyAfterDialog(Activity activity,String msg,final boolean isfinish,final int requestCode,final WoCloudDefaultDialog.OnClickDefaultLinstener linstener){
        final WeakReference<Activity> weakTarget = new WeakReference<Activity>(activity);
        WoCloudDefaultDialog.OnClickDefaultLinstener l=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {
                if (linstener != null) {
                    linstener.onOtherClickLintener();
                }
            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                if(linstener!=null){
                    linstener.onOkClickLintener();
                }
                if (weakTarget.get() != null) {
                    go_permission_activity(weakTarget.get(),requestCode);
                }
            }

            @Override
            public void onCancelClickLintener() {
                if(linstener!=null){
                    linstener.onCancelClickLintener();
                }
                if (weakTarget.get() != null && isfinish) {//弹出退出
                    weakTarget.get().finish();
                }
            }
        };
        denyAfterDialog =new WoCloudDefaultDialog(activity,R.style.dialog,msg,"取消","设置",l);
        denyAfterDialog.setCancelable(false);
        if (!denyAfterDialog.isShowing()) {
            denyAfterDialog.show();
        }

    }
    /**
     * 去应用设置界面
     */
    public void go_permission_activity(Activity context,int requestCode) {
        Log.i("xxc", "go_permission_activity requestCode=>"+requestCode);
        Intent myAppSettings = new Intent();
        // From Android 6.0 up the intent opens this app's own details page; below that it opens
        // only the general settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            myAppSettings.setData(Uri.parse("package:" + context.getPackageName()));
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        } else {
            myAppSettings.setAction(Settings.ACTION_SETTINGS);
        }
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivityForResult(myAppSettings,requestCode);
    }


    /**
     * Gate used by isRetainCheckGranted: true from API level 18.
     */
    public boolean haveOpsPermission() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * True on API 18–22, and on API 23+ when the app targets below M. A failed target lookup
     * returns -1, which is below M, so it also yields true on 23+.
     */
    public boolean isRetainCheckGranted(Context ctx) {
        return haveOpsPermission()
                && (Build.VERSION.SDK_INT < 23 || getTargetSdkVersion(ctx) < Build.VERSION_CODES.M);
    }

    /*-----------------------------------------------第四步 WRITE SETTING -----------------------------------------------------*/
    //请求write setting授权，授权只针对android 6及以上版本
    public void requestWriteSetting(final Activity activity, String msg, int requestCode){
        // Same as the full form with isfinish false.
        requestWriteSetting(activity, msg,false, requestCode);
    }
    /**
     * Ok opens the system write-settings screen for this package, launched for result with
     * requestCode. Cancel finishes the activity only when isfinish is true. The dialog is held
     * locally, not in the stored dialog fields.
     */
    public void requestWriteSetting(final Activity activity, String msg,final boolean isfinish, final int requestCode){
        final WeakReference<Activity> weakTarget = new WeakReference<Activity>(activity);
        WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                if(weakTarget.get()!=null){
                    Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    goToSettings.setData(Uri.parse("package:" + weakTarget.get().getPackageName()));
                    weakTarget.get().startActivityForResult(goToSettings,requestCode);
                }
            }

            @Override
            public void onCancelClickLintener() {
                if (weakTarget.get() != null&&isfinish) {//弹出退出
                    weakTarget.get().finish();
                }
            }
        };
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(activity, R.style.dialog,msg,"取消", "设置", l);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * 判断是否开启了修改系统设置权限
     */
    public boolean checkGrantWriteSetting(Context context) {
        // Below Android 6.0 the result stays true; from 6.0 it mirrors Settings.System.canWrite.
        boolean result = true;
        /* 修改系统设置权限 */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //校验write setting权限
            if (Settings.System.canWrite(context)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
    /**
     * -1 means not yet read; the first successful lookup caches the value for the life of the
     * singleton.
     */
    int targetSdkVersion=-1;
    /** @return the cached targetSDK from ApplicationInfo, else -1 */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public int getTargetSdkVersion(Context context) {
        // Returns the cached value when it is set. On NameNotFoundException the field stays -1 and
        // -1 is returned, so the next call tries the lookup again.
        if(targetSdkVersion!=-1){
            return targetSdkVersion;
        }else{
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion=info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) { /* best effort */ }
            return targetSdkVersion;

        }

    }
}
