/*
 * Builds a modal message dialog from resources looked up by name. builder() inflates the layout,
 * gives both buttons a default listener that only closes, creates the dialog and sizes the panel
 * by GamePlatformData.direction. The chained setters then change texts and listeners, and show()
 * displays it. Each setter call replaces the button's earlier listener, because setButton installs
 * a fresh click listener every time.
 */
package com.cymeza.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;

/**
 * A message with a title and one or two buttons. Each button runs its listener and then closes
 * the dialog. builder() must run before the setters and show().
 */
public class HintDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout game_hint_main;
    private TextView game_hint_tv_title;
    private TextView game_hint_tv_msg;
    private Button game_hint_btn_confirm;
    private Button game_hint_btn_return;

    public HintDialog(Context context) {
        this.context = context;
        // The display is read once here and used only for the panel width in builder().
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * buttons 1 shows only the confirm button; 2 shows the return button beside it.
     */
    public HintDialog builder(int buttons) {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_hint"), null);
        game_hint_main = view.findViewById(GameGetIDUtils.getId(context, "game_hint_main"));
        game_hint_tv_title = view.findViewById(GameGetIDUtils.getId(context, "game_hint_tv_title"));
        game_hint_tv_msg = view.findViewById(GameGetIDUtils.getId(context, "game_hint_tv_msg"));
        game_hint_btn_confirm = view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_confirm"));
        game_hint_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_return"));

        // Any value other than 1 leaves the return button as inflated.
        if (buttons == 1) {
            game_hint_btn_return.setVisibility(View.GONE);
        }
        // Without a listener set, a button only closes the dialog.
        setConfirmOnClickListener(null, null);
        setReturnOnClickListener(null, null);

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // The dialog waits for a button: neither a tap outside nor the back key closes it.
        dialog.setCancelable(false);

        // With direction true the panel is 45% of the display width, otherwise 85%. On a
        // 1080-pixel-wide display that is 486 or 918 pixels; the height wraps its content.
        if (GamePlatformData.direction) {
            game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public HintDialog setTitle(String title) {
        game_hint_tv_title.setText(title);
        return this;
    }

    public HintDialog setMsg(String msg) {
        game_hint_tv_msg.setText(msg);
        return this;
    }

    /**
     * A null text keeps the button's current text.
     */
    public HintDialog setConfirmOnClickListener(String text, final View.OnClickListener listener) {
        setButton(game_hint_btn_confirm, text, listener);
        return this;
    }

    public HintDialog setReturnOnClickListener(String text, final View.OnClickListener listener) {
        setButton(game_hint_btn_return, text, listener);
        return this;
    }

    /**
     * Sets the text only when it is non-null. A click first passes FastClick, then runs the
     * caller's listener, then dismisses. The listener therefore runs while this dialog is still
     * showing.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that FastClick rejects does nothing: neither the listener nor the dismiss
                // runs.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the dialog made by the latest builder() call.
     */
    public void show() {
        dialog.show();
    }
}
