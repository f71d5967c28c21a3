/*
 * Builds the mark action on media/files, with responsetime=true in the query. It pulls the
 * picture, video, file and music id lists from the caller's map, using the keys that
 * SyncType.valueOfTypeString gives for each type. These are gathered into a Data holder.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * 标记请求
 * 
 * 
 */
public class MarkRequest extends BaseRequest {

    private Data data;

    public MarkRequest(Map<String, List<String>> idsMap) {
        Vector<String> vcParams = new Vector<String>();
        vcParams.addElement("responsetime=" + true);
        mUrl = createUrl("media/files", "mark", vcParams);

        // A type missing from the map comes back null here; Data turns that into an empty list.
        List<String> pictures = idsMap.get(SyncType.valueOfTypeString(SyncType.PIC));
        List<String> videos = idsMap.get(SyncType.valueOfTypeString(SyncType.VIDEO));
        List<String> files = idsMap.get(SyncType.valueOfTypeString(SyncType.FILE));
        List<String> musics = idsMap.get(SyncType.valueOfTypeString(SyncType.MUSIC));

        data = new Data(pictures, videos, files, musics);
    }

    /**
     * Holds one id list per media type; each field starts as an empty list and is replaced only by
     * a non-null argument, so none of the four is ever null after construction.
     */
    private class Data {
        private List<String> bpicture = new ArrayList<String>();
        private List<String> bvideo = new ArrayList<String>();
        private List<String> bfile = new ArrayList<String>();
        private List<String> bmusic = new ArrayList<String>();

        public Data(List<String> pictures, List<String> videos, List<String> files, List<String> musics) {
            if (pictures != null) {
                // Keeps the caller's list itself, so later changes to that list show up here.
                bpicture = pictures;
            }
            if (videos != null) {
                bvideo = videos;
            }
            if (files != null) {
                bfile = files;
            }
            if (musics != null) {
                bmusic = musics;
            }
        }
    }

    @Override
    public String getTag() {
        return "mark";
    }
}
