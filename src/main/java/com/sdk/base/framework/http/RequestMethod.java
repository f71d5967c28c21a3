package com.sdk.base.framework.http;

public class RequestMethod {

    public enum Type {
        GET, POST
    }
}
