/*
 * Creates one GameSdkInstance when the class loads and returns that same object, typed as HubApi,
 * to every caller.
 */
package com.cymeza.game.sdk.external;

import com.cymeza.game.sdk.instance.GameSdkInstance;

public class GameSdk {
    private static final HubApi sInstance = new GameSdkInstance();

    public static HubApi getInstance() {
        return sInstance;
    }
}
