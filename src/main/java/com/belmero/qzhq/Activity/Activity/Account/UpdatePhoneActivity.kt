/*
 * Runs the change-phone-number screen. The get-code button checks the new number and opens
 * ImageCodeActivity with pageFlag 6. That screen's result comes back as a JSON string through the
 * EventBus subscriber, which calls getCode to request an SMS code and starts the countdown in
 * mCodeHandler. The confirm button validates four inputs and submits them through one of two
 * RestClient calls. The code request and the submit both pick their variant by whether the "user"
 * string under USER_INFO is non-empty, and count is read and written only by mCodeHandler.
 */
package com.belmero.qzhq.Activity.Activity.Account

import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils

import kotlinx.android.synthetic.main.activity_update_phone.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class UpdatePhoneActivity : BaseActivity() {
    /**
     * Seconds left in the resend countdown; it starts at 60 and is set back to 60 when a countdown
     * ends.
     */
    private var count=60
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"修改手机号")
        initOnClick()
    }

    /**
     * Fields are checked in the order old phone, password, new phone, code, and only the first
     * empty one is reported before returning.
     */
    private fun confirm(){
        Utils().closeKeyBoard(this)
        val et_old_phone=et_old_phone.text.toString()
        val et_password=et_password.text.toString()
        val et_new_phone=et_new_phone.text.toString()
        val et_code=et_code.text.toString()
        if(et_old_phone=="")
        {
            showToast("请输入旧手机号")
            return
        }

        if(et_password=="")
        {
            showToast("请输入密码")
            return
        }

        if(et_new_phone=="")
        {
            showToast("请输入新手机号")
            return
        }

        if(et_code=="")
        {
            showToast("请输入验证码")
            return
        }

        showLoadingDialog()
        // Both requests are built with the same arguments but only one is enqueued:
        // changePhoneuser when a stored user string exists, changePhone otherwise.
        val call=RestClient.getInstance().changePhone(et_old_phone,et_new_phone,et_password,et_code)
        val callBack=RestClient.getInstance().changePhoneuser(et_old_phone,et_new_phone,et_password,et_code)
        val user=SharePerformanceUtils().getShareInfoStr("USER_INFO","user")
        if(user!="")
        {
            callBack.enqueue(object:CallBack(){
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    showToast("手机号修改成功，请重新登录")
                    // On success the stored name, user and sjuser entries are blanked and
                    // loginFlag is set to -1 before the screen closes, in line with the toast
                    // asking for a new login.
                    SharePerformanceUtils().setShareInfoStr("USER_INFO","name","")
                    SharePerformanceUtils().setShareInfoStr("USER_INFO","user","")
                    SharePerformanceUtils().setShareInfoStr("USER_INFO","sjuser","")
                    SharePerformanceUtils().setShareInfoInt("USER_INFO","loginFlag",-1)
                    finish()
                }

                // On failure the server message is shown and the loading dialog is dismissed so
                // the user can try again.
                override fun onError(call: Call<String>, message: String) {
                    showToast(message)
                    dismissLoadingDialog()
                }
            })

            // Returning here keeps the changePhone request below from being sent as well.
            return
        }
        call.enqueue(object:CallBack(){
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                showToast("手机号修改成功，请重新登录")
                SharePerformanceUtils().setShareInfoStr("USER_INFO","name","")
                SharePerformanceUtils().setShareInfoStr("USER_INFO","user","")
                SharePerformanceUtils().setShareInfoStr("USER_INFO","sjuser","")
                SharePerformanceUtils().setShareInfoInt("USER_INFO","loginFlag",-1)
                finish()
            }

            override fun onError(call: Call<String>, message: String) {
                showToast(message)
                dismissLoadingDialog()
            }
        })

    }

    /**
     * Runs only from the EventBus subscriber, once the image check has produced a ticket and
     * randstr; it re-reads and re-checks the new number from the field.
     */
    private fun getCode(ticket:String,randstr:String){
        val et_new_phone=et_new_phone.text.toString()
        if(et_new_phone=="")
        {
            showToast("请输入手机号")
            return
        }

        showLoadingDialog()
        // pageFlag is "7" when no user string is stored and "8" when one is, following the same
        // test as confirm.
        var pageFlag="7";
        val user=SharePerformanceUtils().getShareInfoStr("USER_INFO","user")
        if(user!="")
        {
            pageFlag="8";
        }

        RestClient.getInstance().sendtemp(pageFlag,et_new_phone,ticket,randstr).enqueue(object:CallBack("sendtemp=7/8="){
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // Message 1 starts the countdown in mCodeHandler.
                mCodeHandler.sendEmptyMessage(1)
            }
        })
    }

    private fun initOnClick(){
        // No SMS request is sent here; the tap only opens ImageCodeActivity with pageFlag 6, and
        // getCode runs later when its result is posted back.
        btn_get_code.setOnClickListener{
            Utils().closeKeyBoard(this)
            if(et_new_phone.text.toString()=="")
            {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            val bundle=Bundle()
            bundle.putInt("pageFlag",6);
            showActivity(ImageCodeActivity::class.java,bundle)
        }

        btn_confirm.setOnClickListener {
            confirm()
        }
    }

    override fun getLayoutId()=R.layout.activity_update_phone
    /**
     * Built on the main thread, so handleMessage runs there and may change the button. Each
     * message 1 lowers count, shows it and reposts itself one second later. For example, the first
     * tick turns 60 into "59s" and the 60th shows "0s". The message after that finds count at 0,
     * restores 60 and re-enables the button for a new request.
     */
    val mCodeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--
                    btn_get_code.setEnabled(false)
                    btn_get_code.setText("" + count + "s")
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    btn_get_code.setEnabled(true)
                    btn_get_code.setText("重新获取")
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending delayed message so the countdown stops updating the button once the
        // Activity is destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // 接收图形验证码页面通过 EventBus 发回的校验结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageUpdatePhone(messageEvent: String) {
        // Only strings containing "hint" are parsed; any other String event on the bus is ignored.
        if(messageEvent.contains("hint"))
        {
            val jsonObject = JSON.parseObject(messageEvent)
            val hint=jsonObject.getString("hint")
            val ticket=jsonObject.getString("ticket")
            val randstr=jsonObject.getString("randstr")
            // A success hint leads to getCode only when ticket and randstr are both non-empty;
            // hint values other than the two checked do nothing.
            if(hint=="JsBridge Success@6")
            {
                if(ticket.isNotEmpty()&&randstr.isNotEmpty())
                {
                    getCode(ticket,randstr)
                }
            }else if(hint=="JsBridge Error@6")
            {
                showToast("验证码错误")
            }
        }
    }
}
