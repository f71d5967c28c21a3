/*
 * Gives one lazily created shared RecyclerApi that fetches the recycle bin file list
 * asynchronously through Retrofit. On HTTP 200 with a body, only the data field of the CommonPojo
 * wrapper reaches the listener. An empty body is reported as code 1, any other status as its own
 * HTTP code and reason phrase, and a transport failure as -1 with the throwable's message.
 */
package com.evberia.wocloud.android.lib.apis;

import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.recycler.GetRecyclerAllFilesResult;
import com.evberia.wocloud.android.lib.services.RecyclerService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RecyclerApi {
    private static RecyclerApi mThiz = null;

    /**
     * Created on the first call and reused afterwards, with no locking.
     */
    public static RecyclerApi getInstance() {
        if (mThiz == null) {
            mThiz = new RecyclerApi();
        }
        return mThiz;
    }

    /**
     * 回收站文件列表回调
     */
    public interface GetRecyclerAllFilesListener {
        void onSuccess(GetRecyclerAllFilesResult result);

        void onError(int code, String msg);
    }

    /**
     * 获取回收站所有文件列表
     */
    public void getRecyclerAllFiles(final GetRecyclerAllFilesListener l) {
        // A null listener means no request is sent at all.
        if (l == null) {
            return;
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        RecyclerService recyclerSvr = retrofit.create(RecyclerService.class);
        Call<CommonPojo<GetRecyclerAllFilesResult>> call = recyclerSvr.getRecyclerAllFiles();
        call.enqueue(new Callback<CommonPojo<GetRecyclerAllFilesResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetRecyclerAllFilesResult>> call, Response<CommonPojo<GetRecyclerAllFilesResult>> response) {
                Log.v("tempa", "getRecyclerAllFiles onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetRecyclerAllFilesResult> result = response.body();
                            l.onSuccess(result.getData());
                        } else {
                            l.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // The listener receives the real HTTP status and reason phrase here,
                        // unlike the other API classes, which report 400.
                        l.onError(response.code(), response.message());
                        break;
                }

            }

            @Override
            public void onFailure(Call<CommonPojo<GetRecyclerAllFilesResult>> call, Throwable t) {
                // Code -1 separates a transport failure, where no HTTP response arrived, from HTTP
                // status codes.
                l.onError(-1, t.getMessage());
            }
        });
    }

}
