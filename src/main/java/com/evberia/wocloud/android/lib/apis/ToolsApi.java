/*
 * Gives one lazily created shared ToolsApi that fetches GetMoudlesResult from
 * ToolsService.getMoudlesEnable asynchronously through Retrofit. The CommonPojo data field is
 * delivered to the listener on HTTP 200, and an empty body is reported as code 1.
 */
package com.evberia.wocloud.android.lib.apis;

import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.medias.GetMoudlesResult;
import com.evberia.wocloud.android.lib.services.ToolsService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ToolsApi {
    private static ToolsApi mThiz = null;

    public static ToolsApi getInstance() {
        if (mThiz == null) {
            mThiz = new ToolsApi();
        }
        return mThiz;
    }

    public interface GetMoudleEnableListener {
        void onSuccess(GetMoudlesResult result);
        void onError(int code, String msg);
    }

    /**
     * The listener must be non-null, because the callbacks call it without a check.
     */
    public void getMoudleEnable(final GetMoudleEnableListener l) {
        Retrofit retrofit = RetrofitFactory.create(true);
        ToolsService toolsService = retrofit.create(ToolsService.class);
        Call<CommonPojo<GetMoudlesResult>> call = toolsService.getMoudlesEnable();
        call.enqueue(new Callback<CommonPojo<GetMoudlesResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetMoudlesResult>> call, Response<CommonPojo<GetMoudlesResult>> response) {
                Log.v("tempa", "getGroupEnable response code = " + response.code());
                // Only HTTP 200 is handled; other codes end silently, and a transport failure is
                // reported as 404.
                switch (response.code()) {
                    case 200:
                        if(response.body() != null) {
                            CommonPojo<GetMoudlesResult> result = response.body();
                            // Only the data field of the CommonPojo wrapper is passed on.
                            l.onSuccess(result.getData());
                        } else {
                            Log.v("tempa", "response body is null");
                            l.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onFailure(Call<CommonPojo<GetMoudlesResult>> call, Throwable t) {
                // The fixed 404 code and message hide the throwable's own message.
                l.onError(404, "网络连接失败");
            }
        });
    }
}
