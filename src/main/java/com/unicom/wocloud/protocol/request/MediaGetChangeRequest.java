/*
 * Builds the "get" call on "profile/changes" for a caller-chosen change type since a start time,
 * in the form the example comment shows.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class MediaGetChangeRequest extends Request
{	
	// e.g. profile/changes/get?type=filechange&from=20110101T000000Z&responsetime=true
    private String from;
    private String type;

    public MediaGetChangeRequest()
    {

    }

    @Override
    public void encoding()
    {
        this.name = "profile/changes";
        this.action = "get";
        // params is rebuilt on each call, so calling encoding() again does not duplicate entries.
        this.params = new Vector<String>();
        // A null from falls back to the Unix epoch; type is appended as given, so a null type is
        // sent as type=null.
        if(from == null)
        {
            String fromtime = "19700101T000000Z";
            this.params.addElement("from="+fromtime);
        }else {
            this.params.addElement("from=" + from);
        }
        this.params.addElement("type="+type);
        this.params.addElement("responsetime=true");
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
