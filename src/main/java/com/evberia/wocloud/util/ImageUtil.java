package com.evberia.wocloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures and videos as the older backup screens and services list them, from the
 * media store. The lists of pictures and videos found add up in this helper until cleanList; each
 * entry is a map: imageName, imagePath, imageSize (videoName, videoPath, videoSize for videos).
 */
public class ImageUtil {

	/**
	 * getpicpath and getVideoPath both add to this list and return it, so results pile up until
	 * cleanList.
	 */
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public boolean IsHaveSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The path of the storage, or null when there is none. */
	public String isSdcard() {
		return IsHaveSDcard() ? Environment.getExternalStorageDirectory().getPath() : null;
	}

	public void cleanList() {
		list.clear();
	}

	/**
	 * Adds the pictures of one album folder (with the pictures of its sub-folders when
	 * withSubFolders is set) to this helper's list, and gives that list.
	 */
	public List<Map<String, Object>> getpicpath(Context context, String albumPath, boolean withSubFolders) {
		// Compared with File.getParent, which has no trailing separator, so an albumPath ending in
		// one matches nothing.
		if (albumPath == null || albumPath.length() == 0) {
			return list;
		}
		for (String[] image : query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)) {
			String parent = new File(image[0]).getParent();
			// The separator keeps /a/b from taking the pictures of /a/bc.
			if (albumPath.equals(parent) || (withSubFolders && parent != null && parent.startsWith(albumPath + File.separator))) {
				list.add(entry("image", image));
			}
		}
		return list;
	}

	/** Adds the videos stored under the given path to this helper's list, and gives that list. */
	public List<Map<String, Object>> getVideoPath(Context context, String storagePath) {
		if (storagePath == null) {
			return list;
		}
		for (String[] video : query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE)) {
			// A plain prefix, so /a/b also takes the videos under /a/bc.
			if (video[0].startsWith(storagePath)) {
				list.add(entry("video", video));
			}
		}
		return list;
	}

	/**
	 * The picture albums of the device, one map each: albumsPath, albumsNmae, imageNum, its first
	 * four pictures imagePath1..imagePath4 and all its pictures (imageList).
	 */
	public List<Map<String, Object>> getThumbnail(Context context) {
		// Kept in insertion order, so albums come in the order of their oldest picture, since the
		// query is oldest first.
		Map<String, Map<String, Object>> albums = new LinkedHashMap<String, Map<String, Object>>();
		for (String[] image : query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)) {
			File folder = new File(image[0]).getParentFile();
			if (folder == null) {
				continue;
			}
			Map<String, Object> album = albums.get(folder.getPath());
			if (album == null) {
				album = new HashMap<String, Object>();
				album.put("albumsPath", folder.getPath());
				album.put("albumsNmae", folder.getName());
				album.put("imageList", new ArrayList<Map<String, Object>>());
				albums.put(folder.getPath(), album);
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> images = (List<Map<String, Object>>) album.get("imageList");
			images.add(entry("image", image));
			// imagePath1..imagePath4 are the album's four oldest pictures.
			if (images.size() <= 4) {
				album.put("imagePath" + images.size(), image[0]);
			}
			album.put("imageNum", images.size());
		}
		return new ArrayList<Map<String, Object>>(albums.values());
	}

	private static Map<String, Object> entry(String kind, String[] file) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(kind + "Name", new File(file[0]).getName());
		map.put(kind + "Path", file[0]);
		// The size in bytes, kept as text.
		map.put(kind + "Size", file[1]);
		return map;
	}

	/** Path and size of each file of a media table, oldest first. */
	private static List<String[]> query(Context context, android.net.Uri uri, String dataColumn, String sizeColumn) {
		List<String[]> files = new ArrayList<String[]>();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { dataColumn, sizeColumn },
				null, null, MediaStore.MediaColumns.DATE_ADDED);
		// The query gives null when the media store can't be reached, and the list is then empty.
		if (cursor == null) {
			return files;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path are skipped.
				if (path != null) {
					files.add(new String[] { path, String.valueOf(cursor.getLong(1)) });
				}
			}
		} finally {
			cursor.close();
		}
		return files;
	}
}
