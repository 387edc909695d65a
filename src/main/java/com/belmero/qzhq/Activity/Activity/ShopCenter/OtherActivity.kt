/*
 * Builds and submits a merchant's shop profile in the "other" category, together with a personal
 * or company entrance record, either for review or as a draft. initData binds the views and click
 * handlers, then asks the server for the entrance record (getInfo), the saved draft (getTempData)
 * and the video status (getIfVideo), and all three fill the form. Tapping an image sets imageSlot
 * or imageFlag and opens the gallery. onActivityResult then crops a shop image before upload, or
 * uploads an entrance image directly, and each accepted upload stores the returned server path.
 * uploadData sends the shop data, and only its success triggers uploadDataNew for the entrance
 * record. The region and map choosers return their results through shared preferences, which
 * onRestart reads.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.belmero.qzhq.Activity.Activity.Home.AreaList.ChooseProvinceActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.LocationChoose.ChooseLatLongActivity
import com.belmero.qzhq.Activity.Activity.Web.CommonWebActivity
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

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * 其他服务
 */
class OtherActivity : BaseActivity() {

    /**
     * Every view field stays null until findViews runs. initOnClick and uploadData dereference
     * these fields with !!, so initData must call findViews before either of them.
     */
    private var confirm: TextView? = null

    private var tvAccount: TextView? = null // 账号
    private var tvName: EditText? = null // 店铺名称
    private var ivZttp1: ImageView? = null // 主题图片-1
    private var ivZttp2: ImageView? = null // 主题图片-2
    private var ivZttp3: ImageView? = null // 主题图片-3
    private var ivZttp4: ImageView? = null // 主题图片-4
    private var ivLogo: ImageView? = null // LOGO图片
    private var tvPrice: EditText? = null // 原来多少钱
    private var tvNowPrice: EditText? = null // 现在多少钱
    private var tvTcmc: EditText? = null // 从事该行业时间
    private var tvLocation: TextView? = null // 选择经纬度
    private var tvPca: TextView? = null // 选择省市区
    private var tvAddress: EditText? = null // 地址
    private var tvTel: EditText? = null // 联系电话
    private var tvTaocanIntro: EditText? = null // 该行业特点简介
    private var tvTcsm: EditText? = null // 服务声明
    private var ivTpzs1: ImageView? = null // 图片展示
    private var ivTpzs2: ImageView? = null // 图片展示
    private var ivTpzs3: ImageView? = null // 图片展示
    private var ivTpzs4: ImageView? = null // 图片展示
    private var ivTpzs5: ImageView? = null // 图片展示-5
    /**
     * getIfVideo changes whether the two video fields are read-only. Their text goes into the shop
     * request as positional arguments: sp1 right after tcsm, and sp2 right after the five display
     * images.
     */
    private var tvSp1: EditText? = null // 店铺视频
    private var tvSp2: EditText? = null
    private var tvFwlcYysy: EditText? = null // 预约须知
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null

    /**
     * latt and long are filled from the draft's lat/lng or from the LOCATION preferences in
     * onRestart, and are shown as "long,latt". They are passed last in both shop requests. No
     * submit check reads them, so they may be sent empty.
     */
    private var latt = ""//纬度
    private var long = ""//经度
    /**
     * Filled from the draft and from the "CITY_INFO_C" preferences in onRestart after the region
     * chooser. A submit needs all three non-empty.
     */
    private var pcode = ""//所在省
    private var ccode = ""//所在市
    private var acode = ""//所在区

    /**
     * initNew creates this picker and binds it to tv_time, and its callback writes the three birth
     * fields. tv_time's click handler calls ymd?.show(), so a tap before initNew runs does
     * nothing.
     */
    private var ymd: DatePickerDialog? = null

