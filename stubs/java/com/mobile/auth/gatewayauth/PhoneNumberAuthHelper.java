// Stands in for the carrier one-key login SDK. A plain stand-in: no carrier is asked; getLoginToken
// answers a fresh token when the device's SIM is ready, else a failure, on the main looper.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener tokenResultListener;
    private AuthRegisterXmlConfig xmlConfig;
    private View authPageView;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; each call hands it the given listener. */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public PnsReporter getReporter() { return reporter; }
    public void setAuthSDKInfo(String secret) { }
    public void setUIClickListener(AuthUIControlClickListener listener) { }
    public void setAuthUIConfig(AuthUIConfig config) { }
    public void removeAuthRegisterXmlConfig() { xmlConfig = null; }
    public void removeAuthRegisterViewConfig() { }
    public void removePrivacyAuthRegisterViewConfig() { }
    public void removePrivacyRegisterXmlConfig() { }
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) { xmlConfig = config; }
    public void userControlAuthPageCancel() { }
    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) { }
    public void keepAllPageHideNavigationBar() { }
    public void expandAuthPageCheckedScope(boolean expand) { }
    public void setAuthListener(TokenResultListener listener) { tokenResultListener = listener; }

    /** The SIM check is made when a token is asked for, in getLoginToken. */
    public void checkEnvAvailable() { }

    /** The custom layout of the open auth page, or null when no page is open or none was registered. */
    public View getAuthPageView() {
        return authPageView;
    }

    public void getLoginToken(Context context, int timeout) {
        if (xmlConfig != null && xmlConfig.getLayoutId() != 0) {
            authPageView = LayoutInflater.from(context).inflate(xmlConfig.getLayoutId(), null);
            xmlConfig.getDelegate().setRootView(authPageView);
            xmlConfig.getDelegate().onViewCreated(authPageView);
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simReady = telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        JSONObject answer = new JSONObject();
        try {
            if (simReady) {
                answer.put("code", "600000").put("msg", "获取token成功")
                        .put("token", UUID.randomUUID().toString().replace("-", ""));
            } else {
                answer.put("code", "600007").put("msg", "未检测到sim卡");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener in place when the answer is delivered is the one told.
                if (tokenResultListener == null) {
                    return;
                }
                if (simReady) {
                    tokenResultListener.onTokenSuccess(answer.toString());
                } else {
                    tokenResultListener.onTokenFailed(answer.toString());
                }
            }
        });
    }

    public void hideLoginLoading() { authPageView = null; }
    public void quitLoginPage() { authPageView = null; }
}
