/*
 * Lists the cities for the province id received as the "id" extra, and supports pull to refresh.
 * Tapping a city stores its id and name as "ccodeTemp" and "cnameTemp" under "CITY_INFO", then
 * opens AreaActivity with that city id. The flow matches the province screen: views, then handlers
 * and adapter, then an asynchronous fetch. The fetch rebuilds the shared pcModels list and skips
 * any row named "县". The companion object holds the current instance until it is destroyed.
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

class CityActivity : BaseActivity() {

    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var dataList: ListView? = null
    private var pcModel: ProvinceCityModel? = null
    /**
     * The adapter reads this same list, so every update clears and appends rather than replacing
     * it.
     */
    private var pcModels = ArrayList<ProvinceCityModel>()
    private var pcAdapter: ProvinceCityAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_city
    }

    companion object {
        /**
         * Points at the most recently initialised instance, and onDestroy clears it only when it
         * still refers to this one.
         */
        @SuppressLint("StaticFieldLeak")
        var cityActivity: CityActivity? = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        cityActivity = this
        BackUtil().back(this, "城市选择")
        finViews()
        init()
        getData()
    }

    private fun finViews() {
        dataList = findViewById(R.id.dataList)
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout)
    }

    private fun init() {
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        // getData is asynchronous, so finishRefresh runs right away and does not wait for the new
        // rows.
        mSmartRefreshLayout!!.setOnRefreshListener { layout ->
            getData()
            layout.finishRefresh()
        }

        pcAdapter = ProvinceCityAdapter(this@CityActivity, pcModels)
        dataList!!.adapter = pcAdapter
        pcAdapter!!.notifyDataSetChanged()
        // The tapped row's id becomes the "id" extra that the next screen reads, which passes the
        // selection down one level.
        dataList!!.setOnItemClickListener { parent, view, position, id ->
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccodeTemp", pcModels[position].id)
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "cnameTemp", pcModels[position].name)
            startActivity(
                Intent(this@CityActivity,AreaActivity::class.java)
                    .putExtra("id", pcModels[position].id))
        }
    }

    private fun getData() {
        showLoadingDialog()

        // If the extra is missing, getStringExtra returns null and Kotlin's toString turns it into
        // the text "null", which is then sent as the id.
        RestClient.getInstance().getCity(intent.getStringExtra("id").toString()).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val json = response!!.body()

                val object1 = JSONObject(json!!)
                val code = object1.getString("code")//状态
                val message = object1.getString("msg")//返回的信息
                val bu = object1.optString("data")
                // A non-200 code shows msg and returns before the list is cleared, so the previous
                // cities remain visible.
                if (code != "200") {
                    CustomToast.showToast(this@CityActivity, message)
                    return
                }
                val ary = JSONArray(bu)
                pcModels.clear()
                val size = ary.length()
                for (i in 0 until size) {
                    val bo = ary.getJSONObject(i)
                    val id = bo.getString("id")
                    val name = bo.getString("name")
                    // Rows named exactly "县" are dropped. For example, a reply of
                    // [{"id":"5","name":"县"},{"id":"6","name":"A"}] leaves only id 6 in the list.
                    if (name != "县") {
                        pcModel = ProvinceCityModel(id, name)
                        pcModels.add(pcModel!!)
                    }

                }
                pcAdapter!!.notifyDataSetChanged()
            }

            override fun onError(call: Call<String>) {
                Utils().requestError (this@CityActivity)
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops a destroyed older instance from clearing a reference that a
        // newer one has already set.
        if (cityActivity === this) {
            cityActivity = null
        }
    }
}
