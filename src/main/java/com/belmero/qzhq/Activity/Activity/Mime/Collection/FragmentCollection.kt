/*
 * Shows one category of collected listings as a pull-to-refresh, paged list fetched from the
 * server's collection endpoint. The category string arrives in the "key" argument, and onStart
 * reads it, resets to page 1, wires the refresh header and footer, builds the adapter over
 * tenModelListModels and requests the first page. Each getData call parses one JSON page into
 * TenModelListModel rows, replacing the list on page 1 and appending on later pages, then tells
 * the adapter and the footer whether more may follow. Pull-down and load-more only change page and
 * call getData again, and tapping a row opens the detail screen chosen by key with that row's id.
 */
package com.belmero.qzhq.Activity.Activity.Mime.Collection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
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
import com.belmero.qzhq.Adapter.Adapter.TenModelListAdapter
import com.belmero.qzhq.Adapter.Model.TenModelListModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.LayoutManagerUtils
import com.belmero.qzhq.Utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class FragmentCollection : BaseFragment() {
    /**
     * Set in findViews from onCreateView. initRefresh and every successful response dereference it
     * with !!, so the view must have been created before either runs.
     */
    private var mSmartRefreshLayout: SmartRefreshLayout? = null

    /**
     * The layout must contain both ids, because later code uses the results with !! and would
     * throw on a missing view.
     */
    private fun findViews(v: View) {
        mSmartRefreshLayout = v.findViewById(R.id.smart_refresh_layout)
        dataList = v.findViewById(R.id.data_list)
    }

    private var dataList: RecyclerView? = null
    /**
     * Category name taken from the arguments on each onStart. It selects the request, which JSON
     * field becomes the first video (performance and other differ) and which detail activity a tap
     * opens.
     */
    private var key: String = ""
    private var tenModelListAdapter: TenModelListAdapter? = null
    private var tenModelListModels: ArrayList<TenModelListModel> = ArrayList()
    /**
     * Builds a separate fragment instead of configuring this one, and leaves the receiver
     * unchanged. The key is stored under "key", the same name onStart reads back.
     */
    fun newInstance(key: String): FragmentCollection {
        val args = Bundle()
        args.putString("key", key)
        val fragment = FragmentCollection()
        fragment.arguments = args
        return fragment
    }

    /**
     * One-based page last asked for. Refresh sets it to 1, and load-more raises it before
     * fetching. A failed later page lowers it again, so the next load-more retries that page.
     */
    private var page: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_collection, container, false);
        findViews(view)
        return view;
    }

    /**
     * Runs every time the fragment is started, not only once. Coming back to it therefore resets
     * to page 1, rebuilds the adapter and listeners and reloads from scratch. Without arguments,
     * nothing is set up at all.
     */
    override fun onStart() {
        super.onStart()
        if (arguments == null) return
        // If the bundle has no "key", getString yields null and toString turns it into the text
        // "null", which matches no category branch.
        key = arguments!!.getString("key").toString()
        page = 1
        initRefresh()
        init()
        getData()
    }


    private fun getData() {
        checekNetIsConneted()
        // Snapshot of the page this request is for. The field page can change through a refresh or
        // another load-more before the callback runs, and the checks below compare the two values.
        val requestPage = page
        RestClient.getInstance().getCollection(key, requestPage.toString())
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    // A later page that answers after a refresh has set page back to 1 is stale
                    // and dropped, so it is never appended to the fresh first page. Example: page
                    // 3 is requested, the user pulls down, page becomes 1, and the page-3 reply
                    // ends here.
                    if (requestPage > 1 && page == 1) return
                    val json = JSONObject(response!!.body())
                    val code: String = json.getString("code")
                    json.getString("msg")
                    val data = json.getString("data")
                    // Only code "200" counts as success, and data must then be the text of a JSON
                    // array.
                    if (code == "200") {
                        // This is the same ArrayList instance handed to the adapter in init(). Page
                        // 1 clears it; later pages are added to it. It is never reassigned.
                        if (page == 1) {
                            tenModelListModels.clear()
                        }
                        val dataArray = JSONArray(data)
                        for (i in 0 until dataArray.length()) {
                            val jsonObject = dataArray.getJSONObject(i)
                            // These fields are read with getString, which throws JSONException
                            // when a key is missing, so every row must carry them. The fields that
                            // may be absent are checked with has and defaulted, to "0" for dz and
                            // to empty for the rest.
                            val id: String = jsonObject.getString("id")
                            val lb_img_a: String = jsonObject.getString("lb_img_a")
                            val lb_img_b: String = jsonObject.getString("lb_img_b")
                            val lb_img_c: String = jsonObject.getString("lb_img_c")
                            val lb_img_d: String = jsonObject.getString("lb_img_d")
                            val sj_name: String = jsonObject.getString("sj_name")
                            val paiming: String = jsonObject.getString("paiming")
                            val xingfuzhi: String = jsonObject.getString("xingfuzhi")
                            val hg_sl: String = jsonObject.getString("hg_sl")
                            val zs_sl: String = jsonObject.getString("zs_sl")
                            val jb_sl: String = jsonObject.getString("jb_sl")
                            val dz: String = if (jsonObject.has("dz")) jsonObject.getString("dz") else "0"
                            val img1 = if (jsonObject.has("img1")) jsonObject.getString("img1") else ""
                            val img2 = if (jsonObject.has("img2")) jsonObject.getString("img2") else ""
                            val img3 = if (jsonObject.has("img3")) jsonObject.getString("img3") else ""
                            val phone = if (jsonObject.has("phone")) jsonObject.getString("phone") else ""
                            var logo = if (jsonObject.has("logo")) jsonObject.getString("logo") else ""
                            // Logo becomes empty when it is missing, empty or "null". It stays as
                            // it is when it already starts with http, and otherwise Utils.baseUrl
                            // is prefixed, so "logo.png" becomes Utils.baseUrl + "logo.png".
                            logo = if (logo == "" || logo == "null") {
                                ""
                            } else {
                                if (logo.startsWith("http")) logo else Utils.baseUrl + logo
                            }
                            val price = if (jsonObject.has("price")) jsonObject.getString("price") else ""
                            // The first video comes from a different field per category: spzs for
                            // performance, syzs for other, and video for every other key.
                            var video: String = when (key) {
                                "performance" -> {
                                    if (jsonObject.has("spzs")) jsonObject.getString("spzs") else ""
                                }
                                "other" -> {
                                    if (jsonObject.has("syzs")) jsonObject.getString("syzs") else ""
                                }
                                else -> {
                                    if (jsonObject.has("video")) jsonObject.getString("video") else ""
                                }
                            }
                            var video2: String =
                                if (jsonObject.has("video2")) jsonObject.getString("video2") else ""
                            // Both video strings are normalised so that the text null in any
                            // letter case, or an empty value, becomes empty. The model then gets
                            // either a real value or an empty string.
                            video = if (video.toLowerCase(Locale.ROOT) == "null" || video.isEmpty()) {
                                ""
                            } else {
                                video
                            }
                            video2 = if (video2.toLowerCase(Locale.ROOT) == "null" || video2.isEmpty()) {
                                ""
                            } else {
                                video2
                            }
                            // Carousel images keep their a-to-d order and skip entries that are
                            // empty or "null". Unlike logo, each one is prefixed with
                            // Utils.baseUrl without an http check. Example: a = "x.jpg", b =
                            // "null", c = "", d = "y.jpg" gives two entries.
                            val lb_imgs: ArrayList<String> = ArrayList()
                            if (lb_img_a != "" && lb_img_a != "null") {
                                lb_imgs.add(Utils.baseUrl + lb_img_a)
                            }
                            if (lb_img_b != "" && lb_img_b != "null") {
                                lb_imgs.add(Utils.baseUrl + lb_img_b)
                            }
                            if (lb_img_c != "" && lb_img_c != "null") {
                                lb_imgs.add(Utils.baseUrl + lb_img_c)
                            }
                            if (lb_img_d != "" && lb_img_d != "null") {
                                lb_imgs.add(Utils.baseUrl + lb_img_d)
                            }
                            val tenModelListModel = TenModelListModel(
                                id,
                                lb_imgs,
                                sj_name,
                                paiming,
                                xingfuzhi,
                                hg_sl,
                                zs_sl,
                                jb_sl,
                                dz,
                                img1,
                                img2,
                                img3,
                                phone,
                                logo,
                                price,
                                video,
                                video2
                            )
                            tenModelListModels.add(tenModelListModel)
                        }
                        // The whole data set is refreshed, because page 1 may have replaced every
                        // row rather than appended some.
                        tenModelListAdapter!!.notifyDataSetChanged()
                        // Ten rows is treated as a full page. Fewer rows, for example 7, marks
                        // loading as finished so the footer stops offering more. Exactly 10 leaves
                        // it open, so a last full page costs one more request that comes back
                        // short or empty.
                        mSmartRefreshLayout!!.setLoadmoreFinished(dataArray.length() < 10)
                    } else if (requestPage > 1) {
                        // A rejected later page is undone so the next load-more asks for the same
                        // page again. Page 1 has nothing to undo.
                        page = requestPage - 1
                    }
                }

                override fun onError(call: Call<String>) {
                    // On failure the counter is lowered only if it still equals this request's
                    // page, so a refresh or newer load-more that already moved page is not
                    // overwritten. Example: page 3 fails while page is still 3, and page goes back
                    // to 2.
                    if (page == requestPage && requestPage > 1) page = requestPage - 1
                    Utils().requestError(activity)
                }
            })
    }

    /**
     * Creates a new adapter around the shared list on each onStart and attaches it. Both lambdas
     * given to TenModelListAdapter do the same thing: they map key to one of ten detail activities
     * and start it with the tapped row's id under "id". Any other key does nothing. The index i is
     * used directly on tenModelListModels, so it must be a position in that list.
     */
    private fun init() {
        tenModelListAdapter = TenModelListAdapter(activity, tenModelListModels, { i: Int, view: View? ->

            when (key) {
                "performance" -> startActivity(
                    Intent(activity, PerformanceDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "cosmetics" -> startActivity(
                    Intent(activity, CosmeticsDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "car" -> startActivity(
                    Intent(activity, CarDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "plan" -> startActivity(
                    Intent(activity, PlanDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "dress" -> startActivity(
                    Intent(activity, DressDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "emcee" -> startActivity(
                    Intent(activity, EmceeDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "hotel" -> startActivity(
                    Intent(activity, HotelDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "other" -> startActivity(
                    Intent(activity, OtherDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "shoot" -> startActivity(
                    Intent(activity, ShootDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "photography" -> startActivity(
                    Intent(activity, PhotographyDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
            }
        }) { i, view ->
            when (key) {
                "performance" -> startActivity(
                    Intent(activity, PerformanceDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "cosmetics" -> startActivity(
                    Intent(activity, CosmeticsDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "car" -> startActivity(
                    Intent(activity, CarDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "plan" -> startActivity(
                    Intent(activity, PlanDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "dress" -> startActivity(
                    Intent(activity, DressDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "emcee" -> startActivity(
                    Intent(activity, EmceeDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "hotel" -> startActivity(
                    Intent(activity, HotelDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "other" -> startActivity(
                    Intent(activity, OtherDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "shoot" -> startActivity(
                    Intent(activity, ShootDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
                "photography" -> startActivity(
                    Intent(activity, PhotographyDetailsActivity::class.java).putExtra(
                        "id",
                        tenModelListModels[i].id
                    )
                )
            }
        }
        // activity!! needs the fragment to be attached, which holds by the time onStart calls
        // init.
        dataList!!.layoutManager = LayoutManagerUtils.LinearLayout(activity!!, 1)
        dataList!!.setHasFixedSize(true)
        dataList!!.setItemViewCacheSize(20)
        // With nested scrolling off, this list does not hand its scroll events to an enclosing
        // scrolling parent.
        dataList!!.isNestedScrollingEnabled = false
        dataList!!.adapter = tenModelListAdapter
        tenModelListAdapter!!.notifyDataSetChanged()

    }

    /**
     * Runs on each onStart. The set-listener calls replace the previous listeners instead of
     * adding more.
     */
    private fun initRefresh() {
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(activity).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout!!.setRefreshFooter(ClassicsFooter(activity).setDrawableArrowSize(20.0f))
        mSmartRefreshLayout!!.setOnRefreshListener { refreshLayout: RefreshLayout ->
            page = 1
            getData()
            // The header is closed right after the request is sent, before any reply arrives. The
            // list itself changes later, in onSuccess.
            refreshLayout.finishRefresh()
        }
        // page is raised before getData so the request carries the new page number. If that page
        // fails, the callbacks lower it again.
        mSmartRefreshLayout!!.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            page++
            getData()
            // The footer closes after a fixed 1000 ms delay, whatever the response. Whether more
            // can load is then decided by setLoadmoreFinished in onSuccess.
            refreshLayout.finishLoadMore(1000)
        }
    }
}
