/*
 * Builds one page view per entry in the template's pages JSON array and shows them in a ViewPager.
 * instantiateItem fills a page and attaches it. Filling a page lays out the background image, the
 * first user image slot and a text box, each scaled from template units to the pager width.
 * destroyItem detaches a page and swaps in a fresh inflated view, and containerIndex records which
 * positions are attached. Tapping the user image sends the page position and the view's aspect
 * ratio to mHandler. Text edits are written straight back into the page JSON.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.lomo.LomoProductEditActivity;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.bean.LomoTemplateInfoDetailBean;
import com.brivara.digitalprint.bean.LomoTemplatePageBean;
import com.brivara.digitalprint.utils.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LOMO编辑页ViewPager适配器
 * 
 */
public class LomoViewPagerAdapter extends PagerAdapter {
	public static final String TAG = LomoViewPagerAdapter.class.getSimpleName();
	private Context mContext;
	protected LayoutInflater mInflater = null;
	/**
	 * One page view per template page, indexed by position; getCount returns its size, so the page
	 * count is fixed when the adapter is built.
	 */
	private List<View> viewList = new ArrayList<View>();
	//控件的总宽度
	private int viewPagerWidth;
	//存储用户选择好的图片Bean
	private List<ImageBean> userImageBeanList = new ArrayList<ImageBean>();
	
	/**
	 * Positions currently attached to the pager, kept as strings; added in instantiateItem,
	 * removed in destroyItem and checked by updateViewPagerItem.
	 */
	private List<String> containerIndex = new ArrayList<String>();
	
	private LomoTemplateInfoDetailBean infoDetailBean;
	
	/**
	 * Receives a USER_OPERATION message when a page's user image is tapped.
	 */
	private Handler mHandler;
	
	@Override
	public int getCount() {
		return viewList.size();
	}

