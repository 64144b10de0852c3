// Stands in for the TapTap compliance (anti-addiction) result callback. A plain stand-in.
package com.taptap.sdk.compliance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extras);
}
