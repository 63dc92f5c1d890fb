/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): a custom view
 * for the auth page; it is only recorded.
 */
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    public final View view;
    public final int rootViewId;
    public final CustomInterface customInterface;

    AuthRegisterViewConfig(View view, int rootViewId, CustomInterface customInterface) {
        this.view = view;
        this.rootViewId = rootViewId;
        this.customInterface = customInterface;
    }

    public static class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) { this.view = view; return this; }

        public Builder setRootViewId(int rootViewId) { this.rootViewId = rootViewId; return this; }

        public Builder setCustomInterface(CustomInterface c) { this.customInterface = c; return this; }

        public AuthRegisterViewConfig build() { return new AuthRegisterViewConfig(view, rootViewId, customInterface); }
    }
}
