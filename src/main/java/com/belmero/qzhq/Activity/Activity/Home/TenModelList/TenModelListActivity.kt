/*
 * Shows a paged, filterable list of service providers for one of ten categories, with a rotating
 * banner above it and a tab bar for switching categories. The selected tab sets the category used
 * by every request: getData fetches list pages into tenModelListModels, getHomeBanner fills the
 * parallel hbList and mainBanner lists, and getTypeData and getAreaData fill the filter grids.
 * Filter choices live in STR_INFO preferences as one comma-joined string per category (str1 to
 * str10) plus four shared ids (id1 to id4). tv_confirm writes these and relaunches the activity,
 * and init and the tab listener read them back into fwlx, zhuoshu_qj, price_qj and area. The
 * banner index is shared by the rotation handler, the arrow buttons and the banner click, and
 * rotation continues as long as each startLoadImg posts the next delayed message.
 */
package com.belmero.qzhq.Activity.Activity.Home.TenModelList

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.tabs.TabLayout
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
import com.belmero.qzhq.Adapter.Adapter.AreaAdapter
import com.belmero.qzhq.Adapter.Adapter.TenModelListAdapter
import com.belmero.qzhq.Adapter.Model.AreaModel
import com.belmero.qzhq.Adapter.Model.HomeBannerModel
import com.belmero.qzhq.Adapter.Model.TenModelListModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.AnimationUtil
import com.belmero.qzhq.Utils.Glide.ImageLoad.GlideCacheUtils
import com.belmero.qzhq.Utils.LayoutManagerUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_ten_model_list.*
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * 九大模块 列表页
 */
class TenModelListActivity : BaseActivity() {

    /**
     * Created in initNineData over tenModelListModels; getData notifies it after every change to
     * that list, so the list must only be changed on the main thread through those paths.
     */
    private var tenModelListAdapter: TenModelListAdapter? = null

    /**
     * Scratch holders for the entry being appended in getTypeData, getPriceData, getZsData and
     * getAreaData. The adapters are built over the lists further down, not over these.
     */
    private var typeModel: AreaModel? = null
    private var pModel: AreaModel? = null
    private var zsModel: AreaModel? = null
    private var pcModel: AreaModel? = null
    /**
     * Each AreaAdapter draws one filter grid over its list. The checked entry in each list is what
     * tv_confirm reads when the panel is confirmed.
     */
    private var typeAdapter: AreaAdapter? = null
    private var pAdapter: AreaAdapter? = null//价格
    private var zsAdapter: AreaAdapter? = null//桌数
    private var pcAdapter: AreaAdapter? = null//区域
    /**
     * Per-category saved filter strings for tabs 0 to 9, built by tv_confirm as
     * "type,tables,price,area" and stored under the keys str1 to str10 of STR_INFO. After a
     * confirm at most one of them is non-empty, because the other nine are cleared.
     */
    private var str1 = ""
    private var str2 = ""
    private var str3 = ""
    private var str4 = ""
    private var str5 = ""
    private var str6 = ""
    private var str7 = ""
    private var str8 = ""
    private var str9 = ""
    private var str10 = ""

