/*
 * Lets a hotel shop fill in its listing, save it as a draft or submit it, together with a person
 * or company entrance record. Startup loads four things at once: the draft, the hotel type list,
 * the entrance record and the video-field rule. Shop images go from gallery through a size check,
 * crop, compression and upload, and the returned server path is stored in the imageUrl field
 * chosen by imageSlot. Entrance images skip the crop and land in a photoUrl field chosen by
 * imageFlag. Submitting sends the listing first and, only on a "200" reply, the entrance record.
 * Both replies must succeed before success is shown.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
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

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * The loading dialog, showToast, compressMultiplePicture, startUCrop, fileSizeLimit and
 * CompressPictureCallBack used below come from BaseActivity rather than this class.
 */
class HotelActivity : BaseActivity() {
    private var confirm: TextView? = null
    private var tvAccount: TextView? = null
    private var tvName: EditText? = null
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var ivLogo: ImageView? = null
    private var tvPrice: EditText? = null
    private var tvNowPrice: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvHotelType: TextView? = null
    private var tvZhuoshu: EditText? = null
    private var tvTel: EditText? = null
    private var tvHotelIntro: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var ivYht1: ImageView? = null
    private var ivYht2: ImageView? = null
    private var ivYht3: ImageView? = null
    private var ivYht4: ImageView? = null
    private var tvTcPrice1: EditText? = null
    private var tvTcCp1: EditText? = null
    private var tvTvPrice2: EditText? = null
    private var tvTcCp2: EditText? = null
    private var tvTcPrice3: EditText? = null
    private var tvTcCp3: EditText? = null
    private var tvTcPrice4: EditText? = null
    private var tvTcCp4: EditText? = null
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var ivTpzs5: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvFwlcHotel: EditText? = null
    private var tvFwlcHote2: EditText? = null
    private var tvFwlcHote3: EditText? = null
    private var tvLocation: TextView? = null

    /**
     * Values the server receives, kept apart from the text views. latt and long_ come from the
     * location picker or the draft. The three codes come from the region picker or from the
     * draft's province, city and area ids. hotelType is the comma-joined id list built by
     * chooseHotel. uploadData sends these, never the displayed text.
     */
    private var latt: String = ""
    private var long_: String = ""
    private var pcode: String = ""
    private var ccode: String = ""
    private var acode: String = ""
    private var hotelType: String = ""

    /**
     * True for the confirm button and false for the save button. It selects full validation with
     * addModelHotel versus no field checks with addModelHotelTemp. uploadDataNew reads it again
     * when its reply arrives, to choose between the popup and the draft toast.
     */
    private var isLunch: Boolean = true
    private var typeModel: AreaModel? = null
    private var typeAdapter: TypeAdapter? = null
    /**
     * Shared by getType, which rebuilds it from the server, by chooseHotel, which binds it to the
     * list and flips isChecked on each tap, and by Utils().showTypes. The check flags live on
     * these models, so reopening the popup shows the earlier selection.
     */
    private var typeModels: java.util.ArrayList<AreaModel> = java.util.ArrayList()
    private var mpopupWindow: PopupWindow? = null
    /**
     * Holds one local file path before each compress-and-upload. onActivityResult clears it before
     * adding a new path, and getUrl deletes the files it lists once a shop image upload succeeds.
     */
    private var mSelectPath: java.util.ArrayList<String> = java.util.ArrayList()
    // Which of the 14 shop images (1..14) is currently being picked and uploaded
    private var imageSlot: Int = 1
    /**
     * Relative server paths for the shop images, by slot: 1 to 4 theme images, 5 to 8 banquet
     * hall, 9 to 13 display images, 14 the logo. An empty string means nothing is uploaded for
     * that slot. Confirm mode requires all fourteen to be non-empty, while save mode sends
     * whatever is present.
     */
    private var imageUrl1: String = ""
    private var imageUrl2: String = ""
    private var imageUrl3: String = ""
    private var imageUrl4: String = ""
    private var imageUrl5: String = ""
    private var imageUrl6: String = ""
    private var imageUrl7: String = ""
    private var imageUrl8: String = ""
    private var imageUrl9: String = ""
    private var imageUrl10: String = ""
    private var imageUrl11: String = ""
    private var imageUrl12: String = ""
    private var imageUrl13: String = ""
    private var imageUrl14: String = ""
    private var isFirst: Boolean = true

