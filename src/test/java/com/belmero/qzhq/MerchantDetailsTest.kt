/*
 * Robolectric tests that drive a merchant's detail screens against a stub server. Each test first
 * seeds data by calling RestClient directly: it registers and logs in merchants and users, submits
 * listings and comments, and creates promotions. It then launches activities, clicks views and
 * checks toasts, popups, started intents and what the server now holds. The helpers listings,
 * fields and submit create one listing per category for merchant A and one for merchant B. The
 * login state lives in the USER_INFO shared preferences, so merchant, user and visitor must be
 * called in the order the app should see it.
 */
package com.belmero.qzhq

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmero.qzhq.Activity.Activity.Account.UserAccount.UserLoginActivity
import com.belmero.qzhq.Activity.Activity.Home.Comment.AddCommentActivity
import com.belmero.qzhq.Activity.Activity.Home.Comment.CommentActivity
import com.belmero.qzhq.Activity.Activity.Home.MapNavigation.MapNavigationActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelList.TenModelListActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CarDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CompanyCertActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CosmeticsDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.DressDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.EmceeDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.HotelDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.OtherDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PerformanceDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PhotographyDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PlanDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.ShootDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.VideoPlay.VideoPlayActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsDetailsActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.CodeUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.tdt.map.view.TdtMapView
import com.youth.banner.Banner
import okhttp3.FormBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.time.LocalDate

/** A merchant's detail page in each category, collect and like, comments, licence, map, share and tips. */
class MerchantDetailsTest : AppTest() {

    /**
     * Read through a getter, so each use asks Robolectric for the application of the running test
     * rather than one captured when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The helpers run every call from this client synchronously with execute(), so the server
     * state is settled before the next step.
     */
    private val api get() = RestClient.getInstance()

    /** The list's tabs in order (TenModelListActivity's "location" extra) and the detail screen each opens. */
    private val screens = linkedMapOf(
        "hotel" to HotelDetailsActivity::class.java, "photography" to PhotographyDetailsActivity::class.java,
        "car" to CarDetailsActivity::class.java, "dress" to DressDetailsActivity::class.java,
        "plan" to PlanDetailsActivity::class.java, "cosmetics" to CosmeticsDetailsActivity::class.java,
        "emcee" to EmceeDetailsActivity::class.java, "shoot" to ShootDetailsActivity::class.java,
        "performance" to PerformanceDetailsActivity::class.java, "other" to OtherDetailsActivity::class.java
    )

    // ------------------------------------------------------------------ jobs

