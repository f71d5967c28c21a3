/*
 * Wraps a GroupFriend for list selection. getFriendBeanList turns database rows into beans, most
 * accessors and setters forward to the wrapped friend, and clone copies the bean so it has
 * separate selection state while still sharing that friend.
 */
package com.unicom.wocloud.obj.group;

import com.unicom.wocloud.database.entity.GroupFriend;

import java.util.ArrayList;
import java.util.List;

public class FriendBean implements Cloneable {

	private GroupFriend friend = null;
	/**
	 * isSelect and IsSelect are independent flags: isSelect/setSelect use the first and
	 * getIsSelect/setIsSelect the second, so setting one never changes the other.
	 */
	private boolean isSelect = false;
	private boolean IsSelect;

	public FriendBean(GroupFriend groupFrient) {
		this.friend = groupFrient;
	}

	/**
	 * Returns null, not an empty list, when given null; otherwise it returns one bean per friend
	 * in input order.
	 */
	public static List<FriendBean> getFriendBeanList(
			List<GroupFriend> groupFrientList) {
		List<FriendBean> list = null;
		if (groupFrientList != null) {
			list = new ArrayList<FriendBean>();
			for (GroupFriend groupFriend : groupFrientList) {
				list.add(new FriendBean(groupFriend));
			}
		}
		return list;
	}

	public GroupFriend getFriend() {
		return friend;
	}

	public void setFriend(GroupFriend friend) {
		this.friend = friend;
	}
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getId() {
		return friend.getId();
	}

	public GroupFriendFace getFriendFace() {
		return friend.getFriendFace();
	}

	public String getAliasname() {
		return friend.getAliasname();
	}

	public String getNickname() {
		return friend.getNickname();
	}

	public String getMobile() {
		return friend.getMobile();
	}

	public String getMail() {
		return friend.getMail();
	}
	public boolean getIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		IsSelect = isSelect;
	}

	public String getPinyin() {
		return friend.getPinyin();
	}
	public void setPinyin(String pinyin) {
		friend.setPinyin(pinyin);
	}

	public String getName() {
		return friend.getUsername();
	}

	public void setMail(String mail) {
		friend.setMail(mail);
	}

	public void setName(String name) {
		friend.setUsername(name);
	}

	public void setMobile(String mobile) {
		friend.setMobile(mobile);
	}

	public void setCity(String city) {
		friend.setCity(city);
	}

	public void setType(String type) {
		friend.setType(type);
	}
	
	/**
	 * Shallow copy: the clone gets its own selection flags but the same GroupFriend, so setMail or
	 * setName on the clone also change the original's friend.
	 */
	public FriendBean clone(){  
        try{  
        	FriendBean o=(FriendBean)super.clone();  
            return o;  
        }catch(CloneNotSupportedException e){  
            throw new RuntimeException(e);  
        }   
    }  
}
