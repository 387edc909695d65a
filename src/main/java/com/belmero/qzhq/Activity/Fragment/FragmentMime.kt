/*
 * Builds the "mine" tab: the profile header, the ad image and the menu entries, shown differently
 * for logged-out users, "user" accounts and "sjuser" merchant accounts, all read from the
 * USER_INFO store. onCreateView inflates the layout once and wires every click listener. onStart
 * and onHiddenChanged then run init(), which refreshes the header and the flag field, and
 * getAdv(), which loads the ad image and the collection/draft label from the server. Click
 * handlers read flag and the stored role keys at tap time, so they depend on init() having run.
 * Merchant-only entries go through getDzCount and getDzInfo, which return a 0/1 permission result
 * through the asynchronous DzCallBack.
 */
package com.belmero.qzhq.Activity.Fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.belmero.qzhq.Activity.Activity.Account.Agreement.AgreeActivity
import com.belmero.qzhq.Activity.Activity.Account.Agreement.PrivacyActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdateForgetPasswordActivity
import com.belmero.qzhq.Activity.Activity.Account.UpdatePhoneActivity
import com.belmero.qzhq.Activity.MainActivity
import com.belmero.qzhq.Activity.Activity.Mime.Collection.CollectionActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.ExchangeCodeActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.PromotionToolsListActivity
import com.belmero.qzhq.Activity.Activity.Mime.PromotionTools.UserPromotionToolsListActivity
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
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.Glide.ImageLoad.RoundedCornersTransform
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils

import retrofit2.Call

/**
 * Fragment for the account tab; mainView holds the inflated layout and flag caches the login state
 * between init() and the click handlers.
 */
@SuppressLint("SetTextI18n")
class FragmentMime : BaseFragment() {

    /**
     * Inflates the layout and attaches all listeners exactly once per view creation; data is not
     * filled here but in onStart.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored in mainView because every other method reaches views through mainView!!, so they
        // would throw if called before this line.
        mainView = inflater.inflate(R.layout.fragment_mime, container, false)
        // Listeners only capture the view lookups; they read flag and the stored keys when tapped,
        // so wiring them before init() has run is fine.
        initOnClick()
        return mainView
    }

    /**
     * Runs on both hiding and showing, since hidden is never checked, so each tab switch triggers
     * a refresh and a new startup request.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        init()
        getAdv()
    }

    /**
     * Refreshes on every start so login, logout or role changes made on other screens show up when
     * the user returns.
     */
    override fun onStart() {
        super.onStart()
        init()
        getAdv()
    }

    /**
     * Requests startup data and uses its "user" object to pick the ad image and, for logged-in
     * accounts, the text of the collection/draft label.
     */
    private fun getAdv() {
        RestClient.getInstance().getStartUp().enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                // The response arrives asynchronously and the fragment may already be detached;
                // without this check the activity-based calls below would run with a null context.
                if (activity == null) return
                val head = JSON.parseObject(data)
                val user = JSON.parseObject(head.getString("user"))
                // No "user" object in the response: fall back to the bundled ad image, rounded by
                // 8dp on the top corners only.
                if (user == null) {
                    ImageLoaderManager.loadInRoundMipmapImage(
                        activity,
                        R.mipmap.image_ad,
                        mainView!!.findViewById(R.id.iv_ad),
                        Utils.dp2px(activity, 8.0f),
                        true,
                        true,
                        false,
                        false
                    )
                } else {
                    // Both default to empty, so a missing "count" shows as "我的收藏()" and a missing
                    // "newsimg" passes an empty URL, which loadInRoundImage covers with its error
                    // image.
                    var count: String? = ""
                    var image: String? = ""
                    if (user.containsKey("count")) {
                        count = user.getString("count")
                    }
                    if (user.containsKey("newsimg")) {
                        image = user.getString("newsimg")
                    }
                    // Flags are topLeft, topRight, bottomLeft, bottomRight, so only the top two
                    // corners are rounded, matching the mipmap fallback above.
                    loadInRoundImage(
                        activity,
                        image,
                        mainView!!.findViewById(R.id.iv_ad),
                        Utils.dp2px(activity, 8.0f),
                        true,
                        true,
                        false,
                        false
                    )
                    // Role check: a non-empty "user" key means a regular account, which gets the
                    // collection count; a merchant with "sjuser" gets the drafts label instead.
                    // With neither key the label keeps the empty text init() set.
                    if (SharePerformanceUtils().getShareInfoStr(
                            "USER_INFO",
                            "user"
                        ) != ""
                    ) {
                        mainView!!.findViewById<TextView>(R.id.tv_wdcg_wdsc)
                            .setText("我的收藏(${count})")
                    } else if (SharePerformanceUtils().getShareInfoStr(
                            "USER_INFO",
                            "sjuser"
                        ) != ""
                    ) {
                        mainView!!.findViewById<TextView>(R.id.tv_wdcg_wdsc)
                            .setText("我的草稿")
                    }
                }
            }

