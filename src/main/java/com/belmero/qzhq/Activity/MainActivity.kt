/*
 * Hosts the app's five-tab main screen and works out which city's merchants to show. On start it
 * fills in a city from saved settings or defaults, then, if location permission is granted, takes
 * one location fix through TiandituLocationHelper and turns the place name into province, city and
 * area codes stored under "CITY_INFO". Each result is broadcast as "locationOkToInit" on EventBus.
 * The flags locationInFlight, hadInitLocation and cityRequestVersion are shared by the location
 * callbacks, the timeout, onPause and onResume so that stale answers are dropped. Failures go to
 * one reusable dialog offering retry, settings or manual city choice.
 */
package com.belmero.qzhq.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.belmero.qzhq.Activity.Activity.Home.AreaList.ProvinceActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsDetailsActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Application.QZHQApplication
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.LocationDiagnostics
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.TdtLocation
import com.belmero.qzhq.Utils.TdtLocationListener
import com.belmero.qzhq.Utils.TiandituLocationHelper
import com.belmero.qzhq.Utils.Utils
import com.solvolia.zgyd_app.activity.PopWindowsUtils

import java.util.regex.Pattern

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class MainActivity : BaseActivity(), ViewIndicator.OnIndicateListener {

    /**
     * The city-code request in flight, kept so onPause can cancel it.
     */
    private var cityCall: Call<String>? = null
    /**
     * Saved city name at the moment a location run starts; if the stored name differs later, the
     * user picked another city meanwhile and the located result is thrown away.
     */
    internal var cityAtLocationStart = ""
    /**
     * Main-thread handler that carries only the 10-second city-request timeout, so clearing all
     * its callbacks cancels that timeout.
     */
    internal val locationHandler = Handler(Looper.getMainLooper())
    /**
     * Each city request copies this number; the timeout, onPause and a newer request bump it, so a
     * callback holding an older copy sees the mismatch and returns without touching state.
     */
    internal var cityRequestVersion = 0
    /**
     * True from startLocation until the fix or the city request ends, so initLocation cannot start
     * a second run on top of the first.
     */
    internal var locationInFlight = false
    /**
     * Set only after a successful city-code lookup; blocks further location runs until the
     * dialog's retry button clears it.
     */
    internal var hadInitLocation = false
    private var mFragments = arrayOfNulls<Fragment>(5)
    private var locationHelper: TiandituLocationHelper? = null
    /**
     * The one failure dialog; it is reused while showing so repeated failures update its text
     * instead of stacking windows.
     */
    private var locationDialog: AlertDialog? = null
    /**
     * Set when the user is sent to system settings so onResume retries location on return.
     */
    private var isToOpenGPS = false
    /**
     * Remembers in onPause whether a run was cut short, so onResume can restart it.
     */
    private var resumeLocation = false
    private val INTERVAL = 2000//连按两次返回键退出时间的间隔
    /**
     * Time of the last back press that showed the exit toast.
     */
    private var mExitTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Order matters here: the tab fragments are set up first, deferred navigation is queued, the
     * hint panels are wired, and initLoc runs last so a default city is posted even when location
     * cannot start.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mainActivity = this
        setFragmentIndicator(0)
        // A pending "toWeb" flag takes priority; the web page opens through message 2 after 2000
        // ms, and the share extras and ShareSDK setup in the other branch are then skipped.
        if (SPUtils.getShareString("toWeb") == "true") {
            mCodeHandler.sendEmptyMessageDelayed(2,2000)
        } else {
            val type: String = if (intent.hasExtra("type")) intent.getStringExtra("type").toString() else ""
            //分享id
            val id: String = if (intent.hasExtra("id")) intent.getStringExtra("id").toString() else ""
            //分享找到对应的商家
            val f_id: String = if (intent.hasExtra("f_id")) intent.getStringExtra("f_id").toString() else ""
            // Only when all three share extras are present is message 1 queued; it rereads them
            // from the intent 2000 ms later.
            if ((type != "") && (id != "") && (f_id != "")) {
                mCodeHandler.sendEmptyMessageDelayed(1,2000)
            }
            PopWindowsUtils().confirmAliPayOrderAgain()
            setShareSdk()
        }

        // The location-permission hint is shown until either of its buttons has stored
        // "isLocPermPopHint".
        if (!SPUtils.getShareBoolean("isLocPermPopHint")) {
            findViewById<LinearLayout>(R.id.ll_hint_location).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_hint_location).visibility = View.GONE
        }

        findViewById<Button>(R.id.btn_un).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_hint_location).visibility = View.GONE
            SPUtils.setShareBoolean("isLocPermPopHint", true)
        }

        findViewById<Button>(R.id.btn_known).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_hint_location).visibility = View.GONE
            SPUtils.setShareBoolean("isLocPermPopHint", true)
            // If permission is already held, location starts at once; otherwise the answer comes
            // back through onRequestPermissionsResult with request code 10201.
            if (CheckPermission().setPermsLocDo(this@MainActivity, 10201) ) {
                initLocationCfg()
                initLocation()
            }
        }


        // Cleared at start so getPCCode does not skip its lookup because of a value left from an
        // earlier run.
        SPUtils.setShareBoolean("isToPCA",false)
        val toDayAuditHint = SPUtils.getShareString("toDayAuditHint")
        val nowTimeYMD = Utils.getNowTimeYMD();
        findViewById<LinearLayout>(R.id.ll_hint_audit).visibility = if (toDayAuditHint == nowTimeYMD) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_hint_audit).visibility = View.GONE //审核提示始终隐藏
        findViewById<Button>(R.id.btn_audit_ok).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_hint_audit).visibility = View.GONE
            SPUtils.setShareString("toDayAuditHint",nowTimeYMD)
        }
        findViewById<Button>(R.id.btn_un_data).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_un_data).visibility = View.GONE
        }
        findViewById<Button>(R.id.btn_ok_data).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_un_data).visibility = View.GONE
            // Accepting the no-data hint overwrites the stored city with the fixed default values
            // and posts a reload.
            switchToBeijing() // 是北京地区改店铺
        }
        initLoc()

    }

    /**
     * The static reference is cleared only if it still points at this instance, so a newer
     * MainActivity keeps its own reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationHelper?.onDestroy()
        locationHelper = null
        if (mainActivity === this) mainActivity = null
        val dialog = locationDialog
        if (dialog != null) { dialog.dismiss() }
    }

    /**
     * Super is not called for back, so the press goes to exit() instead of the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Needs two back presses within INTERVAL: a press at 10000 ms records the time, and a second
     * at 11500 ms gives 1500 ≤ 2000 and ends the process; a second press at 12500 ms only shows
     * the toast again.
     */
    private fun exit() {
        if (System.currentTimeMillis() - mExitTime <= INTERVAL) {
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        }
    }

    /**
     * Stops everything a location run owns: the fix, the pending city call and its timeout.
     * Bumping the version makes any callback that still arrives return early.
     */
    override fun onPause() {
        super.onPause()
        resumeLocation = locationInFlight
        locationInFlight = false
        locationHelper?.stopLocation()
        cityRequestVersion += 1
        cityCall?.cancel()
        cityCall = null
        locationHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Looks up the province, city and area codes for the located name. Exactly one of success,
     * error, timeout or a request that cannot be built finishes the run, because the first of them
     * to act changes or clears what the others check.
     */
    private fun getPCCode(cityName: String) {
        // Skipped when isToPCA is set or the stored city changed since the fix began, so a choice
        // the user made by hand is not overwritten.
        if ((SPUtils.getShareBoolean("isToPCA")) || (SharePerformanceUtils().getShareInfoStr("CITY_INFO", "aname") != cityAtLocationStart)) {
            locationInFlight = false
            return
        }
        Log.e("getPCCode=", cityName)
        // Example: the stored version is 3, so this request holds 4; if onPause raises it to 5
        // before the reply arrives, onSuccess sees 4 ≠ 5 and returns.
        val requestVersion = ++cityRequestVersion
        val call: Call<String>
        try {
            call = RestClient.getInstance()!!.getCodeByCityName(cityName)
        } catch (error: Exception) {
            locationInFlight = false
            initDefault()
            showLocationFailure("已定位到" + cityName + "，但商家城市请求无法创建: " + error.javaClass.simpleName)
            return
        }
        cityCall = call
        // After 10 s without a reply the call is cancelled and the default city is used; the
        // version bump stops a late reply from acting as well.
        locationHandler.postDelayed({
            if (requestVersion != cityRequestVersion) return@postDelayed
            cityRequestVersion++
            call.cancel()
            locationInFlight = false
            initDefault()
            showLocationFailure("已定位到" + cityName + "，但商家城市接口响应超时")
        }, 10000L)
        call.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                if (requestVersion != cityRequestVersion) return
                // Removes the pending timeout now that a reply has arrived.
                locationHandler.removeCallbacksAndMessages(null)
                locationInFlight = false
                initDefault()
                showLocationFailure("已定位到" + cityName + "，但商家城市接口请求失败")
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                if (requestVersion != cityRequestVersion) return
                locationHandler.removeCallbacksAndMessages(null)
                locationInFlight = false
                // Checked again because the user may have picked a city while the request was
                // running.
                if (SharePerformanceUtils().getShareInfoStr("CITY_INFO", "aname") != cityAtLocationStart) return
                try {
                    val result = response!!.body()
                    // The body must be JSON with "code", "msg" and "data"; a null response,
                    // missing key or bad JSON ends in the catch and falls back to the default
                    // city.
                    val jsonObjectAll = JSONObject(result)
                    val resCode = jsonObjectAll.getString("code")
                    val resMsg = jsonObjectAll.getString("msg")
                    val resData = jsonObjectAll.getString("data")

                    if (resCode == "200") {
                        val jsonObject = JSONObject(resData)

                        val provinceCode = jsonObject.getString("province")
                        val cityCode = jsonObject.getString("city")
                        // The area code is optional and is stored as empty when the reply has
                        // none.
                        val areaCode: String = if (jsonObject.has("area")) { jsonObject.getString("area") } else { "" }

                        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcode", provinceCode)
                        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccode", cityCode)
                        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "acode", areaCode)
                        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "aname", cityName)
                        // The name is saved only together with its codes, and hadInitLocation then
                        // stops further location runs.
                        hadInitLocation = true //初始化已经完成
                        EventBus.getDefault().post("locationOkToInit")
                    } else {
                        initDefault()
                        showLocationFailure("已定位到" + cityName + "，商家城市接口返回: " + resMsg)
                    }
                } catch (error: Exception) {
                    Log.e("getPCCode error", error.message.toString())
                    initDefault()
                    showLocationFailure("已定位到" + cityName + "，但商家城市数据无法解析")
                }

            }
        })
    }

    /**
     * Writes the fixed default city only when no city name is stored, so an earlier choice
     * survives. It posts "locationOkToInit" on every call, so listeners reload with whatever city
     * is stored.
     */
    internal fun initDefault() {
        if (SharePerformanceUtils().getShareInfoStr("CITY_INFO", "aname").isEmpty()) {
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcode", "1")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccode", "2")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO", "aname", "北京市")
        }
        EventBus.getDefault().post("locationOkToInit")
    }
    private fun getNetCity() {
        initDefault()
    }

    /**
     * Without permission the default city is posted, and the failure dialog appears only after the
     * permission hint has been dismissed once.
     */
    private fun initLoc() {
        if (!CheckPermission().checkPermsLoc(this)) {
            getNetCity()
            if (SPUtils.getShareBoolean("isLocPermPopHint")) {
                showLocationFailure("未授权定位，无法自动确定当前城市")
            }
            return
        }
        initLocationCfg()
        initLocation()
    }
    /**
     * A run starts only when permission is held, no city has been set yet, no run is in flight,
     * the helper exists and system location is on. Missing system location falls back to the
     * default city and shows the settings prompt.
     */
    private fun initLocation(){
        if (CheckPermission().checkPermsLoc(this)) {
            if (!hadInitLocation && !locationInFlight) {
                if (locationHelper == null) {
                    showLocationFailure("定位组件尚未就绪，请重新定位")
                    return
                }
                if (!Utils.isLocationEnabled(this)) {
                    initDefault()
                    showLocationSettingsAlert()
                    return
                }

                locationInFlight = true
                // Snapshot compared in getPCCode and onSuccess to detect a manual city change
                // during this run.
                cityAtLocationStart = SharePerformanceUtils().getShareInfoStr("CITY_INFO", "aname")
                locationHelper?.startLocation(object : TdtLocationListener {
                    override fun onLocationReceived(location: TdtLocation) {
                        // A fix that arrives after a city has been set is ignored.
                        if (hadInitLocation) {
                            return
                        }

                        Log.i("HomeLocation", "coordinates received; city=${location.city} accuracy=${location.accuracy}")

                        // With neither city nor district there is nothing to look up, so the
                        // helper's address error, or a generic message, is shown.
                        if (location.city.isEmpty() && location.district.isEmpty()) {
                            locationInFlight = false
                            initDefault()
                            showLocationFailure(location.addressError.ifEmpty { "已取得坐标，但未能解析所在城市" })
                            return
                        }

                        // A district name made of non-space characters that ends in 市 or 县 is
                        // looked up directly: district "昆山市" is used as is, while "朝阳区" matches
                        // neither pattern and falls back to location.city.
                        val patternShi = Pattern.compile("^(\\S)*市\$")
                        val patternXian = Pattern.compile("^(\\S)*县\$")
                        val matchShi = patternShi.matcher(location.district)
                        val matchXian = patternXian.matcher(location.district)
                        val address = if (matchShi.matches() || matchXian.matches()) location.district else location.city

                        // Stopped before the lookup so further fixes do not start more city
                        // requests.
                        locationHelper?.stopLocation()
                        getPCCode(address)
                    }

                    override fun onLocationError(message: String, errorCode: Int) {
                        Log.e("onLocationError=",message + ",errorCode="+errorCode)
                        locationInFlight = false
                        getNetCity()
                        showLocationFailure(message)
                    }
                })
            }
        } else {
            getNetCity()
            showLocationFailure("未授权定位，无法自动确定当前城市")
            return
        }
    }

    /**
     * Creates the helper once; later calls return early, so toInitSet runs only when a new helper
     * is made. It must run before initLocation, which fails while the helper is null.
     */
    private fun initLocationCfg() {
        if (!CheckPermission().checkPermsLoc(this)) {
            getNetCity()
            showLocationFailure("未授权定位，无法自动确定当前城市")
            return
        }
        if (locationHelper != null) return
        (application as QZHQApplication).toInitSet()
        locationHelper = TiandituLocationHelper(this)
    }

    /**
     * Only request code 10201 is handled; "isCityChange" is set so the no-data hint can be shown
     * even if permission was refused.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10201) {
            SPUtils.setShareBoolean("isCityChange", true)
            PopUtils.popPerHint(this, 2, false)

            if (CheckPermission().checkPermsLoc(this)) {
                initLocationCfg()
                initLocation()
            } else {
                initDefault()
                showLocationFailure("未授权定位，请在应用权限中允许位置访问")
            }
        }
    }

    /**
     * Handles only "showUnDataHint", showing the no-data panel when permission is held or the
     * permission answer has been seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageHome(msg: String) {
        val isCityChange = SPUtils.getShareBoolean("isCityChange")
        if (msg == "showUnDataHint") {
            if (CheckPermission().checkPermsLoc(this) || isCityChange) {
                findViewById<LinearLayout>(R.id.ll_un_data).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Retries only after a run was paused mid-way or the user went to settings, and clears both
     * flags first so each return triggers just one retry.
     */
    override fun onResume() {
        super.onResume()
        if (resumeLocation || isToOpenGPS) {
            resumeLocation = false
            isToOpenGPS = false
            initLoc()
        }
    }

    private fun showLocationSettingsAlert() {
        showLocationFailure("系统位置信息服务未开启，请打开系统定位后重试")
    }

    /**
     * Does nothing once the activity is finishing, since a dialog cannot be shown on a closing
     * window.
     */
    internal fun showLocationFailure(message: String) {
        if (isFinishing || isDestroyed) return
        val text = LocationDiagnostics.message(
            "$message\n当前展示已选城市的商家，您可以重试或手动选择。"
        )
        val visibleDialog = locationDialog
        if (visibleDialog != null && visibleDialog.isShowing) {
            visibleDialog.setMessage(text)
            return
        }
        locationDialog = AlertDialog.Builder(this)
            .setTitle("未能自动确定城市")
            .setMessage(text)
            .setPositiveButton("重新定位") { _, _ ->
                hadInitLocation = false
                locationDialog = null
                // Retry clears hadInitLocation first, otherwise initLocation would refuse to
                // start.
                if (CheckPermission().setPermsLocDo(this, 10201)) {
                    initLoc()
                }
            }
            .setNeutralButton("位置设置") { _, _ ->
                isToOpenGPS = true
                // With fine location granted the system location switch is opened; without it the
                // app's permission page, which needs the package URI.
                val action = if (
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                } else {
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                }
                val intent = Intent(action)
                if (action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
                    intent.data = Uri.parse("package:$packageName")
                }
                try {
                    startActivity(intent)
                } catch (_: Exception) {
                    isToOpenGPS = false
                    locationDialog = null
                    // Posted to the decor view so the new dialog is shown after the current one
                    // has been dismissed by its button.
                    window.decorView.post {
                        showLocationFailure(
                            "无法打开位置设置，请在手机设置中手动检查本应用位置权限"
                        )
                    }
                }
            }.setNegativeButton("选择城市") { _, _ ->
                startActivity(Intent(this, ProvinceActivity::class.java))
            }.show()
        LocationDiagnostics.enableCopy(locationDialog!!)
    }

    /**
     * Runs the navigation queued from initData: message 1 opens the shared promotion details,
     * message 2 opens the stored web page.
     */
    private val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> try {
                    val type: String = if (intent.hasExtra("type")) intent.getStringExtra("type").toString() else ""
                    //分享id
                    val id: String = if (intent.hasExtra("id")) intent.getStringExtra("id").toString() else ""
                    //分享找到对应的商家
                    val f_id: String = if (intent.hasExtra("f_id")) intent.getStringExtra("f_id").toString() else ""
                    if ((type != "") && (id != "") && (f_id != "")) {
                        val bundle = Bundle()
                        bundle.putString("type", type)
                        bundle.putString("id", id)
                        bundle.putString("f_id", f_id)
                        showActivity(PromotionToolsDetailsActivity::class.java, bundle)
                    }
                    // The extras are removed so the details page is not opened again from this
                    // intent.
                    intent.removeExtra("type")
                    intent.removeExtra("id")
                    intent.removeExtra("f_id")
                }catch (e: Exception) {
                    e.printStackTrace()
                }
                2 -> {
                    val bundle = Bundle()
                    bundle.putString("title", "")
                    bundle.putString("url", SPUtils.getShareString("toWebUrl"))
                    // Both keys are cleared before opening, so the web page is opened once, not on
                    // every start.
                    SPUtils.setShareString("toWeb", "")
                    SPUtils.setShareString("toWebUrl", "")
                    showActivity(CommonWebActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * All five fragments come from the layout and are force-unwrapped, so each id must exist
     * there; the index must be 0 to 4. Every tab switch hides all five and shows one, so exactly
     * one is visible.
     */
    private fun setFragmentIndicator(whichIsDefault: Int) {
        mFragments = arrayOfNulls(5)
        mFragments[0] = supportFragmentManager.findFragmentById(R.id.fragment_home)
        mFragments[1] = supportFragmentManager.findFragmentById(R.id.fragment_marry_guide)
        mFragments[2] = supportFragmentManager.findFragmentById(R.id.fragment_shopping_car)
        mFragments[3] = supportFragmentManager.findFragmentById(R.id.fragment_free_promotion)
        mFragments[4] = supportFragmentManager.findFragmentById(R.id.fragment_mime)

        supportFragmentManager.beginTransaction()
            .hide(mFragments[0]!!)
            .hide(mFragments[1]!!)
            .hide(mFragments[2]!!)
            .hide(mFragments[3]!!)
            .hide(mFragments[4]!!)
            .show(mFragments[whichIsDefault]!!)
            .commit()

        val indicator = this.findViewById(R.id.indicator) as ViewIndicator
        ViewIndicator.setIndicator(whichIsDefault)
        indicator.setOnIndicateListener { view, which ->
            supportFragmentManager.beginTransaction()
                .hide(mFragments[0]!!)
                .hide(mFragments[1]!!)
                .hide(mFragments[2]!!)
                .hide(mFragments[3]!!)
                .hide(mFragments[4]!!)
                .show(mFragments[which]!!)
                .commit()
        }
    }
    /**
     * Registers the same app settings for WeChat chat and Moments sharing, with sharing done
     * through the WeChat client.
     */
    private fun setShareSdk() {
        val hashMapWeChat = HashMap<String, Any>()
        hashMapWeChat.put("AppId", "YOUR_WECHAT_APP_ID")
        hashMapWeChat.put("AppSecret", "YOUR_WECHAT_APP_SECRET")
        hashMapWeChat.put("BypassApproval", "false")
        hashMapWeChat.put("Enable", "true")
        hashMapWeChat.put("ShareByAppClient", "true")
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMapWeChat)

        val hashMapWeChatMoments = HashMap<String, Any>()
        hashMapWeChatMoments.put("AppId", "YOUR_WECHAT_APP_ID")
        hashMapWeChatMoments.put("AppSecret", "YOUR_WECHAT_APP_SECRET")
        hashMapWeChatMoments.put("BypassApproval", "false")
        hashMapWeChatMoments.put("Enable", "true")
        hashMapWeChatMoments.put("ShareByAppClient", "true")
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMapWeChatMoments)
    }

    override fun onIndicate(v: View?, which: Int) {

    }

    companion object {
        var mainActivity: MainActivity? = null
    }

    /**
     * Same values as initDefault, but written whether or not a city is already stored.
     */
    private fun switchToBeijing() {
        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcode", "1")
        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccode", "2")
        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "acode", "")
        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "aname", "北京市")
        EventBus.getDefault().post("locationOkToInit")
    }
}
