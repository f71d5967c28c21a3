package com.evberia.wocloud.android.lib.pojos.banner;

/**
 * The campaign entry of a user: its icon, title, page, type, and isView "1" when it is shown.
 */
public class GetActivityResult {
    private String imgUrl;
    /**
     * Text, not a boolean; compare it with the string "1".
     */
    private String isView;
    private String title;
    private String type;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsView() {
        return isView;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
