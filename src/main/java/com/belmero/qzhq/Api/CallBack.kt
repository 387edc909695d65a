/*
 * Routes each String response to onSuccess or onError. The body is parsed as JSON, and code "200"
 * passes the data field as text along with msg. Any other code, an empty body or a parse failure
 * reports an error.
 */
package com.belmero.qzhq.Api

import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 通用回调封装
 */
abstract class CallBack(val funcName: String? = null) : Callback<String> {
    /**
     * This runs inside onResponse's try, so a JSONException thrown here also ends in onError with
     * the fixed exception text.
     */
    @Throws(JSONException::class)
    abstract fun onSuccess(call: Call<String>, data: String, message: String)

    open fun onError(call: Call<String>, message: String) {}
    override fun onFailure(call: Call<String>, t: Throwable) {
        Log.e(funcName.toString(), "${funcName}=error=:${t.message}")
        // Network failures pass the shared msg, not the throwable's text.
        onError(call, msg)
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val body = response.body()
        Log.e(funcName.toString(), "${funcName}=:${body}")
        if (body == "" || body == null || body == "null") {
            onError(call, msg)
            return
        }
        try {
            val jsonObject = JSONObject(body)
            // getString throws when code or msg is missing; a numeric 200 still matches because
            // getString returns it as text.
            val code = jsonObject.getString("code")
            val message = jsonObject.getString("msg")
            when (code) {
                "200" -> if (jsonObject.has("data")) {
                    val data = jsonObject.getString("data")
                    if (data == "" || data == null || data == "null") {
                        onSuccess(call, "", message)
                    } else {
                        onSuccess(call, data, message)
                    }
                } else {
                    onSuccess(call, "", message)
                }
                else -> {
                    onError(call, message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onError(call, "服务器接口异常!")
        }
    }
}
