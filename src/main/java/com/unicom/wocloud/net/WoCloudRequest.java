/*
 * A netroid JsonRequest that turns the response body into an object of the given class with Gson,
 * and tags itself with the given TAG. Parsing decodes the bytes with the response's own charset.
 * Any failure is reported as a ParseError rather than thrown.
 */
package com.unicom.wocloud.net;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.ParseError;
import com.duowan.mobile.netroid.Response;
import com.duowan.mobile.netroid.request.JsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Set;

/**
 * 自定义Request类,将获得的json 转换成 实体类
 *
 */

public class WoCloudRequest<T> extends JsonRequest<T> {

    private Class<T> tClass;

    /**
     * Builds a request with no listener, no tag and no target class.
     */
    public WoCloudRequest(int method, String url, String requestBody) {
        super(method, url, requestBody, null);
    }

    public WoCloudRequest(int method, String url, String requestBody, Class<T> tClass, String TAG, Listener<T> listener) {
        super(method, url, requestBody, listener);
        this.tClass = tClass;
        this.setTag(TAG);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset carried by the response to turn the bytes into text before Gson
            // reads it.
            String data = new String(response.data, response.charset);

            Gson gson = new Gson();
            T t = gson.fromJson(data, tClass);

            return Response.success(t, response);

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 添加头文件
     *
     * @param hashHeaders
     */
    public void addHeader(final HashMap<String, String> hashHeaders) {
        // A null map adds nothing; each entry goes through the single-header addHeader.
        if (hashHeaders != null) {
            Set<String> keyset = hashHeaders.keySet();
            for (String key : keyset) {
                String value = hashHeaders.get(key);
                addHeader(key, value);
            }
        }
    }


}
