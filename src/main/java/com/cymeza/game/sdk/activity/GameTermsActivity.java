/*
 * Shows one web page full-screen in an activity, with a close button. The launching intent
 * supplies the "url" and an optional "orientation" extra. onCreate binds views by resource names
 * resolved through GameGetIDUtils, configures the WebView through initWebView, and only then loads
 * the URL, so the settings and clients apply to the first load.
 */
package com.cymeza.game.sdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;

public class GameTermsActivity extends Activity {
    private WebView game_web;

    private Button game_web_close;
    private RelativeLayout game_web_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GameGetIDUtils.getLayoutId(getApplicationContext(),"game_view_dialog_web"));
        String url = getIntent().getStringExtra("url");
        // A missing orientation falls back to portrait.
        setRequestedOrientation(getIntent().getIntExtra("orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        game_web_main = findViewById(GameGetIDUtils.getId(getApplicationContext(),"game_web_main"));
        game_web = findViewById(GameGetIDUtils.getId(getApplicationContext(),"game_web"));
        game_web_close = findViewById(GameGetIDUtils.getId(getApplicationContext(),"game_web_close"));
        game_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClick does not allow are ignored and leave the page open.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                finish();
            }
        });
        initWebView();
        game_web.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = game_web.getSettings();
        // JavaScript, DOM storage and the database API are enabled, and file access is turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLoadWithOverviewMode(true);

        game_web.setHorizontalScrollBarEnabled(false);
        game_web.setVerticalScrollBarEnabled(false);

        // Progress updates are received but ignored.
        game_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,
                                          int newProgress) {
            }
        });

        // Because a WebViewClient is set and both overloads return the default false, links open
        // inside this WebView rather than in an external browser.
        game_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                     WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Returning true consumes long presses, which suppresses the default text selection and
        // context menu on the page.
        game_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
