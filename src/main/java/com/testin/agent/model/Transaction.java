package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One state of a named transaction: 0 started, 1 cancelled, 2 succeeded, 3 failed. Its finishing
 * record keeps the id of the record that started it.
 */
public class Transaction {
    private final String name;
    private final String id;
    private final int status;
    /**
     * Set when this object is made, so a finishing record carries its own time, not the start's.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Sent as the empty string unless setOps is called.
     */
    private String ops = "";

    public Transaction(String name, int status) {
        this(name, UUID.randomUUID().toString(), status);
    }

    /**
     * Pass the starting record's id here, so the start and finish records can be matched.
     */
    public Transaction(String name, String id, int status) {
        this.name = name;
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setOps(String ops) {
        this.ops = ops;
    }

    public JSONObject getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("id", id);
            json.put("status", status);
            // "time" is this record's creation time, not the transaction's start.
            json.put("time", startTime);
            json.put("ops", ops);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
