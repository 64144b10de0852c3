/*
 * Shows a single web page full-screen. onCreate inflates the web layout, reads the "url" and
 * "orientation" intent extras, wires the close button and configures the WebView in initWebView()
 * before loading the URL. Navigation stays inside this WebView, and long presses on it are
 * swallowed.
 */
package com.game.sdk.activity;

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
    private RelativeLayout game_web_main;
    private WebView game_web;
    private Button game_web_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GameGetIDUtils.getLayoutId(getApplicationContext(), "game_view_dialog_web"));
        String url = getIntent().getStringExtra("url");
        // Without an "orientation" extra, the screen is locked to portrait.
        setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        game_web_main = findViewById(GameGetIDUtils.getId(getApplicationContext(), "game_web_main"));
        game_web = findViewById(GameGetIDUtils.getId(getApplicationContext(), "game_web"));
        game_web_close = findViewById(GameGetIDUtils.getId(getApplicationContext(), "game_web_close"));

        game_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when FastClick.isClickAllowed returns true, so rapid repeated taps do
                // not finish twice.
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                GameTermsActivity.this.finish();
            }
        });

        initWebView();
        // initWebView() runs first so that JavaScript, storage and both clients are in place
        // before the first load.
        game_web.loadUrl(url);

    }

    private void initWebView() {
        WebSettings settings = game_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // The wide viewport and overview mode (set below) let the page use its own declared width
        // and be zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLoadWithOverviewMode(true);
        game_web.setHorizontalScrollBarEnabled(false);
        game_web.setVerticalScrollBarEnabled(false);
        // The progress callback is empty, so no loading indicator is driven.
        game_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }

        });
        // Setting any WebViewClient keeps link navigation inside this WebView; both overrides
        // defer to the default, which returns false and lets the WebView load the URL itself.
        game_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        game_web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no text selection or context menu
                // starts on the page.
                return true;
            }
        });
    }
}
