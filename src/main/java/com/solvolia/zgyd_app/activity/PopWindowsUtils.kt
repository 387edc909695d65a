/*
 * Shows PopupWindow dialogs over a given activity: a call prompt, a favourite confirmation that
 * posts to the server, a login prompt, a text sheet, a navigation chooser and a tipping panel that
 * creates a paid order. Each dialog method stores its window in the one mpopupWindow field, dims
 * the activity to 0.3 alpha and restores 1.0 in the dismiss listener. Tipping runs toDZ, then
 * initOnClick and setBtn, then createOrder, then weChatPay or aliPay. An Alipay result returns
 * through mHandler, and order numbers the backend has not confirmed stay in a JSON list under
 * QZHQ_ORDER_IDS until confirmAliPayOrderAgain clears them.
 */
package com.solvolia.zgyd_app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.belmero.qzhq.Activity.Activity.Account.UserAccount.UserLoginActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.AliPayResult
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.MapNaviUtils
import com.belmero.qzhq.Utils.OSUtils
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class PopWindowsUtils {
    /**
     * Views of custom_dialog_title_view, reassigned by whichever of callTel, collection or
     * isNotLogin ran last on this instance.
     */
    private var cancel: Button? = null
    private var confirm: Button? = null
    private var hint_title: TextView? = null
    private var hint_content: TextView? = null

    /**
     * Reassigned by every dialog method; click handlers and GaoDeNaviClickListener read it when
     * clicked, so it refers to the window this instance showed last.
     */
    private var mpopupWindow: PopupWindow? = null
    // 视图声明
    private var ivMain: ImageView? = null
    private var tvName: TextView? = null
    private var tvTel: TextView? = null
    private var tvMyd1: TextView? = null
    /**
     * Seven preset amount buttons; initOnClick wires them and setBtn restyles them together.
     */
    private var t1: TextView? = null
    private var t2: TextView? = null
    private var t5: TextView? = null
    private var t6: TextView? = null
    private var t7: TextView? = null
    private var t8: TextView? = null
    private var t9: TextView? = null

    // 自身赞赏
    private var tvDesc: TextView? = null
    /**
     * Holds the tip amount as free text; createOrder sends its text unchanged.
     */
    private var tvCount: EditText? = null
    private var tvAdd: TextView? = null
    private var tvWxzf: TextView? = null
    private var tvZfbzf: TextView? = null

    private var del: TextView? = null
    /**
     * Set from list[0] by toDZ and sent to the pay request in createOrder; empty until toDZ has
     * run.
     */
    private var id = ""
    /**
     * Set from list[6] by toDZ and passed as the first argument of the pay request.
     */
    private var model = ""

    // 订单ID
    internal var out_trade_no = ""

    /**
     * Looks up the tipping layout's views; it must run before initOnClick, whose !! accesses throw
     * on any lookup that returned null.
     */
    private fun findViews(v: View) {
        del = v.findViewById(R.id.del)
        ivMain = v.findViewById(R.id.iv_main)
        tvName = v.findViewById(R.id.tv_name)
        tvTel = v.findViewById(R.id.tv_tel)
        tvMyd1 = v.findViewById(R.id.tv_myd1)
        t1 = v.findViewById(R.id.t1)
        t2 = v.findViewById(R.id.t2)
        t5 = v.findViewById(R.id.t5)
        t6 = v.findViewById(R.id.t6)
        t7 = v.findViewById(R.id.t7)
        t8 = v.findViewById(R.id.t8)
        t9 = v.findViewById(R.id.t9)

        // 自身赞赏
        tvDesc = v.findViewById(R.id.tv_desc)
        tvCount = v.findViewById(R.id.tv_count)
        tvAdd = v.findViewById(R.id.tv_add)
        tvWxzf = v.findViewById(R.id.tv_wxzf)
        tvZfbzf = v.findViewById(R.id.tv_zfbzf)
    }

    /**
     * 打电话
     */
    @SuppressLint("MissingPermission")
    fun callTel(ac: Activity, phone: String) {
        // The same layout serves collection and isNotLogin; only the title, content text and
        // confirm action differ.
        val mView = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // 获取屏幕和的宽高
        val wh = Utils().getWH(ac)
        // The width setter overrides the MATCH_PARENT passed to the constructor: for example,
        // wh[0] = 1080 gives (1080 * 0.7).toInt() = 756 px.
        mpopupWindow!!.width = (wh[0] * 0.7).toInt()
        // 设置弹出窗体动画效果
        mpopupWindow!!.animationStyle = R.style.ScaleAnim
        // 设置弹窗的位置位于屏幕中间的位置（作用；相对于父布局而言）
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.CENTER, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        // Returning false leaves every touch unconsumed, so it still reaches the views and the
        // window's own handling.
        mView.setOnTouchListener { _, _ ->
            false
        }

        hint_title = mView.findViewById(R.id.hint_title)
        hint_title!!.text = "拨打电话"
        hint_content = mView.findViewById(R.id.hint_content)
        hint_content!!.text = phone
        // Makes the number selectable so it can be copied without dialling.
        hint_content!!.setTextIsSelectable(true)
        hint_content!!.setTextColor(ac.resources.getColor(R.color.main_color))
        cancel = mView.findViewById(R.id.cancel)
        confirm = mView.findViewById(R.id.confirm)
        // Dismisses first, then dials directly with ACTION_CALL only when checkPermsTel passes;
        // otherwise setPermsTelPop is shown instead and no call is placed.
        confirm!!.setOnClickListener {
            mpopupWindow?.dismiss()
            // 去拨打电话
            if (CheckPermission().checkPermsTel(ac)) {
                ac.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
            } else {
                CheckPermission().setPermsTelPop(ac)
            }
        }
        cancel!!.setOnClickListener { mpopupWindow?.dismiss() }
    }

    /**
     * 收藏
     */
    @SuppressLint("MissingPermission")
    fun collection(ac: BaseActivity, id: String, type: String) {
        // Only the value 1 counts as logged in; any other stored value opens the login prompt and
        // skips the dialog.
        val codeFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
        if (codeFlag != 1) {
            // A fresh instance shows the prompt, so this instance's mpopupWindow field is left
            // untouched.
            PopWindowsUtils().isNotLogin(ac, "1")
            return
        }
        val mView = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // 获取屏幕和的宽高
        val wh = Utils().getWH(ac)
        mpopupWindow!!.width = (wh[0] * 0.7).toInt()
        // 设置弹出窗体动画效果
        mpopupWindow!!.animationStyle = R.style.ScaleAnim
        // 设置弹窗的位置位于屏幕中间的位置（作用；相对于父布局而言）
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.CENTER, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        mView.setOnTouchListener { _, _ ->
            false
        }

        hint_title = mView.findViewById(R.id.hint_title)
        hint_title!!.text = "提示"
        hint_content = mView.findViewById(R.id.hint_content)
        hint_content!!.text = "确定收藏？"
        hint_content!!.setTextColor(ac.resources.getColor(R.color.main_color))
        cancel = mView.findViewById(R.id.cancel)
        confirm = mView.findViewById(R.id.confirm)
        // The window closes before the request starts; collectionInfo shows its own loading
        // dialog.
        confirm!!.setOnClickListener {
            mpopupWindow?.dismiss()
            // 收藏
            collectionInfo(ac, id, type)
        }
        cancel!!.setOnClickListener { mpopupWindow?.dismiss() }
    }

    /**
     * 收藏
     */
    private fun collectionInfo(ac: BaseActivity, id: String, type: String) {
        // The loading dialog opened here is closed in both onResponse and onFailure, so it closes
        // on every outcome.
        ac.showLoadingDialog()
        RestClient.getInstance().putCollection(type, id).enqueue(object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>?) {
                ac.dismissLoadingDialog()
                // Retrofit gives a null body for a non-2xx response, which is reported through
                // requestError like a network failure.
                val body = response!!.body()
                Log.e("putCollection", "putCollection===$body")
                if (body == null) {
                    Utils().requestError(ac)
                    return
                }
                // getString turns a numeric code into text, so a JSON code of 200 or "200" both
                // compare equal to "200".
                val jsonObject = JSONObject(body)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                // Any other code shows the server's msg and skips the success toast.
                if (code != "200") {
                    CustomToast.showToast(ac, msg)
                    return
                }
                CustomToast.showToast(ac, "收藏成功")
            }
            override fun onFailure(call: Call<String>?, t: Throwable?) {
                ac.dismissLoadingDialog()
                Utils().requestError(ac)
            }
        })
    }

    /**
     * popWindow，自身赞赏
     */
    fun toDZ(ac: Activity, list: ArrayList<String>) {
        // The login check runs only on systems OSUtils reports as sys_vivo or sys_oppo; elsewhere
        // the panel opens without it.
        if (OSUtils.getSystem() == "sys_vivo" || OSUtils.getSystem() == "sys_oppo") {
            val codeFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            if (codeFlag != 1) {
                PopUtils.popLoginView(ac, "1")
                return
            }
        }
        val mView = ac.layoutInflater.inflate(R.layout.pop_window_thumbs_up, null)
        // Views are bound and listeners attached before the window is built and shown.
        findViews(mView)
        initOnClick(ac)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // 获取屏幕和的宽高
        val wh = Utils().getWH(ac)
        // This panel is wider than the prompts: with wh[0] = 1080 the width is (1080 *
        // 0.95).toInt() = 1026 px.
        mpopupWindow!!.width = (wh[0] * 0.95).toInt()
        // 设置弹出窗体动画效果
        mpopupWindow!!.animationStyle = R.style.ScaleAnim
        // 设置弹窗的位置位于屏幕中间的位置（作用；相对于父布局而言）
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.CENTER, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        mView.setOnTouchListener { _, _ ->
            false
        }

        // The list must hold at least seven entries: 0 is the id, 1 an image path appended to
        // Utils.baseUrl, 2 the name, 3 the phone, 4 the tvMyd1 text and 6 the model; index 5 is
        // not read.
        Glide.with(ac).load(Utils.baseUrl + list[1]).into(ivMain!!)
        tvName!!.text = list[2]
        tvTel!!.text = "联系电话:" + list[3]
        tvMyd1!!.text = list[4]
        id = list[0]
        this.model = list[6]
    }

    private fun initOnClick(ac: Activity) {
        // Each preset writes its amount through setBtn; t6 and t8 both write 1000.
        t1!!.setOnClickListener { setBtn(1, ac, t1) }
        t2!!.setOnClickListener { setBtn(10, ac, t2) }
        t5!!.setOnClickListener { setBtn(100, ac, t5) }
        t6!!.setOnClickListener { setBtn(1000, ac, t6) }
        t7!!.setOnClickListener { setBtn(500, ac, t7) }
        t8!!.setOnClickListener { setBtn(1000, ac, t8) }
        t9!!.setOnClickListener { setBtn(2000, ac, t9) }
        // 自身赞赏事件
        tvWxzf!!.setOnClickListener {
            // Both pay buttons call createOrder, which reads tvCount when the handler runs;
            // payType "1" leads to weChatPay and "2" to aliPay.
            mpopupWindow?.dismiss()
            CustomToast.showToast(ac, "支付中...")
            createOrder("1", ac)
        }
        tvZfbzf!!.setOnClickListener {
            createOrder("2", ac)
            CustomToast.showToast(ac, "支付中...")
            mpopupWindow?.dismiss()
        }
        tvDesc!!.setOnClickListener {
            // Text that is blank or not a number counts as 0, and the count never drops below 0:
            // "3" becomes "2", "0" stays, and "abc" is left as typed because nothing is written.
            var i = tvCount!!.text.toString().toIntOrNull() ?: 0
            if (i >= 1) {
                i--
                tvCount!!.setText(i.toString() + "")
            }
        }
        tvAdd!!.setOnClickListener {
            // Text that is not a number restarts from 0: "abc" becomes "1" and "5" becomes "6".
            val i = tvCount!!.text.toString().toIntOrNull() ?: 0
            tvCount!!.setText((i + 1).toString() + "")
        }
        // Closing the panel this way starts no order.
        del!!.setOnClickListener { mpopupWindow?.dismiss() }
    }

    /**
     * 设置赞赏数量
     */
    private fun setBtn(flag: Int, ac: Activity, btn: TextView?) {
        // Writes the preset into tvCount, then resets all seven presets to font_color and the
        // unselected background before highlighting btn. The panel therefore shows one highlighted
        // preset; editing tvCount later leaves that highlight as it was.
        tvCount!!.setText(flag.toString() + "")
        t1!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t2!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t5!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t6!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t7!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t8!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t9!!.setTextColor(ac.resources.getColor(R.color.font_color))
        t1!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t2!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t5!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t6!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t7!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t8!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        t9!!.setBackgroundResource(R.drawable.btn_back_gs_un_seclect)
        // The tapped button is highlighted: t6 and t8 both give 1000.
        btn!!.setTextColor(ac.resources.getColor(R.color.white))
        btn.setBackgroundResource(R.drawable.btn_back_gs_seclected)
    }

    /**
     * 下单请求
     */
    private fun createOrder(payType: String, ac: Activity) {
        // Only an empty field is rejected; any other text, such as "0", goes to the server as
        // typed.
        val jb = tvCount!!.text.toString()
        if (jb == "") {
            CustomToast.showToast(ac, "请填写或选择数量！")
            return
        }
        // model and id come from toDZ; the literal "jb" is the third argument and the amount text
        // the fourth.
        RestClient.getInstance().pay(model, id, "jb", jb, payType).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val body = response!!.body()
                Log.e("apy", "apy===$body")
                val jsonObject = JSONObject(body)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                // Read before the code check and kept on this instance, so the later Alipay result
                // confirms this order; when the key is absent it becomes empty.
                out_trade_no = if (jsonObject.has("out_trade_no")) jsonObject.getString("out_trade_no") else ""

                if (code != "200") {
                    CustomToast.showToast(ac, msg)
                    return
                }
                // Any payType other than "1" or "2" stops here with nothing launched.
                if ("1" == payType) {
                    // For WeChat, data is itself a JSON object string whose six fields go
                    // unchanged into the PayReq.
                    val obj = JSONObject(data)
                    val partnerid = obj.getString("partnerid")
                    val prepayid = obj.getString("prepayid")
                    val packageX = obj.getString("package")
                    val noncestr = obj.getString("noncestr")
                    val timestamp = obj.getString("timestamp")
                    val sign = obj.getString("sign")
                    weChatPay(partnerid, prepayid, packageX, noncestr, timestamp, sign, ac)
                } else if ("2" == payType) {
                    // For Alipay, data is the whole order string handed to payV2.
                    aliPay(data, ac)
                }
            }
            override fun onError(call: Call<String>) {
                Utils().requestError(ac)
            }
        })
    }

    /**
     * 微信支付
     * @param ac
     */
    internal fun weChatPay(partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: String, sign: String, ac: Activity) {
        // Creates the API with checkSignature false and registers Utils.APPID before sending a
        // request.
        val msgApi = WXAPIFactory.createWXAPI(ac, Utils.APPID, false)
        msgApi!!.registerApp(Utils.APPID)

        val request = PayReq()
        request.appId = Utils.APPID
        request.partnerId = partnerId
        request.prepayId = prepayId
        request.packageValue = packageValue
        request.nonceStr = nonceStr
        request.timeStamp = timeStamp
        request.sign = sign
        // Without the WeChat app the order cannot be paid, so the user is told; the order stays unpaid.
        if (!msgApi.isWXAppInstalled) CustomToast.showToast(ac, "您还未安装微信,请安装后使用!")
        // sendReq runs even when the toast above was shown; its boolean is only logged, and this
        // class receives no WeChat payment result.
        Log.e("调起结果", "->" + msgApi.sendReq(request))
    }

    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Handler() binds to the looper of the thread that constructs this instance, so results
        // posted from aliPay's worker thread are handled there.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // 支付宝回调
                    val o = msg.obj
                    // payV2 returns a Map of String to String, so the cast holds for messages that
                    // aliPay posts with what = 1.
                    val result = o as Map<String, String>
                    val payResult = AliPayResult(result)
                    // getResult is called for its effect before the status is read; its return
                    // value is not used.
                    payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    val memo = payResult.getMemo()
                    // Only status "9000" goes on to server confirmation. The messages use the
                    // application context because the paying activity may already be gone.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        confirmAliPayOrder()
                    } else {
                        // Not paid here (no wallet, cancelled or pending): the user is told, and the
                        // order is kept so that confirmAliPayOrderAgain asks the backend again later.
                        if (out_trade_no != "") saveAliPayOrderId()
                        CustomToast.showToast(QZHQApplication.getInstance()!!.applicationContext, if (memo.isNullOrEmpty()) "支付未完成" else "支付未完成：$memo")
                    }
                }
            }
        }
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new Thread and hands its result
     * back through mHandler with what = 1.
     */
    internal fun aliPay(orderInfo: String, ac: Activity) {
        val payRunnable = Runnable {
            val alipay = PayTask(ac)
            val result = alipay.payV2(orderInfo, true)
            Log.e("Alipay", result.toString())
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 通知后台支付成功
     */
    private fun confirmAliPayOrder() {
        // With no order number nothing can be confirmed, so success is shown at once.
        if (out_trade_no == "") {
            CustomToast.showToast(QZHQApplication.getInstance()!!.applicationContext, "支付成功")
            return
        }
        // A non-200 code or a network error stores the order number for confirmAliPayOrderAgain;
        // only a 200 shows success.
        RestClient.getInstance().alitest(out_trade_no).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val body = response!!.body()
                Log.e("alitest", "alitest===$body")
                val status = JSONObject(body).getString("code")
                if (status != "200") {
                    saveAliPayOrderId()
                } else {
                    CustomToast.showToast(QZHQApplication.getInstance()!!.applicationContext, "支付成功")
                }
            }
            override fun onError(call: Call<String>) {
                saveAliPayOrderId()
            }
        })
    }

    /**
     * 缓存接口失败的数据
     */
    private fun saveAliPayOrderId() {
        // Keeps the numbers as one JSON array string, where an empty string means none stored.
        // With ["A"] stored, saving "B" gives ["A","B"], and saving "A" again changes nothing.
        val shareString = SPUtils.getShareString("QZHQ_ORDER_IDS")
        if (shareString == "") {
            val ids = arrayListOf<String>()
            ids.add(out_trade_no)
            val s = JSON.toJSONString(ids)
            SPUtils.setShareString("QZHQ_ORDER_IDS", s)
        } else {
            val ids = JSON.parseArray(shareString, String::class.java) as ArrayList<String>
            if (ids.contains(out_trade_no)) {
                return
            }
            ids.add(out_trade_no)
            val s = JSON.toJSONString(ids)
            SPUtils.setShareString("QZHQ_ORDER_IDS", s)
        }
    }

    /**
     * 重新获取支付宝订单状态接口
     */
    fun confirmAliPayOrderAgain() {
        // Reads the stored list once and works through that copy from index 0.
        val shareString = SPUtils.getShareString("QZHQ_ORDER_IDS")
        Log.e("alitest2", "ids=====$shareString")
        if (shareString == "") {
            return
        }
        val ids = JSON.parseArray(shareString, String::class.java) as ArrayList<String>
        // Requests run one after another: each callback starts the next index, and the chain ends
        // when index reaches ids.size.
        confirmAliPayOrderAgainItem(ids, 0)
    }

    /**
     * 递归调接口
     * @param ids ids集合
     * @param index 索引
     */
    internal fun confirmAliPayOrderAgainItem(ids: ArrayList<String>, index: Int) {
        // The callbacks capture this var and advance it on failure.
        var index = index
        if (index >= ids.size) {
            return
        }
        val orderId = ids[index]
        // A failure or non-200 code leaves the number stored and moves on to the next one.
        RestClient.getInstance().alitest(orderId).enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                index += 1
                confirmAliPayOrderAgainItem(ids, index)
            }
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val body = response!!.body()
                Log.e("alitest2", "alitest2===$body")
                val status = JSONObject(body).getString("code")
                if (status != "200") {
                    index += 1
                    confirmAliPayOrderAgainItem(ids, index)
                } else {
                    // Removes the number from freshly read storage, not from ids, so the copy
                    // being walked keeps its indexes. With ids [A,B,C] and A confirmed, storage
                    // becomes [B,C] while the next call still reads B at index 1.
                    val shareString = SPUtils.getShareString("QZHQ_ORDER_IDS")
                    if (shareString != "") {
                        val idss = JSON.parseArray(shareString, String::class.java) as ArrayList<String>
                        idss.remove(orderId)
                        val ids1 = JSON.toJSONString(idss)
                        SPUtils.setShareString("QZHQ_ORDER_IDS", ids1)
                    }
                    confirmAliPayOrderAgainItem(ids, index + 1)
                }
            }
        })
    }

    /**
     * 未登录，弹框提示
     */
    fun isNotLogin(ac: Activity, type: String) {
        // Uses the same centred prompt as callTel; the type argument picks the text and the
        // confirm action.
        val mView = ac.layoutInflater.inflate(R.layout.custom_dialog_title_view, null)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // 获取屏幕和的宽高
        val wh = Utils().getWH(ac)
        mpopupWindow!!.width = (wh[0] * 0.7).toInt()
        // 设置弹出窗体动画效果
        mpopupWindow!!.animationStyle = R.style.ScaleAnim
        // 设置弹窗的位置位于屏幕中间的位置（作用；相对于父布局而言）
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.CENTER, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        mView.setOnTouchListener { _, _ ->
            false
        }

        // For type "1" the content says to log in; any other type keeps the layout's own content
        // text.
        if (type == "1") {
            hint_content = mView.findViewById(R.id.hint_content)
            hint_content!!.text = "请登录后使用"
        }
        cancel = mView.findViewById(R.id.cancel)
        confirm = mView.findViewById(R.id.confirm)
        confirm!!.setOnClickListener {
            mpopupWindow?.dismiss()
            // Type "1" opens UserLoginActivity; any other type clears name, user and sjuser and
            // sets loginFlag to -1, which collection then treats as logged out.
            if (type == "1") {
                ac.startActivity(Intent(ac, UserLoginActivity::class.java))
            } else {
                // 清除用户个人信息
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
                SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
            }
        }
        cancel!!.setOnClickListener { mpopupWindow?.dismiss() }
    }

    /**
     * 显示内容
     */
    fun showData(ac: Activity, nameStr: String, dataStr: String) {
        // The bottom sheet sets no width, so it keeps the MATCH_PARENT width from the constructor.
        val mView = ac.layoutInflater.inflate(R.layout.pop_window_to_show_data, null)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        // Bottom sheets slide in with AnimationFromButtom, while the centred prompts use
        // ScaleAnim.
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        // 在底部显示
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        mView.setOnTouchListener { _, _ ->
            false
        }

        // Local views, not fields, so showing this sheet leaves the prompt fields as they were.
        val name = mView.findViewById<TextView>(R.id.name)
        val data = mView.findViewById<TextView>(R.id.data)
        val confirm = mView.findViewById<TextView>(R.id.confirm)
        data.text = dataStr
        name.text = nameStr
        confirm.setOnClickListener { mpopupWindow?.dismiss() }
    }

    /**
     * 导航栏
     */
    fun toAddress(ac: BaseActivity, a: Double, b: Double, name: String) {
        Log.e("aaaa", "a====$a======$b")
        val mView = ac.layoutInflater.inflate(R.layout.pop_window_to_address, null)
        // 设置popwindow的宽高
        mpopupWindow = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // 实例化一个colordrawable颜色为透明
        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        // 在底部显示
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        // 设置整个屏幕变暗
        Utils().BackgroudAlpha(0.3f, ac)
        // 设置backgroundAlpha透明度的变化和弹窗的状态有关
        // 添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener {
            // 恢复背景透明度
            Utils().BackgroudAlpha(1f, ac)
        }
        mView.setOnTouchListener { _, _ ->
            false
        }

        val gdNavi = mView.findViewById<TextView>(R.id.tv1)
        val baiduNavi = mView.findViewById<TextView>(R.id.tv2)
        val cancelView = mView.findViewById<TextView>(R.id.tv3)

        // The tv1 listener holds this instance so that it can dismiss utils.mpopupWindow when
        // clicked.
        gdNavi.setOnClickListener(GaoDeNaviClickListener(this,ac,a,b,name))

        baiduNavi.setOnClickListener {
            mpopupWindow!!.dismiss()
            if (MapNaviUtils.isBaiduMapInstalled()) {
                // Passes 0.0, 0.0 and null as the start, with a, b and name as the destination,
                // the same order GaoDeNaviClickListener uses when it calls a latitude and b
                // longitude.
                MapNaviUtils.openBaiDuNavi(ac, 0.0, 0.0, null, a, b, name)
            } else {
                CustomToast.showToast(ac, "您还未安装百度地图,请安装后使用!")
            }
        }

        // Cancel only closes the sheet, and the dismiss listener restores the activity's alpha.
        cancelView.setOnClickListener { mpopupWindow!!.dismiss() }
    }

    /**
     * A named listener holding the dialog's owner, the activity and the destination, which onClick
     * passes on to MapNaviUtils.
     */
    private class GaoDeNaviClickListener(utils: PopWindowsUtils, activity: BaseActivity, latitude: Double, longitude: Double, name: String) : View.OnClickListener {
        private val latitude: Double
        private val longitude: Double
        private val name: String
        private val activity: BaseActivity
        private val utils: PopWindowsUtils

        override fun onClick(view: View) {
            // Reads the owner's window when clicked, so it dismisses whichever window that
            // instance showed last.
            utils.mpopupWindow!!.dismiss()
            if (MapNaviUtils.isGdMapInstalled()) {
                MapNaviUtils.openGaoDeNavi(activity, 0.0, 0.0, null, latitude, longitude, name)
            } else {
                CustomToast.showToast(activity, "您还未安装高德地图,请安装后使用!")
            }
        }

        /**
         * Copies each constructor argument into the matching read-only field.
         */
        init {
            this.utils = utils
            this.activity = activity
            this.latitude = latitude
            this.longitude = longitude
            this.name = name
        }
    }

}
