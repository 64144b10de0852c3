package com.cymeza.game.sdk.view.gameFloat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cymeza.game.sdk.dialog.login.ContactGMDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.external.HubCode;
import com.cymeza.game.sdk.instance.GameSdkInstance;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;

/**
 * The user centre: the community page (GameUrls.url) for the logged-in account, opened from the
 * float button. A picture the page asks for is picked by the game activity under request code
 * 9092; GameSdkInstance.onActivityResult answers the pending callback below. Its buttons pick a
 * GM picture (9090) or a head image (9091) the same way, and log the account out of the SDK.
 */
public class FloatDialog {
    private static Dialog dialog;
    private static WebView game_float_web;

    /**
     * The page's pending file request: sUploadMessage for the old openFileChooser form,
     * mUploadMessage for onShowFileChooser. GameSdkInstance answers and clears them.
     */
    public static ValueCallback<Uri> sUploadMessage;
    public static ValueCallback<Uri[]> mUploadMessage;

    private Context context;
    private Display display;
    private RelativeLayout game_float_main;
    private Button game_float_close;
    private Button game_float_contact_gm;
    private Button game_float_head_image;
    private Button game_float_logout;

    /**
     * The context must be the game activity: the picture picker is started from it.
     */
    public FloatDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FloatDialog builder() {
        ContactGMDialog.context = context;

        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_float"), null);
        game_float_main = view.findViewById(GameGetIDUtils.getId(context, "game_float_main"));
        game_float_web = view.findViewById(GameGetIDUtils.getId(context, "game_float_web"));
        game_float_close = view.findViewById(GameGetIDUtils.getId(context, "game_float_close"));
        game_float_contact_gm = view.findViewById(GameGetIDUtils.getId(context, "game_float_contact_gm"));
        game_float_head_image = view.findViewById(GameGetIDUtils.getId(context, "game_float_head_image"));
        game_float_logout = view.findViewById(GameGetIDUtils.getId(context, "game_float_logout"));

        game_float_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                dismiss();
            }
        });

        game_float_contact_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                openImageChooser(HubCode.GAME_SDK_GM);
            }
        });

        game_float_head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                openImageChooser(HubCode.GAME_SDK_HEAD);
            }
        });

        // The SDK logout: the login handler's message 2 tells the game (onLogout), sends the
        // logout time and clears the fast-login store.
        game_float_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                GameSdkInstance.mHandlerLogin.sendEmptyMessage(2);
                FloatPresentImpl.getInstance().destroyFloat();
                dismiss();
            }
        });

        WebSettings settings = game_float_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        game_float_web.setWebViewClient(new WebViewClient());
        game_float_web.setWebChromeClient(new WebChromeClient() {
            // The form of older WebViews; it is not an override.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                sUploadMessage = uploadMsg;
                openImageChooser(HubCode.GAME_SDK_IMG);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The WebView opens no new chooser until the previous one is answered.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;
                openImageChooser(HubCode.GAME_SDK_IMG);
                return true;
            }
        });

        game_float_web.loadUrl(GameUrls.url
                + "appId=" + encode(GamePlatformData.APP_ID)
                + "&openId=" + encode((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""))
                + "&token=" + encode((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "token", "")));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        if (GamePlatformData.direction) {
            game_float_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.9)));
        } else {
            game_float_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.95), (int) (display.getHeight() * 0.7)));
        }
        return this;
    }

    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }

    private void openImageChooser(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reloads the page, for example after a new head image was saved.
     */
    public static void webUpDate() {
        if (game_float_web != null) {
            game_float_web.reload();
        }
    }
}
