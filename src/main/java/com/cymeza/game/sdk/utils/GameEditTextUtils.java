package com.cymeza.game.sdk.utils;

/**
 * Checks on text typed into the dialogs.
 */
public class GameEditTextUtils {

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
