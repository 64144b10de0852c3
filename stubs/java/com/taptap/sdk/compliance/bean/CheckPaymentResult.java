// Stands in for the TapTap compliance payment-limit answer. A plain stand-in.
package com.taptap.sdk.compliance.bean;

public class CheckPaymentResult {
    private final boolean status;

    public CheckPaymentResult(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
