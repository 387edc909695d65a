package com.belmero.qzhq.Utils

/**
 * Callers may omit the code in onLocationError, which then defaults to -1.
 */
interface TdtLocationListener {
    /**
     * 定位成功回调
     * @param location 包含经纬度、地址（市+区/县）
     */
    fun onLocationReceived(location: TdtLocation)

    /**
     * 定位失败回调
     * @param message 错误信息
     * @param code 错误码
     */
    fun onLocationError(message: String, code: Int = -1)
}
