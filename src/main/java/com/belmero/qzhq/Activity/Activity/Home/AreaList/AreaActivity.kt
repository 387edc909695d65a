/*
 * Shows the areas under the region whose id arrives in the "id" extra and, on a tap, commits the
 * whole region choice. initData wires the views, builds the adapter over pcModels, then fetches
 * the list. getData refills that same list in place and notifies the adapter, and pull-to-refresh
 * simply calls getData again. A tap copies the temporary province and city values in the CITY_INFO
 * store into their final keys and stores the tapped row as the area. It then closes the province
 * and city screens through their static references, along with this one.
 */
package com.belmero.qzhq.Activity.Activity.Home.AreaList

import android.os.Bundle
import android.widget.ListView
import com.belmero.qzhq.Adapter.Adapter.ProvinceCityAdapter
import com.belmero.qzhq.Adapter.Model.ProvinceCityModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class AreaActivity : BaseActivity() {

    private var dataList: ListView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    //区省加载
    private var pcAdapter: ProvinceCityAdapter? = null
    /**
     * The single list the adapter is built on; getData clears and refills it rather than replacing
     * it, so the adapter keeps showing the current rows.
     */
    private var pcModels = ArrayList<ProvinceCityModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_area
    }

    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "县市选择")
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
        // The id extra goes through toString(), so a missing extra is sent as the text "null"
        // instead of failing here.
        RestClient.getInstance().getCityOrCounty(intent.getStringExtra("id").toString()).enqueue(object : Callback(){
            override fun onError(call: Call<String>) {
                Utils().requestError(this@AreaActivity)
                dismissLoadingDialog()
            }
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val json = response!!.body()
                val obj = JSONObject(json)
                val code = obj.getString("code")
                val msg = obj.getString("msg")
                val data = obj.optString("data")
                // The status code is compared as a string; any other value shows the server's msg
                // as a toast and leaves the current list untouched.
                if (code == "200"){
                    //解析json
                    val jsonArray = JSONArray(data)
                    val leng = jsonArray.length()
                    pcModels.clear()
                    // The list is cleared just before this loop, so a refresh replaces the rows
                    // instead of appending duplicates.
                    for (i in 0 until leng){
                        val obj1 = jsonArray.getJSONObject(i)
                        val id = obj1.getString("id")
                        val name = obj1.getString("name")
                        // Rows whose name is exactly "县" are dropped; for example, a data array of
                        // three entries where one has that name yields two list rows.
                        if (name != "县"){
                            val pcModel = ProvinceCityModel(id, name)
                            pcModels.add(pcModel)
                        }
                    }
                    pcAdapter?.notifyDataSetChanged()
                } else {
                    CustomToast.showToast(this@AreaActivity,msg)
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
            SPUtils.setShareBoolean("isToPCA", true)
            SPUtils.setShareBoolean("isCityChange", true)
            // The ...Temp keys hold the province and city picked on earlier screens; they become
            // the committed pcode/pname/ccode/cname only here, once an area is tapped.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcode",  SharePerformanceUtils().getShareInfoStr("CITY_INFO", "pcodeTemp")) //缓存当前选中地区ID
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pname",  SharePerformanceUtils().getShareInfoStr("CITY_INFO", "pnameTemp")) //缓存当前选中地区名称
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccode",  SharePerformanceUtils().getShareInfoStr("CITY_INFO", "ccodeTemp")) //缓存当前选中地区ID
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "cname",  SharePerformanceUtils().getShareInfoStr("CITY_INFO", "cnameTemp")) //缓存当前选中地区名称
            // position indexes pcModels directly because the adapter was built on that same list.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "acode",  pcModels[position].id) //缓存当前选中地区ID
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "aname",  pcModels[position].name) //缓存当前选中地区名称
            // Either static reference may be null, in which case ?. skips that finish; the three
            // finish calls close the whole selection chain.
            ProvinceActivity.provinceActivity?.finish()
            CityActivity.cityActivity?.finish()
            finish()
        }
    }
}
