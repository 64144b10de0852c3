/*
 * Has the server send a code to a phone number or email address, then checks a code for that
 * account. Both answers are parsed into GameSmsCodeBean.
 */
package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GameSmsCodeBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * Verification codes sent to a phone number or an email address. Answers GameSmsCodeBean.
 */
public class GameVerificationCodeRequest {

    public static void smsCode(Context context, String account, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.SMS_CODE,
                GameHttpRequest.params(context, "account", account), GameSmsCodeBean.class, callback);
    }

    /**
     * Posts account and code after appId and deviceId. A null code is sent as an empty string.
     */
    public static void verifyCode(Context context, String account, String code, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.VERIFY_CODE,
                GameHttpRequest.params(context, "account", account, "code", code), GameSmsCodeBean.class, callback);
    }
}
