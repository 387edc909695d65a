/*
 * Builds and submits a shop listing for the "cosmetics" category, plus an entrance record that
 * names either a person or a company. initData binds the views and wires the click handlers. It
 * then loads the service-type list, the saved entrance record and a saved template, and asks the
 * server whether the two video fields may be edited. Listing images move from the gallery through
 * a size check and UCrop into uploadImg, which stores the returned server path in the field for
 * the current slot. The three entrance images go from the gallery straight to uploadImgNew without
 * cropping. Confirm or save sends the listing first, and the entrance record follows only when the
 * listing request returns code "200"; region and map location come back from their pickers through
 * shared preferences read in onRestart.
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
 * getLayoutId and initData override BaseActivity. initData is where every handler is wired and
 * every first network request starts.
 */
class CosmeticsActivity : BaseActivity() {

    /**
     * All view fields are nullable and assigned only in findViews. initOnClick and uploadData
     * dereference them with !!, so findViews has to run before either of them.
     */
    private var confirm: TextView? = null
    private var tvAccount: TextView? = null
    private var tvName: EditText? = null
    private var ivZttp1: ImageView? = null
    private var ivZttp2: ImageView? = null
    private var ivZttp3: ImageView? = null
    private var ivZttp4: ImageView? = null
    private var ivLogo: ImageView? = null
    private var tvPrice: EditText? = null      //原来价格
    private var tvNowPrice: EditText? = null  //现在价格
    private var tvTcmc: EditText? = null
    private var tvPca: TextView? = null
    private var tvAddress: EditText? = null
    private var tvSzjg: EditText? = null
    private var tvFwlx: TextView? = null
    private var tvTel: EditText? = null
    private var tvTaocanIntro: EditText? = null  //简介
    private var tvTcsm: EditText? = null
    private var tvZysx: EditText? = null
    private var tvFzxm: EditText? = null
    private var ivTpzs1: ImageView? = null
    private var ivTpzs2: ImageView? = null
    private var ivTpzs3: ImageView? = null
    private var ivTpzs4: ImageView? = null
    private var tvSp1: EditText? = null  //视频1
    private var tvSp2: EditText? = null  //视频2
    private var tvFwlcYycz: EditText? = null
    private var tvFwlcDt: EditText? = null
    private var tvFwlcJs: EditText? = null
    private var tvLocation: TextView? = null

    /**
     * Coordinates kept as strings. getTempData or the location picker sets them, and both listing
     * requests send them as their last two arguments; they stay empty until one of those runs.
     */
    private var latt: String = ""
    private var long: String = ""
    /**
     * Region ids for province, city and area. A full submit requires all three to be non-empty,
     * and a draft sends them as they are.
     */
    private var pcode: String = ""
    private var ccode: String = ""
    private var acode: String = ""
    /**
     * Comma-joined ids of the chosen service types, sent as fwlx. For example, ticking the types
     * with ids 3 and 7 in the popup stores "3,7".
     */
    private var typePSFG: String = ""

    /**
     * True for the confirm button and false for tv_save. In uploadData it picks full validation
     * with addModelCosmetics, or addModelCosmeticsTemp with no validation. In uploadDataNew it
     * picks the closing dialog or only a draft toast.
     */
    private var isLunch: Boolean = true
    private var typeAdapter: TypeAdapter? = null
    private var mpopupWindow: PopupWindow? = null
    private var typeModel: AreaModel? = null
    /**
     * The one list behind TypeAdapter in the popup. getType refills it, the popup toggles
     * isChecked on its items, and Utils().showTypes reads it with typePSFG.
     */
    private var typeModels: ArrayList<AreaModel> = ArrayList()
    /**
     * Holds the single local path that the compress-and-upload helpers read at index 0. getUrl
     * deletes the files listed here once the server has returned a path.
     */
    private var mSelectPath: ArrayList<String> = ArrayList()
    /**
     * Slot for the listing image being picked: 1 to 4 are the theme images, 5 the logo, 6 to 9 the
     * show images. It is set before the gallery opens and read again after cropping and after
     * upload, so it must not change in between.
     */
    private var imageSlot: Int = 1
    /**
     * Server paths for the image slots, filled by upload (through getUrl) or by the template. An
     * empty value makes a full submit stop with a toast.
     */
    private var themeImage1: String = ""
    private var themeImage2: String = ""
    private var themeImage3: String = ""
    private var themeImage4: String = ""
    private var logoImage: String = ""
    private var showImage1: String = ""
    private var showImage2: String = ""
    private var showImage3: String = ""
    private var showImage4: String = ""
    private var isFirst: Boolean = true

