/*
 * Queries the media store on a background thread for image id, name, size and path, newest
 * modification first, and fills three lists in one pass so that index i of each describes the same
 * picture. doInBackground returns false when the query gives no cursor or when exit was requested.
 * onPostExecute then runs on the main thread and passes the lists on only for a true result, with
 * no exit requested and a listener set.
 */
package com.unicom.wocloud.localphoto;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.unicom.wocloud.obj.local.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first, off the main thread, and hands
 * their content uris, media store ids and rows (id, name, size, path) to OnLoadPhotoCursor, all
 * three in the same order. A task told to exit early hands on nothing.
 */
public class LoadLoacalPhotoCursorTask extends AsyncTask<Void, Void, Boolean> {

	public interface OnLoadPhotoCursor {
		void onLoadPhotoSursorResult(ArrayList<Uri> uriArray, ArrayList<Long> origIdArray, List<AlbumPhoto> uiAlbumPhotos);
	}

	private final Context context;
	private OnLoadPhotoCursor onLoadPhotoCursor;
	/**
	 * Volatile because the flag may be set from the main thread while the background loop reads
	 * it.
	 */
	private volatile boolean exitTasksEarly;
	private final ArrayList<Uri> uriArray = new ArrayList<Uri>();
	private final ArrayList<Long> origIdArray = new ArrayList<Long>();
	private final List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();

	public LoadLoacalPhotoCursorTask(Context context) {
		// The application context keeps the task from holding a reference to a screen.
		this.context = context.getApplicationContext();
	}

	public void setOnLoadPhotoCursor(OnLoadPhotoCursor onLoadPhotoCursor) {
		this.onLoadPhotoCursor = onLoadPhotoCursor;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Column order matters: the loop reads them by index 0 to 3.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return false;
		}
		try {
			// The flag is checked before each row, so a scan can stop midway; rows read so far
			// stay in the lists but are not delivered.
			while (cursor.moveToNext() && !exitTasksEarly) {
				long id = cursor.getLong(0);
				AlbumPhoto photo = new AlbumPhoto();
				photo.set_id(String.valueOf(id));
				photo.set_name(cursor.getString(1));
				photo.setSize(String.valueOf(cursor.getLong(2)));
				photo.set_path(cursor.getString(3));
				// The content uri is the table uri with the id appended, so id 42 ends in /42.
				uriArray.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
				origIdArray.add(id);
				photos.add(photo);
			}
		} finally {
			// Closing in finally releases the cursor even if a read throws.
			cursor.close();
		}
		// Checked again because exit may have been requested after the last row was read.
		return !exitTasksEarly;
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		// Checked once more on the main thread because exit may be requested after doInBackground
		// has already returned.
		if (loaded && !exitTasksEarly && onLoadPhotoCursor != null) {
			onLoadPhotoCursor.onLoadPhotoSursorResult(uriArray, origIdArray, photos);
		}
	}
}
