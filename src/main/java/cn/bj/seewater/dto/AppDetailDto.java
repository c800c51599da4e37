/*
 * Request body holding only the user id, passed through a getter and setter pair.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class AppDetailDto implements Serializable {
    private String userid;

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
