/*
 * Holds the user ids that could not be removed from a group, settable through the constructor or
 * the setter.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class DeleteGroupMemberResult
{
	private List<Long> failed_delete_userid;
    
    /**
     * The list passed as userid is stored by reference as the failed ids.
     */
    public DeleteGroupMemberResult(List<Long> userid) {
		this.failed_delete_userid = userid;
	}
    
    public List<Long> getFailed_delete_userid() {
		return failed_delete_userid;
	}
    
    public void setFailed_delete_userid(List<Long> failed_delete_userid) {
		this.failed_delete_userid = failed_delete_userid;
	}
}
