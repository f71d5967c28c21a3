/*
 * Lists the user's transfer tasks, downloads and uploads, in two tabs: one of pending tasks and
 * one of finished history. It also drives pause, resume, multi-select and delete on them. Data
 * arrives asynchronously: initData asks the event center for tasks, and the listener's getTaskList
 * callback rebuilds listData off the main thread before posting renderData to UDHandler, which
 * binds rows through TaskAdapter and TaskSourceItem. Progress, status, error and finish callbacks
 * update a single row by finding the row view whose tag is the task ID. UDHandler is published in
 * the application handler map under the class's simple name, and a TaskSchedule is installed on
 * the net manager from onCreate until destory. The flags isDownLoadTab, isShowDelete and param
 * hold the tab and selection mode that all of these paths read.
 */
package com.unicom.wocloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.ion.Ion;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBMetaDownloaded;
import com.unicom.wocloud.events.EBRenderData;
import com.unicom.wocloud.net.TaskSchedule;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.view.RoundProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Every toolbar, tab and bottom-bar view wired in initView shares one click listener, this
 * fragment, and onClick tells them apart by view ID.
 */
public class WoCloudUDTaskFragment extends WoCloudBaseFragment implements View.OnClickListener {
    // 下载传输
    private TextView udtask_cancel, udtask_all;
    private ListView tasklist;
    /**
     * A copy-on-write list, so a worker thread such as the one running toastTask, or getTasks
     * during teardown, can iterate a stable snapshot while the main thread replaces or removes
     * entries, without a ConcurrentModificationException.
     */
    private List<TaskEntity> listData = new CopyOnWriteArrayList<>();
    private TextView task_count;
    TaskAdapter taskAdapter;
    private Context mContext;
    private TextView task_btn, history;
    private LinearLayout bottom;
    LinearLayout bottom_delete, bottom_nodone;
    private TextView all_start, all_pause;
    ImageView tool_action_start, tool_delete;
    ImageView udtask_select_action;// 正常状态，选择操作图表
    WoCloudDefaultDialog dialog;
    WoCloudProgressBarDialog progressDialog;
    private TextView bottom_delete_text;// 删除的正文
    private LinearLayout linear_tab_bg;
    private LinearLayout list_null_linear;
    private TextView list_null_text;
    /**
     * Holds task IDs, as strings, whose md5Validate callback reported doing=true. While an ID is
     * here, its row shows the parsing text instead of a percentage.
     */
    private List<String> md5ValidateList = new ArrayList<String>();
    /**
     * Holds IDs of tasks whose message JSON carries md5_finish=true. It is rebuilt for the history
     * tab in getTaskList, and history rows use it to pick the md5 variant of the upload icon.
     */
    private List<String> md5FinishList = new ArrayList<String>();
    /**
     * Maps a task ID to the error text built in taskOnError. A waiting row shows this text in red
     * in place of its size, and the entry is dropped once the task is rendered as running or
     * paused.
     */
    private Map<String, String> onErrorList = new HashMap<String, String>();
    /**
     * Selects the tab. When true, initData loads pending tasks and the bottom_nodone bar applies.
     * When false, history is loaded, the bottom clear bar applies, and a plain item click previews
     * the file.
     */
    private Boolean isDownLoadTab = true;
    private static final int DELETE_HISTORY_TASK = 1;
    /**
     * Mirrors the tab for the adapter: show_task_list sets 301, which binds rows with progress
     * ring and start/pause button. show_history_list sets 302, which binds rows with date and
     * status icon instead.
     */
    private int param = 301;
    private String metaIndex = null;
    /**
     * True while the list is in multi-select mode. In that mode each row shows a check box and the
     * delete bar replaces the normal bottom bar.
     */
    private boolean isShowDelete = false;
    private boolean isSelectAll = true;//全选标示
    /**
     * Scratch flag written by getView; it is true only when the scan found every entity checked,
     * and then the select-all label flips to its reverse text.
     */
    private boolean isTrue = false;

