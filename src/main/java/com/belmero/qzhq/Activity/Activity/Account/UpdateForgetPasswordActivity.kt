/*
 * Lets the user change or recover a password by phone number, SMS code and a repeated new
 * password. The intent's type (default 1) picks the title, the SMS template and which of four
 * update requests is sent. Getting a code first opens ImageCodeActivity with pageFlag 2. Its
 * EventBus result reaches the subscriber here, which calls getCode only on "JsBridge Success@2"
 * with a non-empty ticket and randstr. A sent SMS starts the mCodeHandler countdown on the code
 * button. A successful update blanks the stored user info and sets loginFlag to -1 before
 * finishing.
 */
package com.belmero.qzhq.Activity.Activity.Account

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomEditText
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

class UpdateForgetPasswordActivity : BaseActivity() {

    private var type = 1
    private var count = 60

    /**
     * Each message 1 decrements count, shows the remaining seconds and reschedules itself one
     * second later. Starting from 60, the button shows 59s down to 0s, and the next tick
     * re-enables it.
     */
    val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (count > 0) {
                    count--
                    findViewById<TextView>(R.id.btn_get_code).isEnabled = false
                    findViewById<TextView>(R.id.btn_get_code).text = "${count}s"
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    // Resetting to 60 means the next countdown starts from a full minute.
                    count = 60
                    findViewById<TextView>(R.id.btn_get_code).isEnabled = true
                    findViewById<TextView>(R.id.btn_get_code).text = "重新获取"
                }
            }
        }
    }

    /**
     * Fields are checked in order and the first failing check shows its toast and stops. The
     * request is sent only when all four fields are filled and the two passwords match.
     */
    private fun confirm() {
        Utils().closeKeyBoard(this)

        val phone = findViewById<CustomEditText>(R.id.et_phone).text.toString()
        val code = findViewById<CustomEditText>(R.id.et_code).text.toString()
        val newPass = findViewById<CustomEditText>(R.id.et_new_password).text.toString()
        val errPass = findViewById<CustomEditText>(R.id.et_confirm_password).text.toString()

        if (phone == "") {
            showToast("请输入手机号")
            return
        }

        if (code == "") {
            showToast("请输入验证码")
            return
        }

        if (newPass == "") {
            showToast("请输入新密码")
            return
        }

        if (errPass == "") {
            showToast("请输入确认密码")
            return
        }


        if (errPass != newPass) {
            showToast("2次输入密码不匹配")
            return
        }

        showLoadingDialog()

        // All four calls are built, but only the one chosen by type is enqueued. Types 1 and 2 use
        // newupdatePass with "1" or "2", type 3 uses newupdatePassuser with "1", and any other
        // type uses newupdatePassuser with "2".
        val call1 = RestClient.instance.newupdatePass(phone, newPass, code, "1")
        val call2 = RestClient.instance.newupdatePass(phone, newPass, code, "2")
        val call3 = RestClient.instance.newupdatePassuser(phone, newPass, code, "1")
        val call4 = RestClient.instance.newupdatePassuser(phone, newPass, code, "2")
        val call = when (type) {
            1 -> call1
            2 -> call2
            3 -> call3
            else -> call4
        }
        call.enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                showToast(message)
                dismissLoadingDialog()
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                // Types 1 and 3 count as a change of password; all other types count as recovery.
                if (type == 1 || type == 3) {
                    showToast("密码修改成功，请重新登录")
                } else {
                    showToast("密码找回成功，请重新登录")
                }
                // Blanking the stored name, user and sjuser and setting loginFlag to -1 forces the
                // user to log in again.
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
                SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
                finish()
            }
        })
    }

    private fun getCode(ticket: String, randstr: String) {

        val phone = findViewById<CustomEditText>(R.id.et_phone).text.toString()
        if (phone == "") {
            showToast("请输入手机号")
            return
        }
        showLoadingDialog()
        // Types 3 and 4 request SMS template "6"; every other type requests "5".
        val sendTempCall = if (type == 3 || type == 4) {
            RestClient.instance.sendtemp("6", phone, ticket, randstr)
        } else {
            RestClient.instance.sendtemp("5", phone, ticket, randstr)

        }
        sendTempCall.enqueue(object : CallBack("sendtemp=5/6=") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // The countdown starts only after the server confirms the SMS was sent, so a
                // failed request leaves the button enabled.
                mCodeHandler.sendEmptyMessage(1)
            }

            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }
        })
    }


    private fun initOnClick() {


        findViewById<TextView>(R.id.btn_get_code).setOnClickListener {
            Utils().closeKeyBoard(this)
            // The phone number is checked before the verification page opens. pageFlag 2 makes the
            // returned hint end in "@2", which the subscriber below expects.
            if (findViewById<CustomEditText>(R.id.et_phone).text.toString() != "") {
                val bundle = Bundle().apply {
                    putInt("pageFlag", 2)
                }
                showActivity(ImageCodeActivity::class.java, bundle)
            } else {
                showToast("请输入手机号")
            }
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            confirm()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageUpdateForgetPassword(messageEvent: String) {
        // Any posted String is delivered here, so strings without "hint" are ignored.
        if (messageEvent.contains("hint")) {
            val jsonObject = JSON.parseObject(messageEvent)
            val hint = jsonObject.getString("hint")
            val ticket = jsonObject.getString("ticket")
            val randstr = jsonObject.getString("randstr")

            // The exact match works because this screen passes no "type" extra, which leaves
            // ImageCodeActivity's type empty and adds nothing after "@2".
            if (hint == "JsBridge Success@2") {
                if (ticket.isNotEmpty() && randstr.isNotEmpty()) {
                    getCode(ticket, randstr)
                }
            } else if (hint == "JsBridge Error@2") {
                showToast("验证码错误")
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra defaults to type 1, the change-password title and request.
        type = if (intent.hasExtra("type")) {
            intent.getIntExtra("type", 1)
        } else {
            1
        }

        val title = if (type == 1 || type == 3) {
            "修改密码"
        } else {
            "忘记密码"
        }

        BackUtil().back(this, title)

        initOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_forget_password
    }

    override fun onDestroy() {
        // Dropping pending messages stops countdown ticks from touching views after the activity
        // is destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
