package com.evberia.wocloud.android.lib.pojos.files;

/**
 * check validate file chunk
 * filemd5 - MD5  encoded value
 * fileid - file ID that must be the  value gotten from filemeta
 * pos - pos value returned through the hints, can only be 0 successfully at the first time,
 * and will be a new number returned thereafter according to successful execution of the last time.
 * length - chunk length specific by client
 * rmd5 - MD5  encoded value of the chunk
 */
public class ValidateFileRequest {
    private String fileid;
    private String filemd5;
    private String file_size;
    /**
     * Sent as a string, for example "0" on the first chunk.
     */
    private String pos;
    private String length;
    private String rmd5;

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setRmd5(String rmd5) {
        this.rmd5 = rmd5;
    }
}
