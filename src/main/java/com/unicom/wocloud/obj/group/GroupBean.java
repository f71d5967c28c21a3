/*
 * Wraps a Group so it can be handled as Serializable and exposes a few of its properties through
 * delegating getters and a name setter. A static helper turns a list of Groups into a list of
 * wrappers.
 */
package com.unicom.wocloud.obj.group;

import com.unicom.wocloud.database.entity.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息的包装
 */
public class GroupBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private Group group;

    public GroupBean(Group grp) {
        group = grp;
    }

    /**
     * Wraps each Group in input order. A null input gives null rather than an empty list, and a
     * null element yields a wrapper around null.
     */
    public static List<GroupBean> getGroupList(List<Group> grplist) {
        List<GroupBean> list = null;
        if (grplist != null) {
            list = new ArrayList<GroupBean>();
            for (Group grp : grplist) {
                list.add(new GroupBean(grp));
            }
        }
        return list;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Delegates to the wrapped Group, so it throws NullPointerException if the bean holds null;
     * the other delegating methods behave the same way.
     */
    public String getUserId() {
        return group.getUserid();
    }

    public String getName() {
        return group.getName();
    }

    public String getNickName() {
        return group.getNickname();
    }

    public String getId() {
        return group.getId();
    }

    /**
     * Renames the wrapped Group in place, so any other holder of the same Group object sees the
     * new name.
     */
    public void setName(String groupName) {
        group.setName(groupName);
    }
}
