// Stands in for the carrier one-key login SDK's delegate for a custom auth page layout. A plain stand-in.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    /** Called by the helper with the layout it inflated, just before onViewCreated. */
    public void setRootView(View view) {
        rootView = view;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public abstract void onViewCreated(View view);
}
