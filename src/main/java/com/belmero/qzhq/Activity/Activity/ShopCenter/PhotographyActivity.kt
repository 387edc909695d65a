/*
 * Lets a user fill in and send a photography shop listing together with its owner's entrance
 * details, either as a checked submission or as a draft. initData binds the views and starts
 * requests for the saved draft, the entrance info and the style list; the draft request then calls
 * getIfVideo, which sets how the two video fields behave. Each of the 21 listing pictures goes
 * through an album pick, a crop at a ratio set by its slot, compression and upload. The returned
 * server path lands in the imageUrl field chosen by imageSlot, while the three entrance photos
 * skip cropping and are routed by imageFlag instead. Sending posts the listing first and, only
 * when it answers code 200, posts the entrance details through uploadDataNew.
 */
package com.belmero.qzhq.Activity.Activity.ShopCenter

import android.annotation.SuppressLint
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

class PhotographyActivity : BaseActivity() {

    /**
     * View references bound once in findViews. Most click handlers and response handlers
     * dereference them with !!, so findViews must run before initOnClick and before any request is
     * started.
     */
    private var tvAccount: TextView? = null
    private var tvName: EditText? = null
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var tvZxts1: EditText? = null
    private var tvZxts2: EditText? = null
    private var tvZxts3: EditText? = null
    private var tvPrice: EditText? = null
    private var tvNowPrice: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvPhotographyIntro: EditText? = null
    private var tvPsfg: TextView? = null
    private var tvTel: EditText? = null
    private var tvSign: EditText? = null
    private var ivZxkp1: ImageView? = null
    private var ivZxkp2: ImageView? = null
    private var ivZxkp3: ImageView? = null
    private var ivZxkp4: ImageView? = null
    private var ivZxkp5: ImageView? = null
    private var ivZxkp6: ImageView? = null
    private var ivPsfg1: ImageView? = null
    private var ivPsfg2: ImageView? = null
    private var ivPsfg3: ImageView? = null
    private var ivPsfg4: ImageView? = null
    private var ivPsfg5: ImageView? = null
    private var ivPscj1: ImageView? = null
    private var ivPscj2: ImageView? = null
    private var ivPscj3: ImageView? = null
    private var ivPscj4: ImageView? = null
    private var ivPscj5: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvLocation: TextView? = null
    private var confirm: TextView? = null
    /**
     * Popup from the latest chooseData call; its OK handler dismisses it, and the dismiss listener
     * restores the background alpha.
     */
    private var mpopupWindow: PopupWindow? = null
    /**
     * Coordinates of the chosen spot, kept as strings. They are filled from the draft's lat and
     * lng or from the LOCATION preferences in onRestart; an empty latt means no spot is chosen,
     * and every label shows long before latt.
     */
    private var latt: String = ""
    private var long: String = ""
    /**
     * Province, city and area codes sent with the listing. They come from the draft's province,
     * city and area ids or from CITY_INFO_C after the area picker, and a full submit stops if any
     * of the three is empty.
     */
    private var pcode: String = ""
    private var ccode: String = ""
    private var acode: String = ""


    /**
     * Comma-joined ids of the chosen styles, for example "4,7". It is written by the OK handler in
     * chooseData and by the draft, sent as fgType, and passed to Utils().showTypes together with
     * typeModels and tvPsfg.
     */
    private var typePSFG: String = ""
    /**
     * Style options loaded by getType. The isChecked flag of each AreaModel is the popup's
     * selection, and it stays set between openings because the same list is reused.
     */
    private var typeModels: ArrayList<AreaModel> = ArrayList()
    private var typeAdapter: TypeAdapter? = null
    private var typeModel: AreaModel? = null
    /**
     * Local path of the single picture being processed. It is cleared and refilled with one entry
     * before each upload, and getUrl deletes the files listed here once a slot upload succeeds.
     */
    private var mSelectPath: ArrayList<String> = ArrayList()
    /**
     * Slot number, 1 to 21, of the listing picture being picked. The tap in initOnClick sets it,
     * and it is read again only after the album, crop and upload round trips (onActivityResult,
     * setIMG, getUrl). Whatever value it holds when the upload answers therefore decides which
     * view and field receive the result.
     */
    private var imageSlot: Int = 1
    /**
     * Server paths of the uploaded listing pictures, numbered like imageSlot: 1–4 for ivZttp, 5–10
     * for ivZxkp, 11–15 for ivPsfg, 16–20 for ivPscj and 21 for ivLogo. An empty string means no
     * picture, and a full submit requires all 21.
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
    private var imageUrl15: String = ""
    private var imageUrl16: String = ""
    private var imageUrl17: String = ""
    private var imageUrl18: String = ""
    private var imageUrl19: String = ""
    private var imageUrl20: String = ""
    private var imageUrl21: String = ""


    /**
     * Shows the style list in a bottom popup where each tap toggles a row, and on OK turns the
     * checked rows into the tvPsfg label and typePSFG. The screen behind is dimmed to 0.3 alpha
     * while the popup is open, and only the dismiss listener sets it back to 1.
     */
    @SuppressLint("InflateParams")
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val view = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val dw = ColorDrawable(0x00FFFFFF)
        mpopupWindow!!.setBackgroundDrawable(dw)
        mpopupWindow!!.animationStyle = R.style.AnimationFromButtom
        mpopupWindow!!.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        Utils().BackgroudAlpha(0.3f, ac)
        mpopupWindow!!.setOnDismissListener { Utils().BackgroudAlpha(1f, ac) }
        view.setOnTouchListener { _, _ -> false }

