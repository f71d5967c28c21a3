package com.testin.agent.upload;

/**
 * What an upload carries, with the collector path it goes to.
 */
public enum UploadType {
    /**
     * HttpSender passes this path to NetworkHelper.buildCollectorUrl and sends the constant's name
     * with the post.
     */
    TRANSACTION("/apm/transaction");

    private final String path;

    UploadType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
