/*
 * Shows an account screen with the user's avatar, the storage quota with used and free space, and
 * a grid of six tool shortcuts. onCreate builds the views and the grid, then sends an avatar
 * request and a storage request through the engine. Replies come back to the event adapter
 * mAdapter, which posts view updates on the main thread and saves the storage figures to the local
 * user record. Changing the avatar starts with a source dialog and writes to the static
 * mFile_Icon, which updateUserIconSuc later deletes and resets. A broadcast carrying a scanned
 * code string triggers a login request, and its outcome is shown as a toast.
 */
package com.evberia.wocloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.util.AnsyImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.evberia.wocloud.view.WoCloudToolView;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudActivitySettingMain;
import com.unicom.wocloud.activity.WoCloudSettinUserinfoActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.RequestUserIcon;
import com.unicom.wocloud.protocol.request.StorageGetRequest;
import com.unicom.wocloud.protocol.request.TvLoginFromQRCodeRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.math.BigDecimal;

public class WoCloudToolsActivity extends WoCloudBaseActivity {

	/**
	 * Request codes passed to startActivityForResult; the dialog's camera and gallery choices use
	 * PICK_FROM_CAMERA and PICK_FROM_PICS.
	 */
	public final static int PICK_FROM_CAMERA = 1;
	public final static int PICK_FROM_PICS = 0;
	public final static int CROP_FROM_CAMERA = 2;
	public final static int CROP_FROM_PICS = 3;

	/**
	 * Target file for a camera shot, shared statically: getIconFile creates it once and keeps
	 * returning it until updateUserIconSuc deletes it and sets it back to null, so the next pick
	 * gets a freshly named file.
	 */
	public static File mFile_Icon = null;

	private ImageView tool_user_head_pic_imageview;
	private ImageView tool_user_head_pic_imageview_cover;
	private ImageView wocloud_tools_header_img;
	private ImageView wocloud_tools_tool_img;

	// 所有容量
	private TextView tool_all_capacity_textview;
	// 已使用容量
	private TextView tool_used_capacity_textview;
	// 剩余容量
	private TextView tool_surplus_capacity_textview;
	// 容量单位
	private TextView tool_all_capacity_textview_unit;
	private TextView tool_used_capacity_textview_unit;
	private TextView tool_surplus_capacity_textview_unit;

	private Dialog _Dialog;

	private ModelUserConfig mUserInfo;

	private String mPushValue;
	private String mFacePath;

	/**
	 * Parallel to toolNames: entry i here is the icon for name i, and i is also the index handed
	 * to each tool view, so both arrays must keep the same order and a length of six.
	 */
	private int[] imageIds = { R.drawable.transmission_list_icon,
			R.drawable.picture_backup_icon, R.drawable.video_backup_icon,
			R.drawable.contacts_backup_icon, R.drawable.download_offline_icon,
			R.drawable.message_backup_icon };
	private String[] toolNames = { "传输列表", "相册备份", "视频备份", "联系人备份", "扫一扫",
			"短信备份" };

	public static final String TWODIMENSIONAL_ACTION_TOOLS = "two_dimensional_action_tools";
	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this screen
	 * statically.
	 */
	public static WoCloudToolsActivity instance = null;

