/*
 * Shows the detail screen for one "performance" merchant, keyed by the "id" intent extra.
 * getDetails fetches the record and fills the banner, prices, contact rows and promotion icons,
 * then hands the same data to initMore for the picture and video sections. getQTTJ and
 * getUserComment load up to four recommended entries and at most one comment into their adapters.
 * Response fields such as id_2, tel, lat, lng, type1 to type3, video, video2, imageList and the
 * index fields are read later by the click handlers, so a tap before the details arrive sees the
 * empty defaults. initData wires every view and adapter before any request is queued, and a scroll
 * listener swaps between the white and the dark toolbar as the banner scrolls away.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.youth.banner.Banner

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Every request from this screen sends the literal type "performance" with the "id" extra. The
 * fields below start empty and are overwritten by each successful details response.
 */
class PerformanceDetailsActivity : BaseActivity() {
    /**
     * Set from getDetails and shown in full by the tv_more popup. It stays empty until the first
     * details response.
     */
    private var jieshao = ""
    /**
     * This is the id from the details body, not the intent extra. Only the collection call and the
     * dz list in ll_dz read it.
     */
    private var id_2: String = ""
    /**
     * Holds lb_img_a raw, without the baseTempUrl prefix. The banner adds the prefix itself, while
     * ll_dz passes this raw value on.
     */
    private var url: String = ""
    private var name: String = ""
    private var myd: String = ""
    private var xfz: String = ""
    /**
     * Empty until details arrive, so tv_dh passes an empty number to callTel before then.
     */
    private var tel: String = ""
    /**
     * The location tap does nothing while either lat or lng is still empty.
     */
    private var lat: String = ""
    private var lng: String = ""

    /**
     * Promotion ids for the three promotion rows. An empty value or "null" in any letter case
     * means there is no activity: the row shows a toast and its icon uses the inactive variant.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""
    /**
     * initMore normalises these to "" when the server sends null. An empty value hides that video
     * slot and makes its tap return early.
     */
    private var video: String = ""
    private var video2: String = ""

    /**
     * Written by the background thread in getUrlBitMap. It stays null until the first download
     * succeeds, and the share buttons pass whatever value it holds at tap time.
     */
    private var datas: ByteArray? = null  //分享用的缩略图数据


