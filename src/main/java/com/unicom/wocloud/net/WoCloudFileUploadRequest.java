/*
 * Builds one chunked upload request for a file, with the URL fixed by the file type. Its prepare
 * step attaches the common headers plus a Content-Range that covers one chunk starting at the
 * offset passed in. Only an HTTP 200 reply counts as success.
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

public class WoCloudFileUploadRequest extends FileUploadRequest {

	
	/**
	 * Built once when the class loads, from RequestURL.SERVERIP at that moment. The constructor
	 * appends the type and the query string, so type "photo" gives SERVERIP +
	 * "/sapi/upload/photo?action=save&responsetime=true".
	 */
	static String URLProtocal = RequestURL.SERVERIP+"/sapi/upload/";
			
	static String URLAction = "?action=save&responsetime=true";
	
	public static final int UPLOAD_RETRY_COUNT_MAX = 10;

	private String id = null;

	private long toByte;

    private String encrypt = null;

	private String session = null;

	private long fromByte = 0;
	
	private String fileType="";

	private long fileLength;

	public WoCloudFileUploadRequest(String type,String filePath, String id,
			String encrypt, String session, String fileRangeInfo) {
		super(filePath, URLProtocal+type+URLAction, fileRangeInfo);
		fileType = type;
		this.id = id;
		this.encrypt = encrypt;
		this.session = session;
		// fileRangeInfo must be a decimal byte offset. Null or non-numeric text makes the
		// constructor throw NumberFormatException.
		this.fromByte = Long.parseLong(fileRangeInfo);
		try {
			// If reading the length fails, the error is only printed and fileLength stays 0.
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
		// Any status other than 200, including 201 or 206, is treated as an error.
		return response.statusCode == 200 ? Response.success(null, response)
				: Response.error(new NetroidError(response));
	}

	private void initCommonHeaders() {
		addHeader("Content-Type", "application/octet-stream");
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

		addHeader("x-wocloud-id", id);

		addHeader("x-wocloud-file-size", String.valueOf(fileLength));

		if (encrypt != null) {
			addHeader("x-encrypt-key", encrypt);
		}

		// each request carries at most 5 MB of the file
		long content_length = fileLength - fromByte;
		// For example, fileLength 12000000 from offset 5242880 leaves 6757120 bytes, capped to
		// 5242880, giving "bytes 5242880-10485759/12000000". A 1000-byte file from offset 0 gives
		// "bytes 0-999/1000".
		if (content_length > 5242880L) {
			content_length = 5242880L;
		}
		StringBuilder range = new StringBuilder();
		range.append("bytes ").append(fromByte).append("-")
				.append(fromByte + content_length - 1).append("/")
				.append(fileLength);
		LogUtil.d("xxc", "filePath=>" + filePath + " range.toString()=>"
				+ range.toString());
		addHeader("Content-Range", range.toString());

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
