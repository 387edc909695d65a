/*
 * Lists promotion entries of one kind, chosen by the type extra, which also picks the title.
 * getList fetches getCXGJData with a translated type and copies every result into pcModels, the
 * list shared with PromotionToolsListAdapter. It then takes the first entry whose is_time is false
 * out of pcModels and shows it in the ll_default header, while the remaining entries fill the
 * ListView under ll_passed. id_2 holds the id of the header entry, or of the last row whose
 * adapter callback fired, and showAll passes it with type to ParticipantsListActivity. onRestart
 * calls getList again, so the list is fetched anew whenever the screen returns to the front.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Adapter.Adapter.PromotionToolsListAdapter
import com.belmero.qzhq.Adapter.PromotionToolsListShopModel
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.Utils

import retrofit2.Call

class PromotionToolsListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_promotion_tools_list
    }

    /**
     * Kept as a field because showAll, the title callback and the row click all forward it;
     * initData and getList each read it again from the intent.
     */
    private var type = "1"

    private var adapter : PromotionToolsListAdapter? = null

    private var pcModels: ArrayList<PromotionToolsListShopModel> = arrayListOf()

    /**
     * Starts empty and is not cleared on reload. getList sets it when a header entry exists, and
     * the adapter's row callback also sets it.
     */
    private var id_2 = ""

    //获取列表
    private fun getList(){
        showLoadingDialog()
        type = if (intent.hasExtra("type")){
            intent.getStringExtra("type").toString()
        } else {
            "1"
        }

        // Maps the screen type to the request type: "1" to "3", "2" to "1", "3" to "2", and
        // anything else to an empty string. ParticipantsListActivity repeats the same mapping, so
        // both must be changed together.
        val type2 = if (type == "1"){
            "3"
        }else if (type == "2"){
            "1"
        }else if (type == "3"){
            "2"
        }else {
            ""
        }
        RestClient.instance
            .getCXGJData(type2)
            .enqueue(object :CallBack("getCXGJData"){


                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    // Both sections are hidden first, so a null or empty response leaves neither
                    // of them visible.
                    findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_passed).visibility = View.GONE
                    pcModels.clear()
                    adapter?.notifyDataSetChanged()
                    val models = JSON.parseArray(data, PromotionToolsListShopModel::class.java)
                    if (models == null){
                        return
                    }
                    if (models.isEmpty()){
                        return
                    }
                    models.forEach {
                        pcModels.add(it)
                    }
                    var index = -1
                    // the first item with is_time false is shown on its own, not in the list
                    for (i in 0 until models.size){
                        // is_time must be non-null on each item checked up to the first false one,
                        // or the !! throws. pcModels was filled from models in the same order, so
                        // removeAt(i) drops the same entry. For example, with three items where
                        // only the second has is_time false, index becomes 1 and two rows remain.
                        if (!models[i].is_time!!){
                            index = i
                            pcModels.removeAt(i)
                            break
                        }
                    }
                    Log.e("sdsdsd==1==",index.toString())
                    if (index != -1){
                        findViewById<TextView>(R.id.un_title).visibility = View.GONE
                        //显示进行中的
                        findViewById<LinearLayout>(R.id.ll_default).visibility = View.VISIBLE
                        Log.e("sdsdsd==2==",models.size.toString())
                        val model = models[index]
                        id_2 = models[index].id.toString()
                        // fenmian must be non-null. A relative path is joined to Utils.baseUrl
                        // without its leading slash, so the separator is not doubled.
                        if (model.fenmian!!.contains("http")){
                            ImageLoaderManager.loadImage(this@PromotionToolsListActivity, model.fenmian, findViewById(R.id.iv))
                        }else{
                            (Utils.baseUrl + model.fenmian!!.removePrefix("/")).let {
                                ImageLoaderManager.loadImage(this@PromotionToolsListActivity, it, findViewById(R.id.iv))
                            }
                        }
                        findViewById<TextView>(R.id.tv_name).text = model.title
                        findViewById<TextView>(R.id.tv_jp).text = "奖品：${model.count}/${model.shuliang}"
                        // hangye's text is parsed with toInt, so it must hold an integer for the
                        // remaining header fields to be filled.
                        findViewById<TextView>(R.id.tv_hy).text = getHangYe(model.hangye.toString().toInt())
                        findViewById<TextView>(R.id.tv_time).text = "结束：${model.end_time}"
                        findViewById<TextView>(R.id.tv_cyrs).text = "参与人数：${model.count}人"
                    }else{
                        findViewById<TextView>(R.id.un_title).visibility = View.VISIBLE
                    }

                    // ll_passed appears only when rows remain after the header entry was removed.
                    // A response whose only entry has is_time false shows the header alone.
                    if (pcModels.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.ll_passed).visibility = View.VISIBLE
                    }
                    adapter?.notifyDataSetChanged()

                }
                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            })
   }


    /**
     * If no header entry was found and no row callback has fired, id_2 is still empty and the
     * participants screen receives an empty id.
     */
    private fun showAll(){
        val bundle = Bundle()
        bundle.putString("type",type)
        bundle.putString("id",id_2)
        showActivity(ParticipantsListActivity::class.java,bundle)
    }

    override fun initData(savedInstanceState: Bundle?) {
        type = if (intent.hasExtra("type")){
            intent.getStringExtra("type").toString()
        }else
            "1"
        // "2" and "3" get their own titles; "1", a missing extra and any other value share the
        // last one.
        var title = if (type=="2"){
            "好友助力"
        }else if (type == "3"){
            "拼团活动"
        }else {
            "臻品惠购"
        }
        BackUtil().back(this,title,object :BackUtil.OnClick{
            override fun click() {
                val bundle = Bundle()
                bundle.putString("type",type)
                showActivity(AddPromotionToolsActivity::class.java,bundle)
            }

        })

        // This callback receives a row position, records that row's id in id_2 and opens the
        // participants list. A plain item click, set up below, opens the details screen instead.
        adapter = PromotionToolsListAdapter(this,pcModels){
            i, _ ->
            id_2 = pcModels[i].id.toString()
            showAll()
        }
        findViewById<ListView>(R.id.data_list).adapter = adapter
        adapter?.notifyDataSetChanged()

        // Positions index pcModels, which no longer holds the header entry, so the header entry
        // cannot be opened through this listener.
        findViewById<ListView>(R.id.data_list).setOnItemClickListener{
            _: AdapterView<*>?, _: View?, i: Int, _: Long ->
            val bundle = Bundle()
            bundle.putString("type",type)
            bundle.putString("id",pcModels[i].id.toString())
            showActivity(PromotionToolsDetailsActivity::class.java,bundle)
        }


        findViewById<TextView>(R.id.tv_all).setOnClickListener {
            showAll()
        }

        getList()
    }

    /**
     * Each return to this screen refetches the list, which clears and rebuilds pcModels and the
     * header.
     */
    override fun onRestart() {
        super.onRestart()
        getList()
    }


    companion object {
        // Also names the merchant's own industry on AddPromotionToolsActivity.
        fun getHangYe(flag :Int):String{
            // Codes 1 to 9 have fixed names; 0, negative numbers and anything above 9 return the
            // fallback text.
            return when (flag) {
                1 -> "婚车预定"
                2 -> "婚礼彩妆"
                3 -> "婚纱礼服"
                4 -> "婚礼司仪"
                5 -> "婚礼酒店"
                6 -> "婚礼演艺"
                7 -> "婚纱摄影"
                8 -> "婚礼策划"
                9 -> "婚礼跟拍"
                else -> {
                    return "其他服务"
                }
            }
        }
    }
    
    
}
