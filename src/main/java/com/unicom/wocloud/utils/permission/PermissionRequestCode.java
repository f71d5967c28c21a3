/*
 * Request codes handed to Android's permission request and matched again in the result callback,
 * plus a lookup from code to a failure message. Each code names the feature asking, not the
 * permission, so several codes share one message. Values need not be contiguous, but they must
 * differ.
 */
package com.unicom.wocloud.utils.permission;

public class PermissionRequestCode {

    /**
     * 手机权限
     */
    public static final int READ_PHONE_STATE = 1;

    /**
     * 拍照权限
     */
    public static final int CAMERA = 2;

    /**
     * 读取手机文件
     */
    public static final int READ_EXTERNAL_STORAGE = 3;

    /**
     * 照片在线
     */
    public static final int CLOUD_STORAGE_PHOTO = 4;
    /**
     * Video and file screens of the online drive share the read-files failure message with the
     * photo screen.
     */
    public static final int CLOUD_STORAGE_VIDEO = 5;
    public static final int CLOUD_STORAGE_FILE = 6;

    /**
     * 在线头像下载图片
     */
    public static final int CLOUD_STORAGE_DOWNLOAD = 7;
    /**
     * 浏览图片,长按保存
     */
    public static final int GROUP_STORAGE_PREVIEW_SAVE = 8;
    /**
     * Shares the write-files failure message with GROUP_STORAGE_PREVIEW_SAVE.
     */
    public static final int BASE_STORAGE_DOWNLOAD_PREVIEW = 9;

    /**
     * 添加到联系人
     */
    public static final int GROUP_CONTACTS_ADD = 10;

    /**
     * 获取相机空间
     */
    public static final int GROUP_CAMERA_SPACE = 11;

    /**
     * 自动备份照片视频
     */
    public static final int GROUP_STORAGE_UPLOAD_PHOTO = 12;
    public static final int GROUP_STORAGE_UPLOAD_VIDEO = 13;
    /**
     * 28 sits out of sequence after 13. Every value must stay distinct, since getMessage uses them
     * as case labels and duplicates would not compile.
     */
    public static final int GROUP_STORAGE_UPLOAD_FILE = 28;

    /**
     * 备份通讯录总数
     */
    public static final int BACKUP_CONTACT_COUNT = 14;

    /**
     * 备份短信息总数
     */
    public static final int BACKUP_SMS = 15;

    /**
     * 获取相册图片 用来设置头像
     */
    public static final int SETTING_STORAGE_AVATOR = 16;

    /**
     * 获取相机图片 用来设置头像
     */
    public static final int SETTING_STORAGE_CAMERA = 17;

    /**
     * 一键搬家录制视频
     */
    public static final int ONEKEY_STORAGE = 18;

    /**
     * 一键搬家备份短信
     */
    public static final int ONEKEY_SMS = 19;

    /**
     * 一键搬家备份联系人
     */
    public static final int ONEKEY_CONTACT = 20;

    /**
     * 自动备份手机存储里的照片
     */
    public static final int BACKUP_STORAGE_PIC = 21;

    /**
     * 自动备份手机存储里的视频
     */
    public static final int BACKUP_STORAGE_VIDEO = 22;

    /**
     * 一键搬家备份新手机接收开始状态
     */
    public static final int ONEKEY_RECIVE_START = 23;

    /**
     * 一键搬家备份新手机发送开始状态
     */
    public static final int ONEKEY_NEW_START = 24;

    /**
     * 一键搬家备份老手机发送开始状态
     */
    public static final int ONEKEY_OLD_START = 25;

    /**
     * getMessage reports the write-files failure for this code.
     */
    public static final int ONEKEY_STORAGE_NEW = 26;

    /**
     * getMessage reports the location failure for this code.
     */
    public static final int ONEKEY_OLD_START_LOCATION = 27;

    /**
     * 一键搬家 写入备份联系人
     */
    public static final int ONEKEY_WRITE_CONTACT = 30;
    
    /*
     * 写入error日志
     * */
    public static final int WRITE_ERROR_LOG = 31;

    /**
     * Starts from the generic failure text and overwrites it for the listed codes. Codes 18 to 22
     * and 30 have no case and return the generic text; for example, getMessage(ONEKEY_SMS) gives
     * the default.
     */
    public static String getMessage(int requestCode) {
        String msg = "申请权限失败";
        switch (requestCode) {
            case READ_PHONE_STATE: // 手机权限
                msg = "获取手机权限失败";
                break;
            case CAMERA:
                msg = "获取拍照权限失败";
                break;
            case READ_EXTERNAL_STORAGE:
            case CLOUD_STORAGE_FILE:   // 网盘文件
            case CLOUD_STORAGE_PHOTO:   // 网盘图片
            case CLOUD_STORAGE_VIDEO:   // 网盘视频
                msg = "获取读取文件权限失败";
                break;
            case GROUP_STORAGE_UPLOAD_PHOTO: // 自动备份照片
            case GROUP_STORAGE_UPLOAD_VIDEO:
            case GROUP_STORAGE_UPLOAD_FILE:
            // ONEKEY_OLD_START gets the read message, while ONEKEY_NEW_START and
            // ONEKEY_RECIVE_START get the write message below.
            case ONEKEY_OLD_START://一键搬家，备份
                msg = "获取读取文件权限失败";
                break;
            case CLOUD_STORAGE_DOWNLOAD://下载
            case ONEKEY_STORAGE_NEW://一键搬家备份，点击操作
            case GROUP_STORAGE_PREVIEW_SAVE: //下载图片到本地
            case BASE_STORAGE_DOWNLOAD_PREVIEW:
            case ONEKEY_RECIVE_START:
            case ONEKEY_NEW_START:
                msg = "获取写入文件权限失败";
                break;
            case GROUP_CONTACTS_ADD: // 添加联系人
                msg = "获取通讯录权限失败";
                break;
            case GROUP_CAMERA_SPACE: // 拍照
                msg = "获取拍照权限失败";
                break;
            case BACKUP_CONTACT_COUNT: // 备份通讯录
                msg = "获取联系人权限失败";
                break;
            case BACKUP_SMS: // 备份短信息
                msg = "获取短信权限失败";
                break;
            case SETTING_STORAGE_AVATOR://获取头像
                msg = "获取读取文件权限失败";
                break;
            // The camera-avatar code also reports the read-files failure, not the camera one.
            case SETTING_STORAGE_CAMERA://获取头像
                msg = "获取读取文件权限失败";
                break;
            case ONEKEY_OLD_START_LOCATION:
                msg = "获取定位权限失败";
                break;
            case WRITE_ERROR_LOG:
                msg = "日志写入时获取写文件权限失败";
                break;
        }
        return msg;
    }
}
