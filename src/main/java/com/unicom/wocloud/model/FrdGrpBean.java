package com.unicom.wocloud.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pairs one group with its friend list.
 */
public class FrdGrpBean implements Serializable {

	private static final long serialVersionUID = -7681497336271946016L;
	private GroupBean group;
	private List<FriendBean> friends;
	public GroupBean getGroup() {
		return group;
	}
	public void setGroup(GroupBean group) {
		this.group = group;
	}
	/**
	 * Sorts the stored list in place by pinyin on every call, so the caller's list is reordered. A
	 * null pinyin sorts as "".
	 */
	public List<FriendBean> getFriends() {
		if(friends!=null){
			Collections.sort(friends,new Comparator<FriendBean>(){

				@Override
				public int compare(FriendBean lhs, FriendBean rhs) {
					String lp = lhs.getPinyin() == null ? "" : lhs.getPinyin();
					String rp = rhs.getPinyin() == null ? "" : rhs.getPinyin();
					return lp.compareTo(rp);
				}
				
			});
		}
		return friends;
	}
	public void setFriends(List<FriendBean> friends) {
		this.friends = friends;
	}
	
	@Override
	public String toString() {
		// Throws if group or friends is null.
		return String.format("%s[%d]", group.getGrpName(),friends.size());
	}
	
}
