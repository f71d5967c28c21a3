/*
 * Argument guards that turn a bad condition or a null value into an unchecked exception carrying
 * the given message.
 */
package com.misarel.android.av;

public class Checks {

    /**
     * Throws when b is true, so callers pass the failure condition rather than the expected one.
     */
    public static void check(boolean b, String warn) {
        if (b) {
            throw new RuntimeException(warn);
        }
    }

    public static void checkNull(Object obj, String warn) {
        if (null == obj) {
            throw new NullPointerException(warn + " is null");
        }
    }

}
