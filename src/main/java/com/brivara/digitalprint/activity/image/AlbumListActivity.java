/*
 * Lists the device's picture folders. loadAlbums queries the media store on a background thread,
 * groups the picture paths by parent folder, and posts the result to the main thread, where the
 * adapter is filled and refreshed. A progress dialog covers the load. Choosing a folder only
 * finishes the activity.
 */
package com.brivara.digitalprint.activity.image;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ListView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.adapter.ImageAlbumAdapter;
import com.brivara.digitalprint.bean.ImageAlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图集: the device's picture folders (JPEG and PNG, newest first), each with its newest picture
 * and its count. Tapping a folder goes back to the picture list.
 */
public class AlbumListActivity extends BaseActivity {

	/**
	 * Created in onCreate before loadAlbums starts, since the posted result writes into it.
	 */
	private ImageAlbumAdapter albumAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_albumlist);
		setTitle("图集");
		setBackRelativeLayoutVisibility(true);
		ListView listView = (ListView) findViewById(R.id.listView_activityAlbumList);
		albumAdapter = new ImageAlbumAdapter(this, listView);
		albumAdapter.setItemClickListener(new ImageAlbumAdapter.ItemClickedListener() {
			@Override
			public void onItemClicked(ImageAlbumBean mImageBean) {
				// The chosen bean is not passed back; finishing simply returns to the previous
				// screen.
				finish();
			}
		});
		listView.setAdapter(albumAdapter);
		loadAlbums();
	}

	@Override
	public void backToParent(View view) {
		finish();
	}

	private void loadAlbums() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ImageAlbumBean> albums = new ArrayList<ImageAlbumBean>(queryAlbums().values());
				// Adapter updates must happen on the main thread, so the result is posted to the
				// main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						albumAdapter.setImageBeans(albums);
						albumAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private Map<String, ImageAlbumBean> queryAlbums() {
		// A LinkedHashMap keeps folders in first-seen order. Because rows come newest first,
		// folders are ordered by their newest picture, and each folder's top image is that
		// picture. For example, /a/1.jpg, /b/2.png, /a/3.jpg give folder a (top 1.jpg, count 2),
		// then b (count 1).
		Map<String, ImageAlbumBean> albums = new LinkedHashMap<String, ImageAlbumBean>();
		Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA },
				Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", new String[] { "image/png", "image/jpeg" },
				Media.DATE_MODIFIED + " DESC");
		// query can return null; an empty map then leaves the list empty.
		if (cursor == null) {
			return albums;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a path or a parent folder are skipped and counted nowhere.
			File parent = path == null ? null : new File(path).getParentFile();
			if (parent == null) {
				continue;
			}
			ImageAlbumBean album = albums.get(parent.getAbsolutePath());
			if (album == null) {
				album = new ImageAlbumBean();
				album.setFolderName(parent.getName());
				album.setGroupPath(parent.getAbsolutePath());
				album.setTopImagePath(path);
				albums.put(parent.getAbsolutePath(), album);
			}
			album.setImageCounts(album.getImageCounts() + 1);
		}
		cursor.close();
		return albums;
	}
}
