/*
 * Handles the reply to a single-image upload for PhotographyActivity. On code "200", the returned
 * data string is stored in owner.u1, u2 or u3. It is then loaded, prefixed with Utils.baseUrl,
 * into iv1, iv2 or iv3. owner.imageFlag picks which pair is used. A failed request or any other
 * code only shows a toast.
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

class PhotographyUploadImgNewCallback(private val owner: PhotographyActivity): Callback() {
    override fun onError(call: Call<String>) {
        owner.showToast("图片上传失败")
        owner.dismissLoadingDialog()
    }

    override fun onSuccess(call: Call<String>, response: Response<String>?) {
        owner.dismissLoadingDialog()
        val responseString = response!!.body()
        Log.e("postUploadFileslist", "postUploadFiles===$responseString")
        val jsonObject = JSONObject(responseString)
        val code = jsonObject.getString("code")
        val msg = jsonObject.getString("msg")
        if ("200" == code) {
            val data1 = jsonObject.getString("data")
            // The slot is read from imageFlag as it stands when the reply arrives, and values
            // other than 1 to 3 store and show nothing. Example: flag 3 with data "b.png" sets u3
            // to "b.png" and loads Utils.baseUrl + "b.png" into iv3.
            when (owner.imageFlag) {
                1 -> {
                    owner.u1 = data1
                    Glide.with(owner).load(Utils.baseUrl + data1).into(owner.findViewById<ImageView>(R.id.iv1)!!)
                }
                2 -> {
                    owner.u2 = data1
                    Glide.with(owner).load(Utils.baseUrl + data1).into(owner.findViewById<ImageView>(R.id.iv2)!!)
                }
                3 -> {
                    owner.u3 = data1
                    Glide.with(owner).load(Utils.baseUrl + data1).into(owner.findViewById<ImageView>(R.id.iv3)!!)
                }
            }
        } else {
            owner.showToast(msg)
            owner.dismissLoadingDialog()
        }

    }

}
