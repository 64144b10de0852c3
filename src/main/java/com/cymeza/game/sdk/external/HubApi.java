/*
 * Declares every call the game makes into the SDK. These include the listener, permission
 * requests, forwarding of Activity lifecycle events, and the init, login, logout, pay, role report
 * and update flows. Each call takes the calling Activity.
 */
package com.cymeza.game.sdk.external;

import android.app.Activity;
import android.content.Intent;

/**
 * The SDK's public entry points, reached through GameSdk.getInstance(). setSdkListener must be
 * called before init, login or pay.
 */
public interface HubApi {
    void setSdkListener(HubAction mHubAction);

    void requestPermission(Activity sdkActivity, String[] permission, String[] permissionTips);

    /**
     * The same request as the three-argument form, only without explanation texts.
     */
    void requestPermission(Activity sdkActivity, String[] permission);

    void onResume(Activity sdkActivity);

    void onPause(Activity sdkActivity);

    void onActivityResult(Activity sdkActivity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity sdkActivity);

    void init(Activity sdkActivity, int direction);

    void login(Activity sdkActivity);

    void logout(Activity sdkActivity);

    void pay(Activity sdkActivity, GamePayData mGamePayData, GameRoleData mGameRoleData);

    /**
     * Sends role data with no purchase attached, while pay sends the role together with a
     * purchase.
     */
    void report(Activity sdkActivity, GameRoleData mGameRoleData);

    void updateGame(Activity sdkActivity);
}
