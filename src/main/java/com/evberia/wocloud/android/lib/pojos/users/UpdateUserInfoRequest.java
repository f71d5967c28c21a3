/*
 * Holds the four user-information fields given to its only constructor; with no getters or
 * setters, they are fixed once built and readable only through reflection.
 */
package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of a change of the user information.
 */
public class UpdateUserInfoRequest {
    private String mail;
    private String nickname;
    private String province;
    private String city;

    public UpdateUserInfoRequest(String mail, String nickname, String province, String city) {
        this.mail = mail;
        this.nickname = nickname;
        this.province = province;
        this.city = city;
    }
}
