// Stands in for the carrier one-key login SDK's auth page click listener. A plain stand-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
