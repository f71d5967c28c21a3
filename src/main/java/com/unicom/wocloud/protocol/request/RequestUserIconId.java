/*
 * Saves metadata for an uploaded face image: its name, size and one date, with the content type
 * fixed to image/jpeg.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RequestUserIconId extends Request {
	/**
	 * Callers read this back only through getFilePath, and encoding never sends the path.
	 */
	private String mFilePath;
	private String mFileName;
	private String mFileSize;
	private String mFileDate;

	@Override
	public void encoding() {
		super.encoding();
		name = "upload/face";
		action = "save-metadata";
		try {
			JSONObject _Object = new JSONObject();
			JSONObject _Date = new JSONObject();
		    _Date.put("name", mFileName);
			_Date.put("contenttype", "image/jpeg");
			// The size is sent as the string given to setFileSize, without conversion to a number.
			_Date.put("size", mFileSize);
		    // The single date set through setFileDate fills both creationdate and
		    // modificationdate.
		    _Date.put("creationdate", mFileDate);
			_Date.put("modificationdate", mFileDate);
	     	_Object.put("data", _Date);
			requestJson = _Object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setFilePath(String pFilePath) {
		this.mFilePath = pFilePath;
	}

	public void setFileName(String pFileName) {
		this.mFileName = pFileName;
	}

	public void setFileSize(String pFileSize) {
		this.mFileSize = pFileSize;
	}

	public void setFileDate(String pFileDate) {
		this.mFileDate = pFileDate;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public String getFilePath() {
		return mFilePath;
	}

}
