/*
 * Group settings screen shown inside the group detail activity. init copies the engine, controller
 * and group data from WoCloudGroupDetailActivity.instance, so that activity must already exist
 * when the view is created. User actions send quit, dissolve or rename requests through the engine
 * with tag 43. Replies come back through eventAdapter as Messages, and handler then hides the
 * progress dialog and updates this view and the host activities. The listener is added in init
 * (from onCreateView) and removed in onDestroyView.
 */
package com.evberia.wocloud.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudGroupActivity;
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.listener.TextWatchEdit;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.FriendGroupQuitOwnerRequest;
import com.unicom.wocloud.protocol.request.FriendGroupQuitRequest;
import com.unicom.wocloud.protocol.request.GroupRenameRequest;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.List;
import java.util.Map;

public class SettingFragment extends Fragment {
	protected View contentView = null;
	Button group_setting_btn_quit;
	Button  group_two_dimension;
	ImageView group_setting_top_icon;
	TextView group_setting_top_name;
	/**
	 * Message codes for handler; each eventAdapter callback posts exactly one of them.
	 */
	private final int QUIT_SUC = 1;
	private final int SHOW_TOAST = 0;
	private final int GROUP_RENAME = 2;
	/**
	 * Holds the name sent in the last rename request so the GROUP_RENAME case can apply it once
	 * the reply reports success; cleared to empty on every OK press.
	 */
	private String new_group_name;
	private Engine engine;
	private Controller controller;
	private String groupId;
	private String ownerId;
	private String groupName;
	ImageView group_flag;
	/** 群组列表 */
	private List<Map<String, String>> mGroupIdList;
	/**
	 * Engine listener that reacts only to tags 0 or 43, the tag this fragment sends with, so
	 * replies meant for other tags are ignored. Callbacks never touch views directly; they forward
	 * to handler, which runs on the thread that created the fragment.
	 */
	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(43) {

		@Override
		public void exceptionCaught(String arg, int tag) {
			if (tag == 0 || tag == 43)
			{
				// Error text arrives as arg and ends up as a toast after the progress dialog is
				// hidden.
				Message msg = new Message();
				msg.what = SHOW_TOAST;
				msg.obj = arg;
				handler.sendMessage(msg);
			}
		}

		public void groupQuitEnd(String validateCode, int tag) {
			if (tag == 0 || tag == 43) {
				// Handled as QUIT_SUC, which refreshes the group list and closes the detail
				// activity.
				Message msg = new Message();
				msg.what = QUIT_SUC;
				msg.obj = validateCode;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void groupRename(String validateCode, int tag) {
			if (tag == 0 || tag == 43) {
				// The reply text is both shown as a toast and searched for "成功" to decide whether
				// the new name is applied.
				Message msg = new Message();
				msg.what = GROUP_RENAME;
				msg.obj = validateCode;
				handler.sendMessage(msg);
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.wo_cloud_group_setting, null);
		// init must run after inflating, because initView looks up every widget inside
		// contentView.
		init();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the addListener in init; without it the engine would keep calling into a fragment
		// whose views are gone.
		engine.removeListener(eventAdapter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * ownerId and AppInitializer.userId must be non-null here, or the ownership check throws.
	 * initView must run before group_flag is used below.
	 */
	private void init() {
		engine = WoCloudGroupDetailActivity.instance.engine;
		controller=WoCloudGroupDetailActivity.instance.controller;
		engine.addListener(eventAdapter);
		groupId = WoCloudGroupDetailActivity.instance.groupID;
		ownerId=WoCloudGroupDetailActivity.instance.ownerId;
		groupName=WoCloudGroupDetailActivity.instance.groupName;
		mGroupIdList=(List<Map<String, String>>) WoCloudGroupDetailActivity.instance.mGroupIdList;
		initView();
		initListener();
		// The flag icon is visible only when the signed-in user owns the group.
		if (ownerId.equals(AppInitializer.userId)) {
			group_flag.setVisibility(View.VISIBLE);
		} else {
			group_flag.setVisibility(View.GONE);
		}
	}

	private void initView() {
		ImageView group_setting_edit_img = (ImageView) contentView.findViewById(R.id.group_setting_edit_img);
		WoCloudGroupDetailActivity.instance.loadBitmapFromResID(group_setting_edit_img,
						R.drawable.group_setting_edit_img);
		group_setting_btn_quit = (Button) contentView.findViewById(R.id.group_setting_btn_quit);
		group_two_dimension = (Button) contentView.findViewById(R.id.group_two_dimension);
		group_setting_top_name=(TextView) contentView.findViewById(R.id.group_setting_top_name);
		group_setting_top_icon=(ImageView) contentView.findViewById(R.id.group_setting_top_icon);
		group_flag = (ImageView) contentView.findViewById(R.id.flag);
		group_setting_top_name.setText(groupName);
		RelativeLayout group_setting_change = (RelativeLayout) contentView.findViewById(R.id.group_setting_change);
		group_setting_change.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				reName();
			}

		});
	}
	/** 普通成员退出群组，创建者解散群组 */
	public void del_group_member() {
		// Members send FriendGroupQuitRequest (code 167) and the owner sends
		// FriendGroupQuitOwnerRequest (code 168). Both use tag 43 so eventAdapter receives the
		// reply. The progress dialog shown first is hidden in handler on either success or error.
		if (!AppInitializer.userId.equals(ownerId)) {
			WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE,"正在发送退出群组请求，请稍等...");
	        FriendGroupQuitRequest friendGroupQuitRequest = new FriendGroupQuitRequest();
	        friendGroupQuitRequest.setGroupId(groupId);
	        friendGroupQuitRequest.encoding();
			engine.sendRequest(getActivity(),friendGroupQuitRequest, 167, 43);
		} else {
			WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE,"正在发送删除群组请求，请稍等...");
			FriendGroupQuitOwnerRequest friendGroupQuitOwnerRequest = new FriendGroupQuitOwnerRequest();
			friendGroupQuitOwnerRequest.setGroupId(groupId);
			friendGroupQuitOwnerRequest.encoding();
			engine.sendRequest(getActivity(),friendGroupQuitOwnerRequest, 168, 43);
		}
	}
	private void initListener() {
		group_setting_btn_quit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("提示");
				// Same ownership test as del_group_member, so the prompt matches the request that
				// will be sent.
				if (!AppInitializer.userId.equals(ownerId)) {
					builder.setMessage("确定要退出群组吗？");
				} else {
					builder.setMessage("确定要解散群组吗？");
				}
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								del_group_member();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// Not cancelable and not closed by outside taps, so the dialog ends only through
				// one of its two buttons.
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);// 无法用back事件退出对话框
				dialog.setCanceledOnTouchOutside(false);// 外部点击事件无法取消对话框
				// 显示确认退出对话框
				if (!dialog.isShowing()) {
					dialog.show();
				}
				
			}
		});
		group_two_dimension.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Starts the two-dimensional screen with no extras, unlike the tool view, which
				// adds from=1.
				Intent intent = new Intent(getActivity(),
						WoCloudTwoDimensionalActivity.class);
				startActivity(intent);
				
			}
			
		});

	}

	/** 创建命名的dialog */
	public void reName() {
		// Builds the rename dialog pre-filled with the current name. On OK, checks run in this
		// order: network connected, name non-empty after trim, user is owner, StringFilter passes,
		// name changed, at most 15 chars, not used by another group. Each failure shows a toast
		// and keeps the dialog open. Only when all pass is the dialog closed and request 174 sent
		// with tag 43.
		final View viewDialog = View.inflate(getActivity(),
				R.layout.wocloud_group_rename_dialog, null);
		final Dialog dialog = new Dialog(getActivity(),
				R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(viewDialog, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		Button btn_CANCEL = (Button) viewDialog
				.findViewById(R.id.group_rename_cancel_btn);
		final Button btn_Ok = (Button) viewDialog
				.findViewById(R.id.group_rename_ok_btn);
		final EditText encrypt_et = (EditText) viewDialog
				.findViewById(R.id.group_rename_tv);
		encrypt_et.setText(groupName);
		// Puts the cursor after the pre-filled name.
		encrypt_et.setSelection(encrypt_et.getText().length());
		encrypt_et.addTextChangedListener(new TextWatchEdit(
				35,
				encrypt_et));
		btn_Ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller.getNetworkStatus().isConnected()) {
					// Reset first so a rejected attempt never leaves a stale name for the
					// GROUP_RENAME case.
					new_group_name = "";
					String groupName_new = encrypt_et.getText().toString()
							.trim();
					if (!WoCloudUtils.isNullOrEmpty(groupName_new)) {
						if (AppInitializer.userId.equals(ownerId)) {
							// A false result means the name has one of the characters listed in
							// the toast below.
							if (WoCloudUtils.StringFilter(groupName_new)) {
								if (groupName.equals(groupName_new)){
									WoCloudGroupDetailActivity.instance
											.displayToast("您还没有修改名称");
								}else {
									// Counts UTF-16 chars after trimming: a 15-character name
									// passes, a 16-character one is rejected.
									if (groupName_new.length() <= 15){
										boolean IsSame = false;
										// Exact, case-sensitive match against each entry of the
										// group list. The current group's own name cannot trigger
										// it, because an unchanged name was already rejected
										// above.
										for (Map<String, String> map : mGroupIdList) {
											if (map.get("groudName").equals(groupName_new)) {
												IsSame = true;
												break;
											}
										}
										if (IsSame) {
											WoCloudGroupDetailActivity.instance
													.displayToast("与其他群组名称重复");
										} else {
											// Dismissed only on this path; every earlier rejection
											// keeps the dialog open for correction.
											dialog.dismiss();
											new_group_name = groupName_new;
											GroupRenameRequest groupRenameRequest=new GroupRenameRequest();
											groupRenameRequest.setId(groupId);
											groupRenameRequest.setGroupName(groupName_new);
											groupRenameRequest.encoding();
											WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.VISIBLE,"正在发送重命名请求，请稍等...");
											engine.sendRequest(getActivity(),groupRenameRequest, 174, 43);
										}
									}else {
										WoCloudGroupDetailActivity.instance
												.displayToast("名称不能超过15个长度字符");
									}
								}
							} else {
								WoCloudGroupDetailActivity.instance
										.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
							}
						} else {
							WoCloudGroupDetailActivity.instance
									.displayToast("只有创建者可以修改家庭空间名称");
						}
					} else {
						WoCloudGroupDetailActivity.instance
								.displayToast("请输入新的家庭空间名");
					}
				} else {
					WoCloudGroupDetailActivity.instance
							.displayToast("网络未连接");
				}

			}
		});
		btn_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Every case first hides the progress dialog. QUIT_SUC calls sendCreatGroupSuc on the group
	 * list and finishes the detail activity. GROUP_RENAME applies new_group_name to groupName and
	 * the title only when the reply contains "成功"; any other reply leaves the old name in place.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUIT_SUC:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE,"");
				WoCloudGroupActivity.instance.sendCreatGroupSuc();
				WoCloudGroupDetailActivity.instance.finish();
				break;
			case SHOW_TOAST:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE,"");
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				String ToastMsg = String.valueOf(msg.obj);
				WoCloudGroupDetailActivity.instance.displayToast(ToastMsg);
				break;
			case GROUP_RENAME:
				WoCloudGroupDetailActivity.instance.setMyDialogVisibility(View.GONE,"");
				String ToastMsg_rename = String.valueOf(msg.obj);
				WoCloudGroupDetailActivity.instance
						.displayToast(ToastMsg_rename);
				if (ToastMsg_rename.contains("成功")) {
					WoCloudGroupActivity.instance.sendCreatGroupSuc();
					groupName = new_group_name;
					group_setting_top_name.setText(groupName);
				}
				break;
			default:
				break;
			}
		}
	};

}
