/*
 * Lists the areas under the city id passed in the "id" extra and records the tapped one as the
 * last step of the CITY_INFO_C selection. It loads the same way as the other choosers: init builds
 * the adapter over pcModels before getData runs. Each response then clears and refills that list
 * before the adapter is notified. Unlike AreaActivity, every returned row is kept and only the
 * area keys are written here. The tap then finishes the province and city choosers through their
 * static references and closes this screen.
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
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ChooseAreaActivity : BaseActivity() {

    private var dataList: ListView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    //区省加载
    private var pcAdapter: ProvinceCityAdapter? = null
    private var pcModels = ArrayList<ProvinceCityModel>()
    /**
     * Holds only the row parsed most recently inside the loop; the adapter shows pcModels, not
     * this field.
     */
    private var pcModel: ProvinceCityModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_city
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
        RestClient.getInstance().getCityOrCounty(intent.getStringExtra("id").toString()).enqueue(object : Callback(){
            override fun onError(call: Call<String>) {
                Utils().requestError(this@ChooseAreaActivity)
                dismissLoadingDialog()
            }
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val json = response!!.body()
                val obj = JSONObject(json)
                val code = obj.getString("code")
                val msg = obj.getString("msg")
                val data = obj.optString("data")
                // A code other than "200" shows the server msg as a toast and keeps the rows
                // loaded before.
                if (code == "200"){
                    //解析json
                    val jsonArray = JSONArray(data)
                    val leng = jsonArray.length()
                    // Clearing first means a pull-to-refresh replaces the rows; for example, a
                    // five-entry response always leaves exactly five rows.
                    pcModels.clear()
                    for (i in 0 until leng){
                        val obj1 = jsonArray.getJSONObject(i)
                        val id = obj1.getString("id")
                        val name = obj1.getString("name")
                        pcModel = ProvinceCityModel(id, name)
                        pcModels.add(pcModel!!)
                    }
                    // This notify makes the refilled list visible, since the adapter was built on
                    // the same ArrayList in init.
                    pcAdapter!!.notifyDataSetChanged()
                } else {
                    CustomToast.showToast(this@ChooseAreaActivity,msg)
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
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode",  pcModels[position].id) //缓存当前选中地区ID
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname",  pcModels[position].name) //缓存当前选中地区名称
            // Finishing the earlier choosers as well closes the whole selection stack together
            // with this screen; a null reference is skipped by ?.
            ChooseProvinceActivity.chooseProvinceActivity?.finish()
            ChooseCityActivity.chooseCityActivity?.finish()
            finish()
        }
    }
}
