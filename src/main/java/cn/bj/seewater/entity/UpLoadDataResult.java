/*
 * Reply wrapper whose data is a plain string rather than a nested bean.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

/** Reply of /record/addRecord: data is the new record's id. */
public class UpLoadDataResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
