package com.evberia.wocloud.android.lib.pojos;

/**
 * The envelope of every JSON body of the v4 API: {"data": ...}.
 */
public class CommonPojo<T> {
    /**
     * Null when the body has no "data" key.
     */
    private T data;

    public CommonPojo(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
