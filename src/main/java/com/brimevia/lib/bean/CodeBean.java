package com.brimevia.lib.bean;

import java.io.Serializable;

/**
 * The "code" part of every API reply: {"error":"00000","msg":"..."}. "00000" means success, any
 * other value is an error code, and msg is the text meant for the user.
 */
public class CodeBean implements Serializable {

    private String error;
    private String msg;

    public CodeBean() {
    }

    public CodeBean(String msg, String error) {
        this.msg = msg;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CodeBean{error='" + error + "', msg='" + msg + "'}";
    }
}
