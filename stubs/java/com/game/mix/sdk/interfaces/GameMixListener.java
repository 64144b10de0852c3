// Stands in for the GameMix aggregator host's listener for plug-in results. A plain stand-in.
package com.game.mix.sdk.interfaces;

import com.game.mix.sdk.define.bean.GameMixUserData;

public interface GameMixListener {
    void onLogin(int code, GameMixUserData data);

    void onLogout();

    void onPay(int code, String msg);
}
