/*
 * Reply to a group share delete, adding no fields to the base response.
 */
package com.unicom.wocloud.response;

public class GroupSharedDeleteResponse extends BaseResponse{
}
