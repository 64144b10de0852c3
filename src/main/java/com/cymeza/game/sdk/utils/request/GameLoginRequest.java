package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GameFloatBean;
import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.bean.GameSyLoginBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * Account logins and the requests made right after a login. Answers are GameLoginBean unless
 * named otherwise.
 */
public class GameLoginRequest {

    /**
     * Account (name or phone) and password login.
     */
    public static void GameOtherLogin(Context context, String account, String password, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.MOBILE_LOGIN,
                GameHttpRequest.params(context, "account", account, "password", password), GameLoginBean.class, callback);
    }

    /**
     * A non-empty code must be the one the server sent to the account.
     */
    public static void register(Context context, String account, String password, String code, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.REGISTER,
                GameHttpRequest.params(context, "account", account, "password", password, "code", code), GameLoginBean.class, callback);
    }

    public static void smsLogin(Context context, String phone, String code, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.SMS_LOGIN,
                GameHttpRequest.params(context, "phone", phone, "code", code), GameLoginBean.class, callback);
    }

    public static void emailLogin(Context context, String email, String code, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.EMAIL_LOGIN,
                GameHttpRequest.params(context, "email", email, "code", code), GameLoginBean.class, callback);
    }

    /**
     * The visitor account is this device's, found by deviceId.
     */
    public static void visitLogin(Context context, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.VISIT_LOGIN, GameHttpRequest.params(context), GameLoginBean.class, callback);
    }

    public static void tokenLogin(Context context, String token, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.TOKEN_LOGIN,
                GameHttpRequest.params(context, "token", token), GameLoginBean.class, callback);
    }

    /**
     * result is the one-key login's JSON of account, phoneNumber and token. Answers GameSyLoginBean.
     */
    public static void aliOneKeyLogin(Context context, String result, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.ALI_ONE_KEY_LOGIN,
                GameHttpRequest.params(context, "result", result), GameSyLoginBean.class, callback);
    }

    /**
     * Turns this device's visitor account into a registered account with this name and password.
     */
    public static void bind(Context context, String account, String password, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.BIND,
                GameHttpRequest.params(context, "account", account, "password", password), GameLoginBean.class, callback);
    }

    /**
     * Whether the float button is switched on. Answers GameFloatBean.
     */
    public static void suspenSwitch(Context context, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.SUSPEN_SWITCH,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context)), GameFloatBean.class, callback);
    }

    public static void uploadRyDeviceId(Context context, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.UPLOAD_RY_DEVICEID,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context)), GameLoginBean.class, callback);
    }
}
