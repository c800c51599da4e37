/*
 * Reply wrapper whose data is the logged-in user's UserInfo, read through getData.
 */
package cn.bj.seewater.entity;

import com.obtavio.bklib.net.bean.BaseResult;
import com.obtavio.bklib.net.bean.UserInfo;

/** Reply of /login/loginCheck: the logged-in user. */
public class LoginResult extends BaseResult {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
