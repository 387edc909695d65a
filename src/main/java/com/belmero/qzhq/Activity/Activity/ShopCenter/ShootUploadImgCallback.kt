/*
 * Handles the server reply to a ShootActivity upload made through the base Callback. The loading
 * dialog is hidden first on every path. A JSON reply whose code is "200" passes its data string to
 * owner.getUrl, and any other code shows the reply's msg as a toast.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.util.Log

import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class ShootUploadImgCallback(private val owner: ShootActivity): Callback() {
    override fun onError(call: Call<String>) {
        Utils().requestError(owner)
        owner.dismissLoadingDialog()
    }


    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        owner.dismissLoadingDialog()
        val responseString: String? = response!!.body()
        Log.e("postUploadFiles", "postUploadFiles===" + responseString)
        val jsonObject = JSONObject(responseString)
        // getString coerces non-string values, so a numeric 200 and the string "200" both pass the
        // check below. A missing code or msg key throws JSONException.
        val code = jsonObject.getString("code")
        val msg = jsonObject.getString("msg")
        if ("200" == code) {
            val urllist = jsonObject.getString("data")
            owner.getUrl(urllist)
        } else {
            CustomToast.showToast(owner, msg)
            owner.dismissLoadingDialog()
        }
    }

}
