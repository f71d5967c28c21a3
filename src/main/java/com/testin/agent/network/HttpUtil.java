/*
 * Sends HTTP GET and POST requests through HttpURLConnection and turns the response body into a
 * String. Each call opens its own connection, logs the URL and payload through Logger, and
 * swallows request failures. Callers learn of a problem only from the return value: an empty
 * string, or false for the boolean POST variant. The two POST methods set the same headers and
 * write the body the same way, differing only in whether the body is read back. readString and
 * readBytes drain a response stream into memory for them.
 */
package com.testin.agent.network;

import com.testin.agent.util.Logger;
import com.testin.agent.util.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * get传输
     *
     * @param url URL
     * @return String
     */
    public static String httpGet(String url) {
        // Stays "" unless the server answers 200, so an empty body and a failed request look the
        // same to the caller.
        String responseData = "";
        try {
            Logger.debug("getData url:" + url);
            URL _url = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) _url.openConnection();
            urlConn.connect();
            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // sending control to the catch block before the status check below.
            urlConn.getInputStream();
            if (urlConn.getResponseCode() == 200) {
                InputStream inStream = urlConn.getInputStream();
                responseData = readString(inStream);
                Logger.debug("getData succeed with response:" + responseData);
            }
        } catch (Exception e) {
            Logger.debug("getData exception:" + e.toString());
        }
        return responseData;
    }

    /**
     * timeout is applied to both connect and read in milliseconds; 0 means wait indefinitely, as
     * HttpURLConnection defines it.
     */
    public static boolean httpPostSucceeded(String url, String postData, String reqTag, int timeout) {
        boolean succeeded = false;
        InputStream inStream = null;
        // Runs before the try block, so a null postData throws NullPointerException to the caller
        // instead of returning false.
        byte[] dataBytes = postData.getBytes();
        OutputStream outStream = null;
        HttpURLConnection urlConn = null;
        try {
            Logger.debug("sendData url:" + url);
            Logger.debug("sendData postData:" + postData);
            Logger.debug("sendData reqTag:" + reqTag);
            URL _url = new URL(url);
            urlConn = (HttpURLConnection) _url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            // The length counts bytes from getBytes(), which uses the platform default charset,
            // not characters; under a UTF-8 default a 3-character string with one two-byte
            // character gives 4.
            urlConn.setRequestProperty("Content-Length", String.valueOf(dataBytes.length));
            urlConn.setRequestProperty("Content-Type", "application/json");
            // The request tag travels encoded through StringEncoder in a custom header, separate
            // from the JSON body.
            urlConn.addRequestProperty("Upload-Json", StringEncoder.encode(reqTag));
            outStream = urlConn.getOutputStream();
            outStream.write(dataBytes);
            // Opening the input stream sends the request and waits for the reply; an error status
            // throws here, so the method returns false.
            inStream = urlConn.getInputStream();
            int responseCode = urlConn.getResponseCode();
            if (responseCode == 200) {
                succeeded = true;
            }
        } catch (Exception e) {
            Logger.debug("sendData exception:" + e.toString());
        } finally {
            // The connection is dropped before the streams are closed, and close failures go to
            // ExceptionHandler instead of escaping the finally block.
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        }
        return succeeded;
    }

    public static String httpPost(String url, String postData, String reqTag, int timeout) {
        String responseData = "";
        InputStream inStream = null;
        byte[] dataBytes = postData.getBytes();
        OutputStream outStream = null;
        HttpURLConnection urlConn = null;
        try {
            Logger.debug("sendData url:" + url);
            Logger.debug("sendData postData:" + postData);
            Logger.debug("sendData reqTag:" + reqTag);
            URL _url = new URL(url);
            urlConn = (HttpURLConnection) _url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(timeout);
            urlConn.setReadTimeout(timeout);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Content-Length", String.valueOf(dataBytes.length));
            urlConn.setRequestProperty("Content-Type", "application/json");
            urlConn.addRequestProperty("Upload-Json", StringEncoder.encode(reqTag));
            outStream = urlConn.getOutputStream();
            outStream.write(dataBytes);
            inStream = urlConn.getInputStream();
            int responseCode = urlConn.getResponseCode();
            if (responseCode == 200) {
                // The body has to be read here inside try, because the finally block disconnects
                // and closes the stream.
                responseData = readString(inStream);
                Logger.debug("sendData succeed with response:" + responseData);
            }
        } catch (Exception e) {
            Logger.debug("sendData exception:" + e.toString());
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        }
        return responseData;
    }

    /**
     * Decodes with the platform default charset, not the Charset header value sent on requests.
     */
    private static String readString(InputStream inputStream) throws IOException {
        return new String(readBytes(inputStream));
    }

    private static byte[] readBytes(InputStream inStream) throws IOException {
        // Reads at most 1024 bytes per call until read returns -1; a 2500-byte body typically
        // arrives as 1024 + 1024 + 452, all collected in memory.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
