/*
 * Grid adapter for photos in one local directory. Each cell loads path/name from the SD card
 * through ImageLoader and shows a check mark while its AlbumPhoto is checked. Tapping a photo
 * flips its flag, shifts the running checkedNum and reports it with the list size through
 * CheckedNumCallback. selectAll sets every flag and reports either all or none. The callback must
 * be non-null, because the constructor already calls it.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.obj.local.AlbumPhoto;
import com.unicom.wocloud.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	private CheckedNumCallback callback;
	private String path;

	public interface CheckedNumCallback
	{
		void changeCheckedNum(int checkedNum, int totalNum);
	}

	/**
	 * Kept in step by taps and selectAll rather than recounted; getCheckedList reads the flags
	 * themselves.
	 */
	private int checkedNum = 0;
	private Context context;
	private int itemWidth;

	private class Holder
	{
		NetworkImageView imgChk;
		NetworkImageView imgPhoto;
		View view;

		public Holder(int itemWidth)
		{
			// Inflated with no parent; the photo view is forced to an itemWidth square.
			view = View.inflate(context, R.layout.wocloud_grid_media_image_item, null);
			imgChk = (NetworkImageView) view.findViewById(R.id.ischeck);
			imgChk.setDefaultImageResId(R.drawable.selected_red_icon);
			imgPhoto = (NetworkImageView) view.findViewById(R.id.imgitem);
			imgPhoto.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
			imgPhoto.setDefaultImageResId(R.drawable.icon_photo);
			imgPhoto.setErrorImageResId(R.drawable.icon_photo);
		}
	}

	private List<AlbumPhoto> list = new ArrayList<>();

	public PhotoAdapter(Context _context, String _path, int _itemWidth, CheckedNumCallback _callback)
	{
		context = _context;
		path = _path;
		itemWidth = _itemWidth;
		callback = _callback;
		// Reports 0 of 0, since the list starts empty.
		callback.changeCheckedNum(0, list.size());
	}

	public void setList(List<AlbumPhoto> l)
	{
		// A null list is ignored and the current list stays.
		if (l != null)
		{
			list = l;
			notifyDataSetChanged();
		}
	}

	public void selectAll(boolean b)
	{
		for (AlbumPhoto obj : list)
		{
			obj.setChecked(b);
		}

		checkedNum = (b) ? this.getCount() : 0;

		callback.changeCheckedNum(checkedNum, list.size());
		notifyDataSetChanged();
	}

	public List<AlbumPhoto> getCheckedList()
	{
		List<AlbumPhoto> checkedList = new ArrayList<>();
		for (AlbumPhoto obj : list)
		{
			if (obj.isChecked())
			{
				checkedList.add(obj);
			}
		}
		return checkedList;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public AlbumPhoto getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder hol;

		// A recycled cell reuses the Holder stored in its tag; a new cell creates one and stores
		// it.
		if (convertView == null)
		{
			hol = new Holder(itemWidth);
			convertView = hol.view;
			convertView.setTag(hol);
		}
		else
		{
			hol = (Holder) convertView.getTag();
		}

		final AlbumPhoto obj = getItem(position);

		ImageLoader.loadSdcardImage(hol.imgPhoto, path + File.separator + obj.get_name());

		if (obj.isChecked())
		{
			hol.imgChk.setVisibility(View.VISIBLE);

		}
		else
		{
			hol.imgChk.setVisibility(View.GONE);
		}

		final NetworkImageView imgChk = hol.imgChk;
		// The listener is replaced on every getView, so it toggles the photo currently shown at
		// this position.
		hol.imgPhoto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				boolean isCheck = !obj.isChecked();
				obj.setChecked(isCheck);
				if (isCheck)
				{
					// For example, with 3 of 10 checked, tapping an unchecked photo makes the
					// count 4 and reports (4, 10).
					checkedNum++;
					imgChk.setVisibility(View.VISIBLE);
				}
				else
				{
					checkedNum--;
					imgChk.setVisibility(View.GONE);
				}
				callback.changeCheckedNum(checkedNum, list.size());
			}
		});

		return convertView;
	}

}
