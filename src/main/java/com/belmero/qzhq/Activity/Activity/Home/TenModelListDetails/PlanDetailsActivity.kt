/*
 * Shows the detail screen for one "plan" item, chosen by the "id" extra of the starting intent.
 * initData first sets up the views and tap handlers, then starts three independent Retrofit
 * requests. getDetails fills the header, price, banner and, through initMore, the gallery, videos
 * and step texts. getQTTJ fills a grid of up to four other items, and getUserComment fills the one
 * comment preview. The responses write fields such as tel, lat, lng, video and type1..type3, which
 * the tap handlers read only when tapped, so a tap before the details arrive sees the empty
 * defaults.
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
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class PlanDetailsActivity : BaseActivity() {
    /**
     * id_2 through type3 start as empty strings, and getDetails overwrites them on each successful
     * response. The handlers in initOnClick and initOnClickNew read them at tap time, so they
     * always use the values from the latest response.
     */
    private var id_2 = ""
    private var url = ""
    private var name = ""
    private var myd = ""
    private var xfz = ""
    private var tel = ""
    private var lat = ""
    private var lng = ""
    private var jieshao = ""
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""

    /**
     * initMore sets these, turning the server text "null" (in any letter case) into an empty
     * string. An empty string means there is no video: its row is hidden and its tap handler
     * returns without opening the player.
     */
    private var video = ""
    private var video2 = ""

    /**
     * Holds the JPEG bytes of the first banner image. The worker thread in getUrlBitMap writes it
     * and both share handlers read it. It stays null until that download succeeds, so a share tap
     * before then passes null to popShareSmart.
     */
    private var datas: ByteArray? = null
    /**
     * imageList holds the full URLs of the non-empty gallery images, in order. imageIndex1..5 map
     * each of the five gallery views to its position in that list, so the zoom viewer opens on the
     * tapped picture. imageIndex is the last filled slot and starts at -1, so the first image
     * added gets 0.
     */
    private val imageList = arrayListOf<String>()
    private var imageIndex1 = 0
    private var imageIndex2 = 0
    private var imageIndex3 = 0
    private var imageIndex4 = 0
    private var imageIndex5 = 0
    private var imageIndex = -1

    /**
     * The adapter is given this same list instance in initQTTJ. getQTTJ therefore edits the list
     * in place and calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var tenModelListModels = arrayListOf<TenModelListModel>()

    override
    fun getLayoutId(): Int {
        return R.layout.activity_plan_details
    }

    private
    /**
     * Parses the details data object a second time to get the gallery, video and step-text fields.
     * Every key is read with getString, so a missing key throws JSONException; the try in
     * getDetails catches it and this section stays unfilled. The literal string "null" is treated
     * as absent.
     */
    fun initMore(jsonData: String) {
        val jsonMore = JSONObject(jsonData)
        val jieshao1 = jsonMore.getString("jieshao")
        val img_one = jsonMore.getString("img_one").let { if (it == "null") "" else it }
        val img_two = jsonMore.getString("img_two").let { if (it == "null") "" else it }
        val img_three = jsonMore.getString("img_three").let { if (it == "null") "" else it }
        val img_four = jsonMore.getString("img_four").let { if (it == "null") "" else it }
        val img_five = jsonMore.getString("img_five").let { if (it == "null") "" else it }


        video = jsonMore.getString("video")
        video2 = jsonMore.getString("video2")
        video = if (video.lowercase(Locale.getDefault()) == "null") {
            ""
        } else {
            video
        }
        video2 = if (video2.lowercase(Locale.getDefault()) == "null") {
            ""
        } else {
            video2
        }

        val yuyue = jsonMore.getString("yuyue")
        val hunlidt = jsonMore.getString("hunlidt")
        val hunlijieshu = jsonMore.getString("hunlijieshu")

        // Resetting the counter and the list makes a repeated call, such as after pull-to-refresh,
        // rebuild the gallery instead of appending to it. Example: img_one empty, img_two and
        // img_four set gives imageList two URLs, imageIndex2 = 0 and imageIndex4 = 1, with views
        // 1, 3 and 5 hidden.
        imageIndex = -1
        imageList.clear()

        if (img_one == "") {
            iv_tpxq1.visibility = View.GONE
        } else {
            imageIndex += 1
            imageList.add(Utils.baseTempUrl + img_one)
            imageIndex1 = imageIndex
            iv_tpxq1.visibility = View.VISIBLE
        }
        if (img_two == "") {
            iv_tpxq2.visibility = View.GONE
        } else {
            imageIndex += 1
            imageList.add(Utils.baseTempUrl + img_two)
            imageIndex2 = imageIndex
            iv_tpxq2.visibility = View.VISIBLE
        }
        if (img_three == "") {
            iv_tpxq3.visibility = View.GONE
        } else {
            imageIndex += 1
            imageList.add(Utils.baseTempUrl + img_three)
            imageIndex3 = imageIndex
            iv_tpxq3.visibility = View.VISIBLE
        }
        if (img_four == "") {
            iv_tpxq4.visibility = View.GONE
        } else {
            imageIndex += 1
            imageList.add(Utils.baseTempUrl + img_four)
            imageIndex4 = imageIndex
            iv_tpxq4.visibility = View.VISIBLE
        }
        if (img_five == "") {
            iv_tpxq5.visibility = View.GONE
        } else {
            imageIndex += 1
            imageList.add(Utils.baseTempUrl + img_five)
            imageIndex5 = imageIndex
            iv_tpxq5.visibility = View.VISIBLE
        }

        // All five views get a load request with corner radius 12. The views set to GONE above
        // stay hidden whatever is loaded into them.
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + img_one, iv_tpxq1, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + img_two, iv_tpxq2, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + img_three, iv_tpxq3, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + img_four, iv_tpxq4, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseTempUrl + img_five, iv_tpxq5, 12)

        // The video header and container are shown when at least one video exists, and each row is
        // shown only for its own non-empty URL. With no video, both header and container are
        // hidden and the two rows keep their earlier visibility.
        if (video.isNotEmpty() || video2.isNotEmpty()) {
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
        } else {
            ll_spzs_head.visibility = View.GONE
            ll_spzs.visibility = View.GONE
        }

        // The three step texts show the raw server strings, blanking only the literal "null".
        // Unlike the video check, this comparison is case sensitive.
        tv_fwlc_1.text = if (yuyue == "null") {
            ""
        } else {
            yuyue
        }
        tv_fwlc_2.text = if (hunlidt == "null") {
            ""
        } else {
            hunlidt
        }
        tv_fwlc_3.text = if (hunlijieshu == "null") {
            ""
        } else {
            hunlijieshu
        }
    }

    override
    /**
     * Views and listeners are set up before any data is requested, so the handlers exist from the
     * first frame. initYHPJ and initQTTJ each start their own request, and getDetails runs last.
     * None of the three responses depends on another, so they may arrive in any order.
     */
    fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "")
        init()
        initOnClickNew()
        initOnClick()
        initYHPJ()
        initQTTJ()
        getDetails()
    }

    override
    /**
     * Runs when the user comes back to this screen from another one, for example after
     * AddCommentActivity, so the comment preview is reloaded. The details and the recommendation
     * grid are not reloaded here.
     */
    fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    private
    fun initOnClickNew() {
        // The white toolbar background starts fully transparent so the banner shows through.
        // mutate keeps this alpha change on this view's own drawable rather than on drawable state
        // shared with other views.
        toolbar_detail_white.background.mutate().alpha = 0
        // bannerHeight is the first value from getWH times 460/730, the same ratio init gives the
        // banner. Example: if that value is 1080, integer math gives 1080*460/730 = 680, and the
        // threshold is 0.8*680 = 544. Below the threshold, alpha is scrollY/3 (scrollY 300 gives
        // 100). At or past it, alpha is 255, the icons turn black, the black toolbar shows name,
        // and the fade jumps from about 181 to 255.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val bannerHeight = Utils().getWH(this)[0] * 460 / 730
            Log.e("scrollYscrollY1", "" + bannerHeight)
            if (scrollY < bannerHeight * 0.8) {
                toolbar_detail_white.background.mutate().alpha = scrollY / 3
                Log.e("scrollYscrollY1", "" + scrollY)
                iv_back.setImageResource(R.mipmap.back_white)
                iv_share.setImageResource(R.mipmap.icon_share_white)
                title_black.text = ""
                toolbar_detail_black.visibility = View.GONE
            } else {
                Log.e("scrollYscrollY3", "" + scrollY)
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
        //分享
        rl_share_black.setOnClickListener {
            // There are two share buttons, one for each toolbar state. Both call popShareSmart
            // with the same page path and whatever bytes datas holds at tap time.
            PopUtils.popShareSmart(
                this,
                "/pages/plangoods/plangoods",
                datas
            )
        }
        //分享
        rl_share.setOnClickListener {
            PopUtils.popShareSmart(
                this,
                "/pages/plangoods/plangoods",
                datas
            )
        }
    }

    /**
     * Registers the tap handlers for the page body and the bottom bar. None of them sends a
     * request; they read fields filled by getDetails and initMore and open screens or popups.
     * Several pass the intent "id" extra prefixed with "", so a missing extra becomes the text
     * "null" rather than null.
     */
    private fun initOnClick() {
        tv_company_cert.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "plan")
            bundle.putString("id", "" + intent.getStringExtra("id"))
            showActivity(CompanyCertActivity::class.java, bundle)
        }

        tv_location_icon.setOnClickListener {
            // lat and lng stay empty until getDetails succeeds, so a tap before then does nothing.
            // The name sent to the map is the text currently shown in tv_name.
            if (lat != "" && lng != "") {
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

        ll_xsqg.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag");
            val tyep = type1.lowercase(Locale.getDefault()).lowercase(Locale.getDefault())
            // Each of the three activity entries opens PromotionToolsDetailsActivity with its own
            // type ("1", "2" or "3") and the matching type1..type3 value as id. An empty or "null"
            // value shows a toast instead. getDetails uses the same test to pick the coloured or
            // plain icon for iv1..iv3.
            if (tyep == "null" || tyep == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putString("id", type1)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        ll_hyzl.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag");
            val tyep = type2.lowercase(Locale.getDefault()).lowercase(Locale.getDefault())
            if (tyep == "null" || tyep == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "2")
                bundle.putString("id", type2)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        ll_pthd.setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag");
            val tyep = type3.lowercase(Locale.getDefault()).lowercase(Locale.getDefault())
            if (tyep == "null" || tyep == "") {
                showToast("暂无活动")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "3")
                bundle.putString("id", type3)
                showActivity(PromotionToolsDetailsActivity::class.java, bundle)
            }
        }

        tv_more1.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "plan")
            bundle.putString("id", "" + intent.getStringExtra("id"))
            showActivity(
                CommentActivity::class.java,
                bundle
            )
        }

        iv_tpxq1.setOnClickListener {
            // Each gallery view opens the zoom viewer over the whole imageList, starting at the
            // index initMore stored for that view, so the other images can be swiped to.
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

        iv_spzs1.setOnClickListener {
            // An empty video means initMore found none. The tap then does nothing; in that case
            // the row is hidden anyway.
            if (video == "") {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, bundle)
        }

        iv_spzs2.setOnClickListener {
            if (video2 == "") {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, bundle)
        }

        tv_sc.setOnClickListener {
            // Collecting requires loginFlag 1 and a non-empty stored "user" string. With loginFlag
            // 1 but an empty user string, a toast is shown; with any other loginFlag, the login
            // popup opens. The request sends id_2 from the details response with the kind "plan".
            var logFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag");
            if (logFlag == 1) {
                if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") != "") {
                    PopWindowsUtils().collection(
                        this,
                        id_2,
                        "plan"
                    )
                } else {
                    showToast("用户才能收藏，商家无法收藏!")
                }
            } else {
                //弹开登录框
                PopUtils.popLoginView(this,"1")
            }
        }

        tv_dh.setOnClickListener {
            PopWindowsUtils().callTel(this, tel)
        }

        tv_ly.setOnClickListener {
            // Uses the same gate as collecting. Passing it opens AddCommentActivity for this plan
            // id, and the new comment appears here through onRestart when that screen closes.
            var logFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag");
            if (logFlag == 1) {
                if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") != "") {
                    val bundle = Bundle()
                    bundle.putString("type", "plan")
                    bundle.putString("id", "" + intent.getStringExtra("id"))
                    showActivity(
                        AddCommentActivity::class.java,
                        bundle
                    )

                } else {
                    showToast("用户才能评价，商家无法评价!")
                }
            } else {
                //弹开登录框
                PopUtils.popLoginView(this,"1")
            }
        }

        ll_dz.setOnClickListener {
            // The list given to toDZ is positional: id_2, url, name, tel, myd, xfz, then the kind
            // "plan". All entries except the kind come from getDetails, so they are empty strings
            // until it succeeds.
            val dataList = arrayListOf<String>()
            dataList.add(id_2)
            dataList.add(url)
            dataList.add(name)
            dataList.add(tel)
            dataList.add(myd)
            dataList.add(xfz)
            dataList.add("plan")
            PopWindowsUtils().toDZ(this, dataList)
        }
    }

    /**
     * Downloads one image on a new plain thread and scales it to exactly 400x250, ignoring its
     * aspect ratio. It then re-encodes it as JPEG at quality 100 and stores the bytes in datas.
     * Any exception is caught and printed and leaves datas unchanged, including a null from
     * decodeStream for non-image data, which makes createScaledBitmap throw.
     */
    private fun getUrlBitMap(url: String) {
        val thread = Thread {
            try {
                val url1 = URL(url)
                val httpConn = url1.openConnection() as HttpURLConnection
                try {
                    httpConn.doInput = true
                    httpConn.connect()
                    httpConn.inputStream.use { `is` ->
                        val originBitmap = BitmapFactory.decodeStream(`is`)
                        val bitmap = Bitmap.createScaledBitmap(originBitmap, 400, 250, true)
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        datas = baos.toByteArray()
                    }
                } finally {
                    // disconnect runs in finally, so the connection is released even when reading
                    // or decoding throws; the outer catch then handles the exception.
                    httpConn.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        thread.start()
    }

    private fun initQTTJ() {
        // Both item callbacks start a new PlanDetailsActivity on top of this one, with the tapped
        // item's id. Following recommendations therefore stacks more copies of this screen.
        // position indexes tenModelListModels, which matches the adapter because both use one
        // list.
        tenModelListAdapter = TenModelListQTTJAdapter(this, tenModelListModels, { position, v ->
            startActivity(
                Intent(this, PlanDetailsActivity::class.java)
                    .putExtra("id", tenModelListModels[position].id)
            )
        }, { position, v ->
            startActivity(
                Intent(this, PlanDetailsActivity::class.java)
                    .putExtra("id", tenModelListModels[position].id)
            )
        })
        data_list.adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * Like the other view fields, these are resolved on first use. init gives tv_ori_price a
     * strike-through for the original price.
     */
    private val numText1 by lazy {
        findViewById<TextView>(R.id.tv_price)
    }

    private val tv_ori_price by lazy {
        findViewById<TextView>(R.id.tv_ori_price)
    }


    private
    /**
     * Converts element k of the array into a TenModelListModel and appends it to
     * tenModelListModels. id, lb_img_a, sj_name, paiming, xingfuzhi, hg_sl, zs_sl and jb_sl are
     * read with getString and throw if missing. dz defaults to "0" and the other optional keys
     * default to empty. Only lb_img_a gets the base URL prefix; img1..img3 and the videos are
     * passed on as sent.
     */
    fun dataToJSON(ja: JSONArray, k: Int) {
        val objectData = ja.getJSONObject(k)
        val id = objectData.getString("id")
        val img = objectData.getString("lb_img_a")
        val name = objectData.getString("sj_name")
        val paimin = objectData.getString("paiming")
        val xingfuzhi = objectData.getString("xingfuzhi")
        val hg_sl = objectData.getString("hg_sl")
        val zs_sl = objectData.getString("zs_sl")
        val jb_sl = objectData.getString("jb_sl")
        val dz_sl = if (objectData.has("dz")) {
            objectData.getString("dz")
        } else {
            "0"
        }
        val img1 = if (objectData.has("img1")) {
            objectData.getString("img1")
        } else {
            ""
        }
        val img2 = if (objectData.has("img2")) {
            objectData.getString("img2")
        } else {
            ""
        }
        val img3 = if (objectData.has("img3")) {
            objectData.getString("img3")
        } else {
            ""
        }
        val phone = if (objectData.has("phone")) {
            objectData.getString("phone")
        } else {
            ""
        }
        val logo = if (objectData.has("logo")) {
            objectData.getString("logo")
        } else {
            ""
        }
        // A logo starting with "http" is kept as is, a relative path such as "a/b.png" becomes
        // Utils.baseTempUrl + "a/b.png", and an empty or "null" logo becomes empty.
        val logoUrl = if (logo == "" || logo == "null") {
            ""
        } else {
            if (!logo.startsWith("http")) {
                Utils.baseTempUrl + logo
            } else {
                logo
            }
        }
        val price = if (objectData.has("price")) {
            objectData.getString("price")
        } else {
            ""
        }
        val itemVideo = if (objectData.has("video")) {
            objectData.getString("video")
        } else {
            ""
        }
        val itemVideo2 = if (objectData.has("video2")) {
            objectData.getString("video2")
        } else {
            ""
        }
        val imgUrls = arrayListOf<String>()
        imgUrls.add(Utils.baseTempUrl + img)
        val user =
            TenModelListModel(
                id,
                imgUrls,
                name,
                paimin,
                xingfuzhi,
                hg_sl,
                zs_sl,
                jb_sl,
                dz_sl,
                img1,
                img2,
                img3,
                phone,
                logoUrl,
                price,
                itemVideo,
                itemVideo2
            )
        tenModelListModels.add(user)
    }

    //推荐列表，最多取前4条
    private
    /**
     * Loads the other items for the intent id. On code 200 the list is cleared, so each response
     * replaces the grid contents, and at most the first four elements are converted. Example: 6
     * elements gives indexes 0..3; 2 elements gives 0 and 1. Any other code toasts msg, and parse
     * errors are only printed.
     */
    fun getQTTJ() {
        checekNetIsConneted()
        RestClient.getInstance()
            .getOtherList("plan", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getOtherList=plan=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val getData = response!!.body()
                        val jsonObject = JSONObject(getData)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        val data = jsonObject.getString("data")
                        when (code) {
                            "200" -> {
                                if (tenModelListModels.isNotEmpty()) {
                                    tenModelListModels.clear()
                                }
                                val arr = JSONArray(data)
                                if (arr.length() == 0) {
                                    return
                                }
                                if (arr.length() >= 4) {
                                    for (k in 0..3) {
                                        dataToJSON(arr, k)
                                    }
                                } else {
                                    for (k in 0 until arr.length()) {
                                        dataToJSON(arr, k)
                                    }
                                }
                                tenModelListAdapter?.notifyDataSetChanged()
                            }
                            else -> {
                                CustomToast.showToast(this@PlanDetailsActivity, msg)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@PlanDetailsActivity)
                }

            })
    }

    private
    /**
     * Builds the comment adapter over userModels with two callbacks, then starts the first comment
     * load. imageClick rebuilds the tapped comment's image list from img1..img4, skipping empty
     * ones and prefixing Utils.baseUrl rather than the baseTempUrl the gallery uses. index
     * therefore counts only the images that are present.
     */
    fun initYHPJ() {
        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            override fun imageClick(p: Int, index: Int) {
                val imageList = arrayListOf<String>()
                if (userModels[p].img1.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[p].img1)
                }
                if (userModels[p].img2.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[p].img2)
                }
                if (userModels[p].img3.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[p].img3)
                }
                if (userModels[p].img4.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[p].img4)
                }
                // Example: with img1 and img3 present the list has two entries, so an index of 2
                // or more returns without opening the viewer.
                if (index > imageList.size - 1) {
                    return
                }
                ImageZoom.show(this@PlanDetailsActivity, index, imageList)
            }

            override fun del(p: Int) {
                // Asks for confirmation through popDelComment. delComment runs only on confirm,
                // with the id of the comment at p, read at that moment.
                PopUtils.popDelComment(
                    this@PlanDetailsActivity,
                    object : PopUtils.DelCommentCallBack {
                        override fun onDel() {
                            delComment(this@PlanDetailsActivity, userModels[p].id)
                        }

                    }
                )
            }

        })
        data_list_pj?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }

    /**
     * Deletes a comment by id and shows ac's loading dialog while the call runs; both callbacks
     * dismiss it first. Code 200 shows a success toast and reloads the comments, and any other
     * code toasts msg. A parse error reports a request error and still reloads, so the list is
     * refetched from the server.
     */
    fun delComment(ac: BaseActivity, s: String) {

        ac.showLoadingDialog()
        RestClient.getInstance()
            .delComment(s).enqueue(object : retrofit2.Callback<String> {
                override
                fun onFailure(call: retrofit2.Call<String>?, t: Throwable?) {
                    ac.dismissLoadingDialog()
                    Utils().requestError(ac)
                }

                override
                fun onResponse(call: retrofit2.Call<String>?, response: retrofit2.Response<String>?) {
                    ac.dismissLoadingDialog()
                    try {
                        val ressult = response!!.body()
                        val js = JSONObject(ressult)
                        var code = js.getString("code")
                        val msg = js.getString("msg")
                        if (code == "200") {
                            CustomToast.showToast(ac, "删除成功")
                            getUserComment()
                        } else {
                            CustomToast.showToast(ac, msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Utils().requestError(ac)
                        getUserComment()
                    }
                }
            })
    }

    private var userAdapter: UserCommentAdapter? = null
    var userModels = arrayListOf<UserCommentModel>()

    /**
     * Reloads the comment preview for the intent id. On code 200 the list is cleared and num is 0
     * or 1, so the loop covers no element or only index 0. is_mime defaults to false and
     * img1..img4 to empty. Unlike the other requests, onError here does nothing, so a network
     * failure shows no message.
     */
    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance()
            .getComment("plan", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getComment=plan=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    val getData = response!!.body()
                    val jsonObject = JSONObject(getData)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    when (code) {
                        "200" -> {
                            if (userModels.isNotEmpty()) {
                                userModels.clear()
                            }
                            val arr = JSONArray(data)
                            // 详情页只展示第一条评论
                            val num = if (arr.length() < 1) {
                                0
                            } else {
                                1
                            }
                            for (k in 0..num - 1) {
                                val objectData = arr.getJSONObject(k)
                                val id = objectData.getString("id")
                                val type_id = objectData.getString("type_id")
                                val nickname = objectData.getString("nickname")
                                val head_pic = objectData.getString("head_pic")
                                val content = objectData.getString("content")
                                val create_time = objectData.getString("create_time")
                                val is_mime = if (objectData.has("is_mime")) {
                                    objectData.getBoolean("is_mime")
                                } else {
                                    false
                                }
                                val img1 = if (objectData.has("img1")) {
                                    objectData.getString("img1")
                                } else {
                                    ""
                                }
                                val img2 = if (objectData.has("img2")) {
                                    objectData.getString("img2")
                                } else {
                                    ""
                                }
                                val img3 = if (objectData.has("img3")) {
                                    objectData.getString("img3")
                                } else {
                                    ""
                                }
                                val img4 = if (objectData.has("img4")) {
                                    objectData.getString("img4")
                                } else {
                                    ""
                                }
                                val user = UserCommentModel(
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
                                userModels.add(user)
                            }
                            userAdapter?.notifyDataSetChanged()
                        }
                        else -> {
                            showToast(msg)
                        }
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                }

            })
    }

    /**
     * Each view field in this group calls findViewById once, on first use, and caches the result.
     * The first use must come after the content view holding that id exists; otherwise null is
     * cached and later use throws.
     */
    private val dz by lazy {
        findViewById<TextView>(R.id.tv_dz)
    }

    private val tv_myd by lazy {
        findViewById<TextView>(R.id.tv_myd)
    }

    private val tv_gznx by lazy {
        findViewById<TextView>(R.id.tv_gznx)
    }
    private val tv_lx by lazy {
        findViewById<TextView>(R.id.tv_lx)
    }

    private val tv_name by lazy {
        findViewById<TextView>(R.id.tv_name)
    }

    private val tv_company by lazy {
        findViewById<TextView>(R.id.tv_company_name)
    }

    private val tel_1 by lazy {
        findViewById<TextView>(R.id.tv_tel)
    }

    private val tv_address by lazy {
        findViewById<TextView>(R.id.tv_address)
    }

    private val tv_intro by lazy {
        findViewById<TextView>(R.id.tv_intro)
    }

    private val tv_fwlc_1 by lazy {
        findViewById<TextView>(R.id.tv_fwlc_1)
    }

    private val tv_fwlc_2 by lazy {
        findViewById<TextView>(R.id.tv_fwlc_2)
    }

    private val tv_fwlc_3 by lazy {
        findViewById<TextView>(R.id.tv_fwlc_3)
    }

    private val iv_tpxq1 by lazy {
        findViewById<ImageView>(R.id.iv_tpxq1)
    }

    private val iv_tpxq2 by lazy {
        findViewById<ImageView>(R.id.iv_tpxq2)
    }

    private val iv_tpxq3 by lazy {
        findViewById<ImageView>(R.id.iv_tpxq3)
    }

    private val iv_tpxq4 by lazy {
        findViewById<ImageView>(R.id.iv_tpxq4)
    }

    private val iv_tpxq5 by lazy {
        findViewById<ImageView>(R.id.iv_tpxq5)
    }

    private val iv_spzs1 by lazy {
        findViewById<ImageView>(R.id.iv_spzs1)
    }

    private val rl_spzs1 by lazy {
        findViewById<RelativeLayout>(R.id.rl_spzs1)
    }

    private val iv_spzs2 by lazy {
        findViewById<ImageView>(R.id.iv_spzs2)
    }

    private val rl_spzs2 by lazy {
        findViewById<RelativeLayout>(R.id.rl_spzs2)
    }

    private val ll_spzs_head by lazy {
        findViewById<LinearLayout>(R.id.ll_spzs_head)
    }

    private val ll_spzs by lazy {
        findViewById<LinearLayout>(R.id.ll_spzs)
    }

    private val data_list_pj by lazy {
        findViewById<CustomListView>(R.id.data_list_pj)
    }

    private val data_list by lazy {
        findViewById<CustomGridView>(R.id.data_list)
    }

    private val toolbar_detail_white by lazy {
        findViewById<LinearLayout>(R.id.toolbar_detail_white)
    }

    private val title_black by lazy {
        findViewById<TextView>(R.id.title_black)
    }

    private val scrollView by lazy {
        findViewById<NestedScrollView>(R.id.scrollView)
    }

    private val backImage_black by lazy {
        findViewById<RelativeLayout>(R.id.backImage_black)
    }

    private val rl_share by lazy {
        findViewById<RelativeLayout>(R.id.rl_share)
    }

    private val iv_back by lazy {
        findViewById<ImageView>(R.id.iv_back)
    }

    private val iv_share by lazy {
        findViewById<ImageView>(R.id.iv_share)
    }

    private val toolbar_detail_black by lazy {
        findViewById<LinearLayout>(R.id.toolbar_detail_black)
    }

    private val rl_share_black by lazy {
        findViewById<RelativeLayout>(R.id.rl_share_black)
    }

    private val mSmartRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
    }

    private val home_banner by lazy {
        findViewById<Banner>(R.id.home_banner)
    }

    private val tv_company_cert by lazy {
        findViewById<TextView>(R.id.tv_company_cert)
    }

    private val tv_location_icon by lazy {
        findViewById<TextView>(R.id.tv_location_icon)
    }

    private val tv_more by lazy {
        findViewById<LinearLayout>(R.id.tv_more)
    }

    private val ll_xsqg by lazy {
        findViewById<LinearLayout>(R.id.ll_xsqg)
    }

    private val ll_hyzl by lazy {
        findViewById<LinearLayout>(R.id.ll_hyzl)
    }

    private val ll_pthd by lazy {
        findViewById<LinearLayout>(R.id.ll_pthd)
    }

    private val tv_more1 by lazy {
        findViewById<TextView>(R.id.tv_more1)
    }

    private val tv_sc by lazy {
        findViewById<TextView>(R.id.tv_sc)
    }

    private val tv_dh by lazy {
        findViewById<TextView>(R.id.tv_dh)
    }

    private val tv_ly by lazy {
        findViewById<TextView>(R.id.tv_ly)
    }

    private val ll_dz by lazy {
        findViewById<LinearLayout>(R.id.ll_dz)
    }

    private val iv1 by lazy {
        findViewById<ImageView>(R.id.iv1)
    }

    private val iv2 by lazy {
        findViewById<ImageView>(R.id.iv2)
    }

    private val iv3 by lazy {
        findViewById<ImageView>(R.id.iv3)
    }

    private val iv_jp by lazy {
        findViewById<ImageView>(R.id.iv_jp)
    }

    private fun init() {
        mSmartRefreshLayout.setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(20f)
        )
        // Pull-to-refresh reruns only getDetails and ends the refresh animation immediately,
        // without waiting for the response. Comments and recommendations are not reloaded.
        mSmartRefreshLayout.setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }
        // Assigning flags makes strike-through the only paint flag set on tv_ori_price.
        tv_ori_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        // toSetWH gets the design pair 730x460 for the banner, the same ratio the scroll listener
        // uses for bannerHeight. Gallery views get 660x500 and video thumbnails 400x200, with 20
        // as the last argument instead of 0.
        Utils().toSetWH(this, home_banner, 730, 460, 0)
        Utils().toSetWH(this, iv_tpxq1, 660, 500, 20)
        Utils().toSetWH(this, iv_tpxq2, 660, 500, 20)
        Utils().toSetWH(this, iv_tpxq3, 660, 500, 20)
        Utils().toSetWH(this, iv_tpxq4, 660, 500, 20)
        Utils().toSetWH(this, iv_tpxq5, 660, 500, 20)
        Utils().toSetWH(this, iv_spzs1, 400, 200, 20)
        Utils().toSetWH(this, iv_spzs2, 400, 200, 20)
    }

    /**
     * Fetches this plan's detail object; it is the only writer of id_2, name, url, tel, jieshao,
     * lat, lng, myd, xfz and type1..type3. Everything runs inside one try. The first missing
     * required key, or a non-numeric dz, stops all remaining UI updates, including initMore, and
     * only prints the stack trace.
     */
    private fun getDetails() {
        RestClient.getInstance()
            .getModelDetails("plan", "${intent.getStringExtra("id")}")
            .enqueue(object : Callback("getModelDetails=plan=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val getData = response!!.body()
                        val jsonObject = JSONObject(getData)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        // This local datas is the data field as text. It hides the ByteArray field
                        // of the same name inside this callback, so the share bytes are not
                        // touched here. On code 200, a data of "" or "null" returns with nothing
                        // filled.
                        val datas = jsonObject.getString("data")

                        when (code) {
                            "200" -> {
                                if (datas == null || datas == "" || datas == "null") {
                                    return
                                }
                                val data = JSONObject(datas)
                                id_2 = data.getString("id")
                                name = data.getString("sj_name")
                                url = data.getString("lb_img_a")
                                val urlb = data.getString("lb_img_b")
                                val urlc = data.getString("lb_img_c")
                                val urld = data.getString("lb_img_d")
                                // create_by_user is read as a string and parsed again as its own
                                // object to get the company name.
                                val json = JSONObject(data.getString("create_by_user"))
                                val company = json.getString("name")

                                tel = data.getString("phone")
                                val address = data.getString("address")
                                jieshao = data.getString("jieshao")

                                lat = data.getString("lat")
                                lng = data.getString("lng")

                                val xingfuzhi = data.getString("xingfuzhi")

                                val paiming = data.getString("paiming")
                                myd = paiming
                                xfz = xingfuzhi

                                val hg = data.getString("hg_sl")
                                val zs = data.getString("zs_sl")
                                val jb = data.getString("jb_sl")
                                val price = if (data.has("price")) {
                                    data.getString("price")
                                } else {
                                    ""
                                }
                                val yl_price = data.getString("yl_price")
                                val dz_sl = if (data.has("dz")) {
                                    data.getString("dz")
                                } else {
                                    "0"
                                }
                                val img1 = if (data.has("img1")) {
                                    data.getString("img1")
                                } else {
                                    ""
                                }
                                val img2 = if (data.has("img2")) {
                                    data.getString("img2")
                                } else {
                                    ""
                                }
                                val img3 = if (data.has("img3")) {
                                    data.getString("img3")
                                } else {
                                    ""
                                }
                                type1 = if (data.has("type1")) {
                                    data.getString("type1")
                                } else {
                                    ""
                                }
                                type2 = if (data.has("type2")) {
                                    data.getString("type2")
                                } else {
                                    ""
                                }
                                type3 = if (data.has("type3")) {
                                    data.getString("type3")
                                } else {
                                    ""
                                }

                                // A non-empty value other than "null" (in any letter case) gives
                                // the coloured icon; otherwise the plain variant whose name ends
                                // in 1 is used. The click handlers apply the same rule before
                                // opening the promotion screen.
                                if (type1 != "") {
                                    val tyep = type1.lowercase(Locale.getDefault())
                                    if (tyep != "null") {
                                        iv1.setImageResource(R.mipmap.icon_xsqg)
                                    } else {
                                        iv1.setImageResource(R.mipmap.icon_xsqg1)
                                    }
                                } else {
                                    iv1.setImageResource(R.mipmap.icon_xsqg1)
                                }

                                if (type2 != "") {
                                    val tyep = type2.lowercase(Locale.getDefault())
                                    if (tyep != "null") {
                                        iv2.setImageResource(R.mipmap.icon_hyzl)
                                    } else {
                                        iv2.setImageResource(R.mipmap.icon_hyzl1)
                                    }
                                } else {
                                    iv2.setImageResource(R.mipmap.icon_hyzl1)
                                }

                                if (type3 != "") {
                                    val tyep = type3.lowercase(Locale.getDefault())
                                    if (tyep != "null") {
                                        iv3.setImageResource(R.mipmap.icon_wdpt)
                                    } else {
                                        iv3.setImageResource(R.mipmap.icon_wdpt1)
                                    }
                                } else {
                                    iv3.setImageResource(R.mipmap.icon_wdpt1)
                                }

                                // The banner takes lb_img_a to lb_img_d in that order, skipping
                                // empty or "null" values and prefixing each with baseTempUrl. The
                                // first image kept, which is not always lb_img_a, is downloaded
                                // for sharing. If none is kept, datas keeps its previous value.
                                val bannerList = arrayListOf<String>()
                                val bannerName = arrayListOf<String>()
                                if (url != "" && url != "null") {
                                    bannerList.add(Utils.baseTempUrl + url)
                                    bannerName.add(name)

                                }
                                if (urlb != "" && urlb != "null") {
                                    bannerList.add(Utils.baseTempUrl + urlb)
                                    bannerName.add(name)
                                }
                                if (urlc != "" && urlc != "null") {
                                    bannerList.add(Utils.baseTempUrl + urlc)
                                    bannerName.add(name)
                                }
                                if (urld != "" && urld != "null") {
                                    bannerList.add(Utils.baseTempUrl + urld)
                                    bannerName.add(name)
                                }
                                setBannerData(home_banner, bannerList, bannerName)
                                if (bannerList.isNotEmpty()) {
                                    getUrlBitMap(bannerList[0])
                                }
                                tv_name.text = name

                                // The badge depends on dz: 2000 or more loads lvUrl, 1000 to 1999
                                // loads lzUrl, and 500 to 999 loads lxUrl. Example: 1200 loads
                                // lzUrl. Below 500, iv_jp keeps its previous visibility and image.
                                if (Integer.parseInt(dz_sl) >= 2000) {
                                    iv_jp.visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@PlanDetailsActivity,
                                        Utils.lvUrl,
                                        iv_jp
                                    )
                                } else {
                                    if (Integer.parseInt(dz_sl) >= 1000) {
                                        iv_jp.visibility = View.VISIBLE
                                        ImageLoaderManager.loadImage(
                                            this@PlanDetailsActivity,
                                            Utils.lzUrl,
                                            iv_jp
                                        )
                                    } else {
                                        if (Integer.parseInt(dz_sl) >= 500) {
                                            iv_jp.visibility = View.VISIBLE
                                            ImageLoaderManager.loadImage(
                                                this@PlanDetailsActivity,
                                                Utils.lxUrl,
                                                iv_jp
                                            )
                                        }
                                    }
                                }

                                // A price of "0" shows fixed text instead of an amount and hides
                                // the original price. Otherwise the price shows with the ￥ sign,
                                // and yl_price is shown struck through unless it is "0". A missing
                                // price key gives "", which takes the else branch and shows only
                                // the sign.
                                if (price == "0") {
                                    numText1.text = "面议"
                                    tv_ori_price.visibility = View.GONE
                                } else {
                                    numText1.text = "￥" + price
                                    if (yl_price == "0") {
                                        tv_ori_price.visibility = View.GONE
                                    } else {
                                        tv_ori_price.visibility = View.VISIBLE
                                        tv_ori_price.text = "￥" + yl_price
                                    }
                                }

                                tv_myd.text = "No." + paiming
                                dz.text = dz_sl
                                tv_company.text = company
                                // The size is reset to 12 before the check, so a refresh with a
                                // lower dz does not keep the larger text. A dz of 500 or more sets
                                // it to 16.
                                tel_1.textSize = 12f
                                if (Integer.parseInt(dz_sl) >= 500) {
                                    tel_1.textSize = 16f
                                }
                                tel_1.text = tel
                                tv_address.text = address
                                tv_intro.text = jieshao
                                // work_year and type_str are optional; when a key is absent its
                                // text is set to empty.
                                tv_gznx.text =
                                    if (data.has("work_year")) data.getString("work_year") + " 年" else ""
                                tv_lx.text =
                                    if (data.has("type_str")) data.getString("type_str") else ""
                                // initMore gets the same data string and parses it again. It runs
                                // last, so an exception inside it leaves everything set above on
                                // screen.
                                initMore(datas)
                            }
                            else -> {
                                CustomToast.showToast(this@PlanDetailsActivity, msg)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@PlanDetailsActivity)
                }
            })
    }

    private
    /**
     * Configures and starts an auto-playing banner that changes image every 3000 ms. A tap opens
     * the zoom viewer over the same list at the tapped position. Each successful getDetails calls
     * this again, so a refresh reconfigures and restarts the banner with the new list.
     */
    fun setBannerData(
        home_banner: Banner,
        banImageNameList: ArrayList<String>,
        bannerNameList: ArrayList<String>
    ) {
        home_banner.setImageLoader(GlideImageLoader())
        home_banner.setImages(banImageNameList)
        home_banner.setDelayTime(3000)
        home_banner.isAutoPlay(true)
        home_banner.start()
        home_banner.setOnBannerListener {
            ImageZoom.show(this, it, banImageNameList)
        }
    }
}
