/*
 * Shows a group's shared images as swipeable zoomable pages, one page per GroupShareBean.
 * instantiateItem inflates a page and loads its image, either from local storage for urls starting
 * with "local:" or from the network at a thumbnail size derived from the screen width. A
 * PhotoViewAttacher adds zoom and is refreshed when the image arrives. The page view is both what
 * gets added to the container and the key object, so isViewFromObject matches by identity and
 * destroyItem removes that same view.
 */
package com.unicom.wocloud.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.utils.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GroupPreviewPagerAdapter extends PagerAdapter
{
	private Activity context;
	private List<GroupShareBean> previewDatas = null;

	public GroupPreviewPagerAdapter(Activity context, List<GroupShareBean> listData_preview)
	{
		this.context = context;
		this.previewDatas = listData_preview;
	}

	/**
	 * Network urls get "&thumbnail=<h>x", where h is 0.77 of the display width cut to an int. For
	 * example, a width of 1080 gives 831.6, so "&thumbnail=831x" is appended. A url that does not
	 * start with http: or https: is prefixed with the bean's mediaserverurl. "local:" urls are
	 * returned unchanged.
	 */
	private String getBitmapUrl(int position)
	{
		String url = "";
		if (!previewDatas.get(position).getUrl().startsWith("local:"))
		{
			int width = context.getWindowManager().getDefaultDisplay().getWidth();
			float height = width * 0.77F;
			String x = previewDatas.get(position).getUrl();
			// 非完整地址时拼接 mediaserverurl 前缀
			if (x.startsWith("http:") || x.startsWith("https:"))
			{
				url = x + "&thumbnail=" + (int) height + "x";
			}
			else
			{
				url = previewDatas.get(position).getMediaserverurl() + x + "&thumbnail=" + (int) height + "x";
			}
		}
		else
		{
			url = previewDatas.get(position).getUrl();
		}
		return url;
	}

	@Override
	public int getCount()
	{
		return previewDatas.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		final Holder hol = new Holder();
		// The position is stored as the tag so refreshViewByTag can later rebuild this page's url
		// from it.
		hol.img.setTag(position);
		// The bar starts hidden; for network loads onPreExecute shows it and onFinish hides it
		// again.
		hol.pb.setVisibility(View.GONE);
		if (!previewDatas.get(position).getUrl().startsWith("local:"))
		{
			ImageLoader.loadNetImage(hol.img, getBitmapUrl(position), false, new Listener<Bitmap>()
			{

				@Override
				public void onSuccess(Bitmap response)
				{

				}

				@Override
				public void onPreExecute()
				{
					hol.pb.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish()
				{
					hol.pb.setVisibility(View.GONE);
				}
			});
		}
		else
		{
			ImageLoader.loadSdcardImage(hol.img, getBitmapUrl(position));
			hol.pb.setVisibility(View.GONE);
		}
		// The attacher is made before loading completes; ok() calls update so the zoom matrix fits
		// the loaded bitmap, and finish() releases it.
		final PhotoViewAttacher attacher = new PhotoViewAttacher(hol.img);

		hol.img.setLoadDateListener(new NetworkImageView.LoadDateListener()
		{

			@Override
			public void ok()
			{
				attacher.update();
			}

			@Override
			public void finish()
			{
				attacher.cleanup();
			}
		});
		container.addView(hol.view);
		return hol.view;
	}

	/**
	 * Reloads a page's image from the url built for the given position, always through the network
	 * loader.
	 */
	public void refreshViewByTag(NetworkImageView img, int tag)
	{
		String url = getBitmapUrl(tag);
		ImageLoader.loadNetImage(img, url);
	}

	/**
	 * Field initializers run in order, so each Holder inflates its own page layout before looking
	 * up the image and progress views inside it.
	 */
	private class Holder
	{
		View view = View.inflate(context, R.layout.wocloud_group_preview_popu_item, null);
		NetworkImageView img = (NetworkImageView) view.findViewById(R.id.wocloud_preview_popu_img);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.preview_pb);

	}

}
