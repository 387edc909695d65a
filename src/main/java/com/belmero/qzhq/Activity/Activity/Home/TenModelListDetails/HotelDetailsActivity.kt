/*
 * Shows one hotel's detail page for the id in the launching Intent's "id" extra. initData wires
 * views and listeners, then queues three independent Retrofit requests. getDetails fills the
 * header, banner and prices, then hands the same data string to initMore for the packages, photos,
 * videos and service text; getQTTJ fills up to four other entries; getUserComment fills the
 * comment list. Responses may arrive in any order, and each writes only its own views and lists.
 * Click handlers read the fields getDetails leaves behind, so they see empty strings until it
 * succeeds. Pull-to-refresh repeats getDetails; onRestart and a deleted comment repeat
 * getUserComment.
 */
package com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails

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
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_hotel_details.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * @功能:酒店详情页
 */
class HotelDetailsActivity : BaseActivity() {

    /**
     * Copy of the "id" field from the last successful details response; the collect and ll_dz
     * handlers use it, and it stays empty until getDetails succeeds.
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
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""

    /**
     * Video paths set by initMore, with a literal "null" turned into "", so an empty string means
     * no video for that slot and the iv_spzs clicks do nothing.
     */
    private var video = ""
    private var video2 = ""
    /**
     * JPEG bytes of the first banner image, written by the getUrlBitMap thread and passed to the
     * share popups; it stays null until that download finishes, or if it fails.
     */
    private var  datas: ByteArray? = null
    /** 优惠套餐图片 **/
    private val imageYHTList = ArrayList<String?>()
    /**
     * Running position of the last image added to imageYHTList; initMore resets it to -1 before
     * each rebuild, so the first image added gets 0.
     */
    private var imageYHTIndex = -1
    /**
     * Position of each package image inside imageYHTList, used by the matching iv_yht click. When
     * earlier slots are empty these differ from the slot number; e.g. with only fg_two and fg_four
     * present, imageYHTIndex2 is 0 and imageYHTIndex4 is 1.
     */
    private var imageYHTIndex1 = 0
    private var imageYHTIndex2 = 0
    private var imageYHTIndex3 = 0
    private var imageYHTIndex4 = 0

    /** 实景展示图片 **/
    private val imageYHALList = ArrayList<String?>()
    /**
     * Same running-position scheme as imageYHTIndex, but for imageYHALList, with five slots
     * matching iv_alzs1..5.
     */
    private var imageYHALIndex = -1
    private var imageYHALIndex1 = 0
    private var imageYHALIndex2 = 0
    private var imageYHALIndex3 = 0
    private var imageYHALIndex4 = 0
    private var imageYHALIndex5 = 0
    /** 优惠套餐点击 **/
    private var t1 = false
    private var t2 = false
    private var t3 = false
    private var t4 = false

    /** 其他推荐列表 **/
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    /**
     * Backing list shared with TenModelListQTTJAdapter; getQTTJ clears and refills this same
     * instance, so the adapter needs only notifyDataSetChanged rather than a new list.
     */
    private var tenModelListModels = ArrayList<TenModelListModel>()


    /** 用户评论列表 **/
    private var userAdapter: UserCommentAdapter? = null
    /**
     * Backing list shared with UserCommentAdapter; the click callbacks index it by adapter
     * position, so it must be refilled in place, never replaced.
     */
    var userModels = ArrayList<UserCommentModel>()

