/*
 * Turns a resource name and type into the int id Android assigns, by looking it up in the
 * resources of the calling app's package. Each public method only fixes the type string and passes
 * the call to one shared lookup.
 */
package com.cymeza.game.sdk.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package, so the SDK needs no R class of its own.
 */
public class GameGetIDUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Example: getLayoutId(ctx, "x") resolves to getIdentifier("x", "layout", package of ctx).
     */
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists. Callers therefore get
     * 0, not an exception, for a misspelled name.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