    @Test
    fun eachCategoryOpensFromItsListAndShowsTheListing() {
        // Returns each model under its own key for merchant A's listing and under "B" plus the
        // model for merchant B's, so "car" and "Bcar".
        val shops = listings(screens.keys.toList())
        // Called after listings. It logs in merchant A again and ends logged out, so the pages
        // below are seen by a visitor.
        val promo = promotion()
        // The index is the tab position passed as "location". For example, "car" is third in
        // screens, so its list opens with location 2.
        for ((location, model) in screens.keys.withIndex()) {
            val shop = shops.getValue(model)
            val list = launch(TenModelListActivity::class.java, Intent(app, TenModelListActivity::class.java).putExtra("location", location)).get()
            val rows = list.findViewById<RecyclerView>(R.id.data_list)
            // Waits until the first row shows merchant A's name, so row 0 is the listing that the
            // rest of the loop checks.
            waitFor("$model row") { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text == shop.name }
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll).performClick()
            // The next activity started from the list must be the detail screen mapped to this
            // model.
            val page = follow(list)
            assertEquals(screens[model], page.javaClass)
            // Besides A's own fields, the page must show the comment that listings posted and
            // merchant B's name from the recommendations. Only non-photography pages are also
            // checked for the three schedule texts.
            val shown = mutableListOf(shop.name, shop.phone, shop.address, shop.intro, "好评$model", "$model 商家B")
            if (model != "photography") shown += listOf("$model 预约", "$model 婚礼当天", "$model 婚礼结束")
            waitFor("$model details") { visibleTexts(page).containsAll(shown) }

            // The phone and intro popups are each dismissed before the next click, so popup() then
            // finds the one that click opened.
            click(page, R.id.tv_dh)
            assertEquals(shop.phone, popup().contentView.findViewById<TextView>(R.id.hint_content).text.toString())
            popup().dismiss()
            click(page, R.id.tv_more)
            assertEquals(shop.intro, popup().contentView.findViewById<TextView>(R.id.data).text.toString())
            popup().dismiss()

            click(page, R.id.ll_xsqg)
            // nextStartedActivity takes the intent off the queue, so each read gets the activity
            // started by the click just before it.
            val promoPage = shadowOf(page).nextStartedActivity
            assertEquals(PromotionToolsDetailsActivity::class.java.name, promoPage.component!!.className)
            // The promotion button must pass type "1" and the id that promotion() returned.
            assertEquals(listOf("1", promo), listOf(promoPage.getStringExtra("type"), promoPage.getStringExtra("id")))
            click(page, R.id.ll_hyzl)
            assertEquals("暂无活动", ShadowToast.getTextOfLatestToast())

            // find searches depth-first from the window, so the first Banner it reaches is the
            // page's header banner and not the one inside data_list.
            val banner = find(page.window.decorView) { it is Banner } as Banner
            find(banner) { it is ImageView && it.hasOnClickListeners() }!!.performClick()
            val zoom = ShadowDialog.getLatestDialog()
            // Clicking a header image opens a zoom dialog, which must show the counter "1/4".
            assertTrue(zoom.isShowing && visibleTexts(zoom.window!!.decorView).contains("1/4"))
            zoom.dismiss()

            // The banner inside data_list holds the recommendations. Clicking it must reopen the
            // same detail class with merchant B's listing id.
            val other = find(page.findViewById(R.id.data_list)) { it is Banner } as Banner
            find(other) { it is ImageView && it.hasOnClickListeners() }!!.performClick()
            val next = shadowOf(page).nextStartedActivity
            assertEquals("$model recommendation", listOf(page.javaClass.name, shops.getValue("B$model").id), listOf(next.component!!.className, next.getStringExtra("id")))

            // Each video tile must open the player with the URL that fields stored under
            // firstVideo(model) and under video2.
            val videos = listOf(R.id.iv_spzs1 to shop.video, R.id.iv_spzs2 to shop.video2)
            for ((tile, url) in videos) {
                click(page, tile)
                val play = shadowOf(page).nextStartedActivity
                assertEquals("$model video", listOf(VideoPlayActivity::class.java.name, url), listOf(play.component!!.className, play.getStringExtra("videoUrl")))
            }
            // Both screens are closed so the next category starts from a fresh list.
            page.finish()
            list.finish()
        }
    }

    @Test
    fun userCollectsAndLikesAMerchant() {
        // Only the car listings exist for this test, and listings leaves the app logged out.
        val shop = listings(listOf("car")).getValue("car")
        user("13900000002")
        val page = details(shop)
        // Collecting twice still leaves exactly one entry with this listing's id, so a repeat must
        // not add a duplicate.
        repeat(2) {
            // The toast count is taken before the click, so the wait needs a new success toast and
            // not the one from the first round.
            val toasts = ShadowToast.shownToastCount()
            click(page, R.id.tv_sc)
            assertEquals("确定收藏？", popup().contentView.findViewById<TextView>(R.id.hint_content).text.toString())
            popup().contentView.findViewById<View>(R.id.confirm).performClick()
            waitFor("collected") { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == "收藏成功" }
            val mine = JSONObject(api.getCollection("car", "1").execute().body()!!).getJSONArray("data")
            assertEquals(listOf(shop.id), (0 until mine.length()).map { mine.getJSONObject(it).getString("id") })
        }

        // The tip popup heads itself with the merchant's name and the contact phone text followed
        // by the number.
        click(page, R.id.ll_dz)
        val like = popup().contentView
        assertEquals(listOf(shop.name, "联系电话:" + shop.phone), listOf(text(like, R.id.tv_name), text(like, R.id.tv_tel)))
    }

    @Test
    fun onlyALoggedInUserMayCollect() {
        val shop = listings(listOf("car")).getValue("car")
        val page = details(shop)
        // As a visitor, collecting asks the user to log in, and confirming must start
        // UserLoginActivity.
        click(page, R.id.tv_sc)
        assertEquals("请登录后使用", text(popup().contentView, R.id.hint_content))
        popup().contentView.findViewById<View>(R.id.confirm).performClick()
        assertEquals(UserLoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // A merchant logs in while the page stays open. The refusal toast shows the page checks
        // the login type at click time.
        merchant("13800000009")
        click(page, R.id.tv_sc)
        assertEquals("用户才能收藏，商家无法收藏!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun userWritesACommentWithPhotos() {
        val shop = listings(listOf("hotel")).getValue("hotel")
        user("13900000002")
        val page = details(shop)
        click(page, R.id.tv_ly)
        // The comment button must open AddCommentActivity, which receives the photos, the text and
        // the submit click.
        val write = follow(page) as AddCommentActivity
        // One 1200-pixel photo and one 64-pixel photo. Only the large one is expected to be
        // recompressed.
        pickPhotos(write, photo("a", 1200), photo("b", 64))
        write.findViewById<EditText>(R.id.edt_yhpj).setText("场地很大，服务周到")
        click(write, R.id.tv_confirm)
        // The editor finishes itself once the post succeeds, and the success toast is read after
        // that.
        waitFor("comment posted") { write.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())

        // Index 0 is the comment just posted, ahead of the one listings added. Two photos leave
        // img3 and img4 empty.
        val c = comments("hotel", shop.id).getJSONObject(0)
        assertEquals("场地很大，服务周到", c.getString("content"))
        assertEquals(listOf("", ""), listOf(c.getString("img3"), c.getString("img4")))
        // The reply's image fields hold paths, which are joined to Utils.baseUrl to fetch the
        // stored file back.
        val big = URL(Utils.baseUrl + c.getString("img1")).readBytes()
        assertTrue("Luban shrank the large photo", big.isNotEmpty() && big.size < File(app.cacheDir, "a.png").length())
        // The small photo must reach the server byte for byte unchanged.
        assertTrue(URL(Utils.baseUrl + c.getString("img2")).readBytes().contentEquals(File(app.cacheDir, "b.png").readBytes()))
    }

    @Test
    fun emptyCommentAndOversizedPhotoAreRefused() {
        val shop = listings(listOf("hotel")).getValue("hotel")
        user("13900000002")
        val write = launch(AddCommentActivity::class.java, Intent(app, AddCommentActivity::class.java).putExtra("type", "hotel").putExtra("id", shop.id)).get()
        // An empty text is refused with a toast before anything is sent.
        click(write, R.id.tv_confirm)
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        // 5 × 1024 × 1024 + 1 = 5,242,881 bytes, one byte over the 5 MB limit. Its content is only
        // zeros, and size alone triggers the refusal.
        val huge = File(app.cacheDir, "huge.jpg").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1)) }
        pickPhotos(write, huge)
        assertEquals("选择的图片存在规格超限，请上传小于5mb的图片！", ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.edt_yhpj).setText("还行")
        click(write, R.id.tv_confirm)
        waitFor("comment posted") { write.isFinishing }
        // The oversized file was not kept, so the posted comment carries the text with an empty
        // img1.
        assertEquals(listOf("还行", ""), comments("hotel", shop.id).getJSONObject(0).let { listOf(it.getString("content"), it.getString("img1")) })
    }

    @Test
    fun userReadsAllCommentsAndDeletesOnlyTheirOwn() {
        val shop = listings(listOf("dress")).getValue("dress")
        // Another user comments first and then the test user. The server lists the newest first,
        // so the test user's comment ends up on top.
        user("13900000003")
        ok(api.putUserComment("dress", shop.id, "别人的评论", "", "", "", ""))
        user("13900000002")
        ok(api.putUserComment("dress", shop.id, "我的评论", "", "", "", ""))
        val page = details(shop)
        // The detail page shows the newest comment, which is the test user's.
        waitFor("first comment") { visibleTexts(page).contains("我的评论") }
        click(page, R.id.tv_more1)
        val all = follow(page) as CommentActivity
        val rows = all.findViewById<ListView>(R.id.data_list_pj)
        waitFor("all comments") { visibleTexts(rows).containsAll(listOf("我的评论", "别人的评论")) }
        // The delete button must be visible only on row 0, the comment this user wrote.
        assertEquals(listOf(true, false), (0..1).map { rows.getChildAt(it).findViewById<View>(R.id.tv_del).isShown })

        rows.getChildAt(0).findViewById<View>(R.id.tv_del).performClick()
        assertEquals("确定删除该评论？", popup().contentView.findViewById<TextView>(R.id.hint_content).text.toString())
        popup().contentView.findViewById<View>(R.id.confirm).performClick()
        // Waits for both the delete toast and the row leaving the list. The server must then still
        // hold the other user's comment and the listing's original one.
        waitFor("deleted") { ShadowToast.showedToast("删除成功") && !visibleTexts(rows).contains("我的评论") }
        assertEquals(listOf("别人的评论", "好评dress"), comments("dress", shop.id).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("content") } })
    }

    @Test
    fun businessLicenceShowsBehindTheCaptcha() {
        val shop = listings(listOf("shoot")).getValue("shoot")
        // Merchant A files an entrance record with an uploaded licence image, which the
        // certificate screen later shows.
        merchant("13800000001")
        val licence = upload(photo("licence", 64))
        ok(api.entranceInfo("2", "跟拍工作室", "110101199001011234", "wx123", licence, "", "2020", "1", "1"))
        // A visitor is enough to view a licence. Only the captcha guards it.
        visitor()
        val page = details(shop)
        click(page, R.id.tv_company_cert)
        val cert = follow(page) as CompanyCertActivity
        val code = cert.findViewById<EditText>(R.id.et_code)

        click(cert, R.id.tv_commit)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // getCode returns the captcha currently drawn.
        val drawn = CodeUtils.getInstance().getCode()
        // Reversing and appending "x" makes the input one character longer than the code, so it
        // can never match. For example, "ab12" becomes "21bax".
        code.setText(drawn.reversed() + "x")
        click(cert, R.id.tv_commit)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A failed attempt must replace the captcha.
        assertNotEquals("a wrong code draws a new captcha", drawn, CodeUtils.getInstance().getCode())

        // Spaces around the correct code are still accepted, so the input is trimmed before it is
        // compared.
        code.setText(" " + CodeUtils.getInstance().getCode() + " ")
        click(cert, R.id.tv_commit)
        // On success the licence image appears and the captcha form hides. Clicking the image
        // opens it in a dialog.
        waitFor("licence") { cert.findViewById<View>(R.id.iv_main).isShown }
        assertFalse(cert.findViewById<View>(R.id.ll_main).isShown)
        click(cert, R.id.iv_main)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun merchantOnTheMapAndNavigationHandOff() {
        val shop = listings(listOf("plan")).getValue("plan")
        val page = details(shop)
        waitFor("details") { visibleTexts(page).contains(shop.name) }
        // The location icon opens MapNavigationActivity. settle lets it place the merchant's
        // point.
        click(page, R.id.tv_location_icon)
        val map = follow(page) as MapNavigationActivity
        settle()
        val view = map.findViewById<TdtMapView>(R.id.tdtMapView)
        // locationPoint is a private field of TdtMapView, read by reflection. Its public lat and
        // lon fields must equal the lat and lng that fields submitted.
        val point = TdtMapView::class.java.getDeclaredField("locationPoint").apply { isAccessible = true }.get(view)!!
        assertEquals(listOf(39.9288, 116.416), listOf("lat", "lon").map { point.javaClass.getField(it).getDouble(point) })
        assertTrue(visibleTexts(map).contains(shop.name))

        // tv1 in the map's popup starts navigation through the package com.autonavi.minimap.
        // Without that package, only a toast appears.
        popup().contentView.findViewById<View>(R.id.tv1).performClick()
        assertEquals("您还未安装高德地图,请安装后使用!", ShadowToast.getTextOfLatestToast())
        // Installing the package in Robolectric's package manager makes the same click start an
        // intent instead.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.autonavi.minimap" })
        click(page, R.id.tv_location_icon)
        // The map is opened again from the detail page, which is still alive underneath, so the
        // new popup comes from a fresh screen.
        val again = follow(page)
        settle()
        popup().contentView.findViewById<View>(R.id.tv1).performClick()
        val navi = shadowOf(again).nextStartedActivity
        assertEquals("com.autonavi.minimap", navi.`package`)
        // The destination must reach the navigation intent as dlat and dlon with the listing's
        // coordinates.
        assertTrue(navi.dataString!!, navi.dataString!!.contains("dlat=39.9288&dlon=116.416"))
    }

    @Test
    fun unusableCoordinatesAreReported() {
        // Coordinates "0" and "0" must bring up a dialog and leave the map view with no children.
        val map = launch(MapNavigationActivity::class.java, Intent(app, MapNavigationActivity::class.java)
            .putExtra("lat", "0").putExtra("lng", "0").putExtra("name", "某商家")).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("无法显示商家位置"))
        assertEquals(0, map.findViewById<TdtMapView>(R.id.tdtMapView).childCount)
    }

    @Test
    fun shareToWeChatWithoutTheAppSaysSo() {
        // Collects exceptions that escape any thread, since an image decoded in the background
        // would fail there and not in the test.
        val crashes = catchThreadCrashes()
        // With invalid data refused, Robolectric's BitmapFactory fails to decode bytes that are
        // not an image, as a device would, instead of returning a fake bitmap.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false) // a page is no image, as on a phone
        // Every image field of the listing points at an HTML page instead of an uploaded photo.
        val shop = listings(listOf("emcee"), image = "agree.html").getValue("emcee")
        val page = details(shop)
        waitFor("details") { visibleTexts(page).contains(shop.name) }
        // Gives the page time to try loading the share image before the share click.
        settle(1000)
        click(page, R.id.rl_share)
        assertEquals("您还未安装微信,请安装后使用!", ShadowToast.getTextOfLatestToast())
        assertEquals("a share image that is no image stops nothing", emptyList<Throwable>(), crashes)
    }

    @Test
    fun tipAMerchantWithNoWalletKeepsTheOrderForReconfirmation() {
        val shop = listings(listOf("photography")).getValue("photography")
        val page = details(shop)
        waitFor("details") { visibleTexts(page).contains(shop.name) }
        click(page, R.id.ll_dz)
        val tip = popup().contentView
        // The preset buttons must write 500, 1000 and 2000 into the amount field. Each time, only
        // the tapped button turns its text white.
        for ((id, amount) in listOf(R.id.t7 to "500", R.id.t8 to "1000", R.id.t9 to "2000")) {
            tip.findViewById<View>(id).performClick()
            assertEquals(amount, text(tip, R.id.tv_count))
            val lit = listOf(R.id.t1, R.id.t2, R.id.t5, R.id.t6, R.id.t7, R.id.t8, R.id.t9)
                .filter { tip.findViewById<TextView>(it).currentTextColor == app.getColor(R.color.white) }
            assertEquals("only the tapped amount is highlighted", listOf(id), lit)
        }
        // An emptied amount counts up from nothing.
        tip.findViewById<EditText>(R.id.tv_count).setText("")
        // With the field emptied, the add button counts from zero, giving "1".
        tip.findViewById<View>(R.id.tv_add).performClick()
        assertEquals("1", text(tip, R.id.tv_count))
        tip.findViewById<View>(R.id.tv_wxzf).performClick()
        // showedToast searches every toast shown, so a later toast cannot hide this one.
        waitFor("WeChat pay") { ShadowToast.showedToast("您还未安装微信,请安装后使用!") }

        val orders = ArrayList<String>()
        // Each Alipay attempt opens a new tip popup. The order id is appended to QZHQ_ORDER_IDS
        // and stays there while the payment is unconfirmed.
        for (amount in listOf("1", "10")) {
            click(page, R.id.ll_dz)
            popup().contentView.findViewById<EditText>(R.id.tv_count).setText(amount)
            popup().contentView.findViewById<View>(R.id.tv_zfbzf).performClick()
            waitFor("Alipay order $amount kept") { pendingOrders().size == orders.size + 1 }
            orders += pendingOrders().last()
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付未完成"))
        // The stub server reports the first order as unpaid with code 400.
        assertEquals(400, JSONObject(api.alitest(orders[0]).execute().body()!!).getInt("code"))

        // Once the stub server marks both orders paid, confirmAliPayOrderAgain must check them and
        // empty the pending list.
        orders.forEach { stubserver.PaidOrders.pay(it) }
        PopWindowsUtils().confirmAliPayOrderAgain()
        waitFor("all paid orders confirmed") { pendingOrders().isEmpty() }
    }

    // ------------------------------------------------------------------ helpers

    private class Shop(val model: String, val id: String, val name: String, val phone: String, val address: String, val intro: String,
                       val video: String, val video2: String)

    /** Merchant A's listing of each model (opened by the tests), merchant B's (the recommendation), and a user's comment on A's. */
    private fun listings(models: List<String>, image: String? = null): Map<String, Shop> {
        /**
         * Keyed by the model for merchant A and by "B" plus the model for merchant B. For example,
         * ["car"] gives "car" and "Bcar".
         */
        val out = HashMap<String, Shop>()
        for ((tag, phone) in listOf("A" to "13800000001", "B" to "13800000002")) {
            merchant(phone)
            // Uploads one photo per merchant, unless image is given. In that case the string
            // itself is used as every image path.
            val img = image ?: upload(photo("shop$tag", 64))
            for (model in models) {
                val f = fields(model, tag, img)
                val id = submit(model, f)
                // Shop copies back the values fields produced, so tests compare the pages with
                // exactly what was submitted.
                out[if (tag == "A") model else "B$model"] = Shop(model, id, f.getValue("sj_name"), f.getValue("phone"), f.getValue("address"),
                    f.getValue("jieshao"), f[firstVideo(model)]!!, f.getValue("video2"))
            }
        }
        /**
         * Only A's listings get a comment, found as the entries whose key equals their model. The
         * function ends logged out.
         */
        user("13900000001")
        for ((key, s) in out) if (key == s.model) ok(api.putUserComment(s.model, s.id, "好评${s.model}", "", "", "", ""))
        visitor()
        return out
    }

    /**
     * The form key that holds a listing's first video depends on the model. Both fields and Shop
     * use this key.
     */
    private fun firstVideo(model: String) = when (model) { "emcee", "other" -> "syzs"; "performance" -> "spzs"; else -> "video" }

    /** What the merchant fills in: each form field of the model's editor by its name. */
    private fun fields(model: String, tag: String, img: String): Map<String, String> {
        // Each model's category key, which fields sets to "1". For example, car uses "fwlx".
        val types = mapOf("hotel" to "type", "car" to "fwlx", "cosmetics" to "fwlx", "dress" to "fwlx", "photography" to "fwlx",
            "emcee" to "syjn", "other" to "syjn", "performance" to "yyjn", "plan" to "tclx", "shoot" to "gpsj")
        // Keys that take the image path, matched against the whole key. "lb_img_1" and "zx_img"
        // match. "zx_num" is excluded by the lookahead and falls to the count rule, giving "5".
        val image = Regex("lb_img_.|qy_logo|img_.+|fg_.+|zx_(?!num).+|cj_.+")
        // Only get is overridden. The map stays empty for size and iteration, but returns a value
        // for any key. Because get never returns null, getValue and f[k] both work for any key.
        return object : HashMap<String, String>() {
            // The first matching branch wins. For hotel, "type" gives "1", "room_price" gives
            // "6800" and an unknown "tese" gives "hotel tese". A key that matches the image
            // pattern gets the image path even if it ends in "price".
            override fun get(key: String): String = when {
                key == "model" -> model
                key == "sj_name" -> "$model 商家$tag"
                key == "phone" -> if (tag == "A") "13911110001" else "13911110002"
                key == "address" -> "东城区${model}路${tag}号"
                key == "jieshao" -> "$model 商家$tag 的介绍"
                key == "yuyue" -> "$model 预约"
                key == "hunlidt" -> "$model 婚礼当天"
                key == "hunlijieshu" -> "$model 婚礼结束"
                key == "province" -> "1"
                key == "city" -> "2"
                key == "area" -> "3"
                key == "lat" -> "39.9288"
                key == "lng" -> "116.416"
                key == types[model] -> "1"
                key == firstVideo(model) -> Utils.baseUrl + "video/$model-1.mp4"
                key == "video2" -> Utils.baseUrl + "video/$model-2.mp4"
                key.matches(image) -> img
                key.endsWith("price") || key.endsWith("_jg") -> "6800"
                key.endsWith("_num") || key in setOf("work_year", "gzjy", "zhuoshu", "tdrs") -> "5"
                else -> "$model $key"
            }
        }
    }

    /** Calls RestClient's addModel<Model> wrapper, each argument taken from [f] under the form key the wrapper sends it as. */
    @Suppress("UNCHECKED_CAST")
    private fun submit(model: String, f: Map<String, String>): String {
        // "car" becomes addModelCar. single throws if there is no such method or there are several
        // overloads.
        val m = RestClient::class.java.methods.single { it.name == "addModel" + model.replaceFirstChar { c -> c.uppercase() } }
        // Passing "#0", "#1" and so on builds the Retrofit call without sending it. The request's
        // form body then shows which form key each argument goes under.
        val probe = (m.invoke(api, *Array<Any>(m.parameterCount) { "#$it" }) as Call<String>).request().body() as FormBody
        // If the body holds sj_name = "#0", keyOf[0] is "sj_name". Arguments that are not in the
        // form body are sent as "".
        val keyOf = (0 until probe.size()).associate { probe.value(it).removePrefix("#").toInt() to probe.name(it) }
        // The second call carries the real values. ok requires code 200, and data is the new
        // listing's id.
        return ok(m.invoke(api, *Array<Any>(m.parameterCount) { keyOf[it]?.let { k -> f[k] } ?: "" }) as Call<String>).getString("data")
    }

    /** Merchant A's limited-time promotion (shown through type1 on the detail pages). */
    @Suppress("UNCHECKED_CAST")
    private fun promotion(): String {
        merchant("13800000001")
        // A promotion that runs from today for thirty days, with dates in ISO format.
        val f = mapOf("type" to "3", "hangye" to "5", "title" to "限时优惠", "shuliang" to "10", "tuan_num" to "0",
            "start_time" to LocalDate.now().toString(), "end_time" to LocalDate.now().plusDays(30).toString())
        val m = RestClient::class.java.methods.single { it.name == "lunchCXGJData" }
        // The same probe as in submit, mapping each argument of lunchCXGJData to its form key.
        val probe = (m.invoke(api, *Array<Any>(m.parameterCount) { "#$it" }) as Call<String>).request().body() as FormBody
        val keyOf = (0 until probe.size()).associate { probe.value(it).removePrefix("#").toInt() to probe.name(it) }
        val id = ok(m.invoke(api, *Array<Any>(m.parameterCount) { keyOf[it]?.let { k -> f[k] } ?: "" }) as Call<String>).getString("data")
        // Leaves the app logged out for the screens that open next.
        visitor()
        return id
    }

    private fun details(shop: Shop): Activity =
        launch(screens.getValue(shop.model), Intent(app, screens.getValue(shop.model)).putExtra("id", shop.id)).get()
            .also { settle() } // the page's actions use the id from its details reply

    /** Registers (first time) and logs in a merchant as the app does, leaving its session in USER_INFO. */
    private fun merchant(phone: String) {
        // Starts logged out so that no earlier session remains in USER_INFO.
        visitor()
        // A login that fails means the phone is not yet registered. The SMS code sent with type
        // "1" is then read from the stub server to register.
        if (JSONObject(api.shopLogin(phone, "pass1234").execute().body()!!).getInt("code") != 200) {
            ok(api.sendtemp("1", phone, "ticket", "randstr"))
            ok(api.BusinessRegister(phone, "pass1234", StubServer.lastSmsCode(phone), "1", "其他选项"))
        }
        // The merchant token is stored under "sjuser" with loginFlag 1.
        val token = ok(api.shopLogin(phone, "pass1234")).getString("data")
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", token)
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)
    }

    /** Registers (first time) and logs in a user as UserLoginActivity does. */
    private fun user(phone: String) {
        visitor()
        // Same flow as merchant, but the SMS goes with type "3" and the token is stored under
        // "user" together with the phone as "name".
        if (JSONObject(api.userLogin(phone, "pass1234").execute().body()!!).getInt("code") != 200) {
            ok(api.sendtemp("3", phone, "ticket", "randstr"))
            ok(api.BusinessRegisteruser(phone, "pass1234", StubServer.lastSmsCode(phone)!!))
        }
        val token = ok(api.userLogin(phone, "pass1234")).getString("data")
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "name", phone)
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", token)
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", 1)
    }

    private fun visitor() {
        // Empties all three session keys and sets loginFlag to -1, the logged-out state.
        for (k in listOf("name", "user", "sjuser")) SharePerformanceUtils().setShareInfoStr("USER_INFO", k, "")
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
    }

    private fun ok(call: Call<String>): JSONObject {
        // body()!! throws when the reply carries no body. The assertion message is the whole
        // reply, so a failure shows the server's answer.
        val o = JSONObject(call.execute().body()!!)
        assertEquals(o.toString(), 200, o.getInt("code"))
        return o
    }

    /**
     * data is the stored file's path, which is later joined to Utils.baseUrl.
     */
    private fun upload(file: File): String = ok(api.postUploadFiles(file)).getString("data")

    /** A PNG photo of [side] pixels square in the cache directory (noise, so it does not compress away). */
    private fun photo(name: String, side: Int): File {
        val img = java.awt.image.BufferedImage(side, side, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // The seed is the side length, so photos of the same size have identical pixels on every
        // run.
        val rnd = java.util.Random(side.toLong())
        for (x in 0 until side) for (y in 0 until side) img.setRGB(x, y, rnd.nextInt())
        return File(app.cacheDir, "$name.png").also { javax.imageio.ImageIO.write(img, "png", it) }
    }

    /** The image picker stand-in, from AddCommentActivity's button to the files a person picks in the system picker. */
    private fun pickPhotos(write: Activity, vararg files: File) {
        // The permission is granted up front, so the picker opens without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(write, R.id.tv_upload_image)
        // The intent AddCommentActivity started for a result is replayed into a real instance of
        // its target class. That instance then launches the system picker.
        val open = shadowOf(write).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(Class.forName(open.intent.component!!.className) as Class<Activity>, open.intent).setup().get()
        val system = shadowOf(selector).nextStartedActivityForResult
        // The first file becomes the clip and the rest are added as items. At least one file is
        // required, since files[0] throws on an empty call.
        val clip = ClipData.newRawUri("photos", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(selector).receiveResult(system.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // The selector's own result is handed back to the editor under the editor's original
        // request.
        shadowOf(write).receiveResult(open.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    /**
     * Tests treat index 0 as the comment posted last.
     */
    private fun comments(model: String, id: String): JSONArray = ok(api.getComment(model, id)).getJSONArray("data")

    private fun pendingOrders(): List<String> =
        SPUtils.getShareString("QZHQ_ORDER_IDS").let { if (it == "") emptyList() else com.alibaba.fastjson.JSON.parseArray(it, String::class.java) }

    private fun catchThreadCrashes(): MutableList<Throwable> {
        // Synchronized, because the handler runs on whichever thread crashes.
        val seen = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Records the exception and then passes it on to the handler that was already installed.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> seen.add(e); before?.uncaughtException(t, e) }
        return seen
    }

    private fun click(a: Activity, id: Int) {
        // performClick returns false when the view has no click listener, and the message names
        // the view's resource entry.
        assertTrue("${a.resources.getResourceEntryName(id)} clickable", a.findViewById<View>(id).performClick())
        // A short settle lets the work posted by the click run before the test reads the result.
        settle(50)
    }

    /**
     * Takes the popup opened last in the app and fails if it has already been dismissed.
     */
    private fun popup(): PopupWindow = shadowOf(app).latestPopupWindow.also { assertTrue(it.isShowing) }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first, parent before children, returning the first match or null. Callers that need a
     * view use !! or a cast, which throws when nothing matches.
     */
    private fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }
}
