package com.unicom.wocloud.response;

/**
 * Adds no fields; the answer carries only what BaseResponse holds.
 */
public class LoadingPageResponse extends BaseResponse {
}
