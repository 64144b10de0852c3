package com.cymeza.game.sdk.bean;

/**
 * The float page's user record.
 */
public class GameFloatUserBean {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
