/*
 * Mutable holder for an area, phone and password entered in a view; the two-argument constructor
 * leaves password null.
 */
package com.evvevex.quke.bean;

public class ViewInputPhoneBean {

    public String area;
    public String phone;
    public String password;

    public ViewInputPhoneBean(String area, String phone, String password) {
        this.area = area;
        this.phone = phone;
        this.password = password;
    }

    public ViewInputPhoneBean(String area, String phone) {
        this.area = area;
        this.phone = phone;
    }
}
