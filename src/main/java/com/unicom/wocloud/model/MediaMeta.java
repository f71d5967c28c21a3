/*
 * Carries one cloud item and the state of its transfer as a single serializable object, so the
 * same instance can move between screens, a task list and the transfer code. Item data (ids,
 * names, dates, URLs, status strings) and task data (index, taskType, action, done, pausetype,
 * position) sit in flat fields with plain accessors and no checks. getFolderId and getFolderid
 * read and write the same field, so either spelling sees the other's changes.
 */
package com.unicom.wocloud.model;

/**
 * A media item (a file or folder of the cloud) as the SAPI layer and its transfer engine handle it:
 * the item's data and the state of its transfer task (index, type, action, position, ...).
 */
public class MediaMeta implements java.io.Serializable {

    /**
     * Fixed serialization id, so serialized items still read back after compatible field changes;
     * changing it makes existing serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Dates, size and statuses are strings held exactly as given, and callers parse them.
     */
    private String date;
    private String size;
    private String encryptStatus;
    private String uploadStatus;
    private String folderid;
    private String deviceid;
    private String creationdate;
    private String modificationdate;
    private String url;
    private String viewurl;
    private String mediatype;
    private String contenttype;
    private String path;
    /**
     * flag, download_data_type, taskType, action, done and pausetype are raw ints whose meanings
     * are set by callers, not here.
     */
    private int flag;
    private String innerSharedStatus;
    private String recycleid;
    private String markStatus;
    private String ftype;
    private String userid;
    private String username;
    /**
     * The group and friend ids travel as one string each, not as lists, so callers build and split
     * them.
     */
    private String groupIdJson;
    private String friendIdJson;
    /**
     * checked and isShow are UI state stored with the item; they start false and go with the
     * object when it is serialized.
     */
    private boolean checked;
    private String encrypt;
    private int download_data_type;
    private String index;
    private int taskType;
    private int action;
    private int done;
    private int pausetype;
    private String taskStatus;
    /**
     * position is a long, so values beyond the int range (above 2,147,483,647) fit; it starts at
     * 0.
     */
    private long position;
    private boolean isShow;
    private String message;
    private String sessionId;
    private String outersharedid;
    /**
     * Held as a String because android.net.Uri is not Serializable; callers parse it back into a
     * Uri.
     */
    private String mediaSourceUri;
    private String formatData;
    private int fileCount;

    /**
     * Empty constructor for code that fills every field through the setters.
     */
    public MediaMeta() {
    }

    /**
     * Only the id is set here; every other field starts null, zero or false.
     */
    public MediaMeta(String id) {
        this.id = id;
    }

    /** The folder is the same value as getFolderid. */
    public String getFolderId() {
        return folderid;
    }

    /**
     * Writes the field that getFolderid reads, so a value set through one spelling replaces a
     * value set through the other.
     */
    public void setFolderId(String folderId) {
        this.folderid = folderId;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the id given to the constructor; nothing here stops two objects from sharing an id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(String encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getModificationdate() {
        return modificationdate;
    }

    public void setModificationdate(String modificationdate) {
        this.modificationdate = modificationdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViewurl() {
        return viewurl;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getInnerSharedStatus() {
        return innerSharedStatus;
    }

    public void setInnerSharedStatus(String innerSharedStatus) {
        this.innerSharedStatus = innerSharedStatus;
    }

    public String getRecycleid() {
        return recycleid;
    }

    public void setRecycleid(String recycleid) {
        this.recycleid = recycleid;
    }

    public String getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupIdJson() {
        return groupIdJson;
    }

    public void setGroupIdJson(String groupIdJson) {
        this.groupIdJson = groupIdJson;
    }

    public String getFriendIdJson() {
        return friendIdJson;
    }

    public void setFriendIdJson(String friendIdJson) {
        this.friendIdJson = friendIdJson;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getDownload_data_type() {
        return download_data_type;
    }

    public void setDownload_data_type(int download_data_type) {
        this.download_data_type = download_data_type;
    }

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

    public long getPosition() {
        return position;
    }

    /**
     * Stores the value as given, with no check against size and no floor at zero.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * isIsShow is the generated name for a boolean field called isShow.
     */
    public boolean isIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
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

    /**
     * fileCount starts at 0 and changes only through this setter.
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
