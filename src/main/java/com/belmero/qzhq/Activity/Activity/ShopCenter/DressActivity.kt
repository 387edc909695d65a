/*
 * Builds the wedding dress listing form: it loads a saved draft, the dress type list, the owner's
 * entrance details and a video-field setting, then lets the user pick images, region, coordinates
 * and types and send the whole form. Each image goes from a view tap to the gallery, then through
 * onActivityResult, cropping (listing images only), compression and upload, and the returned path
 * is stored in the field chosen by imageSlot or imageFlag. Publishing (confirm) and saving a draft
 * (tv_save) both run uploadData, which posts the listing; only after a "200" answer does
 * uploadDataNew post the personal or company entrance details. Shared mutable fields such as
 * imageSlot, imageFlag, isLunch, flag and mSelectPath carry state from a click to later callbacks,
 * so each must be set before the step that reads it.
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
 * @desc 婚纱礼服
 */

@SuppressLint("SetTextI18n")
class DressActivity : BaseActivity() {
    /**
     * Latitude and longitude text, empty until onRestart copies them from the LOCATION preferences
     * or getTempData loads lat and lng. Both go as the last two arguments of the listing calls,
     * and the location label shows them as "long,latt".
     */
    private var latt = ""
    private var long = ""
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
    private var tvGzjy: EditText? = null
    /**
     * Province, city and area codes. getTempData fills them from the draft and onRestart fills
     * them from the region chooser. Publishing stops with a toast unless all three are non-empty,
     * while a draft sends them as they are.
     */
    private var pcode = ""
    private var ccode = ""
    private var acode = ""
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    /**
     * Replaced by a new PopupWindow on each chooseData call. The OK button dismisses the current
     * one, and its dismiss listener puts the background alpha back to 1.
     */
    private var mpopupWindow: PopupWindow? = null
    private var tvHslx: TextView? = null
    private var tvSzjg: EditText? = null
    private var tvHsyt: EditText? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null
    private var tvHsks: EditText? = null
    private var tvFzxm: EditText? = null
    /**
     * Comma-joined ids of the checked dress types, set by the OK button in chooseData or from the
     * draft's fwlx field, and sent as cpfz. Utils().showTypes reads it to tick types after getType
     * or getTempData answers.
     */
    private var typePSFG = ""
    /**
     * True for publish (confirm) and false for draft (tv_save). uploadData reads it to choose the
     * checks and the endpoint, and uploadDataNew's success callback reads it again to choose
     * between the draft toast and the review popup.
     */
    private var isLunch = true
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var ivTpzs5: ImageView? = null
    private var ivTpzs6: ImageView? = null
    private var ivTpzs7: ImageView? = null
    private var ivTpzs8: ImageView? = null
    private var tvSp1: EditText? = null
    private var tvSp2: EditText? = null
    private var tvFwlcYylf: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null
    private var typeModel: AreaModel? = null
    /**
     * Filled by getType, with every entry unchecked at first. chooseData's adapter shows this same
     * list object, so checks made in one popup are still there when it opens again.
     */
    private var typeModels = ArrayList<AreaModel>()
    private var typeAdapter: TypeAdapter? = null
    /**
     * Holds the single path to compress and upload next. It is cleared before each new path is
     * added, and getUrl deletes the files it lists after a listing image upload succeeds.
     */
    private var mSelectPath = arrayListOf<String>()//图片list
    /**
     * Slot numbering shared by initOnClick, onActivityResult, setIMG and getUrl: 1–4 are the theme
     * images ivZttp1–4, 5–12 the show images ivTpzs1–8, and 13 the logo. A value outside 1–13
     * matches no branch, so nothing is cropped, shown or saved.
     */
    private var imageSlot = 1 //图片坑位
    /**
     * These image fields hold server paths returned by an upload or loaded from the draft.
     * setImage and Glide prefix them with Utils.baseUrl for display, and publishing requires all
     * four theme images, all eight show images and the logo to be non-empty.
     */
    private var themeImage1 = ""
    private var themeImage2 = ""
    private var themeImage3 = ""
    private var themeImage4 = ""
    private var showImage1 = ""
    private var showImage2 = ""
    private var showImage3 = ""
    private var showImage4 = ""
    private var showImage5 = ""
    private var showImage6 = ""
    private var showImage7 = ""
    private var showImage8 = ""
    private var logoImage = ""
    private var isFirst = true
    private var flag = "2" //1个人入驻，2企业入驻   默认企业
    /**
     * Entrance image slot set by initOnClickNew: 1 is the company image iv1, 2 the personal image
     * iv2, and 3 the second personal image iv3. uploadImgNew stores the returned path according to
     * this value.
     */
    var imageFlag = 1 //图片坑位
    var u1 = ""
    var u2 = ""
    var u3 = ""
    /**
     * uploadDataNew sends shopImageUrl as the card image in company mode and personImageUrl in
     * personal mode; secondImageUrl is passed in both modes.
     */
    var shopImageUrl = ""  //企业入驻上传的图片链接
    var personImageUrl = "" //个人入驻上传的图片链接
    var secondImageUrl = "" //个人入驻上传的第二张图片链接
    /**
     * Created in initNew through PopUtils.popChooseTime, bound to tv_time and shown by a tap on
     * tv_time. Its callback writes the chosen year, month and day strings into the three fields
     * below.
     */
    private var ymd: DatePickerDialog? = null
    /**
     * Date parts sent by uploadDataNew. getInfo fills them from a saved dated entry, and the
     * picker replaces them. In personal mode a checked rb_qc sends "长期" as the year instead, while
     * month and day still go as held here.
     */
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""


