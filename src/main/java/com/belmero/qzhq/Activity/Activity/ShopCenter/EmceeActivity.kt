/*
 * Edits and submits an emcee listing together with an identity record for a person or a company.
 * initData looks up the views and attaches their handlers. It then loads the skill options, the
 * saved draft, a video setting with a hint text, and the identity record, and fills the form from
 * the replies. A picked gallery image passes a size check, is cropped if it belongs to a listing
 * slot, then compressed and uploaded; the returned server path goes into the field chosen by
 * imageIndex or imageFlag. Submitting or saving posts the listing first, and only a "200" reply
 * leads on to the identity request in uploadDataNew. Region and coordinates come back from
 * separate chooser screens through shared preferences that onRestart reads.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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

/**
 * Fields fall into three groups: view references filled by findViews, listing state read by
 * uploadData (server image paths, region codes, coordinates, skill ids) and identity state read by
 * uploadDataNew (photoUrl fields, selected date parts, flag).
 */
class EmceeActivity : BaseActivity() {
    private var tvName: EditText? = null
    private var confirm:  TextView? = null
    private var tvAccount: TextView? = null
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var ivLogo: ImageView? = null
    private var tvPrice: EditText? = null
    private var tvNowPrice: EditText? = null
    private var tvTcmc: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvSyjn: TextView? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var tvTcsm: EditText? = null
    private var tvFwlcYysy: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var ivTpzs5: ImageView? = null
    /**
     * Coordinates kept as strings. They are set from the draft or by onRestart after the location
     * chooser, are sent unchanged, and stay empty until one of those sets them.
     */
    private var latt = ""
    private var longitude = ""
    /**
     * Region codes sent as province, city and area. A full submit needs all three to be non-empty;
     * the tvPca label alone does not count.
     */
    private var pcode = ""
    private var ccode = ""
    private var acode = ""
    /**
     * Replaced each time chooseData opens the pop-up; the OK handler dismisses the current one.
     */
    private var mpopupWindow: PopupWindow? = null
    private var typeAdapter: TypeAdapter? = null
    private var typeModel: AreaModel? = null
    /**
     * Comma-joined ids of the ticked skill options, e.g. options with ids 3 and 7 give "3,7". The
     * pop-up's OK button or the draft sets it, and it is sent as professionalSkills.
     */
    private var typePSFG = ""
    /**
     * True for the confirm button (full submit with required-field checks and addModelEmcee),
     * false for tv_save (draft through addModelEmceeTemp with no listing checks). It also picks
     * the success message in uploadDataNew.
     */
    private var isLunch = true
    /**
     * Skill options built by getType. chooseData hands this same list to TypeAdapter, so ticking
     * an item changes the model in place and the tick stays after the pop-up closes.
     */
    private var typeModels = ArrayList<AreaModel>()
    /**
     * Holds one local file path at a time. It is cleared and refilled before each compression, and
     * getUrl deletes the files it lists after a listing image upload succeeds.
     */
    private var mSelectPath = ArrayList<String>()
    /**
     * Slot of the current listing image: 1-4 the ivZttp views, 5-9 the ivTpzs views, 10 the logo.
     * It is read again after the crop and after the upload reply, so those results go to whichever
     * slot was tapped last.
     */
    private var imageIndex = 1
    /**
     * Server paths of uploaded images, set by getUrl or by the draft. An empty string means the
     * slot has no image and blocks a full submit.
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
    private var isFirst = true
    /**
     * Shows the skill pop-up at the bottom and dims the screen until it closes. Each tap on a row
     * flips isChecked on typeModels. OK joins the ticked ids and names, each with a leading comma,
     * and substring(1) drops that first comma, e.g. ids 2 and 5 give ",2,5" and then "2,5". One to
     * three ticks are accepted; any other count shows a toast and keeps the pop-up open.
     */
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val layoutInflater = ac.layoutInflater
        val view = layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // The colour has zero alpha, so the pop-up's background drawable is fully transparent.
        mpopupWindow!!.setBackgroundDrawable(ColorDrawable(0x00FFFFFF))
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        // The screen is dimmed to 0.3 while the pop-up shows; the dismiss listener sets it back to
        // 1.
        Utils().BackgroudAlpha(0.3f, ac)
        //添加pop窗口关闭事件
        mpopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            Utils().BackgroudAlpha(1f, ac)
        })
        // Returning false means the root view does not consume the touch.
        view.setOnTouchListener { _, _ ->
            false
        }
        val lv = view.findViewById<ListView>(R.id.lv)
        val tvSubmit = view.findViewById<TextView>(R.id.tv_ok)
        // A new adapter is built on each opening, but over the same typeModels list, so earlier
        // ticks show again.
        typeAdapter = TypeAdapter(this, typeModels)
        lv.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()
        lv.setOnItemClickListener { _, _, position, _ ->
            typeModels[position].isChecked = !typeModels[position].isChecked
            typeAdapter?.notifyDataSetChanged()
        }
        tvSubmit.setOnClickListener {
            var ids = ""
            var names = ""
            var count = 0
            for (model in typeModels) {
                if (model.isChecked) {
                    ids += "," + model.id
                    names += "," + model.name
                    count++
                }
            }
            // Zero ticks and more than three ticks each keep the pop-up open with a toast. Only a
            // count from one to three writes tvSyjn and typePSFG.
            if (count == 0) {
                showToast("请选择对应内容")
            } else if (count > 3) {
                showToast("最多选择3项哦")
            } else {
                // count is at least 1 here, so both joined strings start with a comma and
                // substring(1) cannot fail.
                tvSyjn?.text = names.substring(1)
                typePSFG = ids.substring(1)
                mpopupWindow?.dismiss()
            }
        }
    }
    /**
     * Opens the gallery for a listing image with request code 0, and only when the permission
     * check returns true. onActivityResult then size-checks and crops the image before uploading
     * it.
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        if (CheckPermission().setPermsFilePop(this)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*")
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Same gallery pick for the identity images, but with request code 1. That result is not
     * cropped and goes straight to uploadImgNew.
     */
    private fun chooseIMGNew() {
        if (CheckPermission().setPermsFilePop(this)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*")
            startActivityForResult(intent, 1)
        }
    }
    /**
     * Returns true and shows a toast for the first blank required identity field. For flag "1" it
     * checks et_grxm, then et_sfzh; for any other flag it checks et_gsmc, then et_zzhm. It returns
     * false when those two are filled.
     */
    private fun dataIsNull(): Boolean {
        if (flag == "1") {
            val grxm = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            val sfzh = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            if (grxm == "") {
                showToast("个人姓名不能为空")
                return true
            }
            if (sfzh == "") {
                showToast("身份证号不能为空")
                return true
            }
        } else {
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
     * Must run before initOnClick and before any code that uses these fields with !!; initData
     * calls it first.
     */
    private fun findViews() {
        confirm = findViewById<TextView>(R.id.tv_confirm)
        tvAccount = findViewById<TextView>(R.id.tv_account)
        tvName = findViewById<EditText>(R.id.tv_name)
        ivZttp1 = findViewById<ImageView>(R.id.iv_zttp1)
        ivZttp2 = findViewById<ImageView>(R.id.iv_zttp2)
        ivZttp3 = findViewById<ImageView>(R.id.iv_zttp3)
        ivZttp4 = findViewById<ImageView>(R.id.iv_zttp4)
        ivLogo = findViewById<ImageView>(R.id.iv_logo)
        tvPrice = findViewById<EditText>(R.id.tv_price)
        tvNowPrice = findViewById<EditText>(R.id.tv_now_price)
        tvTcmc = findViewById<EditText>(R.id.tv_tcmc)
        tvPca = findViewById<TextView>(R.id.tv_pca)
        tvAddress = findViewById<EditText>(R.id.tv_address)
        tvSyjn = findViewById<TextView>(R.id.tv_syjn)
        tvTel = findViewById<EditText>(R.id.tv_tel)
        tvTaocanIntro = findViewById<EditText>(R.id.tv_taocan_intro)
        tvTcsm = findViewById<EditText>(R.id.tv_tcsm)
        tvSp1 = findViewById<EditText>(R.id.tv_sp1)
        tvSp2 = findViewById<EditText>(R.id.tv_sp2)
        ivTpzs1 = findViewById<ImageView>(R.id.iv_tpzs1)
        ivTpzs2 = findViewById<ImageView>(R.id.iv_tpzs2)
        ivTpzs3 = findViewById<ImageView>(R.id.iv_tpzs3)
        ivTpzs4 = findViewById<ImageView>(R.id.iv_tpzs4)
        ivTpzs5 = findViewById<ImageView>(R.id.iv_tpzs5)
        tvFwlcYysy = findViewById<EditText>(R.id.tv_fwlc_yysy)
        tvFwlcDt = findViewById<EditText>(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById<EditText>(R.id.tv_fwlc_js)
        tvLocation = findViewById<TextView>(R.id.tv_location)
    }

    /**
     * Calls setEditTextReadOnly with false on both video fields, then asks the server for the
     * "emcee" setting and applies its reply to the same two fields. tv_wxts_hint shows the reply's
     * notes, or a fixed default text when the key is missing. initData calls it once, and
     * getTempData calls it again when the draft load ends.
     */
    private fun getIfVideo(){
        var editText = findViewById<EditText>(R.id.tv_sp1)
        setEditTextReadOnly(editText,false)
        var editText2 = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(editText2,false)
        RestClient.getInstance().ifVideo("emcee").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val string = response!!.body()
                    val jsonObject = JSONObject(string)
                    val data = jsonObject.getString("data")
                    val json2 = JSONObject(data)
                    val xingfuzhi = if (json2.has("xingfuzhi")) json2.getString("xingfuzhi") else "0"

                    // xingfuzhi is read as a string and compared as an Int: "1200" gives true,
                    // while "999" or a missing key (taken as "0") gives false. A non-numeric value
                    // throws, the catch below prints it, and the fields keep the state set before
                    // the request.
                    setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp1),if (xingfuzhi.toInt() >= 1000) true else false)
                    setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp2),if (xingfuzhi.toInt() >= 1000) true else false)

                    val json3 = if (json2.has("notes")) json2.getString("notes") else "请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    findViewById<TextView>(R.id.tv_wxts_hint).text = "温馨提示：$json3"
                }  catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Loads the identity record and fills the panel that bs names: "1" the person panel (et_grxm,
     * et_wxhm_person, et_sfzh, images iv2 and iv3, date), "2" the company panel (et_gsmc,
     * et_wxhm_shop, et_zzhm, image iv1). The same JSON keys feed both panels, so "name" fills
     * et_grxm or et_gsmc and "phone" fills et_sfzh or et_zzhm.
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val string = response!!.body()
                    Log.e("rere","sdsdsd=="+string)
                    val jsonObject = JSONObject(string)
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    // A code other than "200" only shows msg; the form is left as it was.
                    if (code != "200") {
                        showToast(msg)
                    } else {
                        // A "null" or empty data string means no stored record, so the form and
                        // flag keep their current values.
                        if (data == "null" || data == "") {

                        } else {
                            val json2 = JSONObject(data)
                            val grxm = getStr(json2.getString("name"))
                            val sfzh = getStr(json2.getString("phone"))
                            val wxhm = getStr(json2.getString("wechat"))
                            val sfz1 = getStr(json2.getString("img_one"))
                            val sfz2 = getStr(json2.getString("img_two"))
                            val grYear = getStr(json2.getString("gr_year"))
                            val grMonth = getStr(json2.getString("gr_month"))
                            val grDay = getStr(json2.getString("gr_day"))
                            val bs = getStr(json2.getString("bs"))
                            // flag follows the stored entry type, so a later submit uses the same
                            // panel; a blank bs falls back to "2". A bs other than "1" or "2"
                            // still sets flag, but neither branch below changes the views.
                            flag = if (bs == "") "2" else bs
                            if (bs == "1") {
                                // Only the stored entry's tab stays visible. The other tab and its
                                // underline become INVISIBLE, so their click handlers cannot be
                                // reached while this record is shown.
                                findViewById<TextView>(R.id.tv_person_in).text = "个人入口"
                                findViewById<TextView>(R.id.tv_person_in).visibility = View.VISIBLE
                                findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_shop_in).visibility = View.INVISIBLE
                                findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
                                findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                                findViewById<CustomEditText>(R.id.et_grxm).setText(grxm)
                                findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wxhm)
                                findViewById<CustomEditText>(R.id.et_sfzh).setText(sfzh)
                                // The stored path is shown and also kept in photoUrl2, so an
                                // unchanged image is sent again by uploadDataNew. An empty or
                                // "null" path leaves both untouched.
                                if (sfz1 != "" && sfz1 != "null") {
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + sfz1)
                                        .into(findViewById<ImageView>(R.id.iv2))
                                    photoUrl2 = sfz1
                                }
                                if (sfz2 != "" && sfz2 != "null") {
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + sfz2)
                                        .into(findViewById<ImageView>(R.id.iv3))
                                    photoUrl3 = sfz2
                                }
                                // A saved date is shown and kept in selectedYear, selectedMonth
                                // and selectedDay, which uploadDataNew sends, until the picker
                                // sets them.
                                if (grYear == "长期") {
                                    // With the long-term marker the box is ticked, tv_time is
                                    // cleared, and the selected date fields keep whatever they
                                    // already held.
                                    findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                                    findViewById<TextView>(R.id.tv_time).text = ""
                                }else{
                                    findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                                    findViewById<TextView>(R.id.tv_time).text = "$grYear-$grMonth-$grDay"
                                    selectedYear = grYear; selectedMonth = grMonth; selectedDay = grDay
                                }
                            }else if (bs == "2") {
                                findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                                findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                                findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                                findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                                findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
                                // The company panel reads the same keys as the person panel above:
                                // name goes to et_gsmc and phone to et_zzhm.
                                findViewById<CustomEditText>(R.id.et_gsmc).setText(grxm)
                                findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wxhm)
                                findViewById<CustomEditText>(R.id.et_zzhm).setText(sfzh)
                                if (sfz1 != "" && sfz1 != "null") {
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + sfz1)
                                        .into(findViewById<ImageView>(R.id.iv1))
                                    // photoUrl1 is the image uploadDataNew sends for the company
                                    // entry.
                                    photoUrl1 = sfz1
                                }
                            }
                        }
                    }
                }  catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }
    /**
     * Identity image slot of the current pick: 1 is iv1 on the company panel, 2 and 3 are iv2 and
     * iv3 on the person panel. uploadImgNew reads it when its reply arrives.
     */
    var imageFlag = 1
    /**
     * Server paths for iv1, iv2 and iv3. uploadDataNew sends photoUrl1 or photoUrl2 depending on
     * flag, and photoUrl3 in both cases.
     */
    var photoUrl1 = ""
    var photoUrl2 = ""
    var photoUrl3 = ""
    private var ymd: DatePickerDialog? = null
    /**
     * Date parts from the picker or from the loaded record. They stay empty until one of those
     * sets them, and are then sent empty.
     */
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""
    /**
     * Selects the identity panel: "1" goes with ll_person and its fields, "2" with ll_shop. It is
     * also the first argument of entranceInfo.
     */
    private var flag = "2"
    /**
     * Builds the date picker that writes into tv_time and the selected fields, attaches the
     * identity handlers, then loads the identity record. The picker is created before tv_time's
     * handler, which shows it.
     */
    private fun initNew() {
        ymd = com.belmero.qzhq.Utils.PopUtils.popChooseTime(
            this, findViewById<TextView>(R.id.tv_time),
            object : com.belmero.qzhq.Utils.PopUtils.DatePickerDialogCallBack {
                override fun onDatePickerDialogCallBack(year: String, month: String, day: String) {
                    selectedYear = year
                    selectedMonth = month
                    selectedDay = day
                }
            })
        initOnClickNew()
        getInfo()
    }

    /**
     * Each image view writes its slot number into imageIndex before it opens the gallery. That
     * number later picks the size level, the crop ratio, the target view and the URL field. The
     * confirm and save buttons differ only in the value they give isLunch.
     */
    private fun initOnClick() {
        ivZttp1!!.setOnClickListener {
            imageIndex = 1
            chooseIMG()
        }
        ivZttp2!!.setOnClickListener {
            imageIndex = 2
            chooseIMG()
        }
        ivZttp3!!.setOnClickListener {
            imageIndex = 3
            chooseIMG()
        }
        ivZttp4!!.setOnClickListener {
            imageIndex = 4
            chooseIMG()
        }
        ivLogo!!.setOnClickListener {
            // The logo uses slot 10, and setIMG, getUrl and the crop table in onActivityResult all
            // match it by 10.
            imageIndex = 10
            chooseIMG()
        }
        ivTpzs1!!.setOnClickListener {
            imageIndex = 5
            chooseIMG()
        }
        ivTpzs2!!.setOnClickListener {
            imageIndex = 6
            chooseIMG()
        }
        ivTpzs3!!.setOnClickListener {
            imageIndex = 7
            chooseIMG()
        }
        ivTpzs4!!.setOnClickListener {
            imageIndex = 8
            chooseIMG()
        }
        ivTpzs5!!.setOnClickListener {
            imageIndex = 9
            chooseIMG()
        }
        tvSyjn!!.setOnClickListener { chooseData(this) }
        tvPca!!.setOnClickListener {
            // The stored city keys are blanked before the chooser opens, so onRestart reads only
            // what the chooser writes. If it writes nothing, the earlier codes and label stay.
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
            // The stored coordinates are cleared for the same reason. If nothing is written back,
            // the earlier coordinates are kept.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this, ChooseLatLongActivity::class.java))
        }
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        // Opens a web page with Utils.videoUrl and a title through CommonWebActivity.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    /**
     * The tab handlers switch flag and show only the matching panel. Values typed into the hidden
     * panel stay in its fields, but dataIsNull and uploadDataNew read only the panel that flag
     * selects.
     */
    private fun initOnClickNew() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            // ymd is assigned in initNew before this handler is attached, so the check matters
            // only if popChooseTime returned null.
            if (ymd != null) {
                ymd!!.show()
            }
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
            imageFlag = 3
            chooseIMGNew()
        }
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            flag = "2"
            // The active tab gets the red colour and a visible underline; the other gets
            // font_color and an INVISIBLE underline, but the tab text itself stays visible.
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
     * Decodes a local file and shows the bitmap in the view for imageIndex. An index outside 1-10
     * changes nothing, and if the file cannot be decoded the bitmap is null and the view is
     * cleared.
     */
    private fun setIMG(p: String) {
        val bitmap = BitmapFactory.decodeFile(p)
        when (imageIndex) {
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

    /**
     * Loads a server path prefixed with Utils.baseUrl; an empty path leaves the view's current
     * image.
     */
    private fun setImage(url: String, iv: ImageView?) {
        if (url != "") ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
    }

    /**
     * Collects every listing field. For a full submit (isLunch) it stops at the first empty
     * required field with a toast; a draft skips those checks, while dataIsNull checks the
     * identity fields in both modes. The chosen request is then posted, and a "200" reply starts
     * uploadDataNew.
     */
    private fun uploadData() {
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) return
        val name = tvName!!.text.toString()
        // The image values are server paths from earlier uploads or from the draft. No file is
        // uploaded here.
        val zttp1 = themeImageUrl1
        val zttp2 = themeImageUrl2
        val zttp3 = themeImageUrl3
        val zttp4 = themeImageUrl4
        val logo = logoImageUrl
        val price = tvPrice!!.text.toString()
        val nowPrice = tvNowPrice!!.text.toString()
        val workYear = tvTcmc!!.text.toString()
        val province = pcode
        val city = ccode
        val area = acode
        val address = tvAddress!!.text.toString()
        val professionalSkills = typePSFG
        val tel = tvTel!!.text.toString()
        val introduce = tvTaocanIntro!!.text.toString()
        val instruction = tvTcsm!!.text.toString()
        val showImage1 = showImageUrl1
        val showImage2 = showImageUrl2
        val showImage3 = showImageUrl3
        val showImage4 = showImageUrl4
        val showImage5 = showImageUrl5
        val video1 = tvSp1!!.text.toString()
        val video2 = tvSp2!!.text.toString()
        val yuyue = tvFwlcYysy!!.text.toString()
        val huilidt = tvFwlcDt!!.text.toString()
        val hunlijieshu = tvFwlcJs!!.text.toString()
        val lat = latt
        val long = longitude
        if (dataIsNull()) return
        val call: Call<String>?
        if (isLunch) {
            // The checks run in this order and stop at the first failure, e.g. a missing logo is
            // reported only once the name and all four themeImageUrl paths are present.
            if (name == "") {
                showToast("请输入店铺名称")
                return
            }
            // A single empty themeImageUrl field fails this check, whichever slot it is.
            if (zttp1 == "" || zttp2 == "" || zttp3 == "" || zttp4 == "") {
                showToast("请完整上传主题图片")
                return
            }
            if (logo == "") {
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
            if (workYear == "") {
                showToast("请输入工作经验")
                return
            }
            // pcode, ccode and acode come from the draft or from onRestart.
            if (province == "" || city == "" || area == "") {
                showToast("请选择所在省市区")
                return
            }
            if (address == "") {
                showToast("请输入详细地址")
                return
            }
            if (professionalSkills == "") {
                showToast("请选择司仪技能")
                return
            }
            if (tel == "") {
                showToast("请输入联系电话")
                return
            }
            if (introduce == "") {
                showToast("请输入简介，最多500字。")
                return
            }
            if (showImage1 == "" || showImage2 == "" || showImage3 == "" || showImage4 == "" || showImage5 == "") {
                showToast("请完整上传展示图片")
                return
            }
            // instruction, both video fields, the three fwlc fields and the coordinates are never
            // checked, so they may be sent empty even on a full submit.
            call = RestClient.getInstance()
                .addModelEmcee(
                    "emcee",
                    name,
                    zttp1,
                    zttp2,
                    zttp3,
                    zttp4,
                    logo,
                    price,
                    nowPrice,
                    workYear,
                    province,
                    city,
                    area,
                    address,
                    professionalSkills,
                    tel,
                    introduce,
                    instruction,
                    video1,
                    showImage1,
                    showImage2,
                    showImage3,
                    showImage4,
                    showImage5,
                    video2,
                    yuyue,
                    huilidt,
                    hunlijieshu,
                    lat,
                    long
                )
        } else {
            // Same arguments in the same order as addModelEmcee: video1 comes right after
            // instruction, before the five show images, and video2 comes after them. A change to
            // one argument list needs the same change in the other.
            call = RestClient.getInstance()
                .addModelEmceeTemp(
                    "emcee",
                    name,
                    zttp1,
                    zttp2,
                    zttp3,
                    zttp4,
                    logo,
                    price,
                    nowPrice,
                    workYear,
                    province,
                    city,
                    area,
                    address,
                    professionalSkills,
                    tel,
                    introduce,
                    instruction,
                    video1,
                    showImage1,
                    showImage2,
                    showImage3,
                    showImage4,
                    showImage5,
                    video2,
                    yuyue,
                    huilidt,
                    hunlijieshu,
                    lat,
                    long
                )
        }
        // The dialog opens only after every check has passed, so a failed check returns without
        // leaving a dialog on screen.
        showLoadingDialog()
        call?.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@EmceeActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val string = response!!.body()
                val jsonObject = JSONObject(string)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@EmceeActivity, msg)
                } else {
                    // Only a "200" listing reply leads on to the identity request; any other code
                    // shows msg and sends nothing more.
                    uploadDataNew()
                }
            }
        })
    }

    /**
     * Posts the identity record for the current flag. flag "1" sends photoUrl2 and the et_grxm,
     * et_sfzh and et_wxhm_person fields; any other flag sends photoUrl1 and et_gsmc, et_zzhm and
     * et_wxhm_shop. photoUrl3 and the date parts are sent in both cases. On "200" it writes two
     * preference values, then either shows a toast for a draft or a one-button dialog whose
     * confirm closes the screen.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        if (dataIsNull()) return
        // The dialog opens after dataIsNull, so a blank field returns without leaving a dialog
        // open.
        showLoadingDialog()
        var IMG: String
        var NAME: String
        var SFZ: String
        var WXHM: String
        // A local copy, so ticking the long-term box never overwrites selectedYear; if the box is
        // unticked later, the picked year is sent again.
        var sendYear = selectedYear
        if (flag == "1") {
            IMG = photoUrl2
            NAME = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            SFZ = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            WXHM = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            // When the long-term box is ticked, this request's year is replaced by the long-term
            // marker and selectedMonth and selectedDay are sent as they stand.
            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {
                sendYear = "长期"
            }
        } else {
            IMG = photoUrl1
            NAME = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            SFZ = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            WXHM = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()

        }
        // Arguments in order: flag, the name field, the number field, the wxhm field, the main
        // image, photoUrl3, then year, month and day.
        RestClient.getInstance().entranceInfo(
           flag , NAME, SFZ, WXHM, IMG,photoUrl3, sendYear, selectedMonth, selectedDay
        ) .enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val string = response!!.body()
                Log.e("entranceInfo","entranceInfo==="+string)
                val jsonObject = JSONObject(string)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if (code != "200") {
                    showToast(msg)
                } else {
                    // needFitInfo is set to false and TO_UPDATE/update to "1" only after a "200"
                    // identity reply.
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                    // isLunch still holds the value set by the button that started uploadData,
                    // since this runs only from that request's success callback.
                    if (!isLunch) {
                        showToast("草稿保存成功")
                    }else {
                        com.belmero.qzhq.Utils.PopUtils.popOneBtn(
                            this@EmceeActivity,
                            true, "提示", "提交成功，请等待审核",
                            object : com.belmero.qzhq.Utils.PopUtils.BtnCallBack {
                                override fun cancel() {

                                }

                                override fun confirm() {
                                    finish()
                                }
                            })
                    }

                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Compresses the single path in mSelectPath, passing 400 to compressMultiplePicture. If
     * Utils().pathSize of the result is above 2.0 it stops with a toast. Otherwise it uploads the
     * file, and on "200" it shows the local file in the slot and stores the returned path through
     * getUrl. Only files[0] is used.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                if (Utils().pathSize(files[0].absolutePath) > 2.0) {
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    dismissLoadingDialog()
                    return
                }
                // The compressed file's path, not the cropped one, is what setIMG decodes.
                val path = files[0].absolutePath
                // The local preview is shown only when the upload returns "200", with the stored URL.
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        showToast("图片上传失败")
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val string = response!!.body()
                        Log.e("postUploadFiles","postUploadFiles==="+string)
                        val jsonObject = JSONObject(string)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            CustomToast.showToast(this@EmceeActivity, msg)
                            dismissLoadingDialog()
                            return
                        }
                        val url = jsonObject.getString("data")
                        // setIMG and getUrl both read imageIndex when this reply arrives; getUrl
                        // then deletes the files listed in mSelectPath.
                        setIMG(path)
                        getUrl(url)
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
     * The same compress-and-upload as uploadImg, for identity images, but with no size check and
     * no file deletion. On "200" the returned path is stored in photoUrl1-3 by imageFlag.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        showToast("图片上传失败")
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val string = response!!.body()
                        Log.e("postUploadFileslist","postUploadFiles==="+string)
                        val jsonObject = JSONObject(string)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            showToast(msg)
                            dismissLoadingDialog()
                            return
                        } else {
                            val data = jsonObject.getString("data")
                            // The view is loaded by Glide from Utils.baseUrl plus the returned
                            // path, not from the local file. An imageFlag outside 1-3 stores
                            // nothing.
                            when (imageFlag) {
                                1 -> {
                                    photoUrl1 = data
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + data)
                                        .into(findViewById<ImageView>(R.id.iv1))
                                }
                                2 -> {
                                    photoUrl2 = data
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + data)
                                        .into(findViewById<ImageView>(R.id.iv2))
                                }
                                3 -> {
                                    photoUrl3 = data
                                    Glide.with(this@EmceeActivity)
                                        .load(Utils.baseUrl + data)
                                        .into(findViewById<ImageView>(R.id.iv3))
                                }
                            }

                        }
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
     * Stores a returned path in the field for imageIndex, using the same numbering as setIMG, then
     * deletes every existing file listed in mSelectPath. An index outside 1-10 stores nothing, but
     * the files are still deleted.
     */
    fun getUrl(url: String) {
        when (imageIndex) {
            1 -> themeImageUrl1 = url
            2 -> themeImageUrl2 = url
            3 -> themeImageUrl3 = url
            4 -> themeImageUrl4 = url
            5 -> showImageUrl1 = url
            6 -> showImageUrl2 = url
            7 -> showImageUrl3 = url
            8 -> showImageUrl4 = url
            9 -> showImageUrl5 = url
            10 -> logoImageUrl = url
        }
        // mSelectPath holds the crop output path set in onActivityResult, so the cropped file is
        // removed once its upload has succeeded.
        for (p in mSelectPath) {
            val newFile = File(p)
            if (newFile.exists()) {
                newFile.delete()
            }
        }
    }

    override fun getLayoutId(): Int {
        // Returns the layout whose ids findViews and the click handlers look up.
        return R.layout.activity_emcee
    }

    /**
     * findViews must come before initOnClick, which uses its fields with !!. getType and
     * getTempData run at the same time, and both call Utils().showTypes, so whichever replies last
     * ticks the loaded skill ids.
     */
    override fun initData(bundle: Bundle?) {
        BackUtil().back(this, "婚礼司仪")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        // The account label shows the name stored under USER_INFO.
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        getIfVideo()
    }

    /**
     * Handles three results. Request code 0 is a listing image from chooseIMG, 1 is an identity
     * image from chooseIMGNew, and UCrop.REQUEST_CROP is a finished crop. A cancelled result or
     * null data does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val source_uri = CameraAlbumUtils.getMIUIUri(data, this)
            // Slots 1-5 use size level 0 and slots 6-10 use level 1. The level and the source uri
            // go to fileSizeLimit, and only a true result moves on to cropping.
            val level =
                if (imageIndex == 1 || imageIndex == 2 || imageIndex == 3 || imageIndex == 4 ||
                    imageIndex == 5
                ) 0 else 1
            // 文件大小限制，传入源文件uri
            if (fileSizeLimit(source_uri, level)) {
                // 裁剪
                when (imageIndex) {
                    // Crop ratio by slot: 19:12 for 1-4, 4:3 for 6-9, square for 5 and 10. Every
                    // crop returns with UCrop.REQUEST_CROP, and imageIndex says which slot it is
                    // for.
                    1, 2, 3, 4 -> startUCrop(source_uri, UCrop.REQUEST_CROP, 19f, 12f)
                    6, 7, 8, 9 -> startUCrop(source_uri, UCrop.REQUEST_CROP, 4f, 3f)
                    5, 10 -> startUCrop(source_uri, UCrop.REQUEST_CROP, 1f, 1f)
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // Identity images are not cropped: after the level-0 size check, the path from
            // UriUtils().handleImageBeforeKitKat replaces mSelectPath and uploadImgNew runs.
            val source_uri = CameraAlbumUtils.getMIUIUri(data, this)
            val level = 0
            // 文件大小限制，传入源文件uri
            if (!fileSizeLimit(source_uri, level)) {
                return
            }
            if (mSelectPath.isNotEmpty())
                mSelectPath.clear()
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // A null output uri only shows a toast; mSelectPath and the slot stay as they were.
            val uri = UCrop.getOutput(data)
            if (uri != null) {
                // 获取裁剪后的文件路径
                val path = FileUtils.getFileFromUri(uri, this).absolutePath
                // Clearing before adding keeps exactly one path, which uploadImg and getUrl
                // expect.
                mSelectPath.clear()
                mSelectPath.add(path)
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
     * This runs after any return from a stopped state, including the gallery and crop screens. Only
     * after the region or location chooser does it take the stored codes or coordinates, so other
     * returns keep those loaded by getTempData.
     */
    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        if (choosingLocation) {
            choosingLocation = false
            // Only a non-empty lat counts as a pick; long is then taken as it is stored.
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                longitude = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                // The label puts longitude first, e.g. lat 30.1 and long 120.2 show as
                // "120.2,30.1".
                tvLocation!!.text = "$longitude,$latt"
            }
        }
        if (choosingPca) {
            choosingPca = false
            // Only pcode is tested. Once it is set, ccode and acode are taken as stored even if
            // empty, and an empty one then fails the full-submit region check.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // The label joins the three names with hyphens; the codes are kept separately for the
            // request.
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    /**
     * Loads the saved "emcee" draft and fills the text fields, image slots, region, skill ids and
     * coordinates from it. The image paths are kept, so unchanged images are sent again on submit.
     * It calls getIfVideo once for empty data, for a request error and after a full fill, but not
     * when the draft parses to null.
     */
    private fun getTempData() {
        RestClient.getInstance().getTempData("emcee").enqueue(object : CallBack("getTempData") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                // fastjson maps the draft onto TempModel; a null result ends here without calling
                // getIfVideo.
                val model = JSON.parseObject(data, TempModel::class.java) ?: return
                tvName?.setText(getStr(model.sj_name))
                themeImageUrl1 = getStr(model.lb_img_a)
                setImage(themeImageUrl1, ivZttp1)
                themeImageUrl2 = getStr(model.lb_img_b)
                setImage(themeImageUrl2, ivZttp2)
                themeImageUrl3 = getStr(model.lb_img_c)
                setImage(themeImageUrl3, ivZttp3)
                themeImageUrl4 = getStr(model.lb_img_d)
                setImage(themeImageUrl4, ivZttp4)
                logoImageUrl = getStr(model.qy_logo)
                setImage(logoImageUrl, ivLogo)
                tvPrice?.setText(getStr(model.yl_price))
                tvNowPrice?.setText(getStr(model.price))
                tvTcmc?.setText(getStr(model.work_year))
                // The codes are taken even when names are missing. The label is set only when all
                // three names are non-empty, so codes can sit behind an unchanged label.
                pcode = getStr(model.province?.id)
                ccode = getStr(model.city?.id)
                acode = getStr(model.area?.id)
                val provinceName = getStr(model.province?.name)
                val cityName = getStr(model.city?.name)
                val areaName = getStr(model.area?.name)
                if (provinceName != "" && cityName != "" && areaName != "") {
                    tvPca?.text = "$provinceName-$cityName-$areaName"
                }
                tvAddress?.setText(getStr(model.address))
                tvTel?.setText(getStr(model.phone))
                tvTaocanIntro?.setText(getStr(model.jieshao))
                tvTcsm?.setText(getStr(model.shuoming))
                showImageUrl1 = getStr(model.img_one)
                setImage(showImageUrl1, ivTpzs1)
                showImageUrl2 = getStr(model.img_two)
                setImage(showImageUrl2, ivTpzs2)
                showImageUrl3 = getStr(model.img_three)
                setImage(showImageUrl3, ivTpzs3)
                showImageUrl4 = getStr(model.img_four)
                setImage(showImageUrl4, ivTpzs4)
                showImageUrl5 = getStr(model.img_five)
                setImage(showImageUrl5, ivTpzs5)
                tvSp1?.setText(getStr(model.syzs))
                tvSp2?.setText(getStr(model.video2))
                tvFwlcYysy?.setText(getStr(model.yuyue))
                tvFwlcDt?.setText(getStr(model.hunlidt))
                tvFwlcJs?.setText(getStr(model.hunlijieshu))
                // typePSFG is set before showTypes, so options already loaded by getType get
                // ticked now; if getType replies later, it ticks them itself.
                typePSFG = getStr(model.syjn)
                Utils().showTypes(typePSFG, typeModels, tvSyjn)
                latt = getStr(model.lat)
                longitude = getStr(model.lng)
                // The location label is set only when lat is non-empty, again with longitude
                // first.
                if (latt != "") tvLocation?.text = "$longitude,$latt"
                isFirst = false
                // getIfVideo runs after tvSp1 and tvSp2 already hold the draft values.
                getIfVideo()
            }

            // A failed draft load leaves the form empty but still fetches the video setting.
            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }

    /**
     * Loads the skill options, ticking only those typePSFG holds. A non-200 reply leaves the
     * previous list in place.
     */
    private fun getType() {
        RestClient.getInstance().getClassify("emcee").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val string = response!!.body()
                val jsonObject = JSONObject(string)
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@EmceeActivity, msg)
                } else {
                    // The list is cleared in place, which keeps the same list object that
                    // chooseData hands to TypeAdapter.
                    if (typeModels.isNotEmpty()) typeModels.clear()
                    val jsonArray = JSONArray(data)
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val id = jsonObject1.getString("id")
                        val name = jsonObject1.getString("name")
                        typeModel = AreaModel(id, name, false)
                        typeModels.add(typeModel!!)
                    }
                    Utils().showTypes(typePSFG, typeModels, tvSyjn)
                }
            }

            override fun onError(call: Call<String>) {
                // A request error shows the shared error handling and leaves the previous list in
                // place.
                Utils().requestError(this@EmceeActivity)
            }
        })
    }
}
