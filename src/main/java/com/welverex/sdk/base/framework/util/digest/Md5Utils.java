package com.welverex.sdk.base.framework.util.digest;

import com.welverex.sdk.base.framework.util.crypto.Md5Crypto;

/**
 * Md5Crypto under the digest package's name.
 */
public class Md5Utils extends Md5Crypto {
}
