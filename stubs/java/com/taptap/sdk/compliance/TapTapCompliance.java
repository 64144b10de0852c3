// Stands in for TapTap compliance (anti-addiction). A plain stand-in: startup lets every player in
// (500), payments are never limited and always recorded; answers come on the main looper.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.Collections;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;

public class TapTapCompliance {
    private static TapTapComplianceCallback complianceCallback;

    public static void registerComplianceCallback(TapTapComplianceCallback callback) {
        complianceCallback = callback;
    }

    public static void startup(Activity activity, String userId) {
        report(500);
    }

    public static void exit() {
        report(1000);
    }

    public static void checkPaymentLimit(Activity activity, long amount, TapTapCallback<CheckPaymentResult> callback) {
        post(() -> callback.onSuccess(new CheckPaymentResult(true)));
    }

    public static void submitPayment(long amount, TapTapCallback<JsonElement> callback) {
        post(() -> callback.onSuccess(JsonNull.INSTANCE));
    }

    // The callback registered when the answer is delivered is the one told.
    private static void report(int code) {
        post(() -> {
            if (complianceCallback != null) {
                complianceCallback.onComplianceResult(code, Collections.<String, Object>emptyMap());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
