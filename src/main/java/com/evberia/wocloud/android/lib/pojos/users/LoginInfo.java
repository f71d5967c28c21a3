package com.evberia.wocloud.android.lib.pojos.users;

/**
 * The name and password of a successful login, handed to the app.
 */
public class LoginInfo {
    private String uname;
    /**
     * Kept exactly as given to the constructor; this class does no hashing.
     */
    private String upwd;

    public LoginInfo(String uname, String upwd) {
        this.uname = uname;
        this.upwd = upwd;
    }

    public String getUname() {
        return uname;
    }

    public String getUpwd() {
        return upwd;
    }
}