    /**
     * "1" selects the person entrance form and "2" the company form. It starts at "2" and is
     * overwritten by getInfo's bs value and by the two tab clicks; dataIsNull and uploadDataNew
     * read it to choose which fields to check and send.
     */
    private var flag = "2"
    /**
     * Shows a bottom popup over typeModels. Each tap flips one item, and the ok button accepts one
     * to three ticked items.
     */
    private fun chooseData(ac: BaseActivity) {
        Utils().closeKeyBoard(ac)

        // The content is inflated with no parent because the PopupWindow, not a view group, hosts
        // it.
        val contentView = ac.layoutInflater.inflate(R.layout.pop_window_to_hotel, null)
        // The window is created focusable, and a background drawable is set below. With both, the
        // window takes key events and can be dismissed by touching outside it.
        mpopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val dw = ColorDrawable(0xffffff)
        mpopupWindow?.setBackgroundDrawable(dw)
        mpopupWindow?.animationStyle = R.style.AnimationFromButtom

        mpopupWindow?.showAtLocation(ac.layoutInflater.inflate(R.layout.activity_agree, null),
                Gravity.BOTTOM, 0, 0)

        // Dims the activity to 0.3 alpha while the popup is open. The dismiss listener puts it
        // back to 1 whichever way the popup closes.
        Utils().BackgroudAlpha(0.3f, ac)
        mpopupWindow?.setOnDismissListener {
            //popwindow消失监听方法
            Utils().BackgroudAlpha(1f, ac)
        }

        // Returning false leaves each touch unconsumed, so the list and button inside still
        // receive it.
        contentView.setOnTouchListener { v, event -> false }

        val listView: ListView = contentView.findViewById(R.id.lv)
        val confirm: TextView = contentView.findViewById(R.id.tv_ok)
        // The adapter wraps the same typeModels list. Toggles made in the item listener are
        // therefore exactly what the ok handler reads.
        typeAdapter = TypeAdapter(this, typeModels as java.util.ArrayList<AreaModel>)
        listView.adapter = typeAdapter
        typeAdapter?.notifyDataSetChanged()


        // A tap only flips the flag and redraws. The limit of three is enforced on ok, not here.
        listView.setOnItemClickListener { parent, view, position, id ->
            typeModels[position].isChecked = !typeModels[position].isChecked
            typeAdapter?.notifyDataSetChanged()
        }

        confirm.setOnClickListener {
            // Each ticked item adds a leading comma, and substring(1) removes the first one.
            // Ticking names A and B with ids 2 and 5 gives ",A,B" and ",2,5", which become "A,B"
            // and "2,5".
            var ids: String = ""
            var names: String = ""
            // This local count shadows the activity's flag field; the entrance flag is not touched
            // here.
            var flag = 0

            for (model in typeModels) {
                if (model.isChecked) {
                    names += "," + model.name
                    ids += "," + model.id
                    flag++
                }
            }
            // With nothing ticked, the popup stays open and typePSFG keeps its earlier value.
            if (flag == 0) {
                showToast("请选择对应内容")
                return@setOnClickListener
            }
            // More than three ticked is refused and the popup stays open, so the user can untick
            // items before pressing ok again.
            if (flag > 3) {
                showToast("最多选择3项哦")
                return@setOnClickListener
            } else {
                tvFwlx?.text = names.substring(1)
                typePSFG = ids.substring(1)
                mpopupWindow?.dismiss()
            }
        }
    }

