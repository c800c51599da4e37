/*
 * Reply wrapper whose DataBean holds two strings, hash and timeLimit, both kept as text with
 * getters only.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;

/** Reply of /sms/sendMsg: the hash and time limit that the login sends back. */
public class SendMsgResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String hash;
        private String timeLimit;

        public String getHash() {
            return hash;
        }

        public String getTimeLimit() {
            return timeLimit;
        }
    }
}
