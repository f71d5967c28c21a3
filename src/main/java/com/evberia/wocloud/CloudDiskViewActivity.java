/*
 * Shows the folders and files from the local cloud-disk database for one folder and lets the user
 * go down into subfolders, climb back up, or share a picked file with a group. Each move calls
 * initData, which runs LoadDataTask off the main thread and rebuilds the list in onPostExecute.
 * upMediaList works as a stack of "up" entries, one per level entered, and its top entry is put
 * first in each non-root listing. Picking a file sends a share request through engine. The result
 * comes back to eventAdapter, which closes the screen and, on success, broadcasts code 888.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.adapter.CloudDiskFileAdapter;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaCreatShareRequest;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskViewActivity extends WoCloudBaseActivity implements AdapterView.OnItemClickListener{
	
    private List<MediaMeta> dataList = new ArrayList<MediaMeta>();
    private CloudDiskFileAdapter adapter;
    private ListView listView;
    private TextView titleView;
    /**
     * The value "-1" marks the root folder; it gets a fixed title and never shows an "up" entry.
     */
    private String currentFolderId = "-1";
    private String groupId = "";
    /**
     * Newest entry is at index 0; each holds the folder to go back to in its folderId.
     */
    private List<MediaMeta> upMediaList = new ArrayList<MediaMeta>();// 保存上一级列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_select_cloud_file);
	    engine.addListener(eventAdapter);
	    
	    Intent intent = getIntent();
	    groupId = intent.getStringExtra("groupId");
	    initUI();
        String fId = intent.getStringExtra("folderId");
        initData(fId);
    }

    private void initData(String fId){
        currentFolderId = fId;
        // The root title is a fixed string; any other folder takes its name from the local
        // database.
        if(fId.equalsIgnoreCase("-1")){
            titleView.setText("我的云盘");
        }else{
            String folderName = controller.getDbAdapter().getFolderName(fId);
            titleView.setText(folderName);  
        }
        
    	LoadDataTask loadDataTask = new LoadDataTask();
    	loadDataTask.execute(new String[]{fId});
    	// The dialog shown here is hidden in onPostExecute once the list is built.
    	showProgressDialog("加载数据...");
    }
    
    private void initUI() {
	    listView = (ListView) findViewById(R.id.folder_list);
	    titleView = (TextView) findViewById(R.id.head_middle);
	    listView.setOnItemClickListener(this);
	    
	    ImageView goback = (ImageView) findViewById(R.id.goback);
	    goback.setOnClickListener(new View.OnClickListener() {
		
		    @Override
		    public void onClick(View arg0) {
			    finish();
		    }
	    });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MediaMeta meta = (MediaMeta) parent.getAdapter().getItem(position);
        String type = meta.getMediatype();
        // Example: going root, then A, then B leaves [up(A), up(-1)] on the stack, and B's list
        // starts with up(A). Picking it pops up(A) and loads A, whose list then starts with
        // up(-1).
        if(type.equalsIgnoreCase("folder")){
            // 如果点击的是文件夹则进入下一级文件夹
            MediaMeta temMediaMeta = new MediaMeta();
            temMediaMeta.setMediatype("up");
            temMediaMeta.setFolderId(currentFolderId);
            upMediaList.add(0, temMediaMeta);
            initData(meta.getId());
        }else if(type.equalsIgnoreCase("up")){
        	// The "up" row shown is always upMediaList.get(0), so removing the picked row pops the
        	// stack's top.
        	upMediaList.remove(meta);
        	initData(meta.getFolderId());
        }else{
        	// 点击了文件，共享到群组
        	MediaCreatShareRequest mcsRequest = new MediaCreatShareRequest();
        	mcsRequest.setFolderid(meta.getId());
        	mcsRequest.setGroupid(groupId);
        	mcsRequest.setPermission("4");
        	mcsRequest.encoding();
            showProgressDialog("服务器处理中...");
        	Log.i("groupSpace", "sendRequest MEDIA_CREATE_SHARE");
        	// The last argument matches the flag 57 that eventAdapter is built with and checks
        	// before acting on a share result.
        	engine.sendRequest(CloudDiskViewActivity.this, mcsRequest, 182, 57);
        }
    }
    
    private class LoadDataTask extends AsyncTask<String, Void, List<MediaMeta>>{

		@Override
		protected List<MediaMeta> doInBackground(String... params) {
			currentFolderId = params[0];
			return controller.getDbAdapter().queryFolders(null, currentFolderId);
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			dataList.clear();
			// The "up" row is added only below the root and only when the stack has an entry.
			if(currentFolderId != null && !currentFolderId.equals("-1") && upMediaList != null && upMediaList.size() > 0){
				dataList.add(upMediaList.get(0));
			}
			dataList.addAll(result);
			// The adapter is rebuilt on every load rather than refreshed in place.
			adapter = new CloudDiskFileAdapter(CloudDiskViewActivity.this, dataList, R.layout.wocloud_default_table_item);
			listView.setAdapter(adapter);
	        hideProgressDialog();
		}
    	
    }
       
private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(57){

		@Override
		public void mediaCreateShareResult(boolean IsSuccess, String message,
				int activityFlag) {
			// Results carrying any other flag are ignored here.
			if (activityFlag == 57) {
				// The dialog is hidden and the screen closed whether or not the share succeeded;
				// UI work is sent to the main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						finish();
					}
				});
				if (IsSuccess) {
					Log.d("groupSpace", "success message = " + message);
					Intent mIntent = new Intent("upload_action_name");
					// LocalPhotoAlbumActivity's receiver handles 888 by hiding its progress
					// dialog.
					mIntent.putExtra("response", 888);
					sendBroadcast(mIntent);
				} else {
					Log.e("groupSpace", "failed message = " + message);
				}
			}
		}

		@Override
		public void noConnection(int activityFlag) {
			hideProgressDialog();
			displayToast("网络未连接");
			engine.end();
			
		}

		@Override
		public void exceptionCaught(final String msg, int activityFlag) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					displayToast(msg);
					hideProgressDialog();
				}
			});
			engine.end();
			
		}
    	
    };

    @Override
    protected void onDestroy() {
	    // Pairs with addListener in onCreate so the engine stops calling into this finished
	    // screen.
	    engine.removeListener(eventAdapter);
	    super.onDestroy();
    }
}
