/*
 * Drives MainActivity and the screens it opens under Robolectric against StubServer, with
 * merchants created beforehand through the app's own RestClient. Each test seeds listings with
 * listing(), opens MainActivity through the splash with mainFromLauncher(), and then waits on the
 * main looper with waitFor or settle until server replies reach the views. The checks cover what
 * the views show, which intent was started, and what the CITY_INFO preferences hold. Every
 * activity built through open() is recorded in controllers, so closeScreens can tear it down after
 * the test. Location and permission state is set on Robolectric shadows before the launch, because
 * the home reads it as it starts.
 */
package com.belmero.qzhq

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belmero.qzhq.Activity.Activity.Account.WelActivity
import com.belmero.qzhq.Activity.Activity.Home.AreaList.ProvinceActivity
import com.belmero.qzhq.Activity.Activity.Home.SearchActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelList.TenModelListActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CarDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.HotelDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.VideoPlay.VideoPlayActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Activity.MainActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.URL
import java.time.Duration

/** The tab shell, the city (automatic and picked), the home page, lists, search, guide and web pages. */
class HomeBrowsingTest : AppTest() {

    /**
     * Every activity built by open() or next(), in build order; closeScreens walks it backwards.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * JUnit builds a new instance for each test, so every test starts from this number; within a
     * test each merchantToken call takes the next one, giving each registration its own phone.
     */
    private var phones = 13723450000L

    /**
     * Each screen is paused, stopped and destroyed, newest first, so a screen goes before the one
     * that opened it. A failure on one controller is swallowed so the rest still close, for
     * example one a test has already destroyed by hand.
     */
    @After
    fun closeScreens() {
        // EventBus is static: screens left alive would keep receiving the next test's events.
        for (c in controllers.reversed()) try {
            c.pause().stop().destroy()
        } catch (_: Throwable) {
        }
    }

    // ------------------------------------------------------------------ helpers

