/*
 * Holds the resulting file ids, as strings, and a response time, each behind a read-only getter.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class DumpGroupShareResult
{
    private List<String> fileid;
    private String response_time;
    
    public String getResponse_time()
    {
        return this.response_time;
    }
    
    public List<String> getFileid()
    {
        return this.fileid;
    }
}
