/*
 * Holds the four text fields of one purchase, handed with a GameRoleData to HubApi.pay. It is a
 * plain bean: the setters do no checking, so any field may be null or empty.
 */
package com.cymeza.game.sdk.external;

/**
 * One purchase the game asks for. money is in cents, as a decimal string.
 */
public class GamePayData {
    private String money;
    private String appName;
    private String extension;
    private String goodsName;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as null, so a missing value still shows up in
        // a log line.
        return "GamePayData{money='" + money + "', appName='" + appName + "', extension='" + extension + "', goodsName='" + goodsName + "'}";
    }
}
