/*
 * Reply wrapper whose data holds a single string, videodesc; like the other reply classes it
 * extends BaseResult and offers getters only.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

/** Reply of /video/getHelpVideo. */
public class AppDetailResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String videodesc;

        public String getVideodesc() {
            return videodesc;
        }
    }
}
