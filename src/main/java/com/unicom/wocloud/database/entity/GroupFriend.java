/*
 * A plain data holder of fourteen text fields plus one GroupFriendFace reference, each with a
 * getter and a setter and no other logic. Setters store the value as given, with no checks,
 * trimming or conversion, so a field read before its setter runs returns null. Nothing in the
 * class links one field to another, so callers must fill every field they later read.
 */
package com.unicom.wocloud.database.entity;

import com.unicom.wocloud.obj.group.GroupFriendFace;

/**
 * Entity: a friend or group member (older group screens).
 */
public class GroupFriend {

    /**
     * Two separate identifiers are kept, id and userid; nothing here ties them together or keeps
     * them equal.
     */
    private String id;
    private String userid;
    private String username;
    private String nickname;
    private String aliasname;
    private String mail;
    private String mobile;
    /**
     * Stored as given; this class does not derive it from any of the name fields.
     */
    private String pinyin;
    private String type;
    private String city;
    private String province;
    /**
     * Both date fields are plain text, set independently, with no format enforced.
     */
    private String creationdate;
    private String date;
    private String echostatus;
    /**
     * The only field that is not text; the getter returns the same object reference the setter
     * stored, so a change made through one reference is seen through the other.
     */
    private GroupFriendFace friendFace;

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public GroupFriend() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAliasname() {
        return aliasname;
    }

    public void setAliasname(String aliasname) {
        this.aliasname = aliasname;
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEchostatus() {
        return echostatus;
    }

    public void setEchostatus(String echostatus) {
        this.echostatus = echostatus;
    }

    public GroupFriendFace getFriendFace() {
        return friendFace;
    }

    public void setFriendFace(GroupFriendFace friendFace) {
        this.friendFace = friendFace;
    }
}
