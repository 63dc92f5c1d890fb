/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): the app's hook
 * for a custom auth-page layout (not called, since no page is shown).
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
