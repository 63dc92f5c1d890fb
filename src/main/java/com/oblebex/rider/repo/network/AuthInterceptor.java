/*
 * Adds auth, time-zone, language and user-agent headers to each request, then peeks at the JSON
 * reply for an expired-token code. intercept sends the rebuilt request down the chain. When the
 * reply's returnCode equals ErrorCode.TOKEN_INVALID, handleAuthExpired posts a TokenInvalidEvent
 * on the Rx bus. The response is returned unchanged whether or not that check succeeds, so callers
 * still read and handle the error body themselves.
 */
package com.oblebex.rider.repo.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.oblebex.rider.base.ContextProvider;
import com.oblebex.rider.entity.event.TokenInvalidEvent;
import com.oblebex.rider.lib_sdk_base.R;
import com.oblebex.rider.model.GlobalValue;
import com.oblebex.rider.utils.LocalUtil;
import com.oblebex.rider.utils.LogHelper;
import com.tlz.andbase.RxBusExtsKt;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {
    // 基础地址的长度
    public int baseUrlLength;
    public String baseUrl;

    public AuthInterceptor(String baseUrl) {
        this.baseUrl = baseUrl;
        this.baseUrlLength = baseUrl.length();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl requestUrl = request.url();

        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so a name the request already carries is sent
        // twice.
        builder.addHeader("Authorization", GlobalValue.INSTANCE.getUserToken());
        builder.addHeader("timeZone", LocalUtil.INSTANCE.getTimeZoneStr());
        builder.addHeader("language", LocalUtil.getLanguage());
        builder.addHeader("User-Agent", buildUserAgent());
        Request newRequest  = builder
                .method(request.method(), request.body())
                .url(requestUrl)
                .build();
        Response response = chain.proceed(newRequest);

        try {
            // peekBody buffers a copy without consuming the real body, so the downstream caller
            // can still read it; with Long.MAX_VALUE the whole reply is held in memory.
            String resp = response.peekBody(Long.MAX_VALUE).string();
            if(resp!=null && !resp.isEmpty()){
                JSONObject jsonObject = new JSONObject(resp);
                // An absent or non-numeric returnCode gives 0 and posts nothing. A body that is
                // not a JSON object throws in the constructor above and is only logged.
                int returnCode = jsonObject.optInt("returnCode", 0);
                if(returnCode == ErrorCode.TOKEN_INVALID){
                    handleAuthExpired();
                }
            }
        } catch (Exception e){
            LogHelper.Companion.loge("BaseInterceptor", e.toString());
        }
        return response;
    }

    public final String buildUserAgent(){
        String userAgent = "";
        Context context = ContextProvider.applicationContext;
        String appName = context.getString(R.string.app_agent);

        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            userAgent = pi.versionName;
        } catch (Exception e) {
            LogHelper.Companion.loge("BaseInterceptor", "getVersionNameFailed " + e.getMessage());
        }

        String system = Build.VERSION.RELEASE;

        String brand = Build.BRAND;

        String model = Build.MODEL;

        // For example, app name A, version 2.1, release 14, brand b and model m1 give "A/2.1
        // (Android; 14; b m1)"; a failed package lookup leaves "A/ (Android; 14; b m1)".
        return String.format(Locale.getDefault(),"%s/%s (Android; %s; %s %s)", appName, userAgent, system, brand,
                model);
    }

    public final void handleAuthExpired(){
        LogHelper.Companion.logd("BaseInterceptor", "handleAuthExpired");
        TokenInvalidEvent event = new TokenInvalidEvent();
        // The event is posted on whichever thread ran the call, once for each matching reply.
        RxBusExtsKt.post(event);
    }
}
