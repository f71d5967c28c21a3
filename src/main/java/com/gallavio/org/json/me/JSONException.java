package com.gallavio.org.json.me;

/**
 * Thrown when JSON text can't be parsed or a value is missing or of the wrong type.
 */
public class JSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    JSONException(Throwable cause) {
        // The cause's message becomes this exception's message, so callers see the org.json text.
        super(cause.getMessage(), cause);
    }
}
