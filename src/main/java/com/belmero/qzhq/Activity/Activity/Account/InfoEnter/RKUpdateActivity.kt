/*
 * Loads the merchant's saved entry details into an edit form, lets the user change them and
 * replace images, and submits the result. initData finds the views, wires the clicks, builds the
 * date dialog and then calls getInfo, whose response sets flag. flag picks which layout sections
 * are shown and which image field (u1 or u2) is sent. Tapping an image stores its slot in f and
 * opens the gallery; onActivityResult then hands the path to uploadImg, which writes the returned
 * server path into u1, u2 or u3. uploadData sends flag, the text fields, those paths and y/m/d,
 * and on success sets a shared "update" flag and finishes.
 */
package com.belmero.qzhq.Activity.Activity.Account.InfoEnter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BackUtil
import com.belmero.qzhq.Base.BaseActivity
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SharePerformanceUtils
import com.belmero.qzhq.Utils.UriUtils
import com.belmero.qzhq.Utils.Utils
import com.belmero.qzhq.View.CustomEditText
import com.belmero.qzhq.View.CustomToast

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class RKUpdateActivity : BaseActivity() {
    private  var tvn: TextView? = null
    private  var tvName: CustomEditText? = null
    private  var tvWxm: CustomEditText? = null
    private  var tvTel: CustomEditText? = null
    private  var ll1: LinearLayout? = null
    var iv1: ImageView? = null
    private  var ll2: LinearLayout? = null
    var iv2: ImageView? = null
    var iv3: ImageView? = null
    /**
     * flag holds the server's "bs" value; "1" selects the personal layout (ll2 and ll3 shown,
     * images in iv2/iv3), and any other value, including the initial "" when getInfo fails,
     * selects the company layout. It is also the first argument of entranceInfo.
     */
    private var flag = ""
    private var tvTime: TextView? = null
    private var ll3: LinearLayout? = null
    private var tvRegister: Button? = null
    /**
     * y, m and d hold the date picked in the dialog as unpadded strings, for example "2025", "3",
     * "7". getInfo fills them with the stored date; otherwise they stay "" until a date is picked.
     */
    private var y = ""
    private var m = ""
    private var d = ""
    /**
     * Created once in initTime and shown from the tvTime click, so initTime must run before the
     * user can tap the time field.
     */
    private var ymd: DatePickerDialog? = null


    //选中的图片路径
    private val mSelectPath = arrayListOf<String?>()

    override fun getLayoutId(): Int {
        return R.layout.activity_update_rk1
    }

    /**
     * findViews has to run first because initOnClick and initTime dereference the view fields with
     * !!. getInfo runs last so its results land in views that already exist.
     */
    override fun initData(savedInstanceState: Bundle?) {
        BackUtil().back(this, "修改商家信息")
        findViews()
        initOnClick()
        initTime()
        getInfo()
    }
    /**
     * Fetches the stored details and fills the form; on both the error and success paths the
     * loading dialog is dismissed.
     */
    private fun getInfo() {
        checekNetIsConneted()
        RestClient.getInstance()
            .getSjInfo()
            .enqueue(object : Callback() {
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@RKUpdateActivity)
                    dismissLoadingDialog()
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    dismissLoadingDialog()
                    try {
                        val responseBody = response!!.body()
                        Log.e("getSjInfo", "getSjInfo===$responseBody")
                        // Any JSON parse failure or missing key here is caught below and only
                        // printed, which leaves the form empty.
                        val obj1 = JSONObject(responseBody)
                        val code = obj1.getString("code")
                        val msg = obj1.getString("msg")
                        val data = obj1.getString("data")
                        if ("200" == code) {
                            // JSONObject.getString returns the text "null" for a JSON null, so a
                            // missing data object stops here without touching the views.
                            if (data == null || data == "null") return
                            val obj2 = JSONObject(data)
                            val name = obj2.getString("name")
                            val phone = obj2.getString("phone")
                            val wechat = obj2.getString("wechat")
                            val imgOne = obj2.getString("img_one")
                            val imgTwo = obj2.getString("img_two")
                            val year = obj2.getString("gr_year")
                            val month = obj2.getString("gr_month")
                            val day = obj2.getString("gr_day")
                            flag = obj2.getString("bs")
                            if("1" == flag){
                                ll1!!.visibility = View.GONE
                                ll2!!.visibility = View.VISIBLE
                                ll3!!.visibility = View.VISIBLE
                                tvn!!.text = "个人姓名"
                                tvName!!.setText(name)
                                tvWxm!!.setText(wechat)
                                tvTel!!.setText(phone)
                                // Empty or "null" paths are skipped. Otherwise the relative path
                                // is kept in u2, so a resubmit without picking a new image sends
                                // the same path again, while Glide loads baseUrl plus that path.
                                if("" != imgOne && "null" != imgOne){
                                    val circleCrop: RequestBuilder<Drawable> =
                                        Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + imgOne)
                                    circleCrop.into(iv2!!)
                                    u2 = imgOne
                                }
                                if("" != imgTwo && "null" != imgTwo){
                                    val circleCrop: RequestBuilder<Drawable> =
                                        Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + imgTwo)
                                    circleCrop.into(iv3!!)
                                    u3 = imgTwo
                                }
                                // "长期" marks a long-term date: the checkbox is ticked and the text
                                // cleared, and y, m and d are left unchanged.
                                if(year == "长期") {
                                    findViewById<CheckBox>(R.id.rb_qc).isChecked = true
                                tvTime!!.text = ""
                            }else{
                                findViewById<CheckBox>(R.id.rb_qc).isChecked = false
                                tvTime!!.text = "$year-$month-$day"
                                y = year
                                m = month
                                d = day
                            }
                            }else{
                                // In the company branch only img_one is used, shown in iv1 and
                                // kept in u1; the date and second-image sections are hidden.
                                ll1!!.visibility = View.VISIBLE
                                ll2!!.visibility = View.GONE
                                ll3!!.visibility = View.GONE
                                tvn!!.text = "公司名称"
                                tvName!!.setText(name)
                                tvWxm!!.setText(wechat)
                                tvTel!!.setText(phone)
                                if("" != imgOne && "null" != imgOne){
                                    val circleCrop: RequestBuilder<Drawable> =
                                        Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + imgOne)
                                    circleCrop.into(iv1!!)
                                    u1 = imgOne
                                }
                            }
                        }else{
                            // For a non-200 code the server's msg is shown and the form stays as
                            // it was.
                            CustomToast.showToast(this@RKUpdateActivity, msg)
                        }
                    }
                    catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Records which image view started the pick (1, 2 or 3); uploadImg's success handler reads it
     * to choose the target field and view. Because it is read only after the upload returns,
     * tapping another image meanwhile changes the slot.
     */
    private var f = 1

    private fun initOnClick() {
        // The keyboard is closed before validation so the toast and the loading dialog are not
        // hidden behind it.
        tvRegister!!.setOnClickListener {
            Utils().closeKeyBoard(this@RKUpdateActivity)
            uploadData()
        }
        tvTime!!.setOnClickListener {
            ymd!!.show()
        }
        iv1!!.setOnClickListener {
            f = 1
            chooseIMG()
        }
        iv2!!.setOnClickListener {
            f = 2
            chooseIMG()
        }
        iv3!!.setOnClickListener {
            f = 3
            chooseIMG()
        }
    }

    /**
     * Builds the date dialog starting on today. minDate is today at midnight, so past days cannot
     * be picked, and maxDate is the end of 2100.
     */
    private fun initTime() {
        val calendar = Calendar.getInstance()
        ymd = DatePickerDialog(
            this, { _, year, monthOfYear, dayOfMonth ->
                //monthOfYear 月份下标从0开始，要显示的话需要 +1
                tvTime!!.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                // The values are stored unpadded: month index 2 becomes m = "3" and day 7 becomes
                // d = "7", matching the gr_month/gr_day strings from getInfo.
                y = year.toString()
                m = (monthOfYear.plus(1)).toString()
                d = dayOfMonth.toString()
            }, calendar[Calendar.YEAR],
            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // The month and day are unpadded, for example month index 2 and day 7 give "-3-7
        // 00:00:00". SimpleDateFormat is lenient by default, so "MM" and "dd" still parse single
        // digits.
        val dtFrom =  StringBuilder()
            .append(calendar[Calendar.YEAR])
            .append("-")
            .append(calendar[Calendar.MONTH] + 1)
            .append("-")
            .append(calendar[Calendar.DATE])
            .append(" 00:00:00").toString()


        // Wrapping the parsed time in Date and reading .time gives back the same milliseconds,
        // here the start of today.
        ymd!!.datePicker.minDate = Date(simpleDateFormat.parse(dtFrom).time).time
        ymd!!.datePicker.maxDate =
            Date(simpleDateFormat.parse("2100-12-31 00:00:00").time).time
    }

    /**
     * Validates the form, then posts it. No request is made if name or phone is empty.
     */
    private fun uploadData() {
        checekNetIsConneted()
        val name = tvName!!.text.toString()
        val phone = tvTel!!.text.toString()
        val wechat = tvWxm!!.text.toString()
        // A checked long-term box sends "长期" as the year, the same marker getInfo reads from
        // gr_year, without overwriting y, so unticking it sends the date again. m and d are sent unchanged.
        val year = if(findViewById<CheckBox>(R.id.rb_qc).isChecked) "长期" else y
        if(name == "" ){
            CustomToast.showToast(this, "名称或姓名不能为空")
            return
        }
        // The toast text speaks of a licence number, but the value checked is the tvTel field.
        if(phone == "" ){
            CustomToast.showToast(this, "执照号码不能为空")
            return
        }
        showLoadingDialog()
        // Personal entries send u2 as the first image and company entries send u1. u3 is always
        // sent and stays "" unless getInfo or an upload filled it.
        val imgone = if("1" == flag) u2 else u1
        RestClient.getInstance()
            .entranceInfo(
                flag,
                name,
                phone,
                wechat,
                imgone,
                u3,
                year,
                m,
                d
            )
            .enqueue(object : Callback() {
                override fun onError(call: Call<String>) {
                    Utils().requestError(this@RKUpdateActivity)
                    dismissLoadingDialog()
                }

                override fun onSuccess(call: Call<String>, response: Response<String>?) {
                    dismissLoadingDialog()
                    val responseBody = response!!.body()
                    Log.e("entranceInfo", "entranceInfo===$responseBody")
                    val obj1 = JSONObject(responseBody)
                    val code = obj1.getString("code")
                    val msg = obj1.getString("msg")
                    val data = obj1.getString("data")
                    if ("200" == code) {
                        // The popup's confirm stores "update" = "1" under "TO_UPDATE" through
                        // SharePerformanceUtils and closes the screen; cancel does nothing, so the
                        // screen stays open.
                        PopUtils.popOneBtn(
                            this@RKUpdateActivity,
                            true,
                            "温馨提示", "信息提交成功",
                            object :
                                PopUtils.BtnCallBack {
                                override fun confirm() {
                                    SharePerformanceUtils().setShareInfoStr(
                                        "TO_UPDATE",
                                        "update", "1"
                                    )
                                    finish()
                                }

                                override fun cancel() {
                                }
                            })
                    }else{
                        CustomToast.showToast(this@RKUpdateActivity, msg)
                    }

                }
            })
    }

    //上传图片
    private var u1 = ""

    private var u2 = ""

    var u3 = ""
    /**
     * Compresses the selected path with compressMultiplePicture (argument 400) and uploads only
     * files[0]. mSelectPath holds a single entry because onActivityResult clears it first.
     */
    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        compressMultiplePicture(
            mSelectPath, 400,
            object :
                BaseActivity.CompressPictureCallBack {
                override fun onCompressSuccess(files: List<File>) {
                    RestClient.getInstance()
                        .postUploadFiles(
                            files[0]
                        )
                        .enqueue(object : Callback() {
                            override fun onError(call: Call<String>) {
                                Utils().requestError(this@RKUpdateActivity)
                                dismissLoadingDialog()
                            }

                            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                                dismissLoadingDialog()
                                val responseBody = response!!.body()
                                Log.e("postUploadFileslist", "postUploadFiles===$responseBody")

                                val obj = JSONObject(responseBody)
                                val code = obj.getString("code")
                                val msg = obj.getString("msg")
                                // On a non-200 code the server message is shown and u1, u2 and u3
                                // keep their previous paths.
                                if ("200" != code) {
                                    CustomToast.showToast(this@RKUpdateActivity, msg)
                                    dismissLoadingDialog()
                                    return
                                } else {
                                    val data = obj.getString("data")
                                    // The server's data string is the stored relative path: it
                                    // goes into the field later sent by uploadData, and the view
                                    // shows baseUrl plus that path.
                                    when (f) {
                                        1 -> {
                                            u1 = data
                                            Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + data).into(iv1!!)
                                        }
                                        2 -> {
                                            u2 = data
                                            Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + data).into(iv2!!)
                                        }
                                        3 -> {
                                            u3 = data
                                            Glide.with(this@RKUpdateActivity).load(Utils.baseUrl + data).into(iv3!!)
                                        }
                                    }

                                }
                            }
                        })
                }

                // Compression failure clears the loading dialog shown at the start of uploadImg
                // and shows the error text.
                override fun onCompressError(errorMsg: String) {
                    dismissLoadingDialog()
                    showToast(errorMsg)
                }
            })

    }
    /**
     * The gallery opens only when CheckPermission.setPermsFilePop returns true. Request code 0 is
     * the value onActivityResult checks.
     */
    private fun chooseIMG() {
        if(CheckPermission().setPermsFilePop(this)){
            val intent = Intent(Intent.ACTION_PICK, null)
            // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 。也可以不写
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            startActivityForResult(intent, 0)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("mSelectPath", "mSelectPath===www")
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 0 is handled; a cancelled pick or null data leaves
        // the images unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // If fileSizeLimit rejects the picked image, the method returns before any path is
            // stored or uploaded.
            if(!fileSizeLimit(CameraAlbumUtils.getMIUIUri(data, this), 0))return
            if (!mSelectPath.isEmpty()) mSelectPath.clear()
            // The path comes from UriUtils.handleImageBeforeKitKat, which the compression step
            // then reads.
            mSelectPath.add( UriUtils().handleImageBeforeKitKat(data, this))
            uploadImg()
        }
    }

    /**
     * Binds every view field used elsewhere; a missing id leaves a field null, and the later !!
     * uses would then throw.
     */
    private fun findViews() {
        tvn = findViewById(R.id.tv)
        tvName = findViewById(R.id.tv_update_name)
        tvTel = findViewById(R.id.tv_update_tel)
        tvWxm = findViewById(R.id.tv_update_wxm)
        ll1 = findViewById(R.id.ll_1)
        iv1 = findViewById(R.id.iv_1)
        ll2 = findViewById(R.id.ll_2)
        iv2 = findViewById(R.id.iv_2)
        iv3 = findViewById(R.id.iv_3)
        ll3 = findViewById(R.id.ll_3)
        tvTime = findViewById(R.id.tv_time)
        tvRegister = findViewById(R.id.tv_register)
    }
}
