/*
 * Exposes the version check payload. It reports code 0 with the message "success", and its getters
 * read single fields out of the response's VersionCheckData.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.obj.config.VersionCheckData;
import com.unicom.wocloud.request.VersionCheckRequest;
import com.unicom.wocloud.response.VersionCheckResponse;

/**
 * Description：版本检测的返回结果
 */
public class VersionCheckResult extends BaseResult<VersionCheckRequest, VersionCheckResponse>{
    @Override
    protected int dataErrorCode() {
        return 0;
    }

    @Override
    protected String dataErrorString() {
        return "success";
    }

    public VersionCheckData getData() {
        return response.getData();
    }

    /**
     * This getter and those below all dereference getData(), so the response must carry data
     * before any of them is called.
     */
    public String getVersionName(){
        return getData().getVersion();
    }

    public String getDownloadUrl(){
        // Also needs the download URL object to be non-null, since it reads the download path from
        // it.
        return getData().getDownloadurl().getDownloadpath();
    }
    public String getActivitationDate(){
        return getData().getActivationdate();
    }

    public String getContent(){
        return getData().getContent();
    }

    public String getSize(){
        return getData().getSize();
    }
    public String getStatus(){
        return getData().getStatus();
    }

}
