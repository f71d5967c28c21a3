/*
 * Adapts a GroupShare, or a Task turned into one, for list display. The Task constructor fills a
 * new GroupShare and a progress percent, and the getters read the share with "" fallbacks when it
 * is null. getMediaMeta and getFilePath convert the share into a MediaMeta pointing at a local
 * save path.
 */
package com.unicom.wocloud.obj.group;

import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class GroupShareBean {
	private Task task;
	private String percent = "0";
	private boolean isChecked = false;
	private GroupShare groupShare;

	public GroupShareBean(GroupShare groupShare) {
		this.groupShare = groupShare;
	}

	/**
	 * Copies the task's fields into a fresh GroupShare and keeps the task itself for getTask; the
	 * group id is taken from the task's group json value.
	 */
	public GroupShareBean(Task task) {
		this.task = task;
		groupShare = new GroupShare();
		groupShare.setId(task.getId());
		groupShare.setGroupid(task.getGroupjson());
		groupShare.setFolderid(task.getFolderid());
		groupShare.setName(task.getName());
		groupShare.setSize(task.getSize());
		groupShare.setUrl(task.getUrl());
		// The url stored on the share ends up as "local:" plus the task's path.
		groupShare.setUrl("local:" + task.getPath());
		groupShare.setOwnerid(String.valueOf(AppInitializer.getUserId()));
		Long size = Long.valueOf(task.getSize());
		// Progress is position*100/size with integer division, and 0 when size is 0: position 1023
		// of size 4096 gives 102300/4096 = 24, stored as "24".
		long per = size == 0 ? 0 : Long.valueOf(task.getPosition()) * 100 / size;
		percent = String.valueOf(per);
		groupShare.setDate(task.getCreationdate());
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public GroupShare getGroupShare() {
		return groupShare;
	}

	public void setGroupShare(GroupShare groupShare) {
		this.groupShare = groupShare;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	/**
	 * Joins the server address and the share's relative url; without a share it returns "".
	 */
	public String getUrl() {
		String url = "";
		if (groupShare != null) {
			url = groupShare.getMediaserverurl() + groupShare.getUrl();
		}
		return url;
	}

	public String getOwnerid() {
		return groupShare.getOwnerid();
	}

	public String getGroupid() {
		return groupShare.getGroupid();
	}

	public String getId() {
		return groupShare.getId();
	}

	/**
	 * A null input gives null, not an empty list.
	 */
	public static List<GroupShareBean> getGroupShareBeanList(
			List<GroupShare> dbList) {
		List<GroupShareBean> list = null;
		if (dbList != null) {
			list = new ArrayList<GroupShareBean>();
			for (GroupShare groupShare : dbList) {
				list.add(new GroupShareBean(groupShare));
			}
		}
		return list;
	}

	public String getName() {
		String name = "";
		if (groupShare != null) {
			name = groupShare.getName();
		}
		return name;
	}

	public String getMediaserverurl() {
		String mediaserverurl = "";
		if (groupShare != null) {
			mediaserverurl = groupShare.getMediaserverurl();
		}
		return mediaserverurl;
	}

	/**
	 * Derives the type from the share's name through WoCloudUtils.getMediaType, not from any
	 * stored type field.
	 */
	public String getmediaType() {
		String mediaType = "";
		if (groupShare != null) {
			String name = groupShare.getName();
			mediaType = WoCloudUtils.getMediaType(name);
		}
		return mediaType;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public String getDate() {
		String date = "";
		if (groupShare != null) {
			date = groupShare.getDate();
		}
		return date;
	}

	/**
	 * Builds a new MediaMeta on each call: the type is derived from the name, the id comes from
	 * the share's file id, the upload and encrypt status values are fixed, and the local path
	 * comes from getFilePath. It requires a non-null share.
	 */
	public MediaMeta getMediaMeta() {
		MediaMeta mediaMeta = new MediaMeta();
		mediaMeta.setMediatype(getmediaType());
		mediaMeta.setFolderid(getGroupShare().getFolderid());
		mediaMeta.setId(getGroupShare().getFileid());
		mediaMeta.setName(getGroupShare().getName());
		mediaMeta.setSize(getGroupShare().getSize());
		mediaMeta.setUrl(getGroupShare().getMediaserverurl() +getGroupShare().getUrl());
		mediaMeta.setUploadStatus("U");
		mediaMeta.setEncryptStatus("N");
		String filePath = getFilePath();
		mediaMeta.setPath(filePath);
		return mediaMeta;
	}

	/**
	 * Concatenates without a separator between file id and name: file id f12 and name a.jpg give
	 * BACKUP_FILESAVE_PATH/f12a.jpg.
	 */
	public String getFilePath() {
		return Constants.BACKUP_FILESAVE_PATH +
				"/" + getGroupShare().getFileid()
				+ getName();
	}
}
