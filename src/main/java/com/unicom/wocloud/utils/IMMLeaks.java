/*
 * Clears, through reflection, the input method manager's mServedView and mNextServedView fields
 * when the view they hold is no longer attached to a window, so that view and its screen can be
 * freed.
 */
package com.unicom.wocloud.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法管理器会持有最后获得焦点的视图，界面销毁后把它清掉，免得泄漏整个界面
 */
public class IMMLeaks {

    public static void fixFocusedViewLeak(Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is tried on its own, so a missing or unreadable one does not stop the other.
        for (String name : new String[]{"mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && !((View) view).isAttachedToWindow()) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // field not on this platform version
            }
        }
    }
}
