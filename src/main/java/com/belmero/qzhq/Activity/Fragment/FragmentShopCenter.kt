/*
 * Switches one screen between a shop-account login form and the shop's profile panel, depending on
 * login values kept in shared preferences. Login works by password or by SMS code, both typed into
 * the same field. A code request first opens ImageCodeActivity; its result comes back as an
 * EventBus string, which leads to getCode and a 60-second button countdown run by mCodeHandler. A
 * successful login stores the sjuser value and loginFlag, then loads the profile (getSJUserInfo)
 * and the shop category (getType), and that category decides which screen tv_dpxx opens. setShow
 * re-reads the stored state to pick the visible panel; it runs on start, on refresh, on hidden
 * changes and on logout.
 */
package com.belmero.qzhq.Activity.Fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
import com.belmero.qzhq.Activity.Activity.Account.InfoEnter.RKActivity
import com.belmero.qzhq.Activity.Activity.Account.InfoEnter.RKUpdateActivity
import com.belmero.qzhq.Activity.Activity.Account.ShopAccount.SJRegisterActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdateForgetPasswordActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.CarActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.CosmeticsActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.DressActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.EmceeActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.HotelActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.OtherActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PerformanceActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PhotographyActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PlanActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.ShootActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import kotlinx.android.synthetic.main.fragment_shop_center.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call

class FragmentShopCenter : BaseFragment() {

    /**
     * Set in onCreateView before any listener is attached; every other member dereferences it with
     * !!, so none of them may run before the view is inflated.
     */
    private var mainView: View? = null
    /**
     * Category number taken from getUserType: 1 to 10 each pick a screen in toClick, and 0 (no
     * data yet, or an empty reply) makes toClick open nothing.
     */
    private var HYType: Int = 0
    /**
     * Sent to the category screen as the "isUnFitInfo" extra. It becomes true when login reports
     * an incomplete profile or the user taps tv_goto, and onStart sets it back to false.
     */
    private var isUnFitInfo = false
    private fun initOnClick() {
        // Pull-to-refresh only re-reads the stored state through setShow, which may start a
        // profile request; finishRefresh is called at once and does not wait for that request.
        mainView!!.mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(activity).setDrawableArrowSize(20f))
        mainView!!.mSmartRefreshLayout.setOnRefreshListener {
            //刷新
            setShow()
            it.finishRefresh()
        }

        mainView!!.tv_update.setOnClickListener {
            startActivity(Intent(activity, RKUpdateActivity::class.java))
        }

        mainView!!.tv_register.setOnClickListener {
            //商家注册
            startActivity(Intent(activity, SJRegisterActivity::class.java))
        }

