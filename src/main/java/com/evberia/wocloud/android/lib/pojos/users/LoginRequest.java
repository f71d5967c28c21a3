package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of users/tokens: the password is MD5(password + salt) and uuid comes from users/md5.
 */
public class LoginRequest {
    private String devid;
    private String uname;
    /**
     * Not the password itself but 32 lower-case hex digits from MD5.getMD5(password + salt).
     */
    private String upwd;
    private String uuid;

    public LoginRequest(String devid, String uname, String upwd, String uuid) {
        this.devid = devid;
        this.uname = uname;
        this.upwd = upwd;
        this.uuid = uuid;
    }
}
