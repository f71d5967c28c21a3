/*
 * Shows the signed-in user's cloud video files in a pull-to-refresh list and opens them on tap. On
 * creation the activity registers a media-sync listener with WoCloudEventCenter, starts a video
 * sync and runs a LoadData task that fills the shared sFileList from the data agent; each
 * completed sync reloads the list the same way. Tapping a video asks the event center for a play
 * URL and starts PlayerActivity. Any other file opens from its local copy if that copy is
 * complete, and otherwise the user is offered a download task. The listener is removed again in
 * onDestroy.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.videoplayer.PlayerActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout, dialogs and list come from onCreate, and the list refreshes only through LoadData,
 * which replaces the contents of sFileList in place.
 */
public class ServerVideoActivity extends WoCloudStausLabelBaseActivity {
   

	
	private Context sContext;
	/**
	 * The single list read by the adapter, the item click listener and LoadData; it is cleared and
	 * refilled rather than reassigned, so the adapter's view of it stays valid.
	 */
	private List<MediaMeta> sFileList;
    private PtrClassicFrameLayout ptrFrame;
	// 加载数据进度提示框
	private WoCloudProgressBarDialog progressDialog;
	//适配器
	private OtherAdapter otherAdapter;
	//查询类型
	private String queryName = "";
	//文件夹ID
	private String folderId = "-1";
	//显示数据
	private ListView lvVideos;
	private LinearLayout classification_noData_linear;
    private Handler sHandler;
	// 网络状态监听器
	private NetworkStatus networkStatus;
	/**
	 * Reacts only to completed media syncs. The sContext check skips results that arrive before
	 * onCreate has set it, since the listener is registered one line earlier.
	 */
	private WocloudEventCallbackCommon listener = new WocloudEventCallbackCommon(){
		@Override
		public void mediaSyncResult(MediaSyncResult result) {
			
			if(sContext != null && result.isCompleted()){
				loadData(folderId);
			}
		}
	};
    
    /**
     * Static reference to the most recently created instance, used as the Context for the Wi-Fi
     * check and dialog in downloadDialog.
     */
    public static ServerVideoActivity instance;

    

