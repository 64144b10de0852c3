/*
 * Shows a small banner with the last quick-login account name and, unless the user presses the
 * switch button, logs that account in two seconds after show(). builder() reads the name from the
 * save_account_fast store and positions the window. show() displays it and starts TimeCount, whose
 * onFinish() asks the server for the account's identification state using the stored openId. The
 * result is posted to GameSdkInstance.mHandlerLogin as what 0 (success) or 1 (error), or handed to
 * an authentication dialog or to GameAuthenticationLogin. The switch button sets isSwitchAccount,
 * which makes the pending timer finish without doing anything.
 */
package com.game.sdk.dialog.login;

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
import com.cymeza.game.sdk.dialog.login.AuthenticationDialog;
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
    private Display display;

    private TextView game_login_account;
    private Button game_login_switch_account;

    /**
     * Static and replaced on each builder() call; the timer callbacks dismiss whichever dialog is
     * stored here when they run.
     */
    private static Dialog dialog;

    private TimeCount mTimeCount;

    /**
     * Set once the switch button is pressed; TimeCount.onFinish() checks it so the automatic login
     * does not run after the user chose another account.
     */
    private boolean isSwitchAccount = false;


    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public LoginDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_login"), null);

        game_login_account = view.findViewById(GameGetIDUtils.getId(context, "game_login_account"));
        game_login_switch_account = view.findViewById(GameGetIDUtils.getId(context, "game_login_switch_account"));

        game_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // The switch flag is set before the quick-login store is cleared, so the timer
                // started in show() skips its request when it fires.
                TermsUtils.setTerms(context, false);
                isSwitchAccount = true;
                //清除快速登录缓存
                GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                // The context is cast to Activity, so this dialog must be built with an Activity
                // context or this click throws ClassCastException.
                GameSdkInstance.normalLogin((Activity) context);
                dialog.dismiss();
            }
        });
        // Two seconds in total with one-second ticks; only the finish matters, since onTick does
        // nothing.
        mTimeCount = new TimeCount(2000, 1000);
        // Shows the stored quick-login name, falling back to an empty string; OtherLoginDialog
        // writes this key after a successful login.
        game_login_account.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", ""));


        dialog = new Dialog(context,
                GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Landscape takes 40% by 15% of the display, e.g. 1920x1080 gives 768x162 px; portrait
        // takes 90% by 10%, e.g. 1080x1920 gives 972x192 px.
        lp.width = (int) (display.getWidth() * ((GamePlatformData.direction) ? 0.4 : 0.9));
        lp.height = (int) (display.getHeight() * ((GamePlatformData.direction) ? 0.15 : 0.1));
        lp.x = 0;
        // A negative y offset of the display height divided by 2.30 shifts the window up from its
        // default centered position, e.g. a height of 1080 gives -469 after the int cast.
        lp.y = (int) (-display.getHeight() / 2.30);
        dialogWindow.setAttributes(lp);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the first Back event keeps the banner open while the timer runs;
                // events with a repeat count above zero return false and are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return this;
    }


    public void show() {
        dialog.show();
        // The timer starts only here, so building the dialog without showing it never triggers the
        // automatic login.
        mTimeCount.start();
    }

    /**
     * An inner (non-static) class, so onFinish() reads isSwitchAccount, context and the static
     * dialog of the owning LoginDialog.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {//计时完毕时触发
            if (isSwitchAccount) return;
            // Sends the stored openId of the quick-login account; the result arrives through the
            // callback below.
            GameAccountStateRequest.getAccountIdentification(context, (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""), new GameRequestInterface() {
                @Override
                public void onReqSuccess(Object result) {
                    GameAccountIdentificationBean gameAccountIdentificationBean = (GameAccountIdentificationBean) result;
                    // errorcode "0" means the request itself succeeded; only then is status
                    // examined.
                    if ("0".equals(gameAccountIdentificationBean.getErrorcode())) {
                        // status "0" completes the login: what 0 with the game_login_ok string
                        // goes to the login handler and the banner closes.
                        if ("0".equals(gameAccountIdentificationBean.getStatus())) {
                            Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                            message.setData(bundle);
                            message.what = 0;
                            GameSdkInstance.mHandlerLogin.sendMessage(message);
                            dialog.dismiss();
                        } else {
                            // With a non-zero status, exist "0" opens AuthenticationDialog with
                            // the returned mode and status, and exist "1" runs
                            // GameAuthenticationLogin.authenticationLogin. For any other exist
                            // value nothing is sent and the banner stays open.
                            if ("0".equals(gameAccountIdentificationBean.getExist())) {
                                new AuthenticationDialog(context)
                                        .builder(gameAccountIdentificationBean.getMode())
                                        .setStatus(gameAccountIdentificationBean.getStatus())
                                        .show();
                                dialog.dismiss();
                            } else if ("1".equals(gameAccountIdentificationBean.getExist())) {
                                GameAuthenticationLogin.authenticationLogin(context);
                                dialog.dismiss();
                            }
                        }
                    } else {
                        // Any other errorcode reports what 1 with the game_login_error string
                        // rather than a message from the response.
                        Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_error")));
                        message.setData(bundle);
                        message.what = 1;
                        GameSdkInstance.mHandlerLogin.sendMessage(message);
                        dialog.dismiss();
                    }
                }

                // A failed request sends what 1 with its message and closes this dialog.
                @Override
                public void onReqFailed(String errorMsg) {
                    Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", errorMsg);
                    message.setData(bundle);
                    message.what = 1;
                    GameSdkInstance.mHandlerLogin.sendMessage(message);
                    dialog.dismiss();
                }
            });
        }
    }
}