    // 选择婚纱类型
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)
        val contentView = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        mpopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0xffffff)
        mpopupWindow?.setBackgroundDrawable(dw)
        mpopupWindow?.animationStyle = R.style.AnimationFromButtom
        mpopupWindow?.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null), Gravity.BOTTOM, 0, 0)
        // Dims the window behind the popup to 0.3. The dismiss listener below restores 1, so every
        // way the popup closes brings full brightness back.
        Utils().BackgroudAlpha(0.3f, ac)
        mpopupWindow?.setOnDismissListener { Utils().BackgroudAlpha(1f, ac) }
        contentView.setOnTouchListener { _, _ -> false }
        val lvType = contentView.findViewById<ListView>(R.id.lv)
        val tvOK = contentView.findViewById<TextView>(R.id.tv_ok)
        // A new adapter is built over the shared typeModels list on every opening. If getType has
        // not answered yet, the list is empty and the popup shows no rows.
        typeAdapter = TypeAdapter(this, typeModels)
        lvType.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()
        // A tap only flips that row's isChecked. Nothing is saved until OK, so closing the popup
        // another way keeps the flipped checks in typeModels but leaves tvHslx and typePSFG
        // unchanged.
        lvType.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            typeModels[i].isChecked = !typeModels[i].isChecked
            typeAdapter?.notifyDataSetChanged()
        }

        tvOK.setOnClickListener {
            // Both strings gain a leading comma per checked item. For example, checked items (id
            // 3, name A) and (id 7, name B) give ",A,B" and ",3,7" with k = 2, and the
            // substring(1) calls below turn them into "A,B" and "3,7".
            var numStr = ""
            var id = ""
            var k = 0
            for (item in typeModels) if (item.isChecked) {
                numStr += "," + item.name
                id += "," + item.id
                k++
            }
            // Zero or more than three checked types keep the popup open and change nothing. Only 1
            // to 3 selections reach tvHslx and typePSFG.
            if (k == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }

            if (k > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            }

            //去除第一个逗号
            tvHslx!!.text = numStr.substring(1)

            //去除第一个逗号
            typePSFG = id.substring(1)
            // Dismissing fires the dismiss listener set above, which restores the background
            // alpha.
            mpopupWindow?.dismiss()
        }
    }

    //选择图片
    private fun chooseIMG() {
        Utils().closeKeyBoard(this)
        // The gallery opens only when CheckPermission().setPermsFilePop returns true. Request code
        // 0 sends the result to the cropping branch of onActivityResult, with imageSlot already
        // set by the tapped view.
        if (CheckPermission().setPermsFilePop(this)) {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(photoPickerIntent, 0)
        }
    }

    //选择图片
    private fun chooseIMGNew() {
        // The same gallery pick as chooseIMG, but request code 1 makes onActivityResult send the
        // image to the uncropped entrance upload, which is keyed by imageFlag.
        if (CheckPermission().setPermsFilePop(this)) {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(photoPickerIntent, 1)
        }
    }

    //判断空
    private fun dataIsNull(): Boolean {
        // Returns true after a toast for the first empty required entrance field of the current
        // mode. Personal mode needs a name and ID number; company mode needs a company name and
        // licence number. The WeChat box is read in both modes but not checked. uploadData and
        // uploadDataNew both call this and stop on true.
        if (flag == "1") {//个人
            //个人姓名
            val grxmStr = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            //身份证号码
            val sfzhStr = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            //微信号码
            findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()

            when {
                grxmStr == "" -> {
                    showToast("个人姓名不能为空")
                    return true
                }
                sfzhStr == "" -> {
                    showToast("身份证号不能为空")
                    return true
                }
            }
        } else {
            //公司名称
            val gsmcStr = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            //执照号码
            val zzhmStr = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            //微信号码
            findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
            when {
                gsmcStr == "" -> {
                    showToast("公司名称不能为空")
                    return true
                }
                zzhmStr == "" -> {
                    showToast("执照号码不能为空")
                    return true
                }
            }
        }
        return false
    }


    /**
     * Must run before initOnClick, which dereferences these fields with !!. initData calls it
     * first.
     */
    private fun findViews() {
        confirm = findViewById(R.id.confirm)
        tvAccount = findViewById(R.id.tv_account)
        tvName = findViewById(R.id.et_shop_name)
        ivZttp1 = findViewById(R.id.iv_zttp1)
        ivZttp2 = findViewById(R.id.iv_zttp2)
        ivZttp3 = findViewById(R.id.iv_zttp3)
        ivZttp4 = findViewById(R.id.iv_zttp4)
        ivLogo = findViewById(R.id.iv_logo)
        tvPrice = findViewById(R.id.et_yl_price)
        tvNowPrice = findViewById(R.id.tv_now_price)
        tvGzjy = findViewById(R.id.tv_gzjy)
        tvPca = findViewById(R.id.tv_pca)
        tvAddress = findViewById(R.id.et_address)
        tvHslx = findViewById(R.id.tv_hslx)
        tvSzjg = findViewById(R.id.tv_szjg)
        tvHsyt = findViewById(R.id.tv_hsyt)
        tvTel = findViewById(R.id.et_phone)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvHsks = findViewById(R.id.tv_hsks)
        tvFzxm = findViewById(R.id.tv_fzxm)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        ivTpzs5 = findViewById(R.id.iv_tpzs5)
        ivTpzs6 = findViewById(R.id.iv_tpzs6)
        ivTpzs7 = findViewById(R.id.iv_tpzs7)
        ivTpzs8 = findViewById(R.id.iv_tpzs8)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcYylf = findViewById(R.id.tv_fwlc_yylf)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)
    }

    //根据星福值设置视频栏，并显示温馨提示
    private fun getIfVideo() {
        // Both video boxes get false before the request. If the request fails or the body cannot
        // be parsed, they keep that setting.
        setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp1), false)
        setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp2), false)
        RestClient.getInstance().ifVideo("dress").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val boy = response!!.body()
                    val rs = JSONObject(boy).getString("data")
                    val data = JSONObject(rs)

                    // xingfuzhi defaults to 0 when absent. For example, "1200" passes true for
                    // both boxes, while "999" or a missing key passes false. A non-numeric value
                    // throws, the catch prints it, and the hint below is not updated.
                    var multiple = 0
                    if (data.has("xingfuzhi")) {
                        multiple = data.getString("xingfuzhi").toInt()
                    }

                    setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp1), multiple >= 1000)
                    setEditTextReadOnly(findViewById<EditText>(R.id.tv_sp2), multiple >= 1000)

                    // Server notes, when present, replace the default hint text. Both versions get
                    // the same prefix.
                    val notes = if (data.has("notes")) {
                        "温馨提示：" + data.getString("notes")
                    } else {
                        "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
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

    private fun getInfo() {
        checekNetIsConneted()
        // Loads the saved entrance details and switches the layout to the personal or company form
        // according to bs. It is called once, from initNew.
        RestClient.getInstance().getSjInfo().enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val body = response!!.body()
                    Log.e("rere", "sdsdsd==" + body)

                    val jsonObject1 = JSONObject(body)
                    val code = jsonObject1.getString("code")
                    val msg = jsonObject1.getString("msg")
                    val data = jsonObject1.getString("data")

                    // A non-200 code shows msg and leaves the form untouched.
                    if (code != "200") {
                        showToast(msg)
                        return
                    }

                    // org.json returns a JSON null as the text "null". That value and an empty
                    // string both end here without changing the form.
                    if (data == "null" || data == "") {
                        return
                    }

                    val jsonData = JSONObject(data)
                    val name = getStr(jsonData.getString("name"))
                    val phone = getStr(jsonData.getString("phone"))
                    val wechatStr = getStr(jsonData.getString("wechat"))
                    val img1 = getStr(jsonData.getString("img_one"))
                    val img2 = getStr(jsonData.getString("img_two"))
                    val year = getStr(jsonData.getString("gr_year"))
                    val month = getStr(jsonData.getString("gr_month"))
                    val day = getStr(jsonData.getString("gr_day"))

                    val bs = getStr(jsonData.getString("bs"))
                    // An empty bs sets flag to "2" (company) and matches neither branch below, so
                    // the layout stays as declared. Any other value, such as "3", is stored in
                    // flag unchanged and also matches neither branch.
                    flag = if (bs == "") {
                        "2"
                    } else {
                        bs
                    }

                    // Personal branch: it shows only the personal tab and fields and fills them.
                    // The server's phone value goes into the ID-number box. Image paths equal to
                    // "" or "null" are neither loaded nor stored.
                    if (bs == "1") {
                        findViewById<TextView>(R.id.tv_person_in).text = "个人入口"
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.VISIBLE
                        findViewById<CustomEditText>(R.id.et_grxm).setText(name)
                        findViewById<CustomEditText>(R.id.et_wxhm_person).setText(wechatStr)
                        findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)
                        if (img1 != "" && img1 != "null") {
                            Glide.with(this@DressActivity)
                                    .load(Utils.baseUrl + img1)
                                    .into(findViewById<ImageView>(R.id.iv2))
                            personImageUrl = img1
                        }
                        if (img2 != "" && img2 != "null") {
                            Glide.with(this@DressActivity)
                                    .load(Utils.baseUrl + img2)
                                    .into(findViewById<ImageView>(R.id.iv3))
                            secondImageUrl = img2
                        }

                        // A year of "长期" checks the open-ended box and clears the date text. A
                        // saved date is shown and kept in selectedYear, selectedMonth and
                        // selectedDay, which the date picker may change later.
                        if (year == "长期") {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                            findViewById<TextView>(R.id.tv_time).text = ""
                        } else {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                            findViewById<TextView>(R.id.tv_time).text = "$year-$month-$day"
                            selectedYear = year; selectedMonth = month; selectedDay = day
                        }
                    } else if (bs == "2") {
                        // Company branch: it mirrors the personal one. The phone value fills the
                        // licence-number box, and img_one loads into iv1 and becomes shopImageUrl.
                        // img_two and the date fields are not used here.
                        findViewById<TextView>(R.id.tv_shop_in).text = "企业入口"
                        findViewById<TextView>(R.id.tv_shop_in).visibility = View.VISIBLE
                        findViewById<View>(R.id.v_shop_in).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_person_in).visibility = View.INVISIBLE
                        findViewById<View>(R.id.v_person_in).visibility = View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_shop).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_person).visibility = View.GONE
                        findViewById<CustomEditText>(R.id.et_gsmc).setText(name)
                        findViewById<CustomEditText>(R.id.et_wxhm_shop).setText(wechatStr)
                        findViewById<CustomEditText>(R.id.et_zzhm).setText(phone)
                        if (img1 != "" && img1 != "null") {
                            Glide.with(this@DressActivity)
                                    .load(Utils.baseUrl + img1)
                                    .into(findViewById<ImageView>(R.id.iv1))
                            shopImageUrl = img1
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
     * Stores the uploaded server path in the field for the current imageSlot, using the same
     * numbering as setIMG. For example, imageSlot 9 writes showImage5. It then deletes each file
     * listed in mSelectPath.
     */
    fun getUrl(data: String) {
        when (imageSlot) {
            1 -> themeImage1 = data
            2 -> themeImage2 = data
            3 -> themeImage3 = data
            4 -> themeImage4 = data
            5 -> showImage1 = data
            6 -> showImage2 = data
            7 -> showImage3 = data
            8 -> showImage4 = data
            9 -> showImage5 = data
            10 -> showImage6 = data
            11 -> showImage7 = data
            12 -> showImage8 = data
            13 -> logoImage = data
        }

        //删除缓存图片
        for (file in mSelectPath) {
            // Deletion runs after the field is set. A listed path that no longer exists is
            // skipped.
            val savefile = File(file)
            if (savefile.exists()) {
                savefile.delete()
            }
        }
    }

    /**
     * Order matters here: findViews fills the fields that initOnClick and initNew use. getType and
     * getTempData run in parallel, and each calls Utils().showTypes, so the type text ends up the
     * same whichever answers last. getIfVideo runs here and again when getTempData answers.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚纱礼服")
        findViews()
        initOnClick()


        initNew()

        getType()//获取风格

        //获取个人发布模板资料(可编辑）
        getTempData()

        // Shows the name stored in the USER_INFO preferences.
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")

        getIfVideo()
    }

    private fun setIMG(p: String) {
        // Shows the compressed file once the upload answers "200", so a failed upload leaves the
        // preview unchanged.
        val bitmap = BitmapFactory.decodeFile(p)
        // Uses the same slot numbering as getUrl and onActivityResult, so a slot added in one
        // place must be added in all three.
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
            12 -> ivTpzs8!!.setImageBitmap(bitmap)
            13 -> ivLogo!!.setImageBitmap(bitmap)
        }
    }

    //上传
    private fun uploadData() {
        // Sends the listing first; the entrance details follow in uploadDataNew only after a "200"
        // answer. Every check below returns before showLoadingDialog, so a failed check shows only
        // its toast.
        Utils().closeKeyBoard(this)
        checekNetIsConneted()
        if (dataIsNull()) {
            return
        }

        val sj_nameStr = tvName!!.text.toString()
        val ylPriceStr = tvPrice!!.text.toString()
        val nowPriceStr = tvNowPrice!!.text.toString()
        val gzjyStr = tvGzjy!!.text.toString()
        val addressStr = tvAddress!!.text.toString()
        val cpfz = typePSFG
        val szjg = tvSzjg!!.text.toString()
        val hsyt = tvHsyt!!.text.toString()
        val phoneStr = tvTel!!.text.toString()
        val jsStr = tvTaocanIntro!!.text.toString()
        val hsksStr = tvHsks!!.text.toString()
        val fzxm = tvFzxm!!.text.toString()
        val videoStr1 = tvSp1!!.text.toString()
        val videoStr2 = tvSp2!!.text.toString()
        val yyStr = tvFwlcYylf!!.text.toString()
        val hlStr = tvFwlcDt!!.text.toString()
        val hljsStr = tvFwlcJs!!.text.toString()

        val call: Call<String>?
        if (isLunch) {
            // Publishing checks the required fields in this fixed order and stops at the first
            // gap: name, theme images, logo, original price, current price, experience, region,
            // address, types, phone, intro and show images. A draft skips all of them and sends
            // whatever is filled in, empty strings included.
            if (sj_nameStr == "") {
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

            if (ylPriceStr == "") {
                showToast("请输入原来价格")
                return
            }

            if (nowPriceStr == "") {
                showToast("请输入现在价格")
                return
            }

            if (gzjyStr == "") {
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

            if (cpfz == "") {
                showToast("请选择婚纱类型")
                return
            }

            if (phoneStr == "") {
                showToast("请输入联系电话")
                return
            }

            if (jsStr == "") {
                showToast("请输入简介，最多500字。")
                return
            }

            if (showImage1 == "" || showImage2 == "" || showImage3 == "" || showImage4 == "" ||
                showImage5 == "" || showImage6 == "" || showImage7 == "" || showImage8 == "") {
                showToast("请完整上传展示图片")
                return
            }

            // addModelDress and addModelDressTemp take the same arguments in the same order, and
            // only the endpoint differs. The two argument lists must stay in step when a field is
            // added.
            call = RestClient.getInstance().addModelDress("dress", sj_nameStr, themeImage1, themeImage2,
                    themeImage3, themeImage4, logoImage, ylPriceStr, nowPriceStr, gzjyStr, pcode,
                    ccode, acode, addressStr, cpfz, szjg, hsyt, phoneStr, jsStr, hsksStr,
                    fzxm, showImage1, showImage2, showImage3, showImage4, showImage5, showImage6,
                    showImage7, showImage8, videoStr1, videoStr2, yyStr, hlStr, hljsStr, latt, long)
        } else {
            call = RestClient.getInstance().addModelDressTemp("dress", sj_nameStr, themeImage1, themeImage2,
                    themeImage3, themeImage4, logoImage, ylPriceStr, nowPriceStr, gzjyStr, pcode,
                    ccode, acode, addressStr, cpfz, szjg, hsyt, phoneStr, jsStr, hsksStr,
                    fzxm, showImage1, showImage2, showImage3, showImage4, showImage5, showImage6,
                    showImage7, showImage8, videoStr1, videoStr2, yyStr, hlStr, hljsStr, latt, long)
        }

        showLoadingDialog()
        call?.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@DressActivity)
            }

            // A non-200 code shows msg and stops, so the entrance details are not sent for a
            // rejected listing.
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val boy = response!!.body()

                val orders = JSONObject(boy)
                val code = orders.getString("code")
                val msg = orders.getString("msg")
                if (code != "200") {
                    CustomToast.showToast(this@DressActivity, msg)
                    return
                }
                // Runs after both a publish and a draft.
                uploadDataNew()
            }

        })

    }


    /**
     * Sends the entrance details for the current flag after checking dataIsNull again. Personal
     * mode sends the ID number in the licence-number position and personImageUrl as the card
     * image. Company mode sends the licence number and shopImageUrl. secondImageUrl and the month
     * and day go in both modes.
     */
    private fun uploadDataNew() {


        checekNetIsConneted()

        if (dataIsNull()) {
            return
        }

        showLoadingDialog()

        val cardImg: String
        val gsmcStr: String
        val zzhmStr: String
        val wxhm: String
        // Starts as the picker's year. In personal mode a checked rb_qc replaces it with "长期", the
        // same value getInfo reads back to tick that box.
        var sendYear = selectedYear

        if (flag == "1") {
            //如果是个人,执照号码为身份证号码
            cardImg = personImageUrl
            gsmcStr = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            zzhmStr = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()

            if (findViewById<CheckBox>(R.id.rb_qc).isChecked) {//如果是长期
                sendYear = "长期"
            }

        } else {
            cardImg = shopImageUrl
            gsmcStr = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            zzhmStr = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wxhm = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()

        }
        RestClient.getInstance().entranceInfo(flag, gsmcStr, zzhmStr, wxhm, cardImg, secondImageUrl, sendYear, selectedMonth, selectedDay).enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val boy = response!!.body()
                Log.e("entranceInfo", "entranceInfo===" + boy)
                val jsonObject1 = JSONObject(boy)
                val code = jsonObject1.getString("code")
                val msg = jsonObject1.getString("msg")
                jsonObject1.getString("data")
                if (code != "200") {
                    showToast(msg)
                    return
                }

                // These preference writes happen for both publish and draft, before the isLunch
                // check.
                SPUtils.setShareBoolean("needFitInfo", false)
                SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")

                // A draft ends with a toast. Only a publish shows the one-button popup with
                // DressUploadDataCallback.
                if (!isLunch) {
                    showToast("草稿保存成功")
                    return
                }

                PopUtils.popOneBtn(this@DressActivity, true, "提示", "提交成功，请等待审核", DressUploadDataCallback(this@DressActivity))
            }

            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Compresses the single path in mSelectPath, passing 400 to compressMultiplePicture, and
     * rejects a result whose Utils().pathSize is above 2. It then uploads files[0], and on "200"
     * shows the image and stores the returned path through setIMG and getUrl, both keyed by
     * imageSlot.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(
                mSelectPath,
                400,
                object : BaseActivity.CompressPictureCallBack {
                    override fun onCompressError(errorMsg: String) {
                        dismissLoadingDialog()
                        showToast(errorMsg)
                    }

                    override fun onCompressSuccess(files: List<File>) {

                        // The size check runs after compression, so it measures the compressed
                        // file. Only files[0] is used because mSelectPath holds one path.
                        if (Utils().pathSize(files[0].absolutePath) > 2) {
                            dismissLoadingDialog()
                            showToast("您的图片大于2BM，请降低像素后再试！")
                            return
                        }

                        Log.e("list", "list[0]===" + files[0].toString() + "====" + imageSlot)
                        RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                                dismissLoadingDialog()
                                try {
                                    val body = response!!.body()
                                    val jsonObject = JSONObject(body)
                                    val code = jsonObject.getString("code")
                                    val msg = jsonObject.getString("msg")
                                    if (code != "200") {
                                        showToast(msg)
                                        return
                                    }
                                    // setIMG decodes the compressed file before getUrl deletes the
                                    // paths in mSelectPath.
                                    setIMG(files[0].absolutePath)
                                    getUrl(jsonObject.getString("data"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(call: Call<String>) {
                                dismissLoadingDialog()
                                Utils().requestError(this@DressActivity)
                            }
                        })
                    }
                })
    }

    /**
     * Entrance-image version of uploadImg: it compresses and uploads files[0], then stores and
     * displays the returned path by imageFlag instead of imageSlot. Its preview loads the server
     * path through Glide rather than the local file.
     */
    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(
                mSelectPath,
                400,
                object : BaseActivity.CompressPictureCallBack {
                    override fun onCompressError(errorMsg: String) {
                        dismissLoadingDialog()
                        showToast(errorMsg)
                    }

                    override fun onCompressSuccess(files: List<File>) {
                        RestClient.getInstance().postUploadFiles(files[0]).enqueue(object : Callback() {
                            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                                dismissLoadingDialog()
                                try {
                                    val body = response!!.body()
                                    val jsonObject = JSONObject(body)
                                    val code = jsonObject.getString("code")
                                    val msg = jsonObject.getString("msg")
                                    if (code != "200") {
                                        showToast(msg)
                                        return
                                    }
                                    val url = jsonObject.getString("data")
                                    // 按入驻图片坑位保存链接并显示
                                    when (imageFlag) {
                                        1 -> {
                                            shopImageUrl = url
                                            Glide.with(this@DressActivity).load(Utils.baseUrl + url)
                                                    .into(findViewById<ImageView>(R.id.iv1))
                                        }
                                        2 -> {
                                            personImageUrl = url
                                            Glide.with(this@DressActivity).load(Utils.baseUrl + url)
                                                    .into(findViewById<ImageView>(R.id.iv2))
                                        }
                                        3 -> {
                                            secondImageUrl = url
                                            Glide.with(this@DressActivity).load(Utils.baseUrl + url)
                                                    .into(findViewById<ImageView>(R.id.iv3))
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(call: Call<String>) {
                                dismissLoadingDialog()
                                Utils().requestError(this@DressActivity)
                            }
                        })
                    }
                })
    }

    /**
     * Creates the date picker before initOnClickNew wires tv_time to it. It then calls getInfo,
     * whose saved date can replace the picker's values.
     */
    private fun initNew() {
        ymd = PopUtils.popChooseTime(this, findViewById<TextView>(R.id.tv_time), object : PopUtils.DatePickerDialogCallBack {
            override fun onDatePickerDialogCallBack(y1: String, m1: String, d1: String) {
                selectedYear = y1
                selectedMonth = m1
                selectedDay = d1
            }
        })
        initOnClickNew()
        getInfo()

    }

    // init listener
    private fun initOnClick() {
        // Each listing image view sets imageSlot before opening the gallery, so the slot number
        // carries through the pick, crop and upload to the right field. Tapping another slot
        // before an upload finishes changes the slot that those later steps use.
        val ac = this
        ivZttp1!!.setOnClickListener { imageSlot = 1;chooseIMG() }
        ivZttp2!!.setOnClickListener { imageSlot = 2;chooseIMG() }
        ivZttp3!!.setOnClickListener { imageSlot = 3;chooseIMG() }
        ivZttp4!!.setOnClickListener { imageSlot = 4;chooseIMG() }
        ivLogo!!.setOnClickListener { imageSlot = 13;chooseIMG() }
        ivTpzs1!!.setOnClickListener { imageSlot = 5;chooseIMG() }
        ivTpzs2!!.setOnClickListener { imageSlot = 6;chooseIMG() }
        ivTpzs3!!.setOnClickListener { imageSlot = 7;chooseIMG() }
        ivTpzs4!!.setOnClickListener { imageSlot = 8;chooseIMG() }
        ivTpzs5!!.setOnClickListener { imageSlot = 9;chooseIMG() }
        ivTpzs6!!.setOnClickListener { imageSlot = 10;chooseIMG() }
        ivTpzs7!!.setOnClickListener { imageSlot = 11;chooseIMG() }
        ivTpzs8!!.setOnClickListener { imageSlot = 12;chooseIMG() }
        tvHslx!!.setOnClickListener { chooseData(ac) }
        tvPca!!.setOnClickListener {
            // Clears the stored region before opening the chooser. onRestart then finds an empty
            // pcode unless a new region was picked, and keeps the old codes.
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pcode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "pname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "ccode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "cname", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "acode", "")
            SharePerformanceUtils().setShareInfoStr("CITY_INFO_C", "aname", "")
            // Tells onRestart to read the region. Other returns, such as from the gallery, leave
            // it false.
            choosingPca = true
            startActivity(Intent(this@DressActivity, ChooseProvinceActivity::class.java))
        }
        tvLocation!!.setOnClickListener {
            // Clears lat and long first. onRestart copies them only when lat is non-empty after
            // the chooser closes.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this@DressActivity, ChooseLatLongActivity::class.java))
        }
        // Publish: full field checks and the addModelDress endpoint.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        // Draft: no listing field checks and the addModelDressTemp endpoint. dataIsNull still
        // applies.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        // Opens the web page at Utils.videoUrl under the given title.
        findViewById<TextView>(R.id.tv_video_upload).setOnClickListener{
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url",  Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)

        }
    }

    /**
     * The two tabs set flag, recolour the tab texts and swap the visible form. They do not change
     * the tabs' own visibility, so a tab that getInfo made invisible cannot be tapped, and the
     * saved mode stays selected.
     */
    private fun initOnClickNew() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            ymd?.show()

        }
        // iv1, iv2 and iv3 set imageFlag to 1, 2 and 3 before the gallery opens. uploadImgNew uses
        // that value to choose the field and the view.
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


    override fun getLayoutId(): Int {
        return R.layout.activity_dress
    }

    // 得到内容
    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnIntent: Intent?) {
        // Calls super first. Then at most one branch matches; any other request code, a result
        // that is not OK or a null intent does nothing here.
        super.onActivityResult(requestCode, resultCode, imageReturnIntent)
        // Request 0 is a listing image from the gallery. Theme slots 1–4 pass 0 to fileSizeLimit
        // and the other slots pass 1, and a false result ends here. The crop call then gets 19f
        // and 12f for theme slots, 7f and 10f for show slots, and 1f and 1f for the logo.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && imageReturnIntent != null) {
            val uri = CameraAlbumUtils.getMIUIUri(imageReturnIntent, this)
            val single = imageSlot == 1 || imageSlot == 2 || imageSlot == 3 || imageSlot == 4
            if (!fileSizeLimit(uri, if (single) 0 else 1)) {
                return
            }
            when (imageSlot) {
                1, 2, 3, 4 -> startUCrop(uri, UCrop.REQUEST_CROP, 19f, 12f)
                5, 6, 7, 8, 9, 10, 11, 12 -> startUCrop(uri, UCrop.REQUEST_CROP, 7f, 10f)
                13 -> startUCrop(uri, UCrop.REQUEST_CROP, 1f, 1f)
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && imageReturnIntent != null) {
            // Request 1 is an entrance image and is not cropped. The path from
            // UriUtils().handleImageBeforeKitKat replaces mSelectPath's content and goes straight
            // to uploadImgNew.
            if (!fileSizeLimit(CameraAlbumUtils.getMIUIUri(imageReturnIntent, this), 0)) {
                return
            }
            if (!mSelectPath.isEmpty()) {
                mSelectPath.clear()
            }
            @Suppress("DEPRECATION")
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(imageReturnIntent, this))
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && imageReturnIntent != null) {
            // Crop result: the cropped file's path replaces mSelectPath and uploadImg sends it. A
            // null output shows a toast and leaves everything as it was.
            val uri = UCrop.getOutput(imageReturnIntent)
            if (uri != null) {
                val path = FileUtils.getFileFromUri(uri, this).absolutePath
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

    /**
     * Runs whenever this screen returns to the front, including from the gallery, the crop screen
     * and the web page. After the region or location chooser it re-reads pcode, ccode, acode or
     * the coordinates from preferences; other returns keep the values getTempData loaded. Empty
     * stored values keep the earlier region and coordinates.
     */
    override fun onRestart() {
        super.onRestart()
        //获取经纬度
        if (choosingLocation) {
            choosingLocation = false
            // Only lat is tested, and long is read along with it. The label uses the same
            // "long,latt" order as getTempData.
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.text = "$long,$latt"
            }
        }

        //获取省、市、区
        if (choosingPca) {
            choosingPca = false
            // This return ends onRestart, which is why the location block comes before it.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")

            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")

            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")

            // The names are joined as province-city-area for display only; the codes are what the
            // listing calls send.
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    //获取个人发布模板资料(可发布/可编辑）
    private fun getTempData() {
        // Uses the CallBack variant, whose onSuccess receives data as a string. Empty data means
        // there is no saved listing, so only getIfVideo runs.
        RestClient.getInstance().getTempData("dress").enqueue(object : CallBack() {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }

                // A null parse result ends here without the getIfVideo call made on the other
                // paths; the call in initData still applies.
                val model = JSON.parseObject(data, TempModel::class.java)
                if (model == null) return

                tvName?.setText(getStr(model.sj_name))
                // Each image field is set before setImage, so a later publish sends the draft's
                // paths even if no new image is picked. setImage skips empty paths.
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
                tvPrice?.setText(getStr(model.yl_price))
                tvNowPrice?.setText(getStr(model.price))
                tvGzjy?.setText(getStr(model.gzjy))
                // The codes are set even when names are missing, but the region text is shown only
                // when all three names are non-empty.
                pcode = getStr(model.province?.id)
                ccode = getStr(model.city?.id)
                acode = getStr(model.area?.id)
                val pro = getStr(model.province?.name)
                val city = getStr(model.city?.name)
                val area = getStr(model.area?.name)
                if (pro != "" && city != "" && area != "")
                    tvPca?.text = "$pro-$city-$area"
                tvAddress?.setText(getStr(model.address))
                tvSzjg?.setText(getStr(model.szjg))
                tvHsyt?.setText(getStr(model.hsyt))
                tvTel?.setText(getStr(model.phone))
                tvTaocanIntro?.setText(getStr(model.jieshao))
                tvHsks?.setText(getStr(model.hsks))
                tvFzxm?.setText(getStr(model.fzxm))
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
                showImage8 = getStr(model.img_eight)
                setImage(showImage8, ivTpzs8)
                tvSp1?.setText(getStr(model.video))
                tvSp2?.setText(getStr(model.video2))
                tvFwlcYylf?.setText(getStr(model.yuyue))
                tvFwlcDt?.setText(getStr(model.hunlidt))
                tvFwlcJs?.setText(getStr(model.hunlijieshu))
                typePSFG = getStr(model.fwlx)
                // If getType has not answered yet, typeModels is empty here, and getType's own
                // showTypes call ticks the types later.
                Utils().showTypes(typePSFG, typeModels, tvHslx)
                latt = getStr(model.lat)
                long = getStr(model.lng)
                // The location label is filled only when the draft has a latitude.
                if (latt != "") tvLocation?.text = "$long,$latt"
                isFirst = false

                getIfVideo()
            }

            override fun onError(call: Call<String>, message: String) {
                getIfVideo()
            }
        })

    }

    /**
     * Empty paths are skipped, so a slot with no saved image keeps whatever the view already
     * shows. Other paths load from Utils.baseUrl plus the path through ImageLoaderManager.
     */
    private fun setImage(url: String, iv: ImageView?) {
        if (url != "") {
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
        }
    }

    // 获取婚纱类型
    private fun getType() {
        // Fetches the type list for "dress". A non-200 code shows msg and leaves typeModels as it
        // was.
        RestClient.getInstance().getClassify("dress").enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val body = response!!.body()
                val jsonObject1 = JSONObject(body)
                val code = jsonObject1.getString("code")
                val msg = jsonObject1.getString("msg")
                val data = jsonObject1.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@DressActivity, msg)
                    return
                }
                // Clearing first stops a repeated call from doubling the list. Every type starts
                // unchecked; Utils().showTypes then ticks those typePSFG holds.
                if (!typeModels.isEmpty()) typeModels.clear()
                val array = JSONArray(data)
                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)
                    val id = json.getString("id")
                    val name = json.getString("name")
                    // Every entry is created unchecked, and typeModel keeps only the last entry
                    // built.
                    typeModel = AreaModel(id, name, false)
                    typeModels.add(typeModel!!)
                }
                Utils().showTypes(typePSFG, typeModels, tvHslx)
            }

            override fun onError(call: Call<String>) {
                Utils().requestError(this@DressActivity)
            }
        })

    }

}
