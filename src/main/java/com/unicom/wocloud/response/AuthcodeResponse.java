/*
 * Empty response type for the auth code request; it adds nothing to BaseResponse.
 */
package com.unicom.wocloud.response;

public class AuthcodeResponse extends BaseResponse {
}
