package com.unicom.wocloud.utils.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen when nothing has been scanned for five minutes, so that the camera is
 * not left on.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Uses the main looper, so finish() runs on the main thread whichever thread calls
     * onActivity().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // The five minutes count from creation.
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        // Removed before posting so that only one finish is ever pending.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * Must be called when the screen closes; the pending task holds the activity and would finish
     * it later.
     */
    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
