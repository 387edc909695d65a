/*
 * Shows a detail page for one item of the "emcee" category, using the "id" intent extra: a banner,
 * prices, ranking, contact data, a gallery of up to five thumbnails, up to two videos,
 * service-flow text, up to four other items and the first comment. initData sets up the views and
 * listeners, then starts three asynchronous Retrofit requests (details, other items, comments).
 * Their callbacks parse the org.json responses into fields and views. Click listeners read fields
 * that getDetails fills, such as id_2, tel, lat/lng and type1..3, so before that request succeeds
 * they act on empty strings. A background thread downloads the first banner image into datas for
 * the share popups, and onRestart plus a successful delete reload the comment list.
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
 * Text fields start as "" and are overwritten from the details response. JSONObject.getString
 * turns a JSON null into the text "null", so checks throughout treat both "" and "null" as absent.
 */
class EmceeDetailsActivity : BaseActivity() {
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var userAdapter: UserCommentAdapter? = null

    /**
     * Shared by reference with userAdapter: getUserComment clears and refills this list, then
     * notifies the adapter. It holds at most one comment, because only the first array element is
     * loaded.
     */
    var userModels = ArrayList<UserCommentModel>()
    /**
     * Shared by reference with tenModelListAdapter and filled by dataToJSON with at most four
     * items. The adapter's click lambdas index into it by position.
     */
    private var tenModelListModels = ArrayList<TenModelListModel>()
    /**
     * Server-side id read from the details response. Favorite and like use it, while every request
     * still uses the intent's "id" extra.
     */
    private var id_2 = ""
    private var url = ""
    private var name = ""
    /**
     * myd receives the response's paiming value and xfz its xingfuzhi value. The like popup sends
     * both.
     */
    private var myd = ""
    private var xfz = ""
    private var tel = ""
    /**
     * Stay "" until details load. The navigation listener does nothing while either one is empty.
     */
    private var lat = ""
    private var lng = ""
    /**
     * JPEG bytes of the first banner image, scaled to 400x250 and written by the getUrlBitMap
     * thread. This stays null until that download finishes, and the share listeners pass whatever
     * is present at tap time.
     */
    private var datas: ByteArray? = null
    private var jieshao = ""
    /**
     * Promotion ids for the three activity tiles. "" or "null" means no promotion, which shows a
     * grey icon and a toast on tap.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""
    /**
     * Normalised by initMore so that "" alone means no video. The video tiles and the section
     * visibility depend on that.
     */
    private var video = ""
    private var video2 = ""
    /**
     * imageList holds the full URLs of the visible gallery thumbnails in display order. imageIndex
     * counts through it from -1, and imageIndex1..5 store each thumbnail's position in imageList
     * for ImageZoom.
     */
    private val imageList = ArrayList<String>()
    private var imageIndex = -1
    private var imageIndex1: Int = 0
    private var imageIndex2: Int = 0
    private var imageIndex3: Int = 0
    private var imageIndex4: Int = 0
    private var imageIndex5: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_emcee_details
    }

    /**
     * Listeners and adapters are set up before any request runs. initYHPJ, initQTTJ and getDetails
     * each enqueue their own call, so the three responses can arrive in any order.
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
     * Reloads comments on return from another screen, so a comment posted in AddCommentActivity
     * shows up here.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).run {
            setRefreshHeader(ClassicsHeader(this@EmceeDetailsActivity).setDrawableArrowSize(20f))
            // A pull only reloads the details. finishRefresh runs right after enqueueing, so the
            // header closes before the response arrives.
            setOnRefreshListener { refreshLayout ->
                getDetails()
                refreshLayout.finishRefresh()
            }
        }
        findViewById<TextView>(R.id.tv_ori_price).apply {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线,0x10
        }
        // The banner gets 730:460 proportions. The scroll listener in initOnClickNew uses the same
        // 460/730 factor to work out the banner height.
        Utils().toSetWH(this, findViewById(R.id.home_banner), 730, 460, 0)
        Utils().toSetWH(this, findViewById(R.id.iv_tpxq1), 500, 500, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_tpxq2), 320, 240, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_tpxq3), 320, 240, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_tpxq4), 320, 240, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_tpxq5), 320, 240, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_spzs1), 400, 200, 20)
        Utils().toSetWH(this, findViewById(R.id.iv_spzs2), 400, 200, 20)
    }

    private fun initOnClick() {
        // The cert screen receives the category "emcee" and the intent id. If that extra is
        // missing, toString() on null sends the text "null".
        findViewById<TextView>(R.id.tv_company_cert).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "emcee")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CompanyCertActivity::class.java, bundle)
        }
        //导航
        findViewById<TextView>(R.id.tv_location_icon).setOnClickListener {
            // Only checks for "", so the navigation screen opens with whatever text the server
            // returned for lat and lng, including "null".
            if (lat != "" && lng != "") {
                val intent = Intent(this, MapNavigationActivity::class.java)
                intent.putExtra("lat", lat)
                intent.putExtra("lng", lng)
                intent.putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString())
                startActivity(intent)
            }
        }
        //查看更多
        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener {
            // Shows the full jieshao text stored by getDetails in a popup titled with the
            // company-intro string.
            PopWindowsUtils().showData(this, "公司介绍", jieshao)
        }

        //限时抢购
        findViewById<LinearLayout>(R.id.ll_xsqg).setOnClickListener {
            // The login flag read here is discarded. Only the type1 check below decides the
            // outcome.
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // A missing or "null" promotion id shows the "no activity" toast and stops. Otherwise
            // PromotionToolsDetailsActivity opens with type "1" and the id. The next two tiles
            // repeat this with type "2" and "3".
            if (type1.toLowerCase().toLowerCase() == "null" || type1.toLowerCase() == "") {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putString("id", type1)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }
        //婚宴专利
        findViewById<LinearLayout>(R.id.ll_hyzl).setOnClickListener {
            SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type2.toLowerCase().toLowerCase() == "null" || type2.toLowerCase() == "") {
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
            if (type3.toLowerCase().toLowerCase() == "null" || type3.toLowerCase() == "") {
                showToast("暂无活动")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("type", "3")
            bundle.putString("id", type3)
            showActivity(PromotionToolsDetailsActivity::class.java, bundle)
        }

        //查看更多
        findViewById<TextView>(R.id.tv_more1).setOnClickListener {
            // Opens the full comment list for this item, because this page loads only the first
            // comment.
            val bundle = Bundle()
            bundle.putString("type", "emcee")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(CommentActivity::class.java, bundle)
        }
        //图片预览
        findViewById<ImageView>(R.id.iv_tpxq1).setOnClickListener {
            // imageIndex1..5 are positions in imageList, which initMore rebuilds. A thumbnail
            // whose path is empty is GONE and cannot be tapped, so its stale index is never used.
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

        //视频展示
        findViewById<ImageView>(R.id.iv_spzs1).setOnClickListener {
            // An empty video means nothing to play; initMore also hides that tile in that case.
            if (video == "") {
                return@setOnClickListener
            }
            val bundle2 = Bundle()
            bundle2.putString("videoUrl", video)
            showActivity(VideoPlayActivity::class.java, bundle2)
        }

        findViewById<ImageView>(R.id.iv_spzs2).setOnClickListener {
            if (video2 == "") {
                return@setOnClickListener
            }
            val bundle2 = Bundle()
            bundle2.putString("videoUrl", video2)
            showActivity(VideoPlayActivity::class.java, bundle2)
        }

        //收藏
        findViewById<TextView>(R.id.tv_sc).setOnClickListener {
            // Favoriting requires loginFlag 1, otherwise the login popup opens. A logged-in
            // account with an empty "user" entry gets the toast saying merchants cannot favorite.
            val flag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (flag != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            } else {
                val user: String =
                    SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user == "") {
                    showToast("用户才能收藏，商家无法收藏!")
                    return@setOnClickListener
                }
            }
            // Uses id_2, which stays "" until the details request succeeds.
            PopWindowsUtils().collection(this, id_2, "emcee")
        }

        //打电话
        findViewById<TextView>(R.id.tv_dh).setOnClickListener {
            PopWindowsUtils().callTel(this, tel)
        }

        //留言
        findViewById<TextView>(R.id.tv_ly).setOnClickListener {
            // Posting a comment uses the same two-step gate as favoriting: logged in, and a
            // non-empty "user" entry.
            val flag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (flag != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            } else {
                val user: String =
                    SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (user == "") {
                    showToast("用户才能评价，商家无法评价!")
                    return@setOnClickListener
                }
            }
            val bundle = Bundle()
            bundle.putString("type", "emcee")
            bundle.putString("id", intent.getStringExtra("id").toString())
            showActivity(AddCommentActivity::class.java, bundle)
        }

        //点赞
        findViewById<LinearLayout>(R.id.ll_dz).setOnClickListener {
            // A positional list with no keys: id, the relative lb_img_a path (not prefixed with
            // the base URL), name, phone, paiming, xingfuzhi, then the category.
            val datas = ArrayList<String>()
            datas.add(id_2)
            datas.add(url)
            datas.add(name)
            datas.add(tel)
            datas.add(myd)
            datas.add(xfz)
            datas.add("emcee")

            PopWindowsUtils().toDZ(this, datas)
        }
    }

    private fun initOnClickNew() {
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other views that share the same background resource.
        findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
            .alpha = 0//顶部栏背景透明
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                //滑动距离小于banner图高度的0.8时，背景透明度随滑动渐变
                val i =
                    (Utils().getWH(this)[0] * 460) / 730
                Log.e("scrollYscrollY1", i.toString())
                // Below the threshold the alpha is scrollY / 3 in integer division. For example,
                // 300 gives 100, and 543 gives 181, the highest value before it jumps to 255.
                if (scrollY < i * 0.8) {
                    findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                        .alpha = (scrollY / 3)
                    Log.e("scrollYscrollY1", scrollY.toString())
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_white)
                    findViewById<ImageView>(R.id.iv_share)
                        .setImageResource(R.mipmap.icon_share_white)
                    findViewById<TextView>(R.id.title_black).text = ""
                    findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.GONE
                } else {
                    Log.e("scrollYscrollY3", scrollY.toString())
                    findViewById<LinearLayout>(R.id.toolbar_detail_white).background.mutate()
                        .alpha = 255
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_black)
                    findViewById<ImageView>(R.id.iv_share)
                        .setImageResource(R.mipmap.icon_share_black)
                    findViewById<TextView>(R.id.title_black).text = name
                    findViewById<LinearLayout>(R.id.toolbar_detail_black).visibility = View.VISIBLE
                }
            })
        findViewById<RelativeLayout>(R.id.backImage_black).setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_share_black).setOnClickListener {
            // Both share buttons pass the same path and datas. datas may still be null if the
            // banner download has not finished.
            PopUtils.popShareSmart(this, "/pages/mcgoods/mcgoods", datas)
        }
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/mcgoods/mcgoods", datas)
        }
    }

    //获取图片
    private fun getUrlBitMap(url: String) {
        // Runs on a plain thread because Android rejects network access on the main thread. Each
        // call to getDetails starts a new download.
        Thread(Runnable {
            try {
                val imgUrl = URL(url) //url为图片路径
                val conn = imgUrl.openConnection() as HttpURLConnection //获得连接
                try {
                    conn.doInput = true
                    conn.connect() //连接
                    // use() closes the stream and the finally block disconnects. If decodeStream
                    // returns null, createScaledBitmap throws, the outer catch logs it and datas
                    // keeps its previous value.
                    conn.inputStream.use { `is` -> //获得图片的数据流
                        val bitmap = BitmapFactory.decodeStream(`is`)
                        // Forces 400x250 whatever the source's aspect ratio, then encodes the
                        // result as JPEG at quality 100.
                        val ti = Bitmap.createScaledBitmap(bitmap, 400, 250, true)
                        val baos = ByteArrayOutputStream()
                        ti.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        datas = baos.toByteArray()
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    private fun getDetails() {
        checekNetIsConneted()
        // intent.getStringExtra("id").toString() turns a missing extra into the text "null" rather
        // than failing. The !! after it can never throw.
        RestClient.getInstance().getModelDetails("emcee", intent.getStringExtra("id").toString()!!)
            .enqueue(object : Callback("getModelDetails=emcee=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        // Any exception, such as a null body, a missing required key or a
                        // non-numeric dz, jumps to the catch. Fields and views set before that
                        // point keep their new values and the rest stay as before.
                        val info = response!!.body()
                        val proObject = JSONObject(info)
                        val code = proObject.getString("code")
                        val msg = proObject.getString("msg")
                        val data = proObject.getString("data")

                        // code is compared as the text "200". Any other code shows the server's
                        // msg as a toast.
                        if (code == "200") {
                            if (data != null && data != "" && data != "null") {
                                val jb0 = JSONObject(data)
                                val id = jb0.getString("id")
                                id_2 = id
                                val sj_name = jb0.getString("sj_name")
                                name = sj_name
                                val lb_img_a = jb0.getString("lb_img_a")
                                url = lb_img_a
                                val lb_img_b = jb0.getString("lb_img_b")
                                val lb_img_c = jb0.getString("lb_img_c")
                                val lb_img_d = jb0.getString("lb_img_d")
                                // create_by_user arrives as a nested JSON object read through its
                                // string form. If it is null or missing, the parse throws and the
                                // rest of this callback is skipped.
                                val create_by_user =
                                    JSONObject(jb0.getString("create_by_user")).getString("name")//商户名称
                                val sj_phone = jb0.getString("phone")
                                tel = sj_phone
                                val address = jb0.getString("address")
                                val jieshao1 = jb0.getString("jieshao")
                                jieshao = jieshao1

                                val lat1 = jb0.getString("lat")
                                lat = lat1
                                val lng1 = jb0.getString("lng")
                                lng = lng1
                                val xingfuzhi = jb0.getString("xingfuzhi")
                                val paiming = jb0.getString("paiming")
                                myd = paiming
                                xfz = xingfuzhi

                                // Keys read with getString are required: a missing one throws. The
                                // optional ones below use has() with defaults, "" for price and
                                // the images, "0" for dz.
                                val uhg_sl = jb0.getString("hg_sl")
                                val zs_sl = jb0.getString("zs_sl")
                                val jb_sl = jb0.getString("jb_sl")
                                val price = if (jb0.has("price")) jb0.getString("price") else ""
                                val yl_price = jb0.getString("yl_price")//原价
                                val dz = if (jb0.has("dz")) jb0.getString("dz") else "0"

                                val img1 = if (jb0.has("img1")) jb0.getString("img1") else ""
                                val img2 = if (jb0.has("img2")) jb0.getString("img2") else ""
                                val img3 = if (jb0.has("img3")) jb0.getString("img3") else ""
                                type1 = if (jb0.has("type1")) jb0.getString("type1") else ""
                                type2 = if (jb0.has("type2")) jb0.getString("type2") else ""
                                type3 = if (jb0.has("type3")) jb0.getString("type3") else ""
                                // Each promotion tile shows its coloured icon when an id is
                                // present, otherwise the variant ending in 1.
                                if (type1 != "" && type1.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg)
                                } else {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                                }
                                if (type2 != "" && type2.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl)
                                } else {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                                }
                                if (type3 != "" && type3.toLowerCase() != "null") {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt)
                                } else {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                                }

                                //处理图片
                                val list: ArrayList<String> = arrayListOf()
                                val listTitler: ArrayList<String> = arrayListOf()

                                if (lb_img_a != "" && lb_img_a != "null") {
                                    list.add(Utils.baseTempUrl + lb_img_a)
                                    listTitler.add(sj_name)
                                }
                                if (lb_img_b != "" && lb_img_b != "null") {
                                    list.add(Utils.baseTempUrl + lb_img_b)
                                    listTitler.add(sj_name)
                                }
                                if (lb_img_c != "" && lb_img_c != "null") {
                                    list.add(Utils.baseTempUrl + lb_img_c)
                                    listTitler.add(sj_name)
                                }
                                if (lb_img_d != "" && lb_img_d != "null") {
                                    list.add(Utils.baseTempUrl + lb_img_d)
                                    listTitler.add(sj_name)
                                }
                                setBannerData(findViewById(R.id.home_banner), list, listTitler)

                                if (list.isNotEmpty()) {
                                    // The first banner image becomes the share thumbnail. It is
                                    // downloaded again on every refresh.
                                    getUrlBitMap(list[0])
                                }

                                findViewById<TextView>(R.id.tv_name).text = sj_name
                                // Chooses a badge from dz: 2000 or more loads lvUrl, 1000 or more
                                // lzUrl, 500 or more lxUrl. For example, dz "1500" shows lzUrl.
                                // Below 500 iv_jp is left as it was.
                                if (dz.toInt() >= 2000) {
                                    findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@EmceeDetailsActivity,
                                        Utils.lvUrl,
                                        findViewById(R.id.iv_jp)
                                    )
                                } else if (dz.toInt() >= 1000) {
                                    findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@EmceeDetailsActivity,
                                        Utils.lzUrl,
                                        findViewById(R.id.iv_jp)
                                    )
                                } else if (dz.toInt() >= 500) {
                                    findViewById<ImageView>(R.id.iv_jp).visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@EmceeDetailsActivity,
                                        Utils.lxUrl,
                                        findViewById(R.id.iv_jp)
                                    )
                                }
                                // A price of "0" shows the negotiable label and hides the struck
                                // original price. Otherwise the original price shows unless
                                // yl_price is "0". A missing price key shows "￥" alone.
                                if (price == "0") {
                                    findViewById<TextView>(R.id.tv_price).text = "面议"
                                    findViewById<TextView>(R.id.tv_ori_price).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_price).text = "￥$price"
                                    if (yl_price == "0") {
                                        findViewById<TextView>(R.id.tv_ori_price).visibility =
                                            View.GONE
                                    } else {
                                        findViewById<TextView>(R.id.tv_ori_price).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tv_ori_price).text =
                                            "￥$yl_price"
                                    }
                                }
                                findViewById<TextView>(R.id.tv_myd).text = "No.$paiming"
                                findViewById<TextView>(R.id.tv_dz).text = dz
                                findViewById<TextView>(R.id.tv_company_name).text = create_by_user
                                // The phone text is reset to 12sp on every load and raised to 16sp
                                // when dz is 500 or more, using the same threshold as the lowest
                                // badge.
                                findViewById<TextView>(R.id.tv_tel).run {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    if (dz.toInt() >= 500) {
                                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                                    }
                                    text = tel
                                }

                                findViewById<TextView>(R.id.tv_address).text = address
                                findViewById<TextView>(R.id.tv_intro).text = jieshao

                                // Optional key: a present work_year gets " 年" appended, a missing
                                // one leaves the text empty.
                                findViewById<TextView>(R.id.tv_gznx).text =
                                    (if (jb0.has("work_year")) jb0.getString("work_year") + " 年" else "")//工作年限

                                findViewById<TextView>(R.id.tv_lx).text =
                                    (if (jb0.has("type_str")) jb0.getString("type_str") else "")//类型
                                // Parses the same data string again for the gallery, videos and
                                // service-flow texts. It runs last, so an exception there leaves
                                // the views above already filled.
                                initMore(data)
                            }
                        } else {
                            CustomToast.showToast(this@EmceeDetailsActivity, msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@EmceeDetailsActivity)
                }
            })
    }

    /**
     * 展示banner图
     */
    private fun setBannerData(
        mHomeBanner: Banner,
        imgList: ArrayList<String>,
        titleList: ArrayList<String>
    ) {
        //banner
        mHomeBanner.setImageLoader(GlideImageLoader())
        // Three-second autoplay. A banner tap opens ImageZoom at the tapped position over the same
        // imgList.
        mHomeBanner.setImages(imgList)
        mHomeBanner.setDelayTime(3000)
        mHomeBanner.isAutoPlay(true)
        mHomeBanner.start()
        mHomeBanner.setOnBannerListener {
            ImageZoom.show(this, it, imgList)
        }
    }

    //其他推荐
    private fun initQTTJ() {
        // Both lambdas do the same thing: they start a new instance of this activity with the
        // tapped item's id. This screen stays on the back stack beneath it.
        tenModelListAdapter = TenModelListQTTJAdapter(this, tenModelListModels,
            { position, v ->
                startActivity(
                    Intent(
                        this,
                        EmceeDetailsActivity::class.java
                    ).putExtra("id", tenModelListModels[position].id)
                )
            },
            { position, v ->
                startActivity(
                    Intent(
                        this,
                        EmceeDetailsActivity::class.java
                    ).putExtra("id", tenModelListModels[position].id)
                )
            })
        findViewById<CustomGridView>(R.id.data_list).adapter = tenModelListAdapter
        // Binds the still-empty list first; getQTTJ fills it and notifies again when the response
        // arrives.
        tenModelListAdapter?.notifyDataSetChanged()
        getQTTJ()
    }

    /**
     * img_one..img_five, video2, yuyue, hunlidt and hunlijieshu are required keys, since getString
     * throws when one is missing. syzs is optional.
     */
    private fun initMore(jsonData: String) {
        val jb0 = JSONObject(jsonData)
        val jieshao = jb0.getString("jieshao")//公司简介
        val imgOne = jb0.getString("img_one")
        val imgTwo = jb0.getString("img_two")
        val imgThree = jb0.getString("img_three")
        val imgFour = jb0.getString("img_four")
        val imgFive = jb0.getString("img_five")
        // When syzs is missing, video keeps its value from an earlier load instead of being
        // cleared.
        if (jb0.has("syzs")) video = jb0.getString("syzs")
        video2 = jb0.getString("video2")

        // Maps "null" in any case, as well as "", to "". For example, "NULL" becomes "".
        video = if (video.toLowerCase(Locale.getDefault()) == "null" || video == "") "" else video
        video2 = if (video2.toLowerCase(Locale.getDefault()) == "null" || video2 == "") "" else video2

        val yuyue = jb0.getString("yuyue")
        val hunlidt = jb0.getString("hunlidt")
        val hunlijieshu = jb0.getString("hunlijieshu")


        // Resetting stops a refresh from appending duplicates. For example, if imgOne is "", and
        // imgTwo and imgThree are set, imageList holds 2 entries and imageIndex2 = 0, imageIndex3
        // = 1.
        imageIndex = -1
        imageList.clear()

        // An empty string or the text "null" hides a thumbnail. Each visible one takes the next
        // imageIndex, which keeps imageIndex1..5 in step with imageList.
        if (imgOne == "" || imgOne == "null") {
            findViewById<ImageView>(R.id.iv_tpxq1).visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgOne)
            imageIndex1 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq1).visibility = View.VISIBLE
        }
        if (imgTwo == "" || imgTwo == "null") {
            findViewById<ImageView>(R.id.iv_tpxq2).visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgTwo)
            imageIndex2 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq2).visibility = View.VISIBLE
        }
        if (imgThree == "" || imgThree == "null") {
            findViewById<ImageView>(R.id.iv_tpxq3).visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgThree)
            imageIndex3 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq3).visibility = View.VISIBLE
        }
        if (imgFour == "" || imgFour == "null") {
            findViewById<ImageView>(R.id.iv_tpxq4).visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgFour)
            imageIndex4 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq4).visibility = View.VISIBLE
        }
        if (imgFive == "" || imgFive == "null") {
            findViewById<ImageView>(R.id.iv_tpxq5).visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseTempUrl + imgFive)
            imageIndex5 = imageIndex
            findViewById<ImageView>(R.id.iv_tpxq5).visibility = View.VISIBLE
        }
        // Load requests go out for all five thumbnails with the same rounding argument, including
        // hidden ones whose path is "" or "null". Those views are GONE, so nothing of theirs is
        // shown.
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

        // The whole video section hides only when both videos are empty. Otherwise each tile shows
        // or hides on its own.
        if (video.length == 0 && video2.length == 0) {
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_spzs_head).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_spzs).visibility = View.VISIBLE
            val flag = video.length > 0
            if (flag) {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs1).visibility = View.GONE
            }
            val flag2 = video2.length > 0
            if (flag2) {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_spzs2).visibility = View.GONE
            }
        }

        // Only the exact text "null" is blanked here. An empty string passes through unchanged.
        findViewById<TextView>(R.id.tv_fwlc_1).text =
            if (yuyue == "null") "" else yuyue
        findViewById<TextView>(R.id.tv_fwlc_2).text =
            if (hunlidt == "null") "" else hunlidt
        findViewById<TextView>(R.id.tv_fwlc_3).text =
            if (hunlijieshu == "null") "" else hunlijieshu

    }

    private fun getQTTJ() {
        checekNetIsConneted()
        // Same id handling as getDetails. The response fills the other-items grid.
        RestClient.getInstance().getOtherList("emcee", intent.getStringExtra("id").toString()!!)
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val info = response!!.body()
                        Log.e("getNineModelList", "getNineModelList===" + info)
                        val proObject = JSONObject(info)
                        val code = proObject.getString("code")
                        val msg = proObject.getString("msg")
                        val data = proObject.getString("data")
                        if (code == "200") {
                            // The list is cleared before parsing, so an empty array or a parse
                            // failure after this point leaves the grid with no items.
                            if (tenModelListModels.isNotEmpty()) {
                                tenModelListModels.clear()
                            }
                            val js = JSONArray(data)
                            if (js.length() == 0) {
                                return
                            }
                            // Loads at most four entries: 7 entries give indices 0..3, and 2
                            // entries give 0 and 1.
                            if (js.length() >= 4) {
                                for (k in 0..3) {
                                    dataToJSON(js, k)
                                }
                            } else {
                                for (k in 0 until js.length()) {
                                    dataToJSON(js, k)
                                }
                            }
                            tenModelListAdapter?.notifyDataSetChanged()
                        } else {
                            CustomToast.showToast(this@EmceeDetailsActivity, msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@EmceeDetailsActivity)
                }
            })
    }

    /**
     * Turns one array element into a TenModelListModel and appends it to the shared list. The
     * caller is responsible for notifying the adapter.
     */
    private fun dataToJSON(js: JSONArray, k: Int) {
        val jo = js.getJSONObject(k)
        val id = jo.getString("id")
        val lb_img_a = jo.getString("lb_img_a")
        val sj_name = jo.getString("sj_name")
        val paiming = jo.getString("paiming")
        val xingfuzhi = jo.getString("xingfuzhi")
        val hg_sl = jo.getString("hg_sl")
        val zs_sl = jo.getString("zs_sl")
        val jb_sl = jo.getString("jb_sl")
        val dz = if (jo.has("dz")) jo.getString("dz") else "0"
        val img1 = if (jo.has("img1")) jo.getString("img1") else ""
        val img2 = if (jo.has("img2")) jo.getString("img2") else ""
        val img3 = if (jo.has("img3")) jo.getString("img3") else ""
        val phone = if (jo.has("phone")) jo.getString("phone") else ""//商户电话
        val logo = if (jo.has("logo")) jo.getString("logo") else ""//商户logo
        // A logo of "" or "null" becomes "". One starting with "http" is kept as is, and any other
        // path gets Utils.baseTempUrl prefixed, so "a.png" becomes baseTempUrl + "a.png".
        val logoS = if (logo == "" || logo == "null") "" else if (logo.startsWith("http")) logo else Utils.baseTempUrl + logo
        val price = if (jo.has("price")) jo.getString("price") else ""
        //处理图片
        val lb_img_aS = ArrayList<String>()
        // lb_img_a is always prefixed, even when it is "" or "null".
        lb_img_aS.add(Utils.baseTempUrl + lb_img_a)
        val tenModelListModel = TenModelListModel(
            id,
            lb_img_aS,
            sj_name,
            paiming,
            xingfuzhi,
            hg_sl,
            zs_sl,
            jb_sl,
            dz,
            img1,
            img2,
            img3,
            phone,
            logoS,
            price,
            if (jo.has("syzs")) jo.getString("syzs") else "",
            if (jo.has("video2")) jo.getString("video2") else ""
        )
        tenModelListModels.add(tenModelListModel)
    }

    //评论
    private fun initYHPJ() {
        userAdapter =
            UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
                // Builds the zoom list from only the non-empty images, prefixed with Utils.baseUrl
                // rather than baseTempUrl. The index is checked against this compacted list: if
                // only img1 and img3 are set, the size is 2 and index 2 returns early.
                override fun imageClick(p: Int, index: Int) {//评论图片大图查看
                    val datas: ArrayList<String> = arrayListOf()
                    if (userModels[p].img1.toString() != "") datas.add(Utils.baseUrl + userModels[p].img1)
                    if (userModels[p].img2.toString() != "") datas.add(Utils.baseUrl + userModels[p].img2)
                    if (userModels[p].img3.toString() != "") datas.add(Utils.baseUrl + userModels[p].img3)
                    if (userModels[p].img4.toString() != "") datas.add(Utils.baseUrl + userModels[p].img4)

                    if (index > datas.size - 1) {
                        return
                    }
                    ImageZoom.show(this@EmceeDetailsActivity, index, datas)
                }

                // Asks for confirmation first. Only onDel triggers the delete request, using the
                // id of the comment at position p.
                override fun del(p: Int) {
                    PopUtils.popDelComment(this@EmceeDetailsActivity,
                        object : PopUtils.DelCommentCallBack {
                            override fun onDel() {
                                delComment(this@EmceeDetailsActivity, userModels[p].id)
                            }
                        })
                }
            })
        // The safe call means a layout without data_list_pj skips binding instead of crashing.
        findViewById<CustomListView>(R.id.data_list_pj)?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()
        getUserComment()
    }

    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance().getComment("emcee", intent.getStringExtra("id").toString()!!)
            .enqueue(object : Callback("getComment=emcee=") {
                //获取用户评论列表
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    val info = response!!.body()
                    val proObject = JSONObject(info)
                    val code = proObject.getString("code")
                    val msg = proObject.getString("msg")
                    val data = proObject.getString("data")
                    if (code == "200") {
                        if (userModels.isNotEmpty()) {
                            userModels.clear()
                        }
                        val js: JSONArray = JSONArray(data)
                        // 只展示第一条评论
                        val o = if (js.length() < 1) 0 else 1
                        for (k in 0 until o) {
                            val jb0: JSONObject = js.getJSONObject(k)
                            val id = jb0.getString("id")//评论id
                            val type_id = jb0.getString("type_id")//商品id
                            val nickname = jb0.getString("nickname")//用户昵称
                            val head_pic = jb0.getString("head_pic")//用户头像
                            val content = jb0.getString("content")//评论内容
                            val create_time = jb0.getString("create_time")//评论时间
                            val isMime =
                                if (jb0.has("is_mime")) jb0.getBoolean("is_mime") else false
                            val img1 = if (jb0.has("img1")) jb0.getString("img1") else ""
                            val img2 = if (jb0.has("img2")) jb0.getString("img2") else ""
                            val img3 = if (jb0.has("img3")) jb0.getString("img3") else ""
                            val img4 = if (jb0.has("img4")) jb0.getString("img4") else ""

                            val serverDataModel = UserCommentModel(
                                id,
                                head_pic,
                                nickname,
                                create_time,
                                content,
                                img1,
                                img2,
                                img3,
                                img4,
                                isMime
                            )
                            userModels.add(serverDataModel)
                        }
                        userAdapter?.notifyDataSetChanged()
                    } else {
                        showToast(msg)
                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Failures of the comment request are ignored here, unlike the details and
                // other-items requests, which report through Utils().requestError.
                override fun onError(call: Call<String>) {

                }
            })
    }

    //删除评论
    fun delComment(ac: BaseActivity, id: String) {
        // Both callbacks dismiss the loading dialog first, so it closes whether the call succeeds
        // or fails.
        ac.showLoadingDialog()
        val callBack = RestClient.getInstance().delComment(id)
        callBack.enqueue(object : retrofit2.Callback<String> {
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)
            }

            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                ac.dismissLoadingDialog()
                try {
                    val json = response!!.body()
                    val jo = JSONObject(json)
                    val code = jo.getString("code")
                    val msg = jo.getString("msg")
                    // On success the comment list is fetched again, so the deleted comment
                    // disappears and the next one, if any, takes its place.
                    if (code == "200") {
                        CustomToast.showToast(ac, "删除成功")
                        getUserComment()
                    } else {
                        CustomToast.showToast(ac, msg)
                    }
                } catch (e: Exception) {
                    // A parse failure reports an error but still reloads the comments, because the
                    // delete may have gone through on the server.
                    e.printStackTrace()
                    Utils().requestError(ac)
                    getUserComment()
                }
            }
        })
    }

}
