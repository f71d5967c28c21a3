/*
 * A full-screen popup that pages through a list of files as zoomable images in a ViewPager. The
 * constructor inflates the layout, wires the pager, its adapter and the button clicks, and then
 * configures the popup window. setDatasGlide then loads the list and moves the pager to a starting
 * index. Each page shows the locally saved copy when one exists with a matching size, and
 * otherwise a server thumbnail under a progress bar. Tapping an image toggles the title and bottom
 * bars, and the action buttons hand the file on the current page to PreviewCallback.
 */
package com.unicom.wocloud.mybackup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.GlideTools;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏滑动查看图片界面
 */
public class PreviewPopWindowNew extends PopupWindow implements View.OnClickListener {
	
	/**
	 * txtPageNow shows the 1-based index of the current page and txtPageAll shows the total page
	 * count.
	 */
	private  TextView txtPageNow;
	private  TextView txtPageAll;
	private ViewPager vpPic;
	
	private WoCloudPreviewPagerAdapter adapterPic;
	
	/**
	 * Sent as the width part of the thumbnail query, as in "thumbnail=720x" for 720.
	 */
	private int mImageWidth;
	
	private final Context mContxt;
	
	private  ImageView  checkBoxPrint;
	
	private PreviewCallback callback;
	
	/**
	 * Backing list read by the adapter's getCount and instantiateItem, and by onClick through
	 * vpPic.getCurrentItem(). setDatasGlide refills it in place, so the adapter always sees the
	 * same list object.
	 */
	private List<File> datas = new ArrayList<File>(0);
	/**
	 * When true, a tap that brings the bars back restores only the title bar and leaves the bottom
	 * bar hidden.
	 */
	boolean hidebottom=false;
	
	/**
	 * parent is passed to inflate with attachToRoot false, so it only supplies layout parameters
	 * and the view stays unattached until it becomes the popup content.
	 */
	public PreviewPopWindowNew( Context context, PreviewCallback callback,ViewGroup parent, int imageWidth) {
		super(context);
		mContxt = context;
		mImageWidth = imageWidth;
		this.callback = callback;
		View view = LayoutInflater.from(context).inflate(R.layout.wocloud_preview_popu_screen, parent, false);
		// These flags need API 16 or higher; they lay the content out behind the status bar so the
		// pager can fill the whole screen.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		backup_contact_title_relativelayout=view.findViewById(R.id.backup_contact_title_relativelayout);
		wocloud_preview_popu_bottom_linear=view.findViewById(R.id.wocloud_preview_popu_bottom_linear);
		view.findViewById(R.id.save_title).setVisibility(View.GONE);
		// With false, page changes never call refreshCurrentUI and the print check box keeps the
		// visibility set in its layout.
		initCommonView(false,view);
		view.findViewById(R.id.wocloud_preview_popu_back).setOnClickListener(this);
		view.findViewById(R.id.wocloud_preview_popu_save).setOnClickListener(this);
		
		view.findViewById(R.id.share_preview).setOnClickListener(this);
		view.findViewById(R.id.print_preview).setOnClickListener(this);
		view.findViewById(R.id.delete_preview).setOnClickListener(this);
		initPropty(view);
		
	}
	
