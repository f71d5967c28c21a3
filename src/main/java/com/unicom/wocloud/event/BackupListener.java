/*
 * Callback contract for backup-area results: folder, delete, recycle-bin, share, rename, move,
 * restore, contact and SMS operations report back mostly through String results, and several
 * methods also carry an int activity flag so one implementation can tell which screen a result
 * belongs to. WoCloudEventAdapter implements every method with an empty body.
 */
package com.unicom.wocloud.event;

import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Map;

public interface BackupListener {
	public void start();

	public void completed(String path);

	public void getMetaSynResult();

	public void addBackupFolderResult(String result);

	public void deleteBackupResult(String result);

	public void collectionResult(String result, int activityFlag);

	public void deleteRecycleResult(String result);

	public void end();

	public void shareFielResult(boolean isSuccess);

	public void getRecycleResult();

	/**
	 * 获取meta失败
	 */
	public void getMetaFail();

	public void preTask();
	
	/**
	 *
	 * @param result
	 * @param id
	 */
	public void addFolderResult(String result, String id);


	public void resetEncryptResult(String result);

	/**
	 * @param result
	 */
	public void deleteSynResult(String result);
	public void getMetaResult(int activityFlag);
	public void twoDimensionalResult( String activationUrl,MediaMeta mediameta, int activityFlag);
	public void decompressOnlineResult(List<MediaMeta>list, String result,int activityFlag);
	public void getBackupContactResult(String result,int activityFlag);
	public void deleteServerContactSuccess();

	public void smsSyncResult(String result);

	public void moveSuc(String result);

	/**
	 * 修改名称成功
	 * @param result
	 */
	public void renameSuc(String result);
	/**
	 * 还原成功
	 * @param result
	 */
	public void restoreSuc(String result);

	/**
	 * Delivers a count, a list of string maps and a boolean together; the adapter names them
	 * count, cursor and isNewContact, which is allowed because overriding matches by types, not
	 * parameter names.
	 */
	public void getContactCount(int server, List<Map<String, String>> list,
			boolean sycontact);

	//多媒体分类获取条目信息
	public  void getMediaMetaByType(String category,int activityFlag);
}
