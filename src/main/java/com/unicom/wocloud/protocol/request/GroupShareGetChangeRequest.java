/*
 * Builds a "get" call on "profile/changes" asking for changes of type "groupshared" since a start
 * time, with responsetime=true always added.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class GroupShareGetChangeRequest extends Request
{
    private String from;
    private String type = "groupshared";

    public GroupShareGetChangeRequest()
    {

    }

    @Override
    public void encoding()
    {
        name = "profile/changes";
        action = "get";
        params = new Vector<String>();
        // With no from value the Unix epoch is used as the start; params is rebuilt on each call,
        // in the order from, type, responsetime.
        if(from == null)
        {
            String fromtime = "19700101T000000Z";
            params.addElement("from="+fromtime);
        }else {
            params.addElement("from=" + from);
        }
        params.addElement("type="+type);
        params.addElement("responsetime=true");
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
