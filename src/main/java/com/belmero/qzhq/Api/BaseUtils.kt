package com.belmero.qzhq.Api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Name:BaseUtils
 * @Package:com.belmero.qzhq.Api
 * 网络缓存
 **/
class BaseUtils {
    /**
     * 有网时的缓存: passes the request on unchanged and marks the answer as cacheable for a short
     * while (ONLINE_CACHE_SECONDS).
     */
    inner class OnlineCacheInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$ONLINE_CACHE_SECONDS")
                .build()
        }
    }

    companion object {
        private const val ONLINE_CACHE_SECONDS = 60
    }
}
