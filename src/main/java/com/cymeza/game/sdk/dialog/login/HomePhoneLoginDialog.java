/*
 * Shows a phone-number login dialog with a terms checkbox and two tappable agreement links,
 * options that switch to other login dialogs, and a phone plus SMS-code form. builder() must run
 * before show(): it inflates the layout, wires the listeners and stores the new Dialog in a static
 * field, which show() and the static dismiss() act on, so the last built dialog is the one they
 * reach. Submitting the form chains three requests: a code check, then an account check, then
 * either SMS login with the result saved through GameSpUtils, or a password-setting dialog. A
 * countdown locks the code button after a code is sent, and a Handler shows or hides each field's
 * clear button from the text length.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.bean.GameAccountVerifyBean;
import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.bean.GameSmsCodeBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.dialog.WebDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameEditTextUtils;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameLinkMovementMethod;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.TaptapLoginUtils;
import com.cymeza.game.sdk.utils.TermsUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.request.GameAccountStateRequest;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;
import com.cymeza.game.sdk.utils.request.GameVerificationCodeRequest;

public class HomePhoneLoginDialog {
    /**
     * Static, so it is shared by all instances: each builder() call replaces it, and dismiss()
     * closes only the one stored last. It stays null until builder() runs, and show() and
     * dismiss() both check for that.
     */
    private static Dialog dialog;

    /**
     * Created in builder() with 60000 ms in total and 1000 ms ticks; it is started only after a
     * code request returns errorcode "0".
     */
    private TimeCount mTimeCount;

    private Context context;
    /**
     * Captured in the constructor; its width and height size the main layout at the end of
     * builder().
     */
    private Display display;
    private LinearLayout game_phone_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;

    private LinearLayout game_login_account;
    private LinearLayout game_login_quick;
    private LinearLayout game_login_taptap;

    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_get_verification_code;
    private RelativeLayout game_phone_login_ok;

    /**
     * Obtained in builder() from the context cast to Activity; its login() runs from the third
     * login option.
     */
    private TaptapLoginUtils mTaptapLoginUtils;

    /**
     * Only stores the context and reads the default display; no views exist until builder() runs.
     */
    public HomePhoneLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds the view tree and the Dialog and returns this so show() can be chained. The context
     * must be an Activity, because it is cast on the first line; any other context throws
     * ClassCastException.
     */
    public HomePhoneLoginDialog builder() {
        mTaptapLoginUtils = TaptapLoginUtils.getInstance((Activity) context);

        View view = LayoutInflater
                .from(context)
                .inflate(
                        GameGetIDUtils.getLayoutId(context, "game_view_dialog_home_phone_login"),
                        null);
        game_phone_login_main = (LinearLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_phone_login_main"));
        game_title_btn_return = (RelativeLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        // The return button is hidden here, so the listener set on it near the end of builder()
        // only fires if the button is made visible again.
        game_title_btn_return.setVisibility(View.GONE);
        game_title_tv_name = (TextView) view
                .findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_view_terms_btn = (ImageView) view
                .findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));
        game_view_terms_text = (TextView) view
                .findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));

        // Joins four resource strings, with book-title brackets around the two agreement names and
        // a full stop after the last one.
        SpannableString spanString = new SpannableString(
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6")) + "《"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。");

        // Span offsets are fixed character positions in the joined string, so they fit the
        // bracketed names only for the resource texts they were set for; changing the length of an
        // earlier string shifts what each span covers. This span covers characters 8 to 11 and
        // opens the user agreement page.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!FastClick.isClickAllowed(null, widget)) {
                    return;
                }
                new WebDialog(context)
                        .builder().setUrl(GameUrls.USER_AGREEMENT)
                        .show();
            }
        }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers characters 7 to 12, one character wider on each side than the click span; it
        // paints the text in the paint's link color and turns the underline off.
        spanString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//去除超链接的下划线
            }
        }, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Sets a fixed color on the same range, 7 to 12, with flags 0.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#B28858")),
                7, 13,
                0);


        // The second link works the same way: characters 15 to 18 open the privacy agreement page,
        // and the next two spans style 14 to 19 as the first link's range is styled.
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!FastClick.isClickAllowed(null, widget)) {
                    return;
                }
                new WebDialog(context)
                        .builder().setUrl(GameUrls.PRIVACY_AGREEMENT)
                        .show();
            }
        }, 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//去除超链接的下划线
            }
        }, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#B28858")), 14, 20, 0);
        game_view_terms_text.append(spanString);
        // Without a movement method the ClickableSpans would get no taps.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());//开始响应点击事件

        // The checkbox image follows whatever value setTerms last stored, so it matches the flag
        // when the dialog is built.
        if (!TermsUtils.getTerms(context)) {
            game_view_terms_btn.setBackground(context.getResources()
                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
        } else {
            game_view_terms_btn.setBackground(context.getResources()
                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
        }
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Flips the flag and swaps the image together so the two stay in agreement; the
                // other handlers read the flag, not the image.
                if (TermsUtils.getTerms(context)) {
                    TermsUtils.setTerms(context, false);
                    game_view_terms_btn.setBackground(context.getResources()
                            .getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    TermsUtils.setTerms(context, true);
                    game_view_terms_btn.setBackground(context.getResources()
                            .getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });

        game_login_account = (LinearLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_login_account"));
        game_login_quick = (LinearLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_login_quick"));
        game_login_taptap = (LinearLayout) view
                .findViewById(GameGetIDUtils.getId(context, "game_login_taptap"));
        // The account and quick options close this dialog before opening their own, and unlike the
        // third option and the code and submit buttons they do not require the terms box to be
        // checked.
        game_login_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_3");

                dismiss();
                new OtherLoginDialog(context)
                        .builder()
                        .show();
            }
        });
        game_login_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_1");

                dismiss();
                new VisitorsLoginDialog(context)
                        .builder()
                        .show();
            }
        });
        game_login_taptap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // The terms must be accepted before this login starts; otherwise a toast asks for
                // it and no event is reported.
                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }

                ReYunManager.getInstance(context).setEvent("event_2");

                // login() runs before this dialog is dismissed; this class registers no callback
                // for its result.
                mTaptapLoginUtils.login();
                dismiss();
            }
        });

        game_ext_input_account =
                (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify =
                (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_delete_account =
                (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify =
                (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_get_verification_code =
                (Button) view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_phone_login_ok =
                (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_phone_login_ok"));
        // The button counts down in whole seconds through integer division, e.g. 45300 ms left
        // shows as 45.
        mTimeCount = new TimeCount(60000, 1000);
        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }

                // Only checks that the trimmed number is numeric; no length check is made here,
                // and the same trimmed text is what gets sent.
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
                    GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object data) {
                            GameSmsCodeBean bean = (GameSmsCodeBean) data;
                            // The timer starts only on errorcode "0", so a rejected request leaves
                            // the button clickable and shows the server message instead.
                            if ("0".equals(bean.getErrorcode())) {
                                mTimeCount.start();
                            } else {
                                GameToastUtils.ShortShow(context, bean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String data) {

                        }
                    });
                } else {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                }
            }
        });
        game_phone_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only handler that passes the context to FastClick. The event is
                // reported before the terms and input checks, so it is sent even when submission
                // stops at a toast.
                if (!FastClick.isClickAllowed(context, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_9");

                if (!TermsUtils.getTerms(context)) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }

                // The checks run in the order terms, phone, code; the first failure shows its
                // toast and stops. Whitespace-only input counts as empty because of trim().
                if (TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                    return;
                }
                if (TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                    GameToastUtils.ShortShow(context,
                            context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    return;
                }
                // The flow has three steps: check the code, then check the account, then either
                // log in or go on to set a password. Each step uses the number and code read here,
                // so edits made while a request is pending change none of them.
                final String phone = game_ext_input_account.getText().toString().trim();
                final String verify = game_ext_input_verify.getText().toString().trim();
                GameVerificationCodeRequest.verifyCode(context, phone,
                        verify, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object data) {
                                GameSmsCodeBean bean = (GameSmsCodeBean) data;
                                // Any errorcode other than "0" ends the chain at the first step
                                // and shows the message.
                                if ("0".equals(bean.getErrorcode())) {
                                    //判断账号是否已存在
                                    GameAccountStateRequest.verifyUsernameV1(context, phone,
                                            new GameRequestInterface() {
                                                @Override
                                                public void onReqSuccess(Object data) {
                                                    GameAccountVerifyBean bean = (GameAccountVerifyBean) data;
                                                    // Errorcode "2" from the account check leads to SMS
                                                    // login with the same phone and code; any other
                                                    // value opens the password dialog with them instead,
                                                    // and in that branch this dialog stays open.
                                                    if ("2".equals(bean.getErrorcode())) {
                                                        GameLoginRequest.smsLogin(context,
                                                                phone,
                                                                verify,
                                                                new GameRequestInterface() {
                                                                    @Override
                                                                    public void onReqSuccess(Object data) {
                                                                        GameLoginBean bean = (GameLoginBean) data;
                                                                        // Only errorcode "0" saves and moves on. Three
                                                                        // entries are written: phone to openId, openId to
                                                                        // token, and the fast-login group with name, openId
                                                                        // and token.
                                                                        if ("0".equals(bean.getErrorcode())) {
                                                                            //登录成功之后，保存账号的openId和token，以及最近一次登录的用户名
                                                                            GameSpUtils.put(GamePlatformData.save_account, context,
                                                                                    phone, bean.getOpenId());
                                                                            GameSpUtils.put(GamePlatformData.save_account_token, context,
                                                                                    bean.getOpenId(), bean.getToken());
                                                                            //最近一次快速登录的用户账号的信息
                                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context,
                                                                                    "name", phone);
                                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context,
                                                                                    "openId", bean.getOpenId());
                                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context,
                                                                                    "token", bean.getToken());

                                                                            // The next dialog is shown first, and then this one
                                                                            // is closed through the static field.
                                                                            new LoginDialog(context)
                                                                                    .builder(0)
                                                                                    .show();
                                                                            dismiss();
                                                                        } else {
                                                                            GameToastUtils.ShortShow(context, bean.getMsg());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onReqFailed(String data) {

                                                                    }
                                                                });
                                                    } else {
                                                        new SetLoginPasswordDialog(context)
                                                                .builder(phone,
                                                                        verify)
                                                                .show();
                                                    }
                                                }

                                                @Override
                                                public void onReqFailed(String data) {

                                                }
                                            });
                                } else {
                                    GameToastUtils.ShortShow(context, bean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String data) {

                            }
                        });
            }
        });
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the length is posted to mHandler, as message 1; the handler shows or hides
                // the phone field's clear button.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same as the phone field, but posted as message 2 for the code field's clear
                // button.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Clearing the text fires the watcher above with length 0, which hides this
                // button.
                game_ext_input_account.setText("");
            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                game_ext_input_verify.setText("");
            }
        });

        // The title text comes from a resource found by name, like the other strings here.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_phone_main")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                dismiss();
                // Goes back to the home dialog after this one is closed.
                new HomeDialog(context)
                        .builder()
                        .show();
            }
        });

        // 定义Dialog布局和参数
        dialog =
                new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        // The dialog is built only after the views are wired. Touches outside do not cancel it,
        // but nothing here turns off cancelling with the back key.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // The flag chooses the size ratios: true gives 55% of the width by 75% of the height,
        // false gives 90% by 50%. For a 2400 by 1080 display, true gives 1320 by 810 pixels; the
        // int cast drops any fraction.
        if (GamePlatformData.direction) {
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.50)));
        }

        return this;
    }

    /**
     * Does nothing before builder() or while the dialog is already showing, so repeated calls do
     * not stack.
     */
    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Static, so other handlers can close the dialog without holding an instance; it does nothing
     * when none was built.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Drives the code button's countdown; its callbacks change the button directly.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets a resend label and becomes clickable again.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on each tick instead of at start(), so the lock
            // begins with the first tick.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Set up by a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs this object. Both watchers post here instead of changing views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            //输入文本框内容的长度
            int count = bundle.getInt("charSequence");

            // Message 1 is the phone field and 2 the code field; any other value matches no case
            // and does nothing.
            switch (msg.what) {
                case 1:
                    // Any non-zero length shows the button; zero hides it with GONE, so it takes
                    // no space.
                    if (count > 0) {
                        game_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (count > 0) {
                        game_delete_verify.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_verify.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
