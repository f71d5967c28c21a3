package com.unicom.wocloud.obj.config;

/**
 * The data of a get-storage-space answer, read by Gson from the server's keys (as
 * protocol.response.ResponseStorage reads them): quota, used and free space.
 */
public class StorageData {

	/**
	 * All three are strings as sent: parse before arithmetic, and expect null for a missing key.
	 */
	private String quota;
	private String usedSpace;
	private String freeSpace;

	public String getQuota() {
		return quota;
	}

	public String getUsedSpace() {
		return usedSpace;
	}

	public String getFreeSpace() {
		return freeSpace;
	}
}
