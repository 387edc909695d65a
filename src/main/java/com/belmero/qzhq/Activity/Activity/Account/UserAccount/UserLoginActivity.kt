/*
 * Logs a user in either by password or by SMS code. Tapping the code button opens
 * ImageCodeActivity with pageFlag 4. A String EventBus event carrying JSON with hint "JsBridge
 * Success@4" and non-empty ticket and randstr then calls getCode. That requests the code and, on
 * success, starts a one-second countdown on mCodeHandler that keeps the button disabled. The type
 * field, flipped by tv_code_login, decides what the shared et_password input means in login, and a
 * successful login stores the phone and response under USER_INFO before closing the screen.
 */
package com.belmero.qzhq.Activity.Activity.Account.UserAccount

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.inputmethod.EditorInfo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdateForgetPasswordActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils

import kotlinx.android.synthetic.main.activity_user_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class UserLoginActivity : BaseActivity() {
    /**
     * 1 is password mode and 2 is code mode; the toggle flips between them and login reads it to
     * decide which value to validate and send.
     */
    private var type = 1 // 1：密码
    /**
     * Seconds left in the resend countdown; it is reset to 60 when it runs out so the next request
     * starts afresh.
     */
    private var count = 60

    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Each message 1 lowers count and reposts itself after 1000 ms. Starting from 60,
                // the button shows 59s down to 0s, and the tick after that resets and re-enables
                // it, about 61 seconds in all.
                1 -> if (count > 0) {
                    count--
                    btn_get_code.isEnabled = false
                    btn_get_code.text = "$count" + "s"
                    this.sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    btn_get_code.isEnabled = true
                    btn_get_code.text = "重新获取"
                }
            }
        }
    }

    /**
     * Reached only from the event handler once ticket and randstr have arrived; the first argument
     * "4" matches the pageFlag this screen passes to ImageCodeActivity.
     */
    private fun getCode(ticket: String, randstr:String) {
        val phone:String = et_phone.text.toString()
        if(phone == ""){
            showToast("请输入手机号")
            return
        }
        showLoadingDialog()
        RestClient.getInstance().sendtemp("4",phone,ticket,randstr).enqueue(object : CallBack("sendtemp=1=") {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                mCodeHandler.sendEmptyMessage(1);
            }
        })
    }

    private fun initOnClick(){
        tv_code_login.setOnClickListener {
            // Switching modes clears the input, since the same field holds either the password or
            // the code.
            if(type == 1){
                btn_get_code.visibility = View.VISIBLE
                et_password.hint = "验证码"
                tv_code_login.text = "密码登录"
                et_password.inputType = EditorInfo.TYPE_CLASS_TEXT
                et_password.setText("")
                type = 2
            }else{
                btn_get_code.visibility = View.GONE
                et_password.hint = "密码"
                tv_code_login.text = "验证码登录"
                et_password.inputType = 129
                et_password.setText("")
                type = 1
            }
        }
        tv_register.setOnClickListener {
                showActivity(UserRegisterActivity::class.java)
        }
        btn_get_code.setOnClickListener {
                Utils().closeKeyBoard(this)
                val phone = et_phone.text.toString()
                if(phone == ""){
                    showToast("请输入手机号")
                    return@setOnClickListener
                }
                // pageFlag 4 marks the request as coming from this screen; the event handler below
                // reacts only to hints ending in @4.
                val bundle = Bundle()
                bundle.putInt("pageFlag", 4)
                showActivity(ImageCodeActivity::class.java, bundle)
        }
        btn_login.setOnClickListener {
            login()
        }
        tv_forget_password.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 4)
            showActivity(UpdateForgetPasswordActivity::class.java,bundle)
        }
    }

    private fun login(){
        val phone = et_phone.text.toString()
        var password = et_password.text.toString()
        var code = et_password.text.toString()
        if(phone == ""){
            showToast("请输入手机号")
            return
        }
        // Only the value for the current mode is checked, because password and code are both read
        // from the same field.
        if(password == "" && type == 1){
            showToast("请输入密码")
            return
        }
        if(code == "" && type == 2){
            showToast("请输入验证码")
            return
        }

        showLoadingDialog()
        // The value not used by the current mode is blanked, so the request carries only one
        // credential.
        if(type == 1){
            code = ""
        }else{
            password = ""
        }
        showLoadingDialog()
        RestClient.getInstance().shopLoginuser(phone, password, code).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                // Session data goes to the USER_INFO store: the phone as name, the raw response as
                // user, an empty sjuser, and loginFlag set to 1.
                SharePerformanceUtils().setShareInfoStr("USER_INFO","name",phone)
                SharePerformanceUtils().setShareInfoStr("USER_INFO","user",data)
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
                SharePerformanceUtils().setShareInfoInt("USER_INFO","loginFlag",1)
                finish()
            }
        })
    }

    /**
     * 事件处理器-处理登录过程中的返回值
     *
     * @param messageEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageUserLogin(messageEvent: String) {
        // Only messages containing "hint" are parsed. A success hint calls getCode only when
        // ticket and randstr are both non-empty, and an error hint shows a toast.
        if (messageEvent.contains("hint")) {
            val jsonObject: JSONObject = JSON.parseObject(messageEvent)
            val hint = jsonObject.getString("hint")
            val ticket = jsonObject.getString("ticket")
            val randstr = jsonObject.getString("randstr")
            if (hint == "JsBridge Success@4") {
                if(ticket.length > 0){
                    if(randstr.length > 0){
                        getCode(ticket, randstr)
                    }
                }
            }else if (hint == "JsBridge Error@4") {
                showToast("验证码错误")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "用户登录")
        initOnClick()
    }

    override fun onDestroy() {
        // Drops queued countdown ticks so the handler does not update the button after the
        // activity is destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
