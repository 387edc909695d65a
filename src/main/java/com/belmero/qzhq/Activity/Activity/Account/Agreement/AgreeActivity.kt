/*
 * Loads Utils.agreeUrl into an AgentWeb view that fills the container layout, and forwards the
 * activity's resume, pause and destroy events to it.
 */
package com.belmero.qzhq.Activity.Activity.Account.Agreement

import android.os.Bundle
import android.widget.LinearLayout
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils
import com.just.agentweb.AgentWeb

class AgreeActivity : BaseActivity() {
    /**
     * Assigned only in init. onResume, onPause and onDestroy read it without a check, so they need
     * init to have run first.
     */
    private lateinit var mAgentWeb:AgentWeb
    override fun getLayoutId(): Int {
        return R.layout.activity_agree
    }

    private fun init() {
        // Both -1 sizes equal MATCH_PARENT, so the web view fills the container.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1,-1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(Utils.agreeUrl)
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"用户协议")
        init()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()

    }
}
