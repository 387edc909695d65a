/*
 * Searches listings by keyword within one of ten categories and shows the paged results in a list
 * whose rows open a details screen for each category. initData wires the views, then the refresh
 * header and footer, then the adapter. After that, a search tap, a pull-to-refresh or a load-more
 * all go through getData, which shares the key, model and page fields. getData parses each result
 * row into a TenModelListModel and adds it to the list the adapter shows. The category picked in
 * the popup only takes effect on the next request, and listModel records which category the rows
 * on screen belong to.
 */
package com.belmero.qzhq.Activity.Activity.Home

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.LayoutManagerUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.solvolia.zgyd_app.activity.PopWindowsUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class SearchActivity : BaseActivity() {

    private var backImage: RelativeLayout? = null
    private var contentLayout: LinearLayout? = null
    private var mSmartRefreshLayout: SmartRefreshLayout? = null
    private var dataList: RecyclerView? = null
    private var tenModelListAdapter: TenModelListAdapter? = null
    /**
     * Rows shown by the adapter; this list is passed to TenModelListAdapter in init, and every
     * change to it here is followed by notifyDataSetChanged.
     */
    private val tenModelListModels: ArrayList<TenModelListModel> = ArrayList()
    private var mpopupWindow: PopupWindow? = null
    private var name: TextView? = null
    /**
     * Keyword from the last search tap; pull-to-refresh and load-more reuse it without rereading
     * the text field, so edits to the field only count after another search tap.
     */
    private var key:String=""
    private var tvSearch: TextView? = null
    private var edtSearch: EditText? = null
    /**
     * Category sent with each request and set by the popup options; it can differ from listModel
     * until a page-1 response for it arrives.
     */
    private var model :String="hotel"
    /**
     * One-based page of the current request: search and refresh set it to 1, load-more adds one,
     * and a failed later-page request subtracts one again.
     */
    private var page :Int=1
    private var anchorView: View? = null

    /**
     * Holds the model last built while parsing; each parsed row overwrites it.
     */
    private var ninelistModel: TenModelListModel? = null
    // Category of the results currently in the list.
    private var listModel: String = "hotel"

    /**
     * 弹出PopWindow菜单
     */
    private fun chooseData(mContext: Activity) {
        val contentView: View =  mContext.layoutInflater.inflate(R.layout.pop_choose_data, null)
        val option1 = contentView.findViewById<TextView>(R.id.t1)
        val option2 = contentView.findViewById<TextView>(R.id.t2)
        val option3 = contentView.findViewById<TextView>(R.id.t3)
        val option4 = contentView.findViewById<TextView>(R.id.t4)
        val option5 = contentView.findViewById<TextView>(R.id.t5)
        val option6 = contentView.findViewById<TextView>(R.id.t6)
        val option7 = contentView.findViewById<TextView>(R.id.t7)
        val option8 = contentView.findViewById<TextView>(R.id.t8)
        val option9 = contentView.findViewById<TextView>(R.id.t9)
        val option10 = contentView.findViewById<TextView>(R.id.t10)
        val itemUtils = Utils()
        // Popup width is the first value Utils.getViewWH reports for the category label plus 30,
        // so a reported 120 gives a 150-wide menu.
        val w = itemUtils.getViewWH(name)[0] as Int
        val viewWidth = w+30
        // Horizontal offset of 55 dp, converted to pixels for showAsDropDown.
        val xoff = Utils.dp2px(this@SearchActivity, 55f).toFloat()

        //创建popupWindow
        mpopupWindow = PopupWindow(contentView,
            viewWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT, true)
        //设置背景
        val dw = ColorDrawable(16777215)
        //背景颜色设置
        mpopupWindow!!.setBackgroundDrawable(dw)
        // Anchored below the view with id v, shifted right by xoff and up by 10 pixels.
        mpopupWindow!!.showAsDropDown(findViewById(R.id.v),  xoff.toInt(), -10)
        //设置背景颜色变暗
        Utils().BackgroudAlpha(0.5f,mContext)
        // The window behind is dimmed to 0.5 alpha while the menu is open; this listener restores
        // full alpha whichever way the popup closes.
        mpopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            Utils().BackgroudAlpha(1f,mContext)
        })
        // Returning false means the content view itself never consumes a touch.
        contentView.setOnTouchListener(View.OnTouchListener { view, event -> false })
        // Each option dismisses the menu, copies its label into the category view and sets model;
        // no request is sent, so the shown rows keep their category until the next search or
        // refresh.
        option1.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option1.text.toString()
            model="hotel"
        }
        option2.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option2.text.toString()
            model="photography"
        }
        option3.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option3.text.toString()
            model="car"
        }
        option4.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option4.text.toString()
            model="dress"
        }
        option5.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option5.text.toString()
            model="plan"
        }
        option6.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option6.text.toString()
            model="emcee"
        }
        option7.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option7.text.toString()
            model="cosmetics"
        }
        option8.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option8.text.toString()
            model="shoot"
        }
        option9.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option9.text.toString()
            model="performance"
        }
        option10.setOnClickListener {
            mpopupWindow?.dismiss()
            name!!.text = option10.text.toString()
            model="other"
        }
    }

    /**
     * Looks up the views and attaches click handlers; it runs before init, so tenModelListAdapter
     * is still null here and is only dereferenced when a click comes later.
     */
    private fun findViews() {
        mSmartRefreshLayout = findViewById(R.id.mSmartReFreshLayout)
        dataList = findViewById(R.id.tenList)
        contentLayout = findViewById(R.id.contentLayout)
        backImage = findViewById(R.id.backImage)
        name = findViewById(R.id.name)
        edtSearch = findViewById(R.id.edt_search)
        tvSearch = findViewById(R.id.tv_search)
        anchorView = findViewById(R.id.v)
        backImage!!.setOnClickListener {
            finish()
        }

        // The keyboard is closed before the category popup opens.
        name!!.setOnClickListener {
            Utils().closeKeyBoard(this)
            chooseData(this)
        }

        // Stores the typed keyword, empties the shown rows at once so old results vanish before
        // the reply, and restarts at page 1.
        tvSearch!!.setOnClickListener {
            Utils().closeKeyBoard(this)
            key = edtSearch!!.getText().toString()
            if (tenModelListModels.isNotEmpty()){
                tenModelListModels.clear()
                tenModelListAdapter!!.notifyDataSetChanged()
            }
            page=1
            getData()
        }

    }

    /**
     * Requests the current page for key and model and merges the reply into the list: page 1
     * replaces the rows, later pages append, and a failure rolls page back so the next load-more
     * retries it.
     */
    private fun getData(){
        checekNetIsConneted()
        // Page and category are captured at send time so the callbacks can tell whether page moved
        // on while the request was in flight.
        val requestPage = page
        val requestModel = model
        RestClient.getInstance()!!.getSearch(key,model,page.toString()).enqueue(object :
            Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                // A later-page reply that arrives after a search or refresh reset page to 1 is
                // dropped; for example, if page 3 is in flight and the user refreshes, page 3's
                // reply is ignored rather than appended to the new results.
                if (requestPage > 1 && page == 1) return
                val responsestring = response!!.body()
                val jsonObject = JSONObject(responsestring)

                // org.json getString throws if code, msg or data is absent; only code "200"
                // updates the list, and any other code shows msg as a toast and leaves rows and
                // page unchanged.
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if ("200" == code) {
                    // Page 1 clears the rows here too, because pull-to-refresh does not clear them
                    // before requesting, and it fixes listModel to the category this request used.
                    if (requestPage==1){
                        tenModelListModels.clear()
                        listModel = requestModel
                    }
                    val jsonArray = JSONArray(data)
                    // An empty page returns before the load-more flag is updated, once the list
                    // (cleared on page 1) is shown.
                    if (jsonArray.length()==0){
                        tenModelListAdapter!!.notifyDataSetChanged()
                        return
                    }
                    for (i in 0 until jsonArray.length()) {
                        val jsonObjectData = jsonArray.getJSONObject(i)

                        // These eleven fields are required: a row missing any of them makes
                        // getString throw.
                        val id = jsonObjectData.getString("id")
                        val lb_img_a = jsonObjectData.getString("lb_img_a")
                        val lb_img_b = jsonObjectData.getString("lb_img_b")
                        val lb_img_c = jsonObjectData.getString("lb_img_c")
                        val lb_img_d = jsonObjectData.getString("lb_img_d")
                        val sj_name = jsonObjectData.getString("sj_name")
                        val paiming = jsonObjectData.getString("paiming")
                        val xingfuzhi = jsonObjectData.getString("xingfuzhi")
                        val hg_sl = jsonObjectData.getString("hg_sl")
                        val zs_sl = jsonObjectData.getString("zs_sl")
                        val jb_sl = jsonObjectData.getString("jb_sl")

                        // Optional fields get a default when absent: dz becomes "0" and the others
                        // become an empty string.
                        val dz =
                            if (jsonObjectData.has("dz")) {
                                jsonObjectData.getString("dz")
                            }
                            else {
                                "0"
                            }

                        val img1 =
                            if (jsonObjectData.has("img1")) {
                                jsonObjectData.getString("img1")
                            }
                            else {
                                ""
                            }

                        val img2 =
                            if (jsonObjectData.has("img2")) {
                                jsonObjectData.getString("img2")
                            }
                            else {
                                ""
                            }

                        val img3 =
                            if (jsonObjectData.has("img3")) {
                                jsonObjectData.getString("img3")
                            }
                            else {
                                ""
                            }

                        val phone=
                            if (jsonObjectData.has("phone")) {
                                jsonObjectData.getString("phone")
                            }
                            else {
                                ""
                            }

                        var logo= if (jsonObjectData.has("logo")) {
                            jsonObjectData.getString("logo")
                        }
                        else {
                            ""
                        }

                        // An empty or literal "null" logo becomes empty, a value starting with
                        // http is kept, and anything else gets Utils.baseUrl prefixed, so
                        // "up/a.png" becomes Utils.baseUrl + "up/a.png".
                        if ( logo != "" && logo != "null") {
                            logo =
                                if (logo.startsWith("http")) {
                                    logo
                                }
                                else {
                                    Utils.baseUrl + logo
                                }
                        }
                        else {
                            logo = ""
                        }

                        val price=
                            if (jsonObjectData.has("price")) {
                                jsonObjectData.getString("price")
                            }
                            else {
                                ""
                            }

                        var video=
                            if (jsonObjectData.has("video")) {
                                jsonObjectData.getString("video")
                            }
                            else {
                                ""
                            }
                        var video2=
                            if (jsonObjectData.has("video2")) {
                                jsonObjectData.getString("video2")
                            }
                            else {
                                ""
                            }
                        // The literal "null" in any letter case, such as "NULL", becomes an empty
                        // string; every other value is kept as it is.
                        video = if ( video.lowercase(Locale.ROOT) != "null") {
                            if (video.isEmpty()){
                                ""
                            }
                            else{
                                video
                            }
                        }
                        else {
                            ""
                        }

                        video2 = if ( video2.lowercase(Locale.ROOT) != "null") {
                            if (video2.isEmpty()){
                                ""
                            }
                            else{
                                video2
                            }
                        }
                        else {
                            ""
                        }

                        // Carousel images are added in a, b, c, d order, each prefixed with
                        // Utils.baseUrl and skipped when empty or "null", so imgs holds zero to
                        // four entries.
                        val imgs = ArrayList<String>()
                        if ( lb_img_a != "" && lb_img_a != "null") {
                            imgs.add(Utils.baseUrl + lb_img_a)
                        }
                        if ( lb_img_b != "" && lb_img_b != "null") {
                            imgs.add(Utils.baseUrl + lb_img_b)
                        }
                        if ( lb_img_c != "" && lb_img_c != "null") {
                            imgs.add(Utils.baseUrl + lb_img_c)
                        }
                        if ( lb_img_d != "" && lb_img_d != "null") {
                            imgs.add(Utils.baseUrl + lb_img_d)
                        }

                        ninelistModel = TenModelListModel(id, imgs, sj_name, paiming, xingfuzhi, hg_sl, zs_sl, jb_sl,dz,img1,img2,img3,phone,logo,price,video,video2)
                        tenModelListModels.add(ninelistModel!!)
                    }
                    tenModelListAdapter!!.notifyDataSetChanged()
                    val dataSize = jsonArray.length()
                    // Fewer than ten rows marks the last page and stops load-more, as with seven
                    // rows; exactly ten leaves load-more enabled.
                    if (dataSize < 10) { mSmartRefreshLayout!!.setLoadmoreFinished(true) }
                    else { mSmartRefreshLayout!!.setLoadmoreFinished(false) }
                }
                else {
                    CustomToast.showToast(this@SearchActivity, msg)
                }
            }
            override fun onError(call: Call<String>) {
                // Only a failed later page that page still points at is rolled back: if page 3
                // fails, page becomes 2, so the next load-more asks for 3 again; page 1 is never
                // decremented.
                if (requestPage == page && page > 1) page--
                Utils().requestError(this@SearchActivity)
            }
        })
    }

    /**
     * Builds the adapter with two row callbacks and attaches it to the list; it must run after
     * findViews because it dereferences dataList.
     */
    private fun init() {
        tenModelListAdapter =
            TenModelListAdapter(this, tenModelListModels,
                { pos, _ ->
                    when (listModel) {
                        "performance" -> {
                            // Rows open the details screen for listModel, not model, so picking a
                            // new category without searching still opens the matching screen; each
                            // screen gets the row's id as the "id" extra, and an unmatched
                            // category opens nothing.
                            startActivity(Intent(this@SearchActivity, PerformanceDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }

                        "cosmetics" -> {
                            startActivity(Intent(this@SearchActivity, CosmeticsDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "car" -> {
                            startActivity(Intent(this@SearchActivity, CarDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "plan" -> {
                            startActivity(Intent(this@SearchActivity, PlanDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "dress" -> {
                            startActivity(Intent(this@SearchActivity, DressDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "emcee" -> {
                            startActivity(Intent(this@SearchActivity, EmceeDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "hotel" -> {
                            startActivity(Intent(this@SearchActivity, HotelDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "other" -> {
                            startActivity(Intent(this@SearchActivity, OtherDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "shoot" -> {
                            startActivity(Intent(this@SearchActivity, ShootDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                        "photography" -> {
                            startActivity(Intent(this@SearchActivity, PhotographyDetailsActivity::class.java).putExtra("id", tenModelListModels[pos].id))
                        }
                    }
                },
                { pos, _ ->
                    val id = tenModelListModels[pos].id

                    // The second row callback builds the argument list passed to
                    // PopWindowsUtils.toDZ.
                    val item = tenModelListModels[pos]
                    val lists = ArrayList<String>()
                    lists.add(item.id.toString())
                    // The first image, if there is one, is sent with Utils.baseUrl removed, which
                    // gives back the relative path the server returned; a row without images sends
                    // an empty string.
                    if (item.imgs.size>0) lists.add(item.imgs[0].toString().replace(Utils.baseUrl,""))
                    else lists.add("")
                    // toDZ receives id, image, sj_name, phone, paiming, xingfuzhi and the category
                    // in this order; keep it.
                    lists.add(item.sj_name.toString())
                    lists.add(item.phone.toString())
                    lists.add(item.paiming.toString())
                    lists.add(item.xingfuzhi.toString())
                    // listModel is used rather than model, so the category sent matches the row
                    // that was tapped.
                    lists.add(listModel)
                    PopWindowsUtils().toDZ(this@SearchActivity, lists)
                })
        dataList!!.layoutManager = LayoutManagerUtils.LinearLayout(this, 1)
        // 优化RecyclerView
        dataList!!.setHasFixedSize(true)
        // Keeps up to 20 off-screen item views cached before they are recycled.
        dataList!!.setItemViewCacheSize(20)
        dataList!!.isNestedScrollingEnabled = false
        dataList!!.adapter = tenModelListAdapter
        tenModelListAdapter!!.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Order matters: initRefresh and init dereference the views that findViews assigns.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViews()
        initRefresh()
        init()
    }

    private fun initRefresh() {
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(this).setDrawableArrowSize(20f))
        //设置 Footer 为 传统
        mSmartRefreshLayout!!.setRefreshFooter(ClassicsFooter(this).setDrawableArrowSize(20f))
        //刷新监听
        mSmartRefreshLayout!!.setOnRefreshListener { refreshlayout: RefreshLayout ->
            page = 1
            // The header closes right away with finishRefresh, without waiting for the reply; the
            // rows are replaced when page 1 arrives.
            getData()
            refreshlayout.finishRefresh()
        }
        //加载监听
        mSmartRefreshLayout!!.setOnLoadMoreListener {
                refreshlayout: RefreshLayout ->
            page++
            getData()
            // The load-more footer closes after 1000 ms, whether or not the reply has arrived.
            refreshlayout.finishLoadMore(1000)
        }
    }


}
