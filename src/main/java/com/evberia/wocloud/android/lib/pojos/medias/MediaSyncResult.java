/*
 * Groups a sync reply into a response time plus one Change for each category: bfolder, bfile,
 * group, recycle and the other b-prefixed entries. Each Change holds four string lists, N, U, D
 * and B. Callers pick a category getter and then read the lists they need. No field is assigned
 * here, so any category or list absent from the source stays null.
 */
package com.evberia.wocloud.android.lib.pojos.medias;

import java.util.List;

public class MediaSyncResult {

    private String response_time;
    private Change bfolder;
    private Change bfile;
    private Change group;
    private Change recycle;
    private Change bpicture;
    private Change bvideo;
    private Change bmusic;
    private Change bsms;
    private Change baddressbook;

    public String getResponse_time() {
        return response_time;
    }

    public Change getBfolder() {
        return bfolder;
    }

    public Change getBfile() {
        return bfile;
    }

    public Change getGroup() {
        return group;
    }

    public Change getRecycle() {
        return recycle;
    }

    public Change getBpicture() {
        return bpicture;
    }

    public Change getBvideo() {
        return bvideo;
    }

    public Change getBmusic() {
        return bmusic;
    }

    public Change getBsms() {
        return bsms;
    }

    public Change getBaddressbook() {
        return baddressbook;
    }

    /**
     * As a non-static inner class, every Change instance is tied to an enclosing MediaSyncResult.
     */
    public class Change {
        private List<String> N;
        private List<String> U;
        private List<String> D;
        private List<String> B;

        public List<String> getN() {
            return N;
        }

        public List<String> getU() {
            return U;
        }

        public List<String> getD() {
            return D;
        }

        public List<String> getB() {
            return B;
        }
    }
}
