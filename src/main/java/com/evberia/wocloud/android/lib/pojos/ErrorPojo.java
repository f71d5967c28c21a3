package com.evberia.wocloud.android.lib.pojos;

/**
 * The body of an error answer: {"err_code": "MED-2001", "err_message": "..."}.
 */
public class ErrorPojo {
    /**
     * The names match the JSON keys, underscores included, so they can't be renamed.
     */
    private String err_code;
    private String err_message;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_message() {
        return err_message;
    }
}