    /**
     * The confirm button sets this to true and tv_save sets it to false. It chooses addModelOther
     * or addModelOtherTemp in uploadData. After the entrance record succeeds, it also chooses
     * between the draft toast and the success popup that closes the screen.
     */
    private var isLunch = true//是否直接提交审核
    /**
     * Holds at most one path. Every writer clears the list before adding to it, and the upload
     * methods read only the first compressed file.
     */
    private var mSelectPath = ArrayList<String>() // 选择图片地址
    /**
     * Maps a tapped image to a slot: 1–4 are ivZttp1–4, 5–9 are ivTpzs1–5 and 10 is ivLogo.
     * onActivityResult, setIMG and getUrl all read the slot when they run, not when the picker
     * opened. The upload is asynchronous, so a new tap before the server replies redirects the
     * result to the new slot.
     */
    private var imageSlot = 1 // 当前选择的图片位置
    /**
     * slotUrlN holds the server path for imageSlot N. It is filled from the draft or by getUrl
     * after an upload. A review submit needs all ten to be non-empty, while a draft sends them as
     * they are.
     */
    private var slotUrl1 = ""
    private var slotUrl2 = ""
    private var slotUrl3 = ""
    private var slotUrl4 = ""
    private var slotUrl5 = ""
    private var slotUrl6 = ""
    private var slotUrl7 = ""
    private var slotUrl8 = ""
    private var slotUrl9 = ""
    private var slotUrl10 = ""
    private var isFirst = true // 首次进入
    /**
     * 选择入口 1=个人入口，2=企业入口
     */
    private var flag = "2"

    /**
     * 类型 1 执照 2 身份证正面 3 身份证反面
     */
    var imageFlag = 1
    /**
     * u1 holds the server path behind iv1 (licence), u2 behind iv2 (ID front) and u3 behind iv3
     * (ID back). getInfo and uploadImgNew set them. uploadDataNew sends u2 or u1 depending on
     * flag, and always sends u3.
     */
    var u1 = ""
    var u2 = ""
    var u3 = ""
    /**
     * Set by the date picker callback or by getInfo for a personal record. uploadDataNew sends all
     * three, swapping only the year for "长期" when the personal rb_qc box is checked.
     */
    private var birthYear = ""
    private var birthMonth = ""
    private var birthDay = ""

    /**
     * 选择图片，单独上传
     */
    private fun chooseIMG() {
        // Hides the keyboard before the gallery covers the form.
        Utils().closeKeyBoard(this)
        // When the permission check returns false, nothing is launched. Request code 0 sends the
        // result through the cropping path in onActivityResult.
        if (CheckPermission().setPermsFilePop(this)) {
            val i = Intent(Intent.ACTION_PICK, null)
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(i, 0)
        }
    }

    /**
     * 选择图片，单独上传
     */
    private fun chooseIMGNew() {
        // Request code 1 skips cropping: onActivityResult uploads the pick directly and the result
        // lands in the slot chosen by imageFlag. Unlike chooseIMG, this does not hide the
        // keyboard.
        if (CheckPermission().setPermsFilePop(this)) {
            val i = Intent(Intent.ACTION_PICK, null)
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(i, 1)
        }
    }

    /**
     * Returns true, after a toast, when a required entrance field is empty. Personal (flag "1")
     * needs a name and an ID number, and any other flag needs a company name and a licence number.
     * The WeChat fields are read but never required. Only an exact empty string fails, so spaces
     * pass. Both uploadData and uploadDataNew call this first, so even saving a draft needs these
     * fields.
     */
    private fun dataIsNull(): Boolean {
        if (flag == "1") {
            val name = findViewById<CustomEditText>(R.id.et_grxm).text.toString() // 姓名
            val sfz = findViewById<CustomEditText>(R.id.et_sfzh).text.toString() // 身份证号
            val wx = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString() // 微信号码
            if (name == "") {
                showToast("个人姓名不能为空")
                return true
            }
            if (sfz == "") {
                showToast("身份证号不能为空")
                return true
            }
        } else {
            val name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString() // 公司名称
            val zzhm = findViewById<CustomEditText>(R.id.et_zzhm).text.toString() // 执照号码
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString() // 微信号码
            if (name == "") {
                showToast("公司名称不能为空")
                return true
            }
            if (zzhm == "") {
                showToast("执照号码不能为空")
                return true
            }

        }
        return false
    }

