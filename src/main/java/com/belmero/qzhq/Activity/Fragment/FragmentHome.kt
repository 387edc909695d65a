/*
 * Builds a home screen from two parts: a rotating top image, and ten category modules that each
 * have a swipeable merchant banner plus the details of the merchant in view. onCreateView binds
 * and sizes the views and installs every listener. Two things call init, which fires the banner,
 * module and web requests together: onStart when the isToPCA flag is set, and the locationOkToInit
 * event. Module number n, from 1 to 10, links hbModelsN, idN, homeBannerN, its detail views, its
 * container and one category key. The value n minus 1 is the location passed to the list screen.
 * mCodeHandler and startLoadImg advance the top image every 2000 ms.
 */
package com.belmero.qzhq.Activity.Fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.belmero.qzhq.Activity.Activity.Home.AreaList.ProvinceActivity
import com.belmero.qzhq.Activity.Activity.Home.SearchActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelList.TenModelListActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CarDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.CosmeticsDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.DressDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.EmceeDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.HotelDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.OtherDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PerformanceDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PhotographyDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.PlanDetailsActivity
import com.belmero.qzhq.Activity.Activity.Home.TenModelListDetails.ShootDetailsActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Adapter.Model.HomeBannerModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.GlideLoader.GlideBannerImageInLoader
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.youth.banner.Banner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Holds every view as a nullable field filled by findViews, so any method that dereferences them
 * with !! must run after onCreateView has inflated the layout. The fields, listeners and when
 * branches repeat once per module and must stay in step, because a module number picks one entry
 * from each group.
 */
class FragmentHome : BaseFragment() {


    //滚动各项
    private var homeBanner1: Banner? = null
    private var homeBanner2: Banner? = null
    private var homeBanner3: Banner? = null
    private var homeBanner4: Banner? = null
    private var homeBanner5: Banner? = null
    private var homeBanner6: Banner? = null
    private var homeBanner7: Banner? = null
    private var homeBanner8: Banner? = null
    private var homeBanner9: Banner? = null
    private var homeBanner10: Banner? = null

    /**
     * Per-module image views. setTextsData passes ivJpN to setItemData as iv1, the only view that
     * can be made visible with a badge. ivRzN and ivVipN arrive there as iv2 and iv3, which are
     * always hidden.
     */
    private var ivJp1: ImageView? = null
    private var ivJp2: ImageView? = null
    private var ivJp3: ImageView? = null
    private var ivJp4: ImageView? = null
    private var ivJp5: ImageView? = null
    private var ivJp6: ImageView? = null
    private var ivJp7: ImageView? = null
    private var ivJp8: ImageView? = null
    private var ivJp9: ImageView? = null
    private var ivJp10: ImageView? = null

    private var ivRz1: ImageView? = null
    private var ivRz2: ImageView? = null
    private var ivRz3: ImageView? = null
    private var ivRz4: ImageView? = null
    private var ivRz5: ImageView? = null
    private var ivRz6: ImageView? = null
    private var ivRz7: ImageView? = null
    private var ivRz8: ImageView? = null
    private var ivRz9: ImageView? = null
    private var ivRz10: ImageView? = null

    private var ivVip1: ImageView? = null
    private var ivVip2: ImageView? = null
    private var ivVip3: ImageView? = null
    private var ivVip4: ImageView? = null
    private var ivVip5: ImageView? = null
    private var ivVip6: ImageView? = null
    private var ivVip7: ImageView? = null
    private var ivVip8: ImageView? = null
    private var ivVip9: ImageView? = null
    private var ivVip10: ImageView? = null

    /**
     * tvDzN are the per-module tap targets that hand the merchant held in idN to
     * PopWindowsUtils.toDZ.
     */
    private var tvDz1: TextView? = null
    private var tvDz2: TextView? = null
    private var tvDz3: TextView? = null
    private var tvDz4: TextView? = null
    private var tvDz5: TextView? = null
    private var tvDz6: TextView? = null
    private var tvDz7: TextView? = null
    private var tvDz8: TextView? = null
    private var tvDz9: TextView? = null
    private var tvDz10: TextView? = null

    /**
     * tvDzNumN show the like count: setTextsData routes dzNum here through setItemData's tvDz
     * parameter.
     */
    private var tvDzNum1: TextView? = null
    private var tvDzNum2: TextView? = null
    private var tvDzNum3: TextView? = null
    private var tvDzNum4: TextView? = null
    private var tvDzNum5: TextView? = null
    private var tvDzNum6: TextView? = null
    private var tvDzNum7: TextView? = null
    private var tvDzNum8: TextView? = null
    private var tvDzNum9: TextView? = null
    private var tvDzNum10: TextView? = null

    /**
     * tvMoreN open the list screen with location N minus 1, the same mapping the llXxx quick links
     * use.
     */
    private var tvMore1: TextView? = null
    private var tvMore2: TextView? = null
    private var tvMore3: TextView? = null
    private var tvMore4: TextView? = null
    private var tvMore5: TextView? = null
    private var tvMore6: TextView? = null
    private var tvMore7: TextView? = null
    private var tvMore8: TextView? = null
    private var tvMore9: TextView? = null
    private var tvMore10: TextView? = null

    /**
     * tvMydN receive the paiming value, because setTextsData passes them to setItemData as tvPhb.
     */
    private var tvMyd1: TextView? = null
    private var tvMyd2: TextView? = null
    private var tvMyd3: TextView? = null
    private var tvMyd4: TextView? = null
    private var tvMyd5: TextView? = null
    private var tvMyd6: TextView? = null
    private var tvMyd7: TextView? = null
    private var tvMyd8: TextView? = null
    private var tvMyd9: TextView? = null
    private var tvMyd10: TextView? = null

    /**
     * tvPriceN always end up visible, showing either the negotiable-price text or the price with a
     * currency sign.
     */
    private var tvPrice1: TextView? = null
    private var tvPrice2: TextView? = null
    private var tvPrice3: TextView? = null
    private var tvPrice4: TextView? = null
    private var tvPrice5: TextView? = null
    private var tvPrice6: TextView? = null
    private var tvPrice7: TextView? = null
    private var tvPrice8: TextView? = null
    private var tvPrice9: TextView? = null
    private var tvPrice10: TextView? = null

    private var tvTitle1: TextView? = null
    private var tvTitle2: TextView? = null
    private var tvTitle3: TextView? = null
    private var tvTitle4: TextView? = null
    private var tvTitle5: TextView? = null
    private var tvTitle6: TextView? = null
    private var tvTitle7: TextView? = null
    private var tvTitle8: TextView? = null
    private var tvTitle9: TextView? = null
    private var tvTitle10: TextView? = null

    /**
     * getWebData loads the zan.html page under Utils.baseUrl into this WebView. The three text
     * views below open the disclaimer page and two external record pages.
     */
    private var wvZxtj: WebView? = null
    private var tvMzsm: TextView? = null
    private var tvGa: TextView? = null
    private var tvIcp: TextView? = null

    /**
     * Quick-entry layouts in module order. Each opens TenModelListActivity with a location from 0
     * for llHljd up to 9 for llJrcx.
     */
    private var llHljd: LinearLayout? = null
    private var llHssy: LinearLayout? = null
    private var llHcyd: LinearLayout? = null
    private var llHslf: LinearLayout? = null
    private var llHlch: LinearLayout? = null
    private var llHlcz: LinearLayout? = null
    private var llHlsy: LinearLayout? = null
    private var llHlgp: LinearLayout? = null
    private var llHlyy: LinearLayout? = null
    private var llJrcx: LinearLayout? = null

