package com.cymeza.game.sdk.utils.authentication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cymeza.game.sdk.bean.GameAccountVerifyBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.instance.GameSdkInstance;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GameHttpRequest;

/**
 * Anti-addiction checks of the saved account (the openId under save_account_fast): play time,
 * login and pay permission.
 */
public class GameAuthenticationLogin {

    /**
     * Reports that play starts. Nothing is sent while no account is saved.
     */
    public static void loginTime(Activity activity) {
        String openId = GameHttpRequest.openId(activity);
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        GameHttpRequest.post(GameUrls.login_Time, GameHttpRequest.params(activity, "openId", openId), null, null);
    }

    /**
     * Reports that play stops; exit is true when the account leaves (logout, destroy) and false on
     * a pause. Nothing is sent while no account is saved.
     */
    public static void logoutTime(Activity activity, boolean exit) {
        String openId = GameHttpRequest.openId(activity);
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        GameHttpRequest.post(GameUrls.logout_Time,
                GameHttpRequest.params(activity, "openId", openId, "exit", String.valueOf(exit)), null, null);
    }

    /**
     * Asks whether the saved account may play now. errorcode "0" finishes the login with what 0;
     * any other code shows the server's message and reports it with what 1.
     */
    public static void authenticationLogin(final Context context) {
        GameHttpRequest.post(GameUrls.login_Status_Db,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context)), GameAccountVerifyBean.class,
                new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {
                        GameAccountVerifyBean bean = (GameAccountVerifyBean) result;
                        if ("0".equals(bean.getErrorcode())) {
                            sendLogin(0, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                        } else {
                            GameToastUtils.ShortShow(context, bean.getMsg());
                            sendLogin(1, bean.getMsg());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        GameToastUtils.ShortShow(context, errorMsg);
                    }
                });
    }

    /**
     * Asks whether the saved account may pay money (cents). errorcode "0" goes to
     * callback.onReqSuccess with the answer; otherwise the message is shown and handed to
     * callback.onReqFailed.
     */
    public static void authenticationPay(final Activity activity, String money, final GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.pay_Status_Db,
                GameHttpRequest.params(activity, "openId", GameHttpRequest.openId(activity), "money", money),
                GameAccountVerifyBean.class, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {
                        GameAccountVerifyBean bean = (GameAccountVerifyBean) result;
                        if ("0".equals(bean.getErrorcode())) {
                            callback.onReqSuccess(bean);
                        } else {
                            GameToastUtils.ShortShow(activity, bean.getMsg());
                            callback.onReqFailed(bean.getMsg());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        callback.onReqFailed(errorMsg);
                    }
                });
    }

    private static void sendLogin(int what, String msg) {
        Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        message.what = what;
        GameSdkInstance.mHandlerLogin.sendMessage(message);
    }
}
