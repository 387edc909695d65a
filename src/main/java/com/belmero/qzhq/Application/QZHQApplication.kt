/*
 * Application subclass that publishes its application context through a static companion field in
 * onCreate and holds SDK consent and toast setup in toInitSet, which runs them only once per
 * instance.
 */
package com.belmero.qzhq.Application

import android.annotation.SuppressLint
import android.content.Context

import androidx.multidex.MultiDexApplication

import com.hjq.toast.ToastUtils
import com.mob.MobSDK

class QZHQApplication : MultiDexApplication() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: Context? = null
        @JvmName("app") fun getInstance() = instance
    }

    var isSet = false
    override fun onCreate() {
        super.onCreate()
        instance = applicationContext
    }

    fun toInitSet() {
        if (isSet) return
        isSet = true
        MobSDK.submitPolicyGrantResult(true)
        ToastUtils.init(this)
    }
}
