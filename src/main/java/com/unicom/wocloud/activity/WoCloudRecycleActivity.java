/*
 * Shows the recycle-bin entries held in the local database in a pull-to-refresh list, and lets the
 * user restore or permanently delete them. This can be done singly through a long-press menu or in
 * bulk through an edit mode with checkboxes. A background task reads rows with folder id "-2" into
 * listData, which the adapter shares by reference, and each server reply the event adapter
 * receives reloads that list from the database. Restore spans two calls: a click fills checkedList
 * and starts the folder picker, then onActivityResult builds the restore request from that same
 * list. Every request passes 26 as its last argument, the value the event adapter is built with
 * and the flag its error callbacks accept.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.ui.MyListView;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.RecycleDeleteRequest;
import com.unicom.wocloud.protocol.request.RecycleRestoreRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoCloudRecycleActivity extends WoCloudBaseActivity {

	/**
	 * Built over listData itself, so in-place changes to listData appear once the adapter is
	 * notified.
	 */
	private RubbishAdapter adapter;
	/**
	 * Rows currently shown; refilled on the UI thread in LoadData.onPostExecute and indexed by
	 * list position minus one in the context-menu handlers.
	 */
	private List<MediaMeta> listData = new ArrayList<MediaMeta>();
	/**
	 * Query arguments reused by every LoadData run, which clears the map before adding folderid.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private MyListView recycleListView;
	/**
	 * When true, getView shows the checkbox column on every row; always set together with
	 * editstatus.
	 */
	private boolean checkFlag = false;
	/**
	 * True while in edit mode; onCreateContextMenu adds no items while it is set.
	 */
	private boolean editstatus = false;
	private Button backup, edit, mBT_Cancel;
	private LinearLayout bottom, editBottom;
	/**
	 * RESTORE and DELETE serve as context-menu item ids, SELECT_FOLDER as the request code for the
	 * folder picker.
	 */
	private static final int RESTORE = 0;
	private static final int DELETE = 1;
	private static final int SELECT_FOLDER = 2;
	/**
	 * Items the next restore or delete acts on; restore fills it before starting the picker and
	 * onActivityResult reads it afterwards, so nothing may clear it in between.
	 */
	private List<MediaMeta> checkedList = new ArrayList<MediaMeta>();
	/**
	 * Maps recycle id to name for the items collected during one restore click, so a second
	 * selected item with an already seen name can be spotted.
	 */
	private Map<String, String> nameMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_recycle_screen);
		// Registering before the first request lets its reply reach eventAdapter; onDestroy
		// removes it again.
		engine.addListener(eventAdapter);
		showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u6570\u636e...", false);
		// Asks the server for the recycle list, and getRecycleResult reloads from the database
		// when it answers. Meanwhile loadData shows what the database already holds, and its
		// onPostExecute needs the adapter that initalizer creates.
		engine.sendRequest(this, null, 121, 26);
		initalizer();
		loadData();
	}

	// 设置监听友盟事件
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 设置监听友盟事件
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the engine stops calling back into this activity,
		// whose callbacks touch its views.
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	private void initalizer() {
		recycleListView = (MyListView) findViewById(R.id.rubbishlist);
		adapter = new RubbishAdapter(this, listData);
		recycleListView.setAdapter(adapter);
		// Long presses on rows open the menu built in onCreateContextMenu; pulling down re-sends
		// the list request.
		registerForContextMenu(recycleListView);
		recycleListView.setonRefreshListener(onRefreshListener);

		backup = (Button) findViewById(R.id.backup);
		backup.setOnClickListener(backupListener);
		edit = (Button) findViewById(R.id.edit);
		edit.setOnClickListener(editListener);

		bottom = (LinearLayout) findViewById(R.id.bottom);
		mBT_Cancel = (Button) findViewById(R.id.clean);
		// This button deletes every row in the bin, not only checked ones.
		mBT_Cancel.setOnClickListener(deleteAllListener);
		editBottom = (LinearLayout) findViewById(R.id.edit_bottom);
		Button allcheck = (Button) findViewById(R.id.allcheck);
		allcheck.setOnClickListener(allcheckListener);
		Button cancleall = (Button) findViewById(R.id.cancleall);
		cancleall.setOnClickListener(cancleallListener);
		Button delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(deleteListener);
		Button restore = (Button) findViewById(R.id.recycle);
		restore.setOnClickListener(restoreListener);
	}

	/**
	 * A new LoadData is created per call because an AsyncTask instance can execute only once; the
	 * caller does not wait, and the list updates when onPostExecute runs.
	 */
	public void loadData() {

		LoadData load = new LoadData();
		load.execute();

	}

	private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

		@Override
		protected List<MediaMeta> doInBackground(String... arg0) {
			List<MediaMeta> list = null;
			params.clear();
			params.put("folderid", "-2");
			list = controller.getDbAdapter().querybackups(params);
			return list;
		}

		@Override
		protected void onPostExecute(List<MediaMeta> result) {
			super.onPostExecute(result);
			listData.clear();
			for (MediaMeta meta : result) {
				listData.add(meta);
			}
			adapter.notifyDataSetChanged();
			hideProgressDialog();
		}

	}

	/**
	 * Creates one row per MediaMeta; each checkbox state is stored on the item itself rather than
	 * in the adapter.
	 */
	public class RubbishAdapter extends BaseAdapter {

		private List<MediaMeta> listData;
		private LayoutInflater inflater;
		private Context context;

		public RubbishAdapter(Context context, List<MediaMeta> listData) {
			this.inflater = LayoutInflater.from(context);
			this.listData = listData;
			this.context = context;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return this.listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so each row gets fresh
		 * widgets and a fresh checkbox listener; a null item yields a null view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			final MediaMeta meta = listData.get(position);
			if (meta != null) {
				view = inflater.inflate(R.layout.wocloud_back_list_item, null);
				LinearLayout checkll = (LinearLayout) view
						.findViewById(R.id.checkll);
				final CheckBox checkbox = (CheckBox) view
						.findViewById(R.id.choose);
				ImageView metapic = (ImageView) view.findViewById(R.id.metapic);
				// 媒体信息的名字跟媒体信息图标的自动配置
				TextView metaname = (TextView) view.findViewById(R.id.metaname);
				ImageView icon = (ImageView) view.findViewById(R.id.pressedicon);
				LinearLayout layoutll = (LinearLayout) view
						.findViewById(R.id.layoutll);
				// One flag governs all rows, so toggling it takes effect only after the adapter is
				// notified.
				if (checkFlag) {
					// 显示
					checkll.setVisibility(View.VISIBLE);
				} else {
					// 隐藏
					checkll.setVisibility(View.GONE);
				}
				// 将媒体信息里面的名字属性显示在这里
				if (meta.getName() != null) {
					metaname.setText(meta.getName());
				}
				icon.setVisibility(View.GONE);
				// Items typed "bfolder" get the folder icon and hide layoutll; other items get an
				// icon chosen by showImageItem from the media type derived from the file name.
				if (meta.getMediatype().equals("bfolder")) {
					// 将文件夹的图标显示在层上面
					metapic.setImageResource(R.drawable.dir_icon);
					layoutll.setVisibility(View.GONE);
				} else {
					String mediaType = WoCloudUtils.getMediaType(meta.getName());
					showImageItem(metapic, mediaType,
							WoCloudRecycleActivity.this);
				}
				// The state is set before the listener is attached, so the listener sees only user
				// toggles. Its write-back into meta is where allcheck, cancleall, restore and
				// delete read the selection.
				checkbox.setChecked(meta.isChecked());
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						meta.setChecked(isChecked);

					}
				});
			}
			return view;
		}

		/**
		 * Swaps in the given list, redraws, and selects position 1, which is the first item under
		 * the one-row offset the context menu uses. Callers here pass listData, so the reference
		 * stays shared.
		 */
		public void notifyChange(List<MediaMeta> list) {
			this.listData = list;
			this.notifyDataSetChanged();
			recycleListView.setSelection(1);
		}

	}

	// 长按选项
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (!editstatus) {
			// 编辑状态下不显示菜单
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			MediaMeta meta = listData.get(info.position - 1);
			menu.setHeaderTitle("\u83dc\u5355");
			// These item ids are what onContextItemSelected switches on.
			menu.add(0, RESTORE, 0, "\u8fd8\u539f");
			menu.add(0, DELETE, 0, "\u5220\u9664");
		}
	}

	// 长按点击事件选项
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Null menu info means the item did not come from the list's context menu, so default
		// handling runs.
		if (info == null) {
			return super.onContextItemSelected(item);
		} else {
			// List positions run one ahead of listData indices: position 1 maps to element 0.
			int position = info.position - 1;
			final MediaMeta meta = listData.get(position);
			final List<Integer> ids = new ArrayList<Integer>();

			switch (item.getItemId()) {
			case RESTORE:
				// A single long-pressed item reuses the bulk restore path; checkedList holds only
				// that item, and onActivityResult restores it once a folder is chosen.
				checkedList.clear();
				checkedList.add(meta);
				Intent intent = new Intent(this, WoCloudSelectFolderActivity.class);
				startActivityForResult(intent, SELECT_FOLDER);
				break;
			case DELETE: {
				// 删除确认对话框
				View delView = LayoutInflater.from(this).inflate(
						R.layout.wocloud_download_dialog_screen, null);
				final Dialog delDialog = new Dialog(this,
						R.style.dialog_setting_password);
				delDialog.setCancelable(true);
				delDialog.getWindow().setGravity(Gravity.CENTER);
				delDialog.addContentView(delView,
						new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT));
				Button del_btn_cancel = (Button) delView
						.findViewById(R.id.cancel_btn);
				Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
				TextView del_tv = (TextView) delView
						.findViewById(R.id.detail_text);
				del_tv.setText("\u63d0\u793a\uff1a\u786e\u5b9a\u5220\u9664?");
				delDialog.show();
				del_btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						showProgressDialog("\u6b63\u5728\u5220\u9664\u6570\u636e...", false);
						// Recycle ids are text on MediaMeta and sent as ints; a non-numeric id
						// makes Integer.parseInt throw.
						ids.add(Integer.parseInt(meta.getRecycleid()));
						RecycleDeleteRequest recycleDel = new RecycleDeleteRequest();
						recycleDel.setIds(ids);
						// Each request in this class has its fields set, then encoding() called,
						// then is sent.
						recycleDel.encoding();
						engine.sendRequest(WoCloudRecycleActivity.this,
								recycleDel, 123, 26);
					}
				});
				del_btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
				break;
			}
			default:
				break;
			}
			// Returns true for every menu item so the selection is treated as handled.
			return true;
		}
	}

	// 切换编辑状态
	private View.OnClickListener editListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaving edit mode clears both flags and swaps the bottom bars back.
			if (editstatus == true) {
				editstatus = false;
				checkFlag = false;
				edit.setText("\u7f16\u8f91");
				editBottom.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
			} else {
				editstatus = true;
				checkFlag = true;
				edit.setText("\u5b8c\u6210");
				// loadData ends in notifyDataSetChanged, which redraws rows so the checkbox column
				// appears now that checkFlag is true.
				loadData();
				editBottom.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}
		}
	};

	// 全选
	private View.OnClickListener allcheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Selection lives on the items, so each item is marked checked; checkedList is emptied
			// because actions rebuild it from the items.
			checkedList.clear();
			for (MediaMeta meta : listData) {
				meta.setChecked(true);
			}
			adapter.notifyChange(listData);
		}
	};

	// 有选中项时反选
	private View.OnClickListener cancleallListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			checkedList.clear();
			// unChecked stays true only when no item is checked, and then nothing changes.
			// Otherwise every item flips, so [checked, unchecked, unchecked] becomes [unchecked,
			// checked, checked].
			boolean unChecked = true;
			for (MediaMeta meta : listData) {
				if (meta.isChecked()) {
					unChecked = false;
					break;
				}
			}
			if (!unChecked) {
				for (MediaMeta meta : listData) {
					if (meta.isChecked()) {
						meta.setChecked(false);
					} else {
						meta.setChecked(true);
					}
				}
				adapter.notifyChange(listData);
			}
		}
	};

	// 还原
	private View.OnClickListener restoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both are reset so a previous attempt leaves no names or items behind.
			nameMap.clear();
			checkedList.clear();
			
			// 循环遍历，收集选中的资源
			for (MediaMeta meta : listData) {
				if (!meta.isChecked()) {
					continue;
				}

				// 选中的资源中不允许有同名文件
				checkedList.add(meta);
				// containsValue scans the collected names. With two checked items both named
				// "a.jpg", the second hits this check, a toast shows, and the picker never opens.
				if (nameMap.containsValue(meta.getName())) {
					displayToast("\u540c\u4e2a\u76ee\u5f55\u4e0d\u5141\u8bb8\u8fd8\u539f\u540c\u540d\u6587\u4ef6,\u8bf7\u91cd\u65b0\u9009\u62e9");
					return;
				}
				
				nameMap.put(meta.getRecycleid(), meta.getName());
			}

			// The picker opens only when at least one item was checked; its answer arrives in
			// onActivityResult with SELECT_FOLDER.
			if (checkedList.size() > 0) {
				// 选择还原到的目标目录
				Intent intent = new Intent(WoCloudRecycleActivity.this,
						WoCloudSelectFolderActivity.class);
				startActivityForResult(intent, SELECT_FOLDER);
			} else {
				displayToast("\u6ca1\u6709\u9009\u62e9\u8d44\u6e90,\u8bf7\u9009\u62e9");
			}
		}
	};

	// 选择目录后执行还原
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; on any other result checkedList keeps its items until the
		// next action clears it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_FOLDER:
				// The picker returns the target folder's id and display name as string extras.
				String folderId = data.getStringExtra("folderId");
				String folderName = data.getStringExtra("folderName");

				if (checkedList.size() > 0) {
					
					//循环遍历，看一下目录名有没有冲突
					for (MediaMeta meta : checkedList) {
						// Each item is tested against the chosen folder, folders with type
						// "folder" and all other items with an empty type. The first item whose
						// isExitsName check is false stops the restore with a toast naming the
						// folder and the item.
						if (meta.getMediatype().equals("bfolder")) {
							if (!engine.getDbAdapter().isExitsName(meta.getName(), "folder", folderId)) {
								displayToast(folderName + "\u76ee\u5f55\u4e0b\u5b58\u5728" + meta.getName() + "\u8be5\u76ee\u5f55\u540d,\u8bf7\u91cd\u65b0\u9009\u62e9");
								return;
							}
						} else {
							if (!engine.getDbAdapter().isExitsName(meta.getName(), "", folderId)) {
								displayToast(folderName + "\u76ee\u5f55\u4e0b\u5b58\u5728" + meta.getName() + "\u8be5\u6587\u4ef6\u540d,\u8bf7\u91cd\u65b0\u9009\u62e9");
								return;
							}
						}
					}
					
					//还原的时候有一个ID的列表
					List<Integer> ids = new ArrayList<Integer>();
					RecycleRestoreRequest recycleReq = new RecycleRestoreRequest();
					showProgressDialog("\u6b63\u5728\u8fd8\u539f\u6570\u636e...", false);
					for (MediaMeta meta : checkedList) {
						ids.add(Integer.parseInt(meta.getRecycleid()));
					}
					recycleReq.setIds(ids);
					recycleReq.setToFolderId(folderId);
					recycleReq.setMetaList(checkedList);
					recycleReq.encoding();
					engine.sendRequest(this, recycleReq, 122, 26);
					// Emptied once the request is sent; the result returns through restoreSuc,
					// which reloads the list.
					checkedList.clear();
				} else {
					displayToast("\u6ca1\u6709\u9009\u62e9\u8d44\u6e90,\u8bf7\u9009\u62e9");
				}
				checkedList.clear();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 删除
	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Selection is read from each item's checked state now, but the ok handler below reads
			// checkedList only when the dialog is confirmed.
			checkedList.clear();
			for (MediaMeta meta : listData) {
				if (!meta.isChecked()) {
					continue;
				}
				checkedList.add(meta);
			}
			if (checkedList.size() > 0) {
				// 删除确认对话框
				View delView = LayoutInflater.from(WoCloudRecycleActivity.this).inflate(
						R.layout.wocloud_download_dialog_screen, null);
				final Dialog delDialog = new Dialog(WoCloudRecycleActivity.this,
						R.style.dialog_setting_password);
				delDialog.setCancelable(true);
				delDialog.getWindow().setGravity(Gravity.CENTER);
				delDialog.addContentView(delView,
						new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT));
				Button del_btn_cancel = (Button) delView
						.findViewById(R.id.cancel_btn);
				Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
				TextView del_tv = (TextView) delView
						.findViewById(R.id.detail_text);
				del_tv.setText("\u63d0\u793a\uff1a\u786e\u5b9a\u5220\u9664?");
				delDialog.show();
				del_btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						showProgressDialog("\u6b63\u5728\u5220\u9664\u6570\u636e...", false);
						List<Integer> ids = new ArrayList<Integer>();
						for (MediaMeta meta : checkedList) {
							ids.add(Integer.parseInt(meta.getRecycleid()));
						}
						RecycleDeleteRequest recycleDel = new RecycleDeleteRequest();
						recycleDel.setIds(ids);
						recycleDel.encoding();
						engine.sendRequest(WoCloudRecycleActivity.this, recycleDel,
								123, 26);
						// Emptied after sending so a later action starts from nothing.
						checkedList.clear();
					}
				});
				del_btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
			} else {
				hideProgressDialog();
				displayToast("\u6ca1\u6709\u9009\u62e9\u8d44\u6e90,\u8bf7\u9009\u62e9");
			}
		}
	};

	// 返回
	private View.OnClickListener backupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Sends every row in listData, checked or not, after confirmation; an empty list shows a toast
	 * and no dialog.
	 */
	private View.OnClickListener deleteAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listData.size() > 0) {
				View delView = LayoutInflater.from(WoCloudRecycleActivity.this)
						.inflate(R.layout.wocloud_download_dialog_screen, null);

				final Dialog delDialog = new Dialog(WoCloudRecycleActivity.this,
						R.style.dialog_setting_password);
				delDialog.setCancelable(true);
				delDialog.getWindow().setGravity(Gravity.CENTER);

				delDialog.addContentView(delView, new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
				Button del_btn_cancel = (Button) delView
						.findViewById(R.id.cancel_btn);
				Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
				TextView del_tv = (TextView) delView
						.findViewById(R.id.detail_text);
				del_tv.setText("\u63d0\u793a\uff1a\u786e\u5b9a\u5220\u9664?");
				delDialog.show();

				del_btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						showProgressDialog("\u6b63\u5728\u5220\u9664\u6570\u636e...", false);
						List<Integer> ids = new ArrayList<Integer>();
						// Ids are taken from listData at confirmation time, not when the dialog
						// opened.
						for (MediaMeta meta : listData) {
							ids.add(Integer.parseInt(meta.getRecycleid()));
						}
						RecycleDeleteRequest recycleDel = new RecycleDeleteRequest();
						recycleDel.setIds(ids);
						recycleDel.encoding();
						engine.sendRequest(WoCloudRecycleActivity.this, recycleDel,
								123, 26);
						checkedList.clear();
					}
				});

				del_btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});

			} else {
				displayToast("\u6ca1\u6709\u8bb0\u5f55\u53ef\u5220");
			}
		}
	};

	// 监听请求结果
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(26) {

		// Reply to the list request: reloads listData from the database and ends both the progress
		// dialog and the pull-to-refresh spinner on the UI thread.
		@Override
		public void getRecycleResult() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadData();
					hideProgressDialog();
					recycleListView.onRefreshComplete();
				}
			});
		}

		@Override
		public void noConnection(int activityFlag) {
			// Only flags 0 and 26 are acted on; failures reported for other flags are ignored
			// here.
			if (activityFlag == 0
					|| activityFlag == 26) {
				hideProgressDialog();
				displayToast("\u7f51\u7edc\u672a\u8fde\u63a5");
			}
		}

		// Closes the progress dialog and shows the error for this activity's requests.
		@Override
		public void exceptionCaught(final String exception, int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 26) {
				runOnUiThread(new Runnable() {

					public void run() {
						hideProgressDialog();
						recycleListView.onRefreshComplete();
						if (!WoCloudUtils.isNullOrEmpty(exception)) {
							displayToast(exception);
						}
					}
				});
			}
		}

		// After a delete reply, reloads the list from the database and shows the server message
		// when it has text.
		@Override
		public void deleteRecycleResult(final String msg) {
			runOnUiThread(new Runnable() {

				public void run() {
					loadData();
					hideProgressDialog();
					if (!WoCloudUtils.isNullOrEmpty(msg)) {
						displayToast(msg);
					}
				}
			});

		}

		// After a restore reply, hides the dialog, shows any non-empty message, then reloads the
		// list.
		@Override
		public void restoreSuc(final String msg) {
			runOnUiThread(new Runnable() {

				public void run() {
					hideProgressDialog();
					if (!WoCloudUtils.isNullOrEmpty(msg))
						displayToast(msg);
					loadData();
				}
			});
		}

	};

	/**
	 * Pull-to-refresh sends the same request as onCreate; getRecycleResult or exceptionCaught ends
	 * the refresh by calling onRefreshComplete.
	 */
	private MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			engine.sendRequest(WoCloudRecycleActivity.this, null, 121, 26);
		}
	};
}