            // On failure the bundled ad is shown with the same corner settings as the no-user
            // case, provided the fragment is still attached.
            override fun onError(call: Call<String>, message: String) {
                if (activity == null) return
                ImageLoaderManager.loadInRoundMipmapImage(
                    activity,
                    R.mipmap.image_ad,
                    mainView!!.findViewById(R.id.iv_ad),
                    Utils.dp2px(activity, 8.0f),
                    true,
                    true,
                    false,
                    false
                )
            }
        })
    }

    /**
     * Rebuilds the header and the role-dependent rows from the USER_INFO store and caches
     * loginFlag in flag for the click handlers.
     */
    private fun init() {
        // Shows the app version with a "v" prefix; the avatar always shows the bundled logo as a
        // circle, whatever the login state.
        mainView!!.findViewById<TextView>(R.id.tv_bbh).text = "v${Utils.appName}  "
        ImageLoaderManager.loadCircleMipmapImage(
            activity,
            R.mipmap.logo_new,
            mainView!!.findViewById(R.id.iv_avatar)
        )
        // Any value other than 1 is treated as logged out, both here and in every click check
        // below.
        flag = SharePerformanceUtils().getShareInfoInt(
            "USER_INFO",
            "loginFlag"
        )
        // Logged-out state: placeholder name and login prompt, blank labels, and the
        // exchange-code, promotion-notes and account-cancellation rows hidden.
        if (flag != 1) {
            mainView!!.findViewById<TextView>(R.id.tv_name).text = "未登录"
            mainView!!.findViewById<TextView>(R.id.tv_username).text = "点击登录"
            mainView!!.findViewById<TextView>(R.id.tv_wdcg_wdsc).text =
                ""
            mainView!!.findViewById<TextView>(R.id.tv_look_all).text =
                ""
            mainView!!.findViewById<TextView>(R.id.tv_dhhmyz)
                .visibility = View.GONE
            mainView!!.findViewById<TextView>(R.id.tv_cxhdsm)
                .visibility = View.GONE
            mainView!!.findViewById<LinearLayout>(R.id.ll_zhzx)
                .visibility = View.GONE
        } else {
            // Logged in: "查看全部>" link, stored display name, and the account-cancellation row shown
            // for both roles.
            mainView!!.findViewById<TextView>(R.id.tv_look_all).text =
                "查看全部>"
            mainView!!.findViewById<TextView>(R.id.tv_username).text =
                SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
            mainView!!.findViewById<LinearLayout>(R.id.ll_zhzx)
                .visibility = View.VISIBLE
            // Only merchants ("sjuser") see the exchange-code and promotion-notes rows; a regular
            // "user" has them hidden. If neither key is set, their visibility is left as it was.
            if (SharePerformanceUtils().getShareInfoStr(
                    "USER_INFO",
                    "user"
                ) != ""
            ) {
                mainView!!.findViewById<TextView>(R.id.tv_dhhmyz)
                    .visibility = View.GONE
                mainView!!.findViewById<TextView>(R.id.tv_cxhdsm)
                    .visibility = View.GONE
            } else if (SharePerformanceUtils().getShareInfoStr(
                    "USER_INFO",
                    "sjuser"
                ) != ""
            ) {
                mainView!!.findViewById<TextView>(R.id.tv_dhhmyz)
                    .visibility = View.VISIBLE
                mainView!!.findViewById<TextView>(R.id.tv_cxhdsm)
                    .visibility = View.VISIBLE
            }
        }
        // Runs after the branch above and overwrites tv_name, so the role keys decide the final
        // name text even when flag is not 1; for example, a stored "user" with loginFlag 0 shows
        // "用户".
        if (SharePerformanceUtils().getShareInfoStr(
                "USER_INFO",
                "user"
            ) != ""
        ) {
            mainView!!.findViewById<TextView>(R.id.tv_name).text = "用户"
        } else if (SharePerformanceUtils().getShareInfoStr(
                "USER_INFO",
                "sjuser"
            ) != ""
        ) {
            mainView!!.findViewById<TextView>(R.id.tv_name).text = "商家"
        } else {
            mainView!!.findViewById<TextView>(R.id.tv_name).text = "未登录"
        }
    }

    /**
     * Attaches every menu listener; most first send logged-out users (flag != 1) to the login
     * popup in mode "1", while the about-us, agreement, privacy and cancellation entries skip that
     * check.
     */
    private fun initOnClick() {
        // Avatar, username and name only act when logged out; once logged in, tapping them does
        // nothing.
        mainView!!.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            }
        }
        mainView!!.findViewById<TextView>(R.id.tv_username).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            }
        }
        mainView!!.findViewById<TextView>(R.id.tv_name).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            }
        }
        // Logged-in regular users open their collection; merchants are routed by the stored HYType
        // to the matching shop-center screen.
        mainView!!.findViewById<TextView>(R.id.tv_look_all).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                if (SharePerformanceUtils().getShareInfoStr(
                        "USER_INFO",
                        "user"
                    ) != ""
                ) {
                    showActivity(CollectionActivity::class.java)
                } else {
                    // HYType maps 1 to 10 onto the ten shop categories; for example, 5 opens
                    // HotelActivity. Any other value, including an unset one, matches no branch
                    // and the tap does nothing.
                    when (SPUtils.getShareInt("HYType")) {
                        1 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    CarActivity::class.java
                                )
                            )
                        }
                        2 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    CosmeticsActivity::class.java
                                )
                            )
                        }
                        3 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    DressActivity::class.java
                                )
                            )
                        }
                        4 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    EmceeActivity::class.java
                                )
                            )
                        }
                        5 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    HotelActivity::class.java
                                )
                            )
                        }
                        6 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    PerformanceActivity::class.java
                                )
                            )
                        }
                        7 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    PhotographyActivity::class.java
                                )
                            )
                        }
                        8 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    PlanActivity::class.java
                                )
                            )
                        }
                        9 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    ShootActivity::class.java
                                )
                            )
                        }
                        10 -> {
                            startActivity(
                                Intent(
                                    activity,
                                    OtherActivity::class.java
                                )
                            )
                        }
                    }
                }
            }
        }
        // The three promotion entries differ only in the "type" extra ("1", "2", "3") passed to
        // the list screen.
        mainView!!.findViewById<TextView>(R.id.tv_xsqg).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "1")
                if (SharePerformanceUtils().getShareInfoStr(
                        "USER_INFO",
                        "user"
                    ) != ""
                ) {
                    // Regular users go straight to their own list; merchants must first pass the
                    // permission check in getDzCount.
                    showActivity(UserPromotionToolsListActivity::class.java, bundle)
                } else {
                    // The result may arrive after a network round trip; if getDzInfo receives a
                    // "dz" value other than "yes" or "no", onDz is never called and the tap has no
                    // effect.
                    getDzCount(object : DzCallBack {
                        override fun onDz(dz: Int) {
                            // 0 means no permission, so the limit popup is shown instead of the
                            // list.
                            if (dz == 0) {
                                //权限提示弹窗
                                PopUtils.popLimitView(activity!!)
                            } else {
                                showActivity(PromotionToolsListActivity::class.java, bundle)
                            }
                        }
                    })
                }
            }
        }
        // Same flow as the entry above with type "2".
        mainView!!.findViewById<TextView>(R.id.tv_hyzl).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "2")
                if (SharePerformanceUtils().getShareInfoStr(
                        "USER_INFO",
                        "user"
                    ) != ""
                ) {
                    showActivity(UserPromotionToolsListActivity::class.java, bundle)
                } else {
                    getDzCount(object : DzCallBack {
                        override fun onDz(dz: Int) {
                            if (dz == 0) {
                                //权限提示弹窗
                                PopUtils.popLimitView(activity!!)
                            } else {
                                showActivity(PromotionToolsListActivity::class.java, bundle)
                            }
                        }
                    })
                }
            }
        }
        // Same flow with type "3".
        mainView!!.findViewById<TextView>(R.id.tv_wdpt).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                val bundle = Bundle()
                bundle.putString("type", "3")
                if (SharePerformanceUtils().getShareInfoStr(
                        "USER_INFO",
                        "user"
                    ) != ""
                ) {
                    showActivity(UserPromotionToolsListActivity::class.java, bundle)
                } else {
                    getDzCount(object : DzCallBack {
                        override fun onDz(dz: Int) {
                            if (dz == 0) {
                                //权限提示弹窗
                                PopUtils.popLimitView(activity!!)
                            } else {
                                showActivity(PromotionToolsListActivity::class.java, bundle)
                            }
                        }
                    })
                }
            }
        }
        // Phone change needs login and has no role distinction.
        mainView!!.findViewById<TextView>(R.id.tv_ghsjh).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                showActivity(UpdatePhoneActivity::class.java)
            }
        }
        // The password screen receives type 3 for a regular user and type 1 for anyone else,
        // merchants included.
        mainView!!.findViewById<TextView>(R.id.tv_xgmm).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                val bundle = Bundle()
                if (SharePerformanceUtils().getShareInfoStr(
                        "USER_INFO",
                        "user"
                    ) != ""
                ) {
                    bundle.putInt("type", 3)
                } else {
                    bundle.putInt("type", 1)
                }
                showActivity(UpdateForgetPasswordActivity::class.java, bundle)
            }
        }
        // Opens the about-us page in the shared web screen with no login check; the screen reads
        // the "url" and "title" extras.
        mainView!!.findViewById<TextView>(R.id.tv_gywm).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", Utils.aboutUsUrl)
            bundle.putString("title", "关于我们")
            showActivity(
                CommonWebActivity::class.java,
                bundle
            )
        }
        // Exchange codes need login; the row itself is only visible to merchants, as set in
        // init().
        mainView!!.findViewById<TextView>(R.id.tv_dhhmyz).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                showActivity(ExchangeCodeActivity::class.java)
            }
        }
        // Opens the promotion-notes page in the shared web screen, after the same login check.
        mainView!!.findViewById<TextView>(R.id.tv_cxhdsm).setOnClickListener {
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                val bundle = Bundle()
                bundle.putString("title", "促销活动说明")
                bundle.putString("url", Utils.introUrl)
                showActivity(CommonWebActivity::class.java, bundle)
            }
        }
        // When logged in, this asks for confirmation first, and the logout steps run only from
        // confirm.
        mainView!!.findViewById<TextView>(R.id.tv_zxdl).setOnClickListener {
            // Logged-out users get the login popup here too; mode "2" is only used for the logout
            // confirmation.
            if (flag != 1) {
                PopUtils.popLoginView(activity!!, "1")
            } else {
                PopUtils.popLoginView(activity!!, "2", object : PopUtils.BtnCallBack {
                    override fun cancel() {}
                    override fun confirm() {
                        // Clearing USER_INFO (loginFlag then reads -1) makes init() and every click
                        // check treat the user as logged out from now on.
                        SPUtils.cleanUserInfo()
                        // Restarts MainActivity to rebuild the screens with the cleared state.
                        showActivity(MainActivity::class.java)
                        onDestroy()
                    }
                })
            }
        }
        // Safe calls are used for these three rows, unlike the !! lookups above, so a layout
        // without these ids would skip the listener instead of throwing.
        mainView?.findViewById<TextView>(R.id.tv_yhxy)?.setOnClickListener {
            showActivity(AgreeActivity::class.java)
        }
        mainView?.findViewById<TextView>(R.id.tv_yszc)?.setOnClickListener {
            showActivity(PrivacyActivity::class.java)
        }
        // Account cancellation shows a two-button warning first; the delete request is sent only
        // from confirm.
        mainView?.findViewById<TextView>(R.id.tv_zhzx)?.setOnClickListener {
            PopUtils.popTwoBtn(
                activity!!, true,
                "温馨提示",
                "账号注销后,无法找回\n请谨慎选择是否注销",
                "取消", "确定", object : PopUtils.BtnCallBack {
                    override fun cancel() {}
                    override fun confirm() {
                        // Only onSuccess is overridden, so local data is cleared and the app
                        // restarted only after the server accepts the deletion; other outcomes are
                        // left to CallBack.
                        RestClient.getInstance().deleteAccount()
                            .enqueue(object : CallBack("deleteAccount") {
                                override fun onSuccess(
                                    call: Call<String>,
                                    data: String,
                                    message: String
                                ) {
                                    // Same cleanup and restart sequence as logout.
                                    SPUtils.cleanUserInfo()
                                    showActivity(MainActivity::class.java)
                                    onDestroy()
                                }
                            })
                    }
                })
        }
    }

    /**
     * Loads a remote image into imageView with a rounded-corner transform applied only to the
     * corners whose flags are true.
     */
    private fun loadInRoundImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        radius: Int,
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean
    ) {
        // radius is in pixels; callers pass Utils.dp2px(activity, 8.0f).
        val transform = RoundedCornersTransform(context, radius)
        transform.setNeedCorner(topLeft, topRight, bottomLeft, bottomRight)

        // High priority, cached on disk as both source and transformed result, and falling back to
        // the bundled ad image when the load fails.
        val options = RequestOptions().priority(Priority.HIGH)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.image_ad)
            .transforms(transform)

        // context and imageView are nullable parameters but are forced with !!, so callers must
        // pass an attached activity and an existing view.
        Glide.with(context!!)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView!!)
    }

    /**
     * Resolves the merchant permission to 0 or 1; accounts without a stored "sjuser" get 0 at once
     * with no network call.
     */
    private fun getDzCount(callback: DzCallBack) {
        if (SharePerformanceUtils().getShareInfoStr(
                "USER_INFO",
                "sjuser"
            ) == ""
        ) {
            callback.onDz(0)
        } else {
            // The user-type response body is passed unchanged to getDzInfo as the type argument,
            // so the second request always follows the first.
            RestClient.getInstance().getUserType().enqueue(object : CallBack() {
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    getDzInfo(data, callback)
                }
            })
        }
    }

    /**
     * Asks the server about the given type and reads user.dz from the response.
     */
    private fun getDzInfo(type: String, callback: DzCallBack) {
        RestClient.getInstance().ifVideo(type).enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                val head = JSON.parseObject(data)
                val user = JSON.parseObject(head.getString("user"))
                // A missing "user" object leaves dz null, which matches neither branch below.
                val dz = user?.getString("dz")
                // "yes" maps to 1 and "no" to 0; any other value calls no callback at all.
                when (dz) {
                    "yes" -> {
                        callback.onDz(1)
                    }
                    "no" -> {
                        callback.onDz(0)
                    }
                }
            }
        })
    }

    /**
     * Single-method callback for the permission result; in this class onDz only receives 0 (no
     * permission) or 1 (allowed).
     */
    interface DzCallBack {
        fun onDz(dz: Int)
    }

    /**
     * Starts at -1, treated as logged out until init() reads loginFlag; only 1 counts as logged
     * in.
     */
    private var flag = -1

    /**
     * Set in onCreateView and read through !! by init(), getAdv() and the listeners, which assume
     * the view exists.
     */
    private var mainView: View? = null
}
