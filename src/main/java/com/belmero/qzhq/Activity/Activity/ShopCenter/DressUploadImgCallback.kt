/*
 * Handles an image upload response for DressActivity. It hides the loading dialog and logs the raw
 * body. On code "200" it passes the returned data string to DressActivity.getUrl; otherwise it
 * shows the server's msg as a toast. A failed request is reported through Utils().requestError.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.util.Log
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class DressUploadImgCallback (private val dressActivity: DressActivity) : Callback() {

    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        dressActivity.dismissLoadingDialog()
        val body = response!!.body()
        Log.e("postUploadFiles","postUploadFiles===" + body)
        val json = JSONObject(body)
        // code and msg must both be present, since JSONObject.getString throws when a key is
        // missing.
        val code = json.getString("code")
        val msg = json.getString("msg")
        if ("200" == code) {
            val data = json.getString("data")
            dressActivity.getUrl(data)
        } else {
            CustomToast.showToast(dressActivity, msg)
            dressActivity.dismissLoadingDialog()
        }
    }

    override fun onError(call: Call<String>) {
        Utils().requestError(dressActivity)
        dressActivity.dismissLoadingDialog()
    }
}
