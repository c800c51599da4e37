/*
 * Holds the version, user id and token of a request header; there are only setters, so nothing
 * here reads them back.
 */
package com.obtavio.bklib.net.bean;

/**
 * The "header" object sent with every request.
 */
public class Header {
    private String version;
    private String userid;
    private String token;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
