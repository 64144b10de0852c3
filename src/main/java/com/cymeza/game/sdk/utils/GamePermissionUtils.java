/*
 * Starts GamePermissionActivity with the requested permissions and their optional explanation
 * texts as Intent extras. All checking and prompting is left to that activity.
 */
package com.cymeza.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.cymeza.game.sdk.activity.GamePermissionActivity;

/**
 * Hands runtime permission requests to GamePermissionActivity, with optional explanations.
 */
public class GamePermissionUtils {

    public static void requestPermission(Activity activity, String[] permissions) {
        // Passes null for the texts, so the "msgs" extra is present but holds null.
        requestPermission(activity, permissions, null);
    }

    public static void requestPermission(Activity activity, String[] permissions, String[] msgs) {
        // The Intent is built from the given Activity, so the caller must pass a live Activity for
        // startActivity to work.
        Intent intent = new Intent(activity, GamePermissionActivity.class);
        // "permissions" and "msgs" are the extra keys under which the arrays reach the started
        // activity.
        intent.putExtra("permissions", permissions);
        intent.putExtra("msgs", msgs);
        activity.startActivity(intent);
    }
}
