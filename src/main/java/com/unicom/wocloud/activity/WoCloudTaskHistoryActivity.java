/*
 * Shows finished transfers in a list. onCreate builds a TaskEngine, connects the ListView to an
 * adapter over listData, shows a progress dialog and starts LoadData. LoadData queries the task
 * database in the background for rows with done = "302" and isshow = "true". It then adds the
 * results to listData on the UI thread, refreshes the adapter and hides the dialog. Each row shows
 * an icon chosen by media type, the name, the size, and a date labelled as a download when the
 * action is 101 and as an upload otherwise.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传输历史记录 <br/>
 */
public class WoCloudTaskHistoryActivity extends WoCloudBaseActivity {

	private ListView tasklist;// 任务列表
	private TaskAdapter taskAdapter; // 任务适配器
	/**
	 * The adapter is given this same list instance, so rows added here appear after
	 * notifyDataSetChanged without building a new adapter.
	 */
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();// 任务数据列表
	private Button transfer; // 传输列表
	private TaskEngine taskEngine;// 任务处理引擎，数据库处理
	private Button home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_task_history_screen);
		// Must be set before loadData(), because doInBackground reads taskEngine.
		taskEngine = controller.createTaskEngine();
		initalizer();
		// Hidden in onPostExecute once the query results have been added.
		showProgressDialog("加载数据");
		loadData();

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

	/** 界面初始化 **/
	private void initalizer() {
		tasklist = (ListView) findViewById(R.id.tasklist);
		taskAdapter = new TaskAdapter(this, listData);
		tasklist.setAdapter(taskAdapter);

		transfer = (Button) findViewById(R.id.transfer_btn);
		transfer.setOnClickListener(transferListener);

		home = (Button) findViewById(R.id.home);
		home.setOnClickListener(homeListener);
	}

	/** 加载数据 **/
	private void loadData() {
		LoadData ld = new LoadData();
		ld.execute();
	}

	/** 打开传输列表 **/
	private View.OnClickListener transferListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openActivity(WoCloudUDTaskActivity.class);
			// The history screen closes after it opens the transfer list, so moving between the
			// two does not stack screens.
			finish();
		}
	};

	private View.OnClickListener homeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/** 异步加载数据类 **/
	private class LoadData extends AsyncTask<Void, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(Void... params) {
			// 查询数据库
			Map<String, String> searchvalues = new HashMap<String, String>();
			// Values are passed as strings, so the numeric status is converted with String.valueOf
			// and the flag is the literal "true".
			searchvalues.put("done",
					String.valueOf(302));
			searchvalues.put("isshow", "true");
			List<MediaMeta> taskList = taskEngine.getDbAdapter().queryTasks(
					searchvalues);
			return taskList;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			// Runs on the UI thread. Results are appended, not swapped in, and since loadData() is
			// called only from onCreate the list is filled once. An empty result leaves the list
			// empty but still hides the dialog.
			for (MediaMeta ema : result) {
				listData.add(ema);
			}
			taskAdapter.notifyDataSetChanged();
			hideProgressDialog();
			super.onPostExecute(result);
		}
	}

	/** 设置适配器 **/
	private class TaskAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MediaMeta> listData;

		public TaskAdapter(Context context, List<MediaMeta> listData) {
			inflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions; no id from MediaMeta is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MediaMeta mm = listData.get(position);
			ListHolder holder;
			// For a null entry nothing is bound, and convertView is returned exactly as received.
			if (mm != null) {
				if (convertView == null) {
					// Views are inflated only when none is recycled. The holder kept in the tag
					// saves repeating findViewById on each bind.
					convertView = inflater
							.inflate(
									R.layout.wocloud_task_history_list_item,
									null);
					holder = new ListHolder();
					holder.localpic = (ImageView) convertView
							.findViewById(R.id.localpic);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.size = (TextView) convertView.findViewById(R.id.size);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					convertView.setTag(holder);
				} else {
					holder = (ListHolder) convertView.getTag();
				}
				// The match is exact and case-sensitive: "picture" gives the photo icon, "video"
				// the video icon, and any other type, for example "audio", the generic file icon.
				if (mm.getMediatype().equals("picture"))
					holder.localpic.setImageResource(R.drawable.icon_photo);
				else if (mm.getMediatype().equals("video"))
					holder.localpic.setImageResource(R.drawable.icon_video);
				else
					holder.localpic.setImageResource(R.drawable.icon_files);

				holder.name.setText(mm.getName());
				// The size is set only when it is non-null; a null size leaves the TextView as it
				// was.
				if (mm.getSize() != null) {
					holder.size.setText(mm.getSize());
				}
				// 101 表示下载任务
				if (mm.getAction() == 101) {
					// Any action other than 101 gets the upload label.
					holder.date.setText("下载时间：" + mm.getCreationdate());
				} else {
					holder.date.setText("上传时间：" + mm.getCreationdate());
				}
			}

			return convertView;
		}

		public class ListHolder {
			ImageView localpic;
			TextView name;
			TextView size;
			TextView date;
		}

	}

}
