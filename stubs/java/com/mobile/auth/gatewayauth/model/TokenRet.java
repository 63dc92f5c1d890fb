/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): a token result
 * parsed from the listener's JSON {"code", "msg", "token"}; token is null when absent.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private final String code;
    private final String token;

    private TokenRet(String code, String token) {
        this.code = code;
        this.token = token;
    }

    /** Parses the JSON; malformed input gives a TokenRet with null code and token. */
    public static TokenRet fromJson(String json) {
        if (json == null) return new TokenRet(null, null);
        try {
            JSONObject o = new JSONObject(json);
            return new TokenRet(o.isNull("code") ? null : o.getString("code"),
                    o.isNull("token") ? null : o.getString("token"));
        } catch (JSONException e) {
            return new TokenRet(null, null);
        }
    }

    public String getCode() { return code; }

    public String getToken() { return token; }
}
