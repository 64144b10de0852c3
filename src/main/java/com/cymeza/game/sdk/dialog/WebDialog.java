package com.cymeza.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;

/**
 * Shows a web page (the agreements) in a dialog with a close button. It reuses the layout of
 * GameTermsActivity, game_view_dialog_web. builder() must run before setUrl() and show().
 */
public class WebDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private WebView game_web;
    private Button game_web_close;

    public WebDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WebDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_web"), null);
        game_web = view.findViewById(GameGetIDUtils.getId(context, "game_web"));
        game_web_close = view.findViewById(GameGetIDUtils.getId(context, "game_web_close"));

        WebSettings settings = game_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Links open inside this WebView rather than in another app.
        game_web.setWebViewClient(new WebViewClient());

        game_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // The window is sized rather than a panel, because the layout is shared with
        // GameTermsActivity, where it fills the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * (GamePlatformData.direction ? 0.7 : 0.9));
        lp.height = (int) (display.getHeight() * (GamePlatformData.direction ? 0.85 : 0.7));
        window.setAttributes(lp);
        return this;
    }

    public WebDialog setUrl(String url) {
        game_web.loadUrl(url);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
