package com.cymeza.game.sdk.utils;

import android.content.Context;

import com.cymeza.game.sdk.external.GamePlatformData;

/**
 * The login dialogs' agreement tick, kept under "terms" in the save_terms store.
 */
public class TermsUtils {

    public static boolean getTerms(Context context) {
        return (boolean) GameSpUtils.get(GamePlatformData.save_terms, context, "terms", false);
    }

    public static void setTerms(Context context, boolean terms) {
        GameSpUtils.put(GamePlatformData.save_terms, context, "terms", terms);
    }
}
