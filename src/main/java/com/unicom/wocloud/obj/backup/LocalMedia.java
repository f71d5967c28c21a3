/*
 * Wraps a database MediaMeta with selection, thumbnail, folder-loaded and cloud-folder state for
 * display. The type, name, id and folder accessors read and write through the wrapped MediaMeta,
 * so changes made here reach that shared object.
 */
package com.unicom.wocloud.obj.backup;

import com.unicom.wocloud.database.entity.MediaMeta;

import java.util.ArrayList;
import java.util.List;

public class LocalMedia {

	private MediaMeta mediaMeta;
	private boolean isChecked;
	private String thumbPath;
	private boolean isFolderLoaded;
	private String cloudFolderId;
	private String ftype;

	/**
	 * Leaves mediaMeta null; call setMediaMeta before any delegating accessor, which would
	 * otherwise throw NullPointerException.
	 */
	public LocalMedia() {
	}

	public LocalMedia(MediaMeta mediaMeta) {
		this.mediaMeta = mediaMeta;
	}

	public MediaMeta getMediaMeta() {
		return mediaMeta;
	}

	public void setMediaMeta(MediaMeta mediaMeta) {
		this.mediaMeta = mediaMeta;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public boolean isFolderLoaded() {
		return isFolderLoaded;
	}

	public void setFolderLoaded(boolean isFolderLoaded) {
		this.isFolderLoaded = isFolderLoaded;
	}

	public String getCloudFolderId() {
		return cloudFolderId;
	}

	public void setCloudFolderId(String cloudFolderId) {
		this.cloudFolderId = cloudFolderId;
	}
	
	public String getMediatype(){
		return mediaMeta.getMediatype();
	}
	
	public String getName(){
		return mediaMeta.getName();
	}

	/**
	 * Returns an empty list, never null, for a null input, and otherwise one wrapper per entry in
	 * input order, each holding the same MediaMeta reference it was given.
	 */
	public static List<LocalMedia> getMediaMetaList(List<MediaMeta> dbMediaList) {
		List<LocalMedia> localMediaList = new ArrayList<LocalMedia>();
		if (dbMediaList != null) {
			for (MediaMeta meta : dbMediaList)
				localMediaList.add(new LocalMedia(meta));
		}
		return localMediaList;
	}

	/**
	 * Writes into the wrapped MediaMeta, so every holder of that object sees the new type.
	 */
	public void setMediatype(String mediatype) {
		mediaMeta.setMediatype(mediatype);
	}

	public void setFolderId(String folderid) {
		mediaMeta.setFolderid(folderid);
	}
	public String getId() {
		return mediaMeta.getId();
	}
	
	public String getFolderId() {
		return mediaMeta.getFolderid();
	}

	public String getFtype() {
		return mediaMeta.getFtype();
	}

}
