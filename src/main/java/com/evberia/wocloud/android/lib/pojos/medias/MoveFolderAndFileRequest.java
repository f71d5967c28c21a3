/*
 * Turns string ids into the numeric Long form that this request keeps.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.ArrayList;
import java.util.List;

public class MoveFolderAndFileRequest {
    private Long dest_folderid;
    private List<Long> fileids;
    private List<Long> folderids;

    /**
     * Each string goes through Long.parseLong, so a null or non-numeric entry throws
     * NumberFormatException and a null list throws NullPointerException. For example, "42",
     * ["12","7"] and [] give 42, [12, 7] and an empty list.
     */
    public MoveFolderAndFileRequest(String dest_folderid,List<String> fileids, List<String> folderids){
        this.dest_folderid = Long.parseLong(dest_folderid);
        this.fileids = new ArrayList<Long>(0);

        for(int i = 0; i< fileids.size(); i++){
            this.fileids.add(Long.parseLong(fileids.get(i)));
        }

        this.folderids = new ArrayList<Long>(0);
        for(int i = 0; i< folderids.size(); i++){
            this.folderids.add(Long.parseLong(folderids.get(i)));
        }
    }
}
