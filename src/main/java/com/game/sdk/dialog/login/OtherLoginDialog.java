/*
 * Shows an account-and-password login form that leads back to HomeDialog or on to password
 * recovery and registration. builder() inflates and wires the views. Two TextWatchers strip a
 * trailing character outside printable ASCII and post the field length to mHandler, which shows
 * each field's clear button only while that field has text. The login button checks both trimmed
 * fields and calls GameLoginRequest.GameOtherLogin. On success it saves the account, openId and
 * token into three preference stores, then shows LoginDialog and closes both HomeDialog and this
 * dialog. The Dialog lives in a static field, so the static dismiss() closes the most recently
 * built instance.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cymeza.game.sdk.dialog.login.FindPasswordDialog;
import com.cymeza.game.sdk.dialog.login.HomeDialog;
import com.cymeza.game.sdk.dialog.login.RegisterAccountDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

public class OtherLoginDialog {
    private Context context;
    private Display display;

    private TextView game_title_tv_name;
    private RelativeLayout game_title_btn_return;

    private LinearLayout game_other_login_main;
    private EditText game_other_login_etx_input_account;
    private EditText game_other_login_etx_input_password;
    private Button game_other_login_delete_account;
    private Button game_other_login_delete_password;

    private TextView game_other_login_find_password;
    private TextView game_other_login_register;

    private Button game_other_login;

    /**
     * Static, replaced by each builder() call and shared with the instance listeners, which
     * dismiss through it.
     */
    private static Dialog dialog;

    /**
     * The default display is kept so builder() can size the form.
     */
    public OtherLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public OtherLoginDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_other_login"), null);

        game_other_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_other_login_etx_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_account"));
        game_other_login_etx_input_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_password"));
        game_other_login_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_account"));
        game_other_login_delete_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_password"));

        game_other_login = view.findViewById(GameGetIDUtils.getId(context, "game_other_login"));
        game_other_login_find_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_find_password"));
        game_other_login_register = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_register"));

        // The shared title bar layout is reused, so its text is set here to the
        // game_other_login_account string.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login_account")));

        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Closes this form before building a fresh HomeDialog, which replaces HomeDialog's
                // static dialog reference.
                dialog.dismiss();
                new HomeDialog(context).builder().show();
            }
        });

        game_other_login_etx_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the new length is sent; what 1 tells mHandler that the account field
                // changed, so its clear button is toggled.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final character is checked, so typed input is filtered one key at a
                // time; a disallowed character elsewhere in pasted text stays.
                try {
                    String text = s.toString();
                    // On empty text the substring start is -1 and the call throws; the empty catch
                    // swallows this, so clearing the field is left alone.
                    String str = text.substring(text.length() - 1, text.length());
                    // Codes 33 to 126 pass; a space (32) or a non-ASCII letter such as é (233) is
                    // removed.
                    char[] chars = str.toCharArray();
                    //ascii码表：33---126 刚好是键盘上的所有字符
                    if (chars[0] < 33 || chars[0] > 126) {
                        // Deleting edits the text again, so the watchers run once more and check
                        // the new last character; a trailing run of spaces is removed one at a
                        // time.
                        s.delete(text.length() - 1, text.length());
                    }
                } catch (Exception e) {
                }
            }
        });

        game_other_login_etx_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                // what 2 marks the password field, so mHandler toggles the password clear button
                // instead.
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trailing-character filter as the account field, including the swallowed
                // exception on empty text.
                try {
                    String text = s.toString();
                    String str = text.substring(text.length() - 1, text.length());
                    char[] chars = str.toCharArray();
                    //ascii码表：33---126 刚好是键盘上的所有字符
                    if (chars[0] < 33 || chars[0] > 126) {
                        s.delete(text.length() - 1, text.length());
                    }
                } catch (Exception e) {
                }
            }
        });

        game_other_login_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Setting empty text fires the watcher with length 0, which hides this clear
                // button through mHandler.
                game_other_login_etx_input_account.setText("");
            }
        });

        game_other_login_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                game_other_login_etx_input_password.setText("");
            }
        });

        game_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the context to FastClick here, while the other buttons pass null.
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                // The event is reported on every allowed press, before either field is validated.
                ReYunManager.getInstance(context).setEvent("event_10");
                // The account is checked before the password, so with both fields empty only the
                // account prompt appears; whitespace-only input counts as empty after trim.
                if (!TextUtils.isEmpty(game_other_login_etx_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_other_login_etx_input_password.getText().toString().trim())) {

                        // Both values are trimmed, so leading or trailing spaces are never sent;
                        // account is final so the callback can store it.
                        final String account = game_other_login_etx_input_account.getText().toString().trim();
                        GameLoginRequest.GameOtherLogin(context, account, game_other_login_etx_input_password.getText().toString().trim(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameLoginBean gameLoginBean = (GameLoginBean) result;
                                if ("0".equals(gameLoginBean.getErrorcode())) {
                                    // save_account maps the account to its openId, and
                                    // save_account_token maps the openId to the token. The
                                    // save_account_fast entries name, openId and token are what
                                    // LoginDialog reads to show the name and request
                                    // identification.
                                    GameSpUtils.put(GamePlatformData.save_account, context, account, gameLoginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_token, context, gameLoginBean.getOpenId(), gameLoginBean.getToken());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", gameLoginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", gameLoginBean.getToken());

                                    // LoginDialog is shown before HomeDialog and this form are
                                    // dismissed, so a login dialog is already on screen when they
                                    // close.
                                    new LoginDialog(context).builder().show();
                                    HomeDialog.dismiss();
                                    dialog.dismiss();
                                } else {
                                    // A non-zero errorcode shows the message from the response and
                                    // leaves the form open for another try.
                                    GameToastUtils.ShortShow(context, gameLoginBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                // On request failure the error text is shown as a toast and the
                                // form stays open.
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });

                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });

        game_other_login_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_11");
                // Password recovery opens on top of this form without dismissing it.
                new FindPasswordDialog(context).builder().show();
            }
        });

        game_other_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Registration also opens over this form, which stays open behind it.
                new RegisterAccountDialog(context).builder().show();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //登录主线性布局大小
        if (GamePlatformData.direction) {
            // Same sizing as HomeDialog: landscape 55% by 75% of the display, portrait 90% by 36%,
            // e.g. 1080x1920 gives 972x691 px.
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Created during construction with no Looper argument, so it binds to the constructing
     * thread's Looper; clear-button updates run after the current text change returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // getInt returns 0 when the key is absent, which would hide the button.
            int count = bundle.getInt("charSequence");
            switch (msg.what) {
                // what 1 is the account field and 2 the password field; other codes are ignored.
                case 1:
                    if (count > 0) {
                        game_other_login_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (count > 0) {
                        game_other_login_delete_password.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_password.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing before any form has been built; otherwise closes the latest one.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
