/*
 * Registers a merchant account. The user enters a phone number, password and SMS code, and picks a
 * profession from the radio group that matches the category passed in the arguments. Tapping "get
 * code" opens an image-check screen. Its result comes back as an EventBus string, which sends the
 * SMS request and starts a 60-second countdown. Registering checks the fields, creates the
 * account, then logs in with the same credentials and saves the session to shared preferences.
 * Finally it fetches the user type and opens the matching category screen. The fields type, zhiye,
 * isChecked, count and HYType carry state between these steps.
 */
package com.belmero.qzhq.Activity.Activity.Account.ShopAccount

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.ShopInActivity
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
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
import com.belmero.qzhq.View.CustomEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

class SJRegisterFragment : BaseFragment() {

    /**
     * Set in onCreateView; every method dereferences it with !!, so none may run before the view
     * is inflated.
     */
    private var mainView: View? = null
    /**
     * Category read from the arguments in onStart; it chooses the visible radio group, is sent
     * with registration, and is part of the hint string the event handler expects.
     */
    private var type = ""
    /**
     * Label of the most recently checked radio button in any of the five groups; empty until the
     * user picks one, which blocks registration.
     */
    private var zhiye = ""
    /**
     * Seconds left on the resend countdown; the handler puts it back to 60 once it reaches zero.
     */
    private var count = 60
    /**
     * Tracked by hand because a standalone RadioButton cannot be unchecked by tapping it again.
     */
    private var isChecked = false
    /**
     * Category number from getUserType, or 0 when the server returns an empty string; toClick uses
     * it to pick the next screen.
     */
    private var HYType = 0
    private var isUnFitInfo = false //判断商家注册后是否填写 信息

