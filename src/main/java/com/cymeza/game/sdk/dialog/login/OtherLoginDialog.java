/*
 * Builds an account-and-password login dialog: it checks that both fields are filled, sends them
 * through GameLoginRequest and, on success, saves the returned openId and token before handing off
 * to LoginDialog with code 0. builder() must run before show(), because it inflates the view,
 * wires every listener and creates the dialog. Text watchers post each field's length to mHandler,
 * which shows or hides that field's clear button, and they also drop a trailing character outside
 * printable ASCII. The dialog is held in a static field so the static dismiss() can close it from
 * other dialogs.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

public class OtherLoginDialog {

    private Context context;

    /**
     * Static, so dismiss() can close it without an instance, and it always refers to the dialog
     * built last.
     */
    private static Dialog dialog;

    private Display display;

    private LinearLayout game_other_login_main;

    private RelativeLayout game_title_btn_return;         //返回按钮

    private TextView game_title_tv_name;                  //页面名称

    private EditText game_other_login_etx_input_account;  //输入账号框

    private EditText game_other_login_etx_input_password;  //输入密码框

    private Button game_other_login_password_visibility;  //是否显示密码

    private Button game_other_login_delete_account;       //删除账号按钮

    private Button game_other_login_delete_password;      //删除密码按钮

    private RelativeLayout game_other_login;              //登录按钮

    private TextView game_other_login_find_password;      //找回密码 文本框

    private TextView game_other_login_register;           //注册账号 按钮

    /**
     * Tracks whether the password is currently shown in plain text; it starts hidden and flips on
     * each eye-button tap.
     */
    private boolean is_show_password = false;


    /**
     * Keeps the default display so builder can size the main layout as fractions of the screen.
     */
    public OtherLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public OtherLoginDialog builder() {

        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_other_login"), null);

        game_other_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_main"));

        //标题
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_other_login_etx_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_account"));
        game_other_login_etx_input_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_password"));
        game_other_login_password_visibility = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_password_visibility"));
        game_other_login_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_account"));
        game_other_login_delete_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_password"));
        game_other_login = view.findViewById(GameGetIDUtils.getId(context, "game_other_login"));
        game_other_login_find_password = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_find_password"));
        game_other_login_register = view.findViewById(GameGetIDUtils.getId(context, "game_other_login_register"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login_account")));

        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }

                // Dismisses first, then replaces this dialog with the phone login dialog.
                dialog.dismiss();

                new HomePhoneLoginDialog(context)
                        .builder()
                        .show();
            }
        });

        game_other_login_password_visibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换密码显示状态及图片

                int index = game_other_login_etx_input_password.getSelectionEnd();

                if (is_show_password) {
                    is_show_password = false;
                    // Hidden mode: a masked password field with the closed-eye image.
                    game_other_login_etx_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    game_other_login_password_visibility.setBackgroundResource(GameGetIDUtils.getDrawableId(context, "input_password_eye_close"));
                } else {
                    // Shown mode: the visible-password variation with the open-eye image.
                    game_other_login_etx_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    is_show_password = true;
                    game_other_login_password_visibility.setBackgroundResource(GameGetIDUtils.getDrawableId(context, "input_password_eye"));
                }

                game_other_login_etx_input_password.setSelection(index);
            }
        });

        game_other_login_etx_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The handler is given only the new length; what 1 marks the account field.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);

                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    String str = editable.toString();

                    // Takes the final character; on an empty field substring throws and the catch
                    // leaves the text unchanged.
                    char lastChar = str.substring(str.length() - 1, str.length()).toCharArray()[0];

                    // 只保留可见的 ASCII 字符
                    if (lastChar < 33 || lastChar > 126) {
                        // Deleting changes the text again, so the watcher runs once more and
                        // checks the new final character.
                        editable.delete(str.length() - 1, str.length());
                    }

                } catch (Exception ignored) {

                }
            }
        });

        game_other_login_etx_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                // Same as the account watcher, with what 2 marking the password field.
                message.what = 2;
                message.setData(bundle);

                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    String str = editable.toString();

                    char lastChar = str.substring(str.length() - 1, str.length()).toCharArray()[0];

                    // 只保留可见的 ASCII 字符
                    if (lastChar < 33 || lastChar > 126) {
                        editable.delete(str.length() - 1, str.length());
                    }

                } catch (Exception ignored) {

                }
            }
        });

        game_other_login_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Clearing the text fires the watcher with length 0, which hides this button
                // again.
                game_other_login_etx_input_account.setText("");
            }
        });

        game_other_login_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // As with the account field, the watcher then hides the password clear button.
                game_other_login_etx_input_password.setText("");
            }
        });

        game_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other buttons, this FastClick check is given the context instead of
                // null.
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }

                // Records the login attempt as an event before the fields are checked, so
                // empty-field attempts are counted too.
                ReYunManager.getInstance(context).setEvent("event_10");

                // The account is checked before the password, so when both are empty only the
                // account prompt is shown.
                if (!TextUtils.isEmpty(game_other_login_etx_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_other_login_etx_input_password.getText().toString().trim())) {


                        // Both values are trimmed, so leading and trailing spaces never reach the
                        // request.
                        final String account = game_other_login_etx_input_account.getText().toString().trim();
                        GameLoginRequest.GameOtherLogin(context, account, game_other_login_etx_input_password.getText().toString().trim(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object result) {
                                GameLoginBean bean = (GameLoginBean) result;

                                if ("0".equals(bean.getErrorcode())) {

                                    // Saves two mappings, account to openId and openId to token,
                                    // then the fast-login entry that LoginDialog reads for its
                                    // label and identification check.
                                    GameSpUtils.put(GamePlatformData.save_account, context, account, bean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());

                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());

                                    //登录成功
                                    new LoginDialog(context)
                                            .builder(0)
                                            .show();

                                    // Closes the home dialog and this one, leaving only the
                                    // LoginDialog banner.
                                    HomeDialog.dismiss();

                                    dialog.dismiss();

                                } else {
                                    // A non-zero errorcode shows the server's message and keeps
                                    // the dialog open for a retry.
                                    GameToastUtils.ShortShow(context, bean.getMsg());
                                }

                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                // A failed request only shows a toast; nothing is stored and the
                                // dialog stays open.
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });

                    } else {
                        // Shown when the trimmed password is empty, e.g. one made only of spaces.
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

                // Opens the find-password dialog on top, without dismissing this one.
                new FindPasswordDialog(context)
                        .builder()
                        .show();
            }
        });

        game_other_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }

                // Opens the registration dialog on top, also leaving this one open.
                new RegisterAccountDialog(context)
                        .builder()
                        .show();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // direction picks the size; e.g. a 2400x1080 display gives 1320x810 when true and 2160x540
        // when false.
        if (GamePlatformData.direction) {
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
        }

        return this;
    }

    /**
     * builder must have run first, or dialog is null.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static and null-checked, so it does nothing if no dialog has been built yet.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Created during field initialisation with no Looper given, so it binds to the Looper of the
     * thread that builds this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Length posted by a text watcher; 0 means the field is now empty.
            int count = msg.getData().getInt("charSequence");

            // what 1 drives the account clear button and what 2 the password clear button; any
            // other value is ignored.
            switch (msg.what) {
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
            }
        }
    };


}
