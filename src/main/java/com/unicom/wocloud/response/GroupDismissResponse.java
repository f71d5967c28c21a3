/*
 * Reply to a group dismiss, adding no fields to the base response.
 */
package com.unicom.wocloud.response;

public class GroupDismissResponse extends BaseResponse {
}
