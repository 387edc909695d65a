/*
 * Shows the detail page of a promotion activity in one of three styles ("1", "2" or "3") and lets
 * a logged-in user join it or share it as a WeChat mini-program card. initData reads the intent
 * extras, sets the title and click handlers, then starts three independent requests: details,
 * rules text and a banner image. onRestart requests the details again. getDetails fills the views,
 * stores the share fields and starts a background download of the cover into datas, which
 * openSmart later uses as the card thumbnail. The button texts that getDetails sets are what the
 * click handlers compare against to choose between joining and sharing.
 */
package com.belmero.qzhq.Activity.Activity.Mime.PromotionTools

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.belmero.qzhq.Adapter.PromotionToolsModel
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.wxapi.WxUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.android.synthetic.main.activity_promotion_tools_details.*
import retrofit2.Call

class PromotionToolsDetailsActivity : BaseActivity() {
    /**
     * Chooses the branch in getDetails, getNow, the title and the share path; it falls back to "1"
     * when the intent has no "type" extra.
     */
    private var type = "1"//类型（样式）
    private var hd_id = ""//活动ID
    /**
     * Empty unless opened with an "f_id" extra; a non-empty value switches the type "2" and "3"
     * labels and is sent with both the details and participate requests.
     */
    private var f_id = ""//陌生人id

    private var uid = ""//分享人id
    private var url1 = ""//分享图片
    private var goods_id = ""//分享商品id
    /**
     * Written by the download thread in getUrlBitMap and read on the main thread in openSmart;
     * while it is still null or empty, openSmart uses the bundled share icon.
     */
    private var datas: ByteArray? = null//分享图片

