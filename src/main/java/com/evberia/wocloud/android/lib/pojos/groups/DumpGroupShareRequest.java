/*
 * Pairs a list of share ids with the folder id they target; both are boxed types, so either can be
 * null.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class DumpGroupShareRequest
{
    private List<Long> shareid;
    private Long target_folderid;
    
    public DumpGroupShareRequest(List<Long> shareid, Long target_folderid)
    {
        this.shareid = shareid;
        this.target_folderid = target_folderid;
    }
}
