/*
 * Stands in for a game that hosts the Cymeza module. onCreate sets the host's current activity,
 * builds the module, registers a listener that records every callback, then starts the module in
 * portrait. Later lifecycle events and activity results are forwarded to the module. The public
 * module and callbacks fields are shared with a driver: it calls the module's actions and polls
 * callbacks to learn when an answer has arrived.
 */
package com.cymeza.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.plugin.Cymeza;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game. It does the aggregator host's part and no more: it sets the host's current
 * activity, creates the Cymeza module, prints each callback, starts the module in portrait and
 * forwards the lifecycle. A driver calls login/report/pay/logout on {@link #module}.
 */
public class ExampleGameActivity extends Activity {
    public Cymeza module;
    public final List<String> callbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the module is built and started, so the host's current activity is already
        // this one when the module's start runs.
        ActivityTool.setActivity(this);
        module = new Cymeza("cymeza");
        // The listener must be registered before module.onCreate below, so callbacks from the
        // start are not lost.
        module.setGameMixListener(new GameMixListener() {
            @Override
            public void onLogin(int code, GameMixUserData data) {
                print("onLogin " + code + " account=" + data.getAccount() + " token=" + data.getToken());
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onPay(int code, String msg) {
                print("onPay " + code + " " + msg);
            }
        });
        module.onCreate(this, GameMixSdk.PORTRAIT);
    }

    /**
     * Appends to callbacks in arrival order and echoes the entry to stdout with a "[game]" prefix;
     * a driver waiting for a login sees the list become non-empty.
     */
    private void print(String callback) {
        callbacks.add(callback);
        System.out.println("[game] " + callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        module.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        module.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        module.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The module is torn down before super.onDestroy, the reverse of onCreate's order, so the
        // activity is still alive while the module closes.
        module.onDestroy();
        super.onDestroy();
    }
}
