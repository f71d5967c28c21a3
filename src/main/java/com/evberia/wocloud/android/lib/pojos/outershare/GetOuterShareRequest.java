/*
 * Collects file ids, folder ids, a message and a secure value. They are set either through the
 * four-argument constructor or through the setters after the empty constructor.
 */
package com.evberia.wocloud.android.lib.pojos.outershare;

import java.util.List;

public class GetOuterShareRequest {
	private List<String> ids;
	/**
	 * With the no-argument constructor, message and secure start as empty strings rather than
	 * null; the other constructor replaces them with whatever is passed, including null.
	 */
	private String message = "";
	private String secure = "";
	private List<String> folderids;
	
	public GetOuterShareRequest(){
		
	}

	public GetOuterShareRequest(List<String> ids, String message,
			String secure, List<String> folderids) {
		super();
		this.ids = ids;
		this.message = message;
		this.secure = secure;
		this.folderids = folderids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSecure(String secure) {
		this.secure = secure;
	}

	public void setFolderids(List<String> folderids) {
		this.folderids = folderids;
	}
	
}
