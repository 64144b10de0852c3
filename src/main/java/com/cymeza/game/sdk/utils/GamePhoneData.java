package com.cymeza.game.sdk.utils;

import android.content.Context;

import com.cymeza.game.sdk.external.GamePlatformData;

import java.util.UUID;

/**
 * Device and app facts sent to the servers.
 */
public class GamePhoneData {

    /**
     * A random UUID made on first use and kept under "uin" in the sd_save_device_uin store, so it
     * stays the same until the app's data is cleared.
     */
    public static synchronized String getDeviceUin(Context context) {
        String uin = (String) GameSpUtils.get(GamePlatformData.sd_save_device_uin, context, "uin", "");
        if (uin.isEmpty()) {
            uin = UUID.randomUUID().toString();
            GameSpUtils.put(GamePlatformData.sd_save_device_uin, context, "uin", uin);
        }
        return uin;
    }

    /**
     * The application's label.
     */
    public static String GetAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
