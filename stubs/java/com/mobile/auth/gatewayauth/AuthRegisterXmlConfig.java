/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): a custom layout
 * for the auth page; it is only recorded (the layout is not inflated).
 */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public final int layoutResId;
    public final AbstractPnsViewDelegate delegate;

    AuthRegisterXmlConfig(int layoutResId, AbstractPnsViewDelegate delegate) {
        this.layoutResId = layoutResId;
        this.delegate = delegate;
    }

    public static class Builder {
        private int layoutResId;
        private AbstractPnsViewDelegate delegate;

        public Builder setLayout(int layoutResId, AbstractPnsViewDelegate delegate) {
            this.layoutResId = layoutResId;
            this.delegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() { return new AuthRegisterXmlConfig(layoutResId, delegate); }
    }
}
