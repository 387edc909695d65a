/*
 * Shows the user's promotion-tool entries, filtered by a type read from the launching intent and
 * by a state picked with three tabs, and opens PromotionToolsDetailsActivity for a tapped entry.
 * initData reads the type, sets the title and the first highlighted tab, builds the adapter over
 * the shared pcModels list, wires the tab clicks and starts the first load. Each tab click sets
 * the state and calls getList again. getList refills pcModels in place and stamps every item with
 * the current state before refreshing the adapter.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Adapter.Adapter.UserPromotionToolsListAdapter
import com.belmero.qzhq.Adapter.PromotionToolsListUserModel
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import retrofit2.Call

/**
 * 用户端推广工具包列表界面
 * */
class UserPromotionToolsListActivity : BaseActivity() {

    private var adapter: UserPromotionToolsListAdapter?=null
    /**
     * Tab state sent to the server and copied onto each loaded model; initData sets it to "2" for
     * type "1", and a tab click sets "1" to "3".
     */
    private var state="1"
    private var selectedId = ""
    private var type="1"
    /**
     * The adapter is built over this same list object, so it is only cleared and refilled, never
     * replaced.
     */
    private  var pcModels = ArrayList<PromotionToolsListUserModel>()

    private fun getList() {
        showLoadingDialog()
        type = if(intent.hasExtra("type")){
            intent.getStringExtra("type").toString()
        }else{
            "1"
        }
        // Maps the screen type to a request code: "1" sends "3", "2" sends "1", "3" sends "2", and
        // any other type sends an empty string. For example, type "2" on the first tab requests
        // ("1", "1").
        RestClient.getInstance().getCXGJUserData(when (type) {
            "1"->{
                "3"
            }
            "2" -> {
                "1"
            }
            "3" -> {
                "2"
            }else->{
                ""
            }
        }, state).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                // The old rows are cleared and the view refreshed before parsing, so a response
                // with no items leaves an empty list rather than stale rows.
                pcModels.clear()
                adapter?.notifyDataSetChanged()
                val list= JSON.parseArray(data, PromotionToolsListUserModel::class.java)
                if(list.isNullOrEmpty()){
                    return
                }
                for (model in list) {
                    // state is read when the response arrives, so items carry whatever tab value
                    // is current at that moment.
                    model.state=state
                    pcModels.add(model)
                }
                adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initOnClick() {
        // Each tab moves the highlight first, then sets state, then reloads with that state.
        findViewById<LinearLayout>(R.id.ll1).setOnClickListener {
            setChecked(1)
            state = "1"
            getList()
        }

        findViewById<LinearLayout>(R.id.ll2).setOnClickListener {
            setChecked(2)
            state = "2"
            getList()
        }

        findViewById<LinearLayout>(R.id.ll3).setOnClickListener {
            setChecked(3)
            state = "3"
            getList()
        }
    }

    private fun setChecked(flag: Int) {
        // All three indicators are hidden first, so only the one matching flag shows; a flag
        // outside 1 to 3 leaves none visible.
        findViewById<View>(R.id.v1).visibility=View.GONE
        findViewById<View>(R.id.v2).visibility=View.GONE
        findViewById<View>(R.id.v3).visibility=View.GONE
        when(flag){
            1->{
                findViewById<View>(R.id.v1).visibility=View.VISIBLE
            }
            2->{
                findViewById<View>(R.id.v2).visibility=View.VISIBLE
            }
            3->{
                findViewById<View>(R.id.v3).visibility=View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_promotion_tools_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        type = if (intent.hasExtra("type")){
            intent.getStringExtra("type").toString()
        }else {
            "1"
        }
        // Type "1" hides the first tab and highlights (and loads) the second. Types "2" and "3"
        // highlight the first. Any other type keeps the default title with no highlight.
        findViewById<LinearLayout>(R.id.ll1).visibility = View.VISIBLE
        var title = "臻品惠购"
        when (type) {
            "1" -> {
                findViewById<LinearLayout>(R.id.ll1).visibility = View.GONE
                setChecked(2)
                state = "2"
            }
            "2" -> {
                setChecked(1)
                title = "好友助力"
            }
            "3" -> {
                setChecked(1)
                title = "拼团活动"
            }
        }
        BackUtil().back(this,title)
        initOnClick()

        // The adapter's own callback and the ListView item click below do the same thing: look up
        // pcModels at the position and open the details screen with the type and that entry's id.
        adapter = UserPromotionToolsListAdapter(
                this, pcModels
        ) { position, _ ->
            selectedId = pcModels[position].id.toString()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("id", selectedId)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        findViewById<ListView>(R.id.data_list).adapter = adapter
        adapter?.notifyDataSetChanged()

        findViewById<ListView>(R.id.data_list).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectedId = pcModels[position].id.toString()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("id", selectedId)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        // Loads last, after the type switch has set state, so type "1" first fetches with state
        // "2".
        getList()
    }
}
