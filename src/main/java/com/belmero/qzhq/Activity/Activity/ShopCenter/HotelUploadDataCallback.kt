/*
 * Popup button handler: confirm finishes HotelActivity, while cancel does nothing and leaves it
 * open.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Utils.PopUtils

class HotelUploadDataCallback(private val owner: HotelActivity): PopUtils.BtnCallBack {
    override fun confirm() {
        owner.finish()
    }
    override fun cancel() {
    }
}
