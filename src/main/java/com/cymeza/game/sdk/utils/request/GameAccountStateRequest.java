package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GameAccountIdentificationBean;
import com.cymeza.game.sdk.bean.GameAccountVerifyBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * Account existence and real-name (anti-addiction) state.
 */
public class GameAccountStateRequest {

    /**
     * Answers GameAccountVerifyBean; errorcode "2" means the account exists.
     */
    public static void verifyUsernameV1(Context context, String name, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.VERIFY_USERNAME_V1,
                GameHttpRequest.params(context, "account", name), GameAccountVerifyBean.class, callback);
    }

    /**
     * Answers GameAccountIdentificationBean: status, exist and mode of the real-name check.
     */
    public static void getAccountIdentification(Context context, String openId, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.COMPULSORY_STATUS,
                GameHttpRequest.params(context, "openId", openId), GameAccountIdentificationBean.class, callback);
    }

    /**
     * Saves the real name and ID number; status is the one COMPULSORY_STATUS answered.
     * Answers GameAccountVerifyBean.
     */
    public static void certSave(Context context, String openId, String name, String idNumber, String status,
                                GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.CERT_SAVE,
                GameHttpRequest.params(context, "openId", openId, "name", name, "idNumber", idNumber, "status", status),
                GameAccountVerifyBean.class, callback);
    }
}
