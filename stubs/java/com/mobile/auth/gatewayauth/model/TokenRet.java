// Stands in for the carrier one-key login SDK's token answer. A plain stand-in read from its JSON.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String token;

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenRet tokenRet = new TokenRet();
        tokenRet.code = object.optString("code");
        tokenRet.token = object.optString("token");
        return tokenRet;
    }

    public String getCode() { return code; }
    public String getToken() { return token; }
}
