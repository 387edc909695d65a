package com.belmero.qzhq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.ShopCenter.CarActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.CosmeticsActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.DressActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.EmceeActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.HotelActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The listing editor tests for the Car, Cosmetics, Dress, Emcee and Hotel listing editors of the shop centre. */
class ListingEditorsATest : ListingEditorTest() {

    /** One editor: its screen, category key, the job a merchant registers with, its tab in the category list, its
     *  name / type / submit views, the form key of its types, and its image slots (view, crop ratio, form key). */
    private class Editor(
        val cls: Class<out Activity>, val model: String, val job: String, val tab: Int,
        val nameId: Int, val typeId: Int, val typeKey: String, val submitId: Int,
        val slots: List<Triple<Int, Pair<Float, Float>, String>>
    )

    private val theme = listOf(R.id.iv_zttp1, R.id.iv_zttp2, R.id.iv_zttp3, R.id.iv_zttp4)
        .zip(listOf("lb_img_a", "lb_img_b", "lb_img_c", "lb_img_d")) { v, k -> Triple(v, 19f to 12f, k) }
    private val nums = listOf("one", "two", "three", "four", "five", "six", "seven", "eight")
    private fun shown(ids: List<Int>, ratios: List<Pair<Float, Float>>, prefix: String = "img_") =
        ids.indices.map { Triple(ids[it], ratios[it], prefix + nums[it]) }
    private val logo = Triple(R.id.iv_logo, 1f to 1f, "qy_logo")
    private val sq = 1f to 1f
    private val fourThree = 4f to 3f

    private val editors = listOf(
        Editor(HotelActivity::class.java, "hotel", "酒店婚礼", 0, R.id.tv_name, R.id.tv_hotel_type, "type", R.id.tv_confirm,
            theme + shown(listOf(R.id.iv_yht1, R.id.iv_yht2, R.id.iv_yht3, R.id.iv_yht4), List(4) { 57f to 27f }, "fg_") +
                shown(listOf(R.id.iv_tpzs1, R.id.iv_tpzs2, R.id.iv_tpzs3, R.id.iv_tpzs4, R.id.iv_tpzs5), listOf(sq) + List(4) { fourThree }) + logo),
        Editor(CarActivity::class.java, "car", "个人车主", 2, R.id.tv_dfmc, R.id.tv_car_type, "fwlx", R.id.confirm,
            theme + logo + shown(listOf(R.id.iv_zxkp1, R.id.iv_zxkp2, R.id.iv_zxkp3, R.id.iv_zxkp4, R.id.iv_zxkp5), listOf(sq) + List(4) { fourThree })),
        Editor(CosmeticsActivity::class.java, "cosmetics", "彩妆", 5, R.id.tv_name, R.id.tv_fwlx, "fwlx", R.id.confirm,
            theme + logo + shown(listOf(R.id.iv_tpzs1, R.id.iv_tpzs2, R.id.iv_tpzs3, R.id.iv_tpzs4), listOf(1f to 2f, 38f to 37f, 38f to 37f, 1f to 2f))),
        Editor(DressActivity::class.java, "dress", "婚纱礼服", 3, R.id.et_shop_name, R.id.tv_hslx, "fwlx", R.id.confirm,
            theme + shown(listOf(R.id.iv_tpzs1, R.id.iv_tpzs2, R.id.iv_tpzs3, R.id.iv_tpzs4, R.id.iv_tpzs5, R.id.iv_tpzs6, R.id.iv_tpzs7, R.id.iv_tpzs8), List(8) { 7f to 10f }) + logo),
        Editor(EmceeActivity::class.java, "emcee", "司仪", 6, R.id.tv_name, R.id.tv_syjn, "syjn", R.id.tv_confirm,
            theme + shown(listOf(R.id.iv_tpzs1, R.id.iv_tpzs2, R.id.iv_tpzs3, R.id.iv_tpzs4, R.id.iv_tpzs5), listOf(sq) + List(4) { fourThree }) + logo)
    )

    // A merchant fills in every part of the listing, submits it, and finds it in the category list and its detail page.
    @Test
    fun merchantFillsInAndSubmitsEachListing() {
        for (e in editors) {
            val c = openEditor(e)
            val a = c.get()
            val shop = "喜来${e.model}店"
            fillCompany(c, e.nameId, e.model, shop)
            for ((view, ratio, _) in e.slots) pickSlot(c, view, ratio)
            val types = chooseTypes(a, e.typeId, 0, 2)
            chooseRegionAndPoint(c)
            val stored = submitAndFind(a, e.submitId, e.model, e.tab, shop)
            assertEquals(types.second, stored.getString(e.typeKey))
            for ((_, _, key) in e.slots) assertTrue("${e.model}: $key uploaded", served(stored.getString(key)))
        }
    }