    /**
     * Starts as white and is replaced in onAttach(Activity) with the dark gray resource;
     * render_task_view applies it to the delete label.
     */
    int bottom_delete_text_color = Color.WHITE;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout_ attributes are not resolved
        // against container and the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.wocloud_task_screen_201701, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before initData, because initData shows progressDialog, which only
        // initView creates.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session is paused and resumed with the fragment, and only when the
        // UMENG_TAG switch is on.
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(mContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the event listener and installs the scheduling hooks; destory, reached from
        // onDestroy, undoes both, so callbacks stop reaching this fragment after it is gone.
        WoCloudEventCenter.getInstance().addListener(listener);
        WoCloudNetManager.getInstance().setTaskSchedule(TaskScheduleImpl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, Glide, toasts, media scans and broadcasts; the fragment lifecycle
        // calls onAttach before onCreate, so it is set before any of those run.
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loads the gray used for an inactive delete label, so render_task_view can reset the
        // label after each data load.
        bottom_delete_text_color = getResources().getColor(com.brivara.digitalprint.R.color.dark_gray);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destory();
    }

    /**
     * Teardown order matters here: tasks are first marked "P" and sent to taskAllPause, and only
     * then persisted with saveOrUpdateTask, so the stored status is the paused one. Then the
     * listener and schedule hooks are detached.
     */
    public void destory() {
        // Removing the entry means messages routed by this class's simple name no longer reach a
        // destroyed fragment's UDHandler.
        if (WoCloudApplication.i().getHandlerMap().containsKey(getClass().getSimpleName())) {
            WoCloudApplication.i().getHandlerMap().remove(getClass().getSimpleName());
        }
        // getTasks returns the same Task instances held by listData, so the status changes made by
        // action_task_all_pause are what gets saved.
        List<Task> list = getTasks();
        action_task_all_pause(list);
        WoCloudEventCenter.getInstance().saveOrUpdateTask(list.toArray(new Task[list.size()]));
        WoCloudEventCenter.getInstance().removeListener(listener);
        WoCloudNetManager.getInstance().setTaskSchedule(null);
    }

    private void initView(View view) {
        // Shown by initData while a task list is loading, and dismissed by renderData or by a
        // PROGRESS_DISMISS message; touches outside do not close it.
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "正在加载...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Tool
        udtask_cancel = (TextView) view.findViewById(R.id.udtask_cancel);
        udtask_all = (TextView) view.findViewById(R.id.udtask_all);// 全选
        bottom_delete_text = (TextView) view.findViewById(R.id.delete_btn);
        udtask_all = (TextView) view.findViewById(R.id.udtask_all);

        tasklist = (ListView) view.findViewById(R.id.tasklist);

        taskAdapter = new TaskAdapter();
        tasklist.setAdapter(taskAdapter);
        list_null_text = (TextView) view
                .findViewById(R.id.list_null_text);
        list_null_linear = (LinearLayout) view
                .findViewById(R.id.list_null_linear);
        AppCompatImageView udtast_null_img = (AppCompatImageView) view.findViewById(R.id.udtast_null_img);
        // Glide loads the empty-list illustration once; list_null_linear shows it only when
        // render_task_view finds no tasks.
        Glide.with(mContext).load(R.drawable.myfoldernull_two).into(udtast_null_img);
        task_count = (TextView) view.findViewById(R.id.task_count);
        task_count.setOnClickListener(this);
        // 显示任务数量
        if (listData != null) {
            // At this point listData is still empty, so the label reads the tab title followed by
            // a count of 0 in full-width brackets until renderData sets the real count.
            task_count.setText(getTitleTag() + "（" + listData.size() + "）");
        }
        linear_tab_bg = (LinearLayout) view
                .findViewById(R.id.linear_tab_bg);
        task_btn = (TextView) view
                .findViewById(R.id.task_btn);
        history = (TextView) view.findViewById(R.id.history);

        // Bottom
        bottom = (LinearLayout) view
                .findViewById(android.support.design.R.id.bottom);
        tool_action_start = (ImageView) view
                .findViewById(R.id.wocloud_task_tool_action_start);
        tool_delete = (ImageView) view
                .findViewById(R.id.wocloud_task_tool_delete);
        // 选择操作按钮
        udtask_select_action = (ImageView) view
                .findViewById(R.id.udtask_select_action);

        bottom_nodone = (LinearLayout) view.findViewById(R.id.bottom_nodone);// 没有完成任务的显示
        bottom_delete = (LinearLayout) view
                .findViewById(R.id.bottom_delete);

        all_start = (TextView) view.findViewById(R.id.all_start);
        all_pause = (TextView) view.findViewById(R.id.all_pause);
        // The pause-all entry is forced visible regardless of the layout's default.
        all_pause.setVisibility(View.VISIBLE);

        task_btn.setOnClickListener(this);
        history.setOnClickListener(this);
        // 选择操作监听
        udtask_select_action.setOnClickListener(this);

        all_start.setOnClickListener(this);
        all_pause.setOnClickListener(this);

        udtask_all.setOnClickListener(this);

        udtask_cancel.setOnClickListener(this);

        bottom_delete.setOnClickListener(this);
        bottom.setOnClickListener(this);

        // Seeds the flag from general connectivity. Later, the wifidiscon runnable clears it and
        // code 1001 sets it, and both use it so each wifi toast appears only once per change.
        isConnectWifi = PhoneBaseUtil.isConnectingToInternet(mContext);
    }

    private void initData() {
        // initData runs again on every tab switch, so the handler is registered only if no entry
        // for this class name exists yet.
        if (!WoCloudApplication.i().getHandlerMap().containsKey(getClass().getSimpleName())) {

            WoCloudApplication.i().getHandlerMap().put(getClass().getSimpleName(), UDHandler);
        }
        // The dialog stays up until the asynchronous result arrives through getTaskList and
        // renderData dismisses it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        String userid = String.valueOf(AppInitializer.getUserId());
        // Both branches answer through the listener's getTaskList callback; only the query differs
        // by tab.
        if (isDownLoadTab) {
            WoCloudEventCenter.getInstance().getTask(userid);
        } else {
            WoCloudEventCenter.getInstance().getTaskHistory(userid);
        }
        // 等待重命名权限授予完成再执行
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);

    }

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        // Only request code 3 is acted on; other codes fall through to the base class handling.
        switch (requestCode) {
            case 3:
                if (isSuccess) {
                    renameStoreDir();
                }
                break;
        }
    }

    /**
     * 重命文件存储目录
     */
    public void renameStoreDir() {
        Ion.getIoExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                File olddir = new File(Constants.BACKUP_FILESAVE_PATH_OLD);
                File newdir = new File(Constants.BACKUP_FILESAVE_PATH);
                // Nothing happens unless the old directory exists. If it holds no files, it is
                // deleted directly without creating the new one.
                if (olddir.exists()) {
                    File[] files = olddir.listFiles();
                    if (files != null && files.length > 0) {
                        if (!newdir.exists()) {
                            newdir.mkdirs();
                        }
                        File newfile;
                        for (File f : files) {
                            String fname = f.getName();
                            newfile = new File(newdir, fname);
                            // On a name clash the current millisecond time is inserted before the
                            // extension. For example, "a.jpg" becomes "a_<millis>.jpg", and a name
                            // without a dot gets the suffix at its end.
                            if (newfile.exists()) {
                                String newname;
                                // The split uses the last dot, so "x.tar.gz" keeps "x.tar" as the
                                // base and ".gz" as the extension.
                                int index = fname.lastIndexOf(".");
                                if (index != -1) {
                                    String basename = fname.substring(0, index);
                                    String ext = fname.substring(index, fname.length());
                                    newname = basename + "_" + System.currentTimeMillis() + ext;
                                } else {
                                    newname = fname + "_" + System.currentTimeMillis();
                                }
                                newfile = new File(newdir, newname);
                            }
                            f.renameTo(newfile);
                            // The moved file is passed to the media scanner so galleries index it
                            // at its new path; scanFile2Media skips the scan when the fragment is
                            // detached.
                            scanFile2Media(newfile.getPath());
                        }
                    }
                    // File.delete removes a directory only when it is empty.
                    olddir.delete();
                }
            }
        });
    }

    /**
     * Replaces the whole list with the given tasks, wrapped unchecked, after correcting the stored
     * progress of unfinished tasks from their partial ".tmp" file.
     */
    public void renderData(List<Task> list) {
        List<TaskEntity> templist = new ArrayList<TaskEntity>();
        if (list != null && !list.isEmpty()) {
            for (Task task : list) {
                // Tasks whose done value is "302" are finished and skip the partial-file check;
                // taskOnFinish is where that value is set.
                if (!task.getDone().equals(String.valueOf(302)))
                {
                    String path = task.getPath();
                    if (path != null) {
                        File file = new File(path + ".tmp");
                        // The correction applies only when the partial file is shorter than the
                        // full size. For example, with size 1000, a ".tmp" of 400 bytes and a
                        // stored position of 350, the position becomes "400"; a ".tmp" of 1000 or
                        // more leaves it untouched. Size and position must parse as long here.
                        if (file.exists() && file.length() < Long.valueOf(task.getSize())) {
                            if (file.length() != Long.valueOf(task.getPosition())) {
                                task.setPosition(String.valueOf(file.length()));
                            }
                        }
                    }
                }
                templist.add(new TaskEntity(task, false));
            }
        }
        // Replacing the contents wholesale discards every check mark from the previous list.
        listData.clear();
        listData.addAll(templist);
        taskAdapter.notifyDataSetChanged();
        // 显示任务界面
        render_task_view();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Brings the count label, empty-state panel, select controls and bottom bars in line with
     * listData's size and the current tab.
     */
    public void render_task_view() {

        if (listData != null) {
            task_count.setText(getTitleTag() + "（" + listData.size() + "）");
        }
        // Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so the untouched white default is
        // never applied; only the gray set in onAttach is.
        if (bottom_delete_text_color != -1) {
            bottom_delete_text.setTextColor(bottom_delete_text_color);
        }
        // With no tasks, all selection controls are hidden and the tab-specific empty text is
        // shown. In the pending tab, the count is also broadcast through setTaskCountTip, which is
        // 0 here.
        if (listData.isEmpty()) {
            udtask_select_action.setVisibility(View.GONE);
            udtask_all.setVisibility(View.GONE);
            udtask_cancel.setVisibility(View.GONE);
            if (isDownLoadTab) {
                setTaskCountTip(listData.size());
                bottom_nodone.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_task_empty);
            } else {
                bottom.setVisibility(View.GONE);
                list_null_text.setText(R.string.task_list_history_empty);
            }
            list_null_linear.setVisibility(View.VISIBLE);
            tasklist.setVisibility(View.GONE);
        } else {
            udtask_select_action.setVisibility(View.VISIBLE);
            if (isDownLoadTab) {
                setTaskCountTip(listData.size());
                bottom_nodone.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
            list_null_linear.setVisibility(View.GONE);
            tasklist.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets every entity's refresh flag around one notifyDataSetChanged call so all visible rows
     * rebind. It is used after network-change codes, so the waiting texts in rows are recomputed.
     */
    public void setAdapterRefresh() {
        for (TaskEntity entity : listData) {
            entity.setRefresh(true);
        }
        taskAdapter.notifyDataSetChanged();
        for (TaskEntity entity : listData) {
            entity.setRefresh(false);
        }
    }

    /**
     * Returns true as soon as one task has status "R". The scan runs on a snapshot from getTasks
     * while holding the list's monitor.
     */
    public boolean haveRunningTask() {
        boolean bool = false;
        synchronized (listData) {
            List<Task> tasks = getTasks();
            for (Task t : tasks) {
                if (t.getTaskStatus().equals("R")) {
                    bool = true;
                    break;
                }
            }
            return bool;
        }
    }

    /**
     * Collects tasks that are unfinished (done is not "302") and in status "W"; the
     * non-short-circuit & evaluates both tests for every task.
     */
    public List<Task> getAllWaitTask() {
        List<Task> list = new ArrayList<>();
        List<Task> tasks = getTasks();
        for (Task t : tasks) {
            if (!t.getDone().equals(String.valueOf(302)) & t.getTaskStatus().equals("W")) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Passes the same waiting tasks first to taskAllPause and then to taskResumeOrPause, so they
     * are handed back to scheduling in that order.
     */
    public void restartWaitTask() {
        List<Task> list = getAllWaitTask();
        WoCloudEventCenter.getInstance().taskAllPause(list.toArray(new Task[list.size()]));
        WoCloudEventCenter.getInstance().taskResumeOrPause(list.toArray(new Task[list.size()]));
    }


    /**
     * ITEM_CLICK and ITEM_LONG_CLICK are sent by row listeners with the position in arg1.
     * ALL_TASK_START and ALL_TASK_PAUSE are also turned into "201" and "202" and passed to
     * TaskUtil.checkTask and to type comparisons in the listener.
     */
    public static final int ITEM_CLICK = 10;
    public static final int ITEM_LONG_CLICK = 11;
    public static final int ALL_TASK_START = 201;
    public static final int ALL_TASK_PAUSE = 202;
    public static final int PROGRESS_DISMISS = 203;
    public static final int SCHEDULE_TASK = 204;
    /**
     * No sender of this code exists in this fragment; it is handled whenever a message with this
     * code reaches UDHandler.
     */
    public static final int ONLY_CHECK_WIFI = 104;
    /**
     * Serves both as the fragment's main-thread executor for worker callbacks, through post, and
     * as the message target registered in the application handler map.
     */
    Handler UDHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case ITEM_CLICK:
                    // Both guards drop clicks whose stored position no longer fits, for example a
                    // row bound before the list shrank.
                    if (listData == null || listData.size() == 0) {
                        return;
                    }
                    if (msg.arg1 >= listData.size()) {
                        return;
                    }
                    // In history, outside selection mode, a click opens the file with the system
                    // viewer. In every other case, including a plain click in the pending tab, the
                    // click only toggles the row's check mark.
                    if (!isDownLoadTab && !isShowDelete) {
                        TaskEntity meta = listData.get(msg.arg1);
                        WoCloudUtils.previewFileBySystem(mContext, meta.getTask().getPath());
                        return;
                    }
                    if (listData.get(msg.arg1).isChecked()) {
                        listData.get(msg.arg1).setChecked(false);
                    } else {
                        listData.get(msg.arg1).setChecked(true);
                    }
                    taskAdapter.notifyDataSetChanged();
                    // 设置删除按钮的颜色
                    if (isHaveCheck()) {
                        bottom_delete_text.setTextColor(getResources().getColor(
                                R.color.main_color));
                    } else {
                        bottom_delete_text.setTextColor(getResources().getColor(
                                com.brivara.digitalprint.R.color.dark_gray));
                    }
                    break;
                case ITEM_LONG_CLICK:

                    // A long click toggles selection mode. When entering, arg1 marks the pressed
                    // row as checked; the select-action button sends -1, which enters the mode
                    // without checking anything.
                    if (!isShowDelete) {
                        isShowDelete = true;
                        // 用户长按了当前项
                        // 出现删除框
                        if (msg.arg1 >= 0) {
                            listData.get(msg.arg1).setChecked(true);
                        }
                        bottom_delete.setVisibility(View.VISIBLE);
                        udtask_cancel.setVisibility(View.VISIBLE);
                        udtask_all.setVisibility(View.VISIBLE);
                        // 隐藏下边动作条按钮
                        bottom.setVisibility(View.GONE);
                        bottom_nodone.setVisibility(View.GONE);

                        taskAdapter.notifyDataSetChanged();
                        // 设置删除按钮的颜色
                        if (isHaveCheck()) {
                            bottom_delete_text.setTextColor(getResources().getColor(
                                    R.color.main_color));
                        } else {
                            bottom_delete_text.setTextColor(getResources().getColor(
                                    com.brivara.digitalprint.R.color.dark_gray));
                        }
                    } else {
                        // Leaving selection mode clears every check and restores the tab's own
                        // bottom bar.
                        isShowDelete = false;
                        for (TaskEntity meta : listData) {
                            meta.setChecked(false);
                        }
                        if (!isDownLoadTab) {
                            bottom_nodone.setVisibility(View.GONE);
                            bottom.setVisibility(View.VISIBLE);
                        } else {
                            bottom_nodone.setVisibility(View.VISIBLE);
                        }
                        bottom_delete.setVisibility(View.GONE);
                        udtask_cancel.setVisibility(View.GONE);
                        udtask_all.setVisibility(View.GONE);
                        taskAdapter.notifyDataSetChanged();
                    }
                    // 利用更多按钮的隐藏和显示
                    if (udtask_all.isShown()) {
                        udtask_select_action.setVisibility(View.GONE);
                    } else {
                        udtask_select_action.setVisibility(View.VISIBLE);
                    }
                    break;

                // Codes 100 and 101 come from the tab buttons in onClick, and only when the other
                // tab is currently active.
                case 100:
                    show_task_list();
                    break;
                case 101:
                    show_history_list();
                    break;
                // Sent after a deletion completes, so the tasks that remain are handed to
                // taskResumeOrPause again.
                case SCHEDULE_TASK:
                    List<Task> templist = getTasks();
                    WoCloudEventCenter.getInstance().taskResumeOrPause(templist.toArray(new Task[templist.size()]));
                    break;
                // Reached 800 ms after the last start-all tap. Nothing starts without a network,
                // and checkNetworkConnect shows a toast in that case.
                case ALL_TASK_START:
                    if (checkNetworkConnect(getActivity())) {
                        action_task_start(getTasks());
                    }
                    break;
                case ALL_TASK_PAUSE:
                    action_task_all_pause(getTasks());
                    break;
                case PROGRESS_DISMISS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // obj must be a Task. It is sent by the test helpers: the task is submitted
                // through downloadOrUploadTask and the pending tab is then reloaded.
                case 273:
                    Task task = (Task) msg.obj;
                    if (task != null) {
                        WoCloudEventCenter.getInstance().downloadOrUploadTask(task);
                        show_task_list();
                    }
                    break;

                // Code 1000 restarts a 3-second wifidiscon timer, then sets every task not in
                // status "P" to "W" and passes those to taskAllPause. For example, statuses R, W
                // and P become W, W and P, and only the first two are sent.
                case 1000:
                    removeCallbacks(wifidiscon);
                    postDelayed(wifidiscon, 3000);
                    List<Task> list = new ArrayList<>();
                    for (Task t : getTasks()) {
                        if (!t.getTaskStatus().equals("P")) {
                            t.setTaskStatus("W");
                            list.add(t);
                        }
                    }
                    WoCloudEventCenter.getInstance().taskAllPause(list.toArray(new Task[list.size()]));
                    setAdapterRefresh();
                    break;
                // Code 1001 cancels a pending wifidiscon. It shows the wifi-open toast only if the
                // flag was false and the activity is alive, then sets the flag and restarts the
                // waiting tasks.
                case 1001:
                    removeCallbacks(wifidiscon);
                    if (isActivityEnv() & !isConnectWifi) {
                        Toast toast = Toast.makeText(getActivity(), R.string.backupService_wifi_open, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                    isConnectWifi = true;
                    restartWaitTask();
                    setAdapterRefresh();
                    break;
                // Code 1002 re-arms wifidiscon with a 2-second delay and, in the meantime,
                // restarts waiting tasks and rebinds the rows.
                case 1002:
                    removeCallbacks(wifidiscon);
                    postDelayed(wifidiscon, 2000);
                    restartWaitTask();
                    setAdapterRefresh();
                    break;
                // Code 65792 restarts waiting tasks only when the list is non-empty and no task is
                // running, so it never disturbs an active transfer.
                case 65792:
                    if (!getTasks().isEmpty() && !haveRunningTask()) {
                        restartWaitTask();
                    }
                    break;
                // Waiting tasks are restarted only while mobile data is connected; otherwise the
                // message has no effect.
                case ONLY_CHECK_WIFI:
                    if (PhoneBaseUtil.isMobileDataConnected(mContext)) {
                        restartWaitTask();
                        setAdapterRefresh();
                    }
                    break;
            }
        }
    };
    /**
     * Remembers whether the wifi-closed toast is still due. wifidiscon clears the flag after
     * showing it, and code 1001 sets it again after showing the wifi-open toast.
     */
    boolean isConnectWifi = true;
    /**
     * Runs after the delays set by codes 1000 and 1002, unless code 1001 cancels it first, so a
     * brief drop that recovers within the delay produces no toast.
     */
    Runnable wifidiscon = new Runnable() {
        @Override
        public void run() {
            if (isActivityEnv() & isConnectWifi) {
                // 弹窗提示wifi已断开
                Toast toast = Toast.makeText(getActivity(), R.string.backupService_wifi_close, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
            isConnectWifi = false;
        }
    };
    /**
     * Installed on the net manager in onCreate and removed in destory. It lets the scheduler
     * consult the fragment before running a task, restart tasks with a range error, and broadcast
     * task updates.
     */
    TaskSchedule TaskScheduleImpl = new TaskSchedule.TaskScheduleImpl() {

        @Override
        public boolean canSchedule(Task task) {
            // A null task falls back to the default decision; any other task goes through
            // canScheduleImple's wifi rule.
            return task != null ? canScheduleImple(task) : super.canSchedule(task);
        }

        @Override
        public void errorRangeTask(Task task) {
            // After the default handling, the task is paused and then passed to taskResumeOrPause,
            // which hands it back to the scheduler.
            super.errorRangeTask(task);
            WoCloudEventCenter.getInstance().taskAllPause(task);
            WoCloudEventCenter.getInstance().taskResumeOrPause(task);
        }

        @Override
        public void broadCastTask(Task task) {
            // The broadcast carries the task and a response code of 333. It is sent only while the
            // fragment has a context.
            Intent mIntent = new Intent("upload_action_name");
            mIntent.putExtra("response", 333);
            mIntent.putExtra("task", task);
            if (mContext != null) {
                mContext.sendBroadcast(mIntent);
            }
        }
    };


    // 删除更新数据
    public void removeUITask(Task task) {
        if (isDownLoadTab) {
            TaskEntity en = null;
            for (TaskEntity entity : listData) {
                // Matches by reference, not equals, so only the very Task instance held in
                // listData is found; if several entities match, the last one wins.
                if (entity.getTask() == task) {
                    en = entity;
                }
            }
            final TaskEntity target = en;
            // The removal is posted because taskOnFinish calls this from a background executor; a
            // null target, meaning no match, leaves the list untouched.
            UDHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        listData.remove(target);
                        taskAdapter.notifyDataSetChanged();
                        render_task_view();
                    }
                }
            });
        } else if (isMainThread()) {
            initData();
        } else {
            UDHandler.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }

    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * When no unfinished task remains, this shows the completion toast and hides the pending tab's
     * selection and bottom controls. The type argument does not affect the outcome.
     */
    public void toastTask(int type) {
        boolean isfinish = true;
        for (TaskEntity t : listData) {
            // The loop ANDs each task's finished state. For example, done values "302", "301" and
            // "302" give false and nothing happens. The task just finished was already set to
            // "302" before this call, so it counts as done even if its posted removal has not run
            // yet.
            isfinish &= t.getTask().getDone().equals(String.valueOf(302));
        }
        boolean bool = listData.isEmpty() || isfinish;
        if (bool) {
            // A true value in the shared flag suppresses the toast once; the flag is reset to
            // false either way.
            if (!DataTool.getShareData("is_print_upload", false)) {
                ShowToast(mContext, "传输任务完成!", UDHandler);
            }
            DataTool.setShareData("is_print_upload", false);
            if (isDownLoadTab) {
                // The same view changes run directly on the main thread and are posted from
                // anywhere else, since the caller may be a worker.
                if (isMainThread()) {
                    setTaskCountTip(listData.size());
                    bottom_nodone.setVisibility(View.GONE);
                    udtask_select_action.setVisibility(View.GONE);
                    udtask_all.setVisibility(View.GONE);
                    udtask_cancel.setVisibility(View.GONE);
                    bottom_delete.setVisibility(View.GONE);
                } else {
                    UDHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setTaskCountTip(listData.size());
                            bottom_nodone.setVisibility(View.GONE);
                            udtask_select_action.setVisibility(View.GONE);
                            udtask_all.setVisibility(View.GONE);
                            udtask_cancel.setVisibility(View.GONE);
                            bottom_delete.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows a short toast immediately on the main thread; from other threads it posts the same
     * work to the given handler, whose looper must be the main one.
     */
    public void ShowToast(final Context ctx, final String msg, Handler handler) {
        if (isMainThread()) {
            Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            });
        }
    }

    // 刷新到媒体库
    public void scanFile2Media(String filepath) {
        // Skips the scan when the fragment is detached or the path is null; a successful scan is
        // only logged.
        if (getActivity() != null) {
            if (filepath != null) {
                MediaScannerConnection.scanFile(mContext,
                        new String[]{filepath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.v("xxc", "file " + path
                                        + " was scanned seccessfully: " + uri);
                            }
                        });
            }
        }
    }

    /**
     * One list row: it inflates the item layout into itself, keeps references to its children, and
     * remembers current and total bytes so the size label can always show both.
     */
    public class TaskSourceItem extends LinearLayout {
        RoundProgressBar circleProgressBar;
        private Context mContext;
        private View download_status_frame;
        private View task_info_lay;
        private RelativeLayout UDtask_item_relative;
        private AppCompatImageView localPicture;
        private ImageView statusPicture, download_status_img, download_selpic;
        private TextView metaName, metaSize, metaDate, changeText;
        private Button statusBtn;
        /**
         * Both byte counts feed formatMetaString each time either one changes, so the label always
         * pairs the latest values.
         */
        private long totalBytes = 0L;
        private long currentBytes = 0L;

        private RelativeLayout progressLayout;
        private View view;
        private long size;// 文件大小
        private long progress;// 进度

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public TaskSourceItem(Context context) {
            super(context);
            initialize(context);
            this.addView(view);
            setBackgroundResource(R.drawable.common_item_selector);
        }

        public TaskSourceItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize(context);
            this.addView(view);
            setBackgroundResource(R.drawable.common_item_selector);
        }

        private void initialize(Context context) {
            // The item layout is inflated without a parent and added by the constructors as this
            // row's only child.
            view = LayoutInflater.from(context).inflate(R.layout.wocloud_task_list_item, null);
            UDtask_item_relative = (RelativeLayout) view.findViewById(R.id.UDtask_item_relative);
            task_info_lay = view.findViewById(R.id.task_info_lay);
            download_selpic = (ImageView) view.findViewById(R.id.download_selpic);
            localPicture = (AppCompatImageView) view.findViewById(R.id.localpic);
            statusPicture = (ImageView) view.findViewById(R.id.statusimg);
            download_status_img = (ImageView) view.findViewById(R.id.download_status_img);
            metaName = (TextView) view.findViewById(R.id.name_tv);
            metaSize = (TextView) view.findViewById(R.id.size_tv);
            metaDate = (TextView) view.findViewById(R.id.date_tv);
            changeText = (TextView) view.findViewById(R.id.change_text);
            progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
            circleProgressBar = (RoundProgressBar) view.findViewById(R.id.wocloud_task_list_item_circle_pro);
            download_status_frame = view.findViewById(R.id.download_status_frame);
            mContext = context;
        }

        public void setItemOnLongClickListener(final Handler handler, final int position) {
            // The position is fixed when the row is bound, and the listener is replaced on every
            // bind. Returning true consumes the long press, so no click follows it.
            UDtask_item_relative.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Message msg = new Message();
                    msg.what = ITEM_LONG_CLICK;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                    return true;
                }
            });
        }

        public void setItemOnClickListener(final Handler handler, final int position) {
            // A null handler removes the click listener entirely.
            if (handler == null) {
                UDtask_item_relative.setOnClickListener(null);
            } else {
                UDtask_item_relative.setOnClickListener(new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        Message msg = new Message();
                        msg.what = ITEM_CLICK;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });
            }

        }

        public void setCheckImageVisibility(int visibility) {
            download_selpic.setVisibility(visibility);
        }

        /**
         * Check state is shown by swapping the background drawable of the check image, not through
         * a checkable view.
         */
        public void setCheckedStatus(boolean isChecked) {
            if (isChecked) {
                download_selpic
                        .setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
            } else {
                download_selpic
                        .setBackgroundResource(R.drawable.list_pressed_icon_new);
            }
        }

        public View get_download_status_frame() {
            return download_status_frame;
        }

        public ImageView getDownLoadStatusImageView() {
            return download_status_img;
        }

        public void setMetaName(String name) {
            metaName.setText(name);
        }

        public void setMetaSize(long totalSize) {
            totalBytes = totalSize;
            setMetaString(formatMetaString(currentBytes, totalBytes));
        }

        public void setMetaCurrentSize(long size) {
            currentBytes = size;
            setMetaString(formatMetaString(currentBytes, totalBytes));
        }

        private void setMetaString(String metaString) {
            // If the label is currently red from an error, the next size update sets it back to
            // black; otherwise 0 tells the two-argument form to keep the current color.
            setMetaString(metaString, metaSize.getTextColors().getDefaultColor() == Color.RED ? Color.BLACK : 0);
        }

        private void setMetaString(String metaString, int color) {
            // Zero means keep the color, so this method cannot set a fully transparent color.
            if (color != 0) metaSize.setTextColor(color);
            metaSize.setText(metaString);
        }

        public void setMetaDate(String date) {
            metaDate.setText(date);
        }

        public void setChangeInfo(String msg) {
            if (msg != null) {
                changeText.setText(msg);
            }
        }

        /**
         * A null or empty size gives 0. Any non-positive maximum is replaced with 1, so the ring
         * always has a positive maximum; a non-numeric string throws from parseLong.
         */
        public void setMaxProgressSize(String maxSize) {
            long maxLength = 0;
            if (!(maxSize == null || maxSize.equals(""))) {
                maxLength = Long.parseLong(maxSize);
            }
            circleProgressBar.setMax(maxLength > 0 ? maxLength : 1);
        }

        public void setProgessSize(long position) {
            circleProgressBar.setProgress(position);
        }

        public void setLocalPicture(String type, String name) {
            // The icon is chosen only from the file name's media type; the type argument is
            // ignored.
            String mediaType = WoCloudUtils.getMediaType(name);
            WoCloudUtils.showImageItem(localPicture, mediaType, mContext);
        }

        public void setLocalPictureShow(String name, Context context, Task meta, String url) {
            // Only a local absolute path or an http(s) URL is loaded, the latter with request
            // headers from GlideTools. In getView a null URL yields "null&thumbnail=70x70", which
            // matches neither, so the generic icon stays.
            if (url.startsWith("/")) {
                Glide.with(mContext).load(url).into(localPicture);
            }
            if (url.startsWith("http")) {
                Glide.with(mContext).load(GlideTools.getGlideURLWithHeaders(url)).into(localPicture);
            }
        }

        public void setStatusPicture(String status, String action) {
            setStatusPicture(status, action, false);
        }

        public void setStatusPicture(String status, String action, boolean isMd5) {
            // Action "101" gets the download icon and "102" the upload icon, or its md5 variant;
            // status is ignored, and other actions leave the image unchanged.
            if (action.equals(String.valueOf(101))) {
                statusPicture.setImageResource(R.drawable.download_icon);
            }
            if (action.equals(String.valueOf(102))) {
                if (isMd5) {
                    statusPicture.setImageResource(R.drawable.upload_md5_icon);
                } else {
                    statusPicture.setImageResource(R.drawable.upload_icon);
                }
            }
        }

        /**
         * Status "R" shows the download_pause drawable and "P" shows download_start; any other
         * value leaves the image as it is. Callers pass the opposite letter of the task's state,
         * so a running task shows download_start.
         */
        public void setDownloadStatus(String status, String action) {
            if (!WoCloudUtils.isNullOrEmpty(status) && status.equals("R"))// 如果正在下载
            {
                download_status_img.setImageResource(R.drawable.download_pause);
            }
            if (!WoCloudUtils.isNullOrEmpty(status) && status.equals("P"))// 如果已暂停
            {
                download_status_img.setImageResource(R.drawable.download_start);
            }
        }

        /**
         * The ring is hidden and shown together with its container so neither lingers alone in a
         * recycled row.
         */
        public void setProgressLayoutVisibility(int visibility) {
            progressLayout.setVisibility(visibility);
            circleProgressBar.setVisibility(visibility);
        }

        public void setDownLoadButtonVisibility(int visibility) {
            download_status_img.setVisibility(visibility);
        }

        public void setTask_info_layVisibility(int visibility) {
            task_info_lay.setVisibility(visibility);
        }

        public void setMetaDateVisibility(int visibility) {
            metaDate.setVisibility(visibility);
        }

        public void setStatusPictureVisibility(int visibility) {
            statusPicture.setVisibility(visibility);
        }
    }

    /**
     * Pairs a Task with the row's check state and a refresh flag. It keeps Object identity
     * equality, which removeAll in renderAfterDelete depends on.
     */
    public class TaskEntity {
        Task task;
        boolean checked = false;
        boolean refresh = false;

        public TaskEntity() {
        }

        public TaskEntity(Task task) {
            this.task = task;
        }

        public TaskEntity(Task task, boolean checked) {
            this.task = task;
            this.checked = checked;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public Task getTask() {
            return task;
        }

        public void setTask(Task task) {
            this.task = task;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Reads listData directly for every call and uses the position as item ID; all per-row state
     * comes from the TaskEntity and the fragment's maps.
     */
    private class TaskAdapter extends BaseAdapter {

        public TaskAdapter() {
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return listData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Only TaskSourceItem rows are ever created, so any recycled view can be cast back to
            // it.
            if (convertView == null) {
                TaskSourceItem layoutUI = new TaskSourceItem(mContext);
                convertView = layoutUI;
            }
            // A position past the end, possible while the list is shrinking, returns the recycled
            // view without rebinding it.
            if (position <= listData.size() - 1) {
                TaskEntity entity = listData.get(position);
                final Task meta = entity.getTask();
                if (meta != null) {

                    final TaskSourceItem layoutUI = (TaskSourceItem) convertView;
                    // Tagging with the task ID is how render_task_state, render_task_progress and
                    // md5Validate find this row later; a recycled row is re-tagged here, so
                    // lookups always hit the row now showing the task.
                    layoutUI.setTag(meta.getID());
                    String thumbnails = meta.getUrl() + "&thumbnail=70x70";

                    layoutUI.setLocalPicture(meta.getMediatype(), meta.getName());
                    // Pictures prefer the local file when its path exists and otherwise load a
                    // 70x70 server thumbnail; other media keep the type icon set just above.
                    if (!WoCloudUtils.isNullOrEmpty(meta.getMediatype()) && meta.getMediatype().equals("picture")) {

                        if (!WoCloudUtils.isNullOrEmpty(meta.getPath()) &&
                                new File(meta.getPath()).exists()) {
                            layoutUI.setLocalPictureShow(meta.getName(), mContext, meta, meta.getPath());
                        } else {
                            layoutUI.setLocalPictureShow(meta.getName(), mContext, meta, thumbnails);
                        }

                    }
                    layoutUI.setMetaName(meta.getName());
                    // An empty size shows as 0 bytes instead of failing to parse.
                    if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
                        layoutUI.setMetaSize(Long.valueOf(meta.getSize()));
                    } else {
                        layoutUI.setMetaSize(0L);
                    }
                    // 长按
                    layoutUI.setItemOnLongClickListener(UDHandler, position);
                    // 是否显示删除 勾选
                    if (isShowDelete) {
                        // 设置短按监听
                        layoutUI.setItemOnClickListener(UDHandler, position);
                        layoutUI.setCheckImageVisibility(View.VISIBLE);
                        // A checked row triggers a scan of the whole list. For example, with
                        // checked, checked and unchecked rows the scan stops at the third and
                        // isTrue is false; only when all rows are checked does the select-all
                        // label switch to its reverse text.
                        if (entity.isChecked()) {
                            // 判断是否全选
                            // 选中状态下
                            for (TaskEntity meta2 : listData) {
                                if (meta2.isChecked() == false) {
                                    isTrue = false;
                                    break;
                                } else {
                                    isTrue = true;
                                }
                            }
                            if (isTrue) {
                                setTextSelectOrDel(true);
                            }

                            layoutUI.setCheckedStatus(true);
                        } else {
                            // Any unchecked row resets the label to select-all, whichever row is
                            // bound last.
                            isTrue = false;
                            setTextSelectOrDel(false);
                            layoutUI.setCheckedStatus(false);
                        }

                    } else {
                        layoutUI.setCheckImageVisibility(View.GONE);
                        layoutUI.setItemOnClickListener(UDHandler, position);
                    }
                    // param 301 is the pending layout, with progress ring and start/pause button.
                    // Anything else is the history layout, with date, action icon and no progress.
                    if (param == 301) {
                        layoutUI.setMetaDateVisibility(View.GONE);
                        layoutUI.setStatusPictureVisibility(View.VISIBLE);
                        layoutUI.setProgressLayoutVisibility(View.VISIBLE);
                        layoutUI.setDownLoadButtonVisibility(View.VISIBLE);
                    } else {
                        layoutUI.setMetaDateVisibility(View.VISIBLE);
                        if (meta.getID() != null) {
                            // The md5 icon variant applies only when the task's ID is in
                            // md5FinishList; tasks without an ID use the plain icon.
                            layoutUI.setStatusPicture(meta.getTaskStatus(), meta.getAction(), md5FinishList.contains(String.valueOf(meta.getID())));
                        } else {
                            layoutUI.setStatusPicture(meta.getTaskStatus(), meta.getAction());
                        }
                        layoutUI.setProgressLayoutVisibility(View.GONE);
                        layoutUI.setDownLoadButtonVisibility(View.INVISIBLE);
                        // Action "101" is labelled as a download time; every other action is
                        // labelled as an upload time.
                        if (meta.getAction().equals(String.valueOf(101))) {
                            layoutUI.setMetaDate("下载时间：" + meta.getCreationdate());
                        } else {
                            layoutUI.setMetaDate("上传时间：" + meta.getCreationdate());
                        }
                    }
                    // 设置最高进度条
                    layoutUI.setMaxProgressSize(meta.getSize());
                    // 设置当前进度条
                    layoutUI.setProgessSize(Long.valueOf(meta.getPosition()));
                    layoutUI.setMetaCurrentSize(Long.valueOf(meta.getPosition()));
                    // Integer percent of bytes done. For example, size 2000 and position 500 give
                    // "25%", and 999 of 1000 give "99%" because the division truncates; an empty
                    // size counts as 0, which yields "0%".
                    String precent = getPrecent(WoCloudUtils.isNullOrEmpty(meta.getSize()) ? 0L : Long.valueOf(meta.getSize()), Long.valueOf(meta.getPosition())) + "%";
                    boolean md5Validate = false;
                    if (meta.getID() != null) {
                        md5Validate = md5ValidateList.contains(String.valueOf(meta.getID()));
                    }
                    // Rows in md5 validation show the parsing text instead of the percentage.
                    if (md5Validate == true) {
                        layoutUI.setChangeInfo("正在解析...");
                    } else {
                        layoutUI.setChangeInfo(precent);
                    }
                    // Status texts and start/pause icons are applied only in the pending tab and
                    // only when the task has a status.
                    boolean bool = isDownLoadTab & meta.getTaskStatus() != null;
                    if (bool) {
                        if (meta.getTaskStatus().equals("R")) {
                            layoutUI.setMetaCurrentSize(Long.valueOf(meta.getPosition()));
                            layoutUI.setStatusPicture("P", meta.getAction());
                            layoutUI.setDownloadStatus("P", meta.getAction());
                        } else {
                            // A paused row says so. A waiting row shows the first reason that
                            // applies: no network, waiting for wifi, a stored error shown in red,
                            // or plain waiting.
                            if (meta.getTaskStatus().equals("P")) {
                                layoutUI.setMetaCurrentSize(Long.valueOf(meta.getPosition()));
                                layoutUI.setChangeInfo("暂停中...");
                            } else if (meta.getTaskStatus().equals("W")) {
                                if (!PhoneBaseUtil.isConnectingToInternet(mContext)) {
                                    layoutUI.setChangeInfo("等待网络连接");
                                } else if (TaskUtil.wait_wifi_stat(mContext, meta)) {
                                    layoutUI.setChangeInfo("正在等待WiFi...");
                                } else if (onErrorList.containsKey(String.valueOf(meta.getID()))) {
                                    layoutUI.setChangeInfo("");
                                    layoutUI.setMetaString(onErrorList.get(String.valueOf(meta.getID())), Color.RED);
                                } else {
                                    layoutUI.setChangeInfo("正在等待...");
                                }
                            }
                            layoutUI.setStatusPicture("R", meta.getAction());
                            layoutUI.setDownloadStatus("R", meta.getAction());
                        }
                    }
                    // obtain download status on click
                    layoutUI.get_download_status_frame().setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // on click event
                            if (meta.getTaskStatus() != null) {
                                List<Task> list = new ArrayList<>();
                                list.clear();
                                list.add(meta);
                                if (!meta.getTaskStatus().equals("P")) {
                                    action_task_pause(list);
                                } else {
                                    if (checkNetworkConnect(getActivity())) {
                                        action_task_start(list);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * True only while the fragment is attached to an activity that is not finishing; toasts that
     * need the activity are gated on it.
     */
    public boolean isActivityEnv() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Logs the connectivity result and shows a "network not connected" toast when it is false,
     * then returns the result so callers can skip the action.
     */
    public boolean checkNetworkConnect(Context ctx) {
        boolean bool = PhoneBaseUtil.isConnectingToInternet(ctx);
        Log.e("xxc", "checkNetworkConnect: " + bool);
        if (!bool) {
            ShowToast(ctx, "网络未连接", UDHandler);
        }
        return bool;
    }

    /**
     * Tasks of type 201 or 202 may run only when TaskUtil.wait_wifi_stat says they are not waiting
     * for wifi; every other type is always allowed. For example, type "201" with the wifi wait
     * active returns false. A non-numeric type throws here.
     */
    public boolean canScheduleImple(Task task) {
        boolean canSchedule = true;
        boolean isBackup = Integer.valueOf(task.getType()) == 201;
        boolean isSharegroup = Integer.valueOf(task.getType()) == 202;
        // 只有这两类任务需要判断是否在等待WiFi
        if (isBackup || isSharegroup) {
            canSchedule = canSchedule && !TaskUtil.wait_wifi_stat(mContext, task);
        }
        return canSchedule;
    }

    private void setTextSelectOrDel(boolean bol) {
        if (bol) {
            udtask_all.setText(getResources().getString(R.string.select_reverse));
        } else {
            udtask_all.setText(getResources().getString(R.string.select_all));
        }

    }

    /**
     * Marks each task "P", redraws its row, then sends the whole batch to taskResumeOrPause;
     * action_task_all_pause differs only in sending it to taskAllPause.
     */
    public void action_task_pause(List<Task> list) {
        for (Task task : list) {
            task.setTaskStatus("P");
            render_task_state(task);
        }
        WoCloudEventCenter.getInstance().taskResumeOrPause(list.toArray(new Task[list.size()]));
    }

    public void action_task_all_pause(List<Task> list) {
        for (Task task : list) {
            task.setTaskStatus("P");
            render_task_state(task);
        }
        WoCloudEventCenter.getInstance().taskAllPause(list.toArray(new Task[list.size()]));

    }

    /**
     * Tasks already running are redrawn but not resubmitted; every other task becomes "W" and is
     * submitted. For example, statuses R, P and W submit the last two. If every task is running,
     * an empty array is passed.
     */
    public void action_task_start(List<Task> list) {
        List<Task> templist = new ArrayList<>();
        for (Task task : list) {
            if (!task.getTaskStatus().equals("R")) {
                task.setTaskStatus("W");
                templist.add(task);
            }
            render_task_state(task);
        }
        if (!templist.isEmpty()) {

        }
        WoCloudEventCenter.getInstance().taskResumeOrPause(templist.toArray(new Task[templist.size()]));

    }

    // 小于1M按K显示，否则按M显示
    private String formatMetaString(long curSize, long totalSize) {
        // The threshold is 1024 * 1024 bytes. Each side is formatted
        // on its own, so the two units can differ. For example, 524288 and 3145728 bytes give
        // "512.00K/3.00M".
        long bytesPerMB = 1024 * 1024;
        // The pattern always prints two decimals and at least one integer digit, so 0 bytes
        // becomes "0.00K".
        DecimalFormat format = new DecimalFormat("###0.00");
        String curString;
        if (curSize < bytesPerMB) {
            curString = format.format((double) curSize / 1024) + "K";
        } else {
            curString = format.format((double) curSize / (1024 * 1024)) + "M";
        }
        String totalString;
        if (totalSize < bytesPerMB) {
            totalString = format.format((double) totalSize / 1024) + "K";
        } else {
            totalString = format.format((double) totalSize / (1024 * 1024)) + "M";
        }
        return curString + "/" + totalString;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // The clear-all bar deletes every listed task after confirmation.
            case android.support.design.R.id.bottom:
                clear();
                break;
            case R.id.udtask_cancel:
                action_select_udtask_cancel();
                break;
            case R.id.udtask_all:
                action_select_udtask_all();
                break;
            case R.id.task_btn:
                if (!isDownLoadTab) {
                    UDHandler.sendEmptyMessage(100);
                }
                break;
            case R.id.history:
                if (isDownLoadTab) {
                    UDHandler.sendEmptyMessage(101);
                }
                break;
            case R.id.bottom_delete:
                delete_selected();
                break;
            // Tapping highlights the chosen button, and removing any queued message before
            // reposting it with an 800 ms delay collapses rapid repeated taps into one action.
            case R.id.all_start:
                all_start.setTextColor(getResources().getColor(R.color.main_color));
                all_pause.setTextColor(getResources().getColor(android.R.color.black));
                UDHandler.removeMessages(ALL_TASK_START);
                UDHandler.sendEmptyMessageDelayed(ALL_TASK_START, 800);
                break;
            case R.id.all_pause:
                all_pause.setTextColor(getResources().getColor(R.color.main_color));
                all_start.setTextColor(getResources().getColor(android.R.color.black));
                UDHandler.removeMessages(ALL_TASK_PAUSE);
                UDHandler.sendEmptyMessageDelayed(ALL_TASK_PAUSE, 800);
                break;
            // arg1 -1 makes ITEM_LONG_CLICK toggle selection mode without checking any row.
            case R.id.udtask_select_action:
                Message msg = new Message();
                msg.what = ITEM_LONG_CLICK;
                msg.arg1 = -1;
                UDHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Updates only a row that is currently bound and only while its task is running, so late
     * progress after a pause does not overwrite the paused text.
     */
    private void render_task_progress(Task task, long fileSize, long downloadedSize) {
        TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(task.getID());
        if (layoutUI != null) {
            // 如果现在页面正在传输列表
            if (!task.getTaskStatus().equals("R")) {
                return;
            }
            layoutUI.setProgessSize(downloadedSize);
            String pre = getPrecent(fileSize, downloadedSize) + "%";
            layoutUI.setChangeInfo(pre);
            layoutUI.setMetaCurrentSize(downloadedSize);
        }
    }

    /**
     * Integer percentage with zero protection: a size of 0 gives 0 instead of throwing
     * ArithmeticException. For example, 300 of 1200 bytes gives 25.
     */
    private long getPrecent(long fileSize, long downloadedSize) {
        if (fileSize == 0) {
            return 0;
        }
        return downloadedSize * 100 / fileSize;
    }

    /**
     * Broadcasts the task count as a long extra; it sends nothing once the context is gone.
     */
    public void setTaskCountTip(long count) {
        if (mContext != null) {
            // send to widget
            Intent intent = new Intent(
                    "com.unicom.wocloud.action.set.tipscount");
            intent.putExtra("com.unicom.wocloud.extra.tipscount", count);
            mContext.sendBroadcast(intent);
        }
    }

    private void render_task_state(Task task) {
        render_task_state(task, false);
    }

    private void render_task_state(Task task, boolean isError) {
        render_task_state(task, isError, null);
    }

    /**
     * Redraws one bound row from the task's status; tasks without an ID, rows not on screen, and
     * tasks with no status are skipped.
     */
    private void render_task_state(Task task, boolean isError, String errorMsg) {
        if (task.getID() == null) {
            return;
        }
        if (errorMsg != null) {
            Log.e("xxc", "render_task_state: errorMsg=>" + errorMsg);
        }
        TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(task.getID());
        if (layoutUI == null || task.getTaskStatus() == null) {
            return;
        }
        String taskId = String.valueOf(task.getID());
        // A running task clears any stored error and shows the start-state icons with either the
        // parsing text or its percentage.
        if (task.getTaskStatus().equals("R")) {
            if (onErrorList.containsKey(taskId)) {
                onErrorList.remove(taskId);
            }
            layoutUI.setStatusPicture("P", task.getAction());
            layoutUI.setDownloadStatus("P", task.getAction());
            String pre = getPrecent(Long.valueOf(task.getSize()), Long.valueOf(task.getPosition())) + "%";
            if (md5ValidateList.contains(taskId)) {
                layoutUI.setChangeInfo("正在解析...");
            } else {
                layoutUI.setChangeInfo(pre);
            }
            layoutUI.setMetaCurrentSize(Long.valueOf(task.getPosition()));
        } else {
            if (task.getTaskStatus().equals("P")) {
                if (onErrorList.containsKey(taskId)) {
                    onErrorList.remove(taskId);
                }
                layoutUI.setMetaCurrentSize(Long.valueOf(task.getPosition()));
                layoutUI.setChangeInfo("暂停中...");
            } else if (task.getTaskStatus().equals("W")) {
                // On an error path, an explicit non-blank message wins, then the stored error in
                // red, then plain waiting. Without an error, network and wifi waits are checked
                // before the stored error.
                if (isError) {
                    if (errorMsg != null && !errorMsg.trim().equals("")) {
                        layoutUI.setChangeInfo(errorMsg);
                    } else if (onErrorList.containsKey(taskId)) {
                        layoutUI.setChangeInfo("");
                        layoutUI.setMetaString(onErrorList.get(taskId), Color.RED);
                    } else {
                        layoutUI.setChangeInfo("正在等待...");
                    }
                } else if (!PhoneBaseUtil.isConnectingToInternet(mContext)) {
                    layoutUI.setChangeInfo("等待网络连接");
                } else if (TaskUtil.wait_wifi_stat(mContext, task)) {
                    layoutUI.setChangeInfo("正在等待WiFi...");
                } else if (onErrorList.containsKey(taskId)) {
                    layoutUI.setChangeInfo("");
                    layoutUI.setMetaString(onErrorList.get(taskId), Color.RED);
                } else {
                    layoutUI.setChangeInfo("正在等待...");
                }
            }
            // Every non-running status gets the icons for the other state, the reverse of the
            // running case above.
            layoutUI.setStatusPicture("R", task.getAction());
            layoutUI.setDownloadStatus("R", task.getAction());
        }
    }


    TaskEntity en = null;
    /**
     * Receives every event-center callback for this fragment. Most handlers act only on tasks that
     * TaskUtil.checkTask matches against "201" or "202", and they post view work to UDHandler when
     * the callback thread may not be the main one.
     */
    private final IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {

        @Override
        public void saveOrUpdateTask(boolean isSave, Task... tasks) {
            // Only save events for matching tasks matter. In the pending tab they re-show the
            // bottom bar if hidden and reload the task list.
            if (isSave && (TaskUtil.checkTask(String.valueOf(ALL_TASK_START), tasks) || TaskUtil.checkTask(String.valueOf(ALL_TASK_PAUSE), tasks))) {
                if (isDownLoadTab) {
                    if (!bottom_nodone.isShown()) {
                        UDHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bottom_nodone.setVisibility(View.VISIBLE);//底部条菜单
                                udtask_select_action.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    WoCloudEventCenter.getInstance().getTask(String.valueOf(AppInitializer.getUserId()));
                }
            }
        }

        @Override
        public void getTaskList(final List<Task> list) {
            super.getTaskList(list);
            // The md5 scan runs on Ion's bitmap executor. Only after it finishes is rendering
            // posted, so history rows already see the rebuilt md5FinishList; the tab flag is read
            // at the time the scan runs.
            Ion.getBitmapLoadExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    if (!isDownLoadTab) {
                        md5FinishList.clear();
                        for (final Task t : list) {
                            if (t.getMessage() != null && t.getMessage().startsWith("{")) {
                                JSONObject json = JSON.parseObject(t.getMessage());
                                boolean md5_finish = json.getBooleanValue("md5_finish");
                                // The non-short-circuit | still tests both sides, and an ID is
                                // added only when it is non-null and md5_finish is true.
                                if (!(t.getID() == null | md5_finish == false)) {
                                    md5FinishList.add(String.valueOf(t.getID()));
                                }
                            }
                        }
                    }
                    UDHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each task's status is reset through the event center before
                            // renderData wraps the list, so rows bind with the reset status.
                            for (Task task : list) {
                                WoCloudEventCenter.getInstance().restTaskStatus(task);
                            }
                            renderData(list);
                        }
                    });
                }
            });
        }

        @Override
        public void getTaskAllList(List<Task> list) {
            super.getTaskAllList(list);
        }

        @Override
        public void md5Validate(final Task t, final boolean doing) {
            if (t != null) {
                if (t.getType().equals(String.valueOf(ALL_TASK_START)) || t.getType().equals(String.valueOf(ALL_TASK_PAUSE))) {
                    if (isMainThread()) {
                        final TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(t.getID());
                        if (t.getID() != null) {
                            if (doing) {
                                if (!md5ValidateList.contains(String.valueOf(t.getID()))) {
                                    md5ValidateList.add(String.valueOf(t.getID()));
                                }
                            } else {
                                md5ValidateList.remove(String.valueOf(t.getID()));
                            }
                        }
                        if (layoutUI != null) {
                            if (doing) {
                                layoutUI.setChangeInfo("正在解析...");
                            } else {
                                render_task_state(t);
                            }
                        }
                    } else {
                        UDHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(t.getID());
                                if (t.getID() != null) {
                                    if (doing) {
                                        if (!md5ValidateList.contains(String.valueOf(t.getID()))) {
                                            md5ValidateList.add(String.valueOf(t.getID()));
                                        }
                                    } else {
                                        md5ValidateList.remove(String.valueOf(t.getID()));
                                    }
                                }
                                if (layoutUI != null) {
                                    if (doing) {
                                        layoutUI.setChangeInfo("正在解析...");
                                    } else {
                                        render_task_state(t);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void taskOnDownloadProgress(Task task, long fileSize, long downloadedSize) {
            // Writes the new position and updates the row directly on the callback's thread, using
            // the task's stored size as the total rather than fileSize.
            if (TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) | TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE))) {
                task.setPosition(String.valueOf(downloadedSize));
                render_task_progress(task, Long.valueOf(task.getSize()), downloadedSize);
            }
        }

        @Override
        public void taskOnUploadProgress(final Task task, final long fileSize, final long uploadedSize) {

            if (TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) | TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE))) {
                // Upload progress is applied on the main thread and also overwrites the task's
                // size with the reported fileSize.
                UDHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.setPosition(String.valueOf(uploadedSize));
                        task.setSize(String.valueOf(fileSize));
                        render_task_progress(task, fileSize, uploadedSize);
                    }
                });
            }
        }

        @Override
        public void taskOnSuccess(Task task) {
            super.taskOnSuccess(task);

        }

        @Override
        public void taskOnError(Task task, NetroidError error) {
            super.taskOnError(task, error);
            if (TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) | TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE))) {
                error.printStackTrace();
                if (!task.getTaskStatus().equals("P")) {
                    task.setTaskStatus("W");
                }
                if (error.networkResponse == null) {
                    render_task_state(task);
                } else {
                    String errorType = null;
                    String msg = task.getMessage();
                    if (msg != null && msg.startsWith("{")) {
                        JSONObject json = JSON.parseObject(task.getMessage());
                        // The onErrorType field from the task's own message JSON and err_code from
                        // the server body together choose the text through getUploadErrorMsg; a
                        // null result falls back to a generic retry message.
                        errorType = json.getString("onErrorType");
                    }
                    // new String(byte[]) decodes the body with the platform default charset.
                    String errorStr = new String(error.networkResponse.data);
                    if (errorStr != null && errorStr.startsWith("{")) {
                        String errorMsg;
                        String serv_err_code = null;
                        JSONObject obj = JSON.parseObject(errorStr);
                        if (obj != null) {
                            if (obj.containsKey("err_code")) {
                                serv_err_code = obj.getString("err_code");
                            }
                        }
                        errorMsg = WoCloudUtils.getUploadErrorMsg(serv_err_code, errorType);
                        if (errorMsg != null) {
                            onErrorList.put(String.valueOf(task.getID()), errorMsg);
                        } else {
                            errorMsg = "上传处理异常，请重试";
                            onErrorList.put(String.valueOf(task.getID()), errorMsg);
                        }
                        render_task_state(task, true, errorMsg);
                    } else {
                        render_task_state(task, true);
                    }
                    WoCloudEventCenter.getInstance().taskRemove(true, true, task);
                }
                if (isActivityEnv()) {
                    ShowToast(getActivity(), "任务失败，请稍后重试", UDHandler);
                }
            }

        }

        @Override
        public void taskOnFinish(final Task task) {
            // On a background executor, a matching task counts as complete when its position has
            // reached at least size minus 1. For example, size 1000 with position 999 completes,
            // while 998 does nothing. Completion marks it "302", scans, saves, removes its row and
            // may toast.
            super.taskOnFinish(task);
            Ion.getBitmapLoadExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    if ((TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) | TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE)))
                            && Long.valueOf(task.getPosition()) >= Long.valueOf(task.getSize()) - 1) {
                        task.setDone(String.valueOf(302));
                        scanFile2Media(task.getPath());// 刷新媒体库
                        WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_Task(task);
                        // 任务完成后，移除当前界面任务列表item
                        removeUITask(task);
                        toastTask(Integer.valueOf(task.getAction()));
                        // For uploads, action "102", the md5 flag is recorded and media metadata
                        // is requested; callback then posts EBRenderData so other screens redraw.
                        // Downloads, action "101", post EBMetaDownloaded with the task's ID.
                        if (task.getAction().equals(String.valueOf(102))) {
                            if (task.getMessage() != null && task.getMessage().startsWith("{")) {
                                JSONObject json = JSON.parseObject(task.getMessage());
                                boolean md5_finish = json.getBooleanValue("md5_finish");
                                if (!(task.getID() == null | md5_finish == false)) {
                                    if (!md5FinishList.contains(String.valueOf(task.getID()))) {
                                        md5FinishList.add(String.valueOf(task.getID()));
                                    }
                                }
                            }
                            WoCloudEventCenter.getInstance().MediaGetByIds(callback, task.getMediatype(), task.getId());
                        }
                        // 抛出事件，告知数据更改
                        if (task.getAction().equals(String.valueOf(101))) {
                            EventBus.getDefault().post(new EBMetaDownloaded(task.getId()));
                        }
                    }
                }
            });

        }

        @Override
        public void taskResumeOrPause(Task task) {
            if (TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) || TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE))) {
                render_task_state(task);
            }
        }

        @Override
        public void deleteTaskOrHistory(boolean isok) {
            super.deleteTaskOrHistory(isok);
            renderAfterDelete();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            UDHandler.sendEmptyMessage(SCHEDULE_TASK);
        }

        @Override
        public void onTaskStatus(final Task task) {
            super.onTaskStatus(task);
            if (TaskUtil.checkTask(task, String.valueOf(ALL_TASK_START)) || TaskUtil.checkTask(task, String.valueOf(ALL_TASK_PAUSE))) {
                UDHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        render_task_state(task);
                    }
                });
            }
        }
    };

    /**
     * Entities staged for removal by clear or delete_selected. They must be filled before
     * deleteTaskOrHistory is called, because renderAfterDelete removes exactly these when the
     * callback arrives.
     */
    List<TaskEntity> taskselected = new ArrayList<TaskEntity>();
    String filename = "testvideo.mp4";
    String type = SyncType.valueOfTypeString(SyncType.VIDEO);
    String HOST = "http://www.cloud-storage.example";

    /**
     * removeAll matches entities by identity. If nothing is left, performClick on the cancel view
     * runs its listener even though the view is hidden, which leaves selection mode before the
     * empty state is drawn.
     */
    private void renderAfterDelete() {
        listData.removeAll(taskselected);
        taskAdapter.notifyDataSetChanged();
        task_count.setText(getTitleTag() + "（" + listData.size() + "）");
        if (listData.isEmpty()) {
            udtask_cancel.performClick();
        }
        render_task_view();
    }

    /**
     * The title is the task count in the pending tab and the completed count in history; it
     * prefixes every count label.
     */
    public String getTitleTag() {
        return isDownLoadTab ? "任务数量" : "完成数量";
    }

    /**
     * 删除所有任务
     */
    private void clear() {
        final List<Task> list = getTasks();
        taskselected.clear();
        taskselected.addAll(listData);
        if (!list.isEmpty()) {
            WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onTouchOutsideLintener() {

                }

                @Override
                public void onOkClickLintener() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.user_action));
                        progressDialog.show();
                    }

                    WoCloudEventCenter.getInstance().deleteTaskOrHistory(list.toArray(new Task[list.size()]));
                }

                @Override
                public void onOtherClickLintener() {

                }

                @Override
                public void onCancelClickLintener() {

                }
            };
            WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, "确定要删除这些传输记录？", true, l);
            dialog.show();
        }
    }

    /**
     * 删除选中的任务
     */
    private void delete_selected() {

        List<Task> tasksed = new ArrayList<Task>();
        taskselected.clear();
        for (TaskEntity f : listData) {
            if (f.isChecked()) {
                tasksed.add(f.getTask());
                taskselected.add(f);
            }
        }
        if (!taskselected.isEmpty()) {
            final List<Task> finalTasksed = tasksed;
            WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                @Override
                public void onTouchOutsideLintener() {

                }

                @Override
                public void onOkClickLintener() {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.user_action));
                        progressDialog.show();
                    }
                    WoCloudEventCenter.getInstance().deleteTaskOrHistory(finalTasksed.toArray(new Task[finalTasksed.size()]));
                    action_select_udtask_cancel();
                }

                @Override
                public void onOtherClickLintener() {

                }

                @Override
                public void onCancelClickLintener() {
                    action_select_udtask_cancel();
                }
            };

            WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(getActivity(), R.style.dialog, "确定要删除吗？", true, l);
            dialog.show();
        }
    }

    // 取消删除
    private void action_select_udtask_cancel() {

        isShowDelete = false;
        for (TaskEntity meta : listData) {
            meta.setChecked(false);
        }
        if (!isDownLoadTab) {
            bottom_nodone.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom_nodone.setVisibility(View.VISIBLE);
        }
        bottom_delete.setVisibility(View.GONE);
        udtask_cancel.setVisibility(View.GONE);
        udtask_all.setVisibility(View.GONE);
        udtask_select_action.setVisibility(View.VISIBLE);
        taskAdapter.notifyDataSetChanged();
        bottom_delete_text.setTextColor(getResources().getColor(com.brivara.digitalprint.R.color.dark_gray));

    }

    /**
     * The current label text decides the direction: select-all checks every row and switches the
     * label to reverse, otherwise every row is cleared and the label reverts.
     */
    private void action_select_udtask_all() {

        if (udtask_all.getText().equals(getResources().getString(R.string.select_all))) {
            for (TaskEntity entity : listData) {
                entity.setChecked(true);
            }
            udtask_all.setText(getResources().getString(R.string.select_reverse));
        } else {
            udtask_all.setText(getResources().getString(R.string.select_all));
            for (TaskEntity entity : listData) {
                entity.setChecked(false);
            }
        }

        taskAdapter.notifyDataSetChanged();
        if (isHaveCheck()) {
            bottom_delete_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            bottom_delete_text.setTextColor(getResources().getColor(com.brivara.digitalprint.R.color.dark_gray));
        }
    }

    /**
     * True as soon as any entity is checked, since the loop stops at the next step once the flag
     * is set; an empty list returns false.
     */
    public boolean isHaveCheck() {
        boolean bool = false;
        for (TaskEntity meta : listData) {
            if (bool == true) {
                break;
            }
            if (bool || meta.isChecked()) {
                bool = true;
            } else {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * A fresh list holding the same Task objects as the rows, so status changes made on it show up
     * in later binds and in what destory saves.
     */
    private List<Task> getTasks() {
        List<Task> list = new ArrayList<>();
        for (TaskEntity entity : listData) {
            list.add(entity.getTask());
        }
        return list;
    }

    // 任务
    private void show_task_list() {
        task_btn.setTextColor(getResources().getColor(R.color.main_color));
        history.setTextColor(Color.WHITE);
        task_btn.setBackgroundResource(R.drawable.action_shape_common_left_selected);
        history.setBackgroundResource(R.drawable.action_shape_common_right);
        isDownLoadTab = true;
        isShowDelete = false;
        bottom.setVisibility(View.GONE);
        bottom_delete.setVisibility(View.GONE);
        udtask_cancel.setVisibility(View.GONE);
        udtask_all.setVisibility(View.GONE);
        param = 301;
        tasklist.setVisibility(View.GONE);
        list_null_linear.setVisibility(View.GONE);
        initData();
    }

    /**
     * Switches to history. param 302 makes getView use the date layout, and the reload replaces
     * the list.
     */
    private void show_history_list() {
        task_btn.setTextColor(Color.WHITE);
        history.setTextColor(getResources().getColor(R.color.main_color));
        task_btn.setBackgroundResource(R.drawable.action_shape_common_left);
        history.setBackgroundResource(R.drawable.action_shape_common_right_selected);
        isDownLoadTab = false;
        isShowDelete = false;
        bottom_nodone.setVisibility(View.GONE);
        bottom_delete.setVisibility(View.GONE);
        udtask_cancel.setVisibility(View.GONE);
        udtask_all.setVisibility(View.GONE);
        param = 302;
        tasklist.setVisibility(View.GONE);
        list_null_linear.setVisibility(View.GONE);
        initData();
    }

    /**
     * Used only for the media request after an upload finishes; its result is not read, it only
     * signals other screens to redraw.
     */
    IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {
        @Override
        public void mediaGetByIds(String type, List<MediaMeta> list) {
            super.mediaGetByIds(type, list);
            EventBus.getDefault().post(new EBRenderData(false));
        }
    };
    /**
     * Shared by the test helpers: test_up_action reuses a file left by test_up_meta and ignores
     * its own filename argument when one is set.
     */
    File file;

    public void test_up_dn() {
        test_dn();
    }

    /**
     * Builds {"data":{...}} metadata for a file in the backup folder on external storage and saves
     * it with this fragment's listener as the callback; a missing file does nothing.
     */
    public void test_up_meta(String filename, String type) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WoCloudBackUp/" + filename;
        file = new File(path);
        if (file != null && file.exists()) {
            JSONObject data = new JSONObject();
            JSONObject datainfo = new JSONObject();
            datainfo.put("name", file.getName());
            datainfo.put("contenttype", "application/octet-stream");
            datainfo.put("folderId", -1);
            datainfo.put("size", file.length());
            datainfo.put("creationdate", WoCloudUtils.getTimeStringTZ());
            datainfo.put("modificationdate", WoCloudUtils.getTimeStringTZ());
            datainfo.put("encrypt", "N");
            data.put("data", datainfo);
            WoCloudEventCenter.getInstance().saveMateData(type, JSON.toJSONString(data), listener);
        }
    }

    /**
     * Creates a running upload task, action "102", type "201", done "301", position "0", for the
     * file and submits it through message 273, which also reloads the pending tab.
     */
    public void test_up_action(String id, String filename, String type) {
        if (file == null) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WoCloudBackUp/" + filename;
            file = new File(path);
            if (!file.exists()) {
                return;
            }
        }
        Task dntask = new Task();
        dntask.setAction(String.valueOf(102));// 上传
        dntask.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        dntask.setDone(String.valueOf(301));
        dntask.setDownload_data_type("0");
        dntask.setId(id);
        dntask.setName(file.getName());
        dntask.setUserid(String.valueOf(AppInitializer.getUserId()));
        dntask.setTaskStatus("R");
        dntask.setType(String.valueOf(201));
        dntask.setTask_category("0");
        dntask.setSize(String.valueOf(file.length()));
        dntask.setPosition("0");
        dntask.setIsshow(String.valueOf(true));
        dntask.setPath(file.getPath());
        dntask.setMediatype(type);
        UDHandler.sendMessage(UDHandler.obtainMessage(273, dntask));
    }

    // JSONArray的数据
    public void test_dn() {

        String jsonString = "[{'date':1464573942,'deviceid':'fac-356156070500921','encryptStatus':'N','folderId':-1,'id':'25041731','img_height':0,'img_width':0,'markStatus':'N','name':'20160527_120856.mp4','secretUrl':'','shareStatus':'N','size':37730861,'type':'','uploadStatus':'U','url':'/sapi/media/bvideo?action=download&id=25041731'},{'date':1464575833,'deviceid':'867831028740710','encryptStatus':'N','folderId':-1,'id':'25048785','img_height':0,'img_width':0,'markStatus':'N','name':'testvideo.mp4','secretUrl':'','shareStatus':'N','size':13359876,'type':'','uploadStatus':'U','url':'/sapi/media/bvideo?action=download&id=25048785'}]";
        List<MediaMeta> list = JSON.parseArray(jsonString, MediaMeta.class);
        for (MediaMeta meta : list) {
            meta.setUserid(String.valueOf(AppInitializer.getUserId()));
            meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
            meta.setUrl(HOST + meta.getUrl());
            test_task(meta);
        }
    }

    /**
     * Creates a running download task, action "101", targeting a file of the same name in the
     * backup folder, which is created if needed, and submits it through message 273.
     */
    private void test_task(MediaMeta meta) {
        String resultPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WoCloudBackUp";
        File dir = new File(resultPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, meta.getName());
        Task dntask = new Task();
        dntask.setAction(String.valueOf(101));// 下载
        dntask.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        dntask.setDone(String.valueOf(301));
        dntask.setUrl(meta.getUrl());
        dntask.setDownload_data_type("0");
        dntask.setId(String.valueOf(meta.getId()));
        dntask.setName(meta.getName());
        dntask.setUserid(meta.getUserid());
        dntask.setTaskStatus("R");
        dntask.setType(String.valueOf(201));
        dntask.setTask_category("0");
        dntask.setSize(meta.getSize());
        dntask.setPosition("0");
        dntask.setIsshow(String.valueOf(true));
        dntask.setPath(file.getPath());
        dntask.setMediatype(meta.getMediatype());

        UDHandler.sendMessage(UDHandler.obtainMessage(273, dntask));
    }
}
