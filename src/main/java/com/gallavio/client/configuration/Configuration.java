package com.gallavio.client.configuration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account the sync framework signs in with, kept in the app's preferences.
 */
public class Configuration {

    private static final String PREFS = "gallavio_configuration";

    private final SharedPreferences prefs;
    private String username;
    private String password;
    private boolean signupAccountCreated;
    private boolean credentialsCheckPending;

    public Configuration(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Missing keys give an empty user name and password, no signup account, and a pending
        // credentials check.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        signupAccountCreated = prefs.getBoolean("signupAccountCreated", false);
        credentialsCheckPending = prefs.getBoolean("credentialsCheckPending", true);
    }

    /**
     * The setters change only memory; nothing is stored until save.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSignupAccountCreated(boolean signupAccountCreated) {
        this.signupAccountCreated = signupAccountCreated;
    }

    public void setCredentialsCheckPending(boolean credentialsCheckPending) {
        this.credentialsCheckPending = credentialsCheckPending;
    }

    /**
     * Writes the settings.
     *
     * @param onlyAccount when true, only the account (user name and password) is written
     * @param now         when true, the write is done before returning; else in the background
     */
    public void save(boolean onlyAccount, boolean now) {
        // User name and password are written on every save. The two flags are written only when
        // onlyAccount is false; otherwise their stored values stay as they were.
        SharedPreferences.Editor editor = prefs.edit()
                .putString("username", username)
                .putString("password", password);
        if (!onlyAccount) {
            editor.putBoolean("signupAccountCreated", signupAccountCreated)
                    .putBoolean("credentialsCheckPending", credentialsCheckPending);
        }
        if (now) {
            // commit() writes before returning and reports success. apply() queues the write.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
