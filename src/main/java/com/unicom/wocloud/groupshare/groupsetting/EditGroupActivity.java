/*
 * Lets the user rename a family group: it shows the current name from the "groupName" extra in an
 * editable field and checks the edited text when the confirm header button is tapped. A name that
 * passes is returned to the caller as the "newname" extra with RESULT_OK. onCreate reads the extra
 * before initView so the field can be prefilled. initListener must run after initView because it
 * attaches listeners to views that initView looks up. The back header button closes the screen
 * without setting a result.
 */
package com.unicom.wocloud.groupshare.groupsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.switchbtn.TextWatchEdit;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

/**
 * 重命名界面类
 */
public class EditGroupActivity extends WoCloudStausLabelBaseActivity{
	private TextView group_creat_ok_textview;
	private LinearLayout group_creat_scroll_linear;
	private final int GROUP_RENAME=0x0002;
	private EditText group_creat_name;
	private String groupName;
	private ImageView group_creat_icon;
	public String groupName_new;
	/**
	 * Kept in a field so onDestroy can detach the same watcher instance that initView attached.
	 */
	private TextWatchEdit mTextWatchEdit;
	/**
	 * Checked on each confirm tap, and no other validation runs while it reports no connection.
	 */
	private NetworkStatus networkStatus;
	View group_creat_back_linearlayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_creat);
		// May be null when the extra is absent, in which case initView leaves the field empty.
		groupName=getIntent().getStringExtra("groupName");
		networkStatus=new NetworkStatus(this);
		initView();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		group_creat_name.removeTextChangedListener(mTextWatchEdit);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the keyboard whenever the screen leaves the foreground, including when confirm or
		// back finishes it.
		closeSoftKeyboard();
	}
	
	private void initView(){
		findViewById(R.id.mybackup_head_icon).setVisibility(View.GONE);
		((TextView)findViewById(R.id.mybackup_head_title)).setText("修改家庭群组");
		group_creat_ok_textview=(TextView)findViewById(R.id.mybackup_head_right);
		group_creat_ok_textview.setText("确定");
		group_creat_ok_textview.setVisibility(View.VISIBLE);
		
		group_creat_back_linearlayout=findViewById(R.id.mybackup_head_cancle);
		group_creat_back_linearlayout.setVisibility(View.VISIBLE);
		
		group_creat_scroll_linear=(LinearLayout)findViewById(R.id.group_creat_scroll_linear);
		group_creat_name=(EditText)findViewById(R.id.group_creat_name);
		
		if(groupName!=null){
			group_creat_name.setText(groupName);
			// Puts the cursor after the last character, so typing appends: a 6-character name gets
			// selection 6..6.
			group_creat_name.setSelection(groupName.length(), groupName.length());
		}
		
		group_creat_name.addTextChangedListener(mTextWatchEdit=new TextWatchEdit(35,group_creat_name,0));
		group_creat_icon=(ImageView)findViewById(R.id.group_creat_icon);
		group_creat_icon.setImageResource(R.drawable.group_creat_icon_default_new);
	}
	
	private void initListener(){
		group_creat_back_linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				finish();
			}
		});
		
		group_creat_ok_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Trimmed first, so surrounding spaces neither count toward the 20-character limit
				// nor make the name look edited: "  Home " becomes "Home".
				groupName_new=group_creat_name.getText().toString().trim();
				
				// The connection check comes before every other check, so no input error is
				// reported while offline.
				if(!networkStatus.isConnected()){
					WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
					return;
				}
				
				if(!WoCloudUtils.isNullOrEmpty(groupName_new)){
					if(WoCloudUtils.StringFilter(groupName_new)){
						// Compared against the trimmed input, so adding only leading or trailing
						// spaces still counts as no change.
						if(groupName.equals(groupName_new)){
							WoCloudUtils.displayToast("您还没有修改名称");
						}else{
							// The limit applies to the trimmed length: 20 characters pass, while
							// 21 show the toast and keep the screen open.
							if(groupName_new.length()>20){
								WoCloudUtils.displayToast("名称不能超过20个长度字符");
								return;
							}
							
							Intent intent=new Intent();
							intent.putExtra("newname", groupName_new);
							// Nothing is saved here, because the caller reads the name from the
							// "newname" extra.
							setResult(Activity.RESULT_OK,intent);
							finish();
						}
					}else{
						WoCloudUtils.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
					}
				}else{
					WoCloudUtils.displayToast("请输入新的家庭空间名");
				}
			}
		});
	}
	
	private void closeSoftKeyboard()
	{
		// Uses whichever view holds focus; if none is focused there is no window token to hide
		// from, so nothing happens.
		View view = getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
}
