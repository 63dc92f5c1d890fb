/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): clicks on the
 * auth page (never called, since no page is shown).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
