/*
 * Shows a short toast through the application context; a null context throws at the !!.
 */
package com.belmero.qzhq.View

import android.content.Context
import android.widget.Toast

/**
 * @Name:CustomToast
 * @Package:com.belmero.qzhq.View
 * 短提示
 **/
object CustomToast {
    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        Toast.makeText(context!!.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