    /**
     * Opens a bottom popup listing typeModels; each row tap toggles that model's isChecked. OK
     * walks the list in order and builds names and ids with a leading comma per item. For example,
     * if the models with ids 3 and 7 are checked, id becomes ",3,7" and hotelType becomes "3,7". A
     * selection of zero or more than three items shows a toast and leaves the popup open with
     * nothing changed.
     */
    private fun chooseHotel(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val popupView: View = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        // With focusable set to true and a background drawable present, a tap outside or the back
        // key closes the popup, and that fires the dismiss listener below.
        mpopupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mpopupWindow!!.setBackgroundDrawable(ColorDrawable(0x00FFFFFF))
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        // Dims the window to 30% while the popup is up; the dismiss listener restores full opacity
        // whichever way the popup closes.
        Utils().BackgroudAlpha(0.3f, ac)
        mpopupWindow!!.setOnDismissListener { Utils().BackgroudAlpha(1f, ac) }
        popupView.setOnTouchListener { _, _ -> false }
        val lvArea: ListView = popupView.findViewById(R.id.lv)
        val tvOk: TextView = popupView.findViewById(R.id.tv_ok)
        // Each opening builds a new adapter over the same list, so the popup always reflects the
        // latest getType result.
        typeAdapter = TypeAdapter(this, typeModels)
        lvArea.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()
        lvArea.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            typeModels[position].isChecked = !typeModels[position].isChecked
            typeAdapter?.notifyDataSetChanged()
        }
        tvOk.setOnClickListener {
            var name: String = ""
            var id: String = ""
            var num: Int = 0
            for (item in typeModels) {
                if (item.isChecked) {
                    name = "$name," + item.name
                    id = "$id," + item.id
                    num++
                }
            }
            if (num == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }
            if (num > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }
            // num is at least 1 here, so both strings start with a comma, which substring(1)
            // drops.
            tvHotelType!!.text = name.substring(1)
            hotelType = id.substring(1)
            if (mpopupWindow != null) {
                mpopupWindow!!.dismiss()
            }
        }
    }

    /**
     * Starts the gallery with request code 0, which onActivityResult routes to the crop path for
     * shop images. The caller must set imageSlot first. Nothing opens if the permission check
     * returns false.
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        if (CheckPermission().setPermsFilePop(this)) {
            val intent: Intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Same gallery pick with request code 1, which onActivityResult routes to uploadImgNew for the
     * entrance images selected by imageFlag; unlike chooseIMG it leaves the keyboard as is.
     */
    private fun chooseIMGNew() {
        if (CheckPermission().setPermsFilePop(this)) {
            val intent: Intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Binds every view field once; initOnClick and later callbacks dereference them with !!, so
     * this must run before anything else in initData.
     */
    private fun findViews() {
        confirm = findViewById(R.id.tv_confirm)
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.tv_name)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvPrice = findViewById(R.id.tv_price)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.tv_address)
        tvHotelType = findViewById(R.id.tv_hotel_type)
        tvZhuoshu = findViewById(R.id.tv_zhuoshu)
        tvTel = findViewById(R.id.tv_tel)
        tvHotelIntro = findViewById(R.id.tv_hotel_intro)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        ivYht1 = findViewById(R.id.iv_yht1)
        ivYht2 = findViewById(R.id.iv_yht2)
        ivYht3 = findViewById(R.id.iv_yht3)
        ivYht4 = findViewById(R.id.iv_yht4)
        tvTcPrice1 = findViewById(R.id.tv_tc_price1)
        tvTcCp1 = findViewById(R.id.tv_tc_cp1)
        tvTvPrice2 = findViewById(R.id.tv_tv_price2)
        tvTcCp2 = findViewById(R.id.tv_tc_cp2)
        tvTcPrice3 = findViewById(R.id.tv_tc_price3)
        tvTcCp3 = findViewById(R.id.tv_tc_cp3)
        tvTcPrice4 = findViewById(R.id.tv_tc_price4)
        tvTcCp4 = findViewById(R.id.tv_tc_cp4)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcHotel = findViewById(R.id.tv_fwlc_hotel)
        tvFwlcHote2 = findViewById(R.id.tv_fwlc_hote2)
        tvFwlcHote3 = findViewById(R.id.tv_fwlc_hote3)
        tvLocation = findViewById(R.id.tv_location)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hotel
    }

    /**
     * The order matters: views are bound, then click handlers are set, then initNew builds the
     * date picker and requests the entrance record. getType and getTempData are sent together and
     * may reply in either order; each calls Utils().showTypes, so whichever arrives last sees both
     * hotelType and typeModels filled. getIfVideo runs here and again when getTempData finishes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚礼酒店")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        getIfVideo()
    }

    /**
     * Before the request, both video fields get setEditTextReadOnly(..., false). On a reply, the
     * second argument becomes xingfuzhi >= 1000: 1200 gives true, while 999 or a missing key gives
     * false. The hint text takes the server's notes after a fixed prefix, or a fixed default when
     * notes is absent. Any parse error is caught, leaving the fields as first set.
     */
    private fun getIfVideo() {
        val et_sp1: EditText = findViewById(R.id.tv_sp1)
        setEditTextReadOnly(et_sp1, false)
        val et_sp2: EditText = findViewById(R.id.tv_sp2)
        setEditTextReadOnly(et_sp2, false)
        RestClient.getInstance().ifVideo("hotel").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val responseJsonStr: String? = response!!.body()
                    val jsonObject = JSONObject(responseJsonStr)
                    val data: String = jsonObject.getString("data")
                    val data_json = JSONObject(data)
                    // xingfuzhi arrives as a string; non-numeric text makes toInt throw, which
                    // jumps to the catch and skips the hint update as well.
                    val xingfuzhi: Int = if (data_json.has("xingfuzhi")) data_json.getString("xingfuzhi").toInt() else 0
                    setEditTextReadOnly(et_sp1, xingfuzhi >= 1000)
                    setEditTextReadOnly(et_sp2, xingfuzhi >= 1000)
                    val notes: String = if (data_json.has("notes")) "温馨提示：" + data_json.getString("notes") else "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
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
     * Date pieces for the person entrance. They are filled by the picker callback from initNew or
     * by getInfo from a saved record, and are empty until one of those runs. uploadDataNew sends
     * them.
     */
    private var ymd: DatePickerDialog? = null
    private var year: String = ""
    private var month: String = ""
    private var day: String = ""

    /**
     * "1" selects the person section (ll_person) and any other value the shop section (ll_shop).
     * dataIsNull and uploadDataNew branch on it; getInfo and the two tab clicks set it.
     */
    private var flag: String = "2"

    /**
     * Loads the saved entrance record and fills the section it belongs to. A non-"200" code shows
     * the message and changes nothing. For a value of bs other than "1" or "2", flag takes that
     * value but no section is switched or filled.
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val responseJsonStr: String? = response!!.body()
                    Log.e("rere", "sdsdsd==$responseJsonStr")
                    val jsonObject = JSONObject(responseJsonStr)
                    val code: String = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    // org.json's getString throws if a key is missing; the catch below then leaves
                    // every field at its default.
                    if (code != "200") {
                        showToast(msg)
                        return
                    }
                    // getString returns the text "null" for a JSON null, so that text and the
                    // empty string both mean that no record exists yet, and flag stays at "2".
                    if (data == "null" || data == "") {
                        return
                    }
                    val dataJson = JSONObject(data)
                    val name = getStr(dataJson.getString("name"))
                    val tel = getStr(dataJson.getString("phone"))
                    val wx = getStr(dataJson.getString("wechat"))
                    val imgOne = getStr(dataJson.getString("img_one"))
                    val imgOwo = getStr(dataJson.getString("img_two"))
                    val gr_year = getStr(dataJson.getString("gr_year"))
                    val gr_month = getStr(dataJson.getString("gr_month"))
                    val gr_day = getStr(dataJson.getString("gr_day"))
                    val bs = getStr(dataJson.getString("bs"))

                    // An empty bs falls back to "2", the same default the field starts with.
                    flag = if (bs == "") {
                        "2"
                    } else {
                        bs
                    }

                    // The server's phone value fills et_sfzh in the person section or et_zzhm in
                    // the shop section, and uploadDataNew sends that same field back as zzhm.
                    // getInfo hides the other tab's text and underline outright, rather than
                    // recolouring them as the tab clicks do.
                    when (bs) {
                        "1" -> {
                            findViewById<TextView>(R.id.tv_person_in).text = "个人入口"
                            findViewById<TextView>(R.id.tv_person_in).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_shop_in).visibility = View.INVISIBLE
                            findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                            findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wx)
                            findViewById<CustomEditText>(R.id.et_sfzh).setText(tel)
                            // The server returns relative paths: the view loads Utils.baseUrl plus
                            // the path, while photoUrl keeps the relative form so it can be resent
                            // unchanged. Both empty and "null" are skipped, leaving photoUrl as it
                            // was.
                            if (imgOne != "" && imgOne != "null") {
                                Glide.with(this@HotelActivity).load(Utils.baseUrl + imgOne).into(findViewById<ImageView>(R.id.iv2))
                                photoUrl2 = imgOne
                            }
                            if (imgOwo != "" && imgOwo != "null") {
                                Glide.with(this@HotelActivity).load(Utils.baseUrl + imgOwo).into(findViewById<ImageView>(R.id.iv3))
                                photoUrl3 = imgOwo
                            }
                            // For a long-term date the marker sits in gr_year. The checkbox is
                            // ticked and the date text cleared, rather than showing
                            // "marker-month-day". A saved date is kept for the next send.
                            if (gr_year == "长期") {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                                findViewById<TextView>(R.id.tv_time).text = ""
                            } else {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                                findViewById<TextView>(R.id.tv_time).text = "$gr_year-$gr_month-$gr_day"
                                // Only a dated record fills year, month and day here; for the
                                // long-term case they keep their earlier values.
                                year = gr_year; month = gr_month; day = gr_day
                            }
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                            findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
                            findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wx)
                            findViewById<CustomEditText>(R.id.et_zzhm).setText(tel)
                            // The shop section has a single image: img_one goes to iv1 and
                            // photoUrl1, and img_two is not read in this branch.
                            if (imgOne != "" && imgOne != "null") {
                                Glide.with(this@HotelActivity).load(Utils.baseUrl + imgOne)
                                    .into(findViewById<ImageView>(R.id.iv1))
                                photoUrl1 = imgOne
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
     * Creates the date picker once and keeps it in ymd for tv_time's click handler. The callback
     * stores the picked strings for uploadDataNew. Entrance clicks are wired before getInfo is
     * requested, so its reply always finds them set.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(this, findViewById(R.id.tv_time), object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(y: String, m: String, d: String) {
                year = y
                month = m
                day = d
            }

        })
        initOnClickNew()
        getInfo()
    }

    /**
     * Each shop image view stores its slot number before opening the gallery. onActivityResult
     * uses that number for the size rule and crop ratio, and setIMG and getUrl use it for the
     * preview and the stored path. The logo is slot 14, outside the 1 to 13 run shared by the
     * other image groups.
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
            imageSlot = 14
            chooseIMG()
        }
        ivYht1!!.setOnClickListener {
            imageSlot = 5
            chooseIMG()
        }
        ivYht2!!.setOnClickListener {
            imageSlot = 6
            chooseIMG()
        }
        ivYht3!!.setOnClickListener {
            imageSlot = 7
            chooseIMG()
        }
        ivYht4!!.setOnClickListener {
            imageSlot = 8
            chooseIMG()
        }
        ivTpzs1!!.setOnClickListener {
            imageSlot = 9
            chooseIMG()
        }
        ivTpzs2!!.setOnClickListener {
            imageSlot = 10
            chooseIMG()
        }
        ivTpzs3!!.setOnClickListener {
            imageSlot = 11
            chooseIMG()
        }
        ivTpzs4!!.setOnClickListener {
            imageSlot = 12
            chooseIMG()
        }
        ivTpzs5!!.setOnClickListener {
            imageSlot = 13
            chooseIMG()
        }
        tvHotelType!!.setOnClickListener { chooseHotel(this) }
        // Clears the six region keys before opening the chooser, so onRestart can tell a completed
        // pick, where pcode is non-empty, from backing out.
        tvPca!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            val intent: Intent = Intent(this, ChooseProvinceActivity::class.java)
            choosingPca = true
            startActivity(intent)
        }
        // The same clearing for the location keys; onRestart only takes a non-empty lat.
        tvLocation!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            val intent: Intent = Intent(this, ChooseLatLongActivity::class.java)
            choosingLocation = true
            startActivity(intent)
        }
        // Both buttons share uploadData; only isLunch differs, so it must be set before the call.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }

        // Opens the in-app web page at Utils.videoUrl, with a title, through CommonWebActivity.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    /**
     * Wires the entrance section: tv_time opens the picker built in initNew, the three image views
     * set imageFlag before picking, and the two tabs switch flag along with the visible section.
     */
    private fun initOnClickNew() {

        // ymd is null only if this runs before initNew assigns it; initNew assigns it first, so
        // the safe call always finds a dialog.
        findViewById<TextView>(R.id.tv_time).setOnClickListener { ymd?.show() }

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

        // Switching tabs changes flag but keeps both sections' field contents. dataIsNull and
        // uploadDataNew read only the fields of the section that flag selects.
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
     * Shows the local cropped file in the view for the current imageSlot. uploadImg calls it only
     * after a "200" reply, so the preview matches an uploaded image. If decoding fails, the bitmap
     * is null and the view is cleared.
     */
    private fun setIMG(url: String) {
        val bitmap: Bitmap? = BitmapFactory.decodeFile(url)
        when (imageSlot) {
            1 -> ivZttp1!!.setImageBitmap(bitmap)
            2 -> ivZttp2!!.setImageBitmap(bitmap)
            3 -> ivZttp3!!.setImageBitmap(bitmap)
            4 -> ivZttp4!!.setImageBitmap(bitmap)
            5 -> ivYht1!!.setImageBitmap(bitmap)
            6 -> ivYht2!!.setImageBitmap(bitmap)
            7 -> ivYht3!!.setImageBitmap(bitmap)
            8 -> ivYht4!!.setImageBitmap(bitmap)
            9 -> ivTpzs1!!.setImageBitmap(bitmap)
            10 -> ivTpzs2!!.setImageBitmap(bitmap)
            11 -> ivTpzs3!!.setImageBitmap(bitmap)
            12 -> ivTpzs4!!.setImageBitmap(bitmap)
            13 -> ivTpzs5!!.setImageBitmap(bitmap)
            14 -> ivLogo!!.setImageBitmap(bitmap)
        }
    }

    /**
     * Loads a relative server path with Utils.baseUrl in front; an empty path is skipped, so the
     * view keeps its layout image.
     */
    private fun setImage(url: String, image: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, image)
        }
    }

    /**
     * Checks the entrance fields first in both modes, then reads every listing value. In confirm
     * mode the checks run in the order shown, and the first empty value gets a toast and stops the
     * submit. In save mode the request goes out with whatever is filled, even all empty strings. A
     * "200" reply does not finish the flow: it hands over to uploadDataNew for the entrance
     * record.
     */
    private fun uploadData() {
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }

        val sjname: String = tvName!!.text.toString()
        val lbimga: String = imageUrl1
        val lbimgb: String = imageUrl2
        val lbimgc: String = imageUrl3
        val lbimgd: String = imageUrl4
        val qylogo: String = imageUrl14
        val price: String = tvPrice!!.text.toString()
        val yl_price: String = tvNowPrice!!.text.toString()
        val province: String = pcode
        val city: String = ccode
        val area: String = acode
        val address: String = tvAddress!!.text.toString()
        val hotel_type: String = hotelType
        val zhuoshu: String = tvZhuoshu!!.text.toString()
        val bancet_phone: String = tvTel!!.text.toString()
        val bancet_introduce: String = tvHotelIntro!!.text.toString()
        val taocan_tcjs: String = tvTaocanIntro!!.text.toString()
        val fgimg1: String = imageUrl5
        val fgimg2: String = imageUrl6
        val fgimg3: String = imageUrl7
        val fgimg4: String = imageUrl8
        val taocan_a_jg: String = tvTcPrice1!!.text.toString()
        val taocan_a: String = tvTcCp1!!.text.toString()
        val taocan_b_jg: String = tvTvPrice2!!.text.toString()
        val taocan_b: String = tvTcCp2!!.text.toString()
        val taocan_c_jg: String = tvTcPrice3!!.text.toString()
        val taocan_c: String = tvTcCp3!!.text.toString()
        val taocan_d_jg: String = tvTcPrice4!!.text.toString()
        val taocan_d: String = tvTcCp4!!.text.toString()
        val img1: String = imageUrl9
        val img2: String = imageUrl10
        val img3: String = imageUrl11
        val img4: String = imageUrl12
        val img5: String = imageUrl13
        val video: String = tvSp1!!.text.toString()
        val video2: String = tvSp2!!.text.toString()
        val yuyue: String = tvFwlcHotel!!.text.toString()
        val hunlidt: String = tvFwlcHote2!!.text.toString()
        val hunlijieshu: String = tvFwlcHote3!!.text.toString()
        val latitude: String = latt
        val longitude: String = long_
        val call: Call<String>
        // For example, in confirm mode with every field filled but imageUrl7 empty, the banquet
        // hall toast shows and no request is sent.
        if (isLunch) {
            if (sjname == "") {
                showToast("请输入店铺名称")
                return
            }
            if (imageUrl1 == "" || imageUrl2 == "" || imageUrl3 == "" || imageUrl4 == "") {
                showToast("请完整上传主题图片")
                return
            }
            if (imageUrl14 == "") {
                showToast("请上传LOGO图片")
                return
            }
            if (price == "") {
                showToast("请输入原来价格")
                return
            }
            if (yl_price == "") {
                showToast("请输入现在价格")
                return
            }
            if (province == "" || city == "" || area == "") {
                showToast("请选择所在省市区")
                return
            }
            if (address == "") {
                showToast("请输入详细地址")
                return
            }
            if (hotel_type == "") {
                showToast("请选择酒店类型")
                return
            }
            if (zhuoshu == "") {
                showToast("请输入容纳桌数")
                return
            }
            if (bancet_phone == "") {
                showToast("请输入联系电话")
                return
            }
            if (bancet_introduce == "") {
                showToast("请输入酒店介绍")
                return
            }
            if (imageUrl5 == "" || imageUrl6 == "" || imageUrl7 == "" || imageUrl8 == "") {
                showToast("请完整上传宴会厅图片")
                return
            }
            if ((imageUrl9 == "") or (imageUrl10 == "") or (imageUrl11 == "") or
                (imageUrl12 == "") or (imageUrl13 == "")
            ) {
                showToast("请完整上传展示图片")
                return
            }
            // Both calls take the same 42 positional strings in the same order; a new field has to
            // be added at the same position in both.
            call = RestClient.getInstance().addModelHotel(
                "hotel", sjname, lbimga, lbimgb, lbimgc, lbimgd, qylogo,
                price, yl_price, province, city, area, address, hotel_type,
                zhuoshu, bancet_phone, bancet_introduce, taocan_tcjs, fgimg1,
                fgimg2, fgimg3, fgimg4, taocan_a_jg, taocan_a, taocan_b_jg,
                taocan_b, taocan_c_jg, taocan_c, taocan_d_jg, taocan_d, img1,
                img2, img3, img4, img5, video, video2, yuyue, hunlidt, hunlijieshu,
                latitude, longitude
            )
        } else {
            call = RestClient.getInstance().addModelHotelTemp(
                "hotel", sjname, lbimga, lbimgb, lbimgc, lbimgd, qylogo,
                price, yl_price, province, city, area, address, hotel_type,
                zhuoshu, bancet_phone, bancet_introduce, taocan_tcjs, fgimg1,
                fgimg2, fgimg3, fgimg4, taocan_a_jg, taocan_a, taocan_b_jg,
                taocan_b, taocan_c_jg, taocan_c, taocan_d_jg, taocan_d, img1,
                img2, img3, img4, img5, video, video2, yuyue, hunlidt, hunlijieshu,
                latitude, longitude
            )
        }
        // Shown only after all checks pass; either callback dismisses it, so uploadDataNew can
        // show its own.
        showLoadingDialog()
        call.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@HotelActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val responseJsonStr: String? = response!!.body()
                val jsonObject = JSONObject(responseJsonStr)
                val code: String = jsonObject.getString("code")
                val msg: String = jsonObject.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@HotelActivity, msg)
                    return
                }

                // Only a "200" reply for the listing lets the entrance record go out, so neither
                // the success popup nor the draft toast appears unless both requests succeed.
                uploadDataNew()
            }

        })
    }

    /**
     * Sends the entrance record for the section flag selects. dataIsNull runs again here because
     * this method is reachable only after a network round trip. The person section sends photoUrl2
     * as its first image, the shop section photoUrl1, and photoUrl3 goes second in both. The year
     * is "" unless the picker or getInfo supplied one. A "200" reply writes the two shared
     * preference flags in both confirm and save mode.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        showLoadingDialog()
        val name: String
        val img1: String
        val zzhm: String
        val wxhm: String
        var sendYear = year
        // Only flag "1" takes the person fields and the long-term check; every other value,
        // including an unexpected bs from getInfo, takes the shop fields and sends year as stored.
        if (flag == "1") {
            img1 = photoUrl2
            name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            zzhm = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            // When the long-term box is ticked, this request's year is replaced by the same
            // long-term marker that getInfo checks for. month and day are sent unchanged.
            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {
                sendYear = "长期"
            }
        } else {
            img1 = photoUrl1
            name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            zzhm = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
        }

        RestClient.getInstance().entranceInfo(
            flag,
            name,
            zzhm,
            wxhm,
            img1,
            photoUrl3,
            sendYear,
            month,
            day
        ).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val responseJsonStr: String? = response!!.body()
                Log.e("entranceInfo", "entranceInfo===$responseJsonStr")
                val jsonObject = JSONObject(responseJsonStr)
                val code: String = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if (code != "200") {
                    showToast(msg)
                } else {
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                    if (isLunch) {
                        // Confirm mode ends in a one-button popup given a HotelUploadDataCallback
                        // for this activity; save mode ends in a toast only.
                        PopUtils.popOneBtn(this@HotelActivity, true, "提示", "提交成功，请等待审核", HotelUploadDataCallback(this@HotelActivity))
                    } else {
                        showToast("草稿保存成功")
                    }
                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }

        })
    }

    /**
     * Returns true after a toast for the first empty required entrance field, checked for the
     * current flag only. The person section requires et_grxm and et_sfzh, and the shop section
     * et_gsmc and et_zzhm. The WeChat number is not required in either section.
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
     * Uploads the cropped shop image for imageSlot. A compressed file whose Utils().pathSize
     * exceeds 2 is rejected before the preview or the upload. Otherwise the local file is
     * previewed, and getUrl stores the server path, only on a "200" reply.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 2048, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                if (Utils().pathSize(files[0].absolutePath) > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                Log.e("list", "list[0]===${files[0]}====${imageSlot}")
                // Only files[0] is uploaded; mSelectPath holds the single cropped path set by
                // onActivityResult.
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val jsonObject = JSONObject(response!!.body())
                        if (jsonObject.getString("code") == "200") {
                            // imageSlot is read when the reply arrives, not when the upload
                            // starts, so the preview and the stored path go to whichever slot was
                            // tapped last.
                            setIMG(files[0].absolutePath)
                            getUrl(jsonObject.getString("data"))
                        } else {
                            showToast(jsonObject.getString("msg"))
                        }
                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                    }
                })
            }
        })
    }

    /**
     * Uploads one entrance image without a crop and without the pathSize check, passing 400 where
     * uploadImg passes 2048. On a "200" reply, imageFlag picks the photoUrl field and view. The
     * preview is loaded from the server path rather than the local file, and the local file is
     * left in place.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val jsonObject = JSONObject(response!!.body())
                        if (jsonObject.getString("code") == "200") {
                            val url = jsonObject.getString("data")
                            when (imageFlag) {
                                1 -> {
                                    photoUrl1 = url
                                    setImage(url, findViewById(R.id.iv1))
                                }
                                2 -> {
                                    photoUrl2 = url
                                    setImage(url, findViewById(R.id.iv2))
                                }
                                3 -> {
                                    photoUrl3 = url
                                    setImage(url, findViewById(R.id.iv3))
                                }
                            }
                        } else {
                            showToast(jsonObject.getString("msg"))
                        }
                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                    }
                })
            }
        })
    }

    /**
     * Routes three results. Code 0 is a shop image: the size rule, then a crop at the ratio for
     * imageSlot. Code 1 is an entrance image: size rule 0, then an upload without a crop.
     * UCROP_REQUESTCODE is the crop output, which is uploaded by uploadImg. A cancelled pick or
     * crop has no RESULT_OK and does nothing. If fileSizeLimit returns false, the flow stops.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            val uri: Uri? = CameraAlbumUtils.getMIUIUri(data, this)
            // Size rule passed to fileSizeLimit: 0 for the theme images and the first display image, 1 for the rest
            var maxSize = 1
            when (imageSlot) {
                1, 2, 3, 4,  9-> {
                    maxSize = 0
                }
            }
            if (!fileSizeLimit(uri,maxSize))
                return

            // For example, slot 6 (ivYht2) gets size rule 1 and a 57:27 crop. Slot 9 (ivTpzs1)
            // gets rule 0 and a square crop like the logo, while slots 10 to 13 crop 4:3.
            when (imageSlot) {
                1, 2, 3, 4 -> startUCrop(uri, UCROP_REQUESTCODE, 19f, 12f)
                5, 6, 7, 8 -> startUCrop(uri, UCROP_REQUESTCODE, 57f, 27f)
                9, 14 -> startUCrop(uri, UCROP_REQUESTCODE, 1f, 1f)
                10, 11, 12, 13 -> startUCrop(uri, UCROP_REQUESTCODE, 4f, 3f)
            }


        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            val uri: Uri? = CameraAlbumUtils.getMIUIUri(data, this)
            if (!fileSizeLimit(uri, 0)) {
                return
            }
            // Keeps mSelectPath at exactly one path, the one uploadImgNew then sends.
            if (mSelectPath.isNotEmpty()) {
                mSelectPath.clear()
            }
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()
        }
        else if (requestCode == UCROP_REQUESTCODE && resultCode == RESULT_OK && data != null) {
            // UCrop.getOutput reads the cropped image's Uri from the result intent; a null value
            // means no output came back.
            val resultUri: Uri? = UCrop.getOutput(data)
            if (resultUri != null) {
                val bimp_path = FileUtils.getFileFromUri(resultUri, this).absolutePath
                // Replaces any earlier path with the cropped file, which getUrl deletes once the
                // upload succeeds.
                mSelectPath.clear()
                mSelectPath.add(bimp_path)
                Log.e("uri=", "path=$bimp_path")
                uploadImg()
            } else {
                showToast("图片裁剪失败！")
            }
        }
    }

    // Which entrance image (iv1..iv3) is currently being picked and uploaded
    internal var imageFlag = 1
    var u1 = ""
    var u2 = ""
    var u3 = ""

    /**
     * Relative server paths for the entrance images. photoUrl1 belongs to the shop section's iv1,
     * and photoUrl2 and photoUrl3 to the person section's iv2 and iv3. getInfo or uploadImgNew
     * fills them, and uploadDataNew sends them.
     */
    var photoUrl1 = ""
    var photoUrl2 = ""
    var photoUrl3 = ""

    companion object {
        /**
         * Passed to startUCrop and matched in onActivityResult; it has to stay different from the
         * gallery codes 0 and 1.
         */
        const val UCROP_REQUESTCODE = 69
    }

    /**
     * Stores the server path in the imageUrl field for the current imageSlot; a slot outside 1 to
     * 14 stores nothing. It then deletes the local files in mSelectPath. setIMG has already
     * decoded the bitmap by this point, so the preview survives the deletion.
     */
    fun getUrl(url: String) {
        when (imageSlot) {
            1 -> imageUrl1 = url
            2 -> imageUrl2 = url
            3 -> imageUrl3 = url
            4 -> imageUrl4 = url
            5 -> imageUrl5 = url
            6 -> imageUrl6 = url
            7 -> imageUrl7 = url
            8 -> imageUrl8 = url
            9 -> imageUrl9 = url
            10 -> imageUrl10 = url
            11 -> imageUrl11 = url
            12 -> imageUrl12 = url
            13 -> imageUrl13 = url
            14 -> imageUrl14 = url
        }
        for (itemSelectPath in mSelectPath) {
            val file: File = File(itemSelectPath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    /**
     * Runs on every return to this screen; only a return from a picker reads that picker's
     * location or region from the shared preferences it writes. Both keys are cleared before
     * each picker opens; backing out of one keeps the earlier values. The location shows as
     * "longitude,latitude". A return from the gallery or crop screen keeps the draft's codes.
     */
    override fun onRestart() {
        super.onRestart()
        if (choosingLocation) {
            choosingLocation = false
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long_ = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.text = "$long_,$latt"
            }
        }
        if (choosingPca) {
            choosingPca = false
            // Returning here ends onRestart; the location block above has already run, so it is
            // not skipped.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            var pname: String = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            var cname: String = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            var aname: String = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // The view shows names joined with hyphens, while pcode, ccode and acode keep the
            // codes that uploadData sends.
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    /**
     * Loads the saved draft and fills every listing field and stored path from it. An empty data
     * string means no draft: only getIfVideo runs. If parsing yields null, the method returns
     * before getIfVideo. Every other path, including an error reply, ends by calling getIfVideo.
     */
    private fun getTempData() {
        RestClient.getInstance().getTempData("hotel").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                val model: TempModel? = JSON.parseObject(data, TempModel::class.java) ?: return
                tvName?.setText(getStr(model?.sj_name))

                imageUrl1 = getStr(model?.lb_img_a)
                setImage(imageUrl1, ivZttp1)
                imageUrl2 = getStr(model?.lb_img_b)
                setImage(imageUrl2, ivZttp2)
                imageUrl3 = getStr(model?.lb_img_c)
                setImage(imageUrl3, ivZttp3)
                imageUrl4 = getStr(model?.lb_img_d)
                setImage(imageUrl4, ivZttp4)
                imageUrl14 = getStr(model?.qy_logo)
                setImage(imageUrl14, ivLogo)

                tvPrice?.setText(getStr(model?.yl_price))
                tvNowPrice?.setText(getStr(model?.price))
                // Region codes are restored even when a name is missing. tvPca gets text only when
                // all three names are non-empty, so the codes can be set while the view still
                // shows its hint.
                pcode = getStr(model?.province?.id)
                ccode = getStr(model?.city?.id)
                acode = getStr(model?.area?.id)
                val pname: String = getStr(model?.province?.name)
                val cname: String = getStr(model?.city?.name)
                val aname: String = getStr(model?.area?.name)
                if (pname != "" && cname != "" && aname != "") {
                    tvPca?.setText("$pname-$cname-$aname")
                }
                tvAddress?.setText(getStr(model?.address))
                tvZhuoshu?.setText(getStr(model?.zhuoshu))
                tvTel?.setText(getStr(model?.phone))
                tvHotelIntro?.setText(getStr(model?.jieshao))
                tvTaocanIntro?.setText(getStr(model?.tcjs))

                imageUrl5 = getStr(model?.fg_one)
                setImage(imageUrl5, ivYht1)
                imageUrl6 = getStr(model?.fg_two)
                setImage(imageUrl6, ivYht2)
                imageUrl7 = getStr(model?.fg_three)
                setImage(imageUrl7, ivYht3)
                imageUrl8 = getStr(model?.fg_four)
                setImage(imageUrl8, ivYht4)

                tvTcPrice1?.setText(getStr(model?.taocan_a_jg))
                tvTcCp1?.setText(getStr(model?.taocan_a))
                tvTvPrice2?.setText(getStr(model?.taocan_b_jg))
                tvTcCp2?.setText(getStr(model?.taocan_b))
                tvTcPrice3?.setText(getStr(model?.taocan_c_jg))
                tvTcCp3?.setText(getStr(model?.taocan_c))
                tvTcPrice4?.setText(getStr(model?.taocan_d_jg))
                tvTcCp4?.setText(getStr(model?.taocan_d))

                imageUrl9 = getStr(model?.img_one)
                setImage(imageUrl9, ivTpzs1)
                imageUrl10 = getStr(model?.img_two)
                setImage(imageUrl10, ivTpzs2)
                imageUrl11 = getStr(model?.img_three)
                setImage(imageUrl11, ivTpzs3)
                imageUrl12 = getStr(model?.img_four)
                setImage(imageUrl12, ivTpzs4)
                imageUrl13 = getStr(model?.img_five)
                setImage(imageUrl13, ivTpzs5)
                tvSp1?.setText(getStr(model?.video))
                tvSp2?.setText(getStr(model?.video2))
                tvFwlcHotel?.setText(getStr(model?.yuyue))
                tvFwlcHote2?.setText(getStr(model?.hunlidt))
                tvFwlcHote3?.setText(getStr(model?.hunlijieshu))
                // If getType has already filled typeModels, showTypes ticks the draft's types now;
                // otherwise getType's own showTypes call does it when its reply arrives.
                hotelType = getStr(model?.type)
                Utils().showTypes(hotelType, typeModels, tvHotelType)
                latt = getStr(model?.lat)
                long_ = getStr(model?.lng)
                // The location text is set only when a latitude is present, in the same
                // "longitude,latitude" form onRestart uses.
                if (latt != "") tvLocation?.text = "$long_,$latt"
                // Set once a draft has been applied; getIfVideo is called just after.
                isFirst = false
                getIfVideo()
            }

            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }

    /**
     * Rebuilds typeModels from the server list, ticking only a loaded draft's types. No adapter is
     * notified here; the list is bound when chooseHotel opens.
     */
    private fun getType() {
        RestClient.getInstance().getClassify("hotel").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val responseJsonStr: String? = response!!.body()
                val jsonObject = JSONObject(responseJsonStr)
                val code: String = jsonObject.getString("code")
                val msg: String = jsonObject.getString("msg")
                val data: String = jsonObject.getString("data")
                // A non-"200" code shows the message and leaves typeModels as it was, so an open
                // popup keeps any earlier list.
                if (code != "200") {
                    CustomToast.showToast(this@HotelActivity, msg)
                    return
                }
                // Clearing first means a repeated call replaces the list instead of appending
                // duplicates.
                if (typeModels.isNotEmpty()) {
                    typeModels.clear()
                }
                val jsonArray: JSONArray = JSONArray(data)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    val id: String = jsonObject.getString("id")
                    val name: String = jsonObject.getString("name")
                    // Every model starts unchecked; the showTypes call below ticks those whose ids
                    // appear in hotelType. hotelType is still empty if the draft has not yet
                    // arrived.
                    typeModel = AreaModel(id, name, false)
                    typeModels.add(typeModel!!)
                }
                Utils().showTypes(hotelType, typeModels, tvHotelType)
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@HotelActivity)
            }

        })
    }
}
