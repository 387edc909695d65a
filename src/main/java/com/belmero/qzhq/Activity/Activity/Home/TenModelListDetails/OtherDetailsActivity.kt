/*
 * Shows the detail page for one "other" listing, chosen by the "id" intent extra, and wires its
 * share, favourite, comment, call, map and promotion actions. initData builds the views and
 * adapters, then starts three independent requests: getDetails (which also runs initMore, fills
 * the banner and starts getUrlBitMap), getUserComment and getQTTJ. They can finish in any order.
 * The fields filled by getDetails and initMore (tel, lat, lng, type1..type3, video, video2,
 * imageList, the imageIndex fields, datas) are read later by the click handlers, so a tap before
 * details arrive sees empty strings or null. onRestart reloads the comments, and pull-to-refresh
 * reloads only the details.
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
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_other_details.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class OtherDetailsActivity : BaseActivity() {
    /**
     * Position of each detail picture inside imageList, set by initMore, so a tap opens the zoom
     * viewer on that picture. Example: if img_one is empty and img_two is not, img_two goes in at
     * index 0, so imageIndex2 is 0.
     */
    private var imageIndex1 = 0;
    private var imageIndex2 = 0;
    private var imageIndex3 = 0;
    private var imageIndex4 = 0;
    private var imageIndex5 = 0;
    /**
     * Built once in initQTTJ over tenModelListModels. getQTTJ refills that same list in place, so
     * the adapter never needs to be replaced.
     */
    private var tenModelListAdapter: TenModelListQTTJAdapter? = null
    /**
     * Built once in initYHPJ over userModels, which getUserComment clears and refills in place.
     */
    private var userAdapter: UserCommentAdapter? = null
    /**
     * The listing id as returned by the details reply. It is used for the favourite call and as
     * the first entry of the ll_dz list.
     */
    private var id_2 = ""
    /**
     * The raw lb_img_a value, without the Utils.baseUrl prefix, taken from the details reply and
     * passed on by the ll_dz handler.
     */
    private var url = ""
    private var name = ""
    /**
     * Copy of the details reply's paiming value, used only in the ll_dz list.
     */
    private var myd = ""
    /**
     * Copy of the details reply's xingfuzhi value, used only in the ll_dz list.
     */
    private var xfz = ""
    private var tel = ""
    /**
     * Both stay "" until getDetails succeeds. The location handler ignores taps until then.
     */
    private var lat = ""
    private var lng = ""
    private var jieshao = ""
    /**
     * Promotion ids for the three promotion rows. An empty string or "null" in any case means
     * there is none: the grey icon is shown and a tap gives a toast.
     */
    private var type1 = ""
    private var type2 = ""
    private var type3 = ""
    /**
     * Video URLs set by initMore. A "null" value is turned into "", and the video section and its
     * play buttons treat "" as absent.
     */
    private var video = ""
    private var video2 = ""
    /**
     * JPEG bytes of the first banner image, scaled to 400x250 by getUrlBitMap on a worker thread.
     * It is null until that download finishes, and the share handlers pass whatever it holds at
     * tap time.
     */
    private var datas: ByteArray? = null

    //其他图片
    private val imageList = ArrayList<String>()
    /**
     * Running counter for initMore. It starts at -1, so the first picture added gets index 0.
     */
    private var imageIndex = -1
    /**
     * Backing list handed to userAdapter. It is mutated in place rather than reassigned, so the
     * adapter keeps seeing the current data.
     */
    var userModels = ArrayList<UserCommentModel>()
    override fun getLayoutId(): Int {
        return R.layout.activity_other_details
    }

    //推荐
    private var tenModelListModels = ArrayList<TenModelListModel>()
    /**
     * Parses element k into a TenModelListModel and appends it to tenModelListModels. A missing
     * required key throws JSONException, which the catch in getQTTJ swallows, ending the loop
     * early. The video and video2 passed in are the element's own syzs and video2 keys, or ""
     * when absent.
     */
    private fun dataToJSON(ja: JSONArray, k: Int) {
        // Example for the logo handling below: "" or "null" gives "", a value without an "http"
        // prefix gets Utils.baseUrl put in front, and a full URL is kept as is.
        val jo = ja.getJSONObject(k)

        val id = jo.getString("id")
        val lb_img_a = jo.getString("lb_img_a")
        val sj_name = jo.getString("sj_name")
        val paiming = jo.getString("paiming")
        val xingfuzhi = jo.getString("xingfuzhi")
        val hg_sl = jo.getString("hg_sl")
        val zs_sl = jo.getString("zs_sl")
        val jb_sl = jo.getString("jb_sl")
        // A missing dz becomes "0". Missing image, phone, logo and price keys become "".
        val dz = if (jo.has("dz")) jo.getString("dz") else "0"
        val img1 = if (jo.has("img1")) jo.getString("img1") else ""
        val img2 = if (jo.has("img2")) jo.getString("img2") else ""
        val img3 = if (jo.has("img3")) jo.getString("img3") else ""
        val phone = if (jo.has("phone")) jo.getString("phone") else ""
        val logo = if (jo.has("logo")) jo.getString("logo") else ""
        val logo_url = if (logo == "" || logo == "null") {
            ""
        } else if (!logo.startsWith("http")) {
            Utils.baseUrl + logo
        } else {
            logo
        }
        val price = if (jo.has("price")) jo.getString("price") else ""

        // The model takes a list of banner images, but only lb_img_a is passed, always with the
        // base URL prefixed.
        val lbImgAList = ArrayList<String>()
        lbImgAList.add(Utils.baseUrl + lb_img_a)
        // Appends to the shared tenModelListModels. getQTTJ clears that list first, so repeated
        // loads do not pile up.
        tenModelListModels.add(
            TenModelListModel(
                id,
                lbImgAList,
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
                logo_url,
                price,
                if (jo.has("syzs")) jo.getString("syzs") else "",
                if (jo.has("video2")) jo.getString("video2") else ""
            )
        )

    }

    /**
     * initYHPJ and initQTTJ attach their adapters before their requests fire, so the
     * notifyDataSetChanged calls in the callbacks have an adapter to refresh. getDetails runs last
     * and sets the fields the click handlers read.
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

    override fun onRestart() {
        super.onRestart()
        // Reloads the comment list whenever the activity comes back after being stopped. This is
        // how a comment added or deleted on another screen appears here.
        getUserComment()
    }

    private fun initYHPJ() {
        // The adapter reports a row index as types. Delete first asks for confirmation through
        // PopUtils, then calls delComment with that row's id.
        userAdapter =
            UserCommentAdapter(this, userModels, object : UserCommentAdapter.DelCallBack {
                override fun del(types: Int) {
                    PopUtils.popDelComment(
                        this@OtherDetailsActivity,
                        object : PopUtils.DelCommentCallBack {
                            override fun onDel() {
                                delComment(this@OtherDetailsActivity, userModels[types].id)
                            }
                        })
                }

                override fun imageClick(types: Int, position: Int) {
                    // Collects the comment's non-empty pictures in order img1 to img4. The index
                    // the adapter reports is taken as an index into this compacted list.
                    val imgList = ArrayList<String>()
                    if (userModels[types].img1.toString() != "") {
                        imgList.add(Utils.baseUrl + userModels[types].img1)
                    }
                    if (userModels[types].img2.toString() != "") {
                        imgList.add(Utils.baseUrl + userModels[types].img2)
                    }
                    if (userModels[types].img3.toString() != "") {
                        imgList.add(Utils.baseUrl + userModels[types].img3)
                    }
                    if (userModels[types].img4.toString() != "") {
                        imgList.add(Utils.baseUrl + userModels[types].img4)
                    }
                    // Ignores positions past the end of the list. Example: only img1 and img3 are
                    // set, so the list has size 2 and position 2 returns without opening the
                    // viewer.
                    if (position > imgList.size - 1) {
                        return
                    }
                    ImageZoom.show(this@OtherDetailsActivity, position, imgList)
                }
            })
        data_list_pj?.adapter = userAdapter
        userAdapter?.notifyDataSetChanged()

        // The first load. Later reloads come from onRestart and from delComment.
        getUserComment()
    }

    /**
     * Takes the activity explicitly for the dialog and toasts. The loading dialog is dismissed on
     * both paths before anything is parsed. A successful delete reloads the comments, and a parse
     * error shows the request error and reloads them too.
     */
    fun delComment(ac: BaseActivity, id: String) {
        ac.showLoadingDialog()
        // Both result paths dismiss the dialog first, so it never stays up whatever the reply. A
        // null response makes the !! below throw, which lands in the catch.
        RestClient.getInstance().delComment(id)
            .enqueue(object : retrofit2.Callback<String> {
                override fun onFailure(call: Call<String>?, t: Throwable?) {
                    ac.dismissLoadingDialog()
                    Utils().requestError(ac)
                }

                override fun onResponse(call: Call<String>?, response: Response<String>?) {
                    ac.dismissLoadingDialog()
                    try {
                        val json = response!!.body()
                        val jb = JSONObject(json)
                        val code = jb.getString("code")
                        val msg = jb.getString("msg")
                        if (code != "200") {
                            CustomToast.showToast(ac, msg)
                        } else {
                            CustomToast.showToast(ac, "删除成功")
                            getUserComment()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Utils().requestError(ac)
                        getUserComment()
                    }
                }
            })

    }

    /**
     * Loads the comments for type "other" and the intent id. Only the first one is kept, as a
     * preview, and the full list lives on CommentActivity.
     */
    fun getUserComment() {
        checekNetIsConneted()
        RestClient.getInstance().getComment(
            "other",
            "${intent.getStringExtra("id")}"
        )
            .enqueue(object : Callback("getComment=other=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                    val json = response!!.body()
                    val jb = JSONObject(json)
                    val code = jb.getString("code")
                    val msg = jb.getString("msg")
                    val data = jb.getString("data")
                    // On a non-200 code the toast shows and the method returns before clearing, so
                    // the previously shown comment stays.
                    if (code != "200") {
                        this@OtherDetailsActivity.showToast(msg)
                        return
                    }
                    if (userModels.isNotEmpty()) {
                        userModels.clear()
                    }
                    val ja = JSONArray(data)
                    //只显示第一条评论
                    val count = if (ja.length() < 1) 0 else 1
                    for (k in 0 until count) {
                        val jo = ja.getJSONObject(k)
                        val id = jo.getString("id")
                        val type_id = jo.getString("type_id")
                        val nickname = jo.getString("nickname")
                        val head_pic = jo.getString("head_pic")
                        val content = jo.getString("content")
                        val create_time = jo.getString("create_time")
                        // is_mime is read as a boolean and defaults to false. The other keys above
                        // it are required, and a missing one throws into the catch, which only
                        // logs.
                        val is_mime = if (jo.has("is_mime")) jo.getBoolean("is_mime") else false
                        val img1 = if (jo.has("img1")) jo.getString("img1") else ""
                        val img2 = if (jo.has("img2")) jo.getString("img2") else ""
                        val img3 = if (jo.has("img3")) jo.getString("img3") else ""
                        val img4 = if (jo.has("img4")) jo.getString("img4") else ""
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
                    userAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A failed request leaves the shown comment as it was, with no message.
                override fun onError(call: Call<String>) {
                }
            })
    }

    private fun initQTTJ() {
        // Both callbacks do the same thing: open another instance of this activity for the tapped
        // recommendation, p being its index in tenModelListModels. Each tap stacks a new screen.
        tenModelListAdapter =
            TenModelListQTTJAdapter(this, tenModelListModels,
                { p, v ->
                    //同行
                    startActivity(
                        Intent(
                            this,
                            OtherDetailsActivity::class.java
                        ).putExtra("id", tenModelListModels[p].id)
                    )
                },
                { p, v ->
                    //同行
                    startActivity(
                        Intent(
                            this,
                            OtherDetailsActivity::class.java
                        ).putExtra("id", tenModelListModels[p].id)
                    )
                })

        data_list.adapter = tenModelListAdapter

        tenModelListAdapter?.notifyDataSetChanged()
        // Loads the recommendations once adapter and list are linked. Pull-to-refresh does not
        // call this again.
        getQTTJ()
    }

    @SuppressLint("SetTextI18n")
    private fun getDetails() {
        checekNetIsConneted()
        RestClient.getInstance().getModelDetails(
            "other",
            "${this@OtherDetailsActivity.intent.getStringExtra("id")}"
        )
            .enqueue(object : Callback("getModelDetails=other=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val json = response!!.body()
                        val jb = JSONObject(json)
                        val code = jb.getString("code")
                        val msg = jb.getString("msg")
                        val data = jb.getString("data")

                        if (code != "200") {
                            CustomToast.showToast(this@OtherDetailsActivity, msg)
                        } else {
                            // An empty or "null" data payload returns quietly, leaving all views
                            // and fields unchanged.
                            if (data == null || data == "" || data == "null") {
                                return
                            } else {
                                val jo = JSONObject(data)
                                id_2 = jo.getString("id")
                                name = jo.getString("sj_name")
                                val lb_img_a = jo.getString("lb_img_a")
                                url = lb_img_a
                                val lb_img_b = jo.getString("lb_img_b")
                                val lb_img_c = jo.getString("lb_img_c")
                                val lb_img_d = jo.getString("lb_img_d")
                                val sj_name = jo.getString("sj_name")
                                tel = jo.getString("phone")
                                val address = jo.getString("address")
                                jieshao = jo.getString("jieshao")
                                lat = jo.getString("lat")
                                lng = jo.getString("lng")
                                val xingfuzhi = jo.getString("xingfuzhi")
                                val paiming = jo.getString("paiming")
                                myd = paiming
                                xfz = xingfuzhi
                                val hg_sl = jo.getString("hg_sl")
                                val zs_sl = jo.getString("zs_sl")
                                val jb_sl = jo.getString("jb_sl")
                                val price = if (jo.has("price")) jo.getString("price") else ""
                                val yl_price = jo.getString("yl_price")
                                val dz = if (jo.has("dz")) jo.getString("dz") else "0"
                                val img1 = if (jo.has("img1")) jo.getString("img1") else ""
                                val img2 = if (jo.has("img2")) jo.getString("img2") else ""
                                val img3 = if (jo.has("img3")) jo.getString("img3") else ""
                                type1 = if (jo.has("type1")) jo.getString("type1") else ""
                                type2 = if (jo.has("type2")) jo.getString("type2") else ""
                                type3 = if (jo.has("type3")) jo.getString("type3") else ""
                                // Each promotion icon is active only when its id is non-empty and
                                // not "null" in any case. Otherwise the variant whose name ends in
                                // 1 is shown.
                                if (type1 != "") {
                                    if (type1.toLowerCase() != "null") {
                                        iv1.setImageResource(R.mipmap.icon_xsqg)
                                    } else {
                                        iv1.setImageResource(R.mipmap.icon_xsqg1)
                                    }
                                } else {
                                    iv1.setImageResource(R.mipmap.icon_xsqg1)
                                }

                                if (type2 != "") {
                                    if (type2.toLowerCase() != "null") {
                                        iv2.setImageResource(R.mipmap.icon_hyzl)
                                    } else {
                                        iv2.setImageResource(R.mipmap.icon_hyzl1)
                                    }
                                } else {
                                    iv2.setImageResource(R.mipmap.icon_hyzl1)
                                }
                                if (type3 != "") {
                                    if (type3.toLowerCase() != "null") {
                                        iv3.setImageResource(R.mipmap.icon_wdpt)
                                    } else {
                                        iv3.setImageResource(R.mipmap.icon_wdpt1)
                                    }
                                } else {
                                    iv3.setImageResource(R.mipmap.icon_wdpt1)
                                }
                                // Only non-empty, non-"null" slides go into the banner, with
                                // sj_name repeated as the title for each. Example: only a and c
                                // set gives two slides, in the order a then c.
                                val imgList = ArrayList<String>()
                                val titleList = ArrayList<String>()
                                if (lb_img_a != "" && lb_img_a != "null") {
                                    imgList.add(Utils.baseUrl + lb_img_a)
                                    titleList.add(sj_name)
                                }
                                if (lb_img_b != "" && lb_img_b != "null") {
                                    imgList.add(Utils.baseUrl + lb_img_b)
                                    titleList.add(sj_name)
                                }
                                if (lb_img_c != "" && lb_img_c != "null") {
                                    imgList.add(Utils.baseUrl + lb_img_c)
                                    titleList.add(sj_name)
                                }
                                if (lb_img_d != "" && lb_img_d != "null") {
                                    imgList.add(Utils.baseUrl + lb_img_d)
                                    titleList.add(sj_name)
                                }
                                setBannerData(
                                    home_banner,
                                    imgList,
                                    titleList
                                )
                                if (imgList.isNotEmpty()) {
                                    // The first banner slide, whichever key it came from, becomes
                                    // the share thumbnail, downloaded in the background into
                                    // datas.
                                    getUrlBitMap(imgList[0])
                                }
                                tv_name.text = sj_name
                                // Chooses the badge by dz: 2000 and up uses Utils.lvUrl, 1000 to
                                // 1999 uses Utils.lzUrl, 500 to 999 uses Utils.lxUrl. Below 500,
                                // iv_jp is left as it is. Example: dz "1500" loads Utils.lzUrl. A
                                // dz that is not an integer throws into the catch here.
                                if (dz.toInt() >= 2000) {
                                    iv_jp.visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@OtherDetailsActivity,
                                        Utils.lvUrl,
                                        iv_jp
                                    )
                                } else if (dz.toInt() >= 1000) {
                                    iv_jp.visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@OtherDetailsActivity,
                                        Utils.lzUrl,
                                        iv_jp
                                    )
                                } else if (dz.toInt() >= 500) {
                                    iv_jp.visibility = View.VISIBLE
                                    ImageLoaderManager.loadImage(
                                        this@OtherDetailsActivity,
                                        Utils.lxUrl,
                                        iv_jp
                                    )
                                }
                                // A price of "0" shows the fixed text and hides the struck-through
                                // original price. Otherwise the price gets a ¥ prefix, and the
                                // original price is shown only when yl_price is not "0".
                                if (price == "0") {
                                    tv_price.text = "面议"
                                    tv_ori_price.visibility = View.GONE
                                } else {
                                    tv_price.text = "￥$price"
                                    if (yl_price == "0") {
                                        tv_ori_price.visibility = View.GONE
                                    } else {
                                        tv_ori_price.visibility = View.VISIBLE
                                        tv_ori_price.text = "￥$yl_price"
                                    }
                                }
                                tv_myd.text = "No." + paiming
                                tv_dz.text = dz
                                tv_company_name.text = sj_name
                                // Resets to 12sp before possibly raising it to 16sp for dz of 500
                                // or more, so a refresh with a lower dz shrinks the number back.
                                tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                                if (dz.toInt() >= 500) {
                                    tv_tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                                }
                                tv_tel.text = tel
                                tv_address.text = address

                                tv_intro.text = jieshao
                                // work_year is optional. When it is absent the field is blanked
                                // instead of keeping an older value.
                                tv_gznx.text = if (jo.has("work_year")) {
                                    jo.getString("work_year") + " 年"
                                } else ""
                                // Runs only after all the header fields above parsed. initMore
                                // re-parses the same JSON string.
                                initMore(data)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    // Only transport failures reach here. Parse errors in onSuccess are only
                    // logged.
                    Utils().requestError(this@OtherDetailsActivity)
                }
            })
    }

    /**
     * Downloads url on a new thread, scales it, and stores the JPEG bytes in datas. Any
     * failure (a network error, or a reply that is no image) leaves datas as it was.
     */
    private fun getUrlBitMap(url: String) {
        // The download runs on its own thread because Android forbids network access on the main
        // thread. The callbacks above run on the main thread and only start it.
        val thread = Thread(Runnable {
            try {
                val url1 = URL(url)
                val connection = url1.openConnection()
                val con = connection as HttpURLConnection
                try {
                    con.doInput = true
                    con.connect()
                    con.inputStream.use { inputStream ->
                        var bitmap = BitmapFactory.decodeStream(inputStream)
                        // Scales to a fixed 400x250 whatever the source size, so the aspect ratio
                        // is not kept.
                        bitmap = Bitmap.createScaledBitmap(bitmap, 400, 250, true)
                        val baos = ByteArrayOutputStream()
                        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        // Written from the worker thread. A share tap before this line runs passes
                        // null, or the bytes from an earlier load.
                        datas = baos.toByteArray()
                    }
                } finally {
                    con.disconnect()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        thread.start()
    }

    /**
     * Fills the five detail pictures, the video rows and the three service-step texts. It is
     * called only from getDetails after a successful parse.
     */
    private fun initMore(jsonData: String) {
        val json = JSONObject(jsonData)
        val jieshao = json.getString("jieshao")
        // A literal "null" becomes "", so the visibility checks below treat it as no picture.
        // These five keys are required, and a missing one throws out of initMore into the catch in
        // getDetails.
        val img_one = json.getString("img_one").let { if (it == "null") "" else it }
        val img_two = json.getString("img_two").let { if (it == "null") "" else it }
        val img_three = json.getString("img_three").let { if (it == "null") "" else it }
        val img_four = json.getString("img_four").let { if (it == "null") "" else it }
        val img_five = json.getString("img_five").let { if (it == "null") "" else it }
        // syzs is optional. When it is absent, video keeps the value from an earlier load before
        // the "null" check below.
        if (json.has("syzs")) {
            video = json.getString("syzs")
        }
        video2 = json.getString("video2")
        video = if (video.toLowerCase() != "null") video else ""
        video2 = if (video2.toLowerCase() != "null") video2 else ""
        val yuyue = json.getString("yuyue")
        val hunlidt = json.getString("hunlidt")
        val hunlijieshu = json.getString("hunlijieshu")

        // Resets the counter and the list so a refresh rebuilds them instead of appending.
        // Example: img_one "" and img_two, img_three set give imageList [two, three], imageIndex2
        // = 0, imageIndex3 = 1, and iv_tpxq1 hidden.
        imageIndex = -1;
        imageList.clear()
        if (img_one == "") {
            iv_tpxq1.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseUrl + img_one)
            imageIndex1 = imageIndex;
            iv_tpxq1.visibility = View.VISIBLE
        }
        if (img_two == "") {
            iv_tpxq2.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseUrl + img_two)
            imageIndex2 = imageIndex;
            iv_tpxq2.visibility = View.VISIBLE
        }
        if (img_three == "") {
            iv_tpxq3.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseUrl + img_three)
            imageIndex3 = imageIndex;
            iv_tpxq3.visibility = View.VISIBLE
        }
        if (img_four == "") {
            iv_tpxq4.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseUrl + img_four)
            imageIndex4 = imageIndex;
            iv_tpxq4.visibility = View.VISIBLE
        }
        if (img_five == "") {
            iv_tpxq5.visibility = View.GONE
        } else {
            imageIndex++
            imageList.add(Utils.baseUrl + img_five)
            imageIndex5 = imageIndex;
            iv_tpxq5.visibility = View.VISIBLE
        }
        // All five views get a load call whether or not they were hidden above.
        ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + img_one, iv_tpxq1, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + img_two, iv_tpxq2, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + img_three, iv_tpxq3, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + img_four, iv_tpxq4, 12)
        ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + img_five, iv_tpxq5, 12)
        // The whole video section is hidden only when both videos are empty. Otherwise each row is
        // shown just for its own non-empty video.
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
        // "null" values show as blank text.
        tv_fwlc_1.text = if (yuyue != "null") yuyue else ""
        tv_fwlc_2.text = if (hunlidt != "null") hunlidt else ""
        tv_fwlc_3.text = if (hunlijieshu != "null") hunlijieshu else ""
    }

    /**
     * Loads the recommendations for type "other" and the intent id, keeping at most four.
     */
    private fun getQTTJ() {
        checekNetIsConneted()
        RestClient.getInstance().getOtherList(
            "other",
            "${intent.getStringExtra("id")}"
        )
            .enqueue(object : Callback("getOtherList=other=") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val json = response!!.body()
                        Log.e("getNineModelList", "getNineModelList===" + json.toString())
                        val jb = JSONObject(json)
                        val code = jb.getString("code")
                        val msg = jb.getString("msg")
                        val data = jb.getString("data")
                        if (code != "200") {
                            CustomToast.showToast(this@OtherDetailsActivity, msg)
                        } else {
                            // The list is cleared before the array is parsed. For an empty array
                            // the early return below then skips notifyDataSetChanged.
                            if (tenModelListModels.isNotEmpty()) {
                                tenModelListModels.clear()
                            }
                            val ja = JSONArray(data)
                            if (ja.length() == 0) {
                                return
                            } else {
                                // Caps the list at four entries. Example: 7 items parse indices 0
                                // to 3, and 2 items parse 0 and 1. A parse failure inside
                                // dataToJSON stops the loop, and the items added so far stay in
                                // the list.
                                if (ja.length() >= 4) {
                                    for (k in 0..3) {
                                        dataToJSON(ja, k)
                                    }
                                } else {
                                    for (k in 0 until ja.length()) {
                                        dataToJSON(ja, k)
                                    }
                                }

                            }
                            tenModelListAdapter?.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@OtherDetailsActivity)
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOnClickNew() {
        //设置titleBar随滑动渐变
        toolbar_detail_white.background.mutate().alpha = 0
        // The banner height is the first value from Utils().getWH scaled by 460/730, the ratio
        // init gives home_banner. Example: 1080 gives 680 and a threshold of 544. Below it, alpha
        // is scrollY / 3 (scrollY 300 gives 100) with white icons. At or past it, the bar is
        // opaque, the icons are dark and the listing name shows.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val bannerHeight = Utils().getWH(this)[0] * 460 / 730
            Log.e("scrollYscrollY1", bannerHeight.toString())
            if (scrollY < bannerHeight * 0.8) {
                toolbar_detail_white.getBackground().mutate().setAlpha(scrollY / 3)
                Log.e("scrollYscrollY1", scrollY.toString())
                iv_back.setImageResource(R.mipmap.back_white)
                iv_share.setImageResource(R.mipmap.icon_share_white)

                title_black.text = ""
                toolbar_detail_black.setVisibility(View.GONE)
            } else {
                Log.e("scrollYscrollY3", scrollY.toString())
                toolbar_detail_white.getBackground().mutate().setAlpha(255)

                iv_back.setImageResource(R.mipmap.back_black)
                iv_share.setImageResource(R.mipmap.icon_share_black)

                // name is "" until getDetails succeeds, so the title is blank before that.
                title_black.text = name
                toolbar_detail_black.setVisibility(View.VISIBLE)
            }
        })
        backImage_black.setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }
        rl_share_black.setOnClickListener {
            // Both share buttons pass the same page path and the current datas, which may still be
            // null.
            PopUtils.popShareSmart(this, "/pages/othersgoods/othersgoods", datas)
        }
        rl_share.setOnClickListener {
            PopUtils.popShareSmart(this, "/pages/othersgoods/othersgoods", datas)
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOnClick() {
        // Opens the certificate screen with type "other" and the listing id from the intent.
        tv_company_cert.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "other")
            bundle.putString("id", "${this@OtherDetailsActivity.intent.getStringExtra("id")}")
            showActivity(CompanyCertActivity::class.java, bundle)
        }
        tv_location_icon.setOnClickListener {
            // lat and lng are "" until getDetails succeeds, so an early tap does nothing.
            if (lat != "" && lng != "") {
                startActivity(
                    Intent(this, MapNavigationActivity::class.java).putExtra(
                        "lat",
                        lat
                    ).putExtra("lng", lng).putExtra("name", tv_name.text.toString())
                )
            }
        }
        tv_more.setOnClickListener {
            // Shows the full jieshao text from the last details load.
            PopWindowsUtils().showData(this, "公司介绍", jieshao)
        }
        ll_xsqg.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // type1 and the other two promotion rows below follow the same rule: an empty or
            // "null" id shows a toast. Otherwise PromotionToolsDetailsActivity opens with the
            // row's type number "1", "2" or "3" and that id.
            if (type1.toLowerCase().toLowerCase() == "null" || type1 == "") {
                showToast("暂无活动")
                return@setOnClickListener
            } else {
                val bundle = Bundle()
                bundle.putString("type", "1")
                bundle.putString("id", type1)
                showActivity(
                    PromotionToolsDetailsActivity::class.java, bundle
                )
            }
        }
        ll_hyzl.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type2.toLowerCase().toLowerCase() == "null" || type2 == "") {
                showToast("暂无活动")
                return@setOnClickListener
            } else {
                val bundle = Bundle()
                bundle.putString("type", "2")
                bundle.putString("id", type2)
                showActivity(
                    PromotionToolsDetailsActivity::class.java, bundle
                )
            }
        }
        ll_pthd.setOnClickListener {
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (type3.toLowerCase().toLowerCase() == "null" || type3 == "") {
                showToast("暂无活动")
                return@setOnClickListener
            } else {
                val bundle = Bundle()
                bundle.putString("type", "3")
                bundle.putString("id", type3)
                showActivity(
                    PromotionToolsDetailsActivity::class.java, bundle
                )
            }
        }
        tv_more1.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "other")
            bundle.putString("id", "${this@OtherDetailsActivity.intent.getStringExtra("id")}")
            showActivity(
                CommentActivity::class.java, bundle
            )
        }
        iv_tpxq1.setOnClickListener {
            // Each picture opens the zoom viewer over the whole imageList, starting at the index
            // initMore gave it.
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
            // Plays only when initMore found a usable video. Otherwise the tap is ignored.
            if (video != "") {
                val bundle = Bundle()
                bundle.putString("videoUrl", video)
                showActivity(
                    VideoPlayActivity::class.java, bundle
                )
            }
        }
        iv_spzs2.setOnClickListener {
            if (video2 != "") {
                val bundle = Bundle()
                bundle.putString("videoUrl", video2)
                showActivity(
                    VideoPlayActivity::class.java, bundle
                )
            }
        }
        tv_sc.setOnClickListener {
            val loginFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // Favouriting needs loginFlag 1 and a non-empty "user" entry. A logged-in account with
            // no "user" entry gets a toast. Without login the login popup opens.
            if (loginFlag == 1) {
                val userInfoStr =
                    SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (userInfoStr == "") {
                    showToast("用户才能收藏，商家无法收藏!")
                } else {
                    PopWindowsUtils().collection(this, id_2, "other")
                }
            } else {
                PopUtils.popLoginView(this, "1")
            }


        }
        tv_dh.setOnClickListener {
            // tel is "" until getDetails succeeds.
            PopWindowsUtils().callTel(this, tel)
        }
        tv_ly.setOnClickListener {
            val loginFlag =
                SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // The same login checks as the favourite button, then AddCommentActivity opens. The
            // new comment shows through onRestart when the user comes back.
            if (loginFlag == 1) {
                val userInfoStr =
                    SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
                if (userInfoStr == "") {
                    showToast("用户才能评价，商家无法评价!")
                } else {
                    val bundle = Bundle()
                    bundle.putString("type", "other")
                    bundle.putString(
                        "id",
                        "${this@OtherDetailsActivity.intent.getStringExtra("id")}"
                    )
                    showActivity(
                        AddCommentActivity::class.java, bundle
                    )
                }
            } else {
                PopUtils.popLoginView(this, "1")
            }

        }
        ll_dz.setOnClickListener {
            // Passes a positional list in this exact order: id_2, url, name, tel, myd, xfz, then
            // the type "other". Each value comes from the last successful getDetails, or "" before
            // that.
            val imgList = ArrayList<String>()
            imgList.add(id_2)
            imgList.add(url)
            imgList.add(name)
            imgList.add(tel)
            imgList.add(myd)
            imgList.add(xfz)
            imgList.add("other")
            PopWindowsUtils().toDZ(this, imgList)
        }
    }

    private fun init() {
        //下拉刷新
        mSmartRefreshLayout.setRefreshHeader(
            ClassicsHeader(this).setDrawableArrowSize(20f)
        )
        // Pull-to-refresh reloads only the details. finishRefresh runs right away, not when the
        // request completes.
        mSmartRefreshLayout.setOnRefreshListener {
            getDetails()
            it.finishRefresh()
        }
        // Draws the original price struck through.
        tv_ori_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        // Sets each view's size in a fixed ratio, the banner at 730:460. The scroll listener uses
        // the same ratio to find the banner height.
        Utils().toSetWH(this, home_banner, 730, 460, 0)
        Utils().toSetWH(this, iv_tpxq1, 500, 500, 20)
        Utils().toSetWH(this, iv_tpxq2, 320, 240, 20)
        Utils().toSetWH(this, iv_tpxq3, 320, 240, 20)
        Utils().toSetWH(this, iv_tpxq4, 320, 240, 20)
        Utils().toSetWH(this, iv_tpxq5, 320, 240, 20)
        Utils().toSetWH(this, iv_spzs1, 400, 200, 20)
        Utils().toSetWH(this, iv_spzs2, 400, 200, 20)
    }

    private fun setBannerData(
        banner: Banner,
        imgList: ArrayList<String>,
        titleList: ArrayList<String>
    ) {
        // Autoplays every 3000 ms. A tap opens the zoom viewer at that slide over the same
        // imageList, and each call with new data restarts the banner.
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imgList)
        banner.setDelayTime(3000)
        banner.isAutoPlay(true)
        banner.start()
        banner.setOnBannerListener { position ->
            ImageZoom.show(this, position, imgList)
        }
    }
}
