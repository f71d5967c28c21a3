package com.welverex.sdk.base.framework.constant;

/**
 * The SDK's fixed keys, by algorithm and index.
 */
public enum CryptoType {
    AES("Wv0aK3pLm8Qz2Rt5", "Wv1bN6sPq9Tx4Yu7", "Wv2cR8vSt1Wz6Ab3");

    private final String[] keys;

    CryptoType(String... keys) {
        this.keys = keys;
    }

    public String getKey(int index) {
        // Valid indexes run from 0 to 2; others throw ArrayIndexOutOfBoundsException.
        return keys[index];
    }
}
