/*
 * Pages through a cart item's photos at full width and lets the user delete them. onCreate takes
 * the bean list and start position from the intent, builds one page view per bean with its image
 * loading asynchronously, and shows them in a ViewPager. currPosition follows the selected page
 * and drives both the "k of n" title and which bean the delete dialog removes. Back returns the
 * remaining list under "list" with RESULT_OK, which ShoppingPrintDetailActivity uses to replace
 * its rows.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.WoodViewPagerAdapter;
import com.brivara.digitalprint.bean.ShoppingCartDetailBean;
import com.brivara.digitalprint.model.NativeImageLoader;
import com.brivara.digitalprint.view.CustomDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPrintPreviewActivity extends BaseActivity {
	public static final String TAG = ShoppingPrintPreviewActivity.class.getSimpleName();
	private CustomDialog.Builder builder = null;
	private ViewPager viewPager = null;
	private List<View> list_viewpager = new ArrayList<View>();

	private WoodViewPagerAdapter pagerAdapter = null;
	private ArrayList<ShoppingCartDetailBean> detailBeanList = new ArrayList<ShoppingCartDetailBean>();
	
	/**
	 * -1 until read from the intent; after that it is the index of the shown page, kept up to date
	 * by onPageSelected.
	 */
	private int currPosition = -1;
	private int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shoppingprintpreview);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		
		// The delete dialog is built once here and reused on every delete tap.
		initBuilder();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setBackRelativeLayoutVisibility(true);
		setRightImageRelativeLayoutVisibility(true);
		
		// Deletions made here reach the caller only through the result set in backToParent.
		detailBeanList = (ArrayList<ShoppingCartDetailBean>) getIntent().getSerializableExtra("list");
		currPosition = getIntent().getIntExtra("position", -1);
		
		setPreTitle();
		
		initViewPager();
	}
	
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void setPreTitle(){
		Log.e(TAG, "setTitle : " + currPosition);
		// Shows a 1-based position, so currPosition 2 of five photos gives "3 of 5"; an empty list
		// shows "0 of 0".
		if (detailBeanList.size() > 0) {
			setTitle(((currPosition + 1) + " of " + detailBeanList.size()));
		}else {
			setTitle("0 of 0");
		}
		
	}
	
	private void initViewPager(){
		initViewPagerAdapterView();
		
		viewPager = (ViewPager) findViewById(R.id.vp_shoppingpringreview_page);
		// Keeps two pages on each side of the current one alive; setCurrentItem below turns the
		// default -1 into the first page.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(10);
		pagerAdapter = new WoodViewPagerAdapter(list_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currPosition > 0 ? currPosition : 0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				currPosition = index;
				setPreTitle();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	//滑动时
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {	//状态改变
				
			}
		});
	}
	
	/**
	 * Builds page views in list order, so each page index matches the bean index that
	 * removeViewForPager deletes.
	 */
	private void initViewPagerAdapterView(){
		list_viewpager.clear();
		
		for (ShoppingCartDetailBean bean : detailBeanList) {
			String path = bean.getPhotoUrl();
			list_viewpager.add(initIncludeView(path));
		}
	}
	/**
	 * Returns the view at once; the image is set later in the loader callback, and a null bitmap
	 * leaves the ImageView empty.
	 */
	private View initIncludeView(String str) {
		View view = getLayoutInflater().inflate(R.layout.include_shoppingprintpreview_viewpager, null);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_shopping_printprview_image);
		NativeImageLoader.getInstance().loadNetworkImage(str, new NativeImageLoader.NativeImageCallBack() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				setImage(bitmap, imageView);
			}
		});
		return view;
	}
	/**
	 * Scales the image to the screen width and keeps its aspect ratio; a width of 1080 and a 2000
	 * x 1500 bitmap give a scale of 0.54 and a height of 810.
	 */
	private void setImage(Bitmap bitmap, ImageView imageView){
		if(bitmap != null){
			float scale = (float) width / (float) bitmap.getWidth();
			imageView.getLayoutParams().width = width;
			imageView.getLayoutParams().height = (int) ((float) bitmap.getHeight() * scale);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	private void initBuilder(){
		builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除选中的照片么?");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				// VdsAgent.onClick records the click before the dialog's action runs.
				VdsAgent.onClick(this, dialog, which);
				removeViewForPager();
				setPreTitle();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
			}
		});
	}

	/**
	 * Removes the bean and its view at the same index, so the two lists stay aligned before the
	 * adapter is told to refresh.
	 */
	private void removeViewForPager(){		//移除ViewPage中的View。
		Log.e(TAG, "removeViewForPager : " + currPosition);
		
		detailBeanList.remove(currPosition);
		list_viewpager.remove(currPosition);
		pagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void backToParent(View view) {
		super.backToParent(view);
		Intent intent = new Intent();
		intent.putExtra("list", detailBeanList);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void rightImageBtnClick(View view) {
		super.rightImageBtnClick(view);
		// The dialog only opens while a photo is left to delete.
		if(detailBeanList.size() > 0){
			builder.create().show();
		}
	}
	
}
