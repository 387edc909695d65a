/*
 * Registers a user account with phone, password and SMS code. Tapping the code button opens
 * ImageCodeActivity with pageFlag 3. A String EventBus event whose JSON hint is "JsBridge
 * Success@3", with non-empty ticket and randstr, then calls getCode, whose success starts a
 * countdown on mCodeHandler. userRegister checks each field and the agreement flag in turn before
 * sending the register request, and closes the screen on success.
 */
package com.belmero.qzhq.Activity.Activity.Account.UserAccount

import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.Account.Agreement.AgreeActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils

import kotlinx.android.synthetic.main.activity_user_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class UserRegisterActivity : BaseActivity() {
    private var count = 60
    /**
     * Source of truth for the agreement box; the click handler flips it and copies it onto rb_xy,
     * and userRegister refuses to proceed while it is false.
     */
    private var isChecked = false // 是否同意协议
    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Same countdown as the login screen: from 60, each tick lowers count and reposts
                // after 1000 ms, showing 59s to 0s. The next tick then resets count to 60 and
                // re-enables the button.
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
     * Called only from the event handler once ticket and randstr arrive; the request type "3"
     * matches the pageFlag this screen passes.
     */
    private fun getCode(ticket: String, randstr:String) {
        val phone:String = et_phone.text.toString()
        if(phone == ""){
            showToast("请输入手机号")
            return
        }
        showLoadingDialog()
        RestClient.getInstance().sendtemp("3",phone,ticket,randstr).enqueue(object : CallBack("sendtemp=3=") {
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
        btn_get_code.setOnClickListener {
            Utils().closeKeyBoard(this)
            val phone = et_phone.text.toString()
            if(phone == ""){
                showToast("请输入手机号")
                return@setOnClickListener
            }
            val bundle = Bundle()
            // Flag 3 ties the result back to this screen, whose handler checks for the @3 suffix.
            bundle.putInt("pageFlag", 3)
            showActivity(ImageCodeActivity::class.java, bundle)
        }
        tv_register.setOnClickListener {
            userRegister()
        }
        tv_yhxy.setOnClickListener {
            showActivity(AgreeActivity::class.java)
        }
        tv_ysxy.setOnClickListener {
            showActivity(PrivacyActivity::class.java)
        }
        rb_xy.setOnClickListener {
            // The flag, not the view's own state, decides the outcome, so the view is set from it
            // after each click.
            isChecked = !isChecked
            rb_xy.isChecked = isChecked
        }
    }

    private fun userRegister(){
        Utils().closeKeyBoard(this)
        val phone:String = et_phone.text.toString()
        val password:String = et_password.text.toString()
        val code:String = et_code.text.toString()
        // Checks run in the order phone, password, code, agreement, and the first failure shows
        // its toast and stops.
        if(phone == ""){
            showToast("手机号不能为空")
            return
        }
        if(password == ""){
            showToast("密码不能为空")
            return
        }
        if(code == ""){
            showToast("验证码不能为空")
            return
        }
        if(!isChecked){
            showToast("请先阅读并同意相关协议")
            return
        }
        showLoadingDialog()
        RestClient.getInstance().BusinessRegisteruser(phone,password,code).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
            // Unlike login, nothing is stored on success; the screen only shows a welcome toast
            // and closes.
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                showToast("注册成功，欢迎使用");
                finish()
            }
        })
    }

    /**
     * 事件处理器-处理注册过程中的返回值
     *
     * @param messageEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageUserRegister(messageEvent: String) {
        if (messageEvent.contains("hint")) {
            val jsonObject: JSONObject = JSON.parseObject(messageEvent)
            val hint = jsonObject.getString("hint")
            val ticket = jsonObject.getString("ticket")
            val randstr = jsonObject.getString("randstr")
            // Only a hint ending in @3 is acted on, so events tagged @4 for the login screen are
            // ignored here. Both ticket and randstr must be non-empty before getCode runs.
            if (hint == "JsBridge Success@3") {
                if(ticket.length > 0){
                    if(randstr.length > 0){
                        getCode(ticket, randstr)
                    }
                }
            }else if (hint == "JsBridge Error@3") {
                showToast("验证码错误")
            }
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_user_register
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "用户注册")
        initOnClick()
    }

    override fun onDestroy() {
        // Removes pending ticks so the countdown stops touching views once the activity is gone.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
