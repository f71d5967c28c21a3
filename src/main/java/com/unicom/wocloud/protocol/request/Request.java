package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A SAPI call: encoding() fills the module name and action (sent as /sapi/&lt;name&gt;?action=
 * &lt;action&gt;), the query parameters ("key=value"), the extra headers and the JSON body.
 */
public abstract class Request {

    protected String name;
    protected String action;
    protected Vector<String> params;
    /**
     * The subclasses here override encoding() without calling super, so for them headers stays
     * null and getHeaders() returns null.
     */
    protected Hashtable<String, String> headers;
    /**
     * Stays null unless a subclass or setContentType sets it.
     */
    protected String contentType;
    /**
     * Null for calls that send only query parameters.
     */
    protected JSONObject requestJson;
    /** Uploads: the offset of the first byte to send, and the file's whole length. */
    protected long fromByte;
    /**
     * Both stay 0 unless set.
     */
    protected long contentLength;

    /** Fills the call in; here, an empty parameter list and no extra headers. */
    public void encoding() {
        // Overriding code that calls super must set its own fields afterwards, because this
        // replaces params.
        params = new Vector<String>();
        headers = new Hashtable<String, String>();
    }

    /** SAPI calls are posted; the action parameter tells the server what to do. */
    public String getMethod() {
        return "POST";
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public Vector<String> getParams() {
        // This is the Vector the request holds, not a copy, so changes to it change what is sent.
        return params;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public long getFromByte() {
        return fromByte;
    }

    public void setFromByte(long fromByte) {
        this.fromByte = fromByte;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
