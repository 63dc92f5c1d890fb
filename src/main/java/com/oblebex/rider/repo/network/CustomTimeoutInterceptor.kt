/*
 * Sets a 60-second read timeout for three third-party sync endpoints and leaves every other
 * request with the client's own timeout.
 */
package com.oblebex.rider.repo.network

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

class CustomTimeoutInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        
        // URLs are matched by substring, so any URL that contains one of these paths, even with a
        // prefix or a query, also gets 60 seconds.
        val newChain = when {
            url.contains("v2/app/cycle/third/notes/strava/sync") -> 
                chain.withReadTimeout(60, TimeUnit.SECONDS)
            url.contains("v2/app/cycle/third/segments/strava/sync") -> 
                chain.withReadTimeout(60, TimeUnit.SECONDS)
            url.contains("v2/app/cycle/third/notes/xz/sync") -> 
                chain.withReadTimeout(60, TimeUnit.SECONDS)
            else -> chain
        }
        
        return newChain.proceed(request)
    }
}
