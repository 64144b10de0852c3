// Stands in for the GameMix aggregator host's exit listener. A plain stand-in.
package com.game.mix.sdk.interfaces;

public interface GameMixExitListener {
    void onSdkExit(boolean exit);
}
