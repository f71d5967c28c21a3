package com.unicom.wocloud.net;

import android.os.Build;

import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;

public class RequestQueueFactory
{

    /**
     * Creates a default instance of the worker pool an calls {@link RequestQueue#start()}
     * on it.
     *
     * @param diskCache the disk cache used by the queue.
     * @param poolSize the number of network dispatcher threads.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(DiskCache diskCache, int poolSize)
    {
        HttpStack stack = null;
        // API 9 and above use the HttpURLConnection-based stack; older devices fall back to the
        // Apache HttpClient stack.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack(null, null);
        } else {
            stack = new HttpClientStack(null);
        }

        // Response bodies are decoded as UTF-8 unless the response says otherwise.
        Network network = new BasicNetwork(stack, "UTF-8");

        RequestQueue queue = new RequestQueue(network, poolSize, diskCache);
        queue.start();

        return queue;
    }
}