    /**
     * Shows the current city name followed by a fixed suffix. It is rewritten in onStart and on
     * the locationOkToInit event.
     */
    private var tvCityMerchant: TextView? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null

    /**
     * idN points at the merchant currently shown in module N. parseModuleData sets it to the first
     * item, onPageSelected moves it, and the tvDzN click reads it. It stays null until the first
     * successful parse of that module.
     */
    private var id1: HomeBannerModel? = null
    private var id2: HomeBannerModel? = null
    private var id3: HomeBannerModel? = null
    private var id4: HomeBannerModel? = null
    private var id5: HomeBannerModel? = null
    private var id6: HomeBannerModel? = null
    private var id7: HomeBannerModel? = null
    private var id8: HomeBannerModel? = null
    private var id9: HomeBannerModel? = null
    private var id10: HomeBannerModel? = null

    /**
     * Top-area controls: iv_home_banner shows hbList[index], while iv_zuo and iv_you step index
     * back and forward by hand.
     */
    private var tvLocation: TextView? = null
    private var iv_home_banner: ImageView? = null
    private var iv_zuo: ImageView? = null
    private var iv_you: ImageView? = null
    private var tvSearch: TextView? = null
    private var tvCustomer: TextView? = null
    /**
     * Inflated root, kept for setModuleVisibility, which looks container layouts up on it by id on
     * every call.
     */
    private var mainView: View? = null

    /**
     * sc is scrolled to the top on every onStart. vOther is shown and hidden together with module
     * 10's container.
     */
    private var tv: TextView? = null
    private var sc: ScrollView? = null
    private var llOther: LinearLayout? = null
    private var vOther: View? = null

    /**
     * mainBanner and hbList are parallel: entry i of each comes from the same item of the banner
     * response, so index is valid for both. mainBanner holds the goodsid and the category key;
     * hbList holds the full image address.
     */
    private val mainBanner: ArrayList<HomeBannerModel> = ArrayList()
    private var hbList: ArrayList<String> = ArrayList()
    /**
     * Position of the top image on screen. The wrap checks in handleMessage, iv_zuo and iv_you
     * keep it between 0 and hbList.size - 1, and each banner load resets it to 0. The one
     * exception is iv_zuo on an empty hbList, which sets it to -1; startLoadImg then returns
     * early.
     */
    private var index: Int = 0

    /**
     * 根据 元素 是否 未空  决定 是否 显示  空占位
     */
    private fun checkAllDataEmpty() {
        // Posts the showUnDataHint string event only when all ten lists are empty. No opposite
        // event is posted here when at least one module has data.
        if (hbModels1.isEmpty() && hbModels2.isEmpty() && hbModels3.isEmpty() &&
            hbModels4.isEmpty() && hbModels5.isEmpty() && hbModels6.isEmpty() &&
            hbModels7.isEmpty() && hbModels8.isEmpty() && hbModels9.isEmpty() &&
            hbModels10.isEmpty()
        ) {
            EventBus.getDefault().post("showUnDataHint");
        }
    }

    /**
     * 清空所有模块数据并隐藏所有模块
     */
    private fun clearAllModules() {
        // Empties every module list before a new home-data response is parsed, so modules missing
        // from the new response do not keep old merchants.
        hbModels1.clear()
        hbModels2.clear()
        hbModels3.clear()
        hbModels4.clear()
        hbModels5.clear()
        hbModels6.clear()
        hbModels7.clear()
        hbModels8.clear()
        hbModels9.clear()
        hbModels10.clear()

        // 隐藏所有LinearLayout
        setModuleVisibility(1, View.GONE)
        setModuleVisibility(2, View.GONE)
        setModuleVisibility(3, View.GONE)
        setModuleVisibility(4, View.GONE)
        setModuleVisibility(5, View.GONE)
        setModuleVisibility(6, View.GONE)
        setModuleVisibility(7, View.GONE)
        setModuleVisibility(8, View.GONE)
        setModuleVisibility(9, View.GONE)
        setModuleVisibility(10, View.GONE)
    }

