// Stands in for the TapTap update check's callback. A plain stand-in.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onNoUpdate();

    void onCancel();
}
