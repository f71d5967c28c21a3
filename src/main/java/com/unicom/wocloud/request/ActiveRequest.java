/*
 * Request sent to a caller-supplied URL whose tag is its simple class name, ActiveRequest.
 */
package com.unicom.wocloud.request;

public class ActiveRequest extends BaseRequest{

    public ActiveRequest(String url) {
        super(url);
    }

    @Override
    public String getTag() {
        return this.getClass().getSimpleName();
    }

}
