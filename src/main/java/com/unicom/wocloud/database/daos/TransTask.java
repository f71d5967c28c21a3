/*
 * Holds one row of the TRANS_TASK table: a Long row id and fourteen string fields that
 * TransTaskDao binds and reads by position, plus a selection flag that is not stored. Every other
 * value, including the sizes and times, is kept as a string; no code here parses them.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: an upload or download task of the transfer list.
 */
public class TransTask {

    /**
     * Null for a task not yet inserted. TransTaskDao.updateKeyAfterInsert fills in the row id
     * SQLite assigns.
     */
    private Long id;
    private String name;
    private String path;
    private String action;
    private String status;
    private String statusMsg;
    private String typestr;
    private String fileid;
    private String folderid;
    private String groupid;
    private String fileMd5;
    /**
     * Stored as TEXT in column TOTLESIZE. The spelling is shared with the DAO's property and
     * column names, so renaming it here alone would not change the schema.
     */
    private String totlesize;
    /**
     * Kept as a string beside totlesize; these classes neither parse nor compare the two.
     */
    private String finishedSize;
    private String createTime;
    private String finishTime;

    /** selection state in the lists, not stored */
    private boolean mChecked;

    /**
     * Used by TransTaskDao.readEntity, which then fills each field through the setters.
     */
    public TransTask() {
    }

    public Long getId() {
        return id;
    }

    /**
     * An id set before insert is bound as _id; if it is left null, SQLite picks one.
     */
    public void setId(Long id) {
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getTotlesize() {
        return totlesize;
    }

    public void setTotlesize(String totlesize) {
        this.totlesize = totlesize;
    }

    public String getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(String finishedSize) {
        this.finishedSize = finishedSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
