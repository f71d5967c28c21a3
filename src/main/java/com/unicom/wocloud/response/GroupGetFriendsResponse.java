package com.unicom.wocloud.response;

/**
 * Adds no fields: the members come in the detail answer chained to the result.
 */
public class GroupGetFriendsResponse extends BaseResponse {
}
