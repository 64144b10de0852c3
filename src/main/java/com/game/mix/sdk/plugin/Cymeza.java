/*
 * Bridges the GameMix plugin interface to the Cymeza GameSdk singleton. onCreate registers a
 * HubAction that converts Cymeza login, logout and pay callbacks into GameMixListener calls, and
 * then initializes the SDK with the mapped orientation. Most account and lifecycle calls pass
 * through using the activity from ActivityTool rather than a parameter. The listener stored by
 * setGameMixListener must be set before any SDK callback fires, because each callback calls it
 * directly.
 */
package com.game.mix.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.cymeza.game.sdk.external.GamePayData;
import com.cymeza.game.sdk.external.GameRoleData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUserData;
import com.cymeza.game.sdk.external.HubAction;
import com.cymeza.game.sdk.external.HubCode;

/**
 * Adapter between the GameMix module interface and the Cymeza GameSdk. It forwards lifecycle and
 * account calls, and maps Cymeza result codes to GameMixSdk.Success or GameMixSdk.Failed.
 */
public class Cymeza extends IModule {
    /**
     * Target of every translated SDK callback; assigned only through setGameMixListener.
     */
    private GameMixListener mGameMixListener;
    public Cymeza(String gameMixName) {
        super(gameMixName);
    }

    @Override
    public void onCreate(Activity context, int mScreenOrientation) {
        // The listener is registered before init, so it is in place for callbacks produced during
        // or after initialization.
        GameSdk.getInstance().setSdkListener(new HubAction() { // 平台监听
            @Override
            public void onInit(int code) {
            }
            @Override
            public void onLogin(int code, GameUserData data) {
                if (code == HubCode.GAME_SDK_LOGIN_SUCCESS){ // 登录成功
                    // The message text picks the login channel. Exactly "TapTap" (case-sensitive)
                    // is sent as taptap; anything else, including a null message, is sent as
                    // cymeza.
                    if ("TapTap".equals(data.getMsg())){
                        // On the TapTap route the token alone is sent as account_info.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("login_way",  "taptap");
                        jsonObject.put("account_info", data.getToken());
                        // The GameMix layer calls back with two strings: the first becomes the
                        // account and the second the token passed to the game.
                        GameMixLoginSuccess(jsonObject.toJSONString(), new GameMixLoginInterface() {
                            @Override
                            public void loginSuccess(String token, String uid) {
                                GameMixUserData mGameMixUserData = new GameMixUserData();
                                mGameMixUserData.setAccount(token);
                                mGameMixUserData.setToken(uid);
                                mGameMixListener.onLogin(GameMixSdk.Success, mGameMixUserData);
                            }
                        });
                    }else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("login_way",  "cymeza");
                        // Here account_info is a text built by concatenation and stored as a JSON
                        // string value, so its quotes are escaped when serialized. The openId and
                        // token values are inserted without quotes.
                        jsonObject.put("account_info", "{" + "\"openId\":" + data.getOpenId()+ "," + "\"token\":" + data.getToken() + "}");
                        GameMixLoginSuccess(jsonObject.toJSONString(), new GameMixLoginInterface() {
                            @Override
                            public void loginSuccess(String token, String uid) {
                                GameMixUserData mGameMixUserData = new GameMixUserData();
                                mGameMixUserData.setAccount(token);
                                mGameMixUserData.setToken(uid);
                                mGameMixListener.onLogin(GameMixSdk.Success, mGameMixUserData);
                            }
                        });
                    }
                }else if (code == HubCode.GAME_SDK_LOGIN_FAILED){ // 登录失败
                    // Failure reports an empty GameMixUserData. Login codes other than success and
                    // failure are not forwarded.
                    mGameMixListener.onLogin(GameMixSdk.Failed, new GameMixUserData());
                }
            }

            @Override
            public void onLogout() {
                mGameMixListener.onLogout();
            }

            @Override
            public void onPay(int code, String errMsg) {
                // Pay codes other than success and failure produce no callback.
                if (code == HubCode.GAME_SDK_PAY_SUCCESS){
                    mGameMixListener.onPay(GameMixSdk.Success, errMsg);
                }else if (code == HubCode.GAME_SDK_PAY_FAILED){
                    mGameMixListener.onPay(GameMixSdk.Failed, errMsg);
                }
            }
        });

