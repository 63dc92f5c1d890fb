/*
 * Stand-in for the one-key mobile sign-in SDK (not served by any registry here): the auth page's
 * look. The Builder only records each setting, by setter name without "set", in one map.
 */
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) { this.values = values; }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setPackageName(String v) { return put("packageName", v); }
        public Builder setScreenOrientation(int v) { return put("screenOrientation", v); }
        public Builder setAuthPageActIn(String a, String b) { return put("authPageActIn", Arrays.asList(a, b)); }
        public Builder setStatusBarColor(int v) { return put("statusBarColor", v); }
        public Builder setNavColor(int v) { return put("navColor", v); }
        public Builder setNavText(String v) { return put("navText", v); }
        public Builder setNavReturnHidden(boolean v) { return put("navReturnHidden", v); }
        public Builder setLogoHidden(boolean v) { return put("logoHidden", v); }
        public Builder setLogoImgPath(String v) { return put("logoImgPath", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoOffsetY_B(int v) { return put("logoOffsetY_B", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setNumberSizeDp(int v) { return put("numberSizeDp", v); }
        public Builder setNumberTypeface(Typeface v) { return put("numberTypeface", v); }
        public Builder setNumFieldOffsetY_B(int v) { return put("numFieldOffsetY_B", v); }
        public Builder setSloganText(String v) { return put("sloganText", v); }
        public Builder setSloganTextColor(int v) { return put("sloganTextColor", v); }
        public Builder setSloganTextSizeDp(int v) { return put("sloganTextSizeDp", v); }
        public Builder setSloganOffsetY_B(int v) { return put("sloganOffsetY_B", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return put("logBtnTextColor", v); }
        public Builder setLogBtnTextSizeDp(int v) { return put("logBtnTextSizeDp", v); }
        public Builder setLogBtnTypeface(Typeface v) { return put("logBtnTypeface", v); }
        public Builder setLogBtnLayoutGravity(int v) { return put("logBtnLayoutGravity", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("logBtnBackgroundPath", v); }
        public Builder setLogBtnOffsetY_B(int v) { return put("logBtnOffsetY_B", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("switchAccHidden", v); }
        public Builder setAppPrivacyOne(String a, String b) { return put("appPrivacyOne", Arrays.asList(a, b)); }
        public Builder setAppPrivacyTwo(String a, String b) { return put("appPrivacyTwo", Arrays.asList(a, b)); }
        public Builder setProtocolShakePath(String v) { return put("protocolShakePath", v); }
        public Builder setCheckedImgPath(String v) { return put("checkedImgPath", v); }
        public Builder setUncheckedImgPath(String v) { return put("uncheckedImgPath", v); }
        public Builder setAppPrivacyColor(int a, int b) { return put("appPrivacyColor", Arrays.asList(a, b)); }
        public Builder setPrivacyTextSize(int v) { return put("privacyTextSize", v); }
        public Builder setVendorPrivacyPrefix(String v) { return put("vendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("vendorPrivacySuffix", v); }
        public Builder setLogBtnToastHidden(boolean v) { return put("logBtnToastHidden", v); }

        public AuthUIConfig create() { return new AuthUIConfig(new LinkedHashMap<>(values)); }
    }
}