    /**
     * Parallel to hbList: entry i of mainBanner describes the image at hbList[i], and both are
     * read through index. They must therefore be cleared and filled together, as getHomeBanner
     * does.
     */
    private var mainBanner: ArrayList<HomeBannerModel> = ArrayList()
    private var keyStr = ""
    /**
     * Full banner image URLs, each built as Utils.baseUrl plus the relative path from the
     * response.
     */
    private var hbList: ArrayList<String> = ArrayList()
    /**
     * Position of the banner being shown, shared by the rotation handler, the arrow buttons and
     * the banner click; reset to 0 whenever a new banner list arrives.
     */
    private var index = 0
    /**
     * Drives banner rotation: each message advances index, wrapping to 0 past the end, and
     * startLoadImg posts the next message 3000 ms later, so one pending message keeps the cycle
     * going. With three images the sequence is 0, 1, 2, 0. The no-argument Handler constructor
     * binds it to the looper of the thread that constructs the activity.
     */
    val mCodeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            index += 1
            // Also covers an index left past the end after the list shrinks. On an empty list
            // index becomes 0 and startLoadImg returns without posting, which ends the cycle.
            if (index >= hbList.size) {
                index = 0
            }
            startLoadImg()
        }
    }
    /**
     * Backing lists for the four filter grids. Each is rebuilt with a 全部 entry first; when that
     * entry is checked, tv_confirm saves an empty filter value for its grid.
     */
    private var typeModels: ArrayList<AreaModel> = ArrayList()
    private var pModels: ArrayList<AreaModel> = ArrayList()
    private var zsModels: ArrayList<AreaModel> = ArrayList()
    private var pcModels: ArrayList<AreaModel> = ArrayList()
    /**
     * Current filter values sent with every getNineModelList request, where empty means no filter.
     * They are loaded from the selected category's saved string and cleared when a category
     * without one is selected.
     */
    private var fwlx = ""//服务类型
    private var zhuoshu_qj = ""//桌数区间
    private var price_qj = ""//价格区间
    private var area = "" //区域
    /**
     * Category key of the selected tab. It is used for the list request, for choosing the detail
     * screen on a row tap, and for choosing URL prefixes in getData.
     */
    private var key = "hotel"
    /**
     * 1-based page number for getNineModelList. Refresh and tab changes reset it to 1, load-more
     * increases it, and a failed load-more rolls it back.
     */
    private var page = 1
    /**
     * Holds each parsed row in getData just before it is appended to tenModelListModels.
     */
    private var ninelistModel: TenModelListModel? = null
    private var tenModelListModels: ArrayList<TenModelListModel> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_ten_model_list
    }

    /**
     * Order matters. initTab adds the tabs before initOnClick adds the tab listener, so the first
     * tab's automatic selection loads nothing; init then selects the one from the location extra.
     * Only after that does initData run, whose getTypeData reads the selected tab. initNineData
     * creates the adapter that getData's responses notify.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initBack()
        initTab()
        initOnClick()
        initRefresh()
        init()
        initData()
        // getHomeBanner and getData run after init, so they use the tab that init selected and the
        // saved filter it loaded.
        getHomeBanner()
        initNineData()
        getData()
        sv.scrollTo(0, 0)
    }

    /**
     * Fills the four filter grids: type and area come from the server asynchronously, while price
     * and table counts are built locally. It must run after init, because the loaders read the
     * selected tab and notify the adapters init created.
     */
    private fun initData() {
        getTypeData()
        getPriceData()
        getZsData()
        getAreaData()
    }

    private fun init() {
        val mUtils = Utils()
        mUtils.toSetWH(this, iv_home_banner, 1903, 713, 0)
        //九大模块 地方
        val intExtra = intent.getIntExtra("location", 0)
        //从SharePerformanceUtils的STR_INFO中取出保存的筛选条件
        when (intExtra) {
            0 -> {
                //酒店
                key = "hotel"
                keyStr = "hotel"
                // Each branch reads its category's saved string; tv_confirm writes it with four
                // comma fields. Kotlin's split keeps trailing empty parts, so "7,11-20桌,," gives
                // fwlx 7, zhuoshu_qj 11-20桌 and empty price_qj and area. An empty saved string
                // leaves all four filters at their empty defaults.
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str1")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            1 -> {
                //摄影
                key = "photography"
                keyStr = "photography"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str2")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            2 -> {
                //婚车
                key = "car"
                keyStr = "car"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str3")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            3 -> {
                //婚礼服装
                key = "dress"
                keyStr = "dress"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str4")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            4 -> {
                //婚礼策划
                key = "plan"
                keyStr = "plan"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str5")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            5 -> {
                //婚礼彩妆
                key = "cosmetics"
                keyStr = "cosmetics"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str6")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            6 -> {
                //婚礼司仪
                key = "emcee"
                keyStr = "emcee"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str7")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            7 -> {
                //婚礼跟拍
                key = "shoot"
                keyStr = "shoot"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str8")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            8 -> {
                //婚礼演艺
                key = "performance"
                keyStr = "performance"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str9")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
            9 -> {
                //其他服务
                key = "other"
                keyStr = "other"
                val mInfo = SharePerformanceUtils().getShareInfoStr("STR_INFO", "str10")
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                }
            }
        }
        //重新计算偏移
        recomputeTlOffset1(intExtra)



        // The four grids share one pattern: a tap unchecks every entry, checks the tapped one and
        // redraws, giving single selection per grid. Nothing takes effect until tv_confirm reads
        // the checked entries.
        typeAdapter = AreaAdapter(this, typeModels)
        data_lx.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()
        data_lx.setOnItemClickListener { parent, view, position, id ->

            for (i in typeModels.indices) {
                typeModels.get(i).isChecked = false
            }
            typeModels.get(position).isChecked = true

            typeAdapter?.notifyDataSetChanged()
        }

        //服务价格的筛选
        pAdapter = AreaAdapter(this, pModels)
        // getPriceData later replaces this adapter with a new one over the same pModels list.
        data_jg.adapter = pAdapter
        pAdapter?.notifyDataSetChanged()
        data_jg.setOnItemClickListener { parent, view, position, id ->

            for (i in pModels.indices) {
                pModels.get(i).isChecked = false
            }
            pModels.get(position).isChecked = true

            pAdapter?.notifyDataSetChanged()
        }
        //桌子的筛选
        zsAdapter = AreaAdapter(this, zsModels)
        data_zs.adapter = zsAdapter
        zsAdapter?.notifyDataSetChanged()
        data_zs.setOnItemClickListener { parent, view, position, id ->

            for (i in zsModels.indices) {
                zsModels.get(i).isChecked = false
            }

            zsModels.get(position).isChecked = true

            zsAdapter?.notifyDataSetChanged()
        }
        //区域的筛选
        pcAdapter = AreaAdapter(this, pcModels)
        data_qy.adapter = pcAdapter
        pcAdapter?.notifyDataSetChanged()
        data_qy.setOnItemClickListener { parent, view, position, id ->

            for (i in pcModels.indices) {
                pcModels.get(i).isChecked = false
            }
            pcModels.get(position).isChecked = true

            pcAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Adds the ten category tabs. Their positions 0 to 9 are the indexes used by init, the tab
     * listener, getHomeBanner, getTypeData and the str1 to str10 keys. Adding the first tab to an
     * empty TabLayout selects it, before any listener is attached.
     */
    private fun initTab() {
        tabLayout.addTab(tabLayout.newTab().setText("婚礼酒店"))//新建一个tab
        tabLayout.addTab(tabLayout.newTab().setText("婚纱摄影"))
        tabLayout.addTab(tabLayout.newTab().setText("婚车预定"))
        tabLayout.addTab(tabLayout.newTab().setText("婚纱礼服"))
        tabLayout.addTab(tabLayout.newTab().setText("婚礼策划"))
        tabLayout.addTab(tabLayout.newTab().setText("婚礼彩妆"))
        tabLayout.addTab(tabLayout.newTab().setText("婚礼司仪"))
        tabLayout.addTab(tabLayout.newTab().setText("婚礼跟拍"))
        tabLayout.addTab(tabLayout.newTab().setText("婚礼演艺"))
        tabLayout.addTab(tabLayout.newTab().setText("其他服务"))
    }

    /**
     * Shows the back button, which hides the keyboard before finishing, and sets the title text
     * and its font.
     */
    private fun initBack() {
        // Typeface.createFromAsset throws if the font file is not among the bundled assets.
        val typeface = Typeface.createFromAsset(assets, "fonts/sszhjt.ttf")
        val backImage = findViewById<RelativeLayout>(R.id.backImage)
        val title = findViewById<TextView>(R.id.title)
        backImage.visibility = View.VISIBLE
        backImage.setOnClickListener {
            Utils().closeKeyBoard(this)
            finish()
        }
        title.typeface = typeface
        title.text = "花好庆典®"
    }

    private fun initRefresh() {
        //设置 Header 为 经典样式
        this.mSmartRefreshLayout.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        //设置 Footer 为 经典样式
        mSmartRefreshLayout.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        // Pull to refresh restarts at page 1, and getData clears the list first. finishRefresh is
        // called at once, so the indicator closes before the response arrives.
        mSmartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
            it.finishRefresh()
        }
        // Load-more closes its indicator first and then requests the next page; getData rolls page
        // back if that request fails.
        mSmartRefreshLayout.setOnLoadMoreListener {
            it.finishLoadMore()
            page++
            getData()
        }
    }

    private fun initOnClick() {
        // Opens the detail screen for the banner currently shown, chosen by the entry's lb_img
        // value, where "other" and "others" both lead to the same screen. An entry whose id is
        // blank, "0" or the text null opens nothing, and an lb_img value not listed matches no
        // branch.
        iv_home_banner.setOnClickListener {
            if (mainBanner.isEmpty()) {
                return@setOnClickListener
            }
            val mContent = mainBanner[index].lb_img //类别
            val lx = mainBanner[index].id
            if (lx != "" && lx != "0" && lx != null && lx != "null" && lx.lowercase() != "null" && lx.trim().toString() != "") {

                when (mContent) {
                    //其他服务
                    "other", "others" -> {
                        startActivity(
                            Intent(this, OtherDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }

                    //酒店
                    "hotel" -> {
                        startActivity(
                            Intent(this, HotelDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚纱摄影
                    "photography" -> {
                        startActivity(
                            Intent(this, PhotographyDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼礼车
                    "car" -> {
                        startActivity(
                            Intent(this, CarDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼服装
                    "dress" -> {
                        startActivity(
                            Intent(this, DressDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼策划
                    "plan" -> {
                        startActivity(
                            Intent(this, PlanDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼彩妆
                    "cosmetics" -> {
                        startActivity(
                            Intent(this, CosmeticsDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼司仪
                    "emcee" -> {
                        startActivity(
                            Intent(this, EmceeDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼跟拍
                    "shoot" -> {
                        startActivity(
                            Intent(this, ShootDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                    //婚礼演艺
                    "performance" -> {
                        startActivity(
                            Intent(this, PerformanceDetailsActivity::class.java)
                                .putExtra("id", mainBanner[index].id)
                        )

                    }
                }
            }
        }
        // Steps to the previous banner, wrapping from the first to the last. The pending rotation
        // message is removed first, so after startLoadImg posts again only one timer is left. With
        // three images index 0 becomes 2; with none it stays 0 and startLoadImg returns.
        iv_zuo.setOnClickListener {
            if (mCodeHandler.hasMessages(1)) {
                mCodeHandler.removeMessages(1)
            }
            if (index <= 0) {
                index = hbList.size - 1
                if (index < 0) {
                    index = 0
                }
            } else {
                index -= 1
            }
            startLoadImg()
        }
        // Steps forward with wrap-around, for example index 2 of three images becomes 0, after
        // removing the pending tick for the same reason as the left arrow.
        iv_you.setOnClickListener {
            if (mCodeHandler.hasMessages(1)) {
                mCodeHandler.removeMessages(1)
            }
            if (index >= hbList.size - 1) {
                index = 0
            } else {
                index += 1
            }
            startLoadImg()
        }
        // Switching category reloads that category's saved filter, or clears all four values when
        // it has none, then fetches page 1 and the category's banners. The filter grids are not
        // refetched here; tv_choose does that when the panel opens.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Fires only on a change of tab; the first tab's selection inside initTab happens
            // before this listener is added.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tabLayout.selectedTabPosition) {
                    0 -> {
                        key = "hotel"
                    }
                    1 -> {
                        key = "photography"
                    }
                    2 -> {
                        key = "car"
                    }
                    3 -> {
                        key = "dress"
                    }
                    4 -> {
                        key = "plan"
                    }
                    5 -> {
                        key = "cosmetics"
                    }
                    6 -> {
                        key = "emcee"
                    }
                    7 -> {
                        key = "shoot"
                    }
                    8 -> {
                        key = "performance"
                    }
                    9 -> {
                        key = "other"
                    }
                }
                //取出当前类别保存的筛选条件，没有则不筛选
                val mInfo = SharePerformanceUtils().getShareInfoStr(
                    "STR_INFO",
                    "str${tabLayout.selectedTabPosition + 1}"
                )
                // Tab position p reads the key str(p+1), matching the keys tv_confirm writes; for
                // example tab 2 reads str3.
                if (mInfo != "") {
                    val mTemp = mInfo.split(",")
                    fwlx = mTemp[0]
                    zhuoshu_qj = mTemp[1]
                    price_qj = mTemp[2]
                    area = mTemp[3]
                } else {
                    fwlx = ""
                    zhuoshu_qj = ""
                    price_qj = ""
                    area = ""
                }
                page = 1
                getData()
                getHomeBanner()
            }
        })
        // Opens the filter panel: type and area are refetched for the current tab and re-checked
        // from the saved ids, while the price and table lists keep their current checks. ll is
        // made visible only on tab 0, and tv_name gets the tab's label.
        tv_choose.setOnClickListener {
            getTypeData()
            getAreaData()
            ll_choose.visibility = View.VISIBLE
            ll_choose.startAnimation(AnimationUtil().rightToLeftAnimation())
            var typeName = ""
            when (tabLayout.selectedTabPosition) {
                0 -> {
                    typeName = "婚礼酒店"
                }
                1 -> {
                    typeName = "婚纱摄影"
                }
                2 -> {
                    typeName = "婚车预定"
                }
                3 -> {
                    typeName = "婚纱礼服"
                }
                4 -> {
                    typeName = "婚礼策划"
                }
                5 -> {
                    typeName = "婚礼彩妆"
                }
                6 -> {
                    typeName = "婚礼司仪"
                }
                7 -> {
                    typeName = "婚礼跟拍"
                }
                8 -> {
                    typeName = "婚礼演艺"
                }
                9 -> {
                    typeName = "其他服务"
                }
            }
            if (tabLayout.selectedTabPosition == 0) {
                ll.visibility = View.VISIBLE
            } else {
                ll.visibility = View.GONE
            }
            tv_name.text = typeName
        }
        // Closes the panel without saving. Taps already made stay checked in the model lists until
        // those lists are rebuilt.
        tv.setOnClickListener {
            ll_choose.visibility = View.GONE
            ll_choose.startAnimation(AnimationUtil().leftToRightAnimation())
        }
        // Applies the panel: reads the checked entry of each grid, saves the filter for the
        // current tab, and restarts this activity on the same tab so everything reloads from the
        // saved values.
        tv_confirm.setOnClickListener {
            ll_choose.visibility = View.GONE
            ll_choose.startAnimation(AnimationUtil().leftToRightAnimation())
            // For each grid, lx, jg, zs and qy become the filter value and the matching Id
            // variables are saved so the checked entry can be restored. A checked 全部 gives an
            // empty value but still saves its id. Type and area save the entry id as the value,
            // and price and tables save the entry name.
            var lx = ""
            var lxId = ""
            var jg = ""
            var jgId = ""
            var zs = ""
            var zsId = ""
            var qy = ""
            var qyId = ""
            // When a list is empty or nothing in it is checked, both of its variables stay empty.
            for (i in typeModels.indices) {
                if (typeModels.get(i).isChecked) {
                    if (typeModels.get(i).name == "全部") {
                        lx = ""
                    } else {
                        lx = typeModels.get(i).id
                    }
                    lxId = typeModels.get(i).id
                }
            }
            for (i in pModels.indices) {
                if (pModels.get(i).isChecked) {
                    if (pModels.get(i).name == "全部") {
                        jg = ""
                    } else {
                        jg = pModels.get(i).name
                    }
                    jgId = pModels.get(i).id
                }
            }
            for (i in zsModels.indices) {
                if (zsModels.get(i).isChecked) {
                    if (zsModels.get(i).name == "全部") {
                        zs = ""
                    } else {
                        zs = zsModels.get(i).name
                    }
                    zsId = zsModels.get(i).id
                }
            }
            for (i in pcModels.indices) {
                if (pcModels.get(i).isChecked) {
                    if (pcModels.get(i).name == "全部") {
                        qy = ""
                    } else {
                        qy = pcModels.get(i).id
                    }
                    qyId = pcModels.get(i).id
                }
            }
            // Builds "lx,zs,jg,qy" for the current tab and clears the nine other strings. The
            // field order matches how init and the tab listener split it into fwlx, zhuoshu_qj,
            // price_qj and area. For example, type id 7, 11-20桌, a 全部 price and area id 3 on tab 0
            // give str1 = "7,11-20桌,,3".
            when (tabLayout.getSelectedTabPosition()) {
                0 -> {
                    str1 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                1 -> {
                    str1 = ""
                    str2 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                2 -> {
                    str1 = ""
                    str2 = ""
                    str3 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                3 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                4 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                5 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                6 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str8 = ""
                    str9 = ""
                    str10 = ""
                }
                7 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str9 = ""
                    str10 = ""
                }
                8 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = "$lx,$zs,$jg,$qy"
                    //清空其他类别
                    str10 = ""
                }
                9 -> {
                    str1 = ""
                    str2 = ""
                    str3 = ""
                    str4 = ""
                    str5 = ""
                    str6 = ""
                    str7 = ""
                    str8 = ""
                    str9 = ""
                    str10 = "$lx,$zs,$jg,$qy"
                }
            }
            // All ten strings are written, so the cleared ones overwrite filters saved earlier for
            // other categories. The four ids under id1 to id4 are shared by every category, so the
            // next panel for any tab re-checks entries by them.
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str1", str1)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str2", str2)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str3", str3)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str4", str4)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str5", str5)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str6", str6)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str7", str7)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str8", str8)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str9", str9)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "str10", str10)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "id1", lxId)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "id2", jgId)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "id3", zsId)
            SharePerformanceUtils().setShareInfoStr("STR_INFO", "id4", qyId)
            // The new instance gets the tab position as its location extra and reads the values
            // just saved.
            finish()
            startActivity(
                Intent(
                    this,
                    TenModelListActivity::class.java
                ).putExtra("location", tabLayout.selectedTabPosition)
            )
        }

    }

    /**
     * Builds the list adapter with two callbacks. The first opens the detail screen for the
     * current key. The second hands a positional list of the row's data to PopWindowsUtils.toDZ.
     */
    private fun initNineData() {
        tenModelListAdapter = TenModelListAdapter(
            this,
            tenModelListModels,
            // The adapter passes a null view for row and image taps.
            { position: Int, view: View? ->
                val mId = tenModelListModels[position].id

                // Reads key at tap time, so a row opens the detail screen of the category whose
                // tab is selected then.
                when (key) {
                    "performance" -> {
                        startActivity(
                            Intent(
                                this,
                                PerformanceDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "cosmetics" -> {
                        startActivity(
                            Intent(
                                this,
                                CosmeticsDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "car" -> {
                        startActivity(
                            Intent(
                                this,
                                CarDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "plan" -> {
                        startActivity(
                            Intent(
                                this,
                                PlanDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "dress" -> {
                        startActivity(
                            Intent(
                                this,
                                DressDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "emcee" -> {
                        startActivity(
                            Intent(
                                this,
                                EmceeDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "hotel" -> {
                        startActivity(
                            Intent(
                                this,
                                HotelDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }

                    "other" -> {
                        startActivity(
                            Intent(
                                this,
                                OtherDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "shoot" -> {
                        startActivity(
                            Intent(
                                this,
                                ShootDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                    "photography" -> {
                        startActivity(
                            Intent(
                                this,
                                PhotographyDetailsActivity::class.java
                            ).putExtra("id", mId)
                        )
                    }
                }
            },
            { position: Int, view: View ->
                val mId1 = tenModelListModels[position].id
                val model = tenModelListModels[position]
                // The seven entries are positional: id, first image path, sj_name, phone, paiming,
                // xingfuzhi and key. The image has every occurrence of Utils.baseUrl removed, and
                // a row without images sends an empty string.
                val temp = ArrayList<String>()
                temp.add(model.id.toString())
                if (model.imgs.size > 0) {
                    temp.add(model.imgs[0].toString().replace(Utils.baseUrl, ""))
                } else {
                    temp.add("")
                }
                temp.add(model.sj_name.toString())
                temp.add(model.phone.toString())
                temp.add(model.paiming.toString())
                temp.add(model.xingfuzhi.toString())
                temp.add(key)
                PopWindowsUtils().toDZ(this@TenModelListActivity, temp)
            })

        data_list.layoutManager = LayoutManagerUtils.LinearLayout(this, 1)
        data_list.setItemViewCacheSize(20)//缓存Item view,提升性能体验
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to
        // its parent. The view cache keeps up to 20 off-screen rows bound.
        data_list.isNestedScrollingEnabled = false
        data_list.adapter = tenModelListAdapter
        tenModelListAdapter?.notifyDataSetChanged()
    }

    /**
     * Reloads the banner for the selected tab. The else branch covers no selection or a null
     * tabLayout and falls back to hotel.
     */
    private fun getHomeBanner() {

        val mType = when (tabLayout?.selectedTabPosition) {
            0 -> "hotel"
            1 -> "photography"
            2 -> "car"
            3 -> "dress"
            4 -> "plan"
            5 -> "cosmetics"
            6 -> "emcee"
            7 -> "shoot"
            8 -> "performance"
            9 -> "other"

            else -> "hotel"
        }
        //首页 轮播图 需要根据  切换类别切换
        RestClient.getInstance().getBanner(mType).enqueue(object : Callback("getBanner") {
            // On code 200, both banner lists and index are reset before refilling, and an empty
            // array leaves them empty and returns before rotation restarts. Any other code shows
            // msg and keeps the old banners and their rotation.
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                try {
                    // A null body becomes the text null, which JSONObject rejects with a
                    // JSONException that the catch prints.
                    val string = response?.body().toString()
                    val mResult = JSONObject(string)
                    val code = mResult.getString("code")
                    val msg = mResult.getString("msg")
                    val data = mResult.getString("data")
                    if (code == "200") {
                        if (hbList.isNotEmpty()) {
                            hbList.clear()
                        }
                        if (mainBanner.isNotEmpty()) {
                            mainBanner.clear()
                        }
                        index = 0
                        val mArray = JSONArray(data)
                        if (mArray.length() == 0) {

                        } else {
                            for (i in 0 until mArray.length()) {
                                val mObject = mArray.getJSONObject(i)
                                val url = mObject.getString("newsimg")
                                val title = mObject.getString("newstitle")
                                val id = mObject.getString("goodsid") //帖子的id
                                val type = mObject.getString("hangye") //类别 以此来判断跳哪个页面

                                hbList.add((Utils.baseUrl) + url)
                                val mod =
                                    HomeBannerModel(
                                        id,
                                        type,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                    )
                                mainBanner.add(mod)
                            }
                        }
                    } else {
                        CustomToast.showToast(this@TenModelListActivity, msg)
                        return
                    }
                    if (hbList.isEmpty()) {
                        return
                    }
                    // Removes any pending tick before startLoadImg posts a new one, so a banner
                    // reload never leaves two rotation timers running.
                    if (mCodeHandler.hasMessages(1)) {
                        mCodeHandler.removeMessages(1)
                    }
                    startLoadImg()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure leaves the current banners and their rotation as they are.
            override fun onError(call: Call<String>) {
            }

        })

    }

    /**
     * Shows hbList[index] with a 500 ms cross-fade and schedules the next tick after 3000 ms. The
     * isDestroyed check stops a tick that arrives after the activity is gone, since Glide refuses
     * loads for a destroyed activity. Returning without posting ends the cycle.
     */
    private fun startLoadImg() {
        if (hbList.isEmpty()) {
            return
        }
        if (isDestroyed) {
            return
        }
        GlideCacheUtils().clearImageMemoryCache(this)
        Glide.with(this)
            .load(hbList[index])
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(iv_home_banner)
        mCodeHandler.sendEmptyMessageDelayed(1, 3000)
    }

    /**
     * 获取筛选弹出框里的类型数据
     */
    private fun getTypeData() {
        // Maps the selected tab to its category key, falling back to hotel when nothing is
        // selected.
        val mType = when (tabLayout.selectedTabPosition) {
            0 -> "hotel"
            1 -> "photography"
            2 -> "car"
            3 -> "dress"
            4 -> "plan"
            5 -> "cosmetics"
            6 -> "emcee"
            7 -> "shoot"
            8 -> "performance"
            9 -> "other"

            else -> "hotel"
        }
        // Each call enqueues a new request, and each response rebuilds typeModels from scratch, so
        // overlapping calls leave the list from whichever response arrives last.
        RestClient.getInstance().getClassify(mType)
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val string = response?.body().toString()
                        val mResult = JSONObject(string)
                        val code = mResult.getString("code")
                        val msg = mResult.getString("msg")
                        val data = mResult.getString("data")
                        if (code == "200") {
                            // Rebuilds the list with 全部 (id -1) first, then the server entries,
                            // and checks every entry whose id equals the saved id1; when none
                            // matches, 全部 is checked. Because id1 is shared by all categories, a
                            // saved type re-checks an entry in another category only if an id
                            // there is equal.
                            if (typeModels.isNotEmpty()) {
                                typeModels.clear()
                            }
                            typeModels.add(AreaModel("-1", "全部", false))
                            val mArray = JSONArray(data)
                            for (i in 0 until mArray.length()) {
                                val mObject = mArray.getJSONObject(i)
                                val id = mObject.getString("id")
                                val mName = mObject.getString("name")
                                typeModel = AreaModel(id, mName, false)
                                typeModels.add(typeModel!!)
                            }

                            val mId = SharePerformanceUtils().getShareInfoStr("STR_INFO", "id1")
                            var mInt = 0
                            for (i in typeModels.indices) {
                                if (typeModels[i].id == mId) {
                                    mInt += 1
                                    typeModels[i].isChecked = true
                                }
                            }
                            if (mInt == 0) {
                                typeModels[0].isChecked = true
                            }
                            typeAdapter?.notifyDataSetChanged()
                        } else {
                            CustomToast.showToast(this@TenModelListActivity, msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Reports the failure through Utils.requestError; the grid keeps its previous
                // entries.
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@TenModelListActivity)
                }

            })
    }

    /**
     * 获取筛选弹出框里的服务价格数据
     */
    private fun getPriceData() {
        // Builds the fixed price list locally, with ids 0 to 12 and 全部 as id 0, then checks the
        // entry whose id equals the saved id2, or 全部 if none matches. For example, a saved id2 of
        // 3 checks 2001元-4000元. Each run also replaces pAdapter with a new adapter on data_jg.
        if (pModels.isNotEmpty()) {
            pModels.clear()
        }
        pAdapter = AreaAdapter(this, pModels)
        data_jg.adapter = pAdapter
        pAdapter?.notifyDataSetChanged()

        pModel = AreaModel("0", "全部", false)
        pModels.add(pModel!!)
        pModel = AreaModel("1", "面议", false)
        pModels.add(pModel!!)
        pModel = AreaModel("2", "2000元及以下", false)
        pModels.add(pModel!!)
        pModel = AreaModel("3", "2001元-4000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("4", "4001元-6000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("5", "6001元-8000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("6", "8001元-10000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("7", "10001元-12000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("8", "12001元-14000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("9", "14001元-16000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("10", "16001元-18000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("11", "18001元-20000元", false)
        pModels.add(pModel!!)
        pModel = AreaModel("12", "20000元以上", false)
        pModels.add(pModel!!)
        val mId = SharePerformanceUtils().getShareInfoStr("STR_INFO", "id2")
        var mInt = 0
        for (i in pModels.indices) {
            if (pModels[i].id == mId) {

                pModels[i].isChecked = true
                mInt += 1
            }
        }
        if (mInt == 0) {
            pModels[0].isChecked = true
        }
        pAdapter?.notifyDataSetChanged()
    }


    /**
     * 获取筛选弹出框里的桌数数据
     */
    private fun getZsData() {
        // Same scheme as getPriceData, with ids 0 to 11 and the saved id3. It notifies the
        // zsAdapter that init created, so it must run after init.
        if (zsModels.isNotEmpty()) {
            zsModels.clear()
        }
        zsModel = AreaModel("0", "全部", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("1", "10桌及以下", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("2", "11-20桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("3", "21-30桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("4", "31-40桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("5", "41-50桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("6", "51-60桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("7", "61-70桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("8", "71-80桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("9", "81-90桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("10", "91-100桌", false)
        zsModels.add(zsModel!!)
        zsModel = AreaModel("11", "100桌以上", false)
        zsModels.add(zsModel!!)
        val mId = SharePerformanceUtils().getShareInfoStr("STR_INFO", "id3")
        var mInt = 0
        for (i in zsModels.indices) {
            if (zsModels[i].id == mId) {
                zsModels[i].isChecked = true
                mInt += 1
            }
        }
        if (mInt == 0) {
            zsModels[0].isChecked = true
        }
        zsAdapter?.notifyDataSetChanged()
    }

    private fun getAreaData() {//区域
        //获取在用城市的ccode
        val ccode = if (SharePerformanceUtils().getShareInfoStr("CITY_INFO","ccode") != ""){
            SharePerformanceUtils().getShareInfoStr("CITY_INFO","ccode")!!
        } else {//获取当前所在城市失败
            "2"//传入固定城市
        }
    RestClient.getInstance().getCity(ccode)
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    try {
                        val string = response?.body().toString()
                        val jsonObj = JSONObject(string)
                        val code = jsonObj.getString("code")
                        val msg = jsonObj.getString("msg")
                        val jsonData = jsonObj.getString("data")
                        if (code == "200") {
                            // Same rebuild as getTypeData: 全部 (id -1) first, then the server
                            // areas, with the entry matching the saved id4 checked, or 全部
                            // otherwise. Overlapping calls leave the list from the last response.
                            if (pcModels.isNotEmpty()) {
                                pcModels.clear()
                            }
                            //添加全部一项到最前面
                            pcModels.add(AreaModel("-1", "全部", false))
                            val array = JSONArray(jsonData)
                            for (i in 0 until array.length()) {
                                val itemObj = array.getJSONObject(i)
                                val id = itemObj.getString("id")
                                val pName = itemObj.getString("name")
                                pcModel = AreaModel(id, pName, false)
                                pcModels.add(pcModel!!)
                            }
                            val mId = SharePerformanceUtils().getShareInfoStr("STR_INFO", "id4")
                            var mInt = 0
                            for (i in pcModels.indices) {
                                if (pcModels[i].id == mId) {

                                    pcModels[i].isChecked = true
                                    mInt += 1
                                }
                            }
                            if (mInt == 0) {
                                pcModels[0].isChecked = true
                            }
                            pcAdapter?.notifyDataSetChanged()
                        } else {
                            CustomToast.showToast(this@TenModelListActivity, msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call<String>) {
                    Utils().requestError(this@TenModelListActivity)
                }

            })

    }

    /**
     * Page 1 clears the list and redraws at once, so old rows vanish before the new page arrives.
     * requestPage keeps the page this call asked for, so callbacks can tell whether a response
     * still matches.
     */
    private fun getData() {
        if (tenModelListModels.isNotEmpty() && page == 1) {
            tenModelListModels.clear()
            tenModelListAdapter?.notifyDataSetChanged()
        }
        val requestPage = page
        RestClient.getInstance().getNineModelList(key,page.toString(), fwlx, zhuoshu_qj, price_qj, area)
            .enqueue(object : Callback("getNineModelList") {
                // Rolls page back only when no later call has changed it and this was a load-more,
                // so the next load-more asks for the same page again. For example, a failed page 3
                // leaves page at 2.
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@TenModelListActivity)

                    // 加载失败，回退页码

                    if (requestPage == page && page > 1) {
                        page--
                    }

                }

                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    // Drops a late load-more response when a refresh or tab change has since reset
                    // page to 1, so stale rows are not appended to the new first page.
                    if (requestPage > 1 && page == 1) return
                    try {
                        val string = response?.body().toString()
                        Log.e("dd","ddd==="+string)
                        val mResult = JSONObject(string)
                        val code = mResult.getString("code")
                        val msg = mResult.getString("msg")
                        val data = mResult.getString("data")
                        if (code == "200") {

                            // Clears again for page 1, so when two page-1 requests overlap, each
                            // response replaces the list instead of appending to it.
                            if (tenModelListModels.isNotEmpty() && page == 1) {
                                tenModelListModels.clear()
                            }
                            val mArray = JSONArray(data)
                            // An empty page 1 leaves the list empty without touching load-more; an
                            // empty later page marks load-more as finished.
                            if (mArray.length() == 0) {
                                tenModelListAdapter?.notifyDataSetChanged()
                                if (page>1)
                                    mSmartRefreshLayout?.setLoadmoreFinished(true)
                            } else {
                                for (i in 0 until mArray.length()) {
                                    val mObject = mArray.getJSONObject(i)
                                    // Keys read with getString are required and throw
                                    // JSONException when absent, which the catch below only
                                    // prints. Keys read behind has() fall back to a default.
                                    val id = mObject.getString("id")
                                    val img_a = mObject.getString("lb_img_a")
                                    val img_b = mObject.getString("lb_img_b")
                                    val img_c = mObject.getString("lb_img_c")
                                    val img_d = mObject.getString("lb_img_d")
                                    val name = mObject.getString("sj_name")
                                    val start = mObject.getString("paiming")
                                    val remark = mObject.getString("xingfuzhi")
                                    val visitCount = mObject.getString("hg_sl")
                                    val understandCount = mObject.getString("zs_sl")
                                    val followCount = mObject.getString("jb_sl")
                                    val saveCount =
                                        if (mObject.has("dz"))
                                            mObject.getString("dz")
                                        else
                                            "0"
                                    val img1 =
                                        if (mObject.has("img1"))
                                            mObject.getString("img1")
                                        else
                                            ""
                                    val img2 =
                                        if (mObject.has("img2"))
                                            mObject.getString("img2")
                                        else
                                            ""
                                    val img3 =
                                        if (mObject.has("img3"))
                                            mObject.getString("img3")
                                        else
                                            ""
                                    val phone =
                                        if (mObject.has("phone"))
                                            mObject.getString("phone")
                                        else
                                            ""
                                    // Normalises the logo: empty or the text null becomes
                                    // Utils.defLogoUrl, and a value starting with http is kept.
                                    // Any other value is treated as a relative path, prefixed with
                                    // Utils.baseUrl for key other and Utils.baseTempUrl for every
                                    // other key. For example, up/a.png under key car becomes
                                    // Utils.baseTempUrl + up/a.png.
                                    val logo =
                                        (if (mObject.has("logo"))
                                            mObject.getString("logo")
                                        else
                                            "").let {
                                                if (it == "" || it == "null") {
                                                    Utils.defLogoUrl
                                                } else {
                                                    if (!it.startsWith("http")) {
                                                        if (key == "other") {
                                                            Utils.baseUrl + it
                                                        } else {
                                                            Utils.baseTempUrl + it
                                                        }
                                                    } else {
                                                        it
                                                    }
                                                }
                                            }
                                    val price =
                                        if (mObject.has("price"))
                                            mObject.getString("price")
                                        else
                                            ""
                                    // The value passed as video comes from a key-specific field:
                                    // spzs for performance, syzs for other and video for every
                                    // other key. An absent field gives an empty string.
                                    val threeCount =
                                        when (key) {
                                            "performance" -> {
                                                if (mObject.has("spzs"))
                                                    mObject.getString("spzs")
                                                else
                                                    ""
                                            }
                                            "other" -> {
                                                if (mObject.has("syzs"))
                                                    mObject.getString("syzs")
                                                else
                                                    ""
                                            }
                                            else -> {
                                                if (mObject.has("video"))
                                                    mObject.getString("video")
                                                else
                                                    ""
                                            }
                                        }

                                    val videoB =
                                        if (mObject.has("video2")) mObject.getString("video2") else ""
                                    // The text null in any letter case and empty strings both
                                    // become empty, so video and videoA hold either a usable value
                                    // or an empty string.
                                    val video =
                                        if (threeCount.lowercase() != "null" && threeCount.isNotEmpty()) {
                                            threeCount
                                        } else {
                                            ""
                                        }
                                    val videoA =
                                        if (videoB.lowercase() != "null" && videoB.isNotEmpty()) {
                                            videoB
                                        } else {
                                            ""
                                        }
                                    // Builds up to four images, skipping empty and null entries,
                                    // with the same base-URL choice as the logo. Order a, b, c, d
                                    // is kept, so imgs[0] is the first one present.
                                    val images = ArrayList<String>()
                                    if (key == "other") {
                                        if (img_a != "" && img_a != "null")
                                            images.add(Utils.baseUrl + img_a)
                                        if (img_b != "" && img_b != "null")
                                            images.add(Utils.baseUrl + img_b)
                                        if (img_c != "" && img_c != "null")
                                            images.add(Utils.baseUrl + img_c)
                                        if (img_d != "" && img_d != "null")
                                            images.add(Utils.baseUrl + img_d)
                                    } else {
                                        if (img_a != "" && img_a != "null")
                                            images.add(Utils.baseTempUrl + img_a)
                                        if (img_b != "" && img_b != "null")
                                            images.add(Utils.baseTempUrl + img_b)
                                        if (img_c != "" && img_c != "null")
                                            images.add(Utils.baseTempUrl + img_c)
                                        if (img_d != "" && img_d != "null")
                                            images.add(Utils.baseTempUrl + img_d)
                                    }

                                    ninelistModel =
                                        TenModelListModel(
                                            id,
                                            images,
                                            name,
                                            start,
                                            remark,
                                            visitCount,
                                            understandCount,
                                            followCount,
                                            saveCount,
                                            img1, img2, img3, phone, logo, price, video, videoA
                                        )
                                    tenModelListModels.add(ninelistModel!!)
                                }

                                // 调试日志
                                Log.e("TenModelList", "Page: $page, Loaded items: ${mArray.length()}, Total items: ${tenModelListModels.size}")

                                tenModelListAdapter?.notifyDataSetChanged()
                                // Load-more is marked finished when a page returns fewer than 10
                                // rows; a page of 10 or more leaves it open for the next page.
                                mSmartRefreshLayout?.setLoadmoreFinished(!(mArray.length()>=10))

                                data_list?.post {
                                    data_list?.requestLayout() // 强制触发 RecyclerView 的异步布局更新
                                }
                            }
                        } else {
                            // Non-200 codes show msg and leave the list as it is, except that a
                            // page-1 call already cleared it in getData.
                            CustomToast.showToast(this@TenModelListActivity, msg)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * tablayout 选中offset重调
     * @return 偏移
     */
    private fun getTablayoutOffsetWidth(index: Int): Int {
        // Every tab label has four characters, so each entry stands for one tab's text. The offset
        // for index n is 14 per character over the n entries before it plus 12 per tab. For index
        // 3, 12 characters give 14*12 + 3*12 = 204, which recomputeTlOffset1 scales by density.
        // The nine entries cover indexes up to 9.
        val strList: List<String> = listOf(
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店",
            "婚礼酒店"
        )
        var mTotalStr = ""
        for (i in 0 until index) {
            mTotalStr += strList[i]
        }
        return ((14 * mTotalStr.length) + (index * 12))
    }

    /**
     * 定位到指定位置
     */
    private fun recomputeTlOffset1(index: Int) {
        // Selects the tab first. Index 0 is already selected, so only the empty onTabReselected
        // runs. Any other index fires onTabSelected, which reloads the same saved filter and
        // starts a page-1 list fetch and a banner fetch. An index with no tab skips selection.
        if (tabLayout.getTabAt(index) != null) {
            tabLayout.getTabAt(index)!!.select()
        }
        val offset =
            (getTablayoutOffsetWidth(index) * this.resources.displayMetrics.density).toInt()
        // The scroll is posted so it runs after the tab strip has been laid out; at density 3.0,
        // index 3 scrolls to 612 px.
        tabLayout.post{
            tabLayout.smoothScrollTo(offset, 0)
        }
    }


}
