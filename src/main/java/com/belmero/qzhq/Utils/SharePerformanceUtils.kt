package com.belmero.qzhq.Utils

import android.content.Context

import com.belmero.qzhq.Application.QZHQApplication

/**
 * @Name:SharePerformanceUtils
 * @Package:com.belmero.qzhq.Utils
 * 存储工具类
 **/
class SharePerformanceUtils {
    /**
     *  设置 Share 条目
     *  @param key
     *  @param value 【String】
     */
    fun setShareInfoStr(k: String, key: String, value: String) {
        // k names the preference file, so the same key under different k values is a separate
        // entry.
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putString(key, value)
        // commit writes synchronously on the calling thread.
        ed.commit()
    }

    /**
     *  获取 Share 条目
     *  @param key
     */
    fun getShareInfoStr(k: String, key: String): String {
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        // A missing key yields "".
        return sk.getString(key, "").toString()
    }

    /**
     *  设置 Share 条目
     *  @param key
     *  @param value 【Int】
     */
    fun setShareInfoInt(k: String, key: String, value: Int) {
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putInt(key, value)
        ed.commit()
    }

    /**
     *  获取 Share 条目
     *  @param key
     */
    fun getShareInfoInt(k: String, key: String): Int {
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        // A missing key yields -1, unlike SPUtils.getShareInt, which yields 0. Callers can use -1
        // to detect an absent value.
        return sk.getInt(key, -1)
    }

    /**
     *  设置 Share 条目
     *  @param key
     *  @param value 【boolean】
     */
    fun setShareInfoBool(k: String, key: String, value: Boolean) {
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putBoolean(key, value)
        ed.commit()
    }

    /**
     *  获取 Share 条目
     *  @param key
     */
    fun getShareInfoBool(k: String, key: String): Boolean {
        val sk = QZHQApplication.instance!!.getSharedPreferences(k, Context.MODE_PRIVATE)
        // A missing key yields false, the same as a stored false.
        return sk.getBoolean(key, false)
    }
}
