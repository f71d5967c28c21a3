/*
 * Plain serializable record of one friend. Every field starts null or false and is filled through
 * its setter, apart from groups, which has only a getter. The selection and group-owner flags sit
 * alongside the server data in the same object.
 */
package com.unicom.wocloud.model;

/**
 * A friend of the user (a cloud user in the address book), as the SAPI friend calls and the friend table give it.
 */
public class FriendBean implements java.io.Serializable {

    /**
     * Fixed serialization id, so serialized friends still read back after compatible changes;
     * changing it makes existing serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String _id;
    private String frdId;
    private String frdName;
    private String nick;
    private String alias;
    private String mobile;
    private String email;
    private String province;
    private String city;
    private String orgId;
    private String type;
    private String pinyin;
    private String fristChar;
    /**
     * Held by reference: setFrdFace stores the same FrdFaceBean object that getFrdFace returns,
     * not a copy.
     */
    private FrdFaceBean frdFace;
    private boolean groupOwner;
    /**
     * Selection flag kept with the data; it is read through getIsSelect rather than an is- getter.
     */
    private boolean isSelect;
    private String[] groups;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFrdId() {
        return frdId;
    }

    public void setFrdId(String frdId) {
        this.frdId = frdId;
    }

    public String getFrdName() {
        return frdName;
    }

    public void setFrdName(String frdName) {
        this.frdName = frdName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setFristChar(String fristChar) {
        this.fristChar = fristChar;
    }

    public FrdFaceBean getFrdFace() {
        return frdFace;
    }

    public void setFrdFace(FrdFaceBean frdFace) {
        this.frdFace = frdFace;
    }

    public boolean isGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(boolean groupOwner) {
        this.groupOwner = groupOwner;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Returns the stored array itself, so changes a caller makes show up in this bean; it stays
     * null until the field is filled, since no setter exists here.
     */
    public String[] getGroups() {
        return groups;
    }
}
