/*
 * Retrofit base callback for string responses that logs each body under funName. Empty, missing or
 * literal "null" bodies and transport failures go to onError, and every other response goes to
 * onSuccess.
 */
package com.belmero.qzhq.Base

import android.util.Log

import retrofit2.Call
import retrofit2.Response

abstract class Callback(val funName: String? = null) : retrofit2.Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>?) {
        Log.e("$funName", "$funName====${response!!.body()}")
        if (response.body() == "" || response.body() == null || response.body() == "null") onError(call)
        else onSuccess(call, response)
    }

    abstract fun onSuccess(call: Call<String>, response: Response<String>?)
    abstract fun onError(call: Call<String>)

    override fun onFailure(call: Call<String>, t: Throwable) {
        onError(call)
    }

}
