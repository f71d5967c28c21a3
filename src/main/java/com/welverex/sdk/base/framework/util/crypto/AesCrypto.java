package com.welverex.sdk.base.framework.util.crypto;

/**
 * The base module's AES (encrypt to Base64, decrypt from hex), under this module's name.
 */
public class AesCrypto extends com.sdk.base.framework.utils.crypto.AesCrypto {
}
