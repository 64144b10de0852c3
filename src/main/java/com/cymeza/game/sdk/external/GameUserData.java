/*
 * Carries the account fields given to the game. It is a plain bean with no checks, so a field the
 * sender never sets reads null.
 */
package com.cymeza.game.sdk.external;

/**
 * The account handed to the game by HubAction.onLogin.
 */
public class GameUserData {
    private String name;
    private String openId;
    private String token;
    private String msg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // An unset field appears as null in the printed text.
        return "GameUserData{name='" + name + "', openId='" + openId + "', token='" + token + "', msg='" + msg + "'}";
    }
}
