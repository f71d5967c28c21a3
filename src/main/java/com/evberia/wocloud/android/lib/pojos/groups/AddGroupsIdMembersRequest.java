package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

/**
 * Body of adding members to a group: the mobile numbers of the friends.
 */
public class AddGroupsIdMembersRequest {
    private List<String> friends;

    /**
     * The list is stored, not copied, so later changes to it are sent too.
     */
    public void setFriends(List<String> friends) {
        this.friends = friends;
    }
}
