/*
 * Wraps one private SharedPreferences file, named by WOCLOUD_SHARE, in static typed getters and
 * setters, and defines the key strings stored in it. updateUserInfo maps a UserInfoResult into
 * that file: limits and VIP data go under keys formed by appending AppInitializer.getUserId() to a
 * key constant, while profile fields use bare keys. It also derives the remaining upload amount
 * with BigDecimal arithmetic in sub. Each method fetches its preferences through
 * WoCloudApplication.i() on every call, so the application object must exist first.
 */
package com.unicom.wocloud.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipList;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;

/**
 * 数据配置工具类
 */
@SuppressWarnings("deprecation")
public class DataTool {
    /**
     * Each value here is the literal key written to disk; renaming a constant is harmless, but
     * changing its string leaves data saved under the old key unreachable. updateUserInfo stores
     * this group per user, so user id 42 makes UNZIP_LIMIT read as unzip_limit42.
     */
    public static final String UNZIP_LIMIT = "unzip_limit";
    public static final String UPLOAD_COUNT_LIMIT = "uploadFileCount";
    public static final String UPLOAD_FOLDER_COUNT_LIMIT = "uploadFolderCount";
    public static final String UPLOAD_FLOW_SIZE = "uploadFlowSize";
    /**
     * 上传流量的剩余值
     */
    public static final String UPLOAD_LIMIT = "uploadLimit";
    /**
     * 上传空间的剩余值
     */
    public static final String UPLOAD_SIZE = "uploadSize";

    /**
     * Written by updateUserInfo, per user, as the remaining upload amount in Double.toString form,
     * and removed when the upload limit is -1.
     */
    public static final String UPLOAD_LIMIT_KB = "uploadLimitKB";
    public static final String VERSION_NAME = "versionName";

    public static final String TEM_JSESSION_ID = "jsessionId";
    /**
     * The profile keys that updateUserInfo writes from this group carry no user id suffix, so they
     * hold only the most recently written account's values.
     */
    public static final String USERINFO_USERID = "userinfo_userid";
    public static final String USERINFO_NICKNAME = "nickname";
    public static final String USERINFO_EMAIL = "mail";
    public static final String USERINFO_PPOE = "ppoe";
    public static final String USERINFO_MOBILE = "mobile";
    public static final String USERINFO_FACEID = "userinfo_faceid";
    public static final String USERINFO_PROVINCE = "userinfo_provice";
    public static final String USERINFO_CITY = "userinfo_city";

    /**
     * updateUserInfo writes all six group keys with the user id appended; the size-to-group entry
     * may come from either of two UserInfoResult getters.
     */
    public static final String GROUP_CREATE_COUNT_LIMIT = "group_create_count_limit";
    public static final String GROUP_MEMBER_LIMIT = "group_member_limit";
    public static final String GROUP_SHARE_FILE_COUNT = "group_share_file_count";
    public static final String GROUP_SHARE_FILE_SIZE = "group_share_file_size";
    public static final String GROUP_SHARE_FILE_COUNT_TO_GROUP_LIMIT = "group_share_file_count_to_group_limit";
    public static final String GROUP_SHARE_FILE_SIZE_TO_GROUP_LIMIT = "group_share_file_size_to_group_limit";

    /**
     * Outbound share limits, also stored per user by updateUserInfo.
     */
    public static final String SHARE_FILE_COUNT_LIMIT = "share_file_count_limit";
    public static final String SHARE_FOLDER_COUNT_LIMIT = "share_folder_count_limit";
    public static final String SHARE_FILE_SIZE_LIMIT = "share_file_size_limit";

    public static final String OUTSHARE_ENABLE_STATUS = "outshare_enable_status";
    public static final String OUTSHARE_ENABLE_MESSAGE = "outshare_enable_message";
    public static final String VOD_ENABLE_STATUS = "vod_enable_status";
    public static final String VOD_ENABLE_MESSAGE = "vod_enable_message";
    public static final String GROUP_ENABLE_STATUS = "group_enable_status";
    public static final String GROUP_ENABLE_MESSAGE = "group_enable_message";


    public static final String SAVE_LOCAL_FOLDER_ID = "saveLocalFolderId";
    public static final String CONTACT_RESTOREING = "contact_restoreing";
    public static final String CONTACT_REMOTE_COUN = "contact_remote_count";

