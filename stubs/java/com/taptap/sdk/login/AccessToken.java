// Stands in for the TapTap sign-in access token (MAC token). A plain stand-in.
package com.taptap.sdk.login;

import java.util.Set;

public class AccessToken {
    private final String kid;
    private final String tokenType;
    private final String macKey;
    private final String macAlgorithm;
    private final Set<String> scopes;

    public AccessToken(String kid, String tokenType, String macKey, String macAlgorithm, Set<String> scopes) {
        this.kid = kid;
        this.tokenType = tokenType;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.scopes = scopes;
    }

    public String getKid() { return kid; }
    public String getTokenType() { return tokenType; }
    public String getMacKey() { return macKey; }
    public String getMacAlgorithm() { return macAlgorithm; }
    public Set<String> getScopes() { return scopes; }
}
