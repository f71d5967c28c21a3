/*
 * Retrofit interface for promotion content: banners by device type, the start-up ad page, and
 * lottery activity entries for a logged-in user. The sno that activityClick needs comes from the
 * results of getActivity or getActivityList, so one of those calls has to run first.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityListResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetStartADPageResult;
import com.evberia.wocloud.android.lib.pojos.banner.HasNewActivityResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ActivityBannerService {
    /**
     * 获取图片,带用户系统
     * GET /activity/banners HTTP/1.1
     */
    @GET("activity/banners")
    Call<CommonPojo<GetActivityBannerResult>> getActivityBanner(@Query("deviceType") String area);


    /**
     * 查询启动广告接口
     * GET /woadmin/restapi/v3/loadingpage HTTP/1.1
     * mobile=移动用户手机号&deviceid=设备ID&deviceModel=设备型号&size=设备分辨率&produce=设备的生产商&oS=系统版本号
     */
    @GET("woadmin/restapi/v3/loadingpage")
    Call<GetStartADPageResult> getStartADPage(@QueryMap Map<String, String> options);

    /**
     * 查询是否有新的活动
     * GET /lotteryactivity/entrance/iconview/{userid} HTTP/1.1
     * userid：用户ID，前端编解码后传入。UTF-8，URLEncoding。
     * 适用于登录用户（VIP和WIFI用户）
     */
    @GET("lotteryactivity/entrance/iconview/{userid}")
    Call<CommonPojo<HasNewActivityResult>> hasNewActivity(@Path("userid") String userId);

    /**
     * 查询一级活动信息
     * GET /lotteryactivity/entrance/draw/icon/{userid} HTTP/1.1
     * userid：用户ID，前端编解码后传入。UTF-8，URLEncoding。
     * 适用于登录用户（VIP、WIFI）
     */
    @GET("lotteryactivity/entrance/draw/icon/{userid}")
    Call<CommonPojo<GetActivityResult>> getActivity(@Path("userid") String userId);

    /**
     * 登陆可见，二级活动入口列表
     * GET /lotteryactivity/entrance/listview/{userid}/{type}/{offset}/{limit} HTTP/1.1
     * userid：用户ID，前端编解码后传入。UTF-8，URLEncoding。
     * type：用户所属通号。
     * offset：偏移长度
     * limit：查询行数
     * 适用于登录用户（VIP、WIFI）
     */
    @GET("lotteryactivity/entrance/listview/{userid}/{type}/{offset}/{limit}")
    Call<GetActivityListResult> getActivityList(@Path("userid") String userId,
                                                @Path("type") String areaId,
                                                @Path("offset") String offset,
                                                @Path("limit") String limit);

    /**
     * 点击数据统计接口。
     * GET /lotteryactivity/entrance/{sno}/click HTTP/1.1
     * sno：通过查询一/二级活动时获取
     */
    @GET("lotteryactivity/entrance/{sno}/click")
    Call<ResponseBody> activityClick(@Path("sno") String sno);

}
