/*
 * Gives one lazily created shared ThirdAppApi that fetches GetFolderInfoResult asynchronously
 * through Retrofit, with an optional type sent in a query map. On HTTP 200 with a body, the
 * CommonPojo data goes to onSuccess. A missing body gives code 1, and any other status gives 400
 * with the error body text. A transport failure gives 404 with a fixed message. Only a null
 * listener stops the request; an empty type still sends it.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.thirdapp.GetFolderInfoResult;
import com.evberia.wocloud.android.lib.services.ThirdAppService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ThirdAppApi {

    private static ThirdAppApi mThiz = null;

    public static ThirdAppApi getInstance() {
        if (mThiz == null) {
            mThiz = new ThirdAppApi();
        }
        return mThiz;
    }

    /**
     * 获取第三方文件夹信息回调
     */
    public interface GetFolderInfoListener {
        void onSuccess(GetFolderInfoResult result);

        void onError(int code, String msg);
    }

    /**
     * 获取第三方文件夹信息
     */
    public void getFolderInfo(String type, final GetFolderInfoListener l) {
        if (l == null) {
            return;
        }
        // The map stays empty when type is null or empty, so only a non-empty type adds a "type"
        // entry.
        Map<String, String> map = new HashMap<>(0);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        ThirdAppService svr = retrofit.create(ThirdAppService.class);
        Call<CommonPojo<GetFolderInfoResult>> call = svr.getFolderInfo(map);
        call.enqueue(new Callback<CommonPojo<GetFolderInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetFolderInfoResult>> call, Response<CommonPojo<GetFolderInfoResult>> response) {
                Log.v("tempa", "getFolderInfo response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetFolderInfoResult> result = response.body();
                            l.onSuccess(result.getData());
                        } else {
                            Log.v("tempa", "response body is null");
                            l.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // The actual status code is dropped here: the listener sees 400 and the
                        // server's error body text.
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
            public void onFailure(Call<CommonPojo<GetFolderInfoResult>> call, Throwable t) {
                // Covers failures with no HTTP response at all, reported as 404 whatever the
                // cause.
                l.onError(404, "网络连接失败");
            }
        });
    }
}
