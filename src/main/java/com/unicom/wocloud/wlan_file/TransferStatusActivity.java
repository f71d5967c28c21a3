/*
 * Shows the live state of a WLAN phone-to-phone transfer, driven by messages posted to its
 * handler, which it puts in the application's shared handler map under its simple class name and
 * removes in onDestroy. The "from" extra sets the role: "c" is the sending side, which at once
 * pings the manager screen's handler, and "s" is the receiving side, which waits for data and
 * reports back to the QR screen's handler; any other value closes the screen. Incoming messages
 * set the total size, progress, remaining time and current data type, or close the screen, raise a
 * disconnect dialog, warn once that storage is full, or hand the result to the manager screen.
 * Cancelling by back key or close button asks for confirmation, then notifies the screen that
 * matches the role before finishing.
 */
package com.unicom.wocloud.wlan_file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.ion.Ion;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.Serializable;
import java.util.List;

public class TransferStatusActivity extends WoCloudStausLabelBaseActivity implements
		View.OnClickListener {
	/**
	 * Runs on a fixed scale of per_size steps, not on byte counts.
	 */
	ProgressBar bar;
	TextView title, sizeDesc, timeDesc,tip_desc;
	ImageView imageView, imageViewline;
	WoCloudDefaultDialog dialog;
	/**
	 * Current and total amounts, taken from messages 1 and 0; size must be set before progress can
	 * be scaled.
	 */
	long progress, size;
	/**
	 * Formatted amounts shown as "current/total"; they start at "0" so the label reads before the
	 * first progress message.
	 */
	String maxFormat = "0", curcentFormat = "0";
	String from;
	/**
	 * Makes the in-progress image load only on the first message 0, even though the total may be
	 * sent again.
	 */
	boolean isTransferStatus = false;
	/**
	 * Makes the storage-full dialog appear at most once per screen, however many 501 messages
	 * arrive.
	 */
	boolean spaceNotEnoughTip = false;
	/**
	 * ProgressBar takes int values, so long amounts are mapped into 0..10000 by format_progress
	 * rather than passed in directly.
	 */
	int per_size = 10000;
	/**
	 * 0-获取总长度，1-实时长度，2-传输结束，3-传输完成后跳转结果页，
	 * 4-剩余时间，100-连接断开，101-结束，102-当前传输类型，501-存储已满
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Parsing msg.obj.toString() accepts either a number object or its text form.
				size = Long.valueOf(msg.obj.toString());
				bar.setMax(per_size);
				maxFormat = WoCloudUtils.size2format(size);
				sizeDesc.setText(curcentFormat + "/" + maxFormat);
				bar.setVisibility(View.VISIBLE);
				// The receiving side moves its titles from the ready state to "receiving" once a
				// total size arrives.
				if(from.equals("s")){
					title.setText("接收中");
					((TextView) findViewById(R.id.head_title_text))
							.setText("接收中");
				}
				if(!isTransferStatus){
					isTransferStatus = true;
					show_(imageView,R.drawable.icon_wlanfile_trans_ing);
				}
				break;

			case 1:
				progress = Long.valueOf(msg.obj.toString());
				// Both the bar and the label are refreshed from the same progress value so they
				// stay in step.
				bar.setProgress(WoCloudUtils.format_progress(progress, size,per_size));
				curcentFormat = WoCloudUtils.size2format(progress);
				sizeDesc.setText(curcentFormat + "/" + maxFormat);
				break;

			case 2:
				finish();
				break;
			case 3:
				// The result object must be Serializable or the cast fails; the manager screen is
				// opened in the "s" role and this screen closes.
				Intent intent = new Intent(TransferStatusActivity.this,
						TransferManagerActivity.class);

				intent.putExtra("transferResult",
						(Serializable) msg.obj);
				intent.putExtra("from", "s");
				startActivity(intent);
				finish();
				break;
			case 4:
				// 剩余时间 [小时,分,秒]
				List<Integer> times = JSON
						.parseArray(msg.obj.toString(),Integer.class);
				StringBuilder stringBuilder = new StringBuilder("预计还需要");
				// Each unit is added only when it is nonzero, so [0,5,30] reads "预计还需要5分30秒" and
				// [0,0,0] leaves just "预计还需要".
				if(times.get(0) != 0)
				stringBuilder
						.append(String.valueOf(times.get(0)) + "小时");
				if(times.get(1) != 0)
				stringBuilder.append(String.valueOf(times
						.get(1)) + "分");
				if(times.get(2) != 0)
				stringBuilder.append(String.valueOf(times
						.get(2)) + "秒");
				timeDesc.setText(stringBuilder.toString());
				break;
			case 100:
				clientClosed("连接已断开,请检查网络状态");
				break;
			case 101:
				finish();
				break;
			case 102:
				// 当前传输类型，0：照片，1：视频，2：应用， 3：联系人，4：短信
				Integer type = (Integer) msg.obj;
				String sendStr="";
				// Any role other than "c" gets the "receiving" wording.
				if(from.equals("c")){
					sendStr="正在传输";
				}else{
					sendStr="正在接收";
				}
				switch (type) {
				case 0:
					tip_desc.setText(sendStr+"图片...");
					break;
				case 1:
					tip_desc.setText(sendStr+"视频...");
					break;
				case 2:
					tip_desc.setText(sendStr+"应用...");
					break;
				case 3:
					tip_desc.setText(sendStr+"联系人...");
					break;
				case 4:
					tip_desc.setText(sendStr+"短信...");
					break;
				default:
					break;
				}
				break;
				
			case 501:
				if(!spaceNotEnoughTip)
				{
					spaceNotEnoughTip = true;
					spaceNotEnoughTip("存储已满,后续文件可能存储不成功");
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_transfer_status);
		bar = (ProgressBar) findViewById(R.id.file_server_status_progress);
		title = (TextView) findViewById(R.id.file_server_status_title);
		sizeDesc = (TextView) findViewById(R.id.file_server_status_szie_desc);
		timeDesc = (TextView) findViewById(R.id.file_server_status_time_desc);
		tip_desc = (TextView) findViewById(R.id.tip_desc);
		// 顶部栏
		((TextView) findViewById(R.id.head_title_text)).setText("连接成功");
		((TextView) findViewById(R.id.head_title_text)).setTextSize(15);
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		findViewById(R.id.wlanfile_bottom_tip_lay).setOnClickListener(this);

		imageView = (ImageView) findViewById(R.id.file_server_status_lay_img);
		imageViewline = (ImageView) findViewById(R.id.file_server_status_tip_line);
		init();

	};

	/**
	 * Registers the handler only if the name is absent, so an entry already under this name is
	 * kept; then tells the QR screen, if registered, that this screen has taken over.
	 */
	public void init() {
		// 添加到管理handler
		if (!((WoCloudApplication) getApplication()).getHandlerMap()
				.containsKey(TransferStatusActivity.class.getSimpleName())) {
			((WoCloudApplication) getApplication()).getHandlerMap().put(
					TransferStatusActivity.class.getSimpleName(), handler);
		}
		// This tells the QR screen's handler (INIT_HANDLE) that the transfer screen has taken
		// over.
		if (((WoCloudApplication) getApplication()).getHandlerMap()
				.containsKey(ServerQRcodeActivity.class.getSimpleName())) {
			((WoCloudApplication) getApplication()).getHandlerMap()
			.get(ServerQRcodeActivity.class.getSimpleName()).sendEmptyMessage(ServerQRcodeActivity.INIT_HANDLE);
		}
		show_(imageViewline,R.drawable.icon_wlanfile_line);
		
		// Role decides the titles, the image and which peer handler gets messages.
		from = getIntent().getStringExtra("from");
		// The sending side shows "in transfer" at once and sends message 1 to the manager screen's
		// handler after 500 ms; that handler is expected to be in the map.
		if (from.equals("c")) {
			title.setText("传输中");
			((TextView) findViewById(R.id.head_title_text)).setText("传输中");
			show_(imageView,R.drawable.icon_wlanfile_trans_ing);
			((WoCloudApplication) getApplication()).getHandlerMap()
					.get(TransferManagerActivity.class.getSimpleName())
					.sendEmptyMessageDelayed(1, 500);
		} else if (from.equals("s")) {
			// The receiving side shows a ready image until message 0 switches it to the
			// in-progress image.
			show_(imageView,R.drawable.icon_wlanfile_realy);
			title.setText("连接成功,请将旧手机中的数据传到新手机");
		}else {
			finish();
		}
	}

	/**
	 * 加载图片资源到ImageView
	 * @param imageViewReg
	 * @param resId
	 */
	public void show_(ImageView imageViewReg, int resId) {
		// Loads a drawable through an android.resource URI with Ion, scaled to fit the view's
		// centre.
		Ion.with(this).load("android.resource://"+getPackageName()+"/"+resId).withBitmap()
		.fitCenter().intoImageView(imageViewReg);
	}

	@Override
	protected void onDestroy() {
		// Removing the entry stops other screens from posting to this closed screen's handler.
		super.onDestroy();
		((WoCloudApplication) getApplication()).getHandlerMap().remove(
				TransferStatusActivity.class.getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume for session analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Without storage permission, the receiving side stops the QR screen with TRANSFER_CANCLE and
		// shows a modal dialog whose other button closes this screen.
		if(!PermissionCode.isGranted(this, PermissionCode.READ_EXTERNAL_STORAGE) && from.equals("s")){
			((WoCloudApplication) getApplication()).getHandlerMap()
				.get(ServerQRcodeActivity.class.getSimpleName()).sendEmptyMessage(ServerQRcodeActivity.TRANSFER_CANCLE);
			// A local dialog, so the field used by the cancel and disconnect dialogs is left
			// untouched.
			WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(TransferStatusActivity.this,R.style.wocloud_dialog,
	  "未检测到“存储空间”权限，请开启后重试",true,
	  new WoCloudDefaultDialog.OnClickDefaultLinstener() {
					@Override
					public void onTouchOutsideLintener() {
						
					}
					@Override
					public void onOtherClickLintener() {
						finish();
					}
					@Override
					public void onOkClickLintener() {
						
					}
					
					@Override
					public void onCancelClickLintener() {
						
					}
				});
			// Not cancelable, so the only way on is a button, and only the "other" button acts by
			// closing the screen.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * 返回键取消传输
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With no role set the key gets default handling; otherwise the press is consumed and
			// a confirmation shows.
			if (from != null) {
				cancelTransfer();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		// Returning true marks the back press as handled so the screen does not close at once.
		return true;
	}
	
	/**
	 * 取消传输动作
	 */
	public void cancelTransfer() {
		WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
			@Override
			public void onOtherClickLintener() {
			}
			@Override
			public void onTouchOutsideLintener() {// 边缘
			}
			@Override
			public void onOkClickLintener() {// 确定
					// On confirm, the sending side sends message 5 to the manager screen and the
					// receiving side sends TRANSFER_CANCLE to the QR screen, then this screen closes.
					if (from.equals("c")) {
						((WoCloudApplication) getApplication())
								.getHandlerMap()
								.get(TransferManagerActivity.class
										.getSimpleName()).sendEmptyMessage(5);
					}
					if (from.equals("s")) {
						((WoCloudApplication) getApplication())
								.getHandlerMap()
								.get(ServerQRcodeActivity.class
										.getSimpleName()).sendEmptyMessage(ServerQRcodeActivity.TRANSFER_CANCLE);
				}
				// Dismissing before finish keeps the dialog from outliving its window.
				dialog.dismiss();
				finish();
			}
			@Override
			public void onCancelClickLintener() {// 取消
				// Cancel only closes the dialog; the transfer goes on.
				dialog.dismiss();
			}
		};
		// Stored in the field so the listener can dismiss this exact dialog.
		dialog = new WoCloudDefaultDialog(TransferStatusActivity.this,
				R.style.dialog, "确定要取消本次传输吗？", "取消", "确定",
				linstener);
		dialog.setCancelable(false);
		// Skips showing the dialog over a screen that is already closing.
		if(!isFinishing()){
			dialog.show();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			cancelTransfer();
			break;
		case R.id.wlanfile_bottom_tip_lay:
			startActivity(new Intent(TransferStatusActivity.this, UseIntroActivity.class));
			break;
		default:
			break;
		}
	}
	
	public void clientClosed(String tip){
		// A disconnect that arrives while the screen is closing shows nothing.
		if(isFinishing()){
			return;
		}
		WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
			@Override
			public void onOtherClickLintener() {// 其他
				// Only the "other" button acts: the receiving side also stops the QR screen, then
				// either role closes this screen.
				if (from.equals("s")) {
					((WoCloudApplication) getApplication())
							.getHandlerMap()
							.get(ServerQRcodeActivity.class
									.getSimpleName()).sendEmptyMessage(ServerQRcodeActivity.TRANSFER_CANCLE);
			}
			finish();
			}
			@Override
			public void onTouchOutsideLintener() {// 边缘
			}

			@Override
			public void onOkClickLintener() {// 确定
				
			}

			@Override
			public void onCancelClickLintener() {// 取消
				
			}
		};
		// Replaces the field, so any dialog stored there before is no longer reachable through it.
		dialog = new WoCloudDefaultDialog(TransferStatusActivity.this,
				R.style.dialog, tip, false, linstener);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}	
	}
	
	/**
	 * With a null listener this dialog has no close action; case 501 guards it to one showing.
	 */
	public void spaceNotEnoughTip(String tip){
		if(isFinishing()){
			return;
		}
		dialog = new WoCloudDefaultDialog(TransferStatusActivity.this,
				R.style.dialog, tip, false, null);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