    public static final String AUTO_BACKUP_PHOTO_DATETIME =
            "auto_backup_photo_datetime";
    public static final String AUTO_BACKUP_PIC = "auto_backup_pic";
    public static final String PICTURE_CHANGE_STATUS = "picture_change_status";
    public static final String AUTO_BACKUP_VIDEO = "auto_backup_video";
    public static final String AUTO_WIFI_SWITCH = "auto_wifi_switch";
    public static final String AUTO_BACKUP_CONTACT = "auto_backup_contact";
    public static final String AUTO_BACKUP_VIDEO_DATETIME =
            "auto_backup_video_datetime";
    public static final String AUTO_BACKUP_SMS_FOLDERID =
            "auto_backup_sms_folderid";
    public static final String AUTO_BACKUP_PHOTO_FOLDERID =
            "auto_backup_photo_folderid";
    public static final String AUTO_BACKUP_CONTACT_FOLDERID =
            "auto_backup_contact_folderid";
    public static final String AUTO_BACKUP_PHOTO_COUNT =
            "auto_backup_photo_count";
    public static final String AUTO_BACKUP_VIDEO_FOLDERID =
            "auto_backup_video_folderid";
    public static final String PICTURE_FOLDER_ID = "picture_folder_id";
    public static final String VIDEO_FOLDER_ID = "viode_folder_id";


    public static final String AUTO_BACKUP_PIC_ALL_COUNT =
            "auto_backup_pic_all_count";
    public static final String AUTO_BACKUP_VIDEO_ALL_COUNT =
            "auto_backup_video_all_count";
    public static final String AUTO_BACKUP_VIDEO_COUNT =
            "auto_backup_video_count";
    public static final String AUTO_BACKUP_PIC_FINISH_COUNT =
            "auto_backup_pic_finish_count";
    public static final String AUTO_BACKUP_VIDEO_FINISH_COUNT =
            "auto_backup_video_finish_count";

    public static final String NEW_GUIDE_MAIN = "newGuideMain";
    public static final String NEW_GUIDE_GTOUP = "newGuideGroup";
    public static final String NEW_FUNC_POINT = "newFuncPoint";

    public static final String AUTO_BACKUP_ALBUMS = "auto_backup_albums";
    public static final String CHEK_LOTTER_URL = "checkLotterUrl";

    public static final String AUTO_BACKUP_PHOTO_COUNT_INFOLDER =
            "auto_backup_photo_count_infolder";
    public static final String AUTO_BACKUP_VIDEO_COUNT_INFOLDER =
            "auto_backup_video_count_infolder";

    public static final String CURRENT_FOLDERID = "current_folderid";

    public static final String CURRENT_STEP_NUM = "current_step_num";

    public static final String ISLOCKERPRESSED = "isLockerPressed";
    public static final String ISLOCKER = "isLocker";
    public static final String ISCHECKED = "isChecked";
    public static final String AUTO_BACKUP_SMS = "auto_backup_sms";
    public static final String DISPLAY_LOGIN_DIALOG = "dispaly_Login_dialog";
    public static final String LAST_PIC_BACKUP_TIME =
            "last_pic_backup_time";
    public static final String LAST_VIDEO_BACKUP_TIME =
            "last_video_backup_time";
    public static final String LAST_CONTACT_BACKUP_TIME =
            "last_contact_backup_time";
    public static final String MYBACKUP_LAST_SYNC_DATE =
            "mybackup_last_sync_date2";
    //上次同步时间
    public static final String GROUP_LAST_SYNC_DATE = "group_last_sync_date";
    //上次群文件同步时间
    public static final String GROUPFILE_LAST_SYNC_DATE =
            "groupfile_last_sync_date";
    public static final String IPV6CHECK = "ipv6_check";
    public static final String SAVE_PWD = "save_pwd";

    /**
     * Name of the private file behind every accessor here except removeOldData, which clears a
     * separate file named data; clearShareData wipes this one, per-user keys included.
     */
    private static final String WOCLOUD_SHARE = "fnblPref";

    public static final String MYBACKUP_SLOW_SYNC_STATUS =
            "mybackup_slow_sync_status";
    //是否已创建设备文件夹
    public static final String ISCREATE_DEVICE_FOLDER = "iscreate_device_folder";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_PWD = "PASSWORD";
    public static final String USER_NAME = "USERNAME";
    public static final String USER_NAME_ONLY = "user_name_only";
    public static final String PRE_USER_NAME = "pre_user_name";
    public static final String PRE_USER_ID = "pre_user_id";
    public static final String PRE_USER_PWD = "pre_user_pwd";
    public static final String PRE_USER_UPLOAD_SINGLE_FILE_SIZE = "pre_user_upload_single_file_size";
    public static final String PRE_USER_LOGIN_TOKEN = "pre_user_login_token";
    public static final String PRE_USER_IS_VIP = "pre_user_is_vip";

