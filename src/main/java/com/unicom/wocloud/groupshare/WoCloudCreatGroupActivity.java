/*
 * A screen for creating a group: the user types a name, previews an icon, and taps the confirm
 * text in the header. createNewGroup checks connectivity and the trimmed name, calls
 * GroupApi.createGroup, and on success inserts a matching Group row locally and closes the screen.
 * isConfirmClickable is the shared guard: it is cleared when a confirm starts and set again on
 * every validation failure, request error, and quota-dialog button, so repeated taps cannot send
 * duplicate requests. On an HTTP 400 the error body is parsed as an ErrorPojo, and its code
 * chooses between a quota dialog, a duplicate-name toast, or the server's message.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.pojos.ErrorPojo;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WoCloudCreatGroupActivity extends WoCloudStausLabelBaseActivity {
	private ImageView creat_group_bg_img;// 背景图片
	private TextView group_creat_ok_textview;// 界面右上角确认键
	private ImageView group_creat_icon;// 群组图标
	private EditText group_creat_name;// 群组名称编辑框
	private LinearLayout group_creat_scroll_linear;// 群组图标横向列
	private View group_creat_back_linearlayout;// 顶部返回键

	private Context mContxt;
	private TextWatchEdit mTextWatchEdit;
	private WoCloudProgressBarDialog mProgressDialog;
	private boolean isConfirmClickable;//点确定按钮控制，如果点击了按钮则变为false，防止重复点击

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_creat);
		mContxt = WoCloudCreatGroupActivity.this;
		// The guard starts enabled; only createNewGroup clears it.
		isConfirmClickable = true;
		initView();
		initListener();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The watcher instance is kept in a field so the same object can be detached here.
		group_creat_name.removeTextChangedListener(mTextWatchEdit);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the keyboard whenever the screen leaves the foreground, for example while the
		// quota flow opens another activity.
		closeSoftKeyboard();
	};

	/**
	 * 关闭输入键盘
	 */
	private void closeSoftKeyboard() {
		// The token comes from the focused view; with nothing focused there is no keyboard to
		// hide, so nothing is done.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 初始化界面元素
	 */
	private void initView() {
		mProgressDialog = new WoCloudProgressBarDialog(this,
				R.style.wocloud_dialog, "");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);
		((TextView) findViewById(R.id.mybackup_head_title)).setText("新建群组");

		group_creat_ok_textview = ((TextView) findViewById(R.id.mybackup_head_right));
		group_creat_ok_textview.setText("确定");
		group_creat_ok_textview.setVisibility(View.VISIBLE);

		group_creat_back_linearlayout = findViewById(R.id.mybackup_head_cancle);// 返回按钮区域
		group_creat_back_linearlayout.setVisibility(View.VISIBLE);

		// 背景图片
		creat_group_bg_img = (ImageView) findViewById(R.id.creat_group_bg_img);
		creat_group_bg_img.setImageResource(R.drawable.group_creat_bg);

		group_creat_scroll_linear = (LinearLayout) findViewById(R.id.group_creat_scroll_linear);

		// 群组名称编辑栏
		group_creat_name = (EditText) findViewById(R.id.group_creat_name);
		group_creat_name
				.addTextChangedListener(mTextWatchEdit = new TextWatchEdit(35,
						group_creat_name, 0));

		// 群组图标图片
		group_creat_icon = (ImageView) findViewById(R.id.group_creat_icon);
		group_creat_icon.setImageResource(R.drawable.group_creat_icon_default_new);

		// 群组图标选择栏
		for (int i = 0; i < Constants.GROUP_CREAT_ICON.length; i++) {
			// A final copy of the loop index, so each anonymous listener captures its own
			// position.
			final int index = i;
			ImageView imgView = new ImageView(this);
			// Each thumbnail is 70 by 80 dp converted to pixels, with a 10 dp left gap between
			// thumbnails.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(this, 70),
					DensityUtil.dipToPx(this, 80));
			ll.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
			imgView.setLayoutParams(ll);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the first thumbnail changes the preview icon; every other one shows a
			// coming-soon toast.
			if (index == 0) {
				// 默认一个图标
				imgView.setImageResource(Constants.GROUP_CREAT_ICON[index]);
				imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						group_creat_icon
								.setImageResource(Constants.GROUP_CREAT_ICON[index]);
					}
				});
			} else {
				imgView.setImageResource(Constants.GROUP_CREAT_ICON[index]);
				imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WoCloudUtils.displayToast("尽请期待...");
					}
				});
			}

			group_creat_scroll_linear.addView(imgView);
		}
		
		// 自动焦点
		group_creat_name.setFocusable(true);
		group_creat_name.setFocusableInTouchMode(true);
		// After 500 ms the timer task shows the keyboard for the name field; it runs on the
		// Timer's own background thread, not on the UI thread.
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
            	InputMethodManager inputManager = (InputMethodManager) group_creat_name
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                // The flag value 2 is InputMethodManager.SHOW_FORCED.
                inputManager.showSoftInput(group_creat_name, 2);  
            }  
        }, 500);
	}

	private void initListener() {
		// 顶部返回按钮监听
		group_creat_back_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard with the name field's token before finishing, whichever view
				// has focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						group_creat_name.getWindowToken(), 0);
				finish();
			}
		});

		// 顶部保存按钮监听
		group_creat_ok_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createNewGroup();

			}
		});

	}

	/**
	 * 显示/隐藏 提示框
	 * 
	 * @param show
	 *            （true --显示； false --隐藏）
	 * 
	 * @param text
	 *            提示文字
	 */
	private void displayProgressDialog(boolean show, String text) {
		// A null text makes the call do nothing, even a hide, which is why callers pass an empty
		// string when hiding.
		if (mProgressDialog == null || text == null) {
			return;
		}
		// Dismissing first lets a show call replace the message of a dialog that is already
		// visible; a hide call stops after this step.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (show) {
			mProgressDialog.setMessage(text);
			mProgressDialog.show();
		}
	}

	private void createNewGroup() {
		// Ignores taps while a request or a validation pass is in progress.
		if (!isConfirmClickable) {//保存按钮不可点击 禁止后续操作
			return;
		}
		// 1. 关闭键盘
		closeSoftKeyboard();
		// 2. 设置为不能重复点击
		isConfirmClickable = false;
		// 3. 群组名称合法性验证
		final String CreateGroupName = String.valueOf(group_creat_name.getText()
				.toString().trim());
		// Connectivity is checked before the name, so an offline user with an empty name sees only
		// the network toast.
		if (PhoneBaseUtil.isConnectingToInternet(WoCloudCreatGroupActivity.this)) {
			// The name was trimmed, so a name made only of spaces counts as empty.
			if (CreateGroupName.equals("")) {
				WoCloudUtils.displayToast("群组名称不能为空");
				isConfirmClickable = true;
				return;
			} else if (CreateGroupName.length() > 20) {
				// length counts UTF-16 units, so a 20-character Chinese name passes and a
				// 21-character one is rejected.
				WoCloudUtils.displayToast("名称不能超过20个字");
				isConfirmClickable = true;
				return;
			} else {
				displayProgressDialog(true, "正在保存分组...");
				GroupApi.getInstance().createGroup(
						CreateGroupName, "", "0", 
						new GroupApi.CreateGroupListener() {
					
					@Override
					public void onSuccess(CreateGroupResult result) {
						String groupId = result.getId();
						// An empty id closes the screen without storing a row or showing a toast.
						if (TextUtils.isEmpty(groupId)) {
							finish();
						} else {
							displayProgressDialog(false, "");
							// The new group is stored right away so it can appear locally without
							// a refetch; the server's response time becomes lastmod, and the user
							// id and device id come from shared preferences.
							GroupDao gDao = GreenDaoHelper.getInstance().getDaoSession().getGroupDao();
							Group newGroup = new Group();
							newGroup.setGroup_name(CreateGroupName);
							newGroup.setGroupid(groupId);
							newGroup.setLastmod(result.getResponse_time());
							newGroup.setUserid(DataTool.getShareData("userinfo_userid", ""));
							newGroup.setDeviceid(DataTool.getShareData("device_id", ""));
							newGroup.setType("0");
							newGroup.setStatus("N");
							newGroup.setFaceid("0");
							gDao.insert(newGroup);
							// The toast text is read again from the edit field rather than from
							// CreateGroupName.
							WoCloudUtils.displayLongToast("群组"
							+ group_creat_name.getText().toString()
									.trim() + "创建成功");
							finish();
						}
						
					}

					@Override
					public void onError(int errcode, String errmsg) {
						displayProgressDialog(false, "");
						// The flag is restored before any error handling, so the user can retry
						// while any toast or dialog below is showing.
						isConfirmClickable = true;
						// Only a 400 body is parsed; every other code shows the raw errmsg.
						switch (errcode) {
						case 400:
							// On a 400 the errmsg is expected to be JSON for ErrorPojo. A body
							// that cannot be read as one with a code gets the generic toast.
							Gson gson = new Gson();
							ErrorPojo err = null;
							try {
								err = gson.fromJson(errmsg,
										ErrorPojo.class);
							} catch (JsonParseException e) {
							}
							if (err == null || err.getErr_code() == null) {
								WoCloudUtils.displayToast("群组创建失败："+errmsg);
								return;
							}
							// The null check above is required because a switch on a null String
							// throws NullPointerException.
							switch (err.getErr_code()) {
							case "SNS-0020":
								// Both values are stored per user id, with defaults of "0" and
								// "-1"; with nothing stored, vip is "0" and the upsell text shows
								// "-1" as the limit.
								String vip = DataTool.getShareData("vip_level"+AppInitializer.getUserId(),"0");
								String groupCreateCount = DataTool.getShareData("group_create_count_limit"+AppInitializer.getUserId(), "-1");
								String message;
								if(!vip.equals("2")){
									message = "群组创建数量超过"+groupCreateCount+"个限制，开通白金会员尊享超大权限，点击开通了解详情";
								}else{
									message = "群组创建数量超过"+groupCreateCount+"个限制";
								}
							    WoCloudDefaultDialog ucDefaultDialog = null;
								// Any level other than "2" gets a two-button dialog that leads to
								// the membership page; level "2" gets a single-button notice.
								if(!vip.equals("2")){
									ucDefaultDialog = new WoCloudDefaultDialog(
											mContxt,R.style.wocloud_dialog, message,"取消","开通",listen);
								}else{
									ucDefaultDialog = new WoCloudDefaultDialog(
											mContxt, R.style.dialog, message, false,
											singleButtonListener);
								}
								// The dialog can be closed only through its buttons, which are
								// handled by the two listeners below.
								ucDefaultDialog.setCancelable(false);
								ucDefaultDialog.setCanceledOnTouch(false);
								ucDefaultDialog.show();
								break;
							case "SNS-1009":
								WoCloudUtils.displayToast("群组创建失败：群组名称不能重复");
								break;
							default:
								 WoCloudUtils.displayToast("群组创建失败："+err.getErr_message());
								break;
							}
							// Returns so the outer switch does not fall through to the default
							// toast.
							return;
						default:
							 WoCloudUtils.displayToast("群组创建失败："+errmsg);
							break;
						}
						
					}
				});
			}
		} else {
			WoCloudUtils.displayToast("网络未连接！");
			isConfirmClickable = true;
		}
	}
	
	/**
	 * For the single-button quota notice, only the other-click path sets the guard again, and the
	 * remaining hooks do nothing.
	 */
	WoCloudDefaultDialog.OnClickDefaultLinstener singleButtonListener = new WoCloudDefaultDialog.OnClickDefaultLinstener(){

		@Override
		public void onOkClickLintener() {
		}
		@Override
		public void onCancelClickLintener() {
		}
		@Override
		public void onOtherClickLintener() {
			isConfirmClickable = true;
		}
		@Override
		public void onTouchOutsideLintener() {
		}

	};

	/**
	 * For the two-button quota dialog, confirming opens VipPreviewActivity and cancelling only
	 * sets the guard again.
	 */
	WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

		@Override
		public void onOkClickLintener() {
			isConfirmClickable = true;
			Intent intent = new Intent(mContxt,VipPreviewActivity.class); 
            mContxt.startActivity(intent);
		}

		@Override
		public void onCancelClickLintener() {
			isConfirmClickable = true;
		}

		@Override
		public void onOtherClickLintener() {
		}

		@Override
		public void onTouchOutsideLintener() {
		}
	};
}
