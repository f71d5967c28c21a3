/*
 * Gives one lazily created shared TVApi that logs in with a tv code. The code is wrapped in a
 * TVLoginRequest inside a CommonPojo and sent asynchronously through Retrofit. On HTTP 200 the
 * data field is passed to onSuccess. Every error case uses code 400, except a transport failure,
 * which uses 404 with a fixed message.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.tv.TVLoginRequest;
import com.evberia.wocloud.android.lib.pojos.tv.TVLoginResult;
import com.evberia.wocloud.android.lib.services.TVService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TVApi {

    private static TVApi mThiz = null;

    public static TVApi getInstance() {
        if (mThiz == null) {
            mThiz = new TVApi();
        }
        return mThiz;
    }

    /**
     * tv登录回调
     */
    public interface TvLoginListener {
        void onSuccess(TVLoginResult result);

        void onError(int code, String msg);
    }

    /**
     * tv登录
     */
    public void tvLogin(String tvCode, final TvLoginListener l) {
        // If the code is empty or null, or the listener is null, the method returns without a
        // request or a callback.
        if (TextUtils.isEmpty(tvCode) || l == null) {
            return;
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        TVService svr = retrofit.create(TVService.class);
        // The request body is wrapped twice, as a TVLoginRequest inside a CommonPojo.
        Call<CommonPojo<TVLoginResult>> call = svr.tvLogin(new CommonPojo<>(new TVLoginRequest(tvCode)));
        call.enqueue(new Callback<CommonPojo<TVLoginResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<TVLoginResult>> call, Response<CommonPojo<TVLoginResult>> response) {
                Log.v("tempa", "tvLogin onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<TVLoginResult> result = response.body();
                            l.onSuccess(result.getData());
                        } else {
                            l.onError(400, "响应体为空");
                        }
                        break;
                    default:
                        // Any non-200 status is reported as 400 with the raw error body text, e.g.
                        // a 500 with body "x" becomes onError(400, "x").
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String msg = body.string();
                                l.onError(400, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<TVLoginResult>> call, Throwable t) {
                // Covers failures where no HTTP response arrived, such as connection errors, and
                // always reports 404.
                l.onError(404, "网络连接失败");
            }
        });
    }
}