	/**
	 * Holds the last code string received by mBroadcastReceiver.
	 */
	String qrCodeResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tool);
		// Loads the stored user record; getVolumeSuc writes the storage figures into it and
		// updates the views only when it is not null.
		mUserInfo = controller.getDbUser().getModelUserByUserID(this);
		// Registers the adapter for engine replies; onDestroy removes it, so the two calls must
		// stay paired.
		engine.addListener(mAdapter);
		instance = this;
		tool_user_head_pic_imageview = (ImageView) this
				.findViewById(R.id.tool_user_head_pic_imageview);
		tool_user_head_pic_imageview_cover = (ImageView) this
				.findViewById(R.id.tool_user_head_pic_imageview_cover);

		wocloud_tools_tool_img = (ImageView) this
				.findViewById(R.id.wocloud_tools_tool_img);

		TextView tool_user_number_textview = (TextView) this
				.findViewById(R.id.tool_user_number_textview);
		tool_all_capacity_textview = (TextView) this
				.findViewById(R.id.tool_all_capacity_textview);
		tool_used_capacity_textview = (TextView) this
				.findViewById(R.id.tool_used_capacity_textview);
		tool_surplus_capacity_textview = (TextView) this
				.findViewById(R.id.tool_surplus_capacity_textview);

		tool_all_capacity_textview_unit = (TextView) this
				.findViewById(R.id.tool_all_capacity_textview_unit);
		tool_used_capacity_textview_unit = (TextView) this
				.findViewById(R.id.tool_used_capacity_textview_unit);
		tool_surplus_capacity_textview_unit = (TextView) this
				.findViewById(R.id.tool_surplus_capacity_textview_unit);
		LinearLayout tool_function_linearlayout = (LinearLayout) this
				.findViewById(R.id.tool_function_linearlayout);

		tool_user_number_textview.setText(AppInitializer.username);

		LinearLayout edit = (LinearLayout) this.findViewById(R.id.tool_edit);
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(WoCloudToolsActivity.this,
						WoCloudSettinUserinfoActivity.class);
				// Reads the avatar path at click time rather than in onCreate, so the edit screen
				// gets the latest path after an avatar change.
				mFacePath = engine.getCloudConfig().getUserFace(
						AppInitializer.userId);
				in.putExtra("mFacePath", mFacePath);
				startActivity(in);
			}
		});

		wocloud_tools_header_img = (ImageView) findViewById(R.id.wocloud_tools_header_img);

		wocloud_tools_tool_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WoCloudToolsActivity.this,
						WoCloudActivitySettingMain.class));
			}
		});
		RelativeLayout wocloud_tools_head_changeImg_relative = (RelativeLayout) findViewById(R.id.wocloud_tools_head_changeImg_relative);
		wocloud_tools_head_changeImg_relative
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Dialog alert;
						alert = showIconDialog();
						alert.show();
					}
				});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each row is as tall as one cell is wide: the screen width minus a 2dp gap, split into
		// three columns. Example: on a 1080px-wide screen where 2dp converts to 6px, (1080 - 6) /
		// 3 = 358px.
		final int toolWidth = (dm.widthPixels - DensityUtil.dipToPx(this, 2.0F)) / 3;
		// Builds two rows of three cells; index = i * 3 + j runs from 0 to 5, matching the six
		// entries of imageIds and toolNames.
		for (int i = 0; i < 2; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, toolWidth));
			for (int j = 0; j < 3; j++) {
				final int index = i * 3 + j;
				if (index <= 5) {
					WoCloudToolView tool = new WoCloudToolView(this,
							imageIds[index], toolNames[index], index);
					// Weight 1 on each cell shares the row width equally among its three cells.
					tool.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT, 1));
					linearLayout.addView(tool);
				} else {
					WoCloudToolView tool = new WoCloudToolView(this,
							R.drawable.transparent, "", index);
					tool.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT, 1));
					linearLayout.addView(tool);
				}
			}
			tool_function_linearlayout.addView(linearLayout);
		}
		// Shows a cached avatar right away if the stored path is non-empty and the file exists;
		// the server request below may replace it when getIconSuc fires.
		String mFacePath = engine.getCloudConfig().getUserFace(
				AppInitializer.userId);
		if (mFacePath != null && !mFacePath.equals("")) {
			if (new File(mFacePath).exists()) {
				setFaceImage(mFacePath);
			}
		}
		ImageLoader.loadLoaclImage(wocloud_tools_header_img,
				R.drawable.wocloud_tools_header_bg);
		ImageLoader.loadLoaclImage(tool_user_head_pic_imageview,
				R.drawable.user_head_pic);
		ImageLoader.loadLoaclImage(tool_user_head_pic_imageview_cover,
				R.drawable.tool_user_head_pic_imageview_cover);
		ImageLoader.loadLoaclImage(wocloud_tools_tool_img,
				R.drawable.wocloud_tools_tool_img);
		// Walks the two rows built above and tells each tool view to show its image.
		int childCount = tool_function_linearlayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = tool_function_linearlayout.getChildAt(i);
			if (childView instanceof LinearLayout) {
				int subCount = ((LinearLayout) childView).getChildCount();
				for (int j = 0; j < subCount; j++) {
					View subView = ((LinearLayout) childView).getChildAt(j);
					if (subView instanceof WoCloudToolView) {
						((WoCloudToolView) subView).showImageView();
					}
				}
			}
		}
		// Both requests are answered asynchronously through mAdapter: the avatar by getIconSuc and
		// the storage figures by getVolumeSuc.
		gettUserIcon();
		getStorageVolume();

		// 扫一扫结果
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TWODIMENSIONAL_ACTION_TOOLS");
		// From API 33 a runtime receiver must state whether it is exported, and
		// RECEIVER_NOT_EXPORTED keeps it within the app. Older versions register with a
		// package-scoped permission string, so only senders holding that permission can deliver to
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page session; onPause ends it, so the two calls stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Public entry point for other code to re-request the avatar from the server; the reply
	 * arrives in getIconSuc.
	 */
	public void showImageView() {
		gettUserIcon();
	}

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate before the base class tears down;
		// unregistering a receiver that was never registered would throw IllegalArgumentException.
		unregisterReceiver(mBroadcastReceiver);
		engine.removeListener(mAdapter);
		super.onDestroy();
	}

	/** 获取用户头像 **/
	private void gettUserIcon() {
		// Builds and encodes the avatar request, then hands it to the engine with the codes 131
		// and 13; the result comes back through mAdapter.
		RequestUserIcon _Request = new RequestUserIcon();
		_Request.encoding();
		engine.sendRequest(this, _Request, 131, 13);
	}

	/*** 获取存储空间 ***/
	private void getStorageVolume() {
		StorageGetRequest _Request = new StorageGetRequest();
		_Request.encoding();
		engine.sendRequest(this, _Request, 130, 13);
	}

	/**
	 * Loads the image at the given path asynchronously into the head view; a null path is ignored.
	 */
	private void setFaceImage(String pFacePath) {
		if (pFacePath != null) {
			String path = pFacePath;
			ImageView imageView1 = tool_user_head_pic_imageview;
			loadBitmapFromLocalPath(new AnsyImageLoaderCallback(imageView1,
					path, null), false);
		}
	}

	/**
	 * Divides with BigDecimal and rounds half up to one decimal place, so sizes print as values
	 * like 5.0 or 0.7. Example: div(2, 3) gives 0.666..., rounded to 0.7, and div(1610612736,
	 * 1073741824) gives 1.5. A zero divisor makes BigDecimal throw ArithmeticException; the
	 * callers here divide only by powers of 1024.
	 */
	public double div(double pVaule1, double pVaule2) {
		BigDecimal tOne = new BigDecimal(pVaule1);
		BigDecimal tTwo = new BigDecimal(pVaule2);
		double tResult = tOne.divide(tTwo, 1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return tResult;
	}

	/**
	 * Receives engine replies for this screen; 46 is the same flag that the code check passes to
	 * tvLoginResult on failure.
	 */
	WoCloudEventAdapter mAdapter = new WoCloudEventAdapter(46) {
		@Override
		public void updateUserIconSuc(final String pFacePath) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Hides the main activity's progress dialog first on every reply, then maps
					// the codes "1" to "5" to error toasts; any other non-empty value is treated
					// as the new avatar path. Every branch deletes and resets the temporary icon
					// file, so the next pick starts with a new file. A null or empty value does
					// nothing beyond hiding the dialog.
					WoCloudMainActivity.instance.hideProgressDialog();
					if (!WoCloudUtils.isNullOrEmpty(pFacePath)) {
						if (pFacePath.equals("1")) {
							displayToast("数据验证出错!");
							mFile_Icon.delete();
							mFile_Icon = null;
						} else if (pFacePath.equals("2")) {
							displayToast("数据解析出错!");
							mFile_Icon.delete();
							mFile_Icon = null;
						} else if (pFacePath.equals("3")) {
							displayToast("网络请求超时!");
							mFile_Icon.delete();
							mFile_Icon = null;
						} else if (pFacePath.equals("4")) {
							displayToast("数据写入出错!");
							mFile_Icon.delete();
							mFile_Icon = null;
						} else if (pFacePath.equals("5")) {
							displayToast("网络异常!");
							mFile_Icon.delete();
							mFile_Icon = null;
						} else {
							setFaceImage(pFacePath);
							displayToast("保存成功!");
							mFile_Icon.delete();
							mFile_Icon = null;
						}
					}
				}
			});
		}

		@Override
		public void getIconSuc(final String pFacePath) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null path means the fetch failed, so only a toast is shown; otherwise the
					// returned path is loaded into the head view.
					if (pFacePath == null) {
						displayToast("获取头像失败!");
					} else {
						setFaceImage(pFacePath);
					}
				}
			});
		}

		@Override
		public void getVolumeSuc(String pQuota, String pUsed, String pFree) {
			// Returns early when the quota or used value is missing, so the views keep their
			// previous values.
			if (WoCloudUtils.isNullOrEmpty(pQuota)
					|| WoCloudUtils.isNullOrEmpty(pUsed)) {
				return;
			}
			final Double tQuota = Double.valueOf(pQuota);
			final Double tUsed = Double.valueOf(pUsed);
			final Double tFree = Double.valueOf(pFree);
			// Byte factors: 1024^3 = 1073741824 for GB and 1024^2 = 1048576 for MB.
			final double tCube = Math.pow(1024, 3);
			final double tSquare = Math.pow(1024, 2);
			if (pQuota != null && pUsed != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String _Quota = "";
							String _Used = "";
							String _Free = "";
							if (mUserInfo != null) {
								// The quota is always shown in GB. Example: 5368709120 bytes /
								// 1073741824 = 5.0, stored as "5.0GB".
								_Quota = Double.toString(div(tQuota, tCube))
										+ "GB";
								mUserInfo.setVolume(_Quota);

								// Used and free space switch to GB from 900 MB (943718400 bytes)
								// upward and use MB below that. Example: 524288000 bytes is below
								// the threshold, so 524288000 / 1048576 = 500.0 gives "500.0MB",
								// while 1073741824 bytes gives "1.0GB".
								if (tUsed >= tSquare * 900) {
									_Used = div(tUsed, tCube) + "GB";
									mUserInfo.setUsedVolume(_Used);
								} else {
									_Used = div(tUsed, tSquare) + "MB";
									mUserInfo.setUsedVolume(_Used);
								}
								if (tFree >= tSquare * 900) {
									_Free = div(tFree, tCube) + "GB";
									mUserInfo.setFreeVolume(_Free);
								} else {
									_Free = div(tFree, tSquare) + "MB";
									mUserInfo.setFreeVolume(_Free);
								}
								// Persists the formatted figures, then reads them back from the
								// record to fill the views.
								controller.getDbUser().updateUserByUserID(
										mUserInfo);
								String volume = mUserInfo.getVolume();
								String usedVolume = mUserInfo.getUsedVolume();
								String freeVolume = mUserInfo.getFreeVolume();

								// Each stored string ends in a two-letter unit, so the last two
								// characters go to the unit view and the rest to the number view:
								// "500.0MB" splits into "500.0" and "MB".
								tool_all_capacity_textview.setText(volume
										.substring(0, volume.length() - 2));
								tool_all_capacity_textview_unit
										.setText(volume.substring(volume
												.length() - 2));
								tool_used_capacity_textview
										.setText(usedVolume.substring(0,
												usedVolume.length() - 2));
								tool_used_capacity_textview_unit
										.setText(usedVolume.substring(usedVolume
												.length() - 2));
								tool_surplus_capacity_textview
										.setText(freeVolume.substring(0,
												freeVolume.length() - 2));
								tool_surplus_capacity_textview_unit
										.setText(freeVolume.substring(freeVolume
												.length() - 2));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		@Override
		public void tvLoginResult(final boolean bSuccess, int activityFlag, final String info) {
			// Runs the base handling first, then posts either a success toast or a failure toast
			// with the returned info on the main thread.
			super.tvLoginResult(bSuccess, activityFlag, info);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (bSuccess) {
						displayToast("登录成功!");
					} else {
						displayToast("登录失败：" + info);
					}
				}
			});
		}
		
	};

	/**
	 * 选择头像来源
	 * */
	private Dialog showIconDialog() {
		Dialog _Dialog = null;

		// Builds the avatar-source picker with the settings dialog theme; item 0 opens the camera,
		// item 1 opens the gallery, and other indexes do nothing. The dialog is returned unshown,
		// so the caller must call show().
		AlertDialog.Builder _Builder = new AlertDialog.Builder(
				new ContextThemeWrapper(
						WoCloudToolsActivity.this, R.style.settings_alertdialog_style));
		_Builder.setTitle(R.string.tv_setting_message_icon);
		_Builder.setItems(R.array.userLogoFromArray,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							selectFromCamera();
							break;

						case 1:
							selectFromPicture();
							break;

						default:
							break;
						}
					}
				});
		_Builder.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		_Dialog = _Builder.create();

		return _Dialog;
	}

	private File getIconFile() {
		String _Icon_name = "";
		// The name is built on every call but is used only when no icon file exists yet; while
		// mFile_Icon is set, the same file is returned.
		_Icon_name = "USERICON" + WoCloudUtils.getData2String() + ".jpg";
		if (mFile_Icon == null) {
			// Creates the user directory first so the camera can write the file inside it.
			File file = new File(Constants.USER_DEFAULT_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			mFile_Icon = new File(Constants.USER_DEFAULT_PATH, _Icon_name);
		}
		return mFile_Icon;
	}

	private void selectFromCamera() {
		Uri imageFileUri = Uri.fromFile(getIconFile());
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		// Asks the camera app to write the picture to the icon file's URI. The request goes
		// through the parent activity, so this screen must be hosted inside another activity, and
		// the result is delivered to that parent rather than to this class.
		getParent().startActivityForResult(i, PICK_FROM_CAMERA);

	}

	private void selectFromPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Opens any app that can return an image; if none is installed, the
			// ActivityNotFoundException is caught and only logged, and nothing else happens.
			getParent().startActivityForResult(intent, PICK_FROM_PICS);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the scanned string, then sends the login request only if checkTokenCode
			// accepts it; otherwise it calls the adapter's tvLoginResult directly, so the user
			// still sees a failure toast.
			if (intent.getAction().equals("TWODIMENSIONAL_ACTION_TOOLS")) {
				String resultString = intent.getStringExtra("twoDimensionalStr");
				qrCodeResult = resultString;
				TvLoginFromQRCodeRequest tvLoginFromQRCodeRequest = new TvLoginFromQRCodeRequest();
				tvLoginFromQRCodeRequest.setTokenCode(resultString);
				if (tvLoginFromQRCodeRequest.checkTokenCode()){
					tvLoginFromQRCodeRequest.encoding();
					engine.sendRequest(WoCloudToolsActivity.this,
							 tvLoginFromQRCodeRequest,
							 183, 1);
				}else {
					mAdapter.tvLoginResult(false, 46, "二维码校验不通过！");
				}
			}
		}
		
	};

}
