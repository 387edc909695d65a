/*
 * Drives a listing form with two parts: a shop listing of 12 images plus text fields, and a
 * personal or company entrance block with its own images. initData wires the views and then starts
 * the requests for the service type list, any saved draft, the entrance details and the
 * video-field settings. A listing image tap records its slot in imageSlot. The pick then passes
 * through a size check, a crop, compression and an upload, and the server path lands in that
 * slot's string field. Entrance images follow the same path without a crop, keyed by imageFlag.
 * Submitting or saving runs uploadData; only when the listing request is accepted does
 * uploadDataNew post the entrance block. onRestart reads chooser results from shared preferences
 * only when choosingPca or choosingLocation is set.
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
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Form for a "shoot" shop listing. It collects the shop fields and 12 listing images, and either
 * submits them or saves them as a draft. It then posts the personal or company entrance details.
 * Gallery request 0 is for listing images and is followed by a crop (request UCrop.REQUEST_CROP).
 * Gallery request 1 is for the three entrance images and uploads without cropping.
 */
class ShootActivity : BaseActivity() {

    /**
     * Created again each time chooseData opens the popup. It always wraps the same typeModels
     * list, so items ticked earlier still show as ticked.
     */
    private var typeAdapter: TypeAdapter? = null
    private var confirm: TextView? = null
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var ivLogo: ImageView? = null
    private var tvName: EditText? = null
    private var tvPrice: EditText? = null
    private var tvNowPrice: EditText? = null
    private var tvTcmc: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvFwlx: TextView? = null
    private var tvJbsb: EditText? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var tvTcsm: EditText? = null
    private var tvFzxm: EditText? = null
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var ivTpzs5: ImageView? = null
    private var ivTpzs6: ImageView? = null
    private var ivTpzs7: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvFwlcYygp: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null
    private var tvAccount: TextView? = null
    /**
     * Latitude and longitude kept as strings. They are filled from the draft or from the location
     * chooser, and both uploadData calls send them without checking them.
     */
    private var latt: String = ""
    private var longitude: String = ""
    /**
     * Province, city and area codes from the draft or the area chooser. Submitting needs all three
     * to be non-empty, while a draft save sends them as they are.
     */
    private var pcode: String = ""
    private var ccode: String = ""
    private var acode: String = ""
    /**
     * Comma-joined ids of the chosen service types, for example "3,7". It is set by the popup's
     * confirm button or by the draft's gpsj field.
     */
    private var typePSFG: String = ""
    private var isLunch = true//是否是提交 true 提交 false 草稿保存
    /**
     * Shared by getType (which fills it), chooseData (which toggles isChecked) and
     * Utils().showTypes. The isChecked flags stay set between popup openings.
     */
    private var typeModels: ArrayList<AreaModel> = ArrayList()
    private var typeModel: AreaModel? = null
    /**
     * When an upload starts it holds exactly one path, because each result handler clears the list
     * before adding. Only the first compressed file is uploaded.
     */
    private var mSelectPath: ArrayList<String>? = ArrayList()
    /**
     * Slots 1-4 are the theme images, 5-11 are show images 1-7 and 12 is the logo.
     * onActivityResult, setIMG and getUrl all read it after the pick, so it must still name the
     * slot that was tapped.
     */
    private var imageSlot = 1//1~12
    /**
     * Server paths of the uploaded listing images. An empty string means the slot has no image
     * yet, and submitting needs every one of them to be non-empty.
     */
    private var themeImage1: String = ""
    private var themeImage2: String = ""
    private var themeImage3: String = ""
    private var themeImage4: String = ""
    private var showImage1: String = ""
    private var showImage2: String = ""
    private var showImage3: String = ""
    private var showImage4: String = ""
    private var showImage5: String = ""
    private var showImage6: String = ""
    private var showImage7: String = ""
    private var logoImage: String = ""
    private var isFirst: Boolean = true
    /**
     * "1" selects the personal entrance fields and "2" the company fields. dataIsNull and
     * uploadDataNew read different inputs depending on it, and getInfo may replace the default
     * with the server's bs value.
     */
    private var flag: String = "2"
    private var mpopupWindow: PopupWindow? = null
    /**
     * 1, 2 and 3 select iv1 (company image), iv2 (personal first image) and iv3 (personal second
     * image) for the next entrance upload.
     */
    internal var imageFlag = 1
    var u1 = ""
    var u2 = ""
    var u3 = ""

