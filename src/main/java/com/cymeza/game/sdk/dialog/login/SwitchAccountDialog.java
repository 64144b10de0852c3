/*
 * Shows one button per account stored on this device and logs in again with the token saved for
 * it. builder() reads the save_account store, sorts it into a TreeMap, and inflates one item per
 * entry, whose click calls tokenLogin with that entry's name and openId. tokenLogin reads the
 * token under the openId, sends it to GameLoginRequest.tokenLogin, and on success rewrites the
 * stores, opens LoginDialog and closes this dialog. The other-account button closes this dialog
 * and opens HomeDialog.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the accounts that logged in on this device (the save_account store: name → openId) and
 * logs in again with the token kept under that openId in save_account_token.
 */
public class SwitchAccountDialog {

    private Context context;
    private Display display;
    /**
     * One dialog per instance, created in builder(); show() before builder() throws
     * NullPointerException.
     */
    private Dialog dialog;

    private LinearLayout game_switch_account_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private LinearLayout game_switch_account_list;
    private Button game_switch_account_other;

    /**
     * Only the context and display are stored; the views, list items and dialog come from
     * builder().
     */
    public SwitchAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public SwitchAccountDialog builder() {
        // The inflater is kept, because it also inflates each list item in the loop below.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_switch_account"), null);

        game_switch_account_main = view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_switch_account_list = view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_list"));
        game_switch_account_other = view.findViewById(GameGetIDUtils.getId(context, "game_switch_account_other"));

        // A login has to be chosen here or through another account, so there is no way back.
        game_title_btn_return.setVisibility(View.GONE);
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_switch_account_title")));

        // Sorted by name, so the order is the same every time.
        Map<String, ?> accounts = new TreeMap<>(GameSpUtils.getAll(GamePlatformData.save_account, context));
        // An empty store adds no items, which leaves only the other-account button.
        for (Map.Entry<String, ?> account : accounts.entrySet()) {
            final String name = account.getKey();
            // The stored value is turned into text with String.valueOf, so a stored null becomes
            // the string "null".
            final String openId = String.valueOf(account.getValue());
            // The item is inflated against the list without attaching it, so the list's layout
            // params apply and addView adds it once. The item layout's root must be a TextView for
            // the cast.
            TextView item = (TextView) inflater.inflate(
                    GameGetIDUtils.getLayoutId(context, "game_view_dialog_switch_account_item"), game_switch_account_list, false);
            item.setText(name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClick.isClickAllowed(context, v)) {
                        return;
                    }
                    // name and openId are final copies of this entry, so each item logs in as its
                    // own account.
                    tokenLogin(name, openId);
                }
            });
            game_switch_account_list.addView(item);
        }

        game_switch_account_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                // This dialog closes before HomeDialog opens.
                dialog.dismiss();
                new HomeDialog(context)
                        .builder()
                        .show();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        if (GamePlatformData.direction) {
            game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
        } else {
            // Without the direction flag the panel is 90% of the display width and 50% of its
            // height; a 1080×1920 display gives 972 by 960.
            game_switch_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
        }
        return this;
    }

    /**
     * Looks up the token that save_account_token holds under this openId; a missing entry yields
     * "" and that empty token is still sent.
     */
    private void tokenLogin(final String name, String openId) {
        String token = (String) GameSpUtils.get(GamePlatformData.save_account_token, context, openId, "");
        GameLoginRequest.tokenLogin(context, token, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object result) {
                GameLoginBean bean = (GameLoginBean) result;
                if ("0".equals(bean.getErrorcode())) {
                    // The answer may carry a new token, so the stores are written as after any
                    // other login.
                    GameSpUtils.put(GamePlatformData.save_account, context, name, bean.getOpenId());
                    GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());

                    // save_account_fast is overwritten so that this account becomes the single
                    // last-login record.
                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", name);
                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());

                    // LoginDialog is shown before this dialog closes.
                    new LoginDialog(context)
                            .builder(0)
                            .show();
                    dialog.dismiss();
                } else {
                    // A refused token shows the server's message and leaves the list open, so
                    // another account can be picked.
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
     * builder() must have run first, since it creates the dialog and fills the list.
     */
    public void show() {
        dialog.show();
    }
}
