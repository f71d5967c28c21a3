package com.unicom.wocloud.event;

/**
 * Callbacks for storage volume, user profile, push settings, share links and version updates.
 */
public interface VolumeIconListener {
	
	/**
	 * Quota, used and free space arrive as strings exactly as received.
	 */
	public void getVolumeSuc(String pQuote, String pUsed, String pFree);
	/**更新用户信息
	 *
	 */
	public void updateUserSuc(String pStatus);
	/**
	 * 上传图像成功
	 *
	 */
	public void updateUserIconSuc(String pFacePath);
	/**
	 * 获取成功
	 *
	 */
	public void getIconSuc(String pFacePath);
	/**
	 *
	 * state:状态 0成功，1失败
	 */
	public void updatePushSuc(String pState);
	/**
	 * @param pString 分享路径
	 */
	public void getBackupShareURL(String pString, int pType,String fileName);
	/**
	 * @param pState
	 * @param pUrl
	 * state 0成功，其它错误
	 */
	public void shareWeiboTxtSuc(String pState,String pUrl);
	/**更新版本
	 * @param pVerson
	 * @param pPath
	 * @param pActivationdate
	 * @param pSize
	 * @param pContent
	 */
	public void updateVersion(String pVerson, String pPath, String pActivationdate,
			String pSize, String pContent,int activityFlag);
}
