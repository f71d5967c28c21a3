/*
 * Holds a user's profile, storage and VIP quota values, with a plain getter and setter for each
 * field. Every scalar is a String, even counts, sizes, usage and dates, so callers must parse and
 * null-check any value before doing arithmetic or comparisons. The only structured member is the
 * list of VipList entries. No method validates, converts or links one field to another: each
 * accessor only reads or writes its own field, and every field is null until its setter is called.
 */
package com.unicom.wocloud.obj.config;

import com.evberia.wocloud.android.lib.pojos.vip.VipList;

import java.util.List;

/**
 * 个人信息
 */
public class UserInfoData {

    /**
     * Identifier kept as text; nothing here checks its form or that it is present.
     */
    private String userid;
    private String username;
    private String nickname;
    private String province;
    private String city;
    /**
     * Mobile and mail are stored apart from their *_active counterparts, and nothing here keeps a
     * value and its state in step.
     */
    private String mobile;
    private String mail;
    /**
     * Activation state is held as a raw string rather than a boolean, and its allowed values are
     * not checked here.
     */
    private String mobile_active;
    private String mail_active;
    /**
     * ppoe and ppoe_active follow the same value-plus-state pattern as mobile and mail.
     */
    private String ppoe;
    private String ppoe_active;
    private String cbss;
    /**
     * Creation date kept as unparsed text; no date format is enforced.
     */
    private String create_date;
    /**
     * used_storage and quota are both strings, so a usage ratio needs both parsed first, and
     * either may still be null.
     */
    private String used_storage;
    private String quota;
    /**
     * vip is a separate string from viplist, and this class does not keep the two consistent.
     */
    private String vip;
    /**
     * 上传流量限制
     */
    private String upload_flows_limit;
    /**
     * Expiry kept as unparsed text next to the vip flag; comparing it with the current time is
     * left to callers.
     */
    private String vip_valid_thru;

    /**
     * 下载流量限制
     */
    private String download_flows_limit;

    /**
     * 已经下载流量
     */
    private String downloaded_flows;

    /**
     * 已经上传流量
     */
    private String uploaded_flows;

    /**
     * 文件上传大小
     */
    private String file_upload_size;
    /**
     * 解压限制
     */
    private String vip_unzip_limit;
    /**
     * 清空回收站限制
     */
    private String recycle_clean_limit;
    /**
     * 上传速度限制
     */
    private String speed_upload_limit;
    /**
     * 下载速度限制
     */
    private String speed_download_limit;

    /**
     * 上传文件个数限制
     */
    private String upload_file_count_limit;

    /**
     * 上传文件夹个数限制
     */
    private String upload_folder_count_limit;

    /**
     * 下载文件个数限制
     */
    private String download_file_count_limit;

    /**
     * 下载文件夹个数限制
     */
    private String download_folder_count_limit;

    /**
     * 批量上传大小限制
     */
    private String batch_upload_size_limit;

    /**
     * 外分享文件个数限制
     */
    private String out_share_file_count_limit;

    /**
     * 外分享文件夹个数限制
     */
    private String out_share_folder_count_limit;

    /**
     * 外分享文件最大限制
     */
    private String out_share_file_size_limit;

    /**
     * 外分享文件有效期
     */
    private String out_share_links_expiration_limit;

    /**
     * 分享到个人文件夹文件个数限制
     */
    private String group_share_file_count_to_disk_limit;

    /**
     * 分享到个人文件夹文件大小限制
     */
    private String group_share_file_size_to_disk_limit;

    /**
     * 分享到群组空间文件个数限制
     */
    private String group_share_file_count_to_group_limit;

    /**
     * 分享到群组空间文件大小限制
     */
    private String group_share_file_size_to_gorup_limit;

    /**
     * 群组创建个数限制
     */
    private String group_create_count_limit;

    /**
     * 群组增加成员个数限制
     */
    private String group_member_add_limit;


    /**
     * VIP服务信息
     */
    private List<VipList> viplist;

    /**
     * Returns the field exactly as set, with no trimming or default; the same holds for every
     * getter in this class.
     */
    public String getUserid() {
        return userid;
    }

