package com.gallavio.sapisync;

/**
 * An error answered by the SAPI server ({"error":{"code":...,"message":...,"cause":...}}) or met
 * while talking to it. Unchecked, as its callers use it: a logout in a finally block may throw it,
 * and the handlers' catch of IOException (a broken connection) lets it pass with its code.
 */
public class SapiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Shared instances: their stack trace is the one recorded at class loading, not at the place
     * they are thrown.
     */
    public static final SapiException SAPI_EXCEPTION_UNKNOWN =
            new SapiException("UNKNOWN", "Unknown SAPI error", null);
    public static final SapiException SAPI_EXCEPTION_NO_CONNECTION =
            new SapiException("NO_CONNECTION", "Connection with server not found", null);
    public static final SapiException SAPI_EXCEPTION_CALL_NOT_SUPPORTED =
            new SapiException("COM-1005", "The server does not support this call", null);

    private final String code;
    /**
     * The server's cause text, shown only by toString. It is not Throwable's cause, so getCause()
     * doesn't return it.
     */
    private final String cause;

    public SapiException(String code, String message, String cause) {
        super(message);
        this.code = code;
        this.cause = cause;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For example: "SapiException COM-1005: The server does not support this call".
        return "SapiException " + code + ": " + getMessage() + (cause == null ? "" : " (" + cause + ")");
    }
}
