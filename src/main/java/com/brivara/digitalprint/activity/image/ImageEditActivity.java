package com.brivara.digitalprint.activity.image;

import android.os.Bundle;

import com.brivara.digitalprint.activity.photobook.PhotoBookCoverImageEditActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.bean.ImageBean;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.ImageUtils;

/**
 * 图片编辑: crops one picture of the selection ("imagePathIndex") to a frame of "aspectRatio"
 * (width / height) and returns the crop as "cropInfo". It is the cover picture editor working on
 * the selection's downloaded picture instead of a cover frame's.
 */
public class ImageEditActivity extends PhotoBookCoverImageEditActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing index means the first picture of the selection.
		int index = getIntent().getIntExtra("imagePathIndex", 0);
		ImageBean bean = ImageSelectionOperation.getImageBean(index);
		String localPath = ImageUtils.getImageLocalPath(bean.getImagePath());
		// When the full picture has no local file, the thumbnail's file is cropped instead.
		if (localPath.length() == 0) {
			localPath = ImageUtils.getImageLocalPath(bean.getImageThumbnailPath());
		}
		// the cover editor reads its picture from the cover's picture map under "imageIndex";
		// a negative key keeps clear of the cover's frames
		int key = -1 - index;
		// Example: index 0 uses key -1 and index 2 uses key -3. The entry must be in place before
		// super.onCreate reads it.
		PhotoBookCoverAdapter.pictureMap.put(key, "file://" + localPath);
		getIntent().putExtra("imageIndex", key);
		super.onCreate(savedInstanceState);
		setTitle("图片编辑");
		// The temporary entry is removed at once so it never lingers among the cover's pictures.
		PhotoBookCoverAdapter.pictureMap.remove(key);
	}
}
