/*
 * Request body naming one record by recordId, set and read through plain accessors.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class DataDetailDto implements Serializable {
    private String recordId;

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
