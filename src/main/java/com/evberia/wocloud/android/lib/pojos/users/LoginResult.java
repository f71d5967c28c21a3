package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Answer of users/tokens. user_type "2" marks a broadband user still to be activated.
 */
public class LoginResult {
    private String access_token;
    /**
     * Text; compare it with the string "2".
     */
    private String user_type;
    private String response_time;

    public String getAccess_token() {
        return access_token;
    }

    public String getUser_type() {
        return user_type;
    }
}
