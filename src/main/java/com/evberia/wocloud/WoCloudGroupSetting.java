/*
 * Settings screen for one group: it shows the group name and icon, lets the owner rename the
 * group, and lets the user quit, or the owner dissolve, the group. An engine listener with flag 43
 * is registered in onCreate and removed in onDestroy. Its callbacks forward the server's message
 * text to the handler under three local codes. The handler hides the progress dialog on
 * WoCloudGroupDetailActivity.instance, shows the text, and on success asks
 * WoCloudGroupActivity.instance to refresh. A quit or dissolve reply closes this screen, and a
 * successful rename updates the shown name.
 */
package com.evberia.wocloud;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.FriendGroupQuitOwnerRequest;
import com.unicom.wocloud.protocol.request.FriendGroupQuitRequest;
import com.unicom.wocloud.protocol.request.GroupRenameRequest;
import com.unicom.wocloud.utils.ImageManager2;
import com.unicom.wocloud.utils.WoCloudUtils;

public class WoCloudGroupSetting extends WoCloudBaseActivity {

	/**
	 * Local message codes used only between eventAdapter and handler: 0 shows a toast, 1 ends a
	 * quit, 2 ends a rename.
	 */
	private final int QUIT_SUC = 1;
	
	private final int SHOW_TOAST = 0;
	
	private final int GROUP_RENAME = 2;

	/**
	 * new_group_name holds the name sent in the latest rename request and is copied into groupName
	 * only when the reply reports success.
	 */
	private String groupId, groupName, ownerId, new_group_name;

	TextView group_setting_top_name;
	ImageView group_setting_top_icon;
	TextView group_setting_btn_quit;

	/**
	 * Each callback acts only on flag 0 or this screen's 43 and passes the message text in obj.
	 */
	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(43) {

		@Override
		public void exceptionCaught(String msg, int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 43) {
				Message message = new Message();
				message.what = SHOW_TOAST;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}

		@Override
		public void groupQuitEnd(String msg, int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 43) {
				Message message = new Message();
				message.what = QUIT_SUC;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}

		@Override
		public void groupRename(String msg, int activityFlag) {
			if (activityFlag == 0
					|| activityFlag == 43) {
				Message message = new Message();
				message.what = GROUP_RENAME;
				message.obj = msg;
				handler.sendMessage(message);
			}
		}

	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				String toastMsg = String.valueOf(msg.obj);
				displayToast(toastMsg);
				break;
			// groupQuitEnd is sent for both a member's quit and an owner's dissolve; either way
			// the group list is refreshed and this screen closes.
			case QUIT_SUC:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				WoCloudGroupActivity.instance.sendCreatGroupSuc();
				WoCloudGroupSetting.this.finish();
				break;
			case GROUP_RENAME:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE, "");
				String ToastMsg_rename = String.valueOf(msg.obj);

				displayToast(ToastMsg_rename);
				// Success is judged by the reply text containing "成功"; any other reply is only
				// shown as a toast and leaves the displayed name unchanged.
				if (ToastMsg_rename.contains("成功")) {
					WoCloudGroupActivity.instance.sendCreatGroupSuc();

					groupName = new_group_name;
					group_setting_top_name.setText(groupName);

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_cloud_group_setting);
		
		// Registered before initListener makes it possible to send any request, so no reply can be
		// missed.
		engine.addListener(eventAdapter);
		
