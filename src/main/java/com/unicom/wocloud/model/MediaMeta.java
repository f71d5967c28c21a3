package com.unicom.wocloud.model;

/**
 * A media item as the SAPI layer and its transfer engine handle it: the item's data
 * (database.entity.MediaMeta) plus its transfer task's state. The folder is the entity's
 * folderid.
 */
public class MediaMeta extends com.unicom.wocloud.database.entity.MediaMeta {

    private static final long serialVersionUID = 1L;

    private String index;
    private int taskType;
    private int action;
    private int done;
    private int pausetype;
    private String taskStatus;
    private long position;
    private boolean isShow;
    private String modificationdate;
    private String contenttype;
    private String message;
    private String sessionId;
    private String outersharedid;
    private String mediaSourceUri;
    private String formatData;
    private int fileCount;

    /** The task's key in the transfer table. */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getPausetype() {
        return pausetype;
    }

    public void setPausetype(int pausetype) {
        this.pausetype = pausetype;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    /** The bytes transferred so far. */
    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getFolderId() {
        return getFolderid();
    }

    public void setFolderId(String folderId) {
        setFolderid(folderId);
    }

    public String getModificationdate() {
        return modificationdate;
    }

    public void setModificationdate(String modificationdate) {
        this.modificationdate = modificationdate;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOutersharedid() {
        return outersharedid;
    }

    public void setOutersharedid(String outersharedid) {
        this.outersharedid = outersharedid;
    }

    public String getMediaSourceUri() {
        return mediaSourceUri;
    }

    public void setMediaSourceUri(String mediaSourceUri) {
        this.mediaSourceUri = mediaSourceUri;
    }

    public String getFormatData() {
        return formatData;
    }

    public void setFormatData(String formatData) {
        this.formatData = formatData;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
