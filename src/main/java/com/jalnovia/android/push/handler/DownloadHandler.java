/*
 * Handles a download request by taking the file name after the last slash of the "url" entry and,
 * when external storage is mounted, reserving a free name for it in the public Downloads folder.
 * It then enqueues a Wi-Fi-only DownloadManager request that writes to that name and shows a
 * notification once complete. A random UUID becomes the name when none can be taken or reserved.
 */
package com.jalnovia.android.push.handler;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.MimeUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.common.worker.MessageHandler;
import com.jalnovia.android.common.worker.Worker;

import java.io.File;
import java.util.UUID;

/** 文件下载消息处理 */
public class DownloadHandler implements MessageHandler {
	@Override
	public void handleMessage(Worker worker, Message msg) {
		DownloadManager dm = (DownloadManager) worker.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		String status = Environment.getExternalStorageState();
		String downloadUrl = BundleUtils.getString(msg.getData(), "url", "");
		String filename = null;
		int idx = downloadUrl.lastIndexOf("/");
		// idx > 0 ignores a slash at index 0, so a url with no slash, or only a leading one,
		// leaves filename null, skips the storage step and ends up with a UUID name.
		if (idx > 0)
			filename = downloadUrl.substring(idx + 1);
		if (filename != null && status.equals(Environment.MEDIA_MOUNTED)) {
			String name = filename;
			int extIdx = name.lastIndexOf(".");
			if (extIdx > 0)
				name = name.substring(0, extIdx);
			String extname = extIdx > 0 ? filename.substring(extIdx) : "";
			int count = 1;
			// 文件已存在时在文件名后追加序号
			while (true) {
				File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
						filename);
				try {
					// createNewFile returns false when the file already exists, so the loop tries
					// report(1).pdf, then report(2).pdf, after report.pdf is taken.
					if (!f.createNewFile()) {
						filename = name + "(" + count + ")" + extname;
						count++;
					} else {
						break;
					}
				} catch (Exception e) {
					// Any exception clears the name, so the UUID fallback below applies.
					filename = null;
					break;
				}
			}
		} 
		if (StringUtils2.isEmpty(filename))
			filename = UUID.randomUUID().toString();
		Uri url = Uri.parse(downloadUrl);
		Request req = new Request(url);
		req.setAllowedNetworkTypes(Request.NETWORK_WIFI);
		req.setMimeType(MimeUtils.getMimeType(downloadUrl));
		req.setVisibleInDownloadsUi(true);
		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		req.setTitle(filename);
		req.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		dm.enqueue(req);
	}
}
