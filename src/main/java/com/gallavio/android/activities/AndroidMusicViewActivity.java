/*
 * Lists the MP3 files of one directory, given by the launching Intent's "path" extra, and lets the
 * user play, delete or mail each one. onCreate wires the views first, then loadData starts
 * LoadMusicData, which scans the directory off the main thread and passes its result to
 * onPostExecute. That refills musicInfos, the list the MusicListAdapter wraps, and refreshes the
 * rows. The context menu and each row's play icon act on entries of that same list, and a
 * confirmed delete removes its entry there. showUploadPopup builds a share popup whose listeners
 * pass checkList to the friend or group share activities.
 */
package com.gallavio.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.gallavio.android.AndroidUtils;
import com.unicom.wocloud.utils.AsyncImageLoader;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudShareFrdGroupActivity;
import com.unicom.wocloud.activity.WoCloudShareFriendActivity;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ShareBean;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AndroidMusicViewActivity extends WoCloudBaseActivity {

	private ListView musicitem;
	/**
	 * Becomes the metadata list of the ShareBean built by both share listeners.
	 */
	private List<MediaMeta> checkList = new ArrayList<MediaMeta>();

	/**
	 * Created once in initalizer and handed to the adapter, then only changed in place (clear,
	 * add, remove), so the adapter and the menu handlers always index the same list.
	 */
	private List<MusicInfo> musicInfos;

	private MusicListAdapter adapter;

	/**
	 * Directory that LoadMusicData scans; it is also shown in path_tv.
	 */
	private String path;

	private Button syncHomeButton;

	private LinearLayout bottom;
	private View operateView;
	private PopupWindow operatePopup;
	private TextView path_tv;

	private Button freshButton;

	private final static int SHARE_TO_FRIEND = 0x02;

	/**
	 * Item IDs added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private final static int SHARE_TO_BACKUP = 0x03;

	private final static int OPEN_FILE = 0x04;

	private final static int DELETE_FILE = 0x05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sync_music_view_screen);
		path = getIntent().getStringExtra("path");

		// Must run before loadData, which may write to path_tv and whose task completion calls the
		// adapter.
		initalizer();

		loadData();
	}

	private void loadData() {
		// With no mounted external storage no scan starts, and the status line shows a message in
		// place of the directory.
		if (AndroidUtils.isSDCardMounted()) {
			showProgressDialog("\u6b63\u5728\u83b7\u53d6\u97f3\u4e50\u6587\u4ef6...");
			LoadMusicData load = new LoadMusicData();
			// Every call, including each refresh press, starts a new task whose onPostExecute
			// replaces the list contents wholesale.
			load.execute();
		} else {
			displayToast("SD\u5361\u672a\u88c5\u8f7d");
			path_tv.setText("SD\u5361\u672a\u88c5\u8f7d");
		}
	}

	/**
	 * 界面初始化
	 */
	private void initalizer() {

		musicitem = (ListView) findViewById(R.id.musiclist);
		syncHomeButton = (Button) findViewById(R.id.home);
		musicInfos = new ArrayList<MusicInfo>();
		adapter = new MusicListAdapter(this, musicInfos);
		musicitem.setAdapter(adapter);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(musicitem);
		syncHomeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		freshButton = (Button) findViewById(R.id.freshButton);
		freshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadData();
			}
		});

		path_tv = (TextView) findViewById(R.id.path_tv);
		path_tv.setText("\u5f53\u524d\u76ee\u5f55:" + path);

		bottom = (LinearLayout) findViewById(R.id.bottom);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("\u83dc\u5355");
		menu.add(0, OPEN_FILE, 0, "\u64ad\u653e");
		menu.add(0, DELETE_FILE, 0, "\u5220\u9664");
		menu.add(0, SHARE_TO_BACKUP, 0, "\u5206\u4eab\uff08\u90ae\u4ef6\uff09");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The menu info is null when the item did not come from a long press on an adapter view,
		// so default handling takes over.
		if (menuInfo == null) {
			return super.onContextItemSelected(item);
		}

		final int position = menuInfo.position;
		// The position maps straight into musicInfos because the adapter wraps that very list.
		final MusicInfo musicInfo = musicInfos.get(position);
		switch (item.getItemId()) {

		case SHARE_TO_BACKUP:
			File mFile = new File(musicInfo.url);
			// Only files up to 10 MiB (10 * 1024^2 = 10,485,760 bytes) are attached; a larger file
			// starts no intent and shows no message.
			if (Double.valueOf(mFile.length()) <= 10 * Math.pow(1024, 2)) { // 小于10M

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_SUBJECT, "\u60a6\u4e91\u5206\u4eab");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
				startActivity(Intent.createChooser(intent, "\u8bf7\u9009\u62e9\u90ae\u4ef6\u53d1\u9001\u8f6f\u4ef6"));
			}

			break;
		case OPEN_FILE:
			Uri uri = Uri.fromFile(new File(musicInfo.url));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "audio/mpeg");
			startActivity(intent);
			break;
		case DELETE_FILE:
			// The file is touched only after the user confirms in the dialog.
			this.showDeletDialog(musicInfo);

			break;

		}

		return true;
	}

	private void showDeletDialog(final MusicInfo musicInfo) {
		View delView = LayoutInflater.from(this).inflate(
				R.layout.wocloud_download_dialog_screen, null);
		final Dialog delDialog = new Dialog(this, R.style.dialog_setting_password);
		delDialog.setCancelable(true);
		delDialog.getWindow().setGravity(Gravity.CENTER);
		delDialog.addContentView(delView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Button del_btn_cancel = (Button) delView.findViewById(R.id.cancel_btn);
		Button del_btn_ok = (Button) delView.findViewById(R.id.ok_btn);
		TextView txtview_detail = (TextView) delView
				.findViewById(R.id.detail_text);
		txtview_detail.setText("\u662f\u5426\u5220\u9664?");

		delDialog.show();

		del_btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				delDialog.dismiss();
				File file = new File(musicInfo.url);
				boolean flag = false;
				// A failed delete leaves the row in place; only success updates the list.
				flag = file.delete();
				if (flag) {
					displayToast("\u5220\u9664\u6210\u529f");
					// MusicInfo does not override equals, so this removes the very object captured
					// from musicInfos.get(position).
					musicInfos.remove(musicInfo);
					adapter.notifyDataSetChanged();
				} else {
					displayToast("\u5220\u9664\u5931\u8d25");
				}

			}
		});

		del_btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
	}

	/**
	 * 分享到好友
	 */
	private View.OnClickListener shareFriendListener = new View.OnClickListener() {

		public void onClick(View v) {
			operatePopup.dismiss();

			ShareBean shareBean = new ShareBean();
			shareBean.setMetaList(checkList);
			Intent intent = new Intent(AndroidMusicViewActivity.this,
					WoCloudShareFriendActivity.class);
			intent.putExtra("meta", shareBean);
			AndroidMusicViewActivity.this.startActivity(intent);
		}
	};

	private View.OnClickListener shareFrienGroupListener = new View.OnClickListener() {

		public void onClick(View v) {
			operatePopup.dismiss();
			ShareBean shareBean = new ShareBean();
			shareBean.setMetaList(checkList);
			Intent intent = new Intent(AndroidMusicViewActivity.this,
					WoCloudShareFrdGroupActivity.class);
			intent.putExtra("meta", shareBean);
			AndroidMusicViewActivity.this.startActivity(intent);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			operatePopup.dismiss();
		}
	};

	/**
	 * 分享的时候显示的popv
	 */
	public void showUploadPopup() {
		// Each call builds a new view and replaces operatePopup, which the three listeners
		// dismiss.
		operateView = LayoutInflater.from(this).inflate(
				R.layout.wocloud_upload_popu_screen, null);
		Button takePhoto = (Button) operateView.findViewById(R.id.takephoto);
		takePhoto.setVisibility(View.GONE);
		Button shareFriend = (Button) operateView.findViewById(R.id.uploadpic);
		shareFriend.setText("\u5206\u4eab\u7ed9\u6307\u5b9a\u597d\u53cb");
		shareFriend.setOnClickListener(shareFriendListener);
		Button shareFrienGroup = (Button) operateView
				.findViewById(R.id.uploadvideo);
		shareFrienGroup.setText("\u5206\u4eab\u7ed9\u6307\u5b9a\u597d\u53cb\u7ec4");
		shareFrienGroup.setOnClickListener(shareFrienGroupListener);

		Button cancel = (Button) operateView.findViewById(R.id.uploadfile);
		cancel.setText("\u53d6\u6d88");
		cancel.setOnClickListener(cancelListener);

		operatePopup = new PopupWindow(operateView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// Setting a background drawable together with outside touch lets a tap outside the popup
		// dismiss it.
		operatePopup.setBackgroundDrawable(new BitmapDrawable());
		operatePopup.setFocusable(true);
		operatePopup.setOutsideTouchable(true);
		operatePopup.showAtLocation(bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class MusicListAdapter extends ArrayAdapter<MusicInfo> {

		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		public MusicListAdapter(Context context, List<MusicInfo> objects) {
			super(context, 0, objects);
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled and a view is inflated only when none can be reused, so every
			// field below must be set on every call.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.wocloud_sync_music_view_item, null);
			}

			final MusicInfo musicInfo = getItem(position);

			TextView musicFileName = (TextView) convertView
					.findViewById(R.id.musicnameTextView);
			// Drops the last four characters, e.g. "song.mp3" becomes "song"; the scan filter only
			// guarantees that the name ends in "mp3".
			musicFileName.setText(musicInfo.tilte.substring(0,
					musicInfo.tilte.length() - 4));

			TextView artistTextView = (TextView) convertView
					.findViewById(R.id.artistTextView);
			DecimalFormat _Format = new DecimalFormat("###.##");
			String m_Size = _Format.format((Double.valueOf(musicInfo.size)
					/ Math.pow(1024, 2)));
			// A size that rounds to "0" MiB at two decimals switches to KiB: 3072 bytes gives
			// 3072/1048576 ≈ 0.0029, formatted "0", then 3072/1024 = 3, shown as "3K", while
			// 5242880 bytes shows "5M".
			if (m_Size.equals("0")) { // 如果算出来小于0.xx M 则换成 K 显示
				String m_Size_k = _Format.format((Double.valueOf(musicInfo.size)
						/ Math.pow(1024, 1)));
				artistTextView.setText(m_Size_k + "K");
			} else {
				artistTextView.setText(m_Size + "M");
			}

			ImageView albumImage = (ImageView) convertView
					.findViewById(R.id.albumImage);
			albumImage.setTag(musicInfo.id);

			ImageView playImageView = (ImageView) convertView
					.findViewById(R.id.playImageView);
			// Does the same as the OPEN_FILE menu item: it hands the file to an audio viewer.
			playImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Uri uri = Uri.fromFile(new File(musicInfo.url));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "audio/mpeg");
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	private class MusicInfo {
		public String tilte;
		public String url;
		public String artist;
		public String album;
		public int id;
		private long albumid;
		public long size;
		public String type;
	}

	@Override
	protected int adaptSizeToDensity(int size) {
		// Converts a dp value to pixels through the display density, e.g. 10 at density 1.5 gives
		// 15; the cast truncates any fraction.
		return (int) (size * getResources().getDisplayMetrics().density);
	}

	private class LoadMusicData extends
			AsyncTask<Void, Void, List<MusicInfo>> {

		/**
		 * Runs off the main thread and only builds a new list, leaving musicInfos and the views
		 * untouched.
		 */
		protected List<MusicInfo> doInBackground(Void... params) {
			List<MusicInfo> list = new ArrayList<MusicInfo>();
			File file = new File(path);
			File[] files = file.listFiles(new FilenameFilter() {

				public boolean accept(File dir, String fileName) {
					// Matches the suffix case-insensitively, so "Track.MP3" passes; the dot before
					// "mp3" is not required.
					return fileName.toLowerCase().endsWith("mp3");
				}
			});

			// listFiles returns null when the directory is missing or unreadable
			if (files != null) {
				for (File nodeFile : files) {
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.tilte = nodeFile.getName();
					musicInfo.size = nodeFile.length();
					musicInfo.url = nodeFile.getPath();
					list.add(musicInfo);
				}
			}
			return list;
		}

		/**
		 * Runs on the main thread, so the shared list and adapter can be changed here safely.
		 */
		protected void onPostExecute(List<MusicInfo> result) {
			// Closes the progress dialog opened in loadData before the list is refilled.
			hideProgressDialog();
			// Clearing and re-adding in place keeps the adapter bound to the same list object.
			musicInfos.clear();
			for (MusicInfo info : result) {
				musicInfos.add(info);
			}
			adapter.notifyDataSetChanged();
		}

	}
}
