// Stands in for the carrier one-key login SDK's token result listener. A plain stand-in.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
