/*
 * Shows the detail page for one cosmetics listing, using the "id" extra from the launching Intent.
 * getDetails fetches the listing and fills the banner, prices, contact info, promotion icons and,
 * through initMore, the picture and video sections. getUserComment and getQTTJ fetch the comment
 * preview and up to four related listings into their own adapters. The fields filled from the
 * details response (id_2, tel, lat, lng, type1–type3, video, video2, listImg) drive the click
 * handlers set up in initOnClick. getUrlBitMap turns the first banner image into the datas bytes
 * that the share buttons pass on.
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

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import kotlinx.android.synthetic.main.activity_cosmetics_details.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Every network callback writes fields or views of this activity, and a pull-to-refresh or
 * onRestart runs them again and overwrites the same state.
 */
class CosmeticsDetailsActivity : BaseActivity() {
    /**
     * Listing id taken from the details response, used for favouriting and the ll_dz parameters;
     * stays "" until getDetails succeeds.
     */
    private var id_2: String = ""
    /**
     * Raw lb_img_a value with no base URL prefix, passed to toDZ as is.
     */
    private var url: String = ""
    private var name: String = ""
    /**
     * myd holds the response's paiming value and xfz holds its xingfuzhi value; both are only
     * forwarded in the ll_dz parameter list.
     */
    private var myd: String = ""
    private var xfz: String = ""
    private var jieshao: String = ""
    private var tel: String = ""
    /**
     * Coordinates are kept as strings straight from JSON, and the map button does nothing while
     * either one is "".
     */
    private var lat: String = ""
    private var lng: String = ""
    /**
     * Promotion ids for the three activity buttons; an empty string or the text "null" counts as
     * no activity.
     */
    private var type1: String = ""
    private var type2: String = ""
    private var type3: String = ""

    /**
     * Video URLs with the text "null" already turned into "", so an empty check alone decides
     * whether a play button works.
     */
    private var video: String = ""
    private var video2: String = ""

