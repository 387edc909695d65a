package com.belmero.qzhq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.ShopCenter.OtherActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PerformanceActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PhotographyActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PlanActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.ShootActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.Utils
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The listing editor tests for the Other, Performance, Photography, Plan and Shoot listing editors of the shop centre. */
class ListingEditorsBTest : ListingEditorTest() {

    /** An image slot: its view, the crop ratio it asks for, the form key its path goes under, and whether it takes 2 MiB. */
    private class Slot(val view: Int, val ratio: Pair<Float, Float>, val key: String, val twoMiB: Boolean)

    /** One editor: screen, category key, the job a merchant registers with, its tab in the category list, its name /
     *  type / intro / submit views, the form keys of its types and first video, its intro toast and its image slots. */
    private class Editor(
        val cls: Class<out Activity>, val model: String, val job: String, val tab: Int,
        val nameId: Int, val typeId: Int?, val typeKey: String, val introId: Int, val introHint: String,
        val submitId: Int, val videoKey: String, val slots: List<Slot>
    )

    private val nums = listOf("one", "two", "three", "four", "five", "six", "seven")
    private val sq = 1f to 1f
    private val fourThree = 4f to 3f
    private val theme = listOf(R.id.iv_zttp1, R.id.iv_zttp2, R.id.iv_zttp3, R.id.iv_zttp4)
        .zip(listOf("lb_img_a", "lb_img_b", "lb_img_c", "lb_img_d")) { v, k -> Slot(v, 19f to 12f, k, true) }
    private val logo = Slot(R.id.iv_logo, sq, "qy_logo", false)
    private val tpzs = listOf(R.id.iv_tpzs1, R.id.iv_tpzs2, R.id.iv_tpzs3, R.id.iv_tpzs4, R.id.iv_tpzs5, R.id.iv_tpzs6, R.id.iv_tpzs7)
    private fun group(ids: List<Int>, prefix: String, ratio: (Int) -> Pair<Float, Float>, big: (Int) -> Boolean) =
        ids.indices.map { Slot(ids[it], ratio(it), prefix + nums[it], big(it)) }
    private val intro = "请输入简介，最多500字。"

    private val editors = listOf(
        Editor(OtherActivity::class.java, "other", "其他选项", 9, R.id.tv_name, null, "syjn", R.id.tv_taocan_intro, intro, R.id.confirm, "syzs",
            theme + group(tpzs.take(5), "img_", { if (it == 0) sq else fourThree }, { true }) + logo),
        Editor(PerformanceActivity::class.java, "performance", "演艺", 8, R.id.tv_new_name, R.id.tv_yyjn, "yyjn", R.id.tv_taocan_intro, intro,
            R.id.btn_submit, "spzs", theme + group(tpzs.take(5), "img_", { if (it == 0) sq else fourThree }, { it == 0 }) + logo),
        Editor(PhotographyActivity::class.java, "photography", "婚纱摄影", 1, R.id.et_shop_name, R.id.tv_psfg, "fwlx", R.id.tv_photography_intro,
            "请输入摄影介绍", R.id.tv_confirm, "video",
            theme + group(listOf(R.id.iv_zxkp1, R.id.iv_zxkp2, R.id.iv_zxkp3, R.id.iv_zxkp4, R.id.iv_zxkp5, R.id.iv_zxkp6), "zx_", { sq }, { false }) +
                group(listOf(R.id.iv_psfg1, R.id.iv_psfg2, R.id.iv_psfg3, R.id.iv_psfg4, R.id.iv_psfg5), "fg_", { 16f to 3f }, { false }) +
                group(listOf(R.id.iv_pscj1, R.id.iv_pscj2, R.id.iv_pscj3, R.id.iv_pscj4, R.id.iv_pscj5), "cj_", { 19f to 12f }, { false }) + logo),
        Editor(PlanActivity::class.java, "plan", "策划", 4, R.id.tv_name, R.id.tv_hlfg, "tclx", R.id.tv_taocan_intro, intro, R.id.confirm, "video",
            theme + logo + group(tpzs.take(5), "img_", { fourThree }, { false })),
        Editor(ShootActivity::class.java, "shoot", "跟拍", 7, R.id.tv_name, R.id.tv_fwlx, "gpsj", R.id.tv_taocan_intro, intro, R.id.confirm, "video",
            theme + group(tpzs, "img_", { when (it) { 0 -> 58f to 37f; 1, 2 -> 28f to 37f; else -> sq } }, { it == 0 }) + logo)
    )

