/*
 * Callbacks for friend and group management: mostly parameterless success signals for fetching,
 * creating, renaming, deleting, joining and matching, plus a few that carry an outcome, a flag, or
 * a group id with its share link.
 */
package com.unicom.wocloud.event;

public interface FriendListener {
	/**
	 * 获取分组和好友列表成功回调
	 */
	public void getGroupsAndFriendsDataSuccess();
	/**
	 * 新建分组成功
	 */
	public void createGroupSuccess();
	/**
	 * 删除分组成功
	 */
	public void deleteGroupSuccess();
	/**
	 * 重命名分组成功
	 */
	public void renameGroupSuccess();
	/**
	 * 搜索好友成功
	 */
	public void searchFriendSuccess();
	public void updateFriendSuccess();	
	/**
	 * 好友加入分组成功
	 */
	public void friendJoinSuccess();
	/**
	 * 好友移除分组成功
	 */
	public void friendUnjoinSuccess();
	public void addFriendSuccess();	
	public void deleteFriendSuccess();
	public void joinGroupTwo(boolean isSuccess, int activityFlag);
	/**
	 * 匹配通讯录返回成功
	 */
	public void matchContactSuccess();
	/**
	 * Unlike most callbacks here, this one reports failure too, through IsSuccess, alongside an
	 * int flag.
	 */
	public void getGroupDetail(String id,String shareLink,boolean IsSuccess,
			int flag);


	public void deleteGourpShareResult(String result);
}
