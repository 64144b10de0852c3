package com.cymeza.game.sdk.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Guards click handlers against double taps: a repeated click on the same view within
 * INTERVAL_MS of the last accepted one is dropped. The first click always passes.
 */
public class FastClick {
    private static final long INTERVAL_MS = 500;
    private static boolean sClicked;
    private static int sLastView;
    private static long sLastTime;

    /**
     * @return true when the click should be acted on. context is unused and may be null.
     */
    public static synchronized boolean isClickAllowed(Context context, View view) {
        long now = SystemClock.uptimeMillis();
        int viewKey = System.identityHashCode(view);
        if (sClicked && viewKey == sLastView && now - sLastTime < INTERVAL_MS) {
            return false;
        }
        sClicked = true;
        sLastView = viewKey;
        sLastTime = now;
        return true;
    }
}
