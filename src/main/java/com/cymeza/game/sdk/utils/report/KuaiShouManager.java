// Stands in for the KuaiShou ad-report SDK, which is not rebuilt here. A plain stand-in: each
// call only logs its event and values through GameLogUtils.
package com.cymeza.game.sdk.utils.report;

import android.content.Context;

import com.cymeza.game.sdk.utils.GameLogUtils;

public class KuaiShouManager {
    private static KuaiShouManager mKuaiShouManager;

    public static KuaiShouManager getInstance(Context context) {
        if (mKuaiShouManager == null) {
            mKuaiShouManager = new KuaiShouManager();
        }
        return mKuaiShouManager;
    }

    public void init() { GameLogUtils.Log_i("KuaiShou init"); }
    public void onPageResume() { GameLogUtils.Log_i("KuaiShou onPageResume"); }
    public void onPagePause() { GameLogUtils.Log_i("KuaiShou onPagePause"); }
    public void onRegister() { GameLogUtils.Log_i("KuaiShou onRegister"); }
    public void onPay(double money) { GameLogUtils.Log_i("KuaiShou onPay " + money); }
    public void onOrderSubmit(double money) { GameLogUtils.Log_i("KuaiShou onOrderSubmit " + money); }
    public void onOrderPayed(double money) { GameLogUtils.Log_i("KuaiShou onOrderPayed " + money); }
    public void onGameCreateRole(String roleName) { GameLogUtils.Log_i("KuaiShou onGameCreateRole " + roleName); }
    public void onGameUpgradeRole(int level) { GameLogUtils.Log_i("KuaiShou onGameUpgradeRole " + level); }
}
