/*
 * Sends the two form posts behind the float button's user page through GameHttpRequest.post, which
 * posts off the UI thread and answers the callback on it. Both take openId from the saved
 * fast-login account, so "" is sent when no account is saved.
 */
package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.bean.GameFloatUserBean;
import com.cymeza.game.sdk.bean.GameGmBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GameUrls;

/**
 * User information shown by the float button's page.
 */
public class GameFloatRequest {

    /**
     * Answers GameFloatUserBean.
     */
    public static void getUserInfo(Context context, GameRequestInterface callback) {
        // The form is appId, deviceId, then openId.
        GameHttpRequest.post(GameUrls.GET_USER_INFO,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context)), GameFloatUserBean.class, callback);
    }

    /**
     * Answers GameGmBean.
     */
    public static void updateUserInfo(Context context, String uid, String nickname, String headImage, GameRequestInterface callback) {
        // A null uid, nickname or headImage is sent as an empty string by GameHttpRequest's
        // encoding.
        GameHttpRequest.post(GameUrls.UPDATE_USER_INFO,
                GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context), "uid", uid,
                        "nickname", nickname, "headImage", headImage),
                GameGmBean.class, callback);
    }
}
