/*
 * Talks to a server's sapi endpoints over HTTP: it runs JSON queries, uploads file content from a
 * RandomAccessFile or an InputStream, and downloads content into a RandomAccessFile with resume
 * offsets. SAPI calls build their URL with createUrl from baseUrl, a name, an encoded action and
 * parameters, while streamQuery and the download methods that take urlStr use the full URL they
 * are given. Requests share the handler's state: a JSESSIONID cookie when a session id is held,
 * otherwise a Basic header in AUTH_IN_HTTP_HEADER mode, plus fixed client headers, a network-type
 * header chosen through the Controller, and AppInitializer's access token. A response to a URL
 * containing the login action may replace the stored session id from Set-Cookie, and later calls
 * reuse it. Most transfers poll one shared cancel flag, several also read the task's pause type
 * per chunk, and progress and resume positions go to the TaskEngine, so setTaskEngine must come
 * before transfers that pass a MediaMeta.
 */
package com.unicom.wocloud.manage.sapi;

import android.os.Build;
import android.util.Log;

import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.LogUtil;
import com.evberia.wocloud.util.ProgressResultCallback;
import com.evberia.wocloud.util.ResultCallback;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.HttpConnectionAdapter;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.source.util.DownloadException;
import com.gallavio.util.Base64;
import com.gallavio.util.ConnectionManager;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileUploader;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds the address, credentials, auth mode, session id and cancel flag used by every request
 * method. The synchronized methods (both query forms, downloadByParameters, uploadStream and
 * uploadFile) lock this instance and run one at a time per handler; the other transfer methods
 * take no lock.
 */
public class WoCloudSapiHandler {
    private static final String TAG_LOG = "WoCloudSapiHandler";
    /**
     * Serves both as the chunked-streaming chunk length and as the read buffer size in
     * uploadStream, uploadStream2 and uploadStream_action; uploadFile uses 10240 instead.
     */
    private static final int DEFAULT_CHUNK_SIZE = 4096;
    /**
     * Default mode: createUrl appends login= and password= with the encoded user and pwd to every
     * URL it builds.
     */
    public static final int AUTH_IN_QUERY_STRING = 0;
    /**
     * Sends the text user:pwd Base64 encoded in a Basic Authorization header, but each method does
     * so only when it has not already attached a JSESSIONID cookie.
     */
    public static final int AUTH_IN_HTTP_HEADER = 1;
    /**
     * Matches neither check, so no credentials go into the URL or the headers; the single-argument
     * constructor selects it.
     */
    public static final int AUTH_NONE = -1;

    private static final String CONTENT_LENGTH_HEADER = "Content-Length";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String AUTH_HEADER = "Authorization";
    private static final String AUTH_BASIC = "Basic";
    public static final String COOKIE_HEADER = "Cookie";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    /**
     * Serves as the cookie name sent to the server and as the marker searched for in Set-Cookie
     * when a login response is parsed.
     */
    public static final String JSESSIONID_HEADER = "JSESSIONID";
    /**
     * Singleton controller, asked before each request whether the mobile network is connected so
     * the x-wocloud-net-access header can be set to 3G or WIFI.
     */
    private Controller controller;
    private static final String ACTION_PARAM = "action";
    private static final String JSESSIONID_PARAM = "jsessionid";
    /**
     * Address and credentials are fixed at construction; user and pwd may be null, in which case
     * createUrl and the Basic header carry the literal text null.
     */
    private String baseUrl = null;
    private String user = null;
    private String pwd = null;
    /**
     * Read by createUrl and by every request method, so changing it after construction affects all
     * later calls on this handler.
     */
    private int authMethod = AUTH_IN_QUERY_STRING;
    /**
     * Gates the cookie in both query forms, downloadByParameters, the upload methods, streamQuery
     * and getMediaPartialUploadLength; the download methods that take a full URL send the cookie
     * whenever jsessionId is non-null, regardless of this switch.
     */
    private boolean jsessionAuthEnabled = false;
    /**
     * Session id shared by all calls: set by forceJSessionId or by parsing Set-Cookie after a
     * request whose URL contains the login action, and cleared in query and streamQuery when a
     * failing exchange reports status 403.
     */
    private String jsessionId = null;

    /**
     * Opens the HttpConnectionAdapter used by both query forms, downloadByParameters, streamQuery,
     * getMediaPartialUploadLength and uploadStream3; the remaining methods open HttpURLConnection
     * directly and ignore this manager.
     */
    protected ConnectionManager connectionManager = ConnectionManager
            .getInstance();
    /**
     * Set to true by the ten-argument query when the server answers 200, read through isFlag; only
     * setFlag puts it back to false.
     */
    private boolean flag = false;
    /**
     * Shared cancellation switch written by cancel() and polled by the transfer loops and by
     * SapiInputStream; nothing in this class clears it, so once set it affects every later
     * transfer on this handler.
     */
    private boolean cancel = false;
    /**
     * Receives progress, status and error notifications and supplies the database adapter that
     * stores resume positions and pause state; several transfer methods dereference it whenever
     * meta is non-null, so it must be set before those calls.
     */
    private TaskEngine taskEngine;

    /**
     * Stores the address and credentials as given and leaves authMethod at AUTH_IN_QUERY_STRING,
     * so credentials travel in the URL until setAuthenticationMethod changes it.
     */
    public WoCloudSapiHandler(String baseUrl, String user, String pwd) {
        this.baseUrl = baseUrl;
        this.user = user;
        this.pwd = pwd;
        controller = Controller.getInstance();
    }

    /**
     * Used for unauthenticated calls: with null credentials and AUTH_NONE, createUrl adds no login
     * parameters and no Basic header is built.
     */
    public WoCloudSapiHandler(String baseUrl) {
        this(baseUrl, null, null);
        setAuthenticationMethod(AUTH_NONE);
    }

    public void setAuthenticationMethod(int authMethod) {
        this.authMethod = authMethod;
    }

    public void enableJSessionAuthentication(boolean value) {
        jsessionAuthEnabled = value;
    }

    /**
     * Lets a caller reuse a known session; the id is sent as a cookie on later requests, subject
     * to jsessionAuthEnabled for the methods that check that switch.
     */
    public void forceJSessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public TaskEngine getTaskEngine() {
        return taskEngine;
    }

    public void setTaskEngine(TaskEngine taskEngine) {
        this.taskEngine = taskEngine;
    }

    /**
     * Serialises the JSON request to UTF-8 and passes the byte count, not the character count, as
     * contentLength; for example the body {"a":"é"} is 9 characters but 10 bytes. A null request
     * sends no body with length 0.
     */
    public JSONObject query(String method, String name, String action,
            Vector params, Hashtable headers, JSONObject request)
            throws NotSupportedCallException, IOException, JSONException {
        ByteArrayInputStream s = null;
        int contentLength = 0;

        if (request != null) {
            byte[] r = request.toString().getBytes("UTF-8");
            contentLength = r.length;
            s = new ByteArrayInputStream(r);
        }
        return query(method, name, action, params, headers, s, contentLength,
                null);
    }

    /**
     * Fills in application/octet-stream as content type and 0 as start offset, so the whole stream
     * is sent.
     */
    public JSONObject query(String method, String name, String action,
            Vector params, Hashtable headers, InputStream requestIs,
            long contentLength, String testItemName)
            throws NotSupportedCallException, IOException, JSONException {

        return query(method, name, action, params, headers, requestIs,
                "application/octet-stream", contentLength, 0, testItemName);
    }

