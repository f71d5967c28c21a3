/*
 * Implements MyBackupContract.View with a java.lang.reflect.Proxy whose handler dispatches on the
 * method name. Four setter-style calls are recorded in fields, a few queries get fixed answers,
 * and every other call returns null. Tests hand view to a presenter, then read list, timeline,
 * title and toasts, or names for a compact summary of list.
 */
package com.unicom.wocloud.mybackup;

import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.mybackup.data.ItemDataSet;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the Files tab's view side (MyBackupContract.View) as the presenter sees it, keeping
 * what it is told to show: the list, the timeline, the title and the messages.
 */
final class RecordingView {

    final List<String> toasts = new ArrayList<>();
    /**
     * These fields are volatile, so a value set on another thread is seen by the test thread that
     * reads it.
     */
    volatile ItemDataSet list;
    volatile List<List<File>> timeline;
    volatile String title;
    final MyBackupContract.View view;

    @SuppressWarnings("unchecked")
    RecordingView() {
        view = (MyBackupContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MyBackupContract.View.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "displayToast":
                            toasts.add((String) args[0]);
                            return null;
                        case "setListDataSet":
                            list = (ItemDataSet) args[0];
                            return null;
                        case "setTimeLineListDataSet":
                            timeline = (List<List<File>>) args[0];
                            return null;
                        case "setTitleName":
                            title = (String) args[0];
                            return null;
                        // The view always reports itself active and not in check mode, with the
                        // Robolectric application as its context.
                        case "isActive":
                            return true;
                        case "isCheckMode":
                            return false;
                        case "getMyContext":
                            return RuntimeEnvironment.getApplication();
                        // hashCode and equals go by identity, so the proxy behaves as one distinct
                        // object in maps and comparisons.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        // Any other method returns null; for a method with a primitive return
                        // type, the proxy turns that null into a NullPointerException.
                        default:
                            return null;
                    }
                });
    }

    /** The names shown: folders, then files. */
    String names() {
        StringBuilder s = new StringBuilder();
        for (com.unicom.wocloud.database.daos.Folder f : list.getmFolders()) {
            // Names are joined by commas, folders first: folders [A] and files [b.txt] give
            // "A,b.txt", and an empty set gives "". Calling names before setListDataSet throws,
            // because list is still null.
            s.append(s.length() == 0 ? "" : ",").append(f.getName());
        }
        for (File f : list.getmFiles()) {
            s.append(s.length() == 0 ? "" : ",").append(f.getTrue_name());
        }
        return s.toString();
    }
}
