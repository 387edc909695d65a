/*
 * Shows the detail page for one listing, chosen by the id extra in the launching intent. initData
 * sets up views and listeners first and then sends three independent requests: related listings
 * (getQTTJ, capped at four), user comments (getUserComment, at most one entry) and the listing
 * itself (getDetails). The getDetails success handler fills the shared fields and ends by calling
 * initMore for the gallery, videos and service steps. Click listeners read those fields when
 * tapped, so until getDetails succeeds they see empty strings and mostly do nothing. A background
 * thread downloads the first banner picture into datas, which both share buttons hand to the share
 * popup.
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

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Subclass of BaseActivity that supplies its layout id and does all of its setup inside initData.
 */
class ShootDetailsActivity : BaseActivity() {

    /**
     * Each adapter is created once, in initQTTJ and initYHPJ. After that it is only notified,
     * because the list it wraps is cleared and refilled in place.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    private var userAdapter: UserCommentAdapter? = null

    /**
     * These values are copied from the last successful getDetails response. They start empty, so a
     * listener that runs before that response sees blank strings. url holds the raw first banner
     * path with no base prefix, myd holds paiming and xfz holds xingfuzhi.
     */
    private var id_2 = ""
    private var url = ""
    private var name = ""
    private var myd = ""
    private var xfz = ""
    private var tel = ""
    /**
     * The location tap opens navigation only when both of these are non-empty.
     */
    private var lat = ""
    private var lng = ""
    private var jieshao = ""
    /**
     * Promotion ids. An empty value, or the text null in any letter case, counts as no promotion,
     * both for the icons set in getDetails and for the row taps in initOnClick.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""

    /**
     * Position of each of the seven gallery views inside imageList, set by initMore. A tap
     * therefore opens the zoom viewer on that view's own picture even when earlier slots were
     * skipped. A hidden view keeps whatever index it had before.
     */
    private var imageIndex1 = 0
    private var imageIndex2 = 0
    private var imageIndex3 = 0
    private var imageIndex4 = 0
    private var imageIndex5 = 0
    private var imageIndex6 = 0
    private var imageIndex7 = 0

    /**
     * Video URLs set by initMore, where the text null is turned into empty. An empty value makes
     * the matching thumbnail tap return without doing anything.
     */
    private var video = ""
    private var video2 = ""


    /**
     * Gallery URLs in display order. initMore rebuilds this on each details load, and all seven
     * gallery click listeners share it.
     */
    private var imageList = ArrayList<String>()


    override fun getLayoutId(): Int {
        return R.layout.activity_shoot_details
    }

