/*
 * Pages through media items. Each page shows an image loaded from the item's URL, with the screen
 * width as a thumbnail size, plus a progress bar. Page views are pooled in pagerViewList.
 * instantiateItem gets a view through getView, tags it with its position and adds it to the
 * ViewPager. destroyItem removes it, clears its tag and image, and drops the cached image, so the
 * view is free to serve another position.
 */
package com.evberia.wocloud.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evberia.wocloud.R;
import com.evberia.wocloud.util.AnsyImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.List;

public class WoCloudPreviewPagerAdapter2 extends PagerAdapter{

	private Activity context;
	private List<MediaMeta> previewDatas = null;
	/**
	 * Every page view ever inflated. Views are never removed from it, so its size is the largest
	 * number of pages attached at once.
	 */
	private ArrayList<View> pagerViewList;
	
	public WoCloudPreviewPagerAdapter2(Activity context,List<MediaMeta> datas)
	{
		this.context = context;
		this.previewDatas = datas;
		this.pagerViewList = new ArrayList<View>();
	}
	
	// Reuses a page view that is not attached to a parent, or inflates a new one
	private View viewFactory()
	{
		View resultView = null;
		for(View curView:pagerViewList)
		{
			// A view has no parent if it was never added or if destroyItem removed it from the
			// pager.
			if(curView.getParent()==null)
			{
				resultView = curView;
				break;
			}
		}
		if(resultView==null)
		{
			resultView = LayoutInflater.from(context).inflate(R.layout.wocloud_preview_popu_item, null);
			pagerViewList.add(resultView);
		}
		return resultView;
	}
	
	private String getBitmapUrl(int position)
	{
		int imageWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		float width = (float)imageWidth;
		// For example, a display 1080 pixels wide turns URL u into u + "&thumbnail=1080x". The
		// same string keys the image cache in destroyItem.
		return previewDatas.get(position).getUrl()+"&thumbnail="+(int)width+"x";
	}
	
	/**
	 * First looks for a pooled view already tagged with this position, and only then takes a free
	 * or new one. Tags must be Integer, as set by instantiateItem, or the cast fails.
	 */
	public View getView(final int position)
	{
		View resultView = null;
		for(View curView:pagerViewList)
		{
			Object viewTag = curView.getTag();
			if(viewTag!=null)
			{
				int viewTagInt = ((Integer)viewTag).intValue();
				if(position==viewTagInt)
				{
					resultView = curView;
					break;
				}
			}	
		}
		if(resultView==null)
		{
			resultView = this.viewFactory();
		}
		ProgressBar wocloud_preview_popu_pro = (ProgressBar)resultView.findViewById(R.id.wocloud_preview_popu_pro);
		wocloud_preview_popu_pro.setVisibility(View.VISIBLE);
		
		ImageView wocloud_preview_popu_img = (ImageView)resultView.findViewById(R.id.wocloud_preview_popu_img);

		// The image view, the URL and the progress bar go together into the callback, so the load
		// result is applied to this page's views.
		ImageLoader.getInstance().loadImage(context, new AnsyImageLoaderCallback(wocloud_preview_popu_img,
				getBitmapUrl(position), wocloud_preview_popu_pro), true,previewDatas.get(position));
		return resultView;
	}
	
	@Override
	public int getCount() {
		return previewDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its View, which is why the identity check is enough.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Takes the page given back; the tag is then cleared so the view can be reused for another
		// position.
		View view = (View) object;
		 ((ViewPager) container).removeView(view);
		 view.setTag(null);
		ImageView imgView = (ImageView)view.findViewById(R.id.wocloud_preview_popu_img);
		imgView.setImageBitmap(null);
		// The cache entry is found by rebuilding the URL from the current display width. If the
		// width has changed since the page was created, the key differs from the one used to load
		// it.
		ImageLoader.getInstance().removeImageCache(getBitmapUrl(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
 		// The tag is set only after getView, so the search there finds a view still tagged with
 		// this position before the new tag replaces it.
 		View theView = getView(position);
		theView.setTag(Integer.valueOf(position));
		container.addView(theView);
		return theView;
	}
}
