/*
 * Dialog button handler for DressActivity: confirm closes the activity, and cancel does nothing.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Utils.PopUtils

class DressUploadDataCallback internal constructor(private val dressActivity: DressActivity) : PopUtils.BtnCallBack {

    override fun cancel() {
    }

    override fun confirm() {
        dressActivity.finish()
    }
}
