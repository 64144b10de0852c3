/*
 * Callback interface for init, login, payment and logout results, each carrying an int code except
 * logout.
 */
package com.cymeza.game.sdk.external;

/**
 * SDK 回调接口
 */
public interface HubAction {
    void onInit(int code);

    void onLogin(int code, GameUserData gameUserData);

    void onPay(int code, String orderId);

    void onLogout();
}