    /**
     * Overwrites the field with whatever is passed, null included; no setter in this class
     * validates its argument.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMobile_active() {
        return mobile_active;
    }

    public void setMobile_active(String mobile_active) {
        this.mobile_active = mobile_active;
    }

    public String getMail_active() {
        return mail_active;
    }

    public void setMail_active(String mail_active) {
        this.mail_active = mail_active;
    }

    public String getPpoe() {
        return ppoe;
    }

    public void setPpoe(String ppoe) {
        this.ppoe = ppoe;
    }

    public String getPpoe_active() {
        return ppoe_active;
    }

    public void setPpoe_active(String ppoe_active) {
        this.ppoe_active = ppoe_active;
    }

    public String getCbss() {
        return cbss;
    }

    public void setCbss(String cbss) {
        this.cbss = cbss;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUsed_storage() {
        return used_storage;
    }

    public void setUsed_storage(String used_storage) {
        this.used_storage = used_storage;
    }

    /**
     * Returns the raw quota text; any unit or numeric parsing has to happen at the caller.
     */
    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Upload and download traffic each have a limit and a used amount as four separate strings;
     * remaining allowance must be computed by the caller from a matching pair.
     */
    public String getUpload_flows_limit() {
        return upload_flows_limit;
    }

    public void setUpload_flows_limit(String upload_flows_limit) {
        this.upload_flows_limit = upload_flows_limit;
    }

    /**
     * Pairs with getUpload_flows_limit; a null from either means that value was never set.
     */
    public String getUploaded_flows() {
        return uploaded_flows;
    }

    public void setUploaded_flows(String uploaded_flows) {
        this.uploaded_flows = uploaded_flows;
    }

    public String getDownloaded_flows() {
        return downloaded_flows;
    }

    public void setDownloaded_flows(String downloaded_flows) {
        this.downloaded_flows = downloaded_flows;
    }

    /**
     * Download limit counterpart of getUpload_flows_limit, with the same string-only contract.
     */
    public String getDownload_flows_limit() {
        return download_flows_limit;
    }

    public void setDownload_flows_limit(String download_flows_limit) {
        this.download_flows_limit = download_flows_limit;
    }

    /**
     * Per-file upload size as text; any comparison with a real file length needs a numeric parse
     * first.
     */
    public String getFile_upload_size() {
        return file_upload_size;
    }

    public void setFile_upload_size(String file_upload_size) {
        this.file_upload_size = file_upload_size;
    }

    public String getVip_valid_thru() {
        return vip_valid_thru;
    }

    public void setVip_valid_thru(String vip_valid_thru) {
        this.vip_valid_thru = vip_valid_thru;
    }

    /**
     * Unzip limit stored as text with no range check; zero, negative or non-numeric values pass
     * through unchanged.
     */
    public String getVip_unzip_limit() {
        return vip_unzip_limit;
    }

    public void setVip_unzip_limit(String vip_unzip_limit) {
        this.vip_unzip_limit = vip_unzip_limit;
    }

    public String getRecycle_clean_limit() {
        return recycle_clean_limit;
    }

    public void setRecycle_clean_limit(String recycle_clean_limit) {
        this.recycle_clean_limit = recycle_clean_limit;
    }

    /**
     * Speed limits for upload and download are separate strings, both returned verbatim.
     */
    public String getSpeed_upload_limit() {
        return speed_upload_limit;
    }

    public void setSpeed_upload_limit(String speed_upload_limit) {
        this.speed_upload_limit = speed_upload_limit;
    }

    public String getSpeed_download_limit() {
        return speed_download_limit;
    }

    public void setSpeed_download_limit(String speed_download_limit) {
        this.speed_download_limit = speed_download_limit;
    }

    /**
     * The file and folder count limits for upload and download follow one pattern: four
     * independent strings with no cross-checking.
     */
    public String getUpload_file_count_limit() {
        return upload_file_count_limit;
    }

    public void setUpload_file_count_limit(String upload_file_count_limit) {
        this.upload_file_count_limit = upload_file_count_limit;
    }

    public String getUpload_folder_count_limit() {
        return upload_folder_count_limit;
    }

    public void setUpload_folder_count_limit(String upload_folder_count_limit) {
        this.upload_folder_count_limit = upload_folder_count_limit;
    }

    public String getDownload_file_count_limit() {
        return download_file_count_limit;
    }

