/*
 * Serializable description of one SMS backup file: folder id, content type, name, local path,
 * size, dates and an encrypt value, each stored exactly as its setter receives it.
 */
package com.unicom.wocloud.model;

import java.io.Serializable;

/**
 * The description of an SMS backup file sent before its bytes (save-metadata).
 */
public class SmsMetaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * folderId is an int here while SmsFileBean keeps its folder id as a string, so callers
     * converting between the two must parse or format it.
     */
    private int folderId;
    private String contentType;
    private String fileName;
    private String filePath;
    /**
     * size is a long, so files beyond the int range fit.
     */
    private long size;
    /**
     * The dates and encrypt are strings held as given; no format is enforced.
     */
    private String creationdate;
    private String modificationdate;
    private String encrypt;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
