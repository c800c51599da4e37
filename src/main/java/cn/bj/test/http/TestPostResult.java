/*
 * Adds an untyped data field, with only a getter, to the shared reply envelope.
 */
package cn.bj.test.http;

import com.obtavio.bklib.net.bean.BaseResult;

/** Reply of /GetTrend; data is kept as Gson parses it. */
public class TestPostResult extends BaseResult {
    private Object data;

    public Object getData() {
        return data;
    }
}