    private fun <T : Activity> open(cls: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** The activity [from] started last, built and shown (kept for closing). */
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns from the shadow's record, so each
        // start is read only once.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        // The started intent is passed on to the new activity, so extras such as id reach it as
        // they would in the app.
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Reads one field of the CITY_INFO store that holds the browsing city: pcode, ccode, acode or
     * aname. Beijing, for example, is stored as 1, 2, empty and 北京市.
     */
    private fun city(key: String) = SharePerformanceUtils().getShareInfoStr("CITY_INFO", key)

    /** A merchant registered and logged in through the app's RestClient; the SMS code comes from the server's log. */
    private fun merchantToken(): String {
        // sendtemp makes the server issue an SMS code for the phone, which lastSmsCode reads back
        // for BusinessRegister. The data field of the login reply is the merchant token. Each
        // execute() runs on the test thread and returns only once the reply is in.
        val phone = (phones++).toString()
        val rc = RestClient.instance
        rc.sendtemp("1", phone, "ticket", "randstr").execute()
        // The !! fails here if the server logged no code for this phone.
        rc.BusinessRegister(phone, "pass1234", StubServer.lastSmsCode(phone)!!, "1", "酒店婚礼").execute()
        return JSONObject(rc.shopLogin(phone, "pass1234").execute().body()!!).getString("data")
    }

    /** A listing submitted by a new merchant through the app's addModel* wrappers; returns its id. */
    private fun listing(
        model: String, name: String, city: String = "2", area: String = "3", price: String = "5000",
        type: String = "1", tables: String = "15", video: String = ""
    ): String {
        // Only cities 2 and 3101 are mapped, to provinces 1 and 3100; any other city makes the !!
        // throw and fails the test at once.
        val province = mapOf("2" to "1", "3101" to "3100")[city]!!
        // The new merchant's token sits under USER_INFO/sjuser only while the add call runs and is
        // emptied once the reply is in, so no merchant login is left for the screens the test
        // opens next.
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", merchantToken())
        // The banner path carries the model name, for example static/banner/hotel.png.
        val img = "static/banner/$model.png"
        // Only "hotel" goes to addModelHotel; any other model, car included, goes to addModelCar,
        // where type fills fwlx and tables is not sent at all.
        val call = when (model) {
            "hotel" -> RestClient.instance.addModelHotel(
                model = model, sj_name = name, lb_img_a = img, lb_img_b = "", lb_img_c = "", lb_img_d = "", qy_logo = "",
                yl_price = "", price = price, province = province, city = city, area = area, address = "一号路", type = type,
                zhuoshu = tables, phone = "01012345678", jieshao = "", tcjs = "", fg_one = "", fg_two = "", fg_three = "",
                fg_four = "", taocan_a_jg = "", taocan_a = "", taocan_b_jg = "", taocan_b = "", taocan_c_jg = "", taocan_c = "",
                taocan_d_jg = "", taocan_d = "", img_one = "", img_two = "", img_three = "", img_four = "", img_five = "",
                video = video, video2 = "", yuyue = "", hunlidt = "", hunlijieshu = "", lat = "", lng = ""
            )
            else -> RestClient.instance.addModelCar(
                model = model, sj_name = name, lb_img_a = img, lb_img_b = "", lb_img_c = "", lb_img_d = "", qy_logo = "",
                tc_name = "", tc_ks = "", gc_name = "", gc_ks = "", gc_nm = "", yl_price = "", price = price, work_year = "",
                province = province, city = city, area = area, address = "一号路", fwlx = type, hcyt = "", zfzh = "", zlsj = "",
                phone = "01012345678", jieshao = "", shuoming = "", img_one = "", img_two = "", img_three = "", img_four = "",
                img_five = "", video = video, video2 = "", yuyue = "", hunlidt = "", hunlijieshu = "", lat = "", lng = ""
            )
        }
        // The call runs synchronously, so the listing exists on the server before the test goes
        // on.
        val reply = JSONObject(call.execute().body()!!)
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
        // The reply text is the assertion message, so a refused listing shows the server's answer.
        // The data field is the new id, which tests compare with the id extra of details intents.
        assertEquals(reply.toString(), 200, reply.getInt("code"))
        return reply.getString("data")
    }

    /** MainActivity as the splash's skip button opens it, consent given. */
    private fun mainFromLauncher(): MainActivity {
        // With consent already stored, the splash opens with no consent step. A click on tv_time
        // starts MainActivity at once instead of after the countdown.
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        val wel = open(WelActivity::class.java)
        wel.findViewById<View>(R.id.tv_time).performClick()
        return next(wel) as MainActivity
    }

    private fun texts(v: View) = visibleTexts(v)

    /**
     * Finds the tab by its label among the children of indicator, each of which is cast to
     * TextView; first throws when no label matches. The short settle lets the switch and any
     * requests it starts run.
     */
    private fun tab(main: Activity, label: String) {
        val bar = main.findViewById<android.view.ViewGroup>(R.id.indicator)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        settle(100)
    }

    /**
     * The fragment is looked up by its container id; the !! fails if MainActivity has not added
     * it.
     */
    private fun homeView(main: FragmentActivity) = main.supportFragmentManager.findFragmentById(R.id.fragment_home)!!.requireView()

    /**
     * The app asks the application for its LocationManager, so state set on this shadow is what
     * the app reads.
     */
    private fun locationManager(): org.robolectric.shadows.ShadowLocationManager =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * A GPS fix stamped with the current time and 20 m accuracy; the tests expect fix(31.31,
     * 120.62) to resolve to 苏州市.
     */
    private fun fix(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        accuracy = 20f
        time = System.currentTimeMillis()
    }

    /**
     * Without this grant the app has no location permission, and the home keeps the default city.
     */
    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Matches by identity and throws for an activity not built through open(); both
     * mainFromLauncher and next use open().
     */
    private fun controller(a: Activity) = controllers.first { it.get() === a }

    /** The rows a RecyclerView shows. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * A row matches when one of its shown TextViews holds exactly name. Only attached children
     * count, so a row scrolled out of view cannot match.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { texts(it).contains(name) }

    /**
     * Each row must have a tv_title, or the lookup returns null and reading its text fails.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    /** Taps the entry of a list or grid that shows [text]. */
    private fun click(list: AdapterView<*>, text: String) {
        val adapter = list.adapter
        // Each item's view is built afresh, with no view to reuse, only to read its texts; first
        // throws when no item shows text.
        val pos = (0 until adapter.count).first { texts(adapter.getView(it, null, list)).contains(text) }
        // Reports a click at that position with the adapter's item id, as a tap would, but the
        // listener receives the freshly built view rather than the one on screen.
        list.performItemClick(adapter.getView(pos, null, list), pos, adapter.getItemId(pos))
    }

    /**
     * All texts of all items are flattened, so an item with two TextViews adds two entries; size
     * checks count texts, not items.
     */
    private fun entries(list: AdapterView<*>) = (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }

    /** Taps a dialog button; the dialog hands the tap on through its handler. */
    private fun press(dialog: AlertDialog, which: Int) {
        // The button's click runs whatever listener the app set on that dialog button.
        dialog.getButton(which).performClick()
        settle(50)
    }

    /**
     * Like next() but only reads the intent and builds nothing; the !! fails when nothing was
     * started.
     */
    private fun started(from: Activity): android.content.Intent = shadowOf(from).nextStartedActivity!!

    private fun webUrl(container: android.view.ViewGroup): String? {
        // Depth-first search that returns the first WebView found under the container.
        fun find(v: View): WebView? = when (v) {
            is WebView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // lastLoadedUrl is the URL last passed to loadUrl on that WebView, as Robolectric records
        // it; the !! fails when the container holds no WebView.
        return shadowOf(find(container)!!).lastLoadedUrl
    }

    // ------------------------------------------------------------------ tab shell

    @Test
    fun tabShellSwitchesFragmentsAndBackTwiceLeaves() {
        val main = mainFromLauncher()
        val fm = main.supportFragmentManager
        val ids = listOf(R.id.fragment_home, R.id.fragment_marry_guide, R.id.fragment_shopping_car, R.id.fragment_free_promotion, R.id.fragment_mime)
        // A fragment counts as shown when it is not hidden; exactly one of the five is expected at
        // a time.
        fun shown() = ids.filter { !fm.findFragmentById(it)!!.isHidden }
        assertEquals(listOf(R.id.fragment_home), shown())
        // Each label must show the next container id: at i = 0, 婚嫁指南 expects ids[1], and at i = 4,
        // 首页 wraps to ids[0] because (4 + 1) % 5 is 0.
        for ((i, label) in listOf("婚嫁指南", "商家中心", "免费推广", "我的", "首页").withIndex()) {
            tab(main, label)
            assertEquals(label, listOf(ids[(i + 1) % 5]), shown())
        }
        tab(main, "婚嫁指南")
        waitFor("the guide articles") { texts(fm.findFragmentById(R.id.fragment_marry_guide)!!.requireView()).contains("婚礼筹备时间表") }

        // Back once: a hint, the screen stays; back again at once: the app leaves (finish, then the process exits).
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The first Back only shows the hint toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // Holds the status the app passes to System.exit; it stays null if exit is never called.
        val exit = arrayOfNulls<Int>(1)
        val old = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exit[0] = status
                throw SecurityException("exit $status")
            }
        })
        try {
            // The second Back comes at once, within the app's double-press window, and leads to
            // System.exit; the exception thrown there is caught.
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        } catch (_: SecurityException) {
        } finally {
            // The earlier manager is restored whatever the key press did, so exit behaves normally
            // after this test.
            @Suppress("DEPRECATION")
            System.setSecurityManager(old)
        }
        // isFinishing being true shows that finish ran before the exit call threw; 0 is the status
        // the app passed.
        assertTrue(main.isFinishing)
        assertEquals(0, exit[0])
    }

    // ------------------------------------------------------------------ home page

    @Test
    fun firstStartHomeShowsServerDataThroughBannerAndRefresh() {
        // Both listings use listing's default city 2, the city the home falls back to. The car's
        // price 0 is expected to show as 面议 instead of a number.
        val hotel = listing("hotel", "金玉满堂酒店")
        listing("car", "宝马婚车车队", price = "0")
        val main = mainFromLauncher()
        val home = homeView(main)
        // No location permission on a first start: the default city (Beijing) is stored and the home loads it.
        waitFor("the hotel module") { home.findViewById<TextView>(R.id.tv_title1).text == "金玉满堂酒店" }
        assertEquals("北京市", city("aname"))
        // A stored price of 5000 is shown as "¥ 5000".
        assertEquals("¥ 5000", home.findViewById<TextView>(R.id.tv_price1).text)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_1).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_2).visibility) // no photographer here
        assertEquals("宝马婚车车队", home.findViewById<TextView>(R.id.tv_title3).text)
        assertEquals("面议", home.findViewById<TextView>(R.id.tv_price3).text)
        val banner = home.findViewById<Banner>(R.id.home_banner1)
        // The Banner's first child is its ViewPager; one hotel gives one page.
        val pager = banner.getChildAt(0) as androidx.viewpager.widget.ViewPager
        assertEquals(1, pager.adapter!!.count)

        // A second hotel appears after a pull-to-refresh.
        listing("hotel", "百年好合酒店")
        // autoRefresh triggers the same reload as a pull; the pager count rising to 2 shows the
        // new reply was applied.
        home.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        waitFor("the refreshed module") { pager.adapter!!.count == 2 }

        // Links: a module page opens its details, "more" the list, search and the city picker.
        pager.setCurrentItem(0, false)
        settle(50)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.tag == 0 }.performClick()
        // Each read takes one recorded intent, so the checks after each click see that click's
        // start.
        var started = shadowOf(main).nextStartedActivity
        assertEquals(HotelDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(hotel, started.getStringExtra("id"))
        home.findViewById<View>(R.id.iv_home_banner).performClick() // the top carousel: its first slide is about hotels
        started = shadowOf(main).nextStartedActivity
        assertEquals(HotelDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(hotel, started.getStringExtra("id"))
        home.findViewById<View>(R.id.tv_more1).performClick()
        started = shadowOf(main).nextStartedActivity
        assertEquals(TenModelListActivity::class.java.name, started.component!!.className)
        // The location extra picks the starting tab: 0 from this row, whereas the car row opens on
        // tab 2.
        assertEquals(0, started.getIntExtra("location", -1))
        home.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.tv_location).performClick()
        assertEquals(ProvinceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    // ------------------------------------------------------------------ automatic city

    @Test
    fun detectsTheCityFromTheDeviceFixAndLoadsItsMerchants() {
        // One hotel is listed in each city; only the Suzhou one may show, which proves the home
        // queries the detected city.
        listing("hotel", "姑苏婚礼堂", city = "3101", area = "3102")
        listing("hotel", "金玉满堂酒店")
        grantLocation()
        // The fix is set as last known before launch, so the app can find it as soon as it starts.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.31, 120.62)) // 姑苏区, 苏州市
        val main = mainFromLauncher()
        val home = homeView(main)
        // ccode appears only after the location lookup is answered. A fix that resolves to a
        // prefecture city leaves acode empty and stores the city's name as aname.
        waitFor("the detected city") { city("ccode") == "3101" }
        assertEquals("3100", city("pcode"))
        assertEquals("", city("acode"))
        assertEquals("苏州市", city("aname"))
        waitFor("the home of 苏州市") { home.findViewById<TextView>(R.id.tv_title1).text == "姑苏婚礼堂" }
        assertEquals("苏州市", home.findViewById<TextView>(R.id.tv_location).text)
        // A successful lookup shows no failure dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun locationFailureDialogOffersCityChoiceSettingsAndRetry() {
        // A later start without permission: Beijing is kept and the dialog offers to pick a city.
        SPUtils.setShareBoolean("isLocPermPopHint", true)
        // With isLocPermPopHint set and no permission, the start shows the failure dialog.
        val first = mainFromLauncher()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("未能自动确定城市", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.toString().startsWith("未授权定位"))
        assertEquals("北京市", city("aname"))
        // The negative button leads to ProvinceActivity instead of closing quietly.
        press(dialog, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(ProvinceActivity::class.java.name, started(first).component!!.className)
        // The first MainActivity is destroyed before a second is launched. closeScreens later
        // tries it again and swallows the error.
        controller(first).pause().stop().destroy()

        // Permission given, location services off: "位置设置" opens the system switch.
        grantLocation()
        // Services are switched off through the shadow, so the app sees them off even though
        // permission is granted.
        locationManager().setLocationEnabled(false)
        val main = mainFromLauncher()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.toString().startsWith("系统位置信息服务未开启"))
        // The neutral button opens the system screen for location sources.
        press(dialog, DialogInterface.BUTTON_NEUTRAL)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).action)

        // Back with services on but no fix within 10 s: the dialog again; "重新定位" with a fix finds the city.
        locationManager().setLocationEnabled(true)
        // Pause then resume stands for the return from settings, after which the app asks for a
        // fix again.
        controller(main).pause().resume()
        // idleFor moves the main looper's clock 11 s forward, past the 10 s limit, so the timeout
        // runs with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).message.toString().startsWith("定位超时"))
        assertEquals("北京市", city("aname"))
        press(dialog, DialogInterface.BUTTON_POSITIVE)
        // simulateLocation delivers the fix to listeners registered by the retry.
        locationManager().simulateLocation(fix(31.3856, 120.9807)) // 昆山市, a county-level city: looked up itself
        // 昆山市 is stored with acode 3103 under ccode 3101 and keeps its own name as aname, unlike
        // the prefecture-level fix that left acode empty.
        waitFor("the detected city") { city("acode") == "3103" }
        assertEquals("3101", city("ccode"))
        assertEquals("昆山市", city("aname"))
    }

    // ------------------------------------------------------------------ no merchants in this city

    @Test
    fun noMerchantsPanelSwitchesToBeijing() {
        // Only Beijing has a merchant, while the device reports Suzhou, so the detected city has
        // nothing to show.
        listing("hotel", "金玉满堂酒店")
        grantLocation()
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.31, 120.62))
        val main = mainFromLauncher()
        // The panel belongs to MainActivity itself, not to the home fragment.
        val panel = main.findViewById<View>(R.id.ll_un_data)
        waitFor("the no-merchants panel") { panel.visibility == View.VISIBLE }
        assertEquals("苏州市", city("aname"))
        // The OK button hides the panel and writes Beijing's codes into CITY_INFO.
        main.findViewById<View>(R.id.btn_ok_data).performClick()
        assertEquals(View.GONE, panel.visibility)
        // Beijing is stored as province 1 and city 2 with no district, the same codes listing()
        // uses by default.
        assertEquals(listOf("1", "2", "", "北京市"), listOf(city("pcode"), city("ccode"), city("acode"), city("aname")))
        val home = homeView(main)
        waitFor("Beijing's hotel") { home.findViewById<TextView>(R.id.tv_title1).text == "金玉满堂酒店" }
        assertEquals("北京市", home.findViewById<TextView>(R.id.tv_location).text)
    }

    @Test
    fun noMerchantsPanelOnlyWithLocationOrAChosenCityAndCancelKeepsTheCity() {
        val main = mainFromLauncher() // no permission, nothing listed anywhere
        val panel = main.findViewById<View>(R.id.ll_un_data)
        val home = homeView(main)
        // Gives the home time to receive its empty reply. The panel stays hidden because no city
        // was located or chosen, and ll_1 is gone because there is no hotel.
        settle(1000)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_1).visibility)
        // Once a city has been chosen by hand the empty home offers Beijing; "取消" only closes the panel.
        SPUtils.setShareBoolean("isCityChange", true)
        // With the flag set directly, a refresh reruns the home's load, and the empty result now
        // brings up the panel.
        home.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        waitFor("the no-merchants panel") { panel.visibility == View.VISIBLE }
        // The cancel button only hides the panel and leaves CITY_INFO as it was.
        main.findViewById<View>(R.id.btn_un_data).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals("北京市", city("aname"))
    }

    // ------------------------------------------------------------------ browsing city

    @Test
    fun picksTheBrowsingCityProvinceCityDistrict() {
        listing("hotel", "姑苏婚礼堂", city = "3101", area = "3102")
        listing("hotel", "昆山婚礼堂", city = "3101", area = "3103")
        val main = mainFromLauncher()
        val home = homeView(main)
        home.findViewById<View>(R.id.tv_location).performClick()
        // MainActivity is stopped as if covered by the picker, so the restart below follows the
        // path of returning to it.
        controller(main).pause().stop()
        val province = next(main)
        val provinces = province.findViewById<AdapterView<*>>(R.id.dataList)
        // Provinces come from the server, hence the wait. These four names lead the list in this
        // order, and 北京市 must not appear a second time further down.
        waitFor("the provinces") { entries(provinces).contains("江苏省") }
        assertEquals(listOf("北京市", "上海市", "天津市", "重庆市"), entries(provinces).take(4))
        assertEquals(1, entries(provinces).count { it == "北京市" })
        click(provinces, "江苏省")
        val cityScreen = next(province)
        val cities = cityScreen.findViewById<AdapterView<*>>(R.id.dataList)
        // The city list holds exactly what the server has under 江苏省, in its order.
        waitFor("the cities") { entries(cities) == listOf("苏州市", "南京市") }
        click(cities, "苏州市")
        val area = next(cityScreen)
        val areas = area.findViewById<AdapterView<*>>(R.id.dataList)
        waitFor("the districts") { entries(areas) == listOf("姑苏区", "昆山市") }
        click(areas, "姑苏区")
        // Picking a district finishes all three picker screens at once.
        assertTrue(province.isFinishing && cityScreen.isFinishing && area.isFinishing)
        // The district is stored as 3100, 3101 and 3102, with its own name 姑苏区 as aname.
        assertEquals(listOf("3100", "3101", "3102", "姑苏区"), listOf(city("pcode"), city("ccode"), city("acode"), city("aname")))

        // Back on the home: the new city's merchants, its district only.
        controller(main).restart().start().resume()
        waitFor("the district's hotel") { home.findViewById<TextView>(R.id.tv_title1).text == "姑苏婚礼堂" }
        assertEquals("姑苏区", home.findViewById<TextView>(R.id.tv_location).text)
        val pager = home.findViewById<Banner>(R.id.home_banner1).getChildAt(0) as androidx.viewpager.widget.ViewPager
        // A single page means the 昆山 hotel, in district 3103, is left out.
        assertEquals(1, pager.adapter!!.count)
    }

    // ------------------------------------------------------------------ category list

    /** The category list as the home's row for [row] opens it. */
    private fun categoryList(main: MainActivity, row: Int): Activity {
        // The home row for the category starts the list screen, which is built and returned.
        homeView(main).findViewById<View>(row).performClick()
        return next(main)
    }

    @Test
    fun categoryListShowsItsTabBannerAndRows() {
        val car = listing("car", "宝马婚车车队", type = "22")
        listing("hotel", "金玉满堂酒店")
        val list = categoryList(mainFromLauncher(), R.id.ll_hcyd)
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        val rv = list.findViewById<RecyclerView>(R.id.data_list)
        // The car row opens the list on tab 2; the hotel tab is 0, as the selection below shows.
        assertEquals(2, tabs.selectedTabPosition)
        waitFor("the car rows") { names(rv) == listOf("宝马婚车车队") }
        // Settling, then checking again, makes sure no later reply adds or duplicates rows.
        settle(300)
        assertEquals(listOf("宝马婚车车队"), names(rv))
        row(rv, "宝马婚车车队").findViewById<View>(R.id.ll).performClick()
        var open = started(list)
        assertEquals(CarDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(car, open.getStringExtra("id"))
        // The category's banner links to its best merchant.
        list.findViewById<View>(R.id.iv_home_banner).performClick()
        open = started(list)
        assertEquals(CarDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(car, open.getStringExtra("id"))
        // Another tab lists its own category.
        tabs.getTabAt(0)!!.select()
        waitFor("the hotel rows") { names(rv) == listOf("金玉满堂酒店") }
        row(rv, "金玉满堂酒店").findViewById<View>(R.id.ll).performClick()
        assertEquals(HotelDetailsActivity::class.java.name, started(list).component!!.className)
    }

    @Test
    fun categoryFiltersNarrowTheListAndStayWithTheTab() {
        // The two hotels differ in area, price, type and tables; only the first matches every
        // filter chosen below.
        listing("hotel", "特色餐厅朝阳店", area = "5", price = "5000", type = "2", tables = "15")
        listing("hotel", "星级酒店东城店", area = "3", price = "9000", type = "1", tables = "40")
        listing("car", "宝马婚车车队")
        var list = categoryList(mainFromLauncher(), R.id.ll_hljd)
        var rv = list.findViewById<RecyclerView>(R.id.data_list)
        waitFor("both hotels") { names(rv).size == 2 }
        list.findViewById<View>(R.id.tv_choose).performClick()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_choose).visibility)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll).visibility) // tables: hotels only
        val types = list.findViewById<AdapterView<*>>(R.id.data_lx)
        val areas = list.findViewById<AdapterView<*>>(R.id.data_qy)
        // entries counts texts across all items, so these totals are what the filter grids render
        // once their data has arrived.
        waitFor("the filter choices") { entries(types).size == 6 && entries(areas).size == 17 }
        assertEquals("全部", entries(types)[0])
        click(types, "特色餐厅")
        click(areas, "朝阳区")
        click(list.findViewById(R.id.data_jg), "4001元-6000元")
        click(list.findViewById(R.id.data_zs), "11-20桌")
        list.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming finishes the list and starts a fresh one.
        assertTrue(list.isFinishing)
        // Saved order is type, tables, price, area: type 2 and area 5 are the first hotel's ids,
        // and the two ranges are stored as their shown labels.
        assertEquals("2,11-20桌,4001元-6000元,5", SharePerformanceUtils().getShareInfoStr("STR_INFO", "str1"))
        // The fresh list is built from the intent that confirming started.
        list = next(list)
        rv = list.findViewById(R.id.data_list)
        waitFor("the filtered list") { names(rv) == listOf("特色餐厅朝阳店") }
        settle(300)
        assertEquals(listOf("特色餐厅朝阳店"), names(rv))
        // The hotel filter is the hotel tab's own: the car tab lists every car, and the hotel tab filters again.
        val tabs = list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // Tab 2 lists cars unfiltered; going back to tab 0 must apply the saved filter again.
        tabs.getTabAt(2)!!.select()
        waitFor("the car rows") { names(rv) == listOf("宝马婚车车队") }
        tabs.getTabAt(0)!!.select()
        waitFor("the filtered list again") { names(rv) == listOf("特色餐厅朝阳店") }
        // The panel shows the saved choices; "全部" everywhere lists every hotel again.
        list.findViewById<View>(R.id.tv_choose).performClick()
        val types2 = list.findViewById<AdapterView<*>>(R.id.data_lx)
        waitFor("the filter choices") { entries(types2).size == 6 }
        // 全部 in all four grids clears every choice, which is saved as four empty fields joined by
        // three commas.
        for (id in listOf(R.id.data_lx, R.id.data_qy, R.id.data_jg, R.id.data_zs)) click(list.findViewById(id), "全部")
        list.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(",,,", SharePerformanceUtils().getShareInfoStr("STR_INFO", "str1"))
        rv = next(list).findViewById(R.id.data_list)
        waitFor("every hotel") { names(rv).size == 2 }
    }

    @Test
    fun categoryListPagesByTwentyAndStopsAtTheEnd() {
        // %02d gives the names 酒店01 to 酒店21, one more than a page holds.
        for (i in 1..21) listing("hotel", "酒店%02d".format(i))
        val list = categoryList(mainFromLauncher(), R.id.ll_hljd)
        val rv = list.findViewById<RecyclerView>(R.id.data_list)
        waitFor("the first page") { rv.adapter!!.itemCount == 20 }
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        // autoLoadMore returns true when it starts loading.
        assertTrue(refresh.autoLoadMore())
        waitFor("the second page") { rv.adapter!!.itemCount == 21 }
        // Only attached rows are read, so the list is scrolled until the 21st row is laid out.
        rv.scrollToPosition(20)
        settle(100)
        assertEquals("酒店21", names(rv).last())
        // A page of 1 row, fewer than 20, ends paging, so the next request is refused and returns
        // false.
        assertFalse("paging stops after a short page", refresh.autoLoadMore())
        // A refresh goes back to the first page.
        refresh.autoRefresh()
        // A refresh reloads from the first page, replacing the 21 rows with 20.
        waitFor("the first page again") { rv.adapter!!.itemCount == 20 }
    }

    @Test
    fun categoryBannerClickAfterSwitchingToATabWithFewerBanners() {
        val car = listing("car", "宝马婚车车队")
        listing("hotel", "金玉满堂酒店")
        val list = categoryList(mainFromLauncher(), R.id.ll_hljd)
        val rv = list.findViewById<RecyclerView>(R.id.data_list)
        waitFor("the hotel rows") { names(rv) == listOf("金玉满堂酒店") }
        // quiet(200) being true means no request has been in progress at the server for 200 ms,
        // taken here as the banner reply having landed.
        waitFor("the hotel banners") { stubserver.StubServer.quiet(200) }
        list.findViewById<View>(R.id.iv_you).performClick() // the hotel tab has two banners: show the second
        // The hotel tab's second banner is selected when the switch happens; the banner click on
        // the car tab must still open the car listing.
        list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        waitFor("the car rows") { names(rv) == listOf("宝马婚车车队") }
        waitFor("the car banners") { stubserver.StubServer.quiet(200) }
        settle(100)
        list.findViewById<View>(R.id.iv_home_banner).performClick()
        val open = started(list)
        assertEquals(CarDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(car, open.getStringExtra("id"))
    }

    // ------------------------------------------------------------------ search

    private fun search(main: MainActivity, category: Int, text: String): SearchActivity {
        // The search screen opens from the home.
        homeView(main).findViewById<View>(R.id.tv_search).performClick()
        val s = next(main) as SearchActivity
        s.findViewById<View>(R.id.name).performClick()
        // The category is chosen in the popup that name opens. latestPopupWindow is the last
        // PopupWindow Robolectric saw shown, and category is the id of one entry in it; t3 is
        // expected to read 婚车预定.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(category).performClick()
        s.findViewById<android.widget.EditText>(R.id.edt_search).setText(text)
        s.findViewById<View>(R.id.tv_search).performClick()
        return s
    }

    @Test
    fun searchFindsMerchantsByNameInTheChosenCategoryAndTipsThem() {
        val car = listing("car", "花园婚车")
        listing("car", "宝马婚车车队")
        listing("hotel", "花园酒店")
        val s = search(mainFromLauncher(), R.id.t3, "花园")
        assertEquals("婚车预定", s.findViewById<TextView>(R.id.name).text)
        val rv = s.findViewById<RecyclerView>(R.id.tenList)
        waitFor("the search results") { names(rv).isNotEmpty() }
        settle(300)
        // Only 花园婚车 matches both the text and the category: 花园酒店 is a hotel, and 宝马婚车车队 lacks 花园.
        assertEquals(listOf("花园婚车"), names(rv))
        // Picking another category without searching again leaves the rows as the cars they are.
        s.findViewById<View>(R.id.name).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.t1).performClick()
        // The row still opens CarDetailsActivity with the car's id, even though t1 is now picked.
        row(rv, "花园婚车").findViewById<View>(R.id.ll).performClick()
        val open = started(s)
        assertEquals(CarDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(car, open.getStringExtra("id"))
        // The tip panel of a result orders for that car merchant and hands the order to WeChat.
        row(rv, "花园婚车").findViewById<View>(R.id.tv_dz).performClick()
        // The tip panel is the newest popup, showing the merchant's name.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("花园婚车", pop.findViewById<TextView>(R.id.tv_name).text)
        pop.findViewById<View>(R.id.t2).performClick()
        pop.findViewById<View>(R.id.tv_wxzf).performClick()
        // The wait also ends on the toast 商家不存在, so a refused order fails quickly at the assertion
        // instead of timing out.
        waitFor("the order") { ShadowLog.getLogsForTag("调起结果").isNotEmpty() || ShadowToast.getTextOfLatestToast() == "商家不存在" }
        assertTrue("the order goes to WeChat Pay", ShadowLog.getLogsForTag("调起结果").isNotEmpty())
    }

    @Test
    fun searchRefreshWithNothingFoundEmptiesTheList() {
        listing("car", "花园婚车")
        val s = search(mainFromLauncher(), R.id.t3, "花园")
        val rv = s.findViewById<RecyclerView>(R.id.tenList)
        waitFor("the search results") { names(rv) == listOf("花园婚车") }
        settle(1000) // the row's images land
        // Resetting the server removes the listing while the screen is open, so the refresh reply
        // holds nothing and every row must go.
        StubServer.reset() // the merchant is gone
        s.findViewById<SmartRefreshLayout>(R.id.mSmartReFreshLayout).autoRefresh()
        waitFor("the emptied list") { rows(rv).isEmpty() }
    }

    // ------------------------------------------------------------------ guide, free promotion, web and video

    @Test
    fun guideTabListsArticlesPageByPageAndOpensOne() {
        val main = mainFromLauncher()
        tab(main, "婚嫁指南")
        val guide = main.supportFragmentManager.findFragmentById(R.id.fragment_marry_guide)!!.requireView()
        val rv = guide.findViewById<RecyclerView>(R.id.recycler_view)
        // The first page shows 6 articles, and loading more adds 2 for a total of 8.
        waitFor("the first page") { rv.adapter!!.itemCount == 6 }
        assertTrue(texts(guide).contains("婚礼筹备时间表"))
        guide.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitFor("the second page") { rv.adapter!!.itemCount == 8 }
        // The last article is scrolled into view so that rows() includes it.
        rv.scrollToPosition(7)
        settle(100)
        val article = rows(rv).last()
        // The article's title is taken as the first text its row shows.
        val title = texts(article)[0]
        article.performClick()
        val web = next(main) as CommonWebActivity
        val url = webUrl(web.findViewById(R.id.container))!!
        assertTrue(url, url.startsWith(Utils.hunjiaUrl))
        // readText fetches the page over HTTP on the test thread and checks it names the tapped
        // article's title.
        assertTrue(URL(url).readText().contains(title))
        // Pull-to-refresh goes back to the first page.
        guide.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("the first page again") { rv.adapter!!.itemCount == 6 }
    }

    @Test
    fun freePromotionTabShowsTheServersPage() {
        val main = mainFromLauncher()
        tab(main, "免费推广")
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_free_promotion)!!.requireView()
        // The fragment's root view is itself the container searched for the WebView.
        assertEquals(Utils.openUrl, webUrl(page as android.view.ViewGroup))
        // The page is fetched from the server to check it carries the 免费推广 text.
        assertTrue(URL(Utils.openUrl).readText().contains("免费推广"))
    }

    @Test
    fun disclaimerWebPageAndMerchantVideo() {
        val main = mainFromLauncher()
        // The disclaimer link opens the web screen with its own title and URL.
        homeView(main).findViewById<View>(R.id.tv_mzsm).performClick()
        val web = next(main)
        assertEquals("免责声明", web.findViewById<TextView>(R.id.title).text)
        assertEquals(Utils.shenmengUrl, webUrl(web.findViewById(R.id.container)))
        assertTrue(URL(Utils.shenmengUrl).readText().contains("免责声明"))

        // The video URL points at the app's base URL and is stored in the listing's video field.
        val video = Utils.baseUrl + "video.html"
        listing("car", "宝马婚车车队", video = video)
        // The same MainActivity is reused after the web screen to open the car list.
        val list = categoryList(main, R.id.ll_hcyd)
        val rv = list.findViewById<RecyclerView>(R.id.data_list)
        waitFor("the car row") { names(rv) == listOf("宝马婚车车队") }
        val tiles = row(rv, "宝马婚车车队").findViewById<android.view.ViewGroup>(R.id.ll_thumbnails)
        tiles.getChildAt(0).performClick() // videos come first
        // The player receives the URL as its videoUrl extra and loads that same URL into a WebView
        // in container.
        val player = next(list) as VideoPlayActivity
        assertEquals(video, player.intent.getStringExtra("videoUrl"))
        assertEquals(video, webUrl(player.findViewById(R.id.container)))
    }
}
