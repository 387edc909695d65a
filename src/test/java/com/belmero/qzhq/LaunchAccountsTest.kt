/*
 * Robolectric tests drive the launch, consent, splash, SMS-code, login, registration, password,
 * phone-change, agreement and WeChat pay-result screens end to end. They interact by clicking,
 * filling fields or dispatching touches, then assert on started intents, toasts, the USER_INFO
 * preferences and replies from StubServer fetched through RestClient. Accounts and sessions are
 * prepared with the same RestClient calls the app makes, with sessions written straight into
 * USER_INFO. Every activity built goes into screens; finished ones are destroyed before the next
 * open and all are torn down after each test. The code flow always runs askCode, then captcha,
 * then toasted, because each step consumes what the one before it started.
 */
package com.belmero.qzhq

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belmero.qzhq.Activity.Activity.Account.Agreement.AgreeActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.ShopInActivity
import com.belmero.qzhq.Activity.Activity.Account.ImageCodeActivity
import com.belmero.qzhq.Activity.Activity.Account.ShopAccount.SJRegisterActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdateForgetPasswordActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdatePhoneActivity
import com.belmero.qzhq.Activity.Activity.Account.UserAccount.UserLoginActivity
import com.belmero.qzhq.Activity.Activity.Account.UserAccount.UserRegisterActivity
import com.belmero.qzhq.Activity.Activity.Account.WelActivity
import com.belmero.qzhq.Activity.Activity.Account.WelForLunchActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsDetailsActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Activity.MainActivity
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import stubserver.StubServer
import java.net.URL
import java.time.Duration

/** Launch, consent, captcha and SMS code, user accounts, passwords and phone, agreements, WeChat pay result. */
class LaunchAccountsTest : AppTest() {

    // ---------------------------------------------------------------- consent

    @Test
    fun firstRunConsentLinksTheAgreementsAndAcceptingGoesOn() {
        // With isWelAgreeProtocol unset, the welcome screen shows the consent panel ll_agree
        // before anything else.
        val wel = open(WelActivity::class.java)
        assertEquals(View.VISIBLE, wel.findViewById<View>(R.id.ll_agree).visibility)
        val agreement = wel.findViewById<TextView>(R.id.tv_agreement)
        val text = agreement.text as Spanned
        // Sorting by span start puts the links in text order, so index 0 is the first link in the
        // sentence and index 1 the second, as the next assertion pins.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《星河喜事隐私政策》", "《用户协议》"),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        // onClick is called directly, skipping touch dispatch; nextIntent then removes each
        // started intent, so the later peekStarted checks start from an empty record.
        links[0].onClick(agreement)
        nextIntent(PrivacyActivity::class.java)
        links[1].onClick(agreement)
        nextIntent(AgreeActivity::class.java)

        // A real touch goes through the window's hit testing, so while the consent panel is shown
        // the countdown label must not react and nothing is started or stored.
        touch(wel, R.id.tv_time)
        assertNull("跳过 took a touch through the consent panel", peekStarted())
        assertFalse(wel.isFinishing || SPUtils.getShareBoolean("isWelAgreeProtocol"))

        // Accepting stores the preference and hides the panel; only then does a touch on tv_time
        // reach MainActivity and finish the welcome screen.
        click(wel, R.id.tv_agree)
        assertTrue(SPUtils.getShareBoolean("isWelAgreeProtocol"))
        assertEquals(View.GONE, wel.findViewById<View>(R.id.ll_agree).visibility)
        touch(wel, R.id.tv_time)
        nextIntent(MainActivity::class.java)
        assertTrue(wel.isFinishing)
    }

