/*
 * Shows the usage guide for the WLAN phone-switch feature and picks which buttons appear from
 * three boolean intent extras. Opening it saves the shared flag "wlanfile_intro_tag" as true. The
 * register button opens registration when action_reg is set and otherwise closes the guide; the
 * transfer button opens the target chooser when action_start is set, passing reg_yes on, and
 * closes the guide in every case.
 */
package com.unicom.wocloud.wlan_file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.koushikdutta.ion.Ion;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudRegistActivity;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.utils.DataTool;

public class UseIntroActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener{
	/**
	 * Set from intent extras, default false; together they choose the visible buttons and what
	 * each button does.
	 */
	private boolean action_start = false;
	private boolean action_reg = false;
	/**
	 * Passed on unchanged to the target chooser; it is never read here.
	 */
	private boolean reg_yes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.file_intro);
    	action_start = getIntent().getBooleanExtra("wlanfile_intro_action_start", false);
    	action_reg = getIntent().getBooleanExtra("wlanfile_intro_action_reg", false);
    	reg_yes = getIntent().getBooleanExtra("wlanfile_intro_action_reg_yes", false);
		
		// Records that the guide has been opened.
		DataTool.setShareData("wlanfile_intro_tag", true);
    	ImageView imageView = (ImageView) findViewById(R.id.file_intro_image);
    	imageView.setOnClickListener(this);
    	Ion.with(this).load("android.resource://"+getPackageName()+"/"+R.drawable.bg_wlanfile).withBitmap()
		.fitCenter().intoImageView(imageView);
    	
    	Button imageViewReg = (Button) findViewById(R.id.file_intro_image_reg);
        Button imageViewTrans = (Button) findViewById(R.id.file_intro_image_trans);
        imageViewReg.setOnClickListener(this);
        imageViewTrans.setOnClickListener(this);
        
        
        Log.d("xxc", "action_start=>"+action_start+",action_reg=>"+action_reg);
        //两个按钮都显示
        if(action_reg && action_start){
        	Log.d("xxc", "UseIntroActivity--1-");
        	imageViewReg.setVisibility(View.VISIBLE);
        	imageViewTrans.setVisibility(View.VISIBLE);
		}
        //只显示开启传输按钮
        if(!action_reg && action_start){
        	Log.d("xxc", "UseIntroActivity--2-");
        	imageViewReg.setVisibility(View.GONE);
        	imageViewTrans.setVisibility(View.VISIBLE);
        }
      //只显示开启传输按钮+文字
        if(!action_reg && !action_start){
        	Log.d("xxc", "UseIntroActivity--3-");
        	imageViewReg.setVisibility(View.GONE);
        	imageViewTrans.setVisibility(View.VISIBLE);
        	// With neither action the transfer button only closes the guide, so its label becomes
        	// "知道了".
        	imageViewTrans.setText("知道了");
        }
        
        
        // 顶部栏
        ((TextView) findViewById(R.id.head_title_text)).setText("一键换机使用说明");
        ((TextView) findViewById(R.id.head_title_text)).setTextSize(15);
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
    }
    /**
     * Width wraps the image and height is fixed to the given pixels before Ion loads the drawable
     * into it.
     */
    public void show_(ImageView imageViewReg, int height, int resId) {
    	imageViewReg.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    	imageViewReg.getLayoutParams().height = height;
		Ion.with(this).load("android.resource://"+getPackageName()+"/"+resId).withBitmap()
		.fitCenter().intoImageView(imageViewReg);
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.file_intro_image_reg:
			
			// Opening registration keeps the guide open underneath.
			if(action_reg){//点击该按钮为注册
				startActivity(new Intent(UseIntroActivity.this, WoCloudRegistActivity.class));
			}else{//点击该按钮为知道了
				finish();
			}
			
			break;
		case R.id.file_intro_image_trans:
			if(action_start){//开启传输
				Intent intent = new Intent(UseIntroActivity.this, ChoseTargetActivity.class);
				intent.putExtra("wlanfile_intro_action_reg_yes", reg_yes);
				startActivity(intent);
			}
				// Runs whether or not the chooser was started, so the guide is not left behind it.
				finish();
			break;

		default:
			break;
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
}
