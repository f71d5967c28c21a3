package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of a password change: the old password and the new one twice.
 */
public class UpdateUserPasswordRequest {
    private String oldpassword;
    private String password;
    /**
     * The new password entered a second time.
     */
    private String repassword;

    public UpdateUserPasswordRequest(String oldpassword, String password, String repassword) {
        this.oldpassword = oldpassword;
        this.password = password;
        this.repassword = repassword;
    }
}
