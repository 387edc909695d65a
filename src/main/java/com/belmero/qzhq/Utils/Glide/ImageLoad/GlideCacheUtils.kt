package com.belmero.qzhq.Utils.Glide.ImageLoad

import android.content.Context
import android.os.Looper

import com.bumptech.glide.Glide

/**
 * @Name:GlideCacheUtils
 * @Package:com.belmero.qzhq.Utils.Glide.ImageLoad
 * Glide缓存
 **/
class GlideCacheUtils {
    /**
     * 清除图片内存缓存 (Glide allows this on the main thread only).
     */
    fun clearImageMemoryCache(context: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory()
        }
    }
}
