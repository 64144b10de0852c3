/*
 * Shows a small banner dialog with the saved fast-login account name. Two seconds after show(), it
 * completes the login unless the user tapped switch account first. builder(code) must run before
 * show(), because it creates the dialog and the timer that show() starts, and the code picks the
 * branch taken in TimeCount.onFinish. Results go to GameSdkInstance.mHandlerLogin as messages:
 * what 0 or 3 reports success, what 1 reports failure, and the bundle carries text under "msg".
 * The dialog field is static, so every callback dismisses whichever dialog was built last.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cymeza.game.sdk.bean.GameAccountIdentificationBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.instance.GameSdkInstance;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.TermsUtils;
import com.cymeza.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.cymeza.game.sdk.utils.request.GameAccountStateRequest;

public class LoginDialog {

    private Context context;
    /**
     * Static, so each builder call replaces it, and the callbacks of any instance dismiss the most
     * recently built dialog.
     */
    private static Dialog dialog;

    private Display display;

    private TextView game_login_account;
    private Button game_login_switch_account;

    /**
     * Created in builder and started by show(); its onFinish carries out the login step.
     */
    private TimeCount mTimeCount;

    /**
     * Login path chosen in builder: 0 runs the server identification check, 1 reports success at
     * once, and any other value makes onFinish do nothing, so the dialog stays open.
     */
    private int mCode;

    /**
     * Set by the switch-account button so the pending timer finish does nothing; it is never reset
     * on this instance.
     */
    private boolean isSwitchAccount = false;

    /**
     * Keeps the default display so builder can size the window as fractions of the screen.
     */
    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    public LoginDialog builder(int code) {
        mCode = code;
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_login"), null);

        game_login_account = view.findViewById(GameGetIDUtils.getId(context, "game_login_account"));
        game_login_switch_account = view.findViewById(GameGetIDUtils.getId(context, "game_login_switch_account"));

        game_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early whenever FastClick refuses the click, so none of the logout steps
                // run for that tap.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }

                // The (Activity) casts below require the context to be an Activity; any other
                // Context throws ClassCastException here.
                TermsUtils.setTerms(context, false);
                isSwitchAccount = true;
                GameSdkInstance.sdk_logout((Activity) context);

                // Clears the fast-account store, which holds the name, openId and token that this
                // dialog reads for its label and identification request.
                GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                GameSdkInstance.normalLogin((Activity) context);
                dialog.dismiss();
            }
        });

        // 2000 ms total with 1000 ms ticks; onTick is empty, so only the finish matters.
        mTimeCount = new TimeCount(2000, 1000);

        // Shows an empty label when no account name has been saved.
        game_login_account.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", ""));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // direction picks the fractions; e.g. a 2400x1080 display gives 960x162 when direction is
        // true and 2160x108 when false.
        lp.width = (int) (display.getWidth() * (GamePlatformData.direction ? 0.4 : 0.9)); //设置宽度
        lp.height = (int) (display.getHeight() * (GamePlatformData.direction ? 0.15 : 0.1)); //设置高度
        lp.x = 0;
        // The negative y offset lifts the window; for a height of 1080 it is -(1080 / 2.3) =
        // -469.56, truncated to -469.
        lp.y = (int) (-(display.getHeight() / 2.3));
        window.setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface,
                                 int keyCode, KeyEvent keyEvent) {
                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    // Only the first back press is consumed, so the dialog cannot be closed with
                    // back; auto-repeated events (repeat count above zero) are returned as
                    // unhandled.
                    return true;

                }
                // 其他情况不处理
                else {
                    return false;
                }
            }
        });
        return this;
    }

    /**
     * builder must have run first, or dialog and mTimeCount are null; the countdown starts
     * together with the dialog.
     */
    public void show() {

        dialog.show();
        mTimeCount.start();
    }

    /**
     * Once the countdown ends, runs the login step chosen by mCode, using the outer instance's
     * context, flag and static dialog.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (isSwitchAccount) {
                return;
            }
            if (mCode == 0) {
                // The type is stored before the request.
                GameSpUtils.put(GamePlatformData.save_account_fast, context, "type", "cymeza");
                // Requests the identification state for the saved openId, or for an empty string
                // if none was saved.
                GameAccountStateRequest.getAccountIdentification(context, (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""), new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object result) {
                        GameAccountIdentificationBean bean = (GameAccountIdentificationBean) result;
                        // errorcode "0" means the request succeeded; status "0" then reports
                        // success with what 0, and any other status branches on exist.
                        if ("0".equals(bean.getErrorcode())) {
                            if ("0".equals(bean.getStatus())) {

                                Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                                msg.setData(bundle);
                                msg.what = 0;
                                GameSdkInstance.mHandlerLogin.sendMessage(msg);

                                dialog.dismiss();
                            } else {
                                // exist "0" opens AuthenticationDialog with the server's mode and
                                // status; "1" hands off to GameAuthenticationLogin; any other
                                // value leaves this dialog showing with no message sent.
                                if ("0".equals(bean.getExist())) {
                                    new AuthenticationDialog(context)
                                            .builder(bean.getMode())
                                            .setStatus(bean.getStatus())
                                            .show();
                                    dialog.dismiss();
                                } else if ("1".equals(bean.getExist())) {
                                    GameAuthenticationLogin.authenticationLogin(context);
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            // A non-zero errorcode is reported as a failure with what 1 and the
                            // localized login-error text.
                            Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_error")));
                            msg.setData(bundle);
                            msg.what = 1;
                            GameSdkInstance.mHandlerLogin.sendMessage(msg);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request is reported as a failure with what 1 and its message.
                        Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", errorMsg);
                        msg.setData(bundle);
                        msg.what = 1;
                        GameSdkInstance.mHandlerLogin.sendMessage(msg);
                        dialog.dismiss();
                    }
                });
            } else if (mCode == 1) {
                // Code 1 skips the server check, stores its own type marker and reports success
                // with what 3.
                GameSpUtils.put(GamePlatformData.save_account_fast, context, "type", "taptap");
                Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                msg.setData(bundle);
                msg.what = 3;
                GameSdkInstance.mHandlerLogin.sendMessage(msg);
                dialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
