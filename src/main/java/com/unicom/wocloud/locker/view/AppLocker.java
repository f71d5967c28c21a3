/*
 * Keeps one app-wide lock passcode in shared preferences through DataTool and never stores it as
 * plain text: AppLock hashes each passcode before saving it or comparing it. AppLocker is a lazily
 * created singleton that hands out its single AppLock.
 */
package com.unicom.wocloud.locker.view;

import com.unicom.wocloud.utils.DataTool;

import java.security.MessageDigest;

/**
 * The app lock: holds the lock passcode (stored as its SHA-256 digest).
 */
public class AppLocker {

    private static AppLocker instance;
    private final AppLock appLock = new AppLock();

    private AppLocker() {
    }

    /**
     * Synchronized, so two threads calling at the same time cannot create two instances.
     */
    public static synchronized AppLocker getInstance() {
        if (instance == null) {
            instance = new AppLocker();
        }
        return instance;
    }

    public AppLock getAppLock() {
        return appLock;
    }

    public static class AppLock {

        private static final String KEY = "app_lock_passcode";

        /** Sets the passcode; null removes it */
        public void setPasscode(String passcode) {
            // A null passcode stores an empty value, which isPasscodeSet and checkPasscode treat
            // as no passcode.
            DataTool.setShareData(KEY, passcode == null ? "" : digest(passcode));
        }

        public boolean isPasscodeSet() {
            return DataTool.getShareData(KEY, "").length() > 0;
        }

        public boolean checkPasscode(String passcode) {
            // Compares digests, so plain text is never read back; returns false when no passcode
            // is set or the input is null.
            return isPasscodeSet() && passcode != null && digest(passcode).equals(DataTool.getShareData(KEY, ""));
        }

        private static String digest(String passcode) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(passcode.getBytes("UTF-8"))) {
                    // Masking with 0xff gives exactly two hex digits per byte, so the 32 digest
                    // bytes always become 64 characters.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
