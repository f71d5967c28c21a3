/*
 * Message-center callbacks: a shared file list, accept and reject outcomes for friend requests,
 * inviter details, message deletion, and raw JSON change notifications.
 */
package com.unicom.wocloud.event;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;

/**
 * 消息中心相关回调
 *
 */
public interface MessageListener {
	/**
	 * 获取消息中心列表
	 * @param fileslist
	 */
	public void getShareFiles(List<MediaMeta> fileslist);
	
	public void getMessageCompleted();
	/**
	 * 同意处理回调
	 */
	public void acceptFriendResult(String result);
	/**
	 * 拒绝处理回调
	 */
	public void rejectFriendResult(String result);
	/**
	 * 分享邀请人详情
	 */
	public void getFriendDetai(FriendBean pFriendBean);
	/**
	 * Declares JSONException so implementations may read fields from the JSONObject and let parse
	 * errors propagate to the caller.
	 */
	public void getmsgChange(JSONObject jsonString)throws JSONException;
	/**
	 * 删除消息成功
	 * @param pResult
	 */
	public void deleteMessageSuc(boolean pResult);
	
}