        mainView!!.forget_password.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            showActivity(UpdateForgetPasswordActivity::class.java, bundle)
        }

        // Switches between password mode (type 1) and code mode (type 2) on the one password
        // EditText. Input type 0x00000001 is the platform's plain-text class, so a code stays
        // visible. The field is cleared so text typed in one mode is never sent as the other.
        mainView!!.tv_code_login.setOnClickListener { v ->
            if (type == 1) {
                mainView!!.btn_get_code.visibility = View.VISIBLE
                mainView!!.password.hint = "验证码"
                mainView!!.tv_code_login.text = "密码登录"
                mainView!!.password.inputType = 0x00000001
                mainView!!.password.setText("")
                type = 2
            } else {
                mainView!!.btn_get_code.visibility = View.GONE
                mainView!!.password.hint = "密码"
                mainView!!.tv_code_login.text = "验证码登录"
                mainView!!.password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                mainView!!.password.setText("")
                type = 1
            }
        }

        // Only the phone number is checked here; the image check runs in ImageCodeActivity
        // (pageFlag 1), and the SMS request is sent later, once its result reaches
        // getEventBusMessageShopCenter.
        mainView!!.btn_get_code.setOnClickListener {
            Utils().closeKeyBoard(activity!!)
            if (mainView!!.account.text.toString().isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("pageFlag", 1)
            showActivity(ImageCodeActivity::class.java, bundle)
        }

        mainView!!.login.setOnClickListener {
            login()
        }

        mainView!!.tv_dpxx.setOnClickListener {
            toClick()
        }

        // Logout clears needFitInfo and the USER_INFO entries, and sets loginFlag to -1. The next
        // setShow then fails its loginFlag == 1 test and shows the login panel.
        mainView!!.tv_logout.setOnClickListener {
            SPUtils.removeKey("needFitInfo")

            /**
             * 退出登录
             */
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", "")
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
            SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
            setShow()
        }

        // Performs the same logout steps as tv_logout, from the hint banner.
        mainView!!.tv_logout_hint.setOnClickListener {
            SPUtils.removeKey("needFitInfo")

            /**
             * 退出登录
             */
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", "")
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
            SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
            setShow()
        }
    }

    /**
     * Login mode: 1 means password, 2 means SMS code; it starts in password mode.
     */
    private var type = 1

    /**
     * Seconds left on the code button; mCodeHandler sets it back to 60 once it reaches 0.
     */
    private var count = 60

    /**
     * Each message 1 lowers count and posts itself again after one second. Starting at 60, the
     * first tick shows "59s" and the sixtieth shows "0s". The next tick finds 0, resets count to
     * 60 and re-enables the button, so the button stays disabled for about 61 seconds. onDestroy
     * drops any tick still pending.
     */
    val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> if (count > 0) {
                    count--
                    mainView!!.btn_get_code.isEnabled = false
                    mainView!!.btn_get_code.text = "${count}s"
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    mainView!!.btn_get_code.isEnabled = true
                    mainView!!.btn_get_code.text = "重新获取"
                }
            }
        }
    }


    /**
     * pwd and code are read from the same field, and the validation checks only the one the
     * current mode needs. Before the request the other one is blanked, so the server receives only
     * one credential.
     */
    private fun login() {
        val phone = mainView!!.account.text.toString()
        var pwd = mainView!!.password.text.toString()
        var code = mainView!!.password.text.toString()
        when {
            phone == "" -> showToast("请输入手机号")
            pwd == "" && type == 1 -> showToast("请输入密码")
            code == "" && type == 2 -> showToast("请输入验证码")
            else -> {
                if (type==1){
                    code=""
                }else{
                    pwd=""
                }
                RestClient.getInstance().shopLoginNew(phone,pwd,code).enqueue(object : CallBack("shopLoginNew") {
                    override fun onSuccess(call: Call<String>, data: String, message: String) {
                        // These four values are exactly what setShow checks later: loginFlag 1
                        // together with a non-empty sjuser means logged in.
                        SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", phone)
                        SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
                        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", data)
                        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)
                        // The server's message text decides whether the shop profile is
                        // incomplete. The flag is stored under "needFitInfo", the key the category
                        // screens clear after a submit. RKActivity takes the returned sjuser value
                        // and, once the qualification is in, opens the category screen.
                        if (message.contains("未填写信息")){
                            isUnFitInfo=true
                            SPUtils.setShareBoolean("needFitInfo",true)
                            startActivity(Intent(activity, RKActivity::class.java).putExtra("sjuser", data))
                        }else{
                            SPUtils.setShareBoolean("needFitInfo",false)
                            mainView!!.ll_login.visibility = View.GONE
                            mainView!!.ll_info.visibility = View.VISIBLE
                            getSJUserInfo()
                            getType()
                        }
                    }

                    override fun onError(call: Call<String>, message: String) {
                        showToast(message)
                    }
                })
            }
        }
    }




    /**
     * The ll_hint banner is hidden first and shown again only when needFitInfo is still set. A
     * TO_UPDATE value of "1" or "2" is a one-time flag: it is cleared here and forces the profile
     * panel without checking loginFlag.
     */
    private fun setShow() {
        mainView!!.ll_hint.visibility = View.GONE
        val update=SharePerformanceUtils().getShareInfoStr("TO_UPDATE", "update")
        if (update=="2"||update=="1"){
            SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update","")
            mainView!!.ll_login.visibility = View.GONE
            mainView!!.ll_info.visibility = View.VISIBLE
            getSJUserInfo()
        }else{
            val loginFlag = SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag")
            // Despite its name, this holds the stored sjuser value, not the phone number.
            val phone = SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")
            if (loginFlag == 1 && phone != "") {
                mainView!!.ll_login.visibility = View.GONE
                mainView!!.ll_info.visibility = View.VISIBLE
                getSJUserInfo()
                // Each pass attaches a new tv_goto listener, which replaces the previous one.
                // Tapping it fetches the category with isLogin = true, so toClick runs once the
                // type arrives.
                if (SPUtils.getShareBoolean("needFitInfo")){
                    mainView!!.ll_hint.visibility = View.VISIBLE
                    mainView!!.tv_goto.setOnClickListener {
                        isUnFitInfo=true
                        SPUtils.setShareBoolean("needFitInfo",true)
                        getType(true)
                    }
                }
            } else {
                mainView!!.ll_login.visibility = View.VISIBLE
                mainView!!.ll_info.visibility = View.GONE
            }
        }

    }


    /**
     * Opens the category screen that matches HYType and passes along isUnFitInfo. For example,
     * HYType 5 opens HotelActivity, while 0 or any value outside 1 to 10 does nothing.
     */
    private fun toClick() {
        val bundle = Bundle()
        bundle.putBoolean("isUnFitInfo",isUnFitInfo)
        when (HYType) {
            1 -> showActivity(CarActivity::class.java, bundle)
            2 -> showActivity(CosmeticsActivity::class.java, bundle)
            3 -> showActivity(DressActivity::class.java, bundle)
            4 -> showActivity(EmceeActivity::class.java, bundle)
            5 -> showActivity(HotelActivity::class.java, bundle)
            6 -> showActivity(PerformanceActivity::class.java, bundle)
            7 -> showActivity(PhotographyActivity::class.java, bundle)
            8 -> showActivity(PlanActivity::class.java, bundle)
            9 -> showActivity(ShootActivity::class.java, bundle)
            10 -> showActivity(OtherActivity::class.java, bundle)
        }
    }

    /**
     * Gets every String posted on the default EventBus, on the main thread, and handles only those
     * containing "hint". These are parsed as JSON with fastjson. getCode runs only when the hint
     * equals the success value and both ticket and randstr are non-empty; the error value shows a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageShopCenter(messageEvent: String) {
        if (messageEvent.contains("hint")) {
            val json = JSON.parseObject(messageEvent)
            val hint = json.getString("hint")
            val ticket = json.getString("ticket")
            val randStr = json.getString("randstr")
            if (hint == "JsBridge Success@1") {
                if (ticket.isNotEmpty()) {
                    if (randStr.isNotEmpty()) {
                        getCode(ticket, randStr)
                    }
                }
            } else if (hint == "JsBridge Error@1") {
                showToast("验证码错误")
            }
        }
    }

    /**
     * The phone number is checked again because the field may have been cleared while the check
     * page was open. The code request is sent with "2" as its first argument, and success starts
     * the countdown with message 1.
     */
    private fun getCode(ticket: String, randstr: String) {
        val phone=mainView!!.account.text.toString()
        if (phone==""){
            showToast("请输入手机号")
            return
        }
        RestClient.getInstance().sendtemp("2", phone, ticket, randstr).enqueue(object : CallBack("sjLoginGetCode") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                showToast("验证码获取成功，注意查收")
                mCodeHandler.sendEmptyMessage(1)
            }

            override fun onError(call: Call<String>, message: String) {
                showToast(message)
            }
        })
    }

    /**
     * Loads the shop profile and fills ll_info. An empty body, or the literal text "null", leaves
     * the panel unchanged. Any string field equal to "null" is shown as an empty string.
     */
    private fun getSJUserInfo() {
        /**
         * 获取数据
         */
        RestClient.getInstance().getSjInfo().enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data != "" && data != "null") {
                    val jsonObject = JSONObject(data)
                    val mName = jsonObject.getString("name")
                    val mPhone = jsonObject.getString("phone")
                    val mWechat = jsonObject.getString("wechat")
                    val m1 = jsonObject.getString("img_one")
                    val m2 = jsonObject.getString("img_two")
                    // Date parts default to "", so a missing date shows as "--". For example,
                    // gr_year 2030, gr_month 5 and gr_day 1 display as "2030-5-1".
                    val mYear = if (jsonObject.getString("gr_year") != "" && jsonObject.getString("gr_year") != "null") {
                        jsonObject.getString("gr_year")
                    } else {
                        ""
                    }
                    val mMonth = if (jsonObject.getString("gr_month") != "" && jsonObject.getString("gr_month") != "null") {
                        jsonObject.getString("gr_month")
                    } else {
                        ""
                    }
                    val mDay = if (jsonObject.getString("gr_day") != "" && jsonObject.getString("gr_day") != "null") {
                        jsonObject.getString("gr_day")
                    } else {
                        ""
                    }
                    // When bs is "1", the personal layout is shown (ll2 and ll3 with two images,
                    // plus the date). Any other value shows the company layout, with ll1 and one
                    // image.
                    if (jsonObject.getString("bs") == "1") {
                        mainView!!.ll1.visibility = View.GONE
                        mainView!!.ll2.visibility = View.VISIBLE
                        mainView!!.ll3.visibility = View.VISIBLE
                        mainView!!.tvn.text = "个人姓名"
                        mainView!!.tv_name.text = if (mName != "" && mName != "null") {
                            mName
                        } else {
                            ""
                        }
                        mainView!!.tv_wxm.text = if (mWechat != "" && mWechat != "null") {
                            mWechat
                        } else {
                            ""
                        }
                        mainView!!.tv_tel.text = if (mPhone != "" && mPhone != "null") {
                            mPhone
                        } else {
                            ""
                        }
                        // Image paths are relative and are prefixed with Utils.baseUrl. A missing
                        // path passes null to Glide, so no URL is built.
                        Glide.with(activity!!).load(if (m1 != "" && m1 != "null") Utils.baseUrl + m1 else null).into(mainView!!.iv2)
                        Glide.with(activity!!).load(if (m2 != "" && m2 != "null") Utils.baseUrl + m2 else null).into(mainView!!.iv3)
                        // The year field can hold a whole-word value instead of a number; that
                        // value is shown alone instead of as a date.
                        if (mYear == "长期") {
                            mainView!!.tv_time.text = "长期"
                        } else {
                            mainView!!.tv_time.text = "$mYear-$mMonth-$mDay"
                        }
                    } else {
                        mainView!!.ll1.visibility = View.VISIBLE
                        mainView!!.ll2.visibility = View.GONE
                        mainView!!.ll3.visibility = View.GONE
                        mainView!!.tvn.text = "公司名称"
                        mainView!!.tv_name.text = if (mName != "" && mName != "null") {
                            mName
                        } else {
                            ""
                        }
                        mainView!!.tv_wxm.text = if (mWechat != "" && mWechat != "null") {
                            mWechat
                        } else {
                            ""
                        }
                        mainView!!.tv_tel.text = if (mPhone != "" && mPhone != "null") {
                            mPhone
                        } else {
                            ""
                        }
                        Glide.with(activity!!).load(if (m1 != "" && m1 != "null") Utils.baseUrl + m1 else null).into(mainView!!.iv1)
                    }

                }
            }

            // Errors are ignored, so the panel keeps whatever it showed before.
            override fun onError(call: Call<String>, message: String) {
            }

        })
    }

    /**
     * When no sjuser is stored, only the stored "HYType" preference is set to 0 and no request is
     * sent; the HYType field keeps its current value. A reply of "" becomes 0. When isLogin is
     * true, toClick runs after the type arrives.
     */
    private fun getType(isLogin:Boolean=false) {
        /**
         * 获取店铺归类
         */

        if (SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")=="") {
            SPUtils.setShareInt("HYType",0)
            return
        }

        RestClient.getInstance().getUserType().enqueue(object : CallBack("getType") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                HYType = if (data != "") {
                    Integer.parseInt(data)
                } else {
                    0
                }
                SPUtils.setShareInt("HYType",HYType)
                if (isLogin){
                    toClick()
                }
            }

            override fun onError(call: Call<String>, message: String) {

            }
        })
    }

    override fun onCreateView(

            inflater: LayoutInflater,

            container: ViewGroup?,

            savedInstanceState: Bundle?

    ): View? {

        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_shop_center, container, false)
        // The registration check is needed because onCreateView can run again for the same
        // instance, while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)//注册消息总线
        }
        initOnClick()

        return mainView

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks so the handler does not update the button after the
        // fragment is destroyed.
        mCodeHandler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)//反注册消息总线
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs for both hiding and showing, so the panel and category are worked out again from
        // the stored state each time.
        mainView!!.ll_hint.visibility = View.GONE
        setShow()
        getType()
    }


    override fun onStart() {
        super.onStart()
        mainView!!.ll_hint.visibility = View.GONE
        // Resets the incomplete-profile flag so an earlier login does not carry it into the
        // category screen; setShow and the banner path set it again when it is needed.
        isUnFitInfo=false
        setShow()
        getType()
    }
}
