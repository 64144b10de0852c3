/*
 * Takes the account name for a new registration and passes it to SetLoginPasswordDialog. builder()
 * inflates the layout, wires the return and next buttons, and creates the dialog, which show()
 * then displays. The name is checked only for emptiness. No server request is made here: the
 * registration itself happens in the password step.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;

/**
 * First step of registering an account by name: the name is taken here, and
 * SetLoginPasswordDialog (with no code) sets the password, registers and logs in.
 */
public class RegisterAccountDialog {

    private Context context;
    private Display display;
    /**
     * One dialog per instance, created in builder(); show() before builder() throws
     * NullPointerException.
     */
    private Dialog dialog;

    private LinearLayout game_register_account_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_register_account_input_account;
    private Button game_register_account_next;

    /**
     * Only the context and display are stored; the views and dialog come from builder().
     */
    public RegisterAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public RegisterAccountDialog builder() {
        // The layout and view ids are resolved by resource name through GameGetIDUtils.
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_register_account"), null);

        game_register_account_main = view.findViewById(GameGetIDUtils.getId(context, "game_register_account_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_register_account_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_register_account_input_account"));
        game_register_account_next = view.findViewById(GameGetIDUtils.getId(context, "game_register_account_next"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_register_account_title")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Return only closes this dialog; nothing was stored or sent yet.
                dialog.dismiss();
            }
        });

        game_register_account_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks refused by FastClick are dropped.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // The name is trimmed, so an input made only of spaces counts as empty and is
                // refused.
                String account = game_register_account_input_account.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                    return;
                }
                // The empty second argument goes to the same SetLoginPasswordDialog builder that a
                // phone flow would give a code.
                new SetLoginPasswordDialog(context)
                        .builder(account, "")
                        .show();
                // This dialog closes after the password step is shown, so only that step stays on
                // screen.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // With the direction flag set, the panel is 55% × 75% of the display; otherwise 90% × 36%.
        // A 1920×1080 display with the flag set gives 1056 by 810.
        if (GamePlatformData.direction) {
            game_register_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_register_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }
        return this;
    }

    /**
     * builder() must have run first, since it creates the dialog.
     */
    public void show() {
        dialog.show();
    }
}
