// Stands in for the GameMix aggregator host's module base class (the host loads the plug-in Cymeza).
// A plain stand-in: the lifecycle hooks a plug-in overrides, and a login hand-off computed from its payload.
package com.game.mix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class IModule {
    private final String name;

    public IModule(String name) {
        this.name = name;
    }

    public abstract void onCreate(Activity context, int mScreenOrientation);
    public abstract void onDestroy();
    public abstract void onResume(Activity mContext);
    public abstract void onPause(Activity mContext);
    public abstract void onSaveInstanceState(Bundle outState);
    public abstract void onRestart();
    public abstract void onStart();
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void requestPermission(String[] permissions, String[] msgs);
    public abstract void onBackPressed();
    public abstract void onStop();
    public abstract void onConfigurationChanged(Configuration newConfig);
    public abstract void login();
    public abstract void logout();
    public abstract void report(GameMixData data);
    public abstract void exit(GameMixExitListener listener);
    public abstract void pay(GameMixPayData data);
    public abstract void setGameMixListener(GameMixListener listener);

    /**
     * The host's account for a channel login: the uid is a name-based UUID of login_way and
     * account_info, so the same channel account always maps to the same uid; the token is a
     * name-based UUID of this module's name and the uid.
     */
    protected void GameMixLoginSuccess(String json, GameMixLoginInterface cb) {
        JSONObject payload = JSONObject.parseObject(json);
        String key = payload.getString("login_way") + ":" + payload.getString("account_info");
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        String token = UUID.nameUUIDFromBytes((name + ":" + uid).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        cb.loginSuccess(token, uid);
    }
}
