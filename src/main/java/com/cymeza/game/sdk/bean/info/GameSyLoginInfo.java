/*
 * One entry of GameSyLoginBean.data. It carries the phone number, the openId that identifies the
 * account and that account's token, as plain strings with no checks.
 */
package com.cymeza.game.sdk.bean.info;

/**
 * One account of a one-key login answer.
 */
public class GameSyLoginInfo {
    private String mobile;
    private String openId;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
