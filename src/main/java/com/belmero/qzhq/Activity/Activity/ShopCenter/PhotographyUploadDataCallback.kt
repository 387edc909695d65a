/*
 * Popup button handler: confirm finishes PhotographyActivity, while cancel does nothing and leaves
 * it open.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Utils.PopUtils

class PhotographyUploadDataCallback(private val owner: PhotographyActivity): PopUtils.BtnCallBack {
    override fun confirm() {
        owner.finish()
    }

    override fun cancel() {
    }
}
