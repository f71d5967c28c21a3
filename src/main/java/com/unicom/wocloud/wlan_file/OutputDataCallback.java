package com.unicom.wocloud.wlan_file;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the body of a received file into its stream as it arrives, and closes the stream when
 * the body ends. Write errors go to the ExceptionCallBack (a full disk, for one).
 */
public class OutputDataCallback implements DataCallback, CompletedCallback {

    private final OutputStream out;
    private ExceptionCallBack callBack;
    private boolean closed;

    public OutputDataCallback(OutputStream out) {
        this.out = out;
    }

    public void setCallBack(ExceptionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        byte[] bytes = bb.getAllByteArray();
        // Without a stream, or after it is closed, data is dropped.
        if (out == null || closed) {
            return;
        }
        try {
            out.write(bytes);
        } catch (IOException e) {
            report(e);
        }
    }

    @Override
    public void onCompleted(Exception ex) {
        // An error still lets the stream close below.
        if (ex != null) {
            report(ex);
        }
        if (out != null && !closed) {
            // Marked first, so a second completion never closes again, even when this close fails.
            closed = true;
            try {
                out.close();
            } catch (IOException e) {
                report(e);
            }
        }
    }

    private void report(Exception e) {
        if (callBack != null) {
            callBack.callback(e);
        }
    }
}
