// Stands in for TapTap sign-in. A plain stand-in: every login answers the one TapTap account this
// process keeps in memory (made on first use), on the main looper.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount account;
    private static TapTapAccount current;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (account == null) {
            String openId = UUID.randomUUID().toString().replace("-", "");
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), "mac",
                    UUID.randomUUID().toString().replace("-", ""), "hmac-sha-1",
                    new LinkedHashSet<>(Arrays.asList(scopes)));
            account = new TapTapAccount(openId, "TapTap玩家" + openId.substring(0, 6), token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current = account;
                callback.onSuccess(account);
            }
        });
    }

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void logout() {
        current = null;
    }
}