    /**
     * Opens a bottom popup listing typeModels for multi-selection. Confirming writes the chosen
     * names to tvFwlx and the joined ids to typePSFG, and dims the screen until the popup is
     * dismissed.
     */
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val view = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val drawable = ColorDrawable(0xFFFFFF)
        mpopupWindow!!.setBackgroundDrawable(drawable)
        mpopupWindow!!.setAnimationStyle(R.style.AnimationFromButtom)
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)

        Utils().BackgroudAlpha(0.3f, ac)

        mpopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1f, ac)
        }

        // Returning false leaves the touch unconsumed, so the ListView inside still receives its
        // taps.
        view.setOnTouchListener { v, event -> false }

        val listView = view.findViewById<ListView>(R.id.lv)
        val confirm: TextView = view.findViewById(2131297105)

        typeAdapter = TypeAdapter(this, typeModels)
        listView.adapter = typeAdapter
        if (typeAdapter != null) {
            typeAdapter!!.notifyDataSetChanged()
        }
        // A tap only flips the item's isChecked flag. The limit of one to three items is checked
        // only when confirm is pressed.
        listView.setOnItemClickListener { _: AdapterView<*>, _: View, position: Int, _: Long ->
            typeModels[position].isChecked = !typeModels[position].isChecked
            if (typeAdapter != null) {
                typeAdapter!!.notifyDataSetChanged()
            }
        }
        // Builds strings with a leading comma. Ticked items A (id 3) and B (id 7) give typeName
        // ",A,B" and id ",3,7", with index 2.
        confirm.setOnClickListener {
            var typeName = ""
            var id = ""
            var index = 0
            for (o in typeModels) {
                if (o.isChecked) {
                    typeName += "," + o.name
                    id += "," + o.id
                    index++
                }
            }
            // With none or more than three ticked, a toast is shown and the popup stays open with
            // the ticks unchanged.
            if (index == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }
            if (index > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }

            // index is at least 1 here, so both strings start with a comma. substring(1) turns
            // ",A,B" into "A,B" and ",3,7" into "3,7".
            tvFwlx!!.text = typeName.substring(1)
            typePSFG = id.substring(1)
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
        }
    }

    /**
     * Starts the gallery picker with request 0 (listing images) only when
     * CheckPermission().setPermsFilePop returns true. Otherwise nothing is started and imageSlot
     * keeps the value the tap set.
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        if (CheckPermission().setPermsFilePop(this)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Same as chooseIMG but with request 1, which onActivityResult routes to the entrance upload.
     * It does not close the keyboard first.
     */
    private fun chooseIMGNew() {
        if (CheckPermission().setPermsFilePop(this)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 1)


        }
    }

    /**
     * Returns true after showing a toast for the first empty required entrance field: the name,
     * then the ID or licence number of the group flag selects. The WeChat field is read but not
     * checked. uploadData calls it too, so these fields are required even for a draft save.
     */
    private fun dataIsNull(): Boolean {
        val name: String?
        val zjNum: String?//身份证号或执照号码
        val wxNum: String?//微信
        if(flag=="1"){
            name=findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            zjNum=findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wxNum=findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            if(name==""){
                showToast("个人姓名不能为空")
                return true
            }
            if(zjNum==""){
                showToast("身份证号不能为空")
                return true
            }
        }else{
            name=findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            zjNum=findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wxNum=findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
            if(name==""){
                showToast("公司名称不能为空")
                return true
            }
            if(zjNum==""){
                showToast("执照号码不能为空")
                return true
            }
        }
        return false
    }
    /**
     * Must run before initOnClick and before any reply handler that dereferences these fields with
     * !!. initData keeps that order.
     */
    private fun findViews() {
        confirm = findViewById(R.id.confirm)
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.tv_name)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvPrice = findViewById(R.id.tv_price)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvTcmc = findViewById(R.id.tv_tcmc)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.tv_address)
        tvFwlx = findViewById(R.id.tv_fwlx)
        tvJbsb = findViewById(R.id.tv_jbsb)
        tvTel = findViewById(R.id.tv_tel)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        tvFzxm = findViewById(R.id.tv_fzxm)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)
        ivTpzs6 = findViewById(R.id.iv_tpzs6)
        ivTpzs7 = findViewById(R.id.iv_tpzs7)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcYygp = findViewById(R.id.tv_fwlc_yygp)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)
    }

    /**
     * Built by initNew. The tv_time listener calls it with ?., so a tap before initNew would do
     * nothing.
     */
    private var ymd: DatePickerDialog? = null
    /**
     * Entrance expiry date parts as strings. They are set by the date picker callback or by
     * getInfo for a non-long-term personal record, and uploadDataNew sends them.
     */
    private var year: String = ""
    private var month: String = ""
    private var day: String = ""

    /**
     * Asks the server about the "shoot" category. Both video fields are first set with false, then
     * set again with the result of xingfuzhi >= 1000, and the hint text is filled from notes.
     */
    private fun getIfVideo() {
        val url = "shoot"
        val videoOne = findViewById<EditText>(R.id.tv_sp1)
        setEditTextReadOnly(videoOne, false)
        val videoTwo = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(videoTwo, false)
        RestClient.getInstance().ifVideo(url).enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val result = response!!.body()
                    val jsonObject = JSONObject(result)
                    val data = jsonObject.getString("data")
                    val jsonData = JSONObject(data)
                    var xingfuzhi: Int
                    // A missing key counts as 0, so the comparison below gives false. Example:
                    // "1200" gives true for both fields. A value that is not a number throws
                    // NumberFormatException, which the catch absorbs, leaving the earlier false
                    // state and the old hint text.
                    if (jsonData.has("xingfuzhi")) {
                        xingfuzhi = Integer.parseInt(jsonData.getString("xingfuzhi"))
                    } else {
                        xingfuzhi = 0
                    }

                    setEditTextReadOnly(videoOne, xingfuzhi >= 1000)
                    setEditTextReadOnly(videoTwo, xingfuzhi >= 1000)

                    var notes: String
                    // The server's notes get the same hint prefix as the built-in text, which is
                    // used when notes is absent.
                    if (jsonData.has("notes")) {
                        notes = "温馨提示：" + jsonData.getString("notes")
                    } else {
                        notes = "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    }

                    findViewById<TextView>(R.id.tv_wxts_hint).text = notes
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
     * Loads the saved entrance details into the personal or company group according to bs. A
     * non-200 code shows msg, and data that is "null" or empty changes nothing, so flag stays at
     * its default "2".
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val result = response!!.body()
                    Log.e("rere", "sdsdsd==$result")
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    if (code != "200") {
                        showToast(msg)
                    } else {
                        // No entrance record yet: the form keeps its defaults and flag stays at
                        // its current value.
                        if (data == "null" || data == "") {

                        } else {
                            val user = JSONObject(data)
                            val name = getStr(user.getString("name"))
                            val zjNum = getStr(user.getString("phone"))
                            val wxNum = getStr(user.getString("wechat"))
                            val shopFirstImage = getStr(user.getString("img_one"))
                            val personSecondImage = getStr(user.getString("img_two"))
                            // These locals shadow the year/month/day fields. A loaded date is
                            // shown and copied into those fields, which uploadDataNew sends
                            // unless the date picker changes them.
                            val year = getStr(user.getString("gr_year"))
                            val month = getStr(user.getString("gr_month"))
                            val day = getStr(user.getString("gr_day"))
                            val bs = getStr(user.getString("bs"))
                            // An empty bs falls back to "2". Only bs "1" or "2" fill the form, so
                            // any other value becomes flag but leaves the views as they are.
                            flag = if (bs == "") "2" else bs
                            if (bs == "1") {
                                findViewById<TextView>(R.id.tv_shop_in).text = "个人入口"
                                findViewById<TextView>(R.id.tv_shop_in).visibility=View.INVISIBLE
                                findViewById<View>(R.id.v_shop_in).visibility=View.INVISIBLE
                                findViewById<TextView>(R.id.tv_person_in).visibility=View.VISIBLE
                                findViewById<View>(R.id.v_person_in).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_shop).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.ll_person).visibility=View.VISIBLE
                                findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                                findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wxNum)
                                findViewById<CustomEditText>(R.id.et_sfzh).setText(zjNum)
                                // The server's "null" text is treated like an empty value, so
                                // neither the preview nor the stored path is set.
                                if (shopFirstImage != "" && shopFirstImage != "null") {
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + shopFirstImage).into(findViewById<ImageView>(R.id.iv2))
                                    personFirstImageUrl = shopFirstImage
                                }
                                if (personSecondImage != "" && personSecondImage != "null") {
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + personSecondImage).into(findViewById<ImageView>(R.id.iv3))
                                    secondImageUrl = personSecondImage
                                }
                                // The literal 长期 marker in gr_year ticks rb_qc and clears the date
                                // text. The year, month and day fields are then left as they were.
                                if(year=="长期"){
                                    findViewById<CheckBox>(R.id.rb_qc).isChecked=true
                                    findViewById<TextView>(R.id.tv_time).text=""
                                }else{
                                    findViewById<CheckBox>(R.id.rb_qc).isChecked=false
                                    findViewById<TextView>(R.id.tv_time).text=year+"-"+month+"-"+day
                                    this@ShootActivity.year = year; this@ShootActivity.month = month; this@ShootActivity.day = day
                                }
                            }else if(bs=="2"){
                                findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                                findViewById<TextView>(R.id.tv_shop_in).visibility=View.VISIBLE
                                findViewById<View>(R.id.v_shop_in).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tv_person_in).visibility=View.INVISIBLE
                                findViewById<View>(R.id.v_person_in).visibility=View.INVISIBLE
                                findViewById<LinearLayout>(R.id.ll_shop).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_person).visibility=View.GONE
                                findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                                findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wxNum)
                                findViewById<CustomEditText>(R.id.et_zzhm).setText(zjNum)
                                if (shopFirstImage != "" && shopFirstImage != "null") {
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + shopFirstImage).into(findViewById<ImageView>(R.id.iv1))
                                    shopFirstImageUrl = shopFirstImage
                                }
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
     * Server paths of the entrance images. uploadDataNew sends shopFirstImageUrl for the company
     * group and personFirstImageUrl for the personal group. secondImageUrl is sent in both cases.
     */
    internal var shopFirstImageUrl:String=""
    internal var personFirstImageUrl:String=""
    internal var secondImageUrl:String=""
    /**
     * Stores the uploaded path in the field for the current imageSlot; values outside 1-12 store
     * nothing. It then deletes the local files listed in mSelectPath. uploadImg calls setIMG
     * first, because the file must still exist when it is decoded.
     */
    internal fun getUrl(url: String) {
        when (imageSlot) {
            1 -> themeImage1 = url
            2 -> themeImage2 = url
            3 -> themeImage3 = url
            4 -> themeImage4 = url
            5 -> showImage1 = url
            6 -> showImage2 = url
            7 -> showImage3 = url
            8 -> showImage4 = url
            9 -> showImage5 = url
            10 -> showImage6 = url
            11 -> showImage7 = url
            12 -> logoImage = url
        }

        for (path in mSelectPath!!) {
            val file = File(path)
            if (file.exists())
                file.delete()
        }
    }
    /**
     * Builds the date picker bound to tv_time, whose callback overwrites year, month and day. It
     * then wires the entrance listeners and loads the entrance record.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(this@ShootActivity, findViewById(R.id.tv_time), object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(year1: String, monthOfYear1: String, dayOfMonth1: String) {
                year = year1
                month = monthOfYear1
                day = dayOfMonth1
            }
        })
        initOnClickNew()
        getInfo()
    }
    /**
     * Each image tap sets imageSlot before opening the gallery, because the result handlers read
     * it afterwards. The logo uses slot 12 even though its listener sits between the theme and
     * show images.
     */
    private fun initOnClick() {
        ivZttp1!!.setOnClickListener {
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
            imageSlot = 12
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

        ivTpzs6!!.setOnClickListener {
            imageSlot = 10
            chooseIMG()
        }

        ivTpzs7!!.setOnClickListener {
            imageSlot = 11
            chooseIMG()
        }

        tvFwlx!!.setOnClickListener {
            chooseData(this)
        }
        tvPca!!.setOnClickListener {
            // The area keys are cleared before the picker opens so that onRestart only reads what
            // the picker stores. Backing out without choosing keeps pcode, ccode and acode.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this@ShootActivity, ChooseProvinceActivity::class.java))
        }
        // lat and long are cleared first, so that onRestart can tell a chooser left without a pick
        // (lat still empty) from a real choice.
        tvLocation!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this@ShootActivity, ChooseLatLongActivity::class.java))
        }
        // isLunch is set before uploadData because uploadData reads it to pick the endpoint, and
        // the entrance reply handler reads it again later.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        // Opens the help page at Utils.videoUrl in CommonWebActivity, passing the page title and
        // the URL in the bundle.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle=Bundle()
            bundle.putString("title","视频上传方法")
            bundle.putString("url",Utils.videoUrl)
            showActivity(CommonWebActivity::class.java,bundle)
        }
    }
    /**
     * Wires the entrance part of the form: the date picker, the three image picks and the two tabs
     * that set flag.
     */
    private fun initOnClickNew() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener { ymd?.show() }
        // imageFlag must be set before the picker opens, because uploadImgNew reads it only when
        // the upload reply arrives.
        findViewById<ImageView>(R.id.iv1).setOnClickListener {
            imageFlag=1
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            imageFlag=2
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv3).setOnClickListener {
            imageFlag=3
            chooseIMGNew()
        }
        // Switching tabs changes flag and which group is visible. Text typed into the hidden group
        // stays in its views.
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            flag="2"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.red))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).visibility=View.VISIBLE
            findViewById<View>(R.id.v_person_in).visibility=View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_person_in).setOnClickListener {
            flag="1"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.v_shop_in).visibility=View.INVISIBLE
            findViewById<View>(R.id.v_person_in).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility=View.GONE
            findViewById<LinearLayout>(R.id.ll_person).visibility=View.VISIBLE
        }
    }
    /**
     * Shows the local compressed file in the slot's view once the upload succeeds. The slot's
     * path string changes only on upload success, and validation relies on that string, not on the
     * preview.
     */
    private fun setIMG(path: String) {
        val bitmap = BitmapFactory.decodeFile(path)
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
            10 -> ivTpzs6!!.setImageBitmap(bitmap)
            11 -> ivTpzs7!!.setImageBitmap(bitmap)
            12 -> ivLogo!!.setImageBitmap(bitmap)
        }
    }

    /**
     * An empty path leaves the placeholder in place. Otherwise the image loads from Utils.baseUrl
     * followed by the path, for example baseUrl + "a/b.jpg".
     */
    private fun setImage(path: String, iv: ImageView?) {
        if (path != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + path, iv)
        }
    }

    /**
     * Takes a snapshot of every field, validates the listing only when isLunch is true, and posts
     * to the submit or draft endpoint. When the reply has code "200" it chains to uploadDataNew.
     */
    private fun uploadData() {
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if(dataIsNull()){
            return
        }
        // Values are read here, before validation. Edits made while the request is in flight are
        // not sent.
        val name = tvName!!.text.toString()
        val fmt1 = themeImage1
        val fmt2 = themeImage2
        val fmt3 = themeImage3
        val fmt4 = themeImage4
        val logo = logoImage
        val price = tvPrice!!.text.toString()
        val nowPrice = tvNowPrice!!.text.toString()
        val tcmc = tvTcmc!!.text.toString()
        val pcode = this.pcode
        val ccode = this.ccode
        val acode = this.acode
        val address = tvAddress!!.text.toString()
        val typePSFG = this.typePSFG
        val jbsb = tvJbsb!!.text.toString()
        val phone = tvTel!!.text.toString()
        val taocanIntro = tvTaocanIntro!!.text.toString()
        val tcsm = tvTcsm!!.text.toString()
        val fzxm = tvFzxm!!.text.toString()
        val tpzs1 = showImage1
        val tpzs2 = showImage2
        val tpzs3 = showImage3
        val tpzs4 = showImage4
        val tpzs5 = showImage5
        val tpzs6 = showImage6
        val tpzs7 = showImage7
        val sp1 = tvSp1!!.text.toString()
        val sp2 = tvSp2!!.text.toString()
        val yygp = tvFwlcYygp!!.text.toString()
        val dt = tvFwlcDt!!.text.toString()
        val js = tvFwlcJs!!.text.toString()
        val latt = this.latt
        val longitude = this.longitude


        val call: Call<String>?
        if (isLunch) {
            if (name == "") {
                showToast("请输入店铺名称")
                return
            }
            if (themeImage1 == "" || themeImage2 == "" || themeImage3 == "" || themeImage4 == "") {
                showToast("请完整上传主题图片")
                return
            }
            if (logoImage == "") {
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
            // All three codes are needed, so a choice that stored only a province still fails
            // here.
            if (pcode == "" || ccode == "" || acode == "") {
                showToast("请选择所在省市区")
                return
            }
            if (address == "") {
                showToast("请输入详细地址")
                return
            }

            if (typePSFG == "") {
                showToast("请选择服务类型")
                return
            }
            if (jbsb == "") {
                showToast("请输入基本设备")
                return
            }
            if (phone == "") {
                showToast("请输入联系电话")
                return
            }

            if (taocanIntro == "") {
                showToast("请输入简介，最多500字。")
                return
            }
            if (showImage1 == "" || showImage2 == "" || showImage3 == "" || showImage4 == "" || showImage5 == "" || showImage6 == "" || showImage7 == "") {
                showToast("请完整上传展示图片")
                return
            }

            // The submit and draft endpoints take the same argument list in the same order. Only
            // the endpoint differs.
            call = RestClient.getInstance().addModelShoot("shoot", name,
                    fmt1, fmt2, fmt3, fmt4, logo, price, nowPrice, tcmc, pcode, ccode, acode, address, typePSFG, jbsb, phone, taocanIntro, tcsm, fzxm,
                    tpzs1, tpzs2, tpzs3, tpzs4, tpzs5, tpzs6, tpzs7, sp1, sp2, yygp, dt, js, latt, longitude
            )

        } else {
            call = RestClient.getInstance().addModelShootTemp("shoot", name,
                    fmt1, fmt2, fmt3, fmt4, logo, price, nowPrice, tcmc, pcode, ccode, acode, address, typePSFG, jbsb, phone, taocanIntro, tcsm, fzxm,
                    tpzs1, tpzs2, tpzs3, tpzs4, tpzs5, tpzs6, tpzs7, sp1, sp2, yygp, dt, js, latt, longitude
            )
        }
        showLoadingDialog()

        // The entrance data is posted only after the listing request returns code "200". Any other
        // code shows msg, and then no entrance request is made.
        call?.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@ShootActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val result = response!!.body()
                val jsonObject = JSONObject(result)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@ShootActivity, msg)
                } else {
                    uploadDataNew()
                }
            }
        })
    }
    /**
     * Posts the entrance fields of the group flag selects, together with the image paths and date.
     * On success it records the update state and then shows either the draft toast or the submit
     * popup.
     */
    private fun uploadDataNew(){
        checekNetIsConneted()
        if(dataIsNull()){
            return
        }
        showLoadingDialog()
        val image:String
        val name: String?
        val zjNum: String?//身份证号或执照号码
        val wxNum: String?//微信
        var sendYear = year

        if(flag=="1"){
            image=personFirstImageUrl
            name=findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            zjNum=findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wxNum=findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            // Only this request's year is replaced. month and day are sent unchanged.
            if(findViewById<CheckBox>(R.id.rb_qc).isChecked){
                sendYear="长期"
            }
        }else{
            // The company branch always sends the year field as it is, whatever rb_qc shows.
            image=shopFirstImageUrl
            name=findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            zjNum=findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wxNum=findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
        }
        RestClient.getInstance().entranceInfo(flag,name, zjNum, wxNum, image, secondImageUrl, sendYear, month, day).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val data=response!!.body()
                Log.e("entranceInfo","entranceInfo==="+data)
                val jsonObject = JSONObject(data)
                val code=jsonObject.getString("code")
                val msg=jsonObject.getString("msg")
                jsonObject.getString("data")
                if(code!="200"){
                    showToast(msg)
                    return
                }
                // These preference writes happen for drafts and submissions alike, before isLunch
                // decides which message to show.
                SPUtils.setShareBoolean("needFitInfo",false)
                SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                // isLunch still holds the value set by the button that started uploadData.
                if(!isLunch){
                    showToast("草稿保存成功")
                    return
                }
                PopUtils.popOneBtn(this@ShootActivity,true,"提示","提交成功，请等待审核",ShootUploadDataCallback(this@ShootActivity))
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }
    /**
     * Compresses the single path in mSelectPath, passing 400 to compressMultiplePicture, and
     * uploads the first resulting file. On success it shows a preview and stores the returned path
     * in the current slot.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath!!, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(list: List<File>) {
                // A compressed file for which Utils().pathSize returns more than 2 is rejected
                // with a toast before any request is made. The slot and its preview are left
                // unchanged.
                if (Utils().pathSize(list[0].absolutePath) > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                Log.e("list", "list[0]===" + list[0].toString() + "====" + imageSlot)

                val call = RestClient.getInstance().postUploadFiles(list[0])
                call.enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        try {
                            val jsonObject = JSONObject(response!!.body())
                            if (jsonObject.getString("code") != "200") {
                                showToast(jsonObject.getString("msg"))
                                return
                            }
                            // A reply without code "200" shows its message and leaves the slot
                            // path and preview unchanged.
                            setIMG(list[0].absolutePath)
                            getUrl(jsonObject.getString("data"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                    }
                })
            }

            override fun onCompressError(msg: String) {
                dismissLoadingDialog()
                showToast(msg)
            }
        })
    }
    /**
     * Entrance version of uploadImg. There is no size check after compression; the picked image
     * was already checked by fileSizeLimit in onActivityResult.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath!!, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(list: List<File>) {
                val call = RestClient.getInstance().postUploadFiles(list[0])
                call.enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        try {
                            val jsonObject = JSONObject(response!!.body())
                            if (jsonObject.getString("code") != "200") {
                                showToast(jsonObject.getString("msg"))
                                return
                            }
                            // The returned path goes to the field imageFlag names, and the preview
                            // is loaded from the server rather than from the local file.
                            val url = jsonObject.getString("data")
                            // imageFlag 1/2/3 belong to iv1/iv2/iv3
                            when (imageFlag) {
                                1 -> {
                                    shopFirstImageUrl = url
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + url).into(findViewById<ImageView>(R.id.iv1))
                                }
                                2 -> {
                                    personFirstImageUrl = url
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + url).into(findViewById<ImageView>(R.id.iv2))
                                }
                                3 -> {
                                    secondImageUrl = url
                                    Glide.with(this@ShootActivity).load(Utils.baseUrl + url).into(findViewById<ImageView>(R.id.iv3))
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

            override fun onCompressError(msg: String) {
                dismissLoadingDialog()
                showToast(msg)
            }
        })
    }
    /**
     * findViews must come first because initOnClick and initNew dereference the views. The four
     * requests that follow run at the same time and finish in any order.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚礼跟拍")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        getIfVideo()
    }

    /**
     * Request 0 is the gallery for listing slots, request 1 is the gallery for entrance images,
     * and UCrop.REQUEST_CROP is the UCrop result. Results that are cancelled or have no data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The second argument to fileSizeLimit is 0 for slots 1-5 and 1 for slots 6-12. A false
        // result stops the flow before the crop is started.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            var uri = CameraAlbumUtils.getMIUIUri(data, this)

            var check = false
            when (imageSlot) {
                1, 2, 3, 4, 5 -> check = fileSizeLimit(uri, 0)
                else -> check = fileSizeLimit(uri, 1)
            }
            if (!check) return
            // Crop aspect per slot: the theme images are 19:12, the first show image 58:37, show
            // images 2-3 are 28:37, and the last four show images and the logo are square. The
            // crop returns as request UCrop.REQUEST_CROP.
            when (imageSlot) {
                1, 2, 3, 4 -> startUCrop(uri, UCrop.REQUEST_CROP, 19f, 12f)
                5 -> startUCrop(uri, UCrop.REQUEST_CROP, 58f, 37f)
                6, 7 -> startUCrop(uri, UCrop.REQUEST_CROP, 28f, 37f)
                8, 9, 10, 11, 12 -> startUCrop(uri, UCrop.REQUEST_CROP, 1f, 1f)
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            // The uri serves only for the size check. The path that gets uploaded comes from
            // UriUtils on the next lines.
            var uri = CameraAlbumUtils.getMIUIUri(data, this)
            var check = fileSizeLimit(uri, 0)
            if (!check) return
            // Clearing first leaves exactly one path in the list for uploadImgNew.
            if (!mSelectPath!!.isEmpty()) {
                mSelectPath!!.clear()
            }
            mSelectPath!!.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && null != data) {
            // A null output shows a toast and nothing is uploaded. imageSlot still names the
            // tapped slot for a retry.
            val output: Uri? = UCrop.getOutput(data)
            if (output != null) {
                // The cropped file replaces the gallery path, so getUrl later deletes the cropped
                // file, not the original in the gallery.
                val path = FileUtils.getFileFromUri(output, this).absolutePath
                mSelectPath!!.clear()
                mSelectPath!!.add(path)
                Log.e("uri=", "path=" + path);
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
     * Runs on every return from another activity, including the gallery and crop screens. Location
     * and area codes are taken from shared preferences only after their chooser, so other returns
     * keep the values loaded by getTempData.
     */
    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        if (choosingLocation) {
            choosingLocation = false
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                longitude = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                // Shown as "longitude,latitude".
                tvLocation!!.text = "$longitude,$latt"
            }
        }

        if (choosingPca) {
            choosingPca = false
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
     * Fills the listing fields and images from a saved "shoot" draft. Every path through onSuccess
     * and onError calls getIfVideo, except when the model parses to null.
     */
    private fun getTempData() {
        RestClient.getInstance().getTempData("shoot").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {

                // Empty data means there is no draft: the form keeps its blank values and only the
                // video settings are fetched.
                if (data == "") {
                    getIfVideo()
                    return
                }
                // A null model returns here without calling getIfVideo, unlike the other outcomes.
                val model = JSON.parseObject(data, TempModel::class.java)
                if (model == null) {
                    return
                }
                if (tvName != null) {
                    tvName!!.setText(getStr(model.sj_name))
                }
                themeImage1 = getStr(model.lb_img_a)
                setImage(themeImage1, ivZttp1)
                themeImage2 = getStr(model.lb_img_b)
                setImage(themeImage2, ivZttp2)
                themeImage3 = getStr(model.lb_img_c)
                setImage(themeImage3, ivZttp3)
                themeImage4 = getStr(model.lb_img_d)
                setImage(themeImage4, ivZttp4)
                logoImage = getStr(model.qy_logo)
                setImage(logoImage, ivLogo)
                if (tvPrice != null) {
                    tvPrice!!.setText(getStr(model.yl_price))
                }
                if (tvNowPrice != null) {
                    tvNowPrice!!.setText(getStr(model.price))
                }
                if (tvTcmc != null) {
                    tvTcmc!!.setText(getStr(model.work_year))
                }

                // The codes are assigned even when empty. A draft without an area therefore leaves
                // them empty, and submitting asks for the area.
                pcode = getStr(model.province?.id)
                ccode = getStr(model.city?.id)
                acode = getStr(model.area?.id)
                val pname = getStr(model.province?.name)
                val cname = getStr(model.city?.name)
                val aname = getStr(model.area?.name)
                // The area text is shown only when all three names are present. Otherwise tvPca
                // keeps its current text even though the codes were replaced.
                if (pname != "" && cname != "" && aname != "") {
                    if (tvPca != null) {
                        tvPca!!.setText("$pname-$cname-$aname")
                    }
                }
                if (tvAddress != null) {
                    tvAddress!!.setText(getStr(model.address))
                }
                if (tvJbsb != null) {
                    tvJbsb!!.setText(getStr(model.jbsb))
                }
                if (tvTel != null) {
                    tvTel!!.setText(getStr(model.phone))
                }
                if (tvTaocanIntro != null) {
                    tvTaocanIntro!!.setText(getStr(model.jieshao))
                }
                if (tvTcsm != null) {
                    tvTcsm!!.setText(getStr(model.shuoming))
                }
                if (tvFzxm != null) {
                    tvFzxm!!.setText(getStr(model.fzxm))
                }

                showImage1 = getStr(model.img_one)
                setImage(showImage1, ivTpzs1)
                showImage2 = getStr(model.img_two)
                setImage(showImage2, ivTpzs2)
                showImage3 = getStr(model.img_three)
                setImage(showImage3, ivTpzs3)
                showImage4 = getStr(model.img_four)
                setImage(showImage4, ivTpzs4)
                showImage5 = getStr(model.img_five)
                setImage(showImage5, ivTpzs5)
                showImage6 = getStr(model.img_six)
                setImage(showImage6, ivTpzs6)
                showImage7 = getStr(model.img_seven)
                setImage(showImage7, ivTpzs7)

                if (tvSp1 != null) {
                    tvSp1!!.setText(getStr(model.video))
                }
                if (tvSp2 != null) {
                    tvSp2!!.setText(getStr(model.video2))
                }
                if (tvFwlcYygp != null) {
                    tvFwlcYygp!!.setText(getStr(model.yuyue))
                }
                if (tvFwlcDt != null) {
                    tvFwlcDt!!.setText(getStr(model.hunlidt))
                }
                if (tvFwlcJs != null) {
                    tvFwlcJs!!.setText(getStr(model.hunlijieshu))
                }
                // getType also calls showTypes with typePSFG and typeModels. Whichever of the two
                // requests finishes second sees both the ids and the list.
                typePSFG = getStr(model.gpsj)
                Utils().showTypes(typePSFG, typeModels, tvFwlx)
                latt = getStr(model.lat)
                longitude = getStr(model.lng)
                // Shown as "longitude,latitude", matching onRestart. An empty latitude leaves the
                // previous text in place.
                if (latt != "") tvLocation?.text = "$longitude,$latt"
                isFirst = false
                getIfVideo()
            }

            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }

    /**
     * Replaces typeModels with entries from the server, ticking only those typePSFG holds. This
     * runs only once, from initData.
     */
    private fun getType() {
        RestClient.getInstance().getClassify("shoot").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val s = response!!.body()
                val `object` = JSONObject(s)
                val code = `object`.getString("code")
                val msg = `object`.getString("msg")
                val data = `object`.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@ShootActivity, msg);
                } else {

                    // Clearing before the refill keeps entries from being duplicated.
                    if (!typeModels.isEmpty()) {
                        typeModels.clear()
                    }
                    val jsonArray = JSONArray(data)
                    for (i in 0 until jsonArray.length()) {
                        val `object1` = jsonArray.getJSONObject(i)
                        val id = `object1`.getString("id")
                        val name = `object1`.getString("name")
                        // Every entry starts unchecked, and showTypes below then applies the
                        // current typePSFG.
                        typeModel = AreaModel(id, name, false)
                        typeModels.add(typeModel!!)
                    }
                    Utils().showTypes(typePSFG, typeModels, tvFwlx)
                }
            }

            override fun onError(call: Call<String>) {
                // A failed request leaves typeModels as it was, so the popup may open with an
                // empty list.
                Utils().requestError(this@ShootActivity)
            }
        })
    }

    /**
     * BaseActivity inflates this layout. Every findViewById in this class looks up views in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_shoot
    }
}
