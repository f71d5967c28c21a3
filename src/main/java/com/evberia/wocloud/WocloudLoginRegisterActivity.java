/*
 * Runs a two-page welcome screen: page 0 shows a full-screen image, and page 1 hosts the login
 * activity, embedded through a LocalActivityManager. A row of dots under the pager marks the
 * current page, and the page-change listener keeps those dots, the soft keyboard and a floating
 * overlay label in step. The overlay lives in its own window, added through the WindowManager, and
 * jumps to page 1 when tapped. It is shown only while page 0 is current and is hidden on pause.
 * Separate login and register buttons start those activities on their own.
 */
package com.evberia.wocloud;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.activity.WoCloudLoginActivity;
import com.unicom.wocloud.activity.WoCloudRegisterActivity;
import com.unicom.wocloud.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WocloudLoginRegisterActivity extends WoCloudBaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
	 */
	public static WocloudLoginRegisterActivity instance = null;
	/**
	 * Stays null until createFloatView adds the overlay; destroyFloatView resets it so a later
	 * create can add a new one.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams=null;
	private TextView rightButton = null;
	private ViewPager wocloud_login_register_viewpager;
	/**
	 * Must get dispatchCreate before getView starts the embedded login activity through it.
	 */
	private LocalActivityManager localManager;
	private LinearLayout wocloud_login_register_addlinear;
	private ArrayList<ImageView> point_list;
	private Button wocloud_login_register_login_btn;
	private Button wocloud_login_register_register_btn;
	
	/**
	 * Drives getCount and the number of indicator dots, and onDestroy derives the embedded
	 * activity id from it: 2 - 1 = 1 gives "pagerView1", the id getView uses for position 1, so
	 * the two must stay paired.
	 */
	private final int MAX_PAGER_VIEW = 2;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.wocloud_login_register);
		localManager = new LocalActivityManager(this,true);
		localManager.dispatchCreate(savedInstanceState);
		controller.addIndexActivity(this);
		initView();
		initListener();
		// A non-null data string means the activity was launched with a data URI, and the pager
		// opens straight on the login page. The page listener runs before the overlay exists, so
		// onResume hides the overlay by checking the current item.
		Intent intent = getIntent();
		String webname =intent.getDataString();
		if (webname != null) {
			wocloud_login_register_viewpager.setCurrentItem(1);
			Log.i("lrdev", "web jump info = "+webname);
		}
		createFloatView();
	};
	@SuppressLint("NewApi")
	private void createFloatView() {
		if(rightButton==null){
			rightButton = new TextView(this);
			rightButton.setText("跳过> ");
			rightButton.setTextColor(Color.WHITE);
			rightButton.setTextSize(18);
			// The button starts fully opaque, so it is seen whenever the overlay is visible.
			rightButton.setAlpha(1.0F);
			rightButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					wocloud_login_register_viewpager.setCurrentItem(1);
				}
			});
		}
		if(wm==null){
			wm=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wmParams = new WindowManager.LayoutParams();  
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = 1;
			wmParams.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.x = 0;
			wmParams.y = 30;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.height = 100;
			wmParams.gravity=Gravity.TOP |Gravity.RIGHT;
			wm.addView(rightButton, wmParams);
		}
	}
	/**
	 * Removal errors are only printed; the finally block still clears both fields, so the overlay
	 * is never removed twice.
	 */
	private void destroyFloatView() {
		if(wm==null){
			return;
		}
		if(rightButton==null){
			return;
		}
		try{
			wm.removeView(rightButton);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			wm=null;
			rightButton=null;
		}
	}
	/**
	 * Only the visibility changes here; the view stays attached to the window until
	 * destroyFloatView.
	 */
	private void hideFloadView() {
		if(rightButton!=null){
			rightButton.setVisibility(View.GONE);
		}
	}
	private void showFloadView() {
		if(rightButton!=null){
			rightButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(wocloud_login_register_viewpager!=null){
			// The overlay is visible only on page 0, because page 1 is already the login form it
			// would skip to.
			if(wocloud_login_register_viewpager.getCurrentItem()==1){
				hideFloadView();
			}else{
				showFloadView();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        // The overlay window does not follow the activity's lifecycle, so without this it would
        // stay on screen after the activity leaves the foreground.
        hideFloadView();
	}
	
	private void initView() {
		wocloud_login_register_viewpager = (ViewPager) findViewById(R.id.wocloud_login_register_viewpager);
		PagerAdapter pd = new PagerAdapter() {
			// Caches one view per position, so a page the pager drops and recreates reuses the
			// same view, and the login activity is started only once.
			Map<Integer, View> pagerViewMap = new HashMap<Integer, View>();
			View getView(int position) {
				View result = pagerViewMap.get(position);
				if (result == null) {
					switch (position) {
					case 0:
						ImageView img1 = new ImageView(
								WocloudLoginRegisterActivity.this);
						img1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						img1.setScaleType(ImageView.ScaleType.FIT_XY);
						loadBitmapFromResID(img1,R.drawable.wocloud_welcome_3);
						result = img1;
						pagerViewMap.put(position, result);
						break;
					case 1:
						Intent intent = new Intent();
						intent.setClass(WocloudLoginRegisterActivity.this,
								WoCloudLoginActivity.class);
						// The embedded activity's window decor view becomes the page content,
						// under the id "pagerView1".
						result = localManager.startActivity("pagerView"
								+ position, intent).getDecorView();
						pagerViewMap.put(position, result);
						break;
					}
				}
				return result;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the right match.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// The view is only detached from the pager; it stays in pagerViewMap for reuse.
				View theView = pagerViewMap.get(position);
				container.removeView(theView);
			}

			@Override
			public int getCount() {
				return MAX_PAGER_VIEW;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View theView = getView(position);
				container.addView(theView);
				return theView;
			}
		};
		wocloud_login_register_viewpager.setAdapter(pd);
		wocloud_login_register_addlinear = (LinearLayout) findViewById(R.id.wocloud_login_register_addlinear);
		point_list = new ArrayList<ImageView>();
		// Adds one 12 dp dot with 7 dp side margins per page; the first dot starts highlighted
		// because the pager opens on page 0.
		for (int i = 0; i < pd.getCount(); i++) {
			ImageView img_point = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(this, 12),
					DensityUtil.dipToPx(this, 12));
			ll.setMargins(DensityUtil.dipToPx(this, 7), 0,
					DensityUtil.dipToPx(this, 7), 0);
			img_point.setLayoutParams(ll);
			if (i == 0) {
				img_point
						.setBackgroundResource(R.drawable.wocloud_login_register_point_wirte);
			} else {
				img_point
						.setBackgroundResource(R.drawable.wocloud_login_register_point_gray);
			}
			point_list.add(img_point);
			wocloud_login_register_addlinear.addView(img_point);
		}
		wocloud_login_register_login_btn = (Button) findViewById(R.id.wocloud_login_register_login_btn);
		wocloud_login_register_register_btn = (Button) findViewById(R.id.wocloud_login_register_register_btn);

	}

	@Override
	protected void onDestroy() {
		// Tears down the embedded login activity before the overlay and the base class shut down.
		localManager.destroyActivity("pagerView"+(MAX_PAGER_VIEW-1), true);
		destroyFloatView();
		super.onDestroy();
		wocloud_login_register_viewpager.setAdapter(null);
		instance = null;
	}
	private void initListener() {
		wocloud_login_register_viewpager
			.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Highlights only the dot whose index equals the selected page and greys all
					// others.
					for (int i = 0; i < point_list.size(); i++) {
						if (i == position) {
							point_list
									.get(i)
									.setBackgroundResource(
											R.drawable.wocloud_login_register_point_wirte);
						} else {
							point_list
									.get(i)
									.setBackgroundResource(
											R.drawable.wocloud_login_register_point_gray);
						}
					}
					// Leaving the login page closes any keyboard its fields opened and brings back
					// the overlay.
					if(position!=1){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(wocloud_login_register_viewpager.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
						showFloadView();
					}else{
						hideFloadView();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1,
						int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		wocloud_login_register_login_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WocloudLoginRegisterActivity.this,WoCloudLoginActivity.class));
			}
		});
		wocloud_login_register_register_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WocloudLoginRegisterActivity.this,WoCloudRegisterActivity.class));
			}
		});
	}

}
