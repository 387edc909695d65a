/*
 * Runs the launch splash screen. On first use it asks the user to accept the privacy terms and
 * stores that under isWelAgreeProtocol. It then runs the application setup, loads an optional
 * splash image with a link and starts a three-second countdown that opens MainActivity. Once
 * acceptance is stored, later launches skip the dialog and go straight to that setup. In
 * non-debuggable builds it also checks the app signature against a fixed SHA1 value. The
 * countdown, the tv_time tap and the image tap all lead to MainActivity; isFormClick and the
 * isFinishing check keep it from being opened twice.
 */
package com.belmero.qzhq.Activity.Activity.Account

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.belmero.qzhq.Activity.Activity.Account.Agreement.AgreeActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.MainActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.AppSignCheck
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.SPUtils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_wel.*

import retrofit2.Call

class WelActivity : BaseActivity() {
    /**
     * Set when the splash image is tapped, so a countdown tick that is still running cannot also
     * open MainActivity through inToActivity.
     */
    private var isFormClick=false
    /**
     * Link target read from the server's "up" object; while empty, taps on the image are ignored.
     */
    private var url=""

    private fun getWelImg(){
        // Nothing is requested until the privacy terms have been accepted.
        if(!SPUtils.getShareBoolean("isWelAgreeProtocol"))
        {
            return
        }
        RestClient.getInstance().getStartUp().enqueue(object:CallBack("getWelImg"){
            override fun onSuccess(call: Call<String>, data: String, message: String) {
               try {
                   val jsonObject= JSON.parseObject(data)

                   // The "up" field holds a JSON string that is parsed a second time; if that
                   // parse yields null the callback returns before url is touched.
                   var upJson= JSON.parseObject(jsonObject.getString("up")) ?: return
                   var img=""
                   if(upJson.containsKey("newsimg")) {
                       img = upJson.getString("newsimg")
                   }
                   // url is cleared first, so a response without a url leaves the image
                   // unclickable.
                   url=""
                   if(upJson.containsKey("url")) {
                       url = upJson.getString("url")
                   }
                   // The response can arrive after the screen has closed, so the image is loaded
                   // only while the Activity is not destroyed.
                   if (img != ""&&!isDestroyed) {
                       ImageLoaderManager.loadImage(this@WelActivity, img, iv_image)
                   }
               }catch (e:Exception)
               {
                   e.printStackTrace()
               }

            }

            // Errors are ignored; the splash keeps its layout image and the countdown still runs.
            override fun onError(call: Call<String>, message: String) {

            }
        })
    }

    private fun inToActivity() {
        // After an image tap, or once finish() has begun, a late tick or tap does nothing here.
        if(isFormClick || isFinishing)
        {
            return
        }
        showActivity(MainActivity::class.java)
        finish()
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    private fun initOnClick() {
        // Skip cancels the countdown and runs the application setup before leaving.
        tv_time.setOnClickListener {
            timer.cancel()
            (application as QZHQApplication).toInitSet()
            inToActivity()
        }

        iv_image.setOnClickListener {
            // With a link, the tap cancels the countdown, saves toWeb and the url in preferences
            // and opens MainActivity directly. It does not go through inToActivity, so isFormClick
            // does not block it.
            if(url=="")return@setOnClickListener
            isFormClick=true
            timer.cancel()
            SPUtils.setShareString("toWeb","true")
            SPUtils.setShareString("toWebUrl",url)
            showActivity(MainActivity::class.java)
            finish()
        }
    }

    /**
     * allTime starts at 3 and the task runs every second after a one-second delay. On the third
     * tick, about three seconds in, it reaches 0: the timer is cancelled, the label changes and
     * MainActivity opens.
     */
    var allTime = 3
    var timer = Timer()
    var task: TimerTask = object : TimerTask() {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // TimerTask runs on the Timer's background thread, so the count and view changes are
            // posted to the UI thread.
            runOnUiThread(Runnable {
                allTime--
                if (allTime <= 0) {
                    timer.cancel()
                    tv_time.text = "跳过"
                    inToActivity()
                }
            })
        }
    }

    /**
     * Returns true only when the FLAG_DEBUGGABLE bit is set; any exception leaves it false, and
     * the signature check then runs.
     */
    private fun isDebug(): Boolean {
        var isDebug = false
        try {
            val info = QZHQApplication.getInstance()!!.applicationInfo
            if (info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                isDebug = true
            }
        } catch (e: java.lang.Exception) {
        }
        return isDebug
    }

