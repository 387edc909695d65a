/*
 * Plays a video by loading the "videoUrl" extra into an AgentWeb page that fills the container
 * layout, using an empty URL when the extra is missing. Pause, resume and destroy are forwarded to
 * AgentWeb's web lifecycle, and destroy also clears the web cache first. mAgentWeb is lateinit and
 * is set only through initData, so those callbacks rely on it having run.
 */
package com.belmero.qzhq.Activity.Activity.Home.VideoPlay

import android.os.Bundle
import android.widget.LinearLayout
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.just.agentweb.AgentWeb

class VideoPlayActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }
    private lateinit var mAgentWeb: AgentWeb
    private fun init() {
        val url = if (intent.hasExtra("videoUrl")) intent.getStringExtra("videoUrl").toString() else ""
        // The -1, -1 layout params are MATCH_PARENT for width and height, so the web view fills
        // the container.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)

    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"")
        init()
    }

    override fun onDestroy() {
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
}
