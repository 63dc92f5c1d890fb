/*
 * Builds the HTTP stack for the /cdzn-auth service: a single OkHttpClient and Retrofit created
 * when the class loads, with createService turning Retrofit interfaces into services. Unlike
 * DeviceApiClient, it builds its client inline, with no CustomTimeoutInterceptor and no per-call
 * timeout variant.
 */
package com.oblebex.rider.repo.network;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.oblebex.rider.base.ContextProvider;
import com.oblebex.rider.model.GlobalValue;
import com.oblebex.rider.utils.Constant;
import com.oblebex.rider.utils.LogHelper;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class UserApiClient {
    /**
     * The trailing slash is added where Retrofit is built, so relative paths land under
     * /cdzn-auth/.
     */
    public static final String baseUrl = Constant.INSTANCE.getHttpUrl() + "/cdzn-auth";

    public static final Interceptor loggingInterceptor =  new HttpLoggingInterceptor(
            message -> {
                logUserMessage(message);
            }).setLevel(GlobalValue.INSTANCE.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

    /**
     * Depends on baseUrl and loggingInterceptor above being initialized first. AuthInterceptor is
     * added before logging, so logged requests already carry its headers.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
                .hostnameVerifier((hostname, session) -> verifyHostname(hostname, session))
                .addInterceptor(new AuthInterceptor(baseUrl))
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new ChuckerInterceptor(ContextProvider.applicationContext))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

    public static final Retrofit retrofit = createRetrofitBuilder()
            .baseUrl(baseUrl + "/")
            .client(httpClient)
            .build();



    public static void logUserMessage(String message) {
        LogHelper.Companion.logd("RxHttpUserApi", message);
    }

    public static boolean verifyHostname(String hostname, SSLSession session) {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }


    /**
     * Each call makes a new proxy over the one shared Retrofit and client, so services obtained
     * separately still share connections and timeouts.
     */
    public static <T> T createService(Class<T> service){
        T t = retrofit.create(service);
        return t;
    }


    public static Retrofit.Builder createRetrofitBuilder(){
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()));

    }

}
