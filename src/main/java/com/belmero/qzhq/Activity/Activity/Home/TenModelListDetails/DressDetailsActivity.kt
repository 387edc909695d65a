/*
 * Shows the details of one "dress" entry, identified by the "id" intent extra, together with up to
 * four other entries and the first user comment. initData sets up views and click listeners first,
 * then creates both list adapters before their first fetches, and finally requests the details.
 * Each request is asynchronous: getDetails fills the banner, badges, prices and contact fields,
 * then passes the same data string to initMore for the eight gallery slots and two videos. The
 * listeners read fields that only these callbacks fill, so each guards against empty values seen
 * before the first response. Pull-to-refresh repeats the details request, and onRestart reloads
 * the comment.
 */
package com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.widget.NestedScrollView

import com.belmero.qzhq.Activity.Activity.Home.Comment.AddCommentActivity
import com.belmero.qzhq.Activity.Activity.Home.Comment.CommentActivity
import com.belmero.qzhq.Activity.Activity.Home.MapNavigation.MapNavigationActivity
import com.belmero.qzhq.Activity.Activity.Home.VideoPlay.VideoPlayActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsDetailsActivity
import com.belmero.qzhq.Adapter.Adapter.TenModelListQTTJAdapter
import com.belmero.qzhq.Adapter.Adapter.UserCommentAdapter
import com.belmero.qzhq.Adapter.Model.TenModelListModel
import com.belmero.qzhq.Adapter.Model.UserCommentModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.GlideLoader.GlideImageLoader
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.ImgLoad.ImageZoom
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.youth.banner.Banner

import kotlinx.android.synthetic.main.activity_dress_details.*

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Nearly all mutable fields start empty and are rewritten by each details response, so any click
 * handler may run while they still hold their initial values.
 */
class DressDetailsActivity : BaseActivity() {
    /**
     * The "id" value from the details response. Collection and the ll_dz list use it, while every
     * request here uses the intent extra instead.
     */
    private var id_2 = ""
    /**
     * The raw lb_img_a path without the Utils.baseTempUrl prefix; it goes into the ll_dz list as
     * it stands.
     */
    private var url = ""
    /**
     * Holds sj_name. The scroll listener shows it as the black toolbar title, and it is sent in
     * the ll_dz list.
     */
    private var name = ""
    /**
     * myd takes the response's paiming and xfz its xingfuzhi; both are only forwarded through the
     * ll_dz list.
     */
    private var myd = ""
    private var xfz = ""
    /**
     * tel feeds the call button and the ll_dz list. lat and lng gate the map button, which does
     * nothing until both are non-empty.
     */
    private var tel = ""
    private var lat = ""
    private var lng = ""
    /**
     * The introduction text, shown in tv_intro and in the popup opened by tv_more.
     */
    private var jieshao = ""

    /**
     * Promotion ids for the three activity slots. An empty string or the text "null" (in any case)
     * means that slot has no activity.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""

    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var userAdapter: UserCommentAdapter? = null

    /**
     * Video URLs for the two video tiles. initMore turns "null" into "", and an empty value hides
     * its tile and makes its click do nothing.
     */
    private var video = ""
    private var video2 = ""

    /**
     * Full URLs of the gallery images that are shown, in slot order. ImageZoom receives this list
     * so it can swipe across only the visible images.
     */
    private val imageList = arrayListOf<String>()

    /**
     * Position of each of the eight slots within imageList. A slot that is hidden keeps whatever
     * value it had before.
     */
    private var imageIndex1 = 0
    private var imageIndex2 = 0
    private var imageIndex3 = 0
    private var imageIndex4 = 0
    private var imageIndex5 = 0
    private var imageIndex6 = 0
    private var imageIndex7 = 0
    private var imageIndex8 = 0

    /**
     * Running counter used while imageList is rebuilt; -1 means no image has been added yet.
     */
    private var imageIndex = -1


    override fun getLayoutId(): Int = R.layout.activity_dress_details
    /**
     * JPEG bytes of the first banner image, written by the worker thread in getUrlBitMap and
     * passed to the share popup. It stays null until that thread finishes.
     */
    private var datas: ByteArray? = null

