/*
 * Resets a password by posting account, password and code after appId and deviceId. The answer is
 * parsed into GamePasswordBean and handed to the callback on the UI thread.
 */
package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GamePasswordBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * Password reset with a verification code. Answers GamePasswordBean.
 */
public class GamePasswordRequest {

    public static void resetPassword(Context context, String account, String password, String code, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.RESET_PASSWORD,
                GameHttpRequest.params(context, "account", account, "password", password, "code", code),
                GamePasswordBean.class, callback);
    }
}
