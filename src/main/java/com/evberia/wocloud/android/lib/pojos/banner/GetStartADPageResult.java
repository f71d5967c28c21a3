package com.evberia.wocloud.android.lib.pojos.banner;

import java.util.List;

/**
 * Answer of woadmin/restapi/v3/loadingpage, the splash ad (not wrapped in CommonPojo's data by the API class).
 */
public class GetStartADPageResult {
    /**
     * Null when the answer has no "data" key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The splash ad: its images, the page it opens, and its version.
     */
    public static class Data {
        /**
         * A list, so one ad can show several images.
         */
        private List<String> imgUrls;
        private String adUrl;
        private String version;

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public String getVersion() {
            return version;
        }
    }
}