    // A company merchant fills in every part of the listing and submits it; it then shows in the category list and
    // on its detail page, with every image, the types, region, map point and identity details stored.
    @Test
    fun merchantFillsInAndSubmitsEachListing() {
        for (e in editors) {
            val c = openEditor(e)
            val a = c.get()
            val shop = "喜来${e.model}店"
            fillCompany(c, e.nameId, e.model, shop)
            for (s in e.slots) pickSlot(c, s)
            assertFalse("${e.model}: an image upload leaves the editor open", a.isFinishing)
            assertNull("${e.model}: an image upload submits nothing", popupText())
            val types = if (e.typeId != null) chooseTypes(a, e, 0, 2) else ""
            chooseRegionAndPoint(c)
            val stored = submitAndFind(a, e.submitId, e.model, e.tab, shop)
            if (e.typeId != null) assertEquals(types, stored.getString(e.typeKey))
            for (s in e.slots) assertTrue("${e.model}: ${s.key} uploaded", served(stored.getString(s.key)))
        }
    }

    // A draft with personal identity details, a validity date, types and a map point is saved; on a later visit it is
    // reloaded, an image is replaced through the gallery and crop screens, and saving again keeps all the rest.
    @Test
    fun draftIsSavedReloadedAndSavedAgain() {
        for (e in editors) {
            var c = openEditor(e)
            var a = c.get()
            fillPerson(c, e.nameId, e.model)
            pickSlot(c, e.slots[0])
            pickSlot(c, logo)
            val types = e.typeId?.let { chooseTypes(a, e, 0, 2); a.findViewById<TextView>(it).text.toString() }
            chooseRegionAndPoint(c)
            val first = saveDraft(a, e.model)
            assertFalse(a.isFinishing)
            assertTrue("${e.model}: logo in the draft", served(first.getString("qy_logo")))
            c.pause().stop().destroy()

            c = reopenDraft(e.cls, e.model, e.nameId)
            a = c.get()
            e.typeId?.let { waitFor("${e.model}: types shown") { a.findViewById<TextView>(it).text.toString() == types } }
            val replaced = e.slots[1]
            pickSlot(c, replaced)
            val second = saveDraft(a, e.model)
            for (k in first.keys - replaced.key) assertEquals("${e.model}: $k", first.getString(k), second.getString(k))
            assertTrue(served(second.getString(replaced.key)))
            assertPersonStored()
            personalTabAndLongTermHold(a, e.model)
            c.pause().stop().destroy()
        }
    }

    // Below 1000 happiness points both video fields are locked; the warm tip comes from if_video; the video links a
    // draft holds are sent under the editor's keys and come back into the same two fields; the help page opens.
    @Test
    fun videoFieldsAndWarmTipFollowIfVideo() {
        for (e in editors) {
            var c = openEditor(e)
            var a = c.get()
            val notes = (data(RestClient.instance.ifVideo(e.model)) as JSONObject).getString("notes")
            assertEquals("温馨提示：$notes", a.findViewById<TextView>(R.id.tv_wxts_hint).text.toString())
            for (id in listOf(R.id.tv_sp1, R.id.tv_sp2)) assertFalse("${e.model}: video field locked", a.findViewById<EditText>(id).isFocusable)
            click(a, R.id.tv_video_upload)
            val help = shadowOf(a).nextStartedActivity
            assertEquals(CommonWebActivity::class.java.name, help.component!!.className)
            assertEquals("视频上传方法", help.getStringExtra("title"))
            assertEquals(Utils.videoUrl, help.getStringExtra("url"))

            a.findViewById<EditText>(R.id.tv_sp1).setText("https://v.example/${e.model}/1")
            a.findViewById<EditText>(R.id.tv_sp2).setText("https://v.example/${e.model}/2")
            a.findViewById<EditText>(R.id.et_gsmc).setText("某公司")
            a.findViewById<EditText>(R.id.et_zzhm).setText("91110101MA00000001")
            val draft = saveDraft(a, e.model)
            assertEquals("https://v.example/${e.model}/1", draft.getString(e.videoKey))
            assertEquals("https://v.example/${e.model}/2", draft.getString("video2"))
            c.pause().stop().destroy()

            c = openEditor(e, newMerchant = false)
            a = c.get()
            waitFor("${e.model}: video links reloaded") { a.findViewById<EditText>(R.id.tv_sp2).text.isNotEmpty() }
            assertEquals("https://v.example/${e.model}/1", a.findViewById<EditText>(R.id.tv_sp1).text.toString())
            for (id in listOf(R.id.tv_sp1, R.id.tv_sp2)) assertFalse(a.findViewById<EditText>(id).isFocusable)
            c.pause().stop().destroy()
        }
    }

