/*
 * Carries one string id, set by the constructor, in a public field.
 */
package com.unicom.wocloud.events;

public class MetaDownloaded {
    public String id;
    public MetaDownloaded(String id) {
        this.id = id;
    }
}