    @Test
    fun refusingAsksOnceMoreThenQuitsWithoutConsent() {
        val wel = open(WelActivity::class.java)
        // The first refusal swaps in the second prompt ll_agree_un, and tv_agree_un returns to the
        // first panel, as the two visibility pairs show.
        click(wel, R.id.tv_refuse)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.ll_agree, R.id.ll_agree_un).map { wel.findViewById<View>(it).visibility })
        click(wel, R.id.tv_agree_un)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.ll_agree, R.id.ll_agree_un).map { wel.findViewById<View>(it).visibility })
        click(wel, R.id.tv_refuse)
        // Refusing at both prompts finishes the screen without recording consent.
        click(wel, R.id.tv_refuse_un)
        assertTrue(wel.isFinishing)
        assertFalse(SPUtils.getShareBoolean("isWelAgreeProtocol"))
        // Letting 1500 ms of delayed work run shows that nothing is started later either, not only
        // at the moment of the click.
        settle(1500)
        assertNull(peekStarted())
    }

    // ---------------------------------------------------------------- splash

    @Test
    fun splashShowsTheStartUpImageAndCountsDownIntoMain() {
        // With consent already stored, the splash skips the panel and goes straight to loading its
        // image and counting down.
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        val wel = open(WelActivity::class.java)
        assertEquals(View.GONE, wel.findViewById<View>(R.id.ll_agree).visibility)
        val image = wel.findViewById<ImageView>(R.id.iv_image)
        waitFor("the start-up image from getStartUp") { image.drawable != null }
        // Only the countdown can start a screen here, so the first started intent must be
        // MainActivity.
        waitFor("the countdown to leave the splash", 8000) { peekStarted() != null }
        nextIntent(MainActivity::class.java)
        assertTrue(wel.isFinishing)
    }

    @Test
    fun skipOpensMainOnceAndStopsTheCountdown() {
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        val wel = open(WelActivity::class.java)
        // Skipping opens MainActivity and finishes the splash at once.
        click(wel, R.id.tv_time)
        nextIntent(MainActivity::class.java)
        assertTrue(wel.isFinishing)
        // After 4000 ms a second MainActivity intent would mean the countdown was not stopped by
        // the skip.
        settle(4000)
        assertNull("the countdown opened MainActivity again", peekStarted())
    }

    @Test
    fun backOnTheSplashStopsTheCountdown() {
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        val wel = open(WelActivity::class.java)
        // Back is sent through the dispatcher, the same path a system back press takes.
        wel.onBackPressedDispatcher.onBackPressed()
        assertTrue(wel.isFinishing)
        settle(4000)
        assertNull("the countdown opened MainActivity after back", peekStarted())
    }

    @Test
    fun tappingTheStartUpImageOpensItsPageFromMain() {
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        val wel = open(WelActivity::class.java)
        val image = wel.findViewById<ImageView>(R.id.iv_image)
        waitFor("the start-up image from getStartUp") { image.drawable != null }
        // The tap does not open the page itself: it stores toWeb and toWebUrl, and MainActivity
        // acts on them.
        image.performClick()
        val page = Utils.baseUrl + "index.php/wedding-fair.html"
        assertEquals(listOf("true", page), listOf(SPUtils.getShareString("toWeb"), SPUtils.getShareString("toWebUrl")))
        val main = opened(MainActivity::class.java)
        // 2100 ms of main-looper time lets MainActivity's delayed step run; it opens
        // CommonWebActivity with the stored url and resets both preferences to empty strings, so a
        // later start will not reopen the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val web = opened(CommonWebActivity::class.java)
        assertEquals(page, web.intent.getStringExtra("url"))
        assertEquals(listOf("", ""), listOf(SPUtils.getShareString("toWeb"), SPUtils.getShareString("toWebUrl")))
        // pageText fetches the page over HTTP to confirm the server serves real content at that
        // url.
        assertTrue(pageText(page).contains("婚博会"))
        assertFalse(main.isFinishing)
    }

    // ---------------------------------------------------------------- shared promotion link

    @Test
    fun sharedLinkOpensThePromotionThroughMain() {
        // newPromotion leaves the session logged out, so the sharer's id comes from a separate
        // user login; ok returns the reply's data field, used here as f_id.
        val promotion = newPromotion("2", "好友助力送婚车")
        newUser(PHONE_2, "share-pw")
        val sharer = ok(api.shopLoginuser(PHONE_2, "share-pw", ""))
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        MainActivity.mainActivity = null // a cold start from the link
        // The splash reads type, hd_id and f_id from the link's query and hands them to
        // MainActivity as type, id and f_id, per the assertion below.
        val wel = open(WelForLunchActivity::class.java, link("type=2&hd_id=$promotion&f_id=$sharer"))
        waitFor("the countdown to leave the splash", 8000) { peekStarted() != null }
        val main = opened(MainActivity::class.java)
        assertEquals(listOf("2", promotion, sharer), listOf("type", "id", "f_id").map { main.intent.getStringExtra(it) })
        assertTrue(wel.isFinishing)
        // As with the start-up image, MainActivity forwards to the details screen only after a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val details = opened(PromotionToolsDetailsActivity::class.java)
        // The header title is set from the type right away, while tv_title is filled only once
        // getpromotionById answers, hence the wait.
        assertEquals("好友助力", text(details, R.id.title))
        waitFor("the promotion from getpromotionById") { text(details, R.id.tv_title) == "好友助力送婚车" }
    }

    @Test
    fun linkWithMainRunningGoesStraightToDetailsAndIncompleteLinkIsAPlainStart() {
        SPUtils.setShareBoolean("isWelAgreeProtocol", true)
        // A running MainActivity sets its static instance, which changes where the link is routed.
        open(MainActivity::class.java)
        settle()
        // Dropping whatever MainActivity started leaves only the splash's start for nextIntent to
        // check.
        clearStarted()
        val wel = open(WelForLunchActivity::class.java, link("type=1&hd_id=5&f_id=7"))
        // With MainActivity alive, skipping goes straight to the details screen with the three
        // values, not through MainActivity.
        click(wel, R.id.tv_time)
        val details = nextIntent(PromotionToolsDetailsActivity::class.java)
        assertEquals(listOf("1", "5", "7"), listOf("type", "id", "f_id").map { details.getStringExtra(it) })

        // Clearing the static instance simulates a cold start again; without f_id the link counts
        // as a plain start, so MainActivity gets no id extra.
        MainActivity.mainActivity = null
        val plain = open(WelForLunchActivity::class.java, link("type=1&hd_id=5"))
        click(plain, R.id.tv_time)
        assertFalse(nextIntent(MainActivity::class.java).hasExtra("id"))
        settle(4000)
        assertNull("a countdown went on after skip", peekStarted())
    }

    // ---------------------------------------------------------------- captcha, then the SMS code

    @Test
    fun captchaThenSmsCodeForEachOfItsSixCallers() {
        // The server accepts or refuses a code request depending on whether the phone is
        // registered, so PHONE_1 and PHONE_2 are registered first while PHONE_3, PHONE_4 and
        // PHONE_5 stay free.
        newUser(PHONE_1, "pw-user")
        newMerchant(PHONE_2, "pw-shop")
        // pageFlag 4: user code login (types 4, needs a registered user)
        val login = open(UserLoginActivity::class.java)
        click(login, R.id.tv_code_login)
        // After switching to code login, askCode searches the activity's own window for the phone
        // field.
        askCode(login, root(login), R.id.et_phone, PHONE_1)
        // pageFlag 3: user registration (types 3, needs a new phone)
        askCode(open(UserRegisterActivity::class.java), null, R.id.et_phone, PHONE_3)
        // pageFlag 2: recover a user's password (types 6)
        val forgot = open(UpdateForgetPasswordActivity::class.java, Intent().putExtra("type", 4))
        askCode(forgot, null, R.id.et_phone, PHONE_1)
        // pageFlag 6: a logged-in user's new phone (types 8, the new phone must be free)
        userSession(PHONE_1, "pw-user")
        askCode(open(UpdatePhoneActivity::class.java), null, R.id.et_new_phone, PHONE_4)
        // pageFlag 1: merchant code login in the shop centre (types 2)
        val main = open(MainActivity::class.java)
        // The merchant login lives in a fragment of MainActivity's tab 2, so askCode searches that
        // fragment's view, while the captcha screen is still started from main.
        val shop = tab(main, 2, R.id.fragment_shopping_car)
        shop.findViewById<View>(R.id.tv_code_login).performClick()
        askCode(main, shop, R.id.account, PHONE_2)
        // pageFlag 5 + tab label: merchant registration (types 1, needs a new phone)
        val sj = open(SJRegisterActivity::class.java)
        // registerTab picks the tab fragment whose type argument matches the label, and the code
        // request goes through its fields.
        askCode(sj, registerTab(sj, "婚礼从业者"), R.id.et_phone, PHONE_5)
    }

    @Test
    fun noCodeWithoutPhoneOrWhenTheCaptchaFailsOrTheServerRefuses() {
        val login = open(UserLoginActivity::class.java)
        click(login, R.id.tv_code_login)
        // With the phone empty, the button only toasts and no captcha screen is started.
        click(login, R.id.btn_get_code)
        toasted("请输入手机号")
        assertNull(peekStarted())

        fill(login, R.id.et_phone, PHONE_1)
        click(login, R.id.btn_get_code)
        // A ret of 2 with an empty ticket counts as a failed captcha, so the screen toasts an
        // error and sends no request.
        captcha("""{"ret":2,"ticket":"","randstr":""}""")
        toasted("验证码错误")
        // A passed captcha for an unregistered phone reaches the server, which refuses code login;
        // no code is recorded and the button stays enabled rather than counting down.
        click(login, R.id.btn_get_code)
        captcha()
        toasted("该手机号未注册")
        assertNull(StubServer.lastSmsCode(PHONE_1))
        assertTrue(login.findViewById<View>(R.id.btn_get_code).isEnabled)
    }

    // ---------------------------------------------------------------- user login

    @Test
    fun userLogsInFromThePromptWithPasswordThenWithSmsCode() {
        newUser(PHONE_1, "pw-user")
        val main = open(MainActivity::class.java)
        // Tapping tv_ghsjh while logged out raises the login popup instead of the phone screen.
        tab(main, 4, R.id.fragment_mime).findViewById<View>(R.id.tv_ghsjh).performClick()
        val login = confirmLoginPrompt()
        assertEquals("用户登录", text(login, R.id.title))
        fill(login, R.id.et_phone, PHONE_1)
        fill(login, R.id.et_password, "pw-user")
        click(login, R.id.btn_login)
        waitFor("the login") { login.isFinishing }
        // A user login stores the phone as name, empties sjuser and sets loginFlag to 1.
        assertEquals(listOf(PHONE_1, ""), listOf(info("name"), info("sjuser")))
        assertEquals(1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
        val first = info("user")
        // This checks that the server accepts the stored token, not only that a token was stored.
        assertTrue(serverKnowsUser())

        val again = open(UserLoginActivity::class.java)
        click(again, R.id.tv_code_login)
        // Code login reuses et_password for the code, as its changed hint shows.
        assertEquals("验证码", again.findViewById<EditText>(R.id.et_password).hint.toString())
        val code = askCode(again, null, R.id.et_phone, PHONE_1)
        fill(again, R.id.et_password, code)
        click(again, R.id.btn_login)
        waitFor("the code login") { again.isFinishing }
        // The second login yields a token different from the first.
        assertNotEquals(first, info("user"))
        assertTrue(serverKnowsUser())
    }

    @Test
    fun loginRefusesEmptyFieldsAndWrongPasswordOrCode() {
        newUser(PHONE_1, "pw-user")
        val login = open(UserLoginActivity::class.java)
        click(login, R.id.btn_login)
        toasted("请输入手机号")
        fill(login, R.id.et_phone, PHONE_1)
        click(login, R.id.btn_login)
        toasted("请输入密码")
        fill(login, R.id.et_password, "wrong")
        click(login, R.id.btn_login)
        toasted("密码错误")
        click(login, R.id.tv_code_login)
        // Switching mode clears the password field, so the next tap hits the empty-code check.
        assertEquals("", text(login, R.id.et_password))
        click(login, R.id.btn_login)
        toasted("请输入验证码")
        // No code was requested for PHONE_1 in this test, so any typed code gets the code error.
        fill(login, R.id.et_password, "000000")
        click(login, R.id.btn_login)
        toasted("验证码错误")
        assertFalse(login.isFinishing)
        // None of the failed attempts set loginFlag to 1.
        assertNotEquals(1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
    }

    // ---------------------------------------------------------------- user registration

    @Test
    fun userRegistersFromTheLoginScreen() {
        val login = open(UserLoginActivity::class.java)
        click(login, R.id.tv_register)
        // opened builds the registration screen from the intent that tv_register started.
        val reg = opened(UserRegisterActivity::class.java)
        assertEquals("用户注册", text(reg, R.id.title))
        fill(reg, R.id.et_password, "pw-new")
        val code = askCode(reg, null, R.id.et_phone, PHONE_3)
        fill(reg, R.id.et_code, code)
        // The agreement button must be checked before registering.
        click(reg, R.id.rb_xy)
        click(reg, R.id.tv_register)
        toasted("注册成功，欢迎使用")
        assertTrue(reg.isFinishing)
        // ok fails the test unless the new account logs in with the chosen password.
        ok(api.shopLoginuser(PHONE_3, "pw-new", ""))
    }

    @Test
    fun registrationChecksFieldsAgreementAndCode() {
        val reg = open(UserRegisterActivity::class.java)
        click(reg, R.id.tv_register)
        toasted("手机号不能为空")
        fill(reg, R.id.et_phone, PHONE_3)
        click(reg, R.id.tv_register)
        toasted("密码不能为空")
        fill(reg, R.id.et_password, "pw-new")
        click(reg, R.id.tv_register)
        toasted("验证码不能为空")
        fill(reg, R.id.et_code, "000000")
        click(reg, R.id.rb_xy)
        click(reg, R.id.rb_xy)
        // Two taps leave rb_xy unchecked, so this button toggles on each tap, unlike a plain
        // RadioButton that stays checked.
        assertFalse(reg.findViewById<RadioButton>(R.id.rb_xy).isChecked)
        click(reg, R.id.tv_register)
        toasted("请先阅读并同意相关协议")
        click(reg, R.id.rb_xy)
        click(reg, R.id.tv_register)
        toasted("验证码错误")
        assertFalse(reg.isFinishing)
        // The refused registration leaves the phone unregistered on the server.
        assertEquals("该手机号未注册", answer(api.shopLoginuser(PHONE_3, "pw-new", "")).getString("msg"))
    }

    // ---------------------------------------------------------------- change or recover a password

    @Test
    fun passwordChangedOrRecoveredForUserAndMerchantInAllFourTypes() {
        newUser(PHONE_1, "u-old")
        newMerchant(PHONE_2, "m-old")
        // type 3: a logged-in user, from the Mine tab
        userSession(PHONE_1, "u-old")
        val main = open(MainActivity::class.java)
        // With a user session, tv_xgmm on the Mine tab opens the change form; the form's type
        // follows from the session.
        tab(main, 4, R.id.fragment_mime).findViewById<View>(R.id.tv_xgmm).performClick()
        newPassword(opened(UpdateForgetPasswordActivity::class.java), "修改密码", PHONE_1, "u-new", "密码修改成功，请重新登录")
        // A successful change logs the user out: user and name are emptied and loginFlag becomes
        // -1.
        assertEquals(listOf("", ""), listOf(info("user"), info("name")))
        assertEquals(-1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
        // Only the new password works afterwards.
        assertEquals("密码错误", answer(api.shopLoginuser(PHONE_1, "u-old", "")).getString("msg"))
        ok(api.shopLoginuser(PHONE_1, "u-new", ""))
        // type 4: a user who forgot it, from the login screen
        val login = open(UserLoginActivity::class.java)
        click(login, R.id.tv_forget_password)
        newPassword(opened(UpdateForgetPasswordActivity::class.java), "忘记密码", PHONE_1, "u-newer", "密码找回成功，请重新登录")
        ok(api.shopLoginuser(PHONE_1, "u-newer", ""))
        // type 1: a logged-in merchant, from the Mine tab
        merchantSession(PHONE_2, "m-old")
        // Switching to Home and back shows Mine again after merchantSession has written the
        // merchant's session.
        tab(main, 0, R.id.fragment_home)
        tab(main, 4, R.id.fragment_mime).findViewById<View>(R.id.tv_xgmm).performClick()
        newPassword(opened(UpdateForgetPasswordActivity::class.java), "修改密码", PHONE_2, "m-new", "密码修改成功，请重新登录")
        ok(api.shopLoginNew(PHONE_2, "m-new", ""))
        // type 2: a merchant who forgot it, from the shop centre
        tab(main, 2, R.id.fragment_shopping_car).findViewById<View>(R.id.forget_password).performClick()
        newPassword(opened(UpdateForgetPasswordActivity::class.java), "忘记密码", PHONE_2, "m-newer", "密码找回成功，请重新登录")
        ok(api.shopLoginNew(PHONE_2, "m-newer", ""))
        // After recovery the previous merchant password is refused.
        assertEquals("密码错误", answer(api.shopLoginNew(PHONE_2, "m-new", "")).getString("msg"))
    }

    @Test
    fun passwordFormChecksFieldsMatchAndCode() {
        newUser(PHONE_1, "u-old")
        val screen = open(UpdateForgetPasswordActivity::class.java, Intent().putExtra("type", 4))
        // The form checks its fields in a fixed order, one toast per tap: phone, code, new
        // password, confirmation, match, and only then the server's code check.
        click(screen, R.id.btn_confirm)
        toasted("请输入手机号")
        fill(screen, R.id.et_phone, PHONE_1)
        click(screen, R.id.btn_confirm)
        toasted("请输入验证码")
        fill(screen, R.id.et_code, "000000")
        click(screen, R.id.btn_confirm)
        toasted("请输入新密码")
        fill(screen, R.id.et_new_password, "u-new")
        click(screen, R.id.btn_confirm)
        toasted("请输入确认密码")
        // The mismatch is caught locally, before the code is sent to the server.
        fill(screen, R.id.et_confirm_password, "u-nwe")
        click(screen, R.id.btn_confirm)
        toasted("2次输入密码不匹配")
        fill(screen, R.id.et_confirm_password, "u-new")
        click(screen, R.id.btn_confirm)
        toasted("验证码错误")
        assertFalse(screen.isFinishing)
        // After all the refusals the old password still works.
        ok(api.shopLoginuser(PHONE_1, "u-old", ""))
    }

    // ---------------------------------------------------------------- change the bound phone

    @Test
    fun loggedInUserMovesTheAccountToANewPhone() {
        newUser(PHONE_1, "pw-user")
        userSession(PHONE_1, "pw-user")
        val main = open(MainActivity::class.java)
        tab(main, 4, R.id.fragment_mime).findViewById<View>(R.id.tv_ghsjh).performClick()
        val screen = opened(UpdatePhoneActivity::class.java)
        assertEquals("修改手机号", text(screen, R.id.title))
        fill(screen, R.id.et_old_phone, PHONE_1)
        fill(screen, R.id.et_password, "pw-user")
        // askCode types the new phone and returns the texted code, which then goes into et_code.
        fill(screen, R.id.et_code, askCode(screen, null, R.id.et_new_phone, PHONE_4))
        click(screen, R.id.btn_confirm)
        toasted("手机号修改成功，请重新登录")
        assertTrue(screen.isFinishing)
        // Changing the phone logs the user out, like the password change.
        assertEquals(listOf("", ""), listOf(info("user"), info("name")))
        assertEquals(-1, SharePerformanceUtils().getShareInfoInt("USER_INFO", "loginFlag"))
        ok(api.shopLoginuser(PHONE_4, "pw-user", ""))
        // The account is moved, not copied: the old phone is no longer registered.
        assertEquals("该手机号未注册", answer(api.shopLoginuser(PHONE_1, "pw-user", "")).getString("msg"))
    }

    @Test
    fun phoneFormChecksFieldsAndPasswordAndServesMerchants() {
        newMerchant(PHONE_2, "pw-shop")
        merchantSession(PHONE_2, "pw-shop")
        val screen = open(UpdatePhoneActivity::class.java)
        click(screen, R.id.btn_confirm)
        toasted("请输入旧手机号")
        fill(screen, R.id.et_old_phone, PHONE_2)
        click(screen, R.id.btn_confirm)
        toasted("请输入密码")
        // A wrong password passes the local checks; the server rejects it only once the form is
        // complete.
        fill(screen, R.id.et_password, "wrong")
        click(screen, R.id.btn_confirm)
        toasted("请输入新手机号")
        fill(screen, R.id.et_new_phone, PHONE_5)
        click(screen, R.id.btn_confirm)
        toasted("请输入验证码")
        fill(screen, R.id.et_code, askCode(screen, null, R.id.et_new_phone, PHONE_5))
        click(screen, R.id.btn_confirm)
        toasted("密码错误")
        assertFalse(screen.isFinishing)
        // The same code is sent again with the right password and accepted, so a refused attempt
        // leaves the code usable.
        fill(screen, R.id.et_password, "pw-shop")
        click(screen, R.id.btn_confirm)
        toasted("手机号修改成功，请重新登录")
        // The merchant can now log in with the new phone.
        ok(api.shopLoginNew(PHONE_5, "pw-shop", ""))
    }

    // ---------------------------------------------------------------- agreement pages

    @Test
    fun agreementPagesShowTheServersPages() {
        val reg = open(UserRegisterActivity::class.java)
        click(reg, R.id.tv_yhxy)
        // Each agreement screen is checked for its title, the url its WebView loaded and the
        // served page's title tag.
        agreement(opened(AgreeActivity::class.java), "用户协议", Utils.agreeUrl)
        click(reg, R.id.tv_ysxy)
        agreement(opened(PrivacyActivity::class.java), "隐私政策", Utils.privacyUrl)
        val sj = open(SJRegisterActivity::class.java)
        registerTab(sj, "婚礼从业者").findViewById<View>(R.id.tv_sjrzxy).performClick()
        agreement(opened(ShopInActivity::class.java), "商家入驻协议", Utils.shopInUrl)
    }

    // ---------------------------------------------------------------- WeChat pay result

    @Test
    fun paidResultIsToastedAndTheScreenCloses() {
        // payResult delivers the response through the WeChat SDK's own message channel, so
        // WXPayEntryActivity handles it as a real reply.
        val screen = payResult(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        toasted("支付成功")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun failedCancelledAndNonPayResults() {
        assertTrue(payResult(PayResp().apply { errCode = BaseResp.ErrCode.ERR_COMM }).isFinishing)
        toasted("支付失败")
        assertTrue(payResult(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }).isFinishing)
        toasted("支付取消")
        // A response that is not a PayResp is toasted as a failure even with ERR_OK.
        assertTrue(payResult(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }).isFinishing)
        toasted("支付失败")
    }

    // ---------------------------------------------------------------- helpers

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Screens built by a test are closed after it, so none stays on EventBus to answer the next test's captcha. */
    @After
    fun closeScreens() {
        // Screens close in reverse order, latest first, as a back stack unwinds.
        for (c in screens.asReversed()) close(c)
        screens.clear()
    }

    private fun close(c: ActivityController<out Activity>) {
        // Each lifecycle step is wrapped so that one throwing for a screen in an unexpected state
        // still lets the later steps and the other screens close.
        runCatching { c.pause() }
        runCatching { c.stop() }
        runCatching { c.destroy() }
    }

    /** As on a phone, a finished screen is destroyed (and leaves EventBus) before the next one shows. */
    private fun destroyFinished() {
        // The finished screens are collected first, so the list is not changed while it is being
        // walked.
        val done = screens.filter { it.get().isFinishing }
        done.forEach { close(it) }
        screens.removeAll(done)
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // A screen finished by the previous step is destroyed before the new one is built, so it
        // cannot receive what the new one should get.
        destroyFinished()
        // setup drives the activity through create, start and resume and makes it visible, as a
        // shown screen would be.
        val c = Robolectric.buildActivity(cls, intent).setup()
        screens.add(c)
        return c.get()
    }

    /**
     * Peeking leaves the intent recorded, unlike nextIntent.
     */
    private fun peekStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    private fun clearStarted() = shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()

    /** The last screen started, which must be a [cls]. */
    private fun nextIntent(cls: Class<*>): Intent {
        // nextStartedActivity removes the intent it returns, so each call sees a different start
        // and a later peekStarted does not see it again.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: throw AssertionError("no screen was opened")
        // Class names are compared because the intent holds only the component name.
        assertEquals(cls.name, next.component!!.className)
        return next
    }

    /** The last screen started, which must be a [cls], built and shown. */
    private fun <T : Activity> opened(cls: Class<T>): T = open(cls, nextIntent(cls))

    /**
     * The decor view holds the whole window, so it serves both as the search root and as the touch
     * target.
     */
    private fun root(a: Activity): View = a.window.decorView

    /**
     * performClick returns true only if a click listener is attached, so a view without one fails
     * the test.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    /** A real tap at the middle of the view's place on screen, dispatched to the window as a finger's would be. */
    private fun touch(a: Activity, id: Int) {
        val v = a.findViewById<View>(id)
        // Coordinates are window-relative because the events go to the decor view; a view at (40,
        // 100) of size 200 by 60 is touched at (140, 130).
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point form a tap; the view's hit testing and any
            // overlapping panel decide which view gets it.
            root(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        // The click from a touch is posted rather than run at once, so the main looper is idled to
        // let it happen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun fill(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads the USER_INFO store that the login screens and the session helpers write.
     */
    private fun info(key: String) = SharePerformanceUtils().getShareInfoStr("USER_INFO", key)

    private fun toasted(text: String) {
        try {
            // The wait ends once a toast with exactly this text has been shown.
            waitFor("toast") { ShadowToast.showedToast(text) }
        } catch (e: AssertionError) {
            // On timeout the error names the latest toast, which usually reveals which check the
            // screen stopped at.
            throw AssertionError("no toast \"$text\"; the latest was \"${ShadowToast.getTextOfLatestToast()}\"")
        }
        // Resetting prevents an earlier toast with the same text from satisfying the next check.
        ShadowToast.reset()
    }

    /** Shows tab [which] of MainActivity and returns the view of its fragment [fragmentId]. */
    private fun tab(main: MainActivity, which: Int, fragmentId: Int): View {
        // The short settles let the tab switch and its fragment transaction finish before the view
        // is read.
        settle(100)
        main.findViewById<ViewGroup>(R.id.indicator).getChildAt(which).performClick()
        settle(100)
        // Fails if no fragment has that id or it has no view yet.
        return main.supportFragmentManager.findFragmentById(fragmentId)!!.requireView()
    }

    /** The view of SJRegisterActivity's tab whose fragment has the type [label]. */
    private fun registerTab(sj: FragmentActivity, label: String): View {
        settle(100)
        // first throws if no tab fragment carries the label.
        return sj.supportFragmentManager.fragments.first { it.arguments?.getString("type") == label }.requireView()
    }

    /** The "请登录后使用" popup: its confirm opens UserLoginActivity. */
    private fun confirmLoginPrompt(): UserLoginActivity {
        // latestPopupWindow is the last popup shown; its text must be the login prompt before
        // confirming.
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
        assertEquals("请登录后使用", content.findViewById<TextView>(R.id.hint_content).text.toString())
        content.findViewById<View>(R.id.confirm).performClick()
        return opened(UserLoginActivity::class.java)
    }

    private fun webViewIn(v: View): WebView? {
        if (v is WebView) return v
        // Depth-first search; the first WebView found is returned.
        if (v is ViewGroup) for (i in 0 until v.childCount) webViewIn(v.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * The captcha step: the screen opened ImageCodeActivity, which loads the captcha page (assets/code.html);
     * the page hands its result to window.jsBridge.getData, as done here.
     */
    private fun captcha(result: String = """{"ret":0,"ticket":"t${System.nanoTime()}","randstr":"r${System.nanoTime() % 9973}"}""") {
        // opened consumes the ImageCodeActivity intent that the get-code button started.
        val page = opened(ImageCodeActivity::class.java)
        val web = webViewIn(page.findViewById(R.id.container))!!
        assertEquals("file:///android_asset/code.html", shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("jsBridge") as ImageCodeActivity.JsBridge).getData(result)
        assertTrue(page.isFinishing)
    }

    /** Types [phone] into [field], taps "get code", passes the captcha; returns the code the server texted. */
    private fun askCode(screen: Activity, view: View?, field: Int, phone: String): String {
        // A null view means the whole window is searched.
        val root = view ?: root(screen)
        root.findViewById<EditText>(field).setText(phone)
        val button = root.findViewById<TextView>(R.id.btn_get_code)
        assertTrue(button.performClick())
        captcha()
        toasted("验证码获取成功，注意查收")
        // The button showing 59s means the countdown started, which happens only after a
        // successful request.
        waitFor("the code button's countdown") { button.text.toString() == "59s" }
        // StubServer records the last code texted to each phone, which the test types in as a user
        // would.
        return StubServer.lastSmsCode(phone) ?: throw AssertionError("no code was texted to $phone")
    }

    private fun newPassword(screen: UpdateForgetPasswordActivity, title: String, phone: String, pass: String, done: String) {
        assertEquals(title, text(screen, R.id.title))
        // The code is requested for the phone, then typed, followed by the new password twice, so
        // only the server's checks remain.
        fill(screen, R.id.et_code, askCode(screen, null, R.id.et_phone, phone))
        fill(screen, R.id.et_new_password, pass)
        fill(screen, R.id.et_confirm_password, pass)
        click(screen, R.id.btn_confirm)
        toasted(done)
        assertTrue(screen.isFinishing)
    }

    private fun agreement(screen: Activity, title: String, url: String) {
        assertEquals(title, text(screen, R.id.title))
        // The screen must have loaded exactly the given url in its WebView.
        assertEquals(url, shadowOf(webViewIn(root(screen))!!).lastLoadedUrl)
        // Fetching the page checks that the server's title tag matches the screen's title.
        assertTrue(pageText(url).contains("<title>$title</title>"))
    }

    /**
     * Reads the whole response body and decodes it as UTF-8.
     */
    private fun pageText(url: String): String = URL(url).openStream().use { String(it.readBytes(), Charsets.UTF_8) }

    private fun link(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/share?$query"))

    /** What the WeChat app sends back: its message channel starts <package>.wxapi.WXPayEntryActivity with the response. */
    private fun payResult(resp: BaseResp): WXPayEntryActivity {
        val app = RuntimeEnvironment.getApplication()
        // MMessageActV2.send reports the context's package name as the sender, so this wrapper
        // makes the message appear to come from the WeChat app.
        val wechat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        val args = MMessageActV2.Args()
        // The target is this app's entry activity, the screen under test.
        args.targetPkgName = app.packageName
        args.targetClassName = WXPayEntryActivity::class.java.name
        // The content line carries the app's APPID, which the reply handler matches against.
        args.content = "weixin://sendresp?appid=" + Utils.APPID
        args.bundle = Bundle().also {
            // toBundle writes errCode and the response's other fields, which the entry activity
            // reads back into a response object.
            resp.toBundle(it)
            it.putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // send returns true once the start of the entry activity has been issued.
        assertTrue(MMessageActV2.send(wechat, args))
        return opened(WXPayEntryActivity::class.java)
    }

    // ---- accounts on the stand-in server, made through the app's own RestClient calls

    private val api get() = RestClient.instance

    /**
     * The Retrofit call runs synchronously and its String body is parsed as JSON; an empty body
     * fails the test.
     */
    private fun answer(call: Call<String>): JSONObject = JSON.parseObject(call.execute().body()!!)

    private fun ok(call: Call<String>): String {
        val reply = answer(call)
        // The whole reply is the assertion message, so a refused call shows the server's text; the
        // data field is returned, or an empty string if it is absent.
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"))
        return reply.getString("data") ?: ""
    }

    private fun newUser(phone: String, pass: String) {
        // Type 3 requests a registration code; the placeholder ticket and randstr are accepted by
        // StubServer.
        ok(api.sendtemp("3", phone, "ticket", "randstr"))
        ok(api.BusinessRegisteruser(phone, pass, StubServer.lastSmsCode(phone)!!))
    }

    private fun newMerchant(phone: String, pass: String) {
        ok(api.sendtemp("1", phone, "ticket", "randstr"))
        // Type 1 requests a merchant registration code, then the account is created with its
        // category fields.
        ok(api.BusinessRegister(phone, pass, StubServer.lastSmsCode(phone)!!, "婚礼从业者", "司仪"))
    }

    /** Logged in as a user, stored as UserLoginActivity stores it. */
    private fun userSession(phone: String, pass: String) {
        // The login token goes into user and sjuser is emptied; merchantSession below stores it
        // the other way round.
        val token = ok(api.shopLoginuser(phone, pass, ""))
        val prefs = SharePerformanceUtils()
        prefs.setShareInfoStr("USER_INFO", "name", phone)
        prefs.setShareInfoStr("USER_INFO", "user", token)
        prefs.setShareInfoStr("USER_INFO", "sjuser", "")
        prefs.setShareInfoInt("USER_INFO", "loginFlag", 1)
    }

    /** Logged in as a merchant, stored as the shop centre's login stores it. */
    private fun merchantSession(phone: String, pass: String) {
        val token = ok(api.shopLoginNew(phone, pass, ""))
        val prefs = SharePerformanceUtils()
        prefs.setShareInfoStr("USER_INFO", "name", phone)
        prefs.setShareInfoStr("USER_INFO", "user", "")
        prefs.setShareInfoStr("USER_INFO", "sjuser", token)
        prefs.setShareInfoInt("USER_INFO", "loginFlag", 1)
    }

    /** Whether the server takes the stored user token as a logged-in user (getStartUp then counts the user's favourites). */
    private fun serverKnowsUser() = answer(api.getStartUp()).getJSONObject("data").getJSONObject("user") != null

    /** A promotion published by a new merchant; the session is left logged out. Returns its id. */
    private fun newPromotion(type: String, title: String): String {
        // The merchant uses PHONE_5, so a test that calls this cannot also register PHONE_5 as
        // new.
        newMerchant(PHONE_5, "pw-shop")
        merchantSession(PHONE_5, "pw-shop")
        // ok returns the reply's data field, which is the new promotion's id.
        val id = ok(api.lunchCXGJData(type, "1", title, "摘要", "介绍", "", "3", "10", "wx-shop", "", "", "", "", "",
            "2020-01-01", "2099-12-31", ""))
        // Clearing the session and setting loginFlag to -1 matches what the logout paths store, so
        // the test goes on logged out.
        for (key in listOf("name", "user", "sjuser")) SharePerformanceUtils().setShareInfoStr("USER_INFO", key, "")
        SharePerformanceUtils().setShareInfoInt("USER_INFO", "loginFlag", -1)
        return id
    }

    /**
     * Five distinct phones keep each flow's registered or unregistered expectations apart within a
     * test.
     */
    companion object {
        const val PHONE_1 = "13691370001"
        const val PHONE_2 = "13691370002"
        const val PHONE_3 = "13691370003"
        const val PHONE_4 = "13691370004"
        const val PHONE_5 = "13691370005"
    }
}
