/*
 * Chooses whether RequestTask sends its form in the query or the body.
 */
package com.welverex.sdk.base.framework.net;

public enum HttpMethod {
    GET, POST
}