    // Each form stops at the first harmless mistake with its own message and sends nothing: the identity details, the
    // shop name, a missing theme image, a picture over the slot's size limit, no or too many types, a missing intro.
    @Test
    fun eachFormStopsAtTheFirstMistake() {
        for (e in editors) {
            val c = openEditor(e)
            val a = c.get()
            companyThenShopNameRequired(a, e.submitId)

            fillTexts(a)
            a.findViewById<EditText>(e.introId).setText("")
            pickSlot(c, theme[0])
            click(a, e.submitId)
            assertEquals("${e.model}: three theme images missing", "请完整上传主题图片", ShadowToast.getTextOfLatestToast())

            // 1.5 MiB: refused before any crop on a 1 MiB slot, taken to the crop screen on a 2 MiB one.
            val heavy = Uri.fromFile(image(400, 400, pad = 3 shl 19))
            click(a, logo.view)
            answer(c, shadowOf(a).nextStartedActivityForResult, Intent().setData(heavy))
            assertEquals("图片规格超限！", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(a).nextStartedActivityForResult)
            val big = e.slots.last { it.twoMiB }
            click(a, big.view)
            answer(c, shadowOf(a).nextStartedActivityForResult, Intent().setData(heavy))
            val crop = shadowOf(a).nextStartedActivityForResult
            assertTrue("${e.model}: ${big.key} takes 2 MiB", crop?.intent?.hasExtra(UCrop.EXTRA_OUTPUT_URI) == true)
            reenter(c, crop!!, Intent(), Activity.RESULT_CANCELED)

            if (e.typeId != null) {
                chooseTypes(a, e)
                assertEquals("请选择对应内容", ShadowToast.getTextOfLatestToast())
                shadowOf(app).latestPopupWindow.dismiss()
                chooseTypes(a, e, 0, 1, 2, 3)
                assertEquals("最多选择3项哦", ShadowToast.getTextOfLatestToast())
                shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.lv).let { lv ->
                    lv.performItemClick(lv.adapter.getView(3, null, lv), 3, lv.adapter.getItemId(3))
                }
                shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_ok).performClick()
                assertFalse(shadowOf(app).latestPopupWindow.isShowing)
            }
            for (s in theme.drop(1) + logo) pickSlot(c, s)
            chooseRegion(c)
            ShadowToast.reset()
            click(a, e.submitId)
            assertEquals("${e.model}: intro missing", e.introHint, ShadowToast.getTextOfLatestToast())
            assertEquals(1, ShadowToast.shownToastCount())
            settle()
            assertEquals("${e.model}: nothing sent", "", data(RestClient.instance.getTempData(e.model)))
        }
    }

    // ------------------------------------------------------------------ helpers

    private fun openEditor(e: Editor, newMerchant: Boolean = true) = openEditor(e.cls, e.model, e.job, newMerchant)

    private fun pickSlot(c: ActivityController<out Activity>, s: Slot) = pickSlot(c, s.view, s.ratio)

    /** Ticks the given rows of the type popup and confirms; returns the ids of the ticked types as sent. */
    private fun chooseTypes(a: Activity, e: Editor, vararg rows: Int): String {
        click(a, e.typeId!!)
        val pop = shadowOf(app).latestPopupWindow.contentView
        val lv = pop.findViewById<ListView>(R.id.lv)
        val names = ArrayList<String>()
        for (r in rows) {
            lv.performItemClick(lv.adapter.getView(r, null, lv), r, lv.adapter.getItemId(r))
            names.add(visibleTexts(lv.adapter.getView(r, null, lv)).first())
        }
        pop.findViewById<View>(R.id.tv_ok).performClick()
        if (rows.isEmpty() || rows.size > 3) return ""
        assertEquals(names.joinToString(","), a.findViewById<TextView>(e.typeId).text.toString())
        val classify = (data(RestClient.instance.getClassify(e.model)) as JSONArray).map { it as JSONObject }
        return names.joinToString(",") { n -> classify.first { it.getString("name") == n }.getString("id") }
    }
}
