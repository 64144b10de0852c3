/*
 * Collects a real name and ID number and saves them through certSave. builder(mode) decides
 * whether the close button is offered and wires the submit button. Submit checks that both fields
 * are non-empty, then sends the saved openId and the current status. Both a successful save and a
 * close end in GameAuthenticationLogin.authenticationLogin, so the login goes on either way. Call
 * order: constructor, builder, optional setStatus, show.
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

import com.cymeza.game.sdk.bean.GameAccountVerifyBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.cymeza.game.sdk.utils.request.GameAccountStateRequest;

/**
 * Real-name check (实名认证) opened by LoginDialog when the account has no record yet. A saved
 * record, or a skip where it is allowed, goes on to the anti-addiction login check.
 */
public class AuthenticationDialog {

    private Context context;
    private Display display;
    private Dialog dialog;

    private LinearLayout game_authentication_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_authentication_input_name;
    private EditText game_authentication_input_id_number;
    private Button game_authentication_ok;

    /**
     * The status that COMPULSORY_STATUS answered; it is sent back with certSave.
     */
    private String status = "";

    public AuthenticationDialog(Context context) {
        this.context = context;
        // The display is read once for the panel size set at the end of builder().
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * mode "1" makes the check compulsory: the close button is hidden. Any other mode lets the
     * user close the dialog and go on without a record.
     */
    public AuthenticationDialog builder(String mode) {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_authentication"), null);

        game_authentication_main = view.findViewById(GameGetIDUtils.getId(context, "game_authentication_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_authentication_input_name = view.findViewById(GameGetIDUtils.getId(context, "game_authentication_input_name"));
        game_authentication_input_id_number = view.findViewById(GameGetIDUtils.getId(context, "game_authentication_input_id_number"));
        game_authentication_ok = view.findViewById(GameGetIDUtils.getId(context, "game_authentication_ok"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")));

        // "1".equals also handles a null mode, which, like any other value, leaves the close
        // button showing.
        if ("1".equals(mode)) {
            game_title_btn_return.setVisibility(View.GONE);
        } else {
            game_title_btn_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClick.isClickAllowed(null, v)) {
                        return;
                    }
                    // The dialog closes and then takes the same next step as a successful save, so
                    // a skip continues the login without a record.
                    dialog.dismiss();
                    GameAuthenticationLogin.authenticationLogin(context);
                }
            });
        }

        game_authentication_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                // Trimming makes a field of only spaces count as empty. Only emptiness is checked;
                // there is no format check on the ID number here.
                String name = game_authentication_input_name.getText().toString().trim();
                String idNumber = game_authentication_input_id_number.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_real_name")));
                    return;
                }
                if (TextUtils.isEmpty(idNumber)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_id_number")));
                    return;
                }
                // The openId comes from the save_account_fast store, or "" if none is saved.
                // status is whatever setStatus last set, "" by default.
                GameAccountStateRequest.certSave(context,
                        (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""),
                        name, idNumber, status, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameAccountVerifyBean bean = (GameAccountVerifyBean) result;
                                // Any errorcode other than "0" shows the server's msg and leaves
                                // the form open for another try. A request failure does the same.
                                if ("0".equals(bean.getErrorcode())) {
                                    dialog.dismiss();
                                    GameAuthenticationLogin.authenticationLogin(context);
                                } else {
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
        // Only the buttons close it: the login waits for this dialog's outcome.
        dialog.setCancelable(false);

        // On a 1080×1920 display, direction true gives a 594×1440 panel and false gives 972×960.
        if (GamePlatformData.direction) {
            game_authentication_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_authentication_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
        }
        return this;
    }

    /**
     * The value is read when submit is tapped, so setStatus also works after builder().
     */
    public AuthenticationDialog setStatus(String status) {
        this.status = status;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