    @SuppressLint("SetTextI18n", "ObsoleteSdkInt")
    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // Debuggable builds skip the signature check; on a mismatch the hint panel is shown and
        // its confirm button closes the screen.
        if(!isDebug()) {
            if (!AppSignCheck(
                    this,
                    //获取到的SHA1应用签名
                    "75:C7:D5:34:55:E8:79:89:2B:E4:C1:39:C8:E1:3C:C8:26:68:44:CD"
                ).check()
            ) {
                ll_hint.visibility = View.VISIBLE
                tv_hint.text = "App签名错误，请前往相关应用市场下载"
                tv_confirm.setOnClickListener {
                    finish()
                }
            }
        }

        initOnClick()
        judeSDKInit()
    }

    @SuppressLint("SetTextI18n", "ObsoleteSdkInt")
    private fun judeSDKInit(){
        ll_hint.visibility=View.GONE
        // If the terms were already accepted, setup and the image request start here before
        // showPrivacyProtocol runs.
        if(SPUtils.getShareBoolean("isWelAgreeProtocol"))
        {
            (application as QZHQApplication).toInitSet()
            getWelImg()
        }
        showPrivacyProtocol()


    }

    private fun setInit(){
        (application as QZHQApplication).toInitSet()
        getWelImg()
        startCountTimer()
    }

    private fun showPrivacyProtocol(){
        // tv_refuse_un closes the screen, tv_agree_un brings back ll_agree, tv_refuse swaps
        // ll_agree for ll_agree_un, and tv_agree stores the acceptance and runs setInit.
        tv_refuse_un.setOnClickListener {
            finish()
        }

        tv_agree_un.setOnClickListener {
            ll_agree.visibility=View.VISIBLE
            ll_agree_un.visibility=View.GONE
        }

        tv_refuse.setOnClickListener {
            ll_agree.visibility=View.GONE
            ll_agree_un.visibility=View.VISIBLE
        }

        tv_agree.setOnClickListener {
            SPUtils.setShareBoolean("isWelAgreeProtocol",true)
            ll_agree.visibility=View.GONE
            setInit()
        }
        val spannable = SpannableString("欢迎使用“星河喜事”！我们非常重视您的个人信息和隐私保护。在您使用“星河喜事”服务之前，请仔细阅读《星河喜事隐私政策》和《用户协议》，我们将严格按照经您同意的各项条款使用您的个人信息，同时我们需要网络，位置，拨打电话，媒体，拍照，相册，软件列表，mac地址等权限，以便为您提供更好的服务。点击同意按钮代表你已知悉并同意前述协议以下约定：")
        // Offsets 49 to 59 cover the first 《…》 title (10 characters) and 60 to 66 the second (6
        // characters), with the 和 at 59 between them. Any edit to the text before them shifts
        // these offsets.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(PrivacyActivity::class.java)
            }
        }, 49, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showActivity(AgreeActivity::class.java)
            }
        }, 60, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The same two ranges are coloured so the clickable titles stand out.
        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.zfb)),
            49,
            59,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )//设置颜色

        spannable.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.zfb)),
            60,
            66,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )//设置颜色

        tv_agreement.text = spannable
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_agreement.movementMethod=LinkMovementMethod.getInstance();

        // When the terms are already accepted, the dialog stays hidden and setInit starts the
        // countdown.
        if(!SPUtils.getShareBoolean("isWelAgreeProtocol")) {
            ll_agree.visibility = View.VISIBLE
        }else
        {
            ll_agree.visibility = View.GONE
            setInit()
        }
    }

    private fun startCountTimer(){
        // A TimerTask can be scheduled only once, so this must run at most once per Activity
        // instance.
        timer.schedule(task, 1000, 1000) // 1s
    }

    override fun getLayoutId() = R.layout.activity_wel

    companion object {
        /**
         * Static entry point that finishes the given WelActivity through closeActivity.
         */
        @JvmStatic
        fun onCloseClick(activity: WelActivity, view:View) {
            closeActivity(activity, view)
        }

        private fun closeActivity(
            activity: WelActivity,
            view:View
        ) {
            activity.finish()
        }
    }
}
