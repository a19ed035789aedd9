/*
 * Code and message that each response bean here inherits; Gson fills both by field name.
 */
package com.mivovo.kfsdk.bean;

/**
 * 平台应答 {"code":200,"message":...,"content":{...}}，code 非 200 为错误
 */
public class BaseBean {
    private int code;
    private String message;

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
