/*
 * Pages through group-shared images, reusing page views from pagerViewList. instantiateItem
 * fetches a view for the position, tags it with that position and adds it to the pager.
 * destroyItem detaches the view, removes its tag, clears its image and drops its cache entry, so
 * the view can be reused later. URLs starting with "local:" load from disk through
 * WoCloudGroupDetailActivity.instance. Other URLs are wrapped in a MediaMeta and fetched through
 * the ImageLoader singleton as a thumbnail sized to 77% of the screen width.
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
import com.evberia.wocloud.WoCloudGroupDetailActivity;
import com.evberia.wocloud.util.AnsyImageLoaderCallback;
import com.evberia.wocloud.util.ImageLoader;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.List;

public class GroupPreviewPagerAdapter extends PagerAdapter{  
	  
	private Activity context;  
	/**
	 * The pool only grows; a view with no parent counts as free for reuse.
	 */
	private ArrayList<View> pagerViewList;
	
	private List<GroupShareBean> previewDatas=null;
	public GroupPreviewPagerAdapter(Activity context,List<GroupShareBean> listData_preview) {
		super();
		this.context = context;
		this.previewDatas=listData_preview;
		pagerViewList=new ArrayList<View>();
	}
	
	/**
	 * Returns the first detached pooled view, or inflates a new one and adds it to the pool when
	 * every pooled view is attached.
	 */
	private View viewFactory(){
		View resultView=null;
		for(View curView:pagerViewList){
			if(curView.getParent()==null){
				resultView=curView;
				break;
			}
		}
		if(resultView==null){
			resultView=LayoutInflater.from(context).inflate(R.layout.wocloud_preview_popu_item, null);
			pagerViewList.add(resultView);
		}
		return resultView;
	}
	/**
	 * Builds the load address and, through destroyItem, the cache key to drop; for example, a
	 * 1080-pixel-wide screen gives 831.6, cast down to 831, so the server URL gains
	 * "&thumbnail=831x".
	 */
	private String getBitmapUrl(int position){
		String resultString;
		if(previewDatas.get(position).getUrl().startsWith("local:")){
			resultString=previewDatas.get(position).getUrl();
		}else{
			int imageWidth = context.getWindowManager().getDefaultDisplay().getWidth();
			float width = imageWidth*0.77f;
			String metaUrl=previewDatas.get(position).getMediaserverurl()+previewDatas.get(position).getUrl();
			resultString=metaUrl+"&thumbnail="+(int)width+"x";
		}
		return resultString;
	}
	/**
	 * Prefers a view already tagged with this position; the tag must be an Integer, as
	 * instantiateItem sets it.
	 */
	public View getView(int position){
		View resultView=null;
		for(View curView:pagerViewList){
			Object viewTag=curView.getTag();
			if(viewTag!=null&&position==((Integer)viewTag).intValue()){
				resultView=curView;
				break;
			}
		}
		if(resultView==null){
			resultView=viewFactory();
		}
		ProgressBar wocloud_preview_popu_pro = (ProgressBar)resultView.findViewById(R.id.wocloud_preview_popu_pro);
		// The progress bar is shown on every fetch and passed to the callback along with the image
		// view.
		wocloud_preview_popu_pro.setVisibility(View.VISIBLE);
		ImageView wocloud_preview_popu_img=(ImageView)resultView.findViewById(R.id.wocloud_preview_popu_img);
		if(!previewDatas.get(position).getUrl().startsWith("local:")){
			// Remote items get a MediaMeta built from the bean, with the index set to the position
			// as text, so the loader can fetch the picture.
			MediaMeta meta=new MediaMeta();
			meta.setEncryptStatus(previewDatas.get(position).getEncryptStatus());
			meta.setMediatype("picture");
			meta.setName(previewDatas.get(position).getName());
			meta.setDate(previewDatas.get(position).getDate());
			meta.setIndex(position+"");
			meta.setUrl(previewDatas.get(position).getMediaserverurl()+previewDatas.get(position).getUrl());
			meta.setViewurl(previewDatas.get(position).getMediaserverurl()+previewDatas.get(position).getUrl());
			ImageLoader.getInstance().loadImage(context, new AnsyImageLoaderCallback(wocloud_preview_popu_img, getBitmapUrl(position), wocloud_preview_popu_pro),true,meta);
		}else{
			// Local items depend on WoCloudGroupDetailActivity.instance being set when the page is
			// created.
			WoCloudGroupDetailActivity.instance.loadBitmapFromLocalPath(new AnsyImageLoaderCallback(wocloud_preview_popu_img, getBitmapUrl(position), wocloud_preview_popu_pro),false);
		}
		return resultView;
	}
	@Override  
	public int getCount() {  
		return previewDatas.size();  
	}  
	@Override  
	public boolean isViewFromObject(View view, Object object) {  
		// Each page's key object is the page view itself, so identity comparison is enough.
		return view == object; 
	}  
	@Override  
	public void destroyItem(ViewGroup container, int position, Object object) {  
		// The page view is removed, untagged, cleared and its cache entry dropped.
		View view=(View)object;
		((ViewPager) container).removeView(view);  
		// Clearing the tag stops getView from matching this view to its old position.
		view.setTag(null);
		ImageView imgView = (ImageView) view.findViewById(R.id.wocloud_preview_popu_img);
		imgView.setImageBitmap(null);
		ImageLoader.getInstance().removeImageCache(getBitmapUrl(position)); 
	}  
	@Override  
	public Object instantiateItem(ViewGroup container, int position) {  
		View theView=getView(position); 
		// The tag is set after the lookup so that a later getView for the same position can find
		// this view.
		theView.setTag(position);
		container.addView(theView);
		return theView;  
	}  
	  
}
