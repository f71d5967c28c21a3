/*
 * Reply to a group share dump, adding no fields to the base response.
 */
package com.unicom.wocloud.response;

public class GroupShareDumpResponse extends BaseResponse{
}
