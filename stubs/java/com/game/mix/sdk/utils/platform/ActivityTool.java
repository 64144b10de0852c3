// Stands in for the GameMix aggregator host's holder of its current activity.
// A plain stand-in: the host's part sets the activity, the plug-in reads it.
package com.game.mix.sdk.utils.platform;

import android.app.Activity;

public class ActivityTool {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }
}
