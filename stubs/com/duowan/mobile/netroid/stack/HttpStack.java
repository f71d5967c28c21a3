package com.duowan.mobile.netroid.stack;

import com.android.volley.toolbox.HttpResponse;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Request;

import java.io.IOException;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Does one HTTP exchange for a request.
 */
public interface HttpStack {

    HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