    /**
     * Shows the loading dialog, requests details for hd_id and f_id, and on success fills every
     * view; if parsing yields null it returns after dismissing the dialog, leaving the views as
     * they were.
     */
    fun getDetails() {
        showLoadingDialog()
        RestClient.getInstance().getCXGJDetailsData(hd_id, f_id).enqueue(
            object : CallBack("getCXGJDetailsData") {
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    val mainModel = JSON.parseObject(data, PromotionToolsModel::class.java)
                        ?: return
                    tv_hdzy.text = mainModel.zhaiyao
                    ImageLoaderManager.loadRoundImage(this@PromotionToolsDetailsActivity, Utils.baseUrl +mainModel.fenmian, iv_fmt, 12)
                    // The thumbnail download runs on its own thread, so datas may still be null if
                    // the user shares right after the page opens.
                    getUrlBitMap(Utils.baseUrl + mainModel.fenmian)
                    url1 = Utils.baseUrl + mainModel.fenmian
                    goods_id = mainModel.goods_id.toString()
                    uid = mainModel.uid.toString()
                    tv_title.text = mainModel.title
                    // hangye is a comma-separated list of codes; for example "1, 7" is split,
                    // trimmed and mapped to "婚车预定、婚纱摄影"; an entry that is not an integer makes
                    // toInt throw.
                    tv_hy_wx.text =
                        "行业：" + mainModel.hangye.toString().split(",").joinToString("、") { getHangYe(it.trim().toInt()) } + " / 微信：${mainModel.wechat}"
                    tv_hdyg.text = mainModel.jieshao

                    setImage(mainModel.img_a.toString(), iv1)
                    setImage(mainModel.img_b.toString(), iv2)
                    setImage(mainModel.img_c.toString(), iv3)
                    setImage(mainModel.img_d.toString(), iv4)
                    setImage(mainModel.img_e.toString(), iv5)

                    // Only a value with at least three dash-separated parts is used: the second
                    // part goes to tv_month and the third to tv_day; anything else leaves both
                    // views unchanged.
                    val endTime = mainModel.end_time.toString()
                    if (endTime.contains("-")) {
                        val list = endTime.split("-")
                        if (list.size >= 3) {
                            tv_month.text = list[1]
                            tv_day.text = list[2]
                        }
                    }

                    // The texts set here for tv_btn and tv_fqzl are compared literally in
                    // initOnClick, so changing one of them also changes what a tap does.
                    when (type) {
                        "1" -> {
                            tv1.visibility = View.GONE
                            tv2.text = "奖品数量：${mainModel.count}/${mainModel.shuliang}"
                            tv_fqzl.text = "分享活动"
                            // is_participate is force-unwrapped, so the response must include it;
                            // once it is true the button reads "已领取" and stops accepting clicks.
                            if (mainModel.is_participate!!) {
                                tv_btn.text = "已领取"
                                tv_btn.setBackgroundResource(R.drawable.btn_back_main11)
                                tv_btn.isClickable = false
                            } else {
                                tv_btn.text = "我要参加"
                                tv_btn.setBackgroundResource(R.drawable.btn_back_main1)
                                tv_btn.isClickable = true
                            }
                        }

                        "2" -> {
                            tv1.visibility = View.GONE
                            // Remaining helpers are tuan_num minus count; for example 5 minus 3
                            // gives "还差2人".
                            val i = mainModel.tuan_num!! - mainModel.count!!
                            tv2.text = "距离助成功，还差${i}人"
                            tv_btn.text = "帮TA助力"
                            tv_fqzl.text = "分享活动"
                            // Opened through a friend's share: the friend's phone comes from the
                            // first entry of user, and the side button becomes "发起助力", which
                            // initOnClick routes to getNow.
                            if (f_id != "") {
                                tv1.visibility = View.VISIBLE
                                if (mainModel.user != null && !mainModel.user!!.isEmpty()) {
                                    val user = mainModel.user!![0]
                                    tv1.text = "你的好友：${user.phone}"
                                }
                                val j = mainModel.tuan_num!! - mainModel.count!!
                                tv2.text = "距离助成功，还差${j}人"
                                tv_btn.text = "为Ta助力"
                                tv_fqzl.text = "发起助力"
                            }
                            // Runs after the f_id branch, so a participant always gets "分享助力",
                            // which the click handler turns into a share instead of another
                            // participation.
                            if (mainModel.is_participate!!) {
                                tv_btn.text = "分享助力"
                            }
                        }

                        "3" -> {
                            tv1.visibility = View.VISIBLE
                            tv1.text = "拼团人数：${mainModel.count}/${mainModel.tuan_num}"
                            val i = mainModel.tuan_num!! - mainModel.count!!
                            tv2.text = "还差${i}人即可领取"
                            tv_btn.text = "我要拼单"
                            tv_fqzl.text = "分享活动"
                            // As in type "2", a non-empty f_id makes the side button "成为团长", which
                            // routes to getNow.
                            if (f_id != "") {
                                tv_btn.text = "马上开团"
                                tv_fqzl.text = "成为团长"
                            }
                            if (mainModel.is_participate!!) {
                                tv_btn.text = "分享拼团"
                            }
                        }
                    }

                }

                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            }
        )
    }

    /**
     * Sends a participation for hd_id and f_id and, after any success, requests the details again
     * so the button state follows is_participate.
     */
    private fun getNow() {
        showLoadingDialog()
        RestClient.getInstance().participate(hd_id, f_id).enqueue(
            object : CallBack() {
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    when (type) {
                        "1" -> {
                            // For type "1" the result popup's callback also calls getDetails, so
                            // the details load once here and again when that callback runs.
                            PopUtils.popShowResult(this@PromotionToolsDetailsActivity, data,
                                object : PopUtils.ResultCallBack {
                                    override fun onResultCallBack() {
                                        getDetails()
                                    }
                                })
                        }
                        "2" -> {
                            showToast("助力成功")
                        }
                        else -> {
                            showToast("参与成功")
                        }
                    }
                    getDetails()
                }

                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            }
        )
    }

    /** 通过网络获取分享图片*/
    private fun getUrlBitMap(url: String) {

        // The download runs on a plain thread because it uses blocking HttpURLConnection I/O.
        Thread(Runnable {
            try {
                val netImageUrl: URL = URL(url)
                val conn: HttpURLConnection = netImageUrl.openConnection() as HttpURLConnection
                try {
                    conn.setDoInput(true)
                    conn.connect()
                    conn.getInputStream().use { inputStream ->
                        var srcBmp: Bitmap = BitmapFactory.decodeStream(inputStream) ?: return@Runnable
                        // Scaled to a fixed 400×250 whatever the source aspect ratio, the same
                        // size as the fallback icon in openSmart.
                        srcBmp = Bitmap.createScaledBitmap(srcBmp, 400, 250, true)
                        val bos = ByteArrayOutputStream()
                        srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos)

                        datas = bos.toByteArray()
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }).start()

    }

    /**
     * Fetches the activity rules as a JSON array and writes each element on its own line; for
     * example ["a","b"] becomes "a\nb\n". A null or empty array leaves tv_hdgz unchanged.
     */
    private fun gethuodosm() {
        showLoadingDialog()
        RestClient.getInstance().gethuodosm(hd_id).enqueue(
            object : CallBack() {
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    dismissLoadingDialog()
                    val parseArray = JSON.parseArray(data)
                    if (parseArray == null) {
                        return
                    }
                    if (parseArray.isEmpty()) return
                    var str = ""
                    for (s in parseArray) {
                        str += "$s\n"
                    }
                    tv_hdgz.text = str
                }

                override fun onError(call: Call<String>, message: String) {
                    dismissLoadingDialog()
                    showToast(message)
                }
            }
        )
    }

    private fun initOnClick() {
        ll_ckdp.setOnClickListener {
            finish()
        }
        tv_btn.setOnClickListener {
            // Any loginFlag other than 1 shows the login popup instead of acting.
            if (SharePerformanceUtils().getShareInfoInt(
                    "USER_INFO",
                    "loginFlag"
                ) !=
                1
            ) {
                PopUtils.popLoginView(this, "1")
                return@setOnClickListener
            }
            // Any non-empty sjuser value blocks participation with a toast.
            val sjuser =
                SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")
            if (sjuser != "") {
                showToast("该活动仅限用户参与哦")
                return@setOnClickListener
            }
            when {
                // Chooses the action by the button's current text: the two share texts open the
                // matching mini-program page, and every other text calls getNow.
                tv_btn.text == "分享助力" -> {
                    openSmart("/pages/share/zhuli");
                }
                tv_btn.text == "分享拼团" -> openSmart("/pages/share/pintuan");
                else -> getNow()
            }
        }
        ll_fqzl.setOnClickListener {
            // These two texts are only set when f_id is non-empty, so they trigger a participation
            // after the same login and sjuser checks as tv_btn.
            if (tv_fqzl.text == "发起助力" || tv_fqzl.text == "成为团长") {
                if (SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag") != 1) {
                    PopUtils.popLoginView(this, "1")
                    return@setOnClickListener
                }
                val sjuser =
                    SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")
                if (sjuser != "") {
                    showToast("该活动仅限用户参与哦")
                    return@setOnClickListener
                }
                getNow()
            } else {
                // Maps type to a mini-program page; a type outside "1"–"3" leaves the path empty,
                // so the shared path starts directly with "?".
                var aa = ""
                when (type) {
                    "1" -> {
                        aa = "/pages/user/qianggou";
                    }
                    "2" -> {
                        aa = "/pages/share/zhuli";
                    }
                    "3" -> {
                        aa = "/pages/share/pintuan";
                    }
                }
                openSmart(aa)
            }
        }
    }

    /**
     * Builds a WeChat mini-program message for the given page and sends it through the SDK client
     * created with Utils.APPID.
     */
    private fun openSmart(path: String) {
        val api = WXAPIFactory.createWXAPI(this, Utils.APPID);
        val mini = WXMiniProgramObject();
        //低版本微信收到分享消息后的打开url
        mini.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        mini.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        mini.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id

        val user =
            SharePerformanceUtils().getShareInfoStr("USER_INFO", "user")
        val hy = SPUtils.getShareInt("HYType")


        // The query carries goods_id from the last details response, the stored "HYType" integer,
        // hd_id and the stored "user" string.
        mini.path = "$path?goods_id=$goods_id&hangye=$hy&id=$hd_id&uid=$user";        //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        val msg = WXMediaMessage(mini);
        msg.title = "星河典礼";                    // 小程序消息title
        msg.description = "星河典礼";               // 小程序消息desc
        if (datas != null && datas!!.isNotEmpty()) {
            msg.thumbData = datas
        } else {
            // Fallback thumbnail: the resource is scaled to 400×250, and the original is recycled
            // only after the scaled copy exists.
            val bmp = BitmapFactory.decodeResource(resources, R.mipmap.icon_xcx_share);
            val scaledBmp = Bitmap.createScaledBitmap(bmp, 400, 250, true);
            bmp.recycle();
            msg.thumbData = WxUtil.bmpToByteArray(scaledBmp, true);
        }

        val req = SendMessageToWX.Req();
        req.transaction = ""
        // Scene 0 is the SDK's chat-session scene.
        req.scene = 0
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * An empty path hides the view; any other value is appended to Utils.baseUrl and loaded with
     * 12-pixel rounded corners.
     */
    private fun setImage(image: String, iv: ImageView?) {
        if (image != "") {
            iv?.visibility = View.VISIBLE
            ImageLoaderManager.loadRoundImage(this, Utils.baseUrl + image, iv, 12)
        } else iv?.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_promotion_tools_details
    }

    /**
     * Reads the extras first, since the title, getDetails and gethuodosm all depend on type, hd_id
     * and f_id; missing extras become "" for ids and "1" for type.
     */
    override fun initData(savedInstanceState: Bundle?) {
        hd_id= if (intent.hasExtra("id")) intent.getStringExtra("id").toString()  else ""
        f_id= if (intent.hasExtra("f_id")) intent.getStringExtra("f_id").toString()  else ""
        type= if (intent.hasExtra("type")) intent.getStringExtra("type").toString()  else "1"
        var s = "臻品惠购"
        s = when(type ){
            "2"->{
                "好友助力"
            }
            "3"->{
                "拼团活动"
            }else->{
                "臻品惠购"
            }
        }
        BackUtil().back(this,s)

        // Click handlers are set before any data arrives, so a tap before getDetails returns sees
        // the layout's default texts.
        initOnClick()
        getDetails()
        getAdv()
        gethuodosm()

    }

    /**
     * Reloads the details when the user comes back, for example after logging in or returning from
     * WeChat, so the button reflects the new participation state.
     */
    override fun onRestart() {
        super.onRestart()
        getDetails()
    }

    /**
     * Loads the banner from the "lw" object of the startup response without a loading dialog; if
     * "lw" cannot be parsed nothing is loaded, and on request error the bundled image_lb is shown.
     */
    private fun getAdv() {
        RestClient.getInstance().getStartUp().enqueue(
            object : CallBack() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    val parseObject = JSON.parseObject(data)
                    val lwObject = JSON.parseObject(parseObject.getString("lw"))
                        ?: return
                    // A missing "newsimg" key passes an empty string to loadImage.
                    val image = if (lwObject.containsKey("newsimg")) {
                        lwObject.getString("newsimg")
                    } else ""
                    ImageLoaderManager.loadImage(this@PromotionToolsDetailsActivity, image, iv_lw)
                }

                override fun onError(call: Call<String>, message: String) {
                    ImageLoaderManager.loadMipmapImage(
                        this@PromotionToolsDetailsActivity,
                        R.mipmap.image_lb,
                        iv_lw
                    )
                }
            }
        )
    }

    /**
     * Maps industry codes 1 to 9 to service names; every other code, including 0 and negatives,
     * gives "其他服务".
     */
    private fun getHangYe(hangye: Int): String {
        return when (hangye) {
            1 -> {
                "婚车预定"
            }
            2 -> {
                "婚礼彩妆"
            }
            3 -> {
                "婚纱礼服"
            }
            4 -> {
                "婚礼司仪"
            }
            5 -> {
                "婚礼酒店"
            }
            6 -> {
                "婚礼演艺"
            }
            7 -> {

                "婚纱摄影"
            }
            8 -> {

                "婚礼策划"
            }
            9 -> {
                "婚礼跟拍"
            }
            else -> {
                "其他服务"
            }
        }
    }
}
