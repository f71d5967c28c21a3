package com.welverex.sdk.oauth.handler;

import android.content.Context;

import com.welverex.sdk.base.api.CallBack;
import com.welverex.sdk.base.framework.net.RequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * One login's callback, its timers and its request tasks. The first outcome, the answer or the
 * timeout, reaches the callback; it stops the timers and the tasks, and later outcomes are dropped.
 */
public class OAuthCallbackHolder<T> {
    /** In seconds. */
    public static final int DEFAULT_TIMEOUT = 10;
    public static final String TIMER_KEY = "oauth";
    public static final int CODE_TIMEOUT = 100003;

    public final Context context;
    /**
     * Public and unsynchronized. Add timers before an outcome can arrive, since finish cancels
     * only the timers present at that moment.
     */
    public final Map<String, OAuthCountDownTimer> timers = new HashMap<String, OAuthCountDownTimer>();
    private final Map<String, RequestTask> tasks = new HashMap<String, RequestTask>();
    private final CallBack<T> callback;
    /**
     * Guarded by this holder's lock. Only finish sets it and nothing clears it, so a holder serves
     * exactly one login.
     */
    private boolean finished;

    public OAuthCallbackHolder(Context context, CallBack<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public synchronized void addTask(String key, RequestTask task) {
        tasks.put(key, task);
        // Stored and started under the holder's lock, so finish never runs between the put and the
        // execute.
        task.execute();
    }

    void succeed(int type, T result) {
        if (finish()) {
            // Runs outside the lock, after timers and tasks are cancelled; only the first outcome
            // gets here.
            callback.onSuccess(type, result);
        }
    }

    void fail(int code, String msg) {
        if (finish()) {
            callback.onFailure(code, msg);
        }
    }

    void timeOut() {
        fail(CODE_TIMEOUT, "timeout");
    }

    /**
     * Returns true once per holder, and only that caller may report the outcome.
     */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        for (OAuthCountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        for (RequestTask task : tasks.values()) {
            task.cancel();
        }
        return true;
    }
}