		groupId = getIntent().getStringExtra("groupId");
		ownerId = getIntent().getStringExtra("ownerId");
		groupName = getIntent().getStringExtra("groupName");

		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		engine.removeListener(eventAdapter);
		super.onDestroy();
	}

	private void initView() {
		ImageView group_setting_edit_img = (ImageView) findViewById(R.id.group_setting_edit_img);
		ImageManager2.from(this).displayResoureImage(group_setting_edit_img, R.drawable.group_setting_edit_img);
		group_setting_btn_quit = (TextView) findViewById(R.id.group_setting_btn_quit);

		// The owner sees "dissolve group space" and other members see "quit group space"; the
		// click handler below uses the same test.
		if (!AppInitializer.userId.equals(ownerId)) {
			group_setting_btn_quit.setText("退出群空间");
		} else {
			group_setting_btn_quit.setText("解散群空间");
		}

		group_setting_top_name = (TextView) findViewById(R.id.group_setting_top_name);
		group_setting_top_icon = (ImageView) findViewById(R.id.group_setting_top_icon);

		ImageManager2.from(this).displayResoureImage(group_setting_top_icon, R.drawable.group_creat_icon_default_new);
		group_setting_top_name.setText(groupName);

		RelativeLayout group_setting_change = (RelativeLayout) findViewById(R.id.group_setting_change);
		group_setting_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reName();
			}
		});

	}

	private void initListener() {

		group_setting_btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是群里面 普通成员还是组长
				if (!AppInitializer.userId.equals(ownerId)) {
					// 普通成员退出
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在发送退出群组请求，请稍等...");
					// A member quit is sent with code 167; the owner's dissolve uses
					// FriendGroupQuitOwnerRequest with code 168. Both replies arrive through
					// groupQuitEnd.
					FriendGroupQuitRequest friendGroupQuitRequest = new FriendGroupQuitRequest();
					friendGroupQuitRequest.setGroupId(groupId);
					friendGroupQuitRequest.encoding();
					engine.sendRequest(WoCloudGroupSetting.this, friendGroupQuitRequest,
							167, 43);

				} else {
					// 组长退出
					WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在发送删除群组请求，请稍等...");
					FriendGroupQuitOwnerRequest friendGroupQuitOwnerRequest = new FriendGroupQuitOwnerRequest();
					friendGroupQuitOwnerRequest.setGroupId(groupId);
					friendGroupQuitOwnerRequest.encoding();
					engine.sendRequest(WoCloudGroupSetting.this, friendGroupQuitOwnerRequest,
							168, 43);

				}

			}
		});

	}

	/***
	 * 重命名
	 */
	public void reName() {
		// Opens a rename dialog prefilled with the current name, with the cursor at the end;
		// TextWatchEdit is attached with 35 and the field.
		final View viewDialog = View.inflate(this, R.layout.wocloud_group_rename_dialog, null);

		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new WindowManager.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// 获取 button
		Button btn_CANCEL = (Button) viewDialog.findViewById(R.id.group_rename_cancel_btn);
		final Button btn_Ok = (Button) viewDialog.findViewById(R.id.group_rename_ok_btn);

		final EditText encrypt_et = (EditText) viewDialog.findViewById(R.id.group_rename_tv);

		encrypt_et.setText(groupName);

		encrypt_et.setSelection(encrypt_et.getText().length());
		encrypt_et.addTextChangedListener(new TextWatchEdit(35, encrypt_et));

		dialog.show();

		btn_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			     // Checks run in this order: network, non-empty, owner, special characters,
			     // changed name, at most 15 characters. Only the duplicate case and a sent request
			     // close the dialog; the other failures leave it open for editing.
			     if(controller.getNetworkStatus().isConnected()){
			    	 // Cleared first so that a failed or rejected attempt cannot leave an older
			    	 // name for the success handler to apply.
			    	 new_group_name = "";
						String groupName_new = encrypt_et.getText().toString().trim();
						if (!WoCloudUtils.isNullOrEmpty(groupName_new)) {
							if (AppInitializer.userId.equals(ownerId)) {
								if (WoCloudUtils.StringFilter(groupName_new)) {

									// The comparison uses the trimmed input. For example, with the
									// current name "Home", the input " Home " trims to "Home" and
									// is rejected as a duplicate.
									if (!groupName.equals(groupName_new)) {
										if(groupName_new.length()>15) {
											displayToast("名称不能超过15个长度字符");
											
										 } else {
										   dialog.dismiss();
									        new_group_name = groupName_new;

									       // Sent with code 174; the reply comes back through
									       // groupRename as message code 2.
									       GroupRenameRequest request = new GroupRenameRequest();
									       request.setId(groupId);
									       request.setGroupName(groupName_new);
									       request.encoding();
									       WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE, "正在发送重命名请求，请稍等...");

									       engine.sendRequest(WoCloudGroupSetting.this, request,
				                                  174, 43);
									     }
										
									} else {
										displayToast("家庭空间名称重复，请重新输入");
										dialog.dismiss();
									}

								} else {
									displayToast("含有特殊字符*？\\/|<>\":请重新输入");
								}

							} else {
								// 不是群主的时候修改群名
								displayToast("只有创建者可以修改家庭空间名称");
							}

						} else {
							displayToast("请输入新的家庭空间名");
						}
						} else {
							displayToast("网络未连接");
						}
			}
		});
		btn_CANCEL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
