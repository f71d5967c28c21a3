package com.unicom.wocloud.request;

import java.util.HashMap;

/**
 * A request sent as a form post (WoCloudNetManager posts its parameters with PostFormStringRequest
 * instead of a JSON body).
 */
public class MediaGetChangeSignRequest extends BaseRequest {

    /**
     * transient keeps the parameters out of field-based serialisation, since they are posted as
     * form fields instead.
     */
    private transient HashMap<String, String> mParams;

    public MediaGetChangeSignRequest(String url, HashMap<String, String> params) {
        super(url);
        mParams = params;
    }

    @Override
    public String getTag() {
        return "mediaGetChangeSign";
    }

    public HashMap<String, String> getmParams() {
        return mParams;
    }
}
