/*
 * Holds the parsed answer of a login request. EmailLoginDialog treats errorcode "0" as success and
 * then saves openId and token as the signed-in account.
 */
package com.cymeza.game.sdk.bean;

/**
 * Answer of the login, register and token-login requests.
 */
public class GameLoginBean {
    private String errorcode;
    private String msg;
    /**
     * openId is the key under which the token is saved, and the account's stored identity.
     */
    private String openId;
    private String token;
    private String nickname;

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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