    // A draft with personal identity details, types and a map point is saved, then reloaded on a later visit and
    // saved again unchanged.
    @Test
    fun draftIsSavedReloadedAndSavedAgainUnchanged() {
        for (e in editors) {
            var c = openEditor(e)
            var a = c.get()
            fillPerson(c, e.nameId, e.model)
            for ((view, ratio, _) in e.slots) pickSlot(c, view, ratio)
            val types = chooseTypes(a, e.typeId, 0, 2)
            chooseRegionAndPoint(c)
            val first = saveDraft(a, e.model)
            c.pause().stop().destroy()

            c = reopenDraft(e.cls, e.model, e.nameId)
            a = c.get()
            waitFor("${e.model}: types shown") { a.findViewById<TextView>(e.typeId).text.toString() == types.first }
            pickSlot(c, e.slots[0].first, e.slots[0].second) // a return from the gallery and the crop screen
            val second = saveDraft(a, e.model)
            for (k in first.keys - e.slots[0].third) assertEquals("${e.model}: $k", first.getString(k), second.getString(k))
            assertTrue(served(second.getString(e.slots[0].third)))
            assertPersonStored()
            personalTabAndLongTermHold(a, e.model)
            c.pause().stop().destroy()
        }
    }

    // Below 1000 happiness points the video fields stay locked; the warm tip comes from if_video; the help page opens.
    @Test
    fun videoFieldsAndWarmTipFollowIfVideo() {
        for (e in editors) {
            val a = openEditor(e).get()
            val notes = (data(RestClient.instance.ifVideo(e.model)) as JSONObject).getString("notes")
            assertEquals("温馨提示：$notes", a.findViewById<TextView>(R.id.tv_wxts_hint).text.toString())
            for (id in listOf(R.id.tv_sp1, R.id.tv_sp2)) assertFalse("${e.model}: video field locked", a.findViewById<EditText>(id).isFocusable)
            click(a, R.id.tv_video_upload)
            val help = shadowOf(a).nextStartedActivity
            assertEquals("视频上传方法", help.getStringExtra("title"))
            assertEquals(Utils.videoUrl, help.getStringExtra("url"))
        }
    }

    // Each form stops at the first harmless mistake with its own message, and sends nothing.
    @Test
    fun eachFormStopsAtTheFirstMistake() {
        for (e in editors) {
            val c = openEditor(e)
            val a = c.get()
            companyThenShopNameRequired(a, e.submitId)
            a.findViewById<EditText>(e.nameId).setText("某店")
            pickSlot(c, R.id.iv_zttp1, 19f to 12f)
            click(a, e.submitId)
            assertEquals("${e.model}: three theme images missing", "请完整上传主题图片", ShadowToast.getTextOfLatestToast())
            // A picture over the slot's size limit is refused before any crop.
            click(a, e.slots.last().first)
            answer(c, shadowOf(a).nextStartedActivityForResult, Intent().setData(Uri.fromFile(image(400, 400, pad = 2 shl 20))))
            assertEquals("图片规格超限！", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(a).nextStartedActivityForResult)
            chooseTypes(a, e.typeId)
            assertEquals("请选择对应内容", ShadowToast.getTextOfLatestToast())
            assertEquals("", data(RestClient.instance.getTempData(e.model)))
        }
    }

    // ------------------------------------------------------------------ helpers

    private fun openEditor(e: Editor, newMerchant: Boolean = true) = openEditor(e.cls, e.model, e.job, newMerchant)

    /** Ticks the given rows of the type popup and confirms; returns the label shown and the ids sent. */
    private fun chooseTypes(a: Activity, id: Int, vararg rows: Int): Pair<String, String> {
        click(a, id)
        val pop = shadowOf(app).latestPopupWindow.contentView
        val lv = pop.findViewById<ListView>(R.id.lv)
        val names = ArrayList<String>()
        for (r in rows) {
            lv.performItemClick(lv.adapter.getView(r, null, lv), r, lv.adapter.getItemId(r))
            names.add(visibleTexts(lv.adapter.getView(r, null, lv)).first())
        }
        pop.findViewById<View>(R.id.tv_ok).performClick()
        val label = a.findViewById<TextView>(id).text.toString()
        if (rows.isNotEmpty()) assertEquals(names.joinToString(","), label)
        val classify = data(RestClient.instance.getClassify(modelOf(a))) as com.alibaba.fastjson.JSONArray
        val ids = names.map { n -> classify.map { it as JSONObject }.first { it.getString("name") == n }.getString("id") }
        return label to ids.joinToString(",")
    }

    private fun modelOf(a: Activity) = editors.first { it.cls == a.javaClass }.model
}
