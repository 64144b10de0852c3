package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;

/**
 * Change password. Nothing in the program opens it; SetPasswordDialog still closes it after a
 * reset, so only the static dismiss() remains.
 */
public class ChangePasswordDialog {
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
