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

/**
 * Handles an upload response for one of DressActivity's three image slots. On code "200" it stores
 * the returned path in u1, u2 or u3 and shows the image in iv1, iv2 or iv3, with the slot chosen
 * by imageFlag. Any other code shows the server's msg, and a failed request shows a fixed
 * upload-failed toast. imageFlag is only read when the response arrives, so it must name the
 * intended slot before the upload starts.
 */
class DressUploadImgNewCallback (private val dressActivity: DressActivity) : Callback() {

    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        dressActivity.dismissLoadingDialog()
        val body = response!!.body()
        Log.e("postUploadFileslist","postUploadFiles===" + body)
        val json = JSONObject(body)
        val code = json.getString("code")
        val msg = json.getString("msg")
        if ("200" == code) {
            val data = json.getString("data")
            // Example: imageFlag 3 stores data in u3 and loads Utils.baseUrl + data into iv3. A
            // value outside 1 to 3 keeps nothing and displays nothing.
            when (dressActivity.imageFlag) {
                1 -> {
                    dressActivity.u1 = data
                    // The raw relative path is what gets stored; only the URL handed to Glide gets
                    // the baseUrl prefix.
                    Glide.with(dressActivity).load(Utils.baseUrl + data).into(dressActivity.findViewById<ImageView>(R.id.iv1)!!)
                }
                2 -> {
                    dressActivity.u2 = data
                    Glide.with(dressActivity).load(Utils.baseUrl + data).into(dressActivity.findViewById<ImageView>(R.id.iv2)!!)
                }
                3 -> {
                    dressActivity.u3 = data
                    Glide.with(dressActivity).load(Utils.baseUrl + data).into(dressActivity.findViewById<ImageView>(R.id.iv3)!!)
                }
            }
        }else {
            dressActivity.showToast(msg)
            dressActivity.dismissLoadingDialog()
        }
    }

    override fun onError(call: Call<String>) {
        dressActivity.showToast("图片上传失败")
        dressActivity.dismissLoadingDialog()
    }
}
