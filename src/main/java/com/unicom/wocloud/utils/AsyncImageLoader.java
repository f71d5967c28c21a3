/*
 * Returns a friend's avatar bitmap at once when ImageManager2 already holds it locally; otherwise
 * starts a background download and returns null. The download thread reads the faceBean and
 * faceType fields set just before it starts. A Handler built on the calling thread relays success
 * back through ImageCallback.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.gallavio.android.AndroidUtils;
import com.unicom.wocloud.model.FrdFaceBean;

public class AsyncImageLoader {

	private FrdFaceBean faceBean;
	private String faceType;

	public Bitmap loadDrawable(final Context context,
			final FrdFaceBean faceBean, final String faceType,
			final ImageCallback imageCallback) {

		if (!AndroidUtils.isSDCardMounted()) {
			return null;
		}

		if (faceBean == null ) {
			return null;
		}
		String fileUrl = faceBean.getFrdId();
		if (null != fileUrl && !fileUrl.equals("")) {
			Bitmap d = ImageManager2.from(context).getUserLogo(null, faceBean,
					faceType);
			if (d != null)
				return d;
			// 本地没有头像时在后台下载，下载成功后回调
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded("");
				}
			};
			this.faceBean = faceBean;
			this.faceType = faceType;
			new Thread() {
				@Override
				public void run() {
					boolean flag = loadImageFromUrl(context);
					if (flag) {
						Message message = handler.obtainMessage(0);
						handler.sendMessage(message);
					}
				}
			}.start();

		} else {
			return null;
		}

		return null;
	}

	private boolean loadImageFromUrl(Context context) {
		return ImageManager2.from(context)
				.downloadUserLogo(faceBean, faceType);
	}

	public interface ImageCallback {
		public void imageLoaded(String file);
	}

}
