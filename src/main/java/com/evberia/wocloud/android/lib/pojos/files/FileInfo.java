/*
 * Mutable upload state for one file, kept in public fields. uploadedLength starts at 0 and
 * fileSize is a long, while valid_pos and valid_length stay strings.
 */
package com.evberia.wocloud.android.lib.pojos.files;

public class FileInfo {
    public String fileId;
    public String md5;
    public String ftype;
    public String valid_pos;
    public String valid_length;
    public long uploadedLength = 0l;
    //需要上传的文件LONG文件大小
    public long fileSize;
    public String path;
    public String fileName;


}
