/*
 * Holds one list of numeric ids, kept as the same list the caller passes in.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.List;

public class DeleteGroupMemberFileRequest {
    private List<Long> ids;

    public DeleteGroupMemberFileRequest(List<Long> ids){
        this.ids = ids;
    }
}
