/*
 * Request body for MineApiClient.loginCode, holding the phone number, SMS code, smsMd5 and
 * timeLimit as plain strings with no checks, so whatever the caller sets is posted as is.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class LoginCodeDto implements Serializable {
    private String phoneNumber;
    private String smsCode;
    private String smsMd5;
    private String timeLimit;

    public String getSmsMd5() {
        return this.smsMd5;
    }

    public void setSmsMd5(String smsMd5) {
        this.smsMd5 = smsMd5;
    }

    public String getSmsCode() {
        return this.smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getTimeLimit() {
        return this.timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
