/*
 * Holds app-wide values as static fields. Some are switches that the app can change while it runs.
 * Others are folder paths built on one external storage root. The rest are resource id arrays,
 * whose order must match the order of the menus and tabs that index into them.
 */
package com.unicom.wocloud.utils;

import android.os.Environment;

import com.evberia.wocloud.R;
import com.unicom.wocloud.net.define.RequestURL;

/**
 * 全局常量与开关
 */
public class Constants {

    /** 登录页是否显示服务器地址输入框（地址保存在 ipTestInpute） */
    public static boolean openSet = true;

    /** 是否上报友盟统计 */
    public static boolean UMENG_TAG = true;

    /** 是否打开在线播放视频 */
    public static boolean OpenOnlineVideo = true;

    /** 是否显示沃商店入口 */
    public static boolean openWoStore = false;

    /**
     * Computed once when the class loads; every path below is built from it, so they all share
     * that root.
     */
    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/WoCloud";

    /** 下载文件的保存目录 */
    public static final String BACKUP_FILESAVE_PATH = DEFAULT_PATH + "/download";

    /** 旧版界面的服务器地址（随 RequestURL.SERVERIP，启动时由设置改写） */
    public static String SERVERIP = RequestURL.SERVERIP;

    /** 旧版下载的保存目录：图片、视频（分享）、短信、联系人 */
    public static final String BACKUP_DEFAULT_PATH = DEFAULT_PATH + "/backup";
    /**
     * These folders are only named here; nothing in this class creates them on disk.
     */
    public static final String SHARE_DEFAULT_PATH = DEFAULT_PATH + "/share";
    public static final String BACKUP_SMS_PATH = DEFAULT_PATH + "/sms";
    public static final String BACKUP_CONTACT_PATH = DEFAULT_PATH + "/contact";

    /** 分享前下载的临时文件目录 */
    public static final String TEMP_PATH = DEFAULT_PATH + "/temp";

    /** 用户头像目录 */
    public static final String USER_DEFAULT_PATH = DEFAULT_PATH + "/user";

    /** 创建群组时可选的头像 */
    public static final int[] GROUP_CREAT_ICON = {R.drawable.groupbg_def_icon, R.drawable.groupbg_create_icon,
            R.drawable.groupbg_join_icon, R.drawable.groupbg_zhihui_icon};

    /** 上传菜单图标：拍照、相片、视频、文件、新建（按菜单顺序） */
    public static final int[] UPLOAD_ICON = {R.drawable.wocloud_camera_icon, R.drawable.icon_photo,
            R.drawable.icon_video, R.drawable.icon_files, R.drawable.add_folder_dialog};

    /** 分享菜单图标：好友、短信、邮件、微信好友、微博、复制链接、二维码（按菜单顺序） */
    public static final int[] TIME_SHARE_ICON = {R.drawable.wocloud_my_friends, R.drawable.smsmsg_icon_share,
            R.drawable.womail, R.drawable.wechat_pay_icon, R.drawable.icon_files_share, R.drawable.file_wocloud,
            R.drawable.qrcode_desc};

    /** 底部四个标签（全部文件、分类、群组、更多）的图标，未选中与选中 */
    public static final int[] MAIN_BOTTOM_IMAGE = {R.drawable.wocloud_main_bottom_linear_allfile,
            R.drawable.wocloud_main_bottom_linear_classification, R.drawable.wocloud_main_bottom_linear_group,
            R.drawable.wocloud_main_bottom_linear_more};
    /**
     * Must keep the same length and order as MAIN_BOTTOM_IMAGE, because the two arrays pair each
     * tab's unselected and selected icon by index.
     */
    public static final int[] MAIN_BOTTOM_IMAGE_SELECT = {R.drawable.wocloud_main_bottom_linear_allfile_selector,
            R.drawable.wocloud_main_bottom_linear_classification_selector,
            R.drawable.wocloud_main_bottom_linear_group_selector, R.drawable.wocloud_main_bottom_linear_more_selector};

    /** 返回键计数：奇数时按下提示“再按一次退出”，3 秒内再按（偶数）则退出 */
    public static int exit_int = 1;

    /** 图片预览窗口是否正在显示 */
    public static boolean ISPREVIEW = false;
}