    /**
     * The order matters for wiring: views and listeners are set before any request is sent, so
     * each response finds its adapter and views ready. The three requests are enqueued
     * asynchronously and may finish in any order.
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

    /**
     * One-time view setup: pull-to-refresh, the strike-through on the original price, and fixed
     * size ratios for the banner, the gallery views and the video thumbnails.
     */
    private fun init() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20F))
        // A refresh reloads only the details; comments and related listings are not requested
        // again. finishRefresh is called right away, so the spinner closes before the response
        // arrives.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener { refreshlayout ->
            getDetails()
            refreshlayout!!.finishRefresh()
        }

        (findViewById<TextView>(R.id.tv_ori_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //中间横线

        //设置宽高比
        Utils().toSetWH(this@ShootDetailsActivity,findViewById(R.id.home_banner),730,460,0)
        Utils().toSetWH(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq1),690,390,20)
        // Gallery views two to seven share toSetWH4, while the first gallery view uses the
        // explicit 690 by 390 form above.
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq2))
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq3))
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq4))
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq5))
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq6))
        Utils().toSetWH4(this@ShootDetailsActivity,findViewById(R.id.iv_tpxq7))
        Utils().toSetWH(this@ShootDetailsActivity,findViewById(R.id.iv_spzs1),400,200,20)
        Utils().toSetWH(this@ShootDetailsActivity,findViewById(R.id.iv_spzs2),400,200,20)
    }

    /**
     * Registers every tap handler on the page. The handlers read the activity fields when tapped
     * rather than capturing them now, so they reflect the latest getDetails result.
     */
    private fun initOnClick() {

        // The certificate, comment list and add-comment screens are keyed by the type shoot and
        // the intent id. A missing id extra becomes the text null through toString.
        findViewById<TextView>(R.id.tv_company_cert).setOnClickListener(View.OnClickListener {
            val bundle = Bundle();
            bundle.putString("type", "shoot");
            bundle.putString("id", intent.getStringExtra("id").toString());
            showActivity(CompanyCertActivity::class.java, bundle);
        })

        findViewById<TextView>(R.id.tv_location_icon).setOnClickListener {

            // Navigation needs both coordinates, so this tap does nothing until getDetails has
            // stored them. The name passed along is read from tv_name at tap time.
            if (lat!="" && lng!=""){
                startActivity(Intent(this, MapNavigationActivity::class.java)
                    .putExtra("lat", lat)
                    .putExtra("lng", lng)
                    .putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString()))
            }
        }

        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener {
            // Shows jieshao in a popup with a fixed title; it is empty until details load.
            PopWindowsUtils().showData(this,"公司介绍",jieshao)
        }

        // The three promotion rows share one pattern. An id that is neither empty nor null in any
        // case opens PromotionToolsDetailsActivity with that id and the row's type number 1, 2 or
        // 3; any other value shows a toast.
        findViewById<LinearLayout>(R.id.ll_xsqg).setOnClickListener(View.OnClickListener {

            var loginFlag: Int = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerType1 = type1.toLowerCase()
            // Example: a type1 of NULL lowers to null and shows the toast, while a type1 of 12
            // opens the promotion screen with id 12.
            if (lowerType1.toLowerCase() != "null" && lowerType1 != "") {
                val bundle = Bundle();
                bundle.putString("type", "1");
                bundle.putString("id", type1);
                showActivity(PromotionToolsDetailsActivity::class.java, bundle);
            } else {
                showToast("暂无活动")
            }

        })
        findViewById<LinearLayout>(R.id.ll_hyzl).setOnClickListener(View.OnClickListener {

            var loginFlag: Int = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerType2 = type2.toLowerCase()
            if (lowerType2.toLowerCase() != "null" && lowerType2 != "") {
                val bundle = Bundle();
                bundle.putString("type", "2");
                bundle.putString("id", type2);
                showActivity(PromotionToolsDetailsActivity::class.java, bundle);
            } else {
                showToast("暂无活动")
            }

        })
        findViewById<LinearLayout>(R.id.ll_pthd).setOnClickListener(View.OnClickListener {

            var loginFlag: Int = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            val lowerType3 = type3.toLowerCase()
            if (lowerType3.toLowerCase() != "null" && lowerType3 != "") {
                val bundle = Bundle();
                bundle.putString("type", "3");
                bundle.putString("id", type3);
                showActivity(PromotionToolsDetailsActivity::class.java, bundle);
            } else {
                showToast("暂无活动")
            }

        })

        findViewById<TextView>(R.id.tv_more1).setOnClickListener {
            val bundle = Bundle();
            bundle.putString("type", "shoot");
            bundle.putString("id", intent.getStringExtra("id").toString());
            showActivity(CommentActivity::class.java, bundle);
        }

        // Each gallery view opens the zoom viewer over the whole imageList, starting at the index
        // initMore recorded for it. For example, with img1 missing, iv_tpxq2 opens at position 0.
        findViewById<ImageView>(R.id.iv_tpxq1).setOnClickListener{
            ImageZoom.show(this, imageIndex1, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq2).setOnClickListener{
            ImageZoom.show(this, imageIndex2, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq3).setOnClickListener{
            ImageZoom.show(this, imageIndex3, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq4).setOnClickListener{
            ImageZoom.show(this, imageIndex4, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq5).setOnClickListener{
            ImageZoom.show(this, imageIndex5, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq6).setOnClickListener{
            ImageZoom.show(this, imageIndex6, imageList);
        }
        findViewById<ImageView>(R.id.iv_tpxq7).setOnClickListener{
            ImageZoom.show(this, imageIndex7, imageList);
        }
        findViewById<ImageView>(R.id.iv_spzs1).setOnClickListener{

            // An empty video means the thumbnail is hidden or no details have loaded yet, so the
            // tap returns without starting playback.
            if (video==""){
                return@setOnClickListener
            }else{
                val bundle = Bundle();
                bundle.putString("videoUrl", video);
                showActivity(VideoPlayActivity::class.java, bundle);
            }

        }

        findViewById<ImageView>(R.id.iv_spzs2).setOnClickListener{

            if (video2==""){
                return@setOnClickListener
            }else{
                val bundle = Bundle();
                bundle.putString("videoUrl", video2);
                showActivity(VideoPlayActivity::class.java, bundle);
            }

        }

        findViewById<TextView>(R.id.tv_sc).setOnClickListener(View.OnClickListener {

            // Collecting requires a loginFlag of 1 and a non-empty user entry; an account whose
            // user entry is empty gets a toast instead. Both checks read shared preferences again
            // on every tap.
            if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
                PopUtils.popLoginView(this, "1")
                return@OnClickListener
            }
            if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") == "") {
                showToast("用户才能收藏，商家无法收藏!")
                return@OnClickListener
            }

            val popWindowsUtils: PopWindowsUtils = PopWindowsUtils()
            // This passes id_2, the id taken from the details response, not the intent extra.
            popWindowsUtils.collection(this@ShootDetailsActivity, id_2, "shoot")
        })

        findViewById<TextView>(R.id.tv_dh).setOnClickListener {

            // tel is empty until getDetails has stored phone.
            PopWindowsUtils().callTel(this@ShootDetailsActivity, tel)
        }

        findViewById<TextView>(R.id.tv_ly).setOnClickListener {

            // The same two checks as for collecting, followed by the add-comment screen. When the
            // user comes back, onRestart reloads the comments.
            if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }
            if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "user") == "") {
                showToast("用户才能评价，商家无法评价!")
                return@setOnClickListener
            }

            var bundle = Bundle()
            bundle.putString("type", "shoot")
            bundle.putString("id",intent.getStringExtra("id").toString())
            showActivity(AddCommentActivity::class.java, bundle)
        }

        findViewById<LinearLayout>(R.id.ll_dz).setOnClickListener(View.OnClickListener {

            // The list is positional: id_2, url, name, tel, myd, xfz and then the fixed type
            // shoot. toDZ receives each value at that index, so reordering would change what it
            // gets at each position.
            val list = ArrayList<String>()
            list.add(id_2)
            list.add(url)
            list.add(name)
            list.add(tel)
            list.add(myd)
            list.add(xfz)
            list.add("shoot")
            PopWindowsUtils().toDZ(this@ShootDetailsActivity, list)

        })
    }

    /**
     * Sets up the overlay toolbar, the back button and both share buttons. The white toolbar
     * background starts fully transparent, and its alpha then follows the scroll position.
     */
    private fun initOnClickNew(){

        (findViewById<LinearLayout>(R.id.toolbar_detail_white)).background.mutate().alpha = 0


        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val j=460*(Utils().getWH(this)[0] as Int) /730
            Log.e("scrollYscrollY1",j.toString())
            // Below the threshold the alpha is scrollY / 3, so 300 gives 100 and 543 gives 181. At
            // the threshold it jumps to 255, and the dark icons, the black toolbar and the listing
            // name appear.
            if (scrollY< (j*0.8)) {
                (findViewById<LinearLayout>(R.id.toolbar_detail_white)).background.mutate().alpha = scrollY / 3
                Log.e("scrollYscrollY1",scrollY.toString())
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_white)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_white)
                (findViewById<TextView>(R.id.title_black)).setText("")
                (findViewById<LinearLayout>(R.id.toolbar_detail_black)).setVisibility(View.GONE)
            }else{
                Log.e("scrollYscrollY3",scrollY.toString())
                (findViewById<LinearLayout>(R.id.toolbar_detail_white)).background.mutate().alpha = 255
                findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_black)
                findViewById<ImageView>(R.id.iv_share).setImageResource(R.mipmap.icon_share_black)
                (findViewById<TextView>(R.id.title_black)).setText(name)
                (findViewById<LinearLayout>(R.id.toolbar_detail_black)).setVisibility(View.VISIBLE)
            }
        })

        findViewById<RelativeLayout>(R.id.backImage_black).setOnClickListener({v->
            Utils().closeKeyBoard(this)
            // The keyboard is closed before the activity finishes.
            finish()
        })

        findViewById<RelativeLayout>(R.id.rl_share_black).setOnClickListener(View.OnClickListener {

            // Both share buttons pass the same path and the current datas. datas is null until the
            // background download in getUrlBitMap finishes, so a tap before then hands null to
            // popShareSmart.
            var path = "/pages/cameragoods/cameragoods"
            PopUtils.popShareSmart(this,path,datas)
        })
        findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener(View.OnClickListener {

            var path = "/pages/cameragoods/cameragoods"
            PopUtils.popShareSmart(this,path,datas)
        })

    }

    private fun initQTTJ() {
        // Both adapter callbacks do the same thing: they start a new ShootDetailsActivity on top
        // of this one for the tapped item's id, read from tenModelListModels at tap time.
        tenModelListAdapter = TenModelListQTTJAdapter(this,tenModelListModels, { position, _ ->

                startActivity(Intent(this@ShootDetailsActivity, ShootDetailsActivity::class.java)
                    .putExtra("id", tenModelListModels.get(position).id))
        }, { position, _ ->

                startActivity(Intent(this@ShootDetailsActivity, ShootDetailsActivity::class.java)
                    .putExtra("id", tenModelListModels.get(position).id))
        })

        findViewById<CustomGridView>(R.id.data_list).setAdapter(tenModelListAdapter)
        tenModelListAdapter?.notifyDataSetChanged()

        // The request is sent only after the adapter is attached to the grid, so the notify in its
        // response reaches the grid.
        getQTTJ()
    }

    /**
     * Backing list of userAdapter. getUserComment clears and refills this same instance, so the
     * adapter never needs a new list. It is internal rather than private.
     */
    internal var userModels = ArrayList<UserCommentModel>()

    private fun initYHPJ(){

        userAdapter = UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
            override fun imageClick(pos: Int, imageIndex: Int) {

                // Builds a list from only the non-empty image fields of the tapped comment,
                // prefixed with Utils.baseUrl rather than the baseTempUrl used elsewhere. Empty
                // slots are skipped, so positions close up: with img1 empty and img2 and img3 set,
                // img2 is at 0 and img3 at 1.
                var imageList = ArrayList<String>()

                if (userModels[pos].img1.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[pos].img1)
                }
                if (userModels[pos].img2.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[pos].img2)
                }
                if (userModels[pos].img3.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[pos].img3)
                }
                if (userModels[pos].img4.toString() != "") {
                    imageList.add(Utils.baseUrl + userModels[pos].img4)
                }

                // Drops a tap whose index falls past the shortened list. Example: two images give
                // size - 1 = 1, so an index of 2 returns without opening the viewer.
                if (imageIndex > imageList.size - 1) {
                    return
                }
                ImageZoom.show(this@ShootDetailsActivity, imageIndex, imageList);
            }
            override fun del(pos: Int) {
                PopUtils.popDelComment(
                    this@ShootDetailsActivity,
                    object : PopUtils.DelCommentCallBack {
                        // Deletion runs only after the confirmation popup calls onDel, and the
                        // comment id is read from userModels at pos at that moment.
                        override fun onDel() {
                            val id = userModels[pos].id
                            delComment(this@ShootDetailsActivity, id);
                        }
                    })
            }
        })

        findViewById<CustomListView>(R.id.data_list_pj)?.setAdapter(userAdapter)
        userAdapter?.notifyDataSetChanged()

        getUserComment();
    }

    /**
     * Loads the comments for this listing and replaces the contents of userModels. Only a code of
     * 200 touches the list; any other code shows msg and leaves the old comments in place. Parse
     * errors are caught and printed, so a failure after the clear can leave the list empty.
     */
    internal fun getUserComment() {
        checekNetIsConneted();
        RestClient.getInstance()
            ?.getComment("shoot", intent.getStringExtra("id").toString())
            ?.enqueue(object : Callback("getComment=shoot=") {
                // A failed request is ignored here, unlike the other two loads, which show a
                // request error.
                override fun onError(call: Call<String>) {}
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    // A null response or body ends in an exception, which the catch below prints.
                    val token = response!!.body()
                    val tokenObject = JSONObject(token)
                    val code = tokenObject.getString("code")
                    val msg = tokenObject.getString("msg")
                    val data = tokenObject.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    if (!userModels.isEmpty()) {
                        userModels.clear()
                    }
                    val ja = JSONArray(data)
                    // len is 0 for an empty array and 1 otherwise, so the loop reads at most the
                    // first comment however many the server returns. For example, five entries
                    // still give a single row.
                    var len = 0
                    if (ja.length() < 1) {
                        len = 0
                    } else {
                        len = 1
                    }
                    var i = 0
                    while (i < len) {
                        val jsonObject = ja.getJSONObject(i)
                        val ID = jsonObject.getString("id")
                        val type_id = jsonObject.getString("type_id")
                        val nickname = jsonObject.getString("nickname")
                        val head_pic = jsonObject.getString("head_pic")
                        val content = jsonObject.getString("content")
                        val create_time = jsonObject.getString("create_time")
                        var is_mime: Boolean = false
                        // 判断返回字段中是否有当前字段所对应的值
                        is_mime = if (jsonObject.has("is_mime")) {
                            jsonObject.getBoolean("is_mime")
                        } else {
                            false
                        }
                        var img1: String = ""
                        // 判断返回字段中是否有当前字段所对应的值
                        img1 = if (jsonObject.has("img1")) {
                            jsonObject.getString("img1")
                        } else {
                            ""
                        }
                        var img2: String = ""
                        // 判断返回字段中是否有当前字段所对应的值
                        img2 = if (jsonObject.has("img2")) {
                            jsonObject.getString("img2")
                        } else {
                            ""
                        }
                        var img3: String = ""
                        // 判断返回字段中是否有当前字段所对应的值
                        img3 = if (jsonObject.has("img3")) {
                            jsonObject.getString("img3")
                        } else {
                            ""
                        }
                        var img4: String = ""
                        // 判断返回字段中是否有当前字段所对应的值
                        img4 = if (jsonObject.has("img4")) {
                            jsonObject.getString("img4")
                        } else {
                            ""
                        }

                        // The constructor is positional: id, head picture, nickname, time,
                        // content, the four images, then is_mime.
                        val modle = UserCommentModel(
                            ID,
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
                        userModels.add(modle)
                        i++
                    }
                    userAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        return
    }

    /**
     * Deletes a comment by id and, on code 200, reloads the list through getUserComment. The
     * loading dialog opens before sending and is dismissed first in both callbacks, so it closes
     * whatever the outcome. The caller supplies the activity used for the dialog and the toasts. A
     * parse error shows the request error and still reloads; onFailure only shows the error.
     */
    fun delComment(ac: BaseActivity, id: String) {
        ac.showLoadingDialog();
        var mRequest: RestClient? = RestClient.getInstance()
        // This uses retrofit2.Callback directly rather than the project's Callback, so it handles
        // onResponse and onFailure itself.
        mRequest?.delComment(id)?.enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>?, response: retrofit2.Response<String>?) {
                ac.dismissLoadingDialog();
                try {
                    val token = response!!.body()
                    val tokenObject = JSONObject(token)
                    val code = tokenObject.getString("code")
                    val msg = tokenObject.getString("msg")
                    if (code != "200") {
                        CustomToast.showToast(ac, msg)
                        return
                    }else{
                        CustomToast.showToast(ac, "删除成功")
                        getUserComment();
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Utils().requestError(ac)
                    getUserComment()
                }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog();
                Utils().requestError(ac)
            }
        })
    }

    /**
     * Backing list of tenModelListAdapter, which getQTTJ refills in place through dataToJSON.
     */
    private var tenModelListModels = ArrayList<TenModelListModel>()
    /**
     * Loads related listings for this id and keeps at most four of them.
     */
    private fun getQTTJ() {


        checekNetIsConneted()
        RestClient.getInstance()
            ?.getOtherList("shoot", intent.getStringExtra("id").toString())
            ?.enqueue(object : Callback("getOtherList=shoot=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val token = response!!.body()
                        val tokenObject = JSONObject(token)
                        val code = tokenObject.getString("code")
                        val msg = tokenObject.getString("msg")
                        val data = tokenObject.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(this@ShootDetailsActivity, msg)
                            return
                        }
                        // The old entries are cleared before the emptiness check, so an empty
                        // array leaves the list empty and returns without notifying the adapter.
                        if (!tenModelListModels.isEmpty()) {
                            tenModelListModels.clear()
                        }
                        val ja = JSONArray(data)
                        if (ja.length() == 0) {
                            return
                        }
                        var i = 0
                        // Caps the count at four: a ten-entry array fills entries 0 to 3, and a
                        // two-entry array fills 0 and 1. dataToJSON catches its own errors, so a
                        // bad entry is skipped and the final count can fall below four.
                        if (ja.length() >= 4) {
                            while (i < 4) {
                                dataToJSON(ja, i)
                                i++
                            }
                        } else {
                            val len = ja.length()
                            while (i < len) {
                                dataToJSON(ja, i)
                                i++
                            }
                        }
                        tenModelListAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@ShootDetailsActivity)
                }
            })
    }
    /**
     * Loads the listing itself; this is the only place that fills the shared fields, and
     * pull-to-refresh calls it again. On a success code where data is missing, empty or the text
     * null, nothing changes.
     */
    private fun getDetails() {
        checekNetIsConneted()
        RestClient.getInstance()
            ?.getModelDetails("shoot", intent.getStringExtra("id").toString())
            ?.enqueue(object : Callback("getModelDetails=shoot=") {

                override fun onSuccess(call: Call<String>, response: Response<String>?) {

                    try {
                        val token = response!!.body()
                        val tokenObject = JSONObject(token)
                        val code = tokenObject.getString("code")
                        val msg = tokenObject.getString("msg")
                        val data = tokenObject.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(this@ShootDetailsActivity, msg)
                            return
                        }
                        if (data != null && data != "" && data != "null") {
                            val dataObject = JSONObject(data)

                            // Each required field is read with getString, which throws for a
                            // missing key. Fields assigned before such a key keep their new
                            // values, while everything after it, including every view update, is
                            // skipped.
                            val ID = dataObject.getString("id")
                            id_2 = ID
                            val sj_name = dataObject.getString("sj_name")
                            name = sj_name
                            val lb_img_a = dataObject.getString("lb_img_a") //轮播图1
                            // url keeps the raw path, while the banner list below prefixes
                            // baseTempUrl.
                            url = lb_img_a
                            val lb_img_b = dataObject.getString("lb_img_b") //轮播图2
                            val lb_img_c = dataObject.getString("lb_img_c") //轮播图3
                            val lb_img_d = dataObject.getString("lb_img_d") //轮播图4
                            val create_by_user = dataObject.getString("create_by_user")
                            // create_by_user holds a nested JSON object, and its name fills
                            // tv_company_name.
                            val create_by_userObject = JSONObject(create_by_user)
                            val nichen = create_by_userObject.getString("name")
                            val phone = dataObject.getString("phone")
                            tel = phone
                            val address = dataObject.getString("address")
                            val jieshao = dataObject.getString("jieshao")
                            this@ShootDetailsActivity.jieshao = jieshao
                            val lat = dataObject.getString("lat")
                            this@ShootDetailsActivity.lat = lat
                            val lng = dataObject.getString("lng")
                            this@ShootDetailsActivity.lng = lng
                            val xingfuzhi = dataObject.getString("xingfuzhi")
                            val paiming = dataObject.getString("paiming")
                            myd = paiming
                            xfz = xingfuzhi
                            val hg_sl = dataObject.getString("hg_sl")
                            val zs_sl = dataObject.getString("zs_sl")
                            val jb_sl = dataObject.getString("jb_sl")

                            var price: String = ""
                            // price falls back to empty when the key is absent. Empty is not 0, so
                            // it takes the priced branch below.
                            price = if (dataObject.has("price")) {
                                dataObject.getString("price")
                            } else {
                                ""
                            }
                            var yl_price: String = ""
                            // yl_price has no has check, so an absent key throws.
                            yl_price = dataObject.getString("yl_price")
                            var dz: String = "0"
                            // dz defaults to the text 0, so the toInt calls below still get a
                            // number when the key is absent.
                            dz = if (dataObject.has("dz")) {
                                dataObject.getString("dz")
                            } else {
                                "0"
                            }
                            var img1 = ""
                            img1 = if (dataObject.has("img1")) {
                                dataObject.getString("img1")
                            } else {
                                ""
                            }
                            var img2 = ""
                            img2 = if (dataObject.has("img2")) {
                                dataObject.getString("img2")
                            } else {
                                ""
                            }
                            var img3 = ""
                            img3 = if (dataObject.has("img3")) {
                                dataObject.getString("img3")
                            } else {
                                ""
                            }
                            var type1: String = ""
                            type1 = if (dataObject.has("type1")) {
                                dataObject.getString("type1")
                            } else {
                                ""
                            }
                            this@ShootDetailsActivity.type1 = type1
                            var type2: String = ""
                            type2 = if (dataObject.has("type2")) {
                                dataObject.getString("type2")
                            } else {
                                ""
                            }
                            this@ShootDetailsActivity.type2 = type2
                            var type3: String = ""
                            type3 = if (dataObject.has("type3")) {
                                dataObject.getString("type3")
                            } else {
                                ""
                            }
                            this@ShootDetailsActivity.type3 = type3
                            // Each icon gets its active image when the type is non-empty and not
                            // null in any case, and the image with the 1 suffix otherwise.
                            // Together, the outer empty check and the inner null check match the
                            // test used in the click handlers.
                            if (this@ShootDetailsActivity.type1 != "") {
                                if (type1.toLowerCase() != "null"
                                ) {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg)
                                } else {
                                    findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_xsqg1)
                            }
                            if (this@ShootDetailsActivity.type2 != "") {
                                if (type2.toLowerCase() != "null"
                                ) {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl)
                                } else {
                                    findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_hyzl1)
                            }
                            if (this@ShootDetailsActivity.type3 != "") {
                                if (type3.toLowerCase() != "null"
                                ) {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt)
                                } else {
                                    findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_wdpt1)
                            }


                            //轮播图
                            val imageList = ArrayList<String>()
                            val titleList = ArrayList<String>()
                            // This local imageList shadows the gallery field. A banner entry is
                            // kept only when it is neither empty nor the text null, so positions
                            // stay contiguous, and titleList grows in step with the same name for
                            // each picture.
                            if (lb_img_a != "" && lb_img_a != "null") {
                                imageList.add(Utils.baseTempUrl + lb_img_a)
                                titleList.add(sj_name)
                            }
                            if (lb_img_b != "" && lb_img_b != "null") {
                                imageList.add(Utils.baseTempUrl + lb_img_b)
                                titleList.add(sj_name)
                            }
                            if (lb_img_c != "" && lb_img_c != "null") {
                                imageList.add(Utils.baseTempUrl + lb_img_c)
                                titleList.add(sj_name)
                            }
                            if (lb_img_d != "" && lb_img_d != "null") {
                                imageList.add(Utils.baseTempUrl + lb_img_d)
                                titleList.add(sj_name)
                            }
                            // The banner is reconfigured and restarted on every details load,
                            // including refreshes.
                            setBannerData(
                                findViewById<Banner>(R.id.home_banner),
                                imageList,
                                titleList
                            )

                            // Only the first banner picture is downloaded for sharing. With no
                            // banner pictures, datas keeps its earlier value.
                            if (!imageList.isEmpty()) {
                                val o: Any = imageList.get(0)
                                getUrlBitMap(o.toString())
                            }

                            findViewById<TextView>(R.id.tv_name).setText(sj_name)//名称
                            // The badge thresholds are checked from the top: 2000 or more uses
                            // lvUrl, 1000 or more uses lzUrl, and 500 or more uses lxUrl. Example:
                            // 1500 fails the first test and gets lzUrl. Below 500, iv_jp is not
                            // touched and keeps its layout visibility. A dz that is not an integer
                            // makes toInt throw, and the catch ends the update here.
                            if (dz.toInt() >= 2000) {
                                findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                                ImageLoaderManager.loadImage(
                                    this@ShootDetailsActivity,
                                    Utils.lvUrl,
                                    findViewById<ImageView>(R.id.iv_jp)
                                )
                            } else if (dz.toInt() >= 1000) {
                                findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                                ImageLoaderManager.loadImage(
                                    this@ShootDetailsActivity,
                                    Utils.lzUrl,
                                    findViewById<ImageView>(R.id.iv_jp)
                                )
                            } else if (dz.toInt() >= 500) {
                                findViewById<ImageView>(R.id.iv_jp).setVisibility(View.VISIBLE)
                                ImageLoaderManager.loadImage(
                                    this@ShootDetailsActivity,
                                    Utils.lxUrl,
                                    findViewById<ImageView>(R.id.iv_jp)
                                )
                            }   //等级
                            // A price of exactly 0 shows the fixed text and hides the original
                            // price. Otherwise the original price is shown only when yl_price is
                            // not 0.
                            if (price == "0") {
                                findViewById<TextView>(R.id.tv_price).setText("面议")//价格
                                findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.GONE)
                            } else {
                                findViewById<TextView>(R.id.tv_price).setText("￥" + price)//价格
                                if (yl_price == "0") {
                                    findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.GONE)
                                } else {
                                    findViewById<TextView>(R.id.tv_ori_price).setVisibility(View.VISIBLE)
                                    findViewById<TextView>(R.id.tv_ori_price).setText(
                                        "￥" + yl_price
                                    )//原价
                                }
                            }

                            findViewById<TextView>(R.id.tv_myd).setText("No." + paiming)//满意度
                            findViewById<TextView>(R.id.tv_dz).setText(dz)//点赞数
                            findViewById<TextView>(R.id.tv_company_name).setText(nichen)//公司名称
                            findViewById<TextView>(R.id.tv_tel).setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                12f
                            )//商家电话
                            // The phone text is first reset to 12 sp and raised to 16 sp when dz
                            // is 500 or more, so a refresh that lowers dz also shrinks it back.
                            if (dz.toInt() >= 500) {
                                findViewById<TextView>(R.id.tv_tel).setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    16f
                                )//商家电话
                            }
                            findViewById<TextView>(R.id.tv_tel).setText(this@ShootDetailsActivity.tel)//商家电话
                            findViewById<TextView>(R.id.tv_address).setText(address)//商家地址

                            findViewById<TextView>(R.id.tv_intro).setText(this@ShootDetailsActivity.jieshao)//公司介绍
                            // The optional text blocks use has and fall back to empty; work_year
                            // gets its year suffix only when the key is present.
                            findViewById<TextView>(R.id.tv_gznx).setText(
                                if (dataObject.has("work_year")) dataObject.getString("work_year") + " 年" else ""
                            )
                            findViewById<TextView>(R.id.tv_lx).setText(
                                if (dataObject.has("type_str")) dataObject.getString(
                                    "type_str"
                                ) else ""
                            )
                            findViewById<TextView>(R.id.tv_jbsb).setText(
                                if (dataObject.has("jbsb")) dataObject.getString("jbsb") else ""
                            )


                            // initMore parses the same data string again for the gallery, the
                            // videos and the service steps. It runs last, so it is skipped
                            // whenever any field above threw.
                            initMore(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@ShootDetailsActivity)
                }


            })
    }

    /**
     * Coming back to this screen, for example from AddCommentActivity, reloads only the comments;
     * the details and related listings are not refreshed.
     */
    override fun onRestart() {
        super.onRestart()
        getUserComment()
    }

    /**
     * Downloads one picture and stores it in datas as JPEG bytes for the share popups. The result
     * is always scaled to 400 by 250 whatever the source aspect ratio, at JPEG quality 100.
     */
    private fun getUrlBitMap(url: String) {
        // The download runs off the main thread because Android rejects network calls on the UI
        // thread. The thread then writes datas directly; any failure leaves datas as it was.
        Thread {
            try {
                var url = URL(url)
                val con = url.openConnection()
                // The cast expects an HTTP connection; a URL with another scheme throws here, and
                // the catch below handles it.
                val httpCon = con as HttpURLConnection
                try {
                    httpCon.doInput = true
                    httpCon.connect()
                    val iStream = httpCon.inputStream
                    try {
                        // decodeStream returns null for data it cannot decode; createScaledBitmap
                        // then throws, and the outer catch leaves datas unchanged.
                        val bitmap1 = BitmapFactory.decodeStream(iStream)
                        val bitmap = Bitmap.createScaledBitmap(bitmap1, 400, 250, true)
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        datas = baos.toByteArray()
                    } finally {
                        // The stream close and the disconnect sit in finally blocks, inner one
                        // first, so both run even when decoding fails.
                        iStream.close()
                    }
                } finally {
                    httpCon.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Share payload for popShareSmart, null until the first getUrlBitMap download completes. It is
     * written on the download thread and read on the main thread when a share button is tapped.
     */
    private var datas: ByteArray? = null
    /**
     * Configures and starts the banner. Pictures rotate every 3000 ms with autoplay, and a tap
     * opens the zoom viewer over the same imgList at the tapped position.
     */
    private fun setBannerData(
        banner: Banner,
        imgList: ArrayList<String>,
        titleList: ArrayList<String>
    ) {
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imgList)
        banner.setDelayTime(3000)
        banner.isAutoPlay(true)
        banner.start()
        banner.setOnBannerListener { position ->
            ImageZoom.show(this@ShootDetailsActivity, position, imgList);
        }
    }

    /**
     * Turns entry i of the related-listings array into a TenModelListModel and appends it. A
     * missing required key throws, and the catch drops only this entry, so later entries still
     * load.
     */
    private fun dataToJSON(ja: JSONArray, i: Int) {
        try {
            val jsonObject = ja.getJSONObject(i)
            val ID = jsonObject.getString("id")
            val lb_img_a = jsonObject.getString("lb_img_a")
            val sj_name = jsonObject.getString("sj_name")
            val paiming = jsonObject.getString("paiming")
            val xingfuzhi = jsonObject.getString("xingfuzhi")
            val hgsl = jsonObject.getString("hg_sl")
            val zssl = jsonObject.getString("zs_sl")
            val jbsl = jsonObject.getString("jb_sl")

            var dz: String = "0"
            dz = if (jsonObject.has("dz")) {
                jsonObject.getString("dz")
            } else {
                "0"
            }

            var img1: String = ""
            img1 = if (jsonObject.has("img1")) {
                jsonObject.getString("img1")
            } else {
                ""
            }

            var img2: String = ""
            img2 = if (jsonObject.has("img2")) {
                jsonObject.getString("img2")
            } else {
                ""
            }

            var img3: String = ""
            img3 = if (jsonObject.has("img3")) {
                jsonObject.getString("img3")
            } else {
                ""
            }

            var phone: String = ""
            phone = if (jsonObject.has("phone")) {
                jsonObject.getString("phone")
            } else {
                ""
            }

            var logo: String = ""
            logo = if (jsonObject.has("logo")) {
                jsonObject.getString("logo")
            } else {
                ""
            }
            // The logo is normalised: empty or the text null becomes empty, a relative path gets
            // the baseTempUrl prefix, and anything starting with http is kept as is. Example:
            // a/b.png becomes baseTempUrl followed by a/b.png.
            if (logo != "" && logo != "null") {
                if (!logo.startsWith("http")) {
                    logo = Utils.baseTempUrl + logo
                }
            } else {
                logo = ""
            }

            var price: String = ""
            price = if (jsonObject.has("price")) {
                jsonObject.getString("price")
            } else {
                ""
            }

            // images always holds exactly one entry: the first banner path with the baseTempUrl
            // prefix.
            val images = ArrayList<String>()
            images.add(Utils.baseTempUrl + lb_img_a)

            // The constructor is positional; the two video values are read last and default to
            // empty when absent.
            val modle = TenModelListModel(
                ID,
                images,
                sj_name,
                paiming,
                xingfuzhi,
                hgsl,
                zssl,
                jbsl,
                dz,
                img1,
                img2,
                img3,
                phone,
                logo,price,
                if (jsonObject.has("video")) jsonObject.getString("video") else "",
                if (jsonObject.has("video2")) jsonObject.getString("video2") else ""
            )
            tenModelListModels.add(modle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the gallery, video and service-step sections from the details data. It is called only
     * from getDetails, after the banner and text are set. It has no catch of its own, so a missing
     * key throws back into the catch in getDetails.
     */
    private fun initMore(data: String?) {
        if (data != null && data != ""&& data!="null") {

            val dataObject = JSONObject(data)

            val jieshao = dataObject.getString("jieshao") //简介
            val img1 = dataObject.getString("img_one")
            val img2 = dataObject.getString("img_two")
            val img3 = dataObject.getString("img_three")
            val img4 = dataObject.getString("img_four")
            val img5 = dataObject.getString("img_five")
            val img6 = dataObject.getString("img_six")
            val img7= dataObject.getString("img_seven")


            val video = dataObject.getString("video") //视频
            this.video=video
            val video2 = dataObject.getString("video2") //视频
            this.video2=video2

            // Turns the text null in any case into empty, which is what the video taps and the
            // visibility check below test for.
            this.video = if (this.video.toLowerCase().equals("null")) "" else this.video
            this.video2 = if (this.video2.toLowerCase().equals("null")) "" else this.video2

            val yuyue = dataObject.getString("yuyue") //服务流程预约
            val hunlidt = dataObject.getString("hunlidt") //服务流程接单
            val hunlijieshu = dataObject.getString("hunlijieshu") //服务流程结束

            // imageIndex restarts at -1 and imageList is emptied on every load, then each present
            // picture gets the next index. Example: with img1 and img4 present and the rest empty
            // or null, imageIndex1 is 0, imageIndex4 is 1, the list holds two URLs, and views 2,
            // 3, 5, 6 and 7 are hidden.
            imageIndex = -1
            imageList.clear()
            if (img1 == "" || img1 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq1).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img1);
                imageIndex1=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq1).setVisibility(View.VISIBLE);
            }
            if (img2 == "" || img2 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq2).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img2);
                imageIndex2=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq2).setVisibility(View.VISIBLE);
            }
            if (img3 == "" || img3 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq3).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img3);
                imageIndex3=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq3).setVisibility(View.VISIBLE);
            }
            if (img4 == "" || img4 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq4).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img4);
                imageIndex4=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq4).setVisibility(View.VISIBLE);
            }
            if (img5 == "" || img5 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq5).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img5);
                imageIndex5=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq5).setVisibility(View.VISIBLE);
            }
            if (img6 == "" || img6 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq6).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img6);
                imageIndex6=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq6).setVisibility(View.VISIBLE);
            }
            if (img7 == "" || img7 == "null"){
                findViewById<ImageView>(R.id.iv_tpxq7).setVisibility(View.GONE);
            }else{
                imageIndex++
                imageList.add(Utils.baseTempUrl + img7);
                imageIndex7=imageIndex
                findViewById<ImageView>(R.id.iv_tpxq7).setVisibility(View.VISIBLE);
            }

            //图片展示（作品详情）
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img1,
                findViewById<ImageView>(R.id.iv_tpxq1),
                12
            )
            // The seven round loads run for every gallery view, hidden ones included, each with
            // radius 12 and the baseTempUrl prefix.
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img2,
                findViewById<ImageView>(R.id.iv_tpxq2),
                12
            )
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img3,
                findViewById<ImageView>(R.id.iv_tpxq3),
                12
            )
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img4,
                findViewById<ImageView>(R.id.iv_tpxq4),
                12
            )
            //图片展示（作品详情）
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img5,
                findViewById<ImageView>(R.id.iv_tpxq5),
                12
            )
            //图片展示（作品详情）
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img6,
                findViewById<ImageView>(R.id.iv_tpxq6),
                12
            )
            //图片展示（作品详情）
            ImageLoaderManager.loadRoundImage(
                this@ShootDetailsActivity,
                Utils.baseTempUrl + img7,
                findViewById<ImageView>(R.id.iv_tpxq7),
                12
            )

            //视频展示（视频展示）
            if (this.video.length > 0 || this.video2.length > 0) {
                // The header and the row show when at least one video exists, and each thumbnail
                // container shows only for its own non-empty URL. With neither video, both
                // sections are hidden.
                findViewById<LinearLayout>(R.id.ll_spzs_head).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.ll_spzs).setVisibility(View.VISIBLE);
                findViewById<RelativeLayout>(R.id.rl_spzs1).setVisibility(if (this.video.length > 0) View.VISIBLE else View.GONE);
                findViewById<RelativeLayout>(R.id.rl_spzs2).setVisibility(if (this.video2.length > 0) View.VISIBLE else View.GONE);
            } else {
                findViewById<LinearLayout>(R.id.ll_spzs_head).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.ll_spzs).setVisibility(View.GONE);
            }

            // A service step shows as empty for the text null; any other value, including empty,
            // is shown as given.
            findViewById<TextView>(R.id.tv_fwlc_1).setText(if (yuyue == "null") "" else yuyue);
            findViewById<TextView>(R.id.tv_fwlc_2).setText(if (hunlidt == "null") "" else hunlidt);
            findViewById<TextView>(R.id.tv_fwlc_3).setText(if (hunlijieshu == "null") "" else hunlijieshu);
        }
    }

    /**
     * Running counter for initMore, reset to -1 at the start of each pass so that the first
     * present picture gets index 0.
     */
    private var imageIndex = -1;

}