    /**
     * The order matters: the toolbar fade and click listeners are attached before any data
     * arrives. initQTTJ and initYHPJ create their adapters before starting their own requests, so
     * each callback always finds an adapter to notify.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "")

        init()

        initOnClickNew()

        initOnClick()

        initQTTJ()

        initYHPJ()

        getDetails()
    }

    private fun init() {
        // A pull re-runs getDetails only. The recommendation list and the comment are not
        // refetched by it.
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        mSmartRefreshLayout.setOnRefreshListener { mRefreshLayout ->
            getDetails()
            // The refresh indicator is closed at once, without waiting for the response.
            mRefreshLayout.finishRefresh()
        }
        // Strike-through marks tv_ori_price as the original price next to tv_price.
        tv_ori_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The banner is sized to a 730:460 ratio, and initOnClickNew uses the same ratio to
        // compute where the toolbar turns opaque.
        Utils().toSetWH(this, home_banner, 730, 460, 0)
        Utils().toSetWH1(this, iv_tpxq1)
        Utils().toSetWH1(this, iv_tpxq2)
        Utils().toSetWH1(this, iv_tpxq3)
        Utils().toSetWH1(this, iv_tpxq4)
        Utils().toSetWH1(this, iv_tpxq5)
        Utils().toSetWH1(this, iv_tpxq6)
        Utils().toSetWH1(this, iv_tpxq7)
        Utils().toSetWH1(this, iv_tpxq8)
        Utils().toSetWH(this, iv_spzs1, 400, 200, 20)
        Utils().toSetWH(this, iv_spzs2, 400, 200, 20)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getDetails() {
        // The request itself is sent whatever this connectivity check finds.
        checekNetIsConneted()
        // The id is built by a string template, so a missing extra is sent as the text "null".
        RestClient.getInstance().getModelDetails("dress", "${intent.getStringExtra("id")}")
            .enqueue(object :
                Callback("getModelDetails=dress=") {
                @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        // A null body, a non-JSON body or a missing key throws, the catch at the
                        // end logs it, and the screen keeps what it showed before.
                        val result = response!!.body()
                        val obj = JSONObject(result)
                        val code = obj.getString("code")
                        val msg = obj.getString("msg")
                        val data = obj.getString("data")
                        // A code other than "200" only shows msg as a toast, and none of the views
                        // are touched.
                        if (code != "200") {
                            CustomToast.showToast(
                                this@DressDetailsActivity, msg
                            )
                            return
                        }
                        // getString never returns null, so only "" and "null" can stop here, and
                        // an empty data string also leaves the views unchanged.
                        if (data == null || data == "" || data == "null") {
                            return
                        } else {
                            val detailsOjb = JSONObject(data)
                            id_2 = detailsOjb.getString("id")

                            val sj_name = detailsOjb.getString("sj_name")
                            name = sj_name

                            val lb_img_a = detailsOjb.getString("lb_img_a")
                            url = lb_img_a

                            val lb_img_b = detailsOjb.getString("lb_img_b")
                            val lb_img_c = detailsOjb.getString("lb_img_c")
                            val lb_img_d = detailsOjb.getString("lb_img_d")

                            // create_by_user is read as a string and parsed again as its own JSON
                            // object.
                            val createByUserObj = detailsOjb.getString("create_by_user")
                            // This local name hides the field for the rest of the callback, so
                            // tv_company_name shows the creator's name, while the field keeps
                            // sj_name.
                            val name = JSONObject(createByUserObj).getString("name")

                            val phone = detailsOjb.getString("phone")
                            tel = phone

                            val address = detailsOjb.getString("address")

                            val jieshao = detailsOjb.getString("jieshao")
                            this@DressDetailsActivity.jieshao = jieshao

                            val lat = detailsOjb.getString("lat")
                            this@DressDetailsActivity.lat = lat
                            val lng = detailsOjb.getString("lng")
                            this@DressDetailsActivity.lng = lng

                            val xingfuzhi = detailsOjb.getString("xingfuzhi")
                            val paiming = detailsOjb.getString("paiming")

                            this@DressDetailsActivity.myd = paiming
                            this@DressDetailsActivity.xfz = xingfuzhi

                            val hg_sl = detailsOjb.getString("hg_sl")
                            val zs_sl = detailsOjb.getString("zs_sl")
                            val jb_sl = detailsOjb.getString("jb_sl")

                            // Keys read with has() are optional. price defaults to "", dz to "0"
                            // and the image and type values to "", while every key read directly
                            // with getString is required.
                            var price = ""
                            if (detailsOjb.has("price")) {
                                price = detailsOjb.getString("price")
                            }
                            val yl_price = detailsOjb.getString("yl_price")

                            var dz = "0"
                            if (detailsOjb.has("dz")) {
                                dz = detailsOjb.getString("dz")
                            }

                            var img1 = ""
                            if (detailsOjb.has("img1")) {
                                img1 = detailsOjb.getString("img1");
                            }
                            var img2 = ""
                            if (detailsOjb.has("img2")) {
                                img2 = detailsOjb.getString("img2");
                            }
                            var img3 = ""
                            if (detailsOjb.has("img3")) {
                                img3 = detailsOjb.getString("img3");
                            }

                            // Each type is reset before reading, so a refresh whose response lacks
                            // the key clears the previous activity.
                            type1 = ""
                            if (detailsOjb.has("type1")) {
                                type1 = detailsOjb.getString("type1");
                            }

                            type2 = ""
                            if (detailsOjb.has("type2")) {
                                type2 = detailsOjb.getString("type2");
                            }

                            type3 = ""
                            if (detailsOjb.has("type3")) {
                                type3 = detailsOjb.getString("type3");
                            }

                            // Each badge shows its active icon only when its type is neither empty
                            // nor "null". For example, type1 "12" shows icon_xsqg, and type2
                            // "NULL" shows icon_hyzl1.
                            if (type1 != "") {
                                if (type1.lowercase(Locale.getDefault()) != "null") {
                                    iv1.setImageResource(R.mipmap.icon_xsqg)
                                } else {
                                    iv1.setImageResource(R.mipmap.icon_xsqg1)
                                }
                            } else {
                                iv1.setImageResource(R.mipmap.icon_xsqg1)
                            }
                            if (type2 != "") {
                                if (type2.lowercase(Locale.getDefault()) != "null") {
                                    iv2.setImageResource(R.mipmap.icon_hyzl)
                                } else {
                                    iv2.setImageResource(R.mipmap.icon_hyzl1)
                                }
                            } else {
                                iv2.setImageResource(R.mipmap.icon_hyzl1)
                            }
                            if (type3 != "") {
                                if (type3.lowercase(Locale.getDefault()) != "null") {
                                    iv3.setImageResource(R.mipmap.icon_wdpt)
                                } else {
                                    iv3.setImageResource(R.mipmap.icon_wdpt1)
                                }
                            } else {
                                iv3.setImageResource(R.mipmap.icon_wdpt1)
                            }

                            // Only banner images that are present and not "null" are collected, so
                            // the banner can hold anywhere from zero to four pictures.
                            val ad = arrayListOf<String>()
                            val ad_title = arrayListOf<String>()
                            if (lb_img_a != "" && lb_img_a != "null") {
                                ad.add(Utils.baseTempUrl + lb_img_a)
                                ad_title.add(sj_name)
                            }
                            if (lb_img_b != "" && lb_img_b != "null") {
                                ad.add(Utils.baseTempUrl + lb_img_b)
                                ad_title.add(sj_name)
                            }
                            if (lb_img_c != "" && lb_img_c != "null") {
                                ad.add(Utils.baseTempUrl + lb_img_c)
                                ad_title.add(sj_name)
                            }
                            if (lb_img_d != "" && lb_img_d != "null") {
                                ad.add(Utils.baseTempUrl + lb_img_d)
                                ad_title.add(sj_name)
                            }


                            this@DressDetailsActivity.setBannerData(home_banner, ad, ad_title)

                            // Only the first banner image is downloaded as the share thumbnail.
                            // With no banner image, datas keeps its previous value.
                            if (ad.isNotEmpty()) {
                                getUrlBitMap(ad[0])
                            }

                            tv_name.text = sj_name

                            // dz picks one badge tier: 2000 or more loads lvUrl, 1000 to 1999
                            // loads lzUrl, and 500 to 999 loads lxUrl. For example, dz "1200"
                            // loads lzUrl. Below 500, iv_jp's visibility is not changed here. A
                            // non-numeric dz throws, and the rest of this update is skipped.
                            if (dz.toInt() >= 2000){
                                iv_jp.visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(
                                    this@DressDetailsActivity,
                                    Utils.lvUrl,
                                    iv_jp
                                )
                            }else if (dz.toInt() >= 1000){
                                iv_jp.visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(
                                    this@DressDetailsActivity,
                                    Utils.lzUrl,
                                    iv_jp
                                )
                            }else if (dz.toInt() >= 500){
                                iv_jp.visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(
                                    this@DressDetailsActivity,
                                    Utils.lxUrl,
                                    iv_jp
                                )
                            }

                            // A price of "0" shows a fixed label in place of an amount and hides
                            // the original price. Otherwise the original price is shown only when
                            // yl_price is not "0". For example, price "199" with yl_price "0"
                            // shows only tv_price.
                            if (price == "0"){
                                tv_price.text = "面议"
                                tv_ori_price.visibility = View.GONE
                            }else{
                                tv_price.text = "￥$price"
                                if (yl_price == "0"){
                                    tv_ori_price.visibility = View.GONE
                                }else{
                                    tv_ori_price.visibility = View.VISIBLE
                                    tv_ori_price.text = "￥$yl_price"
                                }
                            }

                            tv_myd.text = "No.$paiming"
                            tv_dz.text = dz
                            tv_company_name.text = name

                            // The size is reset to 12sp on every load, so a refresh that drops dz
                            // below 500 undoes the earlier 16sp.
                            tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                            if (dz.toInt() >= 500){
                                tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                            }

                            tv_tel.text = tel
                            tv_address.text = address
                            tv_intro.text = this@DressDetailsActivity.jieshao
                            // gzjy, when present, is shown with a years suffix; when absent, the
                            // field is cleared.
                            tv_gznx.text = if(detailsOjb.has("gzjy")){
                                "${detailsOjb.getString("gzjy")} 年"
                            }else{
                                ""
                            }
                            tv_lx.text = if(detailsOjb.has("type_str")){
                                detailsOjb.getString("type_str")
                            }else{
                                ""
                            }

                            // The gallery, videos and service steps are parsed from the same data
                            // string as a second JSON object.
                            initMore(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A failed call only reports the error; fields and views keep their previous
                // values.
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@DressDetailsActivity)
                }
            })
    }

    /**
     * Downloads one image, scales it and stores it as JPEG bytes in datas for sharing.
     */
    private fun getUrlBitMap(imgUrl: String) {
        // The download runs on a new plain thread because network I/O is not allowed on the main
        // thread. Each call starts another thread.
        val thread = Thread {
            var conn: HttpURLConnection? = null
            var `is`: java.io.InputStream? = null
            try {
                val imageUrl = URL(imgUrl)
                conn =
                    imageUrl.openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                `is` = conn.inputStream
                val bitmap = BitmapFactory.decodeStream(`is`)
                val mWidth: Int = 400
                val mHeight: Int = 250
                // The image is stretched to exactly 400x250 whatever its aspect ratio. If
                // decodeStream returns null, this call throws, the catch logs it and datas stays
                // unchanged.
                val bitmap2 = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true)
                val output = ByteArrayOutputStream()
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, output)
                // datas is written from this worker thread and read on the UI thread by the share
                // handlers.
                datas = output.toByteArray()
                `is`.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream may already be closed on the success path; closing it again here only
                // matters when an exception skipped the first close.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                conn?.disconnect()
            }
        }
        thread.start()
    }

    private fun initOnClick() {
        // The certificate screen is opened with the fixed type "dress" and the intent id, so it
        // works before details arrive.
        tv_company_cert.setOnClickListener {
            val data = Bundle()
            data.putString("type", "dress")
            data.putString("id", "${intent.getStringExtra("id")}")
            showActivity(CompanyCertActivity::class.java, data)
        }
        // Before the first successful load, lat and lng are empty and the tap is ignored. The name
        // passed is whatever tv_name shows at that moment.
        tv_location_icon.setOnClickListener {
            if(lat != "" && lng != ""){
                startActivity(
                    Intent(this, MapNavigationActivity::class.java)
                        .putExtra("lat", lat)
                        .putExtra("lng", lng)
                        .putExtra("name", tv_name.text.toString())
                )
            }
        }
        tv_more.setOnClickListener {
            PopWindowsUtils().showData(this, "公司介绍", jieshao)
        }
        // The three activity slots differ only in their type value and field: "1" with type1, "2"
        // with type2, "3" with type3. An empty or "null" id shows a toast, and anything else opens
        // PromotionToolsDetailsActivity with that id.
        ll_xsqg.setOnClickListener {
            var loginInfo =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type1.lowercase(Locale.getDefault()).lowercase() == "null" ||
                type1.lowercase(
                    Locale.getDefault()
                ) == ""
            ) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val data1 = Bundle()
            data1.putString("type", "1")
            data1.putString("id", type1)
            showActivity(PromotionToolsDetailsActivity::class.java, data1)
        }
        ll_hyzl.setOnClickListener {
            var loginInfo =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type2.lowercase(Locale.getDefault()).lowercase() == "null" ||
                type2.lowercase(
                    Locale.getDefault()
                ) == ""
            ) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val data1 = Bundle()
            data1.putString("type", "2")
            data1.putString("id", type2)
            showActivity(PromotionToolsDetailsActivity::class.java, data1)
        }
        ll_pthd.setOnClickListener {
            var loginInfo =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type3.lowercase(Locale.getDefault()).lowercase() == "null" ||
                type3.lowercase(
                    Locale.getDefault()
                ) == ""
            ) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val data1 = Bundle()
            data1.putString("type", "3")
            data1.putString("id", type3)
            showActivity(PromotionToolsDetailsActivity::class.java, data1)
        }
        // Opens the full comment list, since this screen shows at most one comment.
        tv_more1.setOnClickListener {
            val data1 = Bundle()
            data1.putString("type", "dress")
            data1.putString("id", "${intent.getStringExtra("id")}")
            showActivity(CommentActivity::class.java, data1)
        }
        // Each slot opens the zoom viewer at its own position in imageList. For example, with
        // slots 1 and 3 shown, tapping slot 3 opens index 1.
        iv_tpxq1.setOnClickListener {
            ImageZoom.show(this, imageIndex1, imageList)
        }
        iv_tpxq2.setOnClickListener {
            ImageZoom.show(this, imageIndex2, imageList)
        }
        iv_tpxq3.setOnClickListener {
            ImageZoom.show(this, imageIndex3, imageList)
        }
        iv_tpxq4.setOnClickListener {
            ImageZoom.show(this, imageIndex4, imageList)
        }
        iv_tpxq5.setOnClickListener {
            ImageZoom.show(this, imageIndex5, imageList)
        }
        iv_tpxq6.setOnClickListener {
            ImageZoom.show(this, imageIndex6, imageList)
        }
        iv_tpxq7.setOnClickListener {
            ImageZoom.show(this, imageIndex7, imageList)
        }
        iv_tpxq8.setOnClickListener {
            ImageZoom.show(this, imageIndex8, imageList)
        }
        // Until initMore has run, or when the response had no video, video is empty and the tap is
        // ignored.
        iv_spzs1.setOnClickListener {
            if (video == "") {
                return@setOnClickListener
            }
            val data = Bundle()
            data.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, data)
        }
        iv_spzs2.setOnClickListener {
            if (video2 == "") {
                return@setOnClickListener
            }
            val data = Bundle()
            data.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, data)
        }
        // Collecting requires loginFlag equal to 1 and a non-empty "user" value in USER_INFO.
        // Otherwise a login popup or a toast is shown and nothing is sent.
        tv_sc.setOnClickListener {
            var loginInfo =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginInfo != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            } else {
                val user_info = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user_info == "") {
                    showToast("用户才能收藏，商家无法收藏!")
                    return@setOnClickListener
                }
            }
            // Sends id_2 from the response, so a tap before the details load passes an empty id.
            PopWindowsUtils().collection(this, id_2, "dress")
        }
        // Uses tel as last loaded, which is "" before the first response.
        tv_dh.setOnClickListener {
            PopWindowsUtils().callTel(this, tel)
        }
        // Adding a comment uses the same login and user checks as collecting. The new comment
        // shows up through onRestart when the user comes back.
        tv_ly.setOnClickListener {
            var loginInfo =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginInfo != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            } else {
                val user_info = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user_info == "") {
                    showToast("用户才能评价，商家无法评价!")
                    return@setOnClickListener
                }
            }
            val data = Bundle()
            data.putString("type", "dress")
            data.putString("id", "${intent.getStringExtra("id")}")
            showActivity(AddCommentActivity::class.java, data)
        }
        // The values are passed by position in this fixed order: id, raw image path, name, phone,
        // paiming, xingfuzhi, then the type "dress".
        ll_dz.setOnClickListener {
            var data = arrayListOf<String>()
            data.add(id_2)
            data.add(url)
            data.add(name)
            data.add(tel)
            data.add(myd)
            data.add(xfz)
            data.add("dress")
            PopWindowsUtils().toDZ(this, data)
        }
    }

    private fun initOnClickNew() {
        // The white toolbar starts fully transparent over the banner; mutate() keeps the alpha
        // change on this view's own drawable.
        toolbar_detail_white.background.mutate().alpha = 0
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val height = Utils().getWH(this)[0] * 460 / 730
            Log.e("scrollYscrollY1", "$height")
            // Above the switch point the toolbar fades in as scrollY/3. For example, scrollY 300
            // gives alpha 100, and the largest value before the switch, 181 in the 680 case, stays
            // below full opacity.
            if (scrollY < height * 0.8) {
                toolbar_detail_white.background.mutate().alpha = scrollY / 3
                Log.e("scrollYscrollY1", scrollY.toString())
                iv_back.setImageResource(R.mipmap.back_white)
                iv_share.setImageResource(R.mipmap.icon_share_white)
                title_black.text = ""
                toolbar_detail_black.visibility = View.GONE
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                toolbar_detail_white.background.mutate().alpha = 255
                iv_back.setImageResource(R.mipmap.back_black)
                iv_share.setImageResource(R.mipmap.icon_share_black)
                title_black.text = name
                toolbar_detail_black.visibility = View.VISIBLE
            }
        })
        backImage_black.setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }
        // Both share buttons pass the same page path and whatever bytes datas holds at the moment
        // of the tap.
        rl_share_black.setOnClickListener {
            PopUtils.popShareSmart(this,"/pages/clothgoods/clothgoods",datas)
        }
        rl_share.setOnClickListener {
            PopUtils.popShareSmart(this,"/pages/clothgoods/clothgoods",datas)
        }
    }

    /**
     * Every key read here uses getString, so any missing key throws up to the caller's catch. The
     * gallery, videos and service steps are then left as they were.
     */
    private fun initMore(result: String) {
        val obj = JSONObject(result)
        val jieshao = obj.getString("jieshao")
        val img_one = obj.getString("img_one")
        val img_two = obj.getString("img_two")
        val img_three = obj.getString("img_three")
        val img_four = obj.getString("img_four")
        val img_five = obj.getString("img_five")
        val img_six = obj.getString("img_six")
        val img_seven = obj.getString("img_seven")
        val img_eight = obj.getString("img_eight")
        video = obj.getString("video")
        video2 = obj.getString("video2")
        if (video.lowercase(Locale.getDefault()) == "null") {
            video = ""
        }
        if (video2.lowercase(Locale.getDefault()) == "null") {
            video2 = ""
        }
        val yuyue = obj.getString("yuyue")
        val hunlidt = obj.getString("hunlidt")
        val hunlijieshu = obj.getString("hunlijieshu")
        // The counter and list are reset first, so a refresh rebuilds imageList and never appends
        // to it twice.
        imageIndex = -1
        imageList.clear()
        // An empty string or the text "null" hides a slot. Each shown slot records its position in
        // imageList. With img_one empty and img_two set, imageIndex2 is 0.
        if (img_one == "" || img_one == "null") {
            iv_tpxq1.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_one)
            imageIndex1 = imageIndex
            iv_tpxq1.visibility = View.VISIBLE
        }
        if (img_two == "" || img_two == "null") {
            iv_tpxq2.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_two)
            imageIndex2 = imageIndex
            iv_tpxq2.visibility = View.VISIBLE
        }
        if (img_three == "" || img_three == "null") {
            iv_tpxq3.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_three)
            imageIndex3 = imageIndex
            iv_tpxq3.visibility = View.VISIBLE
        }
        if (img_four == "" || img_four == "null") {
            iv_tpxq4.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_four)
            imageIndex4 = imageIndex
            iv_tpxq4.visibility = View.VISIBLE
        }
        if (img_five == "" || img_five == "null") {
            iv_tpxq5.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_five)
            imageIndex5 = imageIndex
            iv_tpxq5.visibility = View.VISIBLE
        }
        if (img_six == "" || img_six == "null") {
            iv_tpxq6.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_six)
            imageIndex6 = imageIndex
            iv_tpxq6.visibility = View.VISIBLE
        }
        if (img_seven == "" || img_seven == "null") {
            iv_tpxq7.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_seven)
            imageIndex7 = imageIndex
            iv_tpxq7.visibility = View.VISIBLE
        }
        if (img_eight == "" || img_eight == "null") {
            iv_tpxq8.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + img_eight)
            imageIndex8 = imageIndex
            iv_tpxq8.visibility = View.VISIBLE
        }
        // All eight slots get a load request with corner radius 12, including hidden ones; a
        // hidden slot stays GONE whatever loads into it.
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_one,
            iv_tpxq1,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_two,
            iv_tpxq2,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_three,
            iv_tpxq3,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_four,
            iv_tpxq4,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_five,
            iv_tpxq5,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_six,
            iv_tpxq6,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_seven,
            iv_tpxq7,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_eight,
            iv_tpxq8,
            12
        )
        // The video section shows when at least one video exists, and then each tile only for its
        // own URL. For example, only video2 set shows rl_spzs2 alone.
        if (video.isNotEmpty() || video2.isNotEmpty()) {
            ll_spzs_head.visibility = View.VISIBLE
            ll_spzs.visibility = View.VISIBLE
            rl_spzs1.visibility = if (video.isNotEmpty()) View.VISIBLE else View.GONE
            rl_spzs2.visibility = if (video2.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            ll_spzs_head.visibility = View.GONE
            ll_spzs.visibility = View.GONE
        }
        // The three step texts turn the exact text "null" into an empty label; other values are
        // shown as they are.
        tv_fwlc_1.text = if (yuyue!="null") yuyue else ""
        tv_fwlc_2.text = if (hunlidt!="null") hunlidt else ""
        tv_fwlc_3.text = if (hunlijieshu!="null") hunlijieshu else ""
    }

    //banner赋值
    private fun setBannerData(
        banner: Banner,
        imgUrl: ArrayList<String>,
        imgTitle: ArrayList<String>
    ) {
        // The banner needs its loader and images set before start(). A tap opens the zoom viewer
        // on the same URL list at the tapped position.
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imgUrl)
        banner.setDelayTime(3000) //设置播放间隔时间
        banner.isAutoPlay(true) //设置是否为自动轮播
        banner.start() //启动轮播图
        banner.setOnBannerListener { position ->
            ImageZoom.show(this, position, imgUrl)
        }
    }

    /**
     * Both click callbacks open another instance of this screen for the tapped entry's id, looked
     * up in tenModelListModels at the time of the click.
     */
    private fun initQTTJ() {
        tenModelListAdapter = TenModelListQTTJAdapter(this,
            tenModelListModels,
            { position: Int, view: View? ->
                startActivity(
                    Intent(
                        this,
                        DressDetailsActivity::class.java
                    ).putExtra(
                        "id",
                        tenModelListModels[position].id
                    )
                )
            },
            { position: Int, view: View ->
                startActivity(
                    Intent(
                        this,
                        DressDetailsActivity::class.java
                    ).putExtra(
                        "id",
                        tenModelListModels[position].id
                    )
                )
            })
        // The adapter holds the same list object that getQTTJ later clears and refills, so only a
        // notify is needed after each reload.
        data_list.adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * Loads entries for the "dress" type and this id and keeps at most the first four.
     */
    private fun getQTTJ() {
        checekNetIsConneted()

        RestClient.getInstance().getOtherList("dress", "${intent.getStringExtra("id")}")
            .enqueue(object :
                Callback("getOtherList=dress=") {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val result = response!!.body()
                        val obj = JSONObject(result)
                        val code = obj.getString("code")
                        val msg = obj.getString("msg")
                        val data = obj.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(
                                this@DressDetailsActivity, msg
                            )
                            return
                        }
                        // The list is cleared before the empty-array check, so a 200 response with
                        // no entries returns with the list empty.
                        if (tenModelListModels.isNotEmpty()) tenModelListModels.clear()
                        val dataArray = JSONArray(data)
                        if (dataArray.length() == 0) {
                            return
                        }
                        // A response with 10 entries adds indices 0 to 3; one with 2 entries adds
                        // both.
                        if (dataArray.length() >= 4) {
                            for (i in 0 until 4) {
                                dataToJSON(dataArray, i)
                            }
                        } else {
                            for (i in 0 until dataArray.length()) {
                                dataToJSON(dataArray, i)
                            }
                        }
                        tenModelListAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@DressDetailsActivity)
                }
            })
    }

    private var tenModelListModels = arrayListOf<TenModelListModel>()
    /**
     * Turns one array element into a TenModelListModel and appends it to tenModelListModels. id,
     * lb_img_a, sj_name, paiming, xingfuzhi, hg_sl, zs_sl and jb_sl are required, and any of them
     * missing throws to getQTTJ's catch.
     */
    private fun dataToJSON(
        dataArray: JSONArray,
        i: Int
    ) {
        val obj = dataArray.getJSONObject(i)
        val id = obj.getString("id")
        val imgA = obj.getString("lb_img_a")
        val name = obj.getString("sj_name")
        val myd = obj.getString("paiming")
        val xfz = obj.getString("xingfuzhi")
        val hg = obj.getString("hg_sl")
        val zs = obj.getString("zs_sl")
        val jb = obj.getString("jb_sl")
        var dz = "0"
        if (obj.has("dz")) {
            dz = obj.getString("dz")
        }
        var img1 = ""
        if (obj.has("img1")) {
            img1 = obj.getString("img1");
        }
        var img2 = ""
        if (obj.has("img2")) {
            img2 = obj.getString("img2");
        }
        var img3 = ""
        if (obj.has("img3")) {
            img3 = obj.getString("img3");
        }
        var phone = ""
        if (obj.has("phone")) {
            phone = obj.getString("phone");
        }
        var logo = ""
        if (obj.has("logo")) {
            logo = obj.getString("logo");
        }
        // A logo that is "" or "null" becomes empty. A relative path gets the base URL, and one
        // already starting with "http" is kept as is, so "a.png" becomes Utils.baseTempUrl +
        // "a.png".
        if (logo == "" || logo == "null") {
            logo = ""
        } else {
            if (!logo.startsWith("http")) {
                logo = Utils.baseTempUrl + logo;
            }
        }
        var price = ""
        if (obj.has("price")) {
            price = obj.getString("price")
        }
        // The last two arguments are the entry's own video URLs. Missing or "null" values become
        // empty strings.
        var itemVideo = ""
        if (obj.has("video") && obj.getString("video").lowercase(Locale.getDefault()) != "null") {
            itemVideo = obj.getString("video")
        }
        var itemVideo2 = ""
        if (obj.has("video2") && obj.getString("video2").lowercase(Locale.getDefault()) != "null") {
            itemVideo2 = obj.getString("video2")
        }
        // Only lb_img_a is prefixed and wrapped in a one-element list; img1 to img3 are passed as
        // raw strings.
        val dataModel = TenModelListModel(
            id, arrayListOf(Utils.baseTempUrl + imgA)
            , name, myd, xfz, hg, zs, jb, dz, img1, img2, img3, phone, logo, price, itemVideo, itemVideo2
        )
        tenModelListModels.add(dataModel)
    }

    private var userModels: ArrayList<UserCommentModel> = arrayListOf()
    /**
     * Sets up the comment list; its callbacks look entries up by position in userModels at tap
     * time.
     */
    private fun initYHPJ() {
        userAdapter = UserCommentAdapter(
            this,
            userModels,
            object : UserCommentAdapter.DelCallBack {
                override fun imageClick(position: Int, mPosition: Int) {
                    val images = arrayListOf<String>()
                    // Builds a list from the comment's non-empty images, prefixed with
                    // Utils.baseUrl and not Utils.baseTempUrl. The tapped index then points into
                    // this compacted list.
                    if (userModels[position].img1.toString() != "") {
                        images.add(Utils.baseUrl + userModels[position].img1)
                    }
                    if (userModels[position].img2.toString() != "") {
                        images.add(Utils.baseUrl + userModels[position].img2)
                    }
                    if (userModels[position].img3.toString() != "") {
                        images.add(Utils.baseUrl + userModels[position].img3)
                    }
                    if (userModels[position].img4.toString() != "") {
                        images.add(Utils.baseUrl + userModels[position].img4)
                    }
                    // An index past the end is ignored. For example, with only img1 and img3 set
                    // the list has 2 entries, so mPosition 2 does nothing.
                    if (mPosition > images.size - 1) {
                        return
                    }
                    ImageZoom.show(this@DressDetailsActivity, mPosition, images)
                }

                // Deletion waits for confirmation in a popup, and the comment id is read only once
                // it is confirmed.
                override fun del(position: Int) {
                    PopUtils.popDelComment(
                        this@DressDetailsActivity,
                        object : PopUtils.DelCommentCallBack {
                            override fun onDel() {
                                val id = userModels[position].id
                                delComment(
                                    this@DressDetailsActivity,
                                    id
                                )
                            }
                        })
                }
            })
        data_list_pj?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }

    // 删除评论，成功后重新加载评论
    private fun delComment(ac: BaseActivity, id: String) {
        // The loading dialog is dismissed at the start of both outcomes, so it closes whether the
        // call fails, succeeds or returns an error code.
        ac.showLoadingDialog()
        RestClient.getInstance().delComment(id).enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                ac.dismissLoadingDialog()
                try {
                    val result = response!!.body()
                    val obj = JSONObject(result)
                    val code = obj.getString("code")
                    val msg = obj.getString("msg")
                    // A non-200 code only shows msg, and the comment stays in the list.
                    if (code != "200") {
                        CustomToast.showToast(ac, msg)
                        return
                    }
                    CustomToast.showToast(ac, "删除成功")
                    getUserComment()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A parse failure reports an error but still reloads the comment, so the list
                    // matches the server either way.
                    Utils().requestError(ac)
                    getUserComment()
                }
            }
        })
    }

    /**
     * Only the first element of data is ever turned into a model, so the screen shows at most one
     * comment, and tv_more1 leads to the rest.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance().getComment("dress", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getComment=dress=") {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    // As in the other callbacks, parsing failures are caught and logged.
                    try {
                    val jsonObject = JSONObject(response!!.body())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // Clearing before the loop means an empty array leaves the list empty after
                    // the notify below.
                    if (userModels.isNotEmpty()) {
                        userModels.clear()
                    }
                    val dataArray = JSONArray(data)
                    // length is 0 for an empty array and 1 otherwise. For example, five comments
                    // still add only index 0.
                    val length = if (dataArray.length() < 1) {
                        0
                    } else {
                        1
                    }
                    for (i in 0 until length) {
                        val jsonArray = dataArray.getJSONObject(i)
                        val id = jsonArray.getString("id")
                        // The value is not kept, but getString throws when type_id is missing,
                        // which sends the parse to the catch.
                        jsonArray.getString("type_id")
                        val nickname = jsonArray.getString("nickname")
                        val headPic = jsonArray.getString("head_pic")
                        val content = jsonArray.getString("content")
                        val time = jsonArray.getString("create_time")
                        var isMime = false
                        // is_mime is optional and defaults to false; it is handed to the model
                        // with the other fields.
                        if (jsonArray.has("is_mime")) {
                            isMime = jsonArray.getBoolean("is_mime")
                        }
                        var img1 = ""
                        if (jsonArray.has("img1")) {
                            img1 = jsonArray.getString("img1");
                        }
                        var img2 = ""
                        if (jsonArray.has("img2")) {
                            img2 = jsonArray.getString("img2");
                        }
                        var img3 = ""
                        if (jsonArray.has("img3")) {
                            img3 = jsonArray.getString("img3");
                        }
                        var img4 = ""
                        if (jsonArray.has("img4")) {
                            img4 = jsonArray.getString("img4");
                        }
                        val dataJS = UserCommentModel(
                            id,
                            headPic,
                            nickname,
                            time,
                            content,
                            img1, img2, img3, img4, isMime
                        )
                        userModels.add(dataJS)
                    }
                    userAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A failed request is ignored here, and the current comment stays visible.
                override fun onError(call: Call<String>) {
                }

            })
    }

    /**
     * Coming back from another screen, such as AddCommentActivity or a deletion elsewhere, reloads
     * the comment. The details and recommendations are not reloaded.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }
}