	private void initCommonView(boolean isB,View view) {
		txtPageNow = (TextView) view.findViewById(R.id.now_page);
		txtPageAll = (TextView) view.findViewById(R.id.all_page);
		
		vpPic = (ViewPager) view.findViewById(R.id.wocloud_preview_popu_pager);
		adapterPic = new WoCloudPreviewPagerAdapter();
		adapterPic.setViewTapListener(new ViewTapListener() {
			@Override
			public void onViewTap() {

				// A tap while the title bar is visible hides both bars. A tap while it is hidden
				// restores the title bar, and restores the bottom bar only when hidebottom is
				// false.
				if(backup_contact_title_relativelayout!=null&&wocloud_preview_popu_bottom_linear!=null){
					if(backup_contact_title_relativelayout.getVisibility()==View.VISIBLE){
						backup_contact_title_relativelayout.setVisibility(View.GONE);
						wocloud_preview_popu_bottom_linear.setVisibility(View.GONE);
					}else{
						backup_contact_title_relativelayout.setVisibility(View.VISIBLE);
						if(!hidebottom){
							wocloud_preview_popu_bottom_linear.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});
		vpPic.setAdapter(adapterPic);
		vpPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the first page displays "1".
				txtPageNow.setText(String.valueOf(position + 1));
				if (isB) {
					refreshCurrentUI();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		checkBoxPrint = (ImageView)view.findViewById(R.id.preview_check_print);
		if (isB) {
			checkBoxPrint.setVisibility(View.VISIBLE);
		}
		checkBoxPrint.setOnClickListener(this);
	}
	
	
	
	/**
	 * The popup fills the screen. The non-null background, together with the focusable and
	 * outside-touchable settings, lets an outside touch or the back key dismiss it.
	 */
	private void initPropty(View view) {
		setContentView(view);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setAnimationStyle(R.style.popwin_anim_style);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
	}
	/**
	 * Replaces the list, jumps to idx and reloads thumbnails into any views tagged idx-1, idx or
	 * idx+1 that the pager already holds. For example, with 5 files and idx 4, no next view is
	 * looked up and the counters read "5" of "5".
	 */
	void setDatasGlide(List<File> data, int idx)  {
		datas.clear();
		datas.addAll(data);
		// notifyDataSetChanged runs first so the pager drops pages built from the old list before
		// the item is moved.
		adapterPic.notifyDataSetChanged();
		vpPic.setCurrentItem(idx);

		ImageView img = (ImageView)vpPic.findViewWithTag(idx);
		ImageView imgPre = (ImageView)vpPic.findViewWithTag(idx-1);
		ImageView imgNext = idx == data.size()-1 ? null : (ImageView)vpPic.findViewWithTag(idx+1);

		if(img!=null)
			adapterPic.refreshViewByTagGlide(img, idx);


		if(imgPre != null)
			adapterPic.refreshViewByTagGlide(imgPre, (idx-1));

		if(imgNext != null)
			adapterPic.refreshViewByTagGlide(imgNext, (idx+1));

		txtPageAll.setText(String.valueOf(data.size()));
		txtPageNow.setText(String.valueOf(idx+1));
	}

	private View backup_contact_title_relativelayout;
	private View wocloud_preview_popu_bottom_linear;
	
	private  PreviewSaveCallback saveCallback;
	private PreviewCheckCallback checkCallback;
	
	public interface PreviewSaveCallback{
		void onPreviewSave(MediaMeta photo);
	}

	public interface PreviewCheckCallback
	{
		void onPreviewCheck(MediaMeta meta);
	}

	/**
	 * Back dismisses the popup. Each of the other handled buttons passes
	 * datas.get(vpPic.getCurrentItem()) to the callback, so datas must hold an entry for the
	 * current page. A click on the print check box matches no case and does nothing here.
	 */
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.wocloud_preview_popu_back:
			this.dismiss();
			break;
		case R.id.wocloud_preview_popu_save:
			if(callback!=null)
			{
				callback.onPreviewDownload(datas.get(vpPic.getCurrentItem()));
			}
			break;
		case R.id.share_preview:
			if(callback!=null)
			{
				callback.onPreviewShare(datas.get(vpPic.getCurrentItem()));
			}
			break;
		case R.id.print_preview:
			if(callback!=null)
			{
				callback.onPreviewPrint(datas.get(vpPic.getCurrentItem()));
			}
			break;
		case R.id.delete_preview:
			if(callback!=null)
			{
				callback.onPreviewDelete(datas.get(vpPic.getCurrentItem()));
			}
			break;


		}
	}
	
	private void refreshCurrentUI()
	{
	}
	
	private class WoCloudPreviewPagerAdapter extends PagerAdapter {
		
		private ViewTapListener viewTapListener;
		
		@Override
		public int getCount() {
			return PreviewPopWindowNew.this.datas.size();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
		 * the pages always reflect the current datas.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Holder hol = new Holder();
	
			File file=datas.get(position);
			// The local copy lives under BACKUP_FILESAVE_PATH by the file's true name. It counts
			// as complete only when getObject_size() equals the on-disk length written as a
			// decimal string, for example "20480" against 20480 bytes.
			final java.io.File ff=new java.io.File(Constants.BACKUP_FILESAVE_PATH+java.io.File.separator+file.getTrue_name());

			// 本地已有完整文件时直接加载本地文件，否则加载服务器缩略图
			if(ff.exists()&&file.getObject_size().equals(ff.length()+"")){
				Glide.with(mContxt).load(ff).into(hol.img);
				hol.pb.setVisibility(View.GONE);
			}else {
				// The progress bar stays up until Glide reports success or failure. Both listener
				// methods return false, so Glide still applies its default handling of the result
				// to the target.
				hol.pb.setVisibility(View.VISIBLE);
				Glide.with(mContxt)
						.load(GlideTools.getGlideURLWithHeaders(getBitmapUrl(position)))
						.listener(new RequestListener<GlideUrl, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
								hol.pb.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								hol.pb.setVisibility(View.GONE);
								return false;
							}
						}).fitCenter().crossFade().into(hol.img);

			}

			// The page view itself is the key object returned to the pager, which is why
			// isViewFromObject compares by identity.
			container.addView(hol.view);
			return hol.view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("imageview remove ="+"", ""+position);
			container.removeView((View) object);
		}
		/**
		 * Holds one inflated page. A tap on its PhotoView is forwarded to the adapter's
		 * viewTapListener, which the popup uses to toggle its bars.
		 */
		private class Holder {
			private View view;
			private PhotoView img;
			private ProgressBar pb;
			Holder() {


				view = View.inflate(mContxt, R.layout.wocloud_preview_popu_item, null);
				img = (PhotoView)view.findViewById(R.id.wocloud_preview_popu_img);
				pb = (ProgressBar)view.findViewById(R.id.preview_pb);
				img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						Log.v("tempa", "WoCloudPreviewPagerAdapter img onViewTap");
						if (viewTapListener != null) {
							viewTapListener.onViewTap();
						}
					}
				});
			}

		}
		/**
		 * Always loads the server thumbnail for the given index, even where the page first showed
		 * a local file.
		 */
		void refreshViewByTagGlide(ImageView img, int tag )  {

			Glide.with(mContxt).load(GlideTools.getGlideURLWithHeaders(getBitmapUrl(tag))).into(img);
		}


		private String getBitmapUrl(int position)
		{
			File file =datas.get(position);
			// Built from the server address, the file id and mImageWidth.
			// GlideTools.getGlideURLWithHeaders then wraps it, in both places it is used, before
			// it is loaded.
			String path = RequestURL.SERVERIP + "/v4/download/files/"+file.getFileid()+"/thumbnails?thumbnail=" + mImageWidth + "x";
			 return path;
		}
		
		void setViewTapListener(final ViewTapListener viewTapListener) {
			this.viewTapListener = viewTapListener;
		}
	}

	
	interface ViewTapListener {
		void onViewTap();
	}

	interface PreviewCallback {
		void onPreviewDownload(File photo);
		void onPreviewPrint(File photo);
		void onPreviewDelete(File photo);
		void onPreviewShare(File photo);
	}
}
