/*
 * Runs the launch splash screen. On first start it shows a privacy and agreement dialog; once
 * consent is stored in shared preferences, it initializes the application, fetches a splash image
 * and starts a three-second countdown. The countdown task, the skip label and the image tap all
 * lead to navigation, and isFormClick plus isFinishing stop inToActivity from opening a second
 * screen. inToActivity sends a launching deep link that carries type, hd_id and f_id query
 * parameters to the promotion details screen or MainActivity with those values, and anything else
 * to MainActivity. The shared Timer is cancelled before navigating and in onDestroy.
 */
package com.belmero.qzhq.Activity.Activity.Account

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.core.view.isVisible

import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.belmero.qzhq.Activity.Activity.Account.Agreement.AgreeActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsDetailsActivity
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

class WelForLunchActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wel
    }

    /**
     * Click target from the startup response; while empty, tapping the image does nothing.
     */
    private var url = ""
    /**
     * Ticks left. With a value of 3 and a 1000 ms period, ticks at 1 s, 2 s and 3 s bring it to 2,
     * 1 and 0, and navigation happens on the third tick.
     */
    var allTime = 3
    /**
     * A java.util.Timer cannot schedule again after cancel, and one TimerTask can be scheduled
     * only once, so startCountTimer must run at most once per instance.
     */
    var timer = Timer()

    /**
     * Set when the image tap navigates, so a countdown tick already posted to the UI thread cannot
     * navigate a second time.
     */
    private var isFormClick = false
    var task: TimerTask = object : TimerTask() {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // run executes on the timer's background thread, so the counter and views are handled
            // on the UI thread.
            runOnUiThread {
                allTime--
                if (allTime <= 0) {
                    timer.cancel()
                    tv_time.text = "跳过"

                    inToActivity()
                }
            }
        }
    }

    /**
     * 获取欢迎页图片
     */
    private fun getWelImg() {
        //未同意隐私协议 不调用
        if(!SPUtils.getShareBoolean("isWelAgreeProtocol")) {
            // No network request is made before the user has consented.
            return
        }
        val api: Call<String> = RestClient.instance.getStartUp()
        api.enqueue(object : CallBack("getWelImg") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                try {
                    // The "up" field holds a JSON string that is parsed a second time; if it
                    // parses to null, nothing is loaded.
                    val json = JSON.parseObject(JSON.parseObject(data).getString("up")) ?: return
                    val imgUrl =
                        if (json.containsKey("newsimg")) json.getString("newsimg") else ""
                    val clickUrl = if (json.containsKey("url")) json.getString("url") else ""
                    // The url is kept even when no image URL comes back.
                    url = clickUrl
                    if (imgUrl == "") return
                    // The response arrives asynchronously, so loading is skipped if the activity
                    // was destroyed in the meantime.
                    if (isDestroyed) return
                    ImageLoaderManager.loadImage(
                        this@WelForLunchActivity,
                        imgUrl,
                        iv_image
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            // Failures are ignored; the countdown carries on with the layout's own image.
            override fun onError(call: Call<String>, message: String) {
            }
        })
    }

    /**
     * 跳转页面
     */
    private fun inToActivity() {
        if (isFormClick || isFinishing) return

        try {
            val uri = intent.data
            Log.e("uriuri", "uri==" + uri)

            // getBooleanQueryParameter returns false when a parameter is absent or equals "false"
            // or "0", so all three must be present with other values for the deep-link branch.
            if (uri != null && uri.getBooleanQueryParameter("type", false) && uri.getBooleanQueryParameter(
                    "hd_id",
                    false
                ) && uri.getBooleanQueryParameter("f_id", false)
            ) {
                val type = uri.getQueryParameter("type").toString()
                val id = uri.getQueryParameter("hd_id").toString()
                val f_id = uri.getQueryParameter("f_id").toString()
                val bundle = Bundle()
                bundle.putString("type", type)
                bundle.putString("id", id)
                bundle.putString("f_id", f_id)
                // An existing main instance decides whether the details screen opens directly or
                // MainActivity receives the bundle.
                if (MainActivity.mainActivity != null) {
                    showActivity(PromotionToolsDetailsActivity::class.java, bundle)
                } else {
                    showActivity(MainActivity::class.java, bundle)
                }
            } else {
                showActivity(MainActivity::class.java)
            }

            // Finishing after the start keeps the splash out of the back stack; if an exception is
            // thrown, the splash stays open.
            finish()
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    private fun initOnClick() {
        // Skip: stops the countdown, initializes the application, then navigates through the same
        // guarded path as the timer.
        tv_time.setOnClickListener {
            timer.cancel()
            (application as QZHQApplication).toInitSet()
            inToActivity()
        }

        // Stores the url under "toWebUrl" and a "toWeb" flag in shared preferences, then opens
        // MainActivity without deep-link data.
        iv_image.setOnClickListener {
            if (url == "") return@setOnClickListener
            isFormClick = true
            timer.cancel()
            SPUtils.setShareString("toWeb", "true")
            SPUtils.setShareString("toWebUrl", url)

            showActivity(MainActivity::class.java)
            finish()
        }
    }

    @SuppressLint("ObsoleteSdkInt", "SetTextI18n")
    private fun judeSDKInit() {
        ll_hint.isVisible = false

        // Already-consented path: initialization and the image request start here before the
        // dialog logic runs.
        if (SPUtils.getShareBoolean("isWelAgreeProtocol")) {
            (application as QZHQApplication).toInitSet()
            getWelImg()
        }

        showPrivacyProtocol()

    }

    @SuppressLint("ObsoleteSdkInt", "SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()

        //校验签名
        val appSignCheck = AppSignCheck(
            this,
            "75:C7:D5:34:55:E8:79:89:2B:E4:C1:39:C8:E1:3C:C8:26:68:44:CD"
        )
        if (!appSignCheck.check()) {
            ll_hint.isVisible = true
            tv_hint.text = "App签名错误，请前往相关应用市场下载"
            tv_confirm.setOnClickListener { finish() }
        }

        initOnClick()

        judeSDKInit()
    }

    private fun setInit() {
        (application as QZHQApplication).toInitSet()
        getWelImg()
        startCountTimer()
    }

    /**
     * Wires the two dialog states: refusing the first panel shows a second one where the user can
     * go back or quit, and agreeing persists consent and starts the splash flow.
     */
    private fun showPrivacyProtocol() {
        //不同意
        tv_refuse_un.setOnClickListener {
            finish()
        }
        //继续使用
        tv_agree_un.setOnClickListener {
            ll_agree.isVisible = true
            ll_agree_un.isVisible = false
        }

        //不同意
        tv_refuse.setOnClickListener {
            ll_agree.isVisible = false
            ll_agree_un.isVisible = true
        }
        //同意
        tv_agree.setOnClickListener {
            SPUtils.setShareBoolean("isWelAgreeProtocol", true)
            ll_agree.isVisible = false
            setInit()
        }

        //点击跳转
        val string =
            "欢迎使用“星月典礼”！我们非常重视您的个人信息和隐私保护。在您使用“星月典礼”服务之前，请仔细阅读《星月典礼隐私政策》和《用户协议》，我们将严格按照经您同意的各项条款使用您的个人信息，同时我们需要网络，位置，拨打电话，媒体，拍照，相册，软件列表，mac地址等权限，以便为您提供更好的服务。点击同意按钮代表你已知悉并同意前述协议以下约定："
        val spannableString = SpannableString(string)
        // Offsets 49–59 and 60–66 are character indexes into the text above and must mark the two
        // bracketed titles; editing the text means recalculating them.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                showActivity(PrivacyActivity::class.java)
            }
        }, 49, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                showActivity(AgreeActivity::class.java)
            }
        }, 60, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.zfb)),
            49,
            59,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.zfb)),
            60,
            66,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_agreement.text = spannableString
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()

        // With consent already stored, the dialog stays hidden and setInit starts the countdown
        // immediately.
        if (!SPUtils.getShareBoolean("isWelAgreeProtocol")) {
            ll_agree.isVisible = true
        } else {
            ll_agree.isVisible = false
            setInit()
        }
    }

    private fun startCountTimer() {
        // The first tick comes after one second, then one each second.
        timer.schedule(task, 1000L, 1000L)
    }

    override fun onDestroy() {
        // Cancelling drops pending ticks, so the task cannot touch views or navigate after
        // destruction.
        timer.cancel()
        super.onDestroy()
    }

}
