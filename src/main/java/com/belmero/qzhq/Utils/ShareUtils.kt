package com.belmero.qzhq.Utils

import android.app.Activity
import android.graphics.Bitmap

import com.belmero.qzhq.wxapi.WxUtil
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @Name:ShareUtils
 * @Package:com.belmero.qzhq.Utils
 * 微信分享: sends the page url as a web-page message with title, content and the logo as thumbnail,
 * to a chat (type 0) or to Moments (any other type), through the WeChat app.
 **/
object ShareUtils {
    private const val THUMB_SIZE = 150

    @JvmStatic
    fun share(ac: Activity, type: Int, title: String, content: String, logoUrl: String, url: String) {
        val api = WXAPIFactory.createWXAPI(ac, Utils.APPID, false)
        api.registerApp(Utils.APPID)
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // The logo is fetched off the main thread; without it the message goes without a thumbnail.
        Thread {
            val thumb: Bitmap? = try {
                Glide.with(ac.applicationContext).asBitmap().load(logoUrl)
                    .submit(THUMB_SIZE, THUMB_SIZE).get()
            } catch (e: Exception) {
                null
            }
            if (thumb != null) {
                // Glide keeps the bitmap (its pool), so it is not recycled here.
                msg.thumbData = WxUtil.bmpToByteArray(thumb, false)
            }
            val req = SendMessageToWX.Req()
            req.transaction = "webpage" + System.currentTimeMillis()
            req.message = msg
            req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            api.sendReq(req)
        }.start()
    }
}
