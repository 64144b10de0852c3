/*
 * Runs the find-password screen, where a phone number and an SMS code are checked before the
 * new-password step opens. builder() inflates the layout, wires the return, get-code and confirm
 * buttons, and creates the dialog, so it must run before show(). The get-code button calls
 * GameVerificationCodeRequest.smsCode and, once the server accepts, starts the TimeCount countdown
 * that locks the button. The confirm button calls verifyCode and opens SetPasswordDialog on
 * success. The dialog is kept in a static field, so the static dismiss() can close it without a
 * reference to the instance.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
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

import com.cymeza.game.sdk.bean.GameSmsCodeBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameEditTextUtils;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * Find password: the phone number and its SMS code are checked, then SetPasswordDialog sets the
 * new password and closes this dialog through the static dismiss().
 */
public class FindPasswordDialog {
    /**
     * Static, so all instances share one slot: each builder() call replaces it, and show() and
     * dismiss() act on whichever dialog was built last. It is null until the first builder() call.
     */
    private static Dialog dialog;

    /**
     * Created in builder() and started only after the server accepts an SMS request, so the button
     * locks only for codes that were actually sent.
     */
    private TimeCount mTimeCount;

    private Context context;
    private Display display;
    private LinearLayout game_find_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_find_password_input_phone;
    private EditText game_find_password_input_code;
    private Button game_find_password_get_code;
    private Button game_find_password_ok;

    /**
     * Only the context and display are stored here; every view and the dialog itself come from
     * builder().
     */
    public FindPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FindPasswordDialog builder() {
        // The layout and every view id are looked up by resource name through GameGetIDUtils, so a
        // name missing from the resources breaks the lookup rather than the build.
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_find_password"), null);

        game_find_password_main = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_find_password_input_phone = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_input_phone"));
        game_find_password_input_code = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_input_code"));
        game_find_password_get_code = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_get_code"));
        game_find_password_ok = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_ok"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_find_password_title")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that FastClick refuses are dropped before anything else runs.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                dismiss();
            }
        });

        // A 60,000 ms countdown that ticks every 1,000 ms, so the button shows about sixty
        // one-second steps.
        mTimeCount = new TimeCount(60000, 1000);
        game_find_password_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // The number is trimmed before the check, so surrounding spaces do not make it
                // fail isNumeric.
                String phone = game_find_password_input_phone.getText().toString().trim();
                if (!GameEditTextUtils.isNumeric(phone)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                    return;
                }
                // The countdown starts only inside the success callback, so a refused or failed
                // request leaves the button free for another try.
                GameVerificationCodeRequest.smsCode(context, phone, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object data) {
                        GameSmsCodeBean bean = (GameSmsCodeBean) data;
                        // Only an errorcode of "0" counts as accepted; any other code shows the
                        // server's message instead.
                        if ("0".equals(bean.getErrorcode())) {
                            mTimeCount.start();
                        } else {
                            GameToastUtils.ShortShow(context, bean.getMsg());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Network or request failures only show their message; the button stays
                        // clickable.
                        GameToastUtils.ShortShow(context, errorMsg);
                    }
                });
            }
        });

        game_find_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                // Both values are final so the callback can pass them on to SetPasswordDialog.
                final String phone = game_find_password_input_phone.getText().toString().trim();
                final String code = game_find_password_input_code.getText().toString().trim();
                // Here the phone is only checked for emptiness, unlike the get-code button, which
                // also requires isNumeric.
                if (TextUtils.isEmpty(phone)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    return;
                }
                // The code is checked on the server first, and the password step opens only after
                // the server accepts it.
                GameVerificationCodeRequest.verifyCode(context, phone, code, new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object data) {
                        GameSmsCodeBean bean = (GameSmsCodeBean) data;
                        if ("0".equals(bean.getErrorcode())) {
                            // This dialog stays open under SetPasswordDialog, which closes it
                            // once the password is reset.
                            new SetPasswordDialog(context)
                                    .builder(phone, code)
                                    .show();
                        } else {
                            // A rejected code leaves this dialog open with both fields as entered.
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
        // Taps outside the dialog do not close it; only the return button or the static dismiss()
        // does.
        dialog.setCanceledOnTouchOutside(false);

        // The main layout is sized from the display. With the direction flag set, a 1920×1080
        // display gives 0.55 × 1920 = 1056 by 0.75 × 1080 = 810. Without it, the same display
        // gives 0.9 × 1920 = 1728 by 0.5 × 1080 = 540.
        if (GamePlatformData.direction) {
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
        }
        return this;
    }

    /**
     * Shows the static dialog, which is the one from the most recent builder() call on any
     * instance; if none was built, dialog is null and this throws NullPointerException.
     */
    public void show() {
        dialog.show();
    }

    /**
     * The null check lets other dialogs call this even if no FindPasswordDialog was ever built.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, so it drives this instance's get-code button and context directly.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets its resend text and becomes clickable
            // again.
            game_find_password_get_code.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_get_code_again")));
            game_find_password_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows the whole seconds left, with
            // integer division: 42,300 ms left shows "42秒".
            game_find_password_get_code.setClickable(false);
            game_find_password_get_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