        val lv: ListView = view.findViewById(R.id.lv)
        val choose: TextView = view.findViewById(R.id.tv_ok)

        // A new adapter is built on each opening over the shared typeModels, so rows checked last
        // time show as checked again.
        typeAdapter = TypeAdapter(this, typeModels)
        lv.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()

        // Tapping flips the row's flag in place; nothing reaches tvPsfg or typePSFG until OK is
        // pressed.
        lv.setOnItemClickListener { _, _, i, _ ->
                typeModels[i].isChecked = !typeModels[i].isChecked
                typeAdapter?.notifyDataSetChanged()
        }

        // Walks the checked rows in list order, putting a comma before every name and every id and
        // counting them in index.
        choose.setOnClickListener {
            var showStr = ""
            var idStr = ""
            var index = 0
            for (model in typeModels) {
                if (model.isChecked) {
                    index += 1
                    showStr += "," + model.name
                    idStr += "," + model.id
                }
            }
            // Between one and three rows must be checked. With none, or with more than three, a
            // toast is shown and the popup stays open with its checks unchanged.
            if (index == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }
            if (index > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }
            // Drops the leading comma: checked rows with ids 4 and 7 build ",4,7", which becomes
            // "4,7". At least one row is checked at this point, so the string is never empty
            // before the cut.
            showStr = showStr.substring(1)
            tvPsfg!!.text = showStr
            idStr = idStr.substring(1)
            typePSFG = idStr
            mpopupWindow?.dismiss()
        }
    }


    /**
     * Layout that BaseActivity inflates for this screen; every findViewById lookup in this class
     * reads from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_photography
    }

    /**
     * Opens the system gallery for one image with request code 0, which onActivityResult sends to
     * cropping for the current imageSlot. Nothing opens when CheckPermission().setPermsFilePop
     * returns false.
     */
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        if (CheckPermission().setPermsFilePop(this)) {
            val getAlbum = Intent(Intent.ACTION_PICK, null)
            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(getAlbum, 0)
        }
    }

    /**
     * Binds the view fields, ivLogo included, although that field is declared further down.
     */
    private fun findViews() {
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.et_shop_name)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvZxts1 = findViewById(R.id.tv_zxts1)
        tvZxts2 = findViewById(R.id.tv_zxts2)
        tvZxts3 = findViewById(R.id.tv_zxts3)
        tvPrice = findViewById(R.id.tv_price)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.et_address)
        tvPhotographyIntro = findViewById(R.id.tv_photography_intro)
        tvPsfg = findViewById(R.id.tv_psfg)
        tvTel = findViewById(R.id.et_phone)
        tvSign = findViewById(R.id.tv_sign)
        ivZxkp1 = findViewById(R.id.iv_zxkp1)
        ivZxkp2 = findViewById(R.id.iv_zxkp2)
        ivZxkp3 = findViewById(R.id.iv_zxkp3)
        ivZxkp4 = findViewById(R.id.iv_zxkp4)
        ivZxkp5 = findViewById(R.id.iv_zxkp5)
        ivZxkp6 = findViewById(R.id.iv_zxkp6)
        ivPsfg1 = findViewById(R.id.iv_psfg1)
        ivPsfg2 = findViewById(R.id.iv_psfg2)
        ivPsfg3 = findViewById(R.id.iv_psfg3)
        ivPsfg4 = findViewById(R.id.iv_psfg4)
        ivPsfg5 = findViewById(R.id.iv_psfg5)
        ivPscj1 = findViewById(R.id.iv_pscj1)
        ivPscj2 = findViewById(R.id.iv_pscj2)
        ivPscj3 = findViewById(R.id.iv_pscj3)
        ivPscj4 = findViewById(R.id.iv_pscj4)
        ivPscj5 = findViewById(R.id.iv_pscj5)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvLocation = findViewById(R.id.tv_location)
        confirm = findViewById(R.id.tv_confirm)
    }

    /**
     * Asks the server about the photography listing, decides how the two video fields are set, and
     * replaces the hint text. Both fields are set with false first, so they keep that setting if
     * the request fails or its reply cannot be read.
     */
    private fun getIfVideo() {
        setEditTextReadOnly(findViewById(R.id.tv_sp1)!!, false)
        setEditTextReadOnly(findViewById(R.id.tv_sp2)!!, false)
        RestClient.getInstance().ifVideo("photography").enqueue(object : Callback("photography-ifvideo") {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val res = response!!.body()
                    val resJ = JSONObject(res)
                    val data = resJ.getString("data")
                    val dataJ = JSONObject(data)
                    // A missing xingfuzhi counts as 0. A value of 1000 or more passes true for
                    // both fields, so 999 gives false and 1000 gives true. A non-numeric value
                    // throws, is caught below, and leaves the hint unchanged.
                    val xifu = if (dataJ.has("xingfuzhi")) dataJ.getString("xingfuzhi") else "0"
                    val xingfuzhi = Integer.parseInt(xifu)
                    setEditTextReadOnly(findViewById(R.id.tv_sp1)!!, xingfuzhi >= 1000)
                    setEditTextReadOnly(findViewById(R.id.tv_sp2)!!, xingfuzhi >= 1000)
                    // Without notes a fixed hint is shown; with notes the server text gets the
                    // same prefix.
                    val notes = if (dataJ.has("notes")) "温馨提示：" + dataJ.getString("notes") else "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    findViewById<TextView>(R.id.tv_wxts_hint)!!.text = notes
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
     * Holds true for the confirm button and false for the save button. uploadData reads it to
     * choose the checks and the endpoint, and uploadDataNew reads it again to choose between the
     * closing prompt and a toast.
     */
    private var isLunch: Boolean = true
    /**
     * A value of "1" selects the ll_person form and its fields; any other value selects the
     * ll_shop form. It starts at "2" and is set by getInfo from bs, with empty becoming "2", and
     * by the two tab taps in initOnClickNew. dataIsNull and uploadDataNew branch on it.
     */
    private var flag: String = "2"

    /**
     * Loads the saved entrance details and fills the form that bs names. A code other than 200
     * shows msg, and data of "null" or empty returns early, leaving the defaults and flag at "2".
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val res = response!!.body()
                    Log.e("rere", "sdsdsd==$res")
                    val resJ = JSONObject(res)
                    val code = resJ.getString("code")
                    val msg = resJ.getString("msg")
                    val data = resJ.getString("data")
                    if (code == "200") {
                        if (data == "null" || data == "") return
                        val dataJ = JSONObject(data)
                        // Every key is read with getString, so a reply missing any of these keys
                        // throws, is caught below, and leaves the form as it was.
                        val name = getStr(dataJ.getString("name"))
                        val phone = getStr(dataJ.getString("phone"))
                        val wechat = getStr(dataJ.getString("wechat"))
                        val imgOne = getStr(dataJ.getString("img_one"))
                        val imgTwo = getStr(dataJ.getString("img_two"))
                        val grYear = getStr(dataJ.getString("gr_year"))
                        val grMonth = getStr(dataJ.getString("gr_month"))
                        val grDay = getStr(dataJ.getString("gr_day"))
                        val bs = getStr(dataJ.getString("bs"))
                        flag = if (bs == "") "2" else bs


                        // bs "1": the shop tab is relabelled and kept visible, the person tab is
                        // hidden, and the ll_person form is filled. Because tv_person_in is now
                        // hidden, the guard in the tv_shop_in listener ignores taps on that tab.
                        if (bs == "1") {
                            findViewById<TextView>(R.id.tv_shop_in).also { it.text = "个人入口" }.visibility = View.VISIBLE
                            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                            // In this form the phone value goes into et_sfzh, the field dataIsNull
                            // checks. The two images go to iv2 and iv3, and their paths go to
                            // photoUrl2 and photoUrl3.
                            findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechat)
                            findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)

                            if (imgOne != "" && imgOne != "null") {
                                Glide.with(this@PhotographyActivity)
                                        .load(Utils.baseUrl + imgOne)
                                        .into(findViewById<ImageView>(R.id.iv2)!!)
                                photoUrl2 = imgOne
                            }
                            if (imgTwo != "" && imgTwo != "null") {
                                Glide.with(this@PhotographyActivity)
                                        .load(Utils.baseUrl + imgTwo)
                                        .into(findViewById<ImageView>(R.id.iv3)!!)
                                photoUrl3 = imgTwo
                            }
                            // This sentinel value means no end date. The box is ticked and the
                            // date label is cleared; otherwise the three parts are joined with
                            // hyphens and kept for the next send.
                            if (grYear == "长期") {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                                findViewById<TextView>(R.id.tv_time).text = ""
                            } else {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                                findViewById<TextView>(R.id.tv_time).text = "$grYear-$grMonth-$grDay"
                                year = grYear; month = grMonth; day = grDay
                            }
                        } else if (bs == "2") {
                            findViewById<TextView>(R.id.tv_shop_in).also { it.text = "企业入口" }.visibility = View.VISIBLE
                            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE

                            findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wechat)
                            findViewById<CustomEditText>(R.id.et_zzhm).setText(phone)
                            // An empty path or a literal "null" leaves the image and photoUrl1
                            // unchanged.
                            if (imgOne != "" && imgOne != "null") {
                                Glide.with(this@PhotographyActivity)
                                        .load(Utils.baseUrl + imgOne)
                                        .into(findViewById<ImageView>(R.id.iv1)!!)
                                photoUrl1 = imgOne
                            }
                        }
                    } else {
                        showToast(msg)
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
     * Stores the server path of a finished slot upload in the imageUrl field for imageSlot; any
     * other slot value stores nothing. It then deletes each file in mSelectPath that still exists,
     * which is the cropped file's path. uploadImg calls setIMG before this, so the preview is
     * decoded before any deletion.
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
            11 -> imageUrl11 = data
            12 -> imageUrl12 = data
            13 -> imageUrl13 = data
            14 -> imageUrl14 = data
            15 -> imageUrl15 = data
            16 -> imageUrl16 = data
            17 -> imageUrl17 = data
            18 -> imageUrl18 = data
            19 -> imageUrl19 = data
            20 -> imageUrl20 = data
            21 -> imageUrl21 = data
        }
        for (picPath in mSelectPath) {
            val file = File(picPath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Date picker for the entrance date, built once in initNew and shown by taps on tv_time.
     */
    private var ymd: DatePickerDialog? = null

    /**
     * Sets up the entrance part of the screen: the date picker tied to tv_time, the entrance click
     * handlers, and then the getInfo request.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(this, findViewById<TextView>(R.id.tv_time), object : PopUtils.DatePickerDialogCallBack {
            // The picked parts are kept only in memory and sent by uploadDataNew; getInfo sets
            // them from a saved date too.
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
     * Gives each picture view its slot number before opening the gallery, and wires the style,
     * area, location, submit, draft and video-help taps. The numbers used here must match the
     * cases in setIMG, getUrl and the crop ratios in onActivityResult.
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
        // The logo uses slot 21, outside screen order, and is cropped square like slots 5–10.
        ivLogo!!.setOnClickListener {
            imageSlot = 21
            chooseIMG()
        }
        ivZxkp1!!.setOnClickListener {
            imageSlot = 5
            chooseIMG()
        }
        ivZxkp2!!.setOnClickListener {
            imageSlot = 6
            chooseIMG()
        }
        ivZxkp3!!.setOnClickListener {
            imageSlot = 7
            chooseIMG()
        }
        ivZxkp4!!.setOnClickListener {
            imageSlot = 8
            chooseIMG()
        }
        ivZxkp5!!.setOnClickListener {
            imageSlot = 9
            chooseIMG()
        }
        ivZxkp6!!.setOnClickListener {
            imageSlot = 10
            chooseIMG()
        }
        ivPsfg1!!.setOnClickListener {
            imageSlot = 11
            chooseIMG()
        }
        ivPsfg2!!.setOnClickListener {
            imageSlot = 12
            chooseIMG()
        }
        ivPsfg3!!.setOnClickListener {
            imageSlot = 13
            chooseIMG()
        }
        ivPsfg4!!.setOnClickListener {
            imageSlot = 14
            chooseIMG()
        }
        ivPsfg5!!.setOnClickListener {
            imageSlot = 15
            chooseIMG()
        }
        ivPscj1!!.setOnClickListener {
            imageSlot = 16
            chooseIMG()
        }
        ivPscj2!!.setOnClickListener {
            imageSlot = 17
            chooseIMG()
        }
        ivPscj3!!.setOnClickListener {
            imageSlot = 18
            chooseIMG()
        }
        ivPscj4!!.setOnClickListener {
            imageSlot = 19
            chooseIMG()
        }
        ivPscj5!!.setOnClickListener {
            imageSlot = 20
            chooseIMG()
        }
        // Opens the style popup; the list is empty if getType has not answered yet.
        tvPsfg!!.setOnClickListener {
            chooseData(this)
        }
        tvPca!!.setOnClickListener {
            // Cleared before opening the picker, so onRestart sees only this pick and keeps the
            // earlier one if none is made.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this@PhotographyActivity, ChooseProvinceActivity::class.java))
        }
        // Clears the stored coordinates before ChooseLatLongActivity opens, so onRestart can tell
        // whether a new point was stored; if lat is still empty, the old point stays.
        tvLocation!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this@PhotographyActivity, ChooseLatLongActivity::class.java))
        }
        // Confirm and save share uploadData and differ only in isLunch, which is set just before
        // the call.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        // Opens CommonWebActivity with a title and Utils.videoUrl in the bundle.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    /**
     * Wires the entrance date, the three entrance photos (imageFlag 1 to 3, gallery request code
     * 1) and the two tabs that switch between ll_shop and ll_person and set flag.
     */
    private fun initOnClickNew() {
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
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            // Ignored while the person form is locked in, meaning flag is "1" and tv_person_in is
            // hidden, as getInfo leaves it for bs "1". Otherwise it selects the shop form and sets
            // flag to "2".
            if (flag == "1" && findViewById<TextView>(R.id.tv_person_in).visibility != View.VISIBLE) return@setOnClickListener
            flag = "2"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(resources.getColor(R.color.red))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
        }
        // Switches to the person form and sets flag to "1" on every tap; the other form's fields
        // keep their text and are simply not sent.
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
     * Decodes the local file and shows it in the view for imageSlot, using the same numbering as
     * getUrl. If the file cannot be decoded, the bitmap is null and the view is cleared.
     */
    private fun setIMG(p: String) {
        val bmp = BitmapFactory.decodeFile(p)
        when (imageSlot) {
            1 -> ivZttp1!!.setImageBitmap(bmp)
            2 -> ivZttp2!!.setImageBitmap(bmp)
            3 -> ivZttp3!!.setImageBitmap(bmp)
            4 -> ivZttp4!!.setImageBitmap(bmp)
            5 -> ivZxkp1!!.setImageBitmap(bmp)
            6 -> ivZxkp2!!.setImageBitmap(bmp)
            7 -> ivZxkp3!!.setImageBitmap(bmp)
            8 -> ivZxkp4!!.setImageBitmap(bmp)
            9 -> ivZxkp5!!.setImageBitmap(bmp)
            10 -> ivZxkp6!!.setImageBitmap(bmp)
            11 -> ivPsfg1!!.setImageBitmap(bmp)
            12 -> ivPsfg2!!.setImageBitmap(bmp)
            13 -> ivPsfg3!!.setImageBitmap(bmp)
            14 -> ivPsfg4!!.setImageBitmap(bmp)
            15 -> ivPsfg5!!.setImageBitmap(bmp)
            16 -> ivPscj1!!.setImageBitmap(bmp)
            17 -> ivPscj2!!.setImageBitmap(bmp)
            18 -> ivPscj3!!.setImageBitmap(bmp)
            19 -> ivPscj4!!.setImageBitmap(bmp)
            20 -> ivPscj5!!.setImageBitmap(bmp)
            21 -> ivLogo!!.setImageBitmap(bmp)
        }
    }


    /**
     * Routes three results. Gallery picks for listing slots (code 0) go to cropping, gallery picks
     * for entrance photos (code 1) go straight to uploadImgNew, and crop results go to uploadImg.
     * A cancelled result or a null Intent matches no branch and changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            //兼容部分小米手机返回路径是图片路径
            requestCode == 0 && resultCode == RESULT_OK && data != null -> {
                val mUri = CameraAlbumUtils.getMIUIUri(data, this)
                // fileSizeLimit gets 0 for slots 1–4 and 1 for every other slot; a false result
                // stops here without cropping.
                if (!fileSizeLimit(mUri, if (imageSlot == 1 || imageSlot == 2 || imageSlot == 3 || imageSlot == 4) 0 else 1)) return
                // Crop ratio by slot: 19:12 for 1–4 and 16–20, 1:1 for 5–10 and the logo slot 21,
                // and 16:3 for 11–15. Any other slot value starts no crop.
                when (imageSlot) {
                    1, 2, 3, 4 -> {
                        startUCrop(mUri, UCrop.REQUEST_CROP, 19f, 12f)
                    }
                    5, 6, 7, 8, 9, 10, 21 -> {
                        startUCrop(mUri, UCrop.REQUEST_CROP, 1f, 1f)
                    }
                    11, 12, 13, 14, 15 -> {
                        startUCrop(mUri, UCrop.REQUEST_CROP, 16f, 3f)
                    }
                    16, 17, 18, 19, 20 -> {
                        startUCrop(mUri, UCrop.REQUEST_CROP, 19f, 12f)
                    }
                }
            }
            requestCode == 1 && resultCode == RESULT_OK && data != null -> {
                val mUri = CameraAlbumUtils.getMIUIUri(data, this)
                // The stored path comes from UriUtils().handleImageBeforeKitKat on the Intent,
                // while mUri serves only the size check. imageFlag, not imageSlot, decides where
                // this result lands.
                if (!fileSizeLimit(mUri, 0)) return
                if (mSelectPath.isNotEmpty()) {
                    mSelectPath.clear()
                }
                mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
                uploadImgNew()
            }
            // The crop output replaces whatever was in mSelectPath, so uploadImg works on exactly
            // one path.
            requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null -> {
                val resultUri = UCrop.getOutput(data)  //得到裁剪后的图片地址
                if (resultUri != null) {
                    val file = FileUtils.getFileFromUri(resultUri, this)
                    val path = file.absolutePath
                    mSelectPath.clear()
                    mSelectPath.add(path)
                    Log.e("uri=", "path=$path")
                    uploadImg()
                } else {
                    showToast("图片裁剪失败！")
                }
            }
        }
    }

    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        // This runs on every return to the screen, including from the album picker and the crop
        // screen. Only after their chooser do latt, long or the three area codes take what the
        // shared preferences hold; other returns keep the values loaded from the draft.
        super.onRestart()
        // If lat is still empty when the picker returns, nothing was chosen, and the previous latt
        // and long stay.
        if (choosingLocation) {
            choosingLocation = false
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                // Longitude comes first.
                tvLocation!!.text = long + "," + latt
            }
        }
        if (choosingPca) {
            choosingPca = false
            // With no pcode stored, the earlier codes and label stay. This return ends onRestart,
            // so any code added after this block would be skipped in that case.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // The label joins the province, city and area names with hyphens, the same format
            // getTempData uses.
            tvPca!!.text = pname + "-" + cname + "-" + aname
        }
    }

    /**
     * Entry point from BaseActivity. findViews must run before initOnClick because the listeners
     * are set with !!. getType and getTempData then run side by side, and both end by calling
     * Utils().showTypes, so whichever answers second has both the style list and the saved ids.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚纱摄影")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
    }


    private var isFirst: Boolean = true

    /**
     * Loads the saved listing draft and fills the fields, pictures, and area and location labels.
     * getIfVideo follows when the draft is empty, after filling, and on error. It does not run
     * when the draft cannot be parsed into TempModel.
     */
    private fun getTempData() {
        RestClient.getInstance().getTempData("photography").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                } else {
                    val model = JSON.parseObject(data, TempModel::class.java) ?: return
                    tvName?.setText(getStr(model.sj_name))
                    imageUrl1 = getStr(model.lb_img_a)
                    setImage(imageUrl1, ivZttp1)
                    imageUrl2 = getStr(model.lb_img_b)
                    setImage(imageUrl2, ivZttp2)
                    imageUrl3 = getStr(model.lb_img_c)
                    setImage(imageUrl3, ivZttp3)
                    imageUrl4 = getStr(model.lb_img_d)
                    setImage(imageUrl4, ivZttp4)
                    imageUrl21 = getStr(model.qy_logo)
                    setImage(imageUrl21, ivLogo)
                    tvZxts1?.setText(getStr(model.zx_num))
                    tvZxts2?.setText(getStr(model.ps_num))
                    tvZxts3?.setText(getStr(model.jx_num))
                    tvPrice?.setText(getStr(model.yl_price))
                    tvNowPrice?.setText(getStr(model.price))
                    // The codes are kept even when a name is missing, but the label is written
                    // only when all three names are present; with a partial area the label stays
                    // as it was while the codes are still sent.
                    pcode = getStr(model.province?.id)
                    ccode = getStr(model.city?.id)
                    acode = getStr(model.area?.id)
                    val p = getStr(model.province?.name)
                    val c = getStr(model.city?.name)
                    val a = getStr(model.area?.name)
                    if (p != "" && c != "" && a != "") {
                        tvPca?.text = "$p-$c-$a"
                    }
                    tvPhotographyIntro?.setText(getStr(model.jieshao))
                    tvAddress?.setText(getStr(model.address))
                    tvSign?.setText(getStr(model.biaoqian))
                    tvTel?.setText(getStr(model.phone))
                    imageUrl5 = getStr(model.zx_one)
                    setImage(imageUrl5, ivZxkp1)
                    imageUrl6 = getStr(model.zx_two)
                    setImage(imageUrl6, ivZxkp2)
                    imageUrl7 = getStr(model.zx_three)
                    setImage(imageUrl7, ivZxkp3)
                    imageUrl8 = getStr(model.zx_four)
                    setImage(imageUrl8, ivZxkp4)
                    imageUrl9 = getStr(model.zx_five)
                    setImage(imageUrl9, ivZxkp5)
                    imageUrl10 = getStr(model.zx_six)
                    setImage(imageUrl10, ivZxkp6)
                    imageUrl11 = getStr(model.fg_one)
                    setImage(imageUrl11, ivPsfg1)
                    imageUrl12 = getStr(model.fg_two)
                    setImage(imageUrl12, ivPsfg2)
                    imageUrl13 = getStr(model.fg_three)
                    setImage(imageUrl13, ivPsfg3)
                    imageUrl14 = getStr(model.fg_four)
                    setImage(imageUrl14, ivPsfg4)
                    imageUrl15 = getStr(model.fg_five)
                    setImage(imageUrl15, ivPsfg5)
                    imageUrl16 = getStr(model.cj_one)
                    setImage(imageUrl16, ivPscj1)
                    imageUrl17 = getStr(model.cj_two)
                    setImage(imageUrl17, ivPscj2)
                    imageUrl18 = getStr(model.cj_three)
                    setImage(imageUrl18, ivPscj3)
                    imageUrl19 = getStr(model.cj_four)
                    setImage(imageUrl19, ivPscj4)
                    imageUrl20 = getStr(model.cj_five)
                    setImage(imageUrl20, ivPscj5)
                    tvSp1?.setText(getStr(model.video))
                    tvSp2?.setText(getStr(model.video2))
                    typePSFG = getStr(model.fwlx)
                    Utils().showTypes(typePSFG, typeModels, tvPsfg)
                    latt = getStr(model.lat)
                    long = getStr(model.lng)
                    // The location label is written only when latt is non-empty, long first as in
                    // onRestart.
                    if (latt != "") tvLocation?.text = long + "," + latt
                    isFirst = false
                    getIfVideo()
                }
            }

            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })
    }

    /**
     * Shows a stored server path through Utils.baseUrl; an empty path leaves the view's current
     * image.
     */
    private fun setImage(url: String, iv: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this@PhotographyActivity, Utils.baseUrl + url, iv)
        }
    }

    /**
     * 提交店铺资料；isLunch为false时保存为草稿，不做必填校验
     */
    private fun uploadData() {
        // Order of steps: close the keyboard, check the network, run the entrance check, copy
        // every field into locals, run the listing checks for a full submit, choose the endpoint,
        // and post. The entrance details are sent only from the success handler.
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        // The entrance check runs before anything else, for a draft save too, so even a draft
        // needs the name and the ID or licence field of the active form.
        if (dataIsNull()) return
        val name = tvName!!.text.toString()
        val imgUrl1 = imageUrl1
        val imgUrl2 = imageUrl2
        val imgUrl3 = imageUrl3
        val imgUrl4 = imageUrl4
        val imgUrl21 = imageUrl21
        val zxts1 = tvZxts1!!.text.toString()
        val zxts2 = tvZxts2!!.text.toString()
        val zxts3 = tvZxts3!!.text.toString()
        val price = tvPrice!!.text.toString()
        val nowPrice = tvNowPrice!!.text.toString()
        val province = pcode
        val city = ccode
        val area = acode
        val introduce = tvPhotographyIntro!!.text.toString()
        val address = tvAddress!!.text.toString()
        val fgType = typePSFG
        val sign = tvSign!!.text.toString()
        val phone = tvTel!!.text.toString()
        val imgUrl5 = imageUrl5
        val imgUrl6 = imageUrl6
        val imgUrl7 = imageUrl7
        val imgUrl8 = imageUrl8
        val imgUrl9 = imageUrl9
        val imgUrl10 = imageUrl10
        val imgUrl11 = imageUrl11
        val imgUrl12 = imageUrl12
        val imgUrl13 = imageUrl13
        val imgUrl14 = imageUrl14
        val imgUrl15 = imageUrl15
        val imgUrl16 = imageUrl16
        val imgUrl17 = imageUrl17
        val imgUrl18 = imageUrl18
        val imgUrl19 = imageUrl19
        val imgUrl20 = imageUrl20
        val sp1 = tvSp1!!.text.toString()
        val sp2 = tvSp2!!.text.toString()
        val locLat = latt
        val locLong = long
        // Full-submit checks run top to bottom and stop at the first empty item with its toast;
        // sign, sp1, sp2 and the location are not required.
        val call: Call<String>? = if (isLunch) {
            if (name == "") {
                showToast("请输入店铺名称")
                return
            } else if (imageUrl1 == "" || imageUrl2 == "" || imageUrl3 == "" || imageUrl4 == "") {
                showToast("请完整上传主题图片")
                return
            } else if (imageUrl21 == "") {
                showToast("请上传LOGO图片")
                return
            } else if (zxts1 == "") {
                showToast("请输入造型套数")
                return
            } else if (zxts2 == "") {
                showToast("请输入拍摄张数")
                return
            } else if (zxts3 == "") {
                showToast("请输入精修张数")
                return
            } else if (price == "") {
                showToast("请输入原来价格")
                return
            } else if (nowPrice == "") {
                showToast("请输入现在价格")
                return
            } else if (province == "" || city == "" || area == "") {
                showToast("请选择所在省市区")
                return
            } else if (address == "") {
                showToast("请输入详细地址")
                return
            } else if (introduce == "") {
                showToast("请输入摄影介绍")
                return
            } else if (fgType == "") {
                showToast("请选择拍摄风格")
                return
            } else if (phone == "") {
                showToast("请输入联系电话")
                return
            } else if (imageUrl5 == "" || imageUrl6 == "" || imageUrl7 == "" || imageUrl8 == "" || imageUrl9 == "" || imageUrl10 == "") {
                showToast("请完整上传最新客片图片")
                return
            } else if (imageUrl11 == "" || imageUrl12 == "" || imageUrl13 == "" || imageUrl14 == "" || imageUrl15 == "") {
                showToast("请完整上传拍摄风格图片")
                return
            } else if (imageUrl16 == "" || imageUrl17 == "" || imageUrl18 == "" || imageUrl19 == "" || imageUrl20 == "") {
                showToast("请完整上传拍摄场景图片")
                return
            }
            RestClient.getInstance().addModelPhotography("photography", name, imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl21, zxts1, zxts2, zxts3, price, nowPrice, province, city, area, introduce, address, fgType, sign, phone, imgUrl5, imgUrl6, imgUrl7, imgUrl8, imgUrl9, imgUrl10, imgUrl11, imgUrl12, imgUrl13, imgUrl14, imgUrl15, imgUrl16, imgUrl17, imgUrl18, imgUrl19, imgUrl20, sp1, sp2, locLat, locLong)
        } else {
            // Draft path: the same argument list, with no listing checks.
            RestClient.getInstance().addModelPhotographyTemp("photography", name, imgUrl1, imgUrl2, imgUrl3, imgUrl4, imgUrl21, zxts1, zxts2, zxts3, price, nowPrice, province, city, area, introduce, address, fgType, sign, phone, imgUrl5, imgUrl6, imgUrl7, imgUrl8, imgUrl9, imgUrl10, imgUrl11, imgUrl12, imgUrl13, imgUrl14, imgUrl15, imgUrl16, imgUrl17, imgUrl18, imgUrl19, imgUrl20, sp1, sp2, locLat, locLong)
        }
        showLoadingDialog()
        // On code 200 the entrance request follows, so a full submit reaches the success prompt
        // only when both requests succeed. Any other code shows msg and stops, and a network error
        // calls Utils().requestError.
        call?.enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val res = response!!.body()
                val resJ = JSONObject(res)
                val code = resJ.getString("code")
                val msg = resJ.getString("msg")
                if (code == "200") {
                    uploadDataNew()
                } else {
                    CustomToast.showToast(this@PhotographyActivity, msg)
                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@PhotographyActivity)
            }
        })
    }

    /**
     * Entrance date parts, as picked or loaded, sent as they are. For the person form with rb_qc
     * ticked, uploadDataNew replaces only the year with the sentinel and still sends month and
     * day.
     */
    private var year: String = ""
    private var month: String = ""
    private var day: String = ""

    /**
     * Sends the entrance details once the listing is accepted. flag picks the form: the person
     * form uses et_grxm, et_sfzh, et_wxhm_person and photoUrl2, and the shop form uses et_gsmc,
     * et_zzhm, et_wxhm_shop and photoUrl1. photoUrl3, month and day are sent in both cases.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        // Runs the check again; a failed check returns before the loading dialog is shown.
        if (dataIsNull()) return
        showLoadingDialog()
        val img1: String
        val name: String
        val idOrLicense: String
        val wechat: String
        var sendYear = year
        // Only the person form with rb_qc ticked sends the sentinel year. Otherwise the picked
        // year is sent, and it is empty if no date was chosen or loaded.
        if (flag == "1") {
            img1 = photoUrl2
            name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            idOrLicense = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()

            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {
                sendYear = "长期"
            }
        } else {
            img1 = photoUrl1
            name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            idOrLicense = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
        }
        RestClient.getInstance().entranceInfo(flag, name, idOrLicense, wechat, img1, photoUrl3, sendYear, month, day).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val res = response!!.body()
                Log.e("entranceInfo", "entranceInfo===$res")
                val resJ = JSONObject(res)
                val code = resJ.getString("code")
                val msg = resJ.getString("msg")
                val data = resJ.getString("data")
                if (code == "200") {
                    // On success it stores needFitInfo as false and TO_UPDATE/update as "1" before
                    // showing the prompt or the toast.
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                    // On a full submit the screen closes when the prompt is confirmed; a draft
                    // save leaves it open.
                    if (isLunch) {
                        PopUtils.popOneBtn(this@PhotographyActivity, true, "提示", "提交成功，请等待审核", PhotographyUploadDataCallback(this@PhotographyActivity))
                    } else {
                        showToast("草稿保存成功")
                    }
                } else {
                    showToast(msg)
                }

            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 检查入驻信息必填项，有空项时提示
     *
     * @return true-有必填项为空
     */
    private fun dataIsNull(): Boolean {
        // The person form needs a name and an et_sfzh value, and the shop form needs a company
        // name and an et_zzhm value. The wechat fields are read but not required.
        if (flag == "1") {
            val name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            val idCard = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            val wechat = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            if (name == "") {
                showToast("个人姓名不能为空")
                return true
            } else if (idCard == "") {
                showToast("身份证号不能为空")
                return true
            }
        } else {
            val name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            val zzhm = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            val wxhm2 = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
            if (name == "") {
                showToast("公司名称不能为空")
                return true
            } else if (zzhm == "") {
                showToast("执照号码不能为空")
                return true
            }
        }
        return false
    }

    /**
     * Server paths of the three entrance photos, indexed by imageFlag 1 to 3. uploadImgNew or
     * getInfo sets them, and uploadDataNew sends them.
     */
    private var photoUrl1: String = ""
    private var photoUrl2: String = ""
    private var photoUrl3: String = ""
    internal var imageFlag: Int = 1 //含义： 1-营业执照
    var u1 = ""
    var u2 = ""
    var u3 = ""
    private var ivLogo: ImageView? = null

    /**
     * Works like chooseIMG but uses request code 1, so onActivityResult skips cropping and calls
     * uploadImgNew. Unlike chooseIMG, it does not call closeKeyBoard.
     */
    private fun chooseIMGNew() {
        if (CheckPermission().setPermsFilePop(this)) {
            val getAlbum = Intent(Intent.ACTION_PICK, null)
            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(getAlbum, 1)
        }
    }

    /**
     * Passes mSelectPath and 400 to compressMultiplePicture, then uploads only the first resulting
     * file for the current imageSlot.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                // If Utils().pathSize reports more than 2.0 for the compressed file, it stops
                // before any upload and keeps the slot's earlier picture and URL.
                if (Utils().pathSize(files[0].absolutePath) > 2.0) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The local preview is set and the slot's URL stored only when the upload answers
                // code "200".
                Log.e("list", "list[0]===" + files[0].toString() + "====" + imageSlot)
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        try {
                            val res = response?.body()
                            Log.e("imgRes", "img====" + res.toString())
                            val resJ = JSONObject(res)
                            val code = resJ.getString("code")
                            val msg  = resJ.getString("msg")
                            val data = resJ.getString("data")
                            if (code == "200") {
                                setIMG(files[0].absolutePath)
                                getUrl(data)
                                dismissLoadingDialog()
                            } else {
                                dismissLoadingDialog()
                                showToast(msg)
                            }
                        } catch (e: Exception) {
                            // A body that is not JSON, or one missing a key, ends here with a
                            // failure toast and leaves the slot unchanged.
                            e.printStackTrace()
                            dismissLoadingDialog()
                            showToast("图片上传失败")
                        }

                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                        showToast("图片上传失败")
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
     * Uploads an entrance photo without the size check that uploadImg makes, stores the returned
     * path in photoUrl1 to photoUrl3 by imageFlag, and shows the server copy through Glide rather
     * than the local file. It does not call getUrl, so the files in mSelectPath are not deleted
     * here.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : BaseActivity.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        try {
                            val res = response?.body()
                            Log.e("imgRes", "img====" + res.toString())
                            val resJ = JSONObject(res)
                            val code = resJ.getString("code")
                            val msg  = resJ.getString("msg")
                            val data = resJ.getString("data")
                            dismissLoadingDialog()
                            if (code != "200") {
                                dismissLoadingDialog()
                                showToast(msg)
                                return
                            }
                            val url = data
                            // imageFlag values outside 1 to 3 store nothing, although the upload
                            // already succeeded.
                            when (imageFlag) {
                                1 -> {
                                    photoUrl1 = url
                                    Glide.with(this@PhotographyActivity)
                                            .load(Utils.baseUrl + url)
                                            .into(findViewById<ImageView>(R.id.iv1)!!)
                                }
                                2 -> {
                                    photoUrl2 = url
                                    Glide.with(this@PhotographyActivity)
                                            .load(Utils.baseUrl + url)
                                            .into(findViewById<ImageView>(R.id.iv2)!!)
                                }
                                3 -> {
                                    photoUrl3 = url
                                    Glide.with(this@PhotographyActivity)
                                            .load(Utils.baseUrl + url)
                                            .into(findViewById<ImageView>(R.id.iv3)!!)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dismissLoadingDialog()
                            showToast("图片上传失败")
                        }

                    }

                    override fun onError(call: Call<String>) {
                        dismissLoadingDialog()
                        showToast("图片上传失败")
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
     * Fetches the style list for the popup and refills typeModels in place, so an adapter built
     * over the same list sees the new entries. Each entry starts unchecked, and then typePSFG, the
     * list and tvPsfg go to Utils().showTypes, as in getTempData.
     */
    private fun getType() {
        RestClient.getInstance().getClassify("photography").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val res = response!!.body()
                val resJ = JSONObject(res)
                val code = resJ.getString("code")
                val msg = resJ.getString("msg")
                val data = resJ.getString("data")
                if (code == "200") {
                    if (typeModels.isNotEmpty()) {
                        typeModels.clear()
                    }
                    // Entries keep the server's order, which is also the order in which chooseData
                    // joins names and ids.
                    val array = JSONArray(data)
                    val len = array.length()
                    var i = 0
                    while (i < len) {
                        val `object` = array.getJSONObject(i)
                        val id = `object`.getString("id")
                        val name = `object`.getString("name")
                        typeModel = AreaModel(id, name, false)
                        typeModels.add(typeModel!!)
                        i++
                    }
                    Utils().showTypes(typePSFG, typeModels, tvPsfg)
                } else {
                    CustomToast.showToast(this@PhotographyActivity, msg)
                }
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@PhotographyActivity)
            }
        })
    }


}
