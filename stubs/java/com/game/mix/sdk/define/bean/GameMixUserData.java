// Stands in for the GameMix aggregator host's user data handed to the game. A plain stand-in.
package com.game.mix.sdk.define.bean;

public class GameMixUserData {
    private String account;
    private String token;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
