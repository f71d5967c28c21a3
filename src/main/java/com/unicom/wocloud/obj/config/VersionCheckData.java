package com.unicom.wocloud.obj.config;

/**
 * The data of a version check answer (the newest client), read by Gson from the server's keys.
 */
public class VersionCheckData {

	/**
	 * A string: compare versions by their numbers, since in String order "10" sorts before "9".
	 */
	private String version;
	private VersionDownloadUrl downloadurl;
	private String activationdate;
	private String content;
	/**
	 * size and status are kept as the text the server sends.
	 */
	private String size;
	private String status;

	public String getVersion() {
		return version;
	}

	public VersionDownloadUrl getDownloadurl() {
		return downloadurl;
	}

	public String getActivationdate() {
		return activationdate;
	}

	public String getContent() {
		return content;
	}

	public String getSize() {
		return size;
	}

	public String getStatus() {
		return status;
	}
}
