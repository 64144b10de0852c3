package com.cymeza.game.sdk.utils;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class GameLogUtils {
    private static final String TAG = "GameSdk";

    public static void Log_i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
