/*
 * Shows a pull-to-refresh list of provinces loaded from the server. When a row is tapped, its id
 * and name are stored under the "CITY_INFO_C" group and ChooseCityActivity opens with that id.
 * initData wires the views, then the refresh handler and adapter, then starts the first fetch.
 * getData refills the pcModels list in place, and the adapter redraws from it. A static reference
 * to the live instance sits in the companion object and is cleared on destroy.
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

class ChooseProvinceActivity : BaseActivity() {
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var dataList: ListView? = null
    private var pcModel: ProvinceCityModel? = null
    /**
     * This is the list handed to the adapter. It is cleared and refilled but never reassigned, so
     * the adapter keeps pointing at the same object.
     */
    private var pcModels = ArrayList<ProvinceCityModel>()
    private var pcAdapter: ProvinceCityAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_province
    }
    companion object {
        /**
         * Set in initData and cleared in onDestroy.
         */
        @SuppressLint("StaticFieldLeak")
        var chooseProvinceActivity: ChooseProvinceActivity? = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        chooseProvinceActivity=this
        BackUtil().back(this,"省份选择")
        finViews()
        init()
        getData()
    }
    private fun finViews() {
        mSmartRefreshLayout = findViewById(R.id.refreshLayout)
        dataList = findViewById(R.id.dataList)
    }
    private fun init() {
        // A refresh starts a new fetch and ends the pull animation at once, because enqueue
        // returns before the reply arrives; the loading dialog covers the wait.
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout!!.setOnRefreshListener { layout ->
            getData()
            layout.finishRefresh()
        }

        pcAdapter = ProvinceCityAdapter(this@ChooseProvinceActivity, pcModels)
        dataList!!.adapter = pcAdapter
        // The first call runs while pcModels is still empty, so the list starts blank until
        // getData's callback fills it.
        pcAdapter!!.notifyDataSetChanged()
        // position indexes pcModels directly, which holds because the adapter shows exactly this
        // list in the same order.
        dataList!!.setOnItemClickListener { parent, view, position, id ->

            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", pcModels[position].id)

            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", pcModels[position].name)

            startActivity(
                Intent(this@ChooseProvinceActivity,ChooseCityActivity::class.java)
                    .putExtra("id", pcModels[position].id))
        }
    }

    private fun getData() {
        showLoadingDialog()

        RestClient.getInstance().getProvince().enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                // The dialog is closed before parsing, so it also goes away on the early return
                // for a non-200 code.
                dismissLoadingDialog()
                val json = response!!.body()

                val object1 = JSONObject(json!!)
                val code = object1.getString("code")//状态
                val message = object1.getString("msg")//返回的信息
                val bu = object1.optString("data")
                // Any code other than "200" only shows the server message; the old rows stay
                // because clearing happens after this check.
                if (code != "200") {
                    CustomToast.showToast(this@ChooseProvinceActivity, message)
                    return
                }
                val ary = JSONArray(bu)
                pcModels.clear()
                val size = ary.length()
                for (i in 0 until size) {
                    val bo = ary.getJSONObject(i)
                    val id = bo.getString("id")
                    val name = bo.getString("name")
                    pcModel = ProvinceCityModel(id, name)
                    pcModels.add(pcModel!!)
                }
                pcAdapter!!.notifyDataSetChanged()
            }

            override fun onError(call: Call<String>) {
                Utils().requestError (this@ChooseProvinceActivity)
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer instance may already have overwritten the static field, and this identity check
        // keeps that one in place.
        if (chooseProvinceActivity === this) {
            chooseProvinceActivity = null
        }
    }
}
