/*
 * Sends statistics events. Each public method picks a GameUrls address and hands it to track or
 * trackRole. Those build the form and call GameHttpRequest.post with no bean class and no
 * callback, so no caller learns of success or failure. Every form starts with appId, deviceId and
 * the saved fast-login openId.
 */
package com.cymeza.game.sdk.utils.request;

import android.content.Context;

import com.cymeza.game.sdk.external.GameRoleData;
import com.cymeza.game.sdk.external.GameUrls;

import java.util.Map;

/**
 * Statistics of the saved account. The answers are only logged.
 */
public class GameTrackRequest {

    /**
     * step counts the start-up stages: 1 and 2 at login, 3 and 4 after it, 5 role created, 6 role
     * entered.
     */
    public static void activate(Context context, int step) {
        // The step is sent as text, so step 5 becomes "5".
        track(context, GameUrls.TRACK_ACTIVATE, "step", String.valueOf(step));
    }

    public static void boot(Context context) {
        track(context, GameUrls.TRACK_BOOT);
    }

    public static void register(Context context) {
        track(context, GameUrls.TRACK_REGISTER);
    }

    public static void login(Context context) {
        track(context, GameUrls.TRACK_LOGIN);
    }

    public static void roleCreate(Context context, GameRoleData role) {
        trackRole(context, GameUrls.TRACK_ROLE_CREATE, role);
    }

    public static void roleLogin(Context context, GameRoleData role) {
        trackRole(context, GameUrls.TRACK_ROLE_LOGIN, role);
    }

    public static void rolePay(Context context, String orderId, String money, GameRoleData role) {
        trackRole(context, GameUrls.TRACK_ROLE_PAY, role, "orderId", orderId, "money", money);
    }

    /**
     * Role fields follow openId in a fixed order. Because the getters are called directly, a null
     * role throws before anything is sent.
     */
    private static void trackRole(Context context, String url, GameRoleData role, String... more) {
        Map<String, String> params = GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context),
                "type", String.valueOf(role.getType()), "roleName", role.getRoleName(), "roleId", role.getRoleId(),
                "roleLv", role.getRoleLv(), "serverName", role.getServerName(), "serverId", role.getServerId());
        // Extra pairs are added two at a time. A trailing name without a value is dropped. A name
        // that repeats a role field replaces that value in its place.
        for (int i = 0; i + 1 < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        GameHttpRequest.post(url, params, null, null);
    }

    private static void track(Context context, String url, String... more) {
        Map<String, String> params = GameHttpRequest.params(context, "openId", GameHttpRequest.openId(context));
        for (int i = 0; i + 1 < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        GameHttpRequest.post(url, params, null, null);
    }
}
