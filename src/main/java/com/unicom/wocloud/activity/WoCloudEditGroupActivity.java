/*
 * Lets the group's owner rename a family group. onCreate reads the current name, group id, owner
 * id and the list of existing groups from the launching Intent, registers a callback with the
 * shared event center and builds the screen. Tapping the confirm text runs a chain of checks; if
 * all of them pass, it sends a rename request and shows a progress dialog. The reply reaches the
 * callback, which hides the dialog and, on success, posts a message to the handler. The handler
 * then returns the new name with RESULT_OK and closes the screen.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.center.IWoCloudEvent;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.obj.group.GroupBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.GroupCreateResult;
import com.unicom.wocloud.result.GroupRenameResult;
import com.unicom.wocloud.switchbtn.EmojiTextWatcher;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.List;

/**
 * 修改家庭群组Activity
 */
public class WoCloudEditGroupActivity extends WoCloudStausLabelBaseActivity {
	
	//群主ID
	private String ownerId;
	//群组ID
	private String groupId;
	//群组名称
	private String groupName;
	//新的群组名称
	public String groupName_new;

	private ImageView group_creat_icon;
	private EditText group_creat_name;
	private TextView group_creat_ok_textview;
	View group_creat_back_linearlayout;
	private LinearLayout group_creat_scroll_linear;
	/**
	 * Singleton event center, used both to register the callback and to send the rename request.
	 */
	IWoCloudEvent woCloudEvent;
	
	/**
	 * Groups the user already has; read only to reject a new name equal to an existing group's
	 * name.
	 */
	private List<GroupBean> mGroupIdList;
	
