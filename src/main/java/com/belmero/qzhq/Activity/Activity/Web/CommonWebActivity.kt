/*
 * Shows a web page inside an AgentWeb view that fills the container layout. The page address comes
 * from the launching intent's "url" extra and the back-bar title from its "title" extra. initData
 * sets up the back bar and then builds the view and loads the page. Pause, resume and destroy are
 * passed on to the web view's lifecycle, and its cache is cleared on destroy.
 */
package com.belmero.qzhq.Activity.Activity.Web

import android.os.Bundle
import android.widget.LinearLayout

import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.just.agentweb.AgentWeb

class CommonWebActivity : BaseActivity() {
    private lateinit var mAgentWeb:AgentWeb
    override fun getLayoutId(): Int {
        return R.layout.activity_common_web
    }
    override fun initData(savedInstanceState: Bundle?) {
        // A missing title extra gives an empty title rather than null.
        val title = if(intent.hasExtra("title")) intent.getStringExtra("title").toString() else ""
        BackUtil().back(this,title)
        init()
    }
    private fun init() {
        val url = if(intent.hasExtra("url")) intent.getStringExtra("url").toString() else ""
        // -1 for both layout params fills the parent in width and height.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }
    override fun onPause() {
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }
    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }
    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
