/*
 * Builds the HTTP stack for the /cdzn-app service: one OkHttpClient and one Retrofit, created when
 * the class loads, plus factories that turn Retrofit interfaces into callable services.
 * createHttpClientBuilder fixes the interceptor chain and the 15 s connect and read timeouts. The
 * static client adds a 20 s write timeout, while createServiceWithTimeout builds a separate client
 * with a write timeout the caller chooses.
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

public abstract class DeviceApiClient {

    /**
     * Retrofit needs a base URL that ends in a slash, so one is appended wherever Retrofit is
     * built. With host H, the path v2/app/firmware/isUpdate resolves to
     * H/cdzn-app/v2/app/firmware/isUpdate.
     */
    public static final String baseUrl = Constant.INSTANCE.getHttpUrl() + "/cdzn-app";

    /**
     * The level is chosen once, at class load, so changing the debug flag later has no effect
     * here.
     */
    public static final Interceptor loggingInterceptor =  new HttpLoggingInterceptor(
            message -> {
                logDeviceMessage(message);
            }).setLevel(GlobalValue.INSTANCE.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


    /**
     * Static fields initialize in textual order, and createHttpClientBuilder reads baseUrl and
     * loggingInterceptor. Both must stay declared above this field, or the builder would receive
     * null.
     */
    public static final OkHttpClient httpClient = createHttpClientBuilder()
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static final Retrofit retrofit = createRetrofitBuilder()
            .baseUrl(baseUrl + "/")
            .client(httpClient)
            .build();

    public static boolean verifyHostname(String hostname, SSLSession session) {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public static void logDeviceMessage(String message) {
        LogHelper.Companion.logd("RxHttpDeviceApi", message);
    }

    public static <T> T createService(Class<T> service){
        T t = retrofit.create(service);
        return t;
    }

    /**
     * Each call builds a new client and a new Retrofit, with fresh auth, timeout and Chucker
     * interceptors but the shared loggingInterceptor. Connect and read timeouts stay at 15 s.
     */
    public static <T> T createServiceWithTimeout(Class<T> service, long writeTimeout){
        OkHttpClient httpClient = createHttpClientBuilder()
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = createRetrofitBuilder()
                .baseUrl(baseUrl + "/")
                .client(httpClient)
                .build();

        T t = retrofit.create(service);
        return t;
    }

    /**
     * Application interceptors run in the order they are added, so the logging and Chucker
     * interceptors record requests that already carry AuthInterceptor's headers.
     */
    public static OkHttpClient.Builder createHttpClientBuilder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .hostnameVerifier((hostname, session) -> verifyHostname(hostname, session))
                .addInterceptor(new AuthInterceptor(baseUrl))
                .addInterceptor(new CustomTimeoutInterceptor())
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new ChuckerInterceptor(ContextProvider.applicationContext))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        return builder;
    }


    /**
     * create() makes synchronous calls that run on the subscribing thread, so subscribers have to
     * move off the Android main thread.
     */
    public static Retrofit.Builder createRetrofitBuilder(){
        return new Retrofit.Builder()
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(new Gson()));

    }
}
