package com.cymeza.game.sdk.bean;

/**
 * Answer of the account-name check; errorcode "2" means the account exists.
 */
public class GameAccountVerifyBean {
    private String errorcode;
    private String msg;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