    /**
     * Positions inside listImg for each of the four picture views, so tapping a picture opens the
     * zoom viewer on the right picture even when earlier slots are missing.
     */
    private var imageIndex1: Int = 0
    private var imageIndex2: Int = 0
    private var imageIndex3: Int = 0
    private var imageIndex4: Int = 0
    /**
     * Full URLs of the pictures that are present, rebuilt by initMore on each details load.
     */
    private val listImg = ArrayList<String>()
    /**
     * Counter used by initMore to assign imageIndex values; reset to -1 so the first picture found
     * gets index 0.
     */
    private var index = -1
    /**
     * JPEG bytes of the first banner image for the share sheet; null until the background download
     * in getUrlBitMap completes.
     */
    private var datas: ByteArray? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cosmetics_details
    }

    /**
     * Order matters: the adapters are created in initYHPJ and initQTTJ before their fetches are
     * started, so when a response arrives it can notify a live adapter. getDetails runs last and
     * fills the fields the click handlers read.
     */
    override fun initData(savedInstanceState: Bundle?) {

        BackUtil().back(this, "")

        init()

        initOnClickNew()

        initOnClick()

        initYHPJ()

        initQTTJ()

        getDetails()
    }

    /**
     * Sets up pull-to-refresh and fixes view sizes before any data arrives.
     */
    private fun init() {
        mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        // The refresh spinner is closed right away while the request is still running, so it does
        // not show how long the reload takes.
        mSmartRefreshLayout.setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }
        // The original price is drawn with a strike-through line, so it reads as the price before
        // the discount.
        tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)

        // Sizes the banner by the width-to-height numbers 730 and 460; the scroll listener uses
        // the same numbers to work out the banner height.
        Utils().toSetWH(this, home_banner, 730, 460, 0);

        Utils().toSetWH5(this, iv_tpxq1)
        Utils().toSetWH5(this, iv_tpxq2)
        Utils().toSetWH5(this, iv_tpxq3)
        Utils().toSetWH5(this, iv_tpxq4)

        // Both video thumbnails get the same 400 by 200 sizing, with 20 as the last argument.
        Utils().toSetWH(this, iv_spzs1, 400, 200, 20);
        Utils().toSetWH(this, iv_spzs2, 400, 200, 20);
    }

    private fun initOnClick() {
        // The certificate screen gets the Intent's id, not id_2, so it works before the details
        // response has arrived.
        tv_company_cert.setOnClickListener {
            var bnd = Bundle()
            bnd.putString("type", "cosmetics")
            bnd.putString("id", intent.getStringExtra("id").toString())
            showActivity(CompanyCertActivity::class.java, bnd)
        }
        // Also sends the name shown in tv_name, which is empty until getDetails has set it.
        tv_location_icon.setOnClickListener {
            if (lat != "" && lng != "") {
                startActivity(
                    Intent(this, MapNavigationActivity::class.java)
                        .putExtra("lat", lat)
                        .putExtra("lng", lng)
                        .putExtra("name", tv_name.text.toString())
                )
            }
        }
        // Shows the full company introduction stored in jieshao in a popup; it is empty before
        // details load.
        tv_more.setOnClickListener {
            PopWindowsUtils().showData(
                this,
                "公司介绍",
                jieshao
            )
        }

        // The three promotion buttons are built the same way: the stored id is lowercased and
        // tested, and only a non-empty id that is not "null" in any case opens the promotion
        // details screen, with type "1", "2" or "3" telling which kind.
        ll_xsqg.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            var type = type1.toLowerCase()
            var type3 = type.toLowerCase()
            // Example: type1 "NULL" lowercases to "null", so the toast shows and no screen opens.
            if (type3 != "null" && type != "") {
                var bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putString("id", type1)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }
        }
        ll_hyzl.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            var type = type2.toLowerCase()
            var type3 = type.toLowerCase()
            if (type3 != "null" && type != "") {
                var bundle = Bundle()
                bundle.putString("type", "2")
                bundle.putString("id", type2)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }
        }
        // Here the local type1 shadows the field of the same name, but only inside this handler;
        // the field keeps its value.
        ll_pthd.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            var type = type3.toLowerCase()
            var type1 = type.toLowerCase()
            if (type1 != "null" && type != "") {
                var bundle = Bundle()
                bundle.putString("type", "3")
                bundle.putString("id", type3)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }
        }

        // Opens the full comment list; this screen itself keeps only the first comment.
        tv_more1.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("type", "cosmetics")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CommentActivity::class.java, bundle)
        }

        // Each picture view passes its own stored index into the shared listImg, so the zoom
        // viewer can swipe through all present pictures starting from the one tapped.
        iv_tpxq1.setOnClickListener {
            ImageZoom.show(this, imageIndex1, listImg)//第二个参数为点击的图片位置
        }
        iv_tpxq2.setOnClickListener {
            ImageZoom.show(this, imageIndex2, listImg)//第二个参数为点击的图片位置
        }
        iv_tpxq3.setOnClickListener {
            ImageZoom.show(this, imageIndex3, listImg)//第二个参数为点击的图片位置
        }
        iv_tpxq4.setOnClickListener {
            ImageZoom.show(this, imageIndex4, listImg)//第二个参数为点击的图片位置
        }
        // A tap does nothing while the matching video URL is empty, which also covers the time
        // before initMore has run.
        iv_spzs1.setOnClickListener {
            if (video == "") return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, bundle)
        }
        iv_spzs2.setOnClickListener {
            if (video2 == "") return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, bundle)
        }

        // The login flag must equal 1 to go on; any other value, including a missing one, brings
        // up the login popup instead.
        tv_sc.setOnClickListener {
            //验证是否登录
            if (SharePerformanceUtils().getShareInfoInt(
                    "USER_INFO",
                    "loginFlag"
                ) != 1
            ) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }

            //用户登录信息
            var user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")

            // A non-empty "user" entry marks an ordinary user account; an empty one is taken as a
            // merchant, who gets a refusal toast instead of favouriting.
            if (user != "") {
                // id_2 is "" if the details response has not arrived yet.
                PopWindowsUtils().collection(this, id_2, "cosmetics")
            } else {
                showToast("用户才能收藏，商家无法收藏!")
            }
        }
        // tel comes from the details response and is "" before it loads.
        tv_dh.setOnClickListener {
            PopWindowsUtils().callTel(this, tel)

        }
        // Same login and user-account checks as favouriting; after a comment is added, onRestart
        // reloads the comment preview.
        tv_ly.setOnClickListener {
            //验证是否登录
            if (SharePerformanceUtils().getShareInfoInt(
                    "USER_INFO",
                    "loginFlag"
                ) != 1
            ) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }

            //用户登录信息
            var user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")

            if (user != "") {
                var bnd = Bundle()
                bnd.putString("type", "cosmetics")
                bnd.putString("id", intent.getStringExtra("id").toString())
                showActivity(AddCommentActivity::class.java, bnd)
            } else {
                showToast("用户才能评价，商家无法评价!")
            }
        }

        // The values go into the list in a fixed order; swapping two lines changes what each
        // position holds for toDZ.
        ll_dz.setOnClickListener {
            val listParams = ArrayList<String>()
            listParams.add(id_2)
            listParams.add(url)
            listParams.add(name)
            listParams.add(tel)
            listParams.add(myd)
            listParams.add(xfz)
            listParams.add("cosmetics")
            PopWindowsUtils().toDZ(this, listParams)
        }
    }

    /**
     * The adapter is built over userModels, and the fetch callbacks change this same list and then
     * notify it, so the list instance must never be replaced.
     */
    private var userAdapter: UserCommentAdapter? = null
    internal var userModels = ArrayList<UserCommentModel>()

    /**
     * The adapter for related listings, bound to tenModelListModels, which getQTTJ clears and
     * refills in place.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var tenModelListModels = ArrayList<TenModelListModel>()
    /**
     * Loads the listing by the Intent id and writes its fields in one pass; any exception stops
     * the pass where it happened and leaves later views unchanged.
     */
    private fun getDetails() {
        checekNetIsConneted()
        RestClient.getInstance().getModelDetails("cosmetics",
            intent.getStringExtra("id").toString()).enqueue(object : Callback("getModelDetails=cosmetics=") {
            override fun onError(call: Call<String>) {
                Utils().requestError(this@CosmeticsDetailsActivity)
            }
            @SuppressLint("SetTextI18n")
            public override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                    // A null response throws here and is caught below, so nothing is shown.
                    val o = JSONObject(response!!.body())
                    val code = o.getString("code")
                    val msg = o.getString("msg")
                    val objData = o.getString("data")

                    // A code other than "200" shows the server's msg and stops before any field
                    // changes.
                    if (code != "200") {
                        CustomToast.showToast(this@CosmeticsDetailsActivity, msg)
                        return
                    }
                    // org.json returns the text "null" for a JSON null, which is why that string
                    // is checked along with "".
                    if (objData == null || objData == "" || objData == "null") return
                    val o1 = JSONObject(objData)
                    id_2 = o1.getString("id")
                    name = o1.getString("sj_name")
                    // url keeps the raw lb_img_a value, while the banner list below adds the base
                    // URL prefix.
                    url = o1.getString("lb_img_a")

                    val lb_img_a = o1.getString("lb_img_a")
                    val lb_img_b = o1.getString("lb_img_b")
                    val lb_img_c = o1.getString("lb_img_c")
                    val lb_img_d = o1.getString("lb_img_d")

                    val create_by_user = o1.getString("create_by_user")
                    // create_by_user holds a nested JSON object as a string; if it is not valid
                    // JSON this throws and the whole rest of the fill is skipped.
                    val oBuss = JSONObject(create_by_user)
                    val company_name = oBuss.getString("name")
                    tel = o1.getString("phone")
                    val address = o1.getString("address")
                    jieshao = o1.getString("jieshao")
                    lat = o1.getString("lat")
                    lng = o1.getString("lng")
                    val xingfuzhi = o1.getString("xingfuzhi")
                    val paiming = o1.getString("paiming")
                    // paiming is shown with a "No." prefix below, e.g. "3" becomes "No.3".
                    myd = paiming
                    xfz = xingfuzhi
                    val hg_sl = o1.getString("hg_sl")
                    val zs_sl = o1.getString("zs_sl")
                    val jb_sl = o1.getString("jb_sl")
                    // Optional keys default to ""; dz defaults to "0", so the numeric checks below
                    // still have a number to parse.
                    val price = if (o1.has("price")) o1.getString("price") else ""
                    val yl_price = o1.getString("yl_price")
                    val dz = if (o1.has("dz")) o1.getString("dz") else "0"
                    val img1 = if (o1.has("img1")) o1.getString("img1") else ""
                    val img2 = if (o1.has("img2")) o1.getString("img2") else ""
                    val img3 = if (o1.has("img3")) o1.getString("img3") else ""

                    // These ids are read again later by the promotion buttons, so they are stored
                    // in fields rather than locals.
                    type1 = if (o1.has("type1")) o1.getString("type1") else ""
                    type2 = if (o1.has("type2")) o1.getString("type2") else ""
                    type3 = if (o1.has("type3")) o1.getString("type3") else ""

                    // Each icon shows its active image only when the id is non-empty and not
                    // "null"; otherwise it shows the variant ending in 1. The promotion buttons
                    // use the same test.
                    if (type1 != "") {
                        var type = type1.toLowerCase()
                        var type3 = type.toLowerCase()
                        if (type3 != "null") {
                            iv1.setImageResource(R.mipmap.icon_xsqg)
                        } else {
                            iv1.setImageResource(R.mipmap.icon_xsqg1)
                        }
                    } else {
                        iv1.setImageResource(R.mipmap.icon_xsqg1)
                    }
                    if (type2 != "") {
                        var type = type2.toLowerCase()
                        var type3 = type.toLowerCase()
                        if (type3 != "null") {
                            iv2.setImageResource(R.mipmap.icon_hyzl)
                        } else {
                            iv2.setImageResource(R.mipmap.icon_hyzl1)
                        }
                    } else {
                        iv2.setImageResource(R.mipmap.icon_hyzl1)
                    }
                    if (type3 != "") {
                        var type = type3.toLowerCase()
                        var type1 = type.toLowerCase()
                        if (type1 != "null") {
                            iv3.setImageResource(R.mipmap.icon_wdpt)
                        } else {
                            iv3.setImageResource(R.mipmap.icon_wdpt1)
                        }
                    } else {
                        iv3.setImageResource(R.mipmap.icon_wdpt1)
                    }

                    // Up to four banner pictures, keeping their a-to-d order and skipping blank or
                    // "null" entries; each gets the base URL prefix and the listing name as its
                    // title.
                    val imgList = ArrayList<String>()
                    val imgTitleList = ArrayList<String>()
                    if (lb_img_a != "" && lb_img_a != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_a)
                        imgTitleList.add(name)
                    }

                    if (lb_img_b != "" && lb_img_b != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_b)

                        imgTitleList.add(name)
                    }

                    if (lb_img_c != "" && lb_img_c != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_c)
                        imgTitleList.add(name)
                    }

                    if (lb_img_d != "" && lb_img_d != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_d)
                        imgTitleList.add(name)
                    }
                    // The banner is rebuilt on each refresh with the new list.
                    setBannerData(home_banner, imgList, imgTitleList)

                    // Only the first banner picture is downloaded to share; with no pictures,
                    // datas keeps any earlier value.
                    if (imgList.size > 0) {
                        getUrlBitMap(imgList[0])
                    }

                    tv_name.text = name
                    // dz picks a badge by the highest threshold it reaches. For example, 1500
                    // fails the 2000 test and passes 1000, so lzUrl is loaded. Below 500, iv_jp is
                    // left as it was. A dz that is not an integer throws here, and everything
                    // after this line is skipped.
                    if (dz.toInt() >= 2000) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@CosmeticsDetailsActivity, Utils.lvUrl, iv_jp)
                    } else if (dz.toInt() >= 1000) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@CosmeticsDetailsActivity, Utils.lzUrl, iv_jp)
                    } else if (dz.toInt() >= 500) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@CosmeticsDetailsActivity, Utils.lxUrl, iv_jp)
                    }

                    // A price of "0" shows the fixed text and hides the original price. A missing
                    // price defaults to "" and gets only the currency sign.
                    if (price == "0") {
                        tv_price.text = "面议"
                        tv_ori_price.setVisibility(View.GONE)
                    } else {
                        tv_price.text = "\uffe5" + price
                        // The struck-through original price shows only when yl_price is not "0".
                        if (yl_price == "0") {
                            tv_ori_price.setVisibility(View.GONE)
                        } else {
                            tv_ori_price.setVisibility(View.VISIBLE)
                            tv_ori_price.text = "\uffe5" + yl_price
                        }
                    }
                    tv_myd.text = "No." + paiming
                    tv_dz.text = dz
                    tv_company_name.text = company_name
                    // The size is reset to 12sp first, so a refresh that drops dz below 500 undoes
                    // the 16sp set for higher values.
                    tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
                    if (dz.toInt() >= 500) {
                        tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                    }
                    tv_tel.text = tel
                    tv_address.text = address
                    tv_intro.text = jieshao
                    // Optional fields fall back to an empty text; work_year gets a year suffix,
                    // e.g. "5" shows as "5 年".
                    tv_gznx.text = if (o1.has("work_year")) o1.getString("work_year") + " 年" else ""
                    tv_lx.text = if (o1.has("type_str")) o1.getString("type_str") else ""

                    // initMore parses the same data object again and runs only when every step
                    // above succeeded.
                    initMore(o.getString("data"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sets up auto-play with a 3000 ms interval; the click listener captures imgList, so the
     * tapped position lines up with the pictures shown.
     */
    private fun setBannerData(banner: Banner, imgList: ArrayList<String>, imgTitleList: ArrayList<String>) {
        //设置图片加载器
        banner.setImageLoader(GlideImageLoader())
        //设置图片网址或地址的集合
        banner.setImages(imgList)
        //设置轮播间隔时间
        banner.setDelayTime(3000)
        banner.isAutoPlay(true)
        banner.start()
        banner.setOnBannerListener { position -> ImageZoom.show(this@CosmeticsDetailsActivity, position, imgList) }
    }

    /**
     * Fills the four-picture section, the video section and three service-step texts from the
     * details data object.
     */
    private fun initMore(resultData: String) {
        val jsonObject1 = JSONObject(resultData)
        // This local jieshao shadows the field and is not used further here.
        val jieshao = jsonObject1.getString("jieshao")
        val url1 = jsonObject1.getString("img_one")
        val url2 = jsonObject1.getString("img_two")
        val url3 = jsonObject1.getString("img_three")
        val url4 = jsonObject1.getString("img_four")
        video = jsonObject1.getString("video")
        video2 = jsonObject1.getString("video2")
        // A "null" video value in any case becomes "", so later checks only need isEmpty.
        video = if (video.toLowerCase(Locale.getDefault()) == "null") "" else video
        video2 = if (video2.toLowerCase(Locale.getDefault()) == "null") "" else video2

        val yuyue = jsonObject1.getString("yuyue")
        val hunlidt = jsonObject1.getString("hunlidt")
        val hunlijieshu = jsonObject1.getString("hunlijieshu")

        // Reset before each rebuild so repeated loads do not add to the old list or shift the
        // indexes.
        index = -1
        listImg.clear()
        // Example: url1 missing, url2 and url3 present gives listImg of two items, with
        // imageIndex2 = 0 and imageIndex3 = 1, while iv_tpxq1 is hidden.
        if (url1 == "" || url1 == "null") {
            iv_tpxq1.setVisibility(View.GONE)
        } else {
            index += 1
            listImg.add(Utils.baseTempUrl + url1)
            imageIndex1 = index
            iv_tpxq1.setVisibility(View.VISIBLE)
        }
        if (url2 == "" || url2 == "null") {
            iv_tpxq2.setVisibility(View.GONE)
        } else {
            index += 1
            listImg.add(Utils.baseTempUrl + url2)
            imageIndex2 = index
            iv_tpxq2.setVisibility(View.VISIBLE)
        }
        if (url3 == "" || url3 == "null") {
            iv_tpxq3.setVisibility(View.GONE)
        } else {
            index += 1
            listImg.add(Utils.baseTempUrl + url3)
            imageIndex3 = index
            iv_tpxq3.setVisibility(View.VISIBLE)
        }
        if (url4 == "" || url4 == "null") {
            iv_tpxq4.setVisibility(View.GONE)
        } else {
            index += 1
            listImg.add(Utils.baseTempUrl + url4)
            imageIndex4 = index
            iv_tpxq4.setVisibility(View.VISIBLE)
        }

        // These loads run for all four views, whether or not they are visible.
        ImageLoaderManager.loadRoundImage(this@CosmeticsDetailsActivity, Utils.baseTempUrl + url1, iv_tpxq1, 12)
        ImageLoaderManager.loadRoundImage(this@CosmeticsDetailsActivity, Utils.baseTempUrl + url2, iv_tpxq2, 12)
        ImageLoaderManager.loadRoundImage(this@CosmeticsDetailsActivity, Utils.baseTempUrl + url3, iv_tpxq3, 12)
        ImageLoaderManager.loadRoundImage(this@CosmeticsDetailsActivity, Utils.baseTempUrl + url4, iv_tpxq4, 12)

        // The video header and area are hidden only when both videos are empty; otherwise each
        // thumbnail shows or hides on its own URL.
        if (video.isEmpty() && video2.isEmpty()) {
            ll_spzs_head.visibility = View.GONE
            ll_spzs.visibility = View.GONE
        } else {
            ll_spzs_head.visibility = View.VISIBLE
            ll_spzs.visibility = View.VISIBLE

            if (video.isNotEmpty()) {
                rl_spzs1.visibility = View.VISIBLE
            } else {
                rl_spzs1.visibility = View.GONE
            }

            if (video2.isNotEmpty()) {
                rl_spzs2.visibility = View.VISIBLE
            } else {
                rl_spzs2.visibility = View.GONE
            }
        }

        // A JSON null arrives as the text "null" and is shown as an empty text.
        tv_fwlc_1.text = if (yuyue == "null") "" else yuyue
        tv_fwlc_2.text = if (hunlidt == "null") "" else hunlidt
        tv_fwlc_3.text = if (hunlijieshu == "null") "" else hunlijieshu
    }

    /**
     * Loads the comments for the Intent id into userModels and refreshes the adapter; it is called
     * at startup, on onRestart, and after a delete.
     */
    internal fun getUserComment() {
        checekNetIsConneted()
        RestClient
            .getInstance()
            .getComment("cosmetics", intent.getStringExtra("id").toString())
            .enqueue(object : Callback("getComment=cosmetics=") {
                public override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    val o = JSONObject(response!!.body())
                    val code = o.getString("code")
                    val msg = o.getString("msg")
                    val objData = o.getString("data")

                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // The old preview is cleared only after a "200" response, so a failed call
                    // keeps the comment already shown.
                    if (userModels.isNotEmpty()) {
                        userModels.clear()
                    }
                    val a = JSONArray(objData)
                    // only the first comment is shown here
                    val len = if (a.length() < 1) 0 else 1
                    // len is 0 or 1, so at most one UserCommentModel is built; an empty array
                    // leaves userModels empty.
                    for (k in 0 until len) {
                        val jso = a.getJSONObject(k)

                        val id = jso.getString("id")
                        val type_id = jso.getString("type_id")
                        val nickname = jso.getString("nickname")
                        var head_pic = jso.getString("head_pic")
                        val content = jso.getString("content")
                        val create_time = jso.getString("create_time")
                        // is_mime defaults to false, and the image fields default to "" when
                        // missing.
                        val is_mime = if (jso.has("is_mime")) jso.getBoolean("is_mime") else false
                        val img1 = if (jso.has("img1")) jso.getString("img1") else ""
                        val img2 = if (jso.has("img2")) jso.getString("img2") else ""
                        val img3 = if (jso.has("img3")) jso.getString("img3") else ""
                        val img4 = if (jso.has("img4")) jso.getString("img4") else ""

                        userModels.add(
                            UserCommentModel(
                                id,
                                head_pic,
                                nickname,
                                create_time,
                                content,
                                img1,
                                img2,
                                img3,
                                img4,
                                is_mime
                            )
                        )
                    }
                    // The null check covers a response that could arrive before initYHPJ has built
                    // the adapter.
                    if (userAdapter != null) {
                        userAdapter!!.notifyDataSetChanged()
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Errors are ignored here, so a failed reload leaves the current preview as it is.
                public override fun onError(call: Call<String>) {}
            })
    }

    /**
     * Runs when coming back from another screen of this app, such as AddCommentActivity, so a new
     * comment shows without a full reload.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    /**
     * Builds the comment adapter with delete and image-tap callbacks, attaches it, then starts the
     * first fetch.
     */
    private fun initYHPJ() {
        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            override fun del(position: Int) {
                PopUtils.popDelComment(this@CosmeticsDetailsActivity, object : PopUtils.DelCommentCallBack {
                    override fun onDel() {
                        // The id is read when the confirm button is pressed, from the position
                        // given by the adapter.
                        var id = userModels[position].id
                        delComment(this@CosmeticsDetailsActivity, id)
                    }
                })
            }

            // Builds the zoom list from the comment's non-empty images, in order. Because gaps are
            // skipped, imgIndex is taken as a position in that packed list.
            override fun imageClick(position: Int, imgIndex: Int) {
                var lists = ArrayList<String>()
                if (userModels[position].img1.toString() != "") {
                    lists.add(Utils.baseUrl + userModels[position].img1)
                }
                if (userModels[position].img2.toString() != "") {
                    lists.add(Utils.baseUrl + userModels[position].img2)
                }
                if (userModels[position].img3.toString() != "") {
                    lists.add(Utils.baseUrl + userModels[position].img3)
                }
                if (userModels[position].img4.toString() != "") {
                    lists.add(Utils.baseUrl + userModels[position].img4)
                }
                // Example: only img2 set gives a list of size 1, so imgIndex 1 returns without
                // opening the viewer.
                if (imgIndex > lists.size - 1) return
                ImageZoom.show(this@CosmeticsDetailsActivity, imgIndex, lists)//第二个参数为点击的图片位置
            }
        })
        // The safe call makes nothing happen if data_list_pj is null.
        data_list_pj?.setAdapter(userAdapter)
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }

    /**
     * Both click handlers open this same activity again with the tapped listing's id, stacking a
     * new detail page.
     */
    private fun initQTTJ() {
        tenModelListAdapter = TenModelListQTTJAdapter(this,
            tenModelListModels,
            { postion: Int, view: View? ->
                startActivity(
                    Intent(this, com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CosmeticsDetailsActivity::class.java)
                        .putExtra("id", tenModelListModels[postion].id)
                )
            }, { postion: Int, view: View ->
                startActivity(
                    Intent(this, com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CosmeticsDetailsActivity::class.java)
                        .putExtra("id", tenModelListModels[postion].id)
                )
            })
        // Attaches the adapter before getQTTJ starts, so its callback can notify it.
        data_list.setAdapter(tenModelListAdapter)
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * Fetches other listings related to the Intent id and keeps at most the first four.
     */
    private fun getQTTJ() {
        checekNetIsConneted()
        RestClient
            .getInstance()
            .getOtherList("cosmetics", intent.getStringExtra("id").toString())
            .enqueue(object : Callback() {
                public override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val body = response!!.body()
                        Log.e("getNineModelList", "getNineModelList===$body")
                        val o = JSONObject(response.body())
                        val code = o.getString("code")
                        val msg = o.getString("msg")
                        val objData = o.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(this@CosmeticsDetailsActivity, msg)
                            return
                        }
                        // The old list is cleared only after a "200" response; a failed call keeps
                        // what was shown.
                        if (!tenModelListModels.isEmpty()) {
                            tenModelListModels.clear()
                        }
                        val dataA = JSONArray(objData)
                        // An empty array returns right after the clear, before the adapter is
                        // notified.
                        if (dataA.length() == 0) return
                        // Example: 7 entries give indexes 0 to 3; 2 entries give indexes 0 and 1.
                        if (dataA.length() >= 4) {
                            for (k in 0..3) {
                                dataToJSON(dataA, k)
                            }
                        } else {
                            for (k in 0 until dataA.length()) {
                                dataToJSON(dataA, k)
                            }
                        }

                        if (tenModelListAdapter != null) {
                            tenModelListAdapter!!.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                public override fun onError(call: Call<String>) {
                    Utils().requestError(this@CosmeticsDetailsActivity)
                }
            })
    }
    /**
     * Turns one related-listing object into a TenModelListModel appended to tenModelListModels; a
     * missing required key throws, and the caller's catch stops the loop there.
     */
    private fun dataToJSON(
        dataA: JSONArray,
        k: Int
    ) {
        var jso = dataA.getJSONObject(k)
        var id = jso.getString("id")
        val lbImgA = jso.getString("lb_img_a")
        val sjName = jso.getString("sj_name")
        val paiming = jso.getString("paiming")
        val xingfuzhi = jso.getString("xingfuzhi")
        val hgSl = jso.getString("hg_sl")
        val zsSl = jso.getString("zs_sl")
        val jbSl = jso.getString("jb_sl")
        // Optional keys fall back to defaults, as in getDetails: dz to "0", the rest to "".
        val dz = if (jso.has("dz")) jso.getString("dz") else "0"
        val img1 = if (jso.has("img1")) jso.getString("img1") else ""
        val img2 = if (jso.has("img2")) jso.getString("img2") else ""
        val img3 = if (jso.has("img3")) jso.getString("img3") else ""
        val tel = if (jso.has("phone")) jso.getString("phone") else ""
        var logo = if (jso.has("logo")) jso.getString("logo") else ""
        // A logo that already starts with "http" is kept as is, a relative one gets the base URL
        // prefix, and "" or "null" becomes "".
        if (logo != "" && logo != "null") {
            logo = if (logo.startsWith("http")) logo else Utils.baseTempUrl + logo
        } else logo = ""
        val price = if (jso.has("price")) jso.getString("price") else ""
        val itemVideo = if (jso.has("video")) jso.getString("video") else ""
        val itemVideo2 = if (jso.has("video2")) jso.getString("video2") else ""

        var listImg = ArrayList<String>()
        // Each item gets a one-entry picture list holding its first banner image, with the base
        // URL prefix.
        listImg.add(Utils.baseTempUrl + lbImgA)

        // itemVideo and itemVideo2 are the list item's own video values, "" when missing.
        tenModelListModels.add(
            TenModelListModel(
                id, listImg, sjName, paiming,
                xingfuzhi, hgSl, zsSl, jbSl, dz, img1, img2, img3, tel, logo, price, itemVideo, itemVideo2
            )
        )
    }

    /**
     * Deletes a comment by id behind a loading dialog; the dialog is dismissed on both the success
     * and failure paths before anything else runs.
     */
    internal fun delComment(ac: BaseActivity, id: String) {
        ac.showLoadingDialog()
        RestClient
            .getInstance()
            .delComment(id).enqueue(object : retrofit2.Callback<String> {
                public override fun onFailure(call: Call<String>?, t: Throwable?) {
                    ac.dismissLoadingDialog()
                    Utils().requestError(ac)
                }

                public override fun onResponse(
                    call: Call<String>?,
                    response: retrofit2.Response<String>?
                ) {
                    // Dismissed before parsing, so a parse failure cannot leave the dialog
                    // showing.
                    ac.dismissLoadingDialog()
                    try {
                        val res = response!!.body()
                        val o = JSONObject(res)
                        val code = o.getString("code")
                        val msg = o.getString("msg")
                        if (code != "200") {
                            CustomToast.showToast(ac, msg)
                        } else {
                            CustomToast.showToast(ac, "删除成功")
                            // After a successful delete, the preview is reloaded so the next
                            // comment, if any, takes its place.
                            getUserComment()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A response that cannot be parsed shows the general error and still
                        // reloads the comments, since the server may have deleted the comment
                        // anyway.
                        Utils().requestError(ac)
                        getUserComment()
                    }

                }
            })
    }

    /**
     * Makes the white toolbar fade in as the page scrolls over the banner, and wires the back and
     * share buttons.
     */
    private fun initOnClickNew() {
        // Starts fully transparent; mutate keeps the alpha change to this view's background
        // instead of a shared drawable.
        toolbar_detail_white.getBackground().mutate().setAlpha(0);
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            var bannerHeight = (460 * (Utils().getWH(this)[0])) / 730;
            Log.e("scrollYscrollY1", bannerHeight.toString())
            // With a height of 680, the limit is 544. At scrollY 300, alpha is 100, and the white
            // back and share icons stay. From 544 on, the toolbar is opaque, the icons turn dark
            // and the listing name shows.
            if (scrollY < 0.8 * bannerHeight) {
                toolbar_detail_white.getBackground().mutate().setAlpha(scrollY / 3);
                Log.e("scrollYscrollY1", scrollY.toString())
                iv_back.setImageResource(R.mipmap.back_white);
                iv_share.setImageResource(R.mipmap.icon_share_white);
                title_black.setText("");
                toolbar_detail_black.visibility = View.GONE;
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                toolbar_detail_white.getBackground().mutate().setAlpha(255);
                iv_back.setImageResource(R.mipmap.back_black);
                iv_share.setImageResource(R.mipmap.icon_share_black);
                title_black.setText(name);
                toolbar_detail_black.visibility = View.VISIBLE
            }
        });
        backImage_black.setOnClickListener {
            Utils().closeKeyBoard(this);
            finish();
        }
        rl_share_black.setOnClickListener {
            // Both share buttons pass datas, which is null or the previous listing's bytes until
            // the download in getUrlBitMap finishes.
            PopUtils.popShareSmart(this, "/pages/dressgoods/dressgoods",datas);
        }
        rl_share.setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/dressgoods/dressgoods",datas);
        }
    }

    /**
     * Downloads the image on a new thread so network work stays off the main thread; datas is set
     * from that thread.
     */
    private fun getUrlBitMap(urls: String) {
        var url = urls
        var thread = Thread(Runnable {
            try {
                val path = URL(url)
                val connection = path.openConnection() as HttpURLConnection
                try {
                    connection.doInput = true
                    connection.connect()

                    var input = connection.getInputStream()
                    try {
                        // The image is scaled to 400 by 250 no matter its aspect. If decodeStream
                        // returns null, this throws, the catch below prints it, and datas keeps
                        // its old value.
                        var bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(input), 400, 250, true)
                        var baos = ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // JPEG at quality 100, so the bytes are as large as that format allows for
                        // this size.
                        datas = baos.toByteArray();// 转换成字节数组
                    } finally {
                        input.close()
                    }
                } finally {
                    // The nested finally blocks close the stream and then disconnect, even when
                    // decoding fails.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        thread.start()
    }
}
