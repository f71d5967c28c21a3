/*
 * Holds one face record together with a response time. The record's fields live in the nested
 * Content object, and the outer class exposes each one through a flat getter that reads the field
 * directly. Every value is kept as a string, including sizes, dimensions and times, so callers
 * must parse any numbers themselves. Only the response time and the whole Content object can be
 * replaced; the outer class has no setters for single record fields.
 */
package com.evberia.wocloud.android.lib.pojos.users;

public class UserFaceResult {

    private String response_time;

    /**
     * Every getter below except getResponse_time reads straight from this object. It must be set,
     * through the constructor or setFaces, before any of them is called; if it is null, each of
     * them throws NullPointerException.
     */
    private Content faces;

    public UserFaceResult(String response_time, Content faces) {
        this.response_time = response_time;
        this.faces = faces;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public void setFaces(Content faces) {
        this.faces = faces;
    }

    public String getResponse_time() {
        return response_time;
    }

    /**
     * Reads the inner field instead of calling Content's getter. Both give the same value, since
     * that getter only returns the field.
     */
    public String getFaceid(){
        return faces.faceid;
    }

    public String getUserid(){
        return faces.userid;
    }

    public String getTenantid(){
        return faces.tenantid;
    }

    public String getAppid(){
        return faces.appid;
    }

    public String getType(){
        return faces.type;
    }

    public String getDeviceid(){
        return faces.deviceid;
    }

    public String getLastmod(){
        return faces.lastmod;
    }

    public String getCtime(){
        return faces.ctime;
    }

    public String getUpload_status(){
        return faces.upload_status;
    }

    public String getTrue_name(){
        return faces.true_name;
    }

    public String getObject_size(){
        return faces.object_size;
    }

    public String getImg_width(){
        return faces.img_width;
    }

    public String getImg_height(){
        return faces.img_height;
    }

    /**
     * Private and non-static, so code outside this class cannot name the type, and each instance
     * is tied to an enclosing UserFaceResult.
     */
    private class Content{

        String faceid;

        String userid;

        String tenantid;

        String appid;

        String type;

        String deviceid;

        String lastmod;

        String ctime;

        String upload_status;

        String true_name;

        String object_size;

        String img_width;

        String img_height;

        /**
         * Takes all thirteen values in declaration order. Since every parameter is a String,
         * swapping two arguments still compiles, so the order has to be checked by hand.
         */
        public Content(String faceid, String userid, String tenantid, String appid, String type, String deviceid, String lastmod, String ctime, String upload_status, String true_name, String object_size, String img_width, String img_height) {
            this.faceid = faceid;
            this.userid = userid;
            this.tenantid = tenantid;
            this.appid = appid;
            this.type = type;
            this.deviceid = deviceid;
            this.lastmod = lastmod;
            this.ctime = ctime;
            this.upload_status = upload_status;
            this.true_name = true_name;
            this.object_size = object_size;
            this.img_width = img_width;
            this.img_height = img_height;
        }

        /**
         * The outer class calls none of Content's getters or setters; it reads the fields
         * directly.
         */
        public String getFaceid() {
            return faceid;
        }

        public void setFaceid(String faceid) {
            this.faceid = faceid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getTenantid() {
            return tenantid;
        }

        public void setTenantid(String tenantid) {
            this.tenantid = tenantid;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getLastmod() {
            return lastmod;
        }

        public void setLastmod(String lastmod) {
            this.lastmod = lastmod;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getUpload_status() {
            return upload_status;
        }

        public void setUpload_status(String upload_status) {
            this.upload_status = upload_status;
        }

        public String getTrue_name() {
            return true_name;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public String getObject_size() {
            return object_size;
        }

        public void setObject_size(String object_size) {
            this.object_size = object_size;
        }

        public String getImg_width() {
            return img_width;
        }

        public void setImg_width(String img_width) {
            this.img_width = img_width;
        }

        public String getImg_height() {
            return img_height;
        }

        public void setImg_height(String img_height) {
            this.img_height = img_height;
        }
    }

}
