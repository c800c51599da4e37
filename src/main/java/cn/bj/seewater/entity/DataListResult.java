/*
 * Reply wrapper holding one page of records as a DataBean whose list holds DataItemBean entries.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

import java.util.List;

/** Reply of /record/findRecords: one page of records. */
public class DataListResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The field has no initializer, so getList returns null when the reply leaves it unset.
         */
        private List<DataItemBean> list;

        public List<DataItemBean> getList() {
            return list;
        }
    }
}
