package com.belmero.qzhq

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.Home.AreaList.ChooseProvinceActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelList.TenModelListActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.LocationChoose.ChooseLatLongActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

/** Base of the listing editor tests: a merchant opens an editor, picks images, region and map point, fills it in. */
abstract class ListingEditorTest : AppTest() {

    protected val app get() = RuntimeEnvironment.getApplication()
    private var files = 0

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** A merchant of the editor's category ([job]), logged in as the shop centre does, then the editor as the shop centre opens it. */
    protected fun openEditor(cls: Class<out Activity>, model: String, job: String, newMerchant: Boolean): ActivityController<out Activity> {
        if (newMerchant) {
            val phone = "139" + (10000000 + files++ * 7919 + (System.nanoTime() % 1000).toInt())
            ok(RestClient.instance.sendtemp("1", phone, "ticket", "randstr"))
            ok(RestClient.instance.BusinessRegister(phone, "pass1234", StubServer.lastSmsCode(phone)!!, "1", job))
            val sjuser = data(RestClient.instance.shopLoginNew(phone, "pass1234", "")) as String
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", phone)
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
            SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", sjuser)
            SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)
            SPUtils.setShareInt("HYType", (data(RestClient.instance.getUserType()) as Number).toInt())
        }
        val c = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("isUnFitInfo", newMerchant)).setup()
        waitFor("$model: warm tip") { c.get().findViewById<TextView>(R.id.tv_wxts_hint).text.startsWith("温馨提示：") }
        settle()
        return c
    }

    /** A company merchant's part of the form: every text, the shop name [shop], the company and its licence photo. */
    protected fun fillCompany(c: ActivityController<out Activity>, nameId: Int, model: String, shop: String) {
        val a = c.get()
        fillTexts(a)
        a.findViewById<EditText>(nameId).setText(shop)
        a.findViewById<EditText>(R.id.et_gsmc).setText("${model}有限公司")
        a.findViewById<EditText>(R.id.et_zzhm).setText("91110101MA00000000")
        pickPhoto(c, R.id.iv1)
    }

    /** A personal merchant's draft: every text, the shop name 草稿[model], the person, both ID photos, valid to 2031-6-15. */
    protected fun fillPerson(c: ActivityController<out Activity>, nameId: Int, model: String) {
        val a = c.get()
        fillTexts(a)
        a.findViewById<EditText>(nameId).setText("草稿$model")
        click(a, R.id.tv_person_in)
        a.findViewById<EditText>(R.id.et_grxm).setText("王小明")
        a.findViewById<EditText>(R.id.et_sfzh).setText("110101199001011234")
        pickPhoto(c, R.id.iv2)
        pickPhoto(c, R.id.iv3)
        click(a, R.id.tv_time)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2031, 5, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Saves the draft; returns it as stored. */
    protected fun saveDraft(a: Activity, model: String): JSONObject {
        ShadowToast.reset()
        click(a, R.id.tv_save)
        waitFor("$model: draft saved") { ShadowToast.getTextOfLatestToast() == "草稿保存成功" }
        return data(RestClient.instance.getTempData(model)) as JSONObject
    }

    /** A later visit to [fillPerson]'s draft, when the region chooser's preferences no longer hold its region: the
     *  draft comes back with its region, map point, date and person. */
    protected fun reopenDraft(cls: Class<out Activity>, model: String, nameId: Int): ActivityController<out Activity> {
        for (k in listOf("pcode", "pname", "ccode", "cname", "acode", "aname")) SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", k, "")
        val c = openEditor(cls, model, "", newMerchant = false)
        val a = c.get()
        waitFor("$model: draft reloaded") { a.findViewById<EditText>(nameId).text.toString() == "草稿$model" }
        assertEquals("北京市-北京市-东城区", a.findViewById<TextView>(R.id.tv_pca).text.toString())
        assertEquals("116.4166,39.9288", a.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("2031-6-15", a.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("王小明", a.findViewById<EditText>(R.id.et_grxm).text.toString())
        return c
    }

    /** The merchant as stored: [fillPerson]'s person, date and both ID photos. */
    protected fun assertPersonStored() {
        val who = data(RestClient.instance.getSjInfo()) as JSONObject
        assertEquals(listOf("1", "王小明", "2031", "6", "15"), listOf("bs", "name", "gr_year", "gr_month", "gr_day").map { who.getString(it) })
        assertTrue(served(who.getString("img_one")) && served(who.getString("img_two")))
    }

    /** On a reloaded personal draft the one tab shown keeps the personal form; 长期 is sent while ticked and the
     *  date again once it is not. */
    protected fun personalTabAndLongTermHold(a: Activity, model: String) {
        val tab = if (a.findViewById<View>(R.id.tv_person_in).visibility == View.VISIBLE) R.id.tv_person_in else R.id.tv_shop_in
        a.findViewById<View>(tab).performClick()
        assertEquals("$model: the personal form stays", View.VISIBLE, a.findViewById<View>(R.id.ll_person).visibility)
        val longTerm = a.findViewById<CheckBox>(R.id.rb_qc)
        longTerm.isChecked = true
        saveDraft(a, model)
        assertEquals("$model: 长期", "长期", (data(RestClient.instance.getSjInfo()) as JSONObject).getString("gr_year"))
        longTerm.isChecked = false
        saveDraft(a, model)
        assertPersonStored()
    }

    /** An empty form stops at the company name; with the company given, at the shop name. */
    protected fun companyThenShopNameRequired(a: Activity, submitId: Int) {
        click(a, submitId)
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_gsmc).setText("某公司")
        a.findViewById<EditText>(R.id.et_zzhm).setText("91110101MA00000001")
        click(a, submitId)
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast())
    }

    /** Region 北京市-北京市-东城区 and map point 39.9288, 116.4166, each shown on the editor once chosen. */
    protected fun chooseRegionAndPoint(c: ActivityController<out Activity>) {
        chooseRegion(c)
        assertEquals("北京市-北京市-东城区", c.get().findViewById<TextView>(R.id.tv_pca).text.toString())
        choosePoint(c, 39.9288, 116.4166)
        assertEquals("116.4166,39.9288", c.get().findViewById<TextView>(R.id.tv_location).text.toString())
    }

    /** Submits; the popup's button closes the editor; [shop] is then in its category list ([tab]) and on its detail page.
     *  Returns the listing as stored. */
    protected fun submitAndFind(a: Activity, submitId: Int, model: String, tab: Int, shop: String): JSONObject {
        click(a, submitId)
        waitFor("$model: submitted") { popupText() == "提交成功，请等待审核" }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.confirm).performClick()
        assertTrue("$model: the popup's button closes the editor", a.isFinishing)

        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "pcode", "1")
        SharePerformanceUtils().setShareInfoStr("CITY_INFO", "ccode", "2")
        val list = launch(TenModelListActivity::class.java, Intent(app, TenModelListActivity::class.java).putExtra("location", tab)).get()
        waitFor("$model: row in the list") { row(list, shop) != null }
        row(list, shop)!!.findViewById<View>(R.id.ll).performClick()
        val id = shadowOf(list).peekNextStartedActivity().getStringExtra("id")!!
        val details = follow(list)
        assertTrue(details.javaClass.simpleName.startsWith(a.javaClass.simpleName.removeSuffix("Activity")))
        waitFor("$model: details show $shop") { visibleTexts(details).contains(shop) }

        val stored = data(RestClient.instance.getModelDetails(model, id)) as JSONObject
        assertEquals(shop, stored.getString("sj_name"))
        assertEquals(listOf("1", "2", "3", "39.9288", "116.4166"), listOf("province", "city", "area", "lat", "lng").map { stored.getString(it) })
        val who = data(RestClient.instance.getSjInfo()) as JSONObject
        assertEquals(listOf("2", "${model}有限公司", "91110101MA00000000"), listOf("bs", "name", "phone").map { who.getString(it) })
        assertTrue(served(who.getString("img_one")))
        return stored
    }

    /** Every text field of the listing (not of the identity panels) gets "12". */
    protected fun fillTexts(a: Activity) {
        fun walk(v: View) {
            if (v.id == R.id.ll_shop || v.id == R.id.ll_person) return
            if (v is EditText) v.setText("12")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
    }

    protected fun click(a: Activity, id: Int) {
        shadowOf(a).clearNextStartedActivities()
        assertTrue(a.findViewById<View>(id).performClick())
        settle(50)
    }

    /** The gallery hands back an image file; the editor is stopped while the gallery shows. */
    protected fun answer(c: ActivityController<out Activity>, req: ShadowActivity.IntentForResult?, result: Intent) {
        assertEquals(Intent.ACTION_PICK, req?.intent?.action)
        reenter(c, req!!, result)
    }

    protected fun reenter(c: ActivityController<out Activity>, req: ShadowActivity.IntentForResult, result: Intent, code: Int = Activity.RESULT_OK) {
        c.pause().stop()
        c.restart()
        shadowOf(c.get()).receiveResult(req.intent, code, result)
        c.resume()
    }

    /** The editor's loading dialog closes once the upload's reply has landed. */
    private fun uploaded(a: Activity, what: String) {
        fun owner(d: Dialog): Context? = generateSequence(d.context) { (it as? ContextWrapper)?.takeIf { w -> w !is Activity }?.baseContext }.last()
        waitFor("$what uploaded") { ShadowDialog.getShownDialogs().none { owner(it) === a && it.isShowing } }
    }

    /** An identity photo: picked and uploaded uncropped. */
    protected fun pickPhoto(c: ActivityController<out Activity>, view: Int) {
        click(c.get(), view)
        answer(c, shadowOf(c.get()).nextStartedActivityForResult, Intent().setData(Uri.fromFile(image(300, 200))))
        uploaded(c.get(), "identity photo")
    }

    /** A listing image: picked, cropped at the slot's ratio (the test stands in for the crop screen), compressed, uploaded. */
    protected fun pickSlot(c: ActivityController<out Activity>, view: Int, ratio: Pair<Float, Float>) {
        val a = c.get()
        val name = a.resources.getResourceEntryName(view)
        click(a, view)
        answer(c, shadowOf(a).nextStartedActivityForResult, Intent().setData(Uri.fromFile(image(640, 480))))
        val crop = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("no crop for $name")
        assertEquals(name, ratio, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) to crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        image(380, (380 * ratio.second / ratio.first).toInt().coerceAtLeast(40)).copyTo(File(out.path!!), true)
        reenter(c, crop, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        uploaded(a, name)
    }

    /** Region through ChooseProvince -> ChooseCity -> ChooseArea: 北京市, 北京市, 东城区. */
    protected fun chooseRegion(c: ActivityController<out Activity>) {
        click(c.get(), R.id.tv_pca)
        c.pause().stop()
        var step: Activity = c.get()
        for (name in listOf("北京市", "北京市", "东城区")) {
            step = follow(step)
            if (step is ChooseProvinceActivity) assertEquals("", SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode"))
            pickRow(step.findViewById(R.id.dataList), name)
        }
        assertTrue(step.isFinishing)
        c.restart().resume()
    }

    /** Map point through ChooseLatLongActivity, from the device's location fix. */
    protected fun choosePoint(c: ActivityController<out Activity>, lat: Double, lon: Double) {
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
        click(c.get(), R.id.tv_location)
        c.pause().stop()
        val map = follow(c.get())
        assertTrue(map is ChooseLatLongActivity)
        waitFor("location fix") { map.findViewById<TextView>(R.id.re).text.startsWith("经纬度：") }
        click(map, R.id.confirm)
        assertTrue(map.isFinishing)
        c.restart().resume()
    }

    protected fun pickRow(lv: ListView, name: String) {
        fun index() = (0 until (lv.adapter?.count ?: 0)).firstOrNull { visibleTexts(lv.adapter.getView(it, null, lv)).contains(name) }
        waitFor("row $name") { index() != null }
        val i = index()!!
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        settle(50)
    }

    protected fun row(list: Activity, title: String): View? {
        val rv = list.findViewById<RecyclerView>(R.id.data_list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title }
    }

    protected fun popupText(): String? = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }
        ?.contentView?.findViewById<TextView>(R.id.hint_content)?.text?.toString()

    /** A small image file written with Bitmap.compress; [pad] bytes appended make it heavier than a size limit. */
    protected fun image(w: Int, h: Int, pad: Int = 0): File {
        val f = File(app.cacheDir, "pick_${files++}.jpg")
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 60 + files % 100, 90)) }
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it); it.write(ByteArray(pad)) }
        return f
    }

    /** True when the server serves the uploaded path back as an image. */
    protected fun served(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val conn = java.net.URL(Utils.baseUrl + path).openConnection() as java.net.HttpURLConnection
        return try {
            conn.responseCode == 200 && conn.inputStream.readBytes().isNotEmpty()
        } finally {
            conn.disconnect()
        }
    }

    protected fun ok(call: Call<String>): JSONObject {
        val body = JSON.parseObject(call.execute().body())
        assertEquals(body.getString("msg"), 200, body.getIntValue("code"))
        return body
    }

    protected fun data(call: Call<String>): Any = ok(call).get("data") ?: ""
}
