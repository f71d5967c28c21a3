package com.unicom.wocloud.event;

/**
 * Callbacks for saving shared metadata and for getting share links for social networks or SMS.
 */
public interface ShareListener {
	
	/**
	 * 
	 * @param string
	 * @param id
	 */
	public void saveMetaResult(String string, String id);
	
	/**
	 * @param string
	 * @param mtype
	 * @param filename
	 */
	public void getBackupShareSNSURL(String string, int mtype, String filename);

	/**
	 * @param string
	 * @param mtype
	 * @param filename
	 */
	public void getBackupShareSMSURL(String string, int mtype, String filename);
}
