/*
 * Adapts a list of AlbumPhoto rows to grid cells of an image and a check box, with checked state
 * kept per item id rather than per position. Three lists are set from outside and read by
 * position: the photos, their ids and their content uris. getItemId and getView fall back to
 * fields of the photo itself when the id or uri list is shorter than the photo list.
 * getCheckedList walks the photos in order and keeps those whose id maps to true.
 */
package com.unicom.wocloud.localphoto;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.obj.local.AlbumPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures as a grid, each with a check box. An item's id is its media store id,
 * which is also the key of its checked state (putSelectMap). The screen checks the print
 * product's least picture size (minWidth x minHeight) itself when a picture is tapped.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * All three lists start empty, so the grid has no items and the fallbacks apply until the
	 * setters run.
	 */
	private List<AlbumPhoto> imageList = new ArrayList<AlbumPhoto>();
	private List<Long> origIdArray = new ArrayList<Long>();
	private List<Uri> uriArray = new ArrayList<Uri>();
	/**
	 * A missing key counts as unchecked; putSelectMap with an id already present replaces its
	 * earlier value.
	 */
	private final Map<Long, Boolean> selectMap = new HashMap<Long, Boolean>();

	public ImageAdapter(Context context, int minWidth, int minHeight) {
		this.context = context;
	}

	public void setImageList(List<AlbumPhoto> imageList) {
		// Keeps the caller's list object, not a copy, and does not refresh the grid; the caller
		// must call notifyDataSetChanged.
		this.imageList = imageList;
	}

	public void setOrigIdArray(List<Long> origIdArray) {
		this.origIdArray = origIdArray;
	}

	public void setUriArray(List<Uri> uriArray) {
		this.uriArray = uriArray;
	}

	public void putSelectMap(long id, boolean checked) {
		selectMap.put(id, checked);
	}

	/** The pictures checked now, in grid order */
	public List<AlbumPhoto> getCheckedList() {
		List<AlbumPhoto> checked = new ArrayList<AlbumPhoto>();
		for (int i = 0; i < imageList.size(); i++) {
			if (isChecked(i)) {
				checked.add(imageList.get(i));
			}
		}
		return checked;
	}

	private boolean isChecked(int position) {
		Boolean checked = selectMap.get(getItemId(position));
		// Testing for null first avoids unboxing a missing entry into a NullPointerException.
		return checked != null && checked;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public AlbumPhoto getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// With ten ids and position 12, the id comes from parsing the photo's _id, which throws
		// NumberFormatException if that text is not a number.
		return position < origIdArray.size() ? origIdArray.get(position) : Long.parseLong(imageList.get(position).get_id());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wocloud_local_photo_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.local_photo_img);
		CheckBox select = (CheckBox) convertView.findViewById(R.id.select_btn);
		// The source is either a content Uri or a file path string; Glide loads from both.
		Object source = position < uriArray.size() ? uriArray.get(position) : imageList.get(position).get_path();
		Glide.with(context).load(source).placeholder(R.drawable.icon_photo).error(R.drawable.icon_photo).centerCrop()
				.into(img);
		// Set on every bind because a recycled cell still shows the previous item's check state.
		select.setChecked(isChecked(position));
		return convertView;
	}
}
