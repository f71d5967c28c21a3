/*
 * Runs one Message through an ExecuteListener on the AsyncTask lifecycle: preExecute and
 * postExecute on the UI thread, doInBackground on a worker thread, and cancelExecute when
 * cancelled. The message given at construction goes to preExecute and doInBackground; the
 * background result goes to postExecute.
 */
package com.evberia.wocloud.view;

import android.os.AsyncTask;
import android.os.Message;

/**
 * 异步线程处理
 * 
 * @see ExecuteListener
 * 
 * */
public class AppAsyncTask extends AsyncTask<Void, Integer, Message> {

    ExecuteListener msgListener = null;
    Message mMsgSend;

    /**
     * The listener must not be null, since every lifecycle callback calls it without a check.
     */
    public AppAsyncTask(ExecuteListener listener, Message msgSend) {
	msgListener = listener;
	mMsgSend = msgSend;
    }

    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	msgListener.preExecute(mMsgSend);
    }

    @Override
    protected Message doInBackground(Void... arg0) {
	return msgListener.doInBackground(mMsgSend);
    }

    @Override
    protected void onPostExecute(Message resultMsg) {
	super.onPostExecute(resultMsg);
	msgListener.postExecute(resultMsg);
    }

    @Override
    protected void onCancelled(Message result) {
	super.onCancelled();
	msgListener.cancelExecute(result);
    }

}
