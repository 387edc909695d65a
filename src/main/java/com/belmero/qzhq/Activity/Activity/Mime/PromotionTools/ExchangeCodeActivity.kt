/*
 * Lets the user submit an exchange code typed into et_code: tapping btn_confirm sends it through
 * RestClient.getpromotioncode, and a loading dialog stays up until the CallBack answers. The
 * server's text is shown as a toast either way, and the field is cleared only after success.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.os.Bundle
import android.widget.Button

import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.View.CustomEditText

import retrofit2.Call

class ExchangeCodeActivity : BaseActivity() {

    //上传
    private fun uploadData(){
        val code = findViewById<CustomEditText>(R.id.et_code).text.toString()
        // Empty input returns before the dialog is shown, so no request is made and nothing needs
        // dismissing.
        if (code == ""){
            return
        }
        showLoadingDialog()
        RestClient.instance
            .getpromotioncode(code)
            .enqueue(object :CallBack(){


                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    showToast(data)
                    findViewById<CustomEditText>(R.id.et_code).setText("")
                }

                // On error the code stays in the field, so the user can resend it unchanged.
                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"兑换号码验证")
        initOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_code
    }

    private fun initOnClick(){
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            uploadData()
        }
    }
}
