/*
 * Acts as the game-facing HubApi: it forwards Activity lifecycle events to the analytics managers
 * and the play-time tracker, and it drives the init, login, pay, role-report and head-image upload
 * flows. init loads config, sets orientation and gates start-up on a stored terms flag, and only
 * after acceptance does it report success and create the shared TapTap helper that login, logout
 * and updateGame then use. login picks a path from the saved fast-login account and gets its
 * outcome back as numbered messages on a static Handler, which turns them into HubAction
 * callbacks. pay runs a limit check, then an order-id request, then a pay-URL request, then shows
 * PayDialog, with payment outcomes arriving on a second static Handler. setSdkListener and a
 * finished init must come before the other calls, because those read mHubAction and
 * mTaptapLoginUtils directly.
 */
package com.cymeza.game.sdk.instance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.cymeza.game.sdk.bean.GameFloatBean;
import com.cymeza.game.sdk.bean.GameFloatUserBean;
import com.cymeza.game.sdk.bean.GameGmBean;
import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.bean.GamePayBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.dialog.TermsDialog;
import com.cymeza.game.sdk.dialog.login.ContactGMDialog;
import com.cymeza.game.sdk.dialog.login.HomePhoneLoginDialog;
import com.cymeza.game.sdk.dialog.login.LoginDialog;
import com.cymeza.game.sdk.dialog.pay.PayDialog;
import com.cymeza.game.sdk.external.GamePayData;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameRoleData;
import com.cymeza.game.sdk.external.GameSdk;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.external.GameUserData;
import com.cymeza.game.sdk.external.HubAction;
import com.cymeza.game.sdk.external.HubApi;
import com.cymeza.game.sdk.external.HubCode;
import com.cymeza.game.sdk.utils.GameConfigManager;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameLogUtils;
import com.cymeza.game.sdk.utils.GameMiPictureHelper;
import com.cymeza.game.sdk.utils.GamePermissionUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.GameUploadUtils;
import com.cymeza.game.sdk.utils.OneKeyLoginUtil;
import com.cymeza.game.sdk.utils.TaptapLoginUtils;
import com.cymeza.game.sdk.utils.TermsUtils;
import com.cymeza.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.cymeza.game.sdk.utils.report.KuaiShouManager;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.report.TouTiaoManager;
import com.cymeza.game.sdk.utils.request.GameFloatRequest;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;
import com.cymeza.game.sdk.utils.request.GamePayRequest;
import com.cymeza.game.sdk.utils.request.GameTrackRequest;
import com.cymeza.game.sdk.view.gameFloat.FloatDialog;
import com.cymeza.game.sdk.view.gameFloat.FloatPresentImpl;

import java.util.HashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;

/**
 * Only the listener belongs to the instance; the progress dialog, TapTap helper, handlers and
 * phone-info flag are static, so every instance shares them.
 */
public class GameSdkInstance implements HubApi {

    /**
     * Game callback that receives init, login, logout and pay results; init, the login handler and
     * the pay flow call it directly, so setSdkListener must run first.
     */
    private HubAction mHubAction;
    /**
     * Created anew by each Upload call, and each completion branch of that upload dismisses it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Assigned only in init, either right away or when the terms dialog is confirmed. login,
     * logout, sdk_logout and updateGame use it, so they depend on that assignment having happened.
     */
    private static TaptapLoginUtils mTaptapLoginUtils;

    @Override
    public void setSdkListener(final HubAction mHubAction) {
        this.mHubAction = mHubAction;
    }

    /**
     * Both overloads hand the request to GamePermissionUtils; this one also passes tip texts to
     * show with the permissions.
     */
    @Override
    public void requestPermission(Activity sdkActivity, String[] permission, String[] permissionTips) {
        GamePermissionUtils.requestPermission(sdkActivity, permission, permissionTips);
    }

    @Override
    public void requestPermission(Activity sdkActivity, String[] permission) {
        GamePermissionUtils.requestPermission(sdkActivity, permission);
    }

    @Override
    public void onResume(Activity sdkActivity) {
        // Resume and pause are paired: loginTime restarts play-time tracking here, and onPause
        // calls logoutTime with false, whereas onDestroy and logout pass true.
        TouTiaoManager.getInstance(sdkActivity).onResume();
        KuaiShouManager.getInstance(sdkActivity).onPageResume();
        GameAuthenticationLogin.loginTime(sdkActivity);

    }

