package com.cymeza.game.sdk.utils;

import android.text.method.LinkMovementMethod;

/**
 * The link movement method of the agreement texts, one shared instance.
 */
public class GameLinkMovementMethod extends LinkMovementMethod {
    private static GameLinkMovementMethod sInstance;

    public static GameLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new GameLinkMovementMethod();
        }
        return sInstance;
    }
}
