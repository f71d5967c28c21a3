/*
 * Shows the signed-in user's avatar and storage usage, and lets the user replace the avatar
 * through the camera or the gallery plus a crop step. It also sends password updates and can log
 * the user out. Requests go out through the inherited engine, and replies arrive at the mAdapter
 * listener, which updates mUserInfo, the database and the views on the UI thread. setUserInfo has
 * to run first, because initVariable is where controller, engine and taskEngine are assigned and
 * the listener is registered. initUserInfo then reads cached values without touching the network,
 * and savaIcon expects the crop result intent.
 */
package com.unicom.wocloud.fragment.processor;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.unicom.wocloud.activity.WoCloudSettinUserinfoActivity;
import com.unicom.wocloud.activity.WoCloudLoginActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.fragment.view.WocloudDialog;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.RequestUpdataUser;
import com.unicom.wocloud.protocol.request.RequestUserIcon;
import com.unicom.wocloud.protocol.request.RequestUserIconId;
import com.unicom.wocloud.protocol.request.StorageGetRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.ImageUtil;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UserInfoProcessor extends Processor {
	/**
	 * Request codes for startActivityForResult. PICK_FROM_CAMERA and PICK_FROM_PICS also serve as
	 * item ids in showIconDialog.
	 */
	public static final int PICK_FROM_PICS = 0;
	public static final int PICK_FROM_CAMERA = 1;
	public static final int CROP_FROM_CAMERA = 2;
	public static final int CROP_FROM_PICS = 3;
	private boolean mIsNotify = false;
	private ModelUserConfig mUserInfo;
	private TaskEngine taskEngine;
	/**
	 * Cached target for the camera output and the saved crop. updateUserIconSuc clears it after a
	 * server reply, so the next getIconFile call builds a fresh name.
	 */
	private File mFile_Icon;
	/**
	 * Holds "Y" or "N" as read from cloud config; updatePushSuc flips it after a successful reply.
	 */
	private String mPushValue;
	private String mFacePath;
	private Context context;
	private TextView mContainer;
	private ImageView mUserImageView;
	
	/**
	 * Sets only the context, so mContainer and mUserImageView stay null and the writes to them are
	 * skipped by their null checks.
	 */
	public UserInfoProcessor(Context context, View rootView) {
		super(context);
		this.context = context;
	}
	
	
	/**
	 * The context must be an Activity, since it is cast for startActivity and runOnUiThread.
	 */
	public UserInfoProcessor(final Context context, ImageView userImageView, TextView username, TextView container, 
			final boolean pIsUpateIcon){
		super(context);
		this.context = context;
		mContainer = container;
		mUserImageView = userImageView;
		
		userImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// True opens the camera/gallery chooser. False opens the detail screen with
				// mUserInfo and mFacePath as they stand at click time.
				if (pIsUpateIcon)
					showIconDialog();
				else {
					// 查看头像
					Bundle _Bundle = new Bundle();  
					_Bundle.putSerializable("mUserInfo", mUserInfo);
					_Bundle.putString("mFacePath", mFacePath);
					Intent intent = new Intent();
					intent.setClass(context, WoCloudSettinUserinfoActivity.class);
					intent.putExtras(_Bundle);
					((Activity) context).startActivity(intent);
				}
			}
		});

	}
	
	
	/**
	 * Defaults to allowing avatar updates.
	 */
	public UserInfoProcessor(Context context, ImageView userImageView, TextView username, TextView container) {
		this(context, userImageView, username, container, true);
		this.context = context;
	}
	
	/**
	 * Constructed with 40, the same value passed as the last argument to every engine.sendRequest
	 * here. Callbacks that touch views post that work through runOnUiThread.
	 */
	private WoCloudEventAdapter mAdapter = new WoCloudEventAdapter(40) {
		
		@Override
		public void noConnection(int activityFlag) {
			super.noConnection(activityFlag);
			// Only flags 0 and 40 are handled. Hiding the progress dialog keeps a pending save or
			// password update from leaving it on screen.
			if (activityFlag == 0
					|| activityFlag == 40) {
				if (mIsNotify) mIsNotify = false;
				hideProgressDialog();
				displayToast("网络异常！");
			}
		}
		
		@Override
		public void getVolumeSuc(String pQuota, String pUsed, String pFree) {
			
			// Missing numbers leave the display unchanged.
			if (WoCloudUtils.isNullOrEmpty(pQuota) || WoCloudUtils.isNullOrEmpty(pUsed)) {
				return;
			}
			final Double tQuota = Double.valueOf(pQuota);
			final Double tUsed = Double.valueOf(pUsed);
			// Values are bytes, and the quota is always shown in G with one decimal. For example,
			// a quota of 10737418240 gives 10.0.
			final double tCube = Math.pow(1024, 3);
			final double tSquare = Math.pow(1024, 2);
			if ((pQuota != null) && (pUsed != null)) {
				
				((Activity) context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try {
							String _Quota = Double.toString(div(tQuota, tCube));
							// 更新数据库
							if (mUserInfo != null) {
								mUserInfo.setVolume(_Quota);
								// 按已用大小选择 G、M、K 单位
								if (tUsed >= tSquare * 900) {
									String _Used = div(tUsed, tCube) + "G";
									mUserInfo.setUsedVolume(_Used);
									if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, _Quota, _Used));
								} else if (tUsed >= 921600) {
									String _Used = div(tUsed, tSquare) + "M";
									mUserInfo.setUsedVolume(_Used);
									if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, _Quota, _Used));
								} else if (tUsed >= 900) {
									String _Used = div(tUsed, 1024) + "K";
									mUserInfo.setUsedVolume(_Used);
									if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, _Quota, _Used));
								}else {
									mUserInfo.setUsedVolume(pUsed);
									if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, _Quota, pUsed));
								}
								// Persists the new volume and used strings so showVolume can
								// display them offline.
								controller.getDbUser().updateUserByUserID(mUserInfo);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		
		@Override
		public void getIconSuc(final String pFacePath) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pFacePath == null) {
						displayToast("获取头像失败!!!");
						return;
					} else {
						setFaceImage(pFacePath);
					}
				}
			});
		}
		
		@Override
		public void updateUserSuc(final String pStatus) {

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					hideProgressDialog();
					// "0" and "1" both count as success and reload through setUserInfo. "1" adds a
					// toast for the email and another for the number whenever either is still
					// marked "N". "4" and "5" report duplicates, and any other value only hides
					// the dialog.
					if (pStatus == null) {
						displayToast("更新用户信息失败!!!");
					} else if (pStatus.equals("0")) {
						displayToast("更新用户信息成功！");
						setUserInfo();
					} else if (pStatus.equals("1")) {
						if (mUserInfo.getEmail_Active().equals("N")) {
							displayToast("更新用户信息成功，请到邮箱激活此账号！！");
						}
						if (mUserInfo.getNumber_Active().equals("N")) {
							displayToast("更新用户信息成功，请注意查收短信！！");
						}
						setUserInfo();
					} else if (pStatus.equals("4")) {
						displayToast("手机号码已存在！！！");
					} else if (pStatus.equals("5")) {
						displayToast("邮箱已存在！！！");
					}
				}
			});
		}
		
		@Override
		public void updatePushSuc(final String pState) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					if (pState == null) {
						displayToast("修改失败！");
					} else {
						displayToast("修改成功！");
						// The reply does not carry the new value, so the opposite of mPushValue is
						// saved. When userId is null, neither the config nor mPushValue changes,
						// yet the sync push still starts.
						if (mPushValue.equals("N")) {
							if (AppInitializer.userId != null) {
								engine.getCloudConfig().savePushNotification(
										AppInitializer.userId, "Y");
								mPushValue = "Y"; 
							}
						} else {
							if (AppInitializer.userId != null) {
								engine.getCloudConfig().savePushNotification(
										AppInitializer.userId, "N");
								mPushValue = "N";
							}
						}
						AutoSyncServiceHandler autoSyncServiceHandler = new AutoSyncServiceHandler(context);
						autoSyncServiceHandler.startSyncPush();
					}
				}
			});
		}
		
		@Override
		public void updateUserIconSuc(final String pFacePath) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					// Codes "1" to "4" are error replies. Any other non-empty value is taken as
					// the local path of the new avatar. A null or empty reply only hides the
					// dialog and keeps the temp file.
					if (!WoCloudUtils.isNullOrEmpty(pFacePath)) {
						if (pFacePath.equals("1")) {
							displayToast("数据验证出错!");
						} else if (pFacePath.equals("2")) {
							displayToast("数据解析出错!");
						} else if (pFacePath.equals("3")) {
							displayToast("网络请求超时!");
						} else if (pFacePath.equals("4")) {
							displayToast("数据写入出错!");
						} else {
							setFaceImage(pFacePath);
						}
						// The temp file is deleted after any non-empty reply, success or error.
						// The field is reset so getIconFile makes a new file name next time.
						if (mFile_Icon != null) {
							mFile_Icon.delete();
							mFile_Icon = null;
						}
					}
				}
			});
		}
	};
	
	/**
	 * Public entry that must run before the other methods; it re-runs the full initialisation in
	 * initVariable.
	 */
	public void setUserInfo() {
		initVariable();
	}
			
	/**
	 * Returns the same file until mFile_Icon is reset, so the camera output and the saved crop
	 * share one path. The name is computed on each call but used only when the field is null.
	 * Constants.USER_DEFAULT_PATH is created if absent.
	 */
	public File getIconFile() {
		
		String _Icon_name = "USERICON" + WoCloudUtils.getData2String()
				+ ".jpg";
		if (mFile_Icon == null) {
			File file = new File(Constants.USER_DEFAULT_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			mFile_Icon = new File(Constants.USER_DEFAULT_PATH, _Icon_name);
		}
		
		return mFile_Icon;
	}
	
	public void imageCrop(Uri picUri) {
		try {
			// Asks for a square 240x240 crop with return-data, so the bitmap comes back in the
			// extras under "data", where savaIcon reads it. The result code is always
			// CROP_FROM_PICS, whatever the image source. If no app handles the crop action, only
			// the log line is printed.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 240);
			cropIntent.putExtra("outputY", 240);
			cropIntent.putExtra("return-data", true);
			((Activity) context).startActivityForResult(cropIntent, CROP_FROM_PICS);
		} catch (android.content.ActivityNotFoundException anfe) {
			System.out.println("不支持裁剪");
		}
	}
	
	/**
	 * Expects the crop result. Without a bitmap in it (no extras, or none under "data"), the user
	 * is asked to take the photo again.
	 */
	public void savaIcon(Intent data) {
		Bundle _Bundle = data.getExtras();
		Bitmap _Bitmap = _Bundle != null ? (Bitmap) _Bundle.getParcelable("data") : null;
		if (_Bitmap != null) {
			// Writes the bitmap over the cached icon file, then uploads it only when connected.
			// When offline, the file stays on disk.
			File _File = getIconFile();
			saveIcon2SDCard(_Bitmap, _File);
			if (controller.getNetworkStatus().isConnected()) {
				sendRequestIcon(_File);
			}else {
				displayToast("网络未连接！");
			}
		} else displayToast("请重新拍照获取头像！！！");
	}
	
	private void saveIcon2SDCard(Bitmap pBitmap, File pFile) {
		Uri _Uri = Uri.fromFile(pFile);
		try {
			OutputStream _OutStream = context.getContentResolver()
					.openOutputStream(_Uri);
			if (_OutStream != null) {
				// Saves as JPEG at quality 75. An IOException is printed, and savaIcon still
				// uploads whatever the file holds.
				pBitmap.compress(Bitmap.CompressFormat.JPEG, 75, _OutStream);
				_OutStream.flush();
				_OutStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void sendRequestIcon(File pFile) {
		// updateUserIconSuc or noConnection hides this dialog. Size and date are sent as strings
		// of File.length bytes and lastModified epoch millis.
		showProgressDialog("正在保存头像...");
		RequestUserIconId _Request = new RequestUserIconId();
		_Request.setFilePath(pFile.getAbsolutePath());
		_Request.setFileName(pFile.getName());
		_Request.setFileSize(String.valueOf(pFile.length()));
		_Request.setFileDate(String.valueOf(pFile.lastModified()));
		_Request.encoding();
		engine.sendRequest(context, _Request, 132, 40);
	}
	
	private void selectFromPicture() {
		try {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, (PICK_FROM_PICS));
		} catch (ActivityNotFoundException e){
			e.printStackTrace();
		}
			
	}
	
	private void selectFromCamera() {
		// The camera writes the full image to the cached icon file through the "output" extra, and
		// the result returns with PICK_FROM_CAMERA.
		Uri imageFileUri = Uri.fromFile(getIconFile());
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		i.putExtra("output", imageFileUri);
		((Activity) context).startActivityForResult(i, PICK_FROM_CAMERA);
	}
	
	private void logoutWocloud() {
		WocloudDialog.Builder builder = new WocloudDialog.Builder(context);
		builder.setTitle("注销沃家云盘");
		builder.setMessage("注销后有可能清除本地沃家云盘通讯录，确定要注销吗？");
		
		builder.setNagtiveButton("取消",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the saved flag, logs out, stops push, and clears contacts and
						// notifications. It then closes the tracked activities before starting
						// login. taskEngine is set only in initVariable, so setUserInfo must have
						// run first.
						engine.getCloudConfig().saveIsChecked(false);
						taskEngine.logout();
						engine.endPush();
						engine.getFriendDAO().removeAllContact();
						NotificationManager notificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						controller.killAllActivity();
						Intent intent = new Intent(context,WoCloudLoginActivity.class);
						context.startActivity(intent);
						
					}
				});
		builder.create().show();
	}
	
	private void showIconDialog() {
		WocloudDialog.Builder builder = new WocloudDialog.Builder(context);
		builder.setTitle(R.string.tv_setting_message_icon);
		
		List<WocloudDialog.Builder.DialogModel> list = new ArrayList<WocloudDialog.Builder.DialogModel>();
		// Items carry the request constants as ids, so the click handler dispatches on id rather
		// than position.
		list.add(builder.new DialogModel(PICK_FROM_CAMERA, "拍照"));
		list.add(builder.new DialogModel(PICK_FROM_PICS, "图片库")); 
		builder.setItems(list, new WocloudDialog.Builder.OnDialogItemClickListener() {
			
			@Override
			public void onItemClick(DialogInterface dialog, int position, int id) {
				dialog.dismiss();
				if (id == PICK_FROM_CAMERA) {
					selectFromCamera();
				} else if (id == PICK_FROM_PICS) {
					selectFromPicture();
				}
			}
		});
		builder.create().show();
	}
	
	private void showPasswordDialog() {
		View _View = View.inflate(context, R.layout.wocloud_setting_password,
				null);
		final Dialog _Dialog = new Dialog(context,
				R.style.wocloud_dialog);
		_Dialog.getWindow().setGravity(Gravity.CENTER);
		_Dialog.addContentView(_View, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		
		final EditText _ET_Password_Old = (EditText) _View.findViewById(R.id.et_password_old);
		final EditText _ET_Password_New = (EditText) _View.findViewById(R.id.et_password_new);
		final EditText _ET_Password_New_Ok = (EditText) _View.findViewById(R.id.et_password_new_ok);
		Button _BT_Cancel = (Button) _View.findViewById(R.id.cancel_passwd);
		Button _BT_Ok = (Button) _View.findViewById(R.id.save_passwd);
		
		_BT_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _Password_Old = _ET_Password_Old.getText().toString()
						.trim();
				String _Password_New = _ET_Password_New.getText().toString()
						.trim();
				String _Password_New_Ok = _ET_Password_New_Ok.getText()
						.toString().trim();
				// Checks run in order and stop at the first failure. They cover empty fields, a
				// length of 8 to 20 on both new fields, and the old password against the locally
				// stored one. Then the new and confirm values must match, and the new password
				// must differ from the old.
				if (_Password_Old.equals("")) {
					hideSoftInput(_ET_Password_New_Ok);
					displayToast("旧密码不能为空！");
				} else if (_Password_New.equals("")) {
					displayToast("新密码不能为空！");
				} else if (_Password_New_Ok.equals("")) {
					displayToast("确认密码不能为空！");
				} else if (_Password_New.length() < 8
						|| _Password_New_Ok.length() < 8) {
					displayToast("密码长度不能少于8位！");
				} else if (_Password_New.length() > 20
						|| _Password_New_Ok.length() > 20) {
					displayToast("密码长度不能超过20位！");
				} else if (!_Password_Old.equals(mUserInfo.getUser_Password())) {
					displayToast("旧密码输入错误!，请重新输入!");
				} else if (!_Password_New.equals(_Password_New_Ok)) {
					displayToast("新密码和确认不一样，请重新输入!");
				} else if (_Password_New.equals(_Password_Old)) {
					displayToast("新旧密码一样，请重新输入!");
				} else {
					hideSoftInput(_ET_Password_New_Ok);
					_Dialog.dismiss();
					showProgressDialog("正在更新密码，请稍候...");
					// The request resends nickname, province, city, number and email from
					// mUserInfo unchanged alongside the new password. The reply arrives in
					// updateUserSuc.
					RequestUpdataUser _Request = new RequestUpdataUser();
					_Request.setUserPassword(_Password_New_Ok);
					_Request.setUserNickName(mUserInfo.getUser_NickName());
					_Request.setUserProvince(mUserInfo.getUser_Province());
					_Request.setUserCity(mUserInfo.getUser_City());
					_Request.setUserNumber(mUserInfo.getUser_Number());
					_Request.setUserEmail(mUserInfo.getUser_Email());
					_Request.encoding();
					engine.sendRequest(context, _Request, 133,
							40);
				}
			}
		});
		_BT_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_Dialog.dismiss();
			}
		});
		_Dialog.show();
	}
	
	/**
	 * Reads cached profile data only, with no network. It needs controller and engine already set,
	 * so call it after setUserInfo. Volume display is skipped when no user id is stored.
	 */
	public void initUserInfo() {
		getUserInfo();
		setFaceImage(mFacePath);
		if (mUserInfo != null) {
			showVolume();
		}
	}
	
	/**
	 * Tracks the activity for killAllActivity and registers mAdapter before any request, so
	 * replies reach it. Volume and icon requests go out only when connected.
	 */
	private void initVariable() {
		controller = Controller.getInstance();
		taskEngine = controller.createTaskEngine();
		controller.addActivity((Activity) context);
		engine = controller.creatEngine();
        engine.addListener(mAdapter);
		getUserInfo();
		if (controller.getNetworkStatus().isConnected()) {
			getStorageVolume();
			gettUserIcon();
		} else {
			displayToast("网络未连接！");
		}
	}
	
	private void getUserInfo() {
		// A null or empty user id clears all three cached values, so later code must handle a null
		// mUserInfo.
		if (AppInitializer.userId == null
				|| AppInitializer.userId.equals("")) {
			mUserInfo = null;
			mFacePath = null;
			mPushValue = null;
		} else {
			mUserInfo = controller.getDbUser().getModelUserByUserID(context);
			mFacePath = engine.getCloudConfig().getUserFace(
					AppInitializer.userId);
			mPushValue = engine.getCloudConfig().getPushNotification(
					AppInitializer.userId);
		}
	}
	
	private void showVolume() {
		// && binds tighter than ||, so the defaults apply when both values are null or both are
		// empty. The default quota is 5.0 for accounts containing "@" whose number is not
		// activated, and 10.0 otherwise, with "0.0" used.
		if (mUserInfo.getVolume() == null && mUserInfo.getUsedVolume() == null
				|| mUserInfo.getVolume().equals("") && mUserInfo.getUsedVolume().equals("")) {
			if (mUserInfo.getUser_Account().contains("@") && mUserInfo.getNumber_Active().equals("N")) {
				if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, 5.0, "0.0"));
			} else {
				if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, 10.0, "0.0"));
			}
		} else {
			if (mContainer != null) mContainer.setText(context.getString(R.string.tv_setting_volume_message, mUserInfo.getVolume(), mUserInfo.getUsedVolume()));
		}
	}
	
	private void getStorageVolume() {
		StorageGetRequest _Request = new StorageGetRequest();
		_Request.encoding();
		engine.sendRequest(context, _Request, 130, 40);
	}
	
	private void gettUserIcon() {
	RequestUserIcon _Request = new RequestUserIcon();
		_Request.encoding();
		engine.sendRequest(context, _Request, 131, 40);
	}
	
	/**
	 * Exact BigDecimal division, rounded half up to one decimal. For example, div(1610612736,
	 * 1073741824) is 1.5. Every divisor passed here is a nonzero constant.
	 */
	private double div(double pVaule1, double pVaule2) {
		BigDecimal tOne = new BigDecimal(pVaule1);
		BigDecimal tTwo = new BigDecimal(pVaule2);
		double tResult = tOne.divide(tTwo, 1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return tResult;
	}
	
	private void setFaceImage(String pFacePath) {
		if (pFacePath != null) {
			// Decodes the image scaled to 64x64 and applies a corner radius of 0. A null path, a
			// failed decode or a missing image view leaves the view unchanged.
			Bitmap _Bitmap = ImageUtil.decodeBitmapFromFileWithWH(pFacePath, 64, 64);
			if (_Bitmap != null && mUserImageView != null)
				mUserImageView.setImageBitmap(ImageLoader.getInstance().getRoundedCornerBitmap(_Bitmap, 0));
		}
	}
}
