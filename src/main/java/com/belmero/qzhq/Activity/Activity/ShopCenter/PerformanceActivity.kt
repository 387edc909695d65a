/*
 * Runs a form that publishes or saves as a draft a listing of type "performance", and then sends
 * the owner's entrance details for a person or a company. initData binds the views and click
 * handlers, then starts several requests in parallel: entrance info, category list, saved draft
 * and the ifVideo check. Each fills fields or views when its reply arrives. Image taps set
 * imageSlot or imageFlag and open the gallery, and onActivityResult passes the pick through a size
 * check, an optional UCrop step and a compressed upload whose returned path lands in the matching
 * URL field. Submitting runs uploadData, which chains to uploadDataNew on success, and region and
 * location choices come back through shared preferences read in onRestart.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.belmero.qzhq.Activity.Activity.Home.AreaList.ChooseProvinceActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.LocationChoose.ChooseLatLongActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
import com.belmero.qzhq.Adapter.Adapter.TypeAdapter
import com.belmero.qzhq.Adapter.Model.AreaModel
import com.belmero.qzhq.Adapter.TempModel
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.belmero.qzhq.Utils.CameraAlbumUtils.FileUtils
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.UriUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomEditText
import com.belmero.qzhq.View.CustomToast
import com.yalantis.ucrop.UCrop

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class PerformanceActivity : BaseActivity() {

    /**
     * View fields stay null until findViews runs inside initData. The click handlers dereference
     * them with !!, so findViews must run before initOnClick and initNew.
     */
    private var confirm: TextView?= null

    private var tvAccount: TextView?= null
    private var tvName: EditText?= null
    private var ivZttp1: ImageView?= null
    private var ivZttp2: ImageView?= null
    private var ivZttp3: ImageView?= null
    private var ivZttp4: ImageView?= null
    private var ivLogo: ImageView?= null

    private var tvPrice: EditText?= null
    private var tvNowPrice: EditText?= null
    private var tvTcmc: EditText?= null
    private var tvTdrs: EditText?= null
    private var tvPca: TextView?= null
    private var tvAddress: EditText?= null
    private var tvYyjn: TextView?= null
    private var tvTel: EditText?= null
    private var tvTaocanIntro: EditText?= null
    private var tvTcsm: EditText?= null
    private var tvSp1: EditText?= null
    private var tvSp2: EditText?= null

    private var ivTpzs1: ImageView?= null
    private var ivTpzs2: ImageView?= null
    private var ivTpzs3: ImageView?= null
    private var ivTpzs4: ImageView?= null
    private var ivTpzs5: ImageView?= null

    private var tvFwlcYyyy: EditText?= null
    private var tvFwlcDt: EditText?= null
    private var tvFwlcJs: EditText?= null

    /**
     * Shows the chosen point as longitude, a comma, then latitude. Both onRestart and getTempData
     * write it in that order.
     */
    private var tvLocation: TextView? = null

    /**
     * Built in initNew by PopUtils.popChooseTime and shown when tv_time is tapped. Its callback is
     * the only place the picker writes year, month and day.
     */
    private var ymd: DatePickerDialog?= null

    /**
     * Empty until onRestart reads a chosen location or getTempData loads one from the draft. Both
     * listing calls in uploadData send the pair as they stand, even when empty, because location
     * is never required.
     */
    private var latt = ""
    private var longitude = ""

    /**
     * A new PopupWindow is built on every chooseData call. A confirm with one to three ticks
     * dismisses it.
     */
    private var mpopupWindow: PopupWindow?= null

    /**
     * Region codes. They are filled from the draft in getTempData and replaced from preferences in
     * onRestart after the region chooser.
     */
    private var pcode = ""
    private var ccode = ""
    private var acode = ""

    /**
     * Comma-joined ids of the ticked categories, for example "4,9". chooseData sets it after a
     * pick of one to three items, and getTempData copies it unchanged from the draft.
     */
    private var typePSFG = ""

    /**
     * Set by the publish and save buttons just before uploadData runs. uploadData reads it to pick
     * the checks and the endpoint, and uploadDataNew reads it to pick the closing message.
     */
    private var isLunch = true    //isLunch true上架 false保存

    private var typeModel: AreaModel?= null
    /**
     * Shared category list. getType rebuilds it, chooseData toggles isChecked on its items, and
     * Utils().showTypes reads it against typePSFG, so ticks persist between popup openings.
     */
    private var typeModels = ArrayList<AreaModel>()
    private var typeAdapter: TypeAdapter?= null//商品分类

    /**
     * Holds the local file path of the single image being uploaded. onActivityResult clears it
     * before adding one path, and getUrl deletes what it lists after a cropped upload succeeds.
     */
    private var mSelectPath = ArrayList<String>()
    /**
     * Slot numbers: 1 to 4 are ivZttp1 to ivZttp4, 5 to 9 are ivTpzs1 to ivTpzs5, and 10 is
     * ivLogo. setIMG, getUrl and onActivityResult all read the value left by the last tap.
     */
    private var imageSlot = 1//存储当前图片在信息中Id

    /**
     * Server paths for uploaded images, kept relative. They stay empty until an upload succeeds or
     * the draft supplies them, and publishing requires all of them plus the logo.
     */
    private var themeImageUrl1 = ""
    private var themeImageUrl2 = ""
    private var themeImageUrl3 = ""
    private var themeImageUrl4 = ""
    private var showImageUrl1 = ""
    private var showImageUrl2 = ""
    private var showImageUrl3 = ""
    private var showImageUrl4 = ""
    private var showImageUrl5 = ""
    private var logoImageUrl = ""

    private var isFirst = true     //判断是不是第一次加载

    /**
     * "1" selects the person fields and "2" the company fields. getInfo and the two tabs set it,
     * and dataIsNull and uploadDataNew treat any value other than "1" as company.
     */
    private var flag = "2"        //flag==2---企业入口，==1---个人入口
    /**
     * 1 is the shop photo in iv1, 2 is iv2 (idPhotoUrl1), 3 is iv3 (idPhotoUrl2). uploadImgNew
     * stores nothing for other values.
     */
    var imageFlag = 1
    /**
     * Relative server paths for the entrance images. getInfo fills them from saved data, and
     * uploadImgNew fills them after an upload.
     */
    var shopPhotoUrl = ""
    var idPhotoUrl1 = ""
    var idPhotoUrl2 = ""
    /**
     * Date parts sent by uploadDataNew. They are set by the date picker or by getInfo when the
     * saved year is not "长期".
     */
    private var year = ""
    private var month=""
    private var day =""

    override fun getLayoutId(): Int {
        return R.layout.activity_performance
    }

    //初始化各种View
    private fun findViews() {
        confirm = findViewById(R.id.btn_submit)
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.tv_new_name)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvPrice = findViewById(R.id.tv_new_ylprice)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvTcmc = findViewById(R.id.tv_tcmc)
        tvTdrs = findViewById(R.id.et_new_tdrs)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.tv_address)
        tvYyjn = findViewById(R.id.tv_yyjn)
        tvTel = findViewById(R.id.et_new_phone)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)

        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)

        tvFwlcYyyy = findViewById(R.id.et_fwlc_yyyy)
        tvFwlcDt = findViewById(R.id.et_fwlc_dt)
        tvFwlcJs = findViewById(R.id.et_fwlc_js)

        tvLocation = findViewById(R.id.tv_location)

    }
    /**
     * Calls ifVideo("performance"), then uses xingfuzhi from the reply to set the read-only state
     * of tv_sp1 and tv_sp2, and notes to fill tv_wxts_hint.
     */
    private  fun getIfVideo(){
        val ifSpHint = findViewById<EditText>(R.id.tv_sp1)
        // Both video fields are first passed false, so they keep this state if the request fails
        // or the reply cannot be parsed.
        setEditTextReadOnly(ifSpHint,  false)
        val ifSpHint2 = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(ifSpHint2,  false)
        RestClient.getInstance().ifVideo("performance").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val resultListStr = response!!.body()
                    val rootJson = JSONObject(resultListStr)
                    val data = rootJson.getString("data")
                    val dataObj = JSONObject(data)
                    // A missing xingfuzhi counts as "0". A non-numeric value makes toInt throw,
                    // and the catch then skips both the read-only update and the hint text.
                    val xingfuzhi = if (dataObj.has("xingfuzhi")) {
                        dataObj.getString("xingfuzhi")
                    } else "0"
                    val value = xingfuzhi.toInt()
                    // Worked cases: "1200" passes true to both fields, "999" or a missing key
                    // passes false, and the cut-off is inclusive, so "1000" passes true.
                    setEditTextReadOnly(ifSpHint,  value >= 1000)
                   setEditTextReadOnly(ifSpHint2, value >= 1000)

                    // With a notes key, the server text follows the fixed prefix. Without one, a
                    // built-in message is shown after the same prefix.
                    val notes =  if (dataObj.has("notes")) {
                            "温馨提示："+dataObj.getString("notes")
                    } else "温馨提示："+"请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                        findViewById<TextView>(R.id.tv_wxts_hint).text =notes



                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    //获取个人或企业入驻信息
    private fun getInfo() {
        // Fills the entrance section from saved server data. A code other than "200" shows msg,
        // and a data of "null" or empty text returns early, leaving flag at its default "2" and
        // the form untouched.
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val resultListStr = response!!.body()
                    Log.e("rere", "sdsdsd==" + resultListStr)
                    val rootJson = JSONObject(resultListStr)
                    val code = rootJson.getString("code")
                    val msg = rootJson.getString("msg")
                    val data = rootJson.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    } else {
                        if (data=="null"||data==""){
                            return
                        }
                        val dataObj = JSONObject(data)
                         // JSONObject.getString throws when a key is absent, so a single missing
                         // field ends the fill in the catch before any view is changed.
                         val name = getStr(dataObj.getString("name"))
                         val phone = getStr(dataObj.getString("phone"))
                         val wechat = getStr(dataObj.getString("wechat"))
                         val imgOne = getStr(dataObj.getString("img_one"))
                         val imgTwo = getStr(dataObj.getString("img_two"))
                         val grYear = getStr(dataObj.getString("gr_year"))
                         val grMonth = getStr(dataObj.getString("gr_month"))
                         val grDay = getStr(dataObj.getString("gr_day"))
                         val bs = getStr(dataObj.getString("bs"))
                        // An empty bs keeps the company default "2", and any other value is stored
                        // as it is. Only "1" and "2" change the layout below, so a value such as
                        // "3" leaves the tabs as they were, while dataIsNull and uploadDataNew
                        // follow the company branch.
                        flag =  if (bs=="") {
                            "2"
                        } else bs
                          if (bs=="1"){//个人入口
                              findViewById<TextView>(R.id.tv_shop_in).text ="个人入口"
                              // The other mode's tab is hidden in each branch, and an invisible
                              // view takes no clicks, so once the server reports a mode the user
                              // cannot switch it on this screen.
                              findViewById<TextView>(R.id.tv_shop_in).visibility =View.INVISIBLE
                              findViewById<View>(R.id.v_shop_in).visibility =View.INVISIBLE
                              findViewById<TextView>(R.id.tv_person_in).visibility =View.VISIBLE
                              findViewById<View>(R.id.v_person_in).visibility =View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).setVisibility(View.GONE)
                            findViewById<LinearLayout>(R.id.ll_person).setVisibility(View.VISIBLE)
                             findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                             findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechat)
                             findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)
                             // Saved paths are relative. Utils.baseUrl is prefixed only for Glide,
                             // and the raw value goes into the URL field so a later uploadDataNew
                             // sends it back unchanged.
                             if (imgOne!=""&&imgOne!="null") {
                                 Glide.with(this@PerformanceActivity).load(Utils.baseUrl + imgOne).into(findViewById<ImageView>(R.id.iv2))
                                 idPhotoUrl1 = imgOne
                             }
                             if (imgTwo!=""&&imgTwo!="null") {
                                 Glide.with(this@PerformanceActivity).load(Utils.baseUrl + imgTwo).into(findViewById<ImageView>(R.id.iv3))
                                 idPhotoUrl2 = imgTwo
                             }
                             // "长期" marks a long-term ID. The date label is cleared instead of
                             // being built from the year, month and day; a saved date is kept for
                             // the next send.
                             if (grYear=="长期"){
                                 findViewById<CheckBox>(R.id.rb_qc).setChecked(true)
                                 findViewById<TextView>(R.id.tv_time).text =""

                             }else{
                                 findViewById<CheckBox>(R.id.rb_qc).setChecked(false)
                                 findViewById<TextView>(R.id.tv_time).text =grYear+"-"+grMonth+"-"+grDay
                                 // Keeping the parts means a resend without opening the date
                                 // picker still carries the loaded date.
                                 year = grYear; month = grMonth; day = grDay
                             }
                          }else if (bs=="2") {//企业入口
                              findViewById<TextView>(R.id.tv_shop_in).text ="企业入口"
                              findViewById<TextView>(R.id.tv_shop_in).visibility =View.VISIBLE
                              findViewById<View>(R.id.v_shop_in).visibility =View.VISIBLE
                              findViewById<TextView>(R.id.tv_person_in).visibility =View.INVISIBLE
                              findViewById<View>(R.id.v_person_in).visibility =View.INVISIBLE

                            findViewById<LinearLayout>(R.id.ll_shop).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.ll_person).setVisibility(View.GONE)
                            findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wechat)
                            findViewById<CustomEditText>(R.id.et_zzhm).setText(phone)
                              if (imgOne!=""&&imgOne!="null") {
                                  Glide.with(this@PerformanceActivity).load(Utils.baseUrl + imgOne).into(findViewById<ImageView>(R.id.iv1))
                                  shopPhotoUrl = imgOne
                              }

                          }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

        /**
         * Stores the server path returned for a cropped upload in the field chosen by imageSlot: 1
         * to 4 theme, 5 to 9 show, 10 logo. Any other slot stores nothing. It then deletes the
         * files listed in mSelectPath, which hold the crop output put there by onActivityResult.
         */
        internal fun getUrl(data: String) {
            when (imageSlot) {
                1 -> themeImageUrl1 = data
                2 -> themeImageUrl2 = data
                3 -> themeImageUrl3 = data
                4 -> themeImageUrl4 = data
                5 -> showImageUrl1 = data
                6 -> showImageUrl2 = data
                7 -> showImageUrl3 = data
                8 -> showImageUrl4 = data
                9 -> showImageUrl5 = data
                10 -> logoImageUrl = data
            }
            for (path in mSelectPath) {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

    /**
     * Creates the date dialog before wiring tv_time, because that click handler shows ymd. getInfo
     * starts last, once the entrance views have their listeners.
     */
    private fun initNew(){

        // The picked date reaches uploadDataNew only through these three fields. The tv_time label
        // is handed to PopUtils separately.
        ymd = PopUtils.popChooseTime(this,findViewById<TextView>(R.id.tv_time),object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(y1: String, m1: String, d1: String) {
                year=y1
                month=m1
                day=d1
            }
        })
        initOnClickNew()
        getInfo()
    }

    //初始化点击事件
    private fun initOnClick() {

        //选择轮播照片（单张）
        ivZttp1!!.setOnClickListener {
            // Each slot number ties a view to its URL field in getUrl, its preview in setIMG, and
            // its size limit and crop ratio in onActivityResult. Changing one mapping means
            // changing all of them.
            imageSlot = 1
            chooseIMG()
        }
        ivZttp2!!.setOnClickListener {
            imageSlot = 2
            chooseIMG()
        }
        ivZttp3!!.setOnClickListener {
            imageSlot = 3
            chooseIMG()
        }
        ivZttp4!!.setOnClickListener {
            imageSlot = 4
            chooseIMG()
        }
        ivLogo!!.setOnClickListener {
            imageSlot = 10
            chooseIMG()
        }

        ivTpzs1!!.setOnClickListener {
            imageSlot = 5
            chooseIMG()
        }
        ivTpzs2!!.setOnClickListener {
            imageSlot = 6
            chooseIMG()
        }
        ivTpzs3!!.setOnClickListener {
            imageSlot = 7
            chooseIMG()
        }
        ivTpzs4!!.setOnClickListener {
            imageSlot = 8
            chooseIMG()
        }
        ivTpzs5!!.setOnClickListener {
            imageSlot = 9
            chooseIMG()
        }
        tvYyjn!!.setOnClickListener {
            chooseData(this@PerformanceActivity)
        }
        // Clear the stored region before opening the chooser, so onRestart only picks up what the
        // chooser writes. If the user backs out, the earlier region is kept.
        tvPca!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this@PerformanceActivity, ChooseProvinceActivity::class.java))
        }
        tvLocation!!.setOnClickListener {
            // Clearing lat and long first means onRestart finds an empty lat if the user backs
            // out, so the current location and label stay.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this@PerformanceActivity, ChooseLatLongActivity::class.java))
        }
        // Both buttons run the same uploadData. isLunch must be set first because it selects the
        // validation, the endpoint and the final message.
        confirm!!.setOnClickListener {
            isLunch = true  //上架
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false  //保存
            uploadData()

        }
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    /**
     * Wires the entrance section: the date label, the three entrance images with imageFlag 1 to 3,
     * and the two tabs that set flag and swap ll_shop and ll_person.
     */
    private fun initOnClickNew() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            ymd?.show()
        }
        findViewById<ImageView>(R.id.iv1).setOnClickListener {
            imageFlag = 1
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            imageFlag = 2
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv3).setOnClickListener {
            imageFlag =3
            chooseIMGNew()
        }
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            // Switching tabs changes only flag, colours and visibility. Values typed or uploaded
            // for the other mode stay in their fields, and idPhotoUrl2 is passed to entranceInfo
            // in both modes.
            this@PerformanceActivity.flag = "2"
                findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.red))
                findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.v_person_in).setVisibility(View.INVISIBLE)
            findViewById<LinearLayout>(R.id.ll_shop).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_person).setVisibility(View.GONE)
        }
        findViewById<TextView>(R.id.tv_person_in).setOnClickListener {
          this@PerformanceActivity.flag="1"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.v_shop_in).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.v_person_in).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.ll_shop).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_person).setVisibility(View.VISIBLE)
        }
    }


        /**
         * Shows the compressed local file for the slot in imageSlot. BitmapFactory.decodeFile
         * returns null for a file it cannot decode, and that null is passed to the view.
         */
        private fun setIMG(p: String) {
            val bitmap = BitmapFactory.decodeFile(p)
            when (imageSlot) {
                1 -> ivZttp1!!.setImageBitmap(bitmap)
                2 -> ivZttp2!!.setImageBitmap(bitmap)
                3 -> ivZttp3!!.setImageBitmap(bitmap)
                4 -> ivZttp4!!.setImageBitmap(bitmap)
                5 -> ivTpzs1!!.setImageBitmap(bitmap)
                6 -> ivTpzs2!!.setImageBitmap(bitmap)
                7 -> ivTpzs3!!.setImageBitmap(bitmap)
                8 -> ivTpzs4!!.setImageBitmap(bitmap)
                9 -> ivTpzs5!!.setImageBitmap(bitmap)
                10 -> ivLogo!!.setImageBitmap(bitmap)
            }
        }

        //请求图片接口成功后，使用第三方图片加载框架，将图片显示在手机上
        private fun setImage(url: String, iv: ImageView?) {
            // An empty path is skipped, so a draft without an image leaves the view as it was.
            // Other paths load relative to Utils.baseUrl.
            if (url != "") {
                ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
            }
        }
        /**
         * 选择照片
         */
        private fun chooseIMG() {
            // Request code 0 sends the pick to the crop branch of onActivityResult. If
            // setPermsFilePop returns false, nothing is launched and nothing retries, so the user
            // has to tap again.
            Utils().closeKeyBoard(this)
            if (CheckPermission().setPermsFilePop(this)) {
                val requestCode = 0
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, requestCode)
            }
        }
        private fun chooseIMGNew() {
        // Request code 1 sends the pick to the uncropped entrance upload. Unlike chooseIMG, it
        // does not close the keyboard first.
        if (CheckPermission().setPermsFilePop(this)) {
            val requestCode = 1
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, requestCode)
        }
    }

    //对EditText等控件判断是否有数据
    private fun dataIsNull(): Boolean {
        // Checks only the entrance fields of the mode in flag and returns true at the first empty
        // required one, after its toast. In each mode only the name field and the number field are
        // required.
        if (flag=="1") {
             val name = findViewById<CustomEditText>(R.id.et_grxm).getText().toString()
             val phone = findViewById<CustomEditText>(R.id.et_sfzh).getText().toString()
             val wx = findViewById<CustomEditText>(R.id.et_wxhm_person).getText().toString()
            if (name == "") {
                showToast("个人姓名不能为空")
                return true
            }
            if (phone == "") {
                showToast("身份证号不能为空")
                return true
            }
        }else{
             val name = findViewById<CustomEditText>(R.id.et_gsmc).getText().toString()
             val phone = findViewById<CustomEditText>(R.id.et_zzhm).getText().toString()
             val wx = findViewById<CustomEditText>(R.id.et_wxhm_shop).getText().toString()
            if (name == "") {
                showToast("公司名称不能为空")
                return true
            }
            if (phone == "") {
                showToast("执照号码不能为空")
                return true
            }
        }

        return false
    }

    //自定义演艺技能选择弹窗
    private fun chooseData(ac: BaseActivity) {
        // Builds a fresh popup over the shared typeModels on each call. Ticks live in the models,
        // so they carry over between openings, even after a popup closed without confirming.
        Utils().closeKeyBoard(ac)
        val contentView = ac.layoutInflater
                .inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val cd = ColorDrawable(0x00ffffff) // 背景颜色全透明
        mpopupWindow!!.setBackgroundDrawable(cd)
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null),
                Gravity.BOTTOM, 0, 0)
        // Dims the window while the popup is open. The dismiss listener restores full opacity
        // however the popup closes.
        Utils().BackgroudAlpha(0.3f, ac)// 设置屏幕透明度
        mpopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1.0f, ac)// 恢复屏幕透明度
        }
        contentView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return false
            }
        })
        val listView = contentView.findViewById<ListView>(R.id.lv)
        val tv_choosepop = contentView.findViewById<TextView>(R.id.tv_ok)
        typeAdapter = TypeAdapter(this@PerformanceActivity, typeModels)
        listView.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // isChecked!! throws on a null state. Models built by getType always start with
                // false.
                typeModels[position].isChecked = !typeModels[position].isChecked!!
                typeAdapter?.notifyDataSetChanged()
            }
        }
        tv_choosepop.setOnClickListener {
            // Joins ticked names and ids with a leading comma, then drops the first character.
            // Example: ids 4 and 9 ticked give ",4,9", then "4,9" in typePSFG, with names joined
            // the same way in tvYyjn. Zero or more than three ticks show a toast and keep the
            // popup open with nothing stored.
            var tvHint = ""
            var tvIds = ""
            var idNum = 0
            for (model in typeModels) {
                if (model.isChecked == true) {
                    tvHint = tvHint + "," + model.name
                    tvIds = tvIds + "," + model.id
                    idNum++
                }
            }
            when {
                idNum == 0 -> showToast("请选择对应内容")
                idNum > 3 -> showToast("最多选择3项哦")
                else -> {
                    tvHint = tvHint.substring(1)
                    tvYyjn!!.text = tvHint
                    tvIds = tvIds.substring(1)
                    typePSFG = tvIds
                    mpopupWindow?.dismiss()
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun  uploadImg(){
        // Compresses the cropped file in mSelectPath and uploads only files[0]. The reply is saved
        // by getUrl under whatever imageSlot holds when it arrives.
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath,400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                // A compressed file whose Utils().pathSize exceeds 2 is rejected before any
                // request. The loading dialog is closed here because no network callback will
                // close it.
                if (Utils().pathSize(files[0].absolutePath) > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The preview is shown and the URL field set only when the server returns code
                // "200".
                Log.e("list","list[0]===" + files[0].toString()+ "====" + imageSlot)
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val resultListStr = response!!.body()
                        Log.e("postUploadFiles", "postUploadFiles===" + resultListStr)
                        val rootJson = JSONObject(resultListStr)
                        val code = rootJson.getString("code")
                        val msg = rootJson.getString("msg")

                        if ("200" != code) {
                            CustomToast.showToast(this@PerformanceActivity, msg)
                            dismissLoadingDialog()
                            return
                        } else {
                            setIMG(files[0].absolutePath)
                            getUrl(rootJson.getString("data"))
                        }
                    }

                    override fun onError(call: Call<String>) {
                        Utils().requestError(this@PerformanceActivity)
                        dismissLoadingDialog()
                    }
                })

            }

            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

        })

    }
    /**
     * Uploads the picked entrance image from mSelectPath with no crop and no pathSize check, then
     * stores the returned path by imageFlag. getUrl is not called, so the local file is not
     * deleted.
     */
    private fun  uploadImgNew(){
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath,400, object : BaseActivity.CompressPictureCallBack {
            // Unlike uploadImg, there is no local preview. The image view is only
            // filled once the server returns a path. An imageFlag outside 1 to 3 stores nothing.
            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val resultListStr = response!!.body()
                        Log.e("postUploadFileslist", "postUploadFiles===" + resultListStr)
                        val rootJson = JSONObject(resultListStr)
                        val code = rootJson.getString("code")
                        val msg = rootJson.getString("msg")

                        if ("200" != code) {
                            showToast(msg)
                            dismissLoadingDialog()
                            return
                        } else {
                            val data = rootJson.getString("data")
                            when (imageFlag) {
                                // The stored value is the raw server path. baseUrl is added only
                                // for Glide, matching how getInfo loads saved paths.
                                1 ->{shopPhotoUrl = data
                                    Glide.with(this@PerformanceActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv1))

                                }
                                2 -> {
                                    idPhotoUrl1 = data
                                    Glide.with(this@PerformanceActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv2))

                                }
                                3 -> {
                                    idPhotoUrl2 = data
                                    Glide.with(this@PerformanceActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv3))

                                }
                                else -> { }
                            }

                        }
                    }

                    override fun onError(call: Call<String>) {
                      showToast("图片上传失败")
                        dismissLoadingDialog()
                    }
                })

            }

            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

        })

    }


        /**
         * 页面数据上传
         */
    private fun  uploadDataNew(){
        // Sends the entrance details. It is only called from uploadData after the listing call
        // returns "200", and it repeats dataIsNull because it reads the same fields. Only imgOne
        // changes with flag: idPhotoUrl1 for a person, shopPhotoUrl otherwise. idPhotoUrl2, month
        // and day go in both modes.
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        showLoadingDialog()
        var imgOne: String
        var name: String
        var phone: String
        var wx: String
        // For a person with rb_qc checked, the year sent is "长期" while month and day keep their
        // last picked or loaded values. Otherwise the year from the picker or getInfo is sent
        // unchanged.
        var sendYear = year
        if (flag=="1") {
             imgOne ="" + idPhotoUrl1
             name = findViewById<CustomEditText>(R.id.et_grxm).getText().toString()
             phone = findViewById<CustomEditText>(R.id.et_sfzh).getText().toString()
             wx = findViewById<CustomEditText>(R.id.et_wxhm_person).getText().toString()
            if ( findViewById<CheckBox>(R.id.rb_qc).isChecked()){
                sendYear="长期"
            }
        }else{
             imgOne =""+ shopPhotoUrl
             name = findViewById<CustomEditText>(R.id.et_gsmc).getText().toString()
             phone = findViewById<CustomEditText>(R.id.et_zzhm).getText().toString()
             wx = findViewById<CustomEditText>(R.id.et_wxhm_shop).getText().toString()
        }
        RestClient.getInstance().entranceInfo(flag, name, phone, wx, imgOne, idPhotoUrl2, sendYear, month, day).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val resultListStr = response!!.body()
                Log.e("entranceInfo", "entranceInfo===" + resultListStr)
                val rootJson = JSONObject(resultListStr)
                val code = rootJson.getString("code")
                val msg = rootJson.getString("msg")
                val remote = rootJson.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    } else {
                        // Both preferences are written after a draft save and after a publish.
                        // Only a publish shows the dialog, whose confirm closes the screen; cancel
                        // leaves it open.
                        SPUtils.setShareBoolean("needFitInfo", false)
                        SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                        if (!isLunch) {
                            showToast("草稿保存成功")
                            return
                        }
                        PopUtils.popOneBtn(this@PerformanceActivity, true, "提示", "提交成功，请等待审核", object : PopUtils.BtnCallBack {
                            override fun confirm() {
                                finish()
                            }

                            override fun cancel() {

                            }
                        })

                    }

            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Validates and sends the listing, then chains to uploadDataNew, so entrance data is sent only
     * after the listing call returns code "200". Both branches pass the same argument list in the
     * same order, and only the publish branch checks it.
     */
    private fun uploadData() {
            Utils().closeKeyBoard(this@PerformanceActivity)
            //先对部分数据进行判空
            checekNetIsConneted()
            // Entrance fields are checked before anything else, so an empty name or number field
            // in the current mode blocks even a draft save.
            if (dataIsNull()) {
                return
            }
            val name = tvName!!.text.toString()
            // The locals capture each value when the button is tapped. Callbacks that change the
            // fields later do not alter this request.
            val themeImageUrl1 = themeImageUrl1
            val themeImageUrl2 = themeImageUrl2
            val themeImageUrl3 = themeImageUrl3
            val themeImageUrl4 = themeImageUrl4
            val logoImageUrl = logoImageUrl
            val price = tvPrice!!.text.toString()
            val nowPrice = tvNowPrice!!.text.toString()
            val tcmc = tvTcmc!!.text.toString()
            val tdrs = tvTdrs!!.text.toString()
            val pcode = pcode
            val ccode = ccode
            val acode = acode
            val address = tvAddress!!.text.toString()
            val typePSFG = typePSFG
            val tel = tvTel!!.text.toString()
            val taocanIntro = tvTaocanIntro!!.text.toString()
            val tcsm = tvTcsm!!.text.toString()
            val showImageUrl1 = showImageUrl1
            val showImageUrl2 = showImageUrl2
            val showImageUrl3 = showImageUrl3
            val showImageUrl4 = showImageUrl4
            val showImageUrl5 = showImageUrl5
            val sp1 = tvSp1!!.text.toString()
            val sp2 = tvSp2!!.text.toString()
            val fwlcYyyy = tvFwlcYyyy!!.text.toString()
            val fwlcDt = tvFwlcDt!!.text.toString()
            val fwlcJs = tvFwlcJs!!.text.toString()
            val latt = latt
            val longitude = longitude
            var call: Call<String>?
            if (isLunch) {//上架
                if (name == "") {
                    showToast("请输入店铺名称")
                    return
                }
                if (themeImageUrl1 == "" || themeImageUrl2 == "" || themeImageUrl3 == ""
                        || themeImageUrl4 == "") {
                    showToast("请完整上传主题图片")
                    return
                }
                if (logoImageUrl == "") {
                    showToast("请上传LOGO图片")
                    return
                }
                if (price == "") {
                    showToast("请输入原来价格")
                    return
                }
                if (nowPrice == "") {
                    showToast("请输入现在价格")
                    return
                }
                if (tcmc == "") {
                    showToast("请输入工作经验")
                    return
                }
                if (tdrs == "") {
                    showToast("请输入团队人数")
                    return
                }
                if (pcode == "" || ccode == "" || acode == "") {
                    showToast("请选择所在省市区")
                    return
                }
                if (address == "") {
                    showToast("请输入详细地址")
                    return
                }
                if (typePSFG == "") {
                    showToast("请选择演艺技能")
                    return
                }
                if (tel == "") {
                    showToast("请输入联系电话")
                    return
                }
                if (taocanIntro == "") {
                    showToast("请输入简介，最多500字。")
                    return
                }
                if (showImageUrl1 == "" || showImageUrl2 == "" || showImageUrl3 == ""
                        || showImageUrl4 == "" || showImageUrl5 == "") {
                    showToast("请完整上传展示图片")
                    return
                }
                call = RestClient.getInstance().addModelPerformance("performance", name, themeImageUrl1, themeImageUrl2, themeImageUrl3, themeImageUrl4,
                        logoImageUrl, price, nowPrice, tcmc, tdrs, pcode, ccode, acode, address, typePSFG, tel, taocanIntro,
                        tcsm, showImageUrl1, showImageUrl2, showImageUrl3, showImageUrl4, showImageUrl5,
                        sp1, sp2, fwlcYyyy, fwlcDt, fwlcJs, latt, longitude)
            } else {//草稿
                // The draft call sends every value as it stands, empty strings included, without
                // any check.
                call = RestClient.getInstance().addModelPerformanceTemp("performance", name, themeImageUrl1, themeImageUrl2, themeImageUrl3, themeImageUrl4,
                        logoImageUrl, price, nowPrice, tcmc, tdrs, pcode, ccode, acode, address, typePSFG, tel, taocanIntro,
                        tcsm, showImageUrl1, showImageUrl2, showImageUrl3, showImageUrl4, showImageUrl5,
                        sp1, sp2, fwlcYyyy, fwlcDt, fwlcJs, latt, longitude)
            }
            showLoadingDialog()
            call?.enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    dismissLoadingDialog()
                    val resultListStr = response!!.body()
                    val rootJson = JSONObject(resultListStr)
                    val code = rootJson.getString("code")
                    val msg = rootJson.getString("msg")
                    if (code != "200") {
                        CustomToast.showToast(this@PerformanceActivity, msg)
                    } else {
                       // uploadDataNew shows its own loading dialog and messages. The dialog for
                       // this call has already been closed above.
                       uploadDataNew()

                    }
                }

                override fun onError(call: Call<String>) {
                    dismissLoadingDialog()
                    Utils().requestError(this@PerformanceActivity)
                }
            })
        }

        /**
         * findViews must run before initOnClick and initNew, whose listeners dereference the view
         * fields. getType and getTempData run in parallel, and each calls showTypes, so the ticks
         * reflect both replies once the second one arrives. getIfVideo runs here and again from
         * getTempData.
         */
        override fun initData(savedInstanceState: Bundle?) {
            BackUtil().back(this, "婚礼演艺")
            findViews()
            initOnClick()//初始化点击事件
            initNew()
            getType()
            getTempData()//获取发布商品缓存数据
            // The account label comes from the name saved under USER_INFO, not from any server
            // reply on this screen.
            tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
            getIfVideo()
        }

        /**
         * Results come back under three request codes: 0 from chooseIMG, 1 from chooseIMGNew and
         * UCrop.REQUEST_CROP from UCrop. Only RESULT_OK counts, so a cancelled picker or crop does
         * nothing. Every branch reads imageSlot or imageFlag as set by the last click, so those
         * must not change while a pick is in progress.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == 0&&resultCode==RESULT_OK&& null!=data) {
               val   uri: Uri = CameraAlbumUtils.getMIUIUri(data,this)


                // Size limit per slot: slots 1 to 5 pass 0, slots 6 to 10 and any other slot pass
                // 1. What the number means is up to fileSizeLimit, and a false result ends
                // handling with no crop or upload.
                val limit = when (imageSlot) {
                    1, 2, 3, 4, 5 -> 0
                    6, 7, 8, 9-> 1
                    10 -> 1
                    else -> {
                        1
                    }
                }
                if (!fileSizeLimit(uri, limit)) {
                    return
                }

                              // Crop ratios: theme slots 1 to 4 use 19 by 12, slots 5 and 10 are
                              // square, and slots 6 to 9 use 4 by 3. Every crop returns under
                              // UCrop.REQUEST_CROP and reaches uploadImg through the last branch.
                              when (imageSlot) {
                    1, 2, 3, 4 -> {
                            startUCrop(uri, UCrop.REQUEST_CROP, 19.0f, 12.0f)
                    }
                    5, 10 -> startUCrop(uri, UCrop.REQUEST_CROP, 1.0f, 1.0f)
                    6,7,8,9 -> {
                        startUCrop(uri,UCrop.REQUEST_CROP,4.0f, 3.0f)
                    }
                    else -> {
                    }
                }


            } else  if (requestCode == 1&&resultCode==RESULT_OK&& null!=data) {

                val uri: Uri = CameraAlbumUtils.getMIUIUri(data, this)
                if (!fileSizeLimit(uri, 0)) {
                    return
                }
                // Emptying the list first means uploadImgNew compresses only this pick.
                if (!mSelectPath.isEmpty()) {
                    mSelectPath.clear()
                }
                // The uploaded path comes from the intent through UriUtils, not from the uri that
                // passed the size check above.
                mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
                uploadImgNew()

            } else  if (requestCode == UCrop.REQUEST_CROP&&resultCode==RESULT_OK&& null!=data) {
                // A null crop output shows a toast and leaves every URL field unchanged.
                val uri = UCrop.getOutput(data)
                if (uri != null) {
                    // mSelectPath is reset to this crop file alone, which getUrl deletes after the
                    // upload succeeds.
                    val reallyPath = FileUtils.getFileFromUri(uri, this).absolutePath
                    mSelectPath.clear()
                    mSelectPath.add(reallyPath)
                    Log.e("uri=", "path=" + reallyPath)
                    uploadImg()
                } else {
                    showToast("图片裁剪失败！")
                }

            }


        }

        // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
        private var choosingPca = false
        private var choosingLocation = false

        /**
         * Location is handled before the region because the region block returns early when no
         * province was stored. In the reverse order, that return would skip the location update.
         */
        @SuppressLint("SetTextI18n")
        override fun onRestart() {
            super.onRestart()
            if (choosingLocation) {
                choosingLocation = false
                // An empty lat means the chooser closed without a pick, so the earlier location
                // and its label stay. Example: lat "30.5" and long "114.3" show as "114.3,30.5".
                if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                    latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                    longitude = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                    tvLocation!!.text = longitude + "," + latt
                }
            }
            if (choosingPca) {
                choosingPca = false
                // When a province code is present, all three codes are replaced and the label
                // joins the names with dashes: province A, city B and area C show as "A-B-C".
                if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
                pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
                val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
                ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
                val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
                acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
                val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
                tvPca!!.text = "$pname-$cname-$aname"
            }
        }

        /**
         * Loads the saved draft for this listing type and copies each value into its field and
         * view. This callback type passes the body directly as data. Every path except a null
         * parse result ends with getIfVideo.
         */
        private fun getTempData() {
            RestClient.getInstance().getTempData("performance").enqueue(object : CallBack() {
                override fun onError(call: Call<String>, message: String) {
                    getIfVideo()
                }
                override fun onSuccess(call: Call<String>, data: String, message: String) {
                    if (data == "") {
                        getIfVideo()
                        return
                    } else {
                        val info = JSON.parseObject(data, TempModel::class.java) ?: return
                        tvName?.setText(getStr(info.sj_name))
                        themeImageUrl1 = getStr(info.lb_img_a)
                        setImage(themeImageUrl1, ivZttp1)
                        themeImageUrl2 = getStr(info.lb_img_b)
                        setImage(themeImageUrl2, ivZttp2)
                        themeImageUrl3 = getStr(info.lb_img_c)
                        setImage(themeImageUrl3, ivZttp3)
                        themeImageUrl4 = getStr(info.lb_img_d)
                        setImage(themeImageUrl4, ivZttp4)
                        logoImageUrl = getStr(info.qy_logo)
                        setImage(logoImageUrl, ivLogo)
                        tvPrice?.setText(getStr(info.yl_price))
                        tvNowPrice?.setText(getStr(info.price))
                        tvTcmc?.setText(getStr(info.work_year))
                        tvTdrs?.setText(getStr(info.tdrs))
                        // Region codes are taken even when a name is missing. In that case the
                        // label stays as it was while the codes already pass the publish check.
                        pcode = getStr(info.province?.id)
                        ccode = getStr(info.city?.id)
                        acode = getStr(info.area?.id)
                        val pname = getStr(info.province?.name)
                        val cname = getStr(info.city?.name)
                        val aname = getStr(info.area?.name)
                        if ((pname != "")&&(cname != "")&&(aname != "")) {
                            tvPca?.setText("$pname-$cname-$aname")
                        }
                        tvAddress?.setText(getStr(info.address))
                        tvTel?.setText(getStr(info.phone))
                        tvTaocanIntro?.setText(getStr(info.jieshao))
                        tvTcsm?.setText(getStr(info.shuoming))
                        showImageUrl1 = getStr(info.img_one)
                        setImage(showImageUrl1, ivTpzs1)
                        showImageUrl2 = getStr(info.img_two)
                        setImage(showImageUrl2, ivTpzs2)
                        showImageUrl3 = getStr(info.img_three)
                        setImage(showImageUrl3, ivTpzs3)
                        showImageUrl4 = getStr(info.img_four)
                        setImage(showImageUrl4, ivTpzs4)
                        showImageUrl5 = getStr(info.img_five)
                        setImage(showImageUrl5, ivTpzs5)
                        tvSp1?.setText(getStr(info.spzs))
                        tvSp2?.setText(getStr(info.video2))
                        tvFwlcYyyy?.setText(getStr(info.yuyue))
                        tvFwlcDt?.setText(getStr(info.hunlidt))
                        tvFwlcJs?.setText(getStr(info.hunlijieshu))
                        // The draft's ids go into typePSFG as they are. showTypes can tick them
                        // only if getType has already filled typeModels; otherwise getType's own
                        // showTypes call does it later.
                        typePSFG = getStr(info.yyjn)
                        Utils().showTypes(typePSFG, typeModels, tvYyjn)
                        latt = getStr(info.lat)
                        longitude = getStr(info.lng)
                        // The label follows the same longitude-then-latitude order as onRestart,
                        // and is set only when the draft has a latitude.
                        if (latt != "") tvLocation?.text = longitude + "," + latt
                        isFirst = false
                        getIfVideo()
                    }

                }
            })
        }
        /**
         * Rebuilds typeModels from the server list. Each item starts unchecked, and
         * Utils().showTypes then ticks only those typePSFG holds. On an error code the old list is kept.
         */
        private fun getType() {
            RestClient.getInstance().getClassify("performance").enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    val resultListStr = response!!.body()
                    val rootJson = JSONObject(resultListStr)
                    val code = rootJson.getString("code")
                    val msg = rootJson.getString("msg")
                    val remote = rootJson.getString("data")
                    if (code != "200") {
                        CustomToast.showToast(this@PerformanceActivity, msg)
                    } else {
                        // Clearing before the refill means a repeated call does not duplicate
                        // categories.
                        if (!typeModels.isEmpty()) {
                            typeModels.clear()
                        }
                        val jsonArr = JSONArray(remote)
                        var id: String
                        var name: String
                        var i = 0
                        val len = jsonArr.length()
                        while (i < len) {
                            val obj = jsonArr.getJSONObject(i)
                            id = obj.getString("id")
                            name = obj.getString("name")

                            typeModel = AreaModel(id, name, false)
                            typeModels.add(typeModel!!)
                            i++
                        }
                        Utils().showTypes(typePSFG, typeModels, tvYyjn)


                    }


                }

                // A failed request leaves typeModels as it was. If it is still empty, chooseData
                // opens with no items, and its confirm always reports that nothing was chosen.
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@PerformanceActivity)
                }
            })
        }

}
