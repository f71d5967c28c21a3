/*
 * Lists the APK files handed in by the caller, lets the user open the system installer for each
 * one, and marks a row as installed when a matching package-added broadcast arrives. onCreate
 * builds the views, loads the list into DataAdapter and registers the broadcast receiver. Each row
 * decodes its icon off the main thread through a shared bitmap cache. A row click goes through
 * installApk, which records installingEntity, and the receiver compares that entity's archive
 * package name with the new package. Every exit path, whether a button or back, returns the
 * possibly updated list as the result extra "installApk".
 */
package com.unicom.wocloud.wlan_file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InstallApkListActivity extends WoCloudStausLabelBaseActivity
		implements View.OnClickListener {
	ListView listitem;
	DataAdapter adapter;
	/**
	 * Row data for the adapter; the same list object is sent back in the result, so tag changes
	 * made here reach the caller.
	 */
	List<FileEntity> lists = new ArrayList<FileEntity>();
	/**
	 * Filled only by getSelectList from entries whose selected flag is already set.
	 */
	List<FileEntity> selected = new ArrayList<FileEntity>();
	BitmapLruCache cache;
	PackageManager pm;
	Context ctx;
	TextView medianame, cancle, local_allcheck, surebtn;
	View selectdir;
	View wlan_file_video_lay;
	private LinearLayout mSelectGroup;
	/**
	 * Created as the activity is constructed, so posts from the icon loader's worker threads run
	 * on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * The entity most recently passed to installApk; the receiver can mark only this one as
	 * installed.
	 */
	FileEntity installingEntity;
	private WoCloudProgressBarDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_localmedia_screen);
		pm = getPackageManager();
		ctx = this;
		initView();
		initData();
		// maxMemory is in bytes, so this divides it by 1024; with a 256 MB heap it gives 262144,
		// and cacheSize becomes 32768.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024L);
		int cacheSize = memClass / 8;
		cache = new BitmapLruCache(cacheSize);

	}

	public void initView() {
		medianame = (TextView) findViewById(R.id.medianame);
		medianame.setText("安装应用");

		cancle = (TextView) findViewById(R.id.cancle);
		local_allcheck = (TextView) findViewById(R.id.local_allcheck);
		surebtn = (TextView) findViewById(R.id.wlan_file_video_lay_surebtn);
		selectdir = findViewById(R.id.selectdir);
		wlan_file_video_lay = findViewById(R.id.wlan_file_video_lay);
		selectdir.setVisibility(View.GONE);
		wlan_file_video_lay.setVisibility(View.VISIBLE);
		findViewById(R.id.griditem).setVisibility(View.GONE);
		listitem = (ListView) findViewById(R.id.listitem);
		mSelectGroup = (LinearLayout) findViewById(R.id.selectdirgroup);
		mSelectGroup.setVisibility(View.GONE);
		cancle.setOnClickListener(this);
		local_allcheck.setOnClickListener(this);
		surebtn.setOnClickListener(this);
		local_allcheck.setText("全部安装");
		local_allcheck.setVisibility(View.GONE);
		surebtn.setText("换机完毕");

	}

	public void initData() {
		// The caller supplies the rows as a serializable list under "apks"; a missing or empty
		// extra leaves the list empty.
		List<FileEntity> apks = (List<FileEntity>) getIntent()
				.getSerializableExtra("apks");
		if (apks!=null&&!apks.isEmpty()) {
			lists.addAll(apks);
		}

		adapter = new DataAdapter();
		listitem.setAdapter(adapter);
		getSelectList();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		localIntentFilter.addAction("android.intent.action.PACKAGE_INSTALL");
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		localIntentFilter.addDataScheme("package");
		registerReceiver(this.receiver, localIntentFilter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// For package broadcasts the scheme-specific part of the data URI is the package
				// name itself.
				String packageName = intent.getData().getSchemeSpecificPart();
				Log.d("xxc", "onReceive packageName=>" + packageName);
				if (installingEntity != null) {
					// The APK is parsed again here because FileEntity holds only a path, not a
					// package name.
					ApplicationInfo appinfo = getPackageNameByPath(installingEntity.path);
					if (appinfo != null && packageName != null
							&& packageName.equals(appinfo.packageName)) {
						installingEntity.tag = "1";
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class Holder {
		NetworkImageView imgitem;
		TextView textitem;
		NetworkImageView ischeck;
		TextView sizeitem;
		ImageView testimg;
		View installLay;
		TextView tip;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		clearBitmap(level);
	}

	/**
	 * Level 60 or higher empties the cache; a level from 40 to 59 halves it, so a cache of size
	 * 1000 at level 40 is trimmed to 500; below 40 nothing is freed.
	 */
	public void clearBitmap(int level) {
		if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) { // 60
			cache.evictAll();
		} else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) { // 40
			cache.trimToSize(cache.size() / 2);
		}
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

	public void showApkIcon(final String filePath, final ImageView view) {
		// Parsing the archive and loading its icon are slow, so they run on Ion's bitmap executor,
		// and only the view update is posted back through handler.
		Ion.getBitmapLoadExecutorService().execute(new Runnable() {
			Bitmap bitmap = null;

			@Override
			public void run() {
				ApplicationInfo info = getPackageNameByPath(filePath);
				if (info != null)
					bitmap = getBitmapByPackage(info);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (bitmap != null && !bitmap.isRecycled()) {
							view.setImageBitmap(bitmap);
						} else {
							// Used when the archive cannot be parsed or gives no usable bitmap
							// icon, in which case getBitmapByPackage returns null.
							Ion.with(ctx)
									.load("android.resource://" + getPackageName() + "/" + R.drawable.file_resource105_2)
									.withBitmap()
									.fitCenter()
									.intoImageView(view);
						}
					}
				});
			}
		});
	}

	public ApplicationInfo getPackageNameByPath(String path) {
		ApplicationInfo appInfo = null;
		// Reads the manifest of an uninstalled archive; this returns null for a missing or
		// unparsable file, and the method then returns null.
		PackageInfo packageInfo = pm
				.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			appInfo = packageInfo.applicationInfo;
			// Pointing both source dirs at the archive lets loadIcon read resources from the file
			// instead of from an installed package.
			if (Build.VERSION.SDK_INT >= 8) {
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
			}
		}
		return appInfo;
	}

	public Bitmap getBitmapByPackage(ApplicationInfo info) {
		Bitmap bmp = null;
		if (info != null) {
			// Icons are cached by package name, so two archives with the same package share one
			// cached bitmap.
			bmp = cache.get(info.packageName);
			if (bmp != null && !bmp.isRecycled())
				return bmp;
			Drawable pkgIcon = info.loadIcon(getPackageManager());
			// only bitmap icons can be shown directly; others fall back to the default image
			if (pkgIcon instanceof BitmapDrawable) {
				Drawable defaultIcon = pm.getDefaultActivityIcon();
				// Comparing bitmap identity detects an archive that has no icon of its own; such
				// icons are neither returned nor cached.
				if ((defaultIcon instanceof BitmapDrawable)
						&& ((BitmapDrawable) pkgIcon).getBitmap() == ((BitmapDrawable) defaultIcon).getBitmap()) {
					// the archive only carries the system default icon
				} else {
					bmp = ((BitmapDrawable) pkgIcon).getBitmap();
					cache.put(info.packageName, bmp);
				}
			}
		}
		return bmp;
	}

	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// The entity is read before view reuse is checked because the row is rebound to a new
			// entity on every call.
			final FileEntity entity = (FileEntity) getItem(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(InstallApkListActivity.this)
						.inflate(R.layout.file_chose_list_item, null);
				holder.testimg = (ImageView) convertView
						.findViewById(R.id.file_chose_list_item_img);
				convertView.findViewById(R.id.file_chose_list_item_checked)
						.setVisibility(View.GONE);
				holder.textitem = (TextView) convertView
						.findViewById(R.id.file_chose_list_item_name);
				holder.sizeitem = (TextView) convertView
						.findViewById(R.id.file_chose_list_item_size);
				holder.tip = (TextView) convertView
						.findViewById(R.id.file_install_list_item_lay_tip);
				holder.installLay = convertView
						.findViewById(R.id.file_install_list_item_lay);
				holder.installLay.setOnClickListener(InstallApkListActivity.this);
				holder.installLay.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}
			// Turning a null tag into an empty string lets the equals checks below run and sends
			// the row to the default branch.
			if (entity.tag == null) {
				entity.tag = "";
			}
			holder.installLay.setOnClickListener(InstallApkListActivity.this);
			if (entity.tag.equals("1")) {
				// 安装成功
				holder.tip.setText("安装成功");
				// The listener is cleared for this row only; it is set again above whenever the
				// view is bound to another entity.
				holder.installLay.setOnClickListener(null);

			} else if (entity.tag.equals("0")) {
				// 安装失败
				holder.tip.setText("安装失败");
			} else if (entity.tag.equals("2")) {
				// 安装中
				holder.tip.setText("安装中");
			} else {
				holder.tip.setText("立即安装");
			}
			// onClick reads this tag to find which entity's install area was tapped.
			holder.installLay.setTag(entity);
			String displayName = "";
			// Names longer than 18 characters are cut to 15 plus "...": a 20-character name is
			// shown as 18 characters, while an 18-character name is shown whole.
			if (entity.name.length() > 18) {
				displayName = entity.name.substring(0, 15) + "...";
			} else {
				displayName = entity.name;
			}
			holder.textitem.setText(displayName);
			holder.sizeitem.setText(entity.size);
			// Started on every bind, so a recycled row first shows its old image until the new
			// icon is posted.
			showApkIcon(entity.path, holder.testimg);
			return convertView;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.cancle:

			returnManagerAct();
			break;
		// The done button takes the same exit as cancel: both return the list with a result of
		// RESULT_OK.
		case R.id.wlan_file_video_lay_surebtn:
			returnManagerAct();
			break;

		case R.id.file_install_list_item_lay:
			// The tag was set in getView, so it is the entity of the row whose install area was
			// tapped.
			FileEntity entity = (FileEntity) v.getTag();
			installApk(entity);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// returnManagerAct sets the result with the updated list before super.onBackPressed
		// finishes the activity.
		returnManagerAct();
		super.onBackPressed();
	}

	public void returnManagerAct() {
		// Reuses the launching intent, so its original extras, including "apks", go back together
		// with "installApk".
		Intent intentApk = getIntent();
		intentApk.putExtra("installApk", (Serializable) lists);
		setResult(Activity.RESULT_OK, intentApk);
		finish();
	}

	public void getSelectList() {
		for (FileEntity file : lists) {
			// The contains check keeps repeated calls from adding the same entry twice, as judged
			// by FileEntity's equals.
			if (file.selected && !selected.contains(file)) {
				selected.add(file);
			}
		}
	}

	public void installApk(FileEntity entity) {

		// Recorded before the file check, so even a missing file becomes the entity the receiver
		// watches.
		installingEntity = entity;
		// A null path does nothing at all, with no message.
		if (entity.path != null) {
			File apkFile = new File(entity.path);
			if (!apkFile.exists()) {
				Toast toast = Toast.makeText(this, "文件不存在", 1000);
				if (!(toast instanceof Toast)) {
					toast.show();
				} else {
					VdsAgent.showToast(toast);
				}
			} else {
				// Hands the file to the system package installer through its APK MIME type; the
				// outcome is learned only through the package broadcast.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		}

	}

	// 用于静默安装，装ROOT权限的手机
	public boolean install(String apkPath) {
		boolean result = false;
		DataOutputStream dataOutputStream = null;
		BufferedReader errorStream = null;
		try {
			// Runs a root shell and feeds commands to its stdin, so this works only on devices
			// where su is available.
			Process process = Runtime.getRuntime().exec("su");
			dataOutputStream = new DataOutputStream(process.getOutputStream());
			// quote the path so the shell takes it as a single argument
			String quotedPath = "'" + String.valueOf(apkPath).replace("'", "'\\''") + "'";
			String command = "pm install -r " + quotedPath + "\n";
			dataOutputStream.write(command.getBytes(Charset.forName("utf-8")));
			dataOutputStream.flush();
			// Without exit the shell would keep waiting for input and waitFor would not return.
			dataOutputStream.writeBytes("exit\n");
			dataOutputStream.flush();
			process.waitFor();
			// stderr is read only after the process ends, and pm failures are detected by the word
			// "Failure" in it.
			errorStream = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String msg = "";
			String line;
			while ((line = errorStream.readLine()) != null) {
				msg += line;
			}
			Log.d("TAG", "install msg is " + msg);
			if (!msg.contains("Failure")) {
				// Any output without "Failure", empty output included, counts as success; an
				// exception leaves the result false.
				result = true;
			}
		} catch (Exception e) {
			Log.e("TAG", e.getMessage(), e);
		} finally {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
				if (errorStream != null) {
					errorStream.close();
				}
			} catch (IOException e) {
				Log.e("TAG", e.getMessage(), e);
			}
		}
		return result;
	}

}
