/*
 * Wraps the user account HTTP endpoints (login, mobile check, registration, profile read and
 * update, password change and reset, suggestions) behind one shared instance, each method starting
 * an asynchronous Retrofit call and reporting back through a small listener interface. Login takes
 * two round trips: getMD5String first fetches a salt, a uuid and a session cookie, and only its
 * success callback builds and sends the login request. Server address, network-access header and
 * token handling all come from the helper returned by WoCloudSDK.getmHelper(). Success and error
 * codes are mapped by fixed rules per method: transport failures always report 404, and most
 * non-success statuses report 400 with the raw error body text.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.users.ForgetUserPasswordRequest;
import com.evberia.wocloud.android.lib.pojos.users.GetMD5Result;
import com.evberia.wocloud.android.lib.pojos.users.LoginInfo;
import com.evberia.wocloud.android.lib.pojos.users.LoginRequest;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.evberia.wocloud.android.lib.pojos.users.RegisterRequest;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserInfoRequest;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserPasswordRequest;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.pojos.users.UserSuggestionsRequest;
import com.evberia.wocloud.android.lib.pojos.users.ValidateMobileResult;
import com.evberia.wocloud.android.lib.services.UserService;
import com.evberia.wocloud.android.lib.utils.MD5;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserApi {
    /**
     * Lazily created single instance; never reset once set.
     */
    private static UserApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * there is no locking around the check.
     */
    public static UserApi getInstance() {
        if (mThiz == null)
            mThiz = new UserApi();

        return mThiz;
    }

    /**
     * Callback pair used by every method: exactly one of the two is called per request, except
     * where an error body is missing or unreadable, in which case neither is.
     */
    public interface UserRegisterListener {
        void onSuccess();
        void onError(int code, String message);
    }

    public interface UserLoginListener {
        void onSuccess(LoginResult data);
        void onError(int code, String message);
    }

    public interface UpdateUserInfoListener {
        void onSuccess();
        void onError(int code, String message);
    }

    public interface UserInfoListener {
        void onSuccess(UserInfoResult data);
        void onError(int code, String message);
    }

    /**
     * Listener for validateMobile; unlike the others its name has no Listener suffix.
     */
    public interface ValidateMobile {
        void onSuccess(ValidateMobileResult data);
        void onError(int code, String message);
    }

    public interface UpdateUserPasswordListener {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * 用户登录
     * @param listener
     */
    public void userLogin(String uname, final String upwd, final String devid, final UserLoginListener listener) {
        // Empty user name or password, or a null listener, makes the call return silently without
        // any callback; devid is not checked and may be null.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd) ||  listener == null) {
            return;
        }
        // The login request can only be built after the salt request succeeds, so all of the login
        // work runs inside this callback.
        getMD5String(new GetMD5Listener() {
            @Override
            public void onSuccess(GetMD5Result res) {
                OkHttpClient.Builder b = new OkHttpClient.Builder();
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.i("tempa", message);
                    }
                });

                // Level NONE means the logger above receives nothing, so no HTTP traffic reaches
                // the log even though the interceptor is installed.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                b.addInterceptor(loggingInterceptor);

                // A Gson converter is added here, unlike getMD5String, so the login response is
                // decoded straight into CommonPojo<LoginResult>.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(b.build())
                        .build();

                // These fixed header values differ from validateMobile, which reads client type,
                // app id and tenant id from the helper instead.
                Map<String, String> map = new HashMap<>();

                map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
                map.put("x-wocloud-client", "android");
                map.put("x-wocloud-appid", "0");
                map.put("x-wocloud-tenantid", "0");
                // Sends back the cookie obtained by the salt request, so both requests carry the
                // same session value.
                map.put("Cookie", res.getCookie());

                UserService userSvr = retrofit.create(UserService.class);
                // Stays empty if the MD5 algorithm is unavailable, and the login is then still
                // sent with an empty password hash.
                String md5str = "";
                try {
                    // The plain password and the server salt are concatenated before hashing; for
                    // password "abc" and salt "s1" the digest is taken over "abcs1".
                    md5str = MD5.getMD5(upwd+res.getMd5());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                Log.v("tempa", "md5 salt = " + res.getMd5());
                // The uuid from the salt response is passed along with the hashed password so the
                // server can match this login to that salt.
                LoginRequest req = new LoginRequest(devid, uname, md5str, res.getUuid());
                Call<CommonPojo<LoginResult>> call = userSvr.login(map, new CommonPojo<>(req));

                call.enqueue(new Callback<CommonPojo<LoginResult>>() {
                    @Override
                    public void onResponse(Call<CommonPojo<LoginResult>> call, Response<CommonPojo<LoginResult>> response) {
                        switch (response.code()) {
                            case 200: {
                                if (response.body() != null) {
                                    CommonPojo<LoginResult> user = response.body();
                                    LoginResult data = user.getData();
                                    // The helper is given the new access token and the plain
                                    // credentials before the listener hears of success, so any
                                    // code the listener triggers sees the updated state.
                                    WoCloudSDK.getmHelper().onAccessTokenChanged(data.getAccess_token());
                                    WoCloudSDK.getmHelper().LoginSuccess(new LoginInfo(uname, upwd));
                                    listener.onSuccess(data);
                                } else {
                                    Log.v("tempa", "response body is null");
                                    listener.onError(1, "响应体为空");
                                }
                            }
                            break;
                            // Every non-200 status lands here, including other 2xx codes.
                            default: {
                                ResponseBody errBody = response.errorBody();
                                if (errBody != null) {
                                    try {
                                        String str = errBody.string();
                                        // The reported code is always 400 whatever the HTTP status
                                        // was; the message is the raw error body text.
                                        listener.onError(400, str);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonPojo<LoginResult>> call, Throwable t) {
                        // Transport-level failure (no response at all) is reported as 404.
                        listener.onError(404, "网络连接失败");
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Any failure of the salt step, including a non-200 status or a parse error, is
                // collapsed into the same 404 network message, so the caller cannot tell them
                // apart.
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * Package-private callback used only between getMD5String and userLogin.
     */
    interface GetMD5Listener {
        void onSuccess(GetMD5Result res);
        void onError(int code, String message);
    }

    /**
     * Fetches the login salt: reads the session cookie and Auth-Token from the response headers
     * and md5, uuid and response_time from the JSON "data" object, then passes them all in one
     * GetMD5Result.
     */
    private void getMD5String(final GetMD5Listener listener) {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("tempa", message);
            }
        });

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        b.addInterceptor(loggingInterceptor);

        // No converter factory is registered, so the response arrives as a raw ResponseBody and is
        // parsed by hand with JSONObject below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                .client(b.build())
                .build();

        Map<String, String> map = new HashMap<>();

        // Same fixed header set as the login request, minus the cookie, which does not exist yet.
        map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
        map.put("x-wocloud-client", "android");
        map.put("x-wocloud-appid", "0");
        map.put("x-wocloud-tenantid", "0");

        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.getMD5(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 200 is parsed; any other status is reported with the real HTTP code.
                switch (response.code()) {
                    case 200: {
                        GetMD5Result res = new GetMD5Result();
                        try {
                            Headers headers = response.headers();
                            // Only the first Set-Cookie header value is read; a missing header
                            // leads to an exception that the catch turns into onError.
                            String cookie = headers.get("Set-Cookie");
                            String authtoken = headers.get("Auth-Token");
                            // Keeps only the name=value pair before the first semicolon: "SID=abc;
                            // Path=/" becomes "SID=abc"; a value with no semicolon at all yields
                            // an empty cookie.
                            if (cookie.contains(";")) {
                                String part1 = cookie.split(";")[0];
                                res.setCookie(part1);
                            } else {
                                res.setCookie("");
                            }

                            res.setAuthToken(authtoken);
                            Log.v("tempa", "cookie received = " + !TextUtils.isEmpty(res.getCookie()));
                            Log.v("tempa", "authtoken received = " + !TextUtils.isEmpty(res.getAuthToken()));
                            // Missing body, malformed JSON or a missing "data", "md5", "uuid" or
                            // "response_time" key throws, and the catch reports code 1 instead of
                            // success.
                            String resBody = response.body().string();
                            JSONObject jRoot = new JSONObject(resBody);
                            JSONObject jData = jRoot.getJSONObject("data");
                            res.setMd5(jData.getString("md5"));
                            res.setUuid(jData.getString("uuid"));
                            res.setResponseTime(jData.getString("response_time"));
                            listener.onSuccess(res);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError(1, "Get MD5 failed");
                        }
                    }
                    break;
                    default:
                        // Here the code passed on is the real HTTP status, unlike the fixed 400
                        // used elsewhere in this class.
                        listener.onError(response.code(), "Get MD5 failed = " + response.code());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "onFailure = " + t.getMessage());
                // The helper does not receive the failure reason; only the log line has it.
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 校验手机号
     * @param listener
     */
    public void validateMobile(String mobile, final ValidateMobile listener) {
        // An empty mobile number or null listener returns with no callback.
        if (TextUtils.isEmpty(mobile) || listener == null) return;

        // Uses the create0 factory variant, while the other single-step methods use create.
        Retrofit retrofit = RetrofitFactory.create0(true);
        Map<String, String> map = new HashMap<>(0);

        map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
        // Header values come from the helper here rather than the fixed strings used by login and
        // register.
        map.put("x-wocloud-client", WoCloudSDK.getmHelper().getClientTypeString());
        map.put("x-wocloud-appid", WoCloudSDK.getmHelper().getAppIDString());
        map.put("x-wocloud-tenantid", WoCloudSDK.getmHelper().getTenantidString());

        UserService userSvr = retrofit.create(UserService.class);
        Call<CommonPojo<ValidateMobileResult>> call = userSvr.validateMobile(map, mobile);

        call.enqueue(new Callback<CommonPojo<ValidateMobileResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<ValidateMobileResult>> call, Response<CommonPojo<ValidateMobileResult>> response) {
                Log.v("tempa", "validateMobile onResponse code = " + response.code());
                switch (response.code()) {
                    case 200: {
                        if (response.body() != null) {
                            CommonPojo<ValidateMobileResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            Log.v("tempa", "response body is null");
                            listener.onError(1, "响应体为空");
                        }
                    }
                    break;
                    // Same mapping as login: fixed code 400 with the error body text, or no
                    // callback if the body is missing or cannot be read.
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onFailure(Call<CommonPojo<ValidateMobileResult>> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 用户注册服务
     * @param data
     * @param listener
     */
    public void register(RegisterRequest data, final UserRegisterListener listener) {
        // A null request or listener returns silently.
        if (data == null || listener == null) return;

        Retrofit retrofit = RetrofitFactory.create(true);
        Map<String, String> map = new HashMap<>();

        // Only two headers are sent; app id and tenant id are not part of registration.
        map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
        map.put("x-wocloud-client", "android");

        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.register(map, new CommonPojo<>(data));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "register onResponse code = " + response.code());
                switch (response.code()) {
                    case 200: {
                        // The response body is ignored; a 200 status alone counts as successful
                        // registration.
                        listener.onSuccess();
                    }
                    break;
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                        break;

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "onFailure = " + t.getMessage());
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 获取用户信息
     * @param listener
     */
    public void getUserInfo(final UserInfoListener listener) {
        // Null listener returns with no request sent.
        if (listener == null) return;

        // No header map is passed to getUserInfo, unlike login and register.
        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        Call<CommonPojo<UserInfoResult>> call = userSvr.getUserInfo();

        call.enqueue(new Callback<CommonPojo<UserInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<UserInfoResult>> call, Response<CommonPojo<UserInfoResult>> response) {
                Log.v("tempa", "getUserInfo onResponse code = " + response.code());
                switch (response.code()) {
                    case 200: {
                        // A 200 with an empty body reports code 1; a non-null body whose data is
                        // null is still passed on as success.
                        if (response.body() != null) {
                            CommonPojo<UserInfoResult> data = response.body();
                            UserInfoResult ui = data.getData();
                            listener.onSuccess(ui);
                        } else {
                            Log.v("tempa", "response body is null");
                            listener.onError(1, "响应体为空");
                        }
                    }
                    break;
                    default: {
                        // Non-200 statuses report the real HTTP code here instead of reading the
                        // error body.
                        listener.onError(response.code(), "获取用户信息失败 = " + response.code());
                    }
                    break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<UserInfoResult>> call, Throwable t) {
                Log.v("tempa", "getUserInfo onFailure = " + t.getMessage());
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 更新用户信息
     * @param request
     * @param listener
     */
    public void updateUserInfo(UpdateUserInfoRequest request, final UpdateUserInfoListener listener) {
        // A null request or listener returns silently.
        if (request == null || listener == null) return;

        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        Call<CommonPojo<UserInfoResult>> call = userSvr.updateUserInfo(new CommonPojo<>(request));

        call.enqueue(new Callback<CommonPojo<UserInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<UserInfoResult>> call, Response<CommonPojo<UserInfoResult>> response) {
                Log.v("tempa", "updateUserInfo onResponse code = " + response.code());
                switch (response.code()) {
                    case 200: {
                        // The returned user info is not read; only the 200 status decides success.
                        listener.onSuccess();
                    }
                    break;
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onFailure(Call<CommonPojo<UserInfoResult>> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * update user's password
     * @param data
     * @param listener
     */
    public void updateUserPassword(UpdateUserPasswordRequest data, final UpdateUserPasswordListener listener) {
        // A null request or listener returns silently.
        if (data == null || listener == null) return;

        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.updateUserPassword(new CommonPojo<>(data));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "updateUserPassword response code = " + response.code());
                switch (response.code()) {
                    // Only 204 counts as success; a 200 or any other status goes to the error
                    // branch.
                    case 204: {
                        listener.onSuccess();
                    }
                    break;
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * reset user's password
     * @param data
     * @param listener
     */
    public void forgetUserPassword(ForgetUserPasswordRequest data, final UpdateUserPasswordListener listener) {
        // A null request or listener returns silently; reuses the password-update listener type.
        if (data == null || listener == null) return;

        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.forgetUserPassword(new CommonPojo<>(data));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "forgetUserPassword response code = " + response.code());
                switch (response.code()) {
                    // As with the password change, success is signalled only by 204.
                    case 204: {
                        listener.onSuccess();
                    }
                    break;
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * Callback pair for userSuggestions, with the same exactly-one-callback rule as the other
     * listeners.
     */
    public interface UserSuggestionsListener {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * Sends the suggestions request wrapped in CommonPojo; a null request or listener returns
     * without any callback.
     */
    public void userSuggestions(UserSuggestionsRequest data, final UserSuggestionsListener listener) {
        if (data == null || listener == null) return;

        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.userSuggestions(new CommonPojo<>(data));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "userSuggestions response code = " + response.code());
                switch (response.code()) {
                    // Only 204 means success here, the same rule as the password calls.
                    case 204: {
                        listener.onSuccess();
                    }
                    break;
                    default: {
                        ResponseBody errBody = response.errorBody();
                        if (errBody != null) {
                            try {
                                String str = errBody.string();
                                // The error body text is passed on under the fixed code 400; if
                                // that body is missing or cannot be read, the listener gets no
                                // callback.
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }
}
