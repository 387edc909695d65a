/*
 * Drives the merchant account flows through real screens: sign-up in SJRegisterActivity,
 * qualification in RKActivity and RKUpdateActivity, and the shop-centre tab of MainActivity with
 * its login, info card and buttons into the category editors. Server state is set up or read back
 * by calling RestClient directly, and ok() checks each reply. Session state is written to and read
 * from the USER_INFO, TO_UPDATE and SPUtils preferences that the screens use. Screens launched
 * through open() are recorded so that closeScreens() can take them down after each test. Started
 * intents are popped from the Robolectric shadow queue, so each pop takes the next screen started.
 */
package com.belmero.qzhq

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
import com.belmero.qzhq.Activity.Activity.Account.InfoEnter.RKActivity
import com.belmero.qzhq.Activity.Activity.Account.InfoEnter.RKFragment
import com.belmero.qzhq.Activity.Activity.Account.InfoEnter.RKUpdateActivity
import com.belmero.qzhq.Activity.Activity.Account.ShopAccount.SJRegisterActivity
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
import com.belmero.qzhq.Activity.MainActivity
import com.belmero.qzhq.Activity.ViewIndicator
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * Merchant accounts: sign-up, qualification, editing it, and the shop centre's login, info card and way into the
 * listing editor, run against the stand-in server.
 */
class MerchantAccountsTest : AppTest() {

    /**
     * A getter rather than a stored value, so every use reads RestClient.instance at that moment.
     */
    private val api get() = RestClient.instance
    /**
     * Controllers in launch order, filled only by open(); closeScreens() walks the list backwards.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Screens close newest first, and runCatching lets the remaining screens still close if one
     * teardown throws.
     */
    @After
    fun closeScreens() {
        // Screens left open stay registered on the EventBus, which outlives the test.
        for (c in opened.reversed()) runCatching { c.pause().stop().destroy() }
    }

    /**
     * Launches the screen, records its controller for teardown and hands back the activity itself.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        launch(cls, intent).also { opened.add(it) }.get()

    /**
     * Pops the next started intent, checks that it targets cls, then launches cls with that same
     * intent so its extras reach the new screen.
     */
    private fun <T : Activity> openNext(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent from the queue, so the same intent cannot be
        // opened twice; a null means the screen started nothing.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(cls.name, next.component!!.className)
        return open(cls, next)
    }

