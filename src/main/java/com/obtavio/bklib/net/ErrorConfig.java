/*
 * Maps the library's error status codes to user-facing messages. getErrorMsg builds one shared
 * instance on first use and looks the status up in its table, returning null for any code not
 * listed.
 */
package com.obtavio.bklib.net;

import java.util.HashMap;

public class ErrorConfig {
    /** 服务器繁忙 **/
    public static final String HTTP_IO_ERROR = "10002";
    /** 解析出错 **/
    public static final String HTTP_PARSER_ERROR = "10001";
    /** 网络异常 **/
    public static final String HTTP_NET_ERROR = "10003";
    /** 数据异常 **/
    public static final String HTTP_DATA_ERROR = "10004";

    private HashMap<String, String> mErrors;

    private static ErrorConfig mConfig;

    /**
     * Fills the instance field and also returns it; the constructor relies on the field and
     * ignores the return value.
     */
    private HashMap<String, String> initErrorCodes() {
        mErrors = new HashMap<String, String>();
        mErrors.put(ErrorConfig.HTTP_IO_ERROR, "服务器繁忙，确保网络通畅后重试");
        mErrors.put(ErrorConfig.HTTP_PARSER_ERROR, "数据解析失败，工程师努力解决中");
        mErrors.put(ErrorConfig.HTTP_NET_ERROR, "连接似乎有问题，请检查网络");
        mErrors.put(ErrorConfig.HTTP_DATA_ERROR, "数据异常，请重试");
        return mErrors;
    }

    public ErrorConfig() {
        initErrorCodes();
    }

    public static String getErrorMsg(String status) {
        if (null == mConfig) {
            mConfig = new ErrorConfig();
        }
        return mConfig.mErrors.get(status);
    }

}