    public static final String FOLDER_GOURP_NAME = "folder_group_name";
    public static final String FOLDER_NAME = "folder_name";

    public static final String ISPRINTUPLOAD = "is_print_upload";

    public static final String PRINT_PAY_ORDER = "print_pay_order";
    public static final String PRINT_PAY_ORDER_RES = "print_pay_order_res";
    public static final String DEVICES_FOLDER_ID = "devices_folder_id";
    //销户
    public static final String UNSUBSCRIBE_PKEY = "unsubscribe_pkey";
    //私密空间用
    public static final String PRIVACY_FOLDERID = "privacy_folderid";
    public static final String PRIVACY_TOKEN = "privacy_token";
    public static final String USER_AVATOR_URL = "user_avator_url";
    public static final String USER_INFO_STR = "user_info_str";
    public static final String ISPRINTCREATE = "is_print_create";

    public static final String LAST_BACKUP_CONTACT_DATA = "last_backup_contact_data";
    public static final String LAST_BACKUP_SMS_DATA = "last_backup_sms_data";



    public static final String SMS_DOWNLOAD_TIME = "sms_download_time";
    public static final String SMS_UPLOAD_TIME = "sms_upload_time";

    /**
     * An int constant rather than a preferences key; no method here reads it.
     */
    public static final int REQUEST_CODE_PLAYER_RESULT = 1004;

    /**
     * Stored per user; the ONE and TWO variants are filled only from VIP list entries whose vip is
     * 1 or 2.
     */
    public static final String VIP_LEVEL = "vip_level";
    public static final String VIP_DATE = "vip_date";
    public static final String VIP_LEVEL_ONE = "vip_level_one";
    public static final String VIP_DATE_ONE = "vip_date_one";
    public static final String VIP_LEVEL_TWO = "vip_level_two";
    public static final String VIP_DATE_TWO = "vip_date_two";

    /**
     * Public, static and mutable, so entries stay for the life of the process; no method in this
     * class adds to it or calls its callbacks.
     */
    public static List<CommonCallback> callbacks = new ArrayList<CommonCallback>();

