/*
 * Backs the grid of albums the user picks for automatic backup. addList replaces the whole list,
 * and setSelect flips one album's checked flag in place. Both then call notifyDataSetChanged, so
 * getView redraws every cell from the ImageFloder state. The checked flag lives on the ImageFloder
 * objects themselves, and addAll copies references, so a caller holding the same objects sees the
 * choices made here.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.unicom.wocloud.obj.backup.ImageFloder;
import com.unicom.wocloud.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自动备份相册选择 adapter: each cell shows up to four previews of an album, its name and count,
 * and a mark while the album is checked for automatic backup.
 */
public class AlbumBackupAdapter extends BaseAdapter {

	/**
	 * The adapter's own list; addList empties it before copying, so albums from an earlier call
	 * never linger.
	 */
	private final List<ImageFloder> list = new ArrayList<ImageFloder>();
	private final Context context;

	public AlbumBackupAdapter(Context context) {
		this.context = context;
	}

	public void addList(List<ImageFloder> list) {
		this.list.clear();
		// A null list leaves the adapter empty instead of failing.
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Checks the album at position, or unchecks it when it was checked. */
	public void setSelect(int position) {
		// position must lie inside the list, or get throws IndexOutOfBoundsException.
		ImageFloder floder = list.get(position);
		floder.setChecked(!floder.isChecked());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImageFloder getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated against parent but not attached, so the list view itself adds the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_backup_albums_adapter_new, parent, false);
			holder = new Holder();
			holder.imgs[0] = (ImageView) convertView.findViewById(R.id.choose_backup_albums_imageview1);
			holder.imgs[1] = (ImageView) convertView.findViewById(R.id.choose_backup_albums_imageview2);
			holder.imgs[2] = (ImageView) convertView.findViewById(R.id.choose_backup_albums_imageview3);
			holder.imgs[3] = (ImageView) convertView.findViewById(R.id.choose_backup_albums_imageview4);
			holder.checked = (ImageView) convertView.findViewById(R.id.choose_backup_albums_selected);
			// The mark's image is set once per new row; later binds change only its visibility.
			holder.checked.setImageResource(R.drawable.selected_red_icon);
			holder.name = (TextView) convertView.findViewById(R.id.choose_backup_albums_textview);
			holder.count = (TextView) convertView.findViewById(R.id.choose_backup_albums_numberview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageFloder floder = getItem(position);
		// Four preview slots. A slot without a picture is blanked; slot 0 stays visible while
		// slots 1 to 3 collapse, so an album with one preview shows a single image. Blanking
		// matters on reused rows, which would otherwise keep the previous album's pictures.
		for (int i = 0; i < holder.imgs.length; i++) {
			String pic = floder.getPreviewPic(i);
			if (StringUtil.isNullOrEmpty(pic)) {
				holder.imgs[i].setImageDrawable(null);
				holder.imgs[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
			} else {
				holder.imgs[i].setVisibility(View.VISIBLE);
				// The preview name is relative to the album folder, so it is joined to getDir with
				// the platform separator. The photo icon shows while the picture loads and if it
				// fails.
				Glide.with(context).load(floder.getDir() + File.separator + pic).placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo).into(holder.imgs[i]);
			}
		}
		holder.name.setText(floder.getName());
		holder.count.setText(String.format(Locale.getDefault(), "%d", floder.getCount()));
		// Set on every bind so a recycled cell never shows another album's mark.
		holder.checked.setVisibility(floder.isChecked() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Caches the views of one cell so a reused row skips the findViewById lookups.
	 */
	private static class Holder {
		final ImageView[] imgs = new ImageView[4];
		ImageView checked;
		TextView name;
		TextView count;
	}
}
