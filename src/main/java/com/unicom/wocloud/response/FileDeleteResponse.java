package com.unicom.wocloud.response;

/**
 * 文件删除的响应
 */
public class FileDeleteResponse extends BaseResponse{

}
