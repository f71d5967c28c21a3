package com.unicom.wocloud.event;

/**
 * Callbacks for login, connection and account level requests, each tagged with the calling
 * screen's flag.
 */
public interface WoCloudListener {
    /**
     * 沃云API登录成功
     */
    public void loginCompleted(int activityFlag);



    /**
     * error, noConnection and noCredentials carry only the flag, so the receiver chooses the
     * message shown.
     */
    public void error(int activityFlag);

    public void noConnection(int activityFlag);

    public void noCredentials(int activityFlag);

    public void exceptionCaught(String message, int activityFlag);

    /**
     * 获取图片返回的url
     *
     * @param path
     */
    public void getStreamCompleted(String path, int activityFlag);

    /**
     * 发送邀请返回结果
     *
     * @param result  1 邀请成功 0 邀请失败 -1 验证失败 -2④这个手机号码已经是好友    ⑤对方已经邀请你为好友了
     */
    public void sendInviteResult(String result, int activityFlag);

    /**
     * 发送意见反馈返回的结果
     *
     * @param string
     */
    public void suggestionResult(String string, int activityFlag);

    /**
     * @param result
     */
    public void checkMobile(int result, int activityFlag);

    /**
     * @param devicesID
     */
    public void getDevicesFolderId(int devicesFlag, int i, String[] devicesID);
}
