/*
 * Lists the cities under the province id passed in the "id" extra, records the tapped city in
 * CITY_INFO_C and opens ChooseAreaActivity for it. A static companion reference to the live
 * instance lets ChooseAreaActivity finish this screen once the area is chosen. initData sets that
 * reference and onDestroy clears it. Loading matches the other choosers: init binds the adapter to
 * pcModels, and getData calls getCity. On a "200" code getData clears and refills that list, then
 * notifies the adapter; pull-to-refresh repeats getData.
 */
package com.belmero.qzhq.Activity.Activity.Home.AreaList

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.belmero.qzhq.Adapter.Adapter.ProvinceCityAdapter
import com.belmero.qzhq.Adapter.Model.ProvinceCityModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ChooseCityActivity : BaseActivity() {

    private var dataList: ListView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    //区省加载
    private var pcAdapter: ProvinceCityAdapter? = null
    private var pcModels = ArrayList<ProvinceCityModel>()
    private var pcModel: ProvinceCityModel? = null

    companion object {
        /**
         * Holds the current instance so the area screen can finish it; the lint suppression is
         * there because a static field keeps an Activity reachable until onDestroy clears it.
         */
        @SuppressLint("StaticFieldLeak")
        var chooseCityActivity: ChooseCityActivity? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Overwrites any earlier instance's reference; onDestroy clears it only while it still
        // points here.
        chooseCityActivity = this
        BackUtil().back(this, "城市选择")
        finViews()
        init()
        getData()
    }

    private fun finViews() {
        dataList = findViewById(R.id.dataList)
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)

    }

    //获取地区列表
    private fun getData(){
        showLoadingDialog()
        // Requests cities for the province id; each returned row's id later becomes the id extra
        // that the area screen sends to getCityOrCounty.
        RestClient.getInstance().getCity(intent.getStringExtra("id").toString()).enqueue(object : Callback(){
            override fun onError(call: Call<String>) {
                Utils().requestError(this@ChooseCityActivity)
                dismissLoadingDialog()
            }
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val json = response!!.body()
                val obj = JSONObject(json)
                val code = obj.getString("code")
                val msg = obj.getString("msg")
                val data = obj.optString("data")
                if (code == "200"){
                    //解析json
                    val jsonArray = JSONArray(data)
                    val leng = jsonArray.length()
                    pcModels.clear()
                    // Every row is kept; for example, a data array of four entries gives four list
                    // rows in response order.
                    for (i in 0 until leng){
                        val obj1 = jsonArray.getJSONObject(i)
                        val id = obj1.getString("id")
                        val name = obj1.getString("name")
                        pcModel = ProvinceCityModel(id, name)
                        pcModels.add(pcModel!!)
                    }
                    pcAdapter!!.notifyDataSetChanged()
                } else {
                    // On any code other than "200" the server msg is shown and the rows loaded
                    // before stay as they are.
                    CustomToast.showToast(this@ChooseCityActivity,msg)
                }
            }
        })
    }

    private fun init(){
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))//指定为经典Header
        mSmartRefreshLayout!!.setOnRefreshListener { refreshLayout ->
            getData()//获取地区列表
            refreshLayout.finishRefresh()
        }

        pcAdapter = ProvinceCityAdapter(this, pcModels)
        dataList!!.adapter = pcAdapter
        pcAdapter!!.notifyDataSetChanged()
        dataList!!.setOnItemClickListener { _, _, position, _ ->
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode",  pcModels[position].id) //缓存当前选中城市ID
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname",  pcModels[position].name) //缓存当前选中城市名称
            // The tapped city's id becomes the "id" extra that ChooseAreaActivity reads in its
            // getData; this screen stays open below it until that screen finishes it.
            startActivity(Intent(this, ChooseAreaActivity::class.java).putExtra("id", pcModels[position].id))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's reference from being wiped when an older
        // instance is destroyed later.
        if (chooseCityActivity === this) {
            chooseCityActivity = null
        }
    }
}
