/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): click on a
 * custom view added to the auth page (never called, since no page is shown).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
