/*
 * Holds the numeric ids of the group shares to delete, set once by the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class DeleteGroupShareRequest
{
    private List<Long> ids;
    
    public DeleteGroupShareRequest(List<Long> ids)
    {
        this.ids = ids;
    }
}
