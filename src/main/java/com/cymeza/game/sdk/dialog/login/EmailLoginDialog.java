/*
 * Signs in or registers with an email address and a code. The get-code button checks the address
 * format, requests a code, and starts a 60-second countdown once the server accepts. OK verifies
 * the code, then asks whether the address has an account: a known address goes to emailLogin, and
 * a new one to SetLoginPasswordDialog. emailLogin saves the account in three stores, shows
 * LoginDialog, and closes HomeDialog and this dialog.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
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
import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.bean.GameSmsCodeBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GameAccountStateRequest;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;
import com.cymeza.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * Email and code login, the flow of HomePhoneLoginDialog with an email address: a known address
 * logs in, a new one goes on to SetLoginPasswordDialog to register. HomeDialog stays open under
 * it, so its return button only closes this dialog.
 */
public class EmailLoginDialog {
    /**
     * Static, so the static dismiss() that other classes call closes the dialog of the most
     * recently built instance. A later builder() replaces it.
     */
    private static Dialog dialog;

    /**
     * Created per instance in builder(); it drives only this instance's get-code button.
     */
    private TimeCount mTimeCount;

    private Context context;
    private Display display;
    private LinearLayout game_email_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_email_login_input_email;
    private EditText game_email_login_input_code;
    private Button game_email_login_get_code;
    private Button game_email_login_ok;

    public EmailLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public EmailLoginDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_email_login"), null);

        game_email_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_email_login_input_email = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_input_email"));
        game_email_login_input_code = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_input_code"));
        game_email_login_get_code = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_get_code"));
        game_email_login_ok = view.findViewById(GameGetIDUtils.getId(context, "game_email_login_ok"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_email_login_title")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                dismiss();
            }
        });

        // A 60-second cooldown, started only after the server accepts the code request.
        mTimeCount = new TimeCount(60000, 1000);
        game_email_login_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                String email = game_email_login_input_email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_email")));
                    return;
                }
                // On errorcode "0" the countdown starts. Any other answer, or a failure, shows a
                // message and leaves the button usable at once.
                GameVerificationCodeRequest.smsCode(context, email, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object data) {
                        GameSmsCodeBean bean = (GameSmsCodeBean) data;
                        if ("0".equals(bean.getErrorcode())) {
                            mTimeCount.start();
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

        game_email_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                final String email = game_email_login_input_email.getText().toString().trim();
                final String code = game_email_login_input_code.getText().toString().trim();
                // Only emptiness is checked here, unlike the pattern check on the code request.
                if (TextUtils.isEmpty(email)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_email")));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    return;
                }
                // Check the code, then whether the address has an account: "2" logs in, anything
                // else registers it with a password set next.
                GameVerificationCodeRequest.verifyCode(context, email, code, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object data) {
                        GameSmsCodeBean bean = (GameSmsCodeBean) data;
                        // A rejected code stops here, before the account lookup.
                        if (!"0".equals(bean.getErrorcode())) {
                            GameToastUtils.ShortShow(context, bean.getMsg());
                            return;
                        }
                        GameAccountStateRequest.verifyUsernameV1(context, email, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object data) {
                                GameAccountVerifyBean bean = (GameAccountVerifyBean) data;
                                if ("2".equals(bean.getErrorcode())) {
                                    emailLogin(email, code);
                                } else {
                                    // The address and the verified code are handed on; this dialog
                                    // stays open underneath.
                                    new SetLoginPasswordDialog(context)
                                            .builder(email, code)
                                            .show();
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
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
        // Unlike HintDialog and AuthenticationDialog, only outside taps are ignored; the back key
        // still cancels this dialog.
        dialog.setCanceledOnTouchOutside(false);

        if (GamePlatformData.direction) {
            // Same sizing as AuthenticationDialog: on 1080×1920, 594×1440 when direction is true,
            // 972×960 otherwise.
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
        }
        return this;
    }

    /**
     * The code is sent again with the login, after verifyCode has already accepted it.
     */
    private void emailLogin(final String email, String code) {
        GameLoginRequest.emailLogin(context, email, code, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object data) {
                GameLoginBean bean = (GameLoginBean) data;
                if ("0".equals(bean.getErrorcode())) {
                    // save_account maps the address to its openId, and save_account_token maps
                    // that openId to its token, so a token is found from an address in two
                    // lookups. save_account_fast holds the current account under fixed keys;
                    // AuthenticationDialog reads its openId from there.
                    GameSpUtils.put(GamePlatformData.save_account, context, email, bean.getOpenId());
                    GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());

                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", email);
                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());

                    // LoginDialog is shown first, and only then are HomeDialog and this dialog
                    // closed.
                    new LoginDialog(context)
                            .builder(0)
                            .show();
                    HomeDialog.dismiss();
                    dismiss();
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

    /**
     * Does nothing before builder() has run or while the dialog is already showing, so a repeated
     * show() is harmless.
     */
    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Safe to call before any builder(); otherwise it closes the last built instance's dialog.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, so it updates this instance's button and reads its context.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's text and lets it be tapped again once the 60 seconds are over.
            game_email_login_get_code.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_get_code_again")));
            game_email_login_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer calls onTick right after start, so the button locks at once. Seconds
            // use integer division: 45500 ms left shows "45秒".
            game_email_login_get_code.setClickable(false);
            game_email_login_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
