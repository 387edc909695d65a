/*
 * Dialog button handler for CarActivity: confirm closes the activity, and cancel does nothing.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Utils.PopUtils

class CarUploadDataCallback internal constructor(private val carActivity: CarActivity) : PopUtils.BtnCallBack {

    override fun cancel() {
    }

    override fun confirm() {
        carActivity.finish()
    }
}
