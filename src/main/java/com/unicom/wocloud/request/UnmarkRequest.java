/*
 * Builds the unmark action on media/files, with responsetime=true in the query. Like the mark
 * request, it groups the caller's ids by media type into a Data holder, and here that holder is
 * readable and replaceable through getData and setData. Map keys come from
 * SyncType.valueOfTypeString. Any type missing from the map becomes an empty list, so each of the
 * holder's lists is non-null after construction, though its setters can later put null in.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UnmarkRequest extends BaseRequest {
    private Data data;

    public UnmarkRequest(Map<String, List<String>> idsMap) {
        Vector<String> vParams = new Vector<String>();
        vParams.addElement("responsetime=" + true);
        mUrl = createUrl("media/files", "unmark", vParams);

        // A null result means the map had no entry for that type.
        List<String> pictures = idsMap.get(SyncType.valueOfTypeString(SyncType.PIC));
        List<String> videos = idsMap.get(SyncType.valueOfTypeString(SyncType.VIDEO));
        List<String> files = idsMap.get(SyncType.valueOfTypeString(SyncType.FILE));
        List<String> musics = idsMap.get(SyncType.valueOfTypeString(SyncType.MUSIC));
        data = new Data(pictures, videos, files, musics);

    }

    /**
     * Four per-type id lists with plain accessors; the lists start empty.
     */
    private class Data {
        private List<String> bpicture = new ArrayList<String>();
        private List<String> bvideo = new ArrayList<String>();
        private List<String> bfile = new ArrayList<String>();
        private List<String> bmusic = new ArrayList<String>();

        public Data(List<String> pictures, List<String> videos, List<String> files, List<String> musics) {
            if (pictures != null) {
                // Keeps the caller's list reference without copying it.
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

        public List<String> getBpicture() {
            return bpicture;
        }

        public void setBpicture(List<String> bpicture) {
            this.bpicture = bpicture;
        }

        public List<String> getBvideo() {
            return bvideo;
        }

        public void setBvideo(List<String> bvideo) {
            this.bvideo = bvideo;
        }

        public List<String> getBfile() {
            return bfile;
        }

        public void setBfile(List<String> bfile) {
            this.bfile = bfile;
        }

        public List<String> getBmusic() {
            return bmusic;
        }

        public void setBmusic(List<String> bmusic) {
            this.bmusic = bmusic;
        }

    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole holder; the URL is unaffected, since it carries no ids.
     */
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String getTag() {
        return "unmark";
    }

}
