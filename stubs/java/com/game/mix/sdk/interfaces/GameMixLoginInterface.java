// Stands in for the GameMix aggregator host's login hand-off callback. A plain stand-in.
package com.game.mix.sdk.interfaces;

public interface GameMixLoginInterface {
    void loginSuccess(String token, String uid);
}
