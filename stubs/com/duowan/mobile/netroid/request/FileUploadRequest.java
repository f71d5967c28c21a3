package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * POSTs one chunk of a file: at most 5 MB from the given decimal byte offset. The chunk is read
 * in prepare(), and the listener hears the progress once the server has taken it. A subclass
 * reads the server's answer.
 */
public abstract class FileUploadRequest extends Request<Void> {

    private static final long CHUNK_SIZE = 5L * 1024 * 1024;

    protected final String filePath;
    private final long fromByte;
    private long fileLength;
    private byte[] chunk;
    private IOException readError;

    public FileUploadRequest(String filePath, String url, String fileRangeInfo) {
        super(Method.POST, url, null);
        this.filePath = filePath;
        this.fromByte = fileRangeInfo == null || fileRangeInfo.length() == 0 ? 0L : Long.parseLong(fileRangeInfo);
    }

    public File getUploadFile() throws IOException {
        File file = new File(filePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(filePath);
        }
        return file;
    }

    @Override
    public void prepare() {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(getUploadFile(), "r");
            fileLength = in.length();
            chunk = new byte[(int) Math.max(0L, Math.min(CHUNK_SIZE, fileLength - fromByte))];
            in.seek(fromByte);
            in.readFully(chunk);
        } catch (IOException e) {
            readError = e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the chunk is already read
                }
            }
        }
    }

    /** Fails the request when its chunk could not be read. */
    @Override
    public NetworkResponse perform() throws NetroidError {
        if (readError != null) {
            throw new NetroidError(readError);
        }
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return chunk;
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    public byte[] handleResponseBody(int statusCode, InputStream content, int contentLength) throws IOException {
        if (statusCode >= 200 && statusCode < 300) {
            deliverProgress(fileLength, fromByte + chunk.length);
        }
        return super.handleResponseBody(statusCode, content, contentLength);
    }
}
