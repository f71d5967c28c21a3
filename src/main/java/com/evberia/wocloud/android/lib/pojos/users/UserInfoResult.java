/*
 * Holds the user account reply: identity and contact fields, storage and transfer totals, many
 * limit values and a VIP list. Every field except viplist is a string, and with no setters each
 * stays null unless written reflectively. Each of the 44 fields has exactly one getter, and
 * toString prints all of them in that same getter order.
 */
package com.evberia.wocloud.android.lib.pojos.users;

import com.evberia.wocloud.android.lib.pojos.vip.VipList;

import java.util.List;

public class UserInfoResult {
    /**
     * The order of field declarations here differs from the order of the getters and the toString
     * entries, so a new field has to be added to all three places by hand.
     */
    private String city;

    /**
     * quota and used_storage are both strings, so comparing usage against quota means parsing
     * both; a null or non-numeric value makes that parse fail.
     */
    private String quota;

    /**
     * Speed, count, size and flow limits are all kept as text, and nothing in this class fixes
     * their unit or number format, so callers must not assume one.
     */
    private String speed_upload_limit;

    private String response_time;

    private String ppoe;

    private List<VipList> viplist;

    private String used_storage;

    private String download_file_count_limit;

    private String group_share_file_count_to_group_limit;

    private String batch_upload_size_limit;

    /**
     * This field and group_share_file_size_to_group_limit differ only in the gorup spelling; they
     * are separate fields with separate getters and separate toString entries, so each is filled
     * and read on its own.
     */
    private String group_share_file_size_to_gorup_limit;

    private String mail;

    private String cbss;

    /**
     * mobile_active, mail_active and pope_active are strings, so a check for an active state
     * compares text rather than testing a boolean.
     */
    private String mobile_active;

    private String nickname;

    private String speed_download_limit;

    private String out_share_file_count_limit;

    private String out_share_file_size_limit;

    private String download_flows_limit;

    private String file_upload_size;

    private String recycle_clean_limit;

    private String userid;

    private String out_share_links_expiration_limit;

    private String mail_active;

    private String group_member_add_limit;

    private String group_share_file_size_to_group_limit;

    private String upload_flows_limit;

    private String downloaded_flows;

    private String mobile;

    private String group_create_count_limit;

    private String out_share_folder_count_limit;

    private String upload_folder_count_limit;

    private String download_folder_count_limit;

    private String upload_file_count_limit;

    /**
     * The group share limits come as separate count and size fields toward disk and toward group,
     * each its own string with its own getter.
     */
    private String group_share_file_count_to_disk_limit;

    private String vip_unzip_limit;

    /**
     * vip_valid_thru and create_date are plain strings, so any date comparison needs them parsed
     * in the sender's format, with null handled first.
     */
    private String vip_valid_thru;

    private String group_share_file_size_to_disk_limit;

    private String vip;

    private String create_date;

    private String uploaded_flows;

    private String province;

    /**
     * pope_active is a field of its own, separate from ppoe, and is read through getPope_active.
     */
    private String pope_active;

    private String username;

    /**
     * Each getter returns its field unchanged; a string field that was never set comes back as
     * null, not as an empty string.
     */
    public String getResponse_time() {
        return response_time;
    }

    public String getUserid() {
        return userid;
    }

    public String getCity() {
        return city;
    }

    public String getMail() {
        return mail;
    }

    public String getMail_active() {
        return mail_active;
    }

    public String getPpoe() {
        return ppoe;
    }

    public String getPope_active() {
        return pope_active;
    }

