/*
 * Builds the main login chooser dialog. builder() inflates the layout, hides entries according to
 * the saved accounts and the GamePlatformData flags, wires each entry to open another login
 * dialog, and sizes the panel; show() then displays it. The Dialog and the return button are held
 * in static fields, so the static dismiss() and hideReturn() act on whichever HomeDialog was built
 * most recently. Other dialogs call these to close or adjust it. builder() must run before show(),
 * because the dialog is created there.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;

public class HomeDialog {
    private Context context;
    private Display display;

    private LinearLayout game_home_main;
    /**
     * Static so hideReturn() can reach it without an instance; it points at the return button of
     * the last built dialog.
     */
    private static RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;

    private ImageView login_bg;

    private RelativeLayout game_home_visitors_main;
    private RelativeLayout game_home_phone_main;
    private RelativeLayout game_home_email_main;

    private LinearLayout game_home_visitors;
    private LinearLayout game_home_phone;
    private LinearLayout game_home_email;
    private ImageView game_home_other;

    /**
     * Shared by all instances and replaced by each builder() call, so dismiss() closes only the
     * latest one.
     */
    private static Dialog dialog;

    /**
     * Keeps the default display so builder() can size the panel as a fraction of the screen.
     */
    public HomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public HomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_home"), null);

        game_home_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_main"));

        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        //游客登录
        game_home_visitors_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors_main"));
        //手机登录
        game_home_phone_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone_main"));
        //邮箱登录
        game_home_email_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_email_main"));

        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_home_visitors = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors"));
        game_home_phone = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone"));
        game_home_email = view.findViewById(GameGetIDUtils.getId(context, "game_home_email"));
        game_home_other = view.findViewById(GameGetIDUtils.getId(context, "game_home_other"));

        // The return button leads to SwitchAccountDialog and is shown only when the save_account
        // store is not empty according to GameSpUtils.isEmpty.
        if (!GameSpUtils.isEmpty(GamePlatformData.save_account, context)) {
            game_title_btn_return.setVisibility(View.VISIBLE);
        } else {
            game_title_btn_return.setVisibility(View.GONE);
        }

        // A flag value of "0" hides that login option; any other value leaves it visible as laid
        // out.
        if (GamePlatformData.IS_VISITORS.equals("0")){
            game_home_visitors_main.setVisibility(View.GONE);
        }

        if (GamePlatformData.IS_PHONE.equals("0")){
            game_home_phone_main.setVisibility(View.GONE);
        }

        if (GamePlatformData.IS_EMAIL.equals("0")){
            game_home_email_main.setVisibility(View.GONE);
        }


        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes ahead only when FastClick.isClickAllowed returns true; otherwise it
                // is ignored.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Closing this dialog through the static dismiss() first leaves only the next
                // dialog on screen.
                HomeDialog.dismiss();
                new SwitchAccountDialog(context).builder().show();
            }
        });

        game_home_visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // Each entry except email reports its own event name through ReYunManager before
                // switching dialogs.
                ReYunManager.getInstance(context).setEvent("event_1");
                HomeDialog.dismiss();
                new VisitorsLoginDialog(context).builder().show();
            }
        });

        game_home_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_2");
                HomeDialog.dismiss();
                new HomePhoneLoginDialog(context).builder().show();
            }
        });

        game_home_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // This entry opens EmailLoginDialog without dismissing this dialog, so the home
                // dialog stays open underneath.
                new EmailLoginDialog(context).builder().show();
            }
        });

        game_home_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                ReYunManager.getInstance(context).setEvent("event_3");
                HomeDialog.dismiss();
                new OtherLoginDialog(context).builder().show();
            }
        });

        // Created only after every view is wired and stored in the static field that show() and
        // dismiss() use; touches outside it do not close it.
        dialog = new Dialog(context,
                GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //登录主线性布局大小
        if (GamePlatformData.direction) {
            // Landscape (direction true) takes 55% by 75% of the display, e.g. 1920x1080 gives
            // 1056x810 px; portrait takes 90% by 36%, e.g. 1080x1920 gives 972x691 px.
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),
                    (int) (display.getHeight() * 0.75)));
        } else {
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.36)));
        }

        return this;
    }

    /**
     * Must follow builder(), since before any build the static dialog is still null.
     */
    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing when no HomeDialog has been built yet; otherwise hides the return button of the
     * last built one.
     */
    public static void hideReturn() {
        if (game_title_btn_return != null) {
            game_title_btn_return.setVisibility(View.GONE);
        }
    }
}
