/*
 * A plain data holder of seven text fields with a no-argument constructor and one getter and one
 * setter per field. Nothing here checks, trims or converts a value, so a field read before its
 * setter runs returns null and otherwise returns exactly the string last given to it.
 */
package com.unicom.wocloud.database.entity;

/**
 * Entity: a group of the older group screens.
 */
public class Group {

    private String id;
    private String name;
    private String nickname;
    private String userid;
    private String mail;
    private String phone;
    /**
     * Held as text like every other field; no date format is parsed or enforced by this class.
     */
    private String date;

    public Group() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
