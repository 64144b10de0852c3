// Stands in for the carrier one-key login SDK's log reporter. A plain stand-in: it writes no logs.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
