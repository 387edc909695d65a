/*
 * Collects merchant onboarding details in one of two modes, chosen by the "key" argument in
 * onStart. The enterprise mode (flag "2") shows the licence-number row and the ll1 image slot, and
 * the personal mode (flag "1") shows the ll2 and ll3 slots instead. Tapping an image records its
 * slot in f and opens the gallery. onActivityResult then keeps the picked path, and uploadImg
 * compresses, previews and uploads it, storing the server's data string in u1, u2 or u3. The
 * register button submits the fields through entranceInfo, and after code "200" and a confirmed
 * popup, getType and toClick open an activity and finish the host.
 */
package com.belmero.qzhq.Activity.Activity.Account.InfoEnter

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belmero.qzhq.Activity.Activity.ShopCenter.CarActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.CosmeticsActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.DressActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.EmceeActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.HotelActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.OtherActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PerformanceActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PhotographyActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.PlanActivity
import com.belmero.qzhq.Activity.Activity.ShopCenter.ShootActivity
import com.belmero.qzhq.Api.CallBack
import com.belmero.qzhq.Api.RestClient
import com.belmero.qzhq.Base.BaseFragment
import com.belmero.qzhq.Base.Callback
import com.belmero.qzhq.R
import com.belmero.qzhq.Utils.CameraAlbumUtils.CameraAlbumUtils
import com.belmero.qzhq.Utils.CheckPermission
import com.belmero.qzhq.Utils.PopUtils
import com.belmero.qzhq.Utils.SPUtils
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

/**
 * Views are bound once in onCreateView, while flag, the date parts and u1 to u3 are filled by user
 * actions and then read together by uploadData.
 */
class RKFragment : BaseFragment() {

    private var tvn: TextView? = null
    private var tvName: CustomEditText? = null
    private var tvTel: CustomEditText? = null
    private var tvWxm: CustomEditText? = null
    private var iv1: ImageView? = null
    private var iv2: ImageView? = null
    private var iv3: ImageView? = null
    private var tvTime: TextView? = null
    private var tvRegister: Button? = null
    private var ll_zhhm: LinearLayout? = null
    private var ll1: LinearLayout? = null
    private var ll2: LinearLayout? = null
    private var ll3: LinearLayout? = null
    private var rb_qc: CheckBox? = null

    /**
     * Set in onStart from the arguments; only the two exact entrance strings change flag and
     * layout, and any other value leaves flag empty.
     */
    private var key = ""
    private var flag = ""
    /**
     * The date parts stay empty until the user picks a date; month is stored 1-based.
     */
    private var year = ""
    private var month = ""
    private var day = ""

    /**
     * Holds at most one path, because onActivityResult clears it before adding and uploadImg only
     * uses the first compressed file.
     */
    private var mSelectPath = ArrayList<String>()
    /**
     * The image slot (1, 2 or 3) last tapped; both the preview and the u field that gets the
     * upload result are chosen from its value when the callbacks run.
     */
    var f = 1
    /**
     * The server's data string for each uploaded image; it stays empty until that slot's upload
     * succeeds and is sent unchanged by uploadData.
     */
    var u1 = ""
    var u2 = ""
    var u3 = ""

