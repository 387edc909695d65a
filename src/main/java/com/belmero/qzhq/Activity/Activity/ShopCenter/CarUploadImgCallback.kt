/*
 * Handles an image upload response for CarActivity. It hides the loading dialog, and on code "200"
 * hands the returned data string to CarActivity.getUrl. Any other code shows the server's msg as a
 * toast, and a failed request goes through Utils().requestError.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class CarUploadImgCallback (private val carActivity: CarActivity) : Callback() {

    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        carActivity.dismissLoadingDialog()
        val json = JSONObject(response!!.body())
        // code and msg must both be present, since JSONObject.getString throws when a key is
        // missing.
        val code = json.getString("code")
        val msg = json.getString("msg")
        if ("200" == code) {
            val data = json.getString("data")
            carActivity.getUrl(data)
        } else {
            CustomToast.showToast(carActivity, msg)
            carActivity.dismissLoadingDialog()
        }
    }

    override fun onError(call: Call<String>) {
        Utils().requestError(carActivity)
        carActivity.dismissLoadingDialog()
    }
}