	/**
	 * Order matters: progressDialog must exist before geneItems, because loadData shows it. The
	 * list views are looked up after geneItems, which works because LoadData.onPostExecute runs on
	 * the main thread only after onCreate has returned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_meida_classification);
		networkStatus = new NetworkStatus(this);
		progressDialog = new WoCloudProgressBarDialog(this,
				R.style.wocloud_dialog, "数据加载中...");
		// Registered before geneItems starts the video sync, so that sync's completion result can
		// trigger a reload.
		WoCloudEventCenter.getInstance().addListener(listener);
		sContext = this;
		sFileList = new ArrayList<MediaMeta>();
		instance = this;
		initHeaderView();
		geneItems();
		
		classification_noData_linear = (LinearLayout) findViewById(R.id.classification_noData_linear);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh is allowed only when the list content is scrolled to the top; releasing
        // it runs onLoadMore, which syncs and reloads after a delay.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	onLoadMore();
               
            }
        });
		lvVideos = (ListView) findViewById(R.id.backup_video_lv);
		otherAdapter = new OtherAdapter();
		lvVideos.setAdapter(otherAdapter);
        // Item type is decided from the file name. Videos need a server URL before a play address
        // can be requested; every other type goes through openFile.
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaMeta mm = sFileList.get(position);
                String str_type = WoCloudUtils.getMediaType(mm.getName());
                if (str_type != null && str_type.equals("video")) {
                    if (mm.getUrl() == null) {
                        Toast.makeText(ServerVideoActivity.this, "获取视频播放地址失败", Toast.LENGTH_SHORT).show();
                    }else{
                        showPreviewVideo(mm);
                    }
                }else{
                	openFile(mm);

                }
            }
        });
        // Created last, which is safe because pull-to-refresh, the only path to onLoadMore, can
        // only start after onCreate has finished.
        sHandler = new Handler();
	}
       

    /**
     * Shows a blocking progress dialog, then asks the event center for a playable address for the
     * file id. Both the error and the success callback dismiss the dialog.
     */
    public void showPreviewVideo(final MediaMeta mediameta)
    {
        Log.i("xxc", "showPreviewVideo: ");
        if(progressDialog != null){
   		 	progressDialog.setMessage("获取播放地址...");
   		 	progressDialog.setCanceledOnTouchOutside(false);
   		 	progressDialog.show();
   	 	}
        final MediaMeta meta = mediameta;
        IWoCloudEventCallback callback = new WocloudEventCallbackCommon(){
            @Override
            public void httpExceptionError(BaseRequest request,
                    NetroidError error, String msg) {
                super.httpExceptionError(request, error, msg);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ServerVideoActivity.this, "获取播放地址失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void getVideoPlayUrl(JSONObject jb) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a response whose type is "6" is treated as playable. The returned url is
                // stored as the meta's view URL, and the whole MediaMeta is passed to
                // PlayerActivity with action set to false.
                if (jb.getString("type").equals("6")) {
                    meta.setViewurl(jb.getString("url"));
                    Intent i = new Intent(ServerVideoActivity.this, PlayerActivity.class);
                    i.putExtra("meta", meta);
                    i.putExtra("action", false);
                    startActivity(i);
                } else {
                    // For any other type, the server's tips text is shown, or a fixed fallback
                    // message when tips is absent.
                    String msg = jb.getString("tips");
                    if (msg == null) {
                        msg = "无法获取播放地址";
                    }
                    WoCloudUtils.displayToast(msg);
                }
            }
        };
        WoCloudEventCenter.getInstance().getVideoPlayUrl(meta.getId(), callback);
    }


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, and unregisters the listener so later
        // sync results no longer call loadData on a destroyed activity.
        hideProgressDialog();
        WoCloudEventCenter.getInstance().removeListener(listener);
        super.onDestroy();
    }
    
    private void initHeaderView() {
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		
		((TextView) findViewById(R.id.head_title_text)).setText("查看视频");
	}

	// 初始化数据
	private void initData(){
		 WoCloudEventCenter.getInstance().mediaPullRefresh(
                 SyncType.VIDEO);
		 loadData(folderId);
		 
	}
	//开启任务刷新数据
	public void loadData(String queryContent)
	{
		if(progressDialog != null){
			progressDialog.show();
		}
		LoadData load = new LoadData();
		load.execute( queryContent,queryName);
	}

    private void geneItems() {

        initData();


    }
    
    /**
     * Ends the pull-to-refresh animation. It is called immediately after geneItems starts the
     * asynchronous load, not when that load finishes.
     */
    private void onLoad() {
        ptrFrame.refreshComplete();

    }
    
    public void onRefresh() {
        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                geneItems();
                onLoad();
            }
        }, 2000);
    }
    /**
     * Target of the pull gesture: after 2000 ms on the main-thread handler, it restarts the sync
     * and the load, then closes the refresh header.
     */
    public void onLoadMore() {
        sHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                 geneItems();
                 onLoad();
            }
        }, 2000);
    }
	
	/**
	 * 适配器(其他)
	 * 
	 * 
	 */
	private class OtherAdapter extends BaseAdapter {
		/**
		 * Created once from sContext, which must already be set when the adapter is constructed in
		 * onCreate.
		 */
		private LayoutInflater mInflater;
		OtherAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return sFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return sFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Standard view-holder reuse: a new row is inflated and its child views cached in the tag
		 * only when convertView is null; recycled rows reuse the holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    final OtherHolder holder;
			if (convertView == null) {
			    holder = new OtherHolder();
				convertView = mInflater.inflate(
						R.layout.classification_other_list_adapter, null);
				holder.other_list_item_icon = (NetworkImageView) convertView
						.findViewById(R.id.other_list_item_icon);
				holder.other_list_item_name = (TextView) convertView
						.findViewById(R.id.other_list_item_name);
				holder.other_list_item_time = (TextView) convertView
						.findViewById(R.id.other_list_item_time);
				holder.other_list_item_size = (TextView) convertView
						.findViewById(R.id.other_list_item_size);

				convertView.setTag(holder);
			} else {
				holder = (OtherHolder) convertView.getTag();
			}
			
			MediaMeta meta=sFileList.get(position);
			String media_type = WoCloudUtils.getMediaType(meta.getName());
			WoCloudUtils.showImageItemNew(holder.other_list_item_icon,media_type, meta);

			holder.other_list_item_name.setText(meta.getName()
					.toString());
			holder.other_list_item_time.setText(meta.getDate()
					.toString());

            // Size is text holding a byte count and must parse as a number. Megabytes are tried
            // first, then kilobytes if that rounds to "0". For example, "524288" becomes 0.5 →
            // "0.5M", while "1000" becomes 0.00095 → "0" in megabytes, so it is shown as 0.98 →
            // "0.98K".
            if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
                DecimalFormat df = new DecimalFormat("###.##");
                String m_Size = df.format(Double.valueOf(meta.getSize()) / Math.pow(1024, 2));
                if (m_Size.equals("0")) {
                    String m_Size_k = df.format(Double.valueOf(meta.getSize())
                            / Math.pow(1024, 1));
                    holder.other_list_item_size
                            .setText(m_Size_k + "K");
                } else {
                    holder.other_list_item_size.setText(m_Size + "M");
                }
            } else {
                holder.other_list_item_size.setText("未获取到文件大小");
            }

			return convertView;
		}
	}

	private class OtherHolder {
		NetworkImageView other_list_item_icon;
		TextView other_list_item_name;
		TextView other_list_item_time;
		TextView other_list_item_size;
	}

	/**
	 * Reads the media list off the main thread and swaps it into sFileList on the main thread.
	 */
	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>>
	{
		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			// The folder to list comes from shared data stored under "viode_folder_id" joined with
			// the current user id, defaulting to the empty string.
			String folderid=DataTool.getShareData("viode_folder_id"+ AppInitializer.getUserId(),"");
			return WoCloudEventCenter.getInstance().dataAgent().getMediaList(folderid, SyncType.VIDEO);
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// A null result is treated as an empty list. An empty list hides the pull-to-refresh
			// frame and shows the no-data view; a non-empty list reverses that and notifies the
			// adapter.
			List<MediaMeta> list = (result == null? new ArrayList<MediaMeta>():result);
			
			sFileList.clear();
			sFileList.addAll(list);
			if(sFileList.size()==0){
				ptrFrame.setVisibility(View.GONE);
				classification_noData_linear.setVisibility(View.VISIBLE);
			}else{
				ptrFrame.setVisibility(View.VISIBLE);
				classification_noData_linear.setVisibility(View.GONE);
				otherAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Opens the local copy when one exists at the stored path. A missing path, a missing file or a
     * short file all lead to the re-download prompt.
     */
    private void openFile(MediaMeta meta) {
        if(meta.getPath() != null){
            File file = new File(meta.getPath());
            if(file.exists()){
                // A local copy counts as complete only when it is at least the size recorded on
                // the server; a shorter file is treated as partial or changed and offered for
                // download again. With no recorded size the local copy is opened as is; otherwise
                // getSize() must be numeric text or this throws.
                if(WoCloudUtils.isNullOrEmpty(meta.getSize())
                        || file.length() >= Long.parseLong(meta.getSize())){
                    openFiles(new File(meta.getPath()));
                }else{
                    downloadDialog(meta);
                }
            }else{
                downloadDialog(meta);
            }
        }else{
            downloadDialog(meta);
        }
    }
    /**
     * Builds an ACTION_VIEW intent using a MIME type taken from the file. It checks that some
     * activity resolves the intent before starting it, so an unknown or unhandled type shows the
     * unsupported-format toast instead of throwing.
     */
    protected void openFiles(File file2) {
        // 打开文件
        Intent intent = new Intent();

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Required if this is ever called with a non-Activity context; here it also starts the
        // viewer in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = WoCloudUtils.getMIMEType(file2);
        if (type == null) {
            WoCloudUtils.displayToast("不支持打开此格式文件");
        } else {
            intent.setDataAndType(Uri.fromFile(file2), type);
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null && resInfo.size() > 0) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    WoCloudUtils.displayToast("不支持打开此格式文件");
                    e.printStackTrace();
                }
            } else {
                WoCloudUtils.displayToast("不支持打开此格式文件");
            }
        }
    }
    /**
     * Only the OK button acts. It needs a connection, and then either adds a download task
     * directly or, when TaskUtil.wait_wifi_env reports true, first asks through the non-Wi-Fi
     * dialog how to proceed.
     */
    private void downloadDialog(final MediaMeta meta) {
        WoCloudDefaultDialog builder = new WoCloudDefaultDialog(this, R.style.wocloud_dialog,
                "文件已损坏或者文件已更名,\n 是否重新下载?", true, new WoCloudDefaultDialog.OnClickDefaultLinstener() {

                    @Override
                    public void onOtherClickLintener() {

                    }

                    @Override
                    public void onTouchOutsideLintener() {

                    }

                    @Override
                    public void onOkClickLintener() {
                        if (networkStatus.isConnected()) {
                            if (TaskUtil.wait_wifi_env(instance)) {
                                View.OnClickListener onClickWifi = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downLoadVideo(meta, false, true);
                                        WoCloudUtils.displayToast("成功加入下载任务，请到传输列表中查看");
                                    }

                                };
                                View.OnClickListener onClickNonWifi = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downLoadVideo(meta, true, true);
                                    }
                                };
                                WoCloudUtils.showNonWifiDialog(instance, onClickWifi,
                                        onClickNonWifi);
                            } else {
                                downLoadVideo(meta, false, false);
                                WoCloudUtils.displayToast("成功加入下载任务，请到传输列表中查看");
                            }
                        } else {
                            WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
                        }
                    }

                    @Override
                    public void onCancelClickLintener() {

                    }

                });
        builder.show();
    }
    

    
    /**
     * Builds a download task with the fixed arguments "201" and "0". With is3g false the data type
     * is left as created. With is3g true, wait selects "1" and otherwise "2". For example, the
     * dialog's onClickWifi choice calls (meta, false, true) and gets "2".
     */
    public void downLoadVideo(MediaMeta meta, boolean wait, boolean is3g) {
        Task task = TaskUtil.CreateDLTask(meta, String.valueOf(201), "0");
        if (is3g) {
            if (wait) {
                task.setDownload_data_type("1");
                WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
                // The early return keeps the task from being submitted a second time by the shared
                // call below.
                return;
            } else {
                task.setDownload_data_type("2");
            }
        }
        WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
    }
    /**
     * Like openFiles, but it points the viewer at the server URL with the current access token
     * appended as an access-token query parameter, and takes the MIME type from the file name's
     * ending.
     */
    private void startIntentForUri(MediaMeta meta) {
        // 打开文件
        Intent intent = new Intent();

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = WoCloudUtils.getMediaTypeForEnd(meta.getName());
        if (type == null) {
            WoCloudUtils.displayToast("不支持打开此格式文件");
        } else {
            intent.setDataAndType(Uri.parse(meta.getUrl() + "&access-token="
                    + WoCloudNetManager.getInstance().getAccessToken()), type);
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null && resInfo.size() > 0) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    WoCloudUtils.displayToast("不支持打开此格式文件");
                    e.printStackTrace();
                }
            } else {
                WoCloudUtils.displayToast("不支持打开此格式文件");
            }
        }
    }
    
    /**
	 * 隐藏对话框
	 */
	public void hideProgressDialog(){
		// Safe to call repeatedly, for example from both onPostExecute and onDestroy, because it
		// dismisses only a dialog that is currently showing.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}
