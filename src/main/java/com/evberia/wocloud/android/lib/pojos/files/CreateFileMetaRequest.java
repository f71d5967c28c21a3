/*
 * Collects a file's name, MD5, content type, size and folder, plus encryption, image size and
 * group fields, through write-only setters.
 */
package com.evberia.wocloud.android.lib.pojos.files;

/**
 * file meta data
 */
public class CreateFileMetaRequest {
    private String name;
    private String filemd5;
    private String content_type;
    /**
     * The only numeric field; every other value is sent as a string.
     */
    private long size;
    private String folderid;

    private String encrypt;
    private String img_height;
    private String img_width;
    private String groupid;

    public void setName(String name) {
        this.name = name;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setImg_height(String img_height) {
        this.img_height = img_height;
    }

    public void setImg_width(String img_width) {
        this.img_width = img_width;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * content_type defaults to generic binary, encrypt to "N", and the image sizes to empty
     * strings. name, filemd5, folderid and groupid stay null, and size stays 0, until set.
     */
    public CreateFileMetaRequest() {
        content_type = "application/octet-stream";
        encrypt = "N";
        img_height = "";
        img_width = "";
    }
}
