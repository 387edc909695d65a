/*
 * Shows one car merchant's detail page for the "id" string extra of the launching intent. initData
 * sets up the views, click handlers and two list adapters, then getDetails fetches the merchant
 * record. Its success callback fills the banner, price, contact and badge views, copies several
 * values into fields that the click handlers read later, and passes the same data string to
 * initMore for the gallery, videos and text blocks. initYHPJ and initQTTJ each fill a mutable list
 * (comments, other merchants) that their adapter displays, and getUserComment runs again on
 * onRestart and after a comment is deleted. A worker thread turns the first banner image into JPEG
 * bytes kept in datas for the share popup.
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
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * The three fetch callbacks (details, other list, comments) parse a JSON envelope with string
 * fields code, msg and data. Any code other than "200" shows msg, and exceptions are printed and
 * swallowed, so a malformed reply leaves the views as they were.
 */
class CarDetailsActivity : BaseActivity() {
    /**
     * Positions in imageList of the five gallery images, set by initMore and passed to ImageZoom
     * when the matching view is tapped. Absent images take no position, so later ones shift down:
     * if only img_one and img_three are present, imageIndex1 = 0 and imageIndex3 = 1.
     */
    private var imageIndex1 = 0
    private var imageIndex2 = 0
    private var imageIndex3 = 0
    private var imageIndex4 = 0
    private var imageIndex5 = 0
    /**
     * JPEG bytes of the first banner image, written by getUrlBitMap's thread. It stays null until
     * that thread finishes, and both share buttons pass whatever it holds at the moment of the
     * tap.
     */
    private var datas: ByteArray? = null
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var userAdapter: UserCommentAdapter? = null
    /**
     * Merchant id taken from the details reply and used by the collect and ll_dz actions. The
     * details, comment, certificate and other-list requests use the intent's "id" extra instead.
     */
    private var id_2 = ""
    /**
     * These fields are copied out of the details reply so click handlers can use them after the
     * callback returns. url holds the raw lb_img_a path without baseTempUrl, name feeds the dark
     * toolbar title, myd holds paiming and xfz holds xingfuzhi.
     */
    private var url = ""
    private var name = ""
    private var myd = ""
    private var xfz = ""
    private var jieshao = ""
    /**
     * Empty until getDetails succeeds. The navigation handler refuses to start while lat or lng is
     * still empty.
     */
    private var tel = ""
    private var lat = ""
    private var lng = ""
    /**
     * Promotion ids. A missing key gives an empty string, and the server may also send the text
     * "null"; both the icon choice and the click handlers treat that text, in any case, like
     * empty.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""
    /**
     * Video urls set by initMore, where a "null" text in any case is turned into empty. This lets
     * the video section and the play handlers check only for an empty string.
     */
    private var video = ""
    private var video2 = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_car_details
    }

    /**
     * The handlers and adapters are attached before any request is sent, so the asynchronous
     * replies from getDetails, getUserComment (started by initYHPJ) and getQTTJ only touch views
     * that are already set up.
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
     * Runs when the activity comes back from the stopped state, for example after
     * AddCommentActivity or CommentActivity closes, so a comment added there appears. Only the
     * comment list is fetched again, not the details.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    /**
     * Called on create and on each pull-to-refresh, always with type "car" and the intent "id". A
     * non-200 code shows msg; an empty or "null" data field leaves the page unchanged.
     */
    private fun getDetails() {
        //获取商家详细信息
        RestClient.getInstance().getModelDetails("car", "${intent.getStringExtra("id")}").enqueue(object : Callback("getModelDetails=car=") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {

                    // Either !! throws NullPointerException for a missing response or body; the
                    // catch at the end of this callback prints it and nothing on the page changes.
                    val body = response!!.body()!!
                    val object1 = JSONObject(body)
                    val code = object1.getString("code")
                    val msg: String = object1.getString("msg")
                    val data: String = object1.getString("data")
                    // The checks run in order: a failed code returns before data is looked at, so
                    // an error reply with an odd data field still shows its msg.
                    if (code != "200") {
                        CustomToast.showToast(this@CarDetailsActivity, msg)
                        return
                    }
                    // getString renders a JSON null as the text "null", which this test catches
                    // along with an empty string.
                    if (data == null || data == "" || data == "null") {
                        return
                    }
                    // From here on, getString throws JSONException for any missing key. That
                    // aborts the rest of this callback, including initMore, so only keys guarded
                    // by has() may be absent.
                    val obj: JSONObject = JSONObject(data)
                    id_2 = obj.getString("id")
                    val sjName = obj.getString("sj_name")
                    name = sjName
                    val lbImgA = obj.getString("lb_img_a")
                    url = lbImgA
                    val lbImgB = obj.getString("lb_img_b")
                    val lbImgC = obj.getString("lb_img_c")
                    val lbImgD = obj.getString("lb_img_d")
                    // create_by_user is parsed again as JSON, so it must arrive as an object or as
                    // a string holding JSON. Its name field becomes the displayed company name.
                    val createByUser = obj.getString("create_by_user")
                    val obj1 = JSONObject(createByUser)
                    val companyName = obj1.getString("name")
                    tel = obj.getString("phone")
                    val address = obj.getString("address")
                    jieshao = obj.getString("jieshao")
                    lat = obj.getString("lat")
                    lng = obj.getString("lng")
                    val xingfuzhi = obj.getString("xingfuzhi")
                    val paiming = obj.getString("paiming")
                    myd = paiming
                    xfz = xingfuzhi
                    val hgSl = obj.getString("hg_sl")
                    val zsSl = obj.getString("zs_sl")
                    val jbSl = obj.getString("jb_sl")
                    // Optional keys fall back to defaults: price to empty, dz to "0", and the
                    // images and type ids to empty.
                    val price = if (obj.has("price")) obj.getString("price") else ""
                    val ylPrice = obj.getString("yl_price")
                    val tcName: String = obj.getString("tc_name")
                    val tcKs = obj.getString("tc_ks")
                    val gcName: String = obj.getString("gc_name")
                    val gcKs = obj.getString("gc_ks")
                    // dz is later read with toInt, so it must be an integer string for the views
                    // below it to be filled.
                    val dz = if (obj.has("dz")) obj.getString("dz") else "0"
                    val img1 = if (obj.has("img1")) obj.getString("img1") else ""
                    val img2 = if (obj.has("img2")) obj.getString("img2") else ""
                    val img3 = if (obj.has("img3")) obj.getString("img3") else ""
                    val a1 = if (obj.has("type1")) obj.getString("type1") else ""
                    type1 = a1
                    val a2 = if (obj.has("type2")) obj.getString("type2") else ""
                    type2 = a2
                    val a3 = if (obj.has("type3")) obj.getString("type3") else ""
                    type3 = a3
                    // Each of the three promotion icons switches between two drawables. The
                    // variant ending in 1 is used when the id is empty or "null" in any case, and
                    // the other when an id is present.
                    if (type1 == "" || type1.lowercase(Locale.getDefault()) == "null") {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                    } else {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg)
                    }
                    if (type2 == "" || type2.lowercase(Locale.getDefault()) == "null") {
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                    } else {
                        findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl)
                    }
                    if (type3 == "" || type3.lowercase(Locale.getDefault()) == "null") {
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                    } else {
                        findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt)
                    }
                    // The image and title lists are kept the same length. Each lb_img path that is
                    // neither empty nor "null" is prefixed with Utils.baseTempUrl and gets the
                    // merchant name as its title. Example: lb_img_a and lb_img_c set, b and d
                    // "null", gives two slides.
                    val imgList: ArrayList<String> = ArrayList()
                    val titleList: ArrayList<String> = ArrayList()
                    if (lbImgA != "" && lbImgA != "null") {
                        imgList.add(Utils.baseTempUrl + lbImgA)
                        titleList.add(sjName)
                    }
                    if (lbImgB != "" && lbImgB != "null") {
                        imgList.add(Utils.baseTempUrl + lbImgB)
                        titleList.add(sjName)
                    }
                    if (lbImgC != "" && lbImgC != "null") {
                        imgList.add(Utils.baseTempUrl + lbImgC)
                        titleList.add(sjName)
                    }
                    if (lbImgD != "" && lbImgD != "null") {
                        imgList.add(Utils.baseTempUrl + lbImgD)
                        titleList.add(sjName)
                    }

                    val banner = findViewById<Banner>(R.id.home_banner)
                    setBannerData(banner, imgList, titleList)
                    // Only the first banner image is turned into share bytes. With no banner
                    // images the getUrlBitMap call is skipped and datas keeps its earlier value,
                    // which is null on the first load.
                    if (imgList.isNotEmpty()) {
                        val url = imgList[0]
                        getUrlBitMap(url)
                    }

                    findViewById<TextView>(R.id.tv_name).setText(sjName)
                    // The badge is chosen by dz, checking the highest threshold first: 2000 or
                    // more uses lvUrl, 1000 to 1999 uses lzUrl, and 500 to 999 uses lxUrl.
                    // Example: dz "1200" fails the first test and loads lzUrl. Below 500 the badge
                    // view is not touched.
                    if (dz.toInt() >= 2000) {
                        findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                        ImageLoaderManager.loadImage(
                            this@CarDetailsActivity,
                            Utils.lvUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    } else if (dz.toInt() >= 1000) {
                        findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                        ImageLoaderManager.loadImage(
                            this@CarDetailsActivity,
                            Utils.lzUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    } else if (dz.toInt() >= 500) {
                        findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                        ImageLoaderManager.loadImage(
                            this@CarDetailsActivity,
                            Utils.lxUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    }
                    // A price of "0" shows a fixed text and hides the original price. Otherwise
                    // the price gets a ￥ prefix, and yl_price is shown with a strike-through
                    // unless it is "0". Example: price "88" and yl_price "120" show "￥88" and a
                    // struck "￥120".
                    if (price == "0") {
                        findViewById<TextView>(R.id.tv_price).setText("面议")
                        findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.GONE)
                    } else {
                        findViewById<TextView>(R.id.tv_price).setText("￥" + price)
                        if (ylPrice == "0") {
                            findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.GONE)
                        } else {
                            findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.tv_ori_price).setText("￥" + ylPrice)
                        }
                    }

                    // paiming, which is also stored in myd, is shown with a "No." prefix.
                    findViewById<TextView>(R.id.tv_myd).setText("No." + paiming)
                    findViewById<TextView>(R.id.tv_dz).setText(dz)
                    findViewById<TextView>(R.id.tv_car11).setText(tcKs)
                    findViewById<TextView>(R.id.tv_car22).setText(gcKs)
                    findViewById<TextView>(R.id.tv_company_name).setText(companyName)
                    // The phone text size is reset to 12sp on every load before the dz test, so a
                    // refresh that drops dz below 500 shrinks it back from 16sp.
                    findViewById<TextView>(R.id.tv_tel).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                    if (dz.toInt() >= 500) {
                        findViewById<TextView>(R.id.tv_tel).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                    }
                    findViewById<TextView>(R.id.tv_tel).setText(tel)
                    findViewById<TextView>(R.id.tv_address).setText(address)
                    findViewById<TextView>(R.id.tv_intro).setText(jieshao)

                    //work_year
                    findViewById<TextView>(R.id.tv_gznx).setText(if (obj.has("work_year")) obj.getString("work_year") + " 年" else "")
                    // type_str is optional and clears the view when it is absent, as work_year
                    // does on the line above.
                    findViewById<TextView>(R.id.tv_lx).setText(if (obj.has("type_str")) obj.getString("type_str") else "")
                    // initMore parses the same data string again for the gallery, videos and flow
                    // texts. Because it runs last, a missing required key above stops it from
                    // running at all.
                    initMore(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure shows the shared request-error message, and the page keeps what it
            // had.
            override fun onError(call: Call<String>) {
                Utils().requestError(this@CarDetailsActivity)
            }
        })
    }

    /**
     * Pull-to-refresh reloads only the details, not the comments or the other list.
     */
    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20F))
        // finishRefresh is called right after the request is queued, so the refresh animation ends
        // before the reply arrives.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }


        // Assigning flags replaces any existing paint flags with the strike-through flag alone.
        findViewById<TextView>(R.id.tv_ori_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // Each view gets a width and height pair plus one more argument. The banner's 730 by 460
        // pair is the same ratio the scroll listener uses to estimate the banner height.
        Utils().toSetWH(this, findViewById<Banner>(R.id.home_banner), 730, 460, 0)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_tpxq1), 500, 500, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_tpxq2), 320, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_tpxq3), 320, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_tpxq4), 320, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_tpxq5), 320, 240, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_spzs1), 400, 200, 20)
        Utils().toSetWH(this, findViewById<ImageView>(R.id.iv_spzs2), 400, 200, 20)
    }

    /**
     * Full urls of the gallery images in the current details, in order from img_one to img_five.
     * initMore rebuilds the list, and all five zoom handlers share it.
     */
    private val imageList = ArrayList<String>()
    /**
     * The last position handed out in imageList, or -1 when no gallery image is present.
     */
    private var imageIndex = -1

    /**
     * Every key read here must exist, since getString throws otherwise and the caller's catch then
     * skips the rest. Example: a reply without video2 leaves the gallery, video and flow views as
     * they were.
     */
    private fun initMore(jsonData: String) {
        val object1 = JSONObject(jsonData)
        val jieshao = object1.getString("jieshao")
        val shuoming = object1.getString("shuoming")
        val imgOne = object1.getString("img_one")
        val imgTwo = object1.getString("img_two")
        val imgThree = object1.getString("img_three")
        val imgFour = object1.getString("img_four")
        val imgFive = object1.getString("img_five")
        video = object1.getString("video")
        video2 = object1.getString("video2")
        // Lowercasing makes "NULL" or "Null" count as no video too.
        video = if (video.lowercase(Locale.getDefault()) == "null") "" else video
        video2 = if (video2.lowercase(Locale.getDefault()) == "null") "" else video2
        val yuyue = object1.getString("yuyue")
        val hunlidt = object1.getString("hunlidt")
        val hunlijieshu = object1.getString("hunlijieshu")
        findViewById<TextView>(R.id.tv_tcsm).text = shuoming
        // The index and list are reset on each pass so that a refresh numbers the images from 0
        // again instead of appending to the old list.
        imageIndex = -1
        imageList.clear()
        // Each present image takes the next index and is made visible. An absent one is hidden and
        // takes no index, which keeps each imageIndexN equal to that image's position in
        // imageList.
        if (imgOne == "" || imgOne == "null") {
            findViewById<ImageView>(R.id.iv_tpxq1).setVisibility(View.GONE)
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgOne)
            imageIndex1 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq1).setVisibility(View.VISIBLE)
        }
        if (imgTwo == "" || imgTwo == "null") {
            findViewById<ImageView>(R.id.iv_tpxq2).setVisibility(View.GONE)
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgTwo)
            imageIndex2 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq2).setVisibility(View.VISIBLE)
        }
        if (imgThree == "" || imgThree == "null") {
            findViewById<ImageView>(R.id.iv_tpxq3).setVisibility(View.GONE)
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgThree)
            imageIndex3 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq3).setVisibility(View.VISIBLE)
        }
        if (imgFour == "" || imgFour == "null") {
            findViewById<ImageView>(R.id.iv_tpxq4).setVisibility(View.GONE)
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgFour)
            imageIndex4 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq4).setVisibility(View.VISIBLE)
        }
        if (imgFive == "" || imgFive == "null") {
            findViewById<ImageView>(R.id.iv_tpxq5).setVisibility(View.GONE)
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgFive)
            imageIndex5 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq5).setVisibility(View.VISIBLE)
        }
        // These loads are issued for all five slots, whatever visibility was chosen above, each
        // with the path prefixed by baseTempUrl and 12 as the last argument.
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + imgOne,
            findViewById<ImageView>(R.id.iv_tpxq1),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + imgTwo,
            findViewById<ImageView>(R.id.iv_tpxq2),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + imgThree,
            findViewById<ImageView>(R.id.iv_tpxq3),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + imgFour,
            findViewById<ImageView>(R.id.iv_tpxq4),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + imgFive,
            findViewById<ImageView>(R.id.iv_tpxq5),
            12
        )
        // The video header and row appear when at least one url is non-empty, and each slot is
        // then shown on its own. Example: video empty and video2 set makes only rl_spzs2 visible.
        if (video.isNotEmpty() || video2.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.ll_spzs_head).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_spzs).setVisibility(View.VISIBLE)
            //判断video是否存在
            val g1 = video.isNotEmpty()
            findViewById<RelativeLayout>(R.id.rl_spzs1).setVisibility(if (g1) View.VISIBLE else View.GONE)
            val g2 = video2.isNotEmpty()
            findViewById<RelativeLayout>(R.id.rl_spzs2).setVisibility(if (g2) View.VISIBLE else View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.ll_spzs_head).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_spzs).setVisibility(View.GONE)
        }
        //更多
        findViewById<TextView>(R.id.tv_fwlc_1).setText(if (yuyue != "null") yuyue else "")
        // yuyue, hunlidt and hunlijieshu are required keys. Only an exact "null" text is blanked
        // here, while the video fields use a test that ignores case.
        findViewById<TextView>(R.id.tv_fwlc_2).setText(if (hunlidt != "null") hunlidt else "")
        findViewById<TextView>(R.id.tv_fwlc_3).setText(if (hunlijieshu != "null") hunlijieshu else "")
    }

    /**
     * The white toolbar background starts fully transparent and fades in as the page scrolls.
     */
    private fun initOnClickNew() {
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other views that load the same drawable.
        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Estimated banner height, from the first value returned by getWH times
                    // 460/730, the same ratio init gives the banner. Example: 1080 × 460 = 496800,
                    // and integer division by 730 gives 680, so the toolbar switches at 680 × 0.8
                    // = 544.
                    val scrollY2 = (Utils().getWH(this@CarDetailsActivity)[0] * 460) / 730
                    Log.e("scrollYscrollY1", scrollY2.toString())
                    // Near the top of the page the alpha follows scrollY / 3, with white icons and
                    // no title. Example: with a threshold of 544 the alpha rises to about 181,
                    // then jumps to 255 when the dark toolbar with the title appears.
                    if (scrollY < scrollY2 * 0.8) {
                        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                            .alpha = scrollY / 3
                        Log.e("scrollYscrollY1", scrollY.toString())
                        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_white)
                        findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_white)
                        findViewById<TextView>(R.id.title_black).setText("")
                        findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility =
                            View.GONE
                    } else {
                        Log.e("scrollYscrollY3", scrollY.toString())
                        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                            .alpha = 255
                        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_black)
                        findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_black)
                        // name is set by getDetails, so the title stays empty until that request
                        // succeeds.
                        findViewById<TextView>(R.id.title_black).text = name
                        findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility =
                            View.VISIBLE
                    }
                }
            })
        findViewById<RelativeLayout>(R.id.backImage_black)
            .setOnClickListener {
                Utils().closeKeyBoard(this@CarDetailsActivity)
                finish()
            }
        // The white and dark toolbars have one share button each. Both pass the same page path and
        // the current datas, which is still null until the bitmap thread has stored its bytes.
        findViewById<RelativeLayout>(R.id.rl_share_black).setOnClickListener {
            PopUtils.popShareSmart(this@CarDetailsActivity, "/pages/cargoods/cargoods", datas)
        }
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
            PopUtils.popShareSmart(this@CarDetailsActivity, "/pages/cargoods/cargoods", datas)
        }
    }


    /**
     * The handlers read the fields when tapped, so before getDetails succeeds they see the empty
     * defaults. The navigation, promotion and video handlers check for those before acting.
     */
    private fun initOnClick() {
        //公司证书
        findViewById<TextView>(R.id.tv_company_cert).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "car")
            bundle.putString("id", "${intent.getStringExtra("id")}")
            // The certificate screen gets the same type and intent id that the details request
            // uses.
            showActivity(CompanyCertActivity::class.java, bundle)
        }
        //导航
        findViewById<TextView>(R.id.tv_location_icon).setOnClickListener {
            // Both coordinates must be non-empty. They are passed as strings, and the place name
            // is read from the displayed tv_name text.
            if (lat == "" || lng == "") {
                return@setOnClickListener
            }
            startActivity(Intent(this, MapNavigationActivity::class.java)
                .putExtra("lat", lat)
                .putExtra("lng", lng)
                .putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString())
                )
        }
        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener {
            // Shows the jieshao field stored by getDetails, which is empty before that request
            // succeeds.
            PopWindowsUtils().showData(this, "公司介绍", jieshao)
        }
        //限时抢购
        findViewById<LinearLayout>(R.id.ll_xsqg).setOnClickListener {

            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // A promotion id that is empty or "null" in any case shows a toast and opens nothing.
            // Otherwise the promotion detail screen opens with type "1" and the id.
            if (type1.lowercase(Locale.getDefault()).lowercase(Locale.getDefault()) == "null" || type1.isEmpty()) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putString("id", type1)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        //会员专区
        findViewById<LinearLayout>(R.id.ll_hyzl).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // Same rule as the handler above, with type2 and type "2".
            if (type2.lowercase(Locale.getDefault()).lowercase(Locale.getDefault()) == "null" || type2.isEmpty()) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "2")
            bundle.putString("id", type2)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        //平台活动
        findViewById<LinearLayout>(R.id.ll_pthd).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // Same rule again, with type3 and type "3".
            if (type3.lowercase(Locale.getDefault()).lowercase(Locale.getDefault()) == "null" || type3.isEmpty()) {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "3")
            bundle.putString("id", type3)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        //更多评论
        findViewById<TextView>(R.id.tv_more1).setOnClickListener {
            // Opens the full comment list for this merchant. This page itself keeps only the first
            // comment.
            val bundle = Bundle()
            bundle.putString("type", "car")
            bundle.putString("id", "${intent.getStringExtra("id")}")
            showActivity(
                CommentActivity::class.java,
                bundle
            )
        }
        //模图片放大
        findViewById<ImageView>(R.id.iv_tpxq1).setOnClickListener {
            // Opens the zoom viewer at this image's position in imageList. The other four gallery
            // handlers do the same with their own index.
            ImageZoom.show(this, imageIndex1, imageList)
        }
        findViewById<ImageView>(R.id.iv_tpxq2).setOnClickListener {
            ImageZoom.show(this, imageIndex2, imageList)
        }
        findViewById<ImageView>(R.id.iv_tpxq3).setOnClickListener {
            ImageZoom.show(this, imageIndex3, imageList)
        }
        findViewById<ImageView>(R.id.iv_tpxq4).setOnClickListener {
            ImageZoom.show(this, imageIndex4, imageList)
        }
        findViewById<ImageView>(R.id.iv_tpxq5).setOnClickListener {
            ImageZoom.show(this, imageIndex5, imageList)
        }
        //视频跳转
        findViewById<ImageView>(R.id.iv_spzs1).setOnClickListener {
            // An empty url, meaning the key was empty or "null" in initMore, makes the tap do
            // nothing.
            if (video == "") return@setOnClickListener

            val bundle = Bundle()
            bundle.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, bundle)
        }
        findViewById<ImageView>(R.id.iv_spzs2).setOnClickListener {
            if (video2 == "") return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, bundle)
        }
        findViewById<TextView>(R.id.tv_sc).setOnClickListener {
            // Collecting requires loginFlag to equal 1; otherwise the login popup opens. A
            // logged-in account with no stored "user" string is refused with a toast.
            val loginFlag: Int = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }
            val data =
                SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
            if (data == "") {
                showToast("用户才能收藏，商家无法收藏!")
                return@setOnClickListener
            }
            // Uses id_2 from the details reply, together with the type "car".
            PopWindowsUtils().collection(this, id_2, "car")
        }
        findViewById<TextView>(R.id.tv_dh).setOnClickListener {
            PopWindowsUtils().callTel(this, "${tel}")
        }
        findViewById<TextView>(R.id.tv_ly).setOnClickListener {
            // Same login and "user" checks as collecting. It then opens AddCommentActivity, and
            // onRestart fetches the comments again when this page comes back.
            val loginFlag: Int = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }
            val data =
                SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
            if (data == "") {
                showToast("用户才能评价，商家无法评价!")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "car")
            bundle.putString("id", "${intent.getStringExtra("id")}")
            showActivity(
                AddCommentActivity::class.java,
                bundle
            )
        }
        findViewById<LinearLayout>(R.id.ll_dz).setOnClickListener {
            // The list is positional: id_2, url, name, tel, myd, xfz, then "car". Keep this order
            // in step with whatever toDZ reads from it.
            val sb = java.util.ArrayList<String>()
            sb.add(id_2)
            sb.add(url)
            sb.add(name)
            sb.add(tel)
            sb.add(myd)
            sb.add(xfz)
            sb.add("car")
            PopWindowsUtils().toDZ(this, sb)
        }
    }

    /**
     * Both adapter callbacks open a new CarDetailsActivity for the tapped merchant, so detail
     * pages can stack on top of each other. i is used as an index into tenModelListModels.
     */
    private fun initQTTJ() {
        tenModelListAdapter = TenModelListQTTJAdapter(this, tenModelListModels,
            { i, view ->
                startActivity(
                    Intent(
                        this,
                        CarDetailsActivity::class.java
                    ).putExtra("id", tenModelListModels[i].id)
                )
            },
            {
                i, view ->
                startActivity(
                    Intent(
                        this,
                        CarDetailsActivity::class.java
                    ).putExtra("id", tenModelListModels[i].id)
                )
            })
        // The adapter is attached while the list is still empty, and getQTTJ fills it afterwards.
        findViewById<CustomGridView>(R.id.data_list).adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * Declared after initQTTJ, but property initializers run when the activity is constructed,
     * before initData, so the list already exists when initQTTJ passes it to the adapter.
     */
    private val tenModelListModels: java.util.ArrayList<TenModelListModel> = ArrayList()

    //获取其他推荐
    private fun getQTTJ() {
        checekNetIsConneted()
        RestClient.getInstance()
            .getOtherList("car", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getOtherList=car=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val body = response!!.body()!!
                        val obj = JSONObject(body)
                        val code = obj.getString("code")
                        val msg = obj.getString("msg")
                        val data = obj.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(this@CarDetailsActivity, msg)
                            return
                        }
                        // The list is cleared only after a 200 code, so a failed refresh keeps the
                        // previous entries.
                        if (tenModelListModels.isNotEmpty()) {
                            tenModelListModels.clear()
                        }
                        val ja = JSONArray(data)
                        if (ja.length() == 0) return
                        // At most four entries are kept: with 7 items k runs from 0 to 3, and with
                        // 2 items from 0 to 1. An empty array returns before the adapter is
                        // notified.
                        if (ja.length() >= 4) {
                            for (k in 0..3) {
                                dataToJSON(ja,k)
                            }
                        } else {
                            for (k in 0 until ja.length()) {
                                dataToJSON(ja,k)
                            }
                        }
                        tenModelListAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@CarDetailsActivity)
                }
            })
    }

    /**
     * Builds one TenModelListModel from entry k and appends it. id, lb_img_a, sj_name, paiming,
     * xingfuzhi, hg_sl, zs_sl and jb_sl are required; a missing one throws out of the loop in
     * getQTTJ after earlier entries were added.
     */
    private fun dataToJSON(ja: JSONArray, k: Int) {
        val obj1 = ja.getJSONObject(k)
        val id = obj1.getString("id")
        val lbImgA = obj1.getString("lb_img_a")
        val sjName = obj1.getString("sj_name")
        val paiming = obj1.getString("paiming")
        val xfz = obj1.getString("xingfuzhi")
        val hgSl = obj1.getString("hg_sl")
        val zsSl = obj1.getString("zs_sl")
        val jbSl = obj1.getString("jb_sl")
        val dz = if (obj1.has("dz")) obj1.getString("dz") else "0"
        val img1 = if (obj1.has("img1")) obj1.getString("img1") else ""
        val img2 = if (obj1.has("img2")) obj1.getString("img2") else ""
        val img3 = if (obj1.has("img3")) obj1.getString("img3") else ""
        val phone = if (obj1.has("phone")) obj1.getString("phone") else ""
        val logo = if (obj1.has("logo")) obj1.getString("logo") else ""
        // An absent, empty or "null" logo gives an empty string. A path not starting with "http"
        // gets baseTempUrl in front, and a full url is kept as it is. Example: "up/a.png" becomes
        // baseTempUrl + "up/a.png".
        val lo = if (logo == "") "" else if (logo != "null") {
            if (!logo.startsWith("http")) Utils.baseTempUrl + logo else logo
        } else ""
        val price = if (obj1.has("price")) obj1.getString("price") else ""
        val imgList: ArrayList<String> = ArrayList()
        imgList.add(Utils.baseTempUrl + lbImgA)
        // The arguments are positional and must follow the constructor's order. video and video2
        // are optional and default to empty.
        val model = TenModelListModel(
            id,
            imgList,
            sjName,
            paiming,
            xfz,
            hgSl,
            zsSl,
            jbSl,
            dz,
            img1,
            img2,
            img3,
            phone,
            lo,
            price,
            if (obj1.has("video")) obj1.getString("video") else "",
            if (obj1.has("video2")) obj1.getString("video2") else "",
        )
        // Appending without a notify; getQTTJ notifies once after the loop.
        tenModelListModels.add(model)
    }

    /**
     * Comment rows shown by userAdapter. getUserComment clears and refills the list, and the
     * adapter callbacks below index into it by position.
     */
    val userModels: java.util.ArrayList<UserCommentModel> = ArrayList()

    private fun initYHPJ() {
        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            // p selects the row in userModels, and p2 is the start position given to ImageZoom.
            // Non-empty img1 to img4 are collected in order with Utils.baseUrl, so p2 counts
            // within that compacted list. Example: img1 and img3 set with p2 = 1 opens img3.
            override fun imageClick(p: Int, p2: Int) {
                val list = ArrayList<String>()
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
                // A start position past the end of the collected list is ignored.
                if (p2 > list.size - 1) {
                    return
                }
                ImageZoom.show(this@CarDetailsActivity, p2, list)
            }

            // Deletion is confirmed through a popup, and the comment id is read from userModels
            // only when onDel fires.
            override fun del(p: Int) {
                PopUtils.popDelComment(
                    this@CarDetailsActivity, object : PopUtils.DelCommentCallBack {
                        override fun onDel() {
                            delComment(this@CarDetailsActivity, userModels[p].id)
                        }
                    })
            }
        })
        findViewById<CustomListView>(R.id.data_list_pj)?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()

        getUserComment()
    }

    /**
     * 删除评论
     * @param ac
     * @param s
     */
    internal fun delComment(ac: BaseActivity, s: String) {
        // The loading dialog is dismissed first in both callbacks, so it closes on network
        // failure, error codes and parse errors alike.
        ac.showLoadingDialog()
        RestClient.getInstance()
            .delComment(s)
            .enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    ac.dismissLoadingDialog()
                    Utils().requestError(ac)
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    try {
                        // On a 200 code, or when the reply cannot be parsed, the comment list is
                        // fetched again. Any other code only shows msg.
                        val body = response!!.body()!!
                        val mObj = JSONObject(body)
                        val code = mObj.getString("code")
                        val msg = mObj.getString("msg")
                        if (code != "200") {
                            CustomToast.showToast(ac, msg)
                            return
                        }
                        CustomToast.showToast(ac, "删除成功")
                        getUserComment()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Utils().requestError(ac)
                        getUserComment()
                    }
                }
            })
    }

    /**
     * Fetches the comments for the intent id. It is called from initYHPJ, from onRestart and after
     * deletes, and a network error leaves the list as it was.
     */
    internal fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance()
            .getComment("car", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getComment=car=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    val body = response!!.body()!!
                    val obj = JSONObject(body)
                    val code = obj.getString("code")
                    val msg = obj.getString("msg")
                    val data = obj.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // The list is cleared only after a 200 code, so an error reply keeps the
                    // previously shown comment.
                    if (userModels.isNotEmpty()) {
                        userModels.clear()
                    }
                    val ja = JSONArray(data)
                    //只显示第一条评论
                    val c = if (ja.length() < 1) 0 else 1
                    for (k in 0 until c) {
                        // Inside the loop, is_mime and img1 to img4 are optional, and every other
                        // key read here must exist.
                        val obj1 = ja.getJSONObject(k)
                        val id = obj1.getString("id")
                        val typeId = obj1.getString("type_id")
                        val userType = obj1.getString("nickname")
                        val headPic = obj1.getString("head_pic")
                        val content = obj1.getString("content")
                        val createTime = obj1.getString("create_time")
                        val isMime = if (obj1.has("is_mime")) obj1.getBoolean("is_mime") else false
                        val img1 = if (obj1.has("img1")) obj1.getString("img1") else ""
                        val img2 = if (obj1.has("img2")) obj1.getString("img2") else ""
                        val img3 = if (obj1.has("img3")) obj1.getString("img3") else ""
                        val img4 = if (obj1.has("img4")) obj1.getString("img4") else ""
                        // The arguments are positional. nickname is passed in the slot after
                        // headPic, and is_mime defaults to false.
                        val model = UserCommentModel(
                            id,
                            headPic,
                            userType,
                            createTime,
                            content,
                            img1,
                            img2,
                            img3,
                            img4,
                            isMime)
                        userModels.add(model)
                    }
                    // A single notify after the loop redraws the list with either one comment or
                    // none.
                    userAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                }
            })
    }

    /**
     * This runs on a plain worker thread and writes datas, which the share click handlers read on
     * the UI thread. The image is scaled to 400x250 and stored as JPEG at quality 100. Any
     * failure (a network error, or a reply that is no image) leaves datas as it was.
     */
    private fun getUrlBitMap(url: String) {
        Thread{
            try {
                // disconnect in finally releases the connection whether decoding succeeds or not,
                // and use closes the stream before that.
                val extU = URL(url).openConnection() as HttpURLConnection
                try {
                    extU.doInput = true
                    extU.connect()
                    extU.inputStream.use { getbm ->
                        val bit = BitmapFactory.decodeStream(getbm)
                        // The scaling ignores the source aspect ratio: a 1200 by 600 image becomes
                        // 400 by 250 like any other.
                        val bitmaps = Bitmap.createScaledBitmap(bit, 400, 250, true)
                        val b = ByteArrayOutputStream()
                        bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, b)
                        // The assignment happens only after compression finishes, so a share tap
                        // never sees a partly written array.
                        datas = b.toByteArray()
                    }
                } finally {
                    extU.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    //轮换
    private fun setBannerData(
        mBanner: Banner,
        imageList: ArrayList<String>,
        titles: java.util.ArrayList<String>
    ) {
        // Slides change every 3000 ms with autoplay on. This runs again on each details load,
        // using the list rebuilt there.
        mBanner.setImageLoader(GlideImageLoader())
        mBanner.setImages(imageList);
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true)
        mBanner.start();
        // A tap opens the zoom viewer at the tapped position in the same list that feeds the
        // banner.
        mBanner.setOnBannerListener { position ->
            imageList?.let {
                ImageZoom.show(this, position, it)
            }
        }
    }
}