    /**
     * Reads one string from the USER_INFO preferences that logIn, logOut and the screens write.
     */
    private fun userInfo(key: String) = SharePerformanceUtils().getShareInfoStr("USER_INFO", key)
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * requireView throws if the fragment has no view yet, so this only works on a fragment that is
     * already shown.
     */
    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)
    /**
     * Only sets the text, with no key events, which is enough for screens that read the field when
     * a button is clicked.
     */
    private fun EditText.type(s: String) = setText(s)

    /** Clicks [button] and returns the toast it gives at once (a check that stops the screen). */
    private fun refusal(button: View): String? {
        // Without the reset, a toast left over from an earlier step would be returned as if this
        // click had caused it.
        ShadowToast.reset()
        button.performClick()
        settle(50)
        // Null when the click showed no toast, for example when the check passed and the screen
        // went on.
        return toast()
    }

    /**
     * Compares against the latest toast only, so callers reset ShadowToast, or rely on a new
     * toast, before waiting.
     */
    private fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** The captcha page's answer as code.html hands it to window.jsBridge, with the flag ImageCodeActivity got. */
    private fun passCaptcha(from: Activity, ret: Int = 0) {
        // Consumes the started ImageCodeActivity first, so a following nextStartedActivity call
        // sees only later screens.
        openNext(from, ImageCodeActivity::class.java)
        // The reply is fed straight to the bridge; nanoTime makes each ticket differ when one test
        // passes the captcha twice. ret defaults to 0.
        ImageCodeActivity.JsBridge().getData("""{"ret":$ret,"ticket":"tk-${System.nanoTime()}","randstr":"rs"}""")
    }

    /**
     * Fails with a NullPointerException on an empty body, and otherwise puts the whole body in the
     * assertion message when code is not "200".
     */
    private fun ok(body: String?): JSONObject {
        val o = JSONObject(body!!)
        assertEquals(body, "200", o.getString("code"))
        return o
    }

    /** A merchant signed up through the same calls the sign-up screen makes (sendtemp 1, BusinessRegister). */
    private fun registerMerchant(phone: String, pass: String, zhiye: String) {
        // Asks for an SMS code with type "1", so that StubServer.lastSmsCode can hand the code
        // back for the register call.
        ok(api.sendtemp("1", phone, "tk", "rs").execute().body())
        // The category is always the practitioner one; zhiye picks the job, which the tests below
        // map to a HYType and an editor screen.
        ok(api.BusinessRegister(phone, pass, StubServer.lastSmsCode(phone)!!, "婚礼从业者", zhiye).execute().body())
    }

    /** The session the shop centre stores after a password login (FragmentShopCenter.login). */
    private fun logIn(phone: String, pass: String): String {
        // The token the server returns under data becomes the session; the four keys below match
        // what the shop centre reads back.
        val token = ok(api.shopLoginNew(phone, pass, "").execute().body()).getString("data")
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", phone)
        // user is cleared and sjuser holds the merchant token, with loginFlag set to 1 for logged
        // in.
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", token)
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)
        return token
    }

    /**
     * Leaves name untouched. Only the token and the flag change, and -1 means logged out.
     */
    private fun logOut() {
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
    }

    /** What the server holds as the logged-in merchant's qualification (getSjInfo), or null. */
    private fun storedEntrance(): JSONObject? {
        // getSjInfo answers with a JSON null under data when no qualification is stored yet, and
        // that becomes a Kotlin null here.
        val data = ok(api.getSjInfo().execute().body()).get("data")
        return if (data == JSONObject.NULL) null else data as JSONObject
    }

    /**
     * Returns the server path under data, which entranceInfo later takes as img_one and img_two.
     */
    private fun uploadedPath(file: File): String = ok(api.postUploadFiles(file).execute().body()).getString("data")

    private fun imageFile(name: String): File {
        // Written to the app cache dir under the given name, so a second call with the same name
        // overwrites the first file.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // A 40×30 ARGB PNG at quality 100 gives a small, valid image for any upload or picker
        // answer.
        FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }

    /** The gallery's answer to the image picker [from] opened last. */
    private fun pickImage(from: Activity, file: File) {
        // Pops the pending result request, so every picker opened has to be answered before the
        // next one.
        val pick = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("no picker opened")
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(pick.intent, shadowOf(from).nextStartedActivity) // the plain list of started screens holds it too
        // Delivers RESULT_OK with a file URI to the screen's onActivityResult, as a gallery choice
        // would.
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The one-button popup (PopUtils.popOneBtn) shown last: its text, and its confirm button. */
    private fun popup(): Pair<String, Button>? {
        // Null when no popup exists, when the latest one is closed, or when it lacks hint_content,
        // as other popup layouts do.
        val w = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow ?: return null
        if (!w.isShowing) return null
        val view = w.contentView
        val text = view.findViewById<TextView>(R.id.hint_content) ?: return null
        return text.text.toString() to view.findViewById(R.id.confirm)
    }

    private fun pickDate(y: Int, m0: Int, d: Int) {
        // Fails with a ClassCastException if the latest dialog is not a date picker, so the click
        // that opens it must come first.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // m0 is zero-based as DatePickerDialog expects, so the screen shows, and the server
        // stores, a month one higher than m0.
        dialog.updateDate(y, m0, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(50)
    }

    /**
     * Pages are told apart by one string argument; first() throws if no page carries that value.
     */
    private fun page(a: FragmentActivity, arg: String, value: String): Fragment =
        a.supportFragmentManager.fragments.first { it.arguments?.getString(arg) == value }

    /** MainActivity with its third tab (商家中心) shown; returns the shop centre fragment. */
    private fun openShopCenter(): Pair<MainActivity, Fragment> {
        val main = open(MainActivity::class.java)
        // Settles before the tab click so that MainActivity's first layout and fragments exist.
        settle()
        (main.findViewById<ViewIndicator>(R.id.indicator).getChildAt(2) as TextView).also { assertEquals("商家中心", it.text) }.performClick()
        settle()
        // The shop-centre fragment lives in the fragment_shopping_car container once the third tab
        // is chosen.
        return main to main.supportFragmentManager.findFragmentById(R.id.fragment_shopping_car)!!
    }

    /** Leaves the shop-centre tab and comes back, as a person switching tabs does (onHiddenChanged). */
    private fun revisit(main: MainActivity) {
        // Tab 0 and then tab 2 hides and reshows the shop-centre fragment, which makes it reread
        // the stored session and flags.
        main.findViewById<ViewIndicator>(R.id.indicator).getChildAt(0).performClick()
        main.findViewById<ViewIndicator>(R.id.indicator).getChildAt(2).performClick()
        settle()
    }

    // ------------------------------------------------------------------ merchant sign-up

    @Test
    fun registerInATab_logsInAndOpensTheCategoryEditor() {
        val phone = "13800000009"
        val sj = open(SJRegisterActivity::class.java)
        // Each tab label breaks its two words with a newline, so the expected texts include \n.
        assertEquals(listOf("婚礼\n从业者", "婚宴\n酒店", "婚礼\n服务商", "婚礼\n车队", "其他\n服务"),
            (0 until 5).map { sj.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(it)!!.text.toString() })
        // Tab 1 is the hotel tab. Its page is found below by its "type" argument, not by its
        // position.
        sj.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        settle()
        val tab = page(sj, "type", "婚宴酒店")
        // On the hotel tab the rg2 job group shows and rg1 is hidden, so rb6 below belongs to rg2.
        assertEquals(View.VISIBLE, tab.v<View>(R.id.rg2).visibility)
        assertEquals(View.GONE, tab.v<View>(R.id.rg1).visibility)

        tab.v<EditText>(R.id.et_phone).type(phone)
        tab.v<EditText>(R.id.et_password).type("hotel123")
        tab.v<View>(R.id.btn_get_code).performClick()
        passCaptcha(sj)
        waitToast("验证码获取成功，注意查收")
        // The countdown starts right after a successful send, so the button reads 59s at once.
        assertEquals("59s", tab.v<TextView>(R.id.btn_get_code).text.toString())
        tab.v<EditText>(R.id.et_code).type(StubServer.lastSmsCode(phone)!!)
        // The rb6 choice is what makes the editor HotelActivity and HYType 5, as asserted below.
        tab.v<View>(R.id.rb6).performClick()
        tab.v<View>(R.id.rb_xy).performClick()
        tab.v<View>(R.id.tv_register).performClick()

        // peek leaves the intent queued, so the following nextStartedActivity still gets it.
        waitFor("the category editor") { shadowOf(sj).peekNextStartedActivity() != null }
        val next = shadowOf(sj).nextStartedActivity
        assertEquals(HotelActivity::class.java.name, next.component!!.className) // 酒店婚礼 -> HYType 5
        // A new merchant is sent to the editor with isUnFitInfo set and needFitInfo stored as
        // true.
        assertTrue(next.getBooleanExtra("isUnFitInfo", false))
        assertTrue(sj.isFinishing)
        assertEquals(phone, userInfo("name"))
        // As in logIn, sign-up leaves user empty and keeps the merchant token in sjuser.
        assertEquals("", userInfo("user"))
        assertEquals(1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
        assertTrue(SPUtils.getShareBoolean("needFitInfo"))
        assertEquals(5, SPUtils.getShareInt("HYType"))
        // the stored token is the server's session of the new merchant
        assertEquals("5", ok(api.getUserType().execute().body()).getString("data"))
    }

    @Test
    fun registrationStopsAtTheFirstMissingFieldOrAWrongCode() {
        val sj = open(SJRegisterActivity::class.java)
        settle()
        val tab = page(sj, "type", "婚礼从业者")
        val register = tab.v<View>(R.id.tv_register)
        // With no phone number the code button refuses before any captcha, so no screen is
        // started.
        assertEquals("请输入手机号", refusal(tab.v(R.id.btn_get_code)))
        assertNull(shadowOf(sj).peekNextStartedActivity())
        // The register checks run in a fixed order, and each refusal below is the first check that
        // still fails.
        assertEquals("手机号不能为空", refusal(register))
        tab.v<EditText>(R.id.et_phone).type("13800000019")
        assertEquals("密码不能为空", refusal(register))
        tab.v<EditText>(R.id.et_password).type("pw123456")
        assertEquals("验证码不能为空", refusal(register))
        // The screen only checks that a code is present; the server rejects this wrong value at
        // the end.
        tab.v<EditText>(R.id.et_code).type("000000")
        assertEquals("请选择职业", refusal(register))
        tab.v<View>(R.id.rb1).performClick()
        assertEquals("请先阅读并同意相关协议", refusal(register))
        tab.v<View>(R.id.rb_xy).performClick()
        tab.v<View>(R.id.rb_xy).performClick() // a second tap withdraws the agreement
        assertEquals("请先阅读并同意相关协议", refusal(register))
        tab.v<View>(R.id.rb_xy).performClick()
        // Reset so the wait below can only match a toast from this click.
        ShadowToast.reset()
        register.performClick()
        waitToast("验证码错误")
        // A refused registration stores no session and starts no editor.
        assertEquals("", userInfo("sjuser"))
        assertNull(shadowOf(sj).peekNextStartedActivity())
    }

    // ------------------------------------------------------------------ qualification

    @Test
    fun unqualifiedMerchantLogsIn_submitsCompanyQualification_thenGetsTheEditor() {
        val phone = "13800000010"
        registerMerchant(phone, "photo123", "婚纱摄影") // HYType 7
        val (main, shop) = openShopCenter()
        shop.v<EditText>(R.id.account).type(phone)
        shop.v<EditText>(R.id.password).type("photo123")
        shop.v<View>(R.id.login).performClick()
        // Logging in as a merchant with no qualification starts the qualification screen instead
        // of showing the info card.
        waitFor("the qualification screen") { shadowOf(main).peekNextStartedActivity() != null }
        val token = userInfo("sjuser")
        // The session token travels to RKActivity as the sjuser extra, and it is the same token
        // that was stored.
        assertEquals(token, shadowOf(main).peekNextStartedActivity().getStringExtra("sjuser"))

        val rk = openNext(main, RKActivity::class.java)
        settle()
        // The company page is found by its "key" argument; it shows the licence number row that
        // the person page hides.
        val company = page(rk, "key", "企业入口") as RKFragment
        assertEquals("公司名称", company.v<TextView>(R.id.tvn).text.toString())
        assertEquals(View.VISIBLE, company.v<View>(R.id.ll_zhhm).visibility)
        company.v<EditText>(R.id.tvName).type("星光影像有限公司")
        company.v<EditText>(R.id.tvTel).type("91110000MA01")
        company.v<EditText>(R.id.tvWxm).type("xg_photo")
        // Granted before the image tap so that the tap goes on to open the gallery picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        company.v<View>(R.id.iv1).performClick()
        pickImage(rk, imageFile("licence.png"))
        // u1 is the fragment's uploaded licence path; it stays empty until the upload reply
        // arrives, and it must equal img_one later.
        waitFor("the licence upload") { company.u1 != "" }
        company.v<View>(R.id.tvRegister).performClick()
        waitFor("the success popup") { popup()?.first == "资质资料已提交\n请继续填写店铺信息" }
        // Confirming the popup opens the editor for HYType 7, PhotographyActivity, and finishes
        // RKActivity.
        popup()!!.second.performClick()

        waitFor("the category editor") { shadowOf(rk).peekNextStartedActivity() != null }
        assertEquals(PhotographyActivity::class.java.name, shadowOf(rk).nextStartedActivity.component!!.className)
        assertTrue(rk.isFinishing)
        // TO_UPDATE update "2" is stored after the first qualification; an edit stores "1"
        // instead.
        assertEquals("2", SharePerformanceUtils().getShareInfoStr("TO_UPDATE", "update"))
        assertEquals(token, userInfo("sjuser"))
        val e = storedEntrance()!!
        // bs "2" marks a company qualification; the person page sends "1".
        assertEquals("2", e.getString("bs"))
        assertEquals("星光影像有限公司", e.getString("name"))
        assertEquals("91110000MA01", e.getString("phone"))
        assertEquals("xg_photo", e.getString("wechat"))
        assertEquals(company.u1, e.getString("img_one"))
    }

    @Test
    fun qualificationRules_companyNeedsNumber_personalLongTermCanBeUnticked() {
        registerMerchant("13800000020", "pw123456", "司仪")
        val token = logIn("13800000020", "pw123456")
        // Opened directly with the token as the sjuser extra, as the shop centre would pass it.
        val rk = open(RKActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RKActivity::class.java).putExtra("sjuser", token))
        settle()
        val company = page(rk, "key", "企业入口")
        // Name is checked before number, so the number message only appears once a name is typed.
        assertEquals("名称或姓名不能为空", refusal(company.v(R.id.tvRegister)))
        company.v<EditText>(R.id.tvName).type("某某婚庆")
        assertEquals("执照号码不能为空", refusal(company.v(R.id.tvRegister)))
        // Refused submits store nothing on the server.
        assertNull(storedEntrance())

        rk.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        settle()
        val person = page(rk, "key", "个人入口")
        assertEquals("个人姓名", person.v<TextView>(R.id.tvn).text.toString())
        // The person page hides the number row, so it submits without a number.
        assertEquals(View.GONE, person.v<View>(R.id.ll_zhhm).visibility)
        person.v<View>(R.id.tvTime).performClick()
        pickDate(2031, 5, 20)
        assertEquals("2031-6-20", person.v<TextView>(R.id.tvTime).text.toString())
        person.v<CheckBox>(R.id.rb_qc).performClick() // long-term ticked...
        // With long-term ticked, the empty name is still the first refusal.
        assertEquals("名称或姓名不能为空", refusal(person.v(R.id.tvRegister)))
        person.v<CheckBox>(R.id.rb_qc).performClick() // ...and unticked again: the picked date counts
        person.v<EditText>(R.id.tvName).type("李四")
        person.v<View>(R.id.tvRegister).performClick() // no number needed for a person
        waitFor("the success popup") { popup() != null }
        val e = storedEntrance()!!
        // The picked date is stored as three parts in gr_year, gr_month and gr_day, with the month
        // already one-based.
        assertEquals("1", e.getString("bs"))
        assertEquals("李四", e.getString("name"))
        assertEquals(listOf("2031", "6", "20"), listOf(e.getString("gr_year"), e.getString("gr_month"), e.getString("gr_day")))
    }

    // ------------------------------------------------------------------ editing the qualification

    private fun qualifiedPerson(phone: String): Pair<String, String> {
        // Registers a person merchant for the shoot job (HYType 9), logs in and stores a full
        // qualification through entranceInfo.
        registerMerchant(phone, "pw123456", "跟拍")
        logIn(phone, "pw123456")
        val front = uploadedPath(imageFile("front.png"))
        val back = uploadedPath(imageFile("back.png"))
        // Arguments run: bs "1" for a person, name, number, wechat, front and back images, then
        // year, month and day.
        ok(api.entranceInfo("1", "张三", "110101199001011234", "zs_wx", front, back, "2030", "6", "15").execute().body())
        // The server paths are returned so that a resubmit from the edit screen can be checked to
        // keep both images.
        return front to back
    }

    @Test
    fun editQualification_showsTheStoredOne_andAResubmitKeepsDateAndImages() {
        val (front, back) = qualifiedPerson("13800000011")
        val (main, shop) = openShopCenter()
        shop.v<View>(R.id.tv_update).performClick()
        val up = openNext(main, RKUpdateActivity::class.java)
        // The edit screen fills in from the server asynchronously, so the test waits until the
        // stored name shows.
        waitFor("the stored qualification") { up.findViewById<EditText>(R.id.tv_update_name).text.toString() == "张三" }
        assertEquals("个人姓名", up.findViewById<TextView>(R.id.tv).text.toString())
        assertEquals("110101199001011234", up.findViewById<EditText>(R.id.tv_update_tel).text.toString())
        assertEquals("2030-6-15", up.findViewById<TextView>(R.id.tv_time).text.toString())
        // For a person, ll_2 is shown and ll_1 hidden, matching the person layout of RKActivity.
        assertEquals(View.VISIBLE, up.findViewById<View>(R.id.ll_2).visibility)
        assertEquals(View.GONE, up.findViewById<View>(R.id.ll_1).visibility)

        // Only wechat changes; the check below proves that date and images pass through the
        // resubmit unchanged.
        up.findViewById<EditText>(R.id.tv_update_wxm).type("zs_new")
        up.findViewById<View>(R.id.tv_register).performClick()
        waitFor("the success popup") { popup()?.first == "信息提交成功" }
        val e = storedEntrance()!!
        assertEquals("zs_new", e.getString("wechat"))
        assertEquals(listOf("2030", "6", "15"), listOf(e.getString("gr_year"), e.getString("gr_month"), e.getString("gr_day")))
        assertEquals(listOf(front, back), listOf(e.getString("img_one"), e.getString("img_two")))
        popup()!!.second.performClick()
        // Confirming the edit popup stores update "1" and finishes the edit screen.
        assertEquals("1", SharePerformanceUtils().getShareInfoStr("TO_UPDATE", "update"))
        assertTrue(up.isFinishing)
    }

    @Test
    fun editRules_nameAndNumberNeeded_longTermTickedAndUnticked() {
        qualifiedPerson("13800000021")
        // Opened with no extras; the edit screen reads the session stored by logIn.
        val up = open(RKUpdateActivity::class.java)
        waitFor("the stored qualification") { up.findViewById<EditText>(R.id.tv_update_name).text.toString() == "张三" }
        val submit = up.findViewById<View>(R.id.tv_register)
        // Here the number is checked before the name, the reverse of the RKActivity order.
        up.findViewById<EditText>(R.id.tv_update_tel).type("")
        assertEquals("执照号码不能为空", refusal(submit))
        up.findViewById<EditText>(R.id.tv_update_tel).type("110101199001011234")
        up.findViewById<EditText>(R.id.tv_update_name).type("")
        assertEquals("名称或姓名不能为空", refusal(submit))
        up.findViewById<EditText>(R.id.tv_update_name).type("张三")

        // Ticking long-term makes gr_year store 长期; unticking it sends the screen's date again,
        // which still holds the loaded date.
        up.findViewById<CheckBox>(R.id.rb_qc).performClick()
        submit.performClick()
        waitFor("long-term stored") { storedEntrance()!!.getString("gr_year") == "长期" }
        up.findViewById<CheckBox>(R.id.rb_qc).performClick()
        submit.performClick()
        waitFor("the date stored again") { storedEntrance()!!.getString("gr_year") != "长期" }
        val e = storedEntrance()!!
        assertEquals(listOf("2030", "6", "15"), listOf(e.getString("gr_year"), e.getString("gr_month"), e.getString("gr_day")))
    }

    // ------------------------------------------------------------------ shop centre login

    /** A merchant with a qualification and a listing (so the login reply is a plain "登录成功"), logged out again. */
    private fun establishedMerchant(phone: String, pass: String) {
        // A merchant for the flower gift job (HYType 10), with a company qualification and an
        // "other" listing, so that login goes straight to the info card.
        registerMerchant(phone, pass, "鲜花礼品") // HYType 10
        logIn(phone, pass)
        // A company qualification with empty images and no dates is enough to count as qualified.
        ok(api.entranceInfo("2", "花好月圆礼品店", "91110000HH88", "hh_gift", "", "", "", "", "").execute().body())
        // Only the model "other" and the shop name are filled; every other field is an empty
        // string.
        ok(api.addModelOther("other", "花好月圆", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "").execute().body())
        // Logged out again, so the shop centre opens on its login form and the UI login is what
        // gets tested.
        logOut()
    }

    @Test
    fun merchantLogsInWithPassword_thenWithAnSmsCode() {
        val phone = "13800000012"
        establishedMerchant(phone, "gift1234")
        val (main, shop) = openShopCenter()
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll_login).visibility)
        shop.v<EditText>(R.id.account).type(phone)
        shop.v<EditText>(R.id.password).type("gift1234")
        shop.v<View>(R.id.login).performClick()
        // A successful login swaps the login form for the info card, whose name comes from the
        // stored qualification.
        waitFor("the info card") { shop.v<TextView>(R.id.tv_name).text.toString() == "花好月圆礼品店" }
        assertEquals(View.GONE, shop.v<View>(R.id.ll_login).visibility)
        assertEquals(View.GONE, shop.v<View>(R.id.ll_hint).visibility)
        assertEquals(phone, userInfo("name"))
        assertEquals(1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
        // The server session now belongs to this merchant, whose type is 10.
        assertEquals("10", ok(api.getUserType().execute().body()).getString("data"))

        // After logging out, the code-login switch shows the code button and turns the password
        // field into the code field.
        shop.v<View>(R.id.tv_logout).performClick()
        shop.v<View>(R.id.tv_code_login).performClick()
        assertEquals(View.VISIBLE, shop.v<View>(R.id.btn_get_code).visibility)
        assertEquals("验证码", shop.v<EditText>(R.id.password).hint.toString())
        shop.v<EditText>(R.id.account).type(phone)
        shop.v<View>(R.id.btn_get_code).performClick()
        passCaptcha(main)
        waitToast("验证码获取成功，注意查收")
        assertEquals("59s", shop.v<TextView>(R.id.btn_get_code).text.toString())
        shop.v<EditText>(R.id.password).type(StubServer.lastSmsCode(phone)!!)
        shop.v<View>(R.id.login).performClick()
        waitFor("the info card again") { shop.v<View>(R.id.ll_info).visibility == View.VISIBLE && userInfo("sjuser") != "" }
        assertEquals("10", ok(api.getUserType().execute().body()).getString("data"))
        // An established merchant is neither sent to qualification nor to an editor after logging
        // in.
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun loginRefusesMissingOrWrongInput() {
        val phone = "13800000022"
        establishedMerchant(phone, "gift1234")
        val (main, shop) = openShopCenter()
        val login = shop.v<View>(R.id.login)
        // Phone is checked before password, and both checks happen before any request.
        assertEquals("请输入手机号", refusal(login))
        shop.v<EditText>(R.id.account).type(phone)
        assertEquals("请输入密码", refusal(login))
        shop.v<EditText>(R.id.password).type("wrong")
        login.performClick()
        waitToast("密码错误")
        shop.v<View>(R.id.tv_code_login).performClick()
        // Switching to code login empties the password field, so the next refusal asks for a code.
        assertEquals("", shop.v<EditText>(R.id.password).text.toString())
        assertEquals("请输入验证码", refusal(login))
        shop.v<EditText>(R.id.account).type("13899999999") // not a merchant
        shop.v<View>(R.id.btn_get_code).performClick()
        passCaptcha(main)
        // An unknown number fails at the server after the captcha, and the button returns to its
        // label without a countdown.
        waitToast("该手机号未注册")
        assertEquals("获取验证码", shop.v<TextView>(R.id.btn_get_code).text.toString())
        shop.v<EditText>(R.id.account).type(phone)
        shop.v<EditText>(R.id.password).type("123456")
        // The code here is not one the server sent, so the login is refused.
        login.performClick()
        waitToast("验证码错误")
        // A failed login stores no token and leaves the login form showing.
        assertEquals("", userInfo("sjuser"))
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll_login).visibility)
    }

    // ------------------------------------------------------------------ info card

    @Test
    fun infoCard_incompleteHint_editInfo_logOut() {
        val phone = "13800000013"
        // No listing exists yet, so needFitInfo is set by hand to make the incomplete hint show.
        qualifiedPerson(phone) // HYType 9, no listing yet
        SPUtils.setShareBoolean("needFitInfo", true) // as the login told "未填写信息" stores it
        val (main, shop) = openShopCenter()
        waitFor("the info card") { shop.v<TextView>(R.id.tv_name).text.toString() == "张三" }
        assertEquals("个人姓名", shop.v<TextView>(R.id.tvn).text.toString())
        assertEquals("zs_wx", shop.v<TextView>(R.id.tv_wxm).text.toString())
        assertEquals("110101199001011234", shop.v<TextView>(R.id.tv_tel).text.toString())
        assertEquals("2030-6-15", shop.v<TextView>(R.id.tv_time).text.toString())
        // For a person the card shows ll3 and hides ll1, and the labels switch to the person
        // wording.
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll3).visibility)
        assertEquals(View.GONE, shop.v<View>(R.id.ll1).visibility)
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll_hint).visibility)
        assertTrue(AppTest.visibleTexts(shop.requireView()).contains("店铺资料尚未完善"))

        shop.v<View>(R.id.tv_goto).performClick()
        waitFor("the category editor") { shadowOf(main).peekNextStartedActivity() != null }
        val editor = shadowOf(main).nextStartedActivity
        // tv_goto opens the merchant's own editor, ShootActivity for HYType 9, flagged as
        // incomplete.
        assertEquals(ShootActivity::class.java.name, editor.component!!.className)
        assertTrue(editor.getBooleanExtra("isUnFitInfo", false))
        // What every listing editor does after a successful submit (e.g. HotelActivity's uploadDataNew).
        SPUtils.setShareBoolean("needFitInfo", false)
        SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
        revisit(main) // leaving the tab takes the one-shot "1"; coming back reads the flag again
        // After the flag is cleared and the tab revisited, the hint is gone and the card stays.
        assertEquals(View.GONE, shop.v<View>(R.id.ll_hint).visibility)
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll_info).visibility)

        shop.v<View>(R.id.tv_update).performClick()
        assertEquals(RKUpdateActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        shop.v<View>(R.id.tv_logout).performClick()
        assertEquals(View.VISIBLE, shop.v<View>(R.id.ll_login).visibility)
        assertEquals(View.GONE, shop.v<View>(R.id.ll_info).visibility)
        // Logging out clears name, user and sjuser and sets loginFlag to -1.
        assertEquals(listOf("", "", ""), listOf(userInfo("name"), userInfo("user"), userInfo("sjuser")))
        assertEquals(-1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
    }

    // ------------------------------------------------------------------ way into the listing editor

    @Test
    fun shopInfoOpensTheMerchantsOwnEditor_forEachOfTheTenTypes() {
        // Jobs in HYType order: index i is registered so that HYType becomes i + 1, and it must
        // open the paired editor.
        val byType = listOf(
            "个人车主" to CarActivity::class.java, "彩妆" to CosmeticsActivity::class.java, "婚纱礼服" to DressActivity::class.java,
            "司仪" to EmceeActivity::class.java, "户外婚礼" to HotelActivity::class.java, "演艺" to PerformanceActivity::class.java,
            "婚纱摄影" to PhotographyActivity::class.java, "策划" to PlanActivity::class.java, "跟拍" to ShootActivity::class.java,
            "其他选项" to OtherActivity::class.java)
        // One MainActivity serves all ten merchants; revisit reloads the session after each logIn.
        val (main, shop) = openShopCenter()
        for ((i, pair) in byType.withIndex()) {
            // Appending the index gives each merchant its own phone number, so registrations do
            // not collide.
            val phone = "1380000010$i"
            registerMerchant(phone, "pw123456", pair.first)
            logIn(phone, "pw123456")
            revisit(main)
            // For example, at i = 9 the "other" job must reach HYType 10 before tv_dpxx is
            // clicked.
            waitFor("HYType ${i + 1}") { SPUtils.getShareInt("HYType") == i + 1 }
            shop.v<View>(R.id.tv_dpxx).performClick()
            // The job name is the failure message, and a null intent fails as a mismatch rather
            // than a crash.
            assertEquals(pair.first, pair.second.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }
}