    /**
     * Core request path: builds the URL, opens it through connectionManager, sets headers, sends
     * the optional body from fromByte on, and parses the response body as a JSONObject. 404 and
     * 501 throw NotSupportedCallException and 401/403 throw NotAuthorizedCallException; statuses
     * 310, 344 and 500 are read and parsed like 200. It returns null for an empty body, for any
     * unhandled status, and when reading a body of unknown length fails.
     */
    public synchronized JSONObject query(String method, String name,
            String action, Vector params, Hashtable headers,
            InputStream requestIs, String contentType, long contentLength,
            long fromByte, String testItemName)
            throws NotSupportedCallException, IOException, JSONException {
        String url = createUrl(name, action, params);
        if (App.ISDEUG)
            Log.i("xxc", "url====" + method + "===>" + url.toString());
        // Only responses to the login action may replace jsessionId; other calls leave the stored
        // session untouched even if the server sends a new cookie.
        boolean is_login = false;
        if (url.contains("sapi/login?action=login")) {
            is_login = true;
        }

        HttpConnectionAdapter conn = null;
        // Number of body bytes actually sent; a 1000-byte payload resumed at fromByte 400 carries
        // 600 bytes.
        long uploadContentLength = contentLength - fromByte;
        try {
            // Connection setup errors are logged and rethrown unchanged, before any body is sent
            // or read.
            conn = connectionManager.openHttpConnection(url, null);
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Set content type, if provided
            conn.setRequestProperty(CONTENT_TYPE_HEADER, contentType);

            // A session cookie takes precedence; the Basic header is built only when no cookie is
            // sent and authMethod asks for it, so at most one of the two is attached.
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER
                        + "=" + jsessionId);
                if (App.ISDEUG) {
                    Log.i("xxc", "JSESSIONID===>" + JSESSIONID_HEADER
                            + " set");
                }
                if (App.ISDEUG)
                    Log.i("xxc2", "JSESSIONID===>" + JSESSIONID_HEADER
                            + " set");
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                // String.valueOf turns a null user into the text null; the joined user:pwd text is
                // encoded from the platform default bytes of getBytes().
                String token = new StringBuilder(String.valueOf(user)).append(":")
                        .append(pwd).toString();
                String authToken = new String(Base64.encode(token
                        .getBytes()));
                String authParam = AUTH_BASIC + " " + authToken;
                conn.setRequestProperty(AUTH_HEADER, authParam);
                if (App.ISDEUG)
                    Log.i("xxc", "Authorization===>" + AUTH_BASIC + " set");
            }
            // Caller headers are applied after the built-in content type and auth headers; keys
            // and values must be Strings or the casts throw ClassCastException.
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
        } catch (IOException ioe) {
            LogUtil.logger(ioe);
            throw ioe;
        }
        // These fixed and network headers are set outside the try, so a failure here propagates
        // without the logging done above.
        conn.setRequestProperty("x-wocloud-version-v", "2.0");
        conn.setRequestProperty("x-wocloud-client", "android");
        if (controller.getNetworkStatus().isMobileConnected()) {
            conn.setRequestProperty("x-wocloud-net-access", "3G");
        } else {
            conn.setRequestProperty("x-wocloud-net-access", "WIFI");
        }
        // The process-wide access token held by AppInitializer is attached whenever one has been
        // stored.
        if (AppInitializer.access_token != null) {
            conn.setRequestProperty("access-token",
                    AppInitializer.access_token);
        }
        conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);

        InputStream is = null;
        try {
            // Write request (if available)
            if (requestIs != null) {
                int total = 0;
                // In case a range was specified for the request, move to
                // the correct position now
                if (fromByte > 0) {
                    requestIs.skip(fromByte);
                    total += fromByte;
                }

                // The query can be cancelled while sending
                SapiInputStream sapiIs = new SapiInputStream(requestIs,
                        total, (int) contentLength);
                conn.execute(sapiIs, uploadContentLength);
                // Checked again after the body is sent, so a cancel that arrives after the last
                // byte still aborts before the response is read.
                if (isQueryCancelled()) {
                    LogUtil.logger(new IOException("Query cancelled"));
                    throw new IOException("Query cancelled");
                }
            } else {
                // Without a request stream the call goes out with no body and a length of -1.
                conn.execute(null, -1);
            }

            // Read the response
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            int resultCode = conn.getResponseCode();
            if (resultCode == HttpConnectionAdapter.HTTP_OK) {
                flag = true;
                // Walks the header keys by index until a null key only when debug logging is on;
                // the values are fetched and discarded.
                if (com.gallavio.util.Log.isLoggable(Log.DEBUG)) {
                    int h = 0;
                    String headerKey;
                    headerKey = conn.getHeaderFieldKey(h++);
                    while (headerKey != null) {
                        conn.getHeaderField(headerKey);
                        headerKey = conn.getHeaderFieldKey(h++);
                    }
                }
                is = conn.openInputStream();

                // A positive length bounds the read: the do/while reads at most that many bytes
                // and stops early at end of stream, so a length of 3 yields 3 bytes. A negative
                // length means unknown and the stream is read to its end. A length of 0 reads
                // nothing, the body stays empty and the method ends up returning null.
                int responseLength = conn.getLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }
                    } while (b != -1 && responseLength > 0);

                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        return null;
                    }
                    // Requires chunked encoding
                }
            } else if (resultCode == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                // If not found, the server does not support the SAPI
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (resultCode == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                // If not implemented, the server does not support the
                // SAPI
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (resultCode == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || resultCode == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                // If unauthorized the server was not able to validate
                // the credentials
                com.gallavio.util.Log.error(TAG_LOG, "conn.getResponseCode(): "
                        + conn.getResponseCode());
                is = conn.openInputStream();
                // The 401/403 body is read with the same length rules as a 200 body only so it can
                // be printed; the call then always ends in NotAuthorizedCallException.
                int responseLength = conn.getLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }
                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        return null;
                    }
                    // Requires chunked encoding
                }
                String aaa = new String(response.toByteArray(), "UTF-8");
                System.out.println(aaa);
                LogUtil.logger(new NotAuthorizedCallException());
                throw new NotAuthorizedCallException();
            } else if (resultCode == 310 || resultCode == 344
                    || resultCode == 500) {
                is = conn.openInputStream();

                int responseLength = conn.getLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }
                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {

                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        return null;
                    }
                    // Requires chunked encoding
                }

                new String(response.toByteArray(), "UTF-8");
            } else {
                return null;
            }
            // Cookie parsing errors are logged and ignored, so a malformed Set-Cookie does not
            // stop the JSON result from being returned.
            try {
                String cookies = conn
                        .getHeaderField(SET_COOKIE_HEADER);
                if (cookies != null) {
                    if (is_login) {// 登录的时候才获取JSESSIONID
                        // Example: for JSESSIONID=abc123; Path=/ the search starts at the cookie
                        // name, the first = is at index 10 and the first ; at index 17, so
                        // jsessionId becomes abc123; with no ; everything after the = is taken.
                        int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                        if (jsidx >= 0) {
                            String tmpjsessionId = cookies
                                    .substring(jsidx);
                            int equalidx = tmpjsessionId.indexOf("=");
                            int idx = tmpjsessionId.indexOf(";");

                            if (equalidx >= 0) {
                                if (idx > 0) {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1,
                                                    idx);
                                } else {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1);
                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {
                LogUtil.logger(e);
                e.printStackTrace();
            }

            // Body bytes are decoded as UTF-8, with the platform default charset as fallback if
            // UTF-8 is unavailable.
            String r = null;
            try {
                r = new String(response.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.logger(e);
                r = new String(response.toByteArray()); // fallback to
                                                        // default
                                                        // encoding
            }

            // An empty or missing body yields null rather than an empty JSONObject; a non-empty
            // body that is not valid JSON throws JSONException to the caller.
            if (!StringUtil.isNullOrEmpty(r)) {
                return new JSONObject(r);
            }
        } catch (IOException ioe) {
            LogUtil.logger(ioe);
            ioe.printStackTrace();
            // A forbidden response means the session is no longer valid
            if (conn != null) {
                try {
                    if (jsessionId != null
                            && conn.getResponseCode() 
                                == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                        jsessionId = null;
                    }
                } catch (IOException ioe2) {
                }
            }

            throw ioe;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Just log for debugging
                    LogUtil.logger(e);
                }
            }
            if (requestIs != null) {
                try {
                    requestIs.close();
                } catch (IOException e) {
                    // Just log for debugging
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                    // Just log for debugging
                    LogUtil.logger(e);
                }
            }
        }

        // Reached when the decoded body is empty.
        return null;
    }

    /**
     * POSTs an optional request and writes the response body into accessFile, returning the bytes
     * written in this call, counted from 0 rather than from fromByte. Status 7001 or 700 returns
     * -7001, any other non-200 status throws DownloadException with size 0, and an IOException
     * while reading the response becomes a DownloadException carrying the bytes written so far.
     */
    public synchronized long downloadByParameters(String name, String action,
            Vector params, Hashtable headers, InputStream requestIs,
            String contentType, long contentLength, long fromByte,
            String testItemName, MediaMeta meta, RandomAccessFile accessFile)
            throws NotSupportedCallException, IOException, JSONException,
            DownloadException {

        HttpConnectionAdapter conn = null;

        long downloadedSize = 0;
        boolean errorWritingStream = false;
        String url = createUrl(name, action, params);
        long uploadContentLength = contentLength - fromByte;
        String extras = null;
        // When a test item name is given it is passed to the connection manager as extras of the
        // form key,<name>,phase,sending.
        if (testItemName != null) {
            extras = "key," + testItemName + ",phase,sending";
        }

        try {
            conn = connectionManager.openHttpConnection(url, extras);
            conn.setRequestMethod("POST");
            // Content type is set only when there is a body length; Content-Length always carries
            // contentLength - fromByte.
            if (contentLength > 0) {
                // Set content type, if provided
                conn.setRequestProperty(CONTENT_TYPE_HEADER, contentType);
            }
            // Set content length
            conn.setRequestProperty(CONTENT_LENGTH_HEADER,
                    String.valueOf(uploadContentLength));

            // Same auth precedence as query: the cookie wins and the Basic header is used only
            // without one.
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER
                        + "=" + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":")
                        .append(pwd).toString();
                String authToken = new String(Base64.encode(token
                        .getBytes()));
                String authParam = AUTH_BASIC + " " + authToken;
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }

            // If an access token is available, set the header:
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Set custom headers, if available
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
        } catch (IOException ioe) {
            LogUtil.logger(ioe);
            throw ioe;
        }
        conn.setRequestProperty("x-wocloud-version-v", "2.0");
        conn.setRequestProperty("x-wocloud-client", "android");
        if (controller.getNetworkStatus().isMobileConnected()) {
            conn.setRequestProperty("x-wocloud-net-access", "3G");
        } else {
            conn.setRequestProperty("x-wocloud-net-access", "WIFI");
        }
        conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);

        InputStream is = null;

        // Write request (if available)
        if (requestIs != null) {
            int total = 0;
            // In case a range was specified for the request, move to
            // the correct position now
            if (fromByte > 0) {
                requestIs.skip(fromByte);
                total += fromByte;
            }

            // The query can be cancelled while sending
            SapiInputStream sapiIs = new SapiInputStream(requestIs,
                    total, (int) contentLength);
            conn.execute(sapiIs, uploadContentLength);
            if (isQueryCancelled()) {
                LogUtil.logger(new IOException("Query cancelled"));
                throw new IOException("Query cancelled");
            }
        } else {
            conn.execute(null, -1);
        }

        // Read the response
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            int respCode = conn.getResponseCode();
            // The first part of the body, up to the reported length, is buffered in memory and
            // written before the bulk loop; with a positive length this normally covers the whole
            // body. Example: a reported length of 5000 reads 5000 bytes one at a time, writes
            // them, and the 20480-byte loop then reads -1 at once.
            if (respCode == HttpConnectionAdapter.HTTP_OK) {
                is = conn.openInputStream();
                int responseLength = conn.getLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                }
                String r = null;
                try {
                    r = new String(response.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    r = new String(response.toByteArray()); // fallback
                                                            // to
                                                            // default
                                                            // encoding
                }
                System.out.println(r);
                // The buffered bytes are written raw to the file and counted in the returned size.
                byte[] head = response.toByteArray();
                if (head.length > 0) {
                    accessFile.write(head, 0, head.length);
                    downloadedSize += head.length;
                }
                byte[] data = new byte[20480];
                int n = -1;
                // Remaining bytes are copied in blocks of up to 20480 bytes; each block updates
                // progress and persists the position.
                while ((n = is.read(data)) != -1) {
                    // On cancel the task's run status and status text are removed and an error
                    // with empty text is reported, then copying stops; the method still returns
                    // the bytes written so far instead of throwing.
                    if (isQueryCancelled()) {
                        taskEngine.removeRunStatus(meta.getIndex());
                        taskEngine.removeStatusText(meta.getIndex());
                        taskEngine.notifyError(meta.getIndex(), "");
                        break;
                    }
                    try {
                        accessFile.write(data, 0, n);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        errorWritingStream = true;
                        break;
                    }
                    downloadedSize += n;
                    if (taskEngine != null) {
                        // Percentage of the whole file from the bytes written in this call, e.g.
                        // 5120 of 20480 gives 25%; a size of 0 makes the long division throw
                        // ArithmeticException.
                        long precent = 100 * downloadedSize
                                / Long.valueOf(meta.getSize());
                        String pre = precent + "%";
                        taskEngine.updateStatusText(meta.getIndex(), pre);
                        taskEngine.notifyChangeProgess(meta.getIndex(),
                                downloadedSize, pre);
                        
                        // The position is saved to the database after every block, so an
                        // interrupted download can resume from the last written block.
                        meta.setPosition(downloadedSize);
                        taskEngine.getDbAdapter().savePosition(meta);
                    }
                }

            } else if (respCode == 7001 || respCode == 700) {

                return -7001;
            } else {
                LogUtil.logger(new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0));
                throw new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0);
            }
        } catch (IOException ioe) {
            LogUtil.logger(new DownloadException(
                    "Download failed with a network error", downloadedSize));
            throw new DownloadException(
                    "Download failed with a network error", downloadedSize);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Just log for debugging
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    // Just log for debugging
                    LogUtil.logger(e);
                }
            }

            // accessFile is closed here whatever the outcome of the response stage; a failure of
            // this close is not caught.
            if (accessFile != null) {
                accessFile.close();
            }
        }

        if (errorWritingStream) {
            LogUtil.logger(new IOException("Cannot write output stream"));
            throw new IOException("Cannot write output stream");
        }
        return downloadedSize;

    }

    /**
     * Logs the given tag with the current local time formatted as yyyy-MM-dd HH:mm:ss under the
     * log tag logTime.
     */
    private void logTime(String tag) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.i("logTime", tag + " currentime = " + df.format(new Date()));
    }

    /**
     * Uploads accessFile from its current file pointer to its end over HttpURLConnection and
     * returns the 200 response body as a JSONObject, or null for an empty body, a cancel or a
     * pause. fromByte only offsets the counters and Content-Length; the method never seeks, so the
     * caller must position accessFile at fromByte first. 404/501 raise NotSupportedCallException,
     * 401/403 NotAuthorizedCallException, other statuses an IOException; other exception types are
     * logged and swallowed.
     */
    public synchronized JSONObject uploadStream(String name, String action,
            Vector params, Hashtable headers, String contentType,
            long contentLength, long fromByte, MediaMeta meta,
            RandomAccessFile accessFile) throws JSONException, IOException {
        String urlStr = createUrl(name, action, params);
        long uploadContentLength = contentLength - fromByte;
        if (App.ISDEUG)
            Log.i("xxc", "uploadStream uploadContentLength = "
                    + uploadContentLength + " contentLength = " + contentLength
                    + " fromByte = " + fromByte);
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        String r = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connect timeout is 10 seconds and read timeout 27 seconds, so the wait for a
            // response after the body has 27 seconds before failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(27000);
            conn.setRequestMethod("POST");
            // Asks the server to close the connection after this exchange, so each upload uses a
            // fresh connection.
            conn.setRequestProperty("connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            // With a positive length the content type is the caller's, or application/octet-stream
            // when that is null or empty.
            if (contentLength > 0) {

                // Set content type, if provided
                conn.setRequestProperty(CONTENT_TYPE_HEADER,
                        (WoCloudUtils.isNullOrEmpty(contentType)) ? "application/octet-stream"
                                : contentType);
            }
            // The advertised body size is the remaining part, contentLength - fromByte.
            conn.setRequestProperty("Content-Length",
                    String.valueOf(uploadContentLength));
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");
            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Set custom headers, if available
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);
            // Write the request (if available)
            conn.connect();
            os = conn.getOutputStream();

            if (accessFile != null) {
                // total starts at fromByte so saved positions and percentages are absolute offsets
                // in the file: resuming a 4,000,000-byte file at 1,000,000, the first 4096-byte
                // chunk saves 1,004,096 and reports 25%.
                long total = fromByte;
                long tempTotal = 0;
                byte[] chunk = new byte[DEFAULT_CHUNK_SIZE];
                int read = -1;
                do {
                    // The query has been cancelled
                    if (isQueryCancelled()) {
                        os.flush();
                        if (os != null) {
                            os.flush();
                            os = null;
                        }
                        conn.getResponseCode();
                        return null;
                    }
                    // Before each chunk the task's pause type is read from the database; value 2
                    // ends the upload after closing the output and opening the input stream, and
                    // returns null.
                    if (meta != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            os.flush();
                            if (os != null) {
                                os.close();
                                os = null;
                                conn.getInputStream();
                            }
                            conn.getResponseCode();
                            return null;
                        }
                    }
                    // read returns -1 at end of file, which ends the loop; a read of 0 sends
                    // nothing and the loop tries again.
                    read = accessFile.read(chunk);
                    if (read > 0) {
                        total += read;
                        tempTotal += read;
                        if (App.ISDEUG) {
                            Log.i("xxc", "uploadStream accessFile.read total = " + total);
                        }
                        os.write(chunk, 0, read);
                        if (meta != null && taskEngine != null) {
                            meta.setPosition(total);
                            taskEngine.getDbAdapter().savePosition(meta);
                            // Clamped to 100 in case total exceeds the size stored in meta; a size
                            // of 0 makes this division throw ArithmeticException.
                            long precent = 100 * total / Long.valueOf(meta.getSize());
                            if(precent > 100){
                            	precent = 100;
                            }
                            String pre = precent + "%";
                            taskEngine.updateStatusText(meta.getIndex(), pre);
                            taskEngine .notifyChangeProgess(meta.getIndex(),  total, pre);
                        }
                        // Flushes whenever more than 40960 bytes have accumulated since the last
                        // flush; with 4096-byte chunks that is every 11th chunk, since 10 chunks
                        // make exactly 40960 and do not pass the test.
                        if (tempTotal > (10 * 1024 * 4)) {
                            tempTotal = 0;
                            os.flush();
                        }
                    }
                } while (read != -1);
            }
            // Final flush before asking for the response code, which completes the request.
            os.flush();
            ByteArrayOutputStream response = new ByteArrayOutputStream();

            int code = conn.getResponseCode();
            if (App.ISDEUG)
                Log.i("xxc", "code--->" + code);
            // Response headers are walked only to print them when debug output is on.
            Map<String, List<String>> map = conn.getHeaderFields();
            Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                if (App.ISDEUG)
                    Log.i("xxc", entry.getKey() + "== upload header==>"
                            + com.alibaba.fastjson.JSONObject.toJSONString(entry.getValue()));
            }
            if (code == HttpConnectionAdapter.HTTP_OK) {
                is = conn.getInputStream();
                if (App.ISDEUG)
                    Log.i("xxc", "is.available()--->" + is.available());

                // Body is read with the same rules as query: a positive length bounds the read, a
                // negative one reads to the end, zero reads nothing; a read error on an unknown
                // length is logged and keeps what was read.
                int responseLength = conn.getContentLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        if (App.ISDEUG) {
                            Log.i("xxc", "上传JSON写入错误********" + response);
                        }
                    }
                    // Requires chunked encoding
                }
                try {
                    r = new String(response.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logger(e);
                    r = new String(response.toByteArray()); // fallback to
                                                            // default encoding
                }
                // As in query, only a URL containing the login action may update jsessionId from
                // Set-Cookie.
                boolean is_login = false;
                if (urlStr.contains("sapi/login?action=login")) {
                    is_login = true;
                }
                if (App.ISDEUG)
                    Log.i("xxc", "upload (r==null)---" + (r == null));
                try {
                    String cookies = conn.getHeaderField(SET_COOKIE_HEADER);
                    if (cookies != null && is_login) {
                        int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                        if (jsidx >= 0) {
                            String tmpjsessionId = cookies.substring(jsidx);
                            int equalidx = tmpjsessionId.indexOf("=");
                            int idx = tmpjsessionId.indexOf(";");

                            if (equalidx >= 0) {
                                if (idx > 0) {
                                    jsessionId = tmpjsessionId.substring(
                                            equalidx + 1, idx);
                                } else {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    LogUtil.logger(e);
                    e.printStackTrace();
                    System.out.println("备份任务断点续传---->上传出错");
                }
            } else if (code == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                conn.getErrorStream();
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (code == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                conn.getErrorStream();
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (code == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || code == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                conn.getErrorStream();
                LogUtil.logger(new NotAuthorizedCallException());
                throw new NotAuthorizedCallException();
            } else {
                LogUtil.logger(new IOException("HTTP error code: "
                        + conn.getResponseCode()));
                throw new IOException("HTTP error code: "
                        + conn.getResponseCode());
            }
        } catch (MalformedURLException e) {
            LogUtil.logger(e);
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            LogUtil.logger(e);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            LogUtil.logger(e);
            e.printStackTrace();
        } finally {

            // Cleanup closes output, input, connection and accessFile on every path, so the file
            // belongs to this method once passed in; failures closing the output or the file
            // propagate.
            if (os != null) {
                os.flush();
                os.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }
        // An empty response yields null; an unparsable one throws JSONException.
        return !StringUtil.isNullOrEmpty(r) ? new JSONObject(r) : null;
    }

    /**
     * Same upload path as uploadStream with these differences: 10240-byte chunks, a 30-second read
     * timeout, keep-alive disabled by system property, progress given to listener as an integer
     * percent, a flush after more than 3 MiB, and every exception caught so failures return null.
     * meta and taskEngine must be non-null when accessFile is given, since the pause check reads
     * both before every chunk; accessFile must already be at fromByte.
     */
    public synchronized JSONObject uploadFile(String name, String action,
            Vector params, Hashtable headers, String contentType,
            long contentLength, long fromByte, MediaMeta meta,
            RandomAccessFile accessFile, FileUploader.UploadListener listener)
            throws JSONException, IOException {
        String urlStr = createUrl(name, action, params);

        long uploadContentLength = contentLength - fromByte;
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            // Setting http.keepAlive affects every later HttpURLConnection in the process, not
            // only this one.
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            if (contentLength > 0) {

                // Set content type, if provided
                conn.setRequestProperty(CONTENT_TYPE_HEADER,
                        (WoCloudUtils.isNullOrEmpty(contentType)) ? "application/octet-stream"
                                : contentType);
            }
            conn.setRequestProperty("Content-Length",
                    String.valueOf(uploadContentLength));
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");
            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Set custom headers, if available
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            // Chunk size for both the streaming mode and the read buffer is 10240 bytes in this
            // method.
            conn.setChunkedStreamingMode(10240);
            // getOutputStream connects implicitly, so no separate connect call is needed here.
            os = conn.getOutputStream();
            if (accessFile != null) {
                long total = fromByte;
                long tempTotal = 0;
                byte[] chunk = new byte[10240];
                int read = -1;
                do {
                    // The query has been cancelled
                    if (isQueryCancelled()) {
                        os.flush();
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                        conn.getResponseCode();
                        return null;
                    }
                    int pauseType = taskEngine.getDbAdapter()
                            .queryTaskPauseType(meta.getIndex());
                    if (pauseType == 2) {
                        os.flush();
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                        conn.getResponseCode();
                        return null;
                    }
                    read = accessFile.read(chunk);
                    if (read > 0) {
                        total += read;
                        tempTotal += read;
                        os.write(chunk, 0, read);
                        if (listener != null) {
                            // Percent of meta's size, clamped at 100; e.g. 2,621,440 of 10,485,760
                            // bytes reports 25.
                            long precent = 100 * total
                                    / Long.valueOf(meta.getSize());
                            if(precent > 100L){
                            	precent = 100L;
                            }
                            listener.onTransferred((int) precent);
                        }
                        // 3 MiB is 3,145,728 bytes; with 10240-byte chunks the first flush follows
                        // the 308th chunk, since 307 chunks total only 3,143,680.
                        if (tempTotal > (3 * 1024 * 1024)) {
                            tempTotal = 0;
                            os.flush();
                        }
                    }
                } while (read != -1);
            }
            os.flush();
            ByteArrayOutputStream response = new ByteArrayOutputStream();

            int code = conn.getResponseCode();
            if (code == HttpConnectionAdapter.HTTP_OK) {
                is = conn.getInputStream();

                int responseLength = conn.getContentLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {

                    if (com.gallavio.util.Log.isLoggable(Log.DEBUG)) {
                        com.gallavio.util.Log
                                .trace(TAG_LOG,
                                        "response length is unknown (probably chunked encoding)");
                    }

                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                    }
                    // Requires chunked encoding
                }
                String r = null;
                try {
                    r = new String(response.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logger(e);
                    r = new String(response.toByteArray()); // fallback to
                                                            // default encoding
                }
                if (com.gallavio.util.Log.isLoggable(Log.DEBUG)) {
                    com.gallavio.util.Log.trace(TAG_LOG, "response is:" + r);
                }
                try {
                    String cookies = conn.getHeaderField(SET_COOKIE_HEADER);
                    boolean is_login = false;
                    if (urlStr.contains("sapi/login?action=login")) {
                        is_login = true;
                    }
                    if (cookies != null && is_login) {
                        int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                        if (jsidx >= 0) {
                            String tmpjsessionId = cookies.substring(jsidx);
                            int equalidx = tmpjsessionId.indexOf("=");
                            int idx = tmpjsessionId.indexOf(";");

                            if (equalidx >= 0) {
                                if (idx > 0) {
                                    jsessionId = tmpjsessionId.substring(
                                            equalidx + 1, idx);
                                } else {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1);
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    LogUtil.logger(e);
                    e.printStackTrace();
                }
                // Only a 200 response returns a value; a parse failure here is swallowed by the
                // catch blocks below and gives null.
                return !StringUtil.isNullOrEmpty(r) ? new JSONObject(r) : null;
            } else if (code == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (code == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (code == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || code == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                LogUtil.logger(new NotAuthorizedCallException());
                throw new NotAuthorizedCallException();
            } else {
                LogUtil.logger(new IOException("HTTP error code: "
                        + conn.getResponseCode()));
                throw new IOException("HTTP error code: "
                        + conn.getResponseCode());
            }
        } catch (MalformedURLException e) {
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.logger(e);
            e.printStackTrace();
        } finally {

            if (os != null) {
                os.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }
        return null;
    }

    /**
     * GETs a full URL and appends the body to accessFile, which must already be positioned at
     * startOffset. Counting starts at startOffset, so the return value is the absolute end
     * position: 1000 plus 4000 received returns 5000. 200 and 206 are accepted, 7001 and 700
     * return -7001, other statuses throw DownloadException with 0, and network failures throw
     * DownloadException with the position reached.
     */
    public long downloadStream(String urlStr, long startOffset,
            MediaMeta meta, RandomAccessFile accessFile)
            throws DownloadException, IOException {

        long downloadedSize = 0;
        // A startOffset of 0 or less counts from 0.
        if (startOffset > 0) {
            downloadedSize = startOffset;
        }
        com.gallavio.util.Log.debug("meta start size ========:"
                + downloadedSize);

        boolean errorWritingStream = false;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            // Disables keep-alive process-wide, as in uploadFile.
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            // The decrypt key header is sent only when meta marks the file as encrypted with Y and
            // carries a key; meta must be non-null here.
            if (meta.getEncryptStatus() != null
                    && meta.getEncryptStatus().equals("Y")
                    && meta.getEncrypt() != null) {
                conn.setRequestProperty("x-decrypt-key", meta.getEncrypt());
            }
            // Unlike query, this method sends the cookie whenever a session id is held, ignoring
            // jsessionAuthEnabled.
            if (jsessionId != null) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }
            // When resuming, the remaining range goes in a Content-Range request header; for
            // startOffset 1000 and size 5000 the value is bytes 1000-4999/5000.
            if (startOffset > 0) {
                StringBuffer contentRangeValue = new StringBuffer();
                contentRangeValue.append("bytes ").append(startOffset)
                        .append("-")
                        .append(Long.valueOf(meta.getSize()).longValue() - 1)
                        .append("/").append(meta.getSize());
                conn.setRequestProperty("Content-Range",
                        contentRangeValue.toString());
            }
            // Reading the status code sends the request.
            int respCode = conn.getResponseCode();
            if (respCode == HttpConnectionAdapter.HTTP_OK
                    || respCode == HttpConnectionAdapter.HTTP_PARTIAL) {

                // On an accepted status taskEngine is told the key was right when meta has an
                // index; this requires taskEngine to be set.
                if (meta != null && meta.getIndex() != null) {

                    taskEngine.notifyEncryptRight(meta.getIndex());
                }
                is = conn.getInputStream();
                byte[] data = new byte[20 * 1024];
                int n = -1;
                // Blocks of up to 20 KiB are copied; before each write the cancel flag and, when
                // meta has an index, the pause type are checked.
                while ((n = is.read(data)) != -1) {
                    // Cancel and pause type 2 both clear the task's status, report an empty error
                    // and stop copying; the method then returns the position reached rather than
                    // throwing.
                    if (isQueryCancelled()) {
                        taskEngine.removeRunStatus(meta.getIndex());
                        taskEngine.removeStatusText(meta.getIndex());
                        taskEngine.notifyError(meta.getIndex(), "");
                        break;
                    }
                    if (meta.getIndex() != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            taskEngine.removeRunStatus(meta.getIndex());
                            taskEngine.removeStatusText(meta.getIndex());
                            taskEngine.notifyError(meta.getIndex(), "");
                            break;
                        }
                    }
                    try {
                        accessFile.write(data, 0, n);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        errorWritingStream = true;
                        break;
                    }
                    downloadedSize += n;
                    if (taskEngine != null) {
                        // Percent uses the absolute position over meta's size, e.g. 2500 of 5000
                        // gives 50%; a size of 0 throws ArithmeticException.
                        long precent = 100 * downloadedSize
                                / Long.valueOf(meta.getSize());
                        String pre = precent + "%";
                        taskEngine.updateStatusText(meta.getIndex(), pre);
                        taskEngine.notifyChangeProgess(meta.getIndex(),
                                downloadedSize, pre);
                      
                        meta.setPosition(downloadedSize);
                        taskEngine.getDbAdapter().savePosition(meta);
                    }

                }
            } else if (respCode == 7001 || respCode == 700) {
                return -7001;
            } else {
                LogUtil.logger(new DownloadException(
                        "HTTP error code: " + conn.getResponseCode(), 0));
                throw new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0);
            }
        } catch (IOException ioe) {
            LogUtil.logger(new DownloadException(
                    "Download failed with a network error", downloadedSize));
           
            throw new DownloadException("Download failed with a network error",
                    downloadedSize);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.logger(e);
                }
            }
            // accessFile is closed on every path, so the caller must not use it afterwards.
            if (accessFile != null) {
                accessFile.close();
            }
        }

        if (errorWritingStream) {
            LogUtil.logger(new IOException("Cannot write output stream"));
            throw new IOException("Cannot write output stream");
        }
        return downloadedSize;
    }

    /**
     * Variant of downloadStream for a map-based meta: the file size comes from its size entry,
     * only status 200 copies data (206 throws DownloadException), 7001 and 700 return -7001, and
     * there is no encryption header, progress report, pause check or position saving. A cancel
     * just stops copying and returns the position reached.
     */
    public long downloadStreamForContact(String urlStr, long startOffset,
            Map<String, String> meta, RandomAccessFile accessFile)
            throws DownloadException, IOException {

        long downloadedSize = 0;
        if (startOffset > 0) {
            downloadedSize = startOffset;
        }

        boolean errorWritingStream = false;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (jsessionId != null) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }
            if (startOffset > 0) {
                StringBuffer contentRangeValue = new StringBuffer();
                // The size entry is parsed with Long.valueOf, so a missing or non-numeric value
                // throws NumberFormatException; startOffset 200 and size 800 give bytes
                // 200-799/800.
                contentRangeValue.append("bytes ").append(startOffset)
                        .append("-")
                        .append(Long.valueOf(meta.get("size")).longValue() - 1)
                        .append("/").append(meta.get("size"));
                conn.setRequestProperty("Content-Range",
                        contentRangeValue.toString());
            }
            int respCode = conn.getResponseCode();
            if (respCode == HttpConnectionAdapter.HTTP_OK) {

                is = conn.getInputStream();
                byte[] data = new byte[20 * 1024];
                int n = -1;
                while ((n = is.read(data)) != -1) {
                    if (isQueryCancelled()) {
                        break;
                    }
                    try {
                        accessFile.write(data, 0, n);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        errorWritingStream = true;
                        break;
                    }
                    downloadedSize += n;

                }
            } else if (respCode == 7001 || respCode == 700) {
                return -7001;
            } else {
                LogUtil.logger(new DownloadException(
                        "HTTP error code: " + conn.getResponseCode(), 0));
                throw new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0);
            }
        } catch (IOException ioe) {
            LogUtil.logger(new DownloadException(
                    "Download failed with a network error", downloadedSize));
            throw new DownloadException("Download failed with a network error",
                    downloadedSize);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.logger(e);
                }
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }

        if (errorWritingStream) {
            LogUtil.logger(new IOException("Cannot write output stream"));
            throw new IOException("Cannot write output stream");
        }
        return downloadedSize;
    }

    /**
     * Reads a whole GET response into memory and returns it, or null when the status is not 200,
     * an IOException occurs, or closing a stream fails. There is no cancel or pause check and no
     * range header, so the full body is always requested. meta must be non-null, since its
     * encryption fields are read before the request.
     */
    public byte[] downloadByteStream(String urlStr, MediaMeta meta) {

        InputStream is = null;
        HttpURLConnection conn = null;
        byte[] bytes = null;
        ByteArrayOutputStream swapStream = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (meta.getEncryptStatus() != null
                    && meta.getEncryptStatus().equals("Y")
                    && meta.getEncrypt() != null) {
                conn.setRequestProperty("x-decrypt-key", meta.getEncrypt());
            }
            if (jsessionId != null) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = AUTH_BASIC + " " + authToken;
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            int respCode = conn.getResponseCode();
            if (respCode == HttpConnectionAdapter.HTTP_OK) {
                // This notification, unlike the header code above, checks meta, its index and
                // taskEngine for null first.
                if (meta != null && meta.getIndex() != null
                        && taskEngine != null) {
                    taskEngine.notifyEncryptRight(meta.getIndex());
                }
                swapStream = new ByteArrayOutputStream();
                is = conn.getInputStream();
                
                byte[] data = new byte[4*1024];
                int n = 0;
                // Copies in 4 KiB blocks until read returns -1 or 0.
                while ((n = is.read(data)) > 0) {
                    swapStream.write(data,0, n);
                }
                bytes=swapStream.toByteArray();
                conn.disconnect();
            }
        } catch (IOException e) {
            LogUtil.logger(e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                    bytes = null;
                }
            }
            if (swapStream != null) {
                try {
                    swapStream.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                    bytes = null;
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * GETs a full URL into accessFile with an explicit size and a listener for progress. As in
     * downloadStream, counting starts at startOffset and the file must already be positioned
     * there. Only 200 copies data; 7001 calls listener.onError and returns -7001, while 700 and
     * every other status throw DownloadException. There is no cancel or pause check, and close
     * errors of the stream and connection are ignored.
     */
    public long downloadFile(String urlStr, long startOffset, long size,
            String _id, RandomAccessFile accessFile,
            FileDownloader.DownloadListener listener) throws DownloadException,
            IOException {

        long downloadedSize = 0;
        if (startOffset > 0) {
            downloadedSize = startOffset;
        }

        boolean errorWritingStream = false;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (jsessionId != null) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }
            if (startOffset > 0) {
                StringBuffer contentRangeValue = new StringBuffer();
                // With startOffset 1000 and size 5000 the header value is bytes 1000-4999/5000.
                contentRangeValue.append("bytes ").append(startOffset)
                        .append("-").append(size - 1).append("/").append(size);
                conn.setRequestProperty("Content-Range",
                        contentRangeValue.toString());
            }
            int respCode = conn.getResponseCode();
            if (respCode == HttpConnectionAdapter.HTTP_OK) {
                is = conn.getInputStream();
                byte[] data = new byte[20 * 1024];
                int n = -1;
                while ((n = is.read(data)) != -1) {
                    try {
                        accessFile.write(data, 0, n);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        errorWritingStream = true;
                        break;
                    }
                    downloadedSize += n;
                    if (listener != null) {
                        // Integer percent of size, e.g. 10240 of 40960 gives 25; a size of 0
                        // throws ArithmeticException.
                        int percent = (int) (100 * downloadedSize / Long
                                .valueOf(size));
                        listener.onTransferred(percent, _id);
                    }
                }
            } else if (respCode != 7001) {
                LogUtil.logger(new DownloadException(
                        "HTTP error code: " + conn.getResponseCode(), 0));
                throw new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0);
            } else {
                if (listener != null) {
                    listener.onError();
                }
                return -7001;
            }
        } catch (IOException ioe) {
            LogUtil.logger(new DownloadException(
                    "Download failed with a network error", downloadedSize));
            throw new DownloadException("Download failed with a network error",
                    downloadedSize);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }

        if (errorWritingStream) {
            LogUtil.logger(new IOException("Cannot write output stream"));
            throw new IOException("Cannot write output stream");
        }
        return downloadedSize;
    }

    /**
     * Sends a bodyless request to a SAPI URL and reports whether the status was 200. requestIs,
     * contentType and contentLength are accepted but not sent, yet requestIs is still closed at
     * the end. 404 and 501 throw NotSupportedCallException, 401 and 403
     * NotAuthorizedCallException, and any other status returns false.
     */
    public synchronized boolean query(String name, String action,
            Vector params, Hashtable headers, InputStream requestIs,
            String contentType, long contentLength)
            throws NotSupportedCallException, IOException, JSONException {

        String url = createUrl(name, action, params);
        HttpConnectionAdapter conn = null;

        try {
            String extras = null;
            try {
                // extras is always null here, so the connection manager gets no extra connection
                // info.
                conn = connectionManager.openHttpConnection(url, extras);

            } catch (IOException ioe) {
                LogUtil.logger(ioe);
                throw ioe;
            }
            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");
            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);

            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }
            // The request is executed with no body before the response code is examined below.
            conn.execute(null, -1);
        } catch (IOException ioe) {
            LogUtil.logger(ioe);
            throw ioe;
        }
        conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);

        OutputStream os = null;

        // Read the response
        InputStream is = null;
        // This local result is separate from the flag field, so isFlag is not changed by this
        // method.
        boolean flag = false;
        try {
            com.gallavio.util.Log.isLoggable(3);
            if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_OK) {
                flag = true;
            } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                // If not found, the server does not support the SAPI
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                // If not implemented, the server does not support the SAPI
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || conn.getResponseCode() == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                // If unauthorized the server was not able to validate the
                // credentials

                LogUtil.logger(new NotAuthorizedCallException());
                throw new NotAuthorizedCallException();
            } else if (conn.getResponseCode() != 417) {
                flag = false;
            }

            // Even on a false result the login check still lets Set-Cookie update jsessionId.
            boolean is_login = false;
            if (url.contains("sapi/login?action=login")) {
                is_login = true;
            }
            String cookies = conn.getHeaderField(SET_COOKIE_HEADER);
            if (cookies != null) {
                // 登录的时候才获取JSESSIONID
                if (is_login) {
                    com.gallavio.util.Log.isLoggable(2);
                    int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                    if (jsidx >= 0) {
                        String tmpjsessionId = cookies.substring(jsidx);
                        int equalidx = tmpjsessionId.indexOf("=");
                        int idx = tmpjsessionId.indexOf(";");

                        if (equalidx >= 0) {
                            if (idx > 0) {
                                jsessionId = tmpjsessionId.substring(
                                        equalidx + 1, idx);
                            } else {
                                jsessionId = tmpjsessionId
                                        .substring(equalidx + 1);
                            }

                            com.gallavio.util.Log.isLoggable(2);
                        }

                    }
                }
            }
        } catch (IOException ioe) {
            // As in the other query form, a 403 while a session id is held clears the id before
            // the exception is rethrown.
            LogUtil.logger(ioe);
            if (conn != null) {
                try {
                    if (jsessionId != null
                            && conn.getResponseCode() == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                        com.gallavio.util.Log.isLoggable(1);
                        jsessionId = null;
                    }
                } catch (IOException ioe2) {
                    LogUtil.logger(ioe2);
                }
            }

            throw ioe;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }

            // The unused request stream is closed here, so the caller gives up ownership of it by
            // calling this method.
            if (requestIs != null) {
                try {
                    requestIs.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe) {
                    LogUtil.logger(ioe);
                }
            }

        }
        return flag;
    }

    /**
     * GETs a full URL through the connection manager and returns the response body buffered in
     * memory, or null when the status is not 200 or any exception occurs, because the status
     * exceptions thrown inside are caught by the same try. Setup errors are only logged before the
     * request is attempted.
     */
    public ByteArrayOutputStream streamQuery(String url)
            throws NotSupportedCallException, IOException, JSONException {
        HttpConnectionAdapter conn = null;

        {
            try {
                // The string wrapper is passed as the connection manager's extras for this
                // connection.
                conn = connectionManager.openHttpConnection(url, "wrapper");
                conn.setRequestMethod("GET");
                conn.setRequestProperty("x-wocloud-version-v", "2.0");
                conn.setRequestProperty("x-wocloud-client", "android");
                if (controller.getNetworkStatus().isMobileConnected()) {
                    conn.setRequestProperty("x-wocloud-net-access", "3G");
                } else {
                    conn.setRequestProperty("x-wocloud-net-access", "WIFI");
                }
                if (jsessionId != null && jsessionAuthEnabled) {
                    if (com.gallavio.util.Log.isLoggable(2)) {
                        com.gallavio.util.Log
                                .debug(TAG_LOG,
                                        "Authorization is specified via jsessionid");
                    }
                    conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER
                            + "=" + jsessionId);
                } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                    String token = new StringBuilder(String.valueOf(user)).append(":")
                            .append(pwd).toString();
                    String authToken = new String(Base64.encode(token
                            .getBytes()));
                    String authParam = AUTH_BASIC + " " + authToken;
                    conn.setRequestProperty(AUTH_HEADER, authParam);
                }
                // If an access token is available, set the header:
                if (AppInitializer.access_token != null) {
                    conn.setRequestProperty("access-token",
                            AppInitializer.access_token);
                }
            } catch (Exception ioe) {
                LogUtil.logger(ioe);
                ioe.printStackTrace();
            }

            // Requires chunked encoding
            try {
                conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);
            } catch (IOException e) {
                LogUtil.logger(e);
                e.printStackTrace();
            }

            // Read the response
            InputStream is = null;
            try {
                conn.execute(null, -1);
                ByteArrayOutputStream response = new ByteArrayOutputStream();

                // Only 200 falls through to reading; each other branch throws, and the catch below
                // turns that into a null return after the 403 session check.
                if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_OK) {

                } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                    // If not found, the server does not support the SAPI
                    LogUtil.logger(new NotSupportedCallException());
                    throw new NotSupportedCallException();
                } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                    // If not implemented, the server does not support the SAPI
                    LogUtil.logger(new NotSupportedCallException());
                    throw new NotSupportedCallException();
                } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                        || conn.getResponseCode() == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                    // If unauthorized the server was not able to validate the
                    // credentials

                    LogUtil.logger(new NotAuthorizedCallException());
                    throw new NotAuthorizedCallException();
                } else {
                    LogUtil.logger(new IOException("HTTP error code: "
                            + conn.getResponseCode()));
                    throw new IOException("HTTP error code: "
                            + conn.getResponseCode());
                }
                is = conn.openInputStream();
                // Same length rules as query; a read error on a body of unknown length keeps the
                // bytes read so far and the buffer is still returned.
                int responseLength = conn.getLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException ex) {
                        LogUtil.logger(ex);
                    }
                    // Requires chunked encoding
                }

                return response;
            } catch (Exception ioe) {
                LogUtil.logger(ioe);
                if (conn != null) {
                    try {
                        if (jsessionId != null
                                && conn.getResponseCode() == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                            jsessionId = null;
                        }
                    } catch (IOException ioe2) {
                        LogUtil.logger(ioe2);
                    }
                }
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // Just log for debugging
                        LogUtil.logger(e);
                    }
                }
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (IOException ioe) {
                        // Just log for debugging
                        LogUtil.logger(ioe);
                    }
                }
            }
        }
    }

    /**
     * Return the length already uploaded, in bytes, as reported by the
     * server. Return -309 if the server answers with 309, the given size if
     * the server answers OK without an error, and 0 in the other cases.
     */
    public long getMediaPartialUploadLength(String typeName, String action,
            String name, String guid, long size)
            throws NotSupportedCallException, IOException {
        // The SAPI name is typeName and name joined with no separator, and no extra parameters are
        // added.
        String url = createUrl(typeName + name, action, null);
        HttpConnectionAdapter conn = null;

        try {
            conn = connectionManager.openHttpConnection(url, null);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");
            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            // The probe carries no body: Content-Length is 0 and execute sends nothing.
            conn.setRequestProperty(CONTENT_LENGTH_HEADER, "0");
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }
            conn.setRequestProperty("x-encrypt-key", null);
            conn.setRequestProperty("x-wocloud-id", guid);
            conn.setRequestProperty("x-wocloud-file-size", Long.toString(size));
            conn.setRequestProperty("Content-Range", "bytes */" + size);

            conn.execute(null, -1);
            // A 200 with an empty body, or with a non-empty body lacking an error key, returns the
            // full size; a body holding an error key, or one that is not JSON, returns 0.
            if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_OK) {
                int responseLength = conn.getLength();
                if (responseLength == 0) {
                    return size;
                } else {
                    InputStream is = conn.openInputStream();
                    int b = -1;
                    StringBuffer response = new StringBuffer();
                    // Each byte becomes one char, so only ASCII bodies are read unchanged.
                    do {
                        b = is.read();
                        if (b != -1) {
                            response.append((char) b);
                        }

                    } while (b != -1);

                    if (response.length() > 0) {
                        try {
                            JSONObject resp = new JSONObject(response
                                    .toString());
                            if (resp.has("error")) {
                                return 0;
                            }
                            return size;
                        } catch (JSONException e) {
                            LogUtil.logger(e);
                            return 0;
                        }
                    } else {
                        return size;
                    }
                }

            } else if (conn.getResponseCode() == 308) {
                // For status 308 the text after the first - in the Range response header is
                // returned as a number: bytes=0-4095 gives 4095. A missing header, a missing -, or
                // a non-numeric tail gives 0.
                String length = conn.getHeaderField("Range");
                if (length != null) {
                    int minusIdx = length.indexOf("-");
                    if (minusIdx != -1) {
                        String s = length.substring(minusIdx + 1).trim();
                        try {
                            long res = Long.parseLong(s);
                            return res;
                        } catch (Exception e) {
                            LogUtil.logger(e);
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (conn.getResponseCode() == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                LogUtil.logger(new NotSupportedCallException());
                throw new NotSupportedCallException();
            } else if (conn.getResponseCode() == 309) {
                return -309;
            } else {
                return 0;
            }
        } catch (IOException ioe) {
            LogUtil.logger(ioe);
            throw ioe;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException ioe) {
                    LogUtil.logger(ioe);
                }
            }
        }
    }

    /**
     * Cancel the current running query
     */
    public void cancel() {
        // Takes effect at the next check: per byte inside SapiInputStream, per chunk in the upload
        // and download loops, and after sending in query and downloadByParameters.
        cancel = true;
    }

    /**
     * Check if the query has been cancelled
     */
    private boolean isQueryCancelled() {
        return cancel;
    }

    /**
     * Percent-encodes a string for a query string: ASCII letters and digits stay, space becomes +,
     * every other ASCII character becomes % plus two hex digits, and characters above 0x7f become
     * the escaped bytes of their UTF-8 form in lower-case hex. Example: a b/é becomes
     * a+b%2f%c3%a9. Null returns null.
     */
    protected String encodeURLString(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer tmp = new StringBuffer();
        try {
            for (int i = 0; i < s.length(); i++) {
                int c = s.charAt(i);
                if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
                        || (c >= 'a' && c <= 'z')) {
                    tmp.append((char) c);
                } else if (c == ' ') {
                    tmp.append('+');
                } else if (c > 0x7f) {
                    // A high surrogate followed by another char is encoded together with it, so a
                    // supplementary character yields its four UTF-8 bytes; end is one past the
                    // last char consumed.
                    int end = (Character.isHighSurrogate((char) c) && i + 1 < s.length()) ? i + 2 : i + 1;
                    byte[] bytes = s.substring(i, end).getBytes("UTF-8");
                    for (int k = 0; k < bytes.length; k++) {
                        // Bytes above 0x7f always give two hex digits after masking with 0xff, so
                        // no padding is needed in this branch.
                        tmp.append('%').append(Integer.toHexString(bytes[k] & 0xff));
                    }
                    // Moves i to the last consumed char; the loop increment then steps past it.
                    i = end - 1;
                } else {
                    tmp.append('%');
                    // Pads characters below 0x10, such as newline 0x0a, to two digits, giving %0a.
                    if (c <= 0xf) {
                        tmp.append("0");
                    }
                    tmp.append(Integer.toHexString(c));
                }
            }
        } catch (Exception e) {
        }
        return tmp.toString();
    }

    /**
     * Builds address/sapi/name?action=<encoded action>, adds encoded login and password in
     * AUTH_IN_QUERY_STRING mode, then each parameter. With AUTH_NONE, name upload, action get and
     * params id=5 and flag the result is <address>/sapi/upload?action=get&id=5&flag. name is
     * appended without encoding, and a null action appears as the text null.
     */
    protected String createUrl(String name, String action, Vector params) {
        // Store URL
        StringBuffer url = new StringBuffer(
                StringUtil.extractAddressFromUrl(baseUrl));

        // Add sapi
        url.append("/").append("sapi/").append(name);

        // Add action
        url.append("?").append(ACTION_PARAM).append("=")
                .append(encodeURLString(action));

        // Add authentication
        if (authMethod == AUTH_IN_QUERY_STRING) {
            // Credentials go in the query string only in this mode; a null user or password
            // appears as the text null.
            url.append("&login=").append(encodeURLString(user))
                    .append("&password=").append(encodeURLString(pwd));
        }

        // Add parameters
        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                // Each element must be a String, or the cast throws ClassCastException.
                String param = (String) params.elementAt(i);
                int eqIndex = param.indexOf('=');
                // Only an = after the first character splits name and value; a parameter such as
                // =x is encoded whole as %3dx, and one without = is added as a bare name.
                if (eqIndex > 0) {
                    // Param of the form name=value, encode name and value
                    String paramName = param.substring(0, eqIndex);
                    String paramValue = param.substring(eqIndex + 1);

                    url.append("&").append(encodeURLString(paramName))
                            .append("=").append(encodeURLString(paramValue));
                } else {
                    // Param without value
                    url.append("&").append(encodeURLString(param));
                }
            }
        }

        return url.toString();
    }

    /**
     * Wraps the request body for HttpConnectionAdapter.execute: each single-byte read throws
     * IOException once the handler's cancel flag is set, and with a listener it reports the
     * absolute offset whenever progress reaches a new step. Bulk reads go through InputStream's
     * default read(byte[], int, int), which calls read() per byte, so both checks apply to them
     * too.
     */
    private class SapiInputStream extends InputStream {

        private InputStream is = null;
        /**
         * Absolute position in the whole content, starting at the bytes the caller already
         * skipped.
         */
        private long offset = 0;
        private long contentLength = 0;

        // The listener is called back on contentLength / ratio_base bytes
        // uploaded
        private SapiQueryListener listener = null;

        // Used to call the listener
        private long current = 0;
        /**
         * Number of progress steps across contentLength; current holds the step last reported.
         */
        private long ratio_base = 0;

        // Uploads larger than min_progress_cell get a finer progress scale
        private final int min_progress_cell = 3 * 1024 * 1024;

        public SapiInputStream(InputStream is, long offset, long contentLength) {
            init(is, offset, contentLength, null);
        }

        public SapiInputStream(InputStream is, long offset, long contentLength,
                SapiQueryListener queryListener) {
            init(is, offset, contentLength, queryListener);
        }

        private void init(InputStream is, long offset, long contentLength,
                SapiQueryListener queryListener) {
            this.is = is;
            this.offset = offset;
            this.listener = queryListener;
            this.contentLength = contentLength;

            // Contents under 3 MiB get 100 steps, one per percent; larger ones get one step per
            // 31,457 bytes or so. For 30 MiB, ratio_base is 31,457,280 * 100 / 3,145,728 = 1000.
            if (contentLength < min_progress_cell) {
                ratio_base = 100;
            } else {
                ratio_base = contentLength * 100 / min_progress_cell;
            }

            // The starting step reflects bytes already sent: resuming at 15 MiB of 30 MiB starts
            // current at 500, so the first callback comes at the next step, not at once. A zero
            // length leaves it at 0.
            if (contentLength != 0) {
                current = (ratio_base * offset) / contentLength;
            } else {
                current = 0;
            }
        }

        /**
         * The cancel check runs before each byte, so a cancel aborts execute at the next byte the
         * connection pulls.
         */
        public int read() throws IOException {
            // If the query has been cancelled, close all streams and return
            // immediately
            if (isQueryCancelled()) {
                throw new IOException("Query cancelled");
            }
            int res = is.read();

            if (listener != null) {
                // offset advances on every read call, including the one that returns -1.
                offset++;
                // current is in the range 0 - ratio_base
                long newCurrent;
                if (contentLength != 0) {
                    newCurrent = (offset * ratio_base) / contentLength;
                } else {
                    newCurrent = 0;
                }

                // Don't call the listener too often, call it ratio_base times
                // for contentLength bytes
                if (newCurrent != current) {
                    listener.queryProgress(offset);
                    current = newCurrent;
                }
            }

            return res;
        }

        public void close() throws IOException {
            is.close();
        }

        // --- Less important methods

        public int available() throws IOException {
            return is.available();
        }

        public void mark(int readlimit) {
            is.mark(readlimit);
        }

        public boolean markSupported() {
            return is.markSupported();
        }

        public void reset() throws IOException {
            is.reset();
        }

        /**
         * skip is passed straight through and does not advance offset; callers skip on the raw
         * stream before wrapping and pass the skipped count as the starting offset.
         */
        public long skip(long n) throws IOException {
            return is.skip(n);
        }
    }

    /**
     * Listen to query progress
     */
    public interface SapiQueryListener {
        // Sapi query started
        void queryStarted(long contentLength);

        // Progress callback during the query sending
        // the offset is the current sapi content offset
        void queryProgress(long offset);

        // Sapi query ended successfully
        void queryEnded();
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getJsessionId() {
        return jsessionId;
    }

    /**
     * Uploads accessFile from its current pointer up to the inclusive end offset toByte and
     * returns, as an Object, either the Long position reached after a 200 response or a
     * MyException: code 999 for cancel, 998 for pause type 2, the status for 404, 501 and unknown
     * codes, and 401 for both 401 and 403. Exceptions are wrapped rather than thrown, except
     * failures closing the output or the file. resultCallback.onSuccess gets the body only once
     * the whole file has been sent, so it must be non-null then.
     */
    public Object uploadStream2(String name, String action, Vector params,
            Hashtable headers, long fromByte, long toByte, long contentLenth,
            MediaMeta meta, RandomAccessFile accessFile,
            ResultCallback resultCallback) throws IOException {

        long result = 0;
        MyException uploadException = null;
        boolean isGetResultCode = false;
        // total starts at fromByte, so the file pointer must already be at fromByte and saved
        // positions are absolute.
        long total = fromByte;
        String urlStr = createUrl(name, action, params);
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(27000);
            conn.setRequestMethod("POST");

            // Keep-alive is turned off process-wide below API level 8 and on otherwise;
            // Build.VERSION.SDK is parsed as an integer.
            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                System.setProperty("http.keepAlive", "false");
            } else {
                System.setProperty("http.keepAlive", "true");
            }
            conn.setRequestProperty("Charset", "UTF-8");

            // Set content type
            conn.setRequestProperty(CONTENT_TYPE_HEADER,
                    "application/octet-stream");
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }

            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Set custom headers, if available
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);
            // Write the request (if available)
            conn.connect();
            os = conn.getOutputStream();

            if (accessFile != null) {
                long tempTotal = 0;
                byte[] chunk = new byte[DEFAULT_CHUNK_SIZE];
                int read = -1;
                do {
                    // The query has been cancelled
                    if (isQueryCancelled()) {
                        // Cancel and pause record a MyException and stop sending, but the response
                        // is still read below; the recorded exception then decides the return
                        // value.
                        uploadException = new MyException("query canceld", 999);
                        break;
                    }

                    if (meta != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            uploadException = new MyException("pause exception",
                                    998);
                            break;
                        }
                    }

                    // Each read is capped at the bytes left up to toByte: for fromByte 0 and
                    // toByte 9999, after two full 4096-byte reads total is 8192 and the third read
                    // asks for 1808, bringing total to 10000 and ending the loop.
                    read = accessFile.read(chunk, 0,
                            (int) Math.min(chunk.length, toByte + 1 - total));
                    if (read > 0) {
                        total += read;
                        tempTotal += read;
                        os.write(chunk, 0, read);
                        if (meta != null && taskEngine != null) {
                            meta.setPosition(total);
                            taskEngine.getDbAdapter().savePosition(meta);
                            long precent = 100*total/Long.valueOf(meta.getSize());
                            if(precent > 100){
                            	precent = 100;
                            }
                            String pre = precent + "%";
                            taskEngine.updateStatusText(meta.getIndex(), pre);
                            taskEngine .notifyChangeProgess(meta.getIndex(), total, pre);
                        }
                        if (tempTotal > (10 * 1024 * 4)) {
                            tempTotal = 0;
                            os.flush();
                        }
                    }
                } while (read != -1 && total < toByte + 1);
            }
            os.flush();
            ByteArrayOutputStream response = new ByteArrayOutputStream();

            int code = conn.getResponseCode();
            // Marks that the status was read so the finally block does not request it again.
            isGetResultCode = true;
            if (code == HttpConnectionAdapter.HTTP_OK) {
                is = conn.getInputStream();

                int responseLength = conn.getContentLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        com.gallavio.util.Log.error("上传JSON写入错误********", "" + response);
                    }
                    // Requires chunked encoding
                }

                String r = null;
                try {
                    r = new String(response.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logger(e);
                    r = new String(response.toByteArray()); // fallback to
                                                            // default encoding
                }
                if (App.ISDEUG)
                    Log.i("xxc", "r==null--->" + (r == null));
                if (r != null) {
                    if (App.ISDEUG)
                        Log.i("xxc", "r--->" + r);
                }
                try {
                    boolean is_login = false;
                    if (urlStr.contains("sapi/login?action=login")) {
                        is_login = true;
                    }
                    String cookies = conn.getHeaderField(SET_COOKIE_HEADER);
                    if (is_login && cookies != null) {
                        int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                        if (jsidx >= 0) {
                            String tmpjsessionId = cookies.substring(jsidx);
                            int equalidx = tmpjsessionId.indexOf("=");
                            int idx = tmpjsessionId.indexOf(";");
                            if (equalidx >= 0) {
                                if (idx > 0) {
                                    jsessionId = tmpjsessionId.substring(
                                            equalidx + 1, idx);
                                } else {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1);
                                }
                            }
                        }
                    }

                    // Example: contentLenth 10000 and a final range ending at toByte 9999 leaves
                    // total at 10000, which triggers onSuccess; earlier ranges do not.
                    if (total == contentLenth) {
                        resultCallback.onSuccess(r);
                    }
                    // The position returned is the offset just after the last byte sent, where the
                    // next range should start.
                    result = total;
                } catch (Exception e) {
                    uploadException = new MyException(e);
                    LogUtil.logger(e);
                    e.printStackTrace();
                    System.out.println("备份任务断点续传---->上传出错");
                }
            } else if (code == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                uploadException = new MyException("找不到对应的资源！",
                        HttpConnectionAdapter.HTTP_NOT_FOUND);
                LogUtil.logger(new NotSupportedCallException());
            } else if (code == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                uploadException = new MyException("该功能还没有实现！",
                        HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED);
                LogUtil.logger(new NotSupportedCallException());
            } else if (code == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || code == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                // 403 is folded into the same MyException code as 401.
                uploadException = new MyException("没有权限！",
                        HttpConnectionAdapter.HTTP_UNAUTHORIZED);
                LogUtil.logger(new NotAuthorizedCallException());
            } else {
                uploadException = new MyException("upload stream 未处理异常，状态码：" + code,
                        code);
                LogUtil.logger(new IOException("HTTP error code: "
                        + conn.getResponseCode()));
            }

        } catch (MalformedURLException e) {

            uploadException = new MyException(e);
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException after a cancel is reported as cancel task without a code; otherwise
            // the exception itself is wrapped.
            if (isQueryCancelled()) {
                uploadException = new MyException("cancel task");
            } else {
                uploadException = new MyException(e);
            }
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (Exception e) {

            uploadException = new MyException(e);
            LogUtil.logger(e);
            e.printStackTrace();
        } finally {

            if (os != null) {
                os.flush();
                os.close();
            }
          
            // If sending failed before the status was read, it is requested now to finish the
            // exchange; any failure there, including a missing connection, is ignored.
            if (!isGetResultCode) {
                try {
                    conn.getResponseCode();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (accessFile != null) {
                accessFile.close();
            }

        }

        // A recorded MyException wins over the position whenever one exists, even after a 200
        // response.
        return uploadException == null ? result : uploadException;
    }
    /**
     * Whole-file form: starts at 0 and passes contentLenth as toByte, so the loop allows up to
     * contentLenth + 1 bytes and in practice stops at end of file.
     */
    public String uploadStream_action(String name, String action, Vector params,
            Hashtable headers, long contentLenth, MediaMeta meta,
            RandomAccessFile accessFile, ResultCallback resultCallback) throws IOException {
    	return uploadStream_action(name, action, params, headers, 0,contentLenth,contentLenth, meta, accessFile, resultCallback);
    }
    /**
     * Same upload as uploadStream2 but returns the 200 response body as a String and calls
     * resultCallback only when it is non-null; every other outcome, including cancel, pause and
     * HTTP errors, returns null.
     */
    public String uploadStream_action(String name, String action, Vector params,
            Hashtable headers, long fromByte, long toByte, long contentLenth, MediaMeta meta,
            RandomAccessFile accessFile, ResultCallback resultCallback) throws IOException {

        MyException uploadException = null;
        boolean isGetResultCode = false;
        long total = fromByte;
        String urlStr = createUrl(name, action, params);
        OutputStream os = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(27000);
            conn.setRequestMethod("POST");

            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                System.setProperty("http.keepAlive", "false");
            } else {
                System.setProperty("http.keepAlive", "true");
            }
            conn.setRequestProperty("Charset", "UTF-8");

            // Set content type
            conn.setRequestProperty(CONTENT_TYPE_HEADER,
                    "application/octet-stream");
            if (jsessionId != null && jsessionAuthEnabled) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            conn.setRequestProperty("x-wocloud-version-v", "2.0");
            conn.setRequestProperty("x-wocloud-client", "android");

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }

            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Set custom headers, if available
            if (headers != null) {
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }
            conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);
            // Write the request (if available)
            conn.connect();
            os = conn.getOutputStream();

            if (accessFile != null) {
                long tempTotal = 0;
                byte[] chunk = new byte[DEFAULT_CHUNK_SIZE];
                int read = -1;
                do {
                    // The query has been cancelled
                    if (isQueryCancelled()) {
                        uploadException = new MyException("query canceld", 999);
                        break;
                    }

                    if (meta != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            uploadException = new MyException("pause exception",
                                    998);
                            break;
                        }
                    }

                    read = accessFile.read(chunk, 0,
                            (int) Math.min(chunk.length, toByte + 1 - total));
                    if (read > 0) {
                        total += read;
                        tempTotal += read;
                        os.write(chunk, 0, read);
                        if (meta != null && taskEngine != null) {
                            meta.setPosition(total);
                            taskEngine.getDbAdapter().savePosition(meta);
                            long precent = 100*total/Long.valueOf(meta.getSize());
                            if(precent > 100){
                            	precent = 100;
                            }
                            String pre = precent + "%";
                            taskEngine.updateStatusText(meta.getIndex(), pre);
                            taskEngine.notifyChangeProgess(meta.getIndex(), total, pre);
                        }
                        if (tempTotal > (10 * 1024 * 4)) {
                            tempTotal = 0;
                            os.flush();
                        }
                    }
                } while (read != -1 && total < toByte + 1);
            }
            os.flush();
            ByteArrayOutputStream response = new ByteArrayOutputStream();

            int code = conn.getResponseCode();
            isGetResultCode = true;
            if (code == HttpConnectionAdapter.HTTP_OK) {
                is = conn.getInputStream();

                int responseLength = conn.getContentLength();
                if (responseLength > 0) {
                    int b = -1;
                    do {
                        b = is.read();
                        responseLength--;
                        if (b != -1) {
                            response.write(b);
                        }

                    } while (b != -1 && responseLength > 0);
                } else if (responseLength < 0) {
                    int b = -1;
                    try {
                        do {
                            b = is.read();
                            if (b != -1) {
                                response.write(b);
                            }
                        } while (b != -1);
                    } catch (IOException e) {
                        LogUtil.logger(e);
                        com.gallavio.util.Log.error("上传JSON写入错误********", "" + response);
                    }
                    // Requires chunked encoding
                }

                String r = null;
                try {
                    r = new String(response.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.logger(e);
                    r = new String(response.toByteArray()); // fallback to
                                                            // default encoding
                }
                if (App.ISDEUG)
                    Log.i("xxc", "r==null--->" + (r == null));
                if (r != null) {
                    if (App.ISDEUG)
                        Log.i("xxc", "r--->" + r);
                }
                try {
                    boolean is_login = false;
                    if (urlStr.contains("sapi/login?action=login")) {
                        is_login = true;
                    }
                    String cookies = conn.getHeaderField(SET_COOKIE_HEADER);
                    if (is_login && cookies != null) {
                        int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                        if (jsidx >= 0) {
                            String tmpjsessionId = cookies.substring(jsidx);
                            int equalidx = tmpjsessionId.indexOf("=");
                            int idx = tmpjsessionId.indexOf(";");
                            if (equalidx >= 0) {
                                if (idx > 0) {
                                    jsessionId = tmpjsessionId.substring(
                                            equalidx + 1, idx);
                                } else {
                                    jsessionId = tmpjsessionId
                                            .substring(equalidx + 1);
                                }
                            }
                        }
                    }

                    if (total == contentLenth) {
                        if (resultCallback != null) {
                            resultCallback.onSuccess(r);
                        }
                    }
                    // Returns from inside the try; the finally block still closes the streams,
                    // connection and file before the value reaches the caller.
                    return r;
                } catch (Exception e) {
                    uploadException = new MyException(e);
                    LogUtil.logger(e);
                    e.printStackTrace();
                    System.out.println("备份任务断点续传---->上传出错");
                    return r;
                }
            } else if (code == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                uploadException = new MyException("找不到对应的资源！",
                        HttpConnectionAdapter.HTTP_NOT_FOUND);
                LogUtil.logger(new NotSupportedCallException());
            } else if (code == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                uploadException = new MyException("该功能还没有实现！",
                        HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED);
                LogUtil.logger(new NotSupportedCallException());
            } else if (code == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                    || code == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                uploadException = new MyException("没有权限！",
                        HttpConnectionAdapter.HTTP_UNAUTHORIZED);
                LogUtil.logger(new NotAuthorizedCallException());
            } else {
                uploadException = new MyException("upload stream 未处理异常，状态码：" + code,
                        code);
                LogUtil.logger(new IOException("HTTP error code: "
                        + conn.getResponseCode()));
            }

        } catch (MalformedURLException e) {

            uploadException = new MyException(e);
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (IOException e) {
            if (isQueryCancelled()) {
                uploadException = new MyException("cancel task");
            } else {
                uploadException = new MyException(e);
            }
            LogUtil.logger(e);
            e.printStackTrace();
        } catch (Exception e) {

            uploadException = new MyException(e);
            LogUtil.logger(e);
            e.printStackTrace();
        } finally {

            if (os != null) {
                os.flush();
                os.close();
            }
          
            if (!isGetResultCode) {
                try {
                    conn.getResponseCode();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }
        return null;
    }

    /**
     * Sends the inclusive byte range fromByte..toByte of requestIs through the connection manager
     * and returns either toByte + 1 or a MyException. The stream is skipped to fromByte and
     * wrapped in SapiInputStream with resultCallback as its progress listener. onSuccess fires
     * only for the last range, where toByte equals contentLenth - 1. requestIs is closed before
     * returning.
     */
    public Object uploadStream3(String name, String action, Vector params,
            Hashtable headers, long fromByte, long toByte, long contentLenth,
            MediaMeta meta, InputStream requestIs,
            ProgressResultCallback resultCallback) throws IOException {
        Object result = null;
        HttpConnectionAdapter conn = null;
        InputStream is = null;
        
        // Range length is inclusive: fromByte 0 and toByte 1048575 give 1048576 bytes.
        long uploadContentLength = toByte - fromByte + 1;
        String url = createUrl(name, action, params);
        System.out.println("uploadStream contentLenth = " + contentLenth
                + " toByte = " + toByte + " fromByte = " + fromByte
                + " uploadContentLength = " + uploadContentLength);
        try {

            try {
                if (com.gallavio.util.Log.isLoggable(1)) {
                    com.gallavio.util.Log.info(TAG_LOG, "Requesting url: " + url);
                }
                // Set the connection type
                String extras = null;
                conn = connectionManager.openHttpConnection(url, extras);
                conn.setRequestMethod("POST");

                // Set content type
                conn.setRequestProperty(CONTENT_TYPE_HEADER,
                        "application/octet-stream");
                conn.setRequestProperty("x-wocloud-version-v", "2.0");
                conn.setRequestProperty("x-wocloud-client", "android");
                if (controller.getNetworkStatus().isMobileConnected()) {
                    conn.setRequestProperty("x-wocloud-net-access", "3G");
                } else {
                    conn.setRequestProperty("x-wocloud-net-access", "WIFI");
                }
                if (AppInitializer.access_token != null) {
                    conn.setRequestProperty("access-token",
                            AppInitializer.access_token);
                }

                if (com.gallavio.util.Log.isLoggable(2)) {
                    com.gallavio.util.Log.debug(TAG_LOG,
                            "Setting content length to " + uploadContentLength);
                }
                // Set content length
                conn.setRequestProperty(CONTENT_LENGTH_HEADER,
                        String.valueOf(uploadContentLength));
                if (jsessionId != null && jsessionAuthEnabled) {
                    if (com.gallavio.util.Log.isLoggable(2)) {
                        com.gallavio.util.Log.debug(TAG_LOG,
                                "Authorization is specified via jsessionid");
                    }
                    conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER
                            + "=" + jsessionId);
                } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                    String token = new StringBuilder(String.valueOf(user)).append(":")
                            .append(pwd).toString();
                    String authToken = new String(Base64.encode(token
                            .getBytes()));
                    String authParam = AUTH_BASIC + " " + authToken;

                    if (com.gallavio.util.Log.isLoggable(2)) {
                        com.gallavio.util.Log.debug(TAG_LOG, "Setting auth header");
                    }
                    conn.setRequestProperty(AUTH_HEADER, authParam);
                }

                // Set custom headers, if available
                if (headers != null) {
                    Enumeration keys = headers.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        String value = (String) headers.get(key);
                        conn.setRequestProperty(key, value);
                    }
                }

                conn.setChunkedStreamingMode(DEFAULT_CHUNK_SIZE);
                // Set request (if available)
                if (requestIs == null) {
                    conn.execute(null, -1);
                } else {
                    int total = 0;
                    // In case a range was specified for the request,
                    // move to the correct position now
                    if (fromByte > 0) {
                        if (com.gallavio.util.Log.isLoggable(3)) {
                            com.gallavio.util.Log.trace(TAG_LOG, "Skip " + fromByte
                                    + " bytes from request InputStream");
                        }
                        // The raw stream is skipped before wrapping so the wrapper's offset starts
                        // at fromByte and its progress offsets are absolute.
                        requestIs.skip(fromByte);
                        total += fromByte;
                    }

                    // The query can be cancelled while sending
                    try {
                        // Progress is scaled against contentLenth, the whole file, not against the
                        // range being sent.
                        SapiInputStream uploadInputStream = new SapiInputStream(
                                requestIs, total, contentLenth,
                                resultCallback);
                        conn.execute(uploadInputStream, uploadContentLength);
                    } catch (IOException e) {
                        if (isQueryCancelled()) {
                            result = new MyException("", 999);
                        }
                    }
                    // The task may have been paused while sending
                    if (meta != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            result = new MyException("", 998);
                        }
                    }
                }
                // Read the response
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                System.out.println("write complete ! time = "
                        + df.format(new Date()));
                // A result already set by cancel or pause is kept even if this status is 200,
                // since the success value is returned only when result is null.
                int code = conn.getResponseCode();
                System.out.println("write complete getResponseCode code = "
                        + code + " time = " + df.format(new Date()));
                if (code == HttpConnectionAdapter.HTTP_OK) {
                    is = conn.openInputStream();

                    int responseLength = conn.getLength();
                    if (responseLength > 0) {
                        int b = -1;
                        do {
                            b = is.read();
                            responseLength--;
                            if (b != -1) {
                                response.write(b);
                            }

                        } while (b != -1 && responseLength > 0);
                    } else if (responseLength < 0) {
                        int b = -1;
                        try {
                            do {
                                b = is.read();
                                if (b != -1) {
                                    response.write(b);
                                }
                            } while (b != -1);
                        } catch (IOException e) {
                            LogUtil.logger(e);
                            com.gallavio.util.Log.error(TAG_LOG+" 上传JSON写入错误********", "" + response);
                        }
                        // Requires chunked encoding
                    }

                    String r = null;
                    try {
                        r = new String(response.toByteArray(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.logger(e);
                        r = new String(response.toByteArray()); // fallback to
                                                                // default
                                                                // encoding
                    }
                    try {
                        boolean is_login = false;
                        if (url.contains("sapi/login?action=login")) {
                            is_login = true;
                        }
                        String cookies = conn
                                .getHeaderField(SET_COOKIE_HEADER);
                        if (is_login && cookies != null) {
                            int jsidx = cookies.indexOf(JSESSIONID_HEADER);
                            if (jsidx >= 0) {
                                String tmpjsessionId = cookies
                                        .substring(jsidx);
                                int equalidx = tmpjsessionId.indexOf("=");
                                int idx = tmpjsessionId.indexOf(";");
                                if (equalidx >= 0) {
                                    if (idx > 0) {
                                        jsessionId = tmpjsessionId.substring(
                                                equalidx + 1, idx);
                                    } else {
                                        jsessionId = tmpjsessionId
                                                .substring(equalidx + 1);
                                    }
                                }
                            }
                        }

                        // Example: with contentLenth 3000, a range ending at 2999 is the last one,
                        // so onSuccess receives the body.
                        if (toByte == contentLenth - 1) {
                            resultCallback.onSuccess(r);
                        }
                    } catch (Exception e) {
                        result = new MyException(e);
                        LogUtil.logger(e);
                        e.printStackTrace();
                        System.out
                                .println("WoCloudSapiHandler SET_COOKIE_HEADER 备份任务断点续传---->上传出错");
                    }
                } else if (code == HttpConnectionAdapter.HTTP_NOT_FOUND) {
                    result = new MyException("找不到对应的资源！",
                            HttpConnectionAdapter.HTTP_NOT_FOUND);
                    LogUtil.logger(new NotSupportedCallException());
                } else if (code == HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED) {
                    result = new MyException("该功能还没有实现！",
                            HttpConnectionAdapter.HTTP_NOT_IMPLEMENTED);
                    LogUtil.logger(new NotSupportedCallException());
                } else if (code == HttpConnectionAdapter.HTTP_UNAUTHORIZED
                        || code == HttpConnectionAdapter.HTTP_FORBIDDEN) {
                    result = new MyException("没有权限！",
                            HttpConnectionAdapter.HTTP_UNAUTHORIZED);
                    LogUtil.logger(new NotAuthorizedCallException());
                } else {
                    result = new MyException("upload stream 未处理异常，状态码：" + code,
                            code);
                }

            } catch (MalformedURLException e) {
                result = new MyException(e);
                LogUtil.logger(e);
                e.printStackTrace();
            } catch (IOException e) {
                // An IOException outside the send step is classified the same way: cancel first,
                // then pause type 2, else the exception itself wrapped.
                if (isQueryCancelled()) {
                    result = new MyException("cancel task");
                } else {
                    // The task may have been paused while sending
                    if (meta != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            result = new MyException("", 998);
                        }
                    }
                    if (result == null) {
                        result = new MyException(e);
                    }
                }

                LogUtil.logger(e);

                e.printStackTrace();
            } catch (Exception e) {
                result = new MyException(e);
                LogUtil.logger(e);
                e.printStackTrace();
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (requestIs != null) {
                try {
                    requestIs.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                }
            }
        }

        // Success returns fromByte + uploadContentLength, which equals toByte + 1, the start of
        // the next range.
        return result == null ? fromByte + uploadContentLength : result;
    }

    /**
     * Variant of downloadStream that returns a MyException instead of -7001 or a
     * DownloadException: statuses 7001 and 700 both map to code -7001, other statuses carry their
     * own code, and network errors, cancel and pause are wrapped too. On success it returns the
     * absolute position reached. A file write failure is the one case that throws, as an
     * IOException after cleanup.
     */
    public Object downloadStream2(String urlStr, long startOffset,
            MediaMeta meta, RandomAccessFile accessFile)
            throws DownloadException, IOException {
        long downloadedSize = 0;
        if (startOffset > 0) {
            downloadedSize = startOffset;
        }
        com.gallavio.util.Log.debug("meta start size ========:"
                + downloadedSize);

        boolean errorWritingStream = false;
        InputStream is = null;
        HttpURLConnection conn = null;
        Object uploadException = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("GET");
            System.setProperty("http.keepAlive", "false");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            if (controller.getNetworkStatus().isMobileConnected()) {
                conn.setRequestProperty("x-wocloud-net-access", "3G");
            } else {
                conn.setRequestProperty("x-wocloud-net-access", "WIFI");
            }
            if (meta.getEncryptStatus() != null
                    && meta.getEncryptStatus().equals("Y")
                    && meta.getEncrypt() != null) {
                conn.setRequestProperty("x-decrypt-key", meta.getEncrypt());
            }
            if (jsessionId != null) {
                conn.setRequestProperty(COOKIE_HEADER, JSESSIONID_HEADER + "="
                        + jsessionId);
            } else if (authMethod == AUTH_IN_HTTP_HEADER) {
                String token = new StringBuilder(String.valueOf(user)).append(":").append(pwd)
                        .toString();
                String authToken = new String(Base64.encode(token.getBytes()));
                String authParam = new StringBuilder(AUTH_BASIC).append(" ")
                        .append(authToken).toString();
                conn.setRequestProperty(AUTH_HEADER, authParam);
            }
            if (AppInitializer.access_token != null) {
                conn.setRequestProperty("access-token",
                        AppInitializer.access_token);
            }

            // Unlike downloadStream the header is also sent for a start of 0; with size 5000 it
            // reads bytes 0-4999/5000, the full file.
            if (startOffset >= 0) {
                StringBuffer contentRangeValue = new StringBuffer();
                contentRangeValue.append("bytes ").append(startOffset)
                        .append("-")
                        .append(Long.valueOf(meta.getSize()).longValue() - 1)
                        .append("/").append(meta.getSize());
                conn.setRequestProperty("Content-Range",
                        contentRangeValue.toString());
            }
            int respCode = conn.getResponseCode();
            if (respCode == HttpConnectionAdapter.HTTP_OK
                    || respCode == HttpConnectionAdapter.HTTP_PARTIAL) {

                if (meta != null && meta.getIndex() != null) {

                    taskEngine.notifyEncryptRight(meta.getIndex());
                }
                is = conn.getInputStream();
                byte[] data = new byte[20 * 1024];
                int n = -1;
                while ((n = is.read(data)) != -1) {
                    // Cancel and pause clear the task status and report an empty error as in
                    // downloadStream, and the recorded MyException replaces the position as the
                    // return value.
                    if (isQueryCancelled()) {
                        taskEngine.removeRunStatus(meta.getIndex());
                        taskEngine.removeStatusText(meta.getIndex());
                        taskEngine.notifyError(meta.getIndex(), "");
                        uploadException = new MyException("cancel exception");
                        break;
                    }
                    if (meta.getIndex() != null) {
                        int pauseType = taskEngine.getDbAdapter()
                                .queryTaskPauseType(meta.getIndex());
                        if (pauseType == 2) {
                            taskEngine.removeRunStatus(meta.getIndex());
                            taskEngine.removeStatusText(meta.getIndex());
                            taskEngine.notifyError(meta.getIndex(), "");
                            uploadException = new MyException("pause exception");
                            break;
                        }
                    }
                    try {
                        accessFile.write(data, 0, n);
                    } catch (IOException ioe) {
                        // A write failure records a MyException, but the method still throws
                        // IOException once the finally block has run.
                        LogUtil.logger(ioe);
                        errorWritingStream = true;
                        uploadException = new MyException(ioe);
                        break;
                    }
                    downloadedSize += n;
                    if (taskEngine != null) {
                        long precent = 100 * downloadedSize
                                / Long.valueOf(meta.getSize());
                        String pre = precent + "%";
                        taskEngine.updateStatusText(meta.getIndex(), pre);
                        taskEngine.notifyChangeProgess(meta.getIndex(),
                                downloadedSize, pre);
                        meta.setPosition(downloadedSize);
                        taskEngine.getDbAdapter().savePosition(meta);
                    }
                }
            } else if (respCode == 7001) {
                
                uploadException = new MyException("输入密钥错误...", -7001);
            } else if (respCode == 700) {
                uploadException = new MyException("700...", -7001);
            } else {
                uploadException = new MyException("HTTP error code: "
                        + respCode, respCode);
                LogUtil.logger(new DownloadException("HTTP error code: "
                        + conn.getResponseCode(), 0));
            }
        } catch (IOException ioe) {
            // Network errors are wrapped and returned instead of thrown; the position reached is
            // only logged inside a DownloadException.
            uploadException = new MyException(ioe);
            LogUtil.logger(new DownloadException(
                    "Download failed with a network error", downloadedSize));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.logger(e);
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.logger(e);
                }
            }
            if (accessFile != null) {
                accessFile.close();
            }
        }
        if (errorWritingStream) {
            LogUtil.logger(new IOException("Cannot write output stream"));
            throw new IOException("Cannot write output stream");
        }
        return uploadException == null ? downloadedSize : uploadException;
    }

}
