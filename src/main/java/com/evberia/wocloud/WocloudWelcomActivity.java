/*
 * Shows a three-page swipeable welcome carousel with a row of page-indicator dots, and the button
 * on the last page opens the main activity. onCreate opens the "My" preferences, then initView
 * builds the pages, adapter and dots, and init_Listener keeps the dots in step with the selected
 * page. The order matters: init_Listener uses welcome_viewpager and point_list, which only
 * initView creates. The button writes "IsFirstLogin" to the preferences before leaving the screen.
 */
package com.evberia.wocloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.utils.DensityUtil;
import com.unicom.wocloud.utils.ImageManager2;

import java.util.ArrayList;

public class WocloudWelcomActivity extends WoCloudBaseActivity {

	private ViewPager welcome_viewpager;
	/**
	 * Pages in display order; point_list holds one dot per page at the same index, so a page
	 * position maps straight to its dot.
	 */
	private ArrayList<View> view_list ;
	private ArrayList<ImageView> point_list;
	private View view3;
	private LinearLayout welcome_add_linear;
	
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wocloud_welcom);
		// Opened here so the confirm button can write to it; the click handler reopens it if it is
		// still null.
		sp = getSharedPreferences("My", MODE_PRIVATE);
		initView();
		
		init_Listener();
	}
	
	
	private void initView(){
		view_list = new ArrayList<View>();
		welcome_viewpager = (ViewPager)findViewById(R.id.welcome_viewpager);
		ImageView img1 = new ImageView(this);
		// MATCH_PARENT with FIT_XY stretches the image to fill the whole page without keeping its
		// aspect ratio.
		img1.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageManager2.from(this).displayResoureImage(img1, R.drawable.welcome_01);
		
		ImageView img2 = new ImageView(this);
		img2.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		img2.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageManager2.from(this).displayResoureImage(img2, R.drawable.welcome_02);
		// The third page is inflated from a layout because it holds the confirm text as well as
		// its image.
		view3 = LayoutInflater.from(this).inflate(R.layout.welcome_view_layout, null);
		ImageView welcome_03_img = (ImageView)view3.findViewById(R.id.welcome_03_img);
		ImageManager2.from(this).displayResoureImage(welcome_03_img, R.drawable.welcome_03);
		TextView text3 = (TextView)view3.findViewById(R.id.welcome_view_layout_ok);
		
		text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits "IsFirstLogin" synchronously before starting the main activity, then
				// finishes so Back does not return to the welcome pages.
				if(sp == null)
				{
					sp = getSharedPreferences("My", MODE_PRIVATE);
				}
				if(sp != null)
				{
					SharedPreferences.Editor e = sp.edit();
					e.putBoolean("IsFirstLogin", true);
					e.commit();
				}
				Intent intent = new Intent();
				intent.setClass(WocloudWelcomActivity.this, WoCloudMainActivity.class);
				startActivity(intent);
				WocloudWelcomActivity.this.finish();
			}
		});
		
		// The order of these adds sets the page order and also the number of dots built below.
		view_list.add(img1);
		view_list.add(img2);
		view_list.add(view3);
		
		// Serves the fixed views directly: instantiateItem returns the view itself as the page
		// key, so isViewFromObject is an identity check, and destroyItem removes that same view so
		// it can be added again later.
		PagerAdapter pd = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(view_list.get(position));
			}
			
			@Override
			public int getCount() {
				return view_list.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(view_list.get(position), 0);
				return view_list.get(position);
			}
		};
		welcome_viewpager.setAdapter(pd);
		
		
		
		welcome_add_linear = (LinearLayout)findViewById(R.id.welcome_add_linear);
		point_list = new ArrayList<ImageView>();
		// One 12dp dot with 7dp margins on each side per page; with three pages that gives three
		// dots, the first highlighted because the pager starts at page 0.
		for(int i = 0;i < view_list.size();i++)
		{
			ImageView img_point = new ImageView(this);
			android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 12)
					, DensityUtil.dipToPx(this, 12));
			ll.setMargins(DensityUtil.dipToPx(this, 7), 0, DensityUtil.dipToPx(this, 7), 0);
			img_point.setLayoutParams(ll);
			if(i == 0)
			{
				ImageManager2.from(this).displayResoureImage(img_point, R.drawable.point_yellow);
			}
			else{
				ImageManager2.from(this).displayResoureImage(img_point, R.drawable.point_wirte);
			}
			point_list.add(img_point);
			welcome_add_linear.addView(img_point);
		}
	}
	
	private void init_Listener(){
		welcome_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Repaints every dot, so only the selected position shows point_yellow and all
				// others show point_wirte.
				for(int i = 0;i < point_list.size(); i++)
				{
					if(i == position)
					{
						ImageManager2.from(WocloudWelcomActivity.this).displayResoureImage(point_list.get(i), R.drawable.point_yellow);
					}
					else{
						ImageManager2.from(WocloudWelcomActivity.this).displayResoureImage(point_list.get(i), R.drawable.point_wirte);
					}
				}

			}
			
			// Scroll progress is ignored; the dots change only when a page becomes selected.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
