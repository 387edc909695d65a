/*
 * Edits a merchant profile for the "plan" category along with separate entrance details, and holds
 * each uploaded image's server path in a field until it is sent. initData binds the views,
 * attaches click handlers and starts the requests that fill the form: getInfo for entrance data,
 * getType for the style list, getTempData for a saved draft and getIfVideo for the video fields
 * and the notice text. Image picks come back through onActivityResult. Profile slots are cropped
 * with UCrop and uploaded by uploadImg under imageIndex, while entrance images skip cropping and
 * go to uploadImgNew under imageFlag. uploadData sends the profile first and calls uploadDataNew
 * only after a code "200" reply. Region and map choices come back through shared preferences,
 * which onRestart reads.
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
 * View fields stay null until findViews runs. initOnClick, setIMG and uploadData dereference them
 * with !!, so findViews must come first in initData.
 */
class PlanActivity : BaseActivity() {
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
    private var tvTcmc: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvHlfg: TextView? = null
    private var tvZtys: EditText? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var tvTcsm: EditText? = null
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var ivTpzs5: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvFwlcChs: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null
    private var mpopupWindow: PopupWindow? = null
    /**
     * Map coordinates kept as strings, set from the draft in getTempData or by onRestart after the
     * location chooser. Both are sent unchecked, so an empty pair is sent as empty strings.
     */
    private var latt: String = ""
    private var long: String = ""
    /**
     * Province, city and area ids. Submit mode refuses to send unless all three are non-empty.
     * Draft mode sends them as they are.
     */
    private var pcode: String = ""
    private var ccode: String = ""
    private var acode: String = ""
    /**
     * Comma-joined style ids built by chooseData's confirm (for example "2,5") or taken from the
     * draft's getTclx. Submit mode rejects an empty value.
     */
    private var typePSFG: String = ""
    /**
     * Chooses the mode. true is set by confirm: full validation, addModelPlan and a closing
     * dialog. false is set by tv_save: no profile checks, addModelPlanTemp and a "草稿保存成功" toast.
     */
    private var isLunch = true
    /**
     * Shared by the style popup's adapter and by showTypes. Each model's checked flag is the
     * current popup selection, and getType rebuilds the list in place.
     */
    private var typeModels = ArrayList<AreaModel>()
    private var typeModel: AreaModel? = null
    private var typeAdapter: TypeAdapter? = null
    /**
     * Holds the one local image path that is waiting for compression. Each pick clears it before
     * adding, and getUrl deletes the files it names after a successful profile upload.
     */
    private var mSelectPath: ArrayList<String> = ArrayList()
    /**
     * Profile image slot picked in initOnClick: 1–4 theme images, 5 logo, 6–10 show images.
     * onActivityResult, setIMG and getUrl all read it later, so it must still hold the same slot
     * when the upload reply arrives.
     */
    private var imageIndex = 1
    /**
     * themeImage1–4, logoImage and showImage1–5 hold the server paths returned by uploads or by
     * the draft. An empty string means the slot has no image, and submit mode rejects it.
     */
    private var themeImage1 = ""
    private var themeImage2 = ""
    private var themeImage3 = ""
    private var themeImage4 = ""
    private var logoImage = ""
    private var showImage1 = ""
    private var showImage2 = ""
    private var showImage3 = ""
    private var showImage4 = ""
    private var showImage5 = ""
    private var isFirst = true
    /**
     * "1" selects the personal form (et_grxm, et_sfzh, et_wxhm_person) and any other value selects
     * the company form. It starts as "2", changes through the tab clicks or getInfo's bs, and is
     * sent as the first argument of entranceInfo.
     */
    private var flag = "2"
    /**
     * Entrance image slot for uploadImgNew: 1 → iv1/entranceImageUrl1, 2 → iv2/entranceImageUrl2,
     * 3 → iv3/entranceImageUrl3.
     */
    internal var imageFlag = 1
    /**
     * Created in initNew and shown when tv_time is tapped. The ?.show() call does nothing while it
     * is still null.
     */
    private var ymd: DatePickerDialog? = null
    /**
     * Server paths of the entrance images, loaded by getInfo or set by uploadImgNew. uploadDataNew
     * resends them, so images stay in place when nothing new is uploaded.
     */
    internal var entranceImageUrl1 = ""
    internal var entranceImageUrl2 = ""
    internal var entranceImageUrl3 = ""
    /**
     * Filled by the date picker in initNew or from the saved date in getInfo, and sent by
     * uploadDataNew in both modes.
     */
    private var y: String = ""
    private var m: String = ""
    private var d: String = ""

