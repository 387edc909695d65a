package com.belmero.qzhq.Utils

import android.content.Context

import com.belmero.qzhq.Application.QZHQApplication

/**
 * @Name:SPUtils
 * @Package:com.belmero.qzhq.Utils
 * 存储工具类
 **/
object SPUtils {
    /**
     * Every method in this object shares the one preference file named here. Renaming it orphans
     * all stored values.
     */
    private var MAIN_KEY = "SHARE_MAIN_KEY"

    /**
     *  设置 主Share string条目
     *  @param key
     *  @param value
     */
    fun setShareString(key: String, value: String) {
        // Throws NullPointerException if QZHQApplication.instance is null.
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putString(key, value)
        // commit writes synchronously and blocks the calling thread. removeKey uses apply instead,
        // which writes in the background.
        ed.commit()
    }

    /**
     *  设置 主Share Int条目
     *  @param key
     *  @param value
     */
    fun setShareInt(key: String, value: Int) {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putInt(key, value)
        ed.commit()
    }

    /**
     *  设置 主Share Long条目
     *  @param key
     *  @param value
     */
    fun setShareLong(key: String, value: Long) {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putLong(key, value)
        ed.commit()
    }

    /**
     *  设置 主Share float条目
     *  @param key
     *  @param value
     */
    fun setShareFloat(key: String, value: Float) {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putFloat(key, value)
        ed.commit()
    }

    /**
     *  设置 主Share Boolean条目
     *  @param key
     *  @param value
     */
    fun setShareBoolean(key: String, value: Boolean) {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        val ed = sk.edit()
        ed.putBoolean(key, value)
        ed.commit()
    }

    /**
     *  获取 主Share String条目
     *  @param key
     */
    fun getShareString(key: String): String {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        // A missing key yields "", so an absent value and a stored empty string look the same.
        return sk.getString(key, "").toString()
    }

    /**
     *  获取 主Share int条目
     *  @param key
     */
    fun getShareInt(key: String): Int {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        // A missing key yields 0, indistinguishable from a stored 0. A key stored with another
        // type throws ClassCastException.
        return sk.getInt(key, 0)
    }

    /**
     *  获取 主Share long条目
     *  @param key
     */
    fun getShareLong(key: String): Long {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        return sk.getLong(key, 0)
    }

    /**
     *  获取 主Share float条目
     *  @param key
     */
    fun getShareFloat(key: String): Float {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        return sk.getFloat(key, 0f)
    }

    /**
     *  获取 主Share boolean条目
     *  @param key
     */
    fun getShareBoolean(key: String): Boolean {
        val sk =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        // A missing key yields false.
        return sk.getBoolean(key, false)
    }

    /**
     * 删除  主Share 条目
     *  @param key
     */
    fun removeKey(key: String) {
        val sp =
            QZHQApplication.instance!!.getSharedPreferences(MAIN_KEY, Context.MODE_PRIVATE)
        // apply returns before the write reaches disk, unlike the setters' commit.
        sp.edit().remove(key).apply()
    }

    /**
     * 清除 登录信息: empties the USER_INFO file (name, user, sjuser, loginFlag) that the login
     * checks read through SharePerformanceUtils, so loginFlag reads -1 (logged out) afterwards.
     */
    fun cleanUserInfo() {
        QZHQApplication.instance!!.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().clear().commit()
    }
}
