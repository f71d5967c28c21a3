package com.sdk.base.framework.config;

/**
 * The number-auth SDK's switches, preference keys and servers. The operator's servers can't be
 * had here: a run that reaches them gets a failure answer.
 */
public class SdkConfig {
    public static boolean isDebug = false;
    /** In develop mode reports go to SDKManager.testHost when it is set. */
    public static boolean isDevelop = false;

    public static final String SECRET_KEY_NAME = "secret_key";
    public static final String VERIFY_CODE_KEY_NAME = "verify_code";

    public enum Server {
        DEVELOP("http://dev.numberauth.example"),
        PRODUCTE_MS("https://ms.numberauth.example");

        private final String host;

        Server(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }
}
