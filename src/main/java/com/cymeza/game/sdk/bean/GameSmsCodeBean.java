/*
 * Holds the answer of the code send and verify requests. EmailLoginDialog treats errorcode "0" as
 * accepted and otherwise shows msg.
 */
package com.cymeza.game.sdk.bean;

/**
 * Answer of the SMS code requests.
 */
public class GameSmsCodeBean {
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
