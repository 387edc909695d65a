/*
 * Handles an upload response for one of CarActivity's three image slots. On code "200" it stores
 * the returned path in u1, u2 or u3 and shows the image in iv1, iv2 or iv3, with the slot chosen
 * by imageFlag. Any other code shows the server's msg, and a failed request shows a fixed
 * upload-failed toast. imageFlag has to be set on the activity before the upload starts, because
 * it is only read when the response arrives.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class CarUploadImgNewCallback(private val carActivity: CarActivity) : Callback() {

    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        carActivity.dismissLoadingDialog()
        val body = response!!.body()
        Log.e("postUploadFileslist","postUploadFiles===" + body)
        val json = JSONObject(body)
        val code = json.getString("code")
        val msg = json.getString("msg")
        if ("200" == code) {
            val data = json.getString("data")
            // Example: imageFlag 2 stores data in u2 and loads Utils.baseUrl + data into iv2. A
            // value outside 1 to 3 keeps nothing and displays nothing.
            when (carActivity.imageFlag) {
                1 -> {
                    carActivity.u1 = data
                    // The server returns a relative path: the raw path is stored, and only the
                    // displayed URL gets the baseUrl prefix.
                    Glide.with(carActivity).load(Utils.baseUrl + data).into(carActivity.findViewById<ImageView>(R.id.iv1)!!)
                }
                2 -> {
                    carActivity.u2 = data
                    Glide.with(carActivity).load(Utils.baseUrl + data).into(carActivity.findViewById<ImageView>(R.id.iv2)!!)
                }
                3 -> {
                    carActivity.u3 = data
                    Glide.with(carActivity).load(Utils.baseUrl + data).into(carActivity.findViewById<ImageView>(R.id.iv3)!!)
                }
            }
        }else {
            carActivity.showToast(msg)
            carActivity.dismissLoadingDialog()
        }
    }

    override fun onError(call: Call<String>) {
        carActivity.showToast("图片上传失败")
        carActivity.dismissLoadingDialog()
    }
}
