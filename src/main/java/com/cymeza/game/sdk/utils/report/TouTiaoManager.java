// Stands in for the TouTiao ad-report SDK, which is not rebuilt here. A plain
// stand-in: each call only logs its event and values through GameLogUtils.
package com.cymeza.game.sdk.utils.report;

import android.content.Context;

import com.cymeza.game.sdk.utils.GameLogUtils;

import java.util.Arrays;

public class TouTiaoManager {
    /**
     * The shared instance. It is made on the first getInstance call and returned on every later
     * call.
     */
    private static TouTiaoManager mTouTiaoManager;

    /**
     * The context is never read, so every caller gets the same instance whatever context it
     * passes.
     */
    public static TouTiaoManager getInstance(Context context) {
        if (mTouTiaoManager == null) {
            mTouTiaoManager = new TouTiaoManager();
        }
        return mTouTiaoManager;
    }

    public void init() { GameLogUtils.Log_i("TouTiao init"); }
    public void onResume() { GameLogUtils.Log_i("TouTiao onResume"); }
    public void onPause() { GameLogUtils.Log_i("TouTiao onPause"); }
    public void setRegister(String method) { GameLogUtils.Log_i("TouTiao setRegister " + method); }

    public void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                            String paymentChannel, String currency, int currencyAmount) {
        // Joins all seven values into one log line, separated by spaces. For example,
        // contentNumber 1 and currencyAmount 600 appear as "1" and "600". A null string is printed
        // as "null".
        GameLogUtils.Log_i("TouTiao setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + currencyAmount);
    }

    public void onEventV3(String event, String[] keys, String[] values) {
        // Arrays.toString prints each array as "[a, b]", or "null" for a null array. Keys and
        // values are logged side by side, without being paired or checked for equal length.
        GameLogUtils.Log_i("TouTiao onEventV3 " + event + " " + Arrays.toString(keys) + " " + Arrays.toString(values));
    }
}
