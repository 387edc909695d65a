/*
 * Shows the page at Utils.openUrl in an AgentWeb view placed in the fragment's container layout.
 * The fragment's pause, resume and destroy are passed on to the web view's lifecycle, and the web
 * cache is cleared before the view is destroyed.
 */
package com.belmero.qzhq.Activity.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Utils
import com.just.agentweb.AgentWeb

class FragmentFreePromotion :BaseFragment() {

    private var container: LinearLayout? = null

    private lateinit var mAgentWeb: AgentWeb
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root=inflater.inflate(R.layout.fragment_free_promotion,container,false)
        // findViews must run before init, because init reads container with a non-null assertion
        // and builds the web view inside it.
        findViews(root)
        init()
        return root
    }

    private fun init(){


        Log.e("url","url-==="+Utils.openUrl)
        // The view is attached with this fragment, not its activity, and -1 by -1 layout params
        // make it fill the container.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(container!!, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(Utils.openUrl)
    }

    override fun onDestroy() {
        mAgentWeb.clearWebCache()
        mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }


    private fun findViews(view:View){
        container=view.findViewById(R.id.container);

    }
}
