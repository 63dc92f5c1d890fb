/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): receives the
 * token results as JSON {"code", "msg", "token"}.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String s);

    void onTokenFailed(String s);
}
