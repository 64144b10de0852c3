/*
 * Builds and shows a modal terms dialog whose layout, view ids, strings and style are looked up by
 * name through GameGetIDUtils. builder() must run first, because it creates the Dialog and every
 * view field that show() and setOkOnClickListener() use. The message is one concatenated string in
 * which two fixed character ranges become tappable links that open WebDialog pages. The exit
 * button ends the whole app, and the OK button runs a caller-supplied listener before it dismisses
 * the dialog.
 */
package com.cymeza.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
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
import com.cymeza.game.sdk.utils.GameLinkMovementMethod;

public class TermsDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout game_terms_main;
    private TextView game_terms_text_msg;

    private Button game_terms_btn_ok;
    private Button game_terms_btn_exit;

    /**
     * Both fields are public and non-final, so a caller can replace either page address; the link
     * click handlers read the field at tap time.
     */
    public static String PRIVACY_AGREEMENT = "https://web.sdk-docs.example/doc/private.html";
    public static String USER_AGREEMENT = "https://web.sdk-docs.example/doc/policy.html";

    public TermsDialog(Context context) {
        this.context = context;
        // The default display is captured once here and read later by builder() to size the dialog
        // relative to the screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public TermsDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_terms"), null);
        game_terms_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_terms_main"));
        game_terms_text_msg = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_terms_text_msg"));
        game_terms_btn_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_ok"));
        game_terms_btn_exit = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_exit"));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Touching outside does not dismiss the dialog; with the back-key listener below, the
        // dialog is closed only by the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        game_terms_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Dismissing, finishing the Activity, killing the process and then calling
                // System.exit(0) ends the app outright; context must be an Activity or the cast
                // throws ClassCastException.
                dialog.dismiss();
                ((Activity) context).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // Six string resources are joined, with a newline and a run of spaces after the first. The
        // span offsets below are fixed character indexes into this result, so changing any of
        // these strings' length or order moves the tappable regions.
        SpannableString spanStr = new SpannableString(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_7")) + "\n          " + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_8")) + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_9")) + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_10")));
        // Characters 61 to 64 (end index 65 is exclusive) open the USER_AGREEMENT page in a
        // WebDialog; taps that FastClick.isClickAllowed rejects are ignored.
        spanStr.setSpan(new ClickableSpan() {
            //使部分文字点击
            @Override
            public void onClick(View view) {
                if (!FastClick.isClickAllowed(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(USER_AGREEMENT).show();//绑定点击事件
            }
        }, 61, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Paints the range in the paint's link color with no underline; the
                // ForegroundColorSpan added next sets a fixed color on the same range.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 61, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#b28858")), 61, 65, 0);

        // The same three spans are applied to characters 66 to 69, which open the
        // PRIVACY_AGREEMENT page instead.
        spanStr.setSpan(new ClickableSpan() {
            //使部分文字点击
            @Override
            public void onClick(View view) {
                if (!FastClick.isClickAllowed(null, view)) {
                    return;
                }
                new WebDialog(context).builder().setUrl(PRIVACY_AGREEMENT).show();//绑定点击事件
            }
        }, 66, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 66, 70, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#b28858")), 66, 70, 0);
        game_terms_text_msg.append(spanStr);

        // A TextView needs a movement method to deliver taps to its ClickableSpans;
        // GameLinkMovementMethod supplies that dispatch.
        game_terms_text_msg.setMovementMethod(GameLinkMovementMethod.getInstance());



        // Sizes the panel as a fraction of the screen: 55% wide by 70% high when the flag is true,
        // otherwise 90% by 36%. On a 1080 by 1920 display the false branch gives 972 by 691
        // pixels.
        if(GamePlatformData.direction){
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.7)));
        }else{
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back-key event so the back button cannot cancel the dialog;
                // events with a nonzero repeat count are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
    }

    /**
     * Requires builder() to have run first. The supplied listener runs before dismiss(), so it
     * still sees the dialog open; until this method is called, the OK button has no listener.
     */
    public TermsDialog setOkOnClickListener(final View.OnClickListener mOnClickListener) {
        game_terms_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                mOnClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