    private var ymd: DatePickerDialog? = null
    /**
     * The type number from getUserType; values 1 to 10 each pick an activity in toClick, and 0 or
     * any other value opens none.
     */
    private var HYType = 0
    /**
     * The gallery opens only when the permission check returns true; request code 0 is what
     * onActivityResult matches.
     */
    private fun chooseIMG() {
        val check = CheckPermission()
        if (check.setPermsFilePop(activity!!)) {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, 0)
        }
    }

    private fun findViews(v: View) {
        tvn = v.findViewById(R.id.tvn)
        tvName = v.findViewById(R.id.tvName)
        tvTel = v.findViewById(R.id.tvTel)
        tvWxm = v.findViewById(R.id.tvWxm)
        ll1 = v.findViewById(R.id.ll1)
        iv1 = v.findViewById(R.id.iv1)
        ll2 = v.findViewById(R.id.ll2)
        iv2 = v.findViewById(R.id.iv2)
        iv3 = v.findViewById(R.id.iv3)
        ll3 = v.findViewById(R.id.ll3)
        tvTime = v.findViewById(R.id.tvTime)
        tvRegister = v.findViewById(R.id.tvRegister)
        ll_zhhm = v.findViewById(R.id.ll_zhhm)
        rb_qc = v.findViewById(R.id.rb_qc)
    }

    //用户在商家中的类型
    internal fun getType() {
        // The request is skipped while the stored sjuser entry is empty; uploadData writes it
        // before submitting and clears it again only on a request error.
        val supdateinfo = SharePerformanceUtils().getShareInfoStr("USER_INFO", "sjuser")
        if (supdateinfo == "") {
            return
        }
        RestClient.getInstance().getUserType().enqueue(object : CallBack("getType") {
            override fun onSuccess(call: Call<String>, data: String, message: String) {
                // An empty data string counts as 0, while a non-numeric one makes parseInt throw.
                // The value is saved under HYType before navigating.
                HYType = if (data == "") 0 else Integer.parseInt(data)
                SPUtils.setShareInt("HYType", HYType)
                toClick()
            }

            // Failure is ignored, so the user stays on this screen with no navigation.
            override fun onError(call: Call<String>, message: String) {}
        })
    }

    private fun initOnClick() {
        tvRegister!!.setOnClickListener {
            Utils().closeKeyBoard(activity)
            uploadData()
        }
        // ymd is built in initTime, which onCreateView calls right after this, so it exists before
        // any tap.
        tvTime!!.setOnClickListener { ymd!!.show() }
        // Each image view sets f before opening the gallery so the result lands in its own slot.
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

    private fun initTime() {
        val calendar = Calendar.getInstance()
        ymd = DatePickerDialog(
            activity!!, DatePickerDialog.OnDateSetListener
            { view, year, month, dayOfMonth ->
                val m = month + 1
                tvTime!!.text = "$year-$m-$dayOfMonth"
                this@RKFragment.year = year.toString()
                this@RKFragment.month = m.toString()
                this@RKFragment.day = dayOfMonth.toString()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Builds today's date at midnight, for example 2030-3-5 00:00:00, so the minimum allows
        // today but no past day.
        var string: String = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 00:00:00"
        var d: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(string)
        ymd?.datePicker?.minDate = Date(d?.time!!).time

        // The upper bound is the last day of 2100.
        var string1: String = "2100" + "-12-31 00:00:00"
        var d1: Date? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(string1)
        ymd?.datePicker?.maxDate = Date(d1?.time!!).time
    }

    private fun toClick() {
        when (HYType) {
            1 -> startActivity(Intent(activity, CarActivity::class.java))
            2 -> startActivity(Intent(activity, CosmeticsActivity::class.java))
            3 -> startActivity(Intent(activity, DressActivity::class.java))
            4 -> startActivity(Intent(activity, EmceeActivity::class.java))
            5 -> startActivity(Intent(activity, HotelActivity::class.java))
            6 -> startActivity(Intent(activity, PerformanceActivity::class.java))
            7 -> startActivity(Intent(activity, PhotographyActivity::class.java))
            8 -> startActivity(Intent(activity, PlanActivity::class.java))
            9 -> startActivity(Intent(activity, ShootActivity::class.java))
            10 -> startActivity(Intent(activity, OtherActivity::class.java))
        }
        // The host activity is finished even when no type matched, so a type of 0 closes the
        // screen without opening anything.
        if (activity != null) {
            activity?.finish()
        }
    }

    /**
     * 提交入驻资料，flag：1-个人入口，2-企业入口
     */
    private fun uploadData() {
        checekNetIsConneted()
        val name = tvName!!.text.toString()
        val tele = tvTel!!.text.toString()
        val wechat = tvWxm!!.text.toString()
        // The long-term checkbox sends "长期" as the year without overwriting the picked one, so
        // unticking it sends the picked date again. month and day are sent as last picked, or empty.
        val sentYear = if (rb_qc!!.isChecked) "长期" else year
        // Only the name is required in both modes, and an empty name returns before the loading
        // dialog appears.
        if (name == "") {
            CustomToast.showToast(activity, "名称或姓名不能为空")
            return
        }
        showLoadingDialog()
        // Personal mode (flag "1") sends u2 as the licence field and never checks the phone field;
        // any other flag, including empty, requires tele and sends u1.
        val business_license: String = if (flag == "1") {
            u2
        } else {
            if (tele == "") {
                dismissLoadingDialog()
                CustomToast.showToast(activity, "执照号码不能为空")
                return
            }
            u1
        }
        // Copies the host intent's sjuser extra into storage and empties the user entry; with no
        // extra, "" + s stores the text "null".
        val s = activity!!.intent.getStringExtra("sjuser")
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "" + s)
        SharePerformanceUtils().setShareInfoStr("USER_INFO", "user", "")
        // Arguments are positional: flag, the three text fields, the licence image result, u3,
        // then year, month and day.
        val entranceInfo = RestClient.getInstance().entranceInfo(
            flag, name, tele, wechat, business_license, u3, sentYear, month, day
        )
        entranceInfo.enqueue(object : Callback() {
            override fun onError(call: Call<String>) {
                // Clearing sjuser here means a later getType would skip its request.
                SharePerformanceUtils().setShareInfoStr("USER_INFO", "sjuser", "")
                Utils().requestError(activity)
                this@RKFragment.dismissLoadingDialog()
            }

            override fun onSuccess(call: Call<String>, response: Response<String>?) {
                this@RKFragment.dismissLoadingDialog()
                // The body is parsed as JSON with code, msg and data all read by getString, which
                // throws if any key is missing. Any code other than "200" shows msg and stays
                // here.
                val string = response!!.body()
                Log.e("entranceInfo", "entranceInfo===$string")
                val json = JSONObject(string)
                val code = json.getString("code")
                val msg = json.getString("msg")
                json.getString("data")
                if (code != "200") {
                    CustomToast.showToast(activity, msg)
                    return
                }
                // Only the popup's confirm moves on: it writes "2" under TO_UPDATE, then getType
                // leads to navigation. Cancel leaves the user on this screen.
                PopUtils.popOneBtn(activity!!, true, "温馨提示", "资质资料已提交\n请继续填写店铺信息", object : PopUtils.BtnCallBack {
                    override fun confirm() {
                        SharePerformanceUtils().setShareInfoStr("TO_UPDATE", "update", "2")
                        getType()
                    }

                    override fun cancel() {
                    }
                })
            }
        })
    }

    private fun uploadImg() {
        checekNetIsConneted()
        showLoadingDialog()
        // Compresses the selected path with 400 as the size argument; only files[0] is previewed
        // and uploaded.
        compressMultiplePicture(mSelectPath, 400, object : BaseFragment.CompressPictureCallBack {
            override fun onCompressSuccess(files: List<File>) {
                // The preview is set before the upload starts, so it shows even if the upload
                // later fails.
                val bitmap = BitmapFactory.decodeFile(files[0].absolutePath)
                when (f) {
                    1 -> iv1!!.setImageBitmap(bitmap)
                    2 -> iv2!!.setImageBitmap(bitmap)
                    3 -> iv3!!.setImageBitmap(bitmap)
                }

                val call = RestClient.getInstance().postUploadFiles(files[0])
                call.enqueue(object : Callback() {
                    override fun onError(call: Call<String>) {
                        Utils().requestError(activity)
                        this@RKFragment.dismissLoadingDialog()
                    }

                    override fun onSuccess(call: Call<String>, response: Response<String>?) {
                        this@RKFragment.dismissLoadingDialog()
                        val string = response!!.body()
                        Log.e("postUploadFileslist", "postUploadFiles===$string")
                        val jsonObject = JSONObject(string)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if ("200" != code) {
                            CustomToast.showToast(activity, msg)
                            this@RKFragment.dismissLoadingDialog()
                            return
                        }
                        // The returned data replaces any earlier result for the slot that f names
                        // when this response arrives.
                        val data = jsonObject.getString("data")
                        when (f) {
                            1 -> u1 = data
                            2 -> u2 = data
                            3 -> u3 = data
                        }
                    }
                })
            }

            // A compression failure hides the dialog and shows the message; nothing is uploaded
            // and the u fields are unchanged.
            override fun onCompressError(errorMsg: String) {
                dismissLoadingDialog()
                showToast(errorMsg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("mSelectPath", "mSelectPath===www")
        super.onActivityResult(requestCode, resultCode, data)
        // Matches request code 0 from chooseIMG; a cancelled pick or a null intent does nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            /** 小米文件管理  */
            val selectedUri = CameraAlbumUtils.getMIUIUri(data, activity!!)
            // When fileSizeLimit returns false, the previous selection and uploaded results stay
            // as they were.
            if (!fileSizeLimit(selectedUri, 0)) {
                return
            }
            if (mSelectPath.isNotEmpty()) {
                mSelectPath.clear()
            }
            // The stored path comes from the intent through UriUtils, not from selectedUri, which
            // is used only for the size check.
            mSelectPath.add(UriUtils().handleImageBeforeKitKat(data, activity!!) )
            uploadImg()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // findViews must run first, because initOnClick and initTime dereference the bound views
        // with !!.
        val v = inflater.inflate(R.layout.fragment_rk, container, false)
        findViews(v)
        initOnClick()
        initTime()
        return v
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and reapplies the layout; with no arguments flag stays empty, so
        // uploadData requires the phone field and sends u1.
        if (arguments == null) {
            return
        }
        key = arguments!!.getString("key").toString()
        if (key == "企业入口") {
            flag = "2"
            tvn!!.text = "公司名称"
            tvName!!.hint = "请输入公司名称"
            ll_zhhm!!.visibility = View.VISIBLE
            ll1!!.visibility = View.VISIBLE
            ll2!!.visibility = View.GONE
            ll3!!.visibility = View.GONE
        } else if (key == "个人入口") {
            flag = "1"
            tvn!!.text = "个人姓名"
            tvName!!.hint = "请输入姓名"
            ll_zhhm!!.visibility = View.GONE
            ll1!!.visibility = View.GONE
            ll2!!.visibility = View.VISIBLE
            ll3!!.visibility = View.VISIBLE
        }
    }

    /**
     * It is called on an existing instance and returns a new fragment whose "key" argument onStart
     * reads.
     */
    fun newInstance(key: String): RKFragment {
        val args = Bundle()
        args.putString("key", key)
        val fragment = RKFragment()
        fragment.arguments = args
        return fragment
    }

}
