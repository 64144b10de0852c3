/*
 * Wraps TapTap login, compliance and update checks behind a single shared object. Login, either
 * fresh or from the signed-in account, only passes the TapTap openId to TapTapCompliance.startup.
 * The outcome comes back through whatever callback was registered with registerComplianceCallback,
 * so that registration must happen before login. The stored activity is used for every TapTap call
 * and toast.
 */
package com.cymeza.game.sdk.utils;

import android.app.Activity;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

/**
 * TapTap 登录与防沉迷. One instance for the process; each getInstance call keeps the latest
 * activity. A TapTap login only starts compliance: the compliance callback registered with
 * registerComplianceCallback finishes the SDK login on code 500.
 */
public class TaptapLoginUtils {
    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static TaptapLoginUtils mTaptapLoginUtils;
    private Activity activity;

    private TaptapLoginUtils() {
    }

    public static TaptapLoginUtils getInstance(Activity activity) {
        if (mTaptapLoginUtils == null) {
            mTaptapLoginUtils = new TaptapLoginUtils();
        }
        // Every call replaces the stored activity, so later toasts and TapTap calls use the most
        // recent one, even for a login started earlier.
        mTaptapLoginUtils.activity = activity;
        return mTaptapLoginUtils;
    }

    public void login() {
        // Asks only for the public_profile scope.
        TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                GameLogUtils.Log_i("taptap 登录成功：" + tapTapAccount.getOpenId());
                // Success does not finish the SDK login; it only starts the compliance check for
                // this account.
                startCompliance(tapTapAccount);
            }

            @Override
            public void onFail(TapTapException e) {
                GameLogUtils.Log_i("taptap 登录失败：" + e.getMessage());
                // Failure and cancel only log and show a toast, and compliance is never started.
                GameToastUtils.ShortShow(activity, "TapTap登录失败");
            }

            @Override
            public void onCancel() {
                GameLogUtils.Log_i("taptap 登录取消");
                GameToastUtils.ShortShow(activity, "TapTap登录已取消");
            }
        });
    }

    /**
     * The TapTap account still signed in goes straight to compliance; without one, a new login.
     */
    public void fastLogin() {
        // Returns the account TapTap still holds from an earlier login, or null if there is none.
        TapTapAccount tapTapAccount = TapTapLogin.getCurrentTapAccount();
        if (tapTapAccount != null) {
            GameLogUtils.Log_i("taptap 快速登录：" + tapTapAccount.getOpenId());
            startCompliance(tapTapAccount);
        } else {
            login();
        }
    }

    public void logout() {
        GameLogUtils.Log_i("taptap 登出");
        // Signs out of TapTap, then ends the compliance session as well.
        TapTapLogin.logout();
        TapTapCompliance.exit();
    }

    public void updateGame() {
        // Only the no-update and cancel outcomes are handled, and both only write a log line.
        TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
            @Override
            public void onNoUpdate() {
                GameLogUtils.Log_i("taptap 更新检查：当前已是最新版本");
            }

            @Override
            public void onCancel() {
                GameLogUtils.Log_i("taptap 更新检查：取消更新");
            }
        });
    }

    public void registerComplianceCallback(TapTapComplianceCallback callback) {
        // Passes the callback straight to TapTapCompliance, which later reports the compliance
        // outcome to it.
        TapTapCompliance.registerComplianceCallback(callback);
    }

    private void startCompliance(TapTapAccount tapTapAccount) {
        // The TapTap openId is the user key given to compliance.
        TapTapCompliance.startup(activity, tapTapAccount.getOpenId());
    }
}
