/*
 * Browses the contents of a zip archive in cloud storage one folder level at a time, and queues
 * downloads of the entries the user picks. onCreate reads the archive's metaId and display name
 * from the intent, builds the list, then requests the root listing "/" through
 * WoCloudEventCenter.unZipFile. Each listing is cached in map by its inner path and copied into
 * list, which backs the adapter. Tapping a folder requests its child path, and the back control
 * trims one path level or finishes at the root. Tapping a file builds a download Task whose
 * message carries the archive id and the entry's inner path.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.adapter.CommonAdapter;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog.OnClickDefaultLinstener;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.obj.backup.ViewHolder;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 显示压缩文件内容
 */
public class DecompressActivity extends WoCloudStausLabelBaseActivity implements
		OnClickListener,OnItemClickListener {
	private Context mContext;
	private LinearLayout mBackLinear;
	private TextView mTitleText;
	/**
	 * Id of the archive being browsed; it is sent with every listing request and written into
	 * every download task's message.
	 */
	private String currentMetaID = null;
	private ListView mDecompressList;
	private WoCloudProgressBarDialog progressDialog;
	TheListAdapter adapter;
	private NetworkStatus networkStatus;
	/**
	 * Inner folder currently shown. It starts as File.separator, and reaching that value again
	 * makes the back control close the screen.
	 */
	private String curPath = File.separator;
	private String fileName;
	/**
	 * This same list object is handed to the adapter, so new listings are swapped in with clear
	 * and addAll rather than by assigning a new list.
	 */
	List<MediaMeta> list = new ArrayList<MediaMeta>();
	/**
	 * Cache of listings keyed by inner path, never cleared here, so going back to a folder already
	 * seen does not call the server again.
	 */
	Map<String,List<MediaMeta>> map = new HashMap<String, List<MediaMeta>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decompress_activity);
		mContext = this;
		currentMetaID = getIntent().getStringExtra("metaId");
		fileName = getIntent().getStringExtra("fileName");
		initView();
		// initView has to run first because requestDecompressInfo uses progressDialog and adapter.
		requestDecompressInfo(this.currentMetaID,curPath);
	}

	private void initView() {
		progressDialog = new WoCloudProgressBarDialog(mContext,
				R.style.wocloud_dialog, "正在加载请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		networkStatus = new NetworkStatus(mContext);
		mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mTitleText = (TextView) findViewById(R.id.head_title_text);
		mBackLinear.setOnClickListener(this);
		mTitleText.setText(fileName);
		mDecompressList = (ListView) findViewById(R.id.list_view_decompress);
		mDecompressList.setOnItemClickListener(this);
		adapter = new TheListAdapter(this, list,
				R.layout.decompress_list_item);
		mDecompressList.setAdapter(adapter);
	}

	/**
	 * Shows the listing for path: from the cache at once, or later through the unZipFile callback.
	 * curPath is updated before any result arrives; on an HTTP error only the dialog is dismissed,
	 * and list and map keep their contents.
	 */
	private void requestDecompressInfo(String metaId,String path) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		curPath = path;
		LogUtil.d("xxc", "requestDecompressInfo metaId=>"+metaId+",path=>"+path);
		// On a cache hit the dialog that was just shown is dismissed straight away, and no request
		// is made.
		if(map.containsKey(path)){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			list.clear();
			List<MediaMeta> li = map.get(path);
			list.addAll(li);
			adapter.notifyDataSetChanged();
		}else{
			WoCloudEventCenter.getInstance().unZipFile(metaId, path, new WocloudEventCallbackCommon() {

				@Override
				public void unZipFileResult(List<MediaMeta> result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					LogUtil.d("xxc", "unZipFileResult result=>" + JSON.toJSONString(result));
					list.clear();
					list.addAll(result);
					// The cache keeps the result list itself while list receives copies of its
					// elements, so a later list.clear() does not empty the cached entry.
					map.put(path,result);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void httpExceptionError(BaseRequest request,
						NetroidError error,
						String error_info) {
					super.httpExceptionError(request, error, error_info);
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
				}
			});
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			// Going up one level, e.g. "/a/b" gives lastIndexOf 2 and becomes "/a"; "/a" gives
			// index 0, becomes "", and is reset to "/"; only "/" itself finishes the activity.
			if (!curPath.equals(File.separator)) {
				int index = curPath.lastIndexOf(File.separator);
				curPath = curPath.substring(0, index);
				if (curPath.equals("")) {
					curPath = File.separator;
				}
				LogUtil.d("xxc", "curPath=>"+curPath);
				requestDecompressInfo(currentMetaID,curPath);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		VdsAgent.onItemClick(this, adapterView, view, i, l);
		MediaMeta meta = (MediaMeta) adapterView.getItemAtPosition(i);
		String mediaType = meta.getMediatype();
		// A folder's full inner path is its path joined with its name: path "/" with name "docs"
		// gives "/docs", and path "/docs" with name "img" gives "/docs/img".
		if (mediaType != null && mediaType.equals("folder")) {
			String path = meta.getPath();
			String name = meta.getName();
			String str;
			if( File.separator.equals(path)){
				str = path+name;
			}else{
				str = path+File.separator+name;
			}
			requestDecompressInfo(currentMetaID,str);
		}else{
			String filePath = null;
			boolean fileExit = false;
			File file = null;
			if (!WoCloudUtils.isNullOrEmpty(filePath)){
				file = new File(filePath);
				fileExit = file.exists();
			}
			boolean fileComplete = false;						
			if(fileExit&&file.length()>=Long.valueOf(meta.getSize())){
				fileComplete = true;
			}
			if (fileComplete) {
				OnClickListener positiveLintener = new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						downloadDecompress(meta);
					}
				};				
				WoCloudUtils.showRepeatDownloadDialog(DecompressActivity.this, positiveLintener, null);
			} else {
				downloadDecompress(meta);
			}
		}
		
	}

	private void downloadDecompress(MediaMeta meta) {
		download(meta);
	}
	
	/**
	 * 调用media/bfile/unzip接口 返回解压的url
	 * 本地存储路径和url 传给downloadtask 下载，即为解压文件
	 * @param meta
	 */
	public void download(MediaMeta meta) {
		// Nothing happens until the user confirms the "download?" dialog; all three other dialog
		// callbacks are empty.
		OnClickDefaultLinstener lintener = new OnClickDefaultLinstener() {
			public void onTouchOutsideLintener() {

			}

			public void onOtherClickLintener() {

			}

			public void onOkClickLintener() {
				// Without a network connection, a toast is shown and no task is created.
				if (!PhoneBaseUtil.isConnectingToInternet(DecompressActivity.this)) {
					Toast toast = Toast.makeText(DecompressActivity.this,
							R.string.embed_browser_no_connection,
							Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
					return;
				}
				String unZipPath = meta.getPath();
				Vector<String> params = new Vector<String>();
				params.add("responsetime=true");
				// Every entry uses the same media/bfile unzip URL with responsetime=true; which
				// entry to extract is told to the server only through the task message built
				// below.
				String url = RequestURL.createUrl("media/bfile", "unzip",params);
				meta.setUrl(url.toString());
				// 解压内容的下载任务不带路径
				meta.setPath(null);
				final Task task = TaskUtil.CreateDLTask(meta,String.valueOf(201), "0");
				// The cached entry keeps its inner path for later listings and downloads.
				meta.setPath(unZipPath);
				// The message has the form {"data":{"id":archive id,"path":entry path,"name":entry
				// name}}, using the path restored on the line above.
				JSONObject mesObj = new JSONObject();
				mesObj.put("id", currentMetaID);
				mesObj.put("path", unZipPath);
				mesObj.put("name", meta.getName());
				JSONObject object =  new JSONObject();
				object.put("data", mesObj);
				task.setMessage(object.toJSONString());
				LogUtil.d("xxc","unzip download task=>"+JSON.toJSONString(task));
				// When wait_wifi_env reports true, the task is sent only after the user picks a
				// button in the non-Wi-Fi dialog; one listener sets download_data_type "2" and the
				// other "1" before submitting. Otherwise the task is submitted at once without
				// setting that field.
				if(TaskUtil.wait_wifi_env(DecompressActivity.this)){
					OnClickListener mOnClickListeneWlan = new OnClickListener(){
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							task.setDownload_data_type("2");
							WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
						}
					};
					OnClickListener mOnClickListeneWifi = new OnClickListener(){
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							task.setDownload_data_type("1");
							WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
						}
					};
					WoCloudUtils.showNonWifiDialog(DecompressActivity.this, mOnClickListeneWlan, mOnClickListeneWifi);
				}else{
					WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
				}		
			}

			public void onCancelClickLintener() {

			}
		};
		WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this,
				R.style.dialog, "是否下载文件?", true, lintener);
		dialog.show();	
	}
	
	/**
	 * Binds one archive entry per row: its name plus an icon chosen from mediatype and ftype.
	 */
	class TheListAdapter extends CommonAdapter<MediaMeta> {

		public TheListAdapter(Context context, List<MediaMeta> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, MediaMeta item) {
			// A null row is left as the recycled view was, without changing its name or icon.
			if (item == null) {
				return;
			}
			NetworkImageView mediaHead = (NetworkImageView) helper.getView(R.id.img_head);
			TextView name = (TextView) helper.getView(R.id.content_name);
			name.setText(item.getName());
			// Folders get one of three icons depending on ftype "D", "S" or anything else. Video
			// and music entries get fixed icons. Pictures load a network image from the entry's
			// url plus a suffix from netBitMapString. Any other or missing mediatype falls back to
			// a type guessed from the file name.
			if (item.getMediatype() != null) {
				if (item.getMediatype().equals("folder")) {
					if (item.getFtype() != null
							&& item.getFtype().equals("D")) {
						ImageLoader.loadDrawableImage(mediaHead,
								R.drawable.dir_from_icon);
					} else if (item.getFtype() != null
							&& item.getFtype().equals("S")) {
						ImageLoader.loadDrawableImage(mediaHead,
								R.drawable.dir_sys_icon);
					} else {
						ImageLoader.loadDrawableImage(mediaHead,
								R.drawable.dir_icon);
					}
				} else if (item.getMediatype().equals("video")) {
					ImageLoader.loadDrawableImage(mediaHead, R.drawable.icon_video);
				} else if (item.getMediatype().equals("music")) {
					ImageLoader.loadDrawableImage(mediaHead, R.drawable.icon_music);
				} else if (item.getMediatype().equals("picture")) {
					String url = item.getUrl() + WoCloudUtils.netBitMapString(DecompressActivity.this ,mediaHead);
					ImageLoader.loadNetImage(mediaHead, url);
				} else {
					String type = WoCloudUtils.getMediaType(item.getName());
					WoCloudUtils.showImageItem(mediaHead, type);
				}
			} else {
				String type = WoCloudUtils.getMediaType(item.getName());
				WoCloudUtils.showImageItem(mediaHead, type);
			}
		}

	}

	
}
