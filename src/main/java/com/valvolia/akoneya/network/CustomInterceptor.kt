/*
 * Adds headers to each outgoing OkHttp request, then passes the rebuilt request down the chain.
 * Authorization and Content-Language values come from preferences, and Api-key comes from
 * CustomKeyGenerator. Each header is added only when its source value is non-null.
 */
package com.valvolia.akoneya.network

import com.valvolia.akoneya.utils.CustomKeyGenerator
import com.valvolia.akoneya.utils.PreferenceManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CustomInterceptor(private val preferenceManager: PreferenceManager) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request =  chain.request()
        val requestBuilder = request.newBuilder()
        preferenceManager.getStringData("user_token")?.let { requestBuilder.addHeader("Authorization", it) }
        preferenceManager.getStringData("en")?.let { requestBuilder.addHeader("Content-Language", it)}
        CustomKeyGenerator.timeStamp?.trim()?.let {
            requestBuilder.addHeader("Api-key", it)
        }
        return chain.proceed(requestBuilder.build())
    }

    companion object {
        /**
         * Loads native-lib once, when the companion object is first initialized.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }
}
