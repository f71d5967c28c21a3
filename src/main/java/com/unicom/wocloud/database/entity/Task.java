/*
 * A plain data holder of nineteen text fields, each with a getter and a setter and no other logic.
 * Every value, including ones that look like counts, flags or states, is stored as a string
 * exactly as given, so a field read before its setter runs returns null. Any parsing, comparison
 * or state change of these values happens in the code that reads them, not here.
 */
package com.unicom.wocloud.database.entity;

/**
 * Entity: a transfer task of the older transfer list.
 */
public class Task {

    private String id;
    private String name;
    private String path;
    private String size;
    private String type;
    private String mediatype;
    private String url;
    private String action;
    /**
     * Stored as text like every field here, so counting or comparing it needs parsing by the
     * caller.
     */
    private String done;
    private String position;
    /**
     * No set of allowed status or category values is enforced here; any string is accepted.
     */
    private String taskStatus;
    /**
     * The accessors keep the underscore (getTask_category), so code that finds properties by
     * accessor name depends on this spelling.
     */
    private String task_category;
    private String creationdate;
    private String folderid;
    /**
     * Held as raw text; this class neither parses nor validates it as JSON.
     */
    private String groupjson;
    private String download_data_type;
    /**
     * A text field, not a boolean, so callers compare strings rather than test a flag.
     */
    private String isshow;
    private String message;
    private String userid;

    public Task() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTask_category() {
        return task_category;
    }

    public void setTask_category(String task_category) {
        this.task_category = task_category;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getGroupjson() {
        return groupjson;
    }

    public void setGroupjson(String groupjson) {
        this.groupjson = groupjson;
    }

    public String getDownload_data_type() {
        return download_data_type;
    }

    public void setDownload_data_type(String download_data_type) {
        this.download_data_type = download_data_type;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
