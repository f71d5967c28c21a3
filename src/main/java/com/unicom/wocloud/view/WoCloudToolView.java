/*
 * Builds one tool tile from an icon, a label, a background selector and a hidden "new" badge that
 * showNewIcon can reveal. The icon's drawable id also works as the action key. initView installs
 * one click listener that compares mImageId with known drawables and starts the matching screen,
 * so adding a tool needs both a drawable and a branch there.
 */
package com.unicom.wocloud.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.brivara.digitalprint.utils.SDKTools;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.activity.FlowPageOrderActivity;
import com.unicom.wocloud.activity.LotteryActivity;
import com.unicom.wocloud.activity.WoCloudBackupContactActivity;
import com.unicom.wocloud.toolsetting.smsbackup.AutoBackupSMSActivity;
import com.unicom.wocloud.activity.WoCloudBackupPictureActivity;
import com.unicom.wocloud.activity.WoCloudBackupVideoActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.wlan_file.ChoseTargetActivity;
import com.unicom.wocloud.wlan_file.UseIntroActivity;

public class WoCloudToolView extends LinearLayout {
	private ImageView imgNew;
	private Activity mContext;
	private ImageView wocloud_tool_view_imageview; // an AppCompatImageView in the layout it shares with the me tab
	private String mName;
	private int mIndex;
	/**
	 * Sets both the icon shown and the action chosen on click; 0 and R.drawable.transparent mark
	 * tiles without an action.
	 */
	private int mImageId;

	public WoCloudToolView(final Activity context, int imageId, String name, int index) {
		super(context);
		this.mContext = context; 
		this.mImageId = imageId;
		this.mName = name;
		this.mIndex = index;
		initView();
	}
	

	public void initView() {
		// 设置背景
		this.setBackgroundResource(R.drawable.tools_button_selector_selector);
		
		// 填充子视图
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.wocloud_tool_view, this);
		
		//如果有新功能出现，显示new图标
		imgNew = (ImageView)view.findViewById(R.id.tool_view_new_func);
		// Inflating with this as root attaches the layout directly to the tile; the badge stays
		// hidden until showNewIcon(true).
		imgNew.setVisibility(View.GONE);
		
		// With imageId 0 neither icon nor label is set and no listener is added, which leaves an
		// empty tile.
		if (mImageId != 0) {
			wocloud_tool_view_imageview = (ImageView) view.findViewById(R.id.wocloud_tool_view_imageview);
			wocloud_tool_view_imageview.setImageResource(mImageId);
			TextView wocloud_tool_view_textview = (TextView) view.findViewById(R.id.wocloud_tool_view_textview);
			wocloud_tool_view_textview.setText(mName);
			// The transparent drawable gets an icon and label but no listener, so such a tile
			// ignores clicks.
			if (mImageId != R.drawable.transparent) {
				// 设置监听事件
				this.setOnClickListener(new OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						
						// An id that matches no branch falls through, and the click does nothing
						// beyond the VdsAgent call.
						if ( mImageId == R.drawable.picture_backup_icon )
						{
							mContext.startActivity( 
									new Intent(mContext,WoCloudBackupPictureActivity.class));
						}
						
						else if ( mImageId == R.drawable.contacts_backup_icon )
						{
							
							mContext.startActivity( new Intent(mContext,WoCloudBackupContactActivity.class));
						}
						
						else if ( mImageId == R.drawable.download_offline_icon )
						{
							Intent intent = new Intent(mContext, WoCloudTwoDimensionalActivity.class);
							mContext.startActivity(intent);		
						}
						
						else if ( mImageId == R.drawable.video_backup_icon )
						{
							
							mContext.startActivity( 
									new Intent(mContext,WoCloudBackupVideoActivity.class));
						}		
						
						else if ( mImageId == R.drawable.message_backup_icon )
						{
							mContext.startActivity( 
									new Intent(mContext,AutoBackupSMSActivity.class));
						}
						
						else if ( mImageId == R.drawable.cloud_print )
						{   
							// Printing opens only once user info is loaded, and otherwise the
							// click does nothing; the user id goes to the SDK as a string together
							// with the print token.
							if(AppInitializer.userInfo!=null){
								SDKTools.showPPTakeWith(mContext, String.valueOf(AppInitializer.getUserId()), AppInitializer.printToken);
							}
						}
						
						else if ( mImageId == R.drawable.flow_page_icon ) {
							mContext.startActivity( new Intent(mContext,FlowPageOrderActivity.class));
						}
						
						else if ( mImageId == R.drawable.womail ) {
							Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
							intent.putExtra("url", "https://mail.wo.cn");
							intent.putExtra("urltitle", "沃邮箱");
							mContext.startActivity(intent);
						}
						
						else if ( mImageId == R.drawable.icon_wlanfile_logo ) {
							// The stored flag, false when absent, decides whether the intro screen
							// runs first. Only the intro gets the start extra, while both targets
							// get the reg_yes extra.
							boolean intro_tag = DataTool.getShareData("wlanfile_intro_tag", false);
							Intent intent;
							if (intro_tag) {
								intent = new Intent(mContext, ChoseTargetActivity.class);
							}else{
								intent = new Intent(mContext, UseIntroActivity.class);
								intent.putExtra("wlanfile_intro_action_start",true);
							}
							intent.putExtra("wlanfile_intro_action_reg_yes",true);
							mContext.startActivity(intent);
						}
						else if ( mImageId == R.drawable.wo_cloud_note ) {
							Intent intent = new Intent(mContext, AndroidWebviewActivity.class);
							// The token is read at click time, so the page opens with the current
							// access token appended to the query.
							intent.putExtra("url", RequestURL.SERVERIP+"/webclient/wap/wapLeanote.jsp?token="+WoCloudNetManager.getInstance().getAccessToken());
							intent.putExtra("urltitle", "沃云笔记");
							intent.putExtra("urlType","woyunnote");
							mContext.startActivity(intent);
						}
						else if ( mImageId == R.drawable.icon_lottery ) {
							mContext.startActivity( new Intent(mContext,LotteryActivity.class));
						}

					}
				});
			}
		}
	}
	
	/**
	 * Relies on initView having set imgNew, which the constructor ensures.
	 */
	public void showNewIcon(boolean isShow){
		imgNew.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
}
