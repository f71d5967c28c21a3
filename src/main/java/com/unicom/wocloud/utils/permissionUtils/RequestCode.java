/*
 * Integer codes shared by callers. The small values key permission requests and their stored
 * callbacks in PermissionUtils, and 101–105 and 201 are passed as request codes when system
 * settings screens are opened for a result.
 */
package com.unicom.wocloud.utils.permissionUtils;

public class RequestCode {
    /*-----------------------------------------------------------------动态权限------------------------------------------------------------------*/
    public static final int openAP_code=2;//统一打开热点
    public static final int connectAp_code=3;//返回连接热点
    public static final int sms_contact_code=3;//返回的sms&contact处理
    public static final int carmera_code=1;//相册裁剪
    public static final int init_login_code=4;//开启应用，服务器登录校验

    public static final int activity_code_localtion=101;//打开系统位置设置
    public static final int activity_code_connectAp=102;//从系统连接热点
    public static final int activity_code_sms_contact=103;//点击sms-contact跳到系统权限设置
    public static final int activity_code_get_apklist=104;//跳转到系统获取应用列表权限的设置
    public static final int activity_code_open_wifi=105;
    public static final int activity_code_writesetting=201;//权限设置验证码
}