    /**
     * Opens the style list as a bottom popup and dims the activity until it closes. Each call
     * binds a new TypeAdapter to the shared typeModels, so check states toggled earlier and then
     * dismissed without confirming stay visible.
     */
    private fun chooseData(ac: BaseActivity) {

        Utils().closeKeyBoard(ac)
        //设置contentView
        //第一个参数为YOUR  layout xml，第二个参数是宽，第三个是高
        val contentView =
            ac.getLayoutInflater().inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // Sets a background drawable with a zero alpha byte, so the popup itself draws nothing
        // behind its content.
        val dw = ColorDrawable(0x00ffffff)
        mpopupWindow!!.setBackgroundDrawable(dw)
        //添加弹出、弹入的动画
        mpopupWindow!!.setAnimationStyle(R.style.AnimationFromButtom)
        val v = ac.getLayoutInflater().inflate(R.layout.activity_agree, null)
        // The freshly inflated activity_agree view serves only as the parent argument. The popup
        // is placed at the bottom with zero offsets.
        mpopupWindow!!.showAtLocation(v, Gravity.BOTTOM, 0, 0)
        Utils().BackgroudAlpha(0.3f, ac)
        // Every dismissal, including the one in confirm, restores full alpha, which undoes the 0.3
        // dimming set just above.
        mpopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            Utils().BackgroudAlpha(1f, ac)
        })
        contentView.setOnTouchListener { v, event -> false }

        val lvPop = contentView.findViewById<View>(R.id.lv) as ListView
        val tvConfirm = contentView.findViewById<TextView>(R.id.tv_ok)

        typeAdapter = TypeAdapter(this, typeModels)
        lvPop.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()

        // Toggles the tapped model in place. The limit of three is checked only on confirm, so
        // more than three can be ticked in the meantime.
        lvPop.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val isSelected = typeModels.get(position).isChecked()
            typeModels.get(position).setChecked(!isSelected)
            typeAdapter?.notifyDataSetChanged()
        }

        // Joins checked names and ids with a leading comma. For example, ticking ids 2 and 5 gives
        // ",2,5", which becomes "2,5". A count of zero or more than three shows a toast and keeps
        // the popup open without changing typePSFG.
        tvConfirm.setOnClickListener {
            var name = ""
            var id = ""
            var count = 0
            for (model in typeModels) {
                if (model.isChecked()) {
                    name = name + "," + model.getName()
                    id = id + "," + model.getId()
                    count++
                }
            }
            if (count == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }
            if (count > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }
            // Because count is at least 1 here, both strings start with a comma, and substring(1)
            // drops exactly that comma.
            val names = name.substring(1)
            tvHlfg!!.setText(names)
            val ids = id.substring(1)
            typePSFG = ids
            mpopupWindow?.dismiss()
        }
    }

    /**
     * Closes the keyboard and opens the image album with request code 0, which onActivityResult
     * sends through cropping. Nothing happens when the permission check returns false.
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
     * Opens the album with request code 1, which onActivityResult uploads without cropping through
     * uploadImgNew.
     */
    private fun chooseIMGNew() {
        if (CheckPermission().setPermsFilePop(this)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Checks the entrance form chosen by flag. It returns true after a toast when the name or the
     * number field is empty. The WeChat field is read but not required. uploadData calls it before
     * any profile checks, so entrance gaps are reported first.
     */
    private fun dataIsNull(): Boolean {
        if (flag.equals("1")) {
            val name = findViewById<CustomEditText>(R.id.et_grxm).getText().toString()
            val number = findViewById<CustomEditText>(R.id.et_sfzh).getText().toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).getText().toString()
            if (name.equals("")) {
                showToast("个人姓名不能为空")
                return true
            }
            if (number.equals("")) {
                showToast("身份证号不能为空")
                return true
            }
        } else {
            val name = findViewById<CustomEditText>(R.id.et_gsmc).getText().toString()
            val number = findViewById<CustomEditText>(R.id.et_zzhm).getText().toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).getText().toString()
            if (name.equals("")) {
                showToast("公司名称不能为空")
                return true
            }
            if (number.equals("")) {
                showToast("执照号码不能为空")
                return true
            }
        }
        return false
    }

    /**
     * desc:绑定实例
     */
    private fun findViews() {
        // Runs first in initData, because every later method that dereferences these fields with
        // !! needs them set.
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
        tvHlfg = findViewById(R.id.tv_hlfg)
        tvZtys = findViewById(R.id.tv_ztys)
        tvTel = findViewById(R.id.tv_tel)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcChs = findViewById(R.id.tv_fwlc_chs)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)
    }

    /**
     * Switches both video fields off read-only mode before the request, then sets them from the
     * reply. getTempData calls this again after loading a draft.
     */
    private fun getIfVideo() {
        val sp1 = findViewById<EditText>(R.id.tv_sp1)
        setEditTextReadOnly(sp1, false)
        val sp2 = findViewById<EditText>(R.id.tv_sp2)
        setEditTextReadOnly(sp2, false)
        RestClient.getInstance().ifVideo("plan").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val jsonObject = JSONObject(response!!.body())
                    val dataStr = jsonObject.getString("data")
                    val data = JSONObject(dataStr)
                    // A missing "xingfuzhi" key counts as "0". For example, "1200" passes true to
                    // setEditTextReadOnly and "0" passes false. A value that is not a number makes
                    // parseInt throw, and the catch leaves both fields as set before the request
                    // and the notice text unchanged.
                    val xingfuzhi = if (data.has("xingfuzhi")) data.getString("xingfuzhi") else "0"
                    val integer = Integer.parseInt(xingfuzhi)

                    val sp1 = findViewById<EditText>(R.id.tv_sp1)
                    setEditTextReadOnly(sp1, integer >= 1000)
                    val sp2 = findViewById<EditText>(R.id.tv_sp2)
                    setEditTextReadOnly(sp2, integer >= 1000)

                    // Uses the server's "notes" behind the same prefix when present, otherwise the
                    // built-in notice.
                    val notes = if (data.has("notes")) "温馨提示：" + data.getString("notes") else "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    val tip = findViewById<TextView>(R.id.tv_wxts_hint)
                    tip.text = notes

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
     * desc:获取商家信息
     */
    private fun getInfo() {
        // Fetches the saved entrance record and fills the matching form. A non-"200" code shows
        // msg. An empty data string, or one equal to "null", leaves the defaults. Any exception
        // while reading keys is caught and logged, so the form may be left partly filled.
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    Log.e("rere", "sdsdsd==" + response!!.body())
                    val jsonObject = JSONObject(response.body())
                    val code = jsonObject.getString("code")
                    val msg = jsonObject.getString("msg")
                    val data = jsonObject.getString("data")
                    if (code != "200") {
                        showToast(msg)
                        return
                    } else {
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // case is treated as having no record.
                        if (data == "null" || data == "") {
                            return
                        }
                        val res = JSONObject(data)
                        val name = getStr(res.getString("name"))
                        val phone = getStr(res.getString("phone"))
                        val wechat = getStr(res.getString("wechat"))
                        val img_one = getStr(res.getString("img_one"))
                        val img_two = getStr(res.getString("img_two"))
                        val gr_year = getStr(res.getString("gr_year"))
                        val gr_month = getStr(res.getString("gr_month"))
                        val gr_day = getStr(res.getString("gr_day"))
                        val bs = getStr(res.getString("bs"))
                        // bs becomes the mode, with "2" when it is empty. A value other than "1"
                        // or "2" still sets flag but runs neither branch below.
                        flag = if (bs == "") "2" else bs
                        // Personal record: tv_shop_in is relabelled and its click listener
                        // removed, and tv_person_in is hidden. Together these keep the screen in
                        // personal mode.
                        if (bs == "1") {
                            findViewById<TextView>(R.id.tv_shop_in).text = "个人入口"
                            findViewById<TextView>(R.id.tv_shop_in).setOnClickListener(null)
                            findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                            findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                            findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechat)
                            // The record's "phone" value fills the identity-number field here and
                            // the licence-number field in company mode.
                            findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)
                            // Saved images are shown from Utils.baseUrl plus the stored path, and
                            // the path is kept so a later send includes it.
                            if (img_one != "" && img_one != "null") {
                                val builder = Glide.with(this@PlanActivity)
                                        .load(Utils.baseUrl + img_one)
                                val ivSzz = findViewById<ImageView>(R.id.iv2)
                                builder.into(ivSzz!!)
                                entranceImageUrl2 = img_one
                            }
                            if (img_two != "" && img_two != "null") {
                                val builder = Glide.with(this@PlanActivity)
                                        .load(Utils.baseUrl + img_two)
                                val ivSzz = findViewById<ImageView>(R.id.iv3)
                                builder.into(ivSzz!!)
                                entranceImageUrl3 = img_two
                            }

                            // gr_year "长期" maps to rb_qc checked; in that case the date text is
                            // cleared instead of joined as year-month-day. A saved date is kept in
                            // y, m and d for the next send.
                            if (gr_year == "长期") {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                                findViewById<TextView>(R.id.tv_time).text = ""
                            } else {
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                                findViewById<TextView>(R.id.tv_time).text = gr_year + "-" + gr_month + "-" + gr_day
                                y = gr_year; m = gr_month; d = gr_day
                            }

                        } else if (bs == "2") {
                            // Company record: tv_shop_in keeps its listener, which only sets flag
                            // back to "2". Only iv1 is loaded from img_one.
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

                            if (img_one != "" && img_one != "null") {
                                val builder = Glide.with(this@PlanActivity)
                                        .load(Utils.baseUrl + img_one)
                                val ivSzz = findViewById<ImageView>(R.id.iv1)
                                builder.into(ivSzz!!)
                                entranceImageUrl1 = img_one
                            }
                        }
                    }

                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })


    }

    /**
     * desc:图片上传后保存图片地址
     */
    internal fun getUrl(data: String) {
        // Stores the upload's server path in the slot chosen by imageIndex. Values outside 1–10
        // store nothing. The local files in mSelectPath are then deleted, so uploadImg calls
        // setIMG before this.
        when (imageIndex) {
            1 -> themeImage1 = data
            2 -> themeImage2 = data
            3 -> themeImage3 = data
            4 -> themeImage4 = data
            5 -> logoImage = data
            6 -> showImage1 = data
            7 -> showImage2 = data
            8 -> showImage3 = data
            9 -> showImage4 = data
            10 -> showImage5 = data
        }

        for (path in mSelectPath) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * desc:初始化弹框
     */
    private fun initNew() {
        // Besides getInfo's saved date, the picker callback sets y, m and d. uploadDataNew can
        // still send "长期" in place of y.
        val tvTime = findViewById<TextView>(R.id.tv_time)
        // The dialog is built with tv_time as its target, and its callback saves the picked parts
        // as strings for uploadDataNew.
        ymd = PopUtils.popChooseTime(this, tvTime, object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(y1: String, m1: String, d1: String) {
                this@PlanActivity.y = y1
                this@PlanActivity.m = m1
                this@PlanActivity.d = d1
            }
        })
        // Listeners are attached before getInfo starts. Its reply can then remove tv_shop_in's
        // listener for personal records, and calling initOnClickNew again would bring it back.
        initOnClickNew()
        getInfo()
    }


    /**
     * desc:绑定点击事件
     */
    private fun initOnClick() {
        // Each profile image view sets imageIndex to its slot before opening the album. The slot
        // numbers here must match the ones in setIMG, getUrl and onActivityResult's crop ratios.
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
            imageIndex = 5
            chooseIMG()
        }
        ivTpzs1!!.setOnClickListener {
            imageIndex = 6
            chooseIMG()
        }
        ivTpzs2!!.setOnClickListener {
            imageIndex = 7
            chooseIMG()
        }
        ivTpzs3!!.setOnClickListener {
            imageIndex = 8
            chooseIMG()
        }
        ivTpzs4!!.setOnClickListener {
            imageIndex = 9
            chooseIMG()
        }
        ivTpzs5!!.setOnClickListener {
            imageIndex = 10
            chooseIMG()
        }
        // Passes this activity, so the popup dims and measures against this screen.
        tvHlfg!!.setOnClickListener { chooseData(this) }
        // The stored city choice is cleared before the chooser opens. If the chooser returns
        // without writing a new choice, onRestart finds empty codes and keeps the current ones.
        tvPca!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            choosingPca = true
            startActivity(Intent(this, ChooseProvinceActivity::class.java))
        }
        // Clears the stored coordinates before opening the map chooser, so onRestart can tell that
        // nothing was picked by finding an empty "lat".
        tvLocation!!.setOnClickListener {
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this, ChooseLatLongActivity::class.java))
        }
        // Submit and save both go through uploadData. Only isLunch differs, and it decides
        // validation, endpoint and the result shown.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }

        // Opens the video upload instructions in CommonWebActivity with a title and
        // Utils.videoUrl.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
             val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }

    }

    private fun initOnClickNew() {
        // Shows the date dialog that initNew prepared.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            ymd?.show()
        }

        // Each entrance image view sets imageFlag before the album opens with request code 1.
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

        // Switching tabs changes flag and the visible form only. Text typed in the hidden form
        // stays, and dataIsNull and uploadDataNew read flag when they run.
        findViewById<TextView>(R.id.tv_shop_in).setOnClickListener {
            flag = "2"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(getResources().getColor(R.color.red))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(getResources().getColor(R.color.font_color))
            findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_person_in).setOnClickListener {
            flag = "1"
            findViewById<TextView>(R.id.tv_shop_in).setTextColor(getResources().getColor(R.color.font_color))
            findViewById<TextView>(R.id.tv_person_in).setTextColor(getResources().getColor(R.color.red))
            findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
            findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
        }
    }

    /**
     * desc:图片加到布局上
     */
    private fun setIMG(p: String) {
        // The preview comes from the local compressed file once the upload succeeds. decodeFile
        // gives null for an undecodable file, which clears the view.
        val bitmap = BitmapFactory.decodeFile(p)
        // imageIndex chooses the view. A value outside 1–10 shows nothing.
        when (imageIndex) {
            1 -> ivZttp1!!.setImageBitmap(bitmap)
            2 -> ivZttp2!!.setImageBitmap(bitmap)
            3 -> ivZttp3!!.setImageBitmap(bitmap)
            4 -> ivZttp4!!.setImageBitmap(bitmap)
            5 -> ivLogo!!.setImageBitmap(bitmap)
            6 -> ivTpzs1!!.setImageBitmap(bitmap)
            7 -> ivTpzs2!!.setImageBitmap(bitmap)
            8 -> ivTpzs3!!.setImageBitmap(bitmap)
            9 -> ivTpzs4!!.setImageBitmap(bitmap)
            10 -> ivTpzs5!!.setImageBitmap(bitmap)
        }
    }


    /**
     * An empty path is skipped so the view keeps its layout image. Otherwise the path is loaded
     * relative to Utils.baseUrl.
     */
    private fun setImage(url: String, iv: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
        }
    }


    /**
     * desc:上传数据
     */
    private fun uploadData() {
        // Validates the entrance form, then, in submit mode only, the profile fields in screen
        // order, stopping at the first gap with a toast. ztys, shuoming, sp1, sp2, the three fwlc
        // fields and the coordinates are optional. Draft mode skips every profile check.
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        val name = tvName!!.getText().toString()
        // Local copies capture each field's value when the button is pressed. The request uses
        // these, not the fields, which uploads may change later.
        val themeImage1 = themeImage1
        val themeImage2 = themeImage2
        val themeImage3 = themeImage3
        val themeImage4 = themeImage4
        val logoImage = logoImage
        val price = tvPrice!!.getText().toString()
        val nowPrice = tvNowPrice!!.getText().toString()
        val workYear = tvTcmc!!.getText().toString()
        val pcode = pcode
        val ccode = ccode
        val acode = acode
        val address = tvAddress!!.getText().toString()
        val typePSFG = typePSFG
        val ztys = tvZtys!!.getText().toString()
        val tel = tvTel!!.getText().toString()
        val intro = tvTaocanIntro!!.getText().toString()
        val shuoming = tvTcsm!!.getText().toString()
        val showImage1 = showImage1
        val showImage2 = showImage2
        val showImage3 = showImage3
        val showImage4 = showImage4
        val showImage5 = showImage5
        val sp1 = tvSp1!!.getText().toString()
        val sp2 = tvSp2!!.getText().toString()
        val fwlcChs = tvFwlcChs!!.getText().toString()
        val fwlcDt = tvFwlcDt!!.getText().toString()
        val fwlcJs = tvFwlcJs!!.getText().toString()
        val latt = latt
        val long = long
        var call: Call<String>? = null
        // In submit mode, every required check returns before call is assigned, so only complete
        // data reaches addModelPlan.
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
            if (workYear == "") {
                showToast("请输入工作经验")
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
                showToast("请选择婚礼风格")
                return
            }
            if (tel == "") {
                showToast("请输入联系电话")
                return
            }
            if (intro == "") {
                showToast("请输入简介，最多500字。")
                return
            }
            if (showImage1 == "" || showImage2 == "" || showImage3 == "" || showImage4 == "" || showImage5=="") {
                showToast("请完整上传展示图片")
                return
            }

            // Both endpoints take the same 31 arguments in the same order, starting with the
            // "plan" category.
            call = RestClient.getInstance().addModelPlan("plan", name, themeImage1, themeImage2, themeImage3, themeImage4, logoImage, price, nowPrice, workYear, pcode, ccode, acode, address, typePSFG, ztys, tel, intro, shuoming, showImage1, showImage2, showImage3, showImage4, showImage5, sp1, sp2, fwlcChs, fwlcDt, fwlcJs, latt, long)
        } else {
            call = RestClient.getInstance().addModelPlanTemp("plan", name, themeImage1, themeImage2, themeImage3, themeImage4, logoImage, price, nowPrice, workYear, pcode, ccode, acode, address, typePSFG, ztys, tel, intro, shuoming, showImage1, showImage2, showImage3, showImage4, showImage5, sp1, sp2, fwlcChs, fwlcDt, fwlcJs, latt, long)
        }
        showLoadingDialog()
        // showLoadingDialog runs just before the request, and both callbacks dismiss it.
        call?.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@PlanActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val jsonObject = JSONObject(response!!.body())
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@PlanActivity, msg)
                    return
                } else {
                    // The entrance request starts only after the profile request returns code
                    // "200". A failure here leaves the entrance data unsent.
                    uploadDataNew()
                }
            }
        })
    }


    /**
     * Builds the entrance request from the form chosen by flag. It sends flag, name, number,
     * WeChat, the main image, entranceImageUrl3 and the date parts. A "200" reply updates the
     * stored flags in both modes; drafts then show a toast, and submissions show a one-button
     * dialog.
     */
    private fun uploadDataNew() {
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }
        showLoadingDialog()
        val url: String
        val name: String
        val number: String
        val wxhm: String
        // Starts as the year from the picker or from getInfo. It stays empty when neither has set
        // y.
        var sendYear = y
        if (flag.equals("1")) {
            // Personal mode sends entranceImageUrl2 as the main image and sends y as "长期" when
            // rb_qc is checked. Company mode sends entranceImageUrl1. entranceImageUrl3 and y, m,
            // d are sent in both modes.
            url = entranceImageUrl2
            name = findViewById<CustomEditText>(R.id.et_grxm).getText().toString()
            number = findViewById<CustomEditText>(R.id.et_sfzh).getText().toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).getText().toString()
            val rbQc = findViewById<CheckBox>(R.id.rb_qc)
            if (rbQc.isChecked) {
                sendYear = "长期"
            }
        } else {
            url = entranceImageUrl1
            name = findViewById<CustomEditText>(R.id.et_gsmc).getText().toString()
            number = findViewById<CustomEditText>(R.id.et_zzhm).getText().toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).getText().toString()
        }
        RestClient.getInstance().entranceInfo(flag, name, number, wxhm, url, entranceImageUrl3, sendYear, m, d).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                Log.e("entranceInfo", "entranceInfo===" + response!!.body())
                val jsonObject = JSONObject(response.body())
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if (code != "200") {
                    showToast(msg)
                    return
                } else {
                    // Marks the profile as filled and sets "TO_UPDATE"/"update" to "1" in both
                    // modes, before the draft check.
                    SPUtils.setShareBoolean("needFitInfo", false)
                    SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                    // A draft save stops here with a toast and keeps the screen open.
                    if (!isLunch) {
                        showToast("草稿保存成功")
                        return
                    }
                    // The dialog's confirm button closes the activity. Cancel does nothing.
                    PopUtils.popOneBtn(this@PlanActivity, true, "提示", "提交成功，请等待审核", object : PopUtils.BtnCallBack {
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
     * desc:上传图片
     */
    private fun uploadImg() {
        // Compresses mSelectPath with a parameter of 400 and uses only files[0]. If
        // Utils().pathSize reports more than 2, it stops with a toast before uploading. On a "200"
        // reply, the preview and the stored path go to the slot in imageIndex.
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                if (Utils().pathSize(files[0].getAbsolutePath()) > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The compressed file's path is saved for the preview shown once the upload
                // succeeds.
                val path = files[0].getAbsolutePath()
                Log.e("list", "list[0]===" + files[0].toString() + "====" + imageIndex)
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        Utils().requestError(this@PlanActivity)
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        Log.e("postUploadFiles", "postUploadFiles===" + response!!.body())
                        val jsonObject = JSONObject(response.body())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            CustomToast.showToast(this@PlanActivity, msg)
                            dismissLoadingDialog()
                            return
                        } else {
                            val data = jsonObject.getString("data")
                            // setIMG decodes the local file into the slot's view. getUrl then
                            // records the server path for the same slot and deletes the files in
                            // mSelectPath.
                            setIMG(path)
                            getUrl(data)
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
     * desc:上传图片
     */
    private fun uploadImgNew() {
        // Same compress-and-upload flow as uploadImg, but with no size check and keyed by
        // imageFlag. Previews load from the server path rather than the local file. An imageFlag
        // other than 1–3 stores nothing.
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(mSelectPath, 400, object : CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        showToast("图片上传失败")
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        Log.e("postUploadFileslist", "postUploadFiles===" + response!!.body())
                        val jsonObject = JSONObject(response.body())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            showToast(msg)
                            dismissLoadingDialog()
                            return
                        } else {
                            val data = jsonObject.getString("data")
                            when (imageFlag) {
                                1 -> {
                                    entranceImageUrl1 = data
                                    val builder = Glide.with(this@PlanActivity)
                                            .load(Utils.baseUrl + data)
                                    val ivSzz = findViewById<ImageView>(R.id.iv1)
                                    builder.into(ivSzz!!)
                                }

                                2 -> {
                                    entranceImageUrl2 = data
                                    val builder = Glide.with(this@PlanActivity)
                                            .load(Utils.baseUrl + data)
                                    val ivSzz = findViewById<ImageView>(R.id.iv2)
                                    builder.into(ivSzz!!)
                                }
                                3 -> {
                                    entranceImageUrl3 = data
                                    val builder = Glide.with(this@PlanActivity)
                                            .load(Utils.baseUrl + data)
                                    val ivSzz = findViewById<ImageView>(R.id.iv3)
                                    builder.into(ivSzz!!)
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
     * desc:初始化
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Set-up order: views, profile listeners, the date dialog with entrance listeners and
        // getInfo, then the style list, the draft and the video check. The account name comes from
        // stored "USER_INFO".
        BackUtil().back(this, "婚礼策划")
        findViews()
        initOnClick()
        initNew()
        // getType and getTempData answer in either order. Each one calls showTypes after its own
        // update, so the last reply shows the style labels with both the list and the ids present.
        getType()
        getTempData()
        tvAccount!!.setText(SharePerformanceUtils().getShareInfoStr("USER_INFO", "name"))
        getIfVideo()
    }

    override fun getLayoutId() = R.layout.activity_plan

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Album result for a profile slot. fileSizeLimit gets 0 for the theme slots 1–4 and 1 for
        // the others, and a false result drops the pick.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            var uri = CameraAlbumUtils.getMIUIUri(data, this)
            val b = fileSizeLimit(uri, if (imageIndex == 1 || imageIndex == 2 || imageIndex == 3 || imageIndex == 4) 0 else 1)
            if (!b) return
            when (imageIndex) {
                // Crop aspect ratios per slot: theme images 19:12, logo 1:1, show images 4:3. All
                // use UCrop.REQUEST_CROP, so the crop result is handled below whatever the slot.
                1, 2, 3, 4 -> {
                    //裁剪图片
                    startUCrop(uri, UCrop.REQUEST_CROP, 19f, 12f)
                }
                5 -> {
                    //裁剪图片
                    startUCrop(uri, UCrop.REQUEST_CROP, 1f, 1f)
                }

                6, 7, 8, 9, 10 -> {
                    //裁剪图片
                    startUCrop(uri, UCrop.REQUEST_CROP, 4f, 3f)
                }

            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Album result for an entrance image: size check with 0, then no cropping.
            var uri = CameraAlbumUtils.getMIUIUri(data, this)
            if (!fileSizeLimit(uri, 0)) {
                return
            }
            if (!mSelectPath.isEmpty()) {
                mSelectPath.clear()
            }
            // The path comes from UriUtils().handleImageBeforeKitKat rather than the uri checked
            // above, and uploadImgNew compresses that path.
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, this))
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            //裁剪完成后返回
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) {
                // The crop output replaces mSelectPath as the single file for uploadImg, which
                // still reads the slot from imageIndex.
                val path = FileUtils.getFileFromUri(resultUri, this).absolutePath
                mSelectPath.clear()
                mSelectPath.add(path)
                Log.e("uri=", "path=" + path)
                uploadImg()
            } else {
                showToast("图片裁剪失败！")
            }
        }
    }

    /**
     * desc:更新地址
     */
    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        // onRestart runs on every return from a stopped state, including coming back from the
        // album picker and the crop screen. Only after the region or location chooser are pcode,
        // ccode, acode or latt and long replaced with what the preferences hold; other returns
        // keep the values getTempData set. Empty preferences keep the earlier values, and the
        // location shows as "long,latt".
        super.onRestart()
        // Reads the map chooser's result only when tv_location opened it. Only "lat" is checked
        // for emptiness; "long" is taken as stored.
        if (choosingLocation) {
            choosingLocation = false
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.setText("$long,$latt")
            }
        }

        // The region block comes after the location block because its early return would otherwise
        // skip the location update.
        if (choosingPca) {
            choosingPca = false
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pName = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cName = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aName = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            tvPca!!.setText(pName + "-" + cName + "-" + aName)
        }
    }


    /**
     * Loads the saved draft through CallBack, which passes data as a string. An empty draft, or a
     * successfully parsed one, ends with getIfVideo. Neither the error path nor a null parse
     * result changes any field.
     */
    private fun getTempData() {
        RestClient.getInstance().getTempData("plan").enqueue(object : CallBack() {
            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }

            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                val updateModel = JSON.parseObject(data, TempModel::class.java)
                if (updateModel == null) {
                    return
                }
                // Every draft value goes through getStr before use. Image paths are shown only
                // when non-empty, through setImage.
                tvName?.setText(getStr(updateModel.getSj_name()))
                themeImage1 = getStr(updateModel.getLb_img_a())
                setImage(themeImage1, ivZttp1)

                themeImage2 = getStr(updateModel.getLb_img_b())
                setImage(themeImage2, ivZttp2)

                themeImage3 = getStr(updateModel.getLb_img_c())
                setImage(themeImage3, ivZttp3)

                themeImage4 = getStr(updateModel.getLb_img_d())
                setImage(themeImage4, ivZttp4)

                logoImage = getStr(updateModel.getQy_logo())
                setImage(logoImage, ivLogo)

                tvPrice?.setText(getStr(updateModel.getYl_price()))
                tvNowPrice?.setText(getStr(updateModel.getPrice()))
                tvTcmc?.setText(getStr(updateModel.getWork_year()))

                // The region codes are assigned even when empty, so a draft without a region
                // clears any earlier codes. The text is shown only when all three names are
                // present.
                pcode = getStr(updateModel.getProvince()?.getId())
                ccode = getStr(updateModel.getCity()?.getId())
                acode = getStr(updateModel.getArea()?.getId())

                val pname = getStr(updateModel.getProvince()?.getName())
                val cname = getStr(updateModel.getCity()?.getName())
                val aname = getStr(updateModel.getArea()?.getName())
                if (pname != "" && cname != "" && aname != "") {
                    tvPca?.setText("$pname-$cname-$aname")
                }

                tvAddress?.setText(getStr(updateModel.getAddress()))
                tvZtys?.setText(getStr(updateModel.getZtys()))
                tvTel?.setText(getStr(updateModel.getPhone()))
                tvTaocanIntro?.setText(getStr(updateModel.getJieshao()))
                tvTcsm?.setText(getStr(updateModel.getShuoming()))

                showImage1 = getStr(updateModel.getImg_one())
                setImage(showImage1, ivTpzs1)

                showImage2 = getStr(updateModel.getImg_two())
                setImage(showImage2, ivTpzs2)

                showImage3 = getStr(updateModel.getImg_three())
                setImage(showImage3, ivTpzs3)

                showImage4 = getStr(updateModel.getImg_four())
                setImage(showImage4, ivTpzs4)

                showImage5 = getStr(updateModel.getImg_five())
                setImage(showImage5, ivTpzs5)

                tvSp1?.setText(getStr(updateModel.getVideo()))
                tvSp2?.setText(getStr(updateModel.getVideo2()))
                tvFwlcChs?.setText(getStr(updateModel.getYuyue()))
                tvFwlcDt?.setText(getStr(updateModel.getHunlidt()))
                tvFwlcJs?.setText(getStr(updateModel.getHunlijieshu()))
                // The style ids come from the draft, and showTypes updates the labels and checks
                // against whatever typeModels holds now.
                typePSFG = getStr(updateModel.getTclx())
                Utils().showTypes(typePSFG, typeModels, tvHlfg)
                latt = getStr(updateModel.getLat())
                long = getStr(updateModel.getLng())
                // The coordinates show as "long,latt" only when latt is non-empty.
                if (latt != "") tvLocation?.text = "$long,$latt"
                isFirst = false
                getIfVideo()
            }

        })
    }

    /**
     * Rebuilds typeModels, ticking only the types typePSFG holds, so unconfirmed picks in the popup
     * are lost when this answers.
     */
    private fun getType() {
        RestClient.getInstance().getClassify("plan").enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                Utils().requestError(this@PlanActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val jsonObject = JSONObject(response!!.body())
                val code = jsonObject.getString("code")
                val msg = jsonObject.getString("msg")
                val data = jsonObject.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@PlanActivity, msg)
                    return
                } else {
                    // Clears the shared list in place, so the popup's adapter, if one exists, sees
                    // the new contents on its next refresh.
                    if (!typeModels.isEmpty()) {
                        typeModels.clear()
                    }
                    val cc = JSONArray(data)
                    val l = cc.length()
                    for (i in 0 until l) {
                        val c = cc.getJSONObject(i)
                        val id = c.getString("id")
                        val name = c.getString("name")
                        // Every entry from the "data" array becomes an unchecked AreaModel built
                        // from its id and name. The typeModel field ends up holding the last one.
                        typeModel = AreaModel(id, name, false)
                        typeModels.add(typeModel!!)
                    }
                    // Runs after the list is rebuilt, so a typePSFG loaded earlier from the draft
                    // is applied to the new models.
                    Utils().showTypes(typePSFG, typeModels, tvHlfg)
                }
            }
        })
    }
}
