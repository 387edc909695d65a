/*
 * Loads the local page code.html from assets into an AgentWeb view inside R.id.container and
 * registers a JsBridge object that the page calls with its JSON result. The bridge reduces that
 * result to a JSON string with hint, ticket and randstr, posts it on the default EventBus, then
 * finishes the activity. pageFlag and type are copied from the intent into companion fields
 * because JsBridge is a nested class with no outer instance. The hint is "JsBridge Success@" or
 * "JsBridge Error@" followed by pageFlag and type; for example, pageFlag 2 with no type extra
 * gives "JsBridge Success@2".
 */
package com.belmero.qzhq.Activity.Activity.Account

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.just.agentweb.AgentWeb
import org.greenrobot.eventbus.EventBus

@SuppressLint("Registered", "NonConstantResourceId")
class ImageCodeActivity : BaseActivity() {

    private lateinit var mAgentWeb : AgentWeb

    override fun initData(savedInstanceState: Bundle?) {
        // The bridge finishes the activity through this static reference.
        mImageCodeActivity = this

        // A missing extra resets pageFlag to 0 rather than keeping the previous launch's value.
        pageFlag = if (intent.hasExtra("pageFlag")) {
            intent.getIntExtra("pageFlag", 0)
        } else {
            0
        }

        type = if (intent.hasExtra("type")) {
            intent.getStringExtra("type").toString()
        } else {
            ""
        }

        init()
    }

    private fun init() {
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1,-1)).useDefaultIndicator().createAgentWeb().ready().go("file:///android_asset/code.html")
        // The page script must call this object by the name "jsBridge".
        mAgentWeb.jsInterfaceHolder.addJavaObject("jsBridge", JsBridge())
    }

    class JsBridge {

        //获取返回值
        @SuppressLint("SetJavaScriptEnabled")
        @JavascriptInterface
        fun getData(data: String) {
            val hashMap = JSONObject()

            val dataJson = JSON.parseObject(data)
            var hint = ""
            var ticket = ""
            var randStr = ""

            // Only ret equal to 0 counts as success. Missing ticket or randstr keys leave those
            // values as empty strings.
            if (dataJson.containsKey("ret") && dataJson.getIntValue("ret") == 0) {
                if (dataJson.containsKey("ticket")) {
                    ticket =  dataJson.getString("ticket")
                }

                if (dataJson.containsKey("randstr")) {
                    randStr = dataJson.getString("randstr")
                }

                // Subscribers compare this exact string, so changing its format breaks their
                // matching.
                hint = "JsBridge Success@${pageFlag}$type"


            } else {
                hint = "JsBridge Error@${pageFlag}$type"
            }

            hashMap["hint"] = hint
            hashMap["ticket"] = ticket
            hashMap["randstr"] = randStr
            // The payload is posted as a plain String, so it reaches every String subscriber, and
            // receivers must filter on its content.
            EventBus.getDefault().post(JSON.toJSONString(hashMap))
            mImageCodeActivity?.finish()

        }
    }

    override fun onDestroy() {
        // The identity check stops an older instance being destroyed from clearing a newer
        // instance's reference.
        if (mImageCodeActivity === this) {
            mImageCodeActivity = null
        }
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }


   companion object {
        @SuppressLint("StaticFieldLeak")
        var mImageCodeActivity : ImageCodeActivity? = null

        var pageFlag : Int = 0

        var type: String = ""
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_image_code
    }
}
