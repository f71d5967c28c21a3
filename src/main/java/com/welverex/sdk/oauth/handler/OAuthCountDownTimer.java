package com.welverex.sdk.oauth.handler;

import android.os.CountDownTimer;

/**
 * Ends the holder's login with a timeout when it runs out.
 */
public class OAuthCountDownTimer extends CountDownTimer {
    private final OAuthCallbackHolder<?> holder;

    public OAuthCountDownTimer(OAuthCallbackHolder<?> holder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
    }

    /**
     * Ticks carry nothing; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Goes through finish, so nothing happens if an answer already ended the login.
        holder.timeOut();
    }
}
