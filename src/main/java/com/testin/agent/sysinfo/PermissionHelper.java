package com.testin.agent.sysinfo;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts a permission held by the calling process, not
        // only by this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The class name of the activity on top of the current task; "" when it can't be known.
     */
    public static String getCurrentActivityName(Context context) {
        // A SecurityException from the task query gives "" instead of propagating.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks is deprecated on newer Android and may list only this app's own
            // tasks; one task is enough for the top activity.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                if (top != null) {
                    return top.getClassName();
                }
            }
        } catch (SecurityException ignore) {
        }
        return "";
    }
}
