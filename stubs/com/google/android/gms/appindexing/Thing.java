package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Play services App Indexing (not served by any registry): the page an action is about.
 */
public class Thing {

    final String name;
    final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    /** Builds a Thing from its name and URL. */
    public static class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, url);
        }
    }
}