    // 图片列表
    private val imageList = ArrayList<String>()
    /**
     * Starts at -1 so the first image added to imageList gets position 0. initMore resets it on
     * every response.
     */
    private var imageIndex = -1
    /**
     * imageIndex1 to imageIndex5 record which imageList position each thumbnail opens. A slot with
     * no image keeps its old value, but its view is GONE and cannot be tapped.
     */
    private var imageIndex1 = 0
    private var imageIndex2 = 0
    private var imageIndex3 = 0
    private var imageIndex4 = 0
    private var imageIndex5 = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_performance_details
    }

    /**
     * Order matters: views, click handlers and both list adapters are set up first, and the list
     * fetches run inside initYHPJ and initQTTJ. The details request comes last, so every view its
     * callback writes is already configured.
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
     * Only configures views. No data is read here, so it can run before any response.
     */
    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(20f)
        )
        // Pull-to-refresh refetches only the details, not the comments or recommendations.
        // finishRefresh runs right after the request is queued, so the header closes before the
        // response arrives.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }
        // 市场价
        findViewById<TextView>(R.id.tv_ori_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线

        //标题图片
        Utils().toSetWH(
            this,
            findViewById<Banner>(R.id.home_banner),
            730,
            460,
            0
        )

        // iv_tpxq1 gets a 500 by 500 pair while the other four picture slots share 320 by 240. The
        // banner's 730 by 460 pair is the same ratio the scroll listener uses for its threshold.
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_tpxq1),
            500,
            500,
            20
        )
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_tpxq2),
            320,
            240,
            20
        )
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_tpxq3),
            320,
            240,
            20
        )
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_tpxq4),
            320,
            240,
            20
        )
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_tpxq5),
            320,
            240,
            20
        )

        // 视频尺寸
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_spzs1),
            400,
            200,
            20
        )
        // Both video thumbnails use the same 400 by 200 pair. rl_spzs1 and rl_spzs2 decide later
        // whether either one is shown.
        Utils().toSetWH(
            this,
            findViewById<ImageView>(R.id.iv_spzs2),
            400,
            200,
            20
        )
    }

    // 富文本数据
    private fun initMore(data: String) {
        // Parses the same data string getDetails already read. Every getString here throws when
        // its key is missing; that ends initMore and is caught by the try in getDetails.
        var dataJson = JSONObject(data)
        var jieshao = dataJson.getString("jieshao")
        // org.json's getString returns the text "null" for a JSON null. That text is mapped to ""
        // so that emptiness alone decides whether a slot is shown.
        var img_one = dataJson.getString("img_one").let { if (it == "null") "" else it }
        var img_two = dataJson.getString("img_two").let { if (it == "null") "" else it }
        var img_three = dataJson.getString("img_three").let { if (it == "null") "" else it }
        var img_four = dataJson.getString("img_four").let { if (it == "null") "" else it }
        var img_five = dataJson.getString("img_five").let { if (it == "null") "" else it }
        video = dataJson.getString("spzs")
        video2 = dataJson.getString("video2")

        // The video checks ignore letter case, unlike the image checks above, which match only
        // lower-case "null".
        video = if (video.toLowerCase(Locale.getDefault()) == "null") "" else video
        video2 = if (video2.toLowerCase(Locale.getDefault()) == "null") "" else video2

        var yuyue = dataJson.getString("yuyue")
        var hunlidt = dataJson.getString("hunlidt")
        var hunlijieshu = dataJson.getString("hunlijieshu")

        // 点击查看大图
        imageIndex = -1
        // Clearing the list and resetting the index keeps a refresh from appending duplicates to
        // imageList.
        imageList.clear()
        // Worked case: if only img_two and img_four are set, imageList becomes [two, four],
        // imageIndex2 is 0 and imageIndex4 is 1, while slots one, three and five are hidden.
        if (img_one == "") {
            findViewById<ImageView>(R.id.iv_tpxq1).visibility = View.GONE
        } else {
            // Relative paths get Utils.baseTempUrl in front, and the same prefixed string is what
            // the zoom viewer receives.
            imageList.add(Utils.baseTempUrl + img_one)
            imageIndex++
            imageIndex1 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq1).visibility = View.VISIBLE
        }
        if (img_two == "") {
            findViewById<ImageView>(R.id.iv_tpxq2).visibility = View.GONE
        } else {
            imageList.add(Utils.baseTempUrl + img_two)
            imageIndex++
            imageIndex2 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq2).visibility = View.VISIBLE
        }
        if (img_three == "") {
            findViewById<ImageView>(R.id.iv_tpxq3).visibility = View.GONE
        } else {
            imageList.add(Utils.baseTempUrl + img_three)
            imageIndex++
            imageIndex3 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq3).visibility = View.VISIBLE
        }
        if (img_four == "") {
            findViewById<ImageView>(R.id.iv_tpxq4).visibility = View.GONE
        } else {
            imageList.add(Utils.baseTempUrl + img_four)
            imageIndex++
            imageIndex4 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq4).visibility = View.VISIBLE
        }

        if (img_five == "") {
            findViewById<ImageView>(R.id.iv_tpxq5).visibility = View.GONE
        } else {
            imageList.add(Utils.baseTempUrl + img_five)
            imageIndex++
            imageIndex5 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq5).visibility = View.VISIBLE
        }

        // 赋值（显示图片）
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_one,
            findViewById<ImageView>(R.id.iv_tpxq1),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_two,
            findViewById<ImageView>(R.id.iv_tpxq2),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_three,
            findViewById<ImageView>(R.id.iv_tpxq3),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_four,
            findViewById<ImageView>(R.id.iv_tpxq4),
            12
        )
        ImageLoaderManager.loadRoundImage(
            this,
            Utils.baseTempUrl + img_five,
            findViewById<ImageView>(R.id.iv_tpxq5),
            12
        )
        // 控制视频区域显示
        if (video.length <= 0 && video2.length <= 0) {
            // Both video containers are hidden only when both urls are empty. Otherwise the
            // section is shown and each rl slot follows its own url.
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.VISIBLE

            //视频
            if (video.length > 0) {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.GONE
            }

            if (video2.length > 0) {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.GONE
            }
        }

        // These three rows show an empty string instead of the literal "null".
        findViewById<TextView>(R.id.tv_fwlc_1).text = if (yuyue == "null") "" else yuyue
        findViewById<TextView>(R.id.tv_fwlc_2).text = if (hunlidt == "null") "" else hunlidt
        findViewById<TextView>(R.id.tv_fwlc_3).text = if (hunlijieshu == "null") "" else hunlijieshu
    }

    /**
     * Casts v with as Banner?, so a view that is not a Banner throws ClassCastException, and a
     * null view fails at the !! below.
     */
    private fun setBannerData(
        v: View,
        images: ArrayList<String>,
        title: ArrayList<String>
    ) {
        val banner = v as Banner?
        //设置图片加载器
        banner!!.setImageLoader(GlideImageLoader())
        //设置图片集合
        banner.setImages(images)
        //设置轮播间隔时间
        banner.setDelayTime(3000)
        //设置自动轮播
        banner.isAutoPlay(true)
        banner.start()
        // A banner tap opens ImageZoom at the tapped position in the same images list. That list
        // is picsList from getDetails, so positions follow its lb_img_a to lb_img_d order.
        banner.setOnBannerListener { position ->
            ImageZoom.show(
                this,
                position,
                images
            )
        }
    }

    /**
     * Registers every handler once. Each one reads the fields at tap time, so later responses
     * change what a tap does without re-registering.
     */
    private fun initOnClick() {
        // Uses the intent "id" rather than id_2. Kotlin's toString on a missing extra yields the
        // text "null", which is then sent.
        findViewById<TextView>(R.id.tv_company_cert).setOnClickListener {
            showActivity(
                CompanyCertActivity::class.java, Bundle().apply {
                    putString("type", "performance")
                    putString("id", intent.getStringExtra("id").toString())//商家Id
                })
        }
        findViewById<TextView>(R.id.tv_location_icon).setOnClickListener {
            // Both coordinates must be non-empty before MapNavigationActivity is opened with them
            // and the name currently shown in tv_name.
            if (lat != "" && lng != "") {
                startActivity(
                    Intent(
                        this,
                        MapNavigationActivity::class.java
                    ).putExtra("lat", lat)
                        .putExtra("lng", lng).putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString())
                )
            }
        }

        // 公司介绍 更多
        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener {
            // Shows whatever jieshao holds at tap time, which is an empty string before the first
            // details response.
            PopWindowsUtils().showData(
                this,
                "公司介绍",
                jieshao
            )
        }
        // The three promotion rows differ only in the field read (type1, type2, type3) and the
        // "type" value sent ("1", "2", "3"). An empty or "null" id shows a toast instead of
        // opening the page.
        findViewById<LinearLayout>(R.id.ll_xsqg).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")

            val lowerType = type1.toLowerCase()
            if (lowerType.toLowerCase() == "null" || lowerType == "") {
                showToast("暂无活动")
            } else {

                showActivity(
                    PromotionToolsDetailsActivity::class.java, Bundle().apply {
                        putString("type", "1")
                        putString("id", type1)
                    })
            }
        }
        findViewById<LinearLayout>(R.id.ll_hyzl).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")

            val lowerType = type2.toLowerCase()
            if (lowerType.toLowerCase() == "null" || lowerType == "") {
                showToast("暂无活动")
            } else {
                showActivity(
                    PromotionToolsDetailsActivity::class.java, Bundle().apply {
                        putString("type", "2")
                        putString("id", type2)
                    })
            }
        }
        findViewById<LinearLayout>(R.id.ll_pthd).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")

            val lowerType = type3.toLowerCase()
            if (lowerType.toLowerCase() == "null" || lowerType == "") {
                showToast("暂无活动")
            } else {
                showActivity(
                    PromotionToolsDetailsActivity::class.java, Bundle().apply {
                        putString("type", "3")
                        putString("id", type3)
                    })
            }
        }

        // 评论 显示更多
        findViewById<TextView>(R.id.tv_more1).setOnClickListener {
            // Opens the full comment list for the intent id. This screen itself shows at most one
            // comment.
            showActivity(
                CommentActivity::class.java,
                Bundle().apply {
                    putString("type", "performance")
                    putString("id", intent.getStringExtra("id").toString())
                })
        }

        // 点击查看大图
        findViewById<ImageView>(R.id.iv_tpxq1).setOnClickListener {
            // Each thumbnail opens the viewer at the position initMore stored. With only img_two
            // and img_four present, tapping slot four opens position 1 of a two-item list.
            ImageZoom.show(
                this,
                imageIndex1,
                imageList
            )
        }
        findViewById<ImageView>(R.id.iv_tpxq2).setOnClickListener {
            ImageZoom.show(
                this,
                imageIndex2,
                imageList
            )

        }
        findViewById<ImageView>(R.id.iv_tpxq3).setOnClickListener {
            ImageZoom.show(
                this,
                imageIndex3,
                imageList
            )
        }
        findViewById<ImageView>(R.id.iv_tpxq4).setOnClickListener {
            ImageZoom.show(
                this,
                imageIndex4,
                imageList
            )

        }
        findViewById<ImageView>(R.id.iv_tpxq5).setOnClickListener {
            ImageZoom.show(
                this,
                imageIndex5,
                imageList
            )
        }

        // 视频
        findViewById<ImageView>(R.id.iv_spzs1).setOnClickListener {
            // An empty url returns without opening the player. This can only happen before details
            // arrive, because initMore hides empty slots.
            if (video == "")
                return@setOnClickListener
            showActivity(
                VideoPlayActivity::class.java,
                Bundle().apply {
                    putString("videoUrl", video)
                })
        }
        findViewById<ImageView>(R.id.iv_spzs2).setOnClickListener {
            if (video2 == "")
                return@setOnClickListener
            showActivity(
                VideoPlayActivity::class.java,
                Bundle().apply {
                    putString("videoUrl", video2)
                })
        }

        // 收藏
        findViewById<TextView>(R.id.tv_sc).setOnClickListener {
            // Any loginFlag other than 1 opens the login pop-up. With flag 1, an empty "user"
            // value is refused with a toast, and only a non-empty one reaches collection with
            // id_2.
            var loginFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag != 1) {
                PopUtils.popLoginView(
                    this,
                    "1"
                )
            } else {
                var user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user == "") {
                    showToast("用户才能收藏，商家无法收藏!")
                } else {
                    PopWindowsUtils().collection(this, id_2, "performance")
                }
            }
        }
        // tel is empty until the first details response.
        findViewById<TextView>(R.id.tv_dh).setOnClickListener {
            PopWindowsUtils().callTel(
                this,
                tel
            )
        }
        // Same login and "user" gating as tv_sc, but it opens AddCommentActivity for the intent id
        // instead.
        findViewById<TextView>(R.id.tv_ly).setOnClickListener {
            var loginFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (loginFlag != 1) {
                PopUtils.popLoginView(
                    this,
                    "1"
                )
            } else {
                var user = SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user == "") {
                    showToast("用户才能评价，商家无法评价!")
                } else {

                    showActivity(
                        AddCommentActivity::class.java, Bundle().apply {
                            putString("type", "performance")
                            putString("id", intent.getStringExtra("id").toString())//商家Id
                        })
                }
            }
        }

        // 点赞
        findViewById<LinearLayout>(R.id.ll_dz).setOnClickListener {
            // toDZ receives the values by position only, so changing the order of these adds
            // changes what each index holds.
            var dataList = ArrayList<String>().apply {
                add(id_2)
                add(url)
                add(name)
                add(tel)
                add(myd)
                add(xfz)
                add("performance")
            }

            PopWindowsUtils().toDZ(this, dataList)
        }
    }

    private fun initOnClickNew() {

        // mutate() gives this view its own copy of the background drawable, so setting alpha does
        // not also fade other views that share the same resource.
        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var wh = Utils().getWH(this)
            var isFree_wh =
                (wh.get(0) as Int * 460) / 730
            Log.e("scrollYscrollY1", isFree_wh.toString())
            // Below the threshold the alpha is scrollY / 3, so scrollY 300 gives 100. For the 1080
            // case the alpha peaks at 181 just before the switch sets it to 255.
            if (scrollY < isFree_wh * 0.8) {
                findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                    .alpha = scrollY / 3 //背景透明度随滑动距离变化，255为完全不透明
                Log.e("scrollYscrollY1", scrollY.toString())
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_white)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_white)
                findViewById<TextView>(R.id.title_black).text = ""
                findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.GONE
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                // Past the threshold the white toolbar is fully opaque, the icons turn dark, and
                // the title shows the name from the latest details.
                findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                    .alpha = 255
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_black)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_black)
                findViewById<TextView>(R.id.title_black).text = name
                findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.VISIBLE
            }

        })

        // Closes the keyboard before finish so it is not left open over the previous screen.
        findViewById<RelativeLayout>(R.id.backImage_black).setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()

        }

        // Both share buttons send the same path and the current datas, which may still be null if
        // the thumbnail download has not finished or has failed.
        findViewById<RelativeLayout>(R.id.rl_share_black).setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/artgoods/artgoods", datas)
        }

        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/artgoods/artgoods", datas)
        }
    }

    /**
     * Returning to this screen reloads only the comment list. Details and recommendations keep
     * their earlier values.
     */
    override fun onRestart() {
        super.onRestart()

        getUserComment()
    }

    // 下载首图并压缩为分享缩略图
    private fun getUrlBitMap(url: String) {
        // Android does not allow network access on the main thread, so the download runs on a
        // plain thread. Any failure leaves datas as it was.
        var thread = Thread(Runnable {
            // Runs off the main thread and writes datas directly, with no callback to the UI.
            var `is`: InputStream? = null
            var urlConn: HttpURLConnection? = null
            try {
                val imageUrl = URL(url)
                urlConn = imageUrl.openConnection() as HttpURLConnection
                urlConn.doInput = true
                urlConn.connect()
                `is` = urlConn.inputStream
                val bitmap = BitmapFactory
                    .decodeStream(`is`)
                // The image is stretched to a fixed 400 by 250 whatever its source shape, then
                // stored as JPEG at quality 100. A null decode makes createScaledBitmap throw,
                // which the catch absorbs.
                val bitmap2 = Bitmap.createScaledBitmap(bitmap, 400, 250, true)
                var baos = ByteArrayOutputStream()
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                // datas is replaced only after the whole download and encode succeed, so a failure
                // keeps the previous thumbnail.
                datas = baos.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream and connection are released on every path, including after an
                // exception.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                urlConn?.disconnect()
            }
        })
        thread.start()
    }

    // 推荐企业更多
    private var tenModelListModels: ArrayList<TenModelListModel> = ArrayList()
    /**
     * getQTTJ refills tenModelListModels in place and then calls notifyDataSetChanged on this
     * adapter.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null

    /**
     * Both callbacks do the same thing: they start a new PerformanceDetailsActivity for the tapped
     * item's id, stacking another detail screen on this one.
     */
    private fun initQTTJ() {
        tenModelListAdapter =
            TenModelListQTTJAdapter(
                this,
                tenModelListModels,
                { position, v ->
                    startActivity(
                        Intent(
                            this,
                            PerformanceDetailsActivity::class.java
                        ).putExtra(
                            "id",
                            tenModelListModels[position].id
                        )
                    )
                },
                { position, v ->
                    startActivity(
                        Intent(
                            this,
                            PerformanceDetailsActivity::class.java
                        ).putExtra(
                            "id",
                            tenModelListModels[position].id
                        )
                    )
                }
            )
        findViewById<CustomGridView>(R.id.data_list).setAdapter(tenModelListAdapter)
        tenModelListAdapter?.notifyDataSetChanged()

        // 获取数据
        getQTTJ()
    }

    /**
     * Asks for other "performance" entries related to the intent id, and fills at most four models
     * through dataToJSON.
     */
    private fun getQTTJ() {
        RestClient.getInstance()
            .getOtherList("performance", intent.getStringExtra("id").toString())
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        var result = response!!.body()
                        Log.e(
                            "getNineModelList",
                            "getNineModelList===" + result
                        )
                        var jsonObject = JSONObject(result)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        val data = jsonObject.getString("data")

                        // A code other than "200" shows the server message and leaves the current
                        // list untouched.
                        if (code != "200") {
                            CustomToast.showToast(this@PerformanceDetailsActivity, msg)
                            return
                        }
                        // The list is cleared before the length check, so an empty array also
                        // empties the list.
                        if (!tenModelListModels.isEmpty()) {
                            tenModelListModels.clear()
                        }
                        // 最多展示4条推荐
                        val dataJsonArray = JSONArray(data)
                        if (dataJsonArray.length() == 0) {
                            return
                        }
                        // Worked case: seven items fill indices 0 to 3, and two items fill 0 and
                        // 1.
                        if (dataJsonArray.length() >= 4) {
                            for (k in 0..3) {
                                dataToJSON(dataJsonArray, k)
                            }
                        } else {
                            for (k in 0 until dataJsonArray.length()) {
                                dataToJSON(dataJsonArray, k)
                            }
                        }

                        tenModelListAdapter?.notifyDataSetChanged()

                    } catch (e: Exception) {

                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@PerformanceDetailsActivity)
                }
            })

    }

    /**
     * id, lb_img_a, sj_name, paiming, xingfuzhi, hg_sl, zs_sl and jb_sl are required, and
     * getString throws if any is missing. That ends the loop in getQTTJ, so later items are not
     * added.
     */
    private fun dataToJSON(dataJsonArray: JSONArray, k: Int) {
        val jObject = dataJsonArray.getJSONObject(k)

        val id = jObject.getString("id")
        val lbImgA = jObject.getString("lb_img_a")
        val sjName = jObject.getString("sj_name")
        val paiming = jObject.getString("paiming")
        val xingfuzhi = jObject.getString("xingfuzhi")
        val hgSl: String = jObject.getString("hg_sl")
        val zsSl: String = jObject.getString("zs_sl")
        val jbSl: String = jObject.getString("jb_sl")
        // Optional keys fall back to defaults: dz to "0" and the rest to "".
        val dz = if (jObject.has("dz")) jObject.getString("dz") else "0"
        val img1 = if (jObject.has("img1")) jObject.getString("img1") else ""
        val img2 = if (jObject.has("img2")) jObject.getString("img2") else ""
        val img3 = if (jObject.has("img3")) jObject.getString("img3") else ""
        var phone = if (jObject.has("phone")) jObject.getString("phone") else ""
        var logo = if (jObject.has("logo")) jObject.getString("logo") else ""
        // Worked case: "a.png" becomes baseTempUrl + "a.png", a value starting with "http" is kept
        // as is, and "" or "null" stay "".
        logo = if (logo == "" || logo == "null") "" else {
            if (!logo.startsWith("http")) Utils.baseTempUrl + logo else logo
        }
        val price = if (jObject.has("price")) jObject.getString("price") else ""
        var itemVideo = if (jObject.has("spzs")) jObject.getString("spzs") else ""
        itemVideo = if (itemVideo.toLowerCase(Locale.getDefault()) == "null") "" else itemVideo
        var itemVideo2 = if (jObject.has("video2")) jObject.getString("video2") else ""
        itemVideo2 = if (itemVideo2.toLowerCase(Locale.getDefault()) == "null") "" else itemVideo2
        val picsList = ArrayList<String>() //存放图片

        // Each recommended model carries a single picture, lb_img_a, with the prefix added.
        picsList.add(Utils.baseTempUrl + lbImgA)

        val model =
            TenModelListModel(
                id,
                picsList,
                sjName,
                paiming,
                xingfuzhi,
                hgSl,
                zsSl,
                jbSl,
                dz,
                img1,
                img2,
                img3,
                phone, logo,
                price,
                itemVideo,
                itemVideo2
            )
        tenModelListModels.add(model)
    }

    /**
     * Loads the merchant record, updates the fields the handlers read, binds the header views and
     * finally calls initMore with the same data string.
     */
    private fun getDetails() {
        checekNetIsConneted()
        RestClient.getInstance().getModelDetails(
            "performance",
            intent.getStringExtra("id").toString()
        ).enqueue(object : Callback("getModelDetails=performance=") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                    var result = response!!.body()
                    var jsonObject = JSONObject(result)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    // A code other than "200" shows the message and changes nothing. Empty or
                    // "null" data also returns before any field is touched.
                    if (code != "200") {
                        CustomToast.showToast(this@PerformanceDetailsActivity, msg)
                        return
                    }
                    if (data == null || data == "" || data == "null") {
                        return
                    }
                    var detaileJob = JSONObject(data)

                    // this@ qualifies the activity fields where a local of the same name is also
                    // declared in this callback.
                    this@PerformanceDetailsActivity.id_2 = detaileJob.getString("id")
                    name = detaileJob.getString("sj_name")
                    url = detaileJob.getString("lb_img_a")
                    var lb_img_b = detaileJob.getString("lb_img_b")
                    var lb_img_c = detaileJob.getString("lb_img_c")
                    var lb_img_d = detaileJob.getString("lb_img_d")


                    // create_by_user arrives as a nested JSON object, read as a string and parsed
                    // again to get the company name.
                    var user = JSONObject(detaileJob.getString("create_by_user"))
                    var companyName = user.getString("name")
                    var tel1 = detaileJob.getString("phone")
                    // tel, jieshao, lat and lng are copied to fields here because click handlers
                    // read them long after this callback returns.
                    this@PerformanceDetailsActivity.tel = tel1
                    var address = detaileJob.getString("address")
                    var jieshao = detaileJob.getString("jieshao")
                    this@PerformanceDetailsActivity.jieshao = jieshao

                    // 位置信息
                    this@PerformanceDetailsActivity.lat = detaileJob.getString("lat")
                    this@PerformanceDetailsActivity.lng = detaileJob.getString("lng")

                    var xingfuzhi = detaileJob.getString("xingfuzhi")
                    // paiming is kept as myd and xingfuzhi as xfz; both go into the ll_dz list,
                    // and myd also feeds the "No." label.
                    var myd = detaileJob.getString("paiming")
                    this@PerformanceDetailsActivity.myd = myd
                    this@PerformanceDetailsActivity.xfz = xingfuzhi

                    var hg_sl = detaileJob.getString("hg_sl")
                    var zs_sl = detaileJob.getString("zs_sl")
                    var jb_sl = detaileJob.getString("jb_sl")

                    // price, dz, img1 to img3 and type1 to type3 are optional, while yl_price and
                    // every other key above must be present or the whole binding is aborted.
                    var price1 = if (detaileJob.has("price")) detaileJob.getString("price") else ""
                    var yl_price = detaileJob.getString("yl_price")
                    var dz = if (detaileJob.has("dz")) detaileJob.getString("dz") else "0"
                    var img_btn = if (detaileJob.has("img1")) detaileJob.getString("img1") else ""
                    var img_btn2 = if (detaileJob.has("img2")) detaileJob.getString("img2") else ""
                    var img_btn3 = if (detaileJob.has("img3")) detaileJob.getString("img3") else ""

                    // 促销活动 id
                    type1 = if (detaileJob.has("type1")) detaileJob.getString("type1") else ""
                    type2 = if (detaileJob.has("type2")) detaileJob.getString("type2") else ""
                    type3 = if (detaileJob.has("type3")) detaileJob.getString("type3") else ""
                    // 限时抢购
                    if (type1 != "") {
                        // Each promotion icon uses its active image only when the id is non-empty
                        // and not "null" in any letter case. Otherwise the inactive variant is
                        // shown.
                        if (type1.toLowerCase() != "null")
                            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg)
                        else
                            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                    } else {
                        findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                    }
                    // 会员折扣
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


                    val picsList = ArrayList<String>() //存放图片
                    val titlesList = ArrayList<String>() //存放标题
                    // Only non-empty, non-"null" images enter the banner, so lb_img_a and lb_img_c
                    // alone give a two-item banner in that order.
                    if (url != "" && url != "null") {
                        picsList.add(Utils.baseTempUrl + url)
                        titlesList.add(name)
                    }

                    // 备用图片
                    if (lb_img_b != "" && lb_img_b != "null") {
                        picsList.add(Utils.baseTempUrl + lb_img_b)
                        titlesList.add(name)
                    }

                    if (lb_img_c != "" && lb_img_c != "null") {
                        picsList.add(Utils.baseTempUrl + lb_img_c)
                        titlesList.add(name)
                    }

                    if (lb_img_d != "" && lb_img_d != "null") {
                        picsList.add(Utils.baseTempUrl + lb_img_d)
                        titlesList.add(name)
                    }

                    // banner
                    val banner = findViewById<Banner>(R.id.home_banner)
                    setBannerData(banner, picsList, titlesList)

                    // 获取分享缩略图
                    if (picsList.isNotEmpty())
                        // The first banner image, with its prefix already added, becomes the
                        // source of the share thumbnail.
                        getUrlBitMap(picsList[0])

                    // The dz checks below use toInt, so a value that is not an integer throws
                    // there. The catch then skips the remaining binding, initMore included.
                    findViewById<TextView>(R.id.tv_name).text = name


                    // 按点赞数显示等级图标
                    if (dz.toInt() >= 2000) {
                        // Thresholds are tested from the highest down: dz 2500 loads lvUrl, 1200
                        // loads lzUrl, and 600 loads lxUrl. Below 500 no branch runs and iv_jp
                        // keeps whatever visibility it already had.
                        findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(
                            this@PerformanceDetailsActivity,
                            Utils.lvUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    } else if (dz.toInt() >= 1000) {
                        findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(
                            this@PerformanceDetailsActivity,
                            Utils.lzUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    } else if (dz.toInt() >= 500) {
                        findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                        ImageLoaderManager.loadImage(
                            this@PerformanceDetailsActivity,
                            Utils.lxUrl,
                            findViewById<ImageView>(R.id.iv_jp)
                        )
                    }
                    // 金额
                    if (price1 == "0") {
                        // Worked case: price1 "0" shows the negotiable text with no original
                        // price. price1 "299" with yl_price "399" shows "￥299" and a struck
                        // "￥399", while yl_price "0" hides the original price.
                        findViewById<TextView>(R.id.tv_price).text = "面议"
                        findViewById<TextView>(R.id.tv_ori_price).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_price).text = "￥$price1"
                        // 市场价 原价
                        if (yl_price == "0") {
                            findViewById<TextView>(R.id.tv_ori_price).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_ori_price).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_ori_price).text =
                                "￥" + yl_price
                        }
                    }

                    findViewById<TextView>(R.id.tv_myd).text = "No.$myd"
                    findViewById<TextView>(R.id.tv_dz).text = dz

                    findViewById<TextView>(R.id.tv_company_name).text = companyName
                    // 手机号 大字体
                    findViewById<TextView>(R.id.tv_tel).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        12f
                    )
                    // The size is first reset to 12sp so that a refresh where dz has dropped below
                    // 500 does not keep the 16sp from an earlier response.
                    if (dz.toInt() >= 500) {
                        findViewById<TextView>(R.id.tv_tel).setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            16f
                        )
                    }
                    findViewById<TextView>(R.id.tv_tel).text = tel1
                    findViewById<TextView>(R.id.tv_address).text = address
                    findViewById<TextView>(R.id.tv_intro).text = jieshao

                    // These three rows are optional and show "" when their key is absent. Only
                    // work_year gets the year suffix.
                    findViewById<TextView>(R.id.tv_gznx).text =
                        if (detaileJob.has("work_year")) detaileJob.getString("work_year") + " 年" else ""
                    findViewById<TextView>(R.id.tv_lx).text =
                        if (detaileJob.has("type_str")) detaileJob.getString("type_str") else ""
                    findViewById<TextView>(R.id.tv_tdrs).text =
                        if (detaileJob.has("tdrs")) detaileJob.getString("tdrs") else ""

                    /**
                     * 富文本数据
                     */
                    initMore(data)
                } catch (e: Exception) {
                    // The exception is only printed. Fields assigned before the failing line keep
                    // their new values while later views keep the old ones.
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                // A transport error goes to requestError. The views and fields keep the previous
                // response.
                Utils().requestError(this@PerformanceDetailsActivity)
            }
        })
    }

    // 用户评论
    var userModels: ArrayList<UserCommentModel> = ArrayList()
    /**
     * Built in initYHPJ around userModels, which getUserComment clears and refills in place.
     */
    private var userAdapter: UserCommentAdapter? = null

    // 初始化
    private fun initYHPJ() {
        // Sets up the comment adapter with image-zoom and delete callbacks, attaches it to
        // data_list_pj, then starts the first comment fetch.
        userAdapter = UserCommentAdapter(
            this,
            userModels,
            object : UserCommentAdapter.DelCallBack {
                override fun imageClick(position: Int, child_position: Int) {
                    var imageBitmapList = ArrayList<String>()
                    // Only non-empty img1 to img4 go into the list, prefixed with Utils.baseUrl
                    // rather than baseTempUrl. With img2 empty, position 1 opens img3.
                    if (userModels.get(position).img1.toString() != "") {
                        imageBitmapList.add(
                            Utils.baseUrl + userModels.get(position).img1
                        )
                    }
                    if (userModels.get(position).img2.toString() != "") {
                        imageBitmapList.add(
                            Utils.baseUrl + userModels.get(position).img2
                        )
                    }
                    if (userModels.get(position).img3.toString() != "") {
                        imageBitmapList.add(
                            Utils.baseUrl + userModels.get(position).img3
                        )
                    }
                    if (userModels.get(position).img4.toString() != "") {
                        imageBitmapList.add(
                            Utils.baseUrl + userModels.get(position).img4
                        )
                    }
                    // A child_position past the end of the built list returns without opening the
                    // viewer.
                    if (child_position > imageBitmapList.size - 1)
                        return
                    ImageZoom.show(
                        this@PerformanceDetailsActivity,
                        child_position,
                        imageBitmapList
                    )
                }

                // Deletion asks for confirmation first, and only onDel calls delComment with that
                // comment's id.
                override fun del(position: Int) {
                    PopUtils.popDelComment(
                        this@PerformanceDetailsActivity,
                        object : PopUtils.DelCommentCallBack {
                            override fun onDel() {
                                // 删除接口
                                delComment(
                                    this@PerformanceDetailsActivity,
                                    userModels.get(position).id
                                )
                            }
                        }
                    )
                }
            }
        )

        // With ?. the assignment is skipped when the layout has no data_list_pj.
        findViewById<CustomListView>(R.id.data_list_pj)?.adapter = userAdapter

        userAdapter?.notifyDataSetChanged()

        // 获取数据
        getUserComment()
    }

    /********************************************************
     * 评论 > 删除评论
     *****************************************************/
    fun delComment(
        ac: BaseActivity,
        id: String
    ) {
        // The loading dialog shown here is dismissed on both the failure path and the response
        // path.
        ac.showLoadingDialog()

        RestClient.getInstance().delComment(id).enqueue(object : retrofit2.Callback<String> {

            override fun onFailure(call: retrofit2.Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)

            }

            override fun onResponse(
                call: retrofit2.Call<String>?,
                response: retrofit2.Response<String>?
            ) {
                ac.dismissLoadingDialog()
                try {
                    val result = response!!.body()
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")

                    // A code other than "200" shows the server message and skips the reload.
                    if (code != "200") {
                        CustomToast.showToast(ac, msg)
                        return
                    }
                    CustomToast.showToast(ac, "删除成功")
                    // After a successful delete the list is fetched again, so the next comment, if
                    // any, takes the single slot.
                    getUserComment()

                } catch (e: Exception) {
                    // A parse failure reports an error but still reloads, so the list matches the
                    // server either way.
                    e.printStackTrace()
                    Utils().requestError(ac)
                    getUserComment()
                }
            }

        })
    }


    /**
     * Public, and also called from onRestart and after a delete. It replaces userModels with at
     * most the first comment in the response.
     */
    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance().getComment("performance", intent.getStringExtra("id").toString())
            .enqueue(object : Callback("getComment=performance=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    var result = response!!.body()
                    var jsonObject = JSONObject(result)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    // A code other than "200" shows the message and keeps the current list.
                    if (code != "200") {
                        showToast(msg)
                        return
                    }

                    if (!userModels.isEmpty()) {
                        userModels.clear()
                    }

                    // 只展示第一条评论
                    var jsonData = JSONArray(data)
                    // The loop runs once when the array has any element and not at all when it is
                    // empty. An empty response therefore leaves the list cleared.
                    for (i in 0 until if (jsonData.length() < 1) 0 else 1) {
                        var job = jsonData.getJSONObject(i)

                        val id = job.getString("id")
                        var type_id = job.getString("type_id")
                        var nickname = job.getString("nickname")
                        var head_pic = job.getString("head_pic")
                        var content = job.getString("content")
                        var create_time = job.getString("create_time")
                        // is_mime is read as a boolean and defaults to false when absent. The four
                        // images default to "".
                        var is_mime = if (job.has("is_mime")) job.getBoolean("is_mime") else false
                        var img1 = if (job.has("img1")) job.getString("img1") else ""
                        var img2 = if (job.has("img2")) job.getString("img2") else ""
                        var img3 = if (job.has("img3")) job.getString("img3") else ""
                        var img4 = if (job.has("img4")) job.getString("img4") else ""

                        var userInfo = UserCommentModel(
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
                        userModels.add(userInfo)
                    }
                    userAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Errors are ignored here, so a failed load leaves the previous comment on screen.
                override fun onError(call: Call<String>) {
                }
            })
    }
}
