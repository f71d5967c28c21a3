/*
 * Returns true when the running app's ApplicationInfo carries FLAG_DEBUGGABLE, as debug builds
 * normally do.
 */
package com.welverex.sdk.base.framework.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
