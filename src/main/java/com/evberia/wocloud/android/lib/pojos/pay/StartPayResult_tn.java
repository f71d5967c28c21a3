/*
 * Holds a single tn string that can only be read through its getter.
 */
package com.evberia.wocloud.android.lib.pojos.pay;

public class StartPayResult_tn {
    private String tn;

    public String getTn() {
        return tn;
    }

}
