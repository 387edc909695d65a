package com.belmero.qzhq.wxapi

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

/**
 * @Name:WxUtil
 * @Package:com.belmero.qzhq.wxapi
 * 微信分享工具
 **/
object WxUtil {
    /**
     * The bitmap as PNG bytes (a share thumbnail); needRecycle frees the bitmap afterwards.
     */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        output.close()
        return result
    }
}
