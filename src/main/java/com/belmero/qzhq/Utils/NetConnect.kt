/*
 * Reports whether ConnectivityManager's active network exists and is connected; no active network
 * gives false, and a null context throws at the !!.
 */
package com.belmero.qzhq.Utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * @Name:NetConnect
 * @Package:com.belmero.qzhq.Utils
 * 网络连接状态
 **/
object NetConnect {
    @JvmStatic
    fun netIsConnected(context: Context?): Boolean {
        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
