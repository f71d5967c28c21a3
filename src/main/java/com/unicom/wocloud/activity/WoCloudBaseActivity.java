/*
 * Gives every screen of the cloud app shared plumbing: runtime permission requests whose outcome
 * always arrives at requestPermissionResult, a prompt to the app's settings page after a refusal,
 * and the SAPI controller and engine set up in onCreate. Older screens also use its helpers: one
 * reusable progress dialog, toasts, picture loading through the app's ImageLoader with a type icon
 * as fallback, and screen changes. It also handles a tapped cloud file, which is previewed,
 * played, opened or queued as a download task. Subclasses override requestPermissionResult and
 * showPreviewPopup, and must let onCreate run before they use controller, engine or settings.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.util.AnsyListViewImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoaderCallback;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.lang.reflect.Field;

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
        // When the permission is already granted, the result comes at once with no system dialog,
        // so callers handle both paths in requestPermissionResult.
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
        // True only when every type is granted; otherwise the permissions of all the types are
        // asked for together.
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
        // An empty result array, as for an interrupted request, counts as refused, and any single
        // denial fails the whole request.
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
        // The dialog is kept in the field; its cancel, other and outside-touch callbacks do
        // nothing.
        dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog, PermissionCode.getPromptMsg(type),
                "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOkClickLintener() {
                Intent intent = new Intent();
                // NEW_TASK opens the settings page in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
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
     * 多项权限被拒绝后，按第一项未获得的权限提示到设置中开启
     */
    public void showPromptDialog2(int requestCode, PermissionCode... types) {
        // Prompts for the first type that is still refused; if all are granted, it falls back to
        // the first type. types needs at least one entry.
        PermissionCode type = types[0];
        for (PermissionCode code : types) {
            if (!PermissionCode.isGranted(this, code)) {
                type = code;
                break;
            }
        }
        showPromptDialog(type, requestCode);
    }

    /* The older screens' helpers (their SAPI engine, progress dialog, toasts, icons and screen changes) */

    /** The SAPI layer's controller and business engine, which the older screens send their requests through */
    public Controller controller;
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is a shared instance, and each screen gets its own engine from it.
        controller = Controller.getInstance();
        engine = controller.creatEngine();
        // The editor is taken once here and kept for the subclasses' writes.
        settings = com.unicom.wocloud.utils.DataTool.getgetSharePre();
        editor = settings.edit();
    }

    private WoCloudProgressBarDialog progressDialog;
    /** The app's settings, where the share screens keep their sign-in tokens (weibo_token) */
    protected android.content.SharedPreferences settings;
    protected android.content.SharedPreferences.Editor editor;

    public void displayToast(String msg) {
        WoCloudUtils.displayToast(msg);
    }

    /** Shows the progress dialog, or changes its text while it is shown */
    public void showProgressDialog(String msg) {
        // One dialog per screen: a second call only changes the text, so nested operations do not
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, msg);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.setMessage(msg);
        }
        // Nothing is shown while the screen is finishing, or again while the dialog is already on
        // screen.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** The progress dialog that the back key closes, or not */
    public void showProgressDialog(String msg, boolean cancelable) {
        showProgressDialog(msg);
        // Cancelability is set after show, on the same dialog.
        progressDialog.setCancelable(cancelable);
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when no dismiss happened, so the next show builds a new
        // dialog.
        progressDialog = null;
    }

    public void loadBitmapFromResID(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /** The default icon of a media type */
    public static void showImageItem(ImageView view, String type, WoCloudBaseActivity activity) {
        WoCloudUtils.showImageItem(view, type, activity);
    }

    /** A picture of the cloud (meta) into the callback's view, kept in the disk cache when diskCacheFlag is set */
    public void loadBitmapFromNet(ImageLoaderCallback callback, boolean diskCacheFlag, MediaMeta meta) {
        ImageLoader.getInstance().loadImage(this, callback, diskCacheFlag, meta);
    }

    /** A cloud picture's thumbnail, or the default icon of the other media types */
    public static void showImageItemShow(ImageView view, String type, WoCloudBaseActivity activity,
            Boolean diskCacheFlag, MediaMeta meta, ImageLoaderCallback callback) {
        if ("picture".equals(type) && meta != null && callback != null) {
            // A null diskCacheFlag counts as false.
            activity.loadBitmapFromNet(callback, diskCacheFlag != null && diskCacheFlag, meta);
        } else {
            showImageItem(view, type, activity);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivityOnBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Opens a downloaded file in the app the system has for its type */
    protected void openFiles(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), WoCloudUtils.getMIMEType(file));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            displayToast("不支持打开此格式文件");
        }
    }

    /** The system's settings page of this app, where a refused permission is granted */
    public void configPermission() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /* The helpers of the com.evberia.wocloud screens (and the framework's) on the same base */

    /** A picture on this device into the callback's view, kept in the loader's caches */
    public void loadBitmapFromLocalPath(ImageLoaderCallback callback, boolean diskCacheFlag) {
        ImageLoader.getInstance().loadImage(this, callback, diskCacheFlag);
    }

    /** A cloud picture's thumbnail of the view's size, or the default icon of the other media types */
    public static void showImageItemNew(ImageView view, String type, MediaMeta meta) {
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            showImageItemNew(activity, view, type, meta, 0, 0);
        } else {
            WoCloudUtils.showImageItem(view, type, view.getContext());
        }
    }

    /** A cloud picture's thumbnail of width x height (the view's size when 0), or the type's icon */
    public static void showImageItemNew(Activity activity, ImageView view, String type, MediaMeta meta,
            int width, int height) {
        if ("picture".equals(type) && meta != null && activity instanceof WoCloudBaseActivity) {
            // An explicit size such as 200 by 150 gives "&thumbnail=200x150"; when either one is
            // 0, the size part comes from the view through netBitMapString.
            String size = width > 0 && height > 0 ? "&thumbnail=" + width + "x" + height
                    : WoCloudUtils.netBitMapString(activity, view);
            String thumbnail = meta.getUrl() + size;
            // The view is tagged with the same thumbnail address that the callback is given.
            view.setTag(thumbnail);
            ((WoCloudBaseActivity) activity).loadBitmapFromNet(
                    new AnsyListViewImageLoaderCallback(activity, view, thumbnail), true, meta);
        } else {
            WoCloudUtils.showImageItem(view, type, activity);
        }
    }

    /** Keeps an AlertDialog open after a button (false) or lets it close again (true) */
    public void setDialogCloseFlag(DialogInterface dialog, boolean close) {
        try {
            // Sets Dialog's private mShowing field by reflection; if the field is missing, the
            // error is only printed and the dialog behaves as usual.
            Field showing = Dialog.class.getDeclaredField("mShowing");
            showing.setAccessible(true);
            showing.set(dialog, close);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /** A tab that goes out of sight lets the loader's pictures go (showImageView brings its own back) */
    public void recycleBitmap() {
        // The loader is a shared instance, so this empties the memory cache for every screen, not
        // only this one.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** The header's back arrow (head_left) hidden */
    public void hiddenBackView() {
        View back = findViewById(R.id.head_left);
        // Not every layout has the header, so a missing view is skipped.
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }

    /** The header's right button (head_right) hidden */
    public void hiddenRightView() {
        View right = findViewById(R.id.head_right);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }

    /** The header's back arrow closes the screen */
    public void initHeadView() {
        View back = findViewById(R.id.head_left);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /** The phone's own number, as the operator's number lookup gave it (null when unknown) */
    public String getMobile() {
        return AppInitializer.mobile;
    }

    public void gotoBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            displayToast("没有可打开网页的浏览器");
        }
    }

    protected int adaptSizeToDensity(int size) {
        // dp to px, truncated: 10 at density 2.75 gives 27.
        return (int) (size * getResources().getDisplayMetrics().density);
    }

    /** A cloud file clicked: pictures are previewed, videos played, files on this device opened, others downloaded */
    public void mediaClickedEvent(MediaMeta meta) {
        // The type is worked out from the file name alone, so a picture or video is handled this
        // way even when it is already on the device.
        String type = WoCloudUtils.getMediaType(meta.getName());
        if ("picture".equals(type)) {
            showPreviewPopup(meta);
        } else if ("video".equals(type)) {
            startIntentForUri(meta);
        } else if (meta.getPath() != null && new File(meta.getPath()).isFile()) {
            // Only a path that points to an existing file counts as already on the device.
            openFiles(new File(meta.getPath()));
        } else {
            downloadSign(meta);
        }
    }

    /** An uploaded cloud file goes to the download list */
    public void downloadSign(MediaMeta meta) {
        // Only status "U" can be downloaded; any other status only shows a toast.
        if ("U".equals(meta.getUploadStatus())) {
            newTask(meta);
            displayToast("已添加 " + meta.getName() + " 文件到下载列表");
        } else {
            displayToast("无法下载" + meta.getName() + "文件");
        }
    }

    /** Downloads a cloud file into the save folder (the task is reused when it is in the list already) */
    public void newTask(MediaMeta meta) {
        TaskEngine taskEngine = controller.createTaskEngine();
        // A task with this id in the database is reused; a new one starts from meta with fixed
        // action, type and done codes.
        MediaMeta task = taskEngine.getDbAdapter().queryTasks(meta.getId());
        if (task == null) {
            task = meta;
            task.setAction(101);
            task.setTaskType(201);
            task.setDone(301);
        }
        // A null or empty save folder falls back to the default backup path.
        task.setPath(AppInitializer.saveAsPath != null && !AppInitializer.saveAsPath.equals("")
                ? AppInitializer.saveAsPath : Constants.BACKUP_DEFAULT_PATH);
        task.setIsShow(true);
        // The identity check tells a new task (meta itself) from a stored one: a new task is
        // inserted and gets its index, a stored one is updated.
        if (task == meta) {
            meta.setIndex(taskEngine.getDbAdapter().insertTask(meta));
        } else {
            taskEngine.getDbAdapter().updataTask(task);
        }
        // The task starts at once, whether it was just inserted or reused.
        taskEngine.runTaskNew(new DownloadTask(taskEngine, task, this, 0));
    }

    /** A picture of the cloud shown by the system's viewer (screens with a preview show their own) */
    public void showPreviewPopup(MediaMeta meta) {
        startIntentForUri(meta);
    }

    /** A cloud file (a video: streamed) opened by the app the system has for its type */
    public void startIntentForUri(MediaMeta meta) {
        String type = WoCloudUtils.getMediaTypeForEnd(meta.getName());
        // Without a type for the file name or without a URL there is nothing to open.
        if (type == null || meta.getUrl() == null) {
            displayToast("不支持打开此格式文件");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The viewing app fetches the file itself, so the access token is added to the URL as
        // access-token.
        intent.setDataAndType(Uri.parse(meta.getUrl() + "&access-token=" + AppInitializer.access_token), type);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            displayToast("不支持打开此格式文件");
        }
    }

    /** Opens a screen for one cloud file (extra "meta") */
    public void openMyActivity(Class<?> screen, MediaMeta meta) {
        Intent intent = new Intent(this, screen);
        if (meta != null) {
            // The "meta" extra is added only when there is a file to pass.
            intent.putExtra("meta", meta);
        }
        startActivity(intent);
    }
}
