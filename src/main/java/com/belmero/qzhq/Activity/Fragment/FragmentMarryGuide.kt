/*
 * Lists news items in a two-column grid under a top banner, with pull-down refresh and load-more
 * paging. onCreateView finds the views, wires the refresh listeners, builds the adapter, and then
 * loads the banner and the first page. getData parses each page into pcModels, the list the
 * adapter shows, and rolls page back when a page fails. Tapping an item opens CommonWebActivity on
 * a URL built from that item's id.
 */
package com.belmero.qzhq.Activity.Fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Adapter.Adapter.MarryGuideGridAdapter
import com.belmero.qzhq.Adapter.Model.NewsInfoModel
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.LayoutManagerUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class FragmentMarryGuide : BaseFragment(){

    private var mSmartRefreshLayout: SmartRefreshLayout?=null
    private var recyclerView: RecyclerView? = null
    private var ivTopBanner:ImageView?=null
    private  var pcAdapter: MarryGuideGridAdapter?=null
    /**
     * Number of the most recently requested page. It starts at 1, pull-down resets it to 1, and
     * load-more raises it; getData lowers it again when that page's request fails.
     */
    private var page:Int=1
    private var pcModel: NewsInfoModel?=null
    /**
     * The same list object is handed to the adapter, so getData changes it in place and then
     * notifies the adapter.
     */
    private  var pcModels= java.util.ArrayList<NewsInfoModel>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root=inflater.inflate(R.layout.fragment_marry_guide,container,false)
        findViews(root)
        initRefresh()
        // init must come before getData, because a successful response calls pcAdapter with a
        // non-null assertion.
        init()

        loadTopBanner()
      getData()

        return root
    }
    private fun findViews(v: View){
        mSmartRefreshLayout=v.findViewById(R.id.refreshLayout)
        recyclerView=v.findViewById(R.id.recycler_view)
        ivTopBanner=v.findViewById(R.id.iv_top_banner)

    }
    private fun getAppLogo(){
        checekNetIsConneted()
        // The response's "data" field is read as the banner image URL.
        RestClient.getInstance().getAppLogo().enqueue(object:Callback("getAppLogo="){
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
       try {
           val result =response!!.body();
           val topJSONObject = JSONObject(result)
           val url=topJSONObject.getString("data");
           // An empty value or the text "null" hides the banner; any other value is loaded and the
           // banner is shown. A parse error or a failed request also hides it.
           if(url==""||url=="null"){
               if (ivTopBanner != null) {
                   ivTopBanner!!.visibility=View.GONE
               }

           }else{
               ImageLoaderManager.loadImage(activity, url, ivTopBanner);
               if(ivTopBanner!=null){
                   ivTopBanner!!.visibility=View.VISIBLE
               }
           }

       }catch (e: Exception){
           e.printStackTrace()
           if (ivTopBanner != null) {
               ivTopBanner!!.visibility=View.GONE
           }
       }

            }

            override fun onError(call: Call<String>) {
                if(ivTopBanner!=null){
                    ivTopBanner!!.visibility=View.GONE
                }
            }

        })

    }

    private fun init(){
        //资讯列表
        recyclerView!!.layoutManager = LayoutManagerUtils.GirdLayout(activity!!,GridLayoutManager.VERTICAL,2)
        // The click opens CommonWebActivity with an empty title and a URL of Utils.hunjiaUrl
        // followed by the tapped item's id.
        pcAdapter = MarryGuideGridAdapter(activity!!,pcModels){ position, view ->
            val bundle= Bundle()
            bundle.putString("title", "")
            bundle.putString("url",Utils.hunjiaUrl+pcModels.get(position).id)
            showActivity(CommonWebActivity::class.java,bundle)

        }
        recyclerView!!.adapter = pcAdapter
    }
/**下拉刷新**/
    private fun initRefresh(){
        mSmartRefreshLayout!!.setRefreshHeader(ClassicsHeader(activity).setDrawableArrowSize(20f));
        //下拉刷新
        mSmartRefreshLayout!!.setOnRefreshListener { refreshlayout ->
            page=1
            //初始化top图Banner
            loadTopBanner()
            getData()
            // The refresh indicator is closed as soon as the requests are queued, not when they
            // return; the same holds for load-more below.
            refreshlayout.finishRefresh()
        }
        //上拉加载
        mSmartRefreshLayout!!.setOnLoadMoreListener { refreshlayout ->
            page++
            getData()
            refreshlayout.finishLoadMore()
        }

    }

    /**初始化top图**/
    private fun loadTopBanner(){

            if (ivTopBanner!= null) {
                ivTopBanner!!.post {
                    // This runs later, on the UI thread, through post. For a first getWH value of
                    // 1080 the banner height becomes 360.
                    val wh = Utils().getWH(activity!!)
                    val w = wh[0]
                    //banner的高度是屏幕宽度的三分之一
                    val bannerW = w / 3
                    val layoutParams: ViewGroup.LayoutParams?
                    if (ivTopBanner != null) {
                        layoutParams = ivTopBanner!!.getLayoutParams()
                    } else {
                        layoutParams=null
                    }
                    if(layoutParams!=null){
                        layoutParams.height =bannerW
                    }


                    if (ivTopBanner != null) {
                        ivTopBanner!!.setLayoutParams(layoutParams)
                    }

                }
            }
          // The logo request is made whether or not the banner view was found.
          getAppLogo()

    }


    private fun getData(){
        // The page number is captured when the request starts, so the callbacks act on the page
        // that was asked for even if page has changed since.
        val requestPage=page
        RestClient.getInstance().getNewsList(requestPage).enqueue(object:Callback(){
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val resultData =response!!.body();

                Log.e("getNewsList","getNewsList==="+resultData)

                // A null, empty or "null" body leaves both the list and page unchanged.
                if(resultData==null||resultData=="null"||resultData==""){
                    return
                }else{
                    try {
                    val jsonObjectResult=JSONObject(resultData)
                    val code=jsonObjectResult.getString("code");
                    val msg=jsonObjectResult.getString("msg");
                    val data=jsonObjectResult.getString("data");

                    if(code!="200"){
                        CustomToast.showToast(activity, msg)
                        // The page is only rolled back if it is above 1 and still the current one.
                        // For example, if page 3 fails while page is 3, page goes back to 2 and
                        // the next load-more asks for page 3 again.
                        if(requestPage>1&&page==requestPage) page--

                    }else{

                        // Page 1 replaces the list; later pages append to it.
                        if(!pcModels.isEmpty()&&requestPage==1){
                            pcModels.clear();
                        }
                        //获取数组
                            val jsonArray = JSONArray(data)

                            //遍历JSON数组
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val id = jsonObject.getString("id")
                                val imgUrl = jsonObject.getString("newsimg")
                                val title = jsonObject.getString("newstitle")
                                val caption = jsonObject.getString("abstract")
                                // Each item keeps its id, title and abstract, and its image path
                                // is prefixed with Utils.baseTempUrl.
                                pcModel= NewsInfoModel(id, Utils.baseTempUrl+imgUrl,title,caption)
                                pcModels.add(pcModel!!)
                            }
                            // The whole grid is redrawn, whether the list was replaced or appended
                            // to.
                            pcAdapter!!.notifyDataSetChanged()

                    }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A malformed body or a missing field lands here and rolls page back in
                        // the same way. Items already added from this response stay in the list.
                        if(requestPage>1&&page==requestPage) page--
                    }

                }

            }

            override fun onError(call: Call<String>) {
                Utils().requestError(activity)
                if(requestPage>1&&page==requestPage) page--
            }

        })

    }
}