    /**
     * Binds every view by id. It must run once per inflated view, before initRefresh, setViewsWH
     * and initOnClick, which all dereference these fields with !!.
     */
    private fun findViews(v: View) {
        sc = v.findViewById(R.id.sc)
        tv = v.findViewById(R.id.tv)
        mSmartRefreshLayout = v.findViewById(R.id.mSmartRefreshLayout)
        tvLocation = v.findViewById(R.id.tv_location)
        tvSearch = v.findViewById(R.id.tv_search)
        tvCustomer = v.findViewById(R.id.tv_customer)
        iv_home_banner = v.findViewById(R.id.iv_home_banner)
        iv_zuo = v.findViewById(R.id.iv_zuo)
        iv_you = v.findViewById(R.id.iv_you)
        llHljd = v.findViewById(R.id.ll_hljd)
        llHssy = v.findViewById(R.id.ll_hssy)
        llHcyd = v.findViewById(R.id.ll_hcyd)
        llHslf = v.findViewById(R.id.ll_hslf)
        llHlch = v.findViewById(R.id.ll_hlch)
        llHlcz = v.findViewById(R.id.ll_hlcz)
        llHlsy = v.findViewById(R.id.ll_hlsy)
        llHlgp = v.findViewById(R.id.ll_hlgp)
        llHlyy = v.findViewById(R.id.ll_hlyy)
        llJrcx = v.findViewById(R.id.ll_jrcx)
        tvMore1 = v.findViewById(R.id.tv_more1)
        homeBanner1 = v.findViewById(R.id.home_banner1)
        tvTitle1 = v.findViewById(R.id.tv_title1)
        ivJp1 = v.findViewById(R.id.iv_jp1)
        ivRz1 = v.findViewById(R.id.iv_rz1)
        ivVip1 = v.findViewById(R.id.iv_vip1)
        tvMyd1 = v.findViewById(R.id.tv_myd1)
        tvDzNum1 = v.findViewById(R.id.tv_dz_num1)
        tvDz1 = v.findViewById(R.id.tv_dz1)
        tvPrice1 = v.findViewById(R.id.tv_price1)
        tvMore2 = v.findViewById(R.id.tv_more2)
        homeBanner2 = v.findViewById(R.id.home_banner2)
        tvTitle2 = v.findViewById(R.id.tv_title2)
        ivJp2 = v.findViewById(R.id.iv_jp2)
        ivRz2 = v.findViewById(R.id.iv_rz2)
        ivVip2 = v.findViewById(R.id.iv_vip2)
        tvMyd2 = v.findViewById(R.id.tv_myd2)
        tvDzNum2 = v.findViewById(R.id.tv_dz_num2)
        tvDz2 = v.findViewById(R.id.tv_dz2)
        tvPrice2 = v.findViewById(R.id.tv_price2)
        tvMore3 = v.findViewById(R.id.tv_more3)
        homeBanner3 = v.findViewById(R.id.home_banner3)
        tvTitle3 = v.findViewById(R.id.tv_title3)
        ivJp3 = v.findViewById(R.id.iv_jp3)
        ivRz3 = v.findViewById(R.id.iv_rz3)
        ivVip3 = v.findViewById(R.id.iv_vip3)
        tvMyd3 = v.findViewById(R.id.tv_myd3)
        tvDzNum3 = v.findViewById(R.id.tv_dz_num3)
        tvDz3 = v.findViewById(R.id.tv_dz3)
        tvPrice3 = v.findViewById(R.id.tv_price3)
        tvMore4 = v.findViewById(R.id.tv_more4)
        homeBanner4 = v.findViewById(R.id.home_banner4)
        tvTitle4 = v.findViewById(R.id.tv_title4)
        ivJp4 = v.findViewById(R.id.iv_jp4)
        ivRz4 = v.findViewById(R.id.iv_rz4)
        ivVip4 = v.findViewById(R.id.iv_vip4)
        tvMyd4 = v.findViewById(R.id.tv_myd4)
        tvDzNum4 = v.findViewById(R.id.tv_dz_num4)
        tvDz4 = v.findViewById(R.id.tv_dz4)
        tvPrice4 = v.findViewById(R.id.tv_price4)
        tvMore5 = v.findViewById(R.id.tv_more5)
        homeBanner5 = v.findViewById(R.id.home_banner5)
        tvTitle5 = v.findViewById(R.id.tv_title5)
        ivJp5 = v.findViewById(R.id.iv_jp5)
        ivRz5 = v.findViewById(R.id.iv_rz5)
        ivVip5 = v.findViewById(R.id.iv_vip5)
        tvMyd5 = v.findViewById(R.id.tv_myd5)
        tvDzNum5 = v.findViewById(R.id.tv_dz_num5)
        tvDz5 = v.findViewById(R.id.tv_dz5)
        tvPrice5 = v.findViewById(R.id.tv_price5)
        tvMore6 = v.findViewById(R.id.tv_more6)
        homeBanner6 = v.findViewById(R.id.home_banner6)
        tvTitle6 = v.findViewById(R.id.tv_title6)
        ivJp6 = v.findViewById(R.id.iv_jp6)
        ivRz6 = v.findViewById(R.id.iv_rz6)
        ivVip6 = v.findViewById(R.id.iv_vip6)
        tvMyd6 = v.findViewById(R.id.tv_myd6)
        tvDzNum6 = v.findViewById(R.id.tv_dz_num6)
        tvDz6 = v.findViewById(R.id.tv_dz6)
        tvPrice6 = v.findViewById(R.id.tv_price6)
        tvMore7 = v.findViewById(R.id.tv_more7)
        homeBanner7 = v.findViewById(R.id.home_banner7)
        tvTitle7 = v.findViewById(R.id.tv_title7)
        ivJp7 = v.findViewById(R.id.iv_jp7)
        ivRz7 = v.findViewById(R.id.iv_rz7)
        ivVip7 = v.findViewById(R.id.iv_vip7)
        tvMyd7 = v.findViewById(R.id.tv_myd7)
        tvDzNum7 = v.findViewById(R.id.tv_dz_num7)
        tvDz7 = v.findViewById(R.id.tv_dz7)
        tvPrice7 = v.findViewById(R.id.tv_price7)
        tvMore8 = v.findViewById(R.id.tv_more8)
        homeBanner8 = v.findViewById(R.id.home_banner8)
        tvTitle8 = v.findViewById(R.id.tv_title8)
        ivJp8 = v.findViewById(R.id.iv_jp8)
        ivRz8 = v.findViewById(R.id.iv_rz8)
        ivVip8 = v.findViewById(R.id.iv_vip8)
        tvMyd8 = v.findViewById(R.id.tv_myd8)
        tvDzNum8 = v.findViewById(R.id.tv_dz_num8)
        tvDz8 = v.findViewById(R.id.tv_dz8)
        tvPrice8 = v.findViewById(R.id.tv_price8)
        tvMore9 = v.findViewById(R.id.tv_more9)
        homeBanner9 = v.findViewById(R.id.home_banner9)
        tvTitle9 = v.findViewById(R.id.tv_title9)
        ivJp9 = v.findViewById(R.id.iv_jp9)
        ivRz9 = v.findViewById(R.id.iv_rz9)
        ivVip9 = v.findViewById(R.id.iv_vip9)
        tvMyd9 = v.findViewById(R.id.tv_myd9)
        tvDzNum9 = v.findViewById(R.id.tv_dz_num9)
        tvDz9 = v.findViewById(R.id.tv_dz9)
        tvPrice9 = v.findViewById(R.id.tv_price9)
        llOther = v.findViewById(R.id.ll_other)
        vOther = v.findViewById(R.id.v_other)
        tvMore10 = v.findViewById(R.id.tv_more10)
        homeBanner10 = v.findViewById(R.id.home_banner10)
        tvTitle10 = v.findViewById(R.id.tv_title10)
        ivJp10 = v.findViewById(R.id.iv_jp10)
        ivRz10 = v.findViewById(R.id.iv_rz10)
        ivVip10 = v.findViewById(R.id.iv_vip10)
        tvMyd10 = v.findViewById(R.id.tv_myd10)
        tvDzNum10 = v.findViewById(R.id.tv_dz_num10)
        tvDz10 = v.findViewById(R.id.tv_dz10)
        tvPrice10 = v.findViewById(R.id.tv_price10)
        wvZxtj = v.findViewById(R.id.wv_zxtj)
        tvMzsm = v.findViewById(R.id.tv_mzsm)
        // Underlines the disclaimer text so it reads as a tappable link.
        tvMzsm!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvGa = v.findViewById(R.id.tv_ga)
        tvIcp = v.findViewById(R.id.tv_icp)
        tvCityMerchant = v.findViewById(R.id.tv_city_merchant)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun getWebData() {
        // Reloads the recommendation page on each init call. LOAD_NO_CACHE makes the WebView
        // ignore its cache, so every refresh fetches the page again.
        wvZxtj!!.loadUrl(Utils.baseUrl + "index.php/zan.html")
        wvZxtj!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wvZxtj!!.settings.javaScriptEnabled = true // 启用 js
        wvZxtj!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Returning true consumes the long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        wvZxtj!!.setOnLongClickListener { view: View? ->
            true // 屏蔽长按
        }
    }

    /**
     * Starts three independent asynchronous loads. Their results may arrive in any order, and each
     * one touches only its own views: the top image, the modules, or the WebView.
     */
    private fun init() {
        getHomeBanner() //、轮播图
        getHomeData() //  数据/ 信息
        getWebData() // 网页
    }

    /**
     * Installs every click and page listener once per view creation. Each listener reads idN,
     * hbModelsN, mainBanner and index only when it fires, so it always acts on the latest loaded
     * data.
     */
    private fun initOnClick() {
        tvLocation!!.setOnClickListener {
            showActivity(ProvinceActivity::class.java)
        }
        tvSearch!!.setOnClickListener {
            showActivity(SearchActivity::class.java)
        }
        tvCustomer!!.setOnClickListener {
            // Hands a fixed service number to PopWindowsUtils.callTel together with the host
            // activity.
            PopWindowsUtils().callTel(activity!!, "400-000-0000")
        }
        llHljd!!.setOnClickListener {
            // Writes blank values under STR_INFO before opening the list screen. This link passes
            // location 0, and each following quick link passes the next number, up to 9 for
            // llJrcx.
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 0)
            )
        }
        llHssy!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 1)
            )
        }
        llHcyd!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 2)
            )
        }
        llHslf!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 3)
            )
        }
        llHlch!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 4)
            )
        }
        llHlcz!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 5)
            )
        }
        llHlsy!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 6)
            )
        }
        llHlgp!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 7)
            )
        }
        llHlyy!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 8)
            )
        }
        llJrcx!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 9)
            )
        }
        // The tvMore links repeat the quick-link mapping: tvMoreN opens the list screen with
        // location N minus 1, so tvMore1 and llHljd lead to the same list.
        tvMore1!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 0)
            )
        }
        tvMore2!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 1)
            )
        }
        tvMore3!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 2)
            )
        }
        tvMore4!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 3)
            )
        }
        tvMore5!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 4)
            )
        }
        tvMore6!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 5)
            )
        }
        tvMore7!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 6)
            )
        }
        tvMore8!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 7)
            )
        }
        tvMore9!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 8)
            )
        }
        tvMore10!!.setOnClickListener {
            toClearStrData()
            startActivity(
                Intent(activity, TenModelListActivity::class.java)
                    .putExtra("location", 9)
            )
        }
        // Builds the seven values toDZ receives: id, the image path with the Utils.baseTempUrl
        // prefix removed (parseModuleData added it), name, phone, paiming, xingfuzhi and the
        // category key. While id1 is still null, every safe call yields null, and toString turns
        // it into the text null.
        tvDz1!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id1?.id.toString())
            strArray1.add(id1?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id1?.sj_name.toString())
            strArray1.add(id1?.phone.toString())
            strArray1.add(id1?.paiming.toString())
            strArray1.add(id1?.xingfuzhi.toString())
            strArray1.add("hotel")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        // Same seven-value list for module 2. The final category key must match the key
        // parseModuleData used to fill hbModels2; the same holds for modules 3 to 10 below.
        tvDz2!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id2?.id.toString())
            strArray1.add(id2?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id2?.sj_name.toString())
            strArray1.add(id2?.phone.toString())
            strArray1.add(id2?.paiming.toString())
            strArray1.add(id2?.xingfuzhi.toString())
            strArray1.add("photography")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz3!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id3?.id.toString())
            strArray1.add(id3?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id3?.sj_name.toString())
            strArray1.add(id3?.phone.toString())
            strArray1.add(id3?.paiming.toString())
            strArray1.add(id3?.xingfuzhi.toString())
            strArray1.add("car")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz4!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id4?.id.toString())
            strArray1.add(id4?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id4?.sj_name.toString())
            strArray1.add(id4?.phone.toString())
            strArray1.add(id4?.paiming.toString())
            strArray1.add(id4?.xingfuzhi.toString())
            strArray1.add("dress")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz5!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id5?.id.toString())
            strArray1.add(id5?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id5?.sj_name.toString())
            strArray1.add(id5?.phone.toString())
            strArray1.add(id5?.paiming.toString())
            strArray1.add(id5?.xingfuzhi.toString())
            strArray1.add("plan")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz6!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id6?.id.toString())
            strArray1.add(id6?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id6?.sj_name.toString())
            strArray1.add(id6?.phone.toString())
            strArray1.add(id6?.paiming.toString())
            strArray1.add(id6?.xingfuzhi.toString())
            strArray1.add("cosmetics")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz7!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id7?.id.toString())
            strArray1.add(id7?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id7?.sj_name.toString())
            strArray1.add(id7?.phone.toString())
            strArray1.add(id7?.paiming.toString())
            strArray1.add(id7?.xingfuzhi.toString())
            strArray1.add("emcee")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz8!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id8?.id.toString())
            strArray1.add(id8?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id8?.sj_name.toString())
            strArray1.add(id8?.phone.toString())
            strArray1.add(id8?.paiming.toString())
            strArray1.add(id8?.xingfuzhi.toString())
            strArray1.add("shoot")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz9!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id9?.id.toString())
            strArray1.add(id9?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id9?.sj_name.toString())
            strArray1.add(id9?.phone.toString())
            strArray1.add(id9?.paiming.toString())
            strArray1.add(id9?.xingfuzhi.toString())
            strArray1.add("performance")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        tvDz10!!.setOnClickListener {
            var strArray1: ArrayList<String> = ArrayList()
            strArray1.add(id10?.id.toString())
            strArray1.add(id10?.lb_img.toString().replace(Utils.baseTempUrl, ""))
            strArray1.add(id10?.sj_name.toString())
            strArray1.add(id10?.phone.toString())
            strArray1.add(id10?.paiming.toString())
            strArray1.add(id10?.xingfuzhi.toString())
            strArray1.add("other")
            PopWindowsUtils().toDZ(activity!!, strArray1)
        }
        // Opens the detail screen for the top image now shown. The lb_img value of
        // mainBanner[index] selects the screen, and its id is passed along. Nothing opens for an
        // empty, 0 or null-text id, or for an unknown key. An index outside mainBanner throws, and
        // the exception is only printed.
        iv_home_banner!!.setOnClickListener {
            try {
                var type: String? = mainBanner[index].lb_img
                var id: String? = mainBanner[index].id
                if (id == "" || id == "0" ||  id == null|| id == "null") {
                    return@setOnClickListener
                }
                // Also rejects the null text in any letter case, and ids made only of whitespace,
                // which the exact comparisons above do not catch.
                if (id.toLowerCase() == "null" || id.trim().toString()==""){
                    return@setOnClickListener
                }
                // Category keys map to detail screens in module order: hotel, photography, car,
                // dress, plan, cosmetics, emcee, shoot, performance, other. A key outside this set
                // falls through without starting anything.
                when (type) {
                    "hotel" ->
                        startActivity(
                            Intent(activity, HotelDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "photography" ->
                        startActivity(
                            Intent(activity, PhotographyDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "car" ->
                        startActivity(
                            Intent(activity, CarDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "dress" ->
                        startActivity(
                            Intent(activity, DressDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "plan" ->
                        startActivity(
                            Intent(activity, PlanDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "cosmetics" ->
                        startActivity(
                            Intent(activity, CosmeticsDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "emcee" ->
                        startActivity(
                            Intent(activity, EmceeDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "shoot" ->
                        startActivity(
                            Intent(activity, ShootDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "performance" ->
                        startActivity(
                            Intent(activity, PerformanceDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                    "other" ->
                        startActivity(
                            Intent(activity, OtherDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Removes the pending auto-advance message first, because startLoadImg schedules a new
        // one. Two pending messages would make handleMessage run twice per period and skip an
        // image.
        iv_zuo!!.setOnClickListener {
            if(mCodeHandler.hasMessages(1)){
                mCodeHandler.removeMessages(1)
            }
            // Steps back with wraparound: with three images, index 0 becomes 2. With an empty
            // hbList, index becomes -1 and startLoadImg returns without loading or rescheduling.
            if (index<=0) {
                index = hbList.size-1
            } else {
                index --
            }
            startLoadImg()
        }

        iv_you!!.setOnClickListener {
            if(mCodeHandler.hasMessages(1)){
                mCodeHandler.removeMessages(1)
            }
            // Steps forward with wraparound: with three images, index 1 becomes 2 and index 2
            // becomes 0.
            if(index>=hbList.size-1){
                index = 0
            }else{
                index++
            }
            startLoadImg()
        }

        // Keeps module 1's detail views and id1 in step with the banner page. position indexes
        // hbModels1 directly, so an out-of-range position throws inside the try, is printed, and
        // leaves the previous details on screen. The nine listeners below do the same for modules
        // 2 to 10.
        homeBanner1!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Page events can arrive while the list is empty, for example right after
                // clearAllModules; they are ignored.
                if (hbModels1.isEmpty()) {
                    return
                }
                try {
                    // id1 is updated before the details are set. A later tvDz1 tap therefore
                    // targets this page's merchant even if setTextsData throws, for example on a
                    // non-numeric dz.
                    id1 = hbModels1[position]
                    var title = hbModels1[position].sj_name
                    var iv1 = hbModels1[position].img1
                    var iv2 = hbModels1[position].img2
                    var iv3 = hbModels1[position].img3
                    var phb = hbModels1[position].paiming
                    var dzNum = hbModels1[position].dz
                    var price = hbModels1[position].price
                    setTextsData(1, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner2!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels2.isEmpty()) {
                    return
                }
                try {
                    id2 = hbModels2[position]
                    var title = hbModels2[position].sj_name
                    var iv1 = hbModels2[position].img1
                    var iv2 = hbModels2[position].img2
                    var iv3 = hbModels2[position].img3
                    var phb = hbModels2[position].paiming
                    var dzNum = hbModels2[position].dz
                    var price = hbModels2[position].price
                    setTextsData(2, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner3!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels3.isEmpty()) {
                    return
                }
                try {
                    id3 = hbModels3[position]
                    var title = hbModels3[position].sj_name
                    var iv1 = hbModels3[position].img1
                    var iv2 = hbModels3[position].img2
                    var iv3 = hbModels3[position].img3
                    var phb = hbModels3[position].paiming
                    var dzNum = hbModels3[position].dz
                    var price = hbModels3[position].price
                    setTextsData(3, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner4!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels4.isEmpty()) {
                    return
                }
                try {
                    id4 = hbModels4[position]
                    var title = hbModels4[position].sj_name
                    var iv1 = hbModels4[position].img1
                    var iv2 = hbModels4[position].img2
                    var iv3 = hbModels4[position].img3
                    var phb = hbModels4[position].paiming
                    var dzNum = hbModels4[position].dz
                    var price = hbModels4[position].price
                    setTextsData(4, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner5!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels5.isEmpty()) {
                    return
                }
                try {
                    id5 = hbModels5[position]
                    var title = hbModels5[position].sj_name
                    var iv1 = hbModels5[position].img1
                    var iv2 = hbModels5[position].img2
                    var iv3 = hbModels5[position].img3
                    var phb = hbModels5[position].paiming
                    var dzNum = hbModels5[position].dz
                    var price = hbModels5[position].price
                    setTextsData(5, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner6!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels6.isEmpty()) {
                    return
                }
                try {
                    id6 = hbModels6[position]
                    var title = hbModels6[position].sj_name
                    var iv1 = hbModels6[position].img1
                    var iv2 = hbModels6[position].img2
                    var iv3 = hbModels6[position].img3
                    var phb = hbModels6[position].paiming
                    var dzNum = hbModels6[position].dz
                    var price = hbModels6[position].price
                    setTextsData(6, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner7!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels7.isEmpty()) {
                    return
                }
                try {
                    id7 = hbModels7[position]
                    var title = hbModels7[position].sj_name
                    var iv1 = hbModels7[position].img1
                    var iv2 = hbModels7[position].img2
                    var iv3 = hbModels7[position].img3
                    var phb = hbModels7[position].paiming
                    var dzNum = hbModels7[position].dz
                    var price = hbModels7[position].price
                    setTextsData(7, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner8!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels8.isEmpty()) {
                    return
                }
                try {
                    id8 = hbModels8[position]
                    var title = hbModels8[position].sj_name
                    var iv1 = hbModels8[position].img1
                    var iv2 = hbModels8[position].img2
                    var iv3 = hbModels8[position].img3
                    var phb = hbModels8[position].paiming
                    var dzNum = hbModels8[position].dz
                    var price = hbModels8[position].price
                    setTextsData(8, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner9!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels9.isEmpty()) {
                    return
                }
                try {
                    id9 = hbModels9[position]
                    var title = hbModels9[position].sj_name
                    var iv1 = hbModels9[position].img1
                    var iv2 = hbModels9[position].img2
                    var iv3 = hbModels9[position].img3
                    var phb = hbModels9[position].paiming
                    var dzNum = hbModels9[position].dz
                    var price = hbModels9[position].price
                    setTextsData(9, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        homeBanner10!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (hbModels10.isEmpty()) {
                    return
                }
                try {
                    id10 = hbModels10[position]
                    var title = hbModels10[position].sj_name
                    var iv1 = hbModels10[position].img1
                    var iv2 = hbModels10[position].img2
                    var iv3 = hbModels10[position].img3
                    var phb = hbModels10[position].paiming
                    var dzNum = hbModels10[position].dz
                    var price = hbModels10[position].price
                    setTextsData(10, title, iv1, iv2, iv3, phb, dzNum, price)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Tapping banner page i opens that merchant's detail screen. The screen class fixes the
        // category, so each of the ten listeners must stay paired with its module's key. Taps made
        // before the module has data return at the isEmpty check.
        homeBanner1!!.setOnBannerListener { i ->
            if (hbModels1.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, HotelDetailsActivity::class.java)
                    .putExtra("id", hbModels1[i].id)
            )
        }
        homeBanner2!!.setOnBannerListener { i ->
            if (hbModels2.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, PhotographyDetailsActivity::class.java)
                    .putExtra("id", hbModels2[i].id)
            )
        }
        homeBanner3!!.setOnBannerListener { i ->
            if (hbModels3.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, CarDetailsActivity::class.java)
                    .putExtra("id", hbModels3[i].id)
            )
        }
        homeBanner4!!.setOnBannerListener { i ->
            if (hbModels4.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, DressDetailsActivity::class.java)
                    .putExtra("id", hbModels4[i].id)
            )
        }
        homeBanner5!!.setOnBannerListener { i ->
            if (hbModels5.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, PlanDetailsActivity::class.java)
                    .putExtra("id", hbModels5[i].id)
            )
        }
        homeBanner6!!.setOnBannerListener { i ->
            if (hbModels6.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, CosmeticsDetailsActivity::class.java)
                    .putExtra("id", hbModels6[i].id)
            )
        }
        homeBanner7!!.setOnBannerListener { i ->
            if (hbModels7.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, EmceeDetailsActivity::class.java)
                    .putExtra("id", hbModels7[i].id)
            )
        }
        homeBanner8!!.setOnBannerListener { i ->
            if (hbModels8.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, ShootDetailsActivity::class.java)
                    .putExtra("id", hbModels8[i].id)
            )
        }
        homeBanner9!!.setOnBannerListener { i ->
            if (hbModels9.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, PerformanceDetailsActivity::class.java)
                    .putExtra("id", hbModels9[i].id)
            )
        }
        homeBanner10!!.setOnBannerListener { i ->
            if (hbModels10.isEmpty()) {
                return@setOnBannerListener
            }
            startActivity(
                Intent(activity, OtherDetailsActivity::class.java)
                    .putExtra("id", hbModels10[i].id)
            )
        }
        // Passes a title and Utils.shenmengUrl, under the title and url keys, to CommonWebActivity
        // through showActivity.
        tvMzsm!!.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("title", "免责声明")
            bundle.putString("url", Utils.shenmengUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
        // Uses an ACTION_VIEW intent on an http address, so the system chooses the app that opens
        // the page. The tvIcp link below works the same way.
        tvGa!!.setOnClickListener {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=00000000000000")
                )
            )
        }
        tvIcp!!.setOnClickListener {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("https://beian.miit.gov.cn")
                )
            )
        }
    }

    /**
     * Pull-to-refresh reruns init and closes the header at once. The requests are only enqueued at
     * that point, so the header closes before their results arrive.
     */
    private fun initRefresh() {
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(activity).setDrawableArrowSize(20f))
        mSmartRefreshLayout!!.setOnRefreshListener { refreshLayout ->
            init()
            refreshLayout.finishRefresh()
        }
    }

    /**
     * 刷新每个模块的数据
     */
    @SuppressLint("SetTextI18n")
    private fun parseModuleData(data: JSONObject, modelType: String, moduleIndex: Int) {
        // Picks the list for the given module. Any index outside 1 to 10 returns without changing
        // anything.
        val hbModels = when (moduleIndex) {
            1 -> hbModels1
            2 -> hbModels2
            3 -> hbModels3
            4 -> hbModels4
            5 -> hbModels5
            6 -> hbModels6
            7 -> hbModels7
            8 -> hbModels8
            9 -> hbModels9
            10 -> hbModels10
            else -> return
        }

        try {
            // Clearing first means every early return below leaves the module empty and hidden.
            hbModels.clear()

            // 检查是否有该类型的数据
            if (!data.has(modelType)) {
                // A response without this category key hides the module. So does an empty array,
                // checked just below.
                setModuleVisibility(moduleIndex, View.GONE)
                return
            }

            // getJSONArray throws if the key holds something other than an array; the catch then
            // hides the module.
            val jsonArray = data.getJSONArray(modelType)
            if (jsonArray.length() == 0) {
                setModuleVisibility(moduleIndex, View.GONE)
                return
            }

            val imgList = ArrayList<String>()
            val titleList = ArrayList<String>()

            // 解析数据
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // Required fields use getString, which throws JSONException when a key is missing,
                // so one incomplete item sends the whole module to the catch and hides it.
                val id = jsonObject.getString("id")
                val lbImgA = jsonObject.getString("lb_img_a")
                val sjName = jsonObject.getString("sj_name")
                val paiming = jsonObject.getString("paiming")
                val xingfuzhi = jsonObject.getString("xingfuzhi")
                val hgSl = jsonObject.getString("hg_sl")
                val zsSl = jsonObject.getString("zs_sl")
                val jbSl = jsonObject.getString("jb_sl")

                // 处理可能为空的字段
                val dz = if (jsonObject.has("dz")) jsonObject.getString("dz") else "0"
                val img1 = if (jsonObject.has("img1")) jsonObject.getString("img1") else ""
                val img2 = if (jsonObject.has("img2")) jsonObject.getString("img2") else ""
                val img3 = if (jsonObject.has("img3")) jsonObject.getString("img3") else ""
                val phone = if (jsonObject.has("phone")) jsonObject.getString("phone") else ""
                val price = if (jsonObject.has("price")) jsonObject.getString("price") else "0"

                // The stored image keeps the Utils.baseTempUrl prefix; the tvDz clicks strip it
                // again before passing the path to toDZ.
                hbModels.add(
                    HomeBannerModel(
                        id, Utils.baseTempUrl + lbImgA, sjName, paiming, xingfuzhi,
                        hgSl, zsSl, jbSl, dz, img1, img2, img3, phone, price
                    )
                )
                // imgList is built in the same order as hbModels, so banner page i shows the image
                // of hbModels[i], and position lookups in the listeners line up.
                imgList.add(Utils.baseTempUrl + lbImgA)
                titleList.add(sjName)
            }

            if (hbModels.isEmpty()) {
                setModuleVisibility(moduleIndex, View.GONE)
                return
            }


            // Only a module that parsed at least one merchant gets here and becomes visible.
            setModuleVisibility(moduleIndex, View.VISIBLE)
            // 设置Banner数据
            val banner = when (moduleIndex) {
                1 -> homeBanner1
                2 -> homeBanner2
                3 -> homeBanner3
                4 -> homeBanner4
                5 -> homeBanner5
                6 -> homeBanner6
                7 -> homeBanner7
                8 -> homeBanner8
                9 -> homeBanner9
                10 -> homeBanner10
                else -> null
            }
            // The idN pointer starts at the first merchant, matching the first banner page and the
            // details set just below.
            when (moduleIndex) {
                1 -> id1 = hbModels[0]
                2 -> id2 = hbModels[0]
                3 -> id3 = hbModels[0]
                4 -> id4 = hbModels[0]
                5 -> id5 = hbModels[0]
                6 -> id6 = hbModels[0]
                7 -> id7 = hbModels[0]
                8 -> id8 = hbModels[0]
                9 -> id9 = hbModels[0]
                10 -> id10 = hbModels[0]
            }
            // Fills the banner and shows the first merchant's details. homeBannerN is null only if
            // findViews found no such view, and then neither step runs.
            banner?.let {
                setBannerData(it, imgList, titleList)

                // 设置第一条数据
                val title = hbModels[0].sj_name
                val img1 = hbModels[0].img1
                val img2 = hbModels[0].img2
                val img3 = hbModels[0].img3
                val paiming = hbModels[0].paiming
                val dz = hbModels[0].dz
                val price = hbModels[0].price
                setTextsData(moduleIndex, title, img1, img2, img3, paiming, dz, price)
            }

        } catch (e: Exception) {
            // Any exception here hides the module. This includes JSON errors and a non-numeric dz
            // reaching setItemData through setTextsData.
            e.printStackTrace()
            setModuleVisibility(moduleIndex, View.GONE)
        }
    }

    /**
     * 设置Banner数据
     */
    private fun setBannerData(banner: Banner, imgList: ArrayList<String>, titleList: ArrayList<String>) {
        // An empty image list leaves the banner as it was.
        if (imgList.isEmpty()) return

        // Each call installs the Glide loader and the new image list and then restarts the banner,
        // so a refresh replaces all pages. setIndicatorGravity and setDelayTime receive fixed
        // values.
        banner.setImageLoader(GlideBannerImageInLoader())
        banner.setImages(imgList)
        banner.setIndicatorGravity(7)
        banner.setDelayTime(6000)
        banner.start()
    }

    /**
     * 设置TextView 数据
     */
    @SuppressLint("SetTextI18n")
    private fun setItemData(
        tvTitle: TextView?,
        iv1: ImageView?,
        iv2: ImageView?,
        iv3: ImageView?,
        tvPhb: TextView?,
        tvDz: TextView?,
        tvPrice: TextView?,
        title: String,
        phb: String,
        dzNum: String,
        price: String,
    ) {
        // Fills one module's detail views. A null view just skips its update through the safe
        // calls, except iv1 in the badge branches, which is dereferenced with !!.
        tvTitle?.text = title

        // An empty price, 0 or the text null shows the negotiable-price text. Any other value gets
        // a currency prefix, so 1288 shows as ¥ 1288.
        if (price.length <= 0 || price == "0" || price == "null") {
            tvPrice?.text = "面议"
            tvPrice?.visibility = View.VISIBLE
        } else {
            tvPrice?.text = "¥ " + price
            tvPrice?.visibility = View.VISIBLE
        }


        // 不显示 勋章 图标
        iv1?.visibility = View.GONE
        iv2?.visibility = View.GONE
        iv3?.visibility = View.GONE
        // 根据点赞数显示 不同 勋章图标
        if (dzNum.toInt() >= 2000) {
            // Tiers are checked from the highest down, so each count gets one badge. A dz of 2500
            // loads Utils.lvUrl, 1200 loads Utils.lzUrl, 600 loads Utils.lxUrl, and 499 leaves all
            // three icons hidden. A dz that is not an integer string throws NumberFormatException
            // out of this method.
            iv1?.visibility = View.VISIBLE
            ImageLoaderManager.loadImage(activity, Utils.lvUrl, iv1!!)
        } else if (dzNum.toInt() >= 1000) {
            iv1?.visibility = View.VISIBLE
            // The local mipmap is set first, then ImageLoaderManager is given Utils.lzUrl for the
            // same view. The 500 tier below does the same with its own resource and Utils.lxUrl.
            iv1?.setImageResource(R.mipmap.iocn_zs_new)
            ImageLoaderManager.loadImage(activity, Utils.lzUrl, iv1!!)
        } else if (dzNum.toInt() >= 500) {
            iv1?.visibility = View.VISIBLE
            iv1?.setImageResource(R.mipmap.icon_jb_new)
            ImageLoaderManager.loadImage(activity, Utils.lxUrl, iv1!!)
        }
        // paiming goes to the view passed as tvPhb, which setTextsData fills with tvMydN.
        tvPhb?.text = phb
        tvDz?.text = dzNum
    }

    /**
     * 根据index 设置 LinearLayout 的显示与隐藏
     * @param moduleIndex 模块索引（1-10）
     * @param visibility 可见性（View.VISIBLE 或 View.GONE）
     */
    private fun setModuleVisibility(moduleIndex: Int, visibility: Int) {
        // Modules 1 to 9 use containers ll_1 to ll_9, while module 10 uses ll_other; any other
        // index returns. The lookup goes through mainView, so this cannot run before onCreateView
        // has set it. A missing id simply skips the change through the safe call.
        val linearLayoutId = when (moduleIndex) {
            1 -> R.id.ll_1
            2 -> R.id.ll_2
            3 -> R.id.ll_3
            4 -> R.id.ll_4
            5 -> R.id.ll_5
            6 -> R.id.ll_6
            7 -> R.id.ll_7
            8 -> R.id.ll_8
            9 -> R.id.ll_9
            10 -> R.id.ll_other
            else -> return
        }

        mainView!!.findViewById<LinearLayout>(linearLayoutId)?.visibility = visibility

        // 特殊处理ll_other模块，同时隐藏/显示vOther
        if (moduleIndex == 10) {
            vOther?.visibility = visibility
        }
    }


    /**
     * 设置TextView 数据
     */
    private fun setTextsData(
        flag: Int,
        title: String,
        ivStr1: String,
        ivStr2: String,
        ivStr3: String,
        phb: String,
        dzNum: String,
        price: String,
    ) {
        // Copies module flag's views into locals that shadow the fields of the same names, which
        // is why branch 1 has to read the fields through this. An unknown flag sends all nulls to
        // setItemData.
        var tvTitle1: TextView?
        var ivJp1: ImageView?
        var ivRz1: ImageView?
        var ivVip1: ImageView?
        var tvMyd1: TextView?
        var tvDzNum1: TextView?
        var tvPrice1: TextView?
        when (flag) {
            1 -> {
                tvTitle1 = this.tvTitle1
                ivJp1 = this.ivJp1
                ivRz1 = this.ivRz1
                ivVip1 = this.ivVip1
                tvMyd1 = this.tvMyd1
                tvDzNum1 = this.tvDzNum1
                tvPrice1 = this.tvPrice1
            }
            2 -> {
                tvTitle1 = tvTitle2
                ivJp1 = ivJp2
                ivRz1 = ivRz2
                ivVip1 = ivVip2
                tvMyd1 = tvMyd2
                tvDzNum1 = tvDzNum2
                tvPrice1 = tvPrice2
            }
            3 -> {
                tvTitle1 = tvTitle3
                ivJp1 = ivJp3
                ivRz1 = ivRz3
                ivVip1 = ivVip3
                tvMyd1 = tvMyd3
                tvDzNum1 = tvDzNum3
                tvPrice1 = tvPrice3
            }
            4 -> {
                tvTitle1 = tvTitle4
                ivJp1 = ivJp4
                ivRz1 = ivRz4
                ivVip1 = ivVip4
                tvMyd1 = tvMyd4
                tvDzNum1 = tvDzNum4
                tvPrice1 = tvPrice4
            }
            5 -> {
                tvTitle1 = tvTitle5
                ivJp1 = ivJp5
                ivRz1 = ivRz5
                ivVip1 = ivVip5
                tvMyd1 = tvMyd5
                tvDzNum1 = tvDzNum5
                tvPrice1 = tvPrice5
            }
            6 -> {
                tvTitle1 = tvTitle6
                ivJp1 = ivJp6
                ivRz1 = ivRz6
                ivVip1 = ivVip6
                tvMyd1 = tvMyd6
                tvDzNum1 = tvDzNum6
                tvPrice1 = tvPrice6
            }
            7 -> {
                tvTitle1 = tvTitle7
                ivJp1 = ivJp7
                ivRz1 = ivRz7
                ivVip1 = ivVip7
                tvMyd1 = tvMyd7
                tvDzNum1 = tvDzNum7
                tvPrice1 = tvPrice7
            }
            8 -> {
                tvTitle1 = tvTitle8
                ivJp1 = ivJp8
                ivRz1 = ivRz8
                ivVip1 = ivVip8
                tvMyd1 = tvMyd8
                tvDzNum1 = tvDzNum8
                tvPrice1 = tvPrice8
            }
            9 -> {
                tvTitle1 = tvTitle9
                ivJp1 = ivJp9
                ivRz1 = ivRz9
                ivVip1 = ivVip9
                tvMyd1 = tvMyd9
                tvDzNum1 = tvDzNum9
                tvPrice1 = tvPrice9
            }
            10 -> {
                tvTitle1 = tvTitle10
                ivJp1 = ivJp10
                ivRz1 = ivRz10
                ivVip1 = ivVip10
                tvMyd1 = tvMyd10
                tvDzNum1 = tvDzNum10
                tvPrice1 = tvPrice10
            }
            else -> {
                tvTitle1 = null
                ivJp1 = null
                ivRz1 = null
                ivVip1 = null
                tvMyd1 = null
                tvDzNum1 = null
                tvPrice1 = null
            }
        }

        //设置数据
        setItemData(tvTitle1,ivJp1,ivRz1, ivVip1, tvMyd1, tvDzNum1, tvPrice1,title, phb, dzNum,price)
    }


    /**
     * 根据控件id设置比例
     */
    private fun setViewsWH() {
        // Gives toSetWH each view together with a width value, a height value and an extra value.
        // The ten module banners share one set of values; the top image has its own.
        Utils().toSetWH(activity,iv_home_banner,wi = 1903 , hi = 713,bJianTouypei = 0)//iv_home_banner
        Utils().toSetWH(activity,homeBanner1,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner1
        Utils().toSetWH(activity,homeBanner2,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner2
        Utils().toSetWH(activity,homeBanner3,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner3
        Utils().toSetWH(activity,homeBanner4,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner4
        Utils().toSetWH(activity,homeBanner5,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner5
        Utils().toSetWH(activity,homeBanner6,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner6
        Utils().toSetWH(activity,homeBanner7,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner7
        Utils().toSetWH(activity,homeBanner8,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner8
        Utils().toSetWH(activity,homeBanner9,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner9
        Utils().toSetWH(activity,homeBanner10,wi = 690 , hi = 429,bJianTouypei = 42)//homeBanner10
    }


    // 顶部大图轮播：每次收到消息切到下一张
    val mCodeHandler: Handler = object:Handler(){
        // Bound to the looper of the thread that constructs the fragment, since the no-argument
        // Handler constructor is used. Each message advances index with wraparound, so with three
        // images 2 becomes 0. startLoadImg then schedules the next message, which keeps exactly
        // one message pending.
        override fun handleMessage(msg: Message) {
            index++
            if(index >= hbList.size){
                index = 0
            }
            startLoadImg()
        }
    }

    private fun startLoadImg() {
        // With an empty hbList this neither loads nor schedules, so the auto-advance chain stops
        // until getHomeBanner or an arrow tap calls it again.
        if (hbList.isEmpty()) {
            return
        }
        // Returning here also ends the 2000 ms chain. Glide.with refuses an activity that is
        // already destroyed, so the check must come before it.
        if (activity == null || activity!!.isDestroyed) {
            return
        }
        // Crossfades over 500 ms, allows memory caching and turns off disk caching for the top
        // image.
        Glide.with(activity!!)
            .load(hbList[index])
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .apply(
                RequestOptions
                    .skipMemoryCacheOf(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(iv_home_banner!!)

        // Schedules the next advance 2000 ms after the load starts, not after the image arrives.
        // Message code 1 is the code the arrow clicks and getHomeBanner remove.
        mCodeHandler.sendEmptyMessageDelayed(1,2000)
    }

    /**
     * Writes empty strings under STR_INFO for str1 to str10 and id1 to id4 before every
     * list-screen launch, so these keys hold no values left by earlier use.
     */
    private fun toClearStrData() {
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str1", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str2", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str3", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str4", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str5", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str6", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str7", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str8", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str9", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "str10", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "id1", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "id2", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "id3", "")
        SharePerformanceUtils().setShareInfoStr("STR_INFO", "id4", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Setup order matters: findViews must come before initRefresh, setViewsWH and initOnClick,
        // which dereference the bound fields with !!. Any exception during setup is printed and
        // null is returned, leaving the fragment without a view.
        try {
            mainView = inflater.inflate(R.layout.fragment_home, container, false)
            findViews(mainView!!)
            initRefresh()
            setViewsWH()
            // The listeners read the module lists only when they fire, so they can be installed
            // before any data arrives; taps made before then hit the isEmpty guards.
            initOnClick()
            // Registered here as well, since MainActivity may post "locationOkToInit" from its
            // onCreate, before this fragment's onStart.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this)
            }
            return  mainView
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    override fun onStart() {
        super.onStart()
        // Registers again because onStop unregisters, so every return to the foreground
        // re-subscribes.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // isToPCA is consumed once: it is reset to false before reloading. Only the first onStart
        // after it is set reloads content and writes the city into tvLocation; other starts just
        // update the city suffix text and scroll to the top.
        var strOkToHome = SPUtils.getShareBoolean("isToPCA")
        if(strOkToHome){
            SPUtils.setShareBoolean("isToPCA",false)
            var strLocation:String = SharePerformanceUtils().getShareInfoStr("CITY_INFO","aname").toString()
            // An empty stored city name falls back to a fixed default city.
            if(strLocation == ""){strLocation = "北京市"}
            tvLocation!!.text = strLocation
            tvCityMerchant!!.setText(strLocation+"婚庆商家在这里")
            sc!!.scrollTo(0, 0);
            init()
        }else{
            var strLocation:String = SharePerformanceUtils().getShareInfoStr("CITY_INFO","aname").toString()
            if(strLocation == ""){strLocation = "北京市"}
            tvCityMerchant!!.setText(strLocation+"婚庆商家在这里")
            sc!!.scrollTo(0, 0);
        }
    }

    /**
     * Because the fragment unregisters here, locationOkToInit events posted while it is stopped
     * are not delivered to it.
     */
    override fun onStop() {
        super.onStop()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Delivered on the main thread, because it touches views. Only the locationOkToInit string
     * triggers work: it shows the stored city and reloads through init, without the scroll reset
     * that onStart does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventBusMessageHome(msg: String) {
        if(msg == "locationOkToInit"){
            var strLocation:String = SharePerformanceUtils().getShareInfoStr("CITY_INFO","aname").toString()
            if(strLocation == ""){strLocation = "北京市"}

            tvLocation!!.text = strLocation
            tvCityMerchant!!.setText(strLocation+"婚庆商家在这里")
            init()
        }
    }



    /**
     * 获取 banner 数据
     */
    private fun getHomeBanner() {
        // Requests the top banner list with an empty argument. The body is expected to be a JSON
        // string holding code, msg and a data array.
        RestClient.getInstance().getBanner("")
            .enqueue(object : com.belmero.qzhq.Base.Callback("getBanner") {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    val json = response!!.body()
                    try {
                        val jsonObject = JSONObject(json)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        val data = jsonObject.getString("data")

                        // code is compared as a string. Anything other than 200 shows msg and
                        // leaves the current images and index as they were.
                        if (code != "200") {
                            showToast(msg)
                            return
                        }

                        // Both parallel lists are emptied together before refilling, so their
                        // indexes stay aligned.
                        if (!hbList.isEmpty()) {
                            hbList.clear()
                        }
                        if (!mainBanner.isEmpty()) {
                            mainBanner.clear()
                        }
                        val jsonArray = JSONArray(data)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val newsimg = jsonObject.getString("newsimg")
                            val newstitle = jsonObject.getString("newstitle")
                            val newsnewId = jsonObject.getString("goodsid")
                            // hangye goes in as the model's second value, which the iv_home_banner
                            // click reads back as lb_img to choose the detail screen. The
                            // remaining twelve values are empty.
                            var hangye = jsonObject.getString("hangye")
                            // Top images use Utils.baseUrl as their prefix, unlike module images,
                            // which use Utils.baseTempUrl.
                            hbList.add(Utils.baseUrl + newsimg)
                            val homeBannerModel = HomeBannerModel(
                                newsnewId,
                                hangye,
                               "","","","","","","","","","","","",
                            )
                            mainBanner.add(homeBannerModel)
                        }

                        // Cancels any pending advance and restarts from the first image, so a
                        // reload never leaves two messages scheduled.
                        if(mCodeHandler.hasMessages(1)){
                            mCodeHandler.removeMessages(1)
                        }
                        index = 0
                        startLoadImg()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Network failures are ignored, leaving the previous images in place.
                override fun onError(call: Call<String>) {}
            })
    }
    /**
     * Loads all ten modules from one response whose data object holds one array per category key.
     */
    private fun getHomeData(){
        RestClient.getInstance().getHomeData().enqueue(object : com.belmero.qzhq.Base.Callback("getHomeData") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                var json:String? = response!!.body()
                try {
                    val jsonObject = JSONObject(json)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    // A non-200 code shows msg and returns before clearAllModules, so the old
                    // modules stay on screen.
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // Clears and hides everything first. A 200 response without data then leaves
                    // all modules hidden and triggers the empty hint.
                    clearAllModules()
                    if (!jsonObject.has("data")) {
                        checkAllDataEmpty()
                        return
                    }
                    val data = jsonObject.getJSONObject("data")
                    // 解析各个模块数据
                    parseModuleData(data, "hotel", 1)      // 婚礼酒店
                    parseModuleData(data, "photography", 2) // 婚礼摄影
                    parseModuleData(data, "car", 3)        // 花车租赁
                    parseModuleData(data, "dress", 4)      // 婚纱礼服
                    parseModuleData(data, "plan", 5)       // 婚礼策划
                    parseModuleData(data, "cosmetics", 6)  // 新人跟妆
                    parseModuleData(data, "emcee", 7)      // 婚礼主持
                    parseModuleData(data, "shoot", 8)      // 婚礼跟拍
                    parseModuleData(data, "performance", 9) // 婚礼演出
                    parseModuleData(data, "other", 10)     // 其他服务
                    // Runs after all ten parses, so it sees the final state of every list.
                    checkAllDataEmpty()
                } catch (e: Exception) {
                    // A parse error here, such as data not being an object, is only printed;
                    // modules already cleared stay hidden.
                    e.printStackTrace()
                }
            }

            // Failures are ignored, keeping the previous modules.
            override fun onError(call: Call<String>) {

            }
        })
    }




    /**
     * hbModelsN holds module N's merchants in banner page order. parseModuleData refills it, and
     * the page and click listeners index it by position.
     */
    private val hbModels1 = ArrayList<HomeBannerModel>()
    private val hbModels2 = ArrayList<HomeBannerModel>()
    private val hbModels3 = ArrayList<HomeBannerModel>()
    private val hbModels4 = ArrayList<HomeBannerModel>()
    private val hbModels5 = ArrayList<HomeBannerModel>()
    private val hbModels6 = ArrayList<HomeBannerModel>()
    private val hbModels7 = ArrayList<HomeBannerModel>()
    private val hbModels8 = ArrayList<HomeBannerModel>()
    private val hbModels9 = ArrayList<HomeBannerModel>()
    private val hbModels10 = ArrayList<HomeBannerModel>()

}
