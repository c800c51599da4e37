/*
 * Plain holder for a user id, token and phone number, each with a getter and a setter and no
 * checks; every field stays null until set.
 */
package com.obtavio.bklib.net.bean;

/**
 * The logged-in user, stored by PrefUtils as JSON.
 */
public class UserInfo {
    private String userid;
    private String token;
    private String phoneNumber;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
