/*
 * Request body for one page of a list: size and index, both kept as strings, so any number format
 * is left to whoever fills or reads them.
 */
package cn.bj.seewater.dto;

import java.io.Serializable;

public class DataListDto implements Serializable {
    private String size;
    private String index;

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
