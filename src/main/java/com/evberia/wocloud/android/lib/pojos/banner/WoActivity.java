package com.evberia.wocloud.android.lib.pojos.banner;

/**
 * One campaign of the campaign list: its serial number (sent back on a click), title, text, image, page and number.
 */
public class WoActivity {
    /**
     * Text, kept as received so it can be sent back unchanged on a click.
     */
    private String sno;
    private String title;
    private String content;
    private String image;
    private String url;
    /**
     * Also text, even when it holds digits.
     */
    private String number;

    public String getSno() {
        return sno;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getNumber() {
        return number;
    }
}
