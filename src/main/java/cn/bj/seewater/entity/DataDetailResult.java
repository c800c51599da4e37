/*
 * Reply wrapper whose data is a list of DataBean rows, one per computed result.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

import java.util.List;

/** Reply of /result/findResultByRecordId: the computed results of one record. */
public class DataDetailResult extends BaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each row offers getters only, and every result value except createTime is a string.
     */
    public static class DataBean {
        /**
         * createTime is a long, unlike the string fields, so any date text must be formatted by
         * whoever reads it.
         */
        private long createTime;
        private String fui;
        private String sd;
        private String tsiStr;
        private String bloomStr;
        private String boStr;
        private String waterQualityStr;

        public long getCreateTime() {
            return createTime;
        }

        public String getFui() {
            return fui;
        }

        public String getSd() {
            return sd;
        }

        public String getTsiStr() {
            return tsiStr;
        }

        public String getBloomStr() {
            return bloomStr;
        }

        public String getBoStr() {
            return boStr;
        }

        public String getWaterQualityStr() {
            return waterQualityStr;
        }
    }
}
