/*
 * Callbacks for group results: a group list as string maps, files shared to the user, file
 * deletion, quitting, renaming, and the friends in a group with an activity flag.
 */
package com.unicom.wocloud.event;

import com.unicom.wocloud.model.FriendBean;

import java.util.List;
import java.util.Map;

public interface GroupListener {

	public void getGroupSuccess(List<Map<String, String>> result);

	/**
	 * 获取分享给我的文件列表成功
	 */
	public void getGroupShareSuccess();
	public void deleteGroupSpaceFileResult(String result);

	public void groupQuitEnd(String result,int activityFlag);

	public void groupRename(String result,int activityFlag);

	/**
	 * @param file
	 * @param activityFlag
	 */
	public void getFriendInGroupSuccess(
			List<FriendBean> file, int activityFlag);
}