    /**
     * Only binds the views. tv_time, iv1–iv3 and the entrance tabs are looked up each time they
     * are used, not stored here.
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
        tvTel = findViewById(R.id.tv_tel)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)
        tvFwlcYysy = findViewById(R.id.tv_fwlc_yysy)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)

    }


    /**
     * 拿到是否能视频的状态
     */
    private fun getIfVideo() {
        // Both video fields are first set with false. Once the response arrives, they are set with
        // (xingfuzhi >= 1000). For example, "1200" gives true, while a missing key is parsed as
        // "0" and gives false. A non-numeric value throws into the catch below, which leaves both
        // fields and the hint text unchanged.
        val sp1 = findViewById<EditText>(R.id.tv_sp1)
        setEditTextReadOnly(sp1, false)
        val sp2 = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(sp2, false)
        // The "other" argument selects this shop category, and the same string is passed in the
        // draft and submit requests.
        RestClient.getInstance().ifVideo("other").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    // A null response or a body that is not valid JSON throws here. The catch
                    // swallows it, so the screen keeps the state set above.
                    val body = response!!.body()
                    val data = JSONObject(body).getString("data")
                    val jobj = JSONObject(data)
                    val videoInt =
                        Integer.parseInt(if (jobj.has("xingfuzhi")) jobj.getString("xingfuzhi") else "0")
                    setEditTextReadOnly(
                        findViewById<EditText>(R.id.tv_sp1),
                        videoInt >= 1000
                    )
                    setEditTextReadOnly(
                        findViewById<EditText>(R.id.tv_sp2),
                        videoInt >= 1000
                    )
                    // Uses the server's notes with the same prefix when present. Otherwise it
                    // falls back to the fixed hint.
                    val notes =
                        if (jobj.has("notes")) "温馨提示：" + jobj.getString(
                            "notes"
                        ) else "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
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
     * Loads the saved entrance record and uses its "bs" value to decide which tab and form are
     * shown. An empty or JSON-null "data" leaves the default company layout as it is.
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val body = response!!.body()
                    Log.e("rere", "sdsdsd==$body")
                    val job = JSONObject(body)
                    val code = job.getString("code")
                    val msg = job.getString("msg")
                    val data = job.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // getString returns the text "null" for a JSON null, so both spellings of "no
                    // record" end the fill here.
                    if (data == "null" || data == "") {
                        return
                    }
                    val obj = JSONObject(data)
                    // Every one of these keys must exist. A missing key throws JSONException,
                    // which the catch below swallows, so none of the later fields are filled.
                    val name = getStr(obj.getString("name")) // 真实姓名
                    // Despite its key, this value fills et_sfzh in personal records and et_zzhm in
                    // company records.
                    val phone = getStr(obj.getString("phone")) // 身份证号
                    val wechat = getStr(obj.getString("wechat")) // 微信号
                    val img_one = getStr(obj.getString("img_one")) // 身份证正面
                    val img_two = getStr(obj.getString("img_two")) // 身份证反面
                    val grYear = getStr(obj.getString("gr_year")) // 生日（年）
                    val grMonth = getStr(obj.getString("gr_month")) // 生日（月）
                    val grDay = getStr(obj.getString("gr_day")) // （日）
                    val bs = getStr(obj.getString("bs")) // 入驻类型 1个人 2企业
                    // An empty bs falls back to "2". A bs other than "1" or "2" is still stored in
                    // flag, but neither branch below then changes the layout.
                    flag = if (bs == "") "2" else bs // 默认为企业用户
                    if (bs == "1") {
                        // 个人入口
                        findViewById<TextView>(R.id.tv_person_in).text = "个人入口"
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                        findViewById<CustomEditText>(R.id.et_grxm).setText(name) // 姓名
                        findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechat) // 微信号码
                        findViewById<CustomEditText>(R.id.et_sfzh).setText(phone) // 身份证号
                        // 身份证正面
                        if (img_one != "" && img_one != "null") {
                            Glide.with(this@OtherActivity).load(Utils.baseUrl + img_one)
                                .into(findViewById<ImageView>(R.id.iv2))
                            u2 = img_one
                        }
                        // 身份证反面
                        if (img_two != "" && img_two != "null") {
                            Glide.with(this@OtherActivity).load(Utils.baseUrl + img_two)
                                .into(findViewById<ImageView>(R.id.iv3))
                            u3 = img_two
                        }
                        // 年月日 (a saved date is kept for the next send)
                        if (grYear == "长期") {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = true // 长期
                            findViewById<TextView>(R.id.tv_time).text = ""
                        } else {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                            // The year, month and day are joined with hyphens for display and kept
                            // in the birth fields, so an unchanged date is sent back as it was.
                            findViewById<TextView>(R.id.tv_time).text = grYear + "-" + grMonth + "-" + grDay
                            birthYear = grYear; birthMonth = grMonth; birthDay = grDay
                        }
                    } else if (bs == "2") {
                        // 企业入口
                        findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
                        findViewById<CustomEditText>(R.id.et_gsmc).setText(name) // 公司名称
                        findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wechat) // 微信号码
                        findViewById<CustomEditText>(R.id.et_zzhm).setText(phone) // 执照号码
                        // 执照
                        if (img_one != "" && img_one != "null") {
                            Glide.with(this@OtherActivity).load(Utils.baseUrl + img_one)
                                .into(findViewById<ImageView>(R.id.iv1))
                            u1 = img_one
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
     * Stores an uploaded path in the slot field that matches imageSlot. Any value outside 1–10 is
     * ignored. It is called only after the server returns code "200".
     */
    internal fun getUrl(data: String) {
        when (imageSlot) {
            1 -> slotUrl1 = data
            2 -> slotUrl2 = data
            3 -> slotUrl3 = data
            4 -> slotUrl4 = data
            5 -> slotUrl5 = data
            6 -> slotUrl6 = data
            7 -> slotUrl7 = data
            8 -> slotUrl8 = data
            9 -> slotUrl9 = data
            10 -> slotUrl10 = data
        }
    }

    /**
     * Builds the date picker first, then wires the entrance controls, and finally starts the
     * entrance-record request.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(
            this, findViewById<TextView>(R.id.tv_time),
            object : PopUtils.DatePickerDialogCallBack {
                override fun onDatePickerDialogCallBack(year: String, month: String, day: String) {
                    birthYear = year
                    birthMonth = month
                    birthDay = day
                }
            })
        initOnClickNew()
        getInfo()
    }

    private fun initOnClick() {
        //选择图片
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
        //省市
        tvPca!!.setOnClickListener {
            // Clearing all six keys lets onRestart tell a cancelled chooser from a real choice by
            // checking for an empty pcode. choosingPca stops onRestart from reading region keys
            // after unrelated returns.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this@OtherActivity, ChooseProvinceActivity::class.java))
        }
        //经纬度
        tvLocation!!.setOnClickListener {
            // Works the same way for the map chooser: an empty lat in onRestart means no new point
            // was picked.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this@OtherActivity, ChooseLatLongActivity::class.java))
        }
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        //保存草稿
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    private fun initOnClickNew() {
        // The picker is shown again on every tap. Each confirmed date overwrites all three birth
        // fields.
        findViewById<TextView>(R.id.tv_time).setOnClickListener { ymd?.show() }
        //选择图片
        findViewById<ImageView>(R.id.iv1).setOnClickListener {
            imageFlag = 1
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv2).setOnClickListener {
            imageFlag = 2
            chooseIMGNew()
        }
        findViewById<ImageView>(R.id.iv3).setOnClickListener {
            imageFlag = 3
            chooseIMGNew()
        }
        // A tab switch only changes flag and which layout is visible. Fields in the hidden form
        // keep their text, and uploadDataNew reads only the form that flag selects. Once getInfo
        // has loaded a record, it makes the other tab INVISIBLE, and an invisible view takes no
        // touches.
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            flag = "2"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.red))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_person_in).setOnClickListener {
            flag = "1"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
        }
    }

    /**
     * 设置图片到控件上
     */
    private fun setIMG(path: String) {
        // Slot 1 is shown by passing the local path to ImageLoaderManager. Slots 2–10 receive the
        // bitmap decoded here from the cropped file.
        val bitmap = BitmapFactory.decodeFile(path)
        when (imageSlot) {
            1 -> setLocalImage(path, ivZttp1)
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

    /**
     * 加载网络图片
     */
    private fun setImage(url: String, iv: ImageView?) {
        // The stored value is a server-relative path, so Utils.baseUrl is prepended. An empty path
        // leaves the view untouched.
        if (url != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
        }
    }

    /**
     * 加载本地图片
     */
    private fun setLocalImage(url: String, iv: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this, url, iv)
        }
    }

    /**
     * Reads every shop field and, for a review submit, checks them in this order, stopping with a
     * toast at the first gap: name, theme images 1–4, logo, both prices, tcmc, region, address,
     * phone, introduction, then display images 5–9. tcsm, the videos and the three fwlc texts are
     * optional. Both requests take the same positional arguments, including a fixed empty string
     * after the address.
     */
    private fun uploadData() {
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        val name = tvName!!.text.toString()
        val price = tvPrice!!.text.toString()
        val nprice = tvNowPrice!!.text.toString()
        val tcmcStr = tvTcmc!!.text.toString()
        val addressStr = tvAddress!!.text.toString()
        val telStr = tvTel!!.text.toString()
        val tcjsStr = tvTaocanIntro!!.text.toString()
        val tcsmStr = tvTcsm!!.text.toString()
        val sp1Str = tvSp1!!.text.toString()
        val sp2Str = tvSp2!!.text.toString()
        val fwlc_yysy = tvFwlcYysy!!.text.toString()
        val fwlc_dt = tvFwlcDt!!.text.toString()
        val fwlc_js = tvFwlcJs!!.text.toString()

        val call: Call<String>?
        if (isLunch) {
            if (name == "") {
                showToast("请输入店铺名称")
                return
            }
            if (slotUrl1 == "" || slotUrl2 == "" || slotUrl3 == "" || slotUrl4 == "") {
                showToast("请完整上传主题图片")
                return
            }
            if (slotUrl10 == "") {
                showToast("请上传LOGO图片")
                return
            }
            if (price == "") {
                showToast("请输入原来价格")
                return
            }
            if (nprice == "") {
                showToast("请输入现在价格")
                return
            }
            if (tcmcStr == "") {
                showToast("请输入工作经验")
                return
            }
            if (pcode == "" || ccode == "" || acode == "") {
                showToast("请选择所在省市区")
                return
            }
            if (addressStr == "") {
                showToast("请输入详细地址")
                return
            }
            if (telStr == "") {
                showToast("请输入联系电话")
                return
            }
            if (tcjsStr == "") {
                showToast("请输入简介，最多500字。")
                return
            }
            if (slotUrl5 == "" || slotUrl6 == "" || slotUrl7 == "" || slotUrl8 == "" || slotUrl9 == "") {
                showToast("请完整上传展示图片")
                return
            }
            // The order is positional: the four theme paths come first, then slotUrl10 (the logo),
            // then the prices. The display paths 5–9 come after sp1.
            call = RestClient.getInstance().addModelOther(
                "other", name, slotUrl1, slotUrl2, slotUrl3, slotUrl4, slotUrl10,
                price, nprice, tcmcStr, pcode, ccode, acode, addressStr, "", telStr, tcjsStr,
                tcsmStr, sp1Str, slotUrl5, slotUrl6, slotUrl7, slotUrl8, slotUrl9, sp2Str,
                fwlc_yysy, fwlc_dt, fwlc_js, latt, long
            )
        } else {
            call = RestClient.getInstance().addModelOtherTemp(
                "other", name, slotUrl1, slotUrl2, slotUrl3, slotUrl4, slotUrl10,
                price, nprice, tcmcStr, pcode, ccode, acode, addressStr, "", telStr, tcjsStr,
                tcsmStr, sp1Str, slotUrl5, slotUrl6, slotUrl7, slotUrl8, slotUrl9, sp2Str,
                fwlc_yysy, fwlc_dt, fwlc_js, latt, long
            )
        }
        showLoadingDialog()
        call?.enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val body = response!!.body()
                val job = JSONObject(body)
                val code = job.getString("code")
                val msg = job.getString("msg")
                if (code != "200") {
                    showToast(msg)
                    return
                }
                // Only a "200" shop reply starts the entrance request, which runs dataIsNull again
                // before sending.
                uploadDataNew()
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Sends the entrance record for the current flag. The personal branch sends u2 as the image
     * and the name, ID number and WeChat from ll_person. The company branch sends u1 and the
     * ll_shop fields. u3 and the birth fields are sent in both cases.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        showLoadingDialog()
        val url: String
        val name: String
        val credit: String // 身份证号或执照号码
        val chatNum: String // 微信号码
        // Starts from the picked year. Only a personal submit with rb_qc checked replaces it with
        // "长期", and the month and day are still sent unchanged.
        var sendYear = birthYear
        // 区分个人企业
        if (flag == "1") {
            // 个人
            url = u2
            name = findViewById<CustomEditText>(R.id.et_grxm).text.toString() // 姓名
            credit = findViewById<CustomEditText>(R.id.et_sfzh).text.toString() // 身份证号
            chatNum = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString() // 微信号码
            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {
                sendYear = "长期"
            }
        } else {
            // 企业
            url = u1
            name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString() // 公司名称
            credit = findViewById<CustomEditText>(R.id.et_zzhm).text.toString() // 执照号码
            chatNum = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString() // 微信号码
        }
        // The arguments are, in order: type, name, ID or licence number, WeChat, main image, ID
        // back image, year, month, day.
        RestClient.getInstance()
            .entranceInfo(flag, name, credit, chatNum, url, u3, sendYear, birthMonth, birthDay)
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    dismissLoadingDialog()
                    val body = response!!.body()
                    Log.e("entranceInfo", "entranceInfo===$body")
                    val job = JSONObject(body)
                    val code = job.getString("code")
                    val msg = job.getString("msg")
                    val data = job.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // Both preference writes happen on every success, whether the record was a
                    // draft or a review submit.
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                    if (!isLunch) {
                        showToast("草稿保存成功")
                        return
                    }
                    // The popup's confirm closes the screen, and its cancel does nothing.
                    PopUtils.popOneBtn(
                        this@OtherActivity, true,
                        "提示", "提交成功，请等待审核", object : PopUtils.BtnCallBack {
                            override fun cancel() {
                            }

                            override fun confirm() {
                                finish()
                            }
                        })
                }

                override fun onError(call: Call<String>) {
                    dismissLoadingDialog()
                }

            })

    }

    /**
     * Compresses the single cropped file with the value 400 and rejects a result whose pathSize is
     * above 2. Otherwise it uploads the file. The preview and slot path are set only after a "200"
     * reply, using imageSlot as it is at that moment.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(list: List<File>) {
                val s = Utils().pathSize(list[0].absolutePath)
                if (s > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The local preview is shown and the slot URL stored only when the server returns
                // code "200".
                Log.e("list", "list[0]===" + list[0].toString() + "====" + imageSlot)
                RestClient.getInstance().postUploadFiles(list[0])
                    .enqueue(object : Callback() {
                        override fun onError(call: Call<String>) {
                            Utils().requestError(this@OtherActivity)
                            dismissLoadingDialog()
                        }

                        override fun onSuccess(call: Call<String>, response: Response<String>?) {
                            dismissLoadingDialog()
                            val body = response!!.body()
                            Log.e("postUploadFiles", "postUploadFiles===$body")
                            val job = JSONObject(body)
                            val code = job.getString("code")
                            val msg = job.getString("msg")
                            if ("200" != code) {
                                CustomToast.showToast(this@OtherActivity, msg)
                                dismissLoadingDialog()
                                return
                            }
                            val url = job.getString("data")
                            // The preview shows the local cropped file rather than the server
                            // copy. getUrl then stores the server path in the matching slot field.
                            setIMG(list[0].absolutePath)
                            getUrl(url)
                        }

                    })
            }
        })
    }

    /**
     * Handles entrance images. There is no size check after compression, since onActivityResult
     * has already applied fileSizeLimit. A "200" reply stores the path in the field chosen by
     * imageFlag and loads the server copy into iv1, iv2 or iv3.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(list: List<File>) {
                RestClient.getInstance().postUploadFiles(list[0])
                    .enqueue(object : Callback() {
                        override fun onError(call: Call<String>) {
                            showToast("图片上传失败")
                            dismissLoadingDialog()
                        }

                        override fun onSuccess(call: Call<String>, response: Response<String>?) {
                            dismissLoadingDialog()
                            val body = response!!.body()
                            Log.e("postUploadFileslist", "postUploadFiles===$body")
                            val job = JSONObject(body)
                            val code = job.getString("code")
                            val msg = job.getString("msg")
                            if ("200" != code) {
                                showToast(msg)
                                dismissLoadingDialog()
                                return
                            }
                            val url = job.getString("data")
                            // 类型 1 执照 2 身份证正面 3 身份证反面
                            when (imageFlag) {
                                1 -> {
                                    u1 = url
                                    Glide.with(this@OtherActivity).load(Utils.baseUrl + url)
                                        .into(findViewById<ImageView>(R.id.iv1))
                                }
                                2 -> {
                                    u2 = url
                                    Glide.with(this@OtherActivity).load(Utils.baseUrl + url)
                                        .into(findViewById<ImageView>(R.id.iv2))
                                }
                                3 -> {
                                    u3 = url
                                    Glide.with(this@OtherActivity).load(Utils.baseUrl + url)
                                        .into(findViewById<ImageView>(R.id.iv3))
                                }
                            }
                        }

                    })
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other
    }

    /**
     * The order matters: views must be bound before the click handlers and before the draft fill
     * writes into them. The entrance record, the draft and the video status are then requested in
     * parallel, and none of them waits for another.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "其他服务")
        findViews()
        initOnClick()
        initNew()
        getTempData()
        // Shows the account name saved under USER_INFO.
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        // getTempData also calls getIfVideo when it finishes, so the video request usually runs
        // twice.
        getIfVideo()
    }

    /**
     * There are three routes. Code 0 (shop images) checks the size, then opens the crop screen.
     * Code 1 (entrance images) checks the size, then uploads directly. UCrop.REQUEST_CROP takes
     * the cropped file and uploads it into the current imageSlot.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val contentUri = CameraAlbumUtils.getMIUIUri(data, this)
            // 确定图片大小限制类型
            val imgType: Int =
                when (imageSlot) {
                    1, 2, 3, 4, 5, 6, 7, 8, 9 -> 0
                    else -> 1
                }
            if (!fileSizeLimit(contentUri, imgType)) return
            when (imageSlot) {
                // Crop ratios are 19:12 for the four theme images (slots 1–4), 1:1 for the first
                // display image and the logo (slots 5 and 10), and 4:3 for the other display
                // images (slots 6–9). Every crop returns under request code UCrop.REQUEST_CROP,
                // handled below.
                1, 2, 3, 4 -> startUCrop(contentUri, UCrop.REQUEST_CROP, 19f, 12f)
                5, 10 -> startUCrop(contentUri, UCrop.REQUEST_CROP, 1f, 1f)
                6, 7, 8, 9 -> startUCrop(contentUri, UCrop.REQUEST_CROP, 4f, 3f)
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val contentUri =  CameraAlbumUtils.getMIUIUri(data, this)
            if(!fileSizeLimit(contentUri,0)){
                return
            }
            // Clears the previous selection so that the upload reads only this pick.
            if (mSelectPath.isNotEmpty()) {
                mSelectPath.clear()
            }
            // The uploaded path comes from UriUtils on the raw intent, not from contentUri.
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) {
                // The cropped file replaces whatever was selected before and is uploaded into the
                // current imageSlot.
                val path: String = FileUtils.getFileFromUri(resultUri, this).absolutePath
                mSelectPath.clear()
                mSelectPath.add(path)
                Log.e("uri=", "path=$path")
                uploadImg()
            } else {
                showToast("图片裁剪失败！")
            }
        }
    }

    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        if (choosingLocation) {
            choosingLocation = false
            // An empty lat means the chooser was cancelled, since the click cleared it, so the
            // previous point and label are kept.
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.text = long + "," + latt
            }
        }

        if (choosingPca) {
            choosingPca = false
            // This return ends onRestart early. It sits after the location block so that an
            // unfinished region choice cannot skip a location update.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // The label joins the three names with hyphens. For example, names A, B and C show as
            // "A-B-C".
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    /**
     * 获取草稿缓存数据
     */
    private fun getTempData() {
        // Loads the saved "other" draft into the shop form. Every outcome ends by requesting the
        // video status, except when the data parses to null.
        RestClient.getInstance().getTempData("other").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                // A null parse result returns at once, which skips the getIfVideo call at the end.
                val tempModel = JSON.parseObject(data, TempModel::class.java) ?: return
                tvName?.setText(getStr(tempModel.sj_name))
                slotUrl1 = getStr(tempModel.lb_img_a)
                setImage(slotUrl1, ivZttp1)
                slotUrl2 = getStr(tempModel.lb_img_b)
                setImage(slotUrl2, ivZttp2)
                slotUrl3 = getStr(tempModel.lb_img_c)
                setImage(slotUrl3, ivZttp3)
                slotUrl4 = getStr(tempModel.lb_img_d)
                setImage(slotUrl4, ivZttp4)
                slotUrl10 = getStr(tempModel.qy_logo)
                setImage(slotUrl10, ivLogo)
                tvPrice?.setText(getStr(tempModel.yl_price))
                tvNowPrice?.setText(getStr(tempModel.price))
                tvTcmc?.setText(getStr(tempModel.work_year))
                // The codes are taken even when the region names are missing. The label is only
                // set when all three names are non-empty, so valid codes can sit behind an empty
                // label.
                pcode = getStr(tempModel.province?.id)
                ccode = getStr(tempModel.city?.id)
                acode = getStr(tempModel.area?.id)
                val pname = getStr(tempModel.province?.name)
                val cname = getStr(tempModel.city?.name)
                val aname = getStr(tempModel.area?.name)
                if (pname != "" && cname != "" && aname != "") {
                    tvPca?.text = pname + "-" + cname + "-" + aname
                }
                tvAddress?.setText(getStr(tempModel.address))
                tvTel?.setText(getStr(tempModel.phone))
                tvTaocanIntro?.setText(getStr(tempModel.jieshao))
                tvTcsm?.setText(getStr(tempModel.shuoming))
                slotUrl5 = getStr(tempModel.img_one)
                setImage(slotUrl5, ivTpzs1)
                slotUrl6 = getStr(tempModel.img_two)
                setImage(slotUrl6, ivTpzs2)
                slotUrl7 = getStr(tempModel.img_three)
                setImage(slotUrl7, ivTpzs3)
                slotUrl8 = getStr(tempModel.img_four)
                setImage(slotUrl8, ivTpzs4)
                slotUrl9 = getStr(tempModel.img_five)
                setImage(slotUrl9, ivTpzs5)
                tvSp1?.setText(getStr(tempModel.syzs))
                tvSp2?.setText(getStr(tempModel.video2))
                tvFwlcYysy?.setText(getStr(tempModel.yuyue))
                tvFwlcDt?.setText(getStr(tempModel.hunlidt))
                tvFwlcJs?.setText(getStr(tempModel.hunlijieshu))
                latt = getStr(tempModel.lat)
                long = getStr(tempModel.lng)
                // The label is set only when a latitude was saved, and long is shown first, just
                // as in onRestart.
                if (latt != "") tvLocation?.text = long + "," + latt
                isFirst = false

                getIfVideo()
            }

            // A failed draft request still refreshes the video status and hint.
            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }
}
