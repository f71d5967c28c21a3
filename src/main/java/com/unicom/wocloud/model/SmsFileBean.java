/*
 * Serializable record of one SMS backup file on the server: ids, name, URL, date and status
 * strings, a size and a download flag as ints, and an upload flag as a string. Every accessor
 * stores or returns its value with no checks.
 */
package com.unicom.wocloud.model;

import java.io.Serializable;

/**
 * One SMS backup file on the server, as the SmsFile table keeps it.
 */
public class SmsFileBean implements Serializable {

    /**
     * Fixed serialization id, so serialized file records still read back after compatible changes;
     * changing it breaks existing copies.
     */
    private static final long serialVersionUID = 1L;

    private String date;
    private String deviceId;
    private String encryptStatus;
    private String folderId;
    private String fileId;
    private String fileName;
    /**
     * fileSize is an int, so sizes above 2,147,483,647 cannot be held; SmsMetaBean keeps its size
     * as a long.
     */
    private int fileSize;
    private String uploadStatus;
    private String url;
    /**
     * downloadFlag is an int while uploadFlag is a string, so the two flags need different
     * handling by callers.
     */
    private int downloadFlag;
    private String userId;
    /**
     * uploadFlag has only a setter here and starts null.
     */
    private String uploadFlag;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(String encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** "1" once the file has been uploaded from this device. */
    public void setUploadFlag(String uploadFlag) {
        this.uploadFlag = uploadFlag;
    }
}
