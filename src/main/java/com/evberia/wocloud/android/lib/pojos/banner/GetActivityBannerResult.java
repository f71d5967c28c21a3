package com.evberia.wocloud.android.lib.pojos.banner;

import java.util.List;

/**
 * The banners of the campaigns (activity/banners).
 */
public class GetActivityBannerResult {
    /**
     * The key is "banner", singular, though it holds a list; null when the key is absent.
     */
    private List<Banner> banner;
    private String response_time;

    public List<Banner> getBanner() {
        return banner;
    }

    /**
     * One banner: its image, the page it opens and its title.
     */
    public static class Banner {
        private String img_url;
        /**
         * The page opened when the banner is tapped.
         */
        private String url;
        private String title;

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
