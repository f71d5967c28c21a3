/*
 * Holds one row of the GROUP_MEMBER table: a Long row id plus eight string fields that
 * GroupMemberDao binds and reads by position, and a selection flag that is never stored.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a member of a group.
 */
public class GroupMember {

    /**
     * Null until the row is inserted. GroupMemberDao.updateKeyAfterInsert then sets it to the row
     * id SQLite assigned, so a new member should be inserted with id left null.
     */
    private Long id;
    private String groupid;
    private String userid;
    private String nickname;
    private String mail;
    private String mobile;
    private String ppoe;
    private String faceid;
    private String city;

    /** selection state in the lists, not stored */
    private boolean mChecked;

    /**
     * Used by GroupMemberDao.readEntity, which fills the new instance through the setters.
     */
    public GroupMember() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Setting an id before insert makes the DAO bind that value as _id instead of letting SQLite
     * choose one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPpoe() {
        return ppoe;
    }

    public void setPpoe(String ppoe) {
        this.ppoe = ppoe;
    }

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
