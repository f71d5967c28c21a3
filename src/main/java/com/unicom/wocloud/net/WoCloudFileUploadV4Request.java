/*
 * Builds one chunked upload request for the version 4 endpoint, addressed by file id instead of
 * type. Besides the common headers it sends the app and tenant ids, the file id and MD5, an
 * explicit content-length and a content-range. Both of the last two are limited to one chunk
 * starting at the given offset. Only an HTTP 200 reply counts as success.
 */
package com.unicom.wocloud.net;

import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Response;
import com.duowan.mobile.netroid.request.FileUploadRequest;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.IOException;

public class WoCloudFileUploadV4Request extends FileUploadRequest {

	
	/**
	 * Resolved once at class load, and the constructor appends the id to it with no encoding.
	 */
	static String URLProtocal = RequestURL.getV4Url("upload/files/").toString();
			
	
	public static final int UPLOAD_RETRY_COUNT_MAX = 10;

	private String id = null;

	private long toByte;

    private String encrypt = null;

	private String session = null;

	private long fromByte = 0;
	
	private String filemd5="";

	private long fileLength;

	public WoCloudFileUploadV4Request(String filemd5,String filePath, String id,
			String encrypt, String session, String fileRangeInfo) {
		super(filePath, URLProtocal+id, fileRangeInfo);
		this.filemd5 = filemd5;
		this.id = id;
		this.encrypt = encrypt;
		this.session = session;
		// Same offset rule as the older upload request: fileRangeInfo must parse as a long or the
		// constructor throws.
		this.fromByte = Long.parseLong(fileRangeInfo);
		try {
			fileLength = getUploadFile().length();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void prepare() {
		initCommonHeaders();
		super.prepare();
	}

	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		return response.statusCode == 200 ? Response.success(null, response)
				: Response.error(new NetroidError(response));
	}

	private void initCommonHeaders() {
		addHeader("Content-Type", "application/octet-stream");
		// The version header still reads 3.0 here, the same value the older request sends.
		addHeader("x-wocloud-version-v", "3.0");
		addHeader("x-wocloud-client", "android");
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected()) {
			addHeader("x-wocloud-net-access", "3G");
		} else {
			addHeader("x-wocloud-net-access", "WIFI");
		}
		if (WoCloudNetManager.getInstance().getAccessToken() != null) {
			addHeader("access-token", WoCloudNetManager.getInstance()
					.getAccessToken());
		}
		if (AppInitializer.mobile != null) {
			addHeader("x-wocloud-sim", AppInitializer.mobile);
		}
		
		
		// appid and tenantid are static fields on AppInitializer and are sent as they stand.
		addHeader("x-wocloud-appid", AppInitializer.appid);
		addHeader("x-wocloud-tenantid", AppInitializer.tenantid);
		addHeader("filesid", id);

		addHeader("filemd5", filemd5);
		
		// content-length carries the size of this chunk, not the whole file size.
		addHeader("content-length", String.valueOf(Math.min(fileLength - fromByte, 5242880L)));

		// each request carries at most 5 MB of the file
		long content_length = fileLength - fromByte;
		// The same cap sets the range's end byte, fromByte + content_length - 1, so the range and
		// content-length headers always describe the same chunk.
		if (content_length > 5242880L) {
			content_length = 5242880L;
		}
		StringBuilder range = new StringBuilder();
		range.append("bytes ").append(fromByte).append("-")
				.append(fromByte + content_length - 1).append("/")
				.append(fileLength);
		LogUtil.d("xxc", "filePath=>" + filePath + " range.toString()=>"
				+ range.toString());
		addHeader("content-range", range.toString());

	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}

	@Override
	public String getId() {
		return id;
	}

  

}