    /**
     * Removes every key in the WOCLOUD_SHARE file; apply updates the in-memory map at once and
     * writes to disk in the background.
     */
    public static void clearShareData() {
        SharedPreferences.Editor sharedata = WoCloudApplication.i().getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE)
                .edit();
        sharedata.clear();
        sharedata.apply();
    }

    /**
     * Stores a string with apply, so the write returns before reaching disk; a null data removes
     * the key, as SharedPreferences treats a null string.
     */
    public static void setShareData(String tag, String data) {
        SharedPreferences.Editor sharedata = WoCloudApplication.i()
                .getApplicationContext().getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE)
                .edit();
        sharedata.putString(tag, data);
        sharedata.apply();
    }

    /**
     * Asynchronous through apply, like the string overload.
     */
    public static void setShareData(String tag, int data) {

        SharedPreferences.Editor sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE).edit();
        sharedata.putInt(tag, data);
        sharedata.apply();
    }

    /**
     * Returns def when the key is absent; if the key holds a non-int value, getInt throws
     * ClassCastException, so each key must keep one type across all writers.
     */
    public static int getShareData(String tag, int def) {

        SharedPreferences sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE);
        int data = sharedata.getInt(tag, def);

        return data;


    }

    /**
     * 获取分享接口的SharePreferences
     */
    public  static SharedPreferences getgetSharePre(){
        // Returns the preferences object itself, letting callers chain several edits, as
        // updateUserInfo does to remove two keys in one apply.
        SharedPreferences pre = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE);

        return pre;
    }

    /**
     * Returns defaultStr, which may be null, when the key is absent.
     */
    public static String getShareData(String tag, String defaultStr) {

        SharedPreferences sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE);
        String data = sharedata.getString(tag, defaultStr);
        return data;

    }

    /**
     * Returns def when absent; getBoolean throws ClassCastException if the key was stored with
     * another type.
     */
    public static boolean getShareData(String tag, boolean def) {

        SharedPreferences sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE);
        boolean data = sharedata.getBoolean(tag, def);

        return data;


    }

    /**
     * Unlike the string and int setters, this uses commit, which writes to disk synchronously and
     * blocks the calling thread until done.
     */
    public static void setShareData(String tag, boolean def) {

        SharedPreferences.Editor sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE).edit();
        sharedata.putBoolean(tag, def);
        sharedata.commit();


    }


    /**
     * def is unboxed for getLong, so a null default throws NullPointerException; the result is
     * boxed back into a Long.
     */
    public static Long getShareData(String tag, Long def) {

        SharedPreferences sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE);
        Long data = sharedata.getLong(tag, def);

        return data;
    }


    /**
     * Also commits synchronously; a null def throws on unboxing before anything is written.
     */
    public static void setShareData(String tag, Long def) {

        SharedPreferences.Editor sharedata = WoCloudApplication.i()
                .getApplicationContext()
                .getSharedPreferences(WOCLOUD_SHARE, MODE_PRIVATE).edit();
        sharedata.putLong(tag, def);
        sharedata.commit();


    }

    /**
     * 删除老的data数据
     */
    public static void removeOldData() {
        // Clears the separate preferences file named data, leaving the WOCLOUD_SHARE file
        // untouched.
        SharedPreferences sharedata = WoCloudApplication.i().
                getApplicationContext().
                getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 写入用户信息到SharePreferences中
     * @param userinfoResult 用户信息
     */
    public static void updateUserInfo(UserInfoResult userinfoResult) {
        // The overload is chosen by each getter's declared return type, so a key's stored type
        // comes from UserInfoResult; AppInitializer.getUserId() is called afresh for each key.
        setShareData(VIP_LEVEL + AppInitializer.getUserId(),
                userinfoResult.getVip());
        setShareData(VIP_DATE
                + AppInitializer.getUserId(), userinfoResult.getVip_valid_thru());
        setShareData(UNZIP_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getVip_unzip_limit());
        setShareData(UPLOAD_COUNT_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getUpload_file_count_limit());
        setShareData(UPLOAD_FOLDER_COUNT_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getUpload_folder_count_limit());
        setShareData(UPLOAD_FLOW_SIZE
                + AppInitializer.getUserId(), userinfoResult.getUpload_flows_limit());
        setShareData(GROUP_CREATE_COUNT_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getGroup_create_count_limit());
        setShareData(GROUP_MEMBER_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getGroup_member_add_limit());
        setShareData(GROUP_SHARE_FILE_COUNT
                + AppInitializer.getUserId(), userinfoResult.getGroup_share_file_count_to_disk_limit());
        setShareData(GROUP_SHARE_FILE_SIZE
                + AppInitializer.getUserId(), userinfoResult.getGroup_share_file_size_to_disk_limit());

        setShareData(SHARE_FILE_COUNT_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getOut_share_file_count_limit());
        setShareData(SHARE_FOLDER_COUNT_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getOut_share_folder_count_limit());
        setShareData(SHARE_FILE_SIZE_LIMIT
                + AppInitializer.getUserId(), userinfoResult.getOut_share_file_size_limit());

        // Profile fields go under bare keys, with no user id appended.
        setShareData(USERINFO_USERID, userinfoResult.getUserid());
        setShareData(USERINFO_NICKNAME, userinfoResult.getNickname());
        setShareData(USERINFO_EMAIL, userinfoResult.getMail());
        setShareData(USERINFO_PPOE, userinfoResult.getPpoe());
        setShareData(USERINFO_MOBILE, userinfoResult.getMobile());

        setShareData(USERINFO_PROVINCE, userinfoResult.getProvince());
        setShareData(USERINFO_CITY, userinfoResult.getCity());

        setShareData(GROUP_SHARE_FILE_COUNT_TO_GROUP_LIMIT + AppInitializer.getUserId(), userinfoResult.getGroup_share_file_count_to_group_limit());

        //群文件夹云容量
        String share_file_size_to_group_limit = userinfoResult.getGroup_share_file_size_to_group_limit();
        //兼容api
        if(StringUtil.isNullOrEmpty(share_file_size_to_group_limit)){
            // Falls back to the second getter when the first is null or empty; if both are empty,
            // that value is still stored.
            share_file_size_to_group_limit = userinfoResult.getGroup_share_file_size_to_gorup_limit();
        }
                setShareData(GROUP_SHARE_FILE_SIZE_TO_GROUP_LIMIT + AppInitializer.getUserId(),
                        share_file_size_to_group_limit);

        // getViplist() must not return null, since size() is called on it directly.
        List<VipList> viplists = userinfoResult.getViplist();
        if (viplists.size() > 0) {
            for (int i = 0; i < viplists.size(); i++) {
                // Each entry is checked against both levels independently, and a null getVip()
                // throws here; when several entries share a level, the last one's values win.
                if (viplists.get(i).getVip().equals("1")) {
                    Log.d("txx", "" + viplists.get(i).getVip());

                    setShareData(VIP_LEVEL_ONE + AppInitializer.getUserId(), viplists.get(i).getVip());
                    setShareData(VIP_DATE_ONE + AppInitializer.getUserId(), viplists.get(i).getVip_valid_thru());
                }
                if (viplists.get(i).getVip().equals("2")) {
                    Log.d("txx", "" + viplists.get(i).getVip());
                    setShareData(VIP_LEVEL_TWO + AppInitializer.getUserId(), viplists.get(i).getVip());
                    setShareData(VIP_DATE_TWO + AppInitializer.getUserId(), viplists.get(i).getVip_valid_thru());
                    // A level 2 entry also overwrites the top-level VIP_LEVEL and VIP_DATE written
                    // at the start of this method.
                    setShareData(VIP_LEVEL
                            + AppInitializer.getUserId(), viplists.get(i).getVip());
                    setShareData(VIP_DATE	+ AppInitializer.getUserId(),
                            viplists.get(i).getVip_valid_thru());
                }

            }
        }

        // Parses both values as doubles. A limit of -1 never reports "used up"; it stores only
        // UPLOAD_SIZE and removes the remaining-amount keys. A non-numeric value or a null uploaded amount throws an
        // exception. For example, a limit of 1000 with 300 uploaded stores a remaining value of
        // 700.0. When the limit is used up, UPLOAD_SIZE and UPLOAD_LIMIT_KB are not written, so
        // they keep their previous values.
        if (!StringUtil.isNullOrEmpty(userinfoResult.getUpload_flows_limit())) {
            double uploadLimit = Double.parseDouble(userinfoResult.getUpload_flows_limit());
            double uploadFlow = Double.parseDouble(userinfoResult.getUploaded_flows());
            // A flow equal to the limit counts as used up, so a limit of 1000 with 1000 uploaded
            // takes this branch.
            if (uploadLimit != -1 && uploadFlow >= uploadLimit) {
                // Stores a fixed message string in place of a remaining amount, so UPLOAD_LIMIT
                // holds display text rather than a number.
                setShareData(UPLOAD_LIMIT + AppInitializer.getUserId(), "今日上传流量已用完");
            } else if (uploadLimit == -1) {
                setShareData(UPLOAD_SIZE + AppInitializer.getUserId(), userinfoResult.getFile_upload_size());
                // Uses the raw preferences object so both per-user keys are removed in one apply.
                getgetSharePre().edit().remove(UPLOAD_LIMIT + AppInitializer.getUserId())
                        .remove(UPLOAD_LIMIT_KB + AppInitializer.getUserId()).apply();
            } else {
                // sub keeps the difference free of binary rounding; WoCloudUtils.getFormatSize
                // turns it into the text stored in UPLOAD_LIMIT after a fixed prefix.
                String strUploadLimit = WoCloudUtils.getFormatSize(sub(uploadLimit,uploadFlow));
                setShareData(UPLOAD_LIMIT + AppInitializer.getUserId(), "今日还能上传" + strUploadLimit);
                setShareData(UPLOAD_SIZE + AppInitializer.getUserId(), userinfoResult.getFile_upload_size());
                // sub runs a second time here, and UPLOAD_LIMIT_KB gets the plain number: a limit
                // of 1000 minus 300.5 stores "699.5".
                setShareData(UPLOAD_LIMIT_KB + AppInitializer.getUserId(), Double.toString(sub(uploadLimit, uploadFlow)));
            }
        }
    }

    /**
     * Divides to two decimal places, rounding half up, so div(2, 3) gives 0.67, and a zero divisor
     * throws ArithmeticException. Building from the double itself keeps its exact binary value
     * before rounding.
     */
    private static double div(double pVaule1, double pVaule2) {
        BigDecimal tOne = new BigDecimal(pVaule1);
        BigDecimal tTwo = new BigDecimal(pVaule2);
        return tOne.divide(tTwo, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Builds each BigDecimal from Double.toString, so sub(0.3, 0.1) returns 0.2, where plain
     * double subtraction gives 0.19999999999999998. Null arguments throw NullPointerException, and
     * infinite or NaN values throw NumberFormatException.
     */
    private static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * A single-method callback that passes back a string; it is the element type of the shared
     * callbacks list.
     */
    public interface CommonCallback {
        public void ok(String str);
    }
}
