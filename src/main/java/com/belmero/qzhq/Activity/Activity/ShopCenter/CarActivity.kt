/*
 * Edits and submits a wedding-car shop listing together with the owner's personal or company
 * entrance details. On start it runs separate async calls for the car-type list, any saved draft,
 * the saved entrance details and the page settings, and each fills views and fields when its reply
 * arrives. Listing photos go pick, size check, UCrop, compress, upload, and the returned server
 * path lands in the imageUrl field chosen by imageSlot; entrance photos skip cropping and land in
 * photoUrl1..3 chosen by imageFlag. Submit and save both post the listing first, then send the
 * entrance details through uploadDataNew only on code "200", with isLunch choosing full validation
 * and the final or draft endpoint. Region and map location come back through shared preferences
 * that onRestart reads.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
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

class CarActivity : BaseActivity() {
    /**
     * The car-type popup. chooseData replaces it on each call, and its OK button dismisses it.
     */
    private var mpopupWindow: PopupWindow? = null
    private var tvSfzh: EditText? = null
    private var tvZlsj: EditText? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var tvTcsm: EditText? = null
    /**
     * Showcase photo views for imageSlot 6 to 10, in this order.
     */
    private var ivZxkp1: ImageView? = null
    private var ivZxkp2: ImageView? = null
    private var ivZxkp3: ImageView? = null
    private var ivZxkp4: ImageView? = null
    private var ivZxkp5: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvFwlcCd: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null
    private var confirm: TextView? = null
    private var ivLogo: ImageView? = null
    private var tvTcmc: EditText? = null
    private var tvTcks: EditText? = null
    private var tvGcmc: EditText? = null
    private var tvGcks: EditText? = null
    private var tvGcsl: EditText? = null
    private var tvPrice: EditText? = null
    private var tvNowPrice: EditText? = null
    private var tvGzjy: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvCarType: TextView? = null
    private var tvCarYt: EditText? = null
    /**
     * Coordinates kept as strings from the location chooser or the draft. They are sent as lat and
     * lng and shown as "long,latt".
     */
    private var latt = ""
    private var long = ""
    /**
     * Province, city and area codes. A full submit needs all three non-empty; a draft is sent with
     * whatever they hold.
     */
    private var pcode = ""
    private var ccode = ""
    private var acode = ""
    /**
     * Comma-joined ids of the chosen car types, e.g. "5,9". The popup's OK or the draft sets it,
     * and it is sent as alb1.
     */
    private var typePSFG = ""
    /**
     * True for submit, false for save draft. uploadDataNew's reply reads it again after both
     * requests, so the last button pressed decides between the draft toast and the review popup.
     */
    private var isLunch = true
    private var tvName: EditText? = null
    /**
     * Theme photo views for imageSlot 1 to 4; ivLogo is slot 5.
     */
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var typeAdapter: TypeAdapter? = null
    private var typeModel: AreaModel? = null
    /**
     * The same list backs every TypeAdapter. Each item's isChecked is the popup's selection state
     * and persists between openings.
     */
    private var typeModels = ArrayList<AreaModel>()
    /**
     * Holds the single local image path that the next compress and upload works on; callers clear
     * it before adding a new path.
     */
    private var mSelectPath = ArrayList<String?>()
    /**
     * Which listing image the next pick fills: 1 to 4 theme, 5 logo, 6 to 10 showcase. The pick
     * result, the crop ratio, the size limit, setIMG and getUrl all read it, so it must be set
     * before the picker opens.
     */
    private var imageSlot = 1
    /**
     * Server paths of the listing images by slot, empty until an upload or the draft fills them.
     * They are shown with Utils.baseUrl prefixed, and a full submit needs all ten.
     */
    private var imageUrl1 = ""
    private var imageUrl2 = ""
    private var imageUrl3 = ""
    private var imageUrl4 = ""
    private var imageUrl5 = ""
    private var imageUrl6 = ""
    private var imageUrl7 = ""
    private var imageUrl8 = ""
    private var imageUrl9 = ""
    private var imageUrl10 = ""
    private var tvAccount: TextView? = null
    /**
     * Set false once a draft has been applied.
     */
    private var isFirst = true
    /**
     * Opens the car-type multi-select at 80% of the height from Utils().getWH, passing 0.3 to
     * BackgroudAlpha on show and 1 on dismiss. A tap toggles an item. OK needs one to three ticks,
     * writes the names to tvCarType and the ids to typePSFG, then dismisses. Ticks toggled without
     * pressing OK stay on typeModels while typePSFG keeps its old value.
     */
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val ll = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(ll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // Alpha 0, so the popup layout's own background is all that shows.
        val cd = ColorDrawable(0x00FFFFFF)
        // 设置弹出窗体的背景
        mpopupWindow!!.setBackgroundDrawable(cd)

        // wh[1] is taken as the height: 2000 px gives a 1600 px popup.
        val wh = Utils().getWH(ac)
        val height = wh[1]
        mpopupWindow!!.height = (height * 0.8).toInt()
        // 设置弹出窗体动画效果
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        mpopupWindow!!.showAtLocation(ac.layoutInflater
            .inflate(R.layout.activity_agree, null),
            Gravity.BOTTOM, 0, 0)
        Utils().BackgroudAlpha(0.3f, ac)

        // Resets the alpha however the popup closes: OK, outside tap or back.
        mpopupWindow!!.setOnDismissListener {
            Utils().BackgroudAlpha(1f, ac)
        }

        ll.setOnTouchListener { _, _ ->
            false
        }

        val lv = ll.findViewById<ListView>(R.id.lv)
        val close = ll.findViewById<TextView>(R.id.tv_ok)
        // A new adapter over the same typeModels, so earlier ticks show again.
        typeAdapter = TypeAdapter(this, typeModels)
        lv.setAdapter(typeAdapter)
        typeAdapter?.notifyDataSetChanged()
        lv.setOnItemClickListener { _, _, position, _ ->
            typeModels[position].isChecked = !typeModels[position].isChecked
            typeAdapter?.notifyDataSetChanged()
        }
        close.setOnClickListener {
            // Each checked item adds a leading comma and substring(1) drops the first. Ticking A
            // (id 5) and B (id 9) gives ",A,B" -> "A,B" and ",5,9" -> "5,9".
            var name = ""
            var id = ""
            var checkNum = 0
            for (item in typeModels) {
                if (item.isChecked) {
                    name += "," + item.name

                    id += "," + item.id
                    checkNum++
                }
            }
            // Checked before substring(1), which would throw on the empty string left when nothing
            // is ticked.
            if (checkNum == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }

            // Four or more ticks are refused as a whole; the user must untick some, because
            // nothing is trimmed automatically.
            if (checkNum > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }
            name = name.substring(1)
            tvCarType!!.text = name

            id = id.substring(1)
            typePSFG = id
            mpopupWindow?.dismiss()
        }
    }

    /**
     * Opens the gallery for the listing slot in imageSlot with request code 0, unless
     * CheckPermission().setPermsFilePop returns false. onActivityResult handles the result.
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        if (!CheckPermission().setPermsFilePop(this)) {
            //未拥有读写权限
            return
        }

        val i = Intent(
            Intent.ACTION_PICK,
            null
        )

        i.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )

        startActivityForResult(i, 0)
    }

    /**
     * Binds the listing form's views. Later methods dereference most of them with !!, so this must
     * run before initOnClick and before any reply that touches them.
     */
    private fun findViews() {
        confirm = findViewById(R.id.confirm)
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.tv_dfmc)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvTcmc = findViewById(R.id.tv_tcmc)
        tvTcks = findViewById(R.id.tv_tcks)
        tvGcmc = findViewById(R.id.tv_gcmc)
        tvGcks = findViewById(R.id.tv_gcks)
        tvGcsl = findViewById(R.id.tv_gcsl)
        tvPrice = findViewById(R.id.tv_price)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvGzjy = findViewById(R.id.tv_gzjy)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.tv_address)
        tvCarType = findViewById(R.id.tv_car_type)
        tvCarYt = findViewById(R.id.tv_car_yt)
        tvSfzh = findViewById(R.id.tv_sfzh)
        tvZlsj = findViewById(R.id.tv_zlsj)
        tvTel = findViewById(R.id.tv_tel)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        ivZxkp1 = findViewById(R.id.iv_zxkp1)
        ivZxkp2 = findViewById(R.id.iv_zxkp2)
        ivZxkp3 = findViewById(R.id.iv_zxkp3)
        ivZxkp4 = findViewById(R.id.iv_zxkp4)
        ivZxkp5 = findViewById(R.id.iv_zxkp5)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcCd = findViewById(R.id.tv_fwlc_cd)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)
    }

    /**
     * Fetches the car page settings and applies them to the two video-link fields and the notice
     * text. Both fields are first passed false. Once the reply arrives they get xingfuzhi >= 1000,
     * with a missing key read as "0": 1200 gives true, 800 false. A non-numeric value throws in
     * parseInt, and the catch then skips the notice as well.
     */
    private fun getIfVideo() {
        val etSp1 = findViewById<EditText>(R.id.tv_sp1)
        setEditTextReadOnly(etSp1, false)
        val etSp2 = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(etSp2, false)
        RestClient.instance.ifVideo("car").enqueue(object : Callback() {


            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    // The reply's "data" is itself a JSON string, so it is parsed a second time
                    // into jo.
                    val json = response!!.body()!!
                    val datas = JSONObject(json).getString("data")
                    val jo = JSONObject(datas)
                    val xfz = if (jo.has("xingfuzhi")) jo.getString("xingfuzhi") else "0"
                    val intXfz = Integer.parseInt(xfz)
                    setEditTextReadOnly(etSp1, intXfz >= 1000)
                    setEditTextReadOnly(etSp2, intXfz >= 1000)
                    // Uses the server's "notes" when present, else the built-in reminder; either
                    // way 温馨提示 is put in front.
                    val tips = if (jo.has("notes")) {
                        jo.getString("notes")
                    } else {
                        "请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    }
                    val tvConfirmWXTS = findViewById<TextView>(R.id.tv_wxts_hint)
                    val wxTips = "温馨提示：$tips"
                    tvConfirmWXTS.text = wxTips
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    // 个人信息和营业执照的图片
    var imageFlag = 1
    var u1 = ""
    var u2 = ""
    var u3 = ""
    /**
     * Server paths of the entrance photos, matching iv1 to iv3 and imageFlag 1 to 3. photoUrl1
     * belongs to the company section, photoUrl2 and photoUrl3 to the personal one.
     */
    var photoUrl1 = ""
    var photoUrl2 = ""
    var photoUrl3 = ""
    /**
     * Loads the saved entrance details into the entrance section. bs becomes flag, with empty read
     * as "2". For "1" or "2" only the matching section shows and tv_person_in is hidden, which
     * locks the mode through tv_shop_in's guard. Any other bs changes no views but still becomes
     * flag, which dataIsNull then checks as company. A missing key makes getString throw, and the
     * catch skips everything after it.
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.instance.getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val json = response!!.body()
                    Log.e("rere", "sdsdsd==$json")
                    val jsonObject = JSONObject(json)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    // A non-200 code only shows the server message. Data of "null" or empty means
                    // nothing is saved, so the section keeps its layout defaults and flag stays
                    // "2".
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    if (data == "null" || data == "") {
                        return
                    }
                    val userInfo = JSONObject(data)
                    // 公司名称或个人姓名
                    val name = getStr(userInfo.getString("name"))
                    // 证件号码
                    val phone = getStr(userInfo.getString("phone"))
                    // 微信号码
                    val wechat = getStr(userInfo.getString("wechat"))
                    // 证件照
                    val imgOne = getStr(userInfo.getString("img_one"))
                    val imgTwo = getStr(userInfo.getString("img_two"))
                    // 证件有效期，"长期"表示无期限
                    val grYear = getStr(userInfo.getString("gr_year"))
                    val grMonth = getStr(userInfo.getString("gr_month"))
                    val grDay = getStr(userInfo.getString("gr_day"))
                    // 入驻类型：1 个人，2 企业
                    val bs = getStr(userInfo.getString("bs"))
                    flag = if (bs == "") "2" else bs
                    // 店铺入驻
                    if (bs == "2") {
                        findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
                        findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                        findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wechat)
                        findViewById<CustomEditText>(R.id.et_zzhm).setText(phone)
                        // Only a real path is loaded and stored; otherwise photoUrl1 keeps its
                        // current value.
                        if (imgOne != "" && imgOne != "null") {
                            Glide.with(this@CarActivity)
                                .load(Utils.baseUrl + imgOne)
                                .into(findViewById<ImageView>(R.id.iv1))
                            photoUrl1 = imgOne
                        }
                    } else if (bs == "1") {
                        // 个人入驻
                        findViewById<TextView>(R.id.tv_shop_in).text = "个人入口"
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                        findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                        findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechat)
                        findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)
                        if (imgOne != "" && imgOne != "null") {
                            Glide.with(this@CarActivity)
                                .load(Utils.baseUrl + imgOne)
                                .into(findViewById<ImageView>(R.id.iv2))
                            photoUrl2 = imgOne
                        }
                        if (imgTwo != "" && imgTwo != "null") {
                            Glide.with(this@CarActivity)
                                .load(Utils.baseUrl + imgTwo)
                                .into(findViewById<ImageView>(R.id.iv3))
                            photoUrl3 = imgTwo
                        }
                        // With "长期" the date text is cleared. Otherwise year, month and day are
                        // joined with hyphens exactly as received, and kept for the next send.
                        if (grYear == "长期") {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                            findViewById<TextView>(R.id.tv_time).text = ""
                        } else {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                            findViewById<TextView>(R.id.tv_time).text =
                                "$grYear-$grMonth-$grDay"
                            // Filled so that resending without opening the picker repeats the
                            // saved date.
                            selectedYear = grYear; selectedMonth = grMonth; selectedDay = grDay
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
     * Stores an uploaded listing image's server path in the imageUrl field for imageSlot; a slot
     * outside 1..10 stores nothing. It then deletes every file listed in mSelectPath, which after
     * a crop is the cropped copy.
     */
    fun getUrl(data: String) {
        when (imageSlot) {
            1 -> imageUrl1 = data
            2 -> imageUrl2 = data
            3 -> imageUrl3 = data
            4 -> imageUrl4 = data
            5 -> imageUrl5 = data
            6 -> imageUrl6 = data
            7 -> imageUrl7 = data
            8 -> imageUrl8 = data
            9 -> imageUrl9 = data
            10 -> imageUrl10 = data
        }
        for (item in mSelectPath) {
            val f = File(item)
            if (f.exists()) f.delete()
        }
    }

    /**
     * Sets up the entrance section. It builds the date picker bound to tv_time, wires the
     * section's clicks, then loads the saved details. A picked date goes only into selectedYear,
     * selectedMonth and selectedDay, which uploadDataNew sends.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(this, findViewById(R.id.tv_time), object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(Year: String, Month: String, Day: String) {
                selectedYear = Year
                selectedMonth = Month
                selectedDay = Day
            }
        })
        initOnClickNew()
        getInfo()
    }

    /**
     * Built once by initNew. tv_time's click shows it, and the safe call does nothing if it is
     * still null.
     */
    private var ymd: DatePickerDialog? = null
    /**
     * Works like chooseIMG for the entrance photos, with request code 1 and imageFlag set by the
     * caller. Any exception becomes a toast that carries its message.
     */
    private fun chooseIMGNew() {
        try {
            if (!CheckPermission().setPermsFilePop(this)) {
                //未拥有读写权限
                return
            }

            val i = Intent(
                Intent.ACTION_PICK,
                null
            )

            i.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )

            startActivityForResult(i, 1)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("选择图片异常，error:${e.message}")
        }
    }


    /**
     * Wires the listing controls. Each image view sets imageSlot before opening the picker. The
     * region and location clicks blank their preference keys and raise a flag, so onRestart reads
     * only a choice made on this visit.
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
            imageSlot = 5
            chooseIMG()
        }
        ivZxkp1!!.setOnClickListener {
            imageSlot = 6
            chooseIMG()
        }
        ivZxkp2!!.setOnClickListener {
            imageSlot = 7
            chooseIMG()
        }
        ivZxkp3!!.setOnClickListener {
            imageSlot = 8
            chooseIMG()
        }
        ivZxkp4!!.setOnClickListener {
            imageSlot = 9
            chooseIMG()
        }
        ivZxkp5!!.setOnClickListener {
            imageSlot = 10
            chooseIMG()
        }
        tvCarType!!.setOnClickListener { chooseData(this) }
        tvPca!!.setOnClickListener {
            // Blanked so that a chooser closed without a choice leaves pcode empty, and onRestart
            // then keeps the previous region.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this, ChooseProvinceActivity::class.java))
        }
        tvLocation!!.setOnClickListener {
            // Same for the location: an empty lat after returning means nothing was chosen.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this, ChooseLatLongActivity::class.java))
        }
        // Submit runs the full listing checks; tv_save below sends a draft, which gets only
        // dataIsNull's entrance checks.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bd = Bundle()
            bd.putString("title", "视频上传方法")
            bd.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bd)
        }
    }

    // 证件有效期的年月日
    private var selectedYear: String = ""
    /**
     * Month and day strings from the picker or getInfo, sent unchanged.
     */
    private var selectedMonth: String = ""
    private var selectedDay: String = ""

    /**
     * 点击事件
     */
    private fun initOnClickNew() {
        // Shows the date picker built in initNew.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            initOnClickNewDatePicker()
        }
        // imageFlag is set before the picker opens; uploadImgNew reads it when the upload returns
        // to pick the field and the view.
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
        // 店铺入驻
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            // While the saved type is shown alone, this tab stands for that type and is not switched.
            if (findViewById<TextView>(R.id.tv_person_in).visibility != View.VISIBLE) {
                return@setOnClickListener
            }
            flag = "2"
            // Red marks the active tab and font_color the other one.
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.red))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
        }
        // 个人入驻
        findViewById<TextView>(R.id.tv_person_in).setOnClickListener {
            // "1" makes dataIsNull and uploadDataNew use the personal fields. This tab has no
            // guard, but once getInfo makes it INVISIBLE it gets no taps.
            flag = "1"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.red))
            findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
        }
    }

    private fun initOnClickNewDatePicker() {
        ymd?.show()
    }

    /**
     * Decodes the local file at full size and shows it in the view for imageSlot. A failed decode
     * gives null, which clears that view.
     */
    private fun setIMG(p: String?) {
        val bm: Bitmap? = BitmapFactory.decodeFile(p)
        when (imageSlot) {
            1 -> ivZttp1!!.setImageBitmap(bm)
            2 -> ivZttp2!!.setImageBitmap(bm)
            3 -> ivZttp3!!.setImageBitmap(bm)
            4 -> ivZttp4!!.setImageBitmap(bm)
            5 -> ivLogo!!.setImageBitmap(bm)
            6 -> ivZxkp1!!.setImageBitmap(bm)
            7 -> ivZxkp2!!.setImageBitmap(bm)
            8 -> ivZxkp3!!.setImageBitmap(bm)
            9 -> ivZxkp4!!.setImageBitmap(bm)
            10 -> ivZxkp5!!.setImageBitmap(bm)
        }
    }

    /**
     * Loads a server-relative path with Utils.baseUrl in front. An empty path leaves the view as
     * it is, so draft slots with no image keep their placeholder.
     */
    private fun setImage(url: String, iv: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
        }
    }

    /**
     * Returns true, after a toast, at the first empty required entrance field: name then ID number
     * for flag "1", company name then licence number for any other flag. uploadData and
     * uploadDataNew both call it, so a failing section stops before either request is sent.
     */
    private fun dataIsNull(): Boolean {
        if (flag == "1") {
            // 个人的信息
            val name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            val number = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            if (name == "") {
                showToast("个人姓名不能为空")
                return true
            }
            if (number == "") {
                showToast("身份证号不能为空")
                return true
            }
        } else {
            // 公司名称
            val gsmc = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            val zzhm = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
            if (gsmc == "") {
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
     * Posts the listing. The entrance fields are checked first. A submit then checks the required
     * listing fields in a fixed order and stops at the first empty one with its own toast. A draft
     * skips those checks. Either request shows the loading dialog, and only a "200" reply goes on
     * to uploadDataNew; other codes show the message and send no entrance details.
     */
    private fun uploadData() {
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }

        val name = tvName!!.text.toString()
        // The local vals shadow the fields and hold the values the request is built from.
        val imageUrl1 = imageUrl1
        val imageUrl2 = imageUrl2
        val imageUrl3 = imageUrl3
        val imageUrl4 = imageUrl4
        val imageUrl5 = imageUrl5
        val tcmc = tvTcmc!!.text.toString()
        val tcks = tvTcks!!.text.toString()
        val gcmc = tvGcmc!!.text.toString()
        val gcks = tvGcks!!.text.toString()
        val gcsl = tvGcsl!!.text.toString()
        val yl_price = tvPrice!!.text.toString()
        val price = tvNowPrice!!.text.toString()
        val work_year = tvGzjy!!.text.toString()
        val pcode1 = pcode
        val ccode1 = ccode
        val acode1 = acode
        val address = tvAddress!!.text.toString()
        val alb1 = typePSFG
        val hcyt = tvCarYt!!.text.toString()
        val zfzh = tvSfzh!!.text.toString()
        val zlsj = tvZlsj!!.text.toString()
        val phone = tvTel!!.text.toString()
        val jieshao = tvTaocanIntro!!.text.toString()
        val shuoming = tvTcsm!!.text.toString()
        val imageUrl6 = imageUrl6
        val imageUrl7 = imageUrl7
        val imageUrl8 = imageUrl8
        val imageUrl9 = imageUrl9
        val imageUrl10 = imageUrl10
        val video = tvSp1!!.text.toString()
        val video2 = tvSp2!!.text.toString()
        val yuyue = tvFwlcCd!!.text.toString()
        val hunlidt = tvFwlcDt!!.text.toString()
        val hunlijieshu = tvFwlcJs!!.text.toString()
        val lat = latt
        val lng = long
        val carUpload: Call<String>
        if (isLunch) {
            // 上传店铺名称(此项必须填写)
            if (name == "") {
                showToast("请输入店铺名称")
                return
            }
            // 头部背景图为四张，需要上传完整
            if (imageUrl1 == "" || imageUrl2 == "" || imageUrl3 == "" || imageUrl4 == "") {
                showToast("请完整上传主题图片")
                return
            }
            // 店铺LOGO
            if (imageUrl5 == "") {
                showToast("请上传LOGO图片")
                return
            }
            // 头车名称
            if (tcmc == "") {
                showToast("请输入头车名称")
                return
            }
            // 头车款式
            if (tcks == "") {
                showToast("请输入头车款式")
                return
            }
            // 跟车名称
            if (gcmc == "") {
                showToast("请输入跟车名称")
                return
            }
            // 跟车款式
            if (gcks == "") {
                showToast("请输入跟车款式")
                return
            }
            // 跟车数量
            if (gcsl == "") {
                showToast("请输入跟车数量")
                return
            }
            // 原价(此项必填)
            if (yl_price == "") {
                showToast("请输入原来价格")
                return
            }
            // 现价(此项必填)
            if (price == "") {
                showToast("请输入现在价格")
                return
            }
            // 工作经验
            if (work_year == "") {
                showToast("请输入工作经验")
                return
            }
            // 所在城市区域必须填写
            if (pcode1 == "" || ccode1 == "" || acode1 == "") {
                showToast("请选择所在省市区")
                return
            }
            // 详细地址
            if (address == "") {
                showToast("请输入详细地址")
                return
            }
            // 请选择服务类型
            if (alb1 == "") {
                showToast("请选择婚车类型")
                return
            }
            // 请输入联系电话
            if (phone == "") {
                showToast("请输入联系电话")
                return
            }
            // 简介必填
            if (jieshao == "") {
                showToast("请输入简介，最多500字。")
                return
            }
            // 展示图片(必须上传五张)
            if (imageUrl6 == "" || imageUrl7 == "" || imageUrl8 == "" || imageUrl9 == "" || imageUrl10 == "") {
                showToast("请完整上传展示图片")
                return
            }
            // Positional arguments: the order must match the RestClient method. Submit and draft
            // pass the same values and differ only in endpoint.
            carUpload = RestClient.instance.addModelCar(
                "car", name,
                imageUrl1, imageUrl2, imageUrl3, imageUrl4,
                imageUrl5, tcmc, tcks, gcmc, gcks,
                gcsl, yl_price, price, work_year, pcode1,
                ccode1, acode1, address, alb1, hcyt,
                zfzh, zlsj, phone, jieshao,
                shuoming, imageUrl6, imageUrl7, imageUrl8, imageUrl9,
                imageUrl10, video, video2,
                yuyue, hunlidt, hunlijieshu, lat, lng
            )
        } else {
            carUpload = RestClient.instance.addModelCarTemp(
                "car", name,
                imageUrl1, imageUrl2, imageUrl3, imageUrl4, imageUrl5,
                tcmc, tcks, gcmc, gcks, gcsl, yl_price,price,
                work_year, pcode1, ccode1, acode1, address, alb1,
                hcyt, zfzh, zlsj, phone, jieshao,
                shuoming, imageUrl6, imageUrl7, imageUrl8,
                imageUrl9, imageUrl10, video, video2, yuyue, hunlidt,
                hunlijieshu, lat, lng
            )
        }

        showLoadingDialog()
        carUpload.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@CarActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val json = response!!.body()
                val jo = JSONObject(json)
                val code = jo.getString("code")
                val msg = jo.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@CarActivity, msg)
                    return
                }
                // The second request starts only after the listing is accepted, so a rejected
                // listing never sends the entrance details.
                uploadDataNew()
            }
        })
    }

    /**
     * Entrance mode, sent as the first argument. "1" uses the personal fields and any other value
     * the company ones. The tabs or getInfo set it, and it starts as "2".
     */
    private var flag = "2"
    /**
     * Sends the entrance details once the listing succeeded. Personal mode sends photoUrl2 as the
     * first image and, with rb_qc ticked, "长期" as the year; company mode sends photoUrl1.
     * photoUrl3 goes as the second image in both modes. On "200" it stores the two preference
     * flags, then shows a toast for a draft or the review popup for a submit.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        showLoadingDialog()
        var imgOne = ""
        var name = ""
        var phone = ""
        var wechat = ""
        // A copy, so ticking 长期 never overwrites the picked year kept in selectedYear.
        var sendYear = selectedYear

        //flag区别是个人还是公司,即bs
        if (flag == "1") {
            // 个人入驻
            imgOne = photoUrl2
            name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            phone = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            //长期
            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {
                // Only this request's year is replaced. Month and day are still sent as last
                // picked.
                sendYear = "长期"
            }
        } else {
            // 店铺入驻
            imgOne = photoUrl1
            name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            phone = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
        }
        RestClient.instance.entranceInfo(
            flag,
            name, phone, wechat,
            imgOne, photoUrl3,
            sendYear,
            selectedMonth,
            selectedDay
        )
            .enqueue(object : Callback() {
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    dismissLoadingDialog()
                    val reponse = response!!.body()
                    Log.e("entranceInfo", "entranceInfo===$reponse")
                    val object1 = JSONObject(reponse)
                    val code = object1.getString("code")
                    val msg = object1.getString("msg")
                    val data = object1.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // Written only after both requests returned "200"; a non-200 reply leaves both
                    // preferences unchanged.
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")


                    if (!isLunch) {
                        showToast("草稿保存成功")
                        return
                    }
                    PopUtils.popOneBtn(this@CarActivity, true, "提示", "提交成功，请等待审核", CarUploadDataCallback(this@CarActivity))
                }

                override fun onError(call: Call<String>) {
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Compresses the cropped listing image with 2048 as the limit argument and uploads only
     * files[0]. If Utils().pathSize for that file is above 2, the upload is skipped and the toast
     * refers to 2 MB. The loading dialog is dismissed on every path.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 2048, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                if (Utils().pathSize(files[0].absolutePath) > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The preview is set and imageUrlN stored only when the upload returns "200".
                RestClient.instance.postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        try {
                            val jo = JSONObject(response!!.body())
                            if (jo.getString("code") != "200") {
                                showToast(jo.getString("msg"))
                                return
                            }
                            // setIMG reads the compressed file before getUrl deletes the files
                            // listed in mSelectPath.
                            setIMG(files[0].absolutePath)
                            getUrl(jo.getString("data"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                        Utils().requestError(this@CarActivity)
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
     * Entrance-photo counterpart of uploadImg. It compresses with 400 as the limit argument, has
     * no size check after compressing, and on "200" stores the path and loads the preview from the
     * server. An imageFlag outside 1..3 stores nothing.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                RestClient.instance.postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        try {
                            val jo = JSONObject(response!!.body())
                            if (jo.getString("code") != "200") {
                                showToast(jo.getString("msg"))
                                return
                            }
                            val url = jo.getString("data")
                            // 按点击的图片位置保存地址并显示
                            when (imageFlag) {
                                1 -> {
                                    photoUrl1 = url
                                    setImage(url, findViewById<ImageView>(R.id.iv1))
                                }
                                2 -> {
                                    photoUrl2 = url
                                    setImage(url, findViewById<ImageView>(R.id.iv2))
                                }
                                3 -> {
                                    photoUrl3 = url
                                    setImage(url, findViewById<ImageView>(R.id.iv3))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                        Utils().requestError(this@CarActivity)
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
     * Order matters: findViews must come before anything dereferences the views. getType and
     * getTempData then run side by side, and each ends by calling showTypes with the current
     * typePSFG and list, so whichever reply comes last sees both filled. getIfVideo runs here and
     * again after the draft reply.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚车预定")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        // Shows the name stored under USER_INFO.
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        getIfVideo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car
    }

    /**
     * Routes picker and crop results. A cancel or null data falls through every branch and does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 0 is a listing slot, 1 an entrance photo and UCrop.REQUEST_CROP the crop result.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // fileSizeLimit gets 0 for slots 1 to 4 and 6 and gets 1 for slots 5 and 7 to 10. A
            // false result stops here, before cropping.
            var isLimite = false
            val uri = CameraAlbumUtils.getMIUIUri(data, this)
            when (imageSlot) {
                1, 2, 3, 4, 6 -> isLimite = fileSizeLimit(uri, 0)
                else -> isLimite = fileSizeLimit(uri, 1)
            }
            if (!isLimite) {
                return
            }
            //——————————跳转到自定义的图片 begin————————————
            when (imageSlot) {
                // Theme photos are cropped 19:12, logo and first showcase photo 1:1, the other
                // showcase photos 4:3. All use UCrop.REQUEST_CROP, so their results come back
                // through the third branch.
                1, 2, 3, 4 -> startUCrop(uri, UCrop.REQUEST_CROP, 19f, 12f) // 宽高比例19/12
                5, 6 -> startUCrop(uri, UCrop.REQUEST_CROP, 1f, 1f) // 宽高比例1/1
                7, 8, 9, 10 -> startUCrop(uri, UCrop.REQUEST_CROP, 4f, 3f) // 宽高比例4/3
            }
            //——————————跳转到自定义的图片 end————————————
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Entrance photos are not cropped; the size check uses 0, as for theme photos.
            val uri = CameraAlbumUtils.getMIUIUri(data, this)
            if (!fileSizeLimit(uri, 0)) {
                return
            }
            // One path at a time: the list is emptied so uploadImgNew's files[0] is this photo.
            if (mSelectPath.size != 0) {
                mSelectPath.clear()
            }
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            //裁剪后的回调
            val resultUri = UCrop.getOutput(data)
            // A null output means the crop produced no file, and the toast runs instead.
            resultUri?.let {
                val file = FileUtils.getFileFromUri(resultUri, this)
                val absolutePath = file.absolutePath

                // The cropped file replaces any earlier path, so uploadImg works on it and getUrl
                // later deletes it.
                mSelectPath.clear()
                mSelectPath.add(absolutePath)

                Log.e("uri=", "path=$absolutePath")
                uploadImg()
            } ?: showToast("图片裁剪失败！")
        }
    }

    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    /**
     * Runs after any screen that stopped this one, including the picker and crop screens. Only a
     * return from the region or location chooser takes the region codes or coordinates the
     * preferences then hold.
     */
    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()

        if (choosingLocation) {
            choosingLocation = false
            // Only a non-empty lat counts, because the click blanked it before the chooser opened.
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.text = "$long,$latt"
            }
        }

        if (choosingPca) {
            choosingPca = false
            // An empty pcode means no region was chosen. The early return skips nothing else,
            // since this block comes last.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // Shown as "pname-cname-aname".
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    /**
     * Fills the listing form from the saved "car" draft, setting both the text views and the
     * backing fields, so a later submit sends the draft's values unchanged. Empty data or an error
     * only calls getIfVideo. A null parse result returns before getIfVideo, leaving the form
     * blank.
     */
    private fun getTempData() {
        RestClient.instance.getTempData("car").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                Log.e("datadata", data)
                val model = JSON.parseObject(data, TempModel::class.java) ?: return

                tvName?.setText(getStr(model.sj_name))

                // Each image path is stored, then displayed through setImage, which skips empty
                // ones.
                imageUrl1 = getStr(model.lb_img_a)
                setImage(imageUrl1, ivZttp1)
                imageUrl2 = getStr(model.lb_img_b)
                setImage(imageUrl2, ivZttp2)
                imageUrl3 = getStr(model.lb_img_c)
                setImage(imageUrl3, ivZttp3)
                imageUrl4 = getStr(model.lb_img_d)
                setImage(imageUrl4, ivZttp4)
                imageUrl5 = getStr(model.qy_logo)
                setImage(imageUrl5, ivLogo)

                tvTcmc?.setText(getStr(model.tc_name))
                tvTcks?.setText(getStr(model.tc_ks))
                tvGcmc?.setText(getStr(model.gc_name))
                tvGcks?.setText(getStr(model.gc_ks))
                tvGcsl?.setText(getStr(model.gc_nm))
                tvPrice?.setText(getStr(model.yl_price))
                tvNowPrice?.setText(getStr(model.price))
                tvGzjy?.setText(getStr(model.work_year))

                // The codes are taken even when a name is missing. tvPca then keeps its text while
                // the codes still count as chosen for the submit check.
                pcode = getStr(model.province?.id)
                ccode = getStr(model.city?.id)
                acode = getStr(model.area?.id)

                val provinceName = getStr(model.province?.name)
                val cityName = getStr(model.city?.name)
                val areaName = getStr(model.area?.name)
                if (provinceName != "" && cityName != "" && areaName != "") {
                    tvPca?.setText("$provinceName-$cityName-$areaName")
                }

                tvAddress?.setText(getStr(model.address))

                tvCarYt?.setText(getStr(model.hcyt))
                tvSfzh?.setText(getStr(model.zfzh))
                tvZlsj?.setText(getStr(model.zlsj))

                tvTel?.setText(getStr(model.phone))
                tvTaocanIntro?.setText(getStr(model.jieshao))
                tvTcsm?.setText(getStr(model.shuoming))

                imageUrl6 = getStr(model.img_one)
                setImage(imageUrl6, ivZxkp1)
                imageUrl7 = getStr(model.img_two)
                setImage(imageUrl7, ivZxkp2)
                imageUrl8 = getStr(model.img_three)
                setImage(imageUrl8, ivZxkp3)
                imageUrl9 = getStr(model.img_four)
                setImage(imageUrl9, ivZxkp4)
                imageUrl10 = getStr(model.img_five)
                setImage(imageUrl10, ivZxkp5)

                tvSp1?.setText(getStr(model.video))
                tvSp2?.setText(getStr(model.video2))
                tvFwlcCd?.setText(getStr(model.yuyue))
                tvFwlcDt?.setText(getStr(model.hunlidt))
                tvFwlcJs?.setText(getStr(model.hunlijieshu))
                typePSFG = getStr(model.fwlx)
                // Ticks the entries of typeModels named in typePSFG; it pairs with the same call
                // in getType, whichever reply arrives second.
                Utils().showTypes(typePSFG, typeModels, tvCarType)
                latt = getStr(model.lat)
                long = getStr(model.lng)
                // Shown only when latt is non-empty, in the same "long,latt" form that onRestart
                // uses.
                if (latt != "") tvLocation?.text = "$long,$latt"
                isFirst = false
                // getIfVideo runs again once the draft has filled tvSp1 and tvSp2.
                getIfVideo()
            }

            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }

    /**
     * Loads the car types for the popup. The list is rebuilt in place, ticking only the types
     * typePSFG holds. The reply is parsed without a catch.
     */
    private fun getType() {
        RestClient.instance.getClassify("car").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val json = response!!.body()
                val jo = JSONObject(json)
                val code = jo.getString("code")
                val msg = jo.getString("msg")
                val data = jo.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@CarActivity, msg)
                    return
                }
                // Cleared first so that a repeated load does not duplicate the types in the shared
                // list.
                if (typeModels.size != 0) {
                    typeModels.clear()
                }
                val classify = JSONArray(data)
                for (i in 0 until classify.length()) {
                    val child = classify.getJSONObject(i)
                    val id = child.getString("id")
                    val name = child.getString("name")
                    // Each type starts unticked; the showTypes call below ticks the ids in
                    // typePSFG.
                    typeModel = AreaModel(id, name, false)
                    typeModels.add(typeModel!!)
                }
                Utils().showTypes(typePSFG, typeModels, tvCarType)
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@CarActivity)
            }
        })
    }
}
