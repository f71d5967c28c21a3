package com.gallavio.client.ui;

/**
 * A font a sync source view may be given; the Android views keep their style's font.
 */
public class Font {
}
