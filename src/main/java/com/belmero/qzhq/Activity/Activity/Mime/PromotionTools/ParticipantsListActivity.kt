/*
 * Shows the users attached to one promotion entry. It requests the same getCXGJData list as
 * PromotionToolsListActivity and translates the incoming type the same way. It then finds the
 * entry whose id equals the id extra and copies that entry's user items into pcModels. pcModels is
 * the same list handed to ParticipantsListAdapter in initData, so the code changes it in place and
 * then calls notifyDataSetChanged.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.os.Bundle
import android.widget.ListView

import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Adapter.Adapter.ParticipantsListAdapter
import com.belmero.qzhq.Adapter.PromotionToolsListShopModel
import com.belmero.qzhq.Adapter.UserList
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R

import retrofit2.Call

class ParticipantsListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_participants_list
    }

    private var adapter : ParticipantsListAdapter? = null

    private var pcModels: ArrayList<UserList> = arrayListOf()

    //获取参与人列表
    private fun getList(){
        showLoadingDialog()
        var type = "1"
        if (intent.hasExtra("type")){
            type = intent.getStringExtra("type").toString()
        }
        val id = if (intent.hasExtra("id")) intent.getStringExtra("id").toString() else ""

        // The mapping matches the list screen: "1" becomes "3", "2" becomes "1", "3" becomes "2",
        // and anything else becomes an empty string. A missing extra stays "1", so the request is
        // sent with "3".
        type = if (type == "1"){
            "3"
        }else if (type == "2"){
            "1"
        }else if (type == "3"){
            "2"
        }else {
            ""
        }
        RestClient.instance
            .getCXGJData(type)
            .enqueue(object :CallBack("getCXGJData1"){


                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    val models = JSON.parseArray(data, PromotionToolsListShopModel::class.java)
                    // A null or empty response returns before the clear, so any rows already shown
                    // stay on screen.
                    if (models.isNullOrEmpty()){
                        return
                    }
                    pcModels.clear()
                    adapter?.notifyDataSetChanged()
                    var index = -1

                    for (i in 0 until models.size){
                        if (models[i].id == id){
                            index = i
                            break
                        }

                    }

                    // When no entry has a matching id, the screen is left empty because pcModels
                    // was cleared above.
                    if (index == -1){
                        return
                    }

                    // A null user list adds nothing.
                    models[index].user?.forEach {
                        pcModels.add(it)
                    }
                    adapter?.notifyDataSetChanged()

                }
                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })
   }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this,"参与人列表")
        // The adapter is attached before getList runs, so the callback's notifyDataSetChanged
        // calls reach a ListView that is already bound.
        adapter = ParticipantsListAdapter(this,pcModels)
        findViewById<ListView>(R.id.data_list).adapter = adapter
        adapter?.notifyDataSetChanged()
        getList()
    }
}
