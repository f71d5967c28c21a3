/*
 * Holds a group member's profile values as strings, with getters only. Nothing in the class
 * assigns the fields, so each getter returns null until they are filled by other means.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

/**
 * A member of a group.
 */
public class Member {
    private String id;
    private String nickname;
    private String mobile;
    private String mail;
    private String ppoe;
    private String city;
    private String faceid;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMail() {
        return mail;
    }

    public String getPpoe() {
        return ppoe;
    }

    public String getCity() {
        return city;
    }

    public String getFaceid() {
        return faceid;
    }
}