    /**
     * 调用系统相册-选择图片
     */
    private fun chooseIMG() {
        // Request code 0 sends the result to the crop branch of onActivityResult. If
        // CheckPermission returns false, no picker opens and imageSlot keeps the value its click
        // handler just set.
        Utils().closeKeyBoard(this)
        val chekPermission = CheckPermission().setPermsFilePop(this)
        if (!chekPermission) {
            return
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 0)
        }
    }

    /**
     * 调用系统相册-选择图片
     */
    private fun chooseIMGNew() {
        // Same picker as chooseIMG but with request code 1, which uploads straight through
        // uploadImgNew with no crop. It does not close the keyboard first.
        val chekPermission = CheckPermission().setPermsFilePop(this)
        if (!chekPermission) {
            return
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Date dialog built in initNew. Its callback, or a saved entrance record in getInfo, fills
     * year, month and day, and uploadDataNew sends all three.
     */
    private var ymd: DatePickerDialog? = null
    private var year = ""
    private var month = ""
    private var day = ""
    /**
     * Returns true after a toast when a required entrance field is empty. Flag "1" requires
     * et_grxm, then et_sfzh; any other flag requires et_gsmc, then et_zzhm. Only the first empty
     * field is reported.
     */
    private fun dataIsNull(): Boolean {
        if (flag == "1") {
            val grxm = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            val sfzh = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            val wxhm = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            if (grxm == "") {
                showToast("个人姓名不能为空")
                return true
            } else if (sfzh == "") {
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
            } else if (zzhm == "") {
                showToast("执照号码不能为空")
                return true
            }
        }
        return false
    }

    /**
     * Binds each field once by id. Every later read goes through these references, except the
     * entrance widgets, which are looked up by id where they are used.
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
        tvSzjg = findViewById(R.id.tv_szjg)
        tvFwlx = findViewById(R.id.tv_fwlx)
        tvTel = findViewById(R.id.tv_tel)
        tvTaocanIntro = findViewById(R.id.tv_taocan_intro)
        tvTcsm = findViewById(R.id.tv_tcsm)
        tvZysx = findViewById(R.id.tv_zysx)
        tvFzxm = findViewById(R.id.tv_fzxm)
        ivTpzs1 = findViewById(R.id.iv_tpzs1)
        ivTpzs2 = findViewById(R.id.iv_tpzs2)
        ivTpzs3 = findViewById(R.id.iv_tpzs3)
        ivTpzs4 = findViewById(R.id.iv_tpzs4)
        tvSp1 = findViewById(R.id.tv_sp1)
        tvSp2 = findViewById(R.id.tv_sp2)
        tvFwlcYycz = findViewById(R.id.tv_fwlc_yycz)
        tvFwlcDt = findViewById(R.id.tv_fwlc_dt)
        tvFwlcJs = findViewById(R.id.tv_fwlc_js)
        tvLocation = findViewById(R.id.tv_location)
    }

    /**
     * 查看视频是否可以看
     */
    @SuppressLint("SetTextI18n")
    private fun getIfVideo() {
        // Both video fields get false here before the request. The response then sets them again
        // with xingfuzhi >= 1000, so 1200 passes true, while 999 or a missing key passes false.
        setEditTextReadOnly(findViewById(R.id.tv_sp1), false)
        setEditTextReadOnly(findViewById(R.id.tv_sp2), false)
        RestClient.getInstance().ifVideo("cosmetics").enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val string = response!!.body()
                    val jsonObject = JSONObject(string)
                    val data = jsonObject.getString("data")
                    val jsonObject1 = JSONObject(data)
                    var xingfuzhi = 0
                    if (jsonObject1.has("xingfuzhi"))
                        // A non-numeric xingfuzhi throws here. The catch below then leaves both
                        // fields as set above and the hint text unchanged.
                        xingfuzhi = Integer.parseInt(jsonObject1.getString("xingfuzhi"))
                    setEditTextReadOnly(findViewById(R.id.tv_sp1), xingfuzhi >= 1000)
                    setEditTextReadOnly(findViewById(R.id.tv_sp2), xingfuzhi >= 1000)
                    // The fixed notice is used unless the response has notes; if it does, the
                    // notes replace the notice after the same prefix.
                    var notes = "温馨提示：请完整填写并上传合规图片！更新店铺资料需重新提交站长审核！"
                    if (jsonObject1.has("notes"))
                        notes = "温馨提示：" + jsonObject1.getString("notes")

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

    @SuppressLint("SetTextI18n")
    private fun getInfo() {
        // Loads the saved entrance record and switches the form to match it. The record's name,
        // number and wechat are put into the visible fields.
        checekNetIsConneted()
        RestClient.getInstance().getSjInfo()?.enqueue(object : Callback() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                try {
                    val string = response!!.body()
                    Log.e("rere", "sdsdsd==$string")
                    val jb = JSONObject(string)
                    val code = jb.getString("code")
                    val msg = jb.getString("msg")
                    val data = jb.getString("data")

                    // A non-"200" code shows msg. Data that is "null" or empty leaves the form at
                    // its defaults with flag still "2".
                    if (code != "200") {
                        showToast(msg)
                        return
                    } else if (data == "null" || data == "") {
                        return
                    }

                    val jb1 = JSONObject(data)
                    val name = getStr(jb1.getString("name"))
                    val phone = getStr(jb1.getString("phone"))
                    val wechat = getStr(jb1.getString("wechat"))
                    val imgOne = getStr(jb1.getString("img_one"))
                    val imgTwo = getStr(jb1.getString("img_two"))
                    val grYear = getStr(jb1.getString("gr_year"))
                    val grMonth = getStr(jb1.getString("gr_month"))
                    val grDay = getStr(jb1.getString("gr_day"))
                    val bs = getStr(jb1.getString("bs"))
                    // An empty bs falls back to "2", and any other bs becomes the flag. If bs is
                    // neither "1" nor "2", neither branch below changes the view.
                    flag = if (bs == "") "2" else bs

                    // For bs "1", tv_shop_in is relabelled "个人入口" and its click listener is
                    // removed, while tv_person_in is hidden. The only visible tab therefore names
                    // the person form and cannot switch it back.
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
                        findViewById<CustomEditText>(R.id.et_sfzh).setText(phone)
                        if (imgOne != "" && imgOne != "null") {
                            Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + imgOne).into(findViewById<ImageView>(R.id.iv2))
                            // The server path is kept so that an unchanged record can be sent
                            // again without uploading again. iv3 and thirdImageUrl follow the same
                            // rule.
                            personImageUrl = imgOne
                        }
                        if (imgTwo != "" && imgTwo != "null") {
                            Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + imgTwo).into(findViewById<ImageView>(R.id.iv3))
                            thirdImageUrl = imgTwo
                        }

                        // "长期" ticks rb_qc and clears the date text; any other value shows the
                        // date as year-month-day and keeps it to be sent again, until the date
                        // picker changes it.
                        if (grYear == "长期") {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                            findViewById<TextView>(R.id.tv_time).text = ""
                        } else {
                            findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                            findViewById<TextView>(R.id.tv_time).text = grYear + "-" + grMonth + "-" + grDay
                            year = grYear; month = grMonth; day = grDay
                        }

                    } else if (bs == "2") {
                        // For bs "2", the company tab stays clickable and the person tab is
                        // hidden. Only the company image goes into iv1 and shopImageUrl.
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
                        if (imgOne != "" && imgOne != "null") {
                            Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + imgOne).into(findViewById<ImageView>(R.id.iv1))
                            shopImageUrl = imgOne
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
     * 1 to 3 choose both the image view (iv1, iv2, iv3) and the field (shopImageUrl,
     * personImageUrl, thirdImageUrl) that uploadImgNew fills.
     */
    var imageFlag = 1
    /**
     * Server paths for the entrance images. uploadDataNew sends personImageUrl or shopImageUrl as
     * image depending on flag, and always sends thirdImageUrl.
     */
    var shopImageUrl = ""
    var personImageUrl = ""
    var thirdImageUrl = ""
    /**
     * 记录上传后的图片地址，并删除本地的临时图片
     */
    fun getUrl(data: String?) {
        // The server path goes into the field chosen by imageSlot, which is still the slot that
        // opened the gallery. A slot outside 1 to 9 stores nothing, and a null data throws at !!.
        when (imageSlot) {
            1 -> {
                themeImage1 = data!!
            }
            2 -> {
                themeImage2 = data!!
            }
            3 -> {
                themeImage3 = data!!
            }
            4 -> {
                themeImage4 = data!!
            }
            5 -> {
                logoImage = data!!
            }
            6 -> {
                showImage1 = data!!
            }
            7 -> {
                showImage2 = data!!
            }
            8 -> {
                showImage3 = data!!
            }
            9 -> {
                showImage4 = data!!
            }
        }
        // After the path is stored, the local files in mSelectPath are deleted. uploadImg has
        // already decoded its compressed copy for display before calling here.
        if (mSelectPath.size != 0) {
            for (i in mSelectPath) {
                val f = File(i)
                if (f.exists())
                    f.delete()
            }
        }
    }

    /**
     * 新入驻状态
     */
    private fun initNew() {
        // The dialog writes the chosen date into tv_time, and the callback keeps the three strings
        // for the entrance request.
        ymd = PopUtils.popChooseTime(this, findViewById<TextView>(R.id.tv_time),
                object : PopUtils.DatePickerDialogCallBack {
                    override fun onDatePickerDialogCallBack(y: String, m: String, d: String) {
                        year = y
                        month = m
                        day = d
                    }
                })
        // The listeners are set before getInfo runs. When bs is "1", getInfo's
        // setOnClickListener(null) then replaces the tv_shop_in listener set here.
        initOnClickNew()
        getInfo()
    }

    private fun initOnClick() {
        // Each image view records its slot and then opens the gallery. The slot stays until
        // another image view is tapped.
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
        ivTpzs1!!.setOnClickListener {
            imageSlot = 6
            chooseIMG()
        }
        ivTpzs2!!.setOnClickListener {
            imageSlot = 7
            chooseIMG()
        }
        ivTpzs3!!.setOnClickListener {
            imageSlot = 8
            chooseIMG()
        }
        ivTpzs4!!.setOnClickListener {
            imageSlot = 9
            chooseIMG()
        }
        tvFwlx!!.setOnClickListener {
            chooseData(this)
        }
        tvPca!!.setOnClickListener {
            // The city keys are cleared before ChooseProvinceActivity opens. If the user comes
            // back without choosing, onRestart finds them empty and keeps the earlier region.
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
            // The LOCATION keys are cleared the same way; with empty lat and long, the earlier
            // location is kept.
            SharePerformanceUtils().setShareInfoStr("LOCATION", "lat", "")
            SharePerformanceUtils().setShareInfoStr("LOCATION", "long", "")
            choosingLocation = true
            startActivity(Intent(this, ChooseLatLongActivity::class.java))
        }
        // Confirm and save share uploadData. They differ only in isLunch, which is set just before
        // the call.
        confirm!!.setOnClickListener {
            isLunch = true
            uploadData()
        }
        this@CosmeticsActivity.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            isLunch = false
            uploadData()
        }
        // Opens CommonWebActivity with a fixed title and Utils.videoUrl as its page.
        this@CosmeticsActivity.findViewById<TextView>(R.id.tv_video_upload).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("title", "视频上传方法")
            bundle.putString("url", Utils.videoUrl)
            showActivity(CommonWebActivity::class.java, bundle)
        }
    }

    private fun initOnClickNew() {
        // The dialog is shown only if initNew has already built it.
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
            imageFlag = 3
            chooseIMGNew()
        }
        // Switching tabs changes flag, the tab colours, the underline and which form layout is
        // shown. Text already typed in the hidden form stays and is simply not sent.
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
     * 压缩完成后设置图片给imageview
     */
    private fun setIMG(p: String) {
        // Decodes the local file at full size and shows it in the view for imageSlot. If decoding
        // fails, decodeFile returns null and the view is cleared; a slot outside 1 to 9 changes
        // nothing.
        val bmp = BitmapFactory.decodeFile(p)
        when (imageSlot) {
            1 -> {
                ivZttp1!!.setImageBitmap(bmp)
            }
            2 -> {
                ivZttp2!!.setImageBitmap(bmp)
            }
            3 -> {
                ivZttp3!!.setImageBitmap(bmp)
            }
            4 -> {
                ivZttp4!!.setImageBitmap(bmp)
            }
            5 -> {
                ivLogo!!.setImageBitmap(bmp)
            }
            6 -> {
                ivTpzs1!!.setImageBitmap(bmp)
            }
            7 -> {
                ivTpzs2!!.setImageBitmap(bmp)
            }
            8 -> {
                ivTpzs3!!.setImageBitmap(bmp)
            }
            9 -> {
                ivTpzs4!!.setImageBitmap(bmp)
            }
        }
    }

    /**
     * 加载图片的方法
     */
    private fun setImage(url: String?, iv: ImageView?) {
        // Only an empty path is skipped, which leaves the layout's own image in place. Any other
        // path is loaded with Utils.baseUrl in front of it.
        if (url != "")
            ImageLoaderManager.loadImage(this, Utils.baseUrl + url, iv)
    }

    private fun uploadData() {
        // The sequence is: close the keyboard, check the entrance fields, read every listing
        // field, validate only on confirm, then send the listing and chain to uploadDataNew on
        // success.
        Utils().closeKeyBoard(this)
        checekNetIsConneted()

        // The entrance check runs for drafts too, so even saving a draft needs the entrance name
        // and number filled in.
        if (dataIsNull()) return
        val name = tvName!!.text.toString()
        val price = tvPrice!!.text.toString()
        val nowPrice = tvNowPrice!!.text.toString()
        val tcmc = tvTcmc!!.text.toString()
        val address = tvAddress!!.text.toString()
        val szjg = tvSzjg!!.text.toString()
        // The service types are sent as typePSFG ids, never as the names shown in tvFwlx.
        val fwlx = typePSFG  //分类
        val phone = tvTel!!.text.toString()
        val jieshao = tvTaocanIntro!!.text.toString()
        val shuoming = tvTcsm!!.text.toString()
        val zysx = tvZysx!!.text.toString()
        val fzxm = tvFzxm!!.text.toString()
        val sp1 = tvSp1!!.text.toString()
        val sp2 = tvSp2!!.text.toString()
        val yycz = tvFwlcYycz!!.text.toString()
        val dt = tvFwlcDt!!.text.toString()
        val js = tvFwlcJs!!.text.toString()

        var call: Call<String>? = null

        //非草稿状态
        if (isLunch) {
            // The when stops at the first empty value in the order written, and its branches
            // return. szjg, shuoming, zysx, fzxm, both videos, the three flow fields and the
            // location are never required.
            when {
                name == "" -> {
                    showToast("请输入店铺名称")
                    return
                }
                themeImage1 == "" -> {
                    showToast("请完整上传主题图片")
                    return
                }
                themeImage2 == "" -> {
                    showToast("请完整上传主题图片")
                    return
                }
                themeImage3 == "" -> {
                    showToast("请完整上传主题图片")
                    return
                }
                themeImage4 == "" -> {
                    showToast("请完整上传主题图片")
                    return
                }
                logoImage == "" -> {
                    showToast("请上传LOGO图片")
                    return
                }
                price == "" -> {
                    showToast("请输入原来价格")
                    return
                }
                nowPrice == "" -> {
                    showToast("请输入现在价格")
                    return
                }
                tcmc == "" -> {
                    showToast("请输入工作经验")
                    return
                }
                pcode == "" || ccode == "" || acode == "" -> {
                    showToast("请选择所在省市区")
                    return
                }
                address == "" -> {
                    showToast("请输入详细地址")
                    return
                }
                fwlx == "" -> {
                    showToast("请选择服务类型")
                    return
                }
                phone == "" -> {
                    showToast("请输入联系电话")
                    return
                }
                jieshao == "" -> {
                    showToast("请输入简介，最多500字。")
                    return
                }
                showImage1 == "" -> {
                    showToast("请完整上传展示图片")
                    return
                }
                showImage2 == "" -> {
                    showToast("请完整上传展示图片")
                    return
                }
                showImage3 == "" -> {
                    showToast("请完整上传展示图片")
                    return
                }
                showImage4 == "" -> {
                    showToast("请完整上传展示图片")
                    return
                }
            }
            // Both requests take the same argument list in the same order, so a new field has to
            // be added to both calls.
            call = RestClient.getInstance().addModelCosmetics("cosmetics", name, themeImage1, themeImage2, themeImage3, themeImage4,
                    logoImage, price, nowPrice, tcmc, pcode, ccode, acode, address, szjg, fwlx, phone, jieshao, shuoming,
                    zysx, fzxm, showImage1, showImage2, showImage3, showImage4, sp1, sp2, yycz, dt, js, latt, long)
        } else {
            // A draft skips all checks, and any field may be empty.
            call = RestClient.getInstance().addModelCosmeticsTemp("cosmetics", name, themeImage1, themeImage2, themeImage3, themeImage4,
                    logoImage, price, nowPrice, tcmc, pcode, ccode, acode, address, szjg, fwlx, phone, jieshao, shuoming,
                    zysx, fzxm, showImage1, showImage2, showImage3, showImage4, sp1, sp2, yycz, dt, js, latt, long)
        }
        // The dialog shown here is dismissed on success or error. On success, uploadDataNew shows
        // it again for the second request.
        showLoadingDialog()
        call?.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                dismissLoadingDialog()
                Utils().requestError(this@CosmeticsActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val string = response!!.body()
                val jb2 = JSONObject(string)
                val code1 = jb2.getString("code")
                val msg1 = jb2.getString("msg")
                // Only code "200" goes on to the entrance request. Any other code shows msg and
                // sends nothing more.
                if (code1.equals("200")) {
                    uploadDataNew()
                } else {
                    CustomToast.showToast(this@CosmeticsActivity, msg1)
                }
            }
        })
    }

    private fun uploadDataNew() {
        checekNetIsConneted()
        // The entrance fields are read again here when the second request is built, so they are
        // checked again in the same way.
        if (dataIsNull()) return
        showLoadingDialog()
        var image = ""
        var name = ""
        var idCard = ""
        var wechat = ""
        // year, month and day are sent for the company form as well, as last set by the picker or
        // getInfo. For example, a picked 2030-5-1 with the company tab active still sends "2030",
        // "5", "1".
        var sendYear = year
        if (flag == "1") {
            image = personImageUrl
            name = findViewById<CustomEditText>(R.id.et_grxm).text.toString()
            idCard = findViewById<CustomEditText>(R.id.et_sfzh).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_person).text.toString()
            // With rb_qc ticked, this request's year becomes "长期", while month and day keep
            // whatever the date picker last set.
            if (findViewById<CheckBox>(R.id.rb_qc).isChecked)
                sendYear = "长期"
        } else {
            image = shopImageUrl
            name = findViewById<CustomEditText>(R.id.et_gsmc).text.toString()
            idCard = findViewById<CustomEditText>(R.id.et_zzhm).text.toString()
            wechat = findViewById<CustomEditText>(R.id.et_wxhm_shop).text.toString()
        }
        RestClient.getInstance().entranceInfo(flag, name, idCard, wechat, image, thirdImageUrl, sendYear, month, day)?.enqueue(object : Callback() {
            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                dismissLoadingDialog()
                val string = response!!.body()
                Log.e("entranceInfo", "entranceInfo===" + string)
                val jb = JSONObject(string)
                val code = jb.getString("code")
                val msg = jb.getString("msg")
                val data = jb.getString("data")
                if (code != "200") {
                    showToast(msg)
                    return
                }
                // Both preference writes happen before the draft and submit paths split, so a
                // saved draft records them as well.
                SPUtils.setShareBoolean("needFitInfo", false)
                SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "1")
                // A draft stays on this screen with only a toast. A full submit instead shows a
                // one-button dialog.
                if (!isLunch) {
                    showToast("草稿保存成功")
                    return
                }
                PopUtils.popOneBtn(this@CosmeticsActivity, true, "提示", "提交成功，请等待审核",
                        object : PopUtils.BtnCallBack {
                            override fun cancel() {
                            }

                            // Only the confirm button closes the activity. cancel does nothing.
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

    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        // The selected path is compressed with 2048 as the limit argument, and the listing upload
        // uses only the first output file.
        compressMultiplePicture(mSelectPath, 2048, object : CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                val pathSize = Utils().pathSize(files[0].absolutePath)
                // A first file whose Utils().pathSize is above 2 is not uploaded. The slot keeps
                // its earlier server path, or stays empty.
                if (pathSize > 2) {
                    dismissLoadingDialog()
                    showToast("您的图片大于2BM，请降低像素后再试！")
                    return
                }
                // The local path is kept so the view can show the compressed file once the server
                // accepts it, without loading it back from the server.
                val absolutePath = files[0].absolutePath
                Log.e("list", "list[0]===" + files[0] + "====" + imageSlot)
                RestClient.getInstance().postUploadFiles(files[0])!!.enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        Utils().requestError(this@CosmeticsActivity)
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val jsonStr = response!!.body()
                        Log.e("postUploadFiles", "postUploadFiles===" + jsonStr)
                        val jsonObject = JSONObject(jsonStr)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        // A failed code leaves the slot field as it was, so a later full submit
                        // still stops at that slot if it was empty.
                        if ("200" != code) {
                            CustomToast.showToast(this@CosmeticsActivity, msg)
                            dismissLoadingDialog()
                            return
                        }
                        val data = jsonObject.getString("data")
                        // The display runs before getUrl, which deletes the files in mSelectPath
                        // after storing the returned path.
                        setIMG(absolutePath)
                        getUrl(data)
                    }
                })
            }
        })
    }

    private fun uploadImgNew() {
        checekNetIsConneted()
        showLoadingDialog()
        // Uses 400 as the limit argument and has no size check or crop step. imageFlag, not
        // imageSlot, decides where the result goes.
        compressMultiplePicture(mSelectPath, 400, object : CompressPictureCallBack {
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }

            override fun onCompressSuccess(files: List<File>) {
                RestClient.getInstance().postUploadFiles(files[0])!!.enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        showToast("图片上传失败")
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        dismissLoadingDialog()
                        val jsonStr = response!!.body()
                        Log.e("postUploadFileslist", "postUploadFiles===" + jsonStr)
                        val jsonObject = JSONObject(jsonStr)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            showToast(msg)
                            dismissLoadingDialog()
                            return
                        }
                        val data = jsonObject.getString("data")
                        // An imageFlag outside 1 to 3 stores nothing. The image is loaded from the
                        // server path, not from the local file.
                        when (imageFlag) {
                            1 -> {
                                shopImageUrl = data!!
                                Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv1))
                            }
                            2 -> {
                                personImageUrl = data!!
                                Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv2))
                            }
                            3 -> {
                                thirdImageUrl = data!!
                                Glide.with(this@CosmeticsActivity).load(Utils.baseUrl + data).into(findViewById<ImageView>(R.id.iv3))
                            }
                        }
                    }
                })
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_cosmetics
    }

    /**
     * findViews must come before initOnClick because of the !! dereferences there. getType and
     * getTempData run at the same time and both call Utils().showTypes, so the types are ticked
     * whichever one finishes last; getIfVideo runs here and again from getTempData.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "婚礼彩妆")
        findViews()
        initOnClick()
        initNew()
        getType()
        getTempData()
        // The account label is read from the USER_INFO preference, not from a request.
        tvAccount!!.text = SharePerformanceUtils().getShareInfoStr("USER_INFO", "name")
        getIfVideo()
    }


    // Set when tv_pca or tv_location opens its chooser; onRestart takes only that chooser's stored values.
    private var choosingPca = false
    private var choosingLocation = false

    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        // Runs each time the activity comes back from being stopped, which includes returning from
        // the gallery and crop screens as well as from the two pickers. Only a return from a
        // picker resets latt and long, or pcode, ccode and acode, from its stored values; others
        // keep what getTempData set. The location text puts long before latt.
        if (choosingLocation) {
            choosingLocation = false
            // Only lat is tested. If it is set, long is copied even when empty, and the text is
            // long, then lat, joined by a comma.
            if (SharePerformanceUtils().getShareInfoStr("LOCATION", "lat") != "") {
                latt = SharePerformanceUtils().getShareInfoStr("LOCATION", "lat")
                long = SharePerformanceUtils().getShareInfoStr("LOCATION", "long")
                tvLocation!!.text = "$long,$latt"
            }
        }
        if (choosingPca) {
            choosingPca = false
            // An empty pcode means the province chooser came back with no choice, and the earlier
            // region stays. This return ends the method, so any code added after this block would
            // be skipped too.
            if (SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode") == "") return
            pcode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pcode")
            val pname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "pname")
            ccode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "ccode")
            val cname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "cname")
            acode = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "acode")
            val aname = SharePerformanceUtils().getShareInfoStr("CITY_INFO_C", "aname")
            // The label joins the three names with hyphens. The ids stored above are what get
            // sent.
            tvPca!!.text = "$pname-$cname-$aname"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val resultUri = CameraAlbumUtils.getMIUIUri(data, this)
            // 主题图片不限制大小类型，其余图片按类型1限制
            if (!fileSizeLimit(resultUri, if (imageSlot in 1..4) 0 else 1))
                // When the size check fails, nothing is cropped and the slot keeps its earlier
                // image and path.
                return

            // Crop aspect ratio by slot: 19:12 for slots 1 to 4, 1:1 for the logo, 1:2 for slots 6
            // and 9, and 38:37 for slots 7 and 8. Any other slot starts no crop.
            when (imageSlot) {
                1, 2, 3, 4 -> {
                    startUCrop(resultUri, UCrop.REQUEST_CROP, 19f, 12f)
                }
                5 -> {
                    startUCrop(resultUri, UCrop.REQUEST_CROP, 1f, 1f)
                }
                6, 9 -> {
                    startUCrop(resultUri, UCrop.REQUEST_CROP, 1f, 2f)
                }
                7, 8 -> {
                    startUCrop(resultUri, UCrop.REQUEST_CROP, 38f, 37f)
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val uri = CameraAlbumUtils.getMIUIUri(data, this)
            if (!fileSizeLimit(uri, 0))
                return
            // mSelectPath always holds exactly one path before upload, because uploadImgNew reads
            // only its first compressed file.
            if (mSelectPath.isNotEmpty()) mSelectPath.clear()
            // The upload path comes from UriUtils on the raw intent, separate from the uri used in
            // the size check just above.
            val src = UriUtils().handleImageBeforeKitKat(data, this)
            mSelectPath.add(src)
            uploadImgNew()
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            //裁剪图片成功
            val resultUri = UCrop.getOutput(data)
            if (resultUri != null) {
                // The cropped output becomes the only selected path. getUrl deletes it once the
                // server has returned that slot's path.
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

    /**
     * 获取基础资质模板
     */
    private fun getTempData() {
        // Fills the listing form from the saved template. getIfVideo runs on empty data, on error
        // and after a full fill, but not when parsing returns null.
        RestClient.getInstance().getTempData("cosmetics").enqueue(object : CallBack() {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                if (data == "") {
                    getIfVideo()
                    return
                }
                val temp = JSON.parseObject(data, TempModel::class.java) ?: return
                tvName?.setText(getStr(temp.sj_name))
                themeImage1 = getStr(temp.lb_img_a)
                setImage(themeImage1, ivZttp1)
                themeImage2 = getStr(temp.lb_img_b)
                setImage(themeImage2, ivZttp2)
                themeImage3 = getStr(temp.lb_img_c)
                setImage(themeImage3, ivZttp3)
                themeImage4 = getStr(temp.lb_img_d)
                setImage(themeImage4, ivZttp4)
                logoImage = getStr(temp.qy_logo)
                setImage(logoImage, ivLogo)
                tvPrice?.setText(getStr(temp.yl_price))
                tvNowPrice?.setText(getStr(temp.price))
                tvTcmc?.setText(getStr(temp.work_year))
                // The region ids are stored even when the names are missing. The label is set only
                // when all three names are non-empty, so ids can be set while tvPca still shows
                // its layout text.
                pcode = getStr(temp.province?.id)
                ccode = getStr(temp.city?.id)
                acode = getStr(temp.area?.id)
                val p = getStr(temp.province?.name)
                val c = getStr(temp.city?.name)
                val a = getStr(temp.area?.name)
                if (p != "" && c != ""
                        && a != "") tvPca?.text = "$p-$c-$a"
                tvAddress?.setText(getStr(temp.address))
                tvSzjg?.setText(getStr(temp.szjg))
                tvTel?.setText(getStr(temp.phone))
                tvTaocanIntro?.setText(getStr(temp.jieshao))
                tvTcsm?.setText(getStr(temp.shuoming))
                tvZysx?.setText(getStr(temp.zysx))
                tvFzxm?.setText(getStr(temp.fzxm))
                showImage1 = getStr(temp.img_one)
                setImage(showImage1, ivTpzs1)
                showImage2 = getStr(temp.img_two)
                setImage(showImage2, ivTpzs2)
                showImage3 = getStr(temp.img_three)
                setImage(showImage3, ivTpzs3)
                showImage4 = getStr(temp.img_four)
                setImage(showImage4, ivTpzs4)
                tvSp1?.setText(getStr(temp.video))
                tvSp2?.setText(getStr(temp.video2))
                tvFwlcYycz?.setText(getStr(temp.yuyue))
                tvFwlcDt?.setText(getStr(temp.hunlidt))
                tvFwlcJs?.setText(getStr(temp.hunlijieshu))
                // The saved ids are ticked in typeModels only if getType has already filled the
                // list; otherwise getType's own showTypes call ticks them later.
                typePSFG = getStr(temp.fwlx)
                Utils().showTypes(typePSFG, typeModels, tvFwlx)
                latt = getStr(temp.lat)
                long = getStr(temp.lng)
                // The location label is written only when a latitude is present, in the same
                // long-then-lat order onRestart uses.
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
     * 获取服务类型分类
     */
    private fun getType() {
        // Loads the service types for "cosmetics" into typeModels for the popup. A non-"200" code
        // shows msg and leaves the list as it was.
        val call: Call<String> = RestClient.getInstance().getClassify("cosmetics")
        call.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                Utils().requestError(this@CosmeticsActivity)
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                val body = response!!.body()
                val jb = JSONObject(body)
                val code = jb.getString("code")
                val msg = jb.getString("msg")
                val data = jb.getString("data")
                if (code != "200") {
                    CustomToast.showToast(this@CosmeticsActivity, msg)
                    return
                } else {
                    // The list is cleared before refilling, so a second load adds no duplicates;
                    // every new entry starts unchecked until Utils().showTypes ticks those
                    // typePSFG holds.
                    if (!typeModels.isEmpty()) {
                        typeModels.clear()
                    }
                    val jsonArray = JSONArray(data)
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getString("id")
                        val name = jsonObject.getString("name")
                        // typeModel is reassigned on each pass. The list holds its own reference
                        // to each new AreaModel, so only the last one stays in the field.
                        typeModel = AreaModel(id, name, false)
                        typeModels.add(typeModel!!)
                    }
                    Utils().showTypes(typePSFG, typeModels, tvFwlx)
                }
            }
        })
    }


}
