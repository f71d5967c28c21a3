/*
 * Groups a share's items, friends and groups as three list references plus a server flag. Each
 * setter stores the list it is given and each getter returns that list, not a copy; all three
 * lists start null.
 */
package com.unicom.wocloud.model;

import java.util.List;

/**
 * What a share sends: the media items, and the friends and groups they go to.
 */
public class ShareBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private List<MediaMeta> metaList;
    private List<FriendBean> friendList;
    private List<GroupBean> groupList;
    /**
     * server starts false until setServer(true) is called.
     */
    private boolean server;

    public List<MediaMeta> getMetaList() {
        return metaList;
    }

    public void setMetaList(List<MediaMeta> metaList) {
        this.metaList = metaList;
    }

    public List<FriendBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendBean> friendList) {
        this.friendList = friendList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }

    public boolean isServer() {
        return server;
    }

    public void setServer(boolean server) {
        this.server = server;
    }
}
