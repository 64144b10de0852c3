/*
 * Holds the parsed one-key login answer: an errorcode, a msg and a list of accounts.
 */
package com.cymeza.game.sdk.bean;

import com.cymeza.game.sdk.bean.info.GameSyLoginInfo;

import java.util.List;

/**
 * Answer of the one-key login; data holds the signed-in account.
 */
public class GameSyLoginBean {
    private String errorcode;
    private String msg;
    /**
     * A list of GameSyLoginInfo entries, each with its own mobile, openId and token.
     */
    private List<GameSyLoginInfo> data;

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

    public List<GameSyLoginInfo> getData() {
        return data;
    }

    public void setData(List<GameSyLoginInfo> data) {
        this.data = data;
    }
}
