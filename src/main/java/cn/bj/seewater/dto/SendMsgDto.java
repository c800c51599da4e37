/*
 * Request body carrying just the phone number, set and read through plain accessors.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class SendMsgDto implements Serializable {
    private String phoneNumber;

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
