/*
 * Shows the detail page for one photography listing whose id arrives as the "id" intent extra.
 * initData wires views and click handlers first, then starts three independent requests: the
 * comment list, a short list of other listings, and the listing details. Their callbacks fill the
 * adapters' backing lists and the fields that the click handlers read later. Details parsing
 * stores the listing's id, name, phone, coordinates, intro, promotion ids and videos in fields,
 * fills the banner and text views, and hands the same JSON to initMore for three image groups and
 * a video section. Three list-plus-index sets map each visible thumbnail to its position in a
 * full-screen image viewer, and a background thread turns the first banner image into the bytes
 * the share popups receive.
 */
package com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.belmero.qzhq.View.CustomGridView
import com.belmero.qzhq.View.CustomListView
import com.belmero.qzhq.View.CustomToast
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.youth.banner.Banner

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class PhotographyDetailsActivity : BaseActivity() {

    /**
     * Backs the grid of other listings. It is created in initQTTJ over tenModelListModels, which
     * getQTTJ refills in place, so that list object must stay the same for notifyDataSetChanged to
     * show new rows.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null

    /**
     * Filled by getDetails from the response. All start empty, so a handler that runs before the
     * details arrive sees empty strings; the map handler, for example, then does nothing. url
     * holds the raw lb_img_a path without Utils.baseTempUrl, myd holds paiming and xfz holds
     * xingfuzhi.
     */
    private var id_2 = ""
    private var url = ""
    private var name = ""
    private var myd = ""
    private var xfz = ""
    private var jieshao = ""
    private var tel = ""
    private var lat = ""
    private var lng = ""

    /**
     * Promotion ids from the optional type1..type3 keys, empty when a key is absent. Both empty
     * and the text "null" in any letter case count as no promotion, for the icons in getDetails
     * and for the ll_xsqg, ll_hyzl and ll_pthd handlers.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""

    /**
     * Video URLs set by initMore, where the text "null" in any letter case becomes empty. Empty
     * hides the matching video block and makes its tap do nothing.
     */
    private var video = ""
    private var video2 = ""

    /**
     * Full URLs of the visible ZXKP thumbnails in slot order, rebuilt on every details load. This
     * is the list handed to ImageZoom when any ZXKP thumbnail is tapped.
     */
    private val imageZXKPList = ArrayList<String>()
    /**
     * Running counter used while imageZXKPList is rebuilt. It is reset to -1 and incremented
     * before each add, so after an add it equals the index of the URL just added.
     */
    private var imageZXKPIndex = -1
    /**
     * Per-slot positions into imageZXKPList, set only when that slot has an image. Example: zx_one
     * empty with zx_two and zx_three set gives the list [two, three], imageZXKPIndex2 = 0 and
     * imageZXKPIndex3 = 1, so tapping iv_zxkp3 opens the viewer at the second image.
     */
    private var imageZXKPIndex1 = 0
    private var imageZXKPIndex2 = 0
    private var imageZXKPIndex3 = 0
    private var imageZXKPIndex4 = 0
    private var imageZXKPIndex5 = 0
    private var imageZXKPIndex6 = 0

    /**
     * Same scheme as the ZXKP group for the five PSFG slots (iv_psfg1..5): a list of visible URLs,
     * a running counter starting at -1, and one stored position per slot.
     */
    private val imagePSFGList = ArrayList<String>()
    private var imagePSFGIndex = -1
    private var imagePSFGIndex1 = 0
    private var imagePSFGIndex2 = 0
    private var imagePSFGIndex3 = 0
    private var imagePSFGIndex4 = 0
    private var imagePSFGIndex5 = 0

    /**
     * Same scheme for the five PSCD slots, whose views are iv_pscj1..5 and whose JSON keys are
     * cj_one..cj_five.
     */
    private val imagePSCDList = ArrayList<String>()
    private var imagePSCDIndex = -1
    private var imagePSCDIndex1 = 0
    private var imagePSCDIndex2 = 0
    private var imagePSCDIndex3 = 0
    private var imagePSCDIndex4 = 0
    private var imagePSCDIndex5 = 0

    /**
     * Adapter for the comment list, built in initYHPJ over userModels. getUserComment clears and
     * refills userModels in place and then notifies this adapter.
     */
    private var userAdapter: UserCommentAdapter? = null
    var userModels = ArrayList<UserCommentModel>()

    /**
     * Rows for the other-listings grid, at most four after each getQTTJ response. The click
     * lambdas in initQTTJ read ids from this list by position.
     */
    private var tenModelListModels = ArrayList<TenModelListModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_photography_details
    }

    /**
     * Order matters here. init and the two click-setup methods only attach sizes and listeners.
     * initYHPJ and initQTTJ bind their adapters before starting their requests, so each callback's
     * notifyDataSetChanged reaches a bound list. getDetails runs last. The three requests are not
     * chained, so their responses may arrive in any order.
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
     * Refetches comments whenever the activity comes back after being stopped, for example after
     * returning from CommentActivity or AddCommentActivity, which this screen opens. Details and
     * the other-listings grid are not reloaded here.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    /**
     * Loads the listing, checks the response envelope, then writes fields and views in one pass.
     * Keys read with getString are required: a missing one throws JSONException and the catch only
     * prints it. Every field and view set before that key keeps its new value, and the rest keep
     * their old ones.
     */
    private fun getDetails() {
        // A missing "id" extra becomes the text "null" through toString on the nullable result,
        // and that text is sent as the id.
        RestClient.getInstance().getModelDetails("photography", intent.getStringExtra("id").toString())
                .enqueue(object : Callback("getModelDetails=photography=") {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        // A null response or body ends in the catch, because JSONObject cannot
                        // parse it, so nothing on screen changes.
                        try {
                            val result = response!!.body()

                            val objectResult = JSONObject(result)
                            val msgCode = objectResult.getString("code")
                            val msg = objectResult.getString("msg")
                            val data = objectResult.getString("data")

                            // code is compared as text. Any value other than "200" shows msg as a
                            // toast and skips every update below.
                            if (msgCode != "200") {
                                CustomToast.showToast(this@PhotographyDetailsActivity, msg)
                                return
                            }

                            // data is read through getString, so a JSON null arrives as the text
                            // "null". That value and an empty string end the update without any
                            // message.
                            if (data == null || data == "" || data == "null") {
                                return
                            }

                            // data is parsed again from its string form here, and initMore parses
                            // the same string once more at the end.
                            val jsonObject = JSONObject(data)
                            id_2 = jsonObject.getString("id")
                            name = jsonObject.getString("sj_name")
                            url = jsonObject.getString("lb_img_a")
                            val lb_img_b = jsonObject.getString("lb_img_b")
                            val lb_img_c = jsonObject.getString("lb_img_c")
                            val lb_img_d = jsonObject.getString("lb_img_d")
                            // create_by_user is read as a string and parsed on its own; its name
                            // is what tv_company_name shows.
                            val create_by_user = JSONObject(jsonObject.getString("create_by_user"))
                            val company_name = create_by_user.getString("name")
                            tel = jsonObject.getString("phone")
                            val address = jsonObject.getString("address")
                            jieshao = jsonObject.getString("jieshao")
                            lat = jsonObject.getString("lat")
                            lng = jsonObject.getString("lng")
                            val xingfuzhi = jsonObject.getString("xingfuzhi")
                            val paiming = jsonObject.getString("paiming")
                            // paiming and xingfuzhi are also kept in fields for the ll_dz handler,
                            // which sends them in the order myd, then xfz.
                            myd = paiming!!
                            xfz = xingfuzhi!!
                            val hg_sl = jsonObject.getString("hg_sl")
                            val zs_sl = jsonObject.getString("zs_sl")
                            val jb_sl = jsonObject.getString("jb_sl")
                            // Keys checked with has() first are optional. price and the img keys
                            // default to empty, and dz defaults to "0" so the later toInt calls
                            // still parse.
                            val price = if (jsonObject.has("price")) jsonObject.getString("price") else ""
                            val yl_price = jsonObject.getString("yl_price")
                            val zx_num = jsonObject.getString("zx_num")
                            val ps_num = jsonObject.getString("ps_num")
                            val jx_num = jsonObject.getString("jx_num")
                            val dz = if (jsonObject.has("dz")) jsonObject.getString("dz") else "0"
                            val img1 = if (jsonObject.has("img1")) jsonObject.getString("img1") else ""
                            val img2 = if (jsonObject.has("img2")) jsonObject.getString("img2") else ""
                            val img3 = if (jsonObject.has("img3")) jsonObject.getString("img3") else ""

                            // These assignments overwrite the fields on every load, including
                            // refreshes, so a promotion removed on the server is cleared here too.
                            type1 = if (jsonObject.has("type1")) jsonObject.getString("type1") else ""
                            type2 = if (jsonObject.has("type2")) jsonObject.getString("type2") else ""
                            type3 = if (jsonObject.has("type3")) jsonObject.getString("type3") else ""

                            // All three icons follow the same rule. A non-empty id that is not
                            // "null" in any letter case shows the first resource, and empty or
                            // "null" shows the resource with the 1 suffix. Example: type2 = "NULL"
                            // lowercases to "null", so iv2 gets icon_hyzl1.
                            if (type1 != "") {
                                if (type1.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg)
                                } else {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                            }

                            if (type2 != "") {
                                if (type2.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl)
                                } else {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                            }

                            if (type3 != "") {
                                if (type3.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt)
                                } else {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                            }

                            // Banner slides come from lb_img_a..lb_img_d in that order, skipping
                            // empty and "null" values, and each kept path gets Utils.baseTempUrl
                            // prefixed. With b absent and a, c and d set, the banner has three
                            // slides, and slide index 1 is lb_img_c.
                            val imgList = ArrayList<String>()
                            val titleList = ArrayList<String>()
                            if (url != "" && url != "null") {
                                imgList.add(Utils.baseTempUrl + url)
                                titleList.add(name)
                            }
                            if (lb_img_b != "" && lb_img_b != "null") {
                                imgList.add(Utils.baseTempUrl + lb_img_b)
                                titleList.add(name)
                            }
                            if (lb_img_c != "" && lb_img_c != "null") {
                                imgList.add(Utils.baseTempUrl + lb_img_c)
                                titleList.add(name)
                            }
                            if (lb_img_d != "" && lb_img_d != "null") {
                                imgList.add(Utils.baseTempUrl + lb_img_d)
                                titleList.add(name)
                            }

                            // The banner is set up again on every load, including pull-to-refresh,
                            // with the freshly built list.
                            val banner = findViewById<Banner>(R.id.home_banner)
                            setBannerData(banner, imgList, titleList)

                            // Only the first slide is downloaded for sharing. With no slides, the
                            // share bytes are left as they were.
                            if (imgList.isNotEmpty()) {
                                getUrlBitMap(imgList[0])
                            }

                            findViewById<TextView>(R.id.tv_name).text = name

                            // dz picks one badge by the highest threshold it reaches: 2000 and
                            // above uses Utils.lvUrl, 1000 to 1999 uses Utils.lzUrl, and 500 to
                            // 999 uses Utils.lxUrl. Below 500, iv_jp is neither loaded nor made
                            // visible here. Example: dz = "1200" fails the first test and passes
                            // the second, so lzUrl is loaded. A dz that is not an integer throws
                            // and ends the update in the catch.
                            if (dz!!.toInt() >= 2000) {
                                findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(this@PhotographyDetailsActivity, Utils.lvUrl, findViewById<ImageView>(R.id.iv_jp))
                            } else if (dz.toInt() >= 1000) {
                                findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(this@PhotographyDetailsActivity, Utils.lzUrl, findViewById<ImageView>(R.id.iv_jp))
                            } else if (dz.toInt() >= 500) {
                                findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                ImageLoaderManager.loadImage(this@PhotographyDetailsActivity, Utils.lxUrl, findViewById<ImageView>(R.id.iv_jp))
                            }

                            // A price of "0" replaces the price with fixed text and hides the
                            // struck-through original price. Any other price is shown after ￥, and
                            // the original price appears only when yl_price is not "0".
                            if (price == "0") {
                                findViewById<TextView>(R.id.tv_price).text = "面议"
                                findViewById<TextView>(R.id.tv_ori_price).visibility = View.GONE
                            } else {
                                findViewById<TextView>(R.id.tv_price).text = "￥" + price
                                if (yl_price == "0") {
                                    findViewById<TextView>(R.id.tv_ori_price).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_ori_price).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_ori_price).text = "￥" + yl_price
                                }
                            }

                            // paiming is shown with a No. prefix, so "3" becomes "No.3".
                            findViewById<TextView>(R.id.tv_myd).text = "No." + paiming
                            findViewById<TextView>(R.id.tv_dz).text = dz
                            findViewById<TextView>(R.id.tv_count1).text = zx_num
                            findViewById<TextView>(R.id.tv_count2).text = jx_num
                            findViewById<TextView>(R.id.tv_count3).text = ps_num
                            findViewById<TextView>(R.id.tv_company_name).text = company_name
                            // The size is set to 12 first so that a refresh dropping dz below 500
                            // shrinks it back. A dz of 500 or more enlarges it to 16.
                            findViewById<TextView>(R.id.tv_tel).textSize = 12f
                            if (dz.toInt() >= 500) {
                                findViewById<TextView>(R.id.tv_tel).textSize = 16f
                            }
                            findViewById<TextView>(R.id.tv_tel).text = tel
                            findViewById<TextView>(R.id.tv_address).text = address
                            findViewById<TextView>(R.id.tv_intro).text = jieshao
                            // type_str is optional and falls back to empty text.
                            val lx = if (jsonObject.has("type_str")) jsonObject.getString("type_str") else ""
                            findViewById<TextView>(R.id.tv_lx).text = lx

                            // initMore runs last, so a failure above skips the image groups and
                            // videos. A failure inside initMore is caught by this same catch.
                            initMore(data!!)

                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                    }

                    // Transport failures go to the shared request-error handler, and no view
                    // changes.
                    override fun onError(call: Call<String>) {
                        Utils().requestError(this@PhotographyDetailsActivity)
                    }

                })
    }

    /**
     * Sizes the fixed views and sets up pull-to-refresh. It only touches views, so it can run
     * before any data exists.
     */
    private fun init() {

        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                .setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        // Refresh reloads only the details. finishRefresh is called right after the request is
        // queued, so the indicator closes before the response arrives.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }

        //设置字体加删除线
        findViewById<TextView>(R.id.tv_ori_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // The banner is sized from 730 and 460, the same pair the scroll listener uses to compute
        // the banner height. Change both places together.
        Utils().toSetWH(this, findViewById<Banner>(R.id.home_banner), 730, 460, 0)

        // All six ZXKP thumbnails get the same toSetWH1 sizing. The PSFG and PSCD images below use
        // toSetWH with their own width and height pairs and 20 as the last argument.
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp1))
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp2))
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp3))
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp4))
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp5))
        Utils().toSetWH1(this, findViewById<ImageView>(R.id.iv_zxkp6))

        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_psfg1), 1920, 600, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_psfg2), 1920, 600, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_psfg3), 1920, 600, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_psfg4), 1920, 600, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_psfg5), 1920, 600, 20)

        // The first two PSCD views share the 590 by 300 pair, and the last three share 385 by 240.
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_pscj1), 590, 300, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_pscj2), 590, 300, 20)

        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_pscj3), 385, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_pscj4), 385, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_pscj5), 385, 240, 20)

    }

    /**
     * Fills the ZXKP, PSFG and PSCD image groups and the video block from the detail JSON. All
     * sixteen image keys and both video keys are required. One missing key throws before any view
     * here changes, and the exception reaches the catch in getDetails.
     */
    private fun initMore(data: String) {
        val jsonObject = JSONObject(data)
        val zx_one = jsonObject.getString("zx_one")
        val zx_two = jsonObject.getString("zx_two")
        val zx_three = jsonObject.getString("zx_three")
        val zx_four = jsonObject.getString("zx_four")
        val zx_five = jsonObject.getString("zx_five")
        val zx_six = jsonObject.getString("zx_six")
        val fg_one = jsonObject.getString("fg_one")
        val fg_two = jsonObject.getString("fg_two")
        val fg_three = jsonObject.getString("fg_three")
        val fg_four = jsonObject.getString("fg_four")
        val fg_five = jsonObject.getString("fg_five")
        val cj_one = jsonObject.getString("cj_one")
        val cj_two = jsonObject.getString("cj_two")
        val cj_three = jsonObject.getString("cj_three")
        val cj_four = jsonObject.getString("cj_four")
        val cj_five = jsonObject.getString("cj_five")
        video = jsonObject.getString("video")
        video2 = jsonObject.getString("video2")
        // Lowercasing with the default locale makes "null", "NULL" and "Null" all count as no
        // video.
        video = if (video.toLowerCase(Locale.getDefault()) == "null") "" else video
        video2 = if (video2.toLowerCase(Locale.getDefault()) == "null") "" else video2

        //专效快拍
        imageZXKPIndex = -1
        // Clearing the list and resetting the counter on each call keeps positions consistent
        // across refreshes. A slot that is empty or "null" is hidden, and its stored index is left
        // unchanged.
        imageZXKPList.clear()
        if (zx_one == "" || zx_one == "null") {
            findViewById<ImageView>(R.id.iv_zxkp1).visibility = View.GONE
        } else {
            // The counter is incremented before the add, so the first visible slot gets position
            // 0.
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_one)
            imageZXKPIndex1 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp1).visibility = View.VISIBLE
        }
        if (zx_two == "" || zx_two == "null") {
            findViewById<ImageView>(R.id.iv_zxkp2).visibility = View.GONE
        } else {
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_two)
            imageZXKPIndex2 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp2).visibility = View.VISIBLE
        }
        if (zx_three == "" || zx_three == "null") {
            findViewById<ImageView>(R.id.iv_zxkp3).visibility = View.GONE
        } else {
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_three)
            imageZXKPIndex3 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp3).visibility = View.VISIBLE
        }
        if (zx_four == "" || zx_four == "null") {
            findViewById<ImageView>(R.id.iv_zxkp4).visibility = View.GONE
        } else {
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_four)
            imageZXKPIndex4 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp4).visibility = View.VISIBLE
        }
        if (zx_five == "" || zx_five == "null") {
            findViewById<ImageView>(R.id.iv_zxkp5).visibility = View.GONE
        } else {
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_five)
            imageZXKPIndex5 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp5).visibility = View.VISIBLE
        }
        if (zx_six == "" || zx_six == "null") {
            findViewById<ImageView>(R.id.iv_zxkp6).visibility = View.GONE
        } else {
            imageZXKPIndex++
            imageZXKPList.add(Utils.baseTempUrl + zx_six)
            imageZXKPIndex6 = imageZXKPIndex
            findViewById<ImageView>(R.id.iv_zxkp6).visibility = View.VISIBLE
        }

        // Every slot, hidden or not, is passed to the loader with the base URL prefixed and 12 as
        // the last argument. Hidden slots are GONE, so they take no space.
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_one, findViewById<ImageView>(R.id.iv_zxkp1), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_two, findViewById<ImageView>(R.id.iv_zxkp2), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_three, findViewById<ImageView>(R.id.iv_zxkp3), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_four, findViewById<ImageView>(R.id.iv_zxkp4), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_five, findViewById<ImageView>(R.id.iv_zxkp5), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + zx_six, findViewById<ImageView>(R.id.iv_zxkp6), 12)

        //拍摄风格
        imagePSFGIndex = -1
        // Same build as the ZXKP group: reset, add the visible fg_ values in slot order, and
        // record each slot's position.
        imagePSFGList.clear()
        if (fg_one == "" || fg_one == "null") {
            findViewById<ImageView>(R.id.iv_psfg1).visibility = View.GONE
        } else {
            imagePSFGIndex++
            imagePSFGList.add(Utils.baseTempUrl + fg_one)
            imagePSFGIndex1 = imagePSFGIndex
            findViewById<ImageView>(R.id.iv_psfg1).visibility = View.VISIBLE
        }
        if (fg_two == "" || fg_two == "null") {
            findViewById<ImageView>(R.id.iv_psfg2).visibility = View.GONE
        } else {
            imagePSFGIndex++
            imagePSFGList.add(Utils.baseTempUrl + fg_two)
            imagePSFGIndex2 = imagePSFGIndex
            findViewById<ImageView>(R.id.iv_psfg2).visibility = View.VISIBLE
        }
        if (fg_three == "" || fg_three == "null") {
            findViewById<ImageView>(R.id.iv_psfg3).visibility = View.GONE
        } else {
            imagePSFGIndex++
            imagePSFGList.add(Utils.baseTempUrl + fg_three)
            imagePSFGIndex3 = imagePSFGIndex
            findViewById<ImageView>(R.id.iv_psfg3).visibility = View.VISIBLE
        }
        if (fg_four == "" || fg_four == "null") {
            findViewById<ImageView>(R.id.iv_psfg4).visibility = View.GONE
        } else {
            imagePSFGIndex++
            imagePSFGList.add(Utils.baseTempUrl + fg_four)
            imagePSFGIndex4 = imagePSFGIndex
            findViewById<ImageView>(R.id.iv_psfg4).visibility = View.VISIBLE
        }
        if (fg_five == "" || fg_five == "null") {
            findViewById<ImageView>(R.id.iv_psfg5).visibility = View.GONE
        } else {
            imagePSFGIndex++
            imagePSFGList.add(Utils.baseTempUrl + fg_five)
            imagePSFGIndex5 = imagePSFGIndex
            findViewById<ImageView>(R.id.iv_psfg5).visibility = View.VISIBLE
        }

        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + fg_one, findViewById<ImageView>(R.id.iv_psfg1), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + fg_two, findViewById<ImageView>(R.id.iv_psfg2), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + fg_three, findViewById<ImageView>(R.id.iv_psfg3), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + fg_four, findViewById<ImageView>(R.id.iv_psfg4), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + fg_five, findViewById<ImageView>(R.id.iv_psfg5), 12)

        //拍摄场地
        imagePSCDIndex = -1
        // Same build for cj_one..cj_five, feeding imagePSCDList and the iv_pscj views.
        imagePSCDList.clear()
        if (cj_one == "" || cj_one == "null") {
            findViewById<ImageView>(R.id.iv_pscj1).visibility = View.GONE
        } else {
            imagePSCDIndex++
            imagePSCDList.add(Utils.baseTempUrl + cj_one)
            imagePSCDIndex1 = imagePSCDIndex
            findViewById<ImageView>(R.id.iv_pscj1).visibility = View.VISIBLE
        }
        if (cj_two == "" || cj_two == "null") {
            findViewById<ImageView>(R.id.iv_pscj2).visibility = View.GONE
        } else {
            imagePSCDIndex++
            imagePSCDList.add(Utils.baseTempUrl + cj_two)
            imagePSCDIndex2 = imagePSCDIndex
            findViewById<ImageView>(R.id.iv_pscj2).visibility = View.VISIBLE
        }
        if (cj_three == "" || cj_three == "null") {
            findViewById<ImageView>(R.id.iv_pscj3).visibility = View.GONE
        } else {
            imagePSCDIndex++
            imagePSCDList.add(Utils.baseTempUrl + cj_three)
            imagePSCDIndex3 = imagePSCDIndex
            findViewById<ImageView>(R.id.iv_pscj3).visibility = View.VISIBLE
        }
        if (cj_four == "" || cj_four == "null") {
            findViewById<ImageView>(R.id.iv_pscj4).visibility = View.GONE
        } else {
            imagePSCDIndex++
            imagePSCDList.add(Utils.baseTempUrl + cj_four)
            imagePSCDIndex4 = imagePSCDIndex
            findViewById<ImageView>(R.id.iv_pscj4).visibility = View.VISIBLE
        }
        if (cj_five == "" || cj_five == "null") {
            findViewById<ImageView>(R.id.iv_pscj5).visibility = View.GONE
        } else {
            imagePSCDIndex++
            imagePSCDList.add(Utils.baseTempUrl + cj_five)
            imagePSCDIndex5 = imagePSCDIndex
            findViewById<ImageView>(R.id.iv_pscj5).visibility = View.VISIBLE
        }

        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + cj_one, findViewById<ImageView>(R.id.iv_pscj1), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + cj_two, findViewById<ImageView>(R.id.iv_pscj2), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + cj_three, findViewById<ImageView>(R.id.iv_pscj3), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + cj_four, findViewById<ImageView>(R.id.iv_pscj4), 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + cj_five, findViewById<ImageView>(R.id.iv_pscj5), 12)

        //视频展示
        val show = video.isNotEmpty()
        val show2 = video2.isNotEmpty()
        // The video header and body show when at least one video exists, and each of the two
        // blocks is then shown or hidden on its own. Example: with only video2 set, the section
        // shows with rl_spzs1 hidden and rl_spzs2 visible.
        if (!show && !show2) {
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.VISIBLE

            if (show) {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.GONE
            }
            if (show2) {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.GONE
            }
        }

    }

    /**
     * Downloads the first banner image on a plain thread and keeps it as a JPEG byte array in
     * datas for the share popups. Until this finishes, or if it fails (no image), datas keeps
     * its previous value, which is null on first load.
     */
    private fun getUrlBitMap(url: String) {
        // The connection is declared outside the thread body so the finally block can disconnect
        // it whether the download succeeded or threw.
        var httpURLConnection: HttpURLConnection? = null
        val thread = Thread {
            try {
                val ur = URL(url)
                httpURLConnection = ur.openConnection() as HttpURLConnection
                httpURLConnection!!.doInput = true
                // 开始连接
                httpURLConnection!!.connect()
                // 获取图片
                val inputStream = httpURLConnection!!.inputStream
                // use closes the input stream when the block ends, even when it ends with an
                // exception.
                inputStream.use {
                    var bitmap = BitmapFactory.decodeStream(inputStream)
                    // The image is forced to 400 by 250 whatever its own ratio, then encoded as
                    // JPEG at quality 100. If decodeStream returns null, createScaledBitmap
                    // throws, and datas is not touched.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 250, true)
                    val bos = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    datas = bos.toByteArray()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                httpURLConnection?.disconnect()
            }
        }

        // The thread is started and not joined, so getDetails goes on filling views while the
        // download runs.
        thread.start()
    }

    /**
     * Sets up the toolbar that fades in as the page scrolls past the banner, plus the back button
     * and the two share buttons.
     */
    private fun initOnClickNew() {

        // mutate() gives this view its own drawable state, so the alpha changes do not alter other
        // views that use the same background resource. Alpha 0 makes the white toolbar fully
        // transparent at the top of the page.
        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val bannerHeight = (460 * Utils().getWH(this)[0]) / 730
            Log.e("scrollYscrollY1", bannerHeight.toString())
            // The switch point is 80 percent of the banner height, computed just above in integer
            // arithmetic as 460 * getWH(this)[0] / 730. Example: if that first value is 1080, the
            // height is 680 and the switch comes at scrollY 544. Below that, alpha is scrollY / 3,
            // so scrollY 300 gives 100, and the largest value reached is 181, short of the 255 set
            // past the switch.
            if (scrollY < bannerHeight * 0.8) {
                val num = 3
                findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate().alpha = scrollY / num
                Log.e("scrollYscrollY1", scrollY.toString())
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_white)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_white)
                findViewById<TextView>(R.id.title_black).setText("")
                findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.GONE
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                // Past the threshold the bar is opaque, the icons switch to the dark set, the
                // listing name appears as the title and the black toolbar is shown. The branch
                // above undoes each of these, so scrolling back restores the top look.
                findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate().alpha = 255
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_black)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_black)
                findViewById<TextView>(R.id.title_black).setText(name)
                findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.VISIBLE
            }
        })

        findViewById<RelativeLayout>(R.id.backImage_black).setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }

        // There is one share button per toolbar state. Both send the same page path and whatever
        // bytes datas holds at the moment of the tap.
        findViewById<RelativeLayout>(R.id.rl_share_black).setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/photogoods/photogoods", datas)
        }

        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/photogoods/photogoods", datas)
        }

    }

    /**
     * Attaches the remaining click handlers. They read fields when tapped, not when attached, so
     * each one acts on the latest loaded details.
     */
    private fun initOnClick() {

        // The certificate, comment-list and add-comment pages all receive type "photography" and
        // the id from this activity's own intent, not id_2 from the response.
        findViewById<TextView>(R.id.tv_company_cert).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "photography")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CompanyCertActivity::class.java, bundle)
        }

        findViewById<TextView>(R.id.tv_location_icon).setOnClickListener {
            // Navigation opens only when both coordinates are non-empty; before the details load
            // they are empty, so a tap does nothing. The name passed is whatever tv_name currently
            // shows.
            if (lat != "" && lng != "") {
                startActivity(Intent(this, MapNavigationActivity::class.java)
                        .putExtra("lat", lat)
                        .putExtra("lng", lng)
                        .putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString())
                )
            }
        }

        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener {
            PopWindowsUtils().showData(this@PhotographyDetailsActivity, "公司介绍", jieshao)
        }

        // The three promotion handlers share one shape. No id (empty, or "null" in any case) shows
        // a toast. Otherwise PromotionToolsDetailsActivity opens with type "1", "2" or "3",
        // matching type1, type2 or type3, along with the id itself.
        findViewById<LinearLayout>(R.id.ll_xsqg).setOnClickListener {
            val lF = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val s = type1.toLowerCase()
            if (s == "null" || s == "" || type1 == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putString("id", type1)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        findViewById<LinearLayout>(R.id.ll_hyzl).setOnClickListener {
            val lF = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val s = type2.toLowerCase()
            if (s == "null" || s == "" || type2 == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "2")
                bundle.putString("id", type2)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        findViewById<LinearLayout>(R.id.ll_pthd).setOnClickListener {
            val lF = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val s = type3.toLowerCase()
            if (s == "null" || s == "" || type3 == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "3")
                bundle.putString("id", type3)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        findViewById<TextView>(R.id.tv_more1).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "photography")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CommentActivity::class.java, bundle)
        }

        // Each thumbnail opens the viewer over its group's whole list, starting at that slot's
        // stored position.
        findViewById<ImageView>(R.id.iv_zxkp1).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex1, imageZXKPList)
        }
        findViewById<ImageView>(R.id.iv_zxkp2).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex2, imageZXKPList)
        }
        findViewById<ImageView>(R.id.iv_zxkp3).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex3, imageZXKPList)
        }
        findViewById<ImageView>(R.id.iv_zxkp4).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex4, imageZXKPList)
        }
        findViewById<ImageView>(R.id.iv_zxkp5).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex5, imageZXKPList)
        }
        findViewById<ImageView>(R.id.iv_zxkp6).setOnClickListener {
            ImageZoom.show(this, imageZXKPIndex6, imageZXKPList)
        }

        findViewById<ImageView>(R.id.iv_psfg1).setOnClickListener {
            ImageZoom.show(this, imagePSFGIndex1, imagePSFGList)
        }
        findViewById<ImageView>(R.id.iv_psfg2).setOnClickListener {
            ImageZoom.show(this, imagePSFGIndex2, imagePSFGList)
        }
        findViewById<ImageView>(R.id.iv_psfg3).setOnClickListener {
            ImageZoom.show(this, imagePSFGIndex3, imagePSFGList)
        }
        findViewById<ImageView>(R.id.iv_psfg4).setOnClickListener {
            ImageZoom.show(this, imagePSFGIndex4, imagePSFGList)
        }
        findViewById<ImageView>(R.id.iv_psfg5).setOnClickListener {
            ImageZoom.show(this, imagePSFGIndex5, imagePSFGList)
        }

        findViewById<ImageView>(R.id.iv_pscj1).setOnClickListener {
            ImageZoom.show(this, imagePSCDIndex1, imagePSCDList)
        }
        findViewById<ImageView>(R.id.iv_pscj2).setOnClickListener {
            ImageZoom.show(this, imagePSCDIndex2, imagePSCDList)
        }
        findViewById<ImageView>(R.id.iv_pscj3).setOnClickListener {
            ImageZoom.show(this, imagePSCDIndex3, imagePSCDList)
        }
        findViewById<ImageView>(R.id.iv_pscj4).setOnClickListener {
            ImageZoom.show(this, imagePSCDIndex4, imagePSCDList)
        }
        findViewById<ImageView>(R.id.iv_pscj5).setOnClickListener {
            ImageZoom.show(this, imagePSCDIndex5, imagePSCDList)
        }
        // Video taps do nothing when the URL is empty. Otherwise VideoPlayActivity receives the
        // URL as "videoUrl".
        findViewById<ImageView>(R.id.iv_spzs1).setOnClickListener {
            if (video == "") {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, bundle)
        }
        findViewById<ImageView>(R.id.iv_spzs2).setOnClickListener {
            if (video2 == "") {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, bundle)
        }

        findViewById<TextView>(R.id.tv_sc).setOnClickListener {
            // Favouriting needs loginFlag 1; otherwise a login popup opens. A logged-in account
            // whose stored "user" string is empty gets a toast saying only users, not merchants,
            // may favourite.
            if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }

            if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") == "") {
                showToast("用户才能收藏，商家无法收藏!")
                return@setOnClickListener
            }

            // This uses id_2 from the details response, which is empty until the details arrive.
            PopWindowsUtils().collection(this, id_2, "photography")
        }

        findViewById<TextView>(R.id.tv_dh).setOnClickListener {
            PopWindowsUtils().callTel(this, tel)
        }

        // Same two checks as favouriting, with the toast worded for reviews, before
        // AddCommentActivity opens with this intent's id.
        findViewById<TextView>(R.id.tv_ly).setOnClickListener {
            if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }

            if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") == "") {
                showToast("用户才能评价，商家无法评价!")
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putString("type", "photography")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(AddCommentActivity::class.java, bundle)
        }

        // Builds a positional list of seven strings: id_2, the raw url, name, tel, myd, xfz and
        // the type "photography". toDZ receives no keys, so keep this order fixed.
        findViewById<LinearLayout>(R.id.ll_dz).setOnClickListener {
            val strList = ArrayList<String>()
            strList.add(id_2)
            strList.add(url)
            strList.add(name)
            strList.add(tel)
            strList.add(myd)
            strList.add(xfz)
            strList.add("photography")
            PopWindowsUtils().toDZ(this, strList)

        }

    }

    /**
     * Loads the comments for this listing. userModels is cleared and refilled in place, so the
     * adapter built in initYHPJ sees the new rows after notifyDataSetChanged. onRestart and
     * delComment both call this to reload.
     */
    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance().getComment("photography", intent.getStringExtra("id").toString())
                .enqueue(object : Callback("getComment=" + "photography" + "=") {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        try {
                        val result = response!!.body()

                        val objectResult = JSONObject(result)
                        val msgCode = objectResult.getString("code")
                        val msg = objectResult.getString("msg")
                        val data = objectResult.getString("data")

                        // A non-200 code shows msg and leaves the old comments in place.
                        if (msgCode != "200") {
                            showToast(msg!!)
                            return
                        }

                        if (!userModels.isEmpty()) {
                            userModels.clear()
                        }

                        val list = JSONArray(data)
                        // i is the number of entries kept: 1 when the array has any entry and 0
                        // when it is empty, so at most the first comment is shown. Example: five
                        // comments give i = 1, and only index 0 is read.
                        var i = 1
                        if (list.length() < 1) {
                            i = 0
                        }
                        for (j in 0 until i) {
                            val jsonObject = list.getJSONObject(j)
                            val comment_id = jsonObject.getString("id")!!
                            val type_id = jsonObject.getString("type_id")
                            val nickname = jsonObject.getString("nickname")
                            val head_pic = jsonObject.getString("head_pic")
                            val content = jsonObject.getString("content")
                            val create_time = jsonObject.getString("create_time")
                            // is_mime is optional and defaults to false. img1..img4 default to
                            // empty, which the image-click callback treats as no image.
                            val isMine = if (jsonObject.has("is_mime")) jsonObject.getBoolean("is_mime") else false

                            val img1 = if (jsonObject.has("img1")) jsonObject.getString("img1") else ""
                            val img2 = if (jsonObject.has("img2")) jsonObject.getString("img2") else ""
                            val img3 = if (jsonObject.has("img3")) jsonObject.getString("img3") else ""
                            val img4 = if (jsonObject.has("img4")) jsonObject.getString("img4") else ""
                            val userModel = UserCommentModel(comment_id, head_pic, nickname, create_time, content, img1, img2, img3, img4, isMine)
                            userModels.add(userModel)
                        }
                        // This runs even when the array is empty, so an emptied list also clears
                        // the screen.
                        userAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Failures are ignored here, and the previous comments stay on screen.
                    override fun onError(call: Call<String>) {
                    }

                })
    }

    /**
     * Builds the comment adapter with two callbacks, binds it to data_list_pj when that view
     * exists, and starts the first comment load.
     */
    private fun initYHPJ() {
        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            override fun imageClick(p: Int, position: Int) {
                val imgList = ArrayList<String>()
                // Comment images use Utils.baseUrl, not the baseTempUrl used for listing images.
                // Empty paths are skipped, so positions refer to the compacted list: with img1 and
                // img3 set, the list is [img1, img3], and position 1 opens img3.
                if (userModels[p].img1.toString() != "") {
                    imgList.add(Utils.baseUrl + userModels[p].img1)
                }
                if (userModels[p].img2.toString() != "") {
                    imgList.add(Utils.baseUrl + userModels[p].img2)
                }
                if (userModels[p].img3.toString() != "") {
                    imgList.add(Utils.baseUrl + userModels[p].img3)
                }
                if (userModels[p].img4.toString() != "") {
                    imgList.add(Utils.baseUrl + userModels[p].img4)
                }
                // A position past the end of the compacted list is ignored and never reaches the
                // viewer.
                if (position > imgList.size - 1) return
                ImageZoom.show(this@PhotographyDetailsActivity, position, imgList)
            }

            // Delete asks for confirmation first. Only onDel reads the comment id, from position p
            // of userModels as it is at that moment.
            override fun del(p: Int) {
                PopUtils.popDelComment(this@PhotographyDetailsActivity, object : PopUtils.DelCommentCallBack {
                    override fun onDel() {
                        val comment_id = userModels[p].id
                        delComment(this@PhotographyDetailsActivity, comment_id!!)
                    }

                })
            }

        })
        val view = findViewById<CustomListView>(R.id.data_list_pj)
        if (view != null) {
            view.adapter = userAdapter
        }
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }

    /**
     * Deletes one comment by id while a loading dialog shows on ac. Both callbacks dismiss the
     * dialog first. Success shows a toast and reloads the comments. A body that cannot be parsed
     * shows the request error and also reloads, while a transport failure only shows the error.
     */
    fun delComment(ac: BaseActivity, id: String) {
        ac.showLoadingDialog()
        RestClient.getInstance().delComment(id)
                .enqueue(object : retrofit2.Callback<String> {
                    override fun onResponse(call: retrofit2.Call<String>?, response: retrofit2.Response<String>?) {
                        ac.dismissLoadingDialog()
                        try {
                            // A null response also lands in the catch, so the error-and-reload
                            // path runs in that case too.
                            val result = response!!.body()
                            val objectResult = JSONObject(result)
                            val msgCode = objectResult.getString("code")
                            val msg = objectResult.getString("msg")
                            if (msgCode != "200") {
                                CustomToast.showToast(ac, msg)
                                return
                            }
                            CustomToast.showToast(ac, "删除成功")
                            getUserComment()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Utils().requestError(ac)
                            getUserComment()
                        }
                    }

                    override fun onFailure(call: retrofit2.Call<String>?, t: Throwable?) {
                        ac.dismissLoadingDialog()
                        Utils().requestError(ac)
                    }

                })
    }

    /**
     * Binds the other-listings grid before its first load. Both callbacks open a new instance of
     * this same activity for the tapped row's id, on top of the current one.
     */
    private fun initQTTJ() {
        tenModelListAdapter = TenModelListQTTJAdapter(this, tenModelListModels,
                { p, v ->
                    startActivity(Intent(this, PhotographyDetailsActivity::class.java)
                            .putExtra("id", tenModelListModels[p].id))
                },
                { p, v ->
                    startActivity(Intent(this, PhotographyDetailsActivity::class.java)
                            .putExtra("id", tenModelListModels[p].id))
                }
        )
        findViewById<CustomGridView>(R.id.data_list).adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * Fetches listings other than this one and keeps at most four of them.
     */
    private fun getQTTJ() {
        checekNetIsConneted()
        RestClient.getInstance().getOtherList("photography", "${intent.getStringExtra("id")}")
                .enqueue(object : Callback("getOtherList=" + "photography" + "=") {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        try {
                            val result = response!!.body()

                            val objectResult = JSONObject(result)
                            val msgCode = objectResult.getString("code")
                            val msg = objectResult.getString("msg")
                            val data = objectResult.getString("data")

                            if (msgCode != "200") {
                                CustomToast.showToast(this@PhotographyDetailsActivity, msg)
                                return
                            }

                            // The list is cleared before parsing, so an empty array leaves it
                            // empty.
                            if (!tenModelListModels.isEmpty()) {
                                tenModelListModels.clear()
                            }

                            val jsonArray = JSONArray(data)
                            if (jsonArray.length() == 0) return
                            // Takes indices 0 to 3 when there are four or more entries, and all of
                            // them otherwise. Example: six entries give rows 0..3, and two entries
                            // give rows 0 and 1.
                            if (jsonArray.length() >= 4) {
                                for (i in 0..3) {
                                    dataToJSON(jsonArray, i)
                                }
                            } else {
                                for (i in 0 until jsonArray.length()) {
                                    dataToJSON(jsonArray, i)
                                }
                            }
                            tenModelListAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call<String>) {
                        Utils().requestError(this@PhotographyDetailsActivity)
                    }

                })
    }

    /**
     * Turns entry i into a TenModelListModel and appends it. id, lb_img_a, sj_name, paiming,
     * xingfuzhi, hg_sl, zs_sl and jb_sl are required. A missing one throws out to getQTTJ's catch,
     * leaving the rows added so far in the list.
     */
    private fun dataToJSON(jsonArray: JSONArray, i: Int) {
        val jsonObject1 = jsonArray.getJSONObject(i)
        val id = jsonObject1.getString("id")
        val lb_img_a = jsonObject1.getString("lb_img_a")
        val sj_name = jsonObject1.getString("sj_name")
        val paiming = jsonObject1.getString("paiming")
        val xingfuzhi = jsonObject1.getString("xingfuzhi")
        val hg_sl = jsonObject1.getString("hg_sl")
        val zs_sl = jsonObject1.getString("zs_sl")
        val jb_sl = jsonObject1.getString("jb_sl")
        val dz = if (jsonObject1.has("dz")) jsonObject1.getString("dz") else "0"
        val img1 = if (jsonObject1.has("img1")) jsonObject1.getString("img1") else ""
        val img2 = if (jsonObject1.has("img2")) jsonObject1.getString("img2") else ""
        val img3 = if (jsonObject1.has("img3")) jsonObject1.getString("img3") else ""
        val phone = if (jsonObject1.has("phone")) jsonObject1.getString("phone") else ""
        var logo = if (jsonObject1.has("logo")) jsonObject1.getString("logo") else ""
        // logo becomes empty when it is empty or "null", is kept as is when it already starts with
        // http, and otherwise gets Utils.baseTempUrl prefixed. Example: "a.png" becomes
        // baseTempUrl + "a.png".
        logo = if (logo == "" || logo == "null") "" else if (logo.startsWith("http")) logo else Utils.baseTempUrl + logo
        val price = if (jsonObject1.has("price")) jsonObject1.getString("price") else ""

        // The image list always holds exactly one entry, the prefixed lb_img_a, even when that
        // value is empty.
        val image = ArrayList<String>()
        image.add(Utils.baseTempUrl + lb_img_a)
        // Constructor arguments are positional. video and video2 are optional and default to
        // empty.
        val model = TenModelListModel(id, image, sj_name, paiming, xingfuzhi, hg_sl, zs_sl, jb_sl, dz, img1, img2, img3, phone, logo, price, if (jsonObject1.has("video")) jsonObject1.getString("video") else "", if (jsonObject1.has("video2")) jsonObject1.getString("video2") else "")
        tenModelListModels.add(model)
    }

    /**
     * Configures and starts the banner, with slides changing every 3000 ms and autoplay on.
     * Tapping slide n opens the viewer at n over the same imgList, so slide order and viewer order
     * always match.
     */
    private fun setBannerData(banner: Banner, imgList: ArrayList<String>, titleList: ArrayList<String>) {
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imgList)
        banner.setDelayTime(3000)
        banner.isAutoPlay(true)
        banner.start()
        banner.setOnBannerListener { position ->
            ImageZoom.show(this, position, imgList)
        }
    }

    /**
     * The share payload: JPEG bytes written by the getUrlBitMap thread and read by the two share
     * handlers when tapped.
     */
    private var datas: ByteArray? = null

}
