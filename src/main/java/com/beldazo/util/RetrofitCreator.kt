/*
 * Builds Retrofit service proxies with Gson conversion and RxJava2 call adapters. It keeps one
 * Retrofit per base URL in a companion-level map, so repeated create calls for the same URL reuse
 * that instance.
 */
package com.beldazo.util

import java.util.LinkedHashMap

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitCreator {
    companion object {
        private var cachedRetrofit: MutableMap<String, Retrofit> = LinkedHashMap()

        private fun defaultRetrofit(baseURL: String): Retrofit {
            // On a miss, the built instance is stored under the exact baseURL string, so URLs that
            // differ only by a trailing slash get separate entries.
            return cachedRetrofit[baseURL] ?: Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createOkHttpClient())
                .build().also {
                    cachedRetrofit[baseURL] = it
                    Util.Log.d("new Retrofit: ${cachedRetrofit[baseURL]}")
                }
        }

        private fun createOkHttpClient(): OkHttpClient {

            // With level NONE, the interceptor passes requests and responses through without
            // logging them.
            val logger = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            }
            return OkHttpClient.Builder()
                .addNetworkInterceptor(logger)
                .build()
        }

        fun <T> create(baseURL: String, service: Class<T>): T {
            return defaultRetrofit(baseURL).create(service)
        }
    }
}
