package com.unicom.wocloud;

/**
 * 参数检查
 */
public class Utils {

    /**
     * Returns the argument, so the check can wrap an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * errorMessage becomes the exception's message.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
