/*
 * Plain serializable holder for one contact's name, three phone numbers, mail address and city;
 * each setter just stores its argument.
 */
package com.unicom.wocloud.model;

/**
 * A contact of the address book with its numbers, mail address and city.
 */
public class ContactBean implements java.io.Serializable {

    /**
     * Fixed serialization id, so stored or passed copies still read back after compatible field
     * changes; changing it makes old copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String contactName;
    private String mobile;
    private String homeMobile;
    private String workMobile;
    private String email;
    private String city;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setHomeMobile(String homeMobile) {
        this.homeMobile = homeMobile;
    }

    public void setWorkMobile(String workMobile) {
        this.workMobile = workMobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
