/*
 * Reads, adds and removes favorites on the server through asynchronous Retrofit calls that report
 * to listener callbacks. getAllFavorite expects a 200 reply and hands the unwrapped data to
 * GetAllFavoriteListener. addFavorite and removeFavorite send a list of strings wrapped in
 * AddFavoriteRequest and CommonPojo, and treat only status 204 as success. Error codes are 1 for a
 * missing body, 400 for an unexpected status and 404 for a failed call; the failed call carries
 * the Throwable's message. Callers get one shared instance from getInstance.
 */
package com.evberia.wocloud.android.lib.apis;

import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.favorites.AddFavoriteRequest;
import com.evberia.wocloud.android.lib.pojos.favorites.GetAllFavoriteResult;
import com.evberia.wocloud.android.lib.services.FavoriteService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FavoriteApi {
    /**
     * The shared instance, created on first use by getInstance.
     */
    private static FavoriteApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FavoriteApi getInstance() {
        if (mThiz == null)
            mThiz = new FavoriteApi();
        return mThiz;
    }

    /**
     * 获取全部收藏
     *
     * @param listener
     */
    public void getAllFavorite(final GetAllFavoriteListener listener) {
        // A null listener skips the request entirely; nothing is sent and nothing is reported.
        if (listener != null) {
            // Each call builds its own Retrofit instance and FavoriteService proxy.
            Retrofit retrofit = RetrofitFactory.create(true);
            FavoriteService favoSvr = retrofit.create(FavoriteService.class);
            Call<CommonPojo<GetAllFavoriteResult>> call = favoSvr.getAllFavorite();
            // The request runs in the background; the listener is reached only from the two
            // callback methods below.
            call.enqueue(new Callback<CommonPojo<GetAllFavoriteResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFavoriteResult>> call, Response<CommonPojo<GetAllFavoriteResult>> response) {
                    Log.v("tempa", "getAllFavorite onResponse code = " + response.code());
                    // Only 200 passes data on; every other status takes the default branch.
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFavoriteResult> data = response.body();
                                listener.onSuccess(data.getData());
                            } else {
                                // A 200 reply with no parsed body becomes onError(1, fixed
                                // message), so onSuccess never gets a missing wrapper.
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        default: {
                            // The HTTP status is replaced by 400: for example, a 401 reply reaches
                            // the listener as onError(400, error body text).
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    // Reading the body can throw; in that case the exception is
                                    // only printed.
                                    String err = errBody.string();
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFavoriteResult>> call, Throwable t) {
                    // Unlike ClientApi, the message comes from the Throwable, so it can be null
                    // when the exception carries none.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 添加收藏
     *
     * @param data
     * @param listener
     */
    public void addFavorite(List<String> data, final AddFavoriteListener listener) {
        // Both the list and the listener must be non-null or nothing happens; an empty list is
        // still sent.
        if (data != null && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FavoriteService favoSvr = retrofit.create(FavoriteService.class);
            // The list is copied into a new ArrayList before it is wrapped, so later changes to
            // the caller's list do not alter the request body.
            Call<ResponseBody> call = favoSvr.addFavorite(new CommonPojo<AddFavoriteRequest>(new AddFavoriteRequest(new ArrayList<>(data))));
            // The reply is taken as a raw ResponseBody because success is judged by status alone.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "addFavorite onResponse code = " + response.code());
                    switch (response.code()) {
                        // Success is status 204 only; even a 200 reply is reported as an error.
                        case 204:
                            listener.onSuccess();
                            break;
                        default:
                            // Any other status gives code 400 with a fixed message; the error body
                            // is not read.
                            listener.onError(400, "addFavorite error");
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed call reports 404 with the Throwable's message, which may be null.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 删除收藏
     *
     * @param data
     * @param listener
     */
    public void removeFavorite(List<String> data, final AddFavoriteListener listener) {
        // Same rules as addFavorite: both arguments must be non-null, the list is copied, and only
        // 204 counts as success.
        if (data != null && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FavoriteService favoSvr = retrofit.create(FavoriteService.class);
            // Sends the same AddFavoriteRequest body shape as addFavorite, but through
            // FavoriteService.removeFavorite.
            Call<ResponseBody> call = favoSvr.removeFavorite(new CommonPojo<>(new AddFavoriteRequest(new ArrayList<>(data))));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "removeFavorite onResponse code = " + response.code());
                    switch (response.code()) {
                        case 204:
                            listener.onSuccess();
                            break;
                        default:
                            listener.onError(400, "addFavorite error");
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed call reports 404 with the Throwable's message.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * Receives the unwrapped result of getAllFavorite, or an error code and message.
     */
    public interface GetAllFavoriteListener {
        void onSuccess(GetAllFavoriteResult resultList);

        void onError(int errCode, String err);
    }

    /**
     * Shared by addFavorite and removeFavorite; onSuccess takes no argument because success is
     * judged only by a 204 status.
     */
    public interface AddFavoriteListener {
        void onSuccess();

        void onError(int errCode, String err);
    }
}