    /**
     * Order matters only for setup: the adapters must be attached in initYHPJ and initQTTJ before
     * their requests return. The three network calls run asynchronously, and none waits for
     * another.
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
     * Re-fetches comments whenever the page comes back to the front, e.g. after AddCommentActivity
     * or CommentActivity closes, so a newly added or removed comment shows without a full reload.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hotel_details
    }

    /**
     * Sizes the banner, package, photo and video images through Utils().toSetWH using fixed
     * width/height pairs, and sets up pull-to-refresh and the struck-through original price.
     */
    private fun init() {
        /** 刷新 **/
        m_SmartRefreshLayout.setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(
                20f
            )
        )
        // The refresh indicator is closed right after the details request is queued, not when its
        // response arrives; the other-list and comment requests are not repeated here.
        m_SmartRefreshLayout.setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }
        // Assigning (not OR-ing) the flag replaces the paint's other flags with strike-through
        // only.
        tv_ori_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        /** 顶部轮播图0 图像：730*460 **/
        Utils().toSetWH(this, home_banner, 730, 460, 0)
        /** 优惠套餐1 图像：573*270 **/
        Utils().toSetWH(this, iv_yht1, 573, 270, 20)
        Utils().toSetWH(this, iv_yht2, 573, 270, 20)
        Utils().toSetWH(this, iv_yht3, 573, 270, 20)
        Utils().toSetWH(this, iv_yht4, 573, 270, 20)
        /** 实景展示2 图像：500*500 **/
        Utils().toSetWH(this, iv_alzs1, 500, 500, 20)
        Utils().toSetWH(this, iv_alzs2, 320, 240, 20)
        Utils().toSetWH(this, iv_alzs3, 320, 240, 20)
        Utils().toSetWH(this, iv_alzs4, 320, 240, 20)
        Utils().toSetWH(this, iv_alzs5, 320, 240, 20)

        /** 视频展示3  **/
        Utils().toSetWH(this, iv_spzs1, 400, 200, 20)
        Utils().toSetWH(this, iv_spzs2, 400, 200, 20)

    }

    /**
     * 数据获取
     */
    private fun getDetails() {
        Log.e("hotel", "id======" + intent.getStringExtra("id"))
        // Uses the Intent extra each time rather than id_2; toString() turns a missing extra into
        // the text "null", which is then sent as the id.
        RestClient.getInstance().getModelDetails(
            "hotel",
            intent.getStringExtra("id").toString()
        ).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                    val body = response!!.body()
                    Log.e("getModelDetails", "getModelDetails===" + body)

                    // Any missing key or non-JSON body throws here or below and lands in the
                    // catch, which only prints the trace, so views set before the failure keep
                    // their new values and the rest keep their old ones.
                    val jsonObject = JSONObject(body)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")

                    // A non-200 code shows the server message and leaves the whole page as it was.
                    if (code != "200") {
                        CustomToast.showToast(this@HotelDetailsActivity, msg)
                        return
                    }

                    // An empty or "null" data value returns silently, so no field or view is
                    // updated.
                    if (data == "" || data == "null") return

                    // From here on, getString fails on any missing key, so every key read without
                    // a has() guard must be present for the page to fill; keys behind has() fall
                    // back to "" or, for dz, "0".
                    val json = JSONObject(data)
                    /** 列表数据 **/
                    val id = json.getString("id")
                    id_2 = id
                    val sj_name = json.getString("sj_name")
                    name = sj_name
                    val lb_img_a = json.getString("lb_img_a")
                    url = lb_img_a
                    val lb_img_b = json.getString("lb_img_b")
                    val lb_img_c = json.getString("lb_img_c")
                    val lb_img_d = json.getString("lb_img_d")

                    val zhuoshu = json.getString("zhuoshu")
                    tel = json.getString("phone")
                    val address = json.getString("address")
                    val jieshao_ = json.getString("jieshao")
                    jieshao = jieshao_
                    lat = json.getString("lat")
                    lng = json.getString("lng")
                    val xingfuzhi = json.getString("xingfuzhi")
                    val paiming = json.getString("paiming")
                    myd = paiming
                    xfz = xingfuzhi
                    val hg_sl = json.getString("hg_sl")
                    val zs_sl = json.getString("zs_sl")
                    val jb_sl = json.getString("jb_sl")
                    // A missing price gives "", which does not match "0" below, so tv_price then
                    // shows the currency sign alone.
                    val price = if (json.has("price")) json.getString("price") else ""
                    val yl_price = json.getString("yl_price")

                    // dz is later parsed with toInt(); a missing key falls back to "0", but a
                    // non-numeric value throws NumberFormatException, which stops the rest of this
                    // handler, including initMore.
                    val dz = if (json.has("dz")) json.getString("dz") else "0"
                    val img1 = if (json.has("img1")) json.getString("img1") else ""
                    val img2 = if (json.has("img2")) json.getString("img2") else ""
                    val img3 = if (json.has("img3")) json.getString("img3") else ""

                    type1 = if (json.has("type1")) json.getString("type1") else ""
                    type2 = if (json.has("type2")) json.getString("type2") else ""
                    type3 = if (json.has("type3")) json.getString("type3") else ""
                    // Each of type1..type3 counts as set only when it is neither empty nor "null"
                    // in any letter case; the same test decides whether the matching ll_xsqg,
                    // ll_hyzl or ll_pthd click opens a detail page or shows a toast.
                    if (type1 != "" && type1.toLowerCase() != "null") {
                        iv1.setImageResource(R.mipmap.icon_xsqg)
                    } else {
                        iv1.setImageResource(R.mipmap.icon_xsqg1)
                    }
                    if (type2 != "" && type2.toLowerCase() != "null") {
                        iv2.setImageResource(R.mipmap.icon_hyzl)
                    } else {
                        iv2.setImageResource(R.mipmap.icon_hyzl1)
                    }
                    if (type3 != "" &&  type3.toLowerCase() != "null") {
                        iv3.setImageResource(R.mipmap.icon_wdpt)
                    } else {
                        iv3.setImageResource(R.mipmap.icon_wdpt1)
                    }
                    val typeStr = if (json.has("type_str")) json.getString("type_str") else ""

                    /** banner数据 **/
                    val imgList = ArrayList<String>()
                    // Each non-empty image adds one URL and one copy of the name, so the two lists
                    // stay the same length; e.g. with only lb_img_a and lb_img_c set, both lists
                    // have two entries.
                    val bannerNameList = ArrayList<String>()
                    // Only this banner check keeps "null" out of url; the url field itself was
                    // already set from lb_img_a above, even when it is "" or "null".
                    if (lb_img_a != "" && lb_img_a != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_a)
                        bannerNameList.add(sj_name)
                    }
                    if (lb_img_b != "" && lb_img_b != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_b)
                        bannerNameList.add(sj_name)
                    }
                    if (lb_img_c != "" && lb_img_c != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_c)
                        bannerNameList.add(sj_name)
                    }
                    if (lb_img_d != "" && lb_img_d != "null") {
                        imgList.add(Utils.baseTempUrl + lb_img_d)
                        bannerNameList.add(sj_name)
                    }
                    // An empty imgList still reaches the banner, and no share image is downloaded
                    // below.
                    setBannerData(home_banner, imgList, bannerNameList)

                    // Only the first banner image is fetched for sharing; a later refresh starts
                    // another download thread, which overwrites datas.
                    if (imgList.isNotEmpty())
                        getUrlBitMap(imgList[0])

                    tv_name.text = sj_name
                    // Thresholds are checked from highest down, so exactly one icon is chosen: dz
                    // 2500 gives lvUrl, 1200 gives lzUrl and 700 gives lxUrl. Below 500, iv_jp is
                    // not touched and keeps whatever visibility it already had.
                    if (dz.toInt() >= 2000) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@HotelDetailsActivity, Utils.lvUrl, iv_jp)
                    } else if (dz.toInt() >= 1000) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@HotelDetailsActivity, Utils.lzUrl, iv_jp)
                    } else if (dz.toInt() >= 500) {
                        iv_jp.visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(this@HotelDetailsActivity, Utils.lxUrl, iv_jp)
                    }
                    // A price of "0" shows the negotiable label and always hides the original
                    // price; otherwise the original price shows only when yl_price is not "0".
                    if (price == "0") {
                        tv_price.text = "面议"
                        tv_ori_price.visibility = View.GONE
                    } else {
                        tv_price.text = "￥" + price
                        if (yl_price == "0") {
                            tv_ori_price.visibility = View.GONE
                        } else {
                            tv_ori_price.visibility = View.VISIBLE
                            tv_ori_price.text = "￥" + yl_price
                        }
                    }
                    tv_myd.text = "No." + paiming
                    tv_dz.text = dz
                    tv_hotel_type.text = typeStr
                    tv_zhuoshu.text = zhuoshu + "桌"
                    // The size is reset to 12sp first so a refresh that lowers dz below 500 also
                    // shrinks the number again.
                    tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    if (dz.toInt() >= 500)
                        tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    tv_tel.text = tel
                    tv_address.text = address
                    tv_intro.text = jieshao

                    // Parses the same data string a second time for the lower sections; it runs
                    // only when every step above succeeded.
                    initMore(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@HotelDetailsActivity)
            }
        })
    }

    /**
     * 其他推荐
     */
    private fun initQTTJ() {
        // Both click lambdas open a new HotelDetailsActivity for the tapped entry, so each
        // recommended hotel stacks another copy of this page.
        tenModelListAdapter = TenModelListQTTJAdapter(this, tenModelListModels,
            { position, view ->
                startActivity(
                    Intent(this, HotelDetailsActivity::class.java)
                        .putExtra("id", tenModelListModels[position].id)
                )
            }, { position, view_ ->
                startActivity(
                    Intent(this, HotelDetailsActivity::class.java)
                        .putExtra("id", tenModelListModels[position].id)
                )
            })
        data_list.adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
        // Runs only once, at setup; pull-to-refresh does not reload this list.
        getQTTJ()
    }
    /**
     * 数据获取
     */
    private fun getQTTJ() {
        // The request below is queued whatever checekNetIsConneted finds.
        checekNetIsConneted()
        RestClient.getInstance().getOtherList(
            "hotel",
            intent.getStringExtra("id").toString()
        ).enqueue(object : Callback("getOtherList=hotel=") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                    val body = response!!.body()
                    val jsonObject = JSONObject(body)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")

                    if (code != "200") {
                        CustomToast.showToast(this@HotelDetailsActivity, msg)
                        return
                    }

                    // The list is cleared before the array is parsed, so a parse failure or an
                    // empty array leaves the list empty.
                    if (tenModelListModels.isNotEmpty()) tenModelListModels.clear()

                    val json = JSONArray(data)
                    if (json.length() == 0) return

                    // At most four entries are shown: an array of 6 reads indices 0..3, an array
                    // of 2 reads 0..1.
                    if (json.length() >= 4) {
                        for (i in 0..3) {
                            dataToJSON(json, i)
                        }
                    } else {
                        for (i in 0..json.length()-1) {
                            dataToJSON(json, i)
                        }
                    }

                    tenModelListAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@HotelDetailsActivity)
            }
        })
    }
    /**
     * Builds one TenModelListModel from the item at index i and appends it to tenModelListModels.
     * Keys without a has() check throw JSONException, which the caller's catch absorbs and which
     * stops the loop at that item.
     */
    private fun dataToJSON(json: JSONArray, i: Int) {
        val item = json.getJSONObject(i)
        val id = item.getString("id")
        val smallImg = item.getString("lb_img_a")
        val sj_name = item.getString("sj_name")
        val paiming = item.getString("paiming")
        val xingfuzhi = item.getString("xingfuzhi")
        // The constructor receives, in order, the values of "hg_sl", "zs_sl", "jb_sl" and "dz",
        // whatever the local names below say.
        val fraction = item.getString("hg_sl")
        val hg_sl = item.getString("zs_sl")
        val zs_sl = item.getString("jb_sl")
        val jb_sl = if (item.has("dz")) item.getString("dz") else "0"
        val img1 = if (item.has("img1")) item.getString("img1") else ""
        val img2 = if (item.has("img2")) item.getString("img2") else ""
        val img3 = if (item.has("img3")) item.getString("img3") else ""
        var phone = if (item.has("phone")) item.getString("phone") else ""
        var logo = if (item.has("logo")) item.getString("logo") else ""
        // An absolute URL starting with "http" is kept; a relative path gets Utils.baseTempUrl
        // prepended; an empty or "null" logo becomes "".
        if (logo != "" && logo != "null")
            logo = if (!logo.startsWith("http")) {
                Utils.baseTempUrl + logo
            } else logo
        else logo = ""

        var price = if (item.has("price")) item.getString("price") else ""
        var itemVideo = if (item.has("video")) item.getString("video") else ""
        var itemVideo2 = if (item.has("video2")) item.getString("video2") else ""
        // The literal text "null" in any letter case becomes an empty string, so later code can
        // test for a missing video with isEmpty().
        itemVideo = if (itemVideo.toLowerCase() == "null") "" else itemVideo
        itemVideo2 = if (itemVideo2.toLowerCase() == "null") "" else itemVideo2

        // Only lb_img_a is used, always prefixed with Utils.baseTempUrl even when it is empty or
        // "null".
        val imgList = ArrayList<String>()
        imgList.add(Utils.baseTempUrl + smallImg)

        val jSONObject = TenModelListModel(id, imgList, sj_name, paiming, xingfuzhi, fraction,
            hg_sl, zs_sl, jb_sl, img1, img2, img3, phone, logo, price, itemVideo, itemVideo2)

        tenModelListModels.add(jSONObject)
    }

    /**
     * 初始化优惠套餐、实景展示、视频展示和服务流程
     */
    @Throws(JSONException::class)
    private fun initMore(data: String) {
        // Every key is read with getString, so any missing one throws JSONException out to
        // getDetails' catch, leaving sections after that point unchanged. The fields video and
        // video2 are overwritten here, so the video clicks always use the latest response.
        val json = JSONObject(data)
        val tcjs = json.getString("tcjs")
        val fg_one = json.getString("fg_one")
        val fg_two = json.getString("fg_two")
        val fg_three = json.getString("fg_three")
        val fg_four = json.getString("fg_four")
        val taocan_a = json.getString("taocan_a")
        val taocan_b = json.getString("taocan_b")
        val taocan_c = json.getString("taocan_c")
        val taocan_d = json.getString("taocan_d")
        val taocan_a_jg = json.getString("taocan_a_jg")
        val taocan_b_jg = json.getString("taocan_b_jg")
        val taocan_c_jg = json.getString("taocan_c_jg")
        val taocan_d_jg = json.getString("taocan_d_jg")
        val img_one = json.getString("img_one")
        val img_two = json.getString("img_two")
        val img_three = json.getString("img_three")
        val img_four = json.getString("img_four")
        val img_five = json.getString("img_five")
        video = json.getString("video")
        video2 = json.getString("video2")
        video = if (video.toLowerCase() == "null") "" else video
        video2 = if (video2.toLowerCase() == "null") "" else video2

        var yuyue = json.getString("yuyue")
        var hunglidt = json.getString("hunlidt")
        var hunlijieshu = json.getString("hunlijieshu")

        // Reset before filling, so a refresh rebuilds imageYHTList from scratch instead of
        // appending duplicates.
        imageYHTIndex = -1
        imageYHTList.clear()
        // Each present slot takes the next running position, so the list holds only shown images
        // in slot order. Example: fg_one empty, fg_two and fg_three set gives list [fg_two,
        // fg_three], imageYHTIndex2 = 0, imageYHTIndex3 = 1, and iv_yht1 hidden. An empty slot
        // keeps its previous index, but its view is hidden, so it cannot be tapped.
        if (fg_one == "" || fg_one == "null") {
            iv_yht1.visibility = View.GONE
        } else {
            imageYHTIndex++
            imageYHTList.add(Utils.baseTempUrl + fg_one)
            imageYHTIndex1 = imageYHTIndex
            iv_yht1.visibility = View.VISIBLE
        }
        if (fg_two == "" || fg_two == "null") {
            iv_yht2.visibility = View.GONE
        } else {
            imageYHTIndex++
            imageYHTList.add(Utils.baseTempUrl + fg_two)
            imageYHTIndex2 = imageYHTIndex
            iv_yht2.visibility = View.VISIBLE
        }
        if (fg_three == "" || fg_three == "null") {
            iv_yht3.visibility = View.GONE
        } else {
            imageYHTIndex++
            imageYHTList.add(Utils.baseTempUrl + fg_three)
            imageYHTIndex3 = imageYHTIndex
            iv_yht3.visibility = View.VISIBLE
        }
        if (fg_four == "" || fg_four == "null") {
            iv_yht4.visibility = View.GONE
        } else {
            imageYHTIndex++
            imageYHTList.add(Utils.baseTempUrl + fg_four)
            imageYHTIndex4 = imageYHTIndex
            iv_yht4.visibility = View.VISIBLE
        }
        // All four loads run regardless of the checks above, with a corner radius of 12 passed to
        // loadRoundImage.
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + fg_one,
            iv_yht1,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + fg_two,
            iv_yht2,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + fg_three,
            iv_yht3,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + fg_four,
            iv_yht4,
            12
        )

        tv_yhcd_xq1.text = taocan_a
        tv_yhcd_xq2.text = taocan_b
        tv_yhcd_xq3.text = taocan_c
        tv_yhcd_xq4.text = taocan_d

        // Prices are shown as returned, with no "null" or "0" handling.
        tv_yhcd_jg1.text = "￥ " + taocan_a_jg + "/桌"
        tv_yhcd_jg2.text = "￥ " + taocan_b_jg + "/桌"
        tv_yhcd_jg3.text = "￥ " + taocan_c_jg + "/桌"
        tv_yhcd_jg4.text = "￥ " + taocan_d_jg + "/桌"

        // Same rebuild as the package images: with img_one and img_five set, imageYHALList is
        // [img_one, img_five], imageYHALIndex1 = 0 and imageYHALIndex5 = 1.
        imageYHALIndex = -1
        imageYHALList.clear()
        if (img_one == "" || img_one == "null") {
            iv_alzs1.visibility = View.GONE
        } else {
            imageYHALIndex++
            imageYHALList.add(Utils.baseTempUrl + img_one)
            imageYHALIndex1 = imageYHALIndex
            iv_alzs1.visibility = View.VISIBLE
        }
        if (img_two == "" || img_two == "null") {
            iv_alzs2.visibility = View.GONE
        } else {
            imageYHALIndex++
            imageYHALList.add(Utils.baseTempUrl + img_two)
            imageYHALIndex2 = imageYHALIndex
            iv_alzs2.visibility = View.VISIBLE
        }
        if (img_three == "" || img_three == "null") {
            iv_alzs3.visibility = View.GONE
        } else {
            imageYHALIndex++
            imageYHALList.add(Utils.baseTempUrl + img_three)
            imageYHALIndex3 = imageYHALIndex
            iv_alzs3.visibility = View.VISIBLE
        }
        if (img_four == "" || img_four == "null") {
            iv_alzs4.visibility = View.GONE
        } else {
            imageYHALIndex++
            imageYHALList.add(Utils.baseTempUrl + img_four)
            imageYHALIndex4 = imageYHALIndex
            iv_alzs4.visibility = View.VISIBLE
        }
        if (img_five == "" || img_five == "null") {
            iv_alzs5.visibility = View.GONE
        } else {
            imageYHALIndex++
            imageYHALList.add(Utils.baseTempUrl + img_five)
            imageYHALIndex5 = imageYHALIndex
            iv_alzs5.visibility = View.VISIBLE
        }
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_one,
            iv_alzs1,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_two,
            iv_alzs2,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_three,
            iv_alzs3,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_four,
            iv_alzs4,
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_five,
            iv_alzs5,
            12
        )

        // The section header and body show when at least one video exists, and each slot shows
        // only for its own video; with neither, both containers are hidden.
        if (video.isNotEmpty() || video2.isNotEmpty()) {
            ll_spzs_head.visibility = View.VISIBLE
            ll_spzs.visibility = View.VISIBLE
            rl_spzs1.visibility = if (video.isNotEmpty()) View.VISIBLE else View.GONE
            rl_spzs2.visibility = if (video2.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            ll_spzs_head.visibility = View.GONE
            ll_spzs.visibility = View.GONE
        }

        // Only the exact lowercase "null" is blanked here, unlike the case-insensitive test used
        // for the videos.
        tv_fwlc_1?.text = if (yuyue == "null") "" else yuyue
        tv_fwlc_2?.text = if (hunglidt == "null") "" else hunglidt
        tv_fwlc_3?.text = if (hunlijieshu == "null") "" else hunlijieshu
    }

    /**
     * 用户评论列表
     */
    private fun initYHPJ() {
        // DelCallBack links the adapter's row events back here: imageClick opens a row's pictures,
        // and del asks for confirmation before deleting that row's comment on the server.
        userAdapter = UserCommentAdapter(
            this,
            userModels,
            object : UserCommentAdapter.DelCallBack {
                // p is the row and i the picture tapped. The zoom list keeps only non-empty
                // img1..img4, prefixed with Utils.baseUrl, so positions shift when a slot is
                // empty: with img1 and img3 set, the list has two URLs, index 1 is img3, and an i
                // of 2 or more returns without opening.
                override fun imageClick(p: Int, i: Int) {
                    var list = ArrayList<String>()
                    if (userModels[p].img1.toString() != "") {
                        list.add(Utils.baseUrl + userModels[p].img1)
                    }
                    if (userModels[p].img2.toString() != "") {
                        list.add(Utils.baseUrl + userModels[p].img2)
                    }
                    if (userModels[p].img3.toString() != "") {
                        list.add(Utils.baseUrl + userModels[p].img3)
                    }
                    if (userModels[p].img4.toString() != "") {
                        list.add(Utils.baseUrl + userModels[p].img4)
                    }

                    // Guards against an index past the compacted list, which would otherwise be
                    // handed to ImageZoom.
                    if (i > list.size - 1) return

                    ImageZoom.show(
                        this@HotelDetailsActivity,
                        i,
                        list
                    )
                }

                // Nothing is deleted until onDel fires from the confirmation popup; the id is read
                // from userModels at that moment, using the row position captured at tap time.
                override fun del(p: Int) {
                    PopUtils
                        .popDelComment(
                            this@HotelDetailsActivity,
                            object :
                                PopUtils.DelCommentCallBack {
                                override fun onDel() {
                                    var idStr: String = userModels[p].id
                                    delComment(this@HotelDetailsActivity, idStr)
                                }
                            })
                }
            })
        data_list_pj?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }
    /**
     * 删除我的评论
     */
    fun delComment(ac: BaseActivity, id: String) {
        // The loading dialog opened here is dismissed in both onFailure and onResponse, before any
        // parsing, so a bad body cannot leave it showing.
        ac.showLoadingDialog()
        RestClient.getInstance().delComment(id).enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)
            }

            // A non-200 code shows the server message and keeps the list as it is; success shows a
            // toast and reloads comments, and a parse exception reports an error and reloads as
            // well.
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                ac.dismissLoadingDialog()
                try {
                    val body = response!!.body()
                    val jsonObject = JSONObject(body)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")

                    if (code != "200") {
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
        })
    }
    /**
     * 获取用户评论
     */
    fun getUserComment() {
        // Replaces the list contents on each call; the first call comes from initYHPJ, later ones
        // from onRestart and delComment.
        checekNetIsConneted()
        RestClient.getInstance().getComment(
            "hotel",
            intent.getStringExtra("id").toString()
        ).enqueue(object : Callback("getComment=hotel=") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                val body = response!!.body()
                val jsonObject = JSONObject(body)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")

                if (code != "200") {
                    showToast(msg)
                    return
                }

                // The list is cleared only after a 200 code, so a server error keeps the comments
                // already shown.
                if (!userModels.isEmpty()) {
                    userModels.clear()
                }
                val json = JSONArray(data)
                // pingjia caps the loop at one, so at most the first comment in the array is
                // shown: 0 for an empty array, otherwise 1.
                var pingjia = if (json.length() < 1) 0 else 1
                var i = 0
                while (i < pingjia) {
                    val item = json.getJSONObject(i)
                    // The result is discarded, but a missing "type_id" still throws and skips this
                    // comment. Keys other than img1..img4 and is_mime are read without has() and
                    // must be present; is_mime defaults to false.
                    item.getString("type_id")
                    val UserCommentModel = UserCommentModel(
                        item.getString("id"),
                        item.getString("head_pic"),
                        item.getString("nickname"),
                        item.getString("create_time"),
                        item.getString("content"),
                        if (item.has("img1")) item.getString("img1") else "",
                        if (item.has("img2")) item.getString("img2") else "",
                        if (item.has("img3")) item.getString("img3") else "",
                        if (item.has("img4")) item.getString("img4") else "",
                        if (item.has("is_mime")) item.getBoolean("is_mime") else false
                    )
                    userModels.add(UserCommentModel)
                    i += 1
                }
                // Skipped when parsing throws, so the adapter may not learn that the list was
                // cleared above.
                userAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network failures here are ignored without any message, unlike the other requests.
            override fun onError(call: Call<String>) {

            }
        })

    }

    /** 事件处理 **/
    private fun initOnClickNew() {
        // mutate() gives this view's background its own drawable state, so changing its alpha does
        // not change other views that share the same background resource.
        var back_topbar = toolbar_detail_white.background.mutate()
        back_topbar.alpha = 0

        // The switch point is 80% of a height computed from the first value of Utils().getWH
        // scaled by 460/730, the banner's ratio. If that value is 1080, the height is 1080*460/730
        // = 680 (integer division), and the switch happens at scrollY 544.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val targetHeight = Utils().getWH(this)[0] * 460 / 730
            Log.e("scrollYscrollY1", targetHeight.toString())
            if (scrollY < (targetHeight * 0.8)) {
                // Alpha grows with scroll: scrollY 300 gives 100, and just before the switch (543)
                // it reaches 181, after which the else branch jumps it to 255.
                back_topbar.alpha = scrollY / 3
                Log.e("scrollYscrollY1", scrollY.toString())
                iv_back.setImageResource(R.mipmap.back_white)
                iv_share.setImageResource(R.mipmap.icon_share_white)
                title_black.text = ""
                toolbar_detail_black.visibility = View.GONE
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                // Past the switch point, the page name and the dark toolbar appear; name is ""
                // until getDetails has succeeded.
                back_topbar.alpha = 255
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
        // Both share buttons pass datas as it is at tap time, so a tap before the banner download
        // finishes passes null.
        rl_share_black.setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/goods/goods",datas)
        }
        rl_share.setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/goods/goods",datas)
        }
    }

    private fun initOnClick() {
        // The type and id extras here, in the comment screens and in AddCommentActivity all follow
        // the same pair: "hotel" plus the Intent's id.
        tv_company_cert.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "hotel")
            bundle.putString("id",  intent.getStringExtra("id").toString())
            showActivity(CompanyCertActivity::class.java, bundle)
        }

        // Navigation opens only when both coordinates are non-empty, which is only after
        // getDetails has set them.
        tv_location_icon.setOnClickListener {
            if (lat != "" && lng != "")
                startActivity(
                    Intent(this, MapNavigationActivity::class.java)
                        .putExtra("lat", lat)
                        .putExtra("lng", lng)
                        .putExtra("name", tv_name?.text.toString())
                )
        }

        tv_more.setOnClickListener {
            PopWindowsUtils().showData(this, "公司介绍", jieshao)
        }
        // loginFlag is read but not used, so the activity opens whether or not the user is logged
        // in; "type" tells the detail page which of the three slots (1, 2 or 3) the id in
        // type1..type3 belongs to.
        ll_xsqg.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerCase = type1.toLowerCase()
            if (lowerCase.toLowerCase() != "null" && lowerCase != ""){
                val bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putString("id", type1)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }
        }
        ll_hyzl.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerCase = type2.toLowerCase()
            if (lowerCase.toLowerCase() != "null" && lowerCase != ""){
                val bundle = Bundle()
                bundle.putString("type", "2")
                bundle.putString("id", type2)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }

        }
        ll_pthd.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerCase = type3.toLowerCase()
            if (lowerCase.toLowerCase() != "null" && lowerCase != ""){
                val bundle = Bundle()
                bundle.putString("type", "3")
                bundle.putString("id", type3)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            } else {
                showToast("暂无活动")
            }
        }
        // Opens the full comment list, since only the first comment is shown on this page.
        tv_more1.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "hotel")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CommentActivity::class.java, bundle)
        }

        // Each tap opens the zoom viewer at that image's position within the compacted
        // imageYHTList, not at its slot number.
        iv_yht1.setOnClickListener {
            ImageZoom.show(this, imageYHTIndex1, imageYHTList)
        }
        iv_yht2.setOnClickListener {
            ImageZoom.show(this, imageYHTIndex2, imageYHTList)
        }
        iv_yht3.setOnClickListener {
            ImageZoom.show(this, imageYHTIndex3, imageYHTList)
        }
        iv_yht4.setOnClickListener {
            ImageZoom.show(this, imageYHTIndex4, imageYHTList)
        }

        // Each tap flips the package's open flag, so the first tap shows the detail text and the
        // second hides it; flags are not reset when a refresh reloads the text.
        ll_tc1.setOnClickListener {
            t1 = !t1
            if (t1) tv_yhcd_xq1?.visibility = View.VISIBLE
            else tv_yhcd_xq1?.visibility = View.GONE
        }
        ll_tc2?.setOnClickListener {
            t2 = !t2
            if (t2) tv_yhcd_xq2?.visibility = View.VISIBLE
            else tv_yhcd_xq2?.visibility = View.GONE
        }
        ll_tc3?.setOnClickListener {
            t3 = !t3
            if (t3) tv_yhcd_xq3?.visibility = View.VISIBLE
            else tv_yhcd_xq3?.visibility = View.GONE
        }
        ll_tc4?.setOnClickListener {
            t4 = !t4
            if (t4) tv_yhcd_xq4?.visibility = View.VISIBLE
            else tv_yhcd_xq4?.visibility = View.GONE
        }

        // Same compacted-index lookup as the package images, using imageYHALList.
        iv_alzs1.setOnClickListener {
            ImageZoom.show(this, imageYHALIndex1, imageYHALList)
        }
        iv_alzs2.setOnClickListener {
            ImageZoom.show(this, imageYHALIndex2, imageYHALList)
        }
        iv_alzs3.setOnClickListener {
            ImageZoom.show(this, imageYHALIndex3, imageYHALList)
        }
        iv_alzs4.setOnClickListener {
            ImageZoom.show(this, imageYHALIndex4, imageYHALList)
        }
        iv_alzs5.setOnClickListener {
            ImageZoom.show(this, imageYHALIndex5, imageYHALList)
        }

        // An empty path means the slot has no video, so taps do nothing; a non-empty path is
        // passed to VideoPlayActivity as is, with no base URL added.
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

        // Logged-in accounts with a non-empty "user" entry can collect; a logged-in account
        // without one gets a refusal toast, and anyone not logged in (loginFlag not 1) gets the
        // login popup. The collect call uses id_2, which is empty before getDetails succeeds.
        tv_sc.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag == 1) {
                val user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user != "") {
                    PopWindowsUtils().collection(this, id_2, "hotel")
                } else {
                    showToast("用户才能收藏，商家无法收藏!")
                }
            } else {
                PopUtils.popLoginView(this, "1")
            }
        }
        tv_dh.setOnClickListener {
            PopWindowsUtils().callTel(this, tel)
        }
        tv_ly.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag == 1) {
                val user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user != "") {
                    val bundle = Bundle()
                    bundle.putString("type", "hotel")
                    bundle.putString("id", intent.getStringExtra("id").toString())
                    showActivity(AddCommentActivity::class.java, bundle)
                } else {
                    showToast("用户才能评价，商家无法评价!")
                }
            } else {
                PopUtils.popLoginView(this, "1")
            }
        }
        // Builds the list in a fixed order from the values of the last successful getDetails, with
        // "hotel" last; before that, every entry except "hotel" is an empty string.
        ll_dz.setOnClickListener {
            var bean: ArrayList<String> = ArrayList()
            bean.add(id_2)
            bean.add(url)
            bean.add(name)
            bean.add(tel)
            bean.add(myd)
            bean.add(xfz)
            bean.add("hotel")
            PopWindowsUtils().toDZ(this, bean)
        }
    }

    /**
     * 轮播图设置
     */
    private fun setBannerData(
        home_banner: Banner,
        imgList: ArrayList<String>,
        titleList: ArrayList<String>
    ) {
        // Banner images change every 3000 ms and play automatically.
        home_banner.setImageLoader(GlideImageLoader()).setImages(imgList)
            .setDelayTime(3000)   //设置轮播时间
            .isAutoPlay(true)     //设置自动轮播
            .start()
        // A banner tap opens the zoom viewer at that position in the same URL list the banner
        // shows.
        home_banner.setOnBannerListener { position ->
            ImageZoom.show(this, position, imgList)
        }
    }
    /**
     * Downloads the image at url on a new background thread and stores it in datas as a 400x250
     * JPEG for sharing. Failures print a trace and leave datas unchanged; nothing is posted back
     * to the UI.
     */
    private fun getUrlBitMap(url: String) {
        Thread(Runnable {
            var conn: HttpURLConnection? = null
            var input: InputStream? = null
            try {
                    val url = URL(url)
                    conn = url.openConnection() as HttpURLConnection
            conn.setDoInput(true)
            conn.connect()
            input = conn.getInputStream()
                    // decodeStream returns null for data it cannot decode, and createScaledBitmap
                    // then throws, which the catch absorbs.
                    var bitmap = BitmapFactory.decodeStream(input)

                    // The image is always stretched to exactly 400x250 regardless of its aspect
                    // ratio.
                    val showBitmap = Bitmap.createScaledBitmap(bitmap, 400, 250, true)
                    val baos = ByteArrayOutputStream() //实例化  ByteArrayOutputStream  对象
            showBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // Quality 100 keeps the most detail at the cost of byte size; the array replaces
            // whatever earlier download stored here.
            datas = baos.toByteArray() //转为byte数组

            // 关闭
            input.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closing again after the in-try close is harmless and covers the paths where an
                // exception skipped it; the connection is always disconnected here.
                try {
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                conn?.disconnect()
            }
        }).start()
    }
}
