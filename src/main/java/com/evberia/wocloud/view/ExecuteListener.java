/*
 * Callbacks that AppAsyncTask forwards its lifecycle to; doInBackground runs off the UI thread,
 * and its return value is passed to postExecute.
 */
package com.evberia.wocloud.view;

import android.os.Message;

public interface ExecuteListener {
    public void preExecute(Message msg);

    public void postExecute(Message msg);

    public Message doInBackground(Message msg);

    public void cancelExecute(Message msg);

}
