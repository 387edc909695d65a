/*
 * Builds the province list for the selection flow that stores results under "CITY_INFO". Four
 * fixed entries always come first, followed by the server's provinces without those same ids.
 * Tapping a row saves it as "pcodeTemp" and "pnameTemp" and opens CityActivity with its id, and
 * that screen loads the matching cities. As with the other list screens, initData wires views,
 * handlers and the adapter before the first asynchronous fetch. getData rebuilds the shared
 * pcModels list in place. Parsing runs inside a try block, so a bad reply is logged instead of
 * thrown.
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

class ProvinceActivity : BaseActivity() {
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var dataList: ListView? = null
    private var pcModel: ProvinceCityModel? = null
    /**
     * This is the adapter's backing list, mutated in place on each fetch so notifyDataSetChanged
     * picks up the change.
     */
    private var pcModels = ArrayList<ProvinceCityModel>()
    private var pcAdapter: ProvinceCityAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_province
    }

    companion object {
        /**
         * Holds the live instance from initData until onDestroy, where it is cleared only if it
         * still refers to this object.
         */
        @SuppressLint("StaticFieldLeak")
        var provinceActivity: ProvinceActivity? = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        provinceActivity = this
        BackUtil().back(this, "省份选择")
        finViews()
        init()
        getData()
    }

    private fun finViews() {
        mSmartRefreshLayout = findViewById(R.id.refreshLayout)
        dataList = findViewById(R.id.dataList)
    }

    private fun init() {
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        // The refresh gesture ends immediately, while the reload completes later in the callback
        // behind the loading dialog.
        mSmartRefreshLayout!!.setOnRefreshListener { layout ->
            getData()
            layout.finishRefresh()
        }

        pcAdapter = ProvinceCityAdapter(this@ProvinceActivity, pcModels)
        dataList!!.adapter = pcAdapter
        pcAdapter!!.notifyDataSetChanged()
        // position maps straight into pcModels, including the four fixed rows at indexes 0 to 3.
        dataList!!.setOnItemClickListener { parent, view, position, id ->

            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcodeTemp", pcModels[position].id)
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pnameTemp", pcModels[position].name)
            startActivity(
                Intent(this@ProvinceActivity,CityActivity::class.java)
                    .putExtra("id", pcModels[position].id))
        }
    }

    private fun getData() {
        showLoadingDialog()

        RestClient.getInstance().getProvince().enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                // Closing the dialog before the try block means no parse failure can leave it on
                // screen.
                dismissLoadingDialog()
                try {
                    val json = response!!.body()
                    val object1 = JSONObject(json!!)
                    val code = object1.getString("code")//状态
                    val message = object1.getString("msg")//返回的信息
                    // Unlike optString in the sibling screens, getString throws when "data" is
                    // absent, so such a reply goes to the catch block without showing a toast.
                    val bu = object1.getString("data")
                    if (code != "200") {
                        CustomToast.showToast(this@ProvinceActivity, message)
                        return
                    }
                    val ary = JSONArray(bu)
                    pcModels.clear()
                    // These four rows are added whether or not the server returns them, and always
                    // in this order at the top.
                    pcModels.add(ProvinceCityModel("1","北京市"))
                    pcModels.add(ProvinceCityModel("868","上海市"))
                    pcModels.add(ProvinceCityModel("22","天津市"))
                    pcModels.add(ProvinceCityModel("2480","重庆市"))


                    val size = ary.length()
                    for (i in 0 until size) {
                        val bo = ary.getJSONObject(i)
                        val id = bo.getString("id")
                        // The four municipalities are already added at the top of the list
                        if (id != "1" && id != "868" && id != "22" && id != "2480") {
                            val name = bo.getString("name")
                            pcModel = ProvinceCityModel(id, name)
                            pcModels.add(pcModel!!)
                        }
                    }
                    pcAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    // Malformed JSON or a missing field ends up here; the list may be partly
                    // rebuilt at that point and is not redrawn.
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@ProvinceActivity)
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer instance may have replaced the static reference, and this check avoids clearing
        // it.
        if (provinceActivity === this) {
            provinceActivity = null
        }
    }
}
