package com.gallavio.client.localization;

/**
 * The texts of the framework's screens, by key.
 */
public interface Localization {

    /** The text for key; the key itself when there is none. */
    String getLanguage(String key);
}
