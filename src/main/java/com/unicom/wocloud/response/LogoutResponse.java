/*
 * Empty response type for logout; all its state comes from BaseResponse.
 */
package com.unicom.wocloud.response;

public class LogoutResponse extends BaseResponse {
}
