package com.unicom.wocloud.utils;

/**
 * Holds no state or behaviour.
 */
public class ImageManagerForPreview {
}
