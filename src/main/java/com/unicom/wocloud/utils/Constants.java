package com.unicom.wocloud.utils;

import android.os.Environment;

import com.evberia.wocloud.R;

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

    public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/WoCloud";

    /** 下载文件的保存目录 */
    public static final String BACKUP_FILESAVE_PATH = DEFAULT_PATH + "/download";

    /** 用户头像目录 */
    public static final String USER_DEFAULT_PATH = DEFAULT_PATH + "/user";

    /** 创建群组时可选的头像 */
    public static final int[] GROUP_CREAT_ICON = {R.drawable.groupbg_def_icon, R.drawable.groupbg_create_icon,
            R.drawable.groupbg_join_icon, R.drawable.groupbg_zhihui_icon};
}