    @Override
    public void onPause(Activity sdkActivity) {
        TouTiaoManager.getInstance(sdkActivity).onPause();
        KuaiShouManager.getInstance(sdkActivity).onPagePause();
        GameAuthenticationLogin.logoutTime(sdkActivity, false);
    }

    @Override
    public void onActivityResult(Activity sdkActivity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled. Any other result code does nothing, so
        // pending web-chooser callbacks stay set.
        if (resultCode == Activity.RESULT_OK) {
            // The path is resolved once for every request code, even for the web chooser branch,
            // which uses the raw URI instead; a null Intent gives the helper a null URI.
            final String picturePath = GameMiPictureHelper.getPath(sdkActivity, data != null ? data.getData() : null);
            // 9090: GM contact picture, 9091: head image upload, 9092: web file chooser
            switch (requestCode) {
                case HubCode.GAME_SDK_GM:
                    // The path reaches the GM dialog as what 0 with a "picturePath" extra on its
                    // static handler, so that handler must already exist when the result comes
                    // back.
                    Message message = ContactGMDialog.mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("picturePath", picturePath);
                    message.setData(bundle);
                    message.what = 0;
                    ContactGMDialog.mHandler.sendMessage(message);
                    break;
                case HubCode.GAME_SDK_HEAD:
                    // Upload creates and shows a ProgressDialog, which has to happen on the UI
                    // thread, so it is posted with runOnUiThread.
                    sdkActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Upload(sdkActivity, picturePath);
                        }
                    });
                    break;
                case HubCode.GAME_SDK_IMG:
                    // Both pending web-chooser callbacks may be set. The single-URI one receives
                    // the URI, the array one receives it in a one-element array, and each is
                    // cleared after use. Without a URI both receive null, as on cancel.
                    if (FloatDialog.sUploadMessage != null) {
                        Uri result = data == null ? null : data.getData();
                        FloatDialog.sUploadMessage.onReceiveValue(result);
                        FloatDialog.sUploadMessage = null;
                    }
                    if (FloatDialog.mUploadMessage != null) {
                        Uri result = data == null ? null : data.getData();
                        FloatDialog.mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
                        FloatDialog.mUploadMessage = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel both pending callbacks get null and are cleared; answering null ends the
            // WebView's pending chooser request so a later one can start.
            if (FloatDialog.sUploadMessage != null) {
                FloatDialog.sUploadMessage.onReceiveValue(null);
                FloatDialog.sUploadMessage = null;
            }
            if (FloatDialog.mUploadMessage != null) {
                FloatDialog.mUploadMessage.onReceiveValue(null);
                FloatDialog.mUploadMessage = null;
            }
        }
    }

    @Override
    public void onDestroy(Activity sdkActivity) {
        // Teardown exits the ReYun manager and closes the play-time session with the same true
        // flag that logout uses.
        ReYunManager.getInstance(sdkActivity).exitSdk();
        GameAuthenticationLogin.logoutTime(sdkActivity, true);

    }

    @Override
    public void init(final Activity sdkActivity, int direction) {
        // Config loads first, before the orientation flag and the terms check.
        GameConfigManager.getInstance().loadConfig(sdkActivity);
        // GamePlatformData.direction is true for landscape and false for portrait; any other
        // direction value keeps whatever it held before.
        if (direction == HubCode.GAME_SDK_LANDSCAPE) {
            GamePlatformData.direction = true;
        } else if (direction == HubCode.GAME_SDK_PORTRAIT) {
            GamePlatformData.direction = false;
        }
        // The terms flag in save_phone_data defaults to false, so the first run shows TermsDialog.
        // In that case onInit, the analytics set-up and the TapTap helper wait for the OK click,
        // since only an OK listener is attached here.
        if ((boolean) GameSpUtils.get(GamePlatformData.save_phone_data, sdkActivity, "terms", false)) {
            // Permissions are requested, success is reported, ReYun, TouTiao and KuaiShou are
            // initialised, and the TapTap helper is created; the OK branch below repeats the same
            // order once it has stored acceptance.
            GameSdk.getInstance().requestPermission(sdkActivity
                    , new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}
                    , new String[]{"申请通话/设备权限，读取IMEI作为⽤户标识"
                    , "申请存储权限，保存帐号信息"});
            mHubAction.onInit(HubCode.GAME_SDK_Init_SUCCESS);

            ReYunManager.getInstance(sdkActivity).setDebugMode();
            ReYunManager.getInstance(sdkActivity).initWithKeyAndChannelId();
            //初始化
            TouTiaoManager.getInstance(sdkActivity).init();
            KuaiShouManager.getInstance(sdkActivity).init();

            mTaptapLoginUtils = TaptapLoginUtils.getInstance(sdkActivity);
        } else {
            new TermsDialog(sdkActivity).builder().setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameSdk.getInstance().requestPermission(sdkActivity
                            , new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}
                            , new String[]{"申请通话/设备权限，读取IMEI作为⽤户标识"
                            , "申请存储权限，保存帐号信息"});
                    // Acceptance is persisted before the success callback, so every later init
                    // takes the direct branch and skips the dialog.
                    GameSpUtils.put(GamePlatformData.save_phone_data, sdkActivity, "terms", true);
                    mHubAction.onInit(HubCode.GAME_SDK_Init_SUCCESS);

                    ReYunManager.getInstance(sdkActivity).setDebugMode();
                    ReYunManager.getInstance(sdkActivity).initWithKeyAndChannelId();
                    //初始化
                    TouTiaoManager.getInstance(sdkActivity).init();
                    KuaiShouManager.getInstance(sdkActivity).init();

                    mTaptapLoginUtils = TaptapLoginUtils.getInstance(sdkActivity);
                }
            }).show();
        }

    }

    /**
     * Within this class the flag is only read, for the log line in normalLogin.
     */
    public static boolean syGetPhoneInfoState = false;
    /**
     * Both handlers are replaced by each login or pay call, and other code posts results to them
     * by what code. Login uses 0 success, 1 failure, 2 SDK logout and 3 TapTap success; pay uses 0
     * success and 1 or 2 failure. The no-argument Handler binds to the calling thread's Looper, so
     * login and pay need a Looper thread such as the main thread.
     */
    public static Handler mHandlerLogin, mHandlerPay;

    /**
     * Opens one-key login with a fresh OneKeyLoginUtil. It runs when no fast-login account is
     * saved and when token login answers with an error code other than "0".
     */
    public static void normalLogin(Activity sdkActivity) {
        GameLogUtils.Log_i("normalLogin"+syGetPhoneInfoState);
        new OneKeyLoginUtil().openOneKeyLogin(sdkActivity);
    }

    @Override
    public void login(final Activity sdkActivity) {
        // Activation stages are numbered in call order: 1 and 2 around boot before any login
        // attempt, 3 and 4 on login success, 5 on role creation and 6 on entering the game.
        GameTrackRequest.activate(sdkActivity, 1);
        GameTrackRequest.boot(sdkActivity);
        GameLogUtils.Log_i("登录");
        GameTrackRequest.activate(sdkActivity, 2);
        // The handler must exist before dispatch below, because the token-login failure path and
        // the dialogs opened from here post to it.
        mHandlerLogin = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 0:
                        // On success the current openId is copied from save_account_fast into
                        // save_now_openId first, and only then do the register, login and
                        // activation tracking calls run.
                        GameSpUtils.put(GamePlatformData.save_now_openId, sdkActivity, "openId",
                                (String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "openId", ""));
                        GameTrackRequest.register(sdkActivity);
                        GameTrackRequest.login(sdkActivity);
                        GameTrackRequest.activate(sdkActivity, 3);
                        GameTrackRequest.activate(sdkActivity, 4);
                        TouTiaoManager.getInstance(sdkActivity).setRegister("GameSdk");
                        KuaiShouManager.getInstance(sdkActivity).onRegister();
                        GameAuthenticationLogin.loginTime(sdkActivity);

                        // The user object is read back from save_account_fast, so whoever posts
                        // what 0 must have stored name, openId and token there; any key that is
                        // absent becomes "". The message text comes from the Bundle's "msg".
                        GameUserData mUserData = new GameUserData();
                        mUserData.setName((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "name", ""));
                        mUserData.setOpenId((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "openId", ""));
                        mUserData.setToken((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "token", ""));
                        mUserData.setMsg(bundle.getString("msg"));
                        mHubAction.onLogin(HubCode.GAME_SDK_LOGIN_SUCCESS, mUserData);

                        GameLogUtils.Log_i("登录成功：" + mUserData.toString());
                        // The floating button is shown only when errorCode is "200" and result is
                        // "1"; any other reply, or a failed request, leaves it hidden.
                        GameLoginRequest.suspenSwitch(sdkActivity, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object mObject) {
                                GameFloatBean mGameFloatBean = (GameFloatBean) mObject;
                                if ("200".equals(mGameFloatBean.getErrorCode()) && "1".equals(mGameFloatBean.getResult())) {
                                    GameLogUtils.Log_i("悬浮球-打开");
                                    FloatPresentImpl.getInstance().showFloatBtn(sdkActivity);
                                } else {
                                    GameLogUtils.Log_i("悬浮球-关闭");
                                }
                            }

                            @Override
                            public void onReqFailed(String error) {

                            }
                        });

                        // The device-id upload runs on each success and both of its outcomes are
                        // ignored.
                        GameLoginRequest.uploadRyDeviceId(sdkActivity, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object mObject) {

                            }

                            @Override
                            public void onReqFailed(String error) {

                            }
                        });
                        break;
                    case 1:
                        // A failure reports only the message, then clears the saved fast-login
                        // account, which is what the next login call checks first.
                        GameUserData mFailedUserData = new GameUserData();
                        mFailedUserData.setMsg(bundle.getString("msg"));
                        mHubAction.onLogin(HubCode.GAME_SDK_LOGIN_FAILED, mFailedUserData);
                        GameLogUtils.Log_i("登录失败：" + bundle.getString("msg"));
                        GameSpUtils.clear(GamePlatformData.save_account_fast, sdkActivity);
                        break;
                    case 2:
                        // An SDK-side logout tells the game, closes the play-time session and
                        // clears the fast account; unlike logout(), it leaves the floating button
                        // and the terms flag as they are.
                        mHubAction.onLogout();
                        GameLogUtils.Log_i("SDK登出");
                        GameAuthenticationLogin.logoutTime(sdkActivity, true);
                        GameSpUtils.clear(GamePlatformData.save_account_fast, sdkActivity);
                        break;
                    case 3:
                        // TapTap success reads the same stored account but sets the message to
                        // "TapTap". It skips the tracking, the floating-button check and loginTime
                        // done in case 0.
                        GameLogUtils.Log_i("taptap登录成功");
                        GameUserData mTapTapUserData = new GameUserData();
                        mTapTapUserData.setName((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "name", ""));
                        mTapTapUserData.setOpenId((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "openId", ""));
                        mTapTapUserData.setToken((String) GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "token", ""));
                        mTapTapUserData.setMsg("TapTap");
                        mHubAction.onLogin(HubCode.GAME_SDK_LOGIN_SUCCESS, mTapTapUserData);
                        break;

                }
            }
        };

        // Dispatch: an empty fast account leads to one-key login, type "taptap" leads to the
        // helper's fast login, and anything else leads to token login. The stored token comes back
        // as an Object and is turned into a String by appending "".
        if (GameSpUtils.isEmpty(GamePlatformData.save_account_fast, sdkActivity)) {
            normalLogin(sdkActivity);
        } else {
            if ("taptap".equals(GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "type", ""))) {
                mTaptapLoginUtils.fastLogin();
            } else {
                GameLoginRequest.tokenLogin(sdkActivity, GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "token", "") + "", new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object mObject) {
                        GameLoginBean mGameLoginBean = (GameLoginBean) mObject;
                        // Error code "0" opens the account dialog in mode 0, and any other code
                        // starts one-key login instead. A failed request is reported to the game
                        // as a login failure.
                        if ("0".equals(mGameLoginBean.getErrorcode())) {
                            new LoginDialog(sdkActivity).builder(0).show();
                        } else {
                            normalLogin(sdkActivity);
                        }

                    }

                    @Override
                    public void onReqFailed(String error) {
                        Message msg = mHandlerLogin.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", error);
                        msg.setData(bundle);
                        msg.what = 1;
                        mHandlerLogin.sendMessage(msg);
                    }
                });
            }
        }

        // A compliance callback is registered on each login call. Code 500 stores the TapTap
        // account and opens the account dialog, the other listed codes only log, and unlisted
        // codes are ignored.
        mTaptapLoginUtils.registerComplianceCallback(new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int i, Map<String, ?> map) {
                switch (i) {
                    case 1000:
                        GameLogUtils.Log_i("退出防沉迷认证及检查，当开发者调用 Exit 接口时或用户认证信息无效时触发，游戏应返回到登录页");
                        break;
                    case 1001:
                        GameLogUtils.Log_i("用户点击切换账号，游戏应返回到登录页");
                        break;
                    case 1030:
                        GameLogUtils.Log_i("用户当前时间无法进行游戏，此时用户只能退出游戏或切换账号");
                        break;
                    case 1050:
                        GameLogUtils.Log_i("当前用户因触发应用设置的年龄限制无法进入游戏，该回调的优先级高于 1030，触发该回调无弹窗提示");
                        break;
                    case 1200:
                        GameLogUtils.Log_i("数据请求失败，游戏需检查当前设置的应用信息是否正确及判断当前网络连接是否正常");
                        break;
                    case 9002:
                        GameLogUtils.Log_i("实名过程中点击了关闭实名窗，游戏可重新开始防沉迷认证");
                        break;
                    case 500:
                        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
                        AccessToken accessToken = currentTapAccount.getAccessToken();
                        // The token JSON carries kid, token_type, mac_key, mac_algorithm and
                        // scopeSet from the TapTap AccessToken. It is stored three ways:
                        // save_account maps name to openId, save_account_token maps openId to the
                        // JSON, and save_account_fast holds the current name, openId and token
                        // that the handler cases read.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("kid", accessToken.getKid());
                        jsonObject.put("token_type", accessToken.getTokenType());
                        jsonObject.put("mac_key", accessToken.getMacKey());
                        jsonObject.put("mac_algorithm", accessToken.getMacAlgorithm());
                        jsonObject.put("scopeSet", accessToken.getScopes());
                        String openId = currentTapAccount.getOpenId();
                        String name = currentTapAccount.getName();
                        GameSpUtils.put(GamePlatformData.save_account, sdkActivity, name, openId);
                        GameSpUtils.put(GamePlatformData.save_account_token, sdkActivity, openId, jsonObject);
                        GameSpUtils.put(GamePlatformData.save_account_fast, sdkActivity, "name", name);
                        GameSpUtils.put(GamePlatformData.save_account_fast, sdkActivity, "openId", openId);
                        GameSpUtils.put(GamePlatformData.save_account_fast, sdkActivity, "token", jsonObject);
                        GameLogUtils.Log_i("玩家未受到限制，正常进入游戏");
                        // Mode 1 of the account dialog is used here, whereas a successful token
                        // login opens mode 0; the phone-login dialog is dismissed afterwards.
                        new LoginDialog(sdkActivity).builder(1).show();
                        HomePhoneLoginDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void logout(final Activity sdkActivity) {
        // The account type has to be read before save_account_fast is cleared at the end; with the
        // opposite order a TapTap session would never reach the helper's logout.
        if ("taptap".equals(GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "type", ""))) {
            mTaptapLoginUtils.logout();
        }
        GameAuthenticationLogin.logoutTime(sdkActivity, true);
        GameLogUtils.Log_i("游戏登出");
        FloatPresentImpl.getInstance().destroyFloat();
        FloatDialog.dismiss();
        GameSpUtils.clear(GamePlatformData.save_account_fast, sdkActivity);
        // Beyond the UI teardown it resets the terms flag through TermsUtils; no onLogout is sent
        // to the game from here.
        TermsUtils.setTerms(sdkActivity, false);
    }

    /**
     * Static twin of logout with the same steps in the same order, for callers that hold no
     * instance.
     */
    public static void sdk_logout(final Activity sdkActivity) {
        if ("taptap".equals(GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "type", ""))) {
            mTaptapLoginUtils.logout();
        }
        GameAuthenticationLogin.logoutTime(sdkActivity, true);
        GameLogUtils.Log_i("游戏登出");
        FloatPresentImpl.getInstance().destroyFloat();
        FloatDialog.dismiss();
        GameSpUtils.clear(GamePlatformData.save_account_fast, sdkActivity);
        TermsUtils.setTerms(sdkActivity, false);
    }

    @Override
    public void pay(final Activity sdkActivity, final GamePayData mGamePayData, final GameRoleData mGameRoleData) {
        GameLogUtils.Log_i("支付");
        // Pay results arrive here by what code; the Bundle carries "orderId" and, for success,
        // "money".
        mHandlerPay = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 0:
                        if ("taptap".equals(GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "type", ""))) {
                            // For TapTap accounts a successful payment is also submitted to
                            // compliance; the "money" extra is parsed with Integer.valueOf, so it
                            // must be a decimal integer string.
                            TapTapCompliance.submitPayment(Integer.valueOf(bundle.getString("money")), new TapTapCallback<JsonElement>() {
                                @Override
                                public void onSuccess(JsonElement jsonElement) {
                                    GameLogUtils.Log_i("taptap  上报充值成功");
                                }

                                @Override
                                public void onFail(TapTapException e) {
                                    GameLogUtils.Log_i("taptap  上报充值失败");
                                }

                                @Override
                                public void onCancel() {
                                    GameLogUtils.Log_i("taptap  支付取消");
                                }
                            });
                        }
                        GameLogUtils.Log_i("支付成功：" + bundle.getString("orderId"));
                        // Analytics receive the amount divided by 100 with integer division, so
                        // "650" yields 6 and "99" yields 0.
                        ReYunManager.getInstance(sdkActivity).setPayment(bundle.getString("orderId"), Integer.valueOf(mGamePayData.getMoney()) / 100);
                        TouTiaoManager.getInstance(sdkActivity).setPurchase(null, null, null, 1, "h5pay", null, Integer.valueOf(mGamePayData.getMoney()) / 100);
                        // KuaiShou gets a Double built from that integer quotient, so "650"
                        // becomes 6.0, not 6.5.
                        KuaiShouManager.getInstance(sdkActivity).onOrderPayed(Double.valueOf(Integer.valueOf(mGamePayData.getMoney()) / 100));
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_SUCCESS, bundle.getString("orderId"));
                        break;
                    case 1:
                        GameLogUtils.Log_i("支付失败：" + bundle.getString("orderId"));
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, bundle.getString("orderId"));
                        break;
                    // Codes 1 and 2 report the same failure with the Bundle's orderId.
                    case 2:
                        GameLogUtils.Log_i("支付失败：" + bundle.getString("orderId"));
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, bundle.getString("orderId"));
                        break;
                }
            }
        };

        // TapTap accounts are checked with checkPaymentLimit. A true status starts the order flow,
        // and a false one reports failure with the goods name in the order-id slot. onFail and
        // onCancel only log, so the game gets no onPay in those cases.
        if ("taptap".equals(GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "type", ""))) {
            GameLogUtils.Log_i("taptap 支付"+mGamePayData.getMoney());
            TapTapCompliance.checkPaymentLimit(sdkActivity, Integer.valueOf(mGamePayData.getMoney()), new TapTapCallback<CheckPaymentResult>() {
                @Override
                public void onSuccess(CheckPaymentResult checkPaymentResult) {
                    if (checkPaymentResult.getStatus()) {
                        GameLogUtils.Log_i("充值没有限制");
                        // Order flow: requestOrderId, then payUrls, then tracking, then PayDialog.
                        // A failure in either request only ends the chain, and no onPay reaches
                        // the game.
                        GamePayRequest.requestOrderId(sdkActivity, mGamePayData.getMoney(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object mObject) {
                                final GamePayBean mGamePayBean = (GamePayBean) mObject;
                                GamePayRequest.payUrls(sdkActivity, GameUrls.PAY_URLS, new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object mObject) {
                                        GamePayBean mPayUrlsBean = (GamePayBean) mObject;
                                        // rolePay receives the raw money string, while ReYun's
                                        // setOrder gets the integer amount divided by 100.
                                        GameTrackRequest.rolePay(sdkActivity, mGamePayBean.getOrderId(), mGamePayData.getMoney(), mGameRoleData);
                                        ReYunManager.getInstance(sdkActivity).setOrder(mGamePayBean.getOrderId(), Integer.valueOf(mGamePayData.getMoney()) / 100);

                                        KuaiShouManager.getInstance(sdkActivity).onPay(Double.valueOf(Integer.valueOf(mGamePayData.getMoney()) / 100));
                                        KuaiShouManager.getInstance(sdkActivity).onOrderSubmit(Double.valueOf(Integer.valueOf(mGamePayData.getMoney()) / 100));

                                        // The dialog gets the pay data, the new order id and the
                                        // weixin URL from the pay-URL reply.
                                        new PayDialog(sdkActivity).builder(mGamePayData, mGamePayBean.getOrderId(), mPayUrlsBean.getWeixin()).show();
                                    }

                                    @Override
                                    public void onReqFailed(String error) {

                                    }
                                });
                            }

                            @Override
                            public void onReqFailed(String error) {

                            }
                        });
                    } else {
                        GameLogUtils.Log_i("在充值被限制时，SDK 会弹出对应提示窗口，开发者不需要额外处理");
                        GameLogUtils.Log_i("支付失败：" + mGamePayData.getGoodsName());
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, mGamePayData.getGoodsName());
                    }
                }

                @Override
                public void onFail(TapTapException e) {
                    GameLogUtils.Log_i("查询失败，开发者可以继续重试，但建议最多重试三次");
                }

                @Override
                public void onCancel() {
                    GameLogUtils.Log_i("onCancel");
                }
            });
        } else {
            // Other accounts go through authenticationPay first; a rejection only logs, so the
            // game receives no onPay.
            GameAuthenticationLogin.authenticationPay(sdkActivity, mGamePayData.getMoney(), new GameRequestInterface() {
                @Override
                public void onReqSuccess(Object mObject) {
                    // Same order-id, pay-URL, tracking and PayDialog chain as the TapTap branch.
                    GamePayRequest.requestOrderId(sdkActivity, mGamePayData.getMoney(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object mObject) {
                            final GamePayBean mGamePayBean = (GamePayBean) mObject;
                            GamePayRequest.payUrls(sdkActivity, GameUrls.PAY_URLS, new GameRequestInterface() {
                                @Override
                                public void onReqSuccess(Object mObject) {
                                    GamePayBean mPayUrlsBean = (GamePayBean) mObject;
                                    GameTrackRequest.rolePay(sdkActivity, mGamePayBean.getOrderId(), mGamePayData.getMoney(), mGameRoleData);
                                    ReYunManager.getInstance(sdkActivity).setOrder(mGamePayBean.getOrderId(), Integer.valueOf(mGamePayData.getMoney()) / 100);

                                    KuaiShouManager.getInstance(sdkActivity).onPay(Double.valueOf(Integer.valueOf(mGamePayData.getMoney()) / 100));
                                    KuaiShouManager.getInstance(sdkActivity).onOrderSubmit(Double.valueOf(Integer.valueOf(mGamePayData.getMoney()) / 100));

                                    new PayDialog(sdkActivity).builder(mGamePayData, mGamePayBean.getOrderId(), mPayUrlsBean.getWeixin()).show();
                                }

                                @Override
                                public void onReqFailed(String error) {

                                }
                            });
                        }

                        @Override
                        public void onReqFailed(String error) {

                        }
                    });
                }

                @Override
                public void onReqFailed(String error) {
                    GameLogUtils.Log_i("防沉迷系统_支付上限");
                }
            });
        }

    }


    @Override
    public void report(final Activity sdkActivity, final GameRoleData mGameRoleData) {
        // Role and server names are stored statically for the GM dialog on every report, before
        // the type branch, so even an unmatched type updates them.
        ContactGMDialog.roleName = mGameRoleData.getRoleName();
        ContactGMDialog.serverName = mGameRoleData.getServerName();

        // Create role fires activation 5, roleCreate, a ReYun register with the role id, a TouTiao
        // event and a KuaiShou event. Enter game fires activation 6, roleLogin, ReYun and TouTiao.
        // Level up fires TouTiao and KuaiShou only.
        if (mGameRoleData.getType() == HubCode.GAME_SDK_CREATE_ROLE) {
            GameLogUtils.Log_i("创建角色：" + mGameRoleData.toString());
            GameTrackRequest.activate(sdkActivity, 5);
            GameTrackRequest.roleCreate(sdkActivity, mGameRoleData);
            ReYunManager.getInstance(sdkActivity).setRegisterWithAccountID(mGameRoleData.getRoleId());

            // Key and value arrays match by index: serverName goes with getServerName, through
            // roleLv with getRoleLv.
            TouTiaoManager.getInstance(sdkActivity).onEventV3("create_role", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"},
                    new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(),
                            mGameRoleData.getRoleLv()});
            KuaiShouManager.getInstance(sdkActivity).onGameCreateRole(mGameRoleData.getRoleName());
        } else if (mGameRoleData.getType() == HubCode.GAME_SDK_ENTER_GAME) {
            GameLogUtils.Log_i("进入游戏：" + mGameRoleData.toString());
            GameTrackRequest.activate(sdkActivity, 6);
            GameTrackRequest.roleLogin(sdkActivity, mGameRoleData);
            ReYunManager.getInstance(sdkActivity).setLoginSuccessBusiness(mGameRoleData.getRoleId());
            TouTiaoManager.getInstance(sdkActivity).onEventV3("enter_game", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"},
                    new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(),
                            mGameRoleData.getRoleLv()});

        } else if (mGameRoleData.getType() == HubCode.GAME_SDK_LEVEL_UP) {
            GameLogUtils.Log_i("角色升级：" + mGameRoleData.toString());
            TouTiaoManager.getInstance(sdkActivity).onEventV3("level_up", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"},
                    new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(),
                            mGameRoleData.getRoleLv()});
            // The level is parsed with Integer.valueOf, so "12" gives 12, and the string must be
            // numeric.
            KuaiShouManager.getInstance(sdkActivity).onGameUpgradeRole(Integer.valueOf(mGameRoleData.getRoleLv()));
        }
    }

    /**
     * Shows a progress dialog, sets an upload listener on the shared GameUploadUtils instance,
     * then uploads the file. After the upload, success runs getUserInfo and then updateUserInfo,
     * and a server error shows a toast; each exit dismisses the dialog.
     */
    public void Upload(final Activity sdkActivity, String picturePath) {
        progressDialog = new ProgressDialog(sdkActivity);
        progressDialog.setMessage(sdkActivity.getResources().getString(GameGetIDUtils.getStringId(sdkActivity, "game_contact_gm_upload_loading")));
        progressDialog.show();

        GameUploadUtils mGameUploadUtils = GameUploadUtils.getInstance();
        mGameUploadUtils.setOnUploadProcessListener(new GameUploadUtils.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                // The reply body is parsed whatever responseCode is; only errorcode "0" continues
                // to the user-info update.
                final GameGmBean mGameGmBean = JSON.parseObject(message, GameGmBean.class);
                if ("0".equals(mGameGmBean.getErrorcode())) {
                    GameFloatRequest.getUserInfo(sdkActivity, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object mObject) {
                            GameFloatUserBean mGameFloatUserBean = (GameFloatUserBean) mObject;
                            // The second argument is an empty string and the upload reply's msg
                            // goes in the third; once the update succeeds, the floating web page
                            // is refreshed.
                            GameFloatRequest.updateUserInfo(sdkActivity, mGameFloatUserBean.getUid(), "", mGameGmBean.getMsg(), new GameRequestInterface() {
                                @Override
                                public void onReqSuccess(Object mObject) {
                                    FloatDialog.webUpDate();
                                    progressDialog.dismiss();

                                }

                                @Override
                                public void onReqFailed(String error) {
                                    GameToastUtils.ShortShow(sdkActivity, error);
                                    progressDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onReqFailed(String error) {
                            GameToastUtils.ShortShow(sdkActivity, error);
                            progressDialog.dismiss();
                        }
                    });

                } else {
                    GameToastUtils.ShortShow(sdkActivity, mGameGmBean.getMsg());
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }
        });
        // The form fields stay empty: the file goes as part "pic", and identity travels in the
        // query as appId plus the stored openId, giving SAVE_HEAD_IMAGE followed by
        // "?appId=…&openId=…".
        HashMap<String, String> params = new HashMap<>();
        mGameUploadUtils.uploadFile(picturePath, "pic", GameUrls.SAVE_HEAD_IMAGE + "?appId=" + GamePlatformData.APP_ID + "&openId=" + GameSpUtils.get(GamePlatformData.save_account_fast, sdkActivity, "openId", ""), params);
    }


    @Override
    public void updateGame(Activity sdkActivity) {
        // Delegates to the TapTap helper, so init must have assigned it first.
        mTaptapLoginUtils.updateGame();
    }
}
