/*
 * A JSONObject that stamps its creation time under "r" and can be written out AES-encrypted with
 * the key from CryptoType.AES.getKey(2).
 */
package com.welverex.sdk.base.framework.bean;

import com.welverex.sdk.base.framework.constant.CryptoType;
import com.welverex.sdk.base.framework.util.crypto.AesCrypto;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInfo extends JSONObject {

    public DataInfo() {
        try {
            // The only failure put can raise here is for a null name, and "r" is never null, so
            // the exception is ignored.
            this.put("r", System.currentTimeMillis());
        } catch (JSONException e) {
        }
    }


    public final String toEncryptedString() {
        return AesCrypto.encrypt(this.toString(), CryptoType.AES.getKey(2));
    }


    /**
     * Any exception from put, such as one for a NaN number, is swallowed and this is returned, so
     * calls can be chained whether or not the value was stored.
     */
    public final JSONObject putSafely(String key, Object value) {
        try {
            return super.put(key, value);
        } catch (Exception e) {

        }
        return this;
    }

}