    /**
     * Drives the countdown on the get-code button. After getCode's first message, count goes 60 to
     * 59 and shows "59s", then each tick posts the next one a second later. When count is 1 it
     * drops to 0 and shows "0s"; the next tick sees 0, resets to 60 and re-enables the button.
     */
    val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> if (count > 0) {
                    --count
                    mainView!!.findViewById<TextView>(R.id.btn_get_code).isEnabled = false
                    mainView!!.findViewById<TextView>(R.id.btn_get_code).text = "${count}s"
                    // Each tick schedules the next, so the countdown runs until reset unless
                    // onDestroy removes the pending messages.
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    count = 60
                    mainView!!.findViewById<TextView>(R.id.btn_get_code).isEnabled = true
                    mainView!!.findViewById<TextView>(R.id.btn_get_code).text = "重新获取"
                }
            }
        }
    }

    /**
     * Runs only after the image check reports success through the event handler; it reads the
     * phone field again, so it uses whatever number is there at that moment.
     */
    private fun getCode(ticket: String, randstr: String) {

        val phone = mainView!!.findViewById<CustomEditText>(R.id.et_phone).text.toString()

        if (phone == "") {
            showToast("请输入手机号")
            return
        }

        showLoadingDialog()
        RestClient.getInstance().sendtemp("1", phone, ticket, randstr).enqueue(object : CallBack("sendtemp=1=") {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                showToast("验证码获取成功，注意查收")
                // Posted with no delay, so the button changes to "59s" at once.
                mCodeHandler.sendEmptyMessage(1)
            }
        })
    }


    /**
     * Wires the five profession groups, the code button, the two agreement links, the register
     * button and the consent toggle. onStart shows only the group that matches type, but all five
     * listeners write the same zhiye field.
     */
    private fun initOnClick() {
        mainView!!.findViewById<RadioGroup>(R.id.rg1).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1 -> {
                    zhiye = "司仪"
                }
                R.id.rb2 -> {
                    zhiye = "策划"
                }

                R.id.rb3 -> {
                    zhiye = "彩妆"
                }

                R.id.rb4 -> {
                    zhiye = "跟拍"
                }

                R.id.rb5 -> {
                    zhiye = "演艺"
                }
            }
        }

        mainView!!.findViewById<RadioGroup>(R.id.rg2).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb6 -> {
                    zhiye = "酒店婚礼"
                }
                R.id.rb7 -> {
                    zhiye = "户外婚礼"
                }

                R.id.rb8 -> {
                    zhiye = "会馆婚礼"
                }
            }
        }

        mainView!!.findViewById<RadioGroup>(R.id.rg3).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb9 -> {
                    zhiye = "婚纱摄影"
                }
                R.id.rb10 -> {
                    zhiye = "婚纱礼服"
                }
            }
        }


        mainView!!.findViewById<RadioGroup>(R.id.rg4).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb11 -> {
                    zhiye = "个人车主"
                }
                R.id.rb12 -> {
                    zhiye = "车队领队"
                }

            }
        }

        mainView!!.findViewById<RadioGroup>(R.id.rg5).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb13 -> {
                    zhiye = "婚戒首饰"
                }
                R.id.rb14 -> {
                    zhiye = "庆典服务"
                }

                R.id.rb15 -> {
                    zhiye = "鲜花礼品"
                }
                R.id.rb16 -> {
                    zhiye = "婚宴喜酒"
                }
                R.id.rb17 -> {
                    zhiye = "其他选项"
                }
            }
        }


        // Does not request the SMS directly: it opens ImageCodeActivity with pageFlag 5 and the
        // current type. The SMS request is sent only when the matching event comes back.
        mainView!!.findViewById<TextView>(R.id.btn_get_code).setOnClickListener {
            Utils().closeKeyBoard(activity!!)

            val etPhone = mainView!!.findViewById<CustomEditText>(R.id.et_phone) as EditText
            if (etPhone.text.toString() == "") {
                showToast("请输入手机号")
                return@setOnClickListener
            } else {
                val bundle = Bundle()
                bundle.putInt("pageFlag", 5)
                bundle.putString("type",type)   //设置Bundle

                showActivity(ImageCodeActivity::class.java, bundle)
            }
        }

        mainView!!.findViewById<TextView>(R.id.tv_sjrzxy).setOnClickListener { showActivity(ShopInActivity::class.java) }

        mainView!!.findViewById<TextView>(R.id.tv_ysxy).setOnClickListener { showActivity(PrivacyActivity::class.java) }

        mainView!!.findViewById<Button>(R.id.tv_register).setOnClickListener { sjRegister() }

        mainView!!.findViewById<RadioButton>(R.id.rb_xy).setOnClickListener {
            // Flips the stored flag and pushes it into the button, so a second tap unchecks it.
            isChecked = !isChecked
            mainView!!.findViewById<RadioButton>(R.id.rb_xy).isChecked = isChecked
        }
    }


    /**
     * Checks are made in order: phone, password, code, type, profession, consent. The first empty
     * or missing one shows its toast and returns. The when has no else, so execution goes on to
     * the request only when every check passes.
     */
    private fun sjRegister() {
        Utils().closeKeyBoard(activity)

        val phone = mainView!!.findViewById<CustomEditText>(R.id.et_phone).getText().toString()
        val password = mainView!!.findViewById<CustomEditText>(R.id.et_password).text.toString()
        val code = mainView!!.findViewById<CustomEditText>(R.id.et_code).text.toString()

        when {
            phone == "" -> {
                showToast("手机号不能为空")
                return
            }

            password == "" -> {
                showToast("密码不能为空")
                return
            }

            code == "" -> {
                showToast("验证码不能为空")
                return
            }

            type == "" -> {
                showToast("请选择职业类型")
                return
            }

            zhiye == "" -> {
                showToast("请选择职业")
                return
            }

            !isChecked -> {
                showToast("请先阅读并同意相关协议")
                return
            }
        }

        // On success this dialog stays open; it is dismissed later in toLogin's error path or in
        // getType.
        showLoadingDialog()
        RestClient.getInstance().BusinessRegister(phone, password, code, type, zhiye).enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                showToast("注册成功，欢迎使用")
                // Logs in with the phone and password read again from the fields, so no extra
                // login step is needed after registering.
                toLogin()
            }
        })
    }

    /**
     * Passes isUnFitInfo to the next screen and finishes the host activity before starting it. If
     * HYType is outside 1 to 10, for example 0 from an empty server reply, no screen is opened.
     */
    private fun toClick() {
        val bundle = Bundle()
        bundle.putBoolean("isUnFitInfo", isUnFitInfo)

        activity?.finish()

        when (HYType) {
            1 -> showActivity(CarActivity::class.java, bundle) //租赁婚车
            2 -> showActivity(CosmeticsActivity::class.java, bundle) //婚礼彩妆
            3 -> showActivity(DressActivity::class.java, bundle) //婚纱礼服
            4 -> showActivity(EmceeActivity::class.java, bundle) //婚礼司仪
            5 -> showActivity(HotelActivity::class.java, bundle) //庆典酒店
            6 -> showActivity(PerformanceActivity::class.java, bundle) //婚礼演出
            7 -> showActivity(PhotographyActivity::class.java, bundle) //婚礼摄影
            8 -> showActivity(PlanActivity::class.java, bundle) //婚礼策划
            9 -> showActivity(ShootActivity::class.java, bundle) //婚礼跟拍
            10 -> showActivity(OtherActivity::class.java, bundle) //婚礼其他服务
        }
    }


    private fun toLogin() {
        val phone = mainView!!.findViewById<CustomEditText>(R.id.et_phone).getText().toString()
        val password = mainView!!.findViewById<CustomEditText>(R.id.et_password).getText().toString()
        // The third login argument is sent as an empty string.
        RestClient.getInstance().shopLoginNew(phone, password, "").enqueue(object : CallBack("shopLoginNew") {
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()

                showToast(message)
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {

                // Saves the phone as name, clears user, stores the raw login response as sjuser,
                // and sets loginFlag to 1.
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", phone)
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", data)
                SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)

                isUnFitInfo = true
                // The category screens clear this same "needFitInfo" key after a submit.
                SPUtils.setShareBoolean("needFitInfo", true)

                // Passing true makes getType go on to toClick once the category number arrives,
                // which completes the register, login and navigate chain.
                getType(true)
            }
        })
    }


    /**
     * Receives every String posted on the default EventBus, on the main thread. Only messages
     * containing "hint" are parsed as JSON. The hint must equal the prefix plus "5" plus the
     * current type; for type "婚宴酒店" success is "JsBridge Success@5婚宴酒店". Other types' hints are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageSJRegister(messageEvent: String) {

        if (messageEvent.contains("hint")) {
            val messageobj: JSONObject = JSON.parseObject(messageEvent)
            val hint: String? = messageobj.getString("hint")
            val ticket: String = messageobj.getString("ticket")
            val randstr: String = messageobj.getString("randstr")

            if (hint == "JsBridge Success@5" + type) {
                // An empty ticket or randstr skips the SMS request without showing a message.
                if (ticket.isNotEmpty() && randstr.isNotEmpty()) {
                    getCode(ticket, randstr)
                }
            } else if (hint == "JsBridge Error@5" + type) {
                showToast("验证码错误")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.fragment_shop_register, container, false)

        // Guarded because EventBus throws if the same subscriber registers twice, which could
        // happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initOnClick()

        return mainView
    }

    /**
     * Clears pending countdown ticks so the handler stops touching the view, and unregisters from
     * the event bus.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCodeHandler.removeCallbacksAndMessages(null)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onStart() {
        super.onStart()

        // With no arguments, type stays empty and registration stops at the "请选择职业类型" check. A
        // type matching none of the five branches leaves the group visibility as set in the
        // layout.
        val arguments = arguments ?: return
        type = arguments.getString("type").toString()
        when (type) {
            "婚礼从业者" -> {
                mainView!!.findViewById<RadioGroup>(R.id.rg1).visibility = View.VISIBLE
                mainView!!.findViewById<RadioGroup>(R.id.rg2).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg3).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg4).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg5).visibility = View.GONE
            }
            "婚宴酒店" -> {
                mainView!!.findViewById<RadioGroup>(R.id.rg1).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg2).visibility = View.VISIBLE
                mainView!!.findViewById<RadioGroup>(R.id.rg3).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg4).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg5).visibility = View.GONE
            }
            "婚礼服务商" -> {
                mainView!!.findViewById<RadioGroup>(R.id.rg1).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg2).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg3).visibility = View.VISIBLE
                mainView!!.findViewById<RadioGroup>(R.id.rg4).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg5).visibility = View.GONE
            }

            "婚礼车队" -> {
                mainView!!.findViewById<RadioGroup>(R.id.rg1).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg2).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg3).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg4).visibility = View.VISIBLE
                mainView!!.findViewById<RadioGroup>(R.id.rg5).visibility = View.GONE
            }

            "其他服务" -> {
                mainView!!.findViewById<RadioGroup>(R.id.rg1).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg2).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg3).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg4).visibility = View.GONE
                mainView!!.findViewById<RadioGroup>(R.id.rg5).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stores the category under "type", the key onStart reads.
     */
    fun newInstance(type: String): SJRegisterFragment {
        val args = Bundle()
        args.putString("type", type)
        val fragment = SJRegisterFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Parses the server's plain string reply with toInt and saves it under "HYType" in SPUtils as
     * well as in the field; for example "3" later opens DressActivity. With the default false, it
     * only updates the value and does not navigate.
     */
    private fun getType(isLogin: Boolean = false) {
        RestClient.getInstance().getUserType().enqueue(object : CallBack("getType") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                dismissLoadingDialog()
                HYType = if (data != "") {
                    data.toInt()
                } else {
                    0
                }

                SPUtils.setShareInt("HYType", HYType)

                if (isLogin) {
                    toClick()
                }
            }

            // On failure the dialog is dismissed but there is no toast and no navigation, so the
            // user stays on this screen.
            override fun onError(call: Call<String>, message: String) {
                dismissLoadingDialog()
            }
        })
    }
}
