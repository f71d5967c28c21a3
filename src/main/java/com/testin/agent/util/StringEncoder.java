package com.testin.agent.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringEncoder {

    /**
     * URL-encodes the UTF-8 text so it can travel in a header; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder turns a space into "+", not "%20".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
