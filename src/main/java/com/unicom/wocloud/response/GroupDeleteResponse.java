/*
 * Reply to a group delete, adding no fields to the base response.
 */
package com.unicom.wocloud.response;

public class GroupDeleteResponse extends BaseResponse {
}
