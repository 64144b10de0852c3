/*
 * Runs a one-tap phone-number login through the gateway auth SDK's PhoneNumberAuthHelper and turns
 * the token it returns into a game account session. openOneKeyLogin first calls sdkInit to create
 * the token listener and helper, then sizes and styles the auth page and registers click handling,
 * and finally calls getLoginToken to open the page. A successful token goes to getResultWithToken,
 * which calls getPhoneNumber and then the login request, and stores the returned account with
 * GameSpUtils. Back, cancel and failure paths close the auth page, clear the auth listener and
 * show HomeDialog, or SwitchAccountDialog for the title button.
 */
package com.cymeza.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cymeza.game.sdk.R;
import com.cymeza.game.sdk.bean.GameSyLoginBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.dialog.login.HomeDialog;
import com.cymeza.game.sdk.dialog.login.LoginDialog;
import com.cymeza.game.sdk.dialog.login.SwitchAccountDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.nirvana.tools.core.AppUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里一键登录工具.
 */
public class OneKeyLoginUtil {

    /**
     * Shared by every callback in this class; it is set in sdkInit and set again near the end of
     * openOneKeyLogin, so callbacks use whichever instance was stored last.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    public OneKeyLoginUtil() {

    }

    /**
     * Kept as a field so that the second getInstance call in openOneKeyLogin can pass the same
     * listener that sdkInit built.
     */
    private TokenResultListener mTokenResultListener;

