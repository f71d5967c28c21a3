/*
 * Shows the user's transfer tasks in two tabs: pending tasks (isDownLoadTab true) and finished
 * history (false), one ListView row per task. The event center reports lists, progress, md5
 * phases, errors and completions through listener, often on worker threads. Those callbacks hop to
 * UDHandler before touching views and find a row with tasklist.findViewWithTag(task ID), so only
 * visible rows change. UDHandler also handles row clicks, bulk start and pause, scheduling and
 * connectivity messages, and is stored in the application's handler map under the class simple
 * name. onCreate registers listener and TaskScheduleImpl; onDestroy pauses and saves every task,
 * then unregisters.
 */
package com.unicom.wocloud.transferlist;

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
import com.duowan.mobile.netroid.image.NetworkImageView;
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
import com.unicom.wocloud.events.MetaDownloaded;
import com.unicom.wocloud.events.RenderData;
import com.unicom.wocloud.events.SetTaskCountTip;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.net.TaskSchedule;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageLoader;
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

public class WoCloudUDTaskFragment extends WoCloudBaseFragment implements
		View.OnClickListener {
	WoCloudDefaultDialog dialog;
	private Context mContext;
	private LinearLayout bottom,bottom_nodone,bottom_delete;
	private TextView history, task_btn, task_count, udtask_cancel, udtask_all,
			all_start,all_pause;
	ImageView udtask_select_action;
	private TextView bottom_delete_text;
	private ListView tasklist;
	private LinearLayout list_null_linear;
	private TextView list_null_text;
	ImageView tool_action_start, tool_delete;;
	private LinearLayout linear_tab_bg;
	TaskAdapter taskAdapter;

	/**
	 * Backs the adapter and is read from worker threads (removeUITask, toastTask), so it is
	 * copy-on-write: iterating never throws while the main thread replaces its contents. Each
	 * change must still be followed by notifyDataSetChanged on the main thread.
	 */
	private List<TaskEntity> listData = new CopyOnWriteArrayList<>();
	/**
	 * String IDs of tasks whose md5Validate callback last reported doing=true. Rows with an ID in
	 * this list show "正在解析..." instead of a percentage, both in render_task_state and in getView.
	 */
	private List<String> md5ValidateList = new ArrayList<String>();
	/**
	 * String IDs of tasks whose message JSON has md5_finish true. It is rebuilt for the history
	 * tab in getTaskList and extended in taskOnFinish; getView passes membership to
	 * setStatusPicture, which then picks the md5 upload icon for action "102".
	 */
	private List<String> md5FinishList = new ArrayList<String>();
	/**
	 * Task ID to the error text built in taskOnError. A row with status "W" shows this text in red
	 * in its size line; render_task_state drops the entry as soon as the task is drawn with status
	 * "R" or "P".
	 */
	private Map<String, String> onErrorList = new HashMap<>();
	/**
	 * Chooses the data source in initData (getTask or getTaskHistory), the bottom bar in
	 * render_task_view, and whether a row click toggles a check or opens the file.
	 */
	private Boolean isDownLoadTab = true;
	/**
	 * Message codes for UDHandler. ALL_TASK_START and ALL_TASK_PAUSE are sent by onClick with an
	 * 800 ms delay, PROGRESS_DISMISS only closes the dialog, and SCHEDULE_TASK follows every
	 * delete callback.
	 */
	public static final int ALL_TASK_START = 201;
	public static final int ALL_TASK_PAUSE = 202;
	public static final int PROGRESS_DISMISS = 203;
	public static final int SCHEDULE_TASK = 204;
	/**
	 * Set to 301 by show_task_list and to 302 by show_history_list; getView reads it to draw
	 * either the progress ring and start/pause button or the date and status icon.
	 */
	private int param = 301;
	private static final int DELETE_HISTORY_TASK = 1;
	private String metaIndex = null;
	/**
	 * ITEM_CLICK and ITEM_LONG_CLICK are sent by TaskSourceItem listeners with arg1 set to the row
	 * position; onClick sends ITEM_LONG_CLICK with arg1 -1.
	 */
	public static final int ITEM_CLICK = 10,ITEM_LONG_CLICK = 11,ONLY_CHECK_WIFI=104;
	/**
	 * isShowDelete turns on row check boxes and the delete bar. isTrue is scratch state written by
	 * getView while it tests whether every row is checked.
	 */
	private boolean isShowDelete = false,isSelectAll=true,isTrue=false;
	/**
	 * Replaced with the dark_gray resource in onViewCreated and applied by render_task_view, so
	 * the delete label starts gray before any row is checked.
	 */
	int bottom_delete_text_color = Color.WHITE;
	/**
	 * Created in initView. initData and both delete confirmations show it; renderData, the
	 * deleteTaskOrHistory callback and PROGRESS_DISMISS close it.
	 */
	WoCloudProgressBarDialog progressDialog;
	/**
	 * Registered in onCreate and removed in destory. Most methods first filter with
	 * TaskUtil.checkTask against type "201", so other task types pass through without touching the
	 * UI.
	 */
	private final IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {
		@Override
		public void saveOrUpdateTask(boolean issave, Task ...tasks) {
			// Reacts only to saves. On the task tab it reveals the bottom bar if hidden and asks
			// for a fresh list, which comes back through getTaskList and ends in renderData.
			if (issave) {
				if (!TaskUtil.checkTask(String.valueOf(201),
						tasks)) {
					return;
				}
				if (isDownLoadTab) {
					if(!bottom_nodone.isShown()){
						// Posting keeps the visibility change on UDHandler's thread, whatever
						// thread the save callback arrives on.
						UDHandler.post(new Runnable() {
							@Override
							public void run() {
								bottom_nodone.setVisibility(View.VISIBLE);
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
			Ion.getBitmapLoadExecutorService().execute(new Runnable() {
				
				@Override
				public void run() {
					if (!isDownLoadTab) {
						md5FinishList.clear();
						for (Task t :list) {
							// Only messages that start with "{" are parsed. Null or plain-text
							// messages are skipped, so they can never make parseObject throw here.
							if(t.getMessage()!=null&&t.getMessage().startsWith("{")){
								JSONObject msgjo = JSON.parseObject(t.getMessage());
								boolean md5_finish = msgjo.getBooleanValue("md5_finish");
								if (t.getID() != null & md5_finish) {
									md5FinishList.add(String.valueOf(t.getID()));
								}
							}
						}
					}
					
					UDHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Each task goes through the event center's restTaskStatus before
							// renderData wraps it in a TaskEntity.
							for (Task task:list) {
								WoCloudEventCenter.getInstance().restTaskStatus(task);
							}
							renderData(list);
						}
					});
				}
			});
		};
		
		@Override
		public void getTaskAllList(List<Task> list) {
			super.getTaskAllList(list);
		}

		@Override
		public void md5Validate(final Task t, final boolean doing) {
			if (t != null
					&& t.getType().equals(String.valueOf(201))) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					// Rows are tagged with getID() in getView. The lookup is null for rows
					// scrolled off screen, which pick up the md5 state from md5ValidateList when
					// they are next bound.
					TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(t.getID());
					if(t.getID()!=null){
						if(doing){
							if(!md5ValidateList.contains(String.valueOf(t.getID()))){
								md5ValidateList.add(String.valueOf(t.getID()));
								}
							}else{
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
				}else{
					UDHandler.post(new Runnable() {
						@Override
						public void run() {
								TaskSourceItem layoutUI = (TaskSourceItem) tasklist
										.findViewWithTag(t.getID());
								if(t.getID()!=null){
									if(doing){
									if(!md5ValidateList.contains(String.valueOf(t.getID()))){
										md5ValidateList.add(String.valueOf(t.getID()));
									}
								}else{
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
		};
		@Override
		public void taskOnDownloadProgress(Task task,
				long fileSize, long downloadedSize) {
			if (TaskUtil.checkTask(task,String.valueOf(201))) {
				task.setPosition(String.valueOf(downloadedSize));
				render_task_progress(task, Long.valueOf(task.getSize()),
						downloadedSize);
			}
		}

		@Override
		public void taskOnUploadProgress(final Task task,
				final long fileSize,final long uploadedSize) {
			if (TaskUtil.checkTask(task,String.valueOf(201))) {
				UDHandler.post(new Runnable() {
					
					@Override
					public void run() {
						task.setPosition(String.valueOf(uploadedSize));
						task.setSize(String.valueOf(fileSize));
						render_task_progress(task, fileSize,uploadedSize);
					}
				});
				}
			}

			@Override
			public void taskOnSuccess(Task task) {
				super.taskOnSuccess(task);
		}

		@Override
		public void taskOnError(Task task,
				NetroidError error) {
			super.taskOnError(task, error);
			if (TaskUtil.checkTask(task,String.valueOf(201))) {
				error.printStackTrace();
				if (!task.getTaskStatus().equals("P")) {
					task.setTaskStatus("W");
				}
				if (error.networkResponse != null) {
					String errorType = null;
					if(task.getMessage()!=null&&task.getMessage().startsWith("{")){
						JSONObject msgJO=JSON.parseObject(task.getMessage());
						errorType = msgJO.getString("onErrorType");
					}
					
				// The body bytes are decoded with the platform default charset. A body that does
				// not start with "{" still draws the row as an error with no message, so
				// render_task_state falls back to onErrorList or "等待...".
				String errorBody =new String(error.networkResponse.data);
				
				if(errorBody!=null&&errorBody.startsWith("{")){
					JSONObject obj = JSON.parseObject(errorBody);
					String serv_err_code=null;
					if(obj!=null&&obj.containsKey("err_code")){
						serv_err_code=obj.getString("err_code");
					}
					String errorMsg = WoCloudUtils.getUploadErrorMsg(serv_err_code, errorType);
					if(errorMsg!=null){
						onErrorList.put(String.valueOf(task.getID()), errorMsg);
					}else{
						errorMsg="上传处理异常，请重试";
						onErrorList.put(String.valueOf(task.getID()), errorMsg);
					}
					render_task_state(task, true, errorMsg);
				}else{
					render_task_state(task, true);
				}
				// taskRemove runs only in the branch where networkResponse is present; failures
				// with no response keep the task in the event center.
				WoCloudEventCenter.getInstance().taskRemove(true, true, task);
				}else{
					render_task_state(task);
				}
				if (isActivityEnv()) {
					ShowToast(getActivity(), "任务失败，请稍后重试", UDHandler);
				}
			}
		}

		@Override
		public void taskOnFinish(final Task task) {
			super.taskOnFinish(task);
			Ion.getBitmapLoadExecutorService().execute(new Runnable() {
				
				@Override
				public void run() {
					if (TaskUtil.checkTask(task,String.valueOf(201))) {
					if(Long.valueOf(task.getPosition())>=Long.valueOf(task.getSize())-1){
						task.setDone(String.valueOf(302));
						scanFile2Media(task.getPath());
						WoCloudEventCenter.getInstance().dataAgent().saveOrUpdate_Task(task);
						// removeUITask posts the row removal to UDHandler, so listData changes on
						// the handler's thread even though this code runs on the executor.
						removeUITask(task);
						toastTask(Integer.valueOf(task.getAction()));
						if(task.getAction().equals(String.valueOf(102))){
							if(task.getMessage()!=null&&task.getMessage().startsWith("{")){
								JSONObject msgJO=JSON.parseObject(task.getMessage());
								boolean md5_finish = msgJO.getBooleanValue("md5_finish");
								if (task.getID() != null & md5_finish) {
									if(!md5FinishList.contains(String.valueOf(task.getID()))){
										md5FinishList.add(String.valueOf(task.getID()));
									}
								}
							}
							// The reply arrives in callback.mediaGetByIds, which posts
							// RenderData(false) on the EventBus.
							WoCloudEventCenter.getInstance().MediaGetByIds(callback, task.getMediatype(), task.getId());
						}
						if(task.getAction().equals(String.valueOf(101))){
							EventBus.getDefault().post(new MetaDownloaded(task.getId()));
						}
						
					}
					}
				}
			});
			}

			@Override
			public void taskResumeOrPause(Task task) {
				if (TaskUtil.checkTask(task,String.valueOf(201))) {
					render_task_state(task);
				}
			}

			@Override
			public void deleteTaskOrHistory(boolean isok) {
				super.deleteTaskOrHistory(isok);
				renderAfterDelete();
				if(progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				UDHandler.sendEmptyMessage(SCHEDULE_TASK);
			}
		@Override
		public void onTaskStatus(final Task task) {
			super.onTaskStatus(task);
			if (TaskUtil.checkTask(task,String.valueOf(201))) {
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
	 * Used only as the target of MediaGetByIds in taskOnFinish; each reply posts RenderData(false)
	 * for EventBus subscribers.
	 */
	IWoCloudEventCallback callback = new WocloudEventCallbackCommon(){
		@Override
		public void mediaGetByIds(String type,List<MediaMeta> list) {
			super.mediaGetByIds(type, list);
				EventBus.getDefault().post(new RenderData(false));
		};
		
	};
	/**
	 * On the task tab, the row is found by reference (==), so the finished Task must be the same
	 * object held in listData; an equal copy with the same ID matches nothing and the row stays.
	 * On the history tab the whole list is reloaded through initData on the main thread.
	 */
	public void removeUITask(Task task){
		if (isDownLoadTab) {
			TaskEntity en=null;
			// The loop keeps the last matching entity and runs on the caller's thread; only the
			// removal itself is posted.
			for(TaskEntity entity:listData){
				if(entity.getTask()==task){
					en=entity;
				}
			}
			final TaskEntity target=en;
			UDHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(target!=null){
						listData.remove(target);
						taskAdapter.notifyDataSetChanged();
						render_task_view();
					}
				}
			});
		}else{
			if(isMainThread()){
				initData();
			}else{
				UDHandler.post(new Runnable() {
					
					@Override
					public void run() {
						initData();
					}
				});
			}
		
		}
	};
	TaskEntity en=null;
	public boolean isMainThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * The check ANDs done == "302" across every row. When the list is empty or every row is done,
	 * "传输任务完成!" appears unless the shared flag is_print_upload is true; the flag is then reset to
	 * false, so a suppressed toast is skipped only once. On the task tab the count is posted and
	 * all selection and bottom bars are hidden.
	 */
	public void toastTask(int type){
		boolean isfinish=true;
		for (TaskEntity t : listData) {
			isfinish&=t.getTask().getDone().equals(String.valueOf(302));
		}
		if (listData.isEmpty()||isfinish) {
				if (!DataTool.getShareData("is_print_upload", false)) {
					ShowToast(mContext, "传输任务完成!", UDHandler);
				}
				DataTool.setShareData("is_print_upload", false);
			if (isDownLoadTab ) {
				if(isMainThread()){
					setTaskCountTip(listData.size());
					bottom_nodone.setVisibility(View.GONE);
					udtask_select_action.setVisibility(View.GONE);
					udtask_all.setVisibility(View.GONE);
					udtask_cancel.setVisibility(View.GONE);
					bottom_delete.setVisibility(View.GONE);
				}else{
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
	 * Shows the toast directly on the main thread; otherwise it posts to handler. UDHandler is
	 * built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructed the fragment.
	 */
	public void ShowToast(final Context ctx, final String msg,
			Handler handler) {
		if (isMainThread()) {
			VdsAgent.showToast(Toast.makeText(ctx, msg, Toast.LENGTH_SHORT));;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					VdsAgent.showToast(Toast.makeText(ctx, msg, Toast.LENGTH_SHORT));;
				}
			});
		}
	}
	
	/**
	 * 扫描刷新系统
	 * */
	public void  scanFile2Media(String filepath){
		// Does nothing when the fragment is detached or the path is null. The scan callback only
		// logs the path and the Uri.
		if(getActivity()!=null&&filepath!=null)
		MediaScannerConnection.scanFile(getActivity(),
				new String[] { filepath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.v("xxc", "file " + path
								+ " was scanned seccessfully: " + uri);
					}
				});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is not attached here (attachToRoot false); its children are looked up in
		// initView, called from onViewCreated.
		View view = inflater.inflate(R.layout.wocloud_task_screen_201701,container,false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bottom_delete_text_color = getResources().getColor(R.color.dark_gray);
		initView(view);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page analytics are sent only when Constants.UMENG_TAG is set.
		if(Constants.UMENG_TAG){
			MobclickAgent.onPause(getContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Constants.UMENG_TAG){
			MobclickAgent.onResume(getContext());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WoCloudEventCenter.getInstance().addListener(listener);
		WoCloudNetManager.getInstance().setTaskSchedule(TaskScheduleImpl);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destory();
	}
	/**
	 * getActivity() must be non-null here, since the handler map lives on the application. Every
	 * task is set to "P" and passed to taskAllPause before saveOrUpdateTask, so the saved copies
	 * carry the paused status. The listener is unregistered last.
	 */
	public void destory(){
		if (((WoCloudApplication) getActivity().getApplication()).getHandlerMap().containsKey(getClass().getSimpleName())) {
			((WoCloudApplication) getActivity().getApplication()).getHandlerMap()
					.remove(getClass().getSimpleName());
		}
		List<Task> list = getTasks();
		action_task_all_pause(list);
		WoCloudEventCenter.getInstance().saveOrUpdateTask(list.toArray(new Task[list.size()]));
		WoCloudEventCenter.getInstance().removeListener(listener);
	}

	/**
	 * Updates only a visible row whose task has status "R". Example: fileSize 2000 and
	 * downloadedSize 500 set the ring to 500, the text to "25%" and the size line's current bytes
	 * to 500.
	 */
	private void render_task_progress(Task task, long fileSize,
			long downloadedSize) {
		TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(task
				.getID());
		if (layoutUI != null&&task.getTaskStatus().equals("R")) {
			layoutUI.setProgessSize(downloadedSize);
			String pre = getPrecent(fileSize, downloadedSize) + "%";
			layoutUI.setChangeInfo(pre);
			layoutUI.setMetaCurrentSize(downloadedSize);
		}
	}

	/**
	 * Integer percent, truncated: 1999 of 2000 gives 99. A size of zero or less returns 0 instead
	 * of dividing.
	 */
	private long getPrecent(long fileSize, long downloadedSize) {
		if (fileSize <= 0) {
			return 0;
		}
		return (100 * downloadedSize / fileSize);
	}
	
	/**
	 * The count reaches other screens only as a SetTaskCountTip event on the default EventBus.
	 */
	public void setTaskCountTip(long count ) {
		EventBus.getDefault().post(new SetTaskCountTip(count));
	}
	/**
	 * Same as the full form with isError false and no message.
	 */
	private void render_task_state(Task task) {
		render_task_state(task, false);
	}
	private void render_task_state(Task task, boolean isError) {
		render_task_state(task, isError, null);
	}

	/**
	 * Redraws one visible row from the task's status letter. Example: status "W", isError false,
	 * network up, wait_wifi_stat false and the ID present in onErrorList: the change text is
	 * cleared and the stored error shows in red in the size line. Tasks with a null ID or a row
	 * off screen are skipped.
	 */
	private void render_task_state(Task task, boolean isError, String errorMsg) {
		if(task.getID()!=null){
			if(errorMsg!=null)
			Log.e("xxc", "render_task_state: errorMsg=>"+errorMsg);
			TaskSourceItem layoutUI = (TaskSourceItem) tasklist.findViewWithTag(task.getID());
			if (layoutUI != null && task.getTaskStatus() != null) {
				// Status "R" clears the stored error and draws the icon and button with "P", while
				// every other status draws them with "R". The button image therefore follows the
				// opposite letter from the task's own status.
				if(task.getTaskStatus().equals("R")){
					if(onErrorList.containsKey(String.valueOf(task.getID()))){
						onErrorList.remove(String.valueOf(task.getID()));
					}
					layoutUI.setStatusPicture("P", task.getAction());
					layoutUI.setDownloadStatus("P", task.getAction());
					// Size and position must be numeric strings here; Long.valueOf throws on null
					// or empty text.
					String pre = getPrecent(Long.valueOf(task.getSize()), Long.valueOf(task.getPosition())) + "%";
					if (md5ValidateList.contains(String.valueOf(task.getID()))) {
						layoutUI.setChangeInfo("正在解析...");
					} else {
						layoutUI.setChangeInfo(pre);
					}
					layoutUI.setMetaCurrentSize(Long.valueOf(task.getPosition()));
				}else{
					if(task.getTaskStatus().equals("P")){
						if(onErrorList.containsKey(String.valueOf(task.getID()))){
							onErrorList.remove(String.valueOf(task.getID()));
						}
						layoutUI.setMetaCurrentSize(Long.valueOf(task.getPosition()));
						layoutUI.setChangeInfo("暂停...");
					}else if(task.getTaskStatus().equals("W")){
						// An explicit non-blank message wins. A blank one falls back to the stored
						// error in red, then to "等待...".
						if (isError) {
							if(errorMsg!=null&&!errorMsg.trim().equals("")){
								layoutUI.setChangeInfo(errorMsg);
								}else{
									if(onErrorList.containsKey(String.valueOf(task.getID()))){
										layoutUI.setChangeInfo("");
										layoutUI.setMetaString(onErrorList.get(String.valueOf(task.getID())),Color.RED);
									}else{
										layoutUI.setChangeInfo("等待...");
									}
								}
						}else{
							// The checks run in order: no network, then TaskUtil.wait_wifi_stat,
							// then a stored error, and only then the plain "等待..." text.
							if(!PhoneBaseUtil.isConnectingToInternet(getContext())){
								layoutUI.setChangeInfo("等待网络连接");
							}else if(TaskUtil.wait_wifi_stat(mContext, task)){
								layoutUI.setChangeInfo("等待WI-FI");
							}else{
								if(onErrorList.containsKey(String.valueOf(task.getID()))){
									layoutUI.setChangeInfo("");
									layoutUI.setMetaString(onErrorList.get(String.valueOf(task.getID())),Color.RED);
								}else{
									layoutUI.setChangeInfo("等待...");
								}
							}
						}
					}
					
					// Reached for "P", "W" and any other letter, so all non-"R" rows get the same
					// icon and button image.
					layoutUI.setStatusPicture("R", task.getAction());
					layoutUI.setDownloadStatus("R", task.getAction());
				}
			}
		}
	}

	/**
	 * Builds the progress dialog, binds the header, list and bottom bars, attaches the adapter and
	 * loads the empty-state image. isConnectWifi is seeded from general internet connectivity,
	 * which wifidiscon and message 1001 then compare against.
	 */
	private void initView(View view) {
		progressDialog=new WoCloudProgressBarDialog(getContext(), R.style.wocloud_dialog,"正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		udtask_cancel = (TextView) view.findViewById(R.id.udtask_cancel);
		udtask_all = (TextView) view.findViewById(R.id.udtask_all);
		bottom_delete_text = (TextView) view.findViewById(R.id.delete_btn);
		udtask_all = (TextView) view.findViewById(R.id.udtask_all);
		tasklist = (ListView) view.findViewById(R.id.tasklist);
		taskAdapter = new TaskAdapter(getContext());
		tasklist.setAdapter(taskAdapter);

		list_null_text = (TextView) view.findViewById(R.id.list_null_text);
		list_null_linear = (LinearLayout) view
				.findViewById(R.id.list_null_linear);
		AppCompatImageView udtast_null_img = (AppCompatImageView) view
				.findViewById(R.id.udtast_null_img);
		Glide.with(mContext)
				.load(R.drawable.myfoldernull_two)
				.into(udtast_null_img);

		task_count = (TextView) view.findViewById(R.id.task_count);
		task_count.setOnClickListener(this);
		// The title is the tab tag plus the count in full-width brackets, for example "任务数量（3）".
		if(listData!=null){
			task_count.setText(getTitleTag() + "（" + listData.size() + "）");
		}
		linear_tab_bg = (LinearLayout) view.findViewById(R.id.linear_tab_bg);
		task_btn = (TextView) view.findViewById(R.id.task_btn);
		history = (TextView) view.findViewById(R.id.history);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);
		tool_action_start = (ImageView) view
				.findViewById(R.id.wocloud_task_tool_action_start);
		tool_delete = (ImageView) view.findViewById(R.id.wocloud_task_tool_delete);
		udtask_select_action = (ImageView) view.findViewById(R.id.udtask_select_action);
		bottom_nodone = (LinearLayout) view.findViewById(R.id.bottom_nodone);
		bottom_delete = (LinearLayout) view.findViewById(R.id.bottom_delete);
		all_start = (TextView) view.findViewById(R.id.all_start);
		all_pause = (TextView) view.findViewById(R.id.all_pause);
		all_pause.setVisibility(View.VISIBLE);
		task_btn.setOnClickListener(this);
		history.setOnClickListener(this);
		udtask_select_action.setOnClickListener(this);
		
		all_start.setOnClickListener(this);
		all_pause.setOnClickListener(this);
		udtask_all.setOnClickListener(this);
		udtask_cancel.setOnClickListener(this);
		bottom_delete.setOnClickListener(this);
		bottom.setOnClickListener(this);
		isConnectWifi=PhoneBaseUtil.isConnectingToInternet(mContext);
	}

	/**
	 * The handler is put in the application map only once, keyed by the class simple name, and
	 * destory removes it. The dialog shown here closes in renderData when the list arrives through
	 * getTaskList. Request code 3 for READ_EXTERNAL_STORAGE comes back in requestPermissionResult,
	 * so every tab switch repeats the request and, on success, renameStoreDir.
	 */
	private void initData() {
		if (!((WoCloudApplication) getActivity().getApplication())
				.getHandlerMap().containsKey(getClass().getSimpleName())) {
			((WoCloudApplication) getActivity().getApplication()).getHandlerMap()
					.put(getClass().getSimpleName(), UDHandler);
		}
		if(progressDialog!=null&&!progressDialog.isShowing()){
			progressDialog.show();
		}
		String userid = String.valueOf(AppInitializer.getUserId());
		if (isDownLoadTab) {
			WoCloudEventCenter.getInstance().getTask(userid);
		}else{
			WoCloudEventCenter.getInstance().getTaskHistory(userid);
		}
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
	}
	
	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		switch (requestCode) {
			case 3:
				if(isSuccess){
                    renameStoreDir();
				}
				break;
		}
	}
	/**
	 * Runs on the Ion IO executor. Each file in the old backup directory moves into the new one; a
	 * name already taken gets "_" plus the current millis before the extension, so "a.jpg" becomes
	 * "a_<millis>.jpg" and "notes" becomes "notes_<millis>". Each moved file is then scanned into
	 * the media store.
	 */
	public void renameStoreDir(){
		Ion.getIoExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				File olddir = new File(Constants.BACKUP_FILESAVE_PATH_OLD);
				File newdir = new File(Constants.BACKUP_FILESAVE_PATH);
				if (olddir.exists()) {
					File[] files = olddir.listFiles();
					// An empty old directory skips the loop but still reaches the delete below.
					if (files != null && files.length>0){
						if (!newdir.exists()){
							newdir.mkdirs();
						}
						for (File f : files) {
							String fname = f.getName();
							File newfile = new File(newdir,fname);
							if (newfile.exists()){
								String newname;
								int index = fname.lastIndexOf(".");
								if (index != -1){
									String basename = fname.substring(0, index);
									String ext = fname.substring(index, fname.length());
									newname = basename+"_"+System.currentTimeMillis()+ext;
								} else {
									newname = fname + "_"+System.currentTimeMillis();
								}
								newfile = new File(newdir,newname);
							}
							f.renameTo(newfile);
							scanFile2Media(newfile.getPath());
						}
					}
					// File.delete removes a directory only when it is empty, so a file whose
					// renameTo failed keeps the old directory in place.
					olddir.delete();
				}
			}
		});
	}
	
	/**
	 * Must run on the list's UI thread. For tasks not done "302", the position is moved to the
	 * length of "<path>.tmp" when that file exists, is shorter than the size and differs from the
	 * position. Example: size 1000, position 200, temp length 450 gives position "450"; a temp
	 * length of 1000 leaves it alone. Every task becomes an unchecked TaskEntity.
	 */
	public void renderData(List<Task> list){
		List<TaskEntity> templist=new ArrayList<TaskEntity>();
		if(list!=null&&!list.isEmpty()){
			for (Task task:list) {
				if(!task.getDone().equals(String.valueOf(302))){
					String path = task.getPath();
					if(path!=null){
						File file = new File(path+".tmp");
						if(file.exists()&&file.length()<Long.valueOf(task.getSize())&&file.length()!=Long.valueOf(task.getPosition())){
							task.setPosition(String.valueOf(file.length()));
						}
					}
				}
				templist.add(new TaskEntity(task, false));
			}
		}
		// The new entities are built first, so listData is cleared and refilled in two
		// back-to-back calls on the same thread before the adapter is told.
		listData.clear();
		listData.addAll(templist);
		taskAdapter.notifyDataSetChanged();
		render_task_view();
		if(progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Refreshes the title count and the delete text color, then switches between the empty panel
	 * and the list. On the task tab it also posts the count through setTaskCountTip in both cases.
	 */
	public void render_task_view() {
		if(listData!=null){
			task_count.setText(getTitleTag() + "（" + listData.size()
					+ "）");
		}
		if(bottom_delete_text_color!=-1){
			bottom_delete_text.setTextColor(bottom_delete_text_color);
		}
		if (listData.isEmpty()) {
			udtask_select_action.setVisibility(View.GONE);
			udtask_all.setVisibility(View.GONE);
			udtask_cancel.setVisibility(View.GONE);
			if (isDownLoadTab ) {
				setTaskCountTip(listData.size());
				bottom_nodone.setVisibility(View.GONE);
				list_null_text
						.setText(R.string.task_list_task_empty);
			} else {
				bottom.setVisibility(View.GONE);
				list_null_text
						.setText(R.string.task_list_history_empty);
			}
			list_null_linear.setVisibility(View.VISIBLE);
			tasklist.setVisibility(View.GONE);
		} else {
			udtask_select_action.setVisibility(View.VISIBLE);
			if (isDownLoadTab ) {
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
	 * Flags every entity, asks the adapter to rebind, then clears the flags. Rebinding re-runs
	 * getView's network and Wi-Fi checks for rows in "W".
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
	 * Returns true as soon as any task from getTasks() has status "R"; the loop holds the listData
	 * monitor while it runs.
	 */
	public boolean haveRunningTask() {
		boolean bool = false;
		synchronized (listData) {
			for (Task t : getTasks()) {
				if (t.getTaskStatus().equals("R")) {
					bool = true;
					break;
				}
			}
		}
		return bool;
	}

	/**
	 * Collects tasks not done "302" whose status is "W". The non-short-circuit & still evaluates
	 * both tests.
	 */
	public List<Task> getAllWaitTask() {
		List<Task> list = new ArrayList<Task>();
		for (Task t : getTasks()) {
			if (!t.getDone().equals(
					String.valueOf(302))
					& t.getTaskStatus().equals("W")) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * The same wait tasks go first to taskAllPause and then to taskResumeOrPause, in that order.
	 */
	public void restartWaitTask() {
		List<Task> list = getAllWaitTask();
		WoCloudEventCenter.getInstance().taskAllPause(list.toArray(new Task[list.size()]));
		WoCloudEventCenter.getInstance().taskResumeOrPause(list.toArray(new Task[list.size()]));
	}
	
	public boolean isActivityEnv() {
		return getActivity() != null && !getActivity().isFinishing();
	}

	/**
	 * Shows "网络未连接" when offline. ALL_TASK_START and the row start button use this to gate
	 * starting tasks.
	 */
	public boolean checkNetworkConnect(Context ctx) {
		boolean bool = PhoneBaseUtil.isConnectingToInternet(ctx);
		Log.e("xxc","checkNetworkConnect: "+bool);
		if (!bool) {
			ShowToast(ctx, "网络未连接", UDHandler);
		}
		return bool;
	}

	/**
	 * Tasks of type "201" or "202" are refused while TaskUtil.wait_wifi_stat reports waiting; any
	 * other type is always allowed. Integer.valueOf requires a numeric type string.
	 */
	public boolean canScheduleImple(Task task){
		boolean canSchedule = true;
		boolean isBackup=Integer.valueOf(task.getType()) == 201;
		boolean isSharegroup=Integer.valueOf(task.getType()) == 202;
		if (isBackup||isSharegroup) {
			canSchedule=canSchedule&&!TaskUtil.wait_wifi_stat(getContext(),task);
			}
		return canSchedule;
	}
	
	/**
	 * canSchedule uses canScheduleImple for non-null tasks. errorRangeTask pauses the one task and
	 * then passes it to taskResumeOrPause. broadCastTask sends the task in an "upload_action_name"
	 * intent with response 333.
	 */
	TaskSchedule TaskScheduleImpl=new TaskSchedule.TaskScheduleImpl(){
		@Override
		public boolean canSchedule(Task task) {
			return task!=null?canScheduleImple(task):super.canSchedule(task);
		}
		
		@Override
		public void errorRangeTask(Task task) {
			super.errorRangeTask(task);
			WoCloudEventCenter.getInstance().taskAllPause(task);
			WoCloudEventCenter.getInstance().taskResumeOrPause(task);
		}
		
		@Override
		public void broadCastTask(Task task) {
			Intent mIntent = new Intent("upload_action_name");
			mIntent.putExtra("response", 333);
			mIntent.putExtra("task", task);
			// The if has no braces; the comment line after it is not a statement, so it guards the
			// sendBroadcast call.
			if(getContext()!=null)
			//发送广播
			getContext().sendBroadcast(mIntent);
		}
	};

	/**
	 * Posted with a delay by messages 1000 and 1002. The wifi-closed toast shows only while
	 * isConnectWifi is still true; the flag is then cleared, so repeated runs toast once until
	 * message 1001 sets it again.
	 */
	Runnable wifidiscon=new Runnable() {

		@Override
		public void run() {
			if (isActivityEnv()&isConnectWifi) {
				VdsAgent.showToast(Toast.makeText(getActivity(), R.string.backupService_wifi_close, Toast.LENGTH_SHORT));
			}
			isConnectWifi=false;
		}
	};
	boolean isConnectWifi = true;
	/**
	 * Every callback that touches views posts here. Its cases either change tab, act on the tasks
	 * from getTasks(), or redraw rows.
	 */
	Handler UDHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 101 and 100 come from the history and task buttons in onClick, which send them only
			// when the other tab is showing.
			case 101:
				show_history_list();
				break;
			case 100:
				show_task_list();
				break;
			// Starts every task only while the network is up; checkNetworkConnect toasts
			// otherwise.
			case ALL_TASK_START:
				if(checkNetworkConnect(getActivity())){
					action_task_start(getTasks());
				}
				break;
			case ALL_TASK_PAUSE:
				action_task_all_pause(getTasks());
				break;
			// arg1 is checked against the current size, since a row position can be stale after a
			// delete. On the task tab or in selection mode the row's check is toggled and the
			// delete label recolored; on the history tab outside selection mode the file opens
			// through the system previewer.
			case ITEM_CLICK:
				if (listData != null && !listData.isEmpty()
						&& msg.arg1 < listData.size()) {
					if (isDownLoadTab||isShowDelete) {
						if (listData.get(msg.arg1).isChecked()) {
							listData.get(msg.arg1).setChecked(false);
						} else {
							listData.get(msg.arg1).setChecked(true);
						}
						taskAdapter.notifyDataSetChanged();
						if (isHaveCheck()) {
							bottom_delete_text.setTextColor(getResources()
									.getColor(R.color.main_color));
						} else {
							bottom_delete_text.setTextColor(getResources()
									.getColor(R.color.dark_gray));
						}
					} else {
						TaskEntity meta = listData.get(msg.arg1);

						WoCloudUtils.previewFileBySystem(getContext(), meta.getTask().getPath());
					}
				}
				break;
			// Toggles selection mode. arg1 -1 (the header select button) enters it without
			// checking a row. Leaving clears every check and restores the tab's bottom bar.
			case ITEM_LONG_CLICK:
				if (!isShowDelete) {
					isShowDelete = true;
					if (msg.arg1 >= 0) {
						listData.get(msg.arg1).setChecked(true);
					}
					bottom_delete.setVisibility(View.VISIBLE);
					udtask_cancel.setVisibility(View.VISIBLE);
					udtask_all.setVisibility(View.VISIBLE);
					bottom.setVisibility(View.GONE);
					bottom_nodone.setVisibility(View.GONE);

					taskAdapter.notifyDataSetChanged();
					if (isHaveCheck()) {
						bottom_delete_text.setTextColor(getResources()
								.getColor(R.color.main_color));
					} else {
						bottom_delete_text.setTextColor(getResources()
								.getColor(R.color.dark_gray));
					}
				} else {
					isShowDelete = false;
					for (TaskEntity meta : listData) {
						meta.setChecked(false);
					}
					if (!isDownLoadTab ) {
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
				// isShown is also false when any ancestor is hidden, so the select button comes
				// back whenever the select-all label is not on screen.
				if(udtask_all.isShown()){
					udtask_select_action.setVisibility(View.GONE);
				}else{
					udtask_select_action.setVisibility(View.VISIBLE);
				}
				break;
			// Sent after each delete so the remaining tasks go to taskResumeOrPause.
			case SCHEDULE_TASK:
					List<Task> templist = getTasks();
					WoCloudEventCenter.getInstance().taskResumeOrPause(templist.toArray(new Task[templist.size()]));
				break;
			// Reschedules wifidiscon for 3 s from now, replacing any pending run. Every task not
			// in "P" is set to "W" and passed to taskAllPause, then all rows are redrawn.
			case 1000:
				removeCallbacks(wifidiscon);
				postDelayed(wifidiscon, 3000);
				List<Task> list=new ArrayList<Task>();
				for(Task task:getTasks()){
					if(!task.getTaskStatus().equals("P")){
						task.setTaskStatus("W");
						list.add(task);
					}
				}
				WoCloudEventCenter.getInstance().taskAllPause(list.toArray(new Task[list.size()]));
				setAdapterRefresh();
				break;
			// Cancels a pending wifidiscon. The wifi-open toast shows only if the state had been
			// marked disconnected; wait tasks are then restarted and rows redrawn.
			case 1001:
				removeCallbacks(wifidiscon);
				if (isActivityEnv() && !isConnectWifi) {
					VdsAgent.showToast(Toast.makeText(getActivity(), R.string.backupService_wifi_open, Toast.LENGTH_SHORT));
				}
				isConnectWifi = true;
				restartWaitTask();
				setAdapterRefresh();
				break;
			// Like 1000 it reschedules wifidiscon, here 2 s ahead, but it restarts wait tasks
			// instead of pausing.
			case 1002:
				removeCallbacks(wifidiscon);
				postDelayed(wifidiscon, 2000);
				restartWaitTask();
				setAdapterRefresh();
				break;
			// Restarts wait tasks only when tasks exist and none has status "R".
			case 65792:
				if (!getTasks().isEmpty()&&!haveRunningTask()) {
					restartWaitTask();
				}
				break;
			// msg.obj must be a Task; test_up_action and test_task send it this way. The task is
			// handed to downloadOrUploadTask and the task tab is shown, which reloads the list.
			case 273:
				Task task=(Task)msg.obj;
				if(task!=null){
					WoCloudEventCenter.getInstance().downloadOrUploadTask(task);
					show_task_list();
				}
				break;
			case PROGRESS_DISMISS:
				if(progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
		// Restarts wait tasks only while mobile data is connected.
		case ONLY_CHECK_WIFI:
			if(PhoneBaseUtil.isMobileDataConnected(getContext())){
				restartWaitTask();
				setAdapterRefresh();
			}
			break;
			}
		}
	};
	/**
	 * Rows that renderAfterDelete drops once the delete callback arrives. clear fills it with
	 * every row and delete_selected with the checked ones, before the user confirms.
	 */
	List<TaskEntity> taskselected=new ArrayList<TaskEntity>();
	/**
	 * Bound to the history tab's bottom bar. With no tasks nothing is shown. On OK, every task
	 * from getTasks() goes to deleteTaskOrHistory and the progress dialog stays up until the
	 * callback closes it.
	 */
	private void clear() {
		final List<Task> list = getTasks();
		taskselected.clear();
		taskselected.addAll(listData);
		if(!list.isEmpty()){
			WoCloudDefaultDialog.OnClickDefaultLinstener l=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
				@Override
				public void onOtherClickLintener() {

				}

				@Override
				public void onTouchOutsideLintener() {

				}

				@Override
				public void onOkClickLintener() {
					if(progressDialog!=null&&!progressDialog.isShowing()) {
						progressDialog.setMessage(getString(R.string.user_action));
						progressDialog.show();
					}
					WoCloudEventCenter.getInstance().deleteTaskOrHistory(list.toArray(new Task[list.size()]));
				}

				@Override
				public void onCancelClickLintener() {

				}
			};
			WoCloudDefaultDialog dialog=new WoCloudDefaultDialog(getActivity(), R.style.dialog, "确定要删除这些传输记录？", true, l);
			dialog.show();
		}
	}

	/**
	 * With nothing checked no dialog appears and selection mode stays on. OK sends the checked
	 * tasks to deleteTaskOrHistory and leaves selection mode; Cancel only leaves selection mode.
	 */
	private void delete_selected() {
		final List<Task> tasksed = new ArrayList<Task>();
		taskselected.clear();
		for (TaskEntity entity : listData) {
			if (entity.isChecked()) {
				tasksed.add(entity.getTask());
				taskselected.add(entity);
			}
		}
		if(!taskselected.isEmpty()){
			WoCloudDefaultDialog.OnClickDefaultLinstener l=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
				@Override
				public void onOtherClickLintener() {

				}

				@Override
				public void onTouchOutsideLintener() {

				}

				@Override
				public void onOkClickLintener() {
					if(progressDialog!=null&&!progressDialog.isShowing()) {
						progressDialog.setMessage(getString(R.string.user_action));
						progressDialog.show();
					}
					WoCloudEventCenter.getInstance().deleteTaskOrHistory(tasksed.toArray(new Task[tasksed.size()]));
					action_select_udtask_cancel();
				}

				@Override
				public void onCancelClickLintener() {
					action_select_udtask_cancel();
				}
			};
			WoCloudDefaultDialog dialog=new WoCloudDefaultDialog(getActivity(), R.style.dialog, "确定要删除吗？", true, l);
			dialog.show();
		}
	}

	/**
	 * Leaves selection mode: clears every check, restores the bottom bar for the current tab and
	 * resets the delete label to gray.
	 */
	private void action_select_udtask_cancel() {
		isShowDelete = false;
		for (TaskEntity meta : listData) {
			meta.setChecked(false);
		}
		if (!isDownLoadTab) {
			bottom_nodone.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
		}else{
			bottom_nodone.setVisibility(View.VISIBLE);
		}
		bottom_delete.setVisibility(View.GONE);
		udtask_cancel.setVisibility(View.GONE);
		udtask_all.setVisibility(View.GONE);
		udtask_select_action.setVisibility(View.VISIBLE);
		taskAdapter.notifyDataSetChanged();
		bottom_delete_text.setTextColor(getResources().getColor(
				R.color.dark_gray));
	}

	/**
	 * true shows the select_reverse label and false shows select_all.
	 */
	private void setTextSelectOrDel(boolean bol) {
		if (bol) {
			udtask_all.setText(getResources().getString(R.string.select_reverse));
		} else {
			udtask_all.setText(getResources().getString(R.string.select_all));
		}
	}

	/**
	 * The direction follows the label's current text: select_all checks every row and flips the
	 * label to select_reverse, and any other text unchecks all rows.
	 */
	private void action_select_udtask_all() {
		if (udtask_all.getText().equals(
				getResources().getString(R.string.select_all))) {
			for (TaskEntity entity : listData) {
				entity.setChecked(true);
			}
			udtask_all.setText(getResources().getString(
					R.string.select_reverse));
		} else {
			udtask_all.setText(getResources().getString(R.string.select_all));
			for (TaskEntity entity : listData) {
				entity.setChecked(false);
			}
		}
		taskAdapter.notifyDataSetChanged();
		if (isHaveCheck()) {
			bottom_delete_text.setTextColor(getResources().getColor(
					R.color.main_color));
		} else {
			bottom_delete_text.setTextColor(getResources().getColor(
					R.color.dark_gray));
		}
	}

	/**
	 * Returns true once any entity is checked and false for an empty list.
	 */
	public boolean isHaveCheck() {
		boolean bool = false;
		for (TaskEntity meta : listData) {
			if (bool) {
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
	 * Each task is set to "P" and redrawn, then the batch goes to taskResumeOrPause;
	 * action_task_all_pause below uses taskAllPause instead.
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
	 * Tasks not in "R" become "W" and are collected; every task is redrawn. Only the collected
	 * tasks go to taskResumeOrPause. Example: statuses R, P, W send the last two, both now "W".
	 */
	public void action_task_start(List<Task> list) {
		List<Task> templist=new ArrayList<>();
		for (Task task : list) {
			if(!task.getTaskStatus().equals("R")){
				task.setTaskStatus("W");
				templist.add(task);
			}
			render_task_state(task);
		}
		if(!templist.isEmpty()){

		}
		WoCloudEventCenter.getInstance().taskResumeOrPause(templist.toArray(new Task[templist.size()]));
	}

	/**
	 * Wraps a Task with the selection check and the refresh flag set by setAdapterRefresh. It does
	 * not override equals, so renderAfterDelete's removeAll matches by reference and taskselected
	 * must hold the same entities as listData.
	 */
	public class TaskEntity {
		Task task;
		boolean checked = false;
		boolean refresh = false;

		public boolean isRefresh() {
			return refresh;
		}

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		public TaskEntity(Task task) {
			super();
			this.task = task;
		}

		public TaskEntity() {
			super();
		}

		public TaskEntity(Task task, boolean checked) {
			super();
			this.task = task;
			this.checked = checked;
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
	 * Reads listData directly, and the item id is simply the position.
	 */
	private class TaskAdapter extends BaseAdapter {
		Context mContext;

		public TaskAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		public TaskAdapter() {
			super();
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
			if (convertView == null) {
				TaskSourceItem layoutUI = new TaskSourceItem(mContext);
				convertView = layoutUI;
			}
			// Guards against the list shrinking between getCount and this bind.
			if (position <= (listData.size() - 1)) {
				TaskEntity entity = listData.get(position);
				final Task meta = entity.getTask();
				if (meta != null) {
					TaskSourceItem layoutUI = (TaskSourceItem) convertView;
					layoutUI.setTag(meta.getID());
					// A null url yields text starting with "null", which setLocalPictureShow
					// ignores because it starts with neither "/" nor "http".
					String thumbnails=meta.getUrl()+"&thumbnail=70x70";
					layoutUI.setLocalPicture(meta.getMediatype(), meta.getName());
					if (meta.getMediatype() != null
							&& meta.getMediatype().equals("picture")) {
							if(meta.getPath()!=null&&new File(meta.getPath()).exists()){
							layoutUI.setLocalPictureShow(meta.getName(),mContext,meta,meta.getPath());
						}else{
							layoutUI.setLocalPictureShow(meta.getName(),mContext,meta,thumbnails);
						}
					}
					layoutUI.setMetaName(meta.getName());
					if(!WoCloudUtils.isNullOrEmpty(meta.getSize())){
					layoutUI.setMetaSize(Long.valueOf(meta.getSize()));
					}else{
						layoutUI.setMetaSize(0);
					}
					layoutUI.setItemOnLongClickListener(UDHandler, position);
					if (isShowDelete) {
						layoutUI.setItemOnClickListener(UDHandler, position);
						layoutUI.setCheckImageVisibility(View.VISIBLE);
						// A checked row scans every row: isTrue ends true only if all are checked,
						// which switches the label to select_reverse. An unchecked row sets it
						// back to select_all, so the rows bound last decide the label.
						if (entity.isChecked()) {
							for (TaskEntity meta2 : listData) {
								if (!meta2.isChecked()) {
									isTrue = false;
									break;
								}
								isTrue = true;
							}
							if (isTrue) {
								setTextSelectOrDel(true);
							}
							layoutUI.setCheckedStatus(true);
						} else {
							isTrue = false;
							setTextSelectOrDel(false);
							layoutUI.setCheckedStatus(false);
						}
					} else {
						layoutUI.setCheckImageVisibility(View.GONE);
						layoutUI.setItemOnClickListener(UDHandler, position);
					}
					if (param == 301) {
						layoutUI.setMetaDateVisibility(View.GONE);
						layoutUI.setStatusPictureVisibility(View.VISIBLE);
						layoutUI.setProgressLayoutVisibility(View.VISIBLE);
						layoutUI.setDownLoadButtonVisibility(View.VISIBLE);
					} else {
						layoutUI.setMetaDateVisibility(View.VISIBLE);
						if (meta.getID() != null) {
							// History rows pass md5FinishList membership so action "102" can show
							// the md5 upload icon.
							layoutUI.setStatusPicture(meta.getTaskStatus(),
									meta.getAction(),
									md5FinishList
											.contains(String.valueOf(meta.getID())));
						} else {
							layoutUI.setStatusPicture(meta.getTaskStatus(),
									meta.getAction());
						}
						layoutUI.setProgressLayoutVisibility(View.GONE);
						layoutUI.setDownLoadButtonVisibility(View.INVISIBLE);
						if(meta.getAction().equals(String.valueOf(101))){
							layoutUI.setMetaDate("下载时间："+meta.getCreationdate());
						}else{
							layoutUI.setMetaDate("上传时间："+meta.getCreationdate());
						}
					}
					// A null or empty size sets the ring's max to 1, but position must still be
					// numeric for the two calls that follow.
					layoutUI.setMaxProgressSize(meta.getSize());
					layoutUI.setProgessSize(Long.valueOf(meta.getPosition()));
					layoutUI.setMetaCurrentSize(Long.valueOf(meta
							.getPosition()));
					String precent = getPrecent(WoCloudUtils.isNullOrEmpty(meta.getSize()) ? 0 : Long.valueOf(meta.getSize()),
							Long.valueOf(meta.getPosition())) + "%";
					boolean md5Validate = meta.getID() != null
							&& md5ValidateList.contains(String.valueOf(meta
									.getID()));
					if (md5Validate) {
						layoutUI.setChangeInfo("正在解析...");
					} else {
						layoutUI.setChangeInfo(precent);
					}
					// Status text is drawn only on the task tab, with the same order of checks as
					// the non-error branch of render_task_state.
					boolean bool = isDownLoadTab && meta.getTaskStatus() != null;
					if (bool) {
						if (meta.getTaskStatus().equals("R")) {
							layoutUI.setMetaCurrentSize(Long.valueOf(meta.getPosition()));
							layoutUI.setStatusPicture("P",
									meta.getAction());
							layoutUI.setDownloadStatus("P",
									meta.getAction());
						}else{
							if(meta.getTaskStatus().equals("P")){
								layoutUI.setMetaCurrentSize(Long.valueOf(meta.getPosition()));
								layoutUI.setChangeInfo("暂停...");
							}else if(meta.getTaskStatus().equals("W")){
								if(!PhoneBaseUtil.isConnectingToInternet(getContext())){
									layoutUI.setChangeInfo("等待网络连接");
								}else if(TaskUtil.wait_wifi_stat(mContext, meta)){
									layoutUI.setChangeInfo("等待WI-FI");
								}else{
									if(onErrorList.containsKey(String.valueOf(meta.getID()))){
										layoutUI.setChangeInfo("");
										layoutUI.setMetaString(onErrorList.get(String.valueOf(meta.getID())),Color.RED);
									}else{
										layoutUI.setChangeInfo("等待...");
									}
								}
							}
							layoutUI.setStatusPicture("R",meta.getAction());
							layoutUI.setDownloadStatus("R",meta.getAction());
						}
					}
					// A status other than "P" pauses just this task; a "P" task starts only while
					// the network is up.
					layoutUI.get_download_status_frame().setOnClickListener(new View.OnClickListener() {
								@Override
								@Instrumented
								public void onClick(View v) {
									VdsAgent.onClick(this, v);
									if (meta.getTaskStatus() != null) {
										List<Task> list = new ArrayList<Task>();
										list.clear();
										list.add(meta);
										if (!meta.getTaskStatus().equals(
												"P")) {// 如果是开始状态，就执行暂停动作
											action_task_pause(list);
										} else {
											if(checkNetworkConnect(getActivity())){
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
	 * One list row: inflates the item layout into itself and keeps the current and total byte
	 * counts that make up its size line.
	 */
	public class TaskSourceItem extends LinearLayout {
		RoundProgressBar circleProgressBar;
		private View view;
		private NetworkImageView localPicture;
		private ImageView download_selpic,statusPicture;
		private TextView metaName, metaSize, metaDate, changeText;
		private Button statusBtn;
		private RelativeLayout UDtask_item_relative, progressLayout;
		private long size, progress;
		private View task_info_lay,download_status_frame;
		private Context mContext;
		private ImageView download_status_img;
		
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

		/**
		 * Both constructors inflate, add the row layout and set the pressed-state background in
		 * the same order.
		 */
		public TaskSourceItem(Context context) {
			super(context);
			initialize(context);
			addView(view);
			setBackgroundResource(R.drawable.common_item_selector);
		}

		public TaskSourceItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			initialize(context);
			addView(view);
			setBackgroundResource(R.drawable.common_item_selector);
		}

		/**
		 * 初始化TaskSourceItem
		 * 
		 * @param context
		 */
		private void initialize(Context context) {
			// Inflating with a null root drops the root's XML layout params, so addView gives the
			// row default LinearLayout params.
			view = LayoutInflater.from(context).inflate(
					R.layout.wocloud_task_list_item, null);
			UDtask_item_relative = (RelativeLayout) view
					.findViewById(R.id.UDtask_item_relative);
			task_info_lay = view.findViewById(R.id.task_info_lay);
			download_selpic = (ImageView) view.findViewById(R.id.download_selpic);
			localPicture = (NetworkImageView) view
					.findViewById(R.id.localpic);
			statusPicture = (ImageView) view.findViewById(R.id.statusimg);
			download_status_img = (ImageView) view.findViewById(R.id.download_status_img);
			metaName = (TextView) view.findViewById(R.id.name_tv);
			metaSize = (TextView) view.findViewById(R.id.size_tv);
			metaDate = (TextView) view.findViewById(R.id.date_tv);
			changeText = (TextView) view.findViewById(R.id.change_text);// 解析的时候是解析中，在下载的时候就是下载中
			progressLayout = (RelativeLayout) view
					.findViewById(R.id.progress_layout);
			circleProgressBar = (RoundProgressBar) view.findViewById(R.id.wocloud_task_list_item_circle_pro);
			download_status_frame = view.findViewById(R.id.download_status_frame);
			mContext = context;
		}

		/**
		 * Returning true consumes the long press, so no click follows it.
		 */
		public void setItemOnLongClickListener(final Handler handler,
				final int position) {
			UDtask_item_relative.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					android.os.Message msg = new android.os.Message();
					msg.what = ITEM_LONG_CLICK;
					msg.arg1 = position;
					handler.sendMessage(msg);
					return true;
				}
			});
		}

		/**
		 * A null handler removes the click listener.
		 */
		public void setItemOnClickListener(final Handler handler,
				final int position) {
			if (handler == null) {
				UDtask_item_relative.setOnClickListener(null);
			} else {
				UDtask_item_relative.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						android.os.Message msg = new android.os.Message();
						msg.what = ITEM_CLICK;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				});
			}
		}

		public void setCheckImageVisibility(int Visibility) {
			download_selpic.setVisibility(Visibility);
		}

		public void setCheckedStatus(boolean isChecked) {
			if (isChecked) {
				download_selpic
						.setBackgroundResource(R.drawable.list_pressed_icon_new_selected);
			} else {
				download_selpic
						.setBackgroundResource(R.drawable.list_pressed_icon_new);
			}
		}
		
		public View get_download_status_frame(){
			return download_status_frame;
		}
		
		public ImageView getDownLoadStatusImageView(){
			return download_status_img;
		}

		public void setMetaName(String name) {
			metaName.setText(name);
		}

		/**
		 * Kept so setMetaSize and setMetaCurrentSize can each rebuild the full "current/total"
		 * text from one new value.
		 */
		private long totalBytes = 0;
		private long currentBytes = 0;

		public void setMetaSize(long totalSize) {
			totalBytes = totalSize;
			String metaString = formatMetaString(currentBytes, totalBytes);
			setMetaString(metaString);
		}

		public void setMetaCurrentSize(long size) {
			currentBytes = size;
			String metaString = formatMetaString(currentBytes, totalBytes);
			setMetaString(metaString);
		}
		
		/**
		 * Red text marks an error from onErrorList; the next size update switches it back to
		 * black. Color 0 means keep the current color.
		 */
		private void setMetaString(String metaString){
			int color = 0;
			if (metaSize.getTextColors().getDefaultColor()==Color.RED) {
				color = Color.BLACK;
			}
			setMetaString(metaString, color);
		}
		
		/**
		 * Zero means no change, so Color.TRANSPARENT, whose value is 0, cannot be set through this
		 * method.
		 */
		private void setMetaString(String metaString, int color){
			if(color!=0){
				metaSize.setTextColor(color);
			}
			metaSize.setText(metaString);
		}

		public void setMetaDate(String date) {
			metaDate.setText(date);
		}

		/**
		 * Null leaves the text as is; an empty string clears it.
		 */
		public void setChangeInfo(String msg) {
			if (msg != null) {
				changeText.setText(msg);
			}
		}

		/**
		 * Null, empty or non-positive sizes give a max of 1, keeping the ring's max positive.
		 */
		public void setMaxProgressSize(String maxSize) {
			long maxLength = 0;
			if (maxSize != null && !maxSize.equals("")) {
				maxLength = Long.parseLong(maxSize);
			}
			circleProgressBar.setMax(maxLength <= 0 ? 1 : maxLength);
		}

		public void setProgessSize(long position) {
			circleProgressBar.setProgress(position);
		}

		/**
		 * The icon comes from WoCloudUtils.getMediaType applied to the file name, with icon_photo
		 * as the default image.
		 */
		public void setLocalPicture(String type, String name) {
			localPicture.setDefaultImageResId(R.drawable.icon_photo);
			String mediaType = WoCloudUtils.getMediaType(name);
			WoCloudUtils.showImageItem(localPicture,mediaType);
		}

		public void setLocalPictureShow(String name, Context context,
				Task meta, String url) {
			// Paths starting with "/" load from local storage and "http" URLs from the network;
			// anything else leaves the current image.
			if (url.startsWith("/")) {
				ImageLoader.loadSdcardImage(localPicture, url);
			}
			if (url.startsWith("http")) {
				ImageLoader.loadNetImage(localPicture, url);
			}
		}

		public void setStatusPicture(String status, String action) {
			setStatusPicture(status, action, false);
		}

		/**
		 * Only actions "101" and "102" set an icon. Other actions leave whatever a recycled row
		 * showed before.
		 */
		public void setStatusPicture(String status, String action, boolean isMd5) {
			if (action.equals(String
					.valueOf(101))) {
				statusPicture.setImageResource(R.drawable.download_icon);
			}
			if (action.equals(String
					.valueOf(102))) {
				if (isMd5) {
					statusPicture.setImageResource(R.drawable.upload_md5_icon);
				} else {
					statusPicture.setImageResource(R.drawable.upload_icon);
				}
			}

		}
		
		/**
		 * "R" shows download_pause and "P" shows download_start; any other status leaves the image
		 * unchanged.
		 */
		public void setDownloadStatus(String status, String action){
			if (!WoCloudUtils.isNullOrEmpty(status)&&status.equals("R")) {

				download_status_img.setImageResource(R.drawable.download_pause);
			}
			if (!WoCloudUtils.isNullOrEmpty(status)&&status.equals("P")) {
				download_status_img.setImageResource(R.drawable.download_start);
			}
		}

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
	
	private String formatMetaString(long curSize, long totalSize) {
		String totalEndString, curEndString;
		// The value is 1 MiB (1048576). Below it, values are shown in K, and
		// at or above it in M. For example, 1572864 bytes shows as "1.50M".
		long bytesPerMB = 1 * 1024 * 1024;
		if (totalSize < bytesPerMB) {
			totalEndString = "K";
		} else {
			totalEndString = "M";
		}
		if (curSize < bytesPerMB) {
			curEndString = "K";
		} else {
			curEndString = "M";
		}

		String curString;
		// Units are chosen separately for each side and always show two decimals. Example: 512000
		// of 2097152 bytes gives "500.00K/2.00M".
		DecimalFormat _Format = new DecimalFormat("###0.00");
		if (curSize < bytesPerMB) {
			curString = _Format.format(((double) curSize)
							/ Math.pow(1024, 1));
		} else {
			curString = _Format.format(((double) curSize)
					/ Math.pow(1024, 2));
		}
		curString += curEndString;
		String totalString;
		if (totalSize < bytesPerMB) {
			totalString = _Format.format(((double) totalSize)
					/ Math.pow(1024, 1));
		} else {
			totalString = _Format.format(((double) totalSize)
							/ Math.pow(1024, 2));
		}
		totalString += totalEndString;
		return curString + "/" + totalString;
	}

	/**
	 * The title tag comes from the tab alone, not from selection mode.
	 */
	public String getTitleTag() {
		String tag;
		if (isDownLoadTab) {
			tag = "任务数量";
		} else {
			tag = "完成数量";
		}
		return tag;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.bottom:
			clear();
			break;
		case R.id.udtask_cancel:
			action_select_udtask_cancel();
			break;
		case R.id.udtask_all:
			action_select_udtask_all();
			break;
		case R.id.task_btn:
			if(!isDownLoadTab){
				UDHandler.sendEmptyMessage(100);
			}
			break;
		case R.id.history:
			if(isDownLoadTab){
			UDHandler.sendEmptyMessage(101);
			}
			break;
		case R.id.bottom_delete:
			delete_selected();
			break;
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
		// arg1 -1 enters selection mode without checking any row.
		case R.id.udtask_select_action:
            Message msg=new Message();
            msg.what=ITEM_LONG_CLICK;
            msg.arg1=-1;
            UDHandler.sendMessage(msg);
			break;
		default:
            break;
		}
	}
    /**
     * removeAll matches entities by reference against taskselected. An empty result fires
     * udtask_cancel's click, which leaves selection mode through onClick.
     */
    private void renderAfterDelete(){
        listData.removeAll(taskselected);
        taskAdapter.notifyDataSetChanged();
        task_count.setText(getTitleTag() + "（" + listData.size()
                + "）");
        if(listData.isEmpty()){
            udtask_cancel.performClick();
        }
        render_task_view();
    }
	/**
	 * Hides the list and the empty panel until initData's result arrives through getTaskList and
	 * renderData redraws them.
	 */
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
		this.param = 301;
		tasklist.setVisibility(View.GONE);
		list_null_linear.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Mirrors show_task_list for history: param 302, bottom_nodone hidden, then the history list
	 * is requested.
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
		this.param = 302;
		tasklist.setVisibility(View.GONE);
		list_null_linear.setVisibility(View.GONE);
		initData();
	}
	String filename="testvideo.mp4";
	String type=SyncType.valueOfTypeString(SyncType.VIDEO);
	String HOST="http://www.cloudstore.example";
	/**
	 * Runs only the download test.
	 */
	public void test_up_dn(){
		test_dn();
	}
	File file;
	/**
	 * Builds metadata JSON for a file under WoCloudBackUp on external storage and saves it through
	 * saveMateData, with listener as the callback. A missing file does nothing. The file stays in
	 * the file field for test_up_action.
	 */
	public void test_up_meta(String filename,String type){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WoCloudBackUp/"+filename;
		file = new File(path);
		if(file!=null&&file.exists()){
			JSONObject data=new JSONObject();
			JSONObject datainfo=new JSONObject();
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
	 * Reuses the file from test_up_meta when it is set, ignoring filename then. It builds an
	 * upload Task with action "102", type "201", status "R" and position "0", and sends it as
	 * message 273.
	 */
	public void test_up_action(String id,String filename,String type){
		if(file==null){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WoCloudBackUp/"+filename;
			file = new File(path);
			if(!file.exists()){
				return;
			}
		}
			Task dntask = new Task();
			dntask.setAction(String.valueOf(102));
			dntask.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date()));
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

	/**
	 * Parses a fixed JSON array of two video records into MediaMeta, sets the current user and
	 * video type, prefixes HOST to each url, and creates a download task for each.
	 */
	public void test_dn() {
		String jsonString ="[{'date':1464573942,'deviceid':'fac-356156070500921','encryptStatus':'N','folderId':-1,'id':'25041731','img_height':0,'img_width':0,'markStatus':'N','name':'20160527_120856.mp4','secretUrl':'','shareStatus':'N','size':37730861,'type':'','uploadStatus':'U','url':'/sapi/media/bvideo?action=download&id=25041731'},"
				+ "{'date':1464575833,'deviceid':'867831028740710','encryptStatus':'N','folderId':-1,'id':'25048785','img_height':0,'img_width':0,'markStatus':'N','name':'testvideo.mp4','secretUrl':'','shareStatus':'N','size':13359876,'type':'','uploadStatus':'U','url':'/sapi/media/bvideo?action=download&id=25048785'}]";
		List<MediaMeta> list = (List<MediaMeta>) JSON.parseArray(jsonString, MediaMeta.class);
		for (MediaMeta meta : list) {
			meta.setUserid(String.valueOf(AppInitializer.getUserId()));
			meta.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));
			meta.setUrl(HOST + meta.getUrl());
			test_task(meta);
		}
	}
	
	/**
	 * Creates the WoCloudBackUp directory if needed, builds a download Task with action "101"
	 * saving under it, and sends it as message 273.
	 */
	private void test_task(MediaMeta meta){
		String resultPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/WoCloudBackUp";
		File dir = new File(resultPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, meta.getName());

		Task dntask = new Task();
		dntask.setAction(String.valueOf(101));
		dntask.setCreationdate(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date()));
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
		dntask.setPosition("" + 0);
		dntask.setIsshow(String.valueOf(true));
		dntask.setPath(file.getPath());
		dntask.setMediatype(meta.getMediatype());
		UDHandler.sendMessage(UDHandler.obtainMessage(273, dntask));
	}

}
