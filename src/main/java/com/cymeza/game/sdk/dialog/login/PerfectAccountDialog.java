/*
 * Turns the visitor account into a named account with a password and then logs in as it. builder()
 * inflates the layout, wires the return and confirm buttons, and creates the dialog, which show()
 * then displays. The confirm button checks the inputs in order and calls GameLoginRequest.bind. On
 * success it writes the account to the three GameSpUtils stores, opens LoginDialog, and closes
 * HomeDialog, VisitorsLoginDialog and itself.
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

import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

/**
 * Completes this device's visitor account (完善账号) with an account name and password, opened from
 * VisitorsLoginDialog. On success it logs in as that account.
 */
public class PerfectAccountDialog {

    private Context context;
    private Display display;
    /**
     * One dialog per instance, set in builder(); show() before builder() throws
     * NullPointerException.
     */
    private Dialog dialog;

    private LinearLayout game_perfect_account_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_perfect_account_input_account;
    private EditText game_perfect_account_input_password;
    private Button game_perfect_account_ok;

    /**
     * Only the context and display are stored; the views and dialog come from builder().
     */
    public PerfectAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PerfectAccountDialog builder() {
        // The layout and view ids are resolved by resource name through GameGetIDUtils.
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_perfect_account"), null);

        game_perfect_account_main = view.findViewById(GameGetIDUtils.getId(context, "game_perfect_account_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_perfect_account_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_perfect_account_input_account"));
        game_perfect_account_input_password = view.findViewById(GameGetIDUtils.getId(context, "game_perfect_account_input_password"));
        game_perfect_account_ok = view.findViewById(GameGetIDUtils.getId(context, "game_perfect_account_ok"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_perfect_account_title")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Return only closes this dialog and leaves the ones underneath open.
                dialog.dismiss();
            }
        });

        game_perfect_account_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                // The account is final so the bind callback can store it under the same name the
                // user typed.
                final String account = game_perfect_account_input_account.getText().toString().trim();
                String password = game_perfect_account_input_password.getText().toString().trim();
                // The checks run in order, and the first failure shows one toast and stops: empty
                // account, empty password, then length.
                if (TextUtils.isEmpty(account)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password")));
                    return;
                }
                // The same 6 to 12 characters as SetLoginPasswordDialog.
                if (password.length() < 6 || password.length() > 12) {
                    // Length is measured after trimming, so a password of "  abcde  " counts as 5
                    // characters and is refused.
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));
                    return;
                }
                // Binds the typed account and password to the current visitor on the server;
                // nothing is stored locally until the reply carries errorcode "0".
                GameLoginRequest.bind(context, account, password, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {
                        GameLoginBean bean = (GameLoginBean) result;
                        if ("0".equals(bean.getErrorcode())) {
                            // save_account maps the account name to its openId, and
                            // save_account_token maps that openId to its token, which is where
                            // SwitchAccountDialog later finds it.
                            GameSpUtils.put(GamePlatformData.save_account, context, account, bean.getOpenId());
                            GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());

                            // save_account_fast holds one record under fixed keys (name, openId,
                            // token), and each login overwrites it with this account.
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());

                            // The login screen is shown before the older dialogs close.
                            new LoginDialog(context)
                                    .builder(0)
                                    .show();
                            // HomeDialog and VisitorsLoginDialog are closed through their static
                            // dismiss(), since this class holds no reference to them.
                            HomeDialog.dismiss();
                            VisitorsLoginDialog.dismiss();
                            dialog.dismiss();
                        } else {
                            // A refused bind shows the server's message and leaves the form open
                            // for another try.
                            GameToastUtils.ShortShow(context, bean.getMsg());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        GameToastUtils.ShortShow(context, errorMsg);
                    }
                });
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        if (GamePlatformData.direction) {
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            // Without the direction flag the panel is 90% of the display width and 36% of its
            // height; a 1080×1920 display gives 972 by 691.
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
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