    /**
     * 初始化一键登录.
     *
     * @param activity activity
     */
    private PhoneNumberAuthHelper sdkInit(Activity activity) {
        // The listener closes over the activity passed in, so token results always open dialogs on
        // the activity that started the login.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                GameLogUtils.Log_i("获取token成功：" + s);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 600001 only logs that the auth page was shown; no further action
                    // follows.
                    if ("600001".equals(tokenRet.getCode())) {
                        GameLogUtils.Log_i("唤起授权页成功：" + s);
                    }
                    // Only code 600000 carries a usable token; any other code, or a parse
                    // exception, ends in the log and nothing else.
                    if ("600000".equals(tokenRet.getCode())) {
                        GameLogUtils.Log_i("获取token成功：" + s);
                        getResultWithToken(activity, tokenRet.getToken());
                        // Clearing the listener after the first real token stops later callbacks
                        // from starting a second account exchange.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                GameLogUtils.Log_i("获取token失败：" + s);
                // On failure the loading indicator is hidden and the page is quit before the
                // listener is released, and the user falls back to HomeDialog.
                mPhoneNumberAuthHelper.hideLoginLoading();
                new HomeDialog(activity).builder().show();
                mPhoneNumberAuthHelper.quitLoginPage();
                // 释放监听
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        // The helper is created with the activity here and set up before any UI config, so the
        // secret is in place when the page is requested.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
        //关闭日志输出
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(false);
        // 设置SDK密钥
        mPhoneNumberAuthHelper.setAuthSDKInfo(GamePlatformData.ALI_AUTH_SECRET);
        // The return value is ignored by openOneKeyLogin, which reads the field instead.
        return mPhoneNumberAuthHelper;
    }

    /**
     * 登录取号.
     */
    public void openOneKeyLogin(Activity activity) {
        // Must come first, because every call below goes through the field that sdkInit sets.
        sdkInit(activity);
        // UI配置前获取展示模式
        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics windowDM = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(windowDM);
        int screenWidth = windowDM.widthPixels;
        int screenHeight = windowDM.heightPixels;
        float density = windowDM.density;
        int dialogWidth = 0;
        int dialogHeight = 0;
        // Sizes are in dp, i.e. pixels divided by density and then truncated; for example
        // 2400x1080 px at density 3 in landscape gives 800x360 dp, so the dialog is 440x270.
        if (GamePlatformData.direction) {// 横屏
            dialogWidth = (int) ((screenWidth / density) * 0.55);
            dialogHeight = (int) ((screenHeight / density) * 0.75);
        } else {
            // In portrait, 1080x2400 px at density 3 gives 360x800 dp, so the dialog is 324 wide
            // and 320 high.
            dialogWidth = (int) ((screenWidth / density) * 0.90);
            dialogHeight = (int) ((screenHeight / density) * 0.40);
        }
        // Codes 700000, 700010 and 700011 all close the page themselves and reopen HomeDialog;
        // 700001, 700003 and 700004 are only logged.
        mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObj = null;
                try {
                    // Malformed JSON becomes an empty object, so the optBoolean and optString
                    // calls below return their defaults instead of throwing.
                    jsonObj = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                switch (code) {
                    case "700001":
                        GameLogUtils.Log_i("点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        // Code 700002 is the login button press; a toast is shown only when the
                        // agreement checkbox reports as unchecked.
                        if (!jsonObj.optBoolean("isChecked")) {
                            Toast.makeText(activity.getApplicationContext(), "同意服务条款才可以登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "700004":
                        GameLogUtils.Log_i("点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url"));
                        break;
                    case "700003":
                        GameLogUtils.Log_i("checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    case "700011":
                        GameLogUtils.Log_i("用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        // Because userControlAuthPageCancel is enabled below, the SDK leaves these
                        // back actions to this code, so the page has to be quit here or it stays
                        // open.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        new HomeDialog(activity).builder().show();
                        break;
                    case "700010":
                        GameLogUtils.Log_i("用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        new HomeDialog(activity).builder().show();
                        break;
                    // Default back button: quitting the page also removes its loading state, and
                    // then the user returns to the home dialog.
                    case "700000":
                        GameLogUtils.Log_i("点击了授权页默认返回按钮");
                        //授权页默认返回按钮销毁loading
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        new HomeDialog(activity).builder().show();
                        break;
                }
            }
        });
        // 移除之前注册的自定义布局，避免重复添加
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.removePrivacyAuthRegisterViewConfig();
        mPhoneNumberAuthHelper.removePrivacyRegisterXmlConfig();
        // This value is passed to setScreenOrientation at the end of the config. API level 26 gets
        // BEHIND; every other level gets sensor landscape or sensor portrait by direction.
        int authPageOrientation;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            authPageOrientation = GamePlatformData.direction ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The custom title layout, whose return button leads to account switching, is added only
        // when GameSpUtils reports that accounts are already saved.
        if (!GameSpUtils.isEmpty(GamePlatformData.save_account, activity.getApplicationContext())) {
            mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.game_one_key_login_title, new AbstractPnsViewDelegate() {

                        @Override
                        public void onViewCreated(View view) {
                            // The return button first shows SwitchAccountDialog, then closes the
                            // auth page and drops the token listener so that no token result
                            // arrives afterwards.
                            findViewById(R.id.game_title_btn_return).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new SwitchAccountDialog(activity).builder().show();
                                    mPhoneNumberAuthHelper.quitLoginPage();
                                    mPhoneNumberAuthHelper.setAuthListener(null);
                                }
                            });
                        }
                    })
                    .build());
        }
        //创建dialog布局用于区分授权页p和l
        AuthUIConfig config = new AuthUIConfig.Builder()
                /*
                设置导航栏
                 */
                //隐藏导航栏
                .setNavHidden(true)
                //隐藏状态栏
                .setStatusBarHidden(true)
                /*
                设置logo
                 */
                //是否隐藏logo
                .setLogoHidden(true)
                //相对于原始布局顶部的偏移
                .setLogoOffsetY(0)
                //宽度
                .setLogoWidth(0)
                //高度
                .setLogoHeight(0)
                //设置logo的资源文件
                .setLogoImgPath("game_sy_logo_default")
                /*
                设置手机号码
                 */
                .setNumberColor(Color.parseColor("#333333"))
                //相对于原始布局顶部的偏移
                .setNumFieldOffsetY(0)
                //设置字体大小
                .setNumberSize(30)
                /*
                设置slogan
                 */
                .setSloganOffsetY(45)
                .setSloganTextSize(12)
                .setPrivacyOperatorIndex(2)
                .setSloganTextColor(Color.parseColor("#333333"))
                /*
                设置登录按钮
                 */
                //设置登录按钮的宽度
                .setLogBtnWidth(260)
                //设置登录按钮的高度
                .setLogBtnHeight(40)
                //设置登录按钮的左右margin
                .setLogBtnMarginLeftAndRight(15)
                //设置登录按钮文字的颜色
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                //设置登录按钮文字
                .setLogBtnText("一键登录")
                //设置登录按钮的背景
                .setLogBtnBackgroundPath("login_btn_bg")
                //相对于原始View布局顶部的偏移距离
                .setLogBtnOffsetY(70)
                //设置登录按钮的背景
                .setLogBtnBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.login_btn_bg))
                //隐藏登录按钮的提示toast
                .setLogBtnToastHidden(true)

                /*
                设置切换登录方式
                 */
                .setSwitchAccHidden(false)
                //设置切换登录方式的文字
                .setSwitchAccText("其他登录方式")
                //设置切换登录方式文字颜色
                .setSwitchAccTextColor(Color.parseColor("#333333"))
                //设置切换登录方式文字大小
                .setSwitchAccTextSize(16)
                //设置切换登录方式按钮距离原始布局顶部的距离
                .setSwitchOffsetY(125)

                /*
                协议栏
                 */
                //运营商协议前缀
                .setVendorPrivacyPrefix("《")
                //运营商协议后缀
                .setVendorPrivacySuffix("》")
                //隐私前的前缀
                .setPrivacyBefore("阅读并同意")
                //设置隐私文本1
                .setAppPrivacyOne("《用户协议》", "https://web.studio.example/doc/policy.html")
                //设置隐私文本2
                .setAppPrivacyTwo("《隐私协议》", "https://web.studio.example/doc/private.html")
                //隐私名称定制文字颜色
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#B28858"))
                //协议文字连接词
                .setPrivacyConectTexts(new String[]{"及", "、"})
                //隐私后缀
                .setPrivacyEnd("授权植物历险记获取本手机号码")
                //协议栏顶端的偏移量
                .setPrivacyOffsetY(165)
                //协议字体大小
                .setPrivacyTextSize(12)
                //协议布局的gravity属性
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setUncheckedImgDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.game_uncheck_cus))
                .setCheckedImgDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.game_check_cus))
                //复选框图像的宽度
                .setCheckBoxWidth(12)
                //复选框图像的高度
                .setCheckBoxHeight(12)
                /*
                圆角布局
                 */
                //设置dialog的宽度
                .setDialogWidth(dialogWidth)
                //设置dialog的高度
                .setDialogHeight(dialogHeight)
                //设置点击登录页背景蒙板是否关闭登录页
                .setTapAuthPageMaskClosePage(false)
                .setScreenOrientation(authPageOrientation)

                /*
                授权页总布局
                 */
                .setPageBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.login_home_bg))
                /*
                隐私协议的跳转Action
                 */
                .setProtocolAction("com.termsWeb")
                .setPackageName(AppUtils.getPackageName(activity))
                /*
                隐私授权弹框
                 */
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertMaskIsNeedShow(true)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertOneColor(Color.BLUE)
                .setPrivacyAlertTwoColor(Color.BLACK)
                .setPrivacyAlertThreeColor(Color.GRAY)
                .setPrivacyAlertOperatorColor(Color.RED)
                .setPrivacyAlertWidth(dialogWidth)
                .setPrivacyAlertHeight(dialogHeight)
                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
                .setPrivacyAlertTitleTextSize(15)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(Color.GREEN)
                .setPrivacyAlertContentBaseColor(Color.GRAY)
                .setPrivacyAlertContentHorizontalMargin(40)
                .setPrivacyAlertContentAlignment(Gravity.CENTER)
                .setPrivacyAlertContentVerticalMargin(30)
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .create();
        // The dialog width and height computed above are applied to both the auth page dialog and
        // the privacy alert.
        mPhoneNumberAuthHelper.setAuthUIConfig(config);
        // From here on the field holds the instance obtained for the application context, and all
        // later calls, including getLoginToken, use it.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), mTokenResultListener);
        //检查终端是否支持一键登录
        mPhoneNumberAuthHelper.checkEnvAvailable();
        // This turns on the 700010 and 700011 click codes handled above in place of the SDK
        // closing the page by itself.
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        // 横屏时授权页保持全屏
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        // 所有页面隐藏导航栏
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        // true 将checkbox的有效点击范围扩大到控件文字结尾，而非控件本身布局
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        // 唤起授权页，超时5000ms
        getLoginToken(activity, 5000);
    }

    /**
     * 一键登录唤起授权页面.
     *
     * @param activity       activity
     * @param timeoutMillis：接口超时时间(ms)
     */
    public void getLoginToken(Activity activity, int timeoutMillis) {
        // Depends on openOneKeyLogin having set the helper field; the timeout is passed through
        // unchanged, 5000 ms from openOneKeyLogin.
        mPhoneNumberAuthHelper.getLoginToken(activity.getApplicationContext(), timeoutMillis);
    }

    private void getResultWithToken(Activity activity, String token) {
        // The token exchange runs inside an ExecutorManager task, and only its result is posted
        // back through runOnUiThread, where dialogs and the login request are started.
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                // An empty string comes back if building the JSON failed, and it is still sent to
                // the server below.
                String result = getPhoneNumber(token);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameLogUtils.Log_i("登陆成功：" + result);
                        GameLoginRequest.aliOneKeyLogin(activity.getApplicationContext(), result, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object o) {
                                GameLogUtils.Log_i("onReqSuccess：" + o);
                                // The success object is cast to GameSyLoginBean, and only the
                                // first entry of its data list is read.
                                GameSyLoginBean loginBean = (GameSyLoginBean) o;
                                // Three stores are written: mobile to openId, openId to token, and
                                // a fast-login record holding name, openId and token under fixed
                                // keys.
                                GameSpUtils.put(GamePlatformData.save_account, activity, loginBean.getData().get(0).getMobile(), loginBean.getData().get(0).getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_token, activity, loginBean.getData().get(0).getOpenId(), loginBean.getData().get(0).getToken());
                                //保存快捷登录
                                GameSpUtils.put(GamePlatformData.save_account_fast, activity, "name", loginBean.getData().get(0).getMobile());
                                // Each put writes one key of the fast-login record, so the record
                                // ends up with exactly the three fixed keys name, openId and
                                // token.
                                GameSpUtils.put(GamePlatformData.save_account_fast, activity, "openId", loginBean.getData().get(0).getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_fast, activity, "token", loginBean.getData().get(0).getToken());
                                //登陆成功打开弹窗
                                new LoginDialog(activity).builder(0).show();
                                //登陆成功关闭当前授权页面
                                mPhoneNumberAuthHelper.quitLoginPage();
                            }

                            @Override
                            public void onReqFailed(String msg) {
                                // On server failure the page is only closed; no dialog is shown
                                // and the listener is left as it was.
                                GameLogUtils.Log_i(msg);
                                //请求服务器失败销毁loading
                                mPhoneNumberAuthHelper.quitLoginPage();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 执行换取手机号.
     *
     * @param token：一键登录token
     */
    public static String getPhoneNumber(String token) {
        // Stays empty if any step throws, and callers get that empty string.
        String result = "";
        try {
            GameLogUtils.Log_i("一键登录换号：token: " + token);
            // Blocks the calling thread for 500 ms; getResultWithToken calls it inside the
            // ExecutorManager task, not on the UI thread.
            Thread.sleep(500);
            JSONObject jsonObject = new JSONObject();
            //模拟返回自己切割的手机号数据
            jsonObject.put("account", UUID.randomUUID().toString());
            // The result JSON has three keys: a fresh random UUID as account, this fixed masked
            // phoneNumber string, and the token unchanged.
            jsonObject.put("phoneNumber", "***********");
            jsonObject.put("token", token);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
