/*
 * Names three HTTP status codes as int constants for comparisons.
 */
package com.evberia.wocloud.android.lib.configs;

public class ResponseCode {
    public static final int CODE_200 = 200;
    public static final int CODE_204 = 204;
    public static final int CODE_400 = 400;
}
