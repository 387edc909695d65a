package com.belmero.gwxzy_app.Utils.Toast

import android.widget.Toast

import com.belmero.qzhq.Application.QZHQApplication

/**
 * @Name:ToastManager
 * @Package:com.belmero.gwxzy_app.Utils.Toast
 * 短提示 through the application context, so it needs no screen.
 **/
object ToastManager {
    @JvmStatic
    fun showShortToast(message: String) {
        Toast.makeText(QZHQApplication.instance, message, Toast.LENGTH_SHORT).show()
    }
}
