// Stands in for the TapTap in-store update check. A plain stand-in: it always answers "no update"
// on the main looper.
package com.taptap.sdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapTapUpdate {
    public static void updateGame(Context context, TapTapUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onNoUpdate);
    }
}