	/**
	 * Message code shared by groupRenameResult, which sends it, and the handler, which matches it.
	 */
	private final int GROUP_RENAME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_creat);
		groupName = getIntent().getStringExtra("groupName");
		groupId = getIntent().getStringExtra("groupId");
		ownerId = getIntent().getStringExtra("ownerId");
		// Unchecked cast: the extra must hold a List of GroupBean, because the confirm handler
		// iterates it and calls getName on each element.
		mGroupIdList = (List<GroupBean>) getIntent().getSerializableExtra("groupidList");
		woCloudEvent = WoCloudEventCenter.getInstance();
		// Registered before any request can be sent, and removed in onDestroy so a closed screen
		// stops receiving replies.
		woCloudEvent.addListener(callback);
		initView();
		initListener();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		woCloudEvent.removeListener(callback);
	}

	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// 隐藏头部图标
		findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);
		// 设置标题
		((TextView) findViewById(R.id.mybackup_head_title)).setText("修改家庭群组");
		// 确定
		group_creat_ok_textview = (TextView) findViewById(R.id.mybackup_head_right);
		group_creat_ok_textview.setText("确定");
		// 返回
		group_creat_back_linearlayout = findViewById(R.id.mybackup_head_cancle);
		group_creat_back_linearlayout.setVisibility(View.VISIBLE);
		
		// 滚动的layout
		group_creat_scroll_linear = (LinearLayout) findViewById(R.id.group_creat_scroll_linear);
		group_creat_name = (EditText) findViewById(R.id.group_creat_name);
		if(groupName!=null){
			group_creat_name.setText(groupName);
			// Puts the cursor at the end of the prefilled name.
			group_creat_name.setSelection(groupName.length(), groupName.length());
		}
		
		group_creat_name.addTextChangedListener(new EmojiTextWatcher(group_creat_name));
		group_creat_icon = (ImageView) findViewById(R.id.group_creat_icon);
		group_creat_icon.setImageResource(R.drawable.group_creat_icon_default_new);

		// 滚动添加图片
		for (int i = 0; i < Constants.GROUP_CREAT_ICON.length; i++) {
			// Final copy of i so the anonymous click listeners can capture the index.
			final int k = i;
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 70),
					DensityUtil.dipToPx(this, 80));
			ll.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
			imgView.setLayoutParams(ll);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (k == 0) {
				imgView.setImageResource(Constants.GROUP_CREAT_ICON[k]);
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						group_creat_icon
								.setImageResource(Constants.GROUP_CREAT_ICON[k]);

					}
				});
			} else {

				imgView.setImageResource(Constants.GROUP_CREAT_ICON[k]);
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						WoCloudUtils.displayToast("尽请期待...");
					}
				});
			}

			group_creat_scroll_linear.addView(imgView);
		}

	}

	private void initListener() {
		group_creat_back_linearlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						finish();
					}
				});
		// 确定按钮
		group_creat_ok_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Checks run in this order: network, non-empty name, caller is owner, character
				// filter, name unchanged, length, duplicate. Each failure shows a toast and
				// returns without sending a request.
				if (!PhoneBaseUtil.isConnectingToInternet(WoCloudEditGroupActivity.this)) {
					WoCloudUtils.displayToast("网络未连接");
					return;
				}
				// Trimmed, so "  Home  " becomes "Home" before every comparison. It is kept in a
				// field so the handler can return it later.
				groupName_new = group_creat_name.getText().toString()
						.trim();
				if (WoCloudUtils.isNullOrEmpty(groupName_new)) {
					WoCloudUtils.displayToast("请输入新的家庭空间名");
					return;
				}
				// The owner id is compared as a string with the current user id passed through
				// String.valueOf. A non-owner is stopped here, before the character filter runs.
				if(ownerId.equals(String.valueOf(AppInitializer.getUserId()))){
					if(!WoCloudUtils.StringFilter(groupName_new)){
						WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
						return;
					}
				}else{
					WoCloudUtils.displayToast("只有创建者可以修改家庭空间名称");
					return;
				}
				if(groupName.equals(groupName_new)){
					WoCloudUtils.displayToast("您还没有修改名称");
					return;
				}
				// Counts UTF-16 chars, so a name of 20 Chinese characters passes and one of 21 is
				// rejected.
				if(groupName_new.length()>20){
					WoCloudUtils.displayToast("名称不能超过20个长度字符");
					return;
				}
				boolean isSame = false;
				// Exact, case-sensitive match against each existing group's name; the first match
				// ends the loop.
				for (GroupBean groupBean : mGroupIdList) {
					if(groupBean.getName().equals(groupName_new)){
						isSame = true;
						break;
					}
				}
				if(isSame){
					WoCloudUtils.displayToast("与其他群组名称重复");
					return;
				}
				
				// The progress dialog stays up until groupRenameResult or httpExceptionError hides
				// it.
				woCloudEvent.renameGroup(groupId, groupName_new,"");
				baseObj.showProgressDialog("正在发送重命名请求，请稍等...", true);

			}
		});
	}

	
	/**
	 * Created while the activity is constructed on the main thread, so toast, setResult and finish
	 * run on that thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GROUP_RENAME:

				String ToastMsg_rename = String.valueOf(msg.obj);
				WoCloudUtils.displayToast(ToastMsg_rename);
				// Success is detected by the text containing "成功", which only the success branch
				// of groupRenameResult sends.
				if (ToastMsg_rename.contains("成功")) {
					if (groupName_new != null) {
						Intent intent = new Intent();
						// The caller receives the trimmed name under the key "newGroupName".
						intent.putExtra("newGroupName", groupName_new);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			}
		}
	};

	private IWoCloudEventCallback callback = new WocloudEventCallbackCommon() {

		@Override
		public void httpExceptionError(BaseRequest request, NetroidError error,
				String msg) {
			// A network error only hides the dialog, so the screen stays open for another attempt.
			baseObj.hideProgressDialog();
			
		}

		@Override
		public void groupCreateResult(GroupCreateResult result) {
			// Any create-group reply closes this screen, whatever its outcome.
			finish();
		}

		@Override
		public void groupRenameResult(GroupRenameResult result) {
			// The progress dialog is hidden on both success and failure.
			if (result.isRequestSuccess()) {
				// Success is passed through the handler with GROUP_RENAME, while a failure shows
				// the server's error text directly.
				baseObj.hideProgressDialog();
				Message message = new Message();
				message.what = GROUP_RENAME;
				message.obj = "修改成功";
				handler.sendMessage(message);
			} else {
				baseObj.hideProgressDialog();
				WoCloudUtils.displayToast(result.getErrorString());
			}
		}
	};

}