	/**
	 * 构造函数
	 * @param context
	 * @param views
	 * @param infoDetailBean
	 * @param viewPagerWidth
	 * @param mHandler
	 */
	public LomoViewPagerAdapter(Context context, List<View> views, LomoTemplateInfoDetailBean infoDetailBean,int viewPagerWidth, Handler mHandler) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.infoDetailBean = infoDetailBean;
		this.viewPagerWidth = viewPagerWidth;
		this.mHandler = mHandler;
		initLomoViewList();
	}
	
  /**
   * Inflates one blank, parentless page view per template page; each is filled only later, by
   * refreshUserView.
   */
  private void initLomoViewList(){
  	Log.e(TAG,"initLomoViewList");
  	viewList.clear();
  	for(int index = 0; index < infoDetailBean.getPages().length(); index++){
  		View view = mInflater.inflate(R.layout.adapter_lomoproductedit_viewpager,null);
			viewList.add(view);
  	}
  }
  
  /**
   * Only replaces the list reference; pages already on screen keep their old bitmap until
   * updateViewPagerItem or instantiateItem refreshes them.
   */
  public void setUserImageList(List<ImageBean> userImageBeanList){  
  	this.userImageBeanList = userImageBeanList;
  }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
	 Log.e("destroyItem", "destroyItem : " + position);
	 container.removeView(viewList.get(position));
	 // With a String argument, remove(Object) drops the matching entry by value instead of
	 // treating the position as an index.
	 containerIndex.remove(String.valueOf(position));
		// The detached view is replaced by a newly inflated one, so the next instantiateItem
		// starts from a clean layout rather than one still holding the old bitmap and text
		// watcher.
		resetViewPagerItem(position);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.e("instantiateItem", "instantiateItem : " + position);
  	refreshUserView(position);
  	// addView throws if the child already has a parent, so the view is first removed in case it is
  	// still in this container; removeView does nothing if it is not.
  	container.removeView(viewList.get(position));
  	container.addView(viewList.get(position));
  	containerIndex.add(String.valueOf(position));
    // The view itself is the page key, which isViewFromObject matches by identity.
    return viewList.get(position);
	}
	
	public void resetViewPagerItem(int position){
		Log.e("resetViewPagerItem", "resetViewPagerItem");
		View view = mInflater.inflate(R.layout.adapter_lomoproductedit_viewpager,null);
		viewList.set(position, view);
	}
	
	public void updateViewPagerItem(int position){
		Log.e("updateViewPagerItem", "updateViewPagerItem");
		Log.e("updateViewPagerItem", "updateViewPagerItem");
		// Pages not attached are skipped; instantiateItem fills them anyway when they are next
		// shown.
		if(containerIndex.contains(String.valueOf(position))){
			refreshUserView(position);
		}
	}
	
	private void refreshUserView(final int position){
		View view = viewList.get(position);
		LomoTemplatePageBean pageBean = null;
		try {
			pageBean = new LomoTemplatePageBean(infoDetailBean.getPages().getJSONObject(position));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImageView backImageView = (ImageView)view.findViewById(R.id.imageView_adapterLomoProductEdit_back);
		ImageView userImageView  = (ImageView)view.findViewById(R.id.imageView_adapterLomoProductEdit_user);
		EditText contentEditText = (EditText)view.findViewById(R.id.editText_adapterLomoProductEdit_content);
		// Template coordinates become pixels through pager width over background width, e.g. 1080
		// / 720 gives 1.5; casting to float first keeps the fraction.
		float viewScale = (float)viewPagerWidth/pageBean.getBackgroundWidth();
		//---------------BackImage-------------------------------//
		Rect backImageViewSize = ImageUtils.getViewSizeByObject(pageBean.getBackgroundImg(), viewScale);
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams)backImageView.getLayoutParams();
		backParams.width = backImageViewSize.width();
		backParams.height = backImageViewSize.height();
		backParams.leftMargin = backImageViewSize.left;
		backParams.topMargin = backImageViewSize.top;
		backImageView.setLayoutParams(backParams);
		//加载背景图
		ImageLoader.getInstance().displayImage(pageBean.getBackgroundImgUrl(), backImageView);
		//----------------UserImage---------------------------------//
		try {
			Rect userImageViewSize = null;
			// Only the first entry of the page's user image array places the user image view; if
			// it is missing, JSONException skips the rest of this block, including the click
			// listener and bitmap.
			userImageViewSize = ImageUtils.getViewSizeByObject(pageBean.getUserImgs().getJSONObject(0), viewScale);
			RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams)userImageView.getLayoutParams();
			userParams.width = userImageViewSize.width();
			userParams.height = userImageViewSize.height();
			userParams.leftMargin = userImageViewSize.left;
			userParams.topMargin = userImageViewSize.top;
			userImageView.setLayoutParams(userParams);
			
			userImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The handler receives what = USER_OPERATION, arg1 = page position and obj = a
					// Float width/height ratio; a 600 by 400 view gives 1.5f, and a zero height
					// yields Infinity or NaN rather than an exception.
					Message message = new Message();
					message.what = LomoProductEditActivity.USER_OPERATION;
					message.arg1 = position;
					//求得宽高比
					message.obj = (float)v.getWidth()/v.getHeight();  
					mHandler.sendMessage(message);
				}
			});
			
			// The JSONException handler does not catch IndexOutOfBoundsException, so the user
			// image list must have an entry for this position.
			ImageBean imageBean = userImageBeanList.get(position);
			Bitmap bitmap = ImageUtils.getUserImage(imageBean, mContext);
			// A null bitmap leaves the view's current image and scale type as they were.
			if(bitmap != null){
			  userImageView.setImageBitmap(bitmap);
			  userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			  userImageView.setClickable(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//--------------TextImage---------------------------------//
		Rect contentEditTextSize = ImageUtils.getViewSizeByObject(pageBean.getPText(), viewScale);
		RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams)contentEditText.getLayoutParams();
		editParams.width = contentEditTextSize.width();
		editParams.height = contentEditTextSize.height();
		editParams.leftMargin = contentEditTextSize.left;
		editParams.topMargin = contentEditTextSize.top;
		contentEditText.setLayoutParams(editParams);
		//设置值
		contentEditText.setText(pageBean.getPTextValue());
		//设置监听
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				//将文字写回模板页数据
				try {
					// Modifies the JSON object held inside infoDetailBean, so the edit stays in
					// the template data and a later pageBean built for this position starts from
					// it.
					JSONObject pText = infoDetailBean.getPages().getJSONObject(position).getJSONObject("ptext");
					pText.put("textvalue", s.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
