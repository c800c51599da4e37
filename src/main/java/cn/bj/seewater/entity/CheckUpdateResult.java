/*
 * Reply wrapper whose DataBean carries a version number, download URL and force flag, all as
 * strings; only date has a setter, so it is the one field code changes after the reply arrives.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

/** Reply of /version/findVersions; date is set locally when the prompt is dismissed. */
public class CheckUpdateResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionNo;
        private String appUrl;
        private String forceDown;
        private String date;

        public String getVersionNo() {
            return versionNo;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getForceDown() {
            return forceDown;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