    public String getCbss() {
        return cbss;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_active() {
        return mobile_active;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    public String getUsername() {
        return username;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public String getQuota() {
        return quota;
    }

    public String getVip() {
        return vip;
    }

    public String getUploaded_flows() {
        return uploaded_flows;
    }

    public String getUpload_flows_limit() {
        return upload_flows_limit;
    }

    public String getDownloaded_flows() {
        return downloaded_flows;
    }

    public String getDownload_flows_limit() {
        return download_flows_limit;
    }

    public String getFile_upload_size() {
        return file_upload_size;
    }

    public String getVip_valid_thru() {
        return vip_valid_thru;
    }

    public String getVip_unzip_limit() {
        return vip_unzip_limit;
    }

    public String getRecycle_clean_limit() {
        return recycle_clean_limit;
    }

    public String getSpeed_upload_limit() {
        return speed_upload_limit;
    }

    public String getSpeed_download_limit() {
        return speed_download_limit;
    }

    public String getUpload_file_count_limit() {
        return upload_file_count_limit;
    }

    public String getUpload_folder_count_limit() {
        return upload_folder_count_limit;
    }

    public String getDownload_file_count_limit() {
        return download_file_count_limit;
    }

    public String getDownload_folder_count_limit() {
        return download_folder_count_limit;
    }

    public String getBatch_upload_size_limit() {
        return batch_upload_size_limit;
    }

    public String getOut_share_file_count_limit() {
        return out_share_file_count_limit;
    }

    public String getOut_share_folder_count_limit() {
        return out_share_folder_count_limit;
    }

    public String getOut_share_file_size_limit() {
        return out_share_file_size_limit;
    }

    public String getOut_share_links_expiration_limit() {
        return out_share_links_expiration_limit;
    }

    public String getGroup_share_file_count_to_disk_limit() {
        return group_share_file_count_to_disk_limit;
    }

    public String getGroup_share_file_size_to_disk_limit() {
        return group_share_file_size_to_disk_limit;
    }

    public String getGroup_share_file_count_to_group_limit() {
        return group_share_file_count_to_group_limit;
    }

    public String getGroup_share_file_size_to_gorup_limit() {
        return group_share_file_size_to_gorup_limit;
    }

    public String getGroup_share_file_size_to_group_limit() {
        return group_share_file_size_to_group_limit;
    }

    public String getGroup_create_count_limit() {
        return group_create_count_limit;
    }

    public String getGroup_member_add_limit() {
        return group_member_add_limit;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * when no list was set.
     */
    public List<VipList> getViplist() {
        return viplist;
    }

    /**
     * Builds the text by plain concatenation: every string field is wrapped in single quotes, so
     * an unset city prints as city='null', while viplist is unquoted and uses the list's own
     * toString, printing viplist=null when unset.
     */
    @Override
    public String toString() {
        return "UserInfoResult{" +
                "response_time='" + response_time + '\'' +
                ", userid='" + userid + '\'' +
                ", city='" + city + '\'' +
                ", mail='" + mail + '\'' +
                ", mail_active='" + mail_active + '\'' +
                ", ppoe='" + ppoe + '\'' +
                ", pope_active='" + pope_active + '\'' +
                ", cbss='" + cbss + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mobile_active='" + mobile_active + '\'' +
                ", nickname='" + nickname + '\'' +
                ", province='" + province + '\'' +
                ", username='" + username + '\'' +
                ", create_date='" + create_date + '\'' +
                ", used_storage='" + used_storage + '\'' +
                ", quota='" + quota + '\'' +
                ", vip='" + vip + '\'' +
                ", uploaded_flows='" + uploaded_flows + '\'' +
                ", upload_flows_limit='" + upload_flows_limit + '\'' +
                ", downloaded_flows='" + downloaded_flows + '\'' +
                ", download_flows_limit='" + download_flows_limit + '\'' +
                ", file_upload_size='" + file_upload_size + '\'' +
                ", vip_valid_thru='" + vip_valid_thru + '\'' +
                ", vip_unzip_limit='" + vip_unzip_limit + '\'' +
                ", recycle_clean_limit='" + recycle_clean_limit + '\'' +
                ", speed_upload_limit='" + speed_upload_limit + '\'' +
                ", speed_download_limit='" + speed_download_limit + '\'' +
                ", upload_file_count_limit='" + upload_file_count_limit + '\'' +
                ", upload_folder_count_limit='" + upload_folder_count_limit + '\'' +
                ", download_file_count_limit='" + download_file_count_limit + '\'' +
                ", download_folder_count_limit='" + download_folder_count_limit + '\'' +
                ", batch_upload_size_limit='" + batch_upload_size_limit + '\'' +
                ", out_share_file_count_limit='" + out_share_file_count_limit + '\'' +
                ", out_share_folder_count_limit='" + out_share_folder_count_limit + '\'' +
                ", out_share_file_size_limit='" + out_share_file_size_limit + '\'' +
                ", out_share_links_expiration_limit='" + out_share_links_expiration_limit + '\'' +
                ", group_share_file_count_to_disk_limit='" + group_share_file_count_to_disk_limit + '\'' +
                ", group_share_file_size_to_disk_limit='" + group_share_file_size_to_disk_limit + '\'' +
                ", group_share_file_count_to_group_limit='" + group_share_file_count_to_group_limit + '\'' +
                ", group_share_file_size_to_gorup_limit='" + group_share_file_size_to_gorup_limit + '\'' +
                ", group_share_file_size_to_group_limit='" + group_share_file_size_to_group_limit + '\'' +
                ", group_create_count_limit='" + group_create_count_limit + '\'' +
                ", group_member_add_limit='" + group_member_add_limit + '\'' +
                ", viplist=" + viplist +
                '}';
    }
}
