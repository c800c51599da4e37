/*
 * Holds the reply's code and message texts; AsyncCallBack treats code "200" as success and a null
 * code as a parse failure.
 */
package com.obtavio.bklib.net.bean;

/**
 * The reply envelope {"code":"200","msg":"...","data":...}; each result class adds its own data.
 */
public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
