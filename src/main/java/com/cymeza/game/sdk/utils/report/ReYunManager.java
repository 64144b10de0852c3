// Stands in for the ReYun ad-report SDK, which is not rebuilt here. A plain stand-in: each call
// only logs its event and values through GameLogUtils.
package com.cymeza.game.sdk.utils.report;

import android.content.Context;

import com.cymeza.game.sdk.utils.GameLogUtils;

public class ReYunManager {
    private static ReYunManager mReYunManager;

    public static ReYunManager getInstance(Context context) {
        if (mReYunManager == null) {
            mReYunManager = new ReYunManager();
        }
        return mReYunManager;
    }

    public void setDebugMode() { GameLogUtils.Log_i("ReYun setDebugMode"); }
    public void initWithKeyAndChannelId() { GameLogUtils.Log_i("ReYun initWithKeyAndChannelId"); }
    public void exitSdk() { GameLogUtils.Log_i("ReYun exitSdk"); }
    public void setEvent(String event) { GameLogUtils.Log_i("ReYun setEvent " + event); }
    public void setRegisterWithAccountID(String accountId) { GameLogUtils.Log_i("ReYun setRegisterWithAccountID " + accountId); }
    public void setLoginSuccessBusiness(String accountId) { GameLogUtils.Log_i("ReYun setLoginSuccessBusiness " + accountId); }
    public void setOrder(String orderId, int amount) { GameLogUtils.Log_i("ReYun setOrder " + orderId + " " + amount); }
    public void setPayment(String orderId, int amount) { GameLogUtils.Log_i("ReYun setPayment " + orderId + " " + amount); }
}
