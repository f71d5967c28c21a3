/*
 * Builds the request for storage-space figures through the base constructor, with no parameters.
 */
package com.unicom.wocloud.request;

/**
 * 
 * 获取容量数据请求
 * 
 * 
 */
public class StorageGetRequest extends BaseRequest {
    public static final transient String TAG = "storageData";

    public StorageGetRequest() {
        super("media", "get-storage-space");
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
