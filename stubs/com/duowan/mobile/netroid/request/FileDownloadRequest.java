package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * GETs a URL into a file, telling the listener the progress. Given a decimal byte offset (the
 * part of the file already held), it asks for the rest with a Range header and appends when the
 * server answers 206; a 200 answer rewrites the file from the start.
 */
public class FileDownloadRequest extends Request<Void> {

    private final File storeFile;
    private final long offset;

    public FileDownloadRequest(String storeFilePath, String url) {
        this(storeFilePath, url, null);
    }

    public FileDownloadRequest(String storeFilePath, String url, String range) {
        super(Method.GET, url, null);
        this.storeFile = new File(storeFilePath);
        this.offset = range == null || range.trim().length() == 0 ? 0L : Long.parseLong(range.trim());
    }

    @Override
    public void prepare() {
        if (offset > 0) {
            addHeader("Range", "bytes=" + offset + "-");
        }
    }

    @Override
    public byte[] handleResponseBody(int statusCode, InputStream content, int contentLength) throws IOException {
        if (statusCode != 200 && statusCode != 206) {
            return super.handleResponseBody(statusCode, content, contentLength);
        }
        boolean append = statusCode == 206;
        long done = append ? offset : 0L;
        long total = contentLength >= 0 ? done + contentLength : -1L;
        File parent = storeFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(storeFile, append);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = content.read(buffer)) != -1) {
                if (isCanceled()) {
                    throw new IOException("download canceled");
                }
                out.write(buffer, 0, n);
                done += n;
                deliverProgress(total, done);
            }
        } finally {
            out.close();
            content.close();
        }
        return new byte[0];
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, response);
    }
}
