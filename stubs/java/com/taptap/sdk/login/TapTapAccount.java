// Stands in for the TapTap sign-in account. A plain stand-in.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final String name;
    private final AccessToken accessToken;

    public TapTapAccount(String openId, String name, AccessToken accessToken) {
        this.openId = openId;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getOpenId() { return openId; }
    public String getName() { return name; }
    public AccessToken getAccessToken() { return accessToken; }
}
