/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): own code written
 * from the app's calls. No auth page is shown, so config and page calls do nothing. The SIM
 * number is the system property stub.sim.number, read on each getLoginToken; every listener
 * callback is posted to the main looper.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String SIM_NUMBER_PROPERTY = "stub.sim.number";
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_PAGE_SHOWN = "600001";
    public static final String CODE_ENV_UNAVAILABLE = "600008";

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private volatile TokenResultListener listener;

    private PhoneNumberAuthHelper() {}

    /** One instance; each call replaces the token listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() { return reporter; }

    public void checkEnvAvailable() { Log.d(TAG, "checkEnvAvailable: sim=" + System.getProperty(SIM_NUMBER_PROPERTY)); }

    // No auth page is drawn, so its configuration and page calls have nothing to act on.
    public void setAuthSDKInfo(String info) {}

    public void userControlAuthPageCancel() {}

    public void keepAuthPageLandscapeFullSreen(boolean keep) {}

    public void keepAllPageHideNavigationBar() {}

    public void expandAuthPageCheckedScope(boolean expand) {}

    public void setUIClickListener(AuthUIControlClickListener l) {}

    public void setAuthUIConfig(AuthUIConfig config) {}

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {}

    public void removeAuthRegisterXmlConfig() {}

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {}

    public void removeAuthRegisterViewConfig() {}

    public void removePrivacyAuthRegisterViewConfig() {}

    public void removePrivacyRegisterXmlConfig() {}

    public boolean queryCheckBoxIsChecked() { return true; }

    public void hideLoginLoading() {}

    public void quitLoginPage() {}

    /** Fails with 600008 when stub.sim.number is empty/unset; else 600001 then 600000 with token "sim:<number>". */
    public void getLoginToken(Context context, int timeoutMillis) {
        TokenResultListener l = listener;
        String number = System.getProperty(SIM_NUMBER_PROPERTY, "").trim();
        if (number.isEmpty()) {
            String json = json(CODE_ENV_UNAVAILABLE, "no SIM number", null);
            post(() -> l.onTokenFailed(json));
            return;
        }
        String shown = json(CODE_PAGE_SHOWN, "auth page shown", null);
        String token = json(CODE_SUCCESS, "success", "sim:" + number);
        post(() -> l.onTokenSuccess(shown));
        post(() -> l.onTokenSuccess(token));
    }

    private static String json(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg)
                    .put("token", token == null ? JSONObject.NULL : token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
