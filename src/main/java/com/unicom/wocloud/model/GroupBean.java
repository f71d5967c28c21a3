/*
 * Serializable record of one friend group: an id and a name from the two-argument constructor or
 * the setters, plus a member count and a menu flag.
 */
package com.unicom.wocloud.model;

/**
 * A friend group of the user.
 */
public class GroupBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String grpId;
    private String grpName;
    private int memberCount;
    private boolean showMenu;

    /**
     * The no-argument form leaves every field null, zero or false for the setters to fill.
     */
    public GroupBean() {
    }

    public GroupBean(String grpId, String grpName) {
        this.grpId = grpId;
        this.grpName = grpName;
    }

    public String getGrpId() {
        return grpId;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }

    public String getGrpName() {
        return grpName;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
