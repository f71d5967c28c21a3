/*
 * Requests the playback result for a stored file through a single asynchronous call. The file id,
 * plus an optional user id, go in the query map. The listener receives the CommonPojo envelope's
 * data on 200, code 400 on a missing body or an error status, and code 404 on a transport failure.
 * The only state is the lazily created singleton.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;
import com.evberia.wocloud.android.lib.services.VODService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VODApi {
    /**
     * Shared instance from getInstance; the class keeps no other state between calls.
     */
    private static VODApi mThiz = null;
    public static VODApi getInstance() {
        if (mThiz == null) {
            mThiz = new VODApi();
        }
        return mThiz;
    }
    public interface GetVedioPlayUrlListener {
        void onSuccess(GetVedioPlayUrlResult data);
        void onError(int code, String msg);
    }
    /**
     * An empty fileId or a null listener returns with no request and no callback. userId is
     * optional and is left out of the query map when null or empty.
     */
    public void getVedioPlayUrl(String fileId, String userId, final GetVedioPlayUrlListener listener) {
        if (TextUtils.isEmpty(fileId) || listener == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("fileid", fileId);
        if (!TextUtils.isEmpty(userId)) {
            map.put("userid", userId);
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        VODService recyclerSvr = retrofit.create(VODService.class);
        Call<CommonPojo<GetVedioPlayUrlResult>> call = recyclerSvr.getVedioPlayUrl(map);
        call.enqueue(new Callback<CommonPojo<GetVedioPlayUrlResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetVedioPlayUrlResult>> call, Response<CommonPojo<GetVedioPlayUrlResult>> response) {
                Log.v("tempa", "getVedioPlayUrl onResponse code = " + response.code());
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null ){
                            CommonPojo<GetVedioPlayUrlResult> result = response.body();
                            listener.onSuccess(result.getData());
                        } else {
                            // A 200 without a body reports code 400 here, not the code 1 that the
                            // other API classes use for the same case.
                            listener.onError(400, "响应体为空");
                        }
                        break;
                    default:
                        // The error body text is forwarded with code 400 whatever the real status
                        // was. If the body is null or unreadable, no callback is made.
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetVedioPlayUrlResult>> call, Throwable t) {
                // Any failure without an HTTP response gives code 404 with a fixed message rather
                // than the throwable's text.
                listener.onError(404, "网络连接失败");
            }
        });
    }
}
