package com.cymeza.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; call on the UI thread.
 */
public class GameToastUtils {

    public static void ShortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