        // An orientation that is neither PORTRAIT nor LANDSCAPE leaves the SDK uninitialized.
        if (mScreenOrientation == GameMixSdk.PORTRAIT){
            GameSdk.getInstance().init(context, HubCode.GAME_SDK_PORTRAIT);
        }else if (mScreenOrientation == GameMixSdk.LANDSCAPE){
            GameSdk.getInstance().init(context, HubCode.GAME_SDK_LANDSCAPE);
        }
    }

    @Override
    public void onDestroy() {
        GameSdk.getInstance().onDestroy(ActivityTool.getActivity());
    }

    @Override
    public void onResume(Activity mContext) {
        GameSdk.getInstance().onResume(mContext);
    }

    @Override
    public void onPause(Activity mContext) {
        GameSdk.getInstance().onPause(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(ActivityTool.getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void requestPermission(String[] permissions, String[] msgs) {
        GameSdk.getInstance().requestPermission(ActivityTool.getActivity(), permissions, msgs);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void login() {
        GameSdk.getInstance().login(ActivityTool.getActivity());
    }

    @Override
    public void logout() {
        GameSdk.getInstance().logout(ActivityTool.getActivity());
    }

    @Override
    public void report(GameMixData data) {
        GameRoleData roleData=new GameRoleData();
        // A type outside the three mapped values reaches the SDK without any setType call.
        if (data.getType() == GameMixSdk.CREATE_ROLE) { // 创建角色
            roleData.setType(HubCode.GAME_SDK_CREATE_ROLE);
        } else if (data.getType() == GameMixSdk.ENTER_GAME) { // 进入游戏
            roleData.setType(HubCode.GAME_SDK_ENTER_GAME);
        } else if (data.getType() == GameMixSdk.LEVEL_UP) { // 等级提升
            roleData.setType(HubCode.GAME_SDK_LEVEL_UP);
        }

        roleData.setServerName(data.getServerName());
        roleData.setServerId(data.getServerId());
        roleData.setRoleName(data.getRoleName()); // 角色名称
        roleData.setRoleId(data.getRoleId()); // 角色id
        roleData.setRoleLv(data.getRoleLevel()); // 角色等级

        GameSdk.getInstance().report(ActivityTool.getActivity(), roleData);
    }

    /**
     * Always reports true to the listener.
     */
    @Override
    public void exit(GameMixExitListener listener) {
        // Exit is confirmed at once without asking the Cymeza SDK.
        listener.onSdkExit(true);
    }

    @Override
    public void pay(GameMixPayData data) {
        GameRoleData roleData=new GameRoleData();
        // Payments always carry role data typed as role creation, whatever the role's actual
        // state.
        roleData.setType(HubCode.GAME_SDK_CREATE_ROLE); // 创建角色
        roleData.setServerName(data.getServerName());
        roleData.setServerId(data.getServerId());
        roleData.setRoleName(data.getRoleName()); // 角色名称
        roleData.setRoleId(data.getRoleId()); // 角色id
        roleData.setRoleLv(data.getRoleLevel()); // 角色等级

        GamePayData payData = new GamePayData();
        payData.setMoney(data.getMoney()); // 价格
        payData.setAppName(data.getAppName()); // 支付应用名称
        // The GameMix order id travels in the extension field so that the payment can be matched
        // to the order.
        payData.setExtension(data.getGame_mix_orderId()); // 透传字段，订单号
        payData.setGoodsName(data.getGoodsName()); // 商品名称
        GameSdk.getInstance().pay(ActivityTool.getActivity(), payData, roleData);
    }

    @Override
    public void setGameMixListener(GameMixListener listener) {
        mGameMixListener = listener;
    }
}
