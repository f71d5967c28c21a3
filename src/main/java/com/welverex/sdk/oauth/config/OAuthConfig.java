package com.welverex.sdk.oauth.config;

/**
 * The operator's OAuth server: a sign-in service that can't be had here, so a login gets a
 * failure answer.
 */
public class OAuthConfig {
    /**
     * Every OAuthRequestBuilder copies this into its host field when it is built.
     */
    public static final String HOST = "https://oauth.numberauth.example";
}
