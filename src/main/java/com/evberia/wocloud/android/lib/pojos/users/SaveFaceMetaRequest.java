/*
 * Collects an avatar image's metadata through six setters, one per field, with no getters or
 * constructor; callers set only what they need, and any field left unset stays null.
 */
package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Metadata of a new avatar image; the bytes follow through upload/faces/{faceid}.
 */
public class SaveFaceMetaRequest {
    private String name;
    private String size;
    /**
     * The dates are kept as plain strings; no format is checked here.
     */
    private String creation_date;
    private String lastmod;
    private String encrypt;
    private String content_type;

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
}
