/*
 * Carries the version check payload as VersionCheckData, which VersionCheckResult reads through
 * getData().
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.config.VersionCheckData;

public class VersionCheckResponse extends BaseResponse {

    private VersionCheckData data;

    public VersionCheckData getData() {
        return data;
    }

    public void setData(VersionCheckData data) {
        this.data = data;
    }
}
