/*
 * Request body holding the app type sent with an update check, set and read through plain
 * accessors.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class CheckUpdateDto implements Serializable {
    private String appType;

    public String getAppType() {
        return this.appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
