/*
 * Popup button handler: confirm finishes ShootActivity, while cancel does nothing and leaves it
 * open.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Utils.PopUtils

class ShootUploadDataCallback(private val owner: ShootActivity): PopUtils.BtnCallBack {
    override fun confirm() {
        owner.finish()
    }

    override fun cancel() {
    }
}
