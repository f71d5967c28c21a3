/*
 * Streams one slice of a local file as an OkHttp request body: mUploadSize bytes, starting at byte
 * mStartPos. It reports progress through UploadCallBack while it does so. writeTo seeks to the
 * start offset and copies the slice in chunks of at most 2048 bytes. Meanwhile a ProgressUpdater
 * posted to the main looper reports the absolute file position once a second until mIsFinished is
 * set. stopTrans raises a flag that the copy loop checks between chunks. Any exception during
 * reading or writing is reported as onError(404, ...).
 */
package com.evberia.wocloud.android.lib.apis;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    // 默认的缓存大小
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private final MediaType mContentType;
    private final UploadCallBack mCallBack;
    private final String mFilePath;
    private final long mStartPos;
    /**
     * An int, so one body covers at most Integer.MAX_VALUE bytes, while the start offset is a
     * long.
     */
    private final int mUploadSize;
    // 读取大小
    private long mReadSize;
    // 写入是否完成
    private boolean mIsFinished;

    /**
     * Checked once per chunk, so a stop takes effect only after the current chunk has been
     * written.
     */
    private boolean mStopTrans = false;

    public ProgressRequestBody(MediaType contentType, String filePath, long st, int uploadSize, UploadCallBack c) {
        Log.v("tempa", "ProgressRequestBody()");
        mReadSize = 0;
        mIsFinished = false;
        mContentType = contentType;
        mFilePath = filePath;
        mStartPos = st;
        mCallBack = c;
        mUploadSize = uploadSize;
        // Bound to the main looper, so progress callbacks run on the main thread whichever thread
        // calls writeTo.
        handler = new Handler(Looper.getMainLooper());
    }

    private Handler handler = null;
    /**
     * Each run schedules a fresh instance one second later, so ticks continue until mIsFinished
     * becomes true.
     */
    private class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (!mIsFinished) {
                Log.v("tempa", "size = " + (mReadSize + mStartPos));
                // Reports the absolute position in the file, e.g. start offset 4096 plus 1024
                // bytes written gives 5120.
                mCallBack.onProgressUpdate(mReadSize + mStartPos);
                handler.postDelayed(new ProgressUpdater(), 1000);
            }
        }
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Log.v("tempa", "writeTo 开始");
        // Reset so that a repeated writeTo on the same body starts the ticker again.
        mIsFinished = false;
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        handler.postDelayed(new ProgressUpdater(), 1000);
        try {
            RandomAccessFile rafile = new RandomAccessFile(mFilePath, "r");
            rafile.seek(mStartPos);
            mReadSize = 0;
            while (mReadSize < mUploadSize && !mStopTrans) {
                // The min caps the last chunk, e.g. an upload size of 5000 reads 2048, 2048, then
                // 904.
                int read = rafile.read(buf, 0, (int) Math.min(buf.length, mUploadSize - mReadSize));
                mReadSize += read;
                sink.write(buf, 0, read);
            }
            sink.flush();
            rafile.close();
            Log.v("tempa", "writeTo 结束");
            if (mStopTrans) {
                // Cleared so a later writeTo on this body copies the full slice.
                mStopTrans = false;
                mCallBack.onTransStoped();
            }
            // Once set, the next ProgressUpdater run stops rescheduling.
            mIsFinished = true;
        } catch (Exception e) {
            Log.v("tempa", "读取文件错误 = " + e.getMessage());
            e.printStackTrace();
            mCallBack.onError(404, "读取本地文件错误");
            mIsFinished = true;
        }
    }

    public void stopTrans() {
        mStopTrans = true;
    }

    public interface UploadCallBack {
        void onProgressUpdate(long size);
        boolean onTransStoped();
        void onError(int code, String info);
    }
}
