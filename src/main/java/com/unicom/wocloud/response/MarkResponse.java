package com.unicom.wocloud.response;

/**
 * 标记所有的云对象的响应
 */
public class MarkResponse extends BaseResponse{
}
