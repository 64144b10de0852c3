package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GamePayBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * Orders of the saved account. Answers GamePayBean.
 */
public class GamePayRequest {

    /**
     * money is in cents.
     */
    public static void requestOrderId(Context context, String money, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.REQUEST_ORDER_ID,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context), "money", money),
                GamePayBean.class, callback);
    }

    /**
     * Asks the given pay address (GameUrls.PAY_URLS, or a page link under the weixin prefix it
     * answered).
     */
    public static void payUrls(Context context, String url, GameRequestInterface callback) {
        GameHttpRequest.post(url,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context)), GamePayBean.class, callback);
    }

    /**
     * errorCode "1" paid, "0" not paid.
     */
    public static void existOrder(Context context, String orderId, GameRequestInterface callback) {
        GameHttpRequest.post(GameUrls.EXIST_ORDER,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context), "orderId", orderId),
                GamePayBean.class, callback);
    }
}