    public void setDownload_file_count_limit(String download_file_count_limit) {
        this.download_file_count_limit = download_file_count_limit;
    }

    public String getDownload_folder_count_limit() {
        return download_folder_count_limit;
    }

    public void setDownload_folder_count_limit(String download_folder_count_limit) {
        this.download_folder_count_limit = download_folder_count_limit;
    }

    /**
     * Batch upload limit is stored apart from file_upload_size; this class does not relate the
     * two.
     */
    public String getBatch_upload_size_limit() {
        return batch_upload_size_limit;
    }

    public void setBatch_upload_size_limit(String batch_upload_size_limit) {
        this.batch_upload_size_limit = batch_upload_size_limit;
    }

    /**
     * Outward-share limits cover file count, folder count, file size and link expiration, each
     * kept as its own string.
     */
    public String getOut_share_file_count_limit() {
        return out_share_file_count_limit;
    }

    public void setOut_share_file_count_limit(String out_share_file_count_limit) {
        this.out_share_file_count_limit = out_share_file_count_limit;
    }

    public String getOut_share_folder_count_limit() {
        return out_share_folder_count_limit;
    }

    public void setOut_share_folder_count_limit(String out_share_folder_count_limit) {
        this.out_share_folder_count_limit = out_share_folder_count_limit;
    }

    public String getOut_share_file_size_limit() {
        return out_share_file_size_limit;
    }

    public void setOut_share_file_size_limit(String out_share_file_size_limit) {
        this.out_share_file_size_limit = out_share_file_size_limit;
    }

    /**
     * Expiration limit is kept as unparsed text; no unit or format is enforced here.
     */
    public String getOut_share_links_expiration_limit() {
        return out_share_links_expiration_limit;
    }

    public void setOut_share_links_expiration_limit(String out_share_links_expiration_limit) {
        this.out_share_links_expiration_limit = out_share_links_expiration_limit;
    }

    /**
     * Group-share limits are split by destination, personal disk or group space, and by count or
     * size, giving four independent strings.
     */
    public String getGroup_share_file_count_to_disk_limit() {
        return group_share_file_count_to_disk_limit;
    }

    public void setGroup_share_file_count_to_disk_limit(String group_share_file_count_to_disk_limit) {
        this.group_share_file_count_to_disk_limit = group_share_file_count_to_disk_limit;
    }

    public String getGroup_share_file_size_to_disk_limit() {
        return group_share_file_size_to_disk_limit;
    }

    public void setGroup_share_file_size_to_disk_limit(String group_share_file_size_to_disk_limit) {
        this.group_share_file_size_to_disk_limit = group_share_file_size_to_disk_limit;
    }

    public String getGroup_share_file_count_to_group_limit() {
        return group_share_file_count_to_group_limit;
    }

    public void setGroup_share_file_count_to_group_limit(String group_share_file_count_to_group_limit) {
        this.group_share_file_count_to_group_limit = group_share_file_count_to_group_limit;
    }

    /**
     * Accessor names mirror the field name exactly, including this spelling, so renaming either
     * changes the bean property name derived from these methods.
     */
    public String getGroup_share_file_size_to_gorup_limit() {
        return group_share_file_size_to_gorup_limit;
    }

    public void setGroup_share_file_size_to_gorup_limit(String group_share_file_size_to_gorup_limit) {
        this.group_share_file_size_to_gorup_limit = group_share_file_size_to_gorup_limit;
    }

    /**
     * Group creation and member-add limits are plain strings like the rest, returned without any
     * check.
     */
    public String getGroup_create_count_limit() {
        return group_create_count_limit;
    }

    public void setGroup_create_count_limit(String group_create_count_limit) {
        this.group_create_count_limit = group_create_count_limit;
    }

    public String getGroup_member_add_limit() {
        return group_member_add_limit;
    }

    public void setGroup_member_add_limit(String group_member_add_limit) {
        this.group_member_add_limit = group_member_add_limit;
    }


    /**
     * Returns the stored list reference itself, so changes made through it show up in this object;
     * null until set.
     */
    public List<VipList> getViplist() {
        return viplist;
    }

    /**
     * Keeps the caller's list reference directly instead of copying it.
     */
    public void setViplist(List<VipList> viplist) {
        this.viplist = viplist;
    }
}
