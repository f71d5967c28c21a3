/*
 * Reads a whole file into a string through a growing in-memory buffer and turns any I/O failure
 * into an empty result, so callers never handle exceptions.
 */
package com.alipay.security.mobile.module.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LogReader {

    /**
     * The UTF-8 text of the named file in the directory; "" when it cannot be read.
     */
    public static String read(String dir, String name) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(dir, name));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Only the n bytes read in each pass are copied, so a short final chunk adds no stale
            // bytes left from the previous pass.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // Closing in finally releases the file on both the success and the empty-string paths,
            // and a failing close is ignored so it cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
